/*
 * Turns system-dialog-close broadcasts into home-key and recent-apps callbacks. A caller must set
 * a listener first, because that is what creates the receiver. It then calls startPress to
 * register the receiver with the stored context and stopPress to unregister it. Both calls do
 * nothing until a listener has been set. The listener field is static, so every instance and
 * receiver shares the most recently set one.
 */
package com.talvelor.privacygaurdapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomePress {

    private Context mContext;
    private IntentFilter mFilter;
    private static OnHomePressedListener mListener;
    private InnerRecevier mRecevier;

    public HomePress(Context context) {

        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {

        mListener = listener;
        if (mRecevier == null) {
            mRecevier = new InnerRecevier();
        }
    }

    public void startPress() {

        if (mRecevier != null) {

            mContext.registerReceiver(mRecevier, mFilter);
        }
    }

    public void stopPress() {

        if (mRecevier != null) {

            mContext.unregisterReceiver(mRecevier);
        }
    }

    public static class InnerRecevier extends BroadcastReceiver {

        final String reasonExtra = "reason";
        final String recentAppsValue = "recentapps";
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // The reason extra chooses the callback: "homekey" goes to onHomePressed and
            // "recentapps" to onRecentPressed. A missing reason, an unset listener or any other
            // value is ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                String reason = intent.getStringExtra(reasonExtra);

                if (reason != null && mListener != null) {

                    if (reason.equals(homeKeyValue)){

                        mListener.onHomePressed();
                    }else if (reason.equals(recentAppsValue)) {

                        mListener.onRecentPressed();
                    }
                }
            }
        }
    }

    public interface OnHomePressedListener {

        void onHomePressed();

        void onRecentPressed();
    }
}
