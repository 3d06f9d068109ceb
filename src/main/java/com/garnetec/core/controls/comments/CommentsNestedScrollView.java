/*
 * Lets several scroll listeners watch one NestedScrollView. Each constructor installs the internal
 * forwarder as the base class's listener, and setOnScrollChangeListener is overridden to append
 * rather than replace, so each scroll change reaches every listener added so far, in the order
 * added.
 */
package com.garnetec.core.controls.comments;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import java.util.LinkedList;
import java.util.List;

public class CommentsNestedScrollView extends NestedScrollView {
    /**
     * Kept in registration order; entries are never removed, and a listener added twice is called
     * twice.
     */
    private List<OnScrollChangeListener> onScrollChangeListeners = new LinkedList<>();

    public CommentsNestedScrollView(Context context) {
        super(context);
        // Field initializers have already run here, so the forwarder passed to the base class is
        // not null.
        super.setOnScrollChangeListener(onScrollChangeListener);
    }

    public CommentsNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollChangeListener(onScrollChangeListener);
    }

    public CommentsNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollChangeListener(onScrollChangeListener);
    }

    // Forwards scroll events to every registered listener
    OnScrollChangeListener onScrollChangeListener = new OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            for (OnScrollChangeListener listener : onScrollChangeListeners) {
                listener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        }
    };

    @Override
    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        // A null listener is ignored instead of clearing the ones already added.
        if (l != null) {
            onScrollChangeListeners.add(l);
        }
    }
}
