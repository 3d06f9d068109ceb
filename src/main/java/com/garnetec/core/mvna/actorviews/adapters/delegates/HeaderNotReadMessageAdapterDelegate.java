/*
 * Renders HeaderNotReadListItem entries of a mixed BaseListItem list with the
 * item_header_not_read_message layout and binds the entry as the header variable. It works like
 * the plain header delegate and differs only in the matched type and the inflated layout.
 */
package com.garnetec.core.mvna.actorviews.adapters.delegates;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderNotReadListItem;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

import javax.annotation.Nonnull;

public class HeaderNotReadMessageAdapterDelegate extends AdapterDelegate<List<BaseListItem>> {

    @Override
    protected boolean isForViewType(List<BaseListItem> items, int position) {
        // instanceof also matches subclasses of HeaderNotReadListItem and is false for null
        // entries.
        return items.get(position) instanceof HeaderNotReadListItem;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return BindingHolder.newInstance(R.layout.item_header_not_read_message, LayoutInflater.from(parent.getContext()), parent, false);
    }

    @Override
    protected void onBindViewHolder(
            @Nonnull List<BaseListItem> items,
            int position,
            @Nonnull RecyclerView.ViewHolder holder,
            @Nonnull List<Object> payloads) {
        // The entry is bound without a cast and applied at once with executePendingBindings.
        BaseListItem model = items.get(position);
        ((BindingHolder) holder).getBinding().setVariable(BR.header, model);
        ((BindingHolder) holder).getBinding().executePendingBindings();
    }
}
