/*
 * Stand-in for the SlackLoadingView library, which is not served on Maven Central. Written for
 * this app: four coloured dots that turn around the view's centre while something loads.
 * MainActivity, GalleryInsta and activity_ContactDetail call start() and hide the view when done.
 */
package me.wangyuwei.slackloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class SlackLoadingView extends View {

    private static final int[] DOT_COLORS = {0xFF36C5F0, 0xFF2EB67D, 0xFFECB22E, 0xFFE01E5A};
    private static final long TURN_MILLIS = 1200;
    private static final long FRAME_MILLIS = 40;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public SlackLoadingView(Context context) {
        super(context);
    }

    public SlackLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts turning the dots; they keep turning while the view is shown. */
    public void start() {
        running = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = Math.min(getWidth(), getHeight()) / 2f;
        float dotRadius = half / 5f;
        float orbit = half - dotRadius;

        double turn = 0;
        if (running) {
            turn = 2 * Math.PI * ((SystemClock.uptimeMillis() - startTime) % TURN_MILLIS) / TURN_MILLIS;
        }
        for (int i = 0; i < DOT_COLORS.length; i++) {
            double angle = turn + i * Math.PI / 2;
            dotPaint.setColor(DOT_COLORS[i]);
            canvas.drawCircle(cx + (float) (orbit * Math.cos(angle)), cy + (float) (orbit * Math.sin(angle)),
                    dotRadius, dotPaint);
        }
        // The next frame is asked for only while the view is drawn, so hiding it stops the turning.
        if (running && isShown()) {
            postInvalidateDelayed(FRAME_MILLIS);
        }
    }
}
