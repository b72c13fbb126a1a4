package com.talvelor.privacygaurdapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * The app's settings store. Every value is kept as text in one SharedPreferences file; a key
 * that was never saved reads as "0", which the callers take as the first-run / default state.
 * Nothing starts this as a service: MyAccessibiltyService does the checking.
 */
public class activityCheckService extends Service {

    private static final String PREFS_NAME = "AppLockPrefs";

    public static String getpreferences(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Saving "0" is the same as never having saved the key.
        return preferences.getString(key, "0");
    }

    public static void SavePreferences(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes before it returns and blocks the calling thread while it does.
        editor.commit();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; only the static helpers are used.
        return null;
    }
}
