/*
 * Shows a video catalog on top of the shared catalog view. It paints the list and its surrounding
 * container with the video catalog background color and uses the generic catalog adapter with the
 * video item layout, with the actor as the items' parent model. It adds top padding to the list
 * and the same bottom gap under every item.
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
import com.garnetec.core.dal.dto.VideoCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.navigationactors.VideoCatalogActor;

import javax.annotation.Nullable;

public class VideoCatalogActorView extends BaseCatalogActorView<VideoCatalogItem, VideoCatalogActor> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // Both the list and its grandparent container get the same color, so the area around the
        // list matches the list itself.
        catalogRecyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.vca_background_color, null));
        ((ViewGroup) catalogRecyclerView.getParent().getParent()).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.vca_background_color, null));

        return contentView;
    }

    @Override
    protected void setRecyclerAdapter() {
        // Generic adapter set up with the item class and the row layout. The actor is given as its
        // parent model before the adapter is attached.
        BaseCatalogRecyclerAdapter recyclerAdapter = new BaseCatalogRecyclerAdapter(VideoCatalogItem.class, R.layout.partial_video_catalog_item);
        recyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerAdapter = recyclerAdapter;

        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        catalogRecyclerView.addItemDecoration(new VideoCatalogItemDecoration());

        catalogRecyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.vca_items_marginTop), 0, 0);
    }

    /**
     * Every item gets the same bottom offset, read from the resources each time offsets are
     * computed.
     */
    private class VideoCatalogItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = getResources().getDimensionPixelSize(R.dimen.vca_items_marginBottom);
        }
    }
}
