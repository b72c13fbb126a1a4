package com.talvelor.privacygaurdapp;

import android.content.Context;

/**
 * Holds the context it is made with; InstalledAppDialog only constructs it.
 */
public class StorePreference {

    /**
     * Stored but never read by this class.
     */
    private Context context;

    public StorePreference(Context context) {
        this.context = context;
    }
}
