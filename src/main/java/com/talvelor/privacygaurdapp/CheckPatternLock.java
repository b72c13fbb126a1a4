/*
 * A lock screen that asks for the saved pattern and, once it matches, routes onward according to
 * flags in shared preferences read through activityCheckService. onCreate passes the detected
 * package to the Overlay_Pattern service. It then builds the screen: an ad banner, a ticking
 * clock, theme colours, the locked app's icon, the pattern view and, where supported and enabled,
 * a fingerprint check. The pattern listener compares each finished pattern with the one Db_Store
 * returns for key "1". Home, Back and Recents presses leave through settings or the device
 * launcher. onDestroy releases the receivers, the home-press watcher and the clock thread.
 */
package com.talvelor.privacygaurdapp;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amnix.materiallockview.MaterialLockView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CheckPatternLock extends Activity implements HomePress.OnHomePressedListener {
    /**
     * Updated with the growing pattern string each time a cell is added.
     */
    private  String truePattern = "";
    /**
     * detectedPackage comes from the "DetectPckgPtr" extra and AppFromService from the "PCKG"
     * preference. colorTheme and colorStatus are colour strings later passed to Color.parseColor.
     */
    private String detectedPackage, AppFromService, colorTheme, colorStatus;
    private MaterialLockView materialLock;
    TextView forgotPtrText, timeText;
    LinearLayout checkPatternLayout;
    ImageView appIcon;
    private TextView newPtrn;
    /**
     * Loaded once in onCreate, so a pattern saved while this screen is open is not seen until it
     * is created again.
     */
    private String dbPattern;
    Db_Store dbStore;
    public AdView mAdView;
    private HomePress homePress;
    private MenuItem item_forgot;
    private FingerLockMethods lockMethods;
    /**
     * Static, so it keeps pointing to the icon view of the most recently created instance until
     * another instance replaces it.
     */
    public static ImageView fingerLogo;
    /**
     * Loops until onDestroy interrupts it.
     */
    private Thread timerThread;
    /**
     * The ""+ concatenation turns a null package into the text "null" in both the log and the
     * "DetectPtr" extra.
     */
    private void toggleService() {
        Intent intent = new Intent(this, Overlay_Pattern.class);
        Log.e("PKKKG_PTR", "" + detectedPackage);
        intent .putExtra("DetectPtr", ""+detectedPackage);
        startService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pattern_lock1);


        // Sets the enter animation for this activity's appearance.
        overridePendingTransition(R.anim.activity_openede, R.anim.activity_close_scale);
        detectedPackage = getIntent().getStringExtra("DetectPckgPtr");
        toggleService();
        // finish() only marks the activity to close once onCreate returns, so every step below
        // still runs. Because of this, the receivers and thread exist for onDestroy to release.
        finish();




        mAdView = (AdView) findViewById(R.id.adView);


        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // The banner becomes visible only after an ad loads and is removed from layout on failure,
        // so a failed request leaves no blank space.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the user opens the ad.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the ad is closed.
            }
        });



        // Listen for Home and Recent button presses
        homePress = new HomePress(this);
        // This activity receives onHomePressed and onRecentPressed from HomePress until stopPress
        // is called in onDestroy.
        homePress.setOnHomePressedListener(this);
        homePress.startPress();


        //Parent Activities finish
            try {
                // The matching unregister in onDestroy is also wrapped in a try. A
                // "finishPTRActivity" broadcast closes this screen after one second.
                registerReceiver(finishPTRActivity, new IntentFilter("finishPTRActivity"));
            } catch (Exception e) {

            }




    //Time and Date
        timeText = (TextView) findViewById(R.id.time);
        // ACTION_TIME_TICK is delivered once a minute. This receiver is registered before any
        // early return in onCreate, which onDestroy relies on when it unregisters without a try.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // Wakes every second and posts the clock update to the UI thread, because views may only
        // be changed there.
        timerThread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // onDestroy's interrupt makes sleep throw InterruptedException, which is
                    // caught below and ends run.
                    while (!isInterrupted())
                    {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                StringBuilder clockText = new StringBuilder();
                                // "hh:mm" always yields five characters in 12-hour form, so 21:05
                                // shows as 09:05, and the spans over 0..5 cover the whole text.
                                Format f = new SimpleDateFormat("hh:mm");

                                clockText.append(f.format(new Date()));
                                SpannableString styledTime = new SpannableString(clockText);

                                // Doubles the text size relative to the view's base size.
                                styledTime.setSpan(new RelativeSizeSpan(2f), 0, 5, 0);
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
                                styledTime.setSpan(colorSpan, 0, 5, 0);

                                // Reads the timeText field when the task runs. Since the thread
                                // first sleeps a second and onCreate later reassigns timeText to
                                // R.id.timePattern, the clock is written into that view.
                                timeText.setText(styledTime);


                            }
                        });
                    }
                }
                catch (InterruptedException e) {
                }
            }
        };
        timerThread.start();


    //Theme and Status Colors
        Log.e("COLOR_THEME",""+ activityCheckService.getpreferences(getApplicationContext(),"ColorTheme"));
        // A stored "0" selects the default blue pair; any other value uses the saved theme and
        // status colours together.
        if (activityCheckService.getpreferences(getApplicationContext(), "ColorTheme").equalsIgnoreCase("0") || activityCheckService.getpreferences(getApplicationContext(), "ColorTheme") == null) {
            colorTheme = "#049AE3";
            colorStatus = "#038ED2";
        } else {
            colorTheme = activityCheckService.getpreferences(getApplicationContext(), "ColorTheme");
            colorStatus = activityCheckService.getpreferences(getApplicationContext(), "ColorStatus");

        }


    //Finger Print Logo
        fingerLogo = (ImageView)findViewById(R.id.app_finger);
        // The icon is shown only from API 23, where FingerprintManager exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerLogo.setVisibility(View.VISIBLE);
        }else
            fingerLogo.setVisibility(View.GONE);


        //Layout Initilization
        timeText = (TextView) findViewById(R.id.timePattern);
        forgotPtrText = (TextView) findViewById(R.id.forgotPTR);
        checkPatternLayout = (LinearLayout) findViewById(R.id.checkPatternRlt);
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so the stored
        // theme must be a colour string such as "#049AE3".
        checkPatternLayout.setBackgroundColor(Color.parseColor(colorTheme));
        newPtrn = (TextView) findViewById(R.id.newpttrCheck);
        materialLock = (MaterialLockView) findViewById(R.id.patternLockCheck);


    //Normal Or Invisible Pattern
        if(activityCheckService.getpreferences(getApplicationContext(), "InvisiblePTR").equalsIgnoreCase("1")){
            materialLock.setInStealthMode(true);
        }else{
            materialLock.setInStealthMode(false);
        }
        appIcon = (ImageView)findViewById(R.id.app_img);
        dbStore = new Db_Store(this);
        dbPattern = dbStore.getPattern("1");
        Log.e("dbPattern",""+dbPattern);
        // "PCKG" names the locked app. If that package is not installed, the stack trace is logged
        // and the icon keeps its layout default.
        AppFromService = activityCheckService.getpreferences(getApplicationContext(), "PCKG");
        Log.e("AppFromServicePCKG", ""+AppFromService);
        try {
            Drawable icon = getPackageManager().getApplicationIcon(AppFromService);
            appIcon .setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Status Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the translucent status flag is cleared, so both flags are set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.parseColor(colorStatus));
            }
        }


        // Pattern Method
         materialLock.setOnPatternListener(new MaterialLockView.OnPatternListener() {
             @Override
             public void onPatternStart() {
                 super.onPatternStart();
             }

             @Override
             public void onPatternCleared() {
                 super.onPatternCleared();
                 // Also called from the delayed tasks after a wrong or too-short pattern, so it
                 // resets the view for the next attempt.
                 materialLock.clearPattern();

             }

             @Override
             public void onPatternCellAdded(List<MaterialLockView.Cell> pattern, String SimplePattern) {
                 super.onPatternCellAdded(pattern, SimplePattern);
                 truePattern = SimplePattern;

             }

             @Override
             public void onPatternDetected(List<MaterialLockView.Cell> pattern, String SimplePattern) {
                 super.onPatternDetected(pattern, SimplePattern);

                 // Patterns need a SimplePattern longer than three characters. For example, "123"
                 // falls to the too-short branch, while "1234" is compared with the stored
                 // pattern.
                 if (SimplePattern.length() > 3)
                 {

                     // equalsIgnoreCase returns false for a null dbPattern, so with no stored
                     // pattern every attempt takes this branch.
                     if(!SimplePattern.equalsIgnoreCase(dbPattern))
                     {
                         // Wrong Password
                         materialLock.setInStealthMode(false);
                         materialLock.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                         Snackbar.make(materialLock, "Wrong Pattern", Snackbar.LENGTH_SHORT).show();
                         // After 500 ms the view is cleared and stealth mode is restored from the
                         // "InvisiblePTR" preference.
                         new Handler().postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 onPatternCleared();
                                 if(activityCheckService.getpreferences(getApplicationContext(), "InvisiblePTR").equalsIgnoreCase("1")){
                                     materialLock.setInStealthMode(true);
                                 }else{
                                     materialLock.setInStealthMode(false);
                                 }
                             }
                         }, 500);


                     }
                     else
                     {
                         Log.e("OTHRAP",""+activityCheckService.getpreferences(getApplicationContext(), "OtherApp"));
                         // Flags are checked in order: "OtherApp", then "Change_PATTERN", then
                         // "ChangedLock". The first set to "1" decides the route; with none set,
                         // the home screen opens.
                         if(activityCheckService.getpreferences(getApplicationContext(), "OtherApp").equalsIgnoreCase("1"))
                         {
                             // From other Apps when switch on Settings
                             activityCheckService.SavePreferences(getApplicationContext(), "OtherApp", "0");

                             materialLock.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                             // The 100 ms delay lets the Correct display show before the screen
                             // closes; the same delay is used in each success branch.
                             new Handler().postDelayed(new Runnable() {
                                 @Override
                                 public void run() {

                                     CheckPatternLock.this.finish();

                                 }
                             }, 100);
                         }
                         else
                         {
                             // "Change_PATTERN" is not reset here. Only onBackPressed and
                             // onHomePressed clear it.
                             if(activityCheckService.getpreferences(getApplicationContext(), "Change_PATTERN").equalsIgnoreCase("1"))
                             {
                                 // New Pattern Changing From Setting
                                 materialLock.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                                 new Handler().postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         // The pattern is confirmed, so the user goes on to draw a
                                         // replacement.
                                         Intent drawNewPattern = new Intent(CheckPatternLock.this, DrawPatternLock.class);
                                         CheckPatternLock.this.startActivity(drawNewPattern);
                                         CheckPatternLock.this.finish();

                                     }
                                 }, 100);
                             }
                             else
                             {
                                 // "ChangedLock" of "1" records the pattern as the lock type by
                                 // saving "LockType" as "1". It then clears the flag so this
                                 // happens once.
                                 if(activityCheckService.getpreferences(getApplicationContext(), "ChangedLock").equalsIgnoreCase("1"))
                                 {
                                     // Setting Lock Type to Pattern
                                     activityCheckService.SavePreferences(getApplicationContext(), "LockType", "1");
                                     activityCheckService.SavePreferences(getApplicationContext(), "ChangedLock", "0");
                                     materialLock.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                                     new Handler().postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             CheckPatternLock.this.finish();
                                         }
                                     }, 100);
                                 }else{
                                     // Open the home screen
                                     materialLock.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                                     new Handler().postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             // With no flag set, a correct pattern opens
                                             // activity_HomeScreen and closes this screen.
                                             Intent HomeIntentApp = new Intent( CheckPatternLock.this, activity_HomeScreen.class);
                                             CheckPatternLock.this.startActivity(HomeIntentApp);
                                             CheckPatternLock.this.finish();
                                         }
                                     }, 100);
                                 }
                             }

                         }

                     }

                 }else{
                     // In the too-short case the error appears after 100 ms and the reset after a
                     // further 500 ms, so the view clears about 600 ms after the pattern ends.
                     new Handler().postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             materialLock.setInStealthMode(false);
                             materialLock.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                             Snackbar.make(materialLock, "Connect atleast 4 dots", Snackbar.LENGTH_SHORT).show();
                             new Handler().postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     onPatternCleared();
                                     if(activityCheckService.getpreferences(getApplicationContext(), "InvisiblePTR").equalsIgnoreCase("1")){
                                         materialLock.setInStealthMode(true);
                                     }else{
                                         materialLock.setInStealthMode(false);
                                     }
                                 }
                             }, 500);
                         }
                     }, 100);
                 }
             }

         });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerLock = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

            // True when the manager is null or the hardware is present. In that case, without
            // USE_FINGERPRINT permission, onCreate returns early and skips the fingerprint setup
            // below.
            if (fingerLock == null || fingerLock.isHardwareDetected()) {
                if (ActivityCompat.checkSelfPermission(CheckPatternLock.this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

                    // The pattern listener is already attached at this point, so the pattern lock
                    // still works after this return.
                    return;
                }
                if (fingerLock != null && fingerLock.isHardwareDetected()) {
                    fingerLock.hasEnrolledFingerprints();
                }

            }


        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Created only from API 23. On older devices lockMethods stays null and the check
            // below skips fingerprint setup.
            lockMethods = new FingerLockMethods(this);
        }

        if(lockMethods != null && lockMethods.Hardware_Fingerprint()) {
            //This Part is for Checking Whether User Disable Finger Lock from Setting
            Log.e("Finger_Lock",""+activityCheckService.getpreferences(getApplicationContext(), "Finger_Lock"));
            // Fingerprint authentication starts only when "Finger_Lock" is exactly "0".
            if (activityCheckService.getpreferences(getApplicationContext(), "Finger_Lock").equalsIgnoreCase("0")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Order matters: Main, then generateKey, then cipherInit must succeed before
                    // its cipher is wrapped in a CryptoObject and handed to
                    // FingerprintHandler.startAuth.
                    lockMethods = new FingerLockMethods(getApplicationContext());
                    lockMethods.Main();
                    lockMethods.generateKey();
                    if (lockMethods.cipherInit()) {
                        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(lockMethods.cipher);
                        FingerprintHandler fingerprintHandler = new FingerprintHandler(getApplicationContext());
                        fingerprintHandler.startAuth(lockMethods.fingerprintManager, cryptoObject);
                    }
                }
            }
        }
    }

    //Parent Activity Finish
    private final BroadcastReceiver finishPTRActivity = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Closes this screen one second after the broadcast arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CheckPatternLock.this.finish();
                        }
                    }, 1000);
                }
            };

// Update Time and Date
    UserDefinedBroadcastReceiver timeTickReceiver = new UserDefinedBroadcastReceiver();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.forgotptr, menu);
        item_forgot=menu.findItem(R.id.action_forgot_ptr);
        // The forgot item opens sendOTP, leaving this screen in place underneath.
        item_forgot.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent checkAnsActivity = new Intent(CheckPatternLock.this, sendOTP.class);
                   startActivity(checkAnsActivity);
                return true;
            }
        });
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Sets the exit animation each time the activity pauses.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onBackPressed() {
        // The super call already finishes the activity. The branch below then picks where the user
        // lands.
        super.onBackPressed();

        // If a pattern change was in progress, the flag is cleared and settings reopen. Otherwise
        // "PCKG" is set to the text "null" and the launcher is brought up, kept out of recents.
        if(activityCheckService.getpreferences(getApplicationContext(), "Change_PATTERN").equalsIgnoreCase("1")){
            activityCheckService.SavePreferences(getApplicationContext(), "Change_PATTERN", "0");
            Intent gotoSetting = new Intent(this, activitySetting.class);
            startActivity(gotoSetting);
            this.finish();

        }else{
            activityCheckService.SavePreferences(getApplicationContext(), "PCKG", "null");
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
            this.finish();
        }

    }

//Home Button Pressed
    @Override
    public void onHomePressed() {

        // Mirrors onBackPressed, so changes to one route should be made in both.
        if(activityCheckService.getpreferences(getApplicationContext(), "Change_PATTERN").equalsIgnoreCase("1")){
            activityCheckService.SavePreferences(getApplicationContext(), "Change_PATTERN", "0");
            Intent gotoSetting = new Intent(this, activitySetting.class);
            startActivity(gotoSetting);
            this.finish();

        }else{
            activityCheckService.SavePreferences(getApplicationContext(), "PCKG", "null");
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
            this.finish();
        }
    }

//Recent pressed
    @Override
    public void onRecentPressed() {
        // finishAndRemoveTask, available from API 21, also removes the task from the recents list;
        // older versions only finish.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startPress in onCreate.
        homePress.stopPress();
        try {
            unregisterReceiver(finishPTRActivity);
        } catch (Exception e) {
            // it was not registered (see onCreate)
        }
        // There is no try here: unregisterReceiver throws IllegalArgumentException for an
        // unregistered receiver, which onCreate's early registration avoids.
        unregisterReceiver(timeTickReceiver);
        // Makes the clock thread's sleep throw and its loop end.
        timerThread.interrupt();
    }

}
