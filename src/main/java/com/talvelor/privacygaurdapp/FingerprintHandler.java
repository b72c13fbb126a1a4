/*
 * Handles fingerprint results for the lock overlays and decides what follows a scan. startAuth
 * starts a scan, and the system then calls back on failure or success. Both callbacks read
 * preferences through activityCheckService: "LockType" picks whether the PIN overlay
 * (Overlay_Pass) or the pattern overlay (Overlay_Pattern) is updated. On success, "Change_PIN",
 * "Change_PATTERN" and "OtherApp" choose between opening a lock setup screen, releasing another
 * app, or going home. The callbacks act directly on the overlays' static views and window
 * managers, so those must exist before a scan ends.
 */
package com.talvelor.privacygaurdapp;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    /**
     * Set by startAuth and passed to the scan, so that scan can be cancelled; each call replaces
     * it.
     */
    private CancellationSignal cancellationSignal;
    private Context appContext;
    private static boolean mSelfCancelled;
    Overlay_Pass passOverlay= new Overlay_Pass();

    public FingerprintHandler(Context context) {
        appContext = context;

    }

    // Implement the startAuth method, which is responsible for starting the fingerprint authentication process//

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        // Without the permission no scan starts, so neither callback fires and the overlay takes
        // only PIN or pattern input.
        if (ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        // A null handler makes the framework deliver these callbacks on the main looper, which the
        // new Handler() calls below rely on.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    /**
     * Errors and help hints are ignored, so the fingerprint icon keeps its current image.
     */
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {

    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

    }

    @Override
    public void onAuthenticationFailed() {


        // A "LockType" of "0" or "2" selects the PIN overlay's icon, and any other value selects
        // the pattern overlay's icon. For example, "1" takes the else branch.
        if(activityCheckService.getpreferences(appContext,"LockType").equalsIgnoreCase("0") || activityCheckService.getpreferences(appContext,"LockType").equalsIgnoreCase("2"))
        {
            Overlay_Pass.done.setImageResource(R.drawable.fingerwrong);
            // Restores the normal icon after 500 ms, so the wrong-finger image only flashes
            // briefly.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Overlay_Pass.done.setImageResource(R.drawable.ic_fingerprint_white_36dp);
                }
            }, 500);
        }else {
            Overlay_Pattern.fingerLogo.setImageResource(R.drawable.fingerwrong);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Overlay_Pattern.fingerLogo.setImageResource(R.drawable.ic_fingerprint_white_36dp);
                }
            }, 500);

        }

    }

    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {
        // The change flags are checked before any unlock. If both are "1", the PIN screen wins
        // because its check comes first.
        if(activityCheckService.getpreferences(appContext,"Change_PIN").equalsIgnoreCase("1") || activityCheckService.getpreferences(appContext,"Change_PATTERN").equalsIgnoreCase("1") ) {
            if(activityCheckService.getpreferences(appContext,"Change_PIN").equalsIgnoreCase("1"))
            {
                appContext.startActivity(new Intent(appContext,activity_PassCode.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // Broadcast so a receiver registered for this action can close the screen that
                // started the change.
                appContext.sendBroadcast(new Intent("finishActivity"));
            }else {
                appContext.startActivity(new Intent(appContext, DrawPatternLock.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                appContext.sendBroadcast(new Intent("finishPTRActivity"));
            }
        }else
        {
            Log.e("PAKKKOther",activityCheckService.getpreferences(appContext,"OtherApp")+"");
            // "OtherApp" set to "1" means the overlay is guarding another app. Success clears the
            // flag and stores that app's package under "PCKG".
            if(activityCheckService.getpreferences(appContext,"OtherApp").equalsIgnoreCase("1")) {
                if(activityCheckService.getpreferences(appContext, "LockType").equalsIgnoreCase("0") || activityCheckService.getpreferences(appContext, "LockType").equalsIgnoreCase("2")) {
                    Overlay_Pass.done.setImageResource(R.drawable.fingerright);
                    // The 100 ms delay lets the right-finger image show before the overlay is
                    // removed.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            activityCheckService.SavePreferences(appContext, "OtherApp", "0");
                            Log.e("MYPCKG", Overlay_Pass.userPckg + "");
                            // The + "" concatenation stores a null package as the text "null".
                            activityCheckService.SavePreferences(appContext, "PCKG", Overlay_Pass.userPckg + "");
                            Overlay_Pass.wm.removeView(Overlay_Pass.myView);
                            appContext.sendBroadcast(new Intent("finishActivity"));

                        }
                    }, 100);
                }else {
                    Overlay_Pattern.fingerLogo.setImageResource(R.drawable.fingerright);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            activityCheckService.SavePreferences(appContext, "OtherApp", "0");
                            activityCheckService.SavePreferences(appContext, "PCKG", Overlay_Pattern.userPckgPtr + "");
                            Overlay_Pattern.wm.removeView(Overlay_Pattern.myView);
                            appContext.sendBroadcast(new Intent("finishPTRActivity"));

                        }
                    }, 100);
                }
            }
            else {
                // In this branch the overlay guards this app itself, so success opens the home
                // screen, removes the overlay view and stops the overlay service.
                Log.e("PAKKK", activityCheckService.getpreferences(appContext, "PCKG") + "");

                if (activityCheckService.getpreferences(appContext, "LockType").equalsIgnoreCase("0") || activityCheckService.getpreferences(appContext, "LockType").equalsIgnoreCase("2")) {
                    Overlay_Pass.done.setImageResource(R.drawable.fingerright);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            appContext.startActivity(new Intent(appContext,activity_HomeScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            Overlay_Pass.wm.removeView(Overlay_Pass.myView);
                            // The overlay runs as a service, so it is stopped through stopService
                            // rather than finished.
                            Intent intent = new Intent(appContext, Overlay_Pass.class);
                            appContext.stopService(intent);
                        }
                    }, 100);
                } else {
                    // Same success sequence as above, applied to the pattern overlay's icon, view
                    // and service.
                    Overlay_Pattern.fingerLogo.setImageResource(R.drawable.fingerright);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            appContext.startActivity(new Intent(appContext,activity_HomeScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            Overlay_Pattern.wm.removeView(Overlay_Pattern.myView);
                            Intent intent = new Intent(appContext, Overlay_Pattern.class);
                            appContext.stopService(intent);
                        }
                    }, 100);
                }

            }
        }
    }


}
