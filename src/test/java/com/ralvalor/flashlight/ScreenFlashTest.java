/*
 * Tests ScreenFlash's two buttons against the write-settings access that the shadow AppOpsManager
 * reports. Without access, a tap on either button shows an AlertDialog: its OK leads to the system
 * write-settings page for this package, and its Cancel finishes the activity. With access, the
 * buttons start BrightWhite and ColorScreen directly.
 */
package com.ralvalor.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreenFlashTest {

    /**
     * JUnit makes a new instance of the class for each test, so every test gets a fresh activity
     * that has not yet been created.
     */
    ActivityController<ScreenFlash> controller = Robolectric.buildActivity(ScreenFlash.class);
    ScreenFlash activity = controller.get();

    private AlertDialog tapWithoutWriteAccess(int viewId) {
        // The app-op is set to MODE_ERRORED before setup, so the activity lacks write access from
        // creation through the click.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        controller.setup();
        activity.findViewById(viewId).performClick();
        // Returns the most recent dialog Robolectric recorded, which the click is expected to have
        // shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String nextActivity() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutWriteAccessATapPromptsAndOkOpensTheWriteSettingsPage() {
        AlertDialog dialog = tapWithoutWriteAccess(R.id.white_screen);
        assertEquals("Please allow system settings:",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("To change screen brightness.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so any work the button posted has run before the started intent
        // is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        // The data URI names this app's package, so the settings page opens on this app's own
        // entry.
        assertEquals("package:com.ralvalor.flashlight", intent.getDataString());
    }

    @Test
    public void cancellingThePromptFinishesScreenFlash() {
        AlertDialog dialog = tapWithoutWriteAccess(R.id.color_screen);
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withWriteAccessTheButtonsOpenBrightWhiteAndColorScreen() {
        // No app-op is changed here, so the shadow's default mode applies and each button must
        // start its activity with no prompt.
        controller.setup();
        activity.findViewById(R.id.white_screen).performClick();
        assertEquals(BrightWhite.class.getName(), nextActivity());
        activity.findViewById(R.id.color_screen).performClick();
        assertEquals(ColorScreen.class.getName(), nextActivity());
    }
}
