/*
 * Shows a feed of posts in a scrolling list on top of the shared catalog screen, with a floating
 * add button, a long-press menu to edit or delete a post, and two kinds of reload. The navigation
 * actor loads posts and calls back through closures that this view registers with it. The
 * items-loaded closure appends each page to the adapter and decides which placeholder to show:
 * network error, no search results, empty favorites or no tag results. One reload clears and
 * refetches; the other first records the first visible row so the loaded callback can scroll back
 * to it. The context menu reads the post that showContextMenuClosure stored in the adapter just
 * before opening the menu.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogListItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.mvna.navigationactors.SocialFeedActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Binds the generic catalog screen to SocialFeedPostItem rows and the SocialFeedActor, which
 * supplies data, permissions and localized text.
 */
public class SocialFeedActorView extends BaseCatalogActorView<SocialFeedPostItem, SocialFeedActor> {

    /**
     * Localized text is looked up in three levels: section, group, key. For example, the delete
     * confirm button is SocialFeed / DeletePost / ConfirmButton. The cancel key is the only one
     * read through the core lookup instead.
     */
    private static final String LOCALIZATION_SOCIAL_FEED_KEY = "SocialFeed";
    private static final String LOCALIZATION_CORE_CANCEL_BUTTON_KEY = "Alert.CancelButton";

    private static final String LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY = "ActionsMenu";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_KEY = "Delete";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY = "DeletePost";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY = "ConfirmTitle";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY = "ConfirmMessage";
    private static final String LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY = "ConfirmButton";
    private static final String LOCALIZATION_SOCIAL_FEED_EDIT_KEY = "Edit";

    /**
     * Minimum gap between two accepted taps on the add button, measured on the elapsed-since-boot
     * clock.
     */
    private static final int FAB_CLICK_DELAY_IN_MILLISECONDS = 600;

    /**
     * Elapsed time of the last accepted add-button tap. It starts at 0, so the first tap passes
     * the gap check.
     */
    private long lastFabClickTime = 0;
    private FloatingActionButton floatingActionButtonAdd;

    /**
     * Row to scroll back to after a reload that saves position; 0 means nothing to restore.
     */
    private int currentScrollPosition;

    /**
     * Field initializers run before this body, so the closure assigned here is already built and
     * not null.
     */
    public SocialFeedActorView() {
        onItemsLoadedClosure = onSocialPostItemsLoadedClosure;
    }

    /**
     * Receives each loaded page, or a null or error result, from the actor. All of its work runs
     * on the UI thread because it touches views.
     */
    protected ExecuteWithParamOnViewThrowableClosure<CollectionItems<SocialFeedPostItem>> onSocialPostItemsLoadedClosure
            = new ExecuteWithParamOnViewThrowableClosure<CollectionItems<SocialFeedPostItem>>() {

        @Override
        public void execute(@Nullable final CollectionItems<SocialFeedPostItem> collectionChildItems) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The first clear depends on the refresh spinner still being on. It is
                    // switched off only at the end of this block, so moving that step earlier
                    // would keep stale rows after a successful pull-to-refresh.
                    setTagFilterTags();
                    if (swipeRefreshLayout.isRefreshing() && collectionChildItems != null && !collectionChildItems.isLoadError()) {
                        catalogRecyclerAdapter.clearChildItems();
                    }

                    // Non-empty page branch. Rows are appended, so later pages of infinite scroll
                    // add to the ones already shown.
                    if (collectionChildItems != null && collectionChildItems.getItems() != null && collectionChildItems.getItems().size() > 0) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            catalogRecyclerAdapter.clearChildItems();
                        }

                        catalogRecyclerAdapter.addChildItems(collectionChildItems.getItems());

                        searchNotFoundFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        emptyFavoritesFrame.setVisibility(View.GONE);
                        fallbackView.setVisibility(View.GONE);

                        // A full page suggests more posts may exist, so the loading footer stays
                        // on. For example, with a load count of 20, a page of 20 shows the footer
                        // and a page of 15 hides it.
                        if (navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null &&
                                collectionChildItems.getItems().size() == navigationActor.getLoadItemsCount()) {
                            catalogRecyclerAdapter.showLoading(true);
                        } else {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                        // The permission can change between loads, so the add button is
                        // re-evaluated on every successful page.
                        showFab(navigationActor.isAllowCreatePost());
                    } else if (collectionChildItems != null && collectionChildItems.isLoadError() && catalogRecyclerAdapter.getItemCount() == 0) {
                        catalogRecyclerAdapter.showLoading(false);
                        loadingProgressFrame.setVisibility(View.GONE);
                        showFab(false);
                        // The retry closure refetches and posts the progress spinner to the UI
                        // thread, since the caller's thread is not known here.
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
                    } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty()) {

                        // An empty list with an active search shows the no-results frame, with the
                        // search text filled into the localized message.
                        emptyFavoritesFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        fallbackView.setVisibility(View.GONE);

                        searchNotFoundFrame.setVisibility(View.VISIBLE);
                        searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(
                                BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                        catalogRecyclerAdapter.showLoading(false);
                    } else if (catalogRecyclerAdapter.getItemCount() == 0  && (navigationActor.isFavoritesOnly() || navigationActor.isFavoritesOnlyByTag()) &&
                            (navigationActor.getSelectedFilterTags() == null || navigationActor.getSelectedFilterTags().size() == 0)) {

                        // An empty list in favorites mode with no tag filter counts as "no
                        // favorites" rather than "no results".
                        searchNotFoundFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        fallbackView.setVisibility(View.GONE);

                        showEmptyFavoritesPlaceholder();
                        catalogRecyclerAdapter.showLoading(false);
                    } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSelectedFilterTags() != null
                            && navigationActor.getSelectedFilterTags().size() > 0)
                    {
                        // An empty list with at least one selected tag shows the tag no-results
                        // frame. The search string still fills the message argument.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emptyFavoritesFrame.setVisibility(View.GONE);
                                searchNotFoundFrame.setVisibility(View.GONE);
                                fallbackView.setVisibility(View.GONE);

                                notFoundMessage.setText(navigationActor.getClassLocalizedString(
                                        BaseCatalogActor.class, "NoResults", new String[]{navigationActor.getSearchString()}));

                                notFoundTagsFrame.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        // Any other case, such as an empty page appended to existing rows, only
                        // hides the loading footer.
                        catalogRecyclerAdapter.showLoading(false);
                    }

                    // These finishing steps run after every branch, so the spinners are cleared
                    // even on error or empty results.
                    loadingProgressFrame.setVisibility(View.GONE);

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    // Restores the row saved by reloadWithSavePositionClosure once, then resets to
                    // 0 so later pages do not jump. A saved -1 or 0 is skipped.
                    if (getCurrentScrollPosition() > 0) {
                        catalogRecyclerLayoutManager.scrollToPosition(getCurrentScrollPosition());
                        setCurrentScrollPosition(0);
                    }
                }
            });
        }
    };

    /**
     * The menu only gets entries when a post was stored by showContextMenuClosure. Otherwise
     * nothing is added and the base menu is not built.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (catalogRecyclerAdapter.getContextMenuItem() != null && catalogRecyclerAdapter.getContextMenuItem() instanceof SocialFeedPostItem) {
            super.onCreateContextMenu(menu, v, menuInfo);
            // Both entries have item id 0, so the group id (0 = edit, 1 = delete) is what
            // onContextItemSelected switches on.
            menu.add(0, 0, 0, navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY, LOCALIZATION_SOCIAL_FEED_EDIT_KEY));
            menu.add(1, 0, 0, navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY, LOCALIZATION_SOCIAL_FEED_ACTION_MENU_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_KEY));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // Reads the same stored item that onCreateContextMenu checked. With none stored, the
        // selection is not consumed.
        final SocialFeedPostItem socialFeedPostItem = (SocialFeedPostItem) catalogRecyclerAdapter.getContextMenuItem();
        if (socialFeedPostItem == null) {
            return false;
        }
        switch (menuItem.getGroupId()) {
            case 0:
                navigationActor.editPost(socialFeedPostItem);
                break;
            case 1:
                deletePost(socialFeedPostItem);
                break;
        }
        // Once a post is stored, the selection is reported as handled.
        return true;
    }

    /**
     * Asks for confirmation through the shared error dialog, passing title, message, confirm label
     * and cancel label in that order; cancelling does nothing.
     */
    private void deletePost(final SocialFeedPostItem socialFeedPostItem) {
        ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        lifecycleManager.showError(navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY,
                LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_TITLE_KEY),
                navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY,
                        LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_MESSAHE_KEY),
                navigationActor.getLocalizedString(LOCALIZATION_SOCIAL_FEED_KEY,
                        LOCALIZATION_SOCIAL_FEED_DELETE_ALERT_KEY, LOCALIZATION_SOCIAL_FEED_DELETE_CONFIRM_BUTTON_KEY),
                navigationActor.getCoreLocalizedString(
                        LOCALIZATION_CORE_CANCEL_BUTTON_KEY), new ErrorDialogButtonClosure() {
                    @Override
                    public void onPositive() {
                        // The row is removed locally only after the actor reports a successful
                        // delete. The adapter check covers the view being torn down while the
                        // dialog was open.
                        if (navigationActor.deletePost(socialFeedPostItem) && catalogRecyclerAdapter != null) {
                            // Finds the row by post id rather than by object, so a post reloaded
                            // as a new instance still matches. The raw List cast lets the
                            // adapter's list fit the Predicate type; indexOf gives -1 when no row
                            // matches.
                            final int position = ListUtils.indexOf((List) catalogRecyclerAdapter.getItems(), new Predicate<BaseCatalogListItem>() {
                                @Override
                                public boolean evaluate(BaseCatalogListItem baseCatalogListItem) {
                                    return baseCatalogListItem.getItem() instanceof SocialFeedPostItem &&
                                            ((SocialFeedPostItem) baseCatalogListItem.getItem()).getId().equals(socialFeedPostItem.getId());
                                }
                            });
                            if (position >= 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again because the posted runnable may run after
                                        // the adapter was released.
                                        if (catalogRecyclerAdapter != null) {
                                            catalogRecyclerAdapter.deleteItem(position);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onNegative() {
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_feed_catalog_actor, container, false);

        // When the actor does not supply its own options menu, the fragment declares one only
        // while it is visible to the user.
        if (!navigationActor.isHasOptionsMenu()) {
            setHasOptionsMenu(isVisibleToUser());
        }

        // Order matters: views are looked up before values use them, and closures and the adapter
        // are in place before loadItems, whose result arrives through onItemsLoadedClosure and
        // writes to the adapter.
        getUiVariables(view);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();

        // Shown here and hidden by the loaded closure in every branch.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        navigationActor.loadItems(true);

        return view;
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);

        // Called first in the setup chain, so setUiValues and setUiEventHandlers can rely on this
        // button.
        floatingActionButtonAdd = (FloatingActionButton)view.findViewById(R.id.floating_button_add);
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();

        // The add button takes the actor's accent color, and its first visibility follows the post
        // permission before any data loads.
        floatingActionButtonAdd.setBackgroundTintList(ColorStateList.valueOf(navigationActor.getAccentColor()));

        showFab(navigationActor.isAllowCreatePost());

        catalogRecyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.sfa_background_color, null));
        // The feed color is also applied two levels up the view tree, so the area around the list
        // matches the list.
        View v = (View) catalogRecyclerView.getParent().getParent();
        v.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.sfa_background_color, null));

    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no layout space.
     */
    private void showFab(boolean show) {
        if (show)
            floatingActionButtonAdd.setVisibility(View.VISIBLE);
        else
            floatingActionButtonAdd.setVisibility(View.GONE);
    }

    @Override
    protected void setUiEventHandlers() {
        super.setUiEventHandlers();

        // The click listener is attached only once, during setup. Post creation may become
        // allowed on a later load, so whether it is allowed is checked at each click.
        floatingActionButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationActor.isAllowCreatePost()) {
                    // Debounce: with taps at 1000 and 1400 ms, the second is ignored (400 < 600);
                    // a tap at 1700 ms is accepted. Ignored taps do not move the window.
                    if (SystemClock.elapsedRealtime() - lastFabClickTime < FAB_CLICK_DELAY_IN_MILLISECONDS) {
                        return;
                    }
                    lastFabClickTime = SystemClock.elapsedRealtime();

                    // Hands the full-reload closure to the actor along with the create request.
                    navigationActor.newSocialPost(reloadClosure);
                }
            }
        });
    }

    @Override
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();

        // Detaches exactly the three closures registered in setNavigationActorClosures, so the
        // actor stops calling into this view through them.
        navigationActor.setShowContextMenuClosure(null);
        navigationActor.setReloadClosure(null);
        navigationActor.setReloadWithSavePositionClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();

        navigationActor.setShowContextMenuClosure(showContextMenuClosure);
        navigationActor.setReloadClosure(reloadClosure);
        navigationActor.setReloadWithSavePositionClosure(reloadWithSavePositionClosure);
    }

    /**
     * Full reload: shows the spinner, empties the list, then refetches. The loaded closure later
     * hides the spinner.
     */
    private ExecuteOnViewClosure reloadClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                    clearAdapterClosure.execute();
                    navigationActor.loadItems(true, true);
                }
            });
        }
    };

    private ExecuteOnViewClosure reloadWithSavePositionClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                    // Read before clearing the adapter, because after clearing there are no
                    // visible rows and the position would be lost. The loaded closure scrolls back
                    // to it if it is above 0.
                    setCurrentScrollPosition(catalogRecyclerLayoutManager.findFirstVisibleItemPosition());
                    clearAdapterClosure.execute();
                    navigationActor.loadItems(true, true);
                }
            });
        }
    };

    /**
     * Stores the long-pressed post in the adapter before opening the menu, so onCreateContextMenu
     * and onContextItemSelected can read it. A null post leads to an empty menu.
     */
    private ExecuteWithParamOnViewClosure<SocialFeedPostItem> showContextMenuClosure = new ExecuteWithParamOnViewClosure<SocialFeedPostItem>() {

        @Override
        public void execute(@Nullable SocialFeedPostItem socialFeedPostItem) {
            catalogRecyclerAdapter.setContextMenuItem(socialFeedPostItem);
            catalogRecyclerView.showContextMenu();
        }
    };

    @Override
    protected void setRecyclerAdapter() {
        // Uses the generic catalog adapter with the post type and the feed row layout; the actor
        // is set as the rows' parent model.
        BaseCatalogRecyclerAdapter socialFeedAdapter = new BaseCatalogRecyclerAdapter(SocialFeedPostItem.class, R.layout.partial_social_feed_catalog_item);
        socialFeedAdapter.setItemsParentModel(navigationActor);

        catalogRecyclerAdapter = socialFeedAdapter;

        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        // Adds the spacing decoration; this runs once per adapter setup.
        catalogRecyclerView.addItemDecoration(new SocialFeedItemDecoration());

        // Keeps up to 30 off-screen rows built, so scrolling back does not rebind them.
        catalogRecyclerView.setItemViewCacheSize(30);
        catalogRecyclerView.setDrawingCacheEnabled(true);
        catalogRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Needed so catalogRecyclerView.showContextMenu() ends in onCreateContextMenu.
        registerForContextMenu(catalogRecyclerView);
    }

    /**
     * Spacing between feed rows, read from dimension resources on each layout pass.
     */
    private class SocialFeedItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row gets the bottom gap; the top gap is added once, so rows are not
            // double-spaced.
            outRect.bottom =  getResources().getDimensionPixelSize(R.dimen.sfa_items_marginBottom);
            int marginInPixel = getResources().getDimensionPixelSize(R.dimen.sfa_items_marginTop);
            // Position 0 is the first adapter item. Detached views report -1 and get no top gap,
            // and a zero top dimension adds nothing.
            if (parent.getChildAdapterPosition(view) == 0 && marginInPixel != 0) {
                // top margin only above the first item
                outRect.top = marginInPixel;
            }
        }
    }

    /**
     * A value of 0 turns off the scroll restore in the loaded closure.
     */
    private void setCurrentScrollPosition(int currentScrollPosition) {
        this.currentScrollPosition = currentScrollPosition;
    }

    /**
     * Read only by the loaded closure, which resets the value after using it.
     */
    private int getCurrentScrollPosition() {
        return  currentScrollPosition;
    }
}
