/*
 * Shows a full-screen portrait overlay from a service, slides its inner view away, forces garbage
 * collection and then shows a dialog with the VM's total heap size formatted as a file size.
 * onStartCommand attaches the overlay and schedules slideToTop and freeMemory at 500 ms.
 * freeMemory schedules Alert_App a second later, and delayed runnables then close the dialog and
 * detach the overlay. A close_settingcontainer broadcast detaches the overlay early and stops the
 * service.
 */
package com.talvelor.privacygaurdapp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class Permission_Booster extends Service {
    View boosterLayout;
    private AlertDialog dialog;
    /**
     * Bytes from Runtime.totalMemory, written by freeMemory and read by Alert_App, which runs a
     * second later and so always sees the value.
     */
    private long count;
    View boosterView;
    WindowManager windowManager;
    Intent serviceIntent;
    LayoutParams layoutParams;

    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while the overlay is still shown (the hub made again, e.g. turned) adds no second
        // one, whose timeout would remove this one's view instead of its own.
        if (this.boosterLayout != null && this.boosterLayout.getParent() != null) {
            return Service.START_NOT_STICKY;
        }
        this.serviceIntent = intent;
        // Registered once per overlay actually shown, since a repeated start returns above;
        // onDestroy unregisters it.
        registerReceiver(this.close_settingcontainer, new IntentFilter("close_settingcontainer"));
        // Same window setup as the lock overlay: TYPE_APPLICATION_OVERLAY from O on,
        // TYPE_SYSTEM_ERROR before, full screen and portrait.
        if (VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_APPLICATION_OVERLAY, LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.RGB_565);
        } else {
            this.layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_SYSTEM_ERROR, LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.RGB_565);
        }
        this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.boosterLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_booster, null);
        this.boosterLayout.setFocusable(true);
        this.boosterLayout.setFocusableInTouchMode(true);
        this.boosterView = this.boosterLayout.findViewById(R.id.boosterView);
        this.boosterView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Permission_Booster.this.slideToTop(Permission_Booster.this.boosterView);
            }
        }, 500);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Permission_Booster.this.freeMemory();
            }
        }, 500);
        this.windowManager.addView(this.boosterLayout, this.layoutParams);
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, so a
        // null intent never reaches this method.
        return Service.START_NOT_STICKY;
    }

    private final BroadcastReceiver close_settingcontainer = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // The dialog's timeout may have removed the view already.
            if (boosterLayout.getParent() != null) {
                windowManager.removeView(boosterLayout);
            }
            Permission_Booster.this.stopSelf();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void slideToTop(View view) {
        // Moves the view 1500 px up over 800 ms, and fillAfter keeps it at the end position;
        // visibility is set to GONE at once, without waiting for the animation.
        TranslateAnimation animate = new TranslateAnimation(0.0f, 0.0f, 0.0f, -1500.0f);
        animate.setDuration(800);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    public static int safeLongToInt(long l) {
        // Throws for any value outside the int range, so callers can use it purely as a range
        // check.
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }


    /**
     * Picks the largest unit whose value exceeds 1. For example, 268435456 gives mb 256 and gb
     * 0.25, so "256.00 MB". Exactly 1048576 gives mb 1.0, which is not above 1, so "1024.00 KB".
     * Anything up to 1024 is printed as bytes, as in "512.00 Bytes".
     */
    public static String formatFileSize(long size) {
        double kb = ((double) size) / 1024.0d;
        double mb = kb / 1024.0d;
        double gb = mb / 1024.0d;
        double tb = gb / 1024.0d;
        DecimalFormat dec = new DecimalFormat("0.00");
        if (tb > 1.0d) {
            return dec.format(tb).concat(" TB");
        }
        if (gb > 1.0d) {
            return dec.format(gb).concat(" GB");
        }
        if (mb > 1.0d) {
            return dec.format(mb).concat(" MB");
        }
        if (kb <= 1.0d) {
            return dec.format((double) size).concat(" Bytes");
        }
        return dec.format(kb).concat(" KB");
    }

    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        // totalMemory is the heap currently reserved by this VM, measured after the collection; it
        // is not the amount freed.
        long totlemem = Runtime.getRuntime().totalMemory();
        this.count = totlemem;
        // The result is discarded; the call only throws if the heap size exceeds Integer.MAX_VALUE
        // bytes.
        safeLongToInt(totlemem);
        Log.e("COUNT_TOTAL", this.formatFileSize(this.count) + "");
        System.gc();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Permission_Booster.this.Alert_App();
            }
        }, 1000);

        // Counting from the start, this runs at 5.5 s and dismisses the dialog shown at 1.5 s;
        // Alert_App's own timer at 6.5 s then finds dialog null and only detaches the overlay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }, 5000);
    }

    public void onDestroy() {
        unregisterReceiver(this.close_settingcontainer);
        super.onDestroy();
    }

    /**
     * Builds the result dialog with the formatted heap size. Its window is given an overlay type
     * because a service has no activity window to attach a dialog to.
     */
    public void Alert_App() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_boost, null);
        builder.setView(dialogView);
        this.dialog = builder.create();
        this.dialog.setCancelable(true);
        ImageView lancher_img = dialogView.findViewById(R.id.launch);
        ImageView ads_img = dialogView.findViewById(R.id.adds);
        TextView live_ftr = dialogView.findViewById(R.id.txt_mb);
        live_ftr.setText(formatFileSize(count));
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        LayoutParams params = new LayoutParams();
        params.copyFrom(lp);
        // 320 dp converted to pixels for this display, e.g. 640 px at density 2.0.
        params.width =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,320,getResources().getDisplayMetrics());
        params.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        builder.setCancelable(false);
        if (VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(LayoutParams.TYPE_SYSTEM_ERROR);
        }
        this.dialog.show();
        // Dismisses the dialog if it is still shown and detaches the overlay, ending the display
        // about five seconds after the dialog appears.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (boosterLayout.getParent() != null) {
                    windowManager.removeView(boosterLayout);
                }
                dialog = null;
            }
        }, 5000);

    }

}
