/*
 * Turns a full-screen layout into a colored light controlled by swipes: vertical dragging sets the
 * system brightness and horizontal dragging moves the background around the hue circle. Touches go
 * from onTouchEvent to a GestureDetector, whose onScroll callback updates the position fields and
 * applies both values. The brightness read in onCreate is restored on every pause and onResume
 * raises it again. Hue and brightness travel through the saved-state bundle when the screen is
 * recreated.
 */
package com.ralvalor.flashlight;

import android.content.ContentResolver;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class ColorScreen extends AppCompatActivity implements GestureDetector.OnGestureListener {


    /**
     * Accumulated horizontal scroll in pixels, wrapped within 0 to six screen widths and mapped to
     * hue.
     */
    float horizontalPosition = 0;
    /**
     * Accumulated vertical scroll in pixels, clamped to 0..screen height; it starts at 0
     * regardless of the 255 set in onResume.
     */
    float verticalPosition = 0;
    /**
     * Brightness on the 0..255 scale derived from verticalPosition, kept as a float between
     * scrolls and saved as an int.
     */
    float brightness = 0;
    float hue = 0;

    LinearLayout colorLayout;
    GestureDetector gestureDetector;

    /**
     * Non-null only when the activity was recreated; onResume uses it to tell a first launch from
     * a recreation.
     */
    Bundle savedState;
    /**
     * System brightness at creation, written back in every onPause.
     */
    int savedBrightness;

    private void setBrightness(int brightness){
        Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,brightness);
    }

    private int getBrightness(){
        int brightness = 100;
        try{
            brightness = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }catch (Settings.SettingNotFoundException e){
            e.printStackTrace();
        }
        return brightness;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;//save to use latter in onResume
        setContentView(R.layout.color_flash_screen);

        //keep screen on while this screen is shown
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        //set color layout
        colorLayout = findViewById(R.id.color_layout);

        gestureDetector = new GestureDetector(this,this);

        savedBrightness = getBrightness();


    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // distanceY is the scroll distance since the last event, and it is positive when dragging
        // up, so swiping up brightens. The position is clamped to 0..height.
        verticalPosition += distanceY;
        if(verticalPosition>height){
            verticalPosition = height;
        }else if(verticalPosition<0){
            verticalPosition = 0;
        }

        brightness = (verticalPosition/height)*100;
        // Reduces to verticalPosition/height*255; with height 2000 and position 1000 this gives
        // 50, then 127.5, which is stored as 127.
        brightness = (brightness/100)*255;
        Settings.System.putInt(contentResolver,Settings.System.SCREEN_BRIGHTNESS, (int) brightness);

        horizontalPosition += distanceX;
        // Six screen widths make one full turn of the hue circle, and going past either end wraps
        // to the other end.
        if(horizontalPosition>width*6){
            horizontalPosition = 0;
        }else if(horizontalPosition<0){
            horizontalPosition = width*6;
        }
        hue = (horizontalPosition/width)*100;
        hue = hue/6;
        // Reduces to horizontalPosition/width*60 degrees; with width 1000 and position 1500 the
        // steps give 150, then 25, then 90.
        hue = (hue/100)*360;
        colorLayout.setBackgroundColor(Color.HSVToColor(new float[]{hue,100,100}));
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored and the event still gets the default handling.
        this.gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A saved hue of 0 is shown as white rather than the hue-0 color that onResume sets on a
        // first launch.
        if(savedInstanceState.getInt("color") == 0){
            colorLayout.setBackgroundColor(Color.WHITE);
        }else {
            colorLayout.setBackgroundColor(Color.HSVToColor(new float[]{savedInstanceState.getInt("color"),100,100}));
        }
        brightness = savedInstanceState.getInt("brightness");
        setBrightness(savedInstanceState.getInt("brightness"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a first launch forces full brightness and hue 0. A recreated screen gets its values
        // from onRestoreInstanceState, and its brightness is raised again after each pause.
        if(savedState == null) {
            setBrightness(255);
            colorLayout.setBackgroundColor(Color.HSVToColor(new float[]{0, 100, 100}));
        }else {
            setBrightness((int) brightness);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Both values are truncated to int and read back under the same keys in
        // onRestoreInstanceState.
        savedInstanceState.putInt("color", (int) hue);
        savedInstanceState.putInt("brightness", (int) brightness);
    }

    @Override
    public void onPause() {
        super.onPause();
        setBrightness(savedBrightness);
    }

}
