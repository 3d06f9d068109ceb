/*
 * Feeds a RecyclerView from a list of BaseCatalogListItem wrappers, choosing each row's layout by
 * the class of the wrapped object through CommonCatalogAdapterDelegate instances registered with
 * the delegates manager. Callers add, replace or clear raw objects, and each is wrapped together
 * with the current itemsParentModel, so setItemsParentModel has to be called before adding for the
 * parent to be attached. While showLoader is true a loading row, an InfiniteScrollItem wrapper, is
 * kept as the last element: every add strips it first and re-appends it afterwards, so new items
 * land above the indicator.
 */
package com.garnetec.core.mvna.actorviews.adapters.base;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.delegates.CommonCatalogAdapterDelegate;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BaseCatalogRecyclerAdapter extends ListDelegationAdapter<List<BaseCatalogListItem>> {

    public class InfiniteScrollItem {
    }

    protected Object itemsParentModel;
    private Object contextMenuItem;
    private boolean showLoader;
    private int itemLayoutId;

    public BaseCatalogRecyclerAdapter(Class type, int layoutId) {
        // The loading-row delegate is registered before the item delegate in both constructors, so
        // InfiniteScrollItem wrappers get their own indicator layout.
        delegatesManager
                .addDelegate(new CommonCatalogAdapterDelegate(InfiniteScrollItem.class, R.layout.partial_base_catalog_loading_item_indicator))
                .addDelegate(new CommonCatalogAdapterDelegate(type, layoutId));
        itemLayoutId = layoutId;
    }

    /**
     * No layout id is stored on this path, so getItemLayoutId returns 0 for adapters built this
     * way.
     */
    public BaseCatalogRecyclerAdapter(@Nonnull AdapterDelegate<List<BaseCatalogListItem>> itemAdapterDelegate) {
        delegatesManager
                .addDelegate(new CommonCatalogAdapterDelegate(InfiniteScrollItem.class, R.layout.partial_base_catalog_loading_item_indicator))
                .addDelegate(itemAdapterDelegate);
    }

    public void addItemType(Class type, int layoutId) {
        delegatesManager.addDelegate(new CommonCatalogAdapterDelegate(type, layoutId));
    }

    public void addDelegate(@Nonnull AdapterDelegate<List<BaseCatalogListItem>> delegate) {
        delegatesManager.addDelegate(delegate);
    }

    public boolean hasDelegate(@Nonnull AdapterDelegate<List<BaseCatalogListItem>> delegate) {
        // A non-negative view type means the delegate is already registered.
        return delegatesManager.getViewType(delegate) >= 0;
    }

    public <T> void addChildItems(List<T> itemsList) {
        List<BaseCatalogListItem> baseCatalogListItems = convertItems(itemsList);
        // The loader is removed before appending so the inserted range starts where the loader
        // was. Example: 5 items plus a loader; the loader goes (size 5), 3 items are inserted at 5
        // to 7, and the loader returns at 8.
        removeLoader();
        if (items != null) {
            int prevSize = items.size();
            items.addAll(baseCatalogListItems);
            notifyItemRangeInserted(prevSize, baseCatalogListItems.size());
        } else {
            // With no list yet, the converted list itself becomes the backing list and a full
            // refresh is posted.
            items = baseCatalogListItems;
            notifyDataSetChanged();
        }
        addLoader();
    }

    public <T> void addChildItem(T item) {
        if (items == null) {
            setItems(new LinkedList<BaseCatalogListItem>());
        }
        removeLoader();
        items.add(new BaseCatalogListItem(item, itemsParentModel));
        notifyDataSetChanged();
        addLoader();
    }

    public void clearChildItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public <T> void setChildItems(List<T> itemsList) {
        // Clearing also drops any loader row; addChildItems then appends a fresh one if showLoader
        // is still set.
        clearChildItems();
        addChildItems(itemsList);
    }

    public void showLoading(boolean isLoading) {
        // The flag is stored first so later adds keep or drop the loader too; true replaces a
        // trailing loader with a fresh one, false only removes it.
        this.showLoader = isLoading;
        removeLoader();
        if (isLoading) {
            addLoader();
        }
    }

    protected <T> List<BaseCatalogListItem> convertItems(List<T> itemsList) {
        List<BaseCatalogListItem> res = new ArrayList<>();
        // A null or empty list yields an empty result, so addChildItems then inserts a zero-length
        // range.
        if (itemsList != null && !itemsList.isEmpty()) {
            for (T item : itemsList) {
                res.add(new BaseCatalogListItem(item, itemsParentModel));
            }
        }
        return res;
    }

    protected void addLoader() {
        // Nothing is appended while items is null, for example when showLoading(true) comes before
        // any data.
        if (showLoader && items != null) {
            items.add(new BaseCatalogListItem(new InfiniteScrollItem(), null));
            notifyItemInserted(items.size() - 1);
        }
    }

    protected void removeLoader() {
        if ((items != null) && !items.isEmpty()) {
            int position = items.size() - 1;
            // Only the last row is checked, and its wrapped item must be non-null because getClass
            // is called on it.
            if (InfiniteScrollItem.class.isAssignableFrom(items.get(position).getItem().getClass())) {
                items.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public void setItemsParentModel(Object itemsParentModel) {
        this.itemsParentModel = itemsParentModel;
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public void deleteItem(int position) {
        // Position must be in range; there is no bounds check before removal.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Used for the work with Context menu
     */
    @Nullable
    public Object getContextMenuItem() {
        return contextMenuItem;
    }

    public void setContextMenuItem(@Nullable Object contextMenuItem) {
        this.contextMenuItem = contextMenuItem;
    }
}
