/*
 * Custom view that prepares a hidden popup from the activity__call_log layout in its own overlay
 * window, then fades it in or hides it on demand. The constructor adds a FrameLayout to the
 * WindowManager at wrap-content size and nests the popup inside it, starting gone. show and hide
 * only change the popup's visibility, so the window stays attached between calls.
 */
package com.talvelor.privacygaurdapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class BannerLayout extends View {
    private final Context mContext;
    private final ViewGroup mParentView;
    private final ViewGroup mPopupLayout;


    public BannerLayout(Activity activity, Context context) {
        super(context);
        mContext = context;


        // FLAG_WATCH_OUTSIDE_TOUCH reports touches outside the window as ACTION_OUTSIDE events.
        // From API 26 the older system window types are not accepted for apps.
        final WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        WindowManager localWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater localLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast requires the layout's root to be a RelativeLayout, or this throws
        // ClassCastException.
        mPopupLayout = (RelativeLayout) localLayoutInflater.inflate(R.layout.activity__call_log, null);
        mPopupLayout.setVisibility(GONE);

        // Set after construction because the three-argument constructor fills width and height
        // with MATCH_PARENT.
        localLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mParentView = new FrameLayout(mContext);
        localWindowManager.addView(mParentView, localLayoutParams);
        mParentView.addView(mPopupLayout);

        mPopupLayout.setVisibility(View.GONE);

    }

    public void show() {
        Animation animFadein = AnimationUtils.loadAnimation(mContext,
                android.R.anim.fade_in);
        // Overrides the platform fade's length so the popup fades in over 2000 ms (2 seconds).
        animFadein.setDuration(2000);
        mPopupLayout.setVisibility(View.VISIBLE);
        mPopupLayout.startAnimation(animFadein);


    }

    /**
     * Hides without animation; the window and its FrameLayout stay added.
     */
    public void hide() {
        mPopupLayout.setVisibility(View.GONE);
    }

}
