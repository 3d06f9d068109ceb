/*
 * Measures a scroll view whose height is capped by a maximum and raised to a minimum, both in
 * pixels and read from XML attributes or set in code. A limit of -1 is switched off. After every
 * measure pass, the view jumps to the bottom of its content if any part of it is visible on
 * screen.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.garnetec.core.R;
import com.garnetec.core.utilities.GarnetecLogger;

/**
 * ScrollView with {@link #maxHeight} and {@link #minHeight} support.
 *
 */

public class ScrollViewWithMaxHeight extends ScrollView {

    /**
     * Sentinel for "no limit". It is also the default passed to getDimensionPixelSize, so a
     * missing attribute leaves that limit off.
     */
    public static int WITHOUT_MAX_HEIGHT_VALUE = -1;

    private int maxHeight = WITHOUT_MAX_HEIGHT_VALUE;
    private int minHeight = WITHOUT_MAX_HEIGHT_VALUE;
    private Rect mRect = new Rect();

    public ScrollViewWithMaxHeight(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);

    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.custom_ScrollViewWithMaxHeight, defStyle, defStyleRes);

        maxHeight = a.getDimensionPixelSize(R.styleable.custom_ScrollViewWithMaxHeight_max_height, maxHeight);
        minHeight = a.getDimensionPixelSize(R.styleable.custom_ScrollViewWithMaxHeight_min_height, minHeight);
        a.recycle();
    }

    /**
     * Only stored here; the new cap applies on the next measure pass, since no layout is
     * requested.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // A size of 0, or one exactly equal to minHeight, falls back to the child's height
            // from the previous measure pass, which lets the view size itself to its content.
            if ((height == 0 || height == minHeight) && getChildCount() > 0) {
                height = getChildAt(0).getMeasuredHeight();
            }

            // The maximum is checked first. For example, a size of 0 with an 800px child and a
            // 500px max gives 500, while a 100px child with a 200px min gives 200.
            if (maxHeight != WITHOUT_MAX_HEIGHT_VALUE && height > maxHeight) {
                height = maxHeight;
            } else if (minHeight != WITHOUT_MAX_HEIGHT_VALUE && height < minHeight) {
                height = minHeight;
            }

            // AT_MOST lets the ScrollView settle smaller than the clamped height when its content
            // is shorter.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            GarnetecLogger.logError("ScrollViewWithMaxHeight", e);
        } finally {
            // Because this runs in finally, the view is always measured, even if clamping threw
            // and the original height spec still stands.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Scrolls to the bottom on every measure, but only while part of the view is visible
            // on screen.
            if (getGlobalVisibleRect(mRect)) {
                fullScroll(View.FOCUS_DOWN);
            }
        }
    }
}
