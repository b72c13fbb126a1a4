package com.talvelor.privacygaurdapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receiver the pattern lock screens register for ACTION_TIME_TICK while they show the clock; the
 * screens redraw the time themselves, so a tick is only logged here.
 */
public class UserDefinedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Android delivers ACTION_TIME_TICK once a minute, and only to receivers registered in
        // code. Any other action is ignored.
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            Log.d("TimeTick", "" + System.currentTimeMillis());
        }
    }
}
