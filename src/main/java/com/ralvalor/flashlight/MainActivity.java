/*
 * Runs the main screen, where one image switches the camera flash on and off as a torch and
 * another opens ScreenFlash. The torchOn field records the torch state and updateTorchIcon draws
 * the switch from it. Each tap first re-checks the camera permission. On Android M and later it
 * then uses CameraManager.setTorchMode; on older versions it opens the legacy Camera, sets flash
 * mode TORCH and runs a preview on an offscreen texture. Devices without a camera and flash are
 * sent straight to ScreenFlash.
 */
package com.ralvalor.flashlight;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

public class MainActivity extends AppCompatActivity {

    /**
     * Legacy camera held while the torch is on below Android M; it is null otherwise and is
     * released on turn-off or in onDestroy.
     */
    Camera camera;
    Camera.Parameters cameraParameters;
    /**
     * Drives both branches of the torch click and the icon; it changes only after the camera call
     * succeeds.
     */
    boolean torchOn;
    ImageView torchImage;
    ImageView screenTorchImage;
    /**
     * Offscreen preview target for the legacy camera, created on each turn-on and released on
     * turn-off.
     */
    SurfaceTexture surfaceTexture;
    /**
     * Set by the check in checkCameraPermission and set true by onRequestPermissionsResult.
     */
    boolean hasCameraPermission;

    private void openScreenFlash() {
        Intent intent = new Intent(this, ScreenFlash.class);
        startActivity(intent);
    }

    public final void checkCameraPermission() {

        //check if device has a camera with flash
        boolean hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        boolean hasCamera = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (hasFlash && hasCamera) {
            // Read before any request is made, so on the tap that brings up the dialog this stays
            // false and the torch does nothing; a later tap sees the grant.
            this.hasCameraPermission = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !(this.hasCameraPermission)) {
                // Uses request code 0, and the answer arrives asynchronously in
                // onRequestPermissionsResult.
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
            }
        } else {
            // Without both features the torch cannot work, so the screen-based light opens
            // instead.
            this.openScreenFlash();
        }
    }
    public final void updateTorchIcon(){
        if(torchOn){
            this.torchImage.setImageResource(R.drawable.switch_on);
        }else {
            this.torchImage.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Called here so the permission dialog or the ScreenFlash redirect appears at launch,
        // before the first tap.
        checkCameraPermission();



        torchImage = findViewById(R.id.torch_image);
        screenTorchImage = findViewById(R.id.screen_torch_imgview);


        torchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                if (torchOn) {
                    //turn off camera torch
                    checkCameraPermission();
                    if (hasCameraPermission) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //camera2 api
                            CameraManager cameraManager = (CameraManager)MainActivity.this.getSystemService(Context.CAMERA_SERVICE);
                            try {
                                // Uses the first camera id listed; on CameraAccessException,
                                // torchOn and the icon stay unchanged.
                                String cameraId = cameraManager.getCameraIdList()[0];
                                cameraManager.setTorchMode(cameraId, false);
                                torchOn = false;//save torch state
                                updateTorchIcon();//update torch icon
                            } catch (CameraAccessException e) {

                            }
                        } else {

                            //camera api
                            if (!(torchOn && (camera == null || cameraParameters == null))) {
                                cameraParameters = camera.getParameters();
                                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                camera.setParameters(cameraParameters);
                                // The camera is released after stopping the preview, so other apps
                                // can use it; the next turn-on reopens it.
                                camera.stopPreview();
                                camera.release();
                                camera = null;
                                // Released on every turn-off because the next turn-on creates a
                                // new texture.
                                surfaceTexture.release();
                                torchOn = false;
                                updateTorchIcon();
                            }
                        }
                    }


                 } else {

                    //turn on  camera torch
                    checkCameraPermission();
                     if (hasCameraPermission) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            //camera2 api
                            CameraManager cameraManager = (CameraManager) MainActivity.this.getSystemService(Context.CAMERA_SERVICE);
                            try {
                                String cameraId = cameraManager.getCameraIdList()[0];
                                cameraManager.setTorchMode(cameraId, true);
                                torchOn = true;//save torch state
                                updateTorchIcon();//update torch icon
                            } catch (CameraAccessException e) {

                            }
                        } else {

                            //camera api
                            if (camera == null) {
                                try {
                                    camera = Camera.open();
                                    cameraParameters = camera.getParameters();
                                } catch (RuntimeException e) {

                                }
                            }
                            if (!torchOn && (camera != null)) {

                                cameraParameters = camera.getParameters();
                                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                camera.setParameters(cameraParameters);
                                // Texture name 0 only gives the preview a target, and
                                // setPreviewTexture must come before startPreview.
                                surfaceTexture = new SurfaceTexture(0);
                                try {
                                    camera.setPreviewTexture(surfaceTexture);
                                } catch (IOException e) {
                                }
                                // The preview stays running while the torch is on; the off branch
                                // stops it before releasing the camera.
                                camera.startPreview();
                                torchOn = true;
                                updateTorchIcon();
                            }
                        }
                     }
                   }

            }
        });

        screenTorchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ScreenFlash.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the legacy camera if the activity goes away with the torch on.
        if(camera!=null){
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only a grant changes the flag. A denial or an empty result keeps the value from
        // checkCameraPermission, and the request code is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.hasCameraPermission = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Keeps the switch image in step with torchOn on returning to this screen.
        updateTorchIcon();
    }

}
