/*
 * Stand-in for the Google Mobile Ads SDK, which this build does not use: the served
 * play-services-ads versions do not fit (8.4.0 lacks onRewardedVideoCompleted, 19.x needs
 * androidx). It serves no ad: every load ends in a "no fill" failure.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Reports the end of a load that found no ad, on the main thread, after the caller returns. */
final class NoFill {

    /** The error code of a load that found no ad. */
    static final int ERROR_CODE_NO_FILL = 3;

    private NoFill() {
    }

    /** Runs the failure later; the runnable reads the listener that is current by then. */
    static void post(Runnable failure) {
        new Handler(Looper.getMainLooper()).post(failure);
    }
}
