/*
 * Stand-in for the Google Mobile Ads SDK, which this build does not use: the served
 * play-services-ads versions do not fit (8.4.0 lacks onRewardedVideoCompleted, 19.x needs
 * androidx). It serves no ad: every load ends in a "no fill" failure.
 */
package com.google.android.gms.ads;

/** Callbacks of a banner or interstitial load; every method does nothing unless overridden. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
