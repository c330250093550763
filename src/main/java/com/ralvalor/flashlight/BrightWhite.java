/*
 * Shows a white full-screen page at maximum system brightness and keeps the screen on. The user's
 * brightness is read once in onCreate before it is raised. It is put back in onPause and raised to
 * 255 again in onResume, so leaving the screen restores the level in effect when it opened.
 */
package com.ralvalor.flashlight;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class BrightWhite extends AppCompatActivity {

    int originalBrightness ;

    private void setBrightness(int brightness){
        Settings.System.putInt(getApplicationContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS,brightness);
    }

    private int getBrightness(){
        // Returned when the setting cannot be read, so in that case the value restored in onPause
        // is 100.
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
        setContentView(R.layout.bright_white_flash);

        //keep screen on while this screen is shown
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Read before setBrightness(255) below; reading it afterwards would store the maximum as
        // the level to restore.
        originalBrightness = getBrightness();
        //hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //maximum brightness
        setBrightness(255);


    }
    @Override
    public void onPause() {
        super.onPause();
        setBrightness(originalBrightness);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Raises brightness again after onPause put the user's level back.
        setBrightness(255);
    }
}
