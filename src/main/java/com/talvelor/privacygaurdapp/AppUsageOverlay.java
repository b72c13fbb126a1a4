/*
 * Service that covers the screen with a full-screen overlay inflated from app_usage and keeps it
 * until the user dismisses it. onStartCommand builds window parameters for the running API level,
 * adds the view through the WindowManager, starts a HomePress watcher with this service as its
 * listener, and wires the OK button and the back key. The OK button, the back key and a home press
 * share one path: if the view is still attached, it is removed and the service stops itself, and
 * onDestroy then stops the watcher. The view and WindowManager are static, so they can be read
 * without a service instance.
 */
package com.talvelor.privacygaurdapp;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

public class AppUsageOverlay extends Service implements HomePress.OnHomePressedListener {
    public static View myView;
    public static WindowManager wm;
    WindowManager.LayoutParams layoutParams;
    Intent serviceIntent;
    Button okButton;
    private HomePress homePress;
    private ViewGroup mPopupLayout;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceIntent = intent;
        // From API 26 (O), apps must use TYPE_APPLICATION_OVERLAY; older levels take a legacy
        // system window type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSPARENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSPARENT);
        }


        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        myView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.app_usage, null);
        // Set before addView so the overlay is laid out in portrait from the start.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        wm.addView(myView, layoutParams);
        // Focus lets the view receive key events, which the back-key listener below depends on.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);

        homePress = new HomePress(AppUsageOverlay.this);
        homePress.setOnHomePressedListener(this);
        homePress.startPress();
        okButton = (Button) myView.findViewById(R.id.okBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // getParent is null once the view has been removed, so a second tap, or a tap
                    // after the back key or a home press, does nothing.
                    if (myView.getParent() != null) {
                        wm.removeView(myView);
                        stopSelf();
                    }

                } catch (Exception e) {
                }

            }
        });

        myView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        try {
                            if (myView.getParent() != null) {
                                wm.removeView(myView);
                                stopSelf();
                            }
                        } catch (Exception e) {

                        }
                }
                // Returning false leaves the key event unconsumed, so it still reaches other
                // handlers.
                return false;

            }
        });
        // START_STICKY asks the system to recreate the service after it is killed, and in that
        // case the intent passed in can be null.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the HomePress that onStartCommand started, if it ran.
        if (homePress != null) {
            homePress.stopPress();
        }
        super.onDestroy();
    }

    @Override
    public void onHomePressed() {

        try {
            if (myView.getParent() != null) {
                wm.removeView(myView);
                stopSelf();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onRecentPressed() {

    }
}
