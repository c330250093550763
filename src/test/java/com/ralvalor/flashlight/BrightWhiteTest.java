/*
 * Drives BrightWhite through its lifecycle with Robolectric. It checks the window flags and the
 * system brightness setting to confirm that the activity keeps the screen on, fills it, runs at
 * full brightness while shown, and hands back the user's own level while paused.
 */
package com.ralvalor.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BrightWhiteTest {

    @Test
    public void showsAtFullBrightnessAndPutsTheUsersBrightnessBackWhileAway() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A user level of 80 differs from both 0 and the maximum of 255, so the pause check can
        // tell a restored value from a forced one.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 80);
        ActivityController<BrightWhite> controller = Robolectric.buildActivity(BrightWhite.class).setup();

        int flags = controller.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(255, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));

        controller.pause();
        assertEquals(80, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));

        // Resuming must apply 255 again, not keep the 80 that pause put back.
        controller.resume();
        assertEquals(255, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
    }
}
