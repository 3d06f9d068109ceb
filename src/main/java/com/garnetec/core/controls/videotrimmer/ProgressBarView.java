/*
 * Paints one filled rectangle in the theme's accent color, running between two percentages of the
 * width left after padding. Those percentages come from updateBackgroundRect or from the four
 * listener callbacks, which all go through updateThumbValue. Each change stores the new value and
 * invalidates, so onDraw repaints with it. The height asks for 4 dp plus vertical padding.
 */
package com.garnetec.core.controls.videotrimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Band in the theme's accent color over the selected part of the timeline. It lies under the
 * timeline with the same width, follows the thumbs of the range seek bar it listens to, and can be
 * set directly with updateBackgroundRect.
 */
public class ProgressBarView extends View implements OnRangeSeekBarListener {

    private static final int DEFAULT_HEIGHT_DP = 4;

    private final Paint backgroundPaint = new Paint();
    private final int defaultHeight;

    /**
     * The defaults 0 and 100 make the band cover the whole width until a callback or
     * updateBackgroundRect sets other values.
     */
    private float leftValue = 0;
    private float rightValue = 100;

    public ProgressBarView(@Nonnull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarView(@Nonnull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedValue accentColor = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accentColor, true);
        backgroundPaint.setColor(accentColor.data);

        // Converts 4 dp to whole pixels for the screen's density. At density 2.0 this gives 8 px.
        defaultHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEIGHT_DP,
                getResources().getDisplayMetrics()));
    }

    /**
     * Both values in percent of the timeline, e.g. 25 and 75 mark its middle half.
     */
    public void updateBackgroundRect(float leftValue, float rightValue) {
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width takes whatever the parent offers. resolveSize lets an exact parent size win
        // and caps the requested height at an at-most limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Percent becomes pixels after padding. With an inner width of 300, left 25 and right 75,
        // the band spans from paddingLeft+75 to paddingLeft+225.
        canvas.drawRect(getPaddingLeft() + leftValue * width / 100f, getPaddingTop(),
                getPaddingLeft() + rightValue * width / 100f, getHeight() - getPaddingBottom(),
                backgroundPaint);
    }

    @Override
    public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
        updateThumbValue(index, value);
    }

    @Override
    public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
        updateThumbValue(index, value);
    }

    @Override
    public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
        updateThumbValue(index, value);
    }

    @Override
    public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
        updateThumbValue(index, value);
    }

    private void updateThumbValue(int index, float value) {
        // Any index other than Thumb.LEFT moves the right edge. The value is stored as received.
        if (index == Thumb.LEFT) {
            leftValue = value;
        } else {
            rightValue = value;
        }
        invalidate();
    }
}
