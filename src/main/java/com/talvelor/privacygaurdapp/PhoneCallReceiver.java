/*
 * On each broadcast it receives, creates a PhoneCallStateListener for the given context and
 * registers it with the telephony service for call-state changes, then passes the same listener
 * again with LISTEN_NONE, which clears that registration.
 */
package com.talvelor.privacygaurdapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneCallReceiver extends BroadcastReceiver {
    int callCount = 0;


    @Override
    public void onReceive(Context context, Intent intent) {


        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneCallStateListener customPhoneListener = new PhoneCallStateListener(context);
        telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_NONE);
    }

}
