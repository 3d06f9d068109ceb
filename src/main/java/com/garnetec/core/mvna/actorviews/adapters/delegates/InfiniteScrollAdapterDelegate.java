/*
 * Renders the InfiniteScrollListItem placeholder in BaseListItem lists with the
 * item_infinite_scroll layout, binding the entry as the infiniteScrollItem variable. When the row
 * leaves the window, any animation set on its view is cleared, so it does not keep running while
 * the row is off screen.
 */
package com.garnetec.core.mvna.actorviews.adapters.delegates;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.InfiniteScrollListItem;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

import javax.annotation.Nonnull;

public class InfiniteScrollAdapterDelegate extends AdapterDelegate<java.util.List<BaseListItem>> {

    @Override
    protected boolean isForViewType(@Nonnull java.util.List<BaseListItem> items, int position) {
        // instanceof also matches subclasses of InfiniteScrollListItem and is false for null
        // entries.
        return items.get(position) instanceof InfiniteScrollListItem;
    }

    @Nonnull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return BindingHolder.newInstance(R.layout.item_infinite_scroll, LayoutInflater.from(parent.getContext()), parent, false);
    }

    @Override
    protected void onBindViewHolder(
            @Nonnull java.util.List<BaseListItem> items,
            int position,
            @Nonnull RecyclerView.ViewHolder holder,
            @Nonnull java.util.List<Object> payloads) {
        BaseListItem model = items.get(position);

        BindingHolder bindingHolder = ((BindingHolder)holder);
        bindingHolder.getBinding().setVariable(BR.infiniteScrollItem, model);
        bindingHolder.getBinding().executePendingBindings();
    }

    @Override
    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // super runs first so the base delegate's detach handling still happens; clearAnimation
        // then cancels any animation still on the view.
        holder.itemView.clearAnimation();
    }
}
