/*
 * Shows a full-screen lock window from a background service and asks for a code before the user
 * may go on. The code is either a stored PIN or the digits of the clock it displays, chosen by the
 * "LockType" preference. onStartCommand adds the inflated layout through the WindowManager and
 * reads the guarded package from the "Detect" extra to show its icon. It also starts a one-second
 * clock thread, wires the digit pad and may start fingerprint authentication. Each pad press
 * appends a digit, and afterTextChanged checks the entry once its length matches, then opens a
 * screen or simply removes the window and stops the service. Back, Home and an enabled shake exit
 * to home or settings; state is shared through static fields and preferences read and written via
 * activityCheckService.
 */
package com.talvelor.privacygaurdapp;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * One instance serves as the text watcher of the password field, the click handler of the pad, the
 * rewarded-ad, accelerometer and home-press listener, so all these callbacks share the fields
 * below.
 */
public class Overlay_Pass extends Service implements TextWatcher, View.OnClickListener, RewardedVideoAdListener,
        AccelerometerListener, HomePress.OnHomePressedListener {
    private static final String TAG = "Overlay_Pass";
    public AdView mAdView;
    /**
     * Static, so these views stay reachable from outside the instance; each start of the service
     * reassigns them to views of the newly inflated layout.
     */
    public static ImageView logo;
    public static ImageView done;
    public static ImageView erase;
    /**
     * Package name of the app being guarded, never null after onStartCommand; it is written into
     * the "PCKG" preference on every full-length attempt, right or wrong.
     */
    public static String userPckg = "";
    EditText passwordField;
    LinearLayout mainLayout;
    LinearLayout layoutNum0,layoutNum1,layoutNum2,layoutNum3,layoutNum4,layoutNum5,layoutNum6,layoutNum7,layoutNum8,layoutNum9;
    FrameLayout mainFrame;
    private String txtpass;
    private TextView txtl0,txtl1,txtl2,txtl3,txtl4,txtl5,txtl6,txtl7,txtl8,txtl9;
    /**
     * themeColor paints the background; store_Pass is the PIN read from Db_Store and its length
     * decides when a PIN entry is checked.
     */
    private String colorStatus, themeColor, store_Pass;
    private TextView diy, timeView;
    private String result;
    /**
     * Root of the overlay window; every exit path checks getParent before removeView so a view
     * already taken out is not removed a second time.
     */
    public static View myView;
    Handler mHandler;
    private ViewGroup mParentView;
    private Sensor mAccelerometer;
    private SensorManager mSensorManager;
    public static WindowManager wm;
    TextView passLabel;
    WindowManager.LayoutParams overlayParams;
    TextView forgotPinView;
    Intent startIntent;
    private HomePress homePress;
    private RewardedVideoAd mRewardedVideoAd;
    Db_Store dbStore;
    private ViewGroup mPopupLayout;
    private MenuItem item_forgot;
    private FingerLockMethods lockMethods;
    LinearLayout numberLayout;
    /**
     * Updates the time view once a second; onDestroy interrupts it, which ends its loop.
     */
    private Thread clockThread;
    /**
     * Runs on each start: builds a new overlay view and adds it to the window, replacing the
     * static myView, then loads theme, ads, keypad, fingerprint and icon. Returning START_STICKY
     * asks the system to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startIntent = intent;
        String androidID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // From Android O on, apps may only draw over others with TYPE_APPLICATION_OVERLAY; older
        // releases take TYPE_SYSTEM_ERROR, which sits above most windows. FLAG_NOT_FOCUSABLE is
        // left out so the window can take key focus and receive Back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            overlayParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.RGB_565);
        } else {
            overlayParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.RGB_565);
        }
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        myView = inflater.inflate(R.layout.overlay__password_new, null);

        overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Adding a window of these types needs the draw-over-other-apps permission to be granted
        // to the app.
        wm.addView(myView, overlayParams);

        // Focus lets key events reach the OnKeyListener set on this view further down, which is
        // how Back is caught.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);

        // A sticky restart brings no intent, and a start may bring no extras
        Bundle bundle = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();

        // Whatever these branches set, the later read from the bundle decides the value; null is
        // turned into "" so the isEmpty and equalsIgnoreCase calls made later never meet null.
        if (bundle.getString("Detect") == null) {
            userPckg = "";
        } else {
            userPckg = intent.getStringExtra("Detect");
        }

        Log.e("DETETION", "" + userPckg);
        userPckg = bundle.getString("Detect");
        if (userPckg == null) {
            userPckg = "";
        }

        mHandler = new Handler();
        timeView = myView.findViewById(R.id.time);
        forgotPinView = myView.findViewById(R.id.forgotPIN);
        diy = myView.findViewById(R.id.customBack);

        forgotPinView.setOnClickListener(this);
        diy.setOnClickListener(this);

        // HomePress reports the Home button to onHomePressed; startPress is posted 200 ms later on
        // the main looper.
        homePress = new HomePress(this);
        homePress.setOnHomePressedListener(this);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                homePress.startPress();
            }
        }, 200);

        Log.e("COLOR_THEME", "" + activityCheckService.getpreferences(getApplicationContext(), "ColorTheme"));
        // A stored "ColorTheme" other than "0" is used together with its "ColorStatus"; otherwise
        // both fall back to the fixed blue pair, so themeColor is always a string Color.parseColor
        // can read.
        if (!activityCheckService.getpreferences(getApplicationContext(), "ColorTheme").equals("0") && activityCheckService.getpreferences(getApplicationContext(), "ColorTheme") != null) {
            themeColor = activityCheckService.getpreferences(getApplicationContext(), "ColorTheme");
            colorStatus = activityCheckService.getpreferences(getApplicationContext(), "ColorStatus");
        } else {
            themeColor = "#049AE3";
            colorStatus = "#038ED2";
        }

        // Shake events then arrive in onShake; listening stops in onShake or onDestroy.
        if (AccelerometerManager.isSupported(getApplicationContext())) {
            Log.e(TAG, "Supported:YES");
            AccelerometerManager.startListening(this);
        }
        // Until the first tick, one second after start, the time view shows the text from the
        // layout, which is also what a time code is compared against during that second.
        clockThread = new Thread() {

            @Override
            public void run() {
                try {
                    // sleep throws InterruptedException once onDestroy interrupts the thread,
                    // which leaves the loop through the empty catch.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        // The update is posted through mHandler because views may only be touched
                        // on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Calendar cal = Calendar.getInstance(TimeZone.getDefault());

                                // "hh:mm" is a 12-hour clock with two digits per field, so the
                                // text has five characters; at 3:07 PM it gives "03:07", whose
                                // digits "0307" form the time code.
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
                                String strDate = "";
                                Date date = cal.getTime();
                                long timeMilli = date.getTime();
                                strDate = sdf.format(timeMilli);

                                SpannableString s = new SpannableString(strDate);

                                // Both spans cover characters 0 to 5, the whole five-character
                                // time string.
                                s.setSpan(new RelativeSizeSpan(2f), 0, 5, 0); // set size
                                s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 5, 0);// set color

                                timeView.setText(s);
                                result = timeView.getText().toString();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        clockThread.start();

        // The banner starts loading at once; the listener shows it when an ad arrives and removes
        // it from the layout when loading fails.
        mAdView = (AdView) myView.findViewById(R.id.adView);

        //Ads Request
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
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
            }
            @Override
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdClosed() {
            }
        });

        mainFrame = myView.findViewById(R.id.rltmain);
        mainLayout = myView.findViewById(R.id.rltmain1);
        mainFrame.setBackgroundColor(Color.parseColor(themeColor));

        numberLayout=(LinearLayout)myView.findViewById(R.id.lout_number);
        // Animates child changes inside the number layout.
        numberLayout.setLayoutTransition(new LayoutTransition());

        layoutNum0= (LinearLayout)myView.findViewById(R.id.lout_num0);
        layoutNum1=(LinearLayout)myView.findViewById(R.id.lout_num1);
        layoutNum2=(LinearLayout)myView.findViewById(R.id.lout_num2);
        layoutNum3=(LinearLayout)myView.findViewById(R.id.lout_num3);
        layoutNum4=(LinearLayout)myView.findViewById(R.id.lout_num4);
        layoutNum5=(LinearLayout)myView.findViewById(R.id.lout_num5);
        layoutNum6=(LinearLayout)myView.findViewById(R.id.lout_num6);
        layoutNum7=(LinearLayout)myView.findViewById(R.id.lout_num7);
        layoutNum8=(LinearLayout)myView.findViewById(R.id.lout_num8);
        layoutNum9=(LinearLayout)myView.findViewById(R.id.lout_num9);

        // The ripple drawable gives each key visible touch feedback.
        layoutNum0.setBackgroundResource(R.drawable.ripple);
        layoutNum1.setBackgroundResource(R.drawable.ripple);
        layoutNum2.setBackgroundResource(R.drawable.ripple);
        layoutNum3.setBackgroundResource(R.drawable.ripple);
        layoutNum4.setBackgroundResource(R.drawable.ripple);
        layoutNum5.setBackgroundResource(R.drawable.ripple);
        layoutNum6.setBackgroundResource(R.drawable.ripple);
        layoutNum7.setBackgroundResource(R.drawable.ripple);
        layoutNum8.setBackgroundResource(R.drawable.ripple);
        layoutNum9.setBackgroundResource(R.drawable.ripple);
        txtl1= (TextView)myView.findViewById(R.id.txt_num1);
        txtl2= (TextView)myView.findViewById(R.id.txt_num2);
        txtl3= (TextView)myView.findViewById(R.id.txt_num3);
        txtl4= (TextView)myView.findViewById(R.id.txt_num4);
        txtl5= (TextView)myView.findViewById(R.id.txt_num5);
        txtl6= (TextView)myView.findViewById(R.id.txt_num6);
        txtl7= (TextView)myView.findViewById(R.id.txt_num7);
        txtl8= (TextView)myView.findViewById(R.id.txt_num8);
        txtl9= (TextView)myView.findViewById(R.id.txt_num9);
        txtl0= (TextView)myView.findViewById(R.id.txt_num0);
        erase= (ImageView) myView.findViewById(R.id.imageErase);

        // Every digit label gets the typeface returned by activity_PassCode.setFont.
        txtl1.setTypeface(activity_PassCode.setFont(this));
        txtl2.setTypeface(activity_PassCode.setFont(this));
        txtl3.setTypeface(activity_PassCode.setFont(this));
        txtl4.setTypeface(activity_PassCode.setFont(this));
        txtl5.setTypeface(activity_PassCode.setFont(this));
        txtl6.setTypeface(activity_PassCode.setFont(this));
        txtl7.setTypeface(activity_PassCode.setFont(this));
        txtl8.setTypeface(activity_PassCode.setFont(this));
        txtl9.setTypeface(activity_PassCode.setFont(this));
        txtl0.setTypeface(activity_PassCode.setFont(this));


        // The listener shows a rewarded ad as soon as one finishes loading.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        // Back leaves the lock: while a PIN change is pending it clears the flag and opens
        // settings, otherwise it clears "PCKG" to "null", resets "OtherApp" and starts the home
        // screen. The overlay is then removed and the service stops. Returning false leaves the
        // event unconsumed.
        myView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (activityCheckService.getpreferences(getApplicationContext(), "Change_PIN").equalsIgnoreCase("1")) {
                        activityCheckService.SavePreferences(getApplicationContext(), "Change_PIN", "0");
                        Intent intent = new Intent(Overlay_Pass.this, activitySetting.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        activityCheckService.SavePreferences(getApplicationContext(), "PCKG", "null");
                        activityCheckService.SavePreferences(getApplicationContext(), "OtherApp", "0");
                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        home.addCategory(Intent.CATEGORY_HOME);
                        startActivity(home);
                    }
                    // Failures of removeView are swallowed so the Back handler never throws.
                    try {
                        if (myView.getParent() != null) {
                            wm.removeView(myView);
                            stopSelf();
                        }
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        });

        // Seeds result with the digits of whatever the time view holds at this moment.
        result = stripNonDigits(timeView.getText().toString());

        dbStore = new Db_Store(this);
        logo = (ImageView) myView.findViewById(R.id.imageViewbackPasscode);
        done = (ImageView) myView.findViewById(R.id.img_deletee);

        passwordField = (EditText) myView.findViewById(R.id.edt1);
        passLabel = (TextView) myView.findViewById(R.id.pass_label);

        // The fingerprint icon is shown in the done view only from Android M on and when
        // FingerLockMethods reports fingerprint hardware.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lockMethods = new FingerLockMethods(Overlay_Pass.this);
            if (lockMethods != null && lockMethods.Hardware_Fingerprint()) {
                done.setVisibility(View.VISIBLE);
                done.setImageResource(R.drawable.ic_fingerprint_white_36dp);
            } else {
                done.setVisibility(View.GONE);
            }
        } else {
            done.setVisibility(View.GONE);
        }
        // Text changes drive verification: each pad press appends a digit, which calls
        // afterTextChanged.
        passwordField.addTextChangedListener(this);
        layoutNum0.setOnClickListener(this);
        layoutNum1.setOnClickListener(this);
        layoutNum2.setOnClickListener(this);
        layoutNum3.setOnClickListener(this);
        layoutNum4.setOnClickListener(this);
        layoutNum5.setOnClickListener(this);
        layoutNum6.setOnClickListener(this);
        layoutNum7.setOnClickListener(this);
        layoutNum8.setOnClickListener(this);
        layoutNum9.setOnClickListener(this);
        layoutNum1.setOnClickListener(this);
        erase.setOnClickListener(this);
        // PIN stored under id "1"; it is read once per start, so a PIN changed while the overlay
        // is shown is not picked up.
        store_Pass = new Db_Store(this).getPassword("1");
        // Without the USE_FINGERPRINT permission this returns START_STICKY at once, so fingerprint
        // authentication and the guarded app's icon below are skipped for this start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = null;
            fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && !fingerprintManager.isHardwareDetected()) {
            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    return START_STICKY;
                }
                if ((fingerprintManager != null && !fingerprintManager.isHardwareDetected()) || fingerprintManager == null) {
                } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                }
            }
        }
        // When "Finger_Lock" is "0", the key is prepared through Main, generateKey and cipherInit
        // in that order, and authentication starts only if cipherInit returns true. Any other
        // value shows a toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lockMethods = new FingerLockMethods(Overlay_Pass.this);
            if (lockMethods != null && lockMethods.Hardware_Fingerprint()) {
                if (activityCheckService.getpreferences(getApplicationContext(), "Finger_Lock").equalsIgnoreCase("0")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        lockMethods.Main();
                        lockMethods.generateKey();
                        if (lockMethods.cipherInit()) {
                            Log.e("StartAuth", "StartAuth");
                            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(lockMethods.cipher);
                            FingerprintHandler helper = new FingerprintHandler(getApplicationContext());
                            helper.startAuth(lockMethods.fingerprintManager, cryptoObject);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please add fingerprint", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // "null" is the literal written into "PCKG" on exit; an empty value, that literal or this
        // app's own package keep the default logo, and an uninstalled package only logs the
        // exception.
        if (userPckg != null && !userPckg.isEmpty() && !userPckg.equalsIgnoreCase("null")) {
            if (!userPckg.equalsIgnoreCase("com.talvelor.privacygaurdapp")) {
                try {
                    Drawable icon = getPackageManager().getApplicationIcon(userPckg);
                    logo.setImageDrawable(icon);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return START_STICKY;
    }


    /**
     * SRC_IN keeps each pixel's alpha and replaces its colour, so opaque parts of the icon take
     * the given colour and transparent parts stay transparent; the result is a new ARGB_8888
     * bitmap of the same size.
     */
    public static Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }

    /**
     * mHandler is created in onStartCommand on the main thread, so posted work runs there; a
     * Service has no runOnUiThread of its own.
     */
    private void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Keeps only characters 48 to 57, the ASCII digits '0' to '9'; "03:07" becomes "0307", and an
     * input with no digits gives "".
     */
    public static String stripNonDigits(final CharSequence input) {
        final StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            final char c = input.charAt(i);
            if (c > 47 && c < 58) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Start-only service: binding is not supported, so null is returned.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Pad keys append one digit each and erase drops the last one; both changes reach
     * afterTextChanged, which does the checking.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the code-recovery screen and tears down the overlay so that screen is not
            // covered.
            case R.id.forgotPIN:
                startActivity(new Intent(Overlay_Pass.this, sendOTP.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                if (myView.getParent() != null) {
                    wm.removeView(myView);
                    stopSelf();
                }
                break;

            case R.id.img_delete:
                break;
            case R.id.lout_num0:
                passwordField.append("0");
break;
            case R.id.lout_num1:
                passwordField.append("1");
break;
            case R.id.lout_num2:
                passwordField.append("2");
break;
            case R.id.lout_num3:
                passwordField.append("3");
break;
            case R.id.lout_num4:
                passwordField.append("4");
break;
            case R.id.lout_num5:
                passwordField.append("5");
                break;
            case R.id.lout_num6:
                passwordField.append("6");
                break;
            case R.id.lout_num7:
                passwordField.append("7");
                break;
            case R.id.lout_num8:
                passwordField.append("8");
                break;
            case R.id.lout_num9:
                passwordField.append("9");
                break;
            // Removes only the last character, e.g. "123" becomes "12"; setSelection keeps the
            // cursor at the end so the next append lands after it. An empty field is left alone.
            case R.id.imageErase:
                if (passwordField.getText().toString().length() > 0) {
                    StringBuilder pinBuilder = new StringBuilder(passwordField.getText().toString());
                    int pinLength=passwordField.getText().toString().length();
                    String pinStr=pinBuilder.deleteCharAt(pinLength - 1).toString();
                    passwordField.setText(pinStr);
                    passwordField.setSelection(pinStr.length());
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * count is 1 when one character was inserted, as on each pad press; the soft keyboard is then
     * hidden so entry stays on the pad.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count == 1) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        }
    }

    /**
     * Runs after every change, including the clearing setText("") on a wrong code, which then
     * returns without acting because the length no longer matches.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // LockType "0" compares against the stored PIN, otherwise against the digits of the shown time
        if (activityCheckService.getpreferences(getApplicationContext(), "LockType").equalsIgnoreCase("0")) {
            // Nothing is checked until the entry is as long as the stored PIN: with "1234", the
            // entries "1", "12" and "123" are ignored and "1234" is compared.
            if (store_Pass.length() == editable.length()) {
                if (passwordField.getText().toString().equalsIgnoreCase(store_Pass)) {
                    activityCheckService.SavePreferences(getApplicationContext(), "PCKG", "" + userPckg);
                    // "OtherApp" set to "1" means the lock was raised over another app: the flag
                    // is reset and removing the overlay uncovers that app.
                    if (activityCheckService.getpreferences(getApplicationContext(), "OtherApp").equalsIgnoreCase("1")) {
                        activityCheckService.SavePreferences(getApplicationContext(), "OtherApp", "0");
                        loadRewardedVideoAd();
                        if (myView.getParent() != null) {
                            YoYo.with(Techniques.FadeOut).duration(2000).playOn(myView);
                            wm.removeView(myView);
                            stopSelf();
                        }
                    } else if (activityCheckService.getpreferences(getApplicationContext(), "Change_PIN").equalsIgnoreCase("1")) {
                        startActivity(new Intent(Overlay_Pass.this, activity_PassCode.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        loadRewardedVideoAd();
                        if (myView.getParent() != null) {
                            wm.removeView(myView);
                            stopSelf();
                        }
                    } else if (activityCheckService.getpreferences(getApplicationContext(), "ChangedLock").equalsIgnoreCase("1")) {
                        activityCheckService.SavePreferences(getApplicationContext(), "LockType", "0");
                        activityCheckService.SavePreferences(getApplicationContext(), "ChangedLock", "0");
                        loadRewardedVideoAd();
                        if (myView.getParent() != null) {
                            wm.removeView(myView);
                            stopSelf();
                        }
                    } else {
                        startActivity(new Intent(Overlay_Pass.this, activity_HomeScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        if (myView.getParent() != null) {
                            wm.removeView(myView);
                            stopSelf();
                        }
                    }
                } else {
                    activityCheckService.SavePreferences(getApplicationContext(), "PCKG", "" + userPckg);
                    passwordField.setText("");
                }
            }
        } else if (editable.length() > 0 && stripNonDigits(timeView.getText().toString()).length() == editable.length()) {
            if (passwordField.getText().toString().equalsIgnoreCase(stripNonDigits(timeView.getText().toString()))) {
                activityCheckService.SavePreferences(getApplicationContext(), "PCKG", "" + userPckg);
                if (activityCheckService.getpreferences(getApplicationContext(), "OtherApp").equalsIgnoreCase("1")) {
                    activityCheckService.SavePreferences(getApplicationContext(), "OtherApp", "0");
                    loadRewardedVideoAd();
                    if (myView.getParent() != null) {
                        wm.removeView(myView);
                        stopSelf();
                    }
                } else if (activityCheckService.getpreferences(getApplicationContext(), "Change_PIN").equalsIgnoreCase("1")) {
                    startActivity(new Intent(Overlay_Pass.this, activity_PassCode.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    loadRewardedVideoAd();
                    if (myView.getParent() != null) {
                        wm.removeView(myView);
                        stopSelf();
                    }
                } else if (activityCheckService.getpreferences(getApplicationContext(), "ChangedLock").equalsIgnoreCase("1")) {
                    // Completing a switch to the time code stores "LockType" as "2".
                    activityCheckService.SavePreferences(getApplicationContext(), "LockType", "2");
                    activityCheckService.SavePreferences(getApplicationContext(), "ChangedLock", "0");
                    if (myView.getParent() != null) {
                        wm.removeView(myView);
                        stopSelf();
                    }
                } else {
                    startActivity(new Intent(Overlay_Pass.this, activity_HomeScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    if (myView.getParent() != null) {
                        wm.removeView(myView);
                        stopSelf();
                    }
                }
            } else {
                activityCheckService.SavePreferences(getApplicationContext(), "PCKG", "" + userPckg);
                passwordField.setText("");
            }
        }
    }

    /**
     * Fades mPopupLayout in over 2000 ms.
     */
    public void show() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
        anim.setDuration(2000);
        mPopupLayout.setVisibility(View.VISIBLE);
        mPopupLayout.startAnimation(anim);
    }

    /**
     * Hides the overlay root while it stays attached to the window manager.
     */
    public void hide() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
        anim.setDuration(2000);
        myView.setVisibility(View.GONE);
    }

    /**
     * Stops the shake listener, the home-press listener and the clock thread before the service is
     * torn down.
     */
    @Override
    public void onDestroy() {
        if (AccelerometerManager.isListening()) {
            AccelerometerManager.stopListening();
        }
        try {
            homePress.stopPress();
        } catch (Exception e) {
            // destroyed within the 200 ms before startPress
        }
        clockThread.interrupt();

        super.onDestroy();
    }

    /**
     * Same exit as Back: a pending PIN change leads to settings, otherwise the package state is
     * cleared and the home screen started, then the overlay is removed.
     */
    @Override
    public void onHomePressed() {
        if (activityCheckService.getpreferences(getApplicationContext(), "Change_PIN").equalsIgnoreCase("1")) {
            activityCheckService.SavePreferences(getApplicationContext(), "Change_PIN", "0");
            Intent intent = new Intent(Overlay_Pass.this, activitySetting.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            activityCheckService.SavePreferences(getApplicationContext(), "PCKG", "null");
            activityCheckService.SavePreferences(getApplicationContext(), "OtherApp", "0");

            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
        try {
            if (myView.getParent() != null) {
                wm.removeView(myView);
                stopSelf();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Recents gives no action, so the overlay stays in place.
     */
    @Override
    public void onRecentPressed() {
    }


    /**
     * Shows the ad at once, over whatever is on screen.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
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
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    private void loadRewardedVideoAd() {
    }



    /**
     * Grows a view from 1 px to its measured height, each frame setting height to targetHeight ×
     * interpolatedTime. The last frame switches to WRAP_CONTENT so later content changes still
     * resize it. The duration is targetHeight divided by density, about 1 dp per ms: 300 px at
     * density 2 takes 150 ms.
     */
    public static void expand(final View v) {
        v.measure(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? WindowManager.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        animation.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
    }

    /**
     * Shrinks a view from its current measured height to nothing over initialHeight divided by
     * density ms, e.g. 240 px at density 3 takes 80 ms; a view of height 0 gets a duration of 0.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is set to GONE, leaving its height at the last value
                // set before that frame.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
    }

    /**
     * Raw acceleration is not used; only shakes matter.
     */
    @Override
    public void onAccelerationChanged(float x, float y, float z) {

    }

    /**
     * Acts only when the "ShakeValue" preference is "true", and then leaves the lock the same way
     * Back does.
     */
    @Override
    public void onShake(float force) {
        Log.e(TAG, "Shaked:  :" + activityCheckService.getpreferences(getApplicationContext(), "ShakeValue") + " : " + force);
        if (activityCheckService.getpreferences(getApplicationContext(), "ShakeValue").equalsIgnoreCase("true")) {
            if (activityCheckService.getpreferences(getApplicationContext(), "Change_PIN").equalsIgnoreCase("1")) {
                activityCheckService.SavePreferences(getApplicationContext(), "Change_PIN", "0");
                Intent intent = new Intent(Overlay_Pass.this, activitySetting.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                activityCheckService.SavePreferences(getApplicationContext(), "PCKG", "null");
                activityCheckService.SavePreferences(getApplicationContext(), "OtherApp", "0");
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
            // Listening stops before the overlay goes, so further shakes do not repeat the exit;
            // onDestroy checks isListening and does not stop it again.
            if (AccelerometerManager.isListening()) {
                AccelerometerManager.stopListening();
            }
            try {
                if (myView.getParent() != null) {
                    wm.removeView(myView);
                    stopSelf();
                }
            } catch (Exception e) {
            }
        }
    }

}
