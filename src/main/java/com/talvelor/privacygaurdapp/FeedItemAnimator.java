package com.talvelor.privacygaurdapp;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the app list: the default add, remove, move and change animations.
 */
public class FeedItemAnimator extends DefaultItemAnimator {
}
