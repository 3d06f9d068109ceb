/*
 * Renders catalog rows whose wrapped object is an instance of a given class, with one inflated
 * layout per delegate instance. The class test uses isInstance on the unwrapped item, so
 * subclasses also match, and binding passes both the item and its parent to the layout as the item
 * and itemParent data binding variables, applied at once with executePendingBindings.
 */
package com.garnetec.core.mvna.actorviews.adapters.delegates;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.BR;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

public class CommonCatalogAdapterDelegate extends AdapterDelegate<List<BaseCatalogListItem>> {

    private Class itemClass;
    private int itemLayoutId;

    public CommonCatalogAdapterDelegate(Class type, int layoutId) {
        itemClass = type;
        itemLayoutId = layoutId;
    }

    @Override
    protected boolean isForViewType(List<BaseCatalogListItem> items, int position) {
        // isInstance is false for null, so a wrapper holding null matches no delegate of this
        // kind.
        return itemClass.isInstance(items.get(position).getItem());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return BindingHolder.newInstance(itemLayoutId, LayoutInflater.from(parent.getContext()), parent, false);
    }

    @Override
    protected void onBindViewHolder(List<BaseCatalogListItem> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // Both values come from the same wrapper, so a row shows the parent recorded when that
        // item was added.
        Object item = items.get(position).getItem();
        Object parentItem = items.get(position).getItemParent();
        ((BindingHolder) holder).getBinding().setVariable(BR.item, item);
        ((BindingHolder) holder).getBinding().setVariable(BR.itemParent, parentItem);
        ((BindingHolder) holder).getBinding().executePendingBindings();
    }
}
