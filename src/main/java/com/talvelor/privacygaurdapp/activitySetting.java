/*
 * Opens the settings screen in the theme colours. HomePress watches for Home and Recents from
 * onCreate to onDestroy, and either key closes the screen.
 */
package com.talvelor.privacygaurdapp;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * The settings screen: shows newPreferenceFragment.
 */
public class activitySetting extends AppCompatActivity implements HomePress.OnHomePressedListener {

    private String colorTheme;
    private String colorStatus;
    private HomePress homePress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored value of "0" means no theme was saved, so the default colours are used;
        // ColorStatus is read only when a theme colour exists.
        if (activityCheckService.getpreferences(getApplicationContext(), "ColorTheme").equalsIgnoreCase("0") || activityCheckService.getpreferences(getApplicationContext(), "ColorTheme") == null) {
            colorTheme = "#049AE3";
            colorStatus = "#038ED2";
        } else {
            colorTheme = activityCheckService.getpreferences(getApplicationContext(), "ColorTheme");
            colorStatus = activityCheckService.getpreferences(getApplicationContext(), "ColorStatus");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Settings");
            // parseColor throws on text that is not a colour, so both stored values must be colour
            // strings such as #RRGGBB.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorTheme)));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorStatus));
        }

        homePress = new HomePress(this);
        homePress.setOnHomePressedListener(this);
        homePress.startPress();

        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on a fresh start to avoid a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new newPreferenceFragment())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        homePress.stopPress();
    }

    // Home and Recents close settings, so the next start opens the lock again
    @Override
    public void onHomePressed() {
        finish();
    }

    @Override
    public void onRecentPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // finishAndRemoveTask (API 21 and up) also removes the task from the recent apps list;
            // older versions can only finish.
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
}
