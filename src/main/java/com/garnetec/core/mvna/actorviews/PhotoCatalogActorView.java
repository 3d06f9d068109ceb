/*
 * Shows photo catalog items using the base catalog view's setup, then gives the list and the
 * container two levels above it the catalog background colour. The adapter binds each
 * PhotoCatalogItem to the photo item layout, and a decoration adds bottom spacing under every item
 * while the list itself gets top padding.
 */
package com.garnetec.core.mvna.actorviews;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.navigationactors.PhotoCatalogActor;

import javax.annotation.Nullable;

public class PhotoCatalogActorView extends BaseCatalogActorView<PhotoCatalogItem, PhotoCatalogActor> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The recycler view must have a parent whose own parent is a ViewGroup, or this line
        // throws; that outer container gets the same background as the list.
        catalogRecyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.vca_background_color, null));
        ((ViewGroup) catalogRecyclerView.getParent().getParent()).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.vca_background_color, null));

        return view;
    }

    @Override
    protected void setRecyclerAdapter() {
        BaseCatalogRecyclerAdapter baseCatalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(PhotoCatalogItem.class, R.layout.partial_photo_catalog_item);
        baseCatalogRecyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerAdapter = baseCatalogRecyclerAdapter;
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        catalogRecyclerView.addItemDecoration(new PhotoCatalogItemDecoration());
        // The top padding comes from a dimension resource and sits above the first item, while
        // each item's bottom gap comes from the decoration.
        catalogRecyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.vca_items_marginTop), 0, 0);
    }

    private class PhotoCatalogItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // RecyclerView resets outRect to zero before each call, so only the bottom offset is
            // added and the other sides stay zero.
            outRect.bottom = getResources().getDimensionPixelSize(R.dimen.vca_items_marginBottom);
        }
    }
}
