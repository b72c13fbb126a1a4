/*
 * Handles a dismissed notification by saving "1" under the Clear preference key through
 * activityCheckService, then logging the dismissal.
 */
package com.talvelor.privacygaurdapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationDismissedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras().getInt("com.my.app.notificationId");
        activityCheckService.SavePreferences(context, "Clear", "1");
        Log.e("DISSMISS", "DISSMISS");
    }
}
