/*
 * Draws a white reveal over the view. startFromLocation converts the start point to view
 * coordinates, works out the radius that covers the view and animates the circle's radius from 0
 * to it in 400 ms, and each animation frame redraws the view. onDraw draws nothing before the
 * start, the circle while filling and a full rectangle once finished. setToFinishedFrame skips
 * straight to the full fill, and changeState notifies the listener only when the state really
 * changes.
 */
package com.talvelor.privacygaurdapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * Background that fills itself with a growing circle from a given point until it covers the
 * whole view. Its state (0 not started, 1 filling, 2 finished) is reported to the listener.
 */
public class RevealBackgroundView extends View {

    private static final int STATE_NOT_STARTED = 0;
    private static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    private static final int FILL_TIME = 400;

    private int state = STATE_NOT_STARTED;

    private Paint fillPaint;
    private int currentRadius;
    private ValueAnimator revealAnimator;

    private int startLocationX;
    private int startLocationY;

    private OnStateChangeListener onStateChangeListener;

    public RevealBackgroundView(Context context) {
        super(context);
        init();
    }

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RevealBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    /**
     * Starts the fill from a point given in screen coordinates (as getLocationOnScreen gives it),
     * or from the view's centre when the location is null.
     */
    public void startFromLocation(int[] tapLocationOnScreen) {
        // The state changes before the start point is computed, so the listener hears about the
        // fill before the first frame.
        changeState(STATE_FILL_STARTED);
        if (tapLocationOnScreen != null && tapLocationOnScreen.length >= 2) {
            int[] ownLocation = new int[2];
            getLocationOnScreen(ownLocation);
            // Subtracting the view's own screen position gives coordinates inside the view, which
            // is where onDraw centres the circle.
            startLocationX = tapLocationOnScreen[0] - ownLocation[0];
            startLocationY = tapLocationOnScreen[1] - ownLocation[1];
        } else {
            startLocationX = getWidth() / 2;
            startLocationY = getHeight() / 2;
        }

        // The radius that reaches the farthest corner from the start point covers the view.
        int dx = Math.max(startLocationX, getWidth() - startLocationX);
        int dy = Math.max(startLocationY, getHeight() - startLocationY);
        // Example: a 1080 × 1920 view started at its centre gives dx 540 and dy 960, so the end
        // radius is ceil(√1213200) = 1102. Before layout the width and height are 0, and the
        // radius is 0.
        int endRadius = (int) Math.ceil(Math.sqrt((double) dx * dx + (double) dy * dy));

        if (revealAnimator != null) {
            // A running fill is cancelled first, so the old animator stops updating currentRadius.
            revealAnimator.cancel();
        }
        revealAnimator = ValueAnimator.ofInt(0, endRadius).setDuration(FILL_TIME);
        revealAnimator.setInterpolator(new AccelerateInterpolator());
        revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentRadius = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        revealAnimator.addListener(new AnimatorListenerAdapter() {
            // Kept per animator: cancel is followed by onAnimationEnd, and this flag stops a
            // cancelled fill from being reported as finished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    changeState(STATE_FINISHED);
                }
            }
        });
        revealAnimator.start();
    }

    /**
     * Shows the view fully filled at once.
     */
    public void setToFinishedFrame() {
        if (revealAnimator != null) {
            revealAnimator.cancel();
        }
        // If the state is already finished, the listener is not told again.
        changeState(STATE_FINISHED);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_FINISHED) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        } else if (state == STATE_FILL_STARTED) {
            canvas.drawCircle(startLocationX, startLocationY, currentRadius, fillPaint);
        }
    }

    private void changeState(int state) {
        // Repeats are ignored, so restarting a fill that is already running sends no second
        // notification.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(state);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }
}
