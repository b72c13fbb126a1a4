/*
 * Stand-in for the BoomMenu library, which is not served on Maven Central. Written for this app:
 * a round button that, when tapped, opens its labelled sub-buttons in a dialog, reports the
 * index of the chosen one and closes. Opening is done in performClick, so it does not depend on
 * the OnClickListener that activity_BlockedContacts sets on the button. Only the members that
 * activity_BlockedContacts uses are here.
 */
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class BoomMenuButton extends FrameLayout {

    /** Told when the sub-buttons open and close; fractions run to 1 (this stand-in does not animate). */
    public interface AnimatorListener {
        void toShow();

        void showing(float fraction);

        void showed();

        void toHide();

        void hiding(float fraction);

        void hided();
    }

    /** Told which sub-button was chosen. */
    public interface OnSubButtonClickListener {
        void onClick(int buttonIndex);
    }

    /** Sets up a BoomMenuButton's sub-buttons; init applies them and may be called again. */
    public static class Builder {
        private Drawable[] drawables = new Drawable[0];
        private int[][] colors = new int[0][];
        private String[] texts = new String[0];
        private int textColor = Color.BLACK;
        private float shadowOffsetX;
        private float shadowOffsetY;
        private OnSubButtonClickListener onSubButtonClickListener;
        private AnimatorListener animatorListener;

        /** One sub-button per index: its icon, its {normal, pressed} colours and its label. */
        public Builder subButtons(Drawable[] drawables, int[][] colors, String[] texts) {
            this.drawables = drawables;
            this.colors = colors;
            this.texts = texts;
            return this;
        }

        public Builder subButtonTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** The offset of each sub-button's shadow; 0, 0 means no shadow. */
        public Builder subButtonsShadow(float offsetX, float offsetY) {
            this.shadowOffsetX = offsetX;
            this.shadowOffsetY = offsetY;
            return this;
        }

        // The button, boom and place types choose looks that this stand-in does not have.
        public Builder button(Types.ButtonType buttonType) {
            return this;
        }

        public Builder boom(Types.BoomType boomType) {
            return this;
        }

        public Builder place(Types.PlaceType placeType) {
            return this;
        }

        public Builder onSubButtonClick(OnSubButtonClickListener listener) {
            this.onSubButtonClickListener = listener;
            return this;
        }

        public Builder animator(AnimatorListener listener) {
            this.animatorListener = listener;
            return this;
        }

        public void init(BoomMenuButton boomMenuButton) {
            boomMenuButton.builder = this;
        }
    }

    private static final String LABEL = "Add";

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = 0xFF049AE3;
    private int pressedColor = 0xFF038ED2;
    private Builder builder;
    private Dialog dialog;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The button's own colour, normal and while pressed. */
    public void setBoomButtonBackgroundColor(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        invalidate();
    }

    @Override
    public boolean performClick() {
        boom();
        return super.performClick();
    }

    /** Opens the sub-buttons, unless they are open already or none were set up. */
    private void boom() {
        if (builder == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        final Builder b = builder;
        final AnimatorListener animator = b.animatorListener;
        final Dialog menu = new Dialog(getContext());
        menu.requestWindowFeature(Window.FEATURE_NO_TITLE);

        float density = getResources().getDisplayMetrics().density;
        int gap = (int) (8 * density);
        int iconSize = (int) (40 * density);
        int iconInset = (int) (8 * density);

        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.setPadding(gap, gap, gap, gap);

        for (int i = 0; i < b.texts.length; i++) {
            final int index = i;
            Button subButton = new Button(getContext());
            subButton.setText(b.texts[i]);
            subButton.setAllCaps(false);
            subButton.setTextColor(b.textColor);
            subButton.setBackgroundColor(0xFFEEEEEE);
            subButton.setStateListAnimator(null);
            subButton.setElevation(Math.max(Math.abs(b.shadowOffsetX), Math.abs(b.shadowOffsetY)));
            subButton.setCompoundDrawablePadding(gap);
            subButton.setPadding(gap, gap, gap, gap);

            // The icon sits on a round badge in the sub-button's colours.
            if (i < b.colors.length && b.colors[i] != null && b.colors[i].length > 1) {
                StateListDrawable badge = new StateListDrawable();
                badge.addState(new int[]{android.R.attr.state_pressed}, circle(b.colors[i][1]));
                badge.addState(new int[0], circle(b.colors[i][0]));
                Drawable icon = i < b.drawables.length ? b.drawables[i] : null;
                Drawable left;
                if (icon != null) {
                    LayerDrawable layers = new LayerDrawable(new Drawable[]{badge, icon});
                    layers.setLayerInset(1, iconInset, iconInset, iconInset, iconInset);
                    left = layers;
                } else {
                    left = badge;
                }
                left.setBounds(0, 0, iconSize, iconSize);
                subButton.setCompoundDrawables(left, null, null, null);
            }

            subButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                    if (b.onSubButtonClickListener != null) {
                        b.onSubButtonClickListener.onClick(index);
                    }
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.topMargin = gap;
            }
            list.addView(subButton, params);
        }

        menu.setContentView(list);
        menu.setCanceledOnTouchOutside(true);
        menu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (animator != null) {
                    animator.toHide();
                    animator.hiding(1f);
                    animator.hided();
                }
            }
        });

        if (animator != null) {
            animator.toShow();
        }
        dialog = menu;
        menu.show();
        if (animator != null) {
            animator.showing(1f);
            animator.showed();
        }
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        return circle;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int color = isPressed() ? pressedColor : normalColor;
        circlePaint.setColor(color);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        // The word is dark on a light colour and white on a dark one, so it stays readable.
        float lightness = (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) / 255f;
        labelPaint.setColor(lightness > 0.6f ? Color.BLACK : Color.WHITE);
        labelPaint.setTextSize(radius * 0.6f);
        canvas.drawText(LABEL, cx, cy - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
    }
}
