package com.talvelor.privacygaurdapp;

import android.content.res.Resources;

/**
 * Small shared helpers.
 */
public class Utils {

    /**
     * Converts density-independent pixels to pixels with the display's density, rounded to the
     * nearest pixel.
     */
    public static int dpToPx(int dp) {
        // Uses the system display metrics, so no context is needed. Example: 10 dp at density
        // 2.625 is 26.25, which rounds to 26 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
