/*
 * Holds the observable state of a loading row in an endless list: whether its progress indicator
 * shows and whether the list is laid out in reverse. The accessors only read and write the two
 * ObservableBoolean fields.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;

public class InfiniteScrollListItem extends BaseListItem {

    @Bindable
    public final ObservableBoolean progressVisible = new ObservableBoolean();

    @Bindable
    public final ObservableBoolean reversedLayout = new ObservableBoolean();

    public boolean getProgressVisible() {
        return progressVisible.get();
    }

    public void setProgressVisible(boolean visible) {
        progressVisible.set(visible);
    }

    public boolean getReversedLayout() {
        return reversedLayout.get();
    }

    public void setReversedLayout(boolean reversedLayout) {
        this.reversedLayout.set(reversedLayout);
    }
}
