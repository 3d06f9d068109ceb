/*
 * Shows a horizontal strip of news banners as one row of the news catalog list. The outer catalog
 * adapter picks this delegate for entries that wrap a NewsBannerTuple. onCreateViewHolder builds a
 * nested horizontal RecyclerView with its own BaseCatalogRecyclerAdapter tied to the
 * NewsCatalogActor. onBindViewHolder wraps each NewsBannerItem in a NewsBannerListItem and hands
 * the list to that nested adapter, so creation must come before binding, because binding reads the
 * adapter set up during creation.
 */
package com.garnetec.core.mvna.actorviews.adapters.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.NewsBannerItem;
import com.garnetec.core.mvna.actorviews.NewsCatalogActorView;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.base.BindingHolder;
import com.garnetec.core.mvna.actorviews.adapters.dto.NewsBannerListItem;
import com.garnetec.core.mvna.navigationactors.NewsCatalogActor;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class NewsBannersAdapterDelegate extends AdapterDelegate<List<BaseCatalogListItem>> {

    /**
     * Set as the items' parent model on every nested banner adapter this delegate creates.
     */
    private NewsCatalogActor navigationActor;
    /**
     * These two fields hold the nested adapter and view from the most recent holder creation only,
     * since each onCreateViewHolder call replaces them.
     */
    private BaseCatalogRecyclerAdapter bannerCatalogRecyclerAdapter;
    private RecyclerView bannerCatalogRecyclerView;

    public NewsBannersAdapterDelegate(NewsCatalogActor navigationActor) {
        this.navigationActor = navigationActor;
    }

    @Override
    protected boolean isForViewType(List<BaseCatalogListItem> items, int position) {
        // Matches on the wrapped item rather than on the entry, because every entry in this list
        // is a BaseCatalogListItem.
        return items.get(position).getItem() instanceof NewsCatalogActor.NewsBannerTuple;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BindingHolder holder = BindingHolder.newInstance(R.layout.partial_news_banner_catalog, inflater, parent, false);


        //Banner
        bannerCatalogRecyclerView = holder.itemView.findViewById(R.id.recycler_news_banners_catalog_view);
        // Keeps up to 20 off-screen banner views cached, so scrolling back reuses them without
        // rebinding.
        bannerCatalogRecyclerView.setItemViewCacheSize(20);
        bannerCatalogRecyclerView.setDrawingCacheEnabled(true);
        bannerCatalogRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        LinearLayoutManager bannerCatalogLayoutManager = new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false);
        bannerCatalogRecyclerView.setLayoutManager(bannerCatalogLayoutManager);
        // The nested adapter renders NewsBannerListItem entries using the single-banner item
        // layout.
        bannerCatalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(NewsBannerListItem.class, R.layout.partial_news_banner_catalog_item);
        bannerCatalogRecyclerAdapter.setItemsParentModel(navigationActor);
        bannerCatalogRecyclerView.setAdapter(bannerCatalogRecyclerAdapter);
        bannerCatalogRecyclerView.addItemDecoration(new NewsCatalogActorView.NewsCatalogBannerItemDecoration());
        // Only the left padding is set, which insets the first banner while the top, right and
        // bottom padding stay zero.
        int paddingLeft = parent.getResources().getDimensionPixelSize(R.dimen.nca_banner_catalog_paddingLeft);
        bannerCatalogRecyclerView.setPadding(paddingLeft, 0, 0, 0);

        return holder;
    }

    @Override
    protected void onBindViewHolder(@Nonnull List<BaseCatalogListItem> items, int position, @Nonnull RecyclerView.ViewHolder holder, @Nonnull List<Object> payloads) {

        NewsCatalogActor.NewsBannerTuple item = (NewsCatalogActor.NewsBannerTuple) items.get(position).getItem();

        // Builds a fresh list on every bind; if getBannerItems is empty, the strip is given an
        // empty list.
        List bannerItemDTOs = new LinkedList<>();
        for (NewsBannerItem bannerItem : item.getBannerItems()) {
            bannerItemDTOs.add(new NewsBannerListItem(bannerItem));
        }
        // The view is found inside the given holder instead of read from the field, because the
        // field only points to the last created holder's view and this holder may be a different
        // one.
        RecyclerView boundRecyclerView = holder.itemView.findViewById(R.id.recycler_news_banners_catalog_view);
        ((BaseCatalogRecyclerAdapter) boundRecyclerView.getAdapter()).setChildItems(bannerItemDTOs);
    }
}
