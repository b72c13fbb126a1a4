/*
 * Holds the Context passed to its constructor; nothing more.
 */
package com.talvelor.privacygaurdapp;

import android.content.Context;

public class Common {

    Context context;

    public Common(Context context) {
        this.context = context;
    }

}
