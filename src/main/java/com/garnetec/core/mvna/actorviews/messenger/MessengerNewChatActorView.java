/*
 * Shows a searchable, paged list of user profiles for starting a new chat, driven by a
 * MessengerNewChatActor. The constructor stores a results callback in the inherited
 * onItemsLoadedClosure field. onCreateView then runs the base setup steps and starts the first
 * load with loadItems(true); each batch that comes back goes through that callback, which appends
 * rows, replaces them on refresh, or shows the error or no-results states. Between onCreateView
 * and onDestroyView, the actor's showLoading flag also drives the progress frame. The nested
 * divider decoration draws a line under each visible row and is reused by the member-selection
 * view.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.MessengerNewChatRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MessengerNewChatActorView extends BaseCatalogActorView<UserProfileItem, MessengerNewChatActor> {
    private static final String TAG = MessengerNewChatActorView.class.getSimpleName();

    public MessengerNewChatActorView() {
        // Stored in both fields as one instance. The callback handles three cases on the UI
        // thread: a non-empty batch, a failed load while the list is still empty, and everything
        // else (an empty or null batch, or an error while rows are already shown).
        onItemsLoadedClosure = onUserItemsLoadedClosure = new ExecuteWithParamOnViewThrowableClosure<CollectionItems<UserProfileItem>>() {
            @Override
            public void execute(@Nullable final CollectionItems<UserProfileItem> collectionChildItems) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (collectionChildItems != null && collectionChildItems.getItems() != null &&
                                collectionChildItems.getItems().size() > 0) {
                            // While a pull-to-refresh is running, the batch replaces the current
                            // rows instead of being appended to them.
                            if (swipeRefreshLayout.isRefreshing()) {
                                catalogRecyclerAdapter.clearChildItems();
                            }
                            catalogRecyclerAdapter.addChildItems(collectionChildItems.getItems());
                            searchNotFoundFrame.setVisibility(View.GONE);
                            // The footer loader stays only when the batch filled a whole page.
                            // With a load count of 20, 20 returned items may mean more pages, so
                            // showLoading(true); 13 items means the last page, so it is hidden. A
                            // null load count or disabled infinite scroll always hides it.
                            if (navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null &&
                                    collectionChildItems.getItems().size() == navigationActor.getLoadItemsCount()) {
                                catalogRecyclerAdapter.showLoading(true);
                            } else {
                                catalogRecyclerAdapter.showLoading(false);
                            }
                        } else if (collectionChildItems != null && collectionChildItems.isLoadError() &&
                                catalogRecyclerAdapter.getItemCount() == 0) {
                            // Reached only when nothing is displayed yet. An error that arrives
                            // while rows already exist falls to the last branch, so those rows
                            // stay visible.
                            catalogRecyclerAdapter.showLoading(false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingProgressFrame.setVisibility(View.GONE);
                                }
                            });
                            // The retry action reloads through loadItems(true, true) and shows the
                            // progress frame again until the next batch arrives.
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
                            // During a refresh, an empty successful result clears the stale rows.
                            // A null result or an error leaves them in place.
                            if (swipeRefreshLayout.isRefreshing() && collectionChildItems != null &&
                                    !collectionChildItems.isLoadError()) {
                                catalogRecyclerAdapter.clearChildItems();
                            }
                            // The no-results message appears only when the list ends up empty and
                            // a non-empty search string is active. An empty list with no search
                            // shows no placeholder.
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
                        // Runs after every branch, so the progress frame is hidden whatever the
                        // outcome.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingProgressFrame.setVisibility(View.GONE);
                            }
                        });

                        // Checked last because the branches above read isRefreshing to decide
                        // whether to clear rows; stopping the spinner earlier would make them
                        // append instead.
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
     * Kept so onDestroyView can unregister it. It is null whenever no view is attached.
     */
    private Observable.OnPropertyChangedCallback showLoadingCallback;

    /**
     * getUiVariables must run first, because later steps such as setRecyclerAdapter use the bound
     * views. The progress frame is shown before the first loadItems call and is hidden by the load
     * callback.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messenger_new_chat_actor, container, false);
        getUiVariables(view);
        setUiEventHandlers();
        setUiValues();

        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();

        calculateAndSetLoadItemsCount();

        loadingProgressFrame.setVisibility(View.VISIBLE);
        // Mirrors the actor's showLoading flag onto the progress frame. It posts through
        // runOnUiThread so the view is touched on the UI thread whichever thread changes the flag.
        showLoadingCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressFrame.setVisibility(navigationActor.showLoading.get() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        };
        navigationActor.showLoading.addOnPropertyChangedCallback(showLoadingCallback);

        navigationActor.loadItems(true);
        return view;
    }

    /**
     * Unregistering stops the actor from holding a callback that refers to the views of a
     * destroyed fragment; nulling the field prevents a second removal.
     */
    @Override
    public void onDestroyView() {
        if (showLoadingCallback != null) {
            navigationActor.showLoading.removeOnPropertyChangedCallback(showLoadingCallback);
            showLoadingCallback = null;
        }
        super.onDestroyView();
    }

    /**
     * The menu is cleared on each call so repeated calls do not stack items. The search item is
     * inflated only when the actor enables search, and its icon is mutated before tinting so the
     * colour filter does not reach other users of the same drawable.
     */
    @Override
    public void onCreateOptionsMenu(@Nonnull Menu menu, MenuInflater inflater) {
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
     * The adapter gets the actor as its items' parent model. A divider decoration is added for
     * each call, so calling this again on the same RecyclerView would stack dividers.
     */
    @Override
    protected void setRecyclerAdapter() {
        catalogRecyclerAdapter = new MessengerNewChatRecyclerAdapter(UserProfileItem.class,
                R.layout.partial_messenger_new_chat_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        catalogRecyclerView.addItemDecoration(new SimpleDividerUsersDecoration(getContext()));
    }

    /**
     * Returns a fixed literal instead of going through the actor's localized strings, as
     * getToolbarTitle does.
     */
    @Nonnull
    @Override
    protected String getScreenTitle() {
        return "Новый диалог";
    }


    /**
     * Draws a divider drawable below every attached child of a RecyclerView, indented on the left
     * by a dimension resource.
     */
    public static class SimpleDividerUsersDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;
        private Context context;

        public SimpleDividerUsersDecoration(@Nonnull Context context) {
            mDivider = AppCompatResources.getDrawable(context, R.drawable.mcla_items_line_divider);
            this.context = context;
        }

        /**
         * Runs after the children are drawn, so the line paints over them. For each child the
         * divider spans from the left inset to the parent width minus its right padding, with its
         * top just below the child's bottom margin. For example, a child bottom of 120, a margin
         * of 0 and an intrinsic height of 2 give bounds from 120 to 122. Only attached children
         * are visited, and the last one also gets a line.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = context.getResources().getDimensionPixelSize(R.dimen.mcla_items_divider_paddingLeft);
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
