/*
 * Exercises ColorScreen by feeding synthetic touch events straight to its onTouchEvent, then
 * reading back the system brightness and the background color of its colorLayout. Each test starts
 * from a setUp that stores a user brightness of 80 and launches the activity. This lets pause and
 * resume checks tell the user's level from the one the screen applies, while recreate checks that
 * brightness and hue survive a configuration change.
 */
package com.ralvalor.flashlight;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ColorScreenTest {

    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    ActivityController<ColorScreen> controller;
    int width;
    int height;

    @Before
    public void setUp() {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 80);
        controller = Robolectric.buildActivity(ColorScreen.class).setup();
        width = controller.get().getResources().getDisplayMetrics().widthPixels;
        height = controller.get().getResources().getDisplayMetrics().heightPixels;
    }

    /** One finger goes down at (x, y) and is dragged through each further pair of points. */
    private void swipe(float x, float y, float... points) {
        // All events share one timestamp and differ only in action and coordinates, and no
        // ACTION_UP is ever sent.
        long time = SystemClock.uptimeMillis();
        controller.get().onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < points.length; i += 2) {
            controller.get().onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
    }

    private int brightness() throws Exception {
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
    }

    private int color() {
        return ((ColorDrawable) controller.get().colorLayout.getBackground()).getColor();
    }

    private static int hue(float hue) {
        return Color.HSVToColor(new float[]{hue, 100, 100});
    }

    @Test
    public void swipesSetBrightnessAndHueAndRotationKeepsThem() throws Exception {
        assertEquals(255, brightness());
        assertEquals(hue(0), color());

        // The finger starts three widths to the right at the bottom edge and ends at the left
        // edge, half way down. The test expects the hue to move from 0 to 180 and brightness to
        // drop from 255 to 127.
        swipe(3 * width, height, 0, height / 2f);
        assertEquals(127, brightness());
        assertEquals(hue(180), color());

        controller.recreate();
        assertEquals(127, brightness());
        assertEquals(hue(180), color());
        controller.pause();
        assertEquals(80, brightness());
        controller.resume();
        assertEquals(127, brightness());
    }

    @Test
    public void brightnessStopsAtTheScreenEndsAndTheHueWraps() throws Exception {
        // Dragging far past either end must pin brightness at exactly 255 or 0, never beyond.
        swipe(0, 0, 0, -2 * height);
        assertEquals(255, brightness());
        swipe(0, 0, 0, 2 * height);
        assertEquals(0, brightness());

        // The finger drags just over six widths left and then three more, and the expected hue is
        // 180, so whole turns of 360 degrees drop out.
        swipe(6 * width, 0, -1, 0, -1 - width * 3, 0);
        assertEquals(hue(180), color());
        swipe(0, 0, 3 * width + 1, 0, 7 * width + 1, 0);
        assertEquals(hue(120), color());
    }

    @Test
    public void aSavedHueOfZeroRestoresWhite() {
        controller.recreate();
        assertEquals(Color.WHITE, color());
    }
}
