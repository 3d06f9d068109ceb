/*
 * Shows a list of user profiles in a RecyclerView, filled in batches by a ContactsCatalogActor.
 * onCreateView sets up the views, adapter, layout manager, toolbar and batch size, then asks the
 * actor to load items. Each result comes back through the closure built in the constructor. That
 * closure either appends rows or picks one placeholder (network error, search miss, empty
 * favorites or no tag match), then hides the progress and refresh indicators. The options menu
 * carries search and tag-filter items, and a nested decoration draws a divider line under every
 * visible row.
 */
package com.garnetec.core.mvna.actorviews;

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
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.mvna.navigationactors.ContactsCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.utilities.GarnetecLogger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ContactsCatalogActorView extends BaseCatalogActorView<UserProfileItem, ContactsCatalogActor>
{
    /**
     * Upper bound for the recycler's view cache; the loaded-items closure clamps its computed size
     * to this value.
     */
    public static final int MAX_RECYCLER_ITEM_VIEW_CACHE_SIZE = 500;

    /**
     * Filter item of the app bar menu, looked up again on each menu creation and handed to the tag
     * filter.
     */
    private MenuItem filterMenuItem;

    /**
     * Holds the same closure instance as the inherited onItemsLoadedClosure, since the constructor
     * assigns both fields at once.
     */
    protected ExecuteWithParamOnViewThrowableClosure<CollectionItems<UserProfileItem>> onContactItemsLoadedClosure;

    public ContactsCatalogActorView()
    {
        // Built once per view. All of its work is posted through runOnUiThread because it changes
        // views and the adapter.
        onItemsLoadedClosure = onContactItemsLoadedClosure = new ExecuteWithParamOnViewThrowableClosure<CollectionItems<UserProfileItem>>()
        {
            @Override
            public void execute(@Nullable final CollectionItems<UserProfileItem> collectionChildItems)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        GarnetecLogger.logInfo("DBG CCA","\nContactsCatalogActorView items loaded");

                        // A pull-to-refresh reload replaces the list instead of appending to it,
                        // so the old rows are dropped before the new batch is handled.
                        if (swipeRefreshLayout.isRefreshing())
                        {
                            catalogRecyclerAdapter.clearChildItems();
                        }

                        setTagFilterTags();

                        // A non-empty batch is shown in every case but one: a load error whose
                        // only item carries the signed-in user's id goes to the error branch
                        // instead. For example, a failed load that returns just the current user's
                        // own profile counts as an error, while a failed load that returns three
                        // items is still displayed.
                        if (collectionChildItems != null
                                && collectionChildItems.getItems() != null
                                && collectionChildItems.getItems().size() > 0 &&
                                (!collectionChildItems.isLoadError()
                                || collectionChildItems.getItems().size() != 1
                                || collectionChildItems.getItems().get(0).getUserId() == null
                                || !collectionChildItems.getItems().get(0).getUserId().equals(AuthenticationManager.getInstance().getUserId())))
                        {
                            // Scale the view cache with the total item count, bounded to [20, MAX_RECYCLER_ITEM_VIEW_CACHE_SIZE]
                            int itemViewCacheSize = (int)((catalogRecyclerAdapter.getItemCount()+collectionChildItems.getItems().size())/Math.log10(catalogRecyclerAdapter.getItemCount()+collectionChildItems.getItems().size()));

                            // Worked numbers, with n = rows already shown + new rows. n = 100
                            // gives 100/2 = 50, n = 1000 gives 333, and n = 5000 gives about 1351,
                            // which is capped at 500. n = 1 makes log10 zero, the double quotient
                            // infinite and the cast Integer.MAX_VALUE, so the cap applies there
                            // too. Results below DEFAULT_RECYCLER_ITEM_VIEW_CACHE_SIZE are raised
                            // to it.
                            if (itemViewCacheSize < DEFAULT_RECYCLER_ITEM_VIEW_CACHE_SIZE)
                            {
                                catalogRecyclerView.setItemViewCacheSize(DEFAULT_RECYCLER_ITEM_VIEW_CACHE_SIZE);
                            }
                            else if (itemViewCacheSize > MAX_RECYCLER_ITEM_VIEW_CACHE_SIZE)
                            {
                                catalogRecyclerView.setItemViewCacheSize(MAX_RECYCLER_ITEM_VIEW_CACHE_SIZE);
                            }
                            else
                            {
                                catalogRecyclerView.setItemViewCacheSize(itemViewCacheSize);
                            }

                            // Appended only after the adapter's current count has been used for
                            // the cache size above.
                            catalogRecyclerAdapter.addChildItems(collectionChildItems.getItems());

                            // Hides any placeholder left from an earlier result once real rows
                            // exist.
                            searchNotFoundFrame.setVisibility(View.GONE);
                            emptyFavoritesFrame.setVisibility(View.GONE);
                            notFoundTagsFrame.setVisibility(View.GONE);
                            fallbackView.setVisibility(View.GONE);

                            // A full batch, exactly getLoadItemsCount items, means more pages may
                            // follow, so the loading footer stays. With a batch size of 30,
                            // receiving 30 items keeps the footer and receiving 12 removes it. A
                            // null count or disabled infinite scroll always removes it.
                            if (navigationActor.isInfinityScrollEnabled() &&
                                    navigationActor.getLoadItemsCount() != null &&
                                    collectionChildItems.getItems().size() == navigationActor.getLoadItemsCount())
                            {
                                catalogRecyclerAdapter.showLoading(true);
                            }
                            else
                            {
                                catalogRecyclerAdapter.showLoading(false);
                            }
                        }
                        else if (collectionChildItems != null && collectionChildItems.isLoadError() && (catalogRecyclerAdapter.getItemCount() == 0 ||
                                (collectionChildItems.getItems() != null && collectionChildItems.getItems().size() == 1 &&
                                collectionChildItems.getItems().get(0).getUserId() != null &&
                                collectionChildItems.getItems().get(0).getUserId().equals(AuthenticationManager.getInstance().getUserId())))
                        )
                        {
                            // Reached when the load failed and either nothing is displayed yet or
                            // the batch is only the signed-in user's own profile. A failed load
                            // with no items while rows are already displayed skips every
                            // placeholder and ends in the final else, which only removes the
                            // footer.
                            catalogRecyclerAdapter.showLoading(false);

                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    loadingProgressFrame.setVisibility(View.GONE);
                                }
                            });

                            // The retry action reloads through the actor with both flags set and
                            // shows the full-screen progress frame again.
                            showNetworkErrorPlaceholder(new ExecuteOnViewClosure()
                            {
                                @Override
                                public void execute()
                                {
                                    navigationActor.loadItems(true, true);

                                    runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            loadingProgressFrame.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            });
                        }
                        else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty())
                        {
                            // No rows and an active search string: the search-miss frame shows a
                            // localized message that takes the search text as its argument.
                            emptyFavoritesFrame.setVisibility(View.GONE);
                            notFoundTagsFrame.setVisibility(View.GONE);

                            searchNotFoundFrame.setVisibility(View.VISIBLE);
                            fallbackView.setVisibility(View.GONE);

                            searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(
                                    BaseCatalogActor.class,
                                    "NoResultsForRequest",
                                    new String[]{navigationActor.getSearchString()}
                                )
                            );

                            catalogRecyclerAdapter.showLoading(false);
                        }
                        else if (catalogRecyclerAdapter.getItemCount() == 0 && (navigationActor.isFavoritesOnly() || navigationActor.isFavoritesOnlyByTag()) && (navigationActor.getSelectedFilterTags() == null || navigationActor.getSelectedFilterTags().size() == 0))
                        {
                            // Favorites mode with no rows and no selected tags shows the
                            // empty-favorites placeholder. This check comes after the search
                            // check, so a search miss takes precedence.
                            searchNotFoundFrame.setVisibility(View.GONE);
                            notFoundTagsFrame.setVisibility(View.GONE);
                            fallbackView.setVisibility(View.GONE);

                            showEmptyFavoritesPlaceholder();

                            catalogRecyclerAdapter.showLoading(false);
                        }
                        else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSelectedFilterTags() != null && navigationActor.getSelectedFilterTags().size() > 0)
                        {
                            // No rows while filter tags are selected shows the no-match frame,
                            // with a message built from the same search string argument.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    emptyFavoritesFrame.setVisibility(View.GONE);
                                    searchNotFoundFrame.setVisibility(View.GONE);
                                    fallbackView.setVisibility(View.GONE);

                                    notFoundMessage.setText(navigationActor.getClassLocalizedString(
                                            BaseCatalogActor.class,
                                            "NoResults",
                                            new String[]{navigationActor.getSearchString()}
                                        )
                                    );

                                    notFoundTagsFrame.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        else
                        {
                            catalogRecyclerAdapter.showLoading(false);
                        }

                        // Runs after every branch, so the progress frame shown in onCreateView or
                        // by the retry action is hidden once a result is handled.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                loadingProgressFrame.setVisibility(View.GONE);
                            }
                        });

                        // Stops the pull-to-refresh spinner here, after the check at the top has
                        // already cleared the old rows.
                        if (swipeRefreshLayout.isRefreshing())
                        {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        GarnetecLogger.logInfo("DBG CCA","\nContactsCatalogActorView items showed");
                    }
                });
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_contacts_catalog_actor, container, false);

        // When the actor does not claim the options menu itself, the fragment takes it, but only
        // while it is visible to the user.
        if (!navigationActor.isHasOptionsMenu())
        {
            setHasOptionsMenu(isVisibleToUser());
        }

        getUiVariables(rootView);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();
        calculateAndSetLoadItemsCount();

        GarnetecLogger.logInfo("DBG CCA","\nContactsCatalogActorView created");

        // The full-screen progress frame stays until the loaded-items closure hides it.
        loadingProgressFrame.setVisibility(View.VISIBLE);

        // Called last because the loaded-items closure reads catalogRecyclerAdapter and
        // getLoadItemsCount, which setRecyclerAdapter and calculateAndSetLoadItemsCount set up
        // above.
        navigationActor.loadItems(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        appbarMenu = menu;
        // Cleared before inflating so that repeated calls do not stack duplicate items.
        appbarMenu.clear();

        inflater.inflate(R.menu.menu_contacts_catalog, appbarMenu);

        MenuItem mSearchIcon = appbarMenu.findItem(R.id.menu_base_catalog_search);

        if (navigationActor.isSearchEnabled())
        {
            Drawable mSearchIconDrawable = mSearchIcon.getIcon();

            if (mSearchIconDrawable != null)
            {
                // mutate gives this icon its own drawable state, so the tint does not spread to
                // other users of the same resource.
                mSearchIconDrawable.mutate();
                mSearchIconDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }

            mSearchIcon.setVisible(true);
        }
        else
        {
            mSearchIcon.setVisible(false);
        }

        filterMenuItem = appbarMenu.findItem(R.id.menu_contacts_catalog_filter);

        // The filter item is wired up only when a tag filter exists and the actor enables tags;
        // otherwise it keeps the visibility set in the menu resource.
        if (getTagFilter() != null && navigationActor.isTagsEnabled())
        {
            getTagFilter().setFilterMenuItem(filterMenuItem);
            getTagFilter().setFilterIconIndicator();
            getTagFilter().showTagsMenuButton();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Filter taps open the tag menu and are consumed; every other item, search included, goes
        // to the base class.
        if (item.getItemId() == R.id.menu_contacts_catalog_filter && getTagFilter() != null)
        {
            getTagFilter().showTagsMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setRecyclerAdapter()
    {
        // Rows are bound as UserProfileItem with the contact row layout, and the actor becomes the
        // items' parent model.
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_contact_catalog_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        catalogRecyclerView.addItemDecoration(new SimpleDividerContactsDecoration(getContext()));
        // Tells RecyclerView that item changes never alter its own size, so it can skip
        // re-measuring itself.
        catalogRecyclerView.setHasFixedSize(true);
    }

    @Override
    protected void setUiValues()
    {
        super.setUiValues();

        // The same background color goes on the list and on its grandparent view, so the area
        // around the list matches it.
        catalogRecyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.cca_background_color, null));
        ((ViewGroup)catalogRecyclerView.getParent().getParent()).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.cca_background_color, null));
    }

    /**
     * Draws a divider under every visible row. Because it uses onDrawOver, the line is painted on
     * top of the row content, from a fixed left inset to the parent's right padding.
     */
    public static class SimpleDividerContactsDecoration extends RecyclerView.ItemDecoration
    {
        private Drawable mDivider;
        private Context context;

        public SimpleDividerContactsDecoration(@Nonnull Context context)
        {
            mDivider = AppCompatResources.getDrawable(context, R.drawable.cca_items_line_divider);
            this.context = context;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
        {
            // The left inset is read from a dimension resource on each draw; the right edge
            // follows the parent's current width.
            int left = context.getResources().getDimensionPixelSize(R.dimen.cca_items_divider_paddingLeft);
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The line starts below the child's bottom margin and is as tall as the drawable.
                // A child ending at 120 px with an 8 px margin and a 1 px drawable gets top 128
                // and bottom 129.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
