/*
 * Tests MainActivity's torch switch and its hand-off to ScreenFlash under Robolectric. setUp
 * builds the activity without creating it, so each test can first change the shadow package
 * features or grant the camera permission before setup runs. It also registers a camera with id
 * "0" in the shadow CameraManager so torch state can be read back. Taps go through performClick on
 * the torch image, and the icon check reads which drawable resource the image was last given.
 */
package com.ralvalor.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.widget.ImageView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    CameraManager cameraManager;

    @Before
    public void setUp() {
        // Both camera and flash are reported by default; only the no-flash test turns the flash
        // off, and it does so before setup.
        setFlash(true);
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        cameraManager = activity.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    private void setFlash(boolean hasFlash) {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
    }

    private void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private ImageView torchImage() {
        return (ImageView) activity.findViewById(R.id.torch_image);
    }

    /**
     * Returns the resource id the image's current drawable was created from, so switch_on and
     * switch_off can be told apart.
     */
    private int torchIcon() {
        return shadowOf(torchImage().getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithTheTorchSwitchOffAndTheScreenTorchButton() {
        grantCamera();
        controller.setup();
        assertEquals(R.drawable.switch_off, torchIcon());
        assertTrue(activity.findViewById(R.id.screen_torch_imgview).isShown());
        // No activity was started, so a device with a flash stays on this screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutACameraFlashGoesStraightToScreenFlash() {
        setFlash(false);
        controller.setup();
        assertEquals(ScreenFlash.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapsTurnTheTorchOnAndOff() throws Exception {
        grantCamera();
        controller.setup();
        torchImage().performClick();
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(R.drawable.switch_on, torchIcon());
        torchImage().performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(R.drawable.switch_off, torchIcon());
    }

    @Test
    public void belowApi23TapsDriveTheCameraPreviewInTorchMode() {
        grantCamera();
        controller.setup();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed only after setup, so creation runs at the normal level and only the
        // taps see level 22. The finally block puts the static field back because every later test
        // in the same process would otherwise see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            torchImage().performClick();
            // activity.camera is the legacy Camera the tap opened. The test expects its preview to
            // run while FLASH_MODE_TORCH is set, and to stop once the second tap sets
            // FLASH_MODE_OFF.
            Camera legacyCamera = activity.camera;
            ShadowCamera camera = shadowOf(legacyCamera);
            assertTrue(camera.isPreviewing());
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.camera.getParameters().getFlashMode());
            assertEquals(R.drawable.switch_on, torchIcon());
            torchImage().performClick();
            assertFalse(camera.isPreviewing());
            assertEquals(Camera.Parameters.FLASH_MODE_OFF, legacyCamera.getParameters().getFlashMode());
            assertEquals(R.drawable.switch_off, torchIcon());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aTapWithoutTheCameraGrantAsksForItAndOnlyAGrantLetsTheTorchOn() {
        controller.setup();
        // With no grant, the tap must request CAMERA and leave torchOn false.
        torchImage().performClick();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.torchOn);

        // The callback is called directly with request code 0 and a denial. A further tap must
        // then leave the torch off and the switch icon unchanged.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        torchImage().performClick();
        assertFalse(activity.hasCameraPermission);
        assertFalse(activity.torchOn);
        assertEquals(R.drawable.switch_off, torchIcon());

        // The shadow grant comes before the granted callback, so the permission the app can check
        // matches the result it is told.
        grantCamera();
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.hasCameraPermission);
        torchImage().performClick();
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
    }

    @Test
    public void theScreenTorchButtonOpensScreenFlash() {
        grantCamera();
        controller.setup();
        // The second button opens ScreenFlash even when a camera flash exists.
        activity.findViewById(R.id.screen_torch_imgview).performClick();
        assertEquals(ScreenFlash.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
