/*
 * Starts MyAccessibiltyService with an explicit intent on every broadcast delivered to it,
 * whatever the intent's action or extras.
 */
package com.talvelor.privacygaurdapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReciever extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Intent pushIntent = new Intent(context, MyAccessibiltyService.class);
        context.startService(pushIntent);
    }
}
