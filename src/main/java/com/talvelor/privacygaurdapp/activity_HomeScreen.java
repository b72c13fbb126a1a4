/*
 * Runs the hub. onCreate binds the six buttons to onClick, starts HomePress, starts the guard
 * service when it is not running, and asks for usage access and starts the overlay services.
 * onResume applies the theme colours each time the screen comes back, and onClick opens the screen
 * for the tapped button. Home or Recents end the activity, and onDestroy stops the HomePress that
 * onCreate started.
 */
package com.talvelor.privacygaurdapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talvelor.privacygaurdapp.albumgallerydemo.activity.DetailActivity;
import com.talvelor.privacygaurdapp.albumgallerydemo.activity.MainAlbumActivity;

/**
 * The hub shown after a correct unlock. Opens the app lock list, blocked contacts, photo vault,
 * albums, settings and the how-to text, and starts the app guard (MyAccessibiltyService) with the
 * guides for the access it needs.
 */
public class activity_HomeScreen extends AppCompatActivity implements View.OnClickListener, HomePress.OnHomePressedListener {

    private String colorTheme;
    private String colorStatus;
    private TextView titleView;
    private Button appLockButton, blockedButton, vaultButton, albumsButton, settingsButton, howToButton;
    private HomePress homePress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

        titleView = (TextView) findViewById(R.id.home_title);
        appLockButton = (Button) findViewById(R.id.home_applock);
        blockedButton = (Button) findViewById(R.id.home_blocked);
        vaultButton = (Button) findViewById(R.id.home_vault);
        albumsButton = (Button) findViewById(R.id.home_albums);
        settingsButton = (Button) findViewById(R.id.home_settings);
        howToButton = (Button) findViewById(R.id.home_howto);

        appLockButton.setOnClickListener(this);
        blockedButton.setOnClickListener(this);
        vaultButton.setOnClickListener(this);
        albumsButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        howToButton.setOnClickListener(this);
        // HomePress is started here and stopped in onDestroy, so its lifetime matches the
        // activity's.
        homePress = new HomePress(this);
        homePress.setOnHomePressedListener(this);
        homePress.startPress();

        // The app guard: watches the app in front and opens the lock for locked apps
        if (!MyAccessibiltyService.isMyServiceRunning(MyAccessibiltyService.class, this)) {
            // Starting only when isMyServiceRunning reports false avoids sending another start
            // command to a guard that is already running.
            startService(new Intent(activity_HomeScreen.this, MyAccessibiltyService.class));
        }

        // Overlay permission is granted at install below Android 6.0 (API 23), so only newer
        // versions check Settings.canDrawOverlays.
        boolean canDrawOverlays = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);

        if (!MyAccessibiltyService.isAccessGranted(this)) {
            // The guard reads the app in front from the usage stats
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            // The AppUsageOverlay service is started alongside the usage access settings only when
            // overlays may be drawn.
            if (canDrawOverlays) {
                startService(new Intent(activity_HomeScreen.this, AppUsageOverlay.class));
            }
        }

        if (canDrawOverlays) {
            // Permission_Booster also needs overlay permission and is started on every onCreate
            // where it is allowed, whether or not usage access was missing.
            startService(new Intent(activity_HomeScreen.this, Permission_Booster.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Colours follow the theme, which can change in settings
        if (activityCheckService.getpreferences(getApplicationContext(), "ColorTheme").equalsIgnoreCase("0") || activityCheckService.getpreferences(getApplicationContext(), "ColorTheme") == null) {
            // "0" is the value for a key that was never saved, so the default colours apply until
            // a theme is chosen in settings.
            colorTheme = "#049AE3";
            colorStatus = "#038ED2";
        } else {
            colorTheme = activityCheckService.getpreferences(getApplicationContext(), "ColorTheme");
            colorStatus = activityCheckService.getpreferences(getApplicationContext(), "ColorStatus");
        }
        // Only the title bar and, from Android 5.0, the status bar follow the theme.
        titleView.setBackgroundColor(Color.parseColor(colorTheme));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorStatus));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        homePress.stopPress();
    }

    // Home and Recents close the hub, so the next start opens the lock again
    @Override
    public void onHomePressed() {
        finish();
    }

    @Override
    public void onRecentPressed() {
        // Recents also removes the task from the recent apps list where API 21 allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // An id outside the six cases does nothing.
        switch (v.getId()) {
            case R.id.home_applock:
                // The centre of the button in screen coordinates is passed on; for example, a 200
                // × 80 button at (100, 400) gives (200, 440).
                int[] startingLocation = new int[2];
                v.getLocationOnScreen(startingLocation);
                startingLocation[0] += v.getWidth() / 2;
                startingLocation[1] += v.getHeight() / 2;
                // Opening the app lock list is left to MainActivity.startUserProfileFromLocation,
                // which receives the tap point and this activity.
                MainActivity.startUserProfileFromLocation(startingLocation, this);
                break;
            case R.id.home_blocked:
                startActivity(new Intent(activity_HomeScreen.this, activity_BlockedContacts.class));
                break;
            case R.id.home_vault:
                startActivity(new Intent(activity_HomeScreen.this, GalleryInsta.class));
                break;
            case R.id.home_albums:
                startActivity(new Intent(activity_HomeScreen.this, MainAlbumActivity.class));
                break;
            case R.id.home_settings:
                startActivity(new Intent(activity_HomeScreen.this, activitySetting.class));
                break;
            case R.id.home_howto:
                startActivity(new Intent(activity_HomeScreen.this, DetailActivity.class));
                break;
        }
    }
}
