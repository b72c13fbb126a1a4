/*
 * Shows a full-screen pattern lock as a window added straight to the WindowManager by a started
 * service, drawn over whatever app is in front. onStartCommand attaches the overlay and wires the
 * back key, HomePress callbacks and the forgot link. It also starts the ads, a once-a-second clock
 * and, when enabled, fingerprint auth. Each drawn pattern is compared with the one read from
 * Db_Store. On a match, shared preference flags (OtherApp, Change_PATTERN, ChangedLock) pick the
 * next screen. Every exit path detaches the overlay and calls stopSelf. The public static wm,
 * myView and fingerLogo fields hold the most recently built overlay for the whole process.
 */
package com.talvelor.privacygaurdapp;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amnix.materiallockview.MaterialLockView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Serves three listener roles: clicks on the forgot link, callbacks from the rewarded video ad,
 * and home and recents presses reported by HomePress.
 */
public class Overlay_Pattern extends Service implements View.OnClickListener, RewardedVideoAdListener, HomePress.OnHomePressedListener {

    private TextView forgotPtr;
    Intent serviceIntent;
    private MaterialLockView materialLock;
    public static ImageView fingerLogo;
    private FingerLockMethods lockMethods;
    private TextView newPtrn;
    /**
     * Holds the pattern string most recently reported while cells are being added; it is reset
     * only by the next drag.
     */
    private String truePattern = "";
    /**
     * Stored pattern, read once per start with dbStore.getPattern("1"); a drawn pattern must equal
     * it, ignoring case.
     */
    private String dbPattern;
    ImageView appImage;
    /**
     * Package name taken from the DetectPtr extra, or empty when there is none; it is used to load
     * the app icon and is saved under PCKG.
     */
    public static String userPckgPtr;
    private HomePress homePress;
    Db_Store dbStore;
    public AdView mAdView;
    TextView timeView;
    private String colorTheme, colorStatus;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    LinearLayout patternLayout;
    WindowManager.LayoutParams layoutParams;
    public static WindowManager wm;
    public static View myView;
    private RewardedVideoAd mRewardedVideoAd;
    private static final String Tag = "Overlay_Pattern";
    private Handler handler;
    private Thread clockThread;
    /**
     * Registered for ACTION_TIME_TICK in onStartCommand and unregistered in onDestroy, so each
     * start must be matched by a destroy.
     */
    UserDefinedBroadcastReceiver timeTickReceiver = new UserDefinedBroadcastReceiver();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceIntent = intent;
        // The overlay is full screen and portrait on every API level; from O on, apps may only add
        // TYPE_APPLICATION_OVERLAY windows, so older levels use TYPE_SYSTEM_ERROR instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.RGB_565);

        } else {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.RGB_565);
        }
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflaterService = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because a service has no view hierarchy; the window's size
        // and type come from layoutParams when the view is added.
        myView = inflaterService.inflate(R.layout.activity_check_pattern_lock1, null);
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The overlay is on screen from here on. Every exit path checks getParent() before
        // removeView, because removing a view that is not attached throws.
        wm.addView(myView, layoutParams);

        // The root view has to be focusable in touch mode, or it never receives the back key event
        // handled below.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // While a pattern change is pending (Change_PATTERN is "1"), back clears that flag
                // and returns to activitySetting. Otherwise it resets PCKG and OtherApp and sends
                // the user to the home screen, leaving the locked app behind the lock.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (activityCheckService.getpreferences(Overlay_Pattern.this, "Change_PATTERN").equalsIgnoreCase("1")) {
                        activityCheckService.SavePreferences(Overlay_Pattern.this, "Change_PATTERN", "0");
                        Intent settingsIntent = new Intent(Overlay_Pattern.this, activitySetting.class);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(settingsIntent);
                    } else {
                        activityCheckService.SavePreferences(Overlay_Pattern.this, "PCKG", "null");
                        activityCheckService.SavePreferences(Overlay_Pattern.this, "OtherApp", "0");
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startActivity(startMain);
                    }
                    // Any exception from removing the view is swallowed, so the back key never
                    // crashes the service.
                    try {
                        if (myView.getParent() != null) {
                            wm.removeView(myView);
                            stopSelf();
                        }
                    } catch (Exception e) {
                    }

                }
                // Returning false leaves the key event unconsumed, even after the overlay has been
                // removed.
                return false;
            }
        });
        // Created on the thread that runs onStartCommand, which is the main thread for a service.
        // It must exist before clockThread starts, because runOnUiThread posts through it.
        handler = new Handler();
        // Because onStartCommand returns START_STICKY, the system may restart the service with a
        // null intent; that case leaves the package name empty.
        if (intent == null || intent.getStringExtra("DetectPtr") == null) {  // a sticky restart brings no intent
            userPckgPtr = "";
        } else {
            userPckgPtr = intent.getStringExtra("DetectPtr");
        }
        Log.e("DETETION_DetectPtr", userPckgPtr + "");
        // HomePress reports home and recents presses back to onHomePressed and onRecentPressed;
        // onDestroy stops it.
        homePress = new HomePress(this);
        homePress.setOnHomePressedListener(this);
        homePress.startPress();
        //--Ads
        mAdView = myView.findViewById(R.id.adView);
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is shown only once an ad loads and is hidden if the request fails, so no
        // empty ad slot takes up space.
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        //--Rewarded Video Ads
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // This class is the rewarded ad's listener, so loading the ad here leads to
        // onRewardedVideoAdLoaded, which shows it at once.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        // timeView is bound again to R.id.timePattern further down. The clock runnable reads the
        // field each time it runs, and its first run comes a second after onStartCommand returns,
        // so the clock always updates the timePattern view.
        timeView = myView.findViewById(R.id.time);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        clockThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Loops until interrupted; onDestroy's interrupt wakes the sleep with
                    // InterruptedException, which ends the thread.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // hh is the 12-hour clock, so the text is always five characters,
                                // such as 09:41. The spans over 0 to 5 cover all of it with double
                                // size and white.
                                String datePattern = "hh:mm";
                                SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
                                SpannableString s = new SpannableString(sdf.format(new Date()));
                                s.setSpan(new RelativeSizeSpan(2f), 0, 5, 0); // set size
                                s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 5, 0);
                                timeView.setText(s);
                            }

                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        clockThread.start();
        Log.e("COLOR_THEME", activityCheckService.getpreferences(this, "ColorTheme") + "");
        // A stored theme other than "0" supplies both the background and status colors; otherwise
        // the built-in blue pair is used.
        if (!activityCheckService.getpreferences(this, "ColorTheme").equalsIgnoreCase("0") && activityCheckService.getpreferences(this, "ColorTheme") != null) {

            colorTheme = activityCheckService.getpreferences(this, "ColorTheme");
            colorStatus = activityCheckService.getpreferences(this, "ColorStatus");
        } else {
            colorTheme = "#049AE3";
            colorStatus = "#038ED2";
        }
        forgotPtr = myView.findViewById(R.id.forgotPTR);
        timeView = myView.findViewById(R.id.timePattern);
        patternLayout = myView.findViewById(R.id.checkPatternRlt);
        // Color.parseColor throws on a string it cannot parse, so a stored ColorTheme must be a
        // form such as the #RRGGBB default.
        patternLayout.setBackgroundColor(Color.parseColor(colorTheme));
        appImage = myView.findViewById(R.id.app_img);
        newPtrn = myView.findViewById(R.id.newpttrCheck);
        materialLock = myView.findViewById(R.id.patternLockCheck);
        fingerLogo = myView.findViewById(R.id.app_finger);
        // The fingerprint icon appears only on M and later with fingerprint hardware reported by
        // FingerLockMethods; in every other case it is GONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lockMethods = new FingerLockMethods(this);
            if (lockMethods != null && lockMethods.Hardware_Fingerprint()) {
                fingerLogo.setVisibility(View.VISIBLE);
            } else {
                fingerLogo.setVisibility(View.GONE);
            }
        } else {
            fingerLogo.setVisibility(View.GONE);

        }
        // With InvisiblePTR set to "1", the lock view hides the path being drawn.
        if (activityCheckService.getpreferences(this, "InvisiblePTR").equalsIgnoreCase("1")) {
            materialLock.setInStealthMode(true);


        } else {
            materialLock.setInStealthMode(false);

        }
        dbStore = new Db_Store(this);
        dbPattern = dbStore.getPattern("1");
        Log.e("dbPattern", dbPattern + "");
        // An empty or uninstalled package throws NameNotFoundException; the stack trace is printed
        // and the image keeps its layout default.
        try {
            Drawable icon = getPackageManager().getApplicationIcon(userPckgPtr);
            appImage.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        forgotPtr.setOnClickListener(this);

        materialLock.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                super.onPatternStart();
            }

            // Besides the library callback, the delayed runnables below call this directly to wipe
            // the drawn pattern after showing feedback.
            @Override
            public void onPatternCleared() {
                super.onPatternCleared();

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
                // A pattern string shorter than three characters is rejected without comparing it
                // to the stored one.
                if (SimplePattern.length() >= 3) {
                    // Saved before the comparison, so a wrong attempt also records which package
                    // is being unlocked.
                    activityCheckService.SavePreferences(Overlay_Pattern.this, "PCKG", userPckgPtr + "");
                    // On a mismatch, stealth mode is turned off so the Wrong state is visible, and
                    // after 500 ms the pattern is cleared and the InvisiblePTR setting is applied
                    // again.
                    if (!SimplePattern.equalsIgnoreCase(dbPattern)) {
                        materialLock.setInStealthMode(false);
                        materialLock.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onPatternCleared();
                                if (activityCheckService.getpreferences(Overlay_Pattern.this, "InvisiblePTR").equalsIgnoreCase("1")) {
                                    materialLock.setInStealthMode(true);

                                } else {
                                    materialLock.setInStealthMode(false);
                                }

                            }
                        }, 500);
                    } else {
                        Log.e("OTHRAP", activityCheckService.getpreferences(Overlay_Pattern.this, "OtherApp") + "");
                        // OtherApp "1" means unlocking an app: the flag is reset and the overlay
                        // slides out and is removed after 100 ms, uncovering the app below.
                        if (activityCheckService.getpreferences(Overlay_Pattern.this, "OtherApp").equalsIgnoreCase("1")) {
                            activityCheckService.SavePreferences(Overlay_Pattern.this, "OtherApp", "0");
                            materialLock.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (myView.getParent() != null) {
                                        hideView(myView);
                                        wm.removeView(myView);
                                        stopSelf();
                                    }
                                }
                            }, 100);
                        } //--Change Pattern
                        else if (activityCheckService.getpreferences(Overlay_Pattern.this, "Change_PATTERN").equalsIgnoreCase("1")) {
                            materialLock.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent i = new Intent(Overlay_Pattern.this, DrawPatternLock.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    if (myView.getParent() != null) {
                                        wm.removeView(myView);
                                        stopSelf();
                                    }
                                }
                            }, 100);
                        } //--to change the locker
                        else if (activityCheckService.getpreferences(Overlay_Pattern.this, "ChangedLock").equalsIgnoreCase("1")) {
                            activityCheckService.SavePreferences(Overlay_Pattern.this, "LockType", "1");
                            activityCheckService.SavePreferences(Overlay_Pattern.this, "ChangedLock", "0");
                            materialLock.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (myView.getParent() != null) {
                                        wm.removeView(myView);
                                        stopSelf();
                                    }
                                }
                            }, 100);
                        }//--app lock
                        else {
                            // With no flag set, a correct pattern opens activity_HomeScreen in a
                            // new task before closing the overlay.
                            materialLock.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent i = new Intent(Overlay_Pattern.this, activity_HomeScreen.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                    if (myView.getParent() != null) {
                                        wm.removeView(myView);
                                        stopSelf();
                                    }
                                }
                            }, 100);
                        }
                    }
                } else {
                    // A too-short pattern shows Wrong, turns stealth off after 1000 + 100 ms and
                    // clears at 1600 ms, then applies InvisiblePTR again.
                    materialLock.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    materialLock.setInStealthMode(false);
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            onPatternCleared();
                                            if (activityCheckService.getpreferences(Overlay_Pattern.this, "InvisiblePTR").equalsIgnoreCase("1")) {
                                                materialLock.setInStealthMode(true);

                                            } else {
                                                materialLock.setInStealthMode(false);
                                            }
                                        }
                                    }, 500);
                                }
                            }, 100);
                        }
                    }, 1000);
                }
            }
        });
        // Of these branches, only the missing USE_FINGERPRINT permission has an effect: it returns
        // START_STICKY at once and skips the fingerprint setup below. The other cases fall
        // through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerPrintManager = (FingerprintManager) getSystemService(Service.FINGERPRINT_SERVICE);
            if (fingerPrintManager != null && !fingerPrintManager.isHardwareDetected()) {
                // No fingerprint scanner on this device
            } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return START_STICKY;
            } else if (fingerPrintManager == null || !fingerPrintManager.isHardwareDetected()) {
                // Do nothing. Fingerprint manager is null
            } else if (fingerPrintManager != null && !fingerPrintManager.hasEnrolledFingerprints()) {
                // No fingerprints enrolled
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lockMethods = new FingerLockMethods(this);
            if (lockMethods != null && lockMethods.Hardware_Fingerprint()) {

                Log.e("Finger_Lock", activityCheckService.getpreferences(this, "Finger_Lock") + "");
                // Fingerprint auth starts only when Finger_Lock is "0". The calls run in the order
                // Main, generateKey, cipherInit, and the CryptoObject is built from
                // lockMethods.cipher only when cipherInit returns true.
                if (activityCheckService.getpreferences(this, "Finger_Lock").equalsIgnoreCase("0") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    lockMethods.Main();
                    lockMethods.generateKey();
                    if (lockMethods.cipherInit()) {
                        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(lockMethods.cipher);
                        FingerprintHandler fingerprintHandler = new FingerprintHandler(this);
                        fingerprintHandler.startAuth(lockMethods.fingerprintManager, cryptoObject);
                    }
                }
            }
        }

        return START_STICKY;
    }

    /**
     * A new request is sent only when no rewarded ad is already loaded, so repeated starts do not
     * stack requests.
     */
    private void loadRewardedVideoAd() {
        Log.e(Tag, "Ads: " + mRewardedVideoAd.isLoaded());
        if (!mRewardedVideoAd.isLoaded()) {
            Log.e(Tag, "Ads1: " + mRewardedVideoAd.isLoaded());
            mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN",
                    new AdRequest.Builder().build());
        }

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The rewarded ad is shown the moment it loads, on top of the lock overlay.
        mRewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * A Service has no runOnUiThread, so this posts to the handler created in onStartCommand on
     * the main thread; it must not be called before that handler exists.
     */
    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void onDestroy() {
        // These steps undo the HomePress watch, the time-tick receiver and the clock thread
        // started in onStartCommand.
        homePress.stopPress();
        unregisterReceiver(timeTickReceiver);
        clockThread.interrupt();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onHomePressed() {
        // Mirrors the back key: a pending pattern change returns to settings, and otherwise PCKG
        // and OtherApp are reset and the home screen is opened; both paths detach the overlay.
        if (activityCheckService.getpreferences(this, "Change_PATTERN").equalsIgnoreCase("1")) {
            activityCheckService.SavePreferences(this, "Change_PATTERN", "0");
            Intent i = new Intent(this, activitySetting.class);
            startActivity(i);
            if (myView.getParent() != null) {
                wm.removeView(myView);
                stopSelf();
            }
        } else {

            activityCheckService.SavePreferences(this, "PCKG", "null");
            activityCheckService.SavePreferences(this, "OtherApp", "0");
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
            if (myView.getParent() != null) {
                wm.removeView(myView);
                stopSelf();
            }
        }
    }

    @Override
    public void onRecentPressed() {
        // On every API level, recents removes the overlay and stops the service, without touching
        // any preference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (myView.getParent() != null) {
                wm.removeView(myView);
                stopSelf();
            }
        } else {
            if (myView.getParent() != null) {
                wm.removeView(myView);
                stopSelf();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The forgot link opens sendOTP in a new task and closes the lock overlay.
        if (v.getId() == R.id.forgotPTR) {
            Intent i = new Intent(this, sendOTP.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            if (myView.getParent() != null) {
                wm.removeView(myView);
                stopSelf();
            }
        }
    }

    //Hide Animation
    private void hideView(final View view) {
        // Plays the close animation and sets the view GONE when it ends; the caller above removes
        // the view right after starting it.
        Animation hide = AnimationUtils.loadAnimation(Overlay_Pattern.this, R.anim.activity_close_translate);
        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        view.startAnimation(hide);
    }
}
