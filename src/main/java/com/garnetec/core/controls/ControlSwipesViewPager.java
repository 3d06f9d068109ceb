/*
 * A view pager that can ignore all touch input while its page-change methods keep working; both
 * touch entry points check one flag, which defaults to true.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A {@link androidx.viewpager.widget.ViewPager} whose swiping can be enabled or disabled through
 * the setIsSwipeEnabled command.
 */
public class ControlSwipesViewPager extends ViewPager {
    private boolean isSwipeEnabled = true;

    public ControlSwipesViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When swiping is disabled, this returns false without calling the base class, so the
        // pager neither drags pages nor consumes the gesture.
        return isSwipeEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here also keeps the pager from taking touches away from its children, so
        // they still receive taps while swiping is off.
        return isSwipeEnabled && super.onInterceptTouchEvent(event);
    }

    public void setIsSwipeEnabled(boolean enabled) {
        isSwipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return isSwipeEnabled;
    }
}
