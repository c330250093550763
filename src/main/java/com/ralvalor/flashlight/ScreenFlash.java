/*
 * Offers two screen-light modes, a white screen and a color screen, and starts BrightWhite or
 * ColorScreen from their images. Both modes change the system brightness. On Android M and later a
 * tap therefore first checks canWriteSettings and, if it is false, shows a dialog that leads to
 * the system page granting write-settings access. The flag and click listeners are set up in
 * onResume, so returning from that page re-reads the permission before the next tap.
 */
package com.ralvalor.flashlight;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class ScreenFlash extends AppCompatActivity {
    Intent brightWhiteIntent;
    Intent colorScreenIntent;
    /**
     * Assigned only on Android M and later; below that it stays false, and the click handlers
     * start the modes without asking.
     */
    boolean canWriteSettings;

    public final void requestWriteSettings(){
        // Settings.System.canWrite exists from Android M, where writing system settings needs a
        // separate grant.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){

            if(!Settings.System.canWrite(this)){

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setTitle("Please allow system settings:");
                builder.setMessage("To change screen brightness.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package: URI opens the grant page for this app rather than the list
                        // of all apps.
                        permissionIntent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(permissionIntent);

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Cancel finishes this activity, so neither mode starts.
                        finish();
                    }
                });
                builder.create().show();

            }
        }else {

            Intent permissionIntent = new Intent();
            // Below Android M there is no write-settings grant page, so this opens the app details
            // page instead.
            permissionIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            permissionIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(permissionIntent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_flash_layout);

    }

    @Override
    public void onResume() {
        super.onResume();

        ImageView brightWhite = findViewById(R.id.white_screen);
        ImageView colorScreen = findViewById(R.id.color_screen);
        this.brightWhiteIntent = new Intent(this, BrightWhite.class);
        this.colorScreenIntent = new Intent(this, ColorScreen.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Re-read on each resume, so a grant given on the settings page counts once the user
            // comes back.
            this.canWriteSettings =  Settings.System.canWrite(this);

        }

        brightWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // On Android M and later a missing grant opens the dialog instead of the mode, and
                // the user must tap again after granting.
                if(!canWriteSettings) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestWriteSettings();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), BrightWhite.class);
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(getApplicationContext(), BrightWhite.class);
                    startActivity(intent);
                }
            }
        });
        colorScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(!canWriteSettings) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestWriteSettings();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), ColorScreen.class);
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(getApplicationContext(), ColorScreen.class);
                    startActivity(intent);

                }

            }
        });

    }

}
