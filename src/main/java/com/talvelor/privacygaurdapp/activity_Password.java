package com.talvelor.privacygaurdapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

/**
 * Opens the PIN / time lock: starts the Overlay_Pass service with the locked app's package under
 * the "Detect" extra ("" when this screen was opened without one) and closes.
 */
public class activity_Password extends Activity {

    private String detectedPackage;

    private void toggleService() {
        Intent intent = new Intent(this, Overlay_Pass.class);
        Log.e("PKKKG_PASS", "" + detectedPackage);
        // Overlay_Pass always receives a non-null "Detect" extra.
        intent.putExtra("Detect", detectedPackage == null ? "" : detectedPackage);
        startService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MyAccessibiltyService passes the locked package under "DetectPckg"
        detectedPackage = getIntent().getStringExtra("DetectPckg");
        toggleService();

        //Parent Activities finish
        try {
            // The receiver is registered, then the screen finishes at once. onDestroy unregisters
            // it, and both registration failures are ignored.
            registerReceiver(finishActivity, new IntentFilter("finishActivity"));
        } catch (Exception e) {

        }
        finish();
    }

    //Parent Activity Finish
    private final BroadcastReceiver finishActivity = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The finish runs one second after the broadcast, on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity_Password.this.finish();
                }
            }, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(finishActivity);
        } catch (Exception e) {

        }
    }
}
