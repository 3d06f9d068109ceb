/*
 * Shows a searchable, paged list of user profiles for choosing room members, driven by a
 * MessengerSelectRoomMemberActor. Its load callback handles batches the same way as the new-chat
 * view: it appends, replaces on refresh, shows a retry placeholder on an initial failure, and
 * shows a no-results message for an empty search. It uses the generic catalog adapter with a
 * member item layout and reuses the new-chat divider decoration. It does not observe the actor's
 * showLoading flag, so only onCreateView and the load callback drive the progress frame.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor;

import javax.annotation.Nullable;

public class MessengerSelectRoomMemberActorView extends BaseCatalogActorView<UserProfileItem, MessengerSelectRoomMemberActor>{

    public MessengerSelectRoomMemberActorView() {
        // Stored in both fields as one instance. It runs on the UI thread and chooses between a
        // non-empty batch, an initial failure, and everything else.
        onItemsLoadedClosure = onUserItemsLoadedClosure = new ExecuteWithParamOnViewThrowableClosure<CollectionItems<UserProfileItem>>() {
            @Override
            public void execute(@Nullable final CollectionItems<UserProfileItem> collectionChildItems) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (collectionChildItems != null && collectionChildItems.getItems() != null &&
                                collectionChildItems.getItems().size() > 0) {
                            // A running pull-to-refresh makes the batch replace the list instead
                            // of extending it.
                            if (swipeRefreshLayout.isRefreshing()) {
                                catalogRecyclerAdapter.clearChildItems();
                            }
                            catalogRecyclerAdapter.addChildItems(collectionChildItems.getItems());
                            searchNotFoundFrame.setVisibility(View.GONE);
                            // A full page, with the batch size equal to the load count, keeps the
                            // footer loader for the next page. A shorter batch or a null count
                            // hides it.
                            if (navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null &&
                                    collectionChildItems.getItems().size() == navigationActor.getLoadItemsCount()) {
                                catalogRecyclerAdapter.showLoading(true);
                            } else {
                                catalogRecyclerAdapter.showLoading(false);
                            }
                        } else if (collectionChildItems != null && collectionChildItems.isLoadError() &&
                                catalogRecyclerAdapter.getItemCount() == 0) {
                            // Reached only when the load failed and the list is empty; an error
                            // with rows present keeps those rows.
                            catalogRecyclerAdapter.showLoading(false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingProgressFrame.setVisibility(View.GONE);
                                }
                            });
                            // Retry reloads with loadItems(true, true) and shows the progress
                            // frame again.
                            showNetworkErrorPlaceholder(new ExecuteOnViewClosure() {
                                @Override
                                public void execute() {
                                    navigationActor.loadItems(true, true);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingProgressFrame.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            });
                        } else {
                            // An empty successful refresh clears the old rows; a null result or an
                            // error keeps them.
                            if (swipeRefreshLayout.isRefreshing() && collectionChildItems != null &&
                                    !collectionChildItems.isLoadError()) {
                                catalogRecyclerAdapter.clearChildItems();
                            }
                            // The message appears only for an empty list under a non-empty search
                            // string.
                            if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty()) {
                                searchNotFoundFrame.setVisibility(View.VISIBLE);

                                searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(
                                        BaseCatalogActor.class, "NoResultsForRequest",
                                        new String[]{navigationActor.getSearchString()}));

                                catalogRecyclerAdapter.showLoading(false);
                            } else {
                                catalogRecyclerAdapter.showLoading(false);
                            }

                        }
                        // Hides the progress frame after any outcome.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingProgressFrame.setVisibility(View.GONE);
                            }
                        });

                        // Comes after the branches that read isRefreshing, so they still see the
                        // refresh state.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        };
    }

    /**
     * Refers to the same callback as onItemsLoadedClosure.
     */
    protected ExecuteWithParamOnViewThrowableClosure<CollectionItems<UserProfileItem>> onUserItemsLoadedClosure;

    /**
     * Views are bound before the adapter and toolbar setup that use them. The progress frame is
     * shown before the first load and hidden only by the load callback.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messenger_select_room_members_actor, container, false);
        getUiVariables(view);
        setUiEventHandlers();
        setUiValues();

        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();

        calculateAndSetLoadItemsCount();

        loadingProgressFrame.setVisibility(View.VISIBLE);

        navigationActor.loadItems(true);
        return view;
    }

    /**
     * Clearing the menu first keeps repeated calls from duplicating items. The icon is mutated so
     * the tint stays on this menu's copy.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        appbarMenu = menu;
        appbarMenu.clear();

        if(navigationActor.isSearchEnabled()){
            inflater.inflate(R.menu.menu_contacts_catalog, appbarMenu);

            MenuItem searchNavPageItem = appbarMenu.findItem(R.id.menu_base_catalog_search);
            Drawable icon = searchNavPageItem.getIcon();
            if(icon != null) {
                icon.mutate();
                icon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    /**
     * Uses the generic catalog adapter with the member item layout, and the divider decoration
     * from the new-chat view; each call adds another decoration.
     */
    @Override
    protected void setRecyclerAdapter() {
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class,
                R.layout.partial_messenger_add_room_member_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        catalogRecyclerView.addItemDecoration(new MessengerNewChatActorView.SimpleDividerUsersDecoration(getContext()));
    }
}
