/*
 * A RecyclerView with a run-time switch that stops touch scrolling and refuses nested scrolls
 * while off. Scroll methods called from code are not checked against the flag.
 */
package com.garnetec.core.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LockableRecyclerView extends RecyclerView {

    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean scrollable = true;

    public LockableRecyclerView(Context context) {
        super(context);
    }

    public LockableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits, so while locked the parent class gets no event and starts no drag or
        // fling.
        return this.scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Gates the three-argument overload of onStartNestedScroll.
        return this.scrollable && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    public void setScrollingEnabled(boolean enabled) {
        this.scrollable = enabled;
    }

    public boolean getScrollingEnabled() {
        return this.scrollable;
    }
}
