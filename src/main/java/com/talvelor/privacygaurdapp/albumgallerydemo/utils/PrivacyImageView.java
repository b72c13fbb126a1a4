package com.talvelor.privacygaurdapp.albumgallerydemo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Square image view: the measured height always follows the measured width, so grid cells stay
 * square whatever the column width.
 */
public class PrivacyImageView extends ImageView {
    /**
     * Create the thumbnail image with its height equal to its width.
     *
     * @see ImageView#ImageView(Context)
     */
    public PrivacyImageView(Context context) {
        super(context);
    }

    /**
     * @see ImageView#ImageView(Context, AttributeSet)
     */
    public PrivacyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see ImageView#ImageView(Context, AttributeSet, int)
     */
    public PrivacyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Create the thumbnail image with its height equal to its width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = getMeasuredWidth();
        // Width is taken from super's measurement, so the height spec passed in is ignored.
        setMeasuredDimension(measureWidth, measureWidth);
    }
}
