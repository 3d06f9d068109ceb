/*
 * Shows an events catalog in one of three layouts chosen from the navigation actor's settings. The
 * first is two stacked lists, upcoming and past, inside a scroll view. The second is a tab strip
 * with one page per month key built from loaded items. The third, used when infinity scroll and
 * month grouping are both on, is twelve fixed month tabs, each page with its own list loaded in
 * batches. onCreateView wires the views and either builds the twelve month tabs or asks the actor
 * to load items, and the actor reports back through onEventItemsLoadedClosure. That closure groups
 * items with groupChildItems, which runs on a background executor while the caller waits, and
 * posts every view change through runOnUiThread. The selected month index is stored on the actor
 * and shared by tab selection, the month page adapter and the load callback, which drops results
 * whose load id does not match it.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnetec.core.R;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.controls.ControlSwipesViewPager;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogRecyclerViewItem;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.mvna.navigationactors.EventsCalendarActor;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.SegmentedNavigationActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Specializes the inherited catalog view for EventCatalogItem. Fields used without a declaration
 * here, such as loadingProgressFrame, catalogRecyclerView, tagFilter, swipeRefreshLayout and the
 * placeholder frames, are inherited. navigationActor is the EventsCalendarActor that loads items
 * and holds the search, filter and month state read throughout this class.
 */
public class EventsCalendarActorView extends BaseCatalogActorView<EventCatalogItem, EventsCalendarActor> {
    private static final String TAG = EventsCalendarActorView.class.getSimpleName();

    /**
     * Keys passed to getActorLocalizedString: the first titles the past-events list, the second
     * titles the year section of the tag filter.
     */
    public static final String LOCALIZATION_PAST_KEY = "Past";
    public static final String LOCALIZATION_YEAR_KEY = "Year";

    /**
     * Future of the most recent grouping task. It is static, so it is shared by every instance,
     * and groupChildItems cancels a still-running task before submitting a new one.
     */
    private static Future groupThreadFuture;
    /**
     * Area id to area map. It is rebuilt under its own lock whenever a non-empty load arrives, and
     * the grouping task reads it under the same lock to attach areas to events. Being static,
     * every instance sees the last load's areas.
     */
    private static final HashMap<String, AreaCatalogItem> areasHash = new HashMap<>();

    /**
     * Past events go into this adapter and its list under completedCatalogTitleView; upcoming
     * events use the inherited catalogRecyclerAdapter.
     */
    private BaseCatalogRecyclerAdapter completedCatalogRecyclerAdapter;
    private RecyclerView completedCatalogRecyclerView;
    private RelativeLayout relativeTabLayout;
    private TabLayout tabLayout;
    private RelativeLayout tabLayoutContainer;
    private ControlSwipesViewPager tabPager;
    private TextView completedCatalogTitleView;
    private NestedScrollView nestedScrollView;
    private EventsCalendarTabAdapter viewPagerAdapter;
    private EventsCalendarYearTabAdapter viewPagerYearAdapter;
    private MenuItem filterMenuItem;
    /**
     * Tag and position of the remembered tab. createTabs reads them to reopen the same month after
     * tabs are rebuilt while a year filter is set, and onTabSelected refreshes them only once a
     * tag has been recorded.
     */
    private String lastSelectedTabTag;
    private Integer lastSelectedTabPosition;
    private SwipeRefreshLayout tabsSwipeRefreshLayout;
    /**
     * True while createTabs or createYearTabs is adding tabs. addTab can fire onTabSelected, and
     * this flag stops those calls from overwriting the remembered tab.
     */
    private boolean tabCreateProcess;

    /**
     * Installs the event-specific load callback as the inherited onItemsLoadedClosure. Instance
     * field initializers run right after super() returns, so onEventItemsLoadedClosure is already
     * set when the constructor body reads it.
     */
    public EventsCalendarActorView() {
        super();
        onItemsLoadedClosure = onEventItemsLoadedClosure;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_events_calendar_actor, container, false);

        // The fragment contributes its own menu only when the actor does not have one, and then
        // only while visible to the user.
        if (!navigationActor.isHasOptionsMenu())
            setHasOptionsMenu(isVisibleToUser());

        // The order matters: views are looked up first, because the value, handler and adapter
        // steps that follow all touch those fields.
        getUiVariables(rootView);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();

        // The progress frame stays visible until the load callback's final step hides it.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        // In month-grouped infinity scroll mode, no load is requested here. Creating the month
        // pages makes the page of the selected month call loadItems itself. Every other mode does
        // one full load, and the callback then picks lists or tabs from the result.
        if (navigationActor.isInfinityScrollEnabled() && navigationActor.getGroupByMonth()) {
            createYearTabs();
            nestedScrollView.setVisibility(View.GONE);
            relativeTabLayout.setVisibility(View.VISIBLE);
            hideCurrentToolbarShadow();
        } else {
            navigationActor.loadItems(true);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Tab layouts hide the toolbar shadow with hideCurrentToolbarShadow, so it is shown again
        // when the fragment leaves.
        if (getCurrentToolbarShadow() != null) {
            getCurrentToolbarShadow().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is kept for the inherited code and cleared before inflating, so repeated
        // creation does not stack duplicate items.
        appbarMenu = menu;

        appbarMenu.clear();

        inflater.inflate(R.menu.menu_events_calendar, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.menu_base_catalog_search);
        if (navigationActor.isSearchEnabled()) {
            Drawable searchIcon = searchMenuItem.getIcon();
            if (searchIcon != null) {
                // mutate gives this icon its own drawable state, so the foreground tint does not
                // leak into other users of the same resource.
                searchIcon.mutate();
                searchIcon.setColorFilter(navigationActor.getPanelForegroundColor(),
                        PorterDuff.Mode.SRC_IN);
            }

            searchMenuItem.setVisible(true);
        } else {
            searchMenuItem.setVisible(false);
        }

        filterMenuItem = menu.findItem(R.id.menu_events_catalog_filter);
        // The filter item is wired to the tag filter only when a filter exists and tags are
        // enabled. Otherwise the item is left as the menu resource declares it.
        if (getTagFilter() != null && navigationActor.isTagsEnabled()) {
            getTagFilter().setFilterMenuItem(filterMenuItem);
            getTagFilter().setFilterIconIndicator();
            getTagFilter().showTagsMenuButton();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_events_catalog_filter && getTagFilter() != null) {
            getTagFilter().showTagsMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The margins of the empty-favorites placeholder in the selected month page come from
        // dimension resources, so they are re-read when the orientation changes. Nothing happens
        // before the month adapter exists.
        if (newConfig.orientation != getLastOrientation()) {
            if (viewPagerYearAdapter != null) {
                viewPagerYearAdapter.updateEmptyFavoritesPlaceholder(
                        navigationActor.getSelectedMonthIndex());
            }
        }
    }

    @Override
    protected void getUiVariables(@Nonnull View rootView) {
        super.getUiVariables(rootView);

        // relativeTabLayout holds the tab strip and pager. The load callback toggles it against
        // nestedScrollView, which holds the two plain lists.
        relativeTabLayout = (RelativeLayout) rootView.findViewById(R.id.relative_tabs_layout);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_events_calendar);
        tabLayoutContainer = (RelativeLayout) rootView.findViewById(R.id.relative_tab_layout_container);
        tabPager = (ControlSwipesViewPager) rootView.findViewById(R.id.pager_events_calendar);

        completedCatalogRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_completed_catalog_view);
        completedCatalogTitleView = (TextView) rootView.findViewById(R.id.text_completed_title);
        nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scroll_view);
        tabsSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_catalog_tabs_refresh_layout);
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();

        completedCatalogTitleView.setText(navigationActor.getActorLocalizedString(LOCALIZATION_PAST_KEY));

        // The tab refresh layout is null-checked before use. It follows the actor's
        // pull-to-refresh setting and cycles the four listed colors while refreshing.
        if (tabsSwipeRefreshLayout != null) {
            tabsSwipeRefreshLayout.setEnabled(navigationActor.isPullToRefreshEnabled());
            tabsSwipeRefreshLayout.setColorSchemeResources(android.R.color.black,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }
    }

    @Override
    protected void setRecyclerAdapter() {
        // Both lists use the same item layout and the actor as parent model. Only the past list
        // gets its LinearLayoutManager here.
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(
                EventCatalogItem.class, R.layout.partial_event_calendar_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);

        completedCatalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(
                EventCatalogItem.class, R.layout.partial_event_calendar_item);
        completedCatalogRecyclerAdapter.setItemsParentModel(navigationActor);
        completedCatalogRecyclerView.setAdapter(completedCatalogRecyclerAdapter);

        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        completedCatalogRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void setUiEventHandlers() {
        super.setUiEventHandlers();

        // Subclassing TabLayoutOnPageChangeListener keeps the tab indicator in step with page
        // swipes; the super call at the end does that syncing. While a page is dragged or
        // settling, pull-to-refresh is turned off so a sideways swipe cannot start a refresh. Once
        // the pager is idle, it is restored to the actor's setting.
        tabPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != ViewPager.SCROLL_STATE_IDLE && tabsSwipeRefreshLayout.isEnabled()) {
                    tabsSwipeRefreshLayout.setEnabled(false);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && !tabsSwipeRefreshLayout.isEnabled()) {
                    tabsSwipeRefreshLayout.setEnabled(navigationActor.isPullToRefreshEnabled());
                }
                super.onPageScrollStateChanged(state);
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                tabPager.setCurrentItem(tab.getPosition());
                // Marking the custom header selected switches its text to the selected entry of
                // the color state list, which is full foreground color.
                tab.getCustomView().setSelected(true);

                // The remembered tab changes only after createTabs has recorded a tag, which it
                // does only when a year filter is set, and never during tab creation.
                if (getLastSelectedTabTag() != null && !isTabCreateProcess()) {
                    setLastSelectedTabTag((String) tab.getTag());
                    setLastSelectedTabPosition(tab.getPosition());
                }

                // In month mode the tab position is the month index, 0 for January. If that
                // month's page already exists, its list is emptied, progress is shown and the
                // month is reloaded from the start. If the page does not exist yet, building it
                // starts the load instead.
                if (navigationActor.isInfinityScrollEnabled() && navigationActor.getGroupByMonth()) {
                    navigationActor.setSelectedMonthIndex(tab.getPosition());

                    if (viewPagerYearAdapter != null && viewPagerYearAdapter.getRecyclerAdapter(tab.getPosition()) != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewPagerYearAdapter.getRecyclerAdapter(tab.getPosition()).clearChildItems();
                                loadingProgressFrame.setVisibility(View.VISIBLE);
                            }
                        });
                        // With appending disabled, the callback sees an empty page and fills it
                        // with setChildItems instead of adding to it.
                        viewPagerYearAdapter.setAllowAddItems(false);
                        navigationActor.loadItems(true, false);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (tagFilter != null) {
            // The current reset and apply listeners are captured before replacement and run at the
            // end. This clears or sets the year filter and empties every month page before the
            // base behaviour continues.
            final ExecuteOnViewClosure currentResetClosure = tagFilter.getOnResetButtonListener();
            tagFilter.setOnResetButtonListener(new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    navigationActor.setFilteredYear(null);

                    if (viewPagerYearAdapter != null) {
                        viewPagerYearAdapter.clearRecyclerAdapters();
                    }

                    if (currentResetClosure != null) {
                        currentResetClosure.execute();
                    }
                }
            });

            final ExecuteOnViewClosure currentApplyClosure = tagFilter.getOnApplyButtonListener();
            tagFilter.setOnApplyButtonListener(new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    // The chosen custom value becomes the filtered year. groupChildItems later
                    // parses it with Integer.parseInt.
                    navigationActor.setFilteredYear(tagFilter.getFilteredCustomValue());

                    if (viewPagerYearAdapter != null) {
                        viewPagerYearAdapter.clearRecyclerAdapters();
                    }

                    if (currentApplyClosure != null) {
                        currentApplyClosure.execute();
                    }
                }
            });
        }

        if (navigationActor.isPullToRefreshEnabled()) {
            if (tabsSwipeRefreshLayout != null) {
                // A tab-area pull hides any visible refresh panel and reloads with the same
                // arguments as the network-error retry.
                tabsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (refreshPanelLayout != null && refreshPanelLayout.getVisibility() == View.VISIBLE) {
                            refreshPanelLayout.setVisibility(View.GONE);
                        }

                        navigationActor.loadItems(true, true);
                    }
                });
            }
        }
    }

    @Override
    protected void setTagFilterTags() {
        if (tagFilter != null && navigationActor != null) {
            // The year section appears only when the actor reports at least one available year.
            // The base tags are set whenever the filter and actor exist.
            if (navigationActor.getAvailableYears().size() > 0) {
                tagFilter.setCustomValuesTitle(navigationActor.getActorLocalizedString(LOCALIZATION_YEAR_KEY));
                tagFilter.setAvailableCustomValues(navigationActor.getAvailableYears());
                tagFilter.setFilteredCustomValue(navigationActor.getFilteredYear());
            }

            super.setTagFilterTags();
        }
    }

    @Override
    protected void hideSearchPanel(boolean isBackNavigationRequested) {
        // Every list and month page is emptied before delegating, so no old results show when the
        // panel returns.
        catalogRecyclerAdapter.clearChildItems();
        completedCatalogRecyclerAdapter.clearChildItems();
        completedCatalogTitleView.setVisibility(View.GONE);
        if (viewPagerYearAdapter != null) {
            viewPagerYearAdapter.clearRecyclerAdapters();
        }

        super.hideSearchPanel(isBackNavigationRequested, true);
    }

    @Override
    protected void clearSearchPanel() {
        catalogRecyclerAdapter.clearChildItems();
        completedCatalogRecyclerAdapter.clearChildItems();
        completedCatalogTitleView.setVisibility(View.GONE);
        if (viewPagerYearAdapter != null) {
            viewPagerYearAdapter.clearRecyclerAdapters();
        }

        super.clearSearchPanel();
    }

    @Override
    protected void emptySearchPanel() {
        // Only the month pages are emptied here; the two plain lists are left to the inherited
        // method.
        if (viewPagerYearAdapter != null) {
            viewPagerYearAdapter.clearRecyclerAdapters();
        }

        super.emptySearchPanel();
    }

    /**
     * Handles each load result. With items, it chooses among the search lists, the month pages, or
     * the month-grouped and upcoming/past layouts. Without items, it chooses among a network
     * error, an empty search, empty month pages, empty favorites and empty filter results.
     * Grouping runs inline and blocks the calling thread, and all view work is posted with
     * runOnUiThread. A final step hides progress and stops both refresh spinners, but the two
     * early returns for stale month results skip it.
     */
    private final ExecuteWithParamOnViewThrowableClosure<CollectionItems<EventCatalogItem>>
            onEventItemsLoadedClosure = new ExecuteWithParamOnViewThrowableClosure<CollectionItems<EventCatalogItem>>() {

        @Override
        public void execute(@Nullable CollectionItems<EventCatalogItem> catalogItem) {
            GarnetecLogger.logInfo("ECRA_DBG", "Items loaded");

            // Filter tags are refreshed on every load, so the year list matches the actor's latest
            // available years.
            setTagFilterTags();

            // A pull-to-refresh result replaces the content, so both lists are emptied in a task
            // queued ahead of the fill tasks below.
            if (swipeRefreshLayout.isRefreshing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        catalogRecyclerAdapter.clearChildItems();
                        completedCatalogRecyclerAdapter.clearChildItems();
                        completedCatalogTitleView.setVisibility(View.GONE);
                    }
                });
            }

            // A tab-area refresh empties the month pages in month mode. Otherwise it removes the
            // dynamic tabs, which createTabs rebuilds when grouping yields more than one month.
            if (tabsSwipeRefreshLayout.isRefreshing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (navigationActor.isInfinityScrollEnabled() && navigationActor.getGroupByMonth()) {
                            viewPagerYearAdapter.clearRecyclerAdapters();
                        } else {
                            tabLayout.removeAllTabs();
                        }
                    }
                });
            }

            if (catalogItem != null && catalogItem.getItems() != null && catalogItem.getItems().size() > 0) {
                // The area map is rebuilt from the actor before grouping, because the grouping
                // task reads it to attach an area to each event.
                List<AreaCatalogItem> areaCatalogItems = navigationActor.getAllAreas();
                synchronized (areasHash) {
                    areasHash.clear();
                    if (areaCatalogItems != null) {
                        for (AreaCatalogItem item : areaCatalogItems) {
                            areasHash.put(item.getId(), item);
                        }
                    }
                }

                // The raw batch is kept in loadedChildItems, because the month-page tasks below
                // read it later on the UI thread.
                loadedChildItems = catalogItem.getItems();

                // A non-empty search string always uses upcoming/past grouping, key "0" for
                // upcoming and "1" for past, shown as two lists in the scroll view whatever the
                // mode.
                if (navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty()) {
                    final LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groupedChildItems
                            = groupChildItems(catalogItem.getItems(), true);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With neither key present, the not-found frame is shown with the
                            // search string in its localized message. All other frames are hidden.
                            if (groupedChildItems.get("0") == null && groupedChildItems.get("1") == null) {
                                loadingProgressFrame.setVisibility(View.GONE);
                                emptyFavoritesFrame.setVisibility(View.GONE);
                                notFoundTagsFrame.setVisibility(View.GONE);
                                nestedScrollView.setVisibility(View.GONE);
                                fallbackView.setVisibility(View.GONE);
                                searchNotFoundFrame.setVisibility(View.VISIBLE);
                                searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class,
                                        "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                            } else {
                                if (groupedChildItems.get("0") != null) {
                                    catalogRecyclerAdapter.setChildItems(groupedChildItems.get("0"));
                                    catalogRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    catalogRecyclerView.setVisibility(View.GONE);
                                }

                                if (groupedChildItems.get("1") != null) {
                                    completedCatalogRecyclerAdapter.setChildItems(groupedChildItems.get("1"));
                                    completedCatalogRecyclerView.setVisibility(View.VISIBLE);
                                    completedCatalogTitleView.setVisibility(View.VISIBLE);
                                } else {
                                    completedCatalogRecyclerView.setVisibility(View.GONE);
                                    completedCatalogTitleView.setVisibility(View.GONE);
                                }

                                relativeTabLayout.setVisibility(View.GONE);
                                nestedScrollView.setVisibility(View.VISIBLE);
                                // The && binds tighter than ||, so the shadow shows when there is
                                // no parent, when the parent is a MenuNavigationActor, or when the
                                // parent is neither a TabsNavigationActor nor a
                                // SegmentedNavigationActor. It stays hidden only under a tabs or
                                // segmented parent that is not a menu actor.
                                if (getCurrentToolbarShadow() != null
                                        && (navigationActor.getParent() == null
                                        || navigationActor.getParent() instanceof MenuNavigationActor
                                        || !(navigationActor.getParent() instanceof TabsNavigationActor)
                                        && !(navigationActor.getParent() instanceof SegmentedNavigationActor))) {
                                    getCurrentToolbarShadow().setVisibility(View.VISIBLE);
                                }
                                searchNotFoundFrame.setVisibility(View.GONE);
                                emptyFavoritesFrame.setVisibility(View.GONE);
                                notFoundTagsFrame.setVisibility(View.GONE);
                                fallbackView.setVisibility(View.GONE);
                            }

                            GarnetecLogger.logInfo("ECRA_DBG", "Items showed");
                        }
                    });
                } else if (navigationActor.isInfinityScrollEnabled() && navigationActor.getGroupByMonth()) {
                    // Results for a month other than the selected one are stale and dropped. For
                    // example, with month 3 selected, a load id of "2" returns here before the
                    // final progress and refresh reset.
                    if (navigationActor.getSelectedMonthIndex() != null && catalogItem.getLoadId() != null
                            && !catalogItem.getLoadId().equals(String.valueOf(navigationActor.getSelectedMonthIndex()))) {
                        return;
                    }

                    // Only a page that has already been created receives items; the page's own
                    // creation requests its first load.
                    if (navigationActor.getSelectedMonthIndex() != null
                            && viewPagerYearAdapter.getRecyclerAdapter(navigationActor.getSelectedMonthIndex()) != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty page takes the batch with setChildItems. A non-empty
                                // page appends only when the scroll listener has allowed it, and
                                // then resets the flag so a repeated delivery is not appended
                                // twice. In any other case the batch is not added.
                                if (viewPagerYearAdapter
                                        .getRecyclerAdapter(navigationActor.getSelectedMonthIndex())
                                        .getItemCount() == 0) {
                                    viewPagerYearAdapter
                                            .getRecyclerAdapter(navigationActor.getSelectedMonthIndex())
                                            .setChildItems(loadedChildItems);

                                    // The loading footer is hidden when the actor reports
                                    // everything loaded or the batch came back short. For example,
                                    // a page size of 20 with 12 items returned means no more
                                    // batches, so the footer is hidden.
                                    if ((navigationActor.isAllItemsLoaded()
                                            || loadedChildItems.size() < navigationActor.getLoadItemsCount())) {
                                        viewPagerYearAdapter
                                                .getRecyclerAdapter(navigationActor.getSelectedMonthIndex())
                                                .showLoading(false);
                                    } else {
                                        viewPagerYearAdapter
                                                .getRecyclerAdapter(navigationActor.getSelectedMonthIndex())
                                                .showLoading(true);
                                    }
                                } else if (viewPagerYearAdapter.isAllowAddItems()) {
                                    viewPagerYearAdapter
                                            .getRecyclerAdapter(navigationActor.getSelectedMonthIndex())
                                            .addChildItems(loadedChildItems);
                                    viewPagerYearAdapter.setAllowAddItems(false);

                                    if ((navigationActor.isAllItemsLoaded()
                                            || loadedChildItems.size() < navigationActor.getLoadItemsCount())) {
                                        viewPagerYearAdapter
                                                .getRecyclerAdapter(navigationActor.getSelectedMonthIndex())
                                                .showLoading(false);
                                    } else {
                                        viewPagerYearAdapter
                                                .getRecyclerAdapter(navigationActor.getSelectedMonthIndex())
                                                .showLoading(true);
                                    }
                                }

                                // Once a page holds items, both of its placeholders are hidden and
                                // its list is shown.
                                viewPagerYearAdapter.hideEmptyFavoritesPlaceholder(
                                        navigationActor.getSelectedMonthIndex());
                                viewPagerYearAdapter.hideEmptyPlaceholder(
                                        navigationActor.getSelectedMonthIndex());
                            }
                        });
                    }

                    // Month mode always shows the tab container in place of the scroll view and
                    // hides the toolbar shadow under the tabs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nestedScrollView.setVisibility(View.GONE);
                            relativeTabLayout.setVisibility(View.VISIBLE);
                            hideCurrentToolbarShadow();

                            GarnetecLogger.logInfo("ECRA_DBG", "Items showed");
                        }
                    });
                } else {
                    // groupByMonth selects month-name keys. Without it, items are split into
                    // upcoming "0" and past "1", the same as in search.
                    final LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groupedChildItems
                            = groupChildItems(catalogItem.getItems(),
                            !navigationActor.getGroupByMonth());

                    if (!navigationActor.getGroupByMonth()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (groupedChildItems.get("0") != null) {
                                    catalogRecyclerAdapter.setChildItems(groupedChildItems.get("0"));
                                    catalogRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    catalogRecyclerView.setVisibility(View.GONE);
                                }

                                if (groupedChildItems.get("1") != null) {
                                    completedCatalogRecyclerAdapter.setChildItems(groupedChildItems.get("1"));
                                    completedCatalogRecyclerView.setVisibility(View.VISIBLE);
                                    completedCatalogTitleView.setVisibility(View.VISIBLE);
                                } else {
                                    completedCatalogRecyclerView.setVisibility(View.GONE);
                                    completedCatalogTitleView.setVisibility(View.GONE);
                                }

                                relativeTabLayout.setVisibility(View.GONE);
                                nestedScrollView.setVisibility(View.VISIBLE);
                                nestedScrollView.scrollTo(0, 0);

                                if (getCurrentToolbarShadow(true) != null
                                        && (navigationActor.getParent() == null
                                        || navigationActor.getParent() instanceof MenuNavigationActor
                                        || !(navigationActor.getParent() instanceof TabsNavigationActor)
                                        && !(navigationActor.getParent() instanceof SegmentedNavigationActor))) {
                                    getCurrentToolbarShadow(true).setVisibility(View.VISIBLE);
                                    setActorHideShadow(false);
                                }

                                GarnetecLogger.logInfo("ECRA_DBG", "Items showed");
                            }
                        });
                    } else if (groupedChildItems.size() == 1) {
                        // A single month would produce one lone tab, so the items are regrouped
                        // into upcoming and past lists instead. The final map is cleared and
                        // refilled in place, because the posted task reads that same object.
                        groupedChildItems.clear();
                        groupedChildItems.putAll(groupChildItems(catalogItem.getItems(), true));

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (groupedChildItems.get("0") != null) {
                                    catalogRecyclerAdapter.setChildItems(groupedChildItems.get("0"));
                                    catalogRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    catalogRecyclerView.setVisibility(View.GONE);
                                }

                                if (groupedChildItems.get("1") != null) {
                                    completedCatalogRecyclerAdapter.setChildItems(groupedChildItems.get("1"));
                                    completedCatalogRecyclerView.setVisibility(View.VISIBLE);
                                    completedCatalogTitleView.setVisibility(View.VISIBLE);
                                } else {
                                    completedCatalogRecyclerView.setVisibility(View.GONE);
                                    completedCatalogTitleView.setVisibility(View.GONE);
                                }

                                relativeTabLayout.setVisibility(View.GONE);
                                nestedScrollView.setVisibility(View.VISIBLE);
                                if (getCurrentToolbarShadow(true) != null
                                        && (navigationActor.getParent() == null
                                        || navigationActor.getParent() instanceof MenuNavigationActor
                                        || !(navigationActor.getParent() instanceof TabsNavigationActor)
                                        && !(navigationActor.getParent() instanceof SegmentedNavigationActor))) {
                                    getCurrentToolbarShadow(true).setVisibility(View.VISIBLE);
                                    setActorHideShadow(false);
                                }

                                GarnetecLogger.logInfo("ECRA_DBG", "Items showed");
                            }
                        });
                    } else if (groupedChildItems.size() > 1) {
                        // Two or more month keys become tabs, one per key in the map's insertion
                        // order.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createTabs(groupedChildItems);
                                nestedScrollView.setVisibility(View.GONE);
                                relativeTabLayout.setVisibility(View.VISIBLE);
                                hideCurrentToolbarShadow();

                                GarnetecLogger.logInfo("ECRA_DBG", "Items showed");
                            }
                        });
                    } else {
                        // With no keys at all, both layouts are hidden and only the toolbar shadow
                        // rule is applied.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nestedScrollView.setVisibility(View.GONE);
                                relativeTabLayout.setVisibility(View.GONE);

                                if (getCurrentToolbarShadow(true) != null
                                        && (navigationActor.getParent() == null
                                        || navigationActor.getParent() instanceof MenuNavigationActor
                                        || !(navigationActor.getParent() instanceof TabsNavigationActor)
                                        && !(navigationActor.getParent() instanceof SegmentedNavigationActor))) {
                                    getCurrentToolbarShadow(true).setVisibility(View.VISIBLE);
                                    setActorHideShadow(false);
                                }
                            }
                        });
                    }

                    // In every non-search item branch, the search, favorites, tag and fallback
                    // placeholders are cleared.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            searchNotFoundFrame.setVisibility(View.GONE);
                            emptyFavoritesFrame.setVisibility(View.GONE);
                            notFoundTagsFrame.setVisibility(View.GONE);
                            fallbackView.setVisibility(View.GONE);
                        }
                    });
                }
            } else if (catalogItem != null && catalogItem.isLoadError()
                    && catalogRecyclerAdapter.getItemCount() == 0) {
                // Reached when a load failed and the upcoming list is empty. Both loading footers
                // are stopped, the month page only if it exists, and progress is hidden before the
                // error placeholder appears.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        catalogRecyclerAdapter.showLoading(false);
                        if (viewPagerYearAdapter != null && viewPagerYearAdapter.getRecyclerAdapter(
                                navigationActor.getSelectedMonthIndex()) != null) {
                            viewPagerYearAdapter.getRecyclerAdapter(
                                    navigationActor.getSelectedMonthIndex()).showLoading(false);
                        }
                        loadingProgressFrame.setVisibility(View.GONE);
                    }
                });

                // The placeholder's retry does a full reload and shows progress again; a new
                // result comes back through this callback.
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
            } else if ((catalogRecyclerAdapter.getItemCount() == 0
                    || completedCatalogRecyclerAdapter.getItemCount() == 0)
                    && navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty()) {

                // Reached without items while a search string is set and either list is empty.
                // Only the not-found frame is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyFavoritesFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        nestedScrollView.setVisibility(View.GONE);
                        fallbackView.setVisibility(View.GONE);
                        searchNotFoundFrame.setVisibility(View.VISIBLE);
                        searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class,
                                "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                    }
                });
            } else if (navigationActor.isInfinityScrollEnabled() && navigationActor.getGroupByMonth()) {
                // The same stale-month check as the item branch, but here catalogItem may be null,
                // and that counts as not stale.
                if (navigationActor.getSelectedMonthIndex() != null && catalogItem != null
                        && catalogItem.getLoadId() != null
                        && !catalogItem.getLoadId().equals(String.valueOf(navigationActor.getSelectedMonthIndex()))) {
                    return;
                }

                // An empty selected page in favorites-only mode with no filter tags gets the
                // in-page empty-favorites placeholder. Tag or year filters instead lead to the
                // not-found branch below.
                if (viewPagerYearAdapter.getRecyclerAdapter(
                        navigationActor.getSelectedMonthIndex()).getItemCount() == 0
                        && (navigationActor.isFavoritesOnly() || navigationActor.isFavoritesOnlyByTag())
                        && (navigationActor.getSelectedFilterTags() == null
                        || navigationActor.getSelectedFilterTags().size() == 0)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            searchNotFoundFrame.setVisibility(View.GONE);
                            notFoundTagsFrame.setVisibility(View.GONE);
                            nestedScrollView.setVisibility(View.GONE);
                            fallbackView.setVisibility(View.GONE);
                            viewPagerYearAdapter.showPageEmptyFavoritesPlaceholder(navigationActor.getSelectedMonthIndex());
                            viewPagerYearAdapter.getRecyclerAdapter(navigationActor.getSelectedMonthIndex()).showLoading(false);
                        }
                    });
                } else if (viewPagerYearAdapter.getRecyclerAdapter(
                        navigationActor.getSelectedMonthIndex()).getItemCount() == 0
                        && ((navigationActor.getSelectedFilterTags() != null
                        && navigationActor.getSelectedFilterTags().size() > 0)
                        || (navigationActor.getFilteredYear() != null && !navigationActor.getFilteredYear().isEmpty()))) {
                    // An empty selected page with filter tags or a year filter gets the in-page
                    // not-found message. Otherwise only the page's loading footer is stopped.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emptyFavoritesFrame.setVisibility(View.GONE);
                            searchNotFoundFrame.setVisibility(View.GONE);
                            nestedScrollView.setVisibility(View.GONE);
                            fallbackView.setVisibility(View.GONE);
                            viewPagerYearAdapter.showEmptyPlaceholder(navigationActor.getSelectedMonthIndex());
                            viewPagerYearAdapter.getRecyclerAdapter(navigationActor.getSelectedMonthIndex()).showLoading(false);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (viewPagerYearAdapter != null) {
                                viewPagerYearAdapter.getRecyclerAdapter(
                                        navigationActor.getSelectedMonthIndex()).showLoading(false);
                            }
                        }
                    });
                }
            } else if ((catalogRecyclerAdapter.getItemCount() == 0
                    || completedCatalogRecyclerAdapter.getItemCount() == 0)
                    && (navigationActor.isFavoritesOnly() || navigationActor.isFavoritesOnlyByTag())
                    && (navigationActor.getSelectedFilterTags() == null
                    || navigationActor.getSelectedFilterTags().size() == 0)) {
                // In the list layouts, empty favorites with no filter tags hides the tabs and
                // lists and shows the inherited empty-favorites placeholder.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchNotFoundFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        nestedScrollView.setVisibility(View.GONE);
                        fallbackView.setVisibility(View.GONE);
                        relativeTabLayout.setVisibility(View.GONE);
                        showEmptyFavoritesPlaceholder();
                        catalogRecyclerAdapter.showLoading(false);
                    }
                });
            } else if (((catalogRecyclerAdapter.getItemCount() == 0
                    || completedCatalogRecyclerAdapter.getItemCount() == 0)
                    && navigationActor.getSelectedFilterTags() != null
                    && navigationActor.getSelectedFilterTags().size() > 0)
                    || (navigationActor.getFilteredYear() != null && !navigationActor.getFilteredYear().isEmpty())) {
                // By operator grouping, a set year filter alone selects this branch whatever the
                // list counts. Filter tags select it only when a list is empty. The tag not-found
                // frame is then shown with the localized "NoResults" message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyFavoritesFrame.setVisibility(View.GONE);
                        searchNotFoundFrame.setVisibility(View.GONE);
                        nestedScrollView.setVisibility(View.GONE);
                        fallbackView.setVisibility(View.GONE);
                        relativeTabLayout.setVisibility(View.GONE);
                        notFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class,
                                "NoResults", new String[]{navigationActor.getSearchString()}));
                        notFoundTagsFrame.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        catalogRecyclerAdapter.showLoading(false);
                    }
                });
            }

            // Final step for every path except the stale-month returns: progress is hidden and any
            // active refresh spinner is stopped.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressFrame.setVisibility(View.GONE);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    if (tabsSwipeRefreshLayout.isRefreshing()) {
                        tabsSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    };

    /**
     * Builds an ordered map of view items from the events. In search mode, past events go under
     * "1" and upcoming under "0", and the past group is sorted. Otherwise keys are full standalone
     * month names in the selected language, computed in UTC, so the same month in different years
     * shares a key. An event with an end date is listed under every month it spans within one
     * year. The work runs on the background executor while this thread waits, so the call blocks
     * until the map is filled.
     */
    @Nonnull
    public LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groupChildItems(
            @Nonnull List<EventCatalogItem> childItems, boolean searchMode) {
        // Insertion order is kept because tab order, page order and the fallback first tab all
        // follow the order keys first appear.
        LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groupedChildsItems =
                new LinkedHashMap<>();

        // The task iterates this separate list, so later changes to the caller's list do not alter
        // the run.
        List<EventCatalogItem> localChildItems = new LinkedList<>();
        localChildItems.addAll(childItems);

        // A one-element array lets the anonymous task change the flag. True means the grouping is
        // still running, and the task sets it to false when it is done.
        final boolean[] threadUnfinished = {true};
        // Both the executor run and the inline fallback below enter the task under the monitor.
        // This flag makes sure only the first of them does the grouping.
        final boolean[] threadStarted = {false};
        // Guards both flags and carries the wait/notify handshake between the task and the caller.
        final Object monitor = new Object();
        final boolean isSearchMode = searchMode;
        // A previous grouping that is still running is cancelled, and the field is cleared before
        // the new task is submitted.
        if (groupThreadFuture != null && !groupThreadFuture.isDone()
                && !groupThreadFuture.isCancelled()) {
            ThreadExecutorManager.getInstance().addCancelingThread(groupThreadFuture);
            groupThreadFuture.cancel(true);
            groupThreadFuture = null;
        }

        final Runnable groupTask = new Runnable() {

                    @Override
                    public void run() {
                        synchronized (monitor) {
                            if (threadStarted[0]) {
                                return;
                            }
                            threadStarted[0] = true;
                            // The "LLLL" pattern gives the standalone full month name. For
                            // example, a UTC date in March formats as "March" when the selected
                            // language is English. The same pattern, language and zone are used by
                            // createTabs, so its current-month lookup matches these keys.
                            TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
                            SimpleDateFormat sdf = new SimpleDateFormat("LLLL", new Locale(
                                    AppConfigurationManager.getInstance().getSelectedLanguage()));
                            sdf.setTimeZone(utcTimeZone);

                            for (EventCatalogItem childCatalogItem : localChildItems) {
                                // Every item needs a begin date, because it is formatted below
                                // into the item's default month key.
                                final Date childBeginAt = childCatalogItem.getBeginAt();
                                synchronized (areasHash) {
                                    // The area comes from the shared map when its id is present.
                                    // Otherwise the area is set to null before getArea is called.
                                    if (areasHash.size() > 0 && areasHash.containsKey(childCatalogItem.getAreaId())) {
                                        childCatalogItem.setArea(areasHash.get(childCatalogItem.getAreaId()));
                                    } else {
                                        childCatalogItem.setArea(null);
                                        childCatalogItem.getArea();
                                    }
                                }

                                childCatalogItem.generateEventTimeAndArea(true);

                                final String keyBeginAt = sdf.format(childBeginAt);

                                // An item with an end date is past once that end is before now. An
                                // item without one is past when DateUtils.isCurrentDayOrAfter
                                // rejects its UTC begin date. For example, an event with no end
                                // that began yesterday goes under "1".
                                if (isSearchMode) {
                                    // past
                                    if ((childCatalogItem.getEndAt() != null
                                            && childCatalogItem.getEndAt().getTime() < new Date().getTime())
                                            || (childCatalogItem.getEndAt() == null
                                            && !DateUtils.isCurrentDayOrAfter(new DateTime(childCatalogItem.getBeginAt()).toDateTime(DateTimeZone.UTC)))) {
                                        if (!groupedChildsItems.containsKey("1")) {
                                            groupedChildsItems.put("1", new ArrayList<EventsCatalogRecyclerViewItem>());
                                        }

                                        groupedChildsItems.get("1").add(childCatalogItem);
                                    } else {
                                        // upcoming
                                        if (!groupedChildsItems.containsKey("0")) {
                                            groupedChildsItems.put("0", new ArrayList<EventsCatalogRecyclerViewItem>());
                                        }

                                        groupedChildsItems.get("0").add(childCatalogItem);
                                    }
                                } else {
                                    // Month keys for one event: an event with an end date covers
                                    // each month from its begin month to its end month, and one
                                    // without an end gets only its begin month.
                                    List<String> groupKeys = new LinkedList<>();
                                    if (childCatalogItem.getEndAt() != null) {
                                        // Both calendars are moved to midnight on the first of the
                                        // month in UTC, so they compare by month alone.
                                        Calendar beginsAtCal = Calendar.getInstance(utcTimeZone);
                                        beginsAtCal.setTime(childCatalogItem.getBeginAt());
                                        beginsAtCal.set(Calendar.DATE, 1);
                                        beginsAtCal.set(Calendar.HOUR_OF_DAY, 0);
                                        beginsAtCal.set(Calendar.MINUTE, 0);
                                        beginsAtCal.set(Calendar.SECOND, 0);
                                        beginsAtCal.set(Calendar.MILLISECOND, 0);
                                        beginsAtCal.setTimeZone(utcTimeZone);
                                        int beginYear = beginsAtCal.get(Calendar.YEAR);
                                        // In this branch a set filtered year must be a numeric
                                        // string, as a non-numeric value makes parseInt throw.
                                        // Without a filtered year the begin year is used.
                                        final int filterYear = navigationActor.getFilteredYear() != null
                                                ? Integer.parseInt(navigationActor.getFilteredYear()) : beginYear;

                                        // A filter year other than the begin year restarts the
                                        // walk at January of the filter year. For example, an
                                        // event from October of year Y to February of Y+1 with
                                        // filter Y+1 gets January and February.
                                        if (beginYear != filterYear) {
                                            beginsAtCal.set(Calendar.YEAR, filterYear);
                                            beginsAtCal.set(Calendar.MONTH, Calendar.JANUARY);
                                            beginYear = filterYear;
                                        }

                                        Calendar endsAtCal = Calendar.getInstance(utcTimeZone);
                                        endsAtCal.setTime(childCatalogItem.getEndAt());
                                        endsAtCal.set(Calendar.DATE, 1);
                                        endsAtCal.set(Calendar.HOUR_OF_DAY, 0);
                                        endsAtCal.set(Calendar.MINUTE, 0);
                                        endsAtCal.set(Calendar.SECOND, 0);
                                        endsAtCal.set(Calendar.MILLISECOND, 0);
                                        endsAtCal.setTimeZone(utcTimeZone);
                                        // The walk stops at the end month or at the year boundary.
                                        // Without a filter, October of Y to February of Y+1 yields
                                        // October, November and December. Setting MONTH past
                                        // December rolls the lenient Calendar into the next
                                        // January, which ends the loop.
                                        while (beginsAtCal.getTime().getTime() <= endsAtCal.getTime().getTime()
                                                && beginsAtCal.get(Calendar.YEAR) == beginYear) {
                                            groupKeys.add(sdf.format(beginsAtCal.getTime()));
                                            beginsAtCal.set(Calendar.MONTH, beginsAtCal.get(Calendar.MONTH) + 1);
                                        }
                                    } else {
                                        // An event without an end date appears only under its
                                        // begin month.
                                        groupKeys.add(keyBeginAt);
                                    }

                                    // The same item object is added under each of its keys, and a
                                    // key's list is created the first time that key appears.
                                    for (String key : groupKeys) {
                                        if (!groupedChildsItems.containsKey(key)) {
                                            groupedChildsItems.put(key, new ArrayList<EventsCatalogRecyclerViewItem>());
                                        }

                                        groupedChildsItems.get(key).add(childCatalogItem);
                                    }
                                }
                            }

                            // Only the past group is sorted in search mode; every other group
                            // keeps input order.
                            if (isSearchMode && groupedChildsItems.containsKey("1")) {
                                Collections.sort(groupedChildsItems.get("1"),
                                        new Comparator<EventsCatalogRecyclerViewItem>() {
                                            @Override
                                            public int compare(EventsCatalogRecyclerViewItem lhs, EventsCatalogRecyclerViewItem rhs) {
                                                // Each item's reference time is its end date, or its
                                                // begin date when it has none, and the later time
                                                // sorts first. For example, an item that ended at
                                                // 200 against one with no end that began at 150
                                                // returns -1, so the first stays ahead.
                                                EventCatalogItem lItem = (EventCatalogItem) lhs;
                                                EventCatalogItem rItem = (EventCatalogItem) rhs;

                                                // most recent first
                                                if ((rItem.getEndAt() != null && lItem.getEndAt() != null && rItem.getEndAt().getTime() < lItem.getEndAt().getTime())
                                                        || (rItem.getEndAt() == null && lItem.getEndAt() != null && rItem.getBeginAt().getTime() < lItem.getEndAt().getTime())
                                                        || (lItem.getEndAt() == null && rItem.getEndAt() != null && rItem.getEndAt().getTime() < lItem.getBeginAt().getTime())
                                                        || (rItem.getEndAt() == null && lItem.getEndAt() == null && rItem.getBeginAt().getTime() < lItem.getBeginAt().getTime())) {
                                                    return -1;
                                                } else
                                                    if ((rItem.getEndAt() != null && lItem.getEndAt() != null && rItem.getEndAt().getTime() > lItem.getEndAt().getTime())
                                                            || (rItem.getEndAt() == null && lItem.getEndAt() != null && rItem.getBeginAt().getTime() > lItem.getEndAt().getTime())
                                                            || (lItem.getEndAt() == null && rItem.getEndAt() != null && rItem.getEndAt().getTime() > lItem.getBeginAt().getTime())
                                                            || (rItem.getEndAt() == null && lItem.getEndAt() == null && rItem.getBeginAt().getTime() > lItem.getBeginAt().getTime())) {
                                                        return 1;
                                                    } else
                                                        // items with an order index first, ascending
                                                        if ((rItem.getOrderIndex() == null && lItem.getOrderIndex() != null)
                                                                || (lItem.getOrderIndex() != null && rItem.getOrderIndex() != null && lItem.getOrderIndex() < rItem.getOrderIndex())) {
                                                            return -1;
                                                        } else
                                                            if ((lItem.getOrderIndex() == null && rItem.getOrderIndex() != null)
                                                                    || (rItem.getOrderIndex() != null && lItem.getOrderIndex() != null && lItem.getOrderIndex() > rItem.getOrderIndex())) {
                                                                return 1;
                                                            } else {
                                                                // alphabetical by title
                                                                return lItem.getTitle().compareToIgnoreCase(rItem.getTitle());
                                                            }
                                            }
                                        });
                            }

                            // Cleared and notified while holding the monitor, so a caller in the
                            // wait loop below wakes only after the map is complete.
                            threadUnfinished[0] = false;
                            monitor.notifyAll();
                        }
                    }
                };
        // The task is submitted with the actor as its owner, and its Future is stored so the next
        // call can cancel it.
        final Future currentFuture = ThreadExecutorManager.getInstance()
                .submitBackgroundThread(navigationActor, groupTask);
        groupThreadFuture = currentFuture;

        // block until the background grouping has finished
        try {
            currentFuture.get();
        } catch (Exception e) {
            // Future.get throws when the task was cancelled or interrupted or failed. The error is
            // only logged, because the monitor section below still guarantees a finished map.
            GarnetecLogger.logError(TAG, e);
        }

        // If cancellation stopped the task before it began, the grouping runs here on the calling
        // thread. If it began but has not finished, the loop waits for its notify.
        synchronized (monitor) {
            // A task cancelled before it began never runs, so the grouping is done here instead.
            if (!threadStarted[0]) {
                groupTask.run();
            }

            // An interrupt during the wait is logged and the loop waits again, so this method
            // never returns a half-filled map.
            while (threadUnfinished[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        // The map is filled by whichever run did the grouping.
        return groupedChildsItems;
    }

    /**
     * The container background paints the panel color with a strip of tab shadow color,
     * tab_shadow_height tall, along its bottom edge. The selection indicator uses the accent
     * color.
     */
    private void setTabColors() {
        tabLayoutContainer.setBackground(new ShapeDrawable() {
            Paint mPaint = new Paint();

            @Override
            public void draw(Canvas canvas) {
                int shadowHeight = getResources().getDimensionPixelSize(R.dimen.tab_shadow_height);
                final Rect bounds = getBounds();

                canvas.drawColor(navigationActor.getPanelBackgroundColor());

                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.tabs_shadow_color));
                canvas.drawRect(0, bounds.height() - shadowHeight,
                        bounds.width(), bounds.height(), mPaint);
            }
        });

        tabLayout.setSelectedTabIndicatorColor(navigationActor.getPanelAccentColor());
    }

    /**
     * Builds one tab and one page per key, in map order, and picks the tab to open. Tabs are
     * removed before the attach check, so a detached layout ends with no tabs. Callers pass more
     * than one key, so the fallback to the first key always has one.
     */
    private void createTabs(@Nonnull LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groupedChildsItems) {
        tabLayout.removeAllTabs();
        if (!tabLayout.isAttachedToWindow()) return;

        ColorStateList tabsTextColorStateList = prepareForegroundColorStateList();
        setTabColors();

        setTabCreateProcess(true);
        int tabsWidth = 0;
        for (Map.Entry<String, List<EventsCatalogRecyclerViewItem>> entry : groupedChildsItems.entrySet()) {
            View customTabView = getTabHeaderView(tabsTextColorStateList, entry.getKey());

            // A measure spec of 0 is UNSPECIFIED, which yields the header's natural width for the
            // width total.
            customTabView.measure(0, 0);
            int headerLayoutWidth = customTabView.getMeasuredWidth();
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(customTabView);
            tab.setTag(entry.getKey());
            tabLayout.addTab(tab);

            // Each tab counts at least the minimum width. For example, with a minimum of 80 px, a
            // 60 px header adds 80.
            int tabMinWidth = (int) getResources().getDimension(R.dimen.eca_tab_min_width);
            if (headerLayoutWidth <= tabMinWidth) {
                headerLayoutWidth = tabMinWidth;
            }

            tabsWidth += headerLayoutWidth;
        }

        setTabCreateProcess(false);

        // The summed width decides between scrolling and fixed tabs.
        setTabMode(tabsWidth);

        viewPagerAdapter = new EventsCalendarTabAdapter(groupedChildsItems);
        tabPager.setAdapter(viewPagerAdapter);
        // Two pages on each side of the current one are kept alive; others go back to the
        // adapter's reuse stack.
        tabPager.setOffscreenPageLimit(2);

        // Without a year filter, the first tab opens and the remembered tag is left unchanged.
        String openTabKey = null;
        int tabPosition = 0;
        if (navigationActor.getFilteredYear() != null && !navigationActor.getFilteredYear().isEmpty()) {
            List<String> keyList = new ArrayList<>();
            keyList.addAll(groupedChildsItems.keySet());

            // The remembered tag wins while it is still a key. Next comes the remembered position
            // minus one, when it is positive and in range: position 3 with five keys opens
            // keyList.get(2). Last comes the current month name.
            if (getLastSelectedTabTag() != null && groupedChildsItems.containsKey(getLastSelectedTabTag())) {
                openTabKey = getLastSelectedTabTag();
            } else if (getLastSelectedTabPosition() != null
                    && groupedChildsItems.size() > getLastSelectedTabPosition() - 1
                    && getLastSelectedTabPosition() > 0) {
                openTabKey = keyList.get(getLastSelectedTabPosition() - 1);
            } else { // select current month tab
                // This formatter uses the selected language and UTC, as the keys do. A name that
                // does not match falls through to the first key.
                SimpleDateFormat monthFormat = new SimpleDateFormat("LLLL", new Locale(
                        AppConfigurationManager.getInstance().getSelectedLanguage()));
                monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                openTabKey = monthFormat.format(new Date().getTime());
            }

            // A month name that is not among the keys falls back to the first key in map order.
            if (openTabKey != null && groupedChildsItems.containsKey(openTabKey)) {
                tabPosition = keyList.indexOf(openTabKey);
            } else {
                openTabKey = groupedChildsItems.keySet().iterator().next();
                tabPosition = keyList.indexOf(openTabKey);
            }

            // Recording a tag lets later tab selections update the remembered tag and position.
            setLastSelectedTabTag(openTabKey);
        }

        setLastSelectedTabPosition(tabPosition);

        // The chosen tab is applied to both the pager and the header's selected state, because the
        // two are not linked here.
        TabLayout.Tab activeTab = tabLayout.getTabAt(tabPosition);
        tabPager.setCurrentItem(activeTab.getPosition());
        activeTab.getCustomView().setSelected(true);
    }

    /**
     * Builds twelve fixed tabs, January to December, in the selected language, each tagged with
     * its month index. The current UTC month is opened and stored on the actor as the selected
     * month.
     */
    private void createYearTabs() {
        tabLayout.removeAllTabs();

        ColorStateList tabsTextColorStateList = prepareForegroundColorStateList();
        setTabColors();

        setTabCreateProcess(true);
        int tabsWidth = 0;

        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        SimpleDateFormat monthFormat = new SimpleDateFormat("LLLL", new Locale(
                AppConfigurationManager.getInstance().getSelectedLanguage()));
        monthFormat.setTimeZone(utcTimeZone);
        // The calendar starts on the first of the current UTC month, so setting MONTH from 0 to 11
        // never overflows. On the 31st, setting February would otherwise roll into March.
        Calendar currentDate = Calendar.getInstance(utcTimeZone);
        currentDate.set(Calendar.DATE, 1);
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        currentDate.setTimeZone(utcTimeZone);
        // The 0-based month index matches tab positions and page positions, for example 0 for
        // January.
        int selectedMonth = currentDate.get(Calendar.MONTH);
        for (int i = 0; i < 12; i++) {
            currentDate.set(Calendar.MONTH, i);
            View customTabView = getTabHeaderView(tabsTextColorStateList, monthFormat.format(currentDate.getTime()));

            customTabView.measure(0, 0);
            int headerLayoutWidth = customTabView.getMeasuredWidth();
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(customTabView);
            tab.setTag(i);
            tabLayout.addTab(tab);

            int tabMinWidth = (int) getResources().getDimension(R.dimen.eca_tab_min_width);
            if (headerLayoutWidth <= tabMinWidth) {
                headerLayoutWidth = tabMinWidth;
            }

            tabsWidth += headerLayoutWidth;
        }

        setTabCreateProcess(false);

        setTabMode(tabsWidth);

        // One adapter instance holds all twelve pages for as long as this view keeps it; the load
        // callback and the filter listeners reach pages through it.
        viewPagerYearAdapter = new EventsCalendarYearTabAdapter();
        tabPager.setAdapter(viewPagerYearAdapter);

        int tabPosition = selectedMonth; // select current month tab
        setLastSelectedTabPosition(tabPosition);
        navigationActor.setSelectedMonthIndex(selectedMonth);

        TabLayout.Tab activeTab = tabLayout.getTabAt(tabPosition);
        tabPager.setCurrentItem(activeTab.getPosition());
        activeTab.getCustomView().setSelected(true);
    }

    /**
     * The header is inflated without a parent, so its layout params are set explicitly: wrapped
     * width and full height, with padding from dimensions and none at the bottom.
     */
    @Nonnull
    private View getTabHeaderView(ColorStateList tabsTextColorStateList, String key) {
        View customTabView = getCurrentActivity().getLayoutInflater().inflate(
                R.layout.partial_tab_events_header, null);

        final TextView titleTextView = (TextView) customTabView.findViewById(R.id.text_tab_title);
        customTabView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleTextView.setText(key);
        titleTextView.setTextColor(tabsTextColorStateList);

        int paddingStart = getResources().getDimensionPixelSize(R.dimen.tab_paddingStart);
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.tab_padding_top_text_single_line);
        int paddingBottom = 0;
        int paddingEnd = getResources().getDimensionPixelSize(R.dimen.tab_paddingEnd);
        customTabView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        return customTabView;
    }

    private void setTabMode(int tabsWidth) {
        int contentWidth = getResources().getDimensionPixelSize(R.dimen.content_width);
        // A positive content_width dimension caps the available width; otherwise the screen width
        // is used. For example, 900 px of tabs on a 720 px width gives scrollable tabs.
        int displayWidth = (contentWidth > 0) ? contentWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
        if (tabsWidth > displayWidth) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    private void setLastSelectedTabTag(@Nullable String tagName) {
        lastSelectedTabTag = tagName;
    }

    @Nullable
    private String getLastSelectedTabTag() {
        return lastSelectedTabTag;
    }

    private void setLastSelectedTabPosition(@Nullable Integer position) {
        lastSelectedTabPosition = position;
    }

    @Nullable
    private Integer getLastSelectedTabPosition() {
        return lastSelectedTabPosition;
    }

    /**
     * Selected headers use the full foreground color, and every other state uses it at 40% alpha.
     * A ColorStateList takes the first matching state set, so the empty set, which matches
     * anything, has to stay last.
     */
    private ColorStateList prepareForegroundColorStateList() {
        int foregroundColor = navigationActor.getPanelForegroundColor();
        int restLight = ColorUtils.setAlpha(foregroundColor, 0.4f);
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.defaultValue},
                        new int[]{}
                },
                new int[]{
                        foregroundColor,
                        restLight,
                        restLight
                }
        );
    }

    /**
     * Pages for the dynamic month tabs. Each page is a RecyclerView, and a destroyed page is
     * pushed onto a stack and reused for another position, rebound to that position's items and
     * saved scroll state.
     */
    private class EventsCalendarTabAdapter extends PagerAdapter {

        private Parcelable[] scrollingStates;
        private List<EventsCatalogRecyclerViewItem>[] childItems;
        private boolean allowDestroyChilds = false;
        private Stack<RecyclerView> recycledViews = new Stack<>();

        public EventsCalendarTabAdapter(@Nonnull LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groupedChildsItems) {
            // Values are taken in map order, so page i shows the items of tab i.
            this.childItems = groupedChildsItems.values().toArray(new List[]{});
            this.scrollingStates = new Parcelable[childItems.length];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = reuseOrCreateItemView(position);
            container.addView(item);

            return item;
        }

        @Override
        public int getCount() {
            return childItems.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            RecyclerView recyclerView = (RecyclerView) object;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            // Save the scrolling state
            scrollingStates[position] = layoutManager.onSaveInstanceState();

            container.removeView(recyclerView);
            // The view goes to the reuse stack instead of being dropped, so the next
            // instantiateItem skips inflating.
            recycledViews.push(recyclerView);
        }

        private View reuseOrCreateItemView(final int position) {
            RecyclerView recyclerView;

            // A new list with its own adapter is inflated only when no destroyed page is waiting
            // to be reused.
            if (recycledViews.isEmpty()) {
                recyclerView = (RecyclerView) LayoutInflater.from(getActivity()).inflate(
                        R.layout.partial_ecra_recycler_view, null);

                recyclerView.setItemViewCacheSize(DEFAULT_RECYCLER_ITEM_VIEW_CACHE_SIZE);
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                LinearLayoutManager layoutManager;
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);

                BaseCatalogRecyclerAdapter catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(
                        EventCatalogItem.class, R.layout.partial_event_calendar_item);
                catalogRecyclerAdapter.setItemsParentModel(navigationActor);
                recyclerView.setAdapter(catalogRecyclerAdapter);

                catalogRecyclerAdapter.setChildItems(childItems[position]);
            } else {
                // A reused list keeps its adapter and manager; only its items and the saved scroll
                // state for the new position are applied.
                recyclerView = recycledViews.pop();

                BaseCatalogRecyclerAdapter catalogRecyclerAdapter = (BaseCatalogRecyclerAdapter) recyclerView.getAdapter();
                catalogRecyclerAdapter.setChildItems(childItems[position]);
                catalogRecyclerAdapter.notifyDataSetChanged();
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                layoutManager.onRestoreInstanceState(scrollingStates[position]);
            }

            return recyclerView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so identity is a direct comparison.
            return view.equals(object);
        }

        public void setAllowDestroyChilds(boolean allow) {
            allowDestroyChilds = allow;
        }

        /**
         * Gives the adapter an empty item map and notifies, which leaves it with no pages.
         */
        public void clearAdapter() {
            setAllowDestroyChilds(true);
            setChildItems(new LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>>());
        }

        /**
         * Replaces all page data in map order and notifies the pager to rebuild its pages.
         */
        public void setChildItems(@Nonnull LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groupedChildItems) {
            this.childItems = groupedChildItems.values().toArray(new List[]{});

            notifyDataSetChanged();
        }
    }

    /**
     * Pages for the twelve month tabs. A page layout is inflated once per month and kept in the
     * array, so destroyItem only detaches it, and the same layout with its adapter returns on the
     * next instantiateItem.
     */
    private class EventsCalendarYearTabAdapter extends PagerAdapter {

        /**
         * Indexed by month, 0 to 11. A null slot means that month's page has not been built, and
         * then every page helper returns or does nothing.
         */
        private RelativeLayout[] relativeLayouts = new RelativeLayout[12];
        /**
         * Set true by the scroll listener just before asking for the next batch. The load callback
         * appends to a non-empty page only while it is true, then clears it.
         */
        private boolean allowAddItems;

        public EventsCalendarYearTabAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = reuseOrCreateItemView(position);
            container.addView(item);

            return item;
        }

        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        private View reuseOrCreateItemView(final int position) {
            RecyclerView recyclerView = null;

            // Reattaching a kept page empties its list, and no load is started here.
            if (relativeLayouts[position] != null && getRecyclerAdapter(position) != null) {
                BaseCatalogRecyclerAdapter catalogRecyclerAdapter = getRecyclerAdapter(position);
                if (catalogRecyclerAdapter != null) {
                    catalogRecyclerAdapter.clearChildItems();
                    catalogRecyclerAdapter.notifyDataSetChanged();
                }
            } else {
                RelativeLayout pageLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                        R.layout.partial_ecra_infinity_scroll_page, null);
                relativeLayouts[position] = pageLayout;

                recyclerView = (RecyclerView) pageLayout.findViewById(R.id.recycler_page_view);

                recyclerView.setItemViewCacheSize(DEFAULT_RECYCLER_ITEM_VIEW_CACHE_SIZE);
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);

                BaseCatalogRecyclerAdapter catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(
                        EventCatalogItem.class, R.layout.partial_event_calendar_item);
                catalogRecyclerAdapter.setItemsParentModel(navigationActor);
                recyclerView.setAdapter(catalogRecyclerAdapter);

                // Loads more items while scrolling down. The next batch is requested when the last
                // item is visible and the actor is neither loading nor finished and has a page
                // size. For example, 20 items, first visible position 12 and 8 visible makes 20,
                // which meets the total and triggers the load.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        if (dy > 0) {
                            final int visibleItemCount = layoutManager.getChildCount();
                            final int totalItemCount = layoutManager.getItemCount();
                            final int pastVisibleItem = layoutManager.findFirstVisibleItemPosition();

                            if (!navigationActor.isAllItemsLoaded()
                                    && !navigationActor.isLoadingData()
                                    && (visibleItemCount + pastVisibleItem) >= totalItemCount
                                    && navigationActor.getLoadItemsCount() != null) {
                                setAllowAddItems(true);
                                navigationActor.loadItems(false);
                            }
                        }
                    }
                });

                // Only the selected month's page loads when first built, with appending off so the
                // callback fills the empty list.
                if (position == navigationActor.getSelectedMonthIndex()) {
                    setAllowAddItems(false);
                    navigationActor.loadItems(true, false);
                }
            }

            // Returns the stored layout for both new and kept pages.
            return relativeLayouts[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Nullable
        public BaseCatalogRecyclerAdapter getRecyclerAdapter(int pagePosition) {
            BaseCatalogRecyclerAdapter recyclerAdapter = null;

            RecyclerView recyclerView = getRecyclerView(pagePosition);

            if (recyclerView != null) {
                recyclerAdapter = (BaseCatalogRecyclerAdapter) recyclerView.getAdapter();
            }

            return recyclerAdapter;
        }

        @Nullable
        public RecyclerView getRecyclerView(int pagePosition) {
            RecyclerView recyclerView = null;

            if (relativeLayouts[pagePosition] != null) {
                recyclerView = (RecyclerView) relativeLayouts[pagePosition]
                        .findViewById(R.id.recycler_page_view);
            }

            return recyclerView;
        }

        /**
         * Empties the list of every built page; the page layouts themselves stay for reuse.
         */
        public void clearRecyclerAdapters() {
            for (int i = 0; i < 12; i++) {
                if (relativeLayouts[i] != null) {
                    BaseCatalogRecyclerAdapter catalogRecyclerAdapter = getRecyclerAdapter(i);
                    if (catalogRecyclerAdapter != null) {
                        catalogRecyclerAdapter.clearChildItems();
                        catalogRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Fills the page's own placeholder views through the inherited
         * showEmptyFavoritesPlaceholder and hides the page list.
         */
        public void showPageEmptyFavoritesPlaceholder(int pagePosition) {
            RecyclerView recyclerView = getRecyclerView(pagePosition);

            if (recyclerView != null) {
                View pageView = relativeLayouts[pagePosition];
                FrameLayout emptyFavoritesFrame = (FrameLayout) pageView.findViewById(R.id.frame_empty_favorites);
                TextView emptyFavoritesTitle = (TextView) pageView.findViewById(R.id.text_empty_favorites_title);
                TextView emptyFavoritesText = (TextView) pageView.findViewById(R.id.text_empty_favorites_text);
                TextView gotoButton = (TextView) pageView.findViewById(R.id.button_empty_favorites);

                showEmptyFavoritesPlaceholder(emptyFavoritesFrame, emptyFavoritesTitle,
                        emptyFavoritesText, gotoButton);

                recyclerView.setVisibility(View.GONE);
            }
        }

        /**
         * Margins are reapplied from current resources only while the placeholder is visible.
         */
        public void updateEmptyFavoritesPlaceholder(int pagePosition) {
            RecyclerView recyclerView = getRecyclerView(pagePosition);

            if (recyclerView != null) {
                View pageView = relativeLayouts[pagePosition];
                FrameLayout emptyFavoritesFrame = (FrameLayout) pageView.findViewById(R.id.frame_empty_favorites);

                if (emptyFavoritesFrame != null && emptyFavoritesFrame.getVisibility() == View.VISIBLE) {
                    ImageView emptyFavoritesIcon = (ImageView) pageView.findViewById(R.id.image_empty_favorites_icon);
                    TextView emptyFavoritesTitle = (TextView) pageView.findViewById(R.id.text_empty_favorites_title);
                    TextView gotoButton = (TextView) pageView.findViewById(R.id.button_empty_favorites);

                    int iconMarginTop = EventsCalendarActorView.this.getResources().getDimensionPixelSize(
                            R.dimen.empty_favorites_icon_marginTop);
                    ((RelativeLayout.LayoutParams) emptyFavoritesIcon.getLayoutParams()).topMargin = iconMarginTop;
                    int titleMarginTop = EventsCalendarActorView.this.getResources().getDimensionPixelSize(
                            R.dimen.empty_favorites_title_marginTop);
                    ((RelativeLayout.LayoutParams) emptyFavoritesTitle.getLayoutParams()).topMargin = titleMarginTop;
                    int buttonMarginTop = EventsCalendarActorView.this.getResources().getDimensionPixelSize(
                            R.dimen.empty_favorites_button_marginTop);
                    ((RelativeLayout.LayoutParams) gotoButton.getLayoutParams()).topMargin = buttonMarginTop;
                }
            }
        }

        /**
         * Hides the page's favorites frame and brings its list back; it does nothing for a page
         * not yet built.
         */
        public void hideEmptyFavoritesPlaceholder(int pagePosition) {
            RecyclerView recyclerView = getRecyclerView(pagePosition);

            if (recyclerView != null) {
                relativeLayouts[pagePosition].findViewById(R.id.frame_page_empty_favorites).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows the page's not-found frame with the localized "NoResults" message built from the
         * search string, in place of the list.
         */
        public void showEmptyPlaceholder(int pagePosition) {
            RecyclerView recyclerView = getRecyclerView(pagePosition);

            if (recyclerView != null) {
                TextView notFoundMessage = (TextView) relativeLayouts[pagePosition].findViewById(R.id.text_not_found_message);
                View notFoundFrame = relativeLayouts[pagePosition].findViewById(R.id.frame_page_not_found);

                notFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class,
                        "NoResults", new String[]{navigationActor.getSearchString()}));

                recyclerView.setVisibility(View.GONE);
                notFoundFrame.setVisibility(View.VISIBLE);
            }
        }

        public void hideEmptyPlaceholder(int pagePosition) {
            RecyclerView recyclerView = getRecyclerView(pagePosition);

            if (recyclerView != null) {
                relativeLayouts[pagePosition].findViewById(R.id.frame_page_not_found).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        public boolean isAllowAddItems() {
            return allowAddItems;
        }

        public void setAllowAddItems(boolean allowAddItems) {
            this.allowAddItems = allowAddItems;
        }
    }

    /**
     * Brackets the tab-adding loops in createTabs and createYearTabs; onTabSelected reads it to
     * ignore selections fired while tabs are added.
     */
    private void setTabCreateProcess(boolean enable) {
        tabCreateProcess = enable;
    }

    private boolean isTabCreateProcess() {
        return tabCreateProcess;
    }
}
