/*
 * Shows the agenda items loaded by its navigation actor in one of two ways: as a single recycler
 * list with date headers, or, when month grouping is on and the items fall into several date
 * groups, as date tabs over a ViewPager whose pages are RecyclerViews. onCreateView wires the
 * views and asks the actor to load. The actor then hands the result to onAgendaItemsLoadedClosure,
 * which rebuilds the shared area map, calls groupChildItems to group items on a background thread
 * while the caller waits, and posts the visible changes through runOnUiThread. The remembered tab
 * tag and position carry the selected tab across reloads. The static grouping future and area map
 * are shared by every instance.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.ColorStateList;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnetec.core.R;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.controls.ControlSwipesViewPager;
import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.AgendaCatalogRecyclerViewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.AgendaCatalogTitleItem;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.mvna.navigationactors.AgendaCatalogActor;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.SegmentedNavigationActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AgendaCatalogActorView extends BaseCatalogActorView<AgendaItem, AgendaCatalogActor> {
    /**
     * Log tag for errors caught while waiting on the grouping task.
     */
    private static final String TAG = AgendaCatalogActorView.class.getSimpleName();
    /**
     * Latest grouping task, static and so shared by all instances; each groupChildItems call
     * cancels it if it is still unfinished, then stores its own task here.
     */
    private static Future groupThreadFuture;
    /**
     * Area lookup by area id, static and so shared by all instances; the load closure rebuilds it
     * and the grouping task reads it to attach each item's area, both while holding this map's own
     * lock.
     */
    private static final HashMap<String, AreaCatalogItem> areasHash = new HashMap<>();

    /**
     * Holder of the whole tab area; it is shown only in tab mode and hidden whenever the flat list
     * is shown.
     */
    private RelativeLayout relativeTabLayout;
    private TabLayout tabLayout;
    /**
     * Container whose custom background from setTabColors paints the panel color and a shadow
     * strip under the tabs.
     */
    private RelativeLayout tabLayoutContainer;
    /**
     * Pager with one RecyclerView page per date group; its page changes move the tab strip, and a
     * tab selection moves the pager.
     */
    private ControlSwipesViewPager tabPager;
    /**
     * Pull-to-refresh around the tab area, separate from the list's swipeRefreshLayout; when it is
     * refreshing as a result arrives, the tabs are cleared before new ones are built.
     */
    private SwipeRefreshLayout tabsSwipeRefreshLayout;
    private MenuItem filterMenuItem;
    /**
     * Replaced with a new adapter on every createTabs call.
     */
    private AgendaCatalogTabAdapter viewPagerAdapter;
    /**
     * Tag of the last selected tab, null until createTabs first sets it; onTabSelected records the
     * user's choices only after that, and createTabs prefers this tag when reselecting.
     */
    private String lastSelectedTabTag;
    /**
     * Fallback for restoring the selection when the remembered tag is not among the new keys; it
     * is used only if it is a valid index into the new tabs.
     */
    private Integer lastSelectedTabPosition;
    /**
     * True only while createTabs adds tabs, so selections fired by adding tabs are not taken as
     * the user's choice.
     */
    private boolean tabCreateProcess;

    public AgendaCatalogActorView() {
        // Field initializers run before the constructor body, so onAgendaItemsLoadedClosure is
        // already built and a non-null closure is assigned here.
        this.onItemsLoadedClosure = this.onAgendaItemsLoadedClosure;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the returned view is attached by its container.
        View layout = inflater.inflate(R.layout.fragment_agenda_catalog_actor, container, false);

        // When the actor does not own an options menu itself, this view takes part in the menu
        // only while it is visible to the user.
        if (!this.navigationActor.isHasOptionsMenu()) {
            this.setHasOptionsMenu(this.isVisibleToUser());
        }

        // getUiVariables must run first, because the setup calls after it use the views it looks
        // up.
        this.getUiVariables(layout);
        this.setUiValues();
        this.setUiEventHandlers();
        this.setNavigationActorClosures();
        this.setRecyclerAdapter();
        this.setRecyclerLayoutManager();
        this.setToolbar();

        // The progress frame stays visible until the final runnable posted by the load closure
        // hides it, whatever the outcome.
        this.loadingProgressFrame.setVisibility(View.VISIBLE);
        this.navigationActor.loadItems(true);

        return layout;
    }

    @Override
    public void onDetach() {
        // Restores the toolbar shadow, which the tab branch of the load closure hides, so the next
        // screen does not inherit a hidden shadow.
        super.onDetach();

        if (this.getCurrentToolbarShadow() != null) {
            this.getCurrentToolbarShadow().setVisibility(View.VISIBLE);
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
        // Stored in appbarMenu; the menu is cleared before inflating so repeated calls do not
        // stack duplicate items.
        this.appbarMenu = menu;

        menu.clear();
        inflater.inflate(R.menu.menu_agenda_catalog, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.menu_base_catalog_search);

        // The search icon appears only when the actor enables search, and it is tinted with the
        // panel foreground color.
        if (this.navigationActor.isSearchEnabled()) {
            Drawable iconDrawable = searchMenuItem.getIcon();

            if (iconDrawable != null) {
                // mutate gives this icon its own state, so the color filter does not tint other
                // users of the same drawable resource.
                iconDrawable.mutate();
                iconDrawable.setColorFilter(this.navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }

            searchMenuItem.setVisible(true);

        } else {
            searchMenuItem.setVisible(false);
        }

        // The filter item is handed to the tag filter only when a filter exists and tags are
        // enabled; otherwise it stays as inflated.
        filterMenuItem = menu.findItem(R.id.menu_agenda_catalog_filter);

        // The tag filter then receives the menu item, updates its icon indicator and shows the
        // button.
        if (getTagFilter() != null && this.navigationActor.isTagsEnabled()) {
            getTagFilter().setFilterMenuItem(filterMenuItem);
            getTagFilter().setFilterIconIndicator();
            getTagFilter().showTagsMenuButton();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The filter item opens the tag menu; every other item is passed to the base class.
        if (menuItem.getItemId() == R.id.menu_agenda_catalog_filter && getTagFilter() != null) {
            getTagFilter().showTagsMenu();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void getUiVariables(@Nonnull View layout) {
        super.getUiVariables(layout);

        // The base call finds the shared catalog views; the lookups here get the tab-mode views of
        // this layout.
        this.relativeTabLayout = (RelativeLayout) layout.findViewById(R.id.relative_tabs_layout);
        this.tabLayout = (TabLayout) layout.findViewById(R.id.tab_layout_agenda_catalog);
        this.tabLayoutContainer = (RelativeLayout) layout.findViewById(R.id.relative_tab_layout_container);
        this.tabPager = (ControlSwipesViewPager) layout.findViewById(R.id.pager_agenda_catalog);
        this.tabsSwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_catalog_tabs_refresh_layout);
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();

        // Configured only when the layout provides this view; the refresh listener below is
        // guarded the same way.
        if (this.tabsSwipeRefreshLayout != null) {
            this.tabsSwipeRefreshLayout.setEnabled(this.navigationActor.isPullToRefreshEnabled());
            // The refresh spinner cycles through these four system colors.
            this.tabsSwipeRefreshLayout.setColorSchemeResources(android.R.color.black,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }
    }

    @Override
    protected void setRecyclerAdapter() {
        // Agenda items use the item layout and AgendaCatalogTitleItem headers use the title
        // layout; reuseOrCreateItemView builds each tab page's adapter with the same two types, so
        // a change here belongs there too.
        this.catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(AgendaItem.class, R.layout.partial_agenda_catalog_item);
        this.catalogRecyclerAdapter.addItemType(AgendaCatalogTitleItem.class, R.layout.partial_agenda_catalog_title_item);
        // The actor is passed as the items' parent model.
        this.catalogRecyclerAdapter.setItemsParentModel(this.navigationActor);

        this.catalogRecyclerView.setAdapter(this.catalogRecyclerAdapter);
    }

    @Override
    protected void setUiEventHandlers() {
        super.setUiEventHandlers();

        // Extending TabLayoutOnPageChangeListener keeps the tab strip in step with swipes through
        // the super call. The override turns pull-to-refresh off while the pager is dragged or
        // settling, so a sideways swipe does not start a refresh.
        this.tabPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != ViewPager.SCROLL_STATE_IDLE && AgendaCatalogActorView.this.tabsSwipeRefreshLayout.isEnabled()) {
                    AgendaCatalogActorView.this.tabsSwipeRefreshLayout.setEnabled(false);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && !AgendaCatalogActorView.this.tabsSwipeRefreshLayout.isEnabled()) {
                    // Re-enabled at idle only if the actor allows pull-to-refresh, so dragging
                    // never turns refresh on when it was off.
                    AgendaCatalogActorView.this.tabsSwipeRefreshLayout.setEnabled(AgendaCatalogActorView.this.navigationActor.isPullToRefreshEnabled());
                }
                super.onPageScrollStateChanged(state);
            }
        });
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the tapped tab and marks its custom view selected, so the
                // color state list shows the selected color.
                AgendaCatalogActorView.this.tabPager.setCurrentItem(tab.getPosition());
                tab.getCustomView().setSelected(true);

                // Records the choice only after createTabs has stored a tag and not while tabs are
                // being added, so the selection that createTabs restores is not overwritten by the
                // tabs it adds.
                if (AgendaCatalogActorView.this.getLastSelectedTabTag() != null && !AgendaCatalogActorView.this.isTabCreateProcess()) {
                    AgendaCatalogActorView.this.setLastSelectedTabTag((String) tab.getTag());
                    AgendaCatalogActorView.this.setLastSelectedTabPosition(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Refresh is wired only when the actor enables it and the layout has the tab refresh view.
        if (this.navigationActor.isPullToRefreshEnabled() && this.tabsSwipeRefreshLayout != null) {
            this.tabsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The refresh panel is hidden before reloading.
                    if (AgendaCatalogActorView.this.refreshPanelLayout != null && AgendaCatalogActorView.this.refreshPanelLayout.getVisibility() == View.VISIBLE) {
                        AgendaCatalogActorView.this.refreshPanelLayout.setVisibility(View.GONE);
                    }

                    // The result arrives in the load closure, which removes the old tabs because
                    // this layout is refreshing.
                    AgendaCatalogActorView.this.navigationActor.loadItems(true, true);
                }
            });
        }
    }

    /**
     * Handles every load result in a fixed order. It refreshes the tag filter and clears stale
     * list items or tabs if a pull-to-refresh is active. It then takes exactly one case: items
     * present, a load error with nothing shown, an empty search, empty favorites, an empty tag
     * filter, or otherwise just stopping the loading row. Finally it hides the progress frame and
     * both spinners. View changes go through runOnUiThread, while groupChildItems blocks the
     * calling thread until grouping ends.
     */
    private ExecuteWithParamOnViewThrowableClosure<CollectionItems<AgendaItem>> onAgendaItemsLoadedClosure = new ExecuteWithParamOnViewThrowableClosure<CollectionItems<AgendaItem>>() {
        @Override
        public void execute(@Nullable CollectionItems<AgendaItem> items) {
            // Returns before touching anything when the adapter does not exist yet; otherwise the
            // tag filter tags are refreshed for every outcome, including errors.
            if (AgendaCatalogActorView.this.catalogRecyclerAdapter == null)
                return;

            // NOTE: Работа с фильтром
            AgendaCatalogActorView.this.setTagFilterTags();

            // runOnUiThread keeps the order of calls made from one thread, so this clear happens
            // before the new items are set further down.
            if (AgendaCatalogActorView.this.swipeRefreshLayout.isRefreshing()) {
                // NOTE: Очистка списка дочерних элементов
                AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AgendaCatalogActorView.this.catalogRecyclerAdapter.clearChildItems();
                    }
                });
            }

            // Tabs are removed here only for a tab pull-to-refresh; createTabs also removes them
            // before building.
            if (AgendaCatalogActorView.this.tabsSwipeRefreshLayout.isRefreshing()) {
                // NOTE: Очистка табов
                AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AgendaCatalogActorView.this.tabLayout.removeAllTabs();
                    }
                });
            }

            // A non-null, non-empty item list is the only path that builds list or tab content.
            if (items != null && items.getItems() != null && items.getItems().size() > 0) {
                // The map is rebuilt under its lock before grouping, because the grouping task
                // reads it to set each item's area and other instances share it.
                List<AreaCatalogItem> allAreas = AgendaCatalogActorView.this.navigationActor.getAllAreas();
                synchronized (AgendaCatalogActorView.areasHash) {
                    // Cleared first so areas missing from the new list do not linger; a null area
                    // list leaves the map empty, and every item then gets a null area.
                    AgendaCatalogActorView.areasHash.clear();

                    if (allAreas != null) {
                        for (AreaCatalogItem areaItem : allAreas) {
                            AgendaCatalogActorView.areasHash.put(areaItem.getId(), areaItem);
                        }
                    }
                }

                AgendaCatalogActorView.this.loadedChildItems = items.getItems();

                // Flat-list mode applies to any non-null search string, even an empty one, or when
                // month grouping is off; tabs are considered only with no search string and month
                // grouping on.
                if (AgendaCatalogActorView.this.navigationActor.getSearchString() != null
                        || !AgendaCatalogActorView.this.navigationActor.getGroupByMonth()) {
                    // NOTE: Построение списка для поиска
                    final LinkedHashMap<String, List<AgendaCatalogRecyclerViewItem>> linkedMap =
                            AgendaCatalogActorView.groupChildItems(AgendaCatalogActorView.this.navigationActor, items.getItems(), true);

                    AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // In search mode every item goes under key "0", so with a non-empty
                            // item list the key is missing only when grouping produced nothing,
                            // for example a task cancelled by a newer call; that case shows the
                            // no-results message.
                            if (linkedMap.get("0") != null) {
                                AgendaCatalogActorView.this.catalogRecyclerAdapter.setChildItems(linkedMap.get("0"));
                                AgendaCatalogActorView.this.catalogRecyclerView.setVisibility(View.VISIBLE);
                                // The flat list and the tab area are exclusive: showing one hides
                                // the other.
                                AgendaCatalogActorView.this.relativeTabLayout.setVisibility(View.GONE);

                                // place Toolbar elevation shadow to the proper view
                                if (AgendaCatalogActorView.this.getCurrentToolbarShadow() != null) {
                                    // && binds tighter than ||, so the shadow shows for no parent,
                                    // a menu parent, or a parent that is neither a tabs actor nor
                                    // a segmented actor; the empty-map branch below writes the
                                    // same test with explicit parentheses.
                                    if (AgendaCatalogActorView.this.navigationActor.getParent() == null
                                            || (AgendaCatalogActorView.this.navigationActor.getParent() instanceof MenuNavigationActor)
                                            || !(AgendaCatalogActorView.this.navigationActor.getParent() instanceof TabsNavigationActor)
                                            && !(AgendaCatalogActorView.this.navigationActor.getParent() instanceof SegmentedNavigationActor)) {

                                        AgendaCatalogActorView.this.getCurrentToolbarShadow().setVisibility(View.VISIBLE);
                                    }
                                }

                                // NOTE: Скрываем layout "результаты не найдены"
                                AgendaCatalogActorView.this.searchNotFoundFrame.setVisibility(View.GONE);
                                AgendaCatalogActorView.this.emptyFavoritesFrame.setVisibility(View.GONE);
                                AgendaCatalogActorView.this.notFoundTagsFrame.setVisibility(View.GONE);

                            } else {
                                // With nothing to show, the progress frame is hidden here as well
                                // as in the final runnable.
                                AgendaCatalogActorView.this.loadingProgressFrame.setVisibility(View.GONE);
                                AgendaCatalogActorView.this.emptyFavoritesFrame.setVisibility(View.GONE);
                                AgendaCatalogActorView.this.notFoundTagsFrame.setVisibility(View.GONE);
                                AgendaCatalogActorView.this.searchNotFoundFrame.setVisibility(View.VISIBLE);

                                // NoResultsForRequest is filled with the current search string.
                                AgendaCatalogActorView.this.searchNotFoundMessage.setText(AgendaCatalogActorView.this.navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{AgendaCatalogActorView.this.navigationActor.getSearchString()}));
                            }
                        }
                    });

                } else {
                    // NOTE: Построение списка для заполнения табов
                    final LinkedHashMap<String, List<AgendaCatalogRecyclerViewItem>> linkedMap =
                            AgendaCatalogActorView.groupChildItems(AgendaCatalogActorView.this.navigationActor, items.getItems(), false);

                    // A single date group is shown as the flat list with a header rather than as
                    // one lone tab, so the loop below runs exactly once.
                    if (linkedMap.size() == 1) {
                        List<AgendaCatalogRecyclerViewItem> recyclerViewItems;
                        String month = "";

                        for (Map.Entry<String, List<AgendaCatalogRecyclerViewItem>> item : linkedMap.entrySet()) {
                            month = item.getKey();
                            recyclerViewItems = item.getValue();

                            // Formats only the year, in the selected language, for the header
                            // suffix.
                            DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy").withLocale(new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
                            StringBuilder headerMonthText = new StringBuilder();

                            // If the group already starts with a title, that title is replaced by
                            // "title, key"; otherwise a header built from the key is inserted.
                            // Either way the list inside linkedMap is changed in place.
                            if (recyclerViewItems.get(0) instanceof AgendaCatalogTitleItem) {
                                headerMonthText.append(((AgendaCatalogTitleItem) recyclerViewItems.get(0)).getTitle()).append(", ").append(month);

                                recyclerViewItems.set(0, new AgendaCatalogTitleItem(headerMonthText.toString()));

                            } else {
                                // The first item's year is appended only when it differs from the
                                // current year, giving the key label, a space and the four-digit
                                // year.
                                String currentYear = dtf.print(new DateTime());
                                String beginYear = dtf.print(((AgendaItem) recyclerViewItems.get(0)).getBeginAtAsDateTime());

                                headerMonthText.append(month);

                                if (!currentYear.equals(beginYear)) {
                                    headerMonthText.append(" ").append(beginYear);
                                }

                                // Inserted at index 0 so the header sits above the group's items.
                                recyclerViewItems.add(0, new AgendaCatalogTitleItem(headerMonthText.toString()));
                            }

                            // Effectively final copy so the runnable can capture it.
                            final List<AgendaCatalogRecyclerViewItem> finalAgendaCatalogRecyclerViewItems = recyclerViewItems;
                            // Setting the items and switching visibility are posted separately;
                            // runOnUiThread keeps them in this order.
                            AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AgendaCatalogActorView.this.catalogRecyclerAdapter.setChildItems(finalAgendaCatalogRecyclerViewItems);
                                }
                            });

                            AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AgendaCatalogActorView.this.catalogRecyclerView.setVisibility(View.VISIBLE);
                                    AgendaCatalogActorView.this.relativeTabLayout.setVisibility(View.GONE);

                                    // place Toolbar elevation shadow to the proper view
                                    if (AgendaCatalogActorView.this.getCurrentToolbarShadow(true) != null) {
                                        // Same parent test as in the search branch; when it
                                        // passes, setActorHideShadow(false) is also called.
                                        if (AgendaCatalogActorView.this.navigationActor.getParent() == null
                                                || (AgendaCatalogActorView.this.navigationActor.getParent() instanceof MenuNavigationActor)
                                                || !(AgendaCatalogActorView.this.navigationActor.getParent() instanceof TabsNavigationActor)
                                                && !(AgendaCatalogActorView.this.navigationActor.getParent() instanceof SegmentedNavigationActor)) {

                                            AgendaCatalogActorView.this.getCurrentToolbarShadow(true).setVisibility(View.VISIBLE);

                                            AgendaCatalogActorView.this.setActorHideShadow(false);
                                        }
                                    }
                                }
                            });
                        }

                    } else if (linkedMap.size() > 1) {
                        // Two or more groups become tabs. The list is hidden, and the toolbar
                        // shadow is hidden too, because the tab container draws its own shadow
                        // strip in setTabColors.
                        AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // createTabs adds views, so it runs inside the posted runnable.
                                AgendaCatalogActorView.this.createTabs(linkedMap);
                                AgendaCatalogActorView.this.catalogRecyclerView.setVisibility(View.GONE);
                                AgendaCatalogActorView.this.relativeTabLayout.setVisibility(View.VISIBLE);

                                // NOTE: Скрываем тень ToolBar
                                AgendaCatalogActorView.this.hideCurrentToolbarShadow();
                            }
                        });

                    } else {
                        // An empty map, where grouping produced nothing, hides both the list and
                        // the tabs; only the toolbar shadow is placed.
                        AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AgendaCatalogActorView.this.catalogRecyclerView.setVisibility(View.GONE);
                                AgendaCatalogActorView.this.relativeTabLayout.setVisibility(View.GONE);

                                // place Toolbar elevation shadow to the proper view
                                if (AgendaCatalogActorView.this.getCurrentToolbarShadow(true) != null) {
                                    if (AgendaCatalogActorView.this.navigationActor.getParent() == null
                                            || (AgendaCatalogActorView.this.navigationActor.getParent() instanceof MenuNavigationActor)
                                            || (!(AgendaCatalogActorView.this.navigationActor.getParent() instanceof TabsNavigationActor)
                                            && !(AgendaCatalogActorView.this.navigationActor.getParent() instanceof SegmentedNavigationActor))) {

                                        AgendaCatalogActorView.this.getCurrentToolbarShadow(true).setVisibility(View.VISIBLE);

                                        AgendaCatalogActorView.this.setActorHideShadow(false);
                                    }
                                }
                            }
                        });
                    }

                    // Posted after whichever of the three map branches ran; it hides every
                    // placeholder, including the fallback view.
                    AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // NOTE: Скрываем layout "результаты не найдены"
                            AgendaCatalogActorView.this.searchNotFoundFrame.setVisibility(View.GONE);
                            AgendaCatalogActorView.this.emptyFavoritesFrame.setVisibility(View.GONE);
                            AgendaCatalogActorView.this.notFoundTagsFrame.setVisibility(View.GONE);
                            AgendaCatalogActorView.this.fallbackView.setVisibility(View.GONE);
                        }
                    });
                }

            } else if (items != null && items.isLoadError() && AgendaCatalogActorView.this.catalogRecyclerAdapter.getItemCount() == 0) {
                // Called directly rather than posted; reached only when loading failed and the
                // adapter shows nothing.
                AgendaCatalogActorView.this.catalogRecyclerAdapter.showLoading(false);
                AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AgendaCatalogActorView.this.loadingProgressFrame.setVisibility(View.GONE);
                    }
                });

                // The retry reloads the same way pull-to-refresh does and shows the progress frame
                // again, so the final runnable of the next result hides it.
                AgendaCatalogActorView.this.showNetworkErrorPlaceholder(new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        AgendaCatalogActorView.this.navigationActor.loadItems(true, true);

                        AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AgendaCatalogActorView.this.loadingProgressFrame.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });

            } else if (AgendaCatalogActorView.this.catalogRecyclerAdapter.getItemCount() == 0
                    && AgendaCatalogActorView.this.navigationActor.getSearchString() != null
                    && !AgendaCatalogActorView.this.navigationActor.getSearchString().isEmpty()) {


                // With nothing loaded and a non-empty search string, only the search-not-found
                // frame stays visible.
                AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AgendaCatalogActorView.this.emptyFavoritesFrame.setVisibility(View.GONE);
                        AgendaCatalogActorView.this.notFoundTagsFrame.setVisibility(View.GONE);
                        AgendaCatalogActorView.this.fallbackView.setVisibility(View.GONE);
                        AgendaCatalogActorView.this.searchNotFoundFrame.setVisibility(View.VISIBLE);

                        AgendaCatalogActorView.this.searchNotFoundMessage.setText(AgendaCatalogActorView.this.navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{AgendaCatalogActorView.this.navigationActor.getSearchString()}));
                    }
                });

            } else if (AgendaCatalogActorView.this.catalogRecyclerAdapter.getItemCount() == 0
                    && (AgendaCatalogActorView.this.navigationActor.isFavoritesOnly() || AgendaCatalogActorView.this.navigationActor.isFavoritesOnlyByTag())
                    && (AgendaCatalogActorView.this.navigationActor.getSelectedFilterTags() == null || AgendaCatalogActorView.this.navigationActor.getSelectedFilterTags().size() == 0)) {

                // Favorites-only with no selected tags and nothing loaded shows the empty
                // favorites placeholder and stops the loading row.
                AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AgendaCatalogActorView.this.searchNotFoundFrame.setVisibility(View.GONE);
                        AgendaCatalogActorView.this.notFoundTagsFrame.setVisibility(View.GONE);
                        AgendaCatalogActorView.this.fallbackView.setVisibility(View.GONE);

                        AgendaCatalogActorView.this.showEmptyFavoritesPlaceholder();

                        AgendaCatalogActorView.this.catalogRecyclerAdapter.showLoading(false);
                    }
                });

            } else if (AgendaCatalogActorView.this.catalogRecyclerAdapter.getItemCount() == 0
                    && AgendaCatalogActorView.this.navigationActor.getSelectedFilterTags() != null
                    && AgendaCatalogActorView.this.navigationActor.getSelectedFilterTags().size() > 0) {

                // Tags selected and nothing loaded shows the tags-not-found frame; its message is
                // formatted with the search string, which may be null on this path.
                AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AgendaCatalogActorView.this.emptyFavoritesFrame.setVisibility(View.GONE);
                        AgendaCatalogActorView.this.searchNotFoundFrame.setVisibility(View.GONE);
                        AgendaCatalogActorView.this.fallbackView.setVisibility(View.GONE);

                        AgendaCatalogActorView.this.notFoundMessage.setText(AgendaCatalogActorView.this.navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResults", new String[]{AgendaCatalogActorView.this.navigationActor.getSearchString()}));
                        AgendaCatalogActorView.this.notFoundTagsFrame.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                // All other outcomes, such as an empty result with no search, favorites or tag
                // filter, only stop the adapter's loading row.
                AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AgendaCatalogActorView.this.catalogRecyclerAdapter.showLoading(false);
                    }
                });
            }

            // Posted last for every outcome, so it runs after the branch updates above; it hides
            // the progress frame and stops whichever refresh spinner is active.
            AgendaCatalogActorView.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AgendaCatalogActorView.this.loadingProgressFrame.setVisibility(View.GONE);

                    if (AgendaCatalogActorView.this.swipeRefreshLayout.isRefreshing()) {
                        AgendaCatalogActorView.this.swipeRefreshLayout.setRefreshing(false);
                    }

                    if (AgendaCatalogActorView.this.tabsSwipeRefreshLayout.isRefreshing()) {
                        AgendaCatalogActorView.this.tabsSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    };

    /**
     * Groups agenda items by their formatted begin date. The work runs on a background thread, but
     * this method blocks its caller until the grouping is done, so the returned map is complete,
     * unless the task was cancelled before it started; the map is then empty. Keys keep the order
     * of agendaItems, and an empty agendaItems gives an empty map.
     */
    @Nullable
    // Группирует список по дате
    public static LinkedHashMap<String, List<AgendaCatalogRecyclerViewItem>> groupChildItems(
            @Nonnull final BaseNavigationActor navigationActor,
            @Nonnull List<AgendaItem> agendaItems,
            final boolean isSearchMode) {

        // Filled only by the background task: in search mode it holds the single key "0",
        // otherwise one key per day-and-month label.
        final LinkedHashMap<String, List<AgendaCatalogRecyclerViewItem>> stringListLinkedHashMap = new LinkedHashMap<>();
        // Snapshot of the input, so the background loop does not iterate the caller's list.
        final List<AgendaItem> childItems = new LinkedList<>();

        childItems.addAll(agendaItems);

        // One-element array so the anonymous task can change it: true means the caller must still
        // wait, false means the map is final or the task must skip.
        final boolean[] awaitMonitor = {true};
        // Guards awaitMonitor and the map; the task fills the map while holding it, and the caller
        // waits on it.
        final Object monitor = new Object();

        // An unfinished earlier task, which may come from another instance because the field is
        // static, is registered through addCancelingThread and cancelled; its own caller then sees
        // a cancellation in get and returns whatever map its task left.
        if (groupThreadFuture != null && !groupThreadFuture.isDone() && !groupThreadFuture.isCancelled()) {
            ThreadExecutorManager.getInstance().addCancelingThread(groupThreadFuture);
            // cancel(true) interrupts a running task, but the grouping loop does not check for
            // interrupts, so a task already holding its monitor still completes its map.
            groupThreadFuture.cancel(true);
            groupThreadFuture = null;
        }

        // Submitted through ThreadExecutorManager together with the actor; the returned future is
        // stored statically so the next call can cancel it.
        final Future groupFuture = ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                synchronized (monitor) {
                    // The caller clears the flag before this point only when it stopped waiting
                    // after the task was cancelled; the map is then left untouched.
                    if (!awaitMonitor[0]) {
                        return;
                    }

                    String beginMonth = "";
                    String beginYear = "";
                    // Labels are the day number and full month name in the app's selected
                    // language; the second formatter gives the year.
                    DateTimeFormatter dtf = DateTimeFormat.forPattern("d MMMM").withLocale(new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
                    DateTimeFormatter dtf2 = DateTimeFormat.forPattern("yyyy").withLocale(new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
                    // Items in the current year get no year in search-mode headers.
                    String currentYear = dtf2.print(new DateTime());
                    StringBuilder title = new StringBuilder();
                    // Невидимые символы делают ключи одинаковых дат разных лет уникальными
                    String invisibleSymbol = "";

                    // Items are processed in input order, so keys and headers follow that order
                    // rather than a sorted one.
                    for (AgendaItem item : childItems) {
                        DateTime begin = item.getBeginAtAsDateTime();

                        // Read under the same lock the load closure uses to rebuild the map.
                        synchronized (AgendaCatalogActorView.areasHash) {
                            // An item whose area id is not in the map, or any item when the map is
                            // empty, has its area set to null.
                            if ((!AgendaCatalogActorView.areasHash.isEmpty()) && (AgendaCatalogActorView.areasHash.containsKey(item.getAreaId()))) {
                                item.setArea(AgendaCatalogActorView.areasHash.get(item.getAreaId()));
                            } else {
                                item.setArea(null);
                                item.getArea();
                            }
                        }

                        String beginDate = dtf.print(begin);
                        String beginDateYear = dtf2.print(begin);


                        // Режим поиска: все элементы в одном списке с заголовками дат
                        if (isSearchMode) {
                            // Search mode creates the single list when the first item arrives.
                            if (!stringListLinkedHashMap.containsKey("0")) {
                                List<AgendaCatalogRecyclerViewItem> month = new ArrayList<>();
                                stringListLinkedHashMap.put("0", month);
                            }

                            // A header is added each time the label differs from the previous
                            // item's, so a date that appears again after another date gets a
                            // second header.
                            if (!beginMonth.equals(beginDate)) {
                                // Years other than the current one are appended after a space.
                                if (!currentYear.equals(beginDateYear)) {
                                    title.append(beginDate).append(" ").append(beginDateYear);
                                } else {
                                    title.append(beginDate);
                                }

                                stringListLinkedHashMap.get("0").add(new AgendaCatalogTitleItem(title.toString()));

                                // Reset for the next header.
                                title.setLength(0);
                                beginMonth = beginDate;
                            }

                            // Each item follows its header in the single list.
                            stringListLinkedHashMap.get("0").add(item);

                        } else {
                            // beginYear is empty until the first group is created, so the first
                            // item never adds a suffix.
                            if (beginYear != null && !beginYear.isEmpty()) {
                                if (!beginYear.equals(beginDateYear)) {
                                    invisibleSymbol = invisibleSymbol + "\u200b";
                                }
                            }

                            // Here beginMonth holds the full key, label plus any suffix; an
                            // existing key gets the item appended, while a new key starts a group
                            // and records its year.
                            beginMonth = beginDate + invisibleSymbol;

                            if (!stringListLinkedHashMap.containsKey(beginMonth)) {
                                List<AgendaCatalogRecyclerViewItem> month = new ArrayList<>();
                                stringListLinkedHashMap.put(beginMonth, month);
                                beginYear = beginDateYear;
                            }

                            stringListLinkedHashMap.get(beginMonth).add(item);
                        }
                    }

                    // Set and notified while the monitor is held, so the caller's wait loop sees
                    // the change.
                    awaitMonitor[0] = false;
                    monitor.notifyAll();
                }
            }
        });
        groupThreadFuture = groupFuture;

        try {
            // Returns when the task finishes or is cancelled, including a cancel before it started.
            groupFuture.get();
        } catch (CancellationException e) {
            // Handled under the monitor below.
        } catch (Exception e) {
            // Other failures from get, such as the task throwing, are only logged.
            GarnetecLogger.logError(TAG, e);
        }

        synchronized (monitor) {
            // The flag is rechecked after every wakeup, so a spurious wakeup simply waits again.
            while (awaitMonitor[0]) {
                // A cancelled task that has not taken the monitor will not fill the map, so the
                // caller stops waiting and returns it as it is.
                if (groupFuture.isCancelled()) {
                    awaitMonitor[0] = false;
                    break;
                }

                try {
                    // An interrupt is only logged and the loop waits again.
                    monitor.wait();

                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        // The map object itself is always returned, complete or empty, never null.
        return stringListLinkedHashMap;
    }

    // Функции для основной функциональности табов
    private void createTabs(@Nonnull final LinkedHashMap<String, List<AgendaCatalogRecyclerViewItem>> listLinkedHashMap) {
        // clearAll Tabs
        this.tabLayout.removeAllTabs();

        // A tab layout that is not attached to a window is left empty, and nothing else is set up.
        if (!this.tabLayout.isAttachedToWindow()) {
            return;
        }

        // Built once and shared by every tab title.
        final ColorStateList fgColorState = this.prepareForegroundColorStateList();
        this.setTabColors();
        // Guards onTabSelected while tabs are added.
        this.setTabCreateProcess(true);

        int sumTabWidth = 0;

        for (Map.Entry<String, List<AgendaCatalogRecyclerViewItem>> entry : listLinkedHashMap.entrySet()) {
            View customTabView = this.getTabHeaderView(fgColorState, entry);
            // measure(0, 0) passes unspecified width and height specs, which gives the header's
            // natural size.
            customTabView.measure(0, 0);

            // The natural width is used only to choose the tab mode.
            int textWidth = customTabView.getMeasuredWidth();

            TabLayout.Tab tab = this.tabLayout.newTab();
            tab.setCustomView(customTabView);
            tab.setTag(entry.getKey());
            // The tag holds the group key, which onTabSelected stores and createTabs looks up on
            // the next build.
            this.tabLayout.addTab(tab);

            // Each tab counts as at least the minimum tab width: headers of 120 and 80 pixels with
            // a 96-pixel minimum add 120 + 96 = 216 to the sum.
            int minWidth = (int) this.getResources().getDimension(R.dimen.eca_tab_min_width);

            sumTabWidth += textWidth > minWidth ? textWidth : minWidth;
        }

        this.setTabCreateProcess(false);
        // The summed widths decide between scrollable and fixed tabs.
        this.setTabMode(sumTabWidth);

        // Настраиваем TabPager
        this.viewPagerAdapter = new AgendaCatalogTabAdapter(listLinkedHashMap);
        this.tabPager.setAdapter(this.viewPagerAdapter);
        // Keeps up to two pages on each side of the current one alive.
        this.tabPager.setOffscreenPageLimit(2);

        // An array so the predicate below can read the chosen tag.
        final String[] tempTag = {null};
        final List<String> tabTags = new ArrayList<>(listLinkedHashMap.keySet());

        // Сначала проверяем по условиям, а потом устанавливаем первые элементы в качестве варианта
        if (this.getLastSelectedTabTag() != null && listLinkedHashMap.containsKey(this.getLastSelectedTabTag())) {
            // Preference order: the remembered tag if it is still a key, then the remembered
            // position if it indexes a tab, then today's day-and-month label.
            tempTag[0] = this.getLastSelectedTabTag();

        } else if (this.getLastSelectedTabPosition() != null && listLinkedHashMap.size() > this.getLastSelectedTabPosition() && this.getLastSelectedTabPosition() >= 0) {
            // Keys are read by position from the new map, so the same index may now point to a
            // different date.
            tempTag[0] = tabTags.get(this.getLastSelectedTabPosition());

        } else {
            DateTimeFormatter monthFormat = DateTimeFormat.forPattern("d MMMM").withLocale(new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
            // Today's label has no zero-width suffix, so it can only match an unsuffixed key.
            tempTag[0] = monthFormat.print(new Date().getTime());
        }

        // trim does not remove zero-width spaces because they lie above U+0020, so a suffixed key
        // matches only a target with the same suffix; case is ignored.
        int currentPosition = ListUtils.indexOf(tabTags, new Predicate<String>() {
            @Override
            public boolean evaluate(String s) {
                return s.trim().equalsIgnoreCase(tempTag[0]);
            }
        });

        // A match at index 0 and no match (-1) both fall to the first key at position 0.
        if (currentPosition > 0) {
            tempTag[0] = tabTags.get(currentPosition);

        } else {
            tempTag[0] = listLinkedHashMap.keySet().iterator().next();
            // With no match this is 0, the first key's index.
            currentPosition = tabTags.indexOf(tempTag[0]);
        }

        // Stored so the next reload restores this tab, and so that onTabSelected starts recording
        // choices.
        this.setLastSelectedTabTag(tempTag[0]);
        this.setLastSelectedTabPosition(currentPosition);

        // The only caller passes a map with more than one key, so this tab exists.
        TabLayout.Tab tab = this.tabLayout.getTabAt(currentPosition);
        this.tabPager.setCurrentItem(tab.getPosition());
        // Marks the header selected so its title takes the selected color.
        tab.getCustomView().setSelected(true);
    }

    @Nonnull
    private View getTabHeaderView(ColorStateList colorStateList, Map.Entry<String, List<AgendaCatalogRecyclerViewItem>> itemsSectionEntry) {
        // Inflated without a parent, so layout params are set explicitly: the width wraps the
        // title and the height fills the tab.
        View tabHeaderView = AgendaCatalogActorView.this.getCurrentActivity().getLayoutInflater().inflate(R.layout.partial_tab_agenda_header, null);
        TextView headerTitle = (TextView) tabHeaderView.findViewById(R.id.text_tab_title);

        tabHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The title is the group key, including any zero-width suffix, which does not show.
        headerTitle.setText(itemsSectionEntry.getKey());

        headerTitle.setTextColor(colorStateList);

        // Start, top and end padding come from tab dimensions; bottom padding is zero.
        tabHeaderView.setPadding(
                this.getResources().getDimensionPixelSize(R.dimen.tab_paddingStart),
                this.getResources().getDimensionPixelSize(R.dimen.tab_padding_top_text_single_line),
                this.getResources().getDimensionPixelSize(R.dimen.tab_paddingEnd),
                0);

        return tabHeaderView;
    }

    private ColorStateList prepareForegroundColorStateList() {
        int fgColorSelected = this.navigationActor.getPanelForegroundColor();
        // Unselected titles use the same color at alpha 0.7 through ColorUtils.setAlpha.
        int fgColorUnselected = ColorUtils.setAlpha(fgColorSelected, 0.7f);

        // ColorStateList uses the first spec that matches, so the selected state comes first and
        // the empty spec catches every other state.
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.defaultValue},
                new int[]{}
        }, new int[]{fgColorSelected, fgColorUnselected, fgColorUnselected});
    }

    private void setTabColors() {
        // The custom draw fills the container with the panel background and paints a strip
        // tab_shadow_height tall in the tab shadow color, which serves as the shadow under the
        // tabs while tab mode hides the toolbar shadow.
        this.tabLayoutContainer.setBackground(new ShapeDrawable() {
            private Paint mPaint = new Paint();

            public void draw(Canvas canvas) {
                int shadowPaddingHeight = AgendaCatalogActorView.this.getResources().getDimensionPixelSize(R.dimen.tab_shadow_height);
                Rect r = this.getBounds();

                // Colors are read on every draw, so later actor color changes show on the next
                // redraw.
                canvas.drawColor(navigationActor.getPanelBackgroundColor());
                this.mPaint.setColor(ContextCompat.getColor(AgendaCatalogActorView.this.getContext(), R.color.tabs_shadow_color));
                // The strip spans the full width along the bottom edge of the bounds.
                canvas.drawRect(0f, r.height() - shadowPaddingHeight, r.width(), r.height(), this.mPaint);
            }
        });

        // The selected-tab underline uses the panel accent color.
        this.tabLayout.setSelectedTabIndicatorColor(this.navigationActor.getPanelAccentColor());
    }

    /**
     * Pager adapter with one RecyclerView page per date group, in map order; pages the pager drops
     * keep their scroll state by position, and their views are reused for later pages.
     */
    private class AgendaCatalogTabAdapter extends PagerAdapter {
        @Nonnull
        private List<AgendaCatalogRecyclerViewItem>[] childItems;

        /**
         * Scroll state saved per page position when a page is destroyed, and restored when a
         * recycled view is reused for that position.
         */
        private Parcelable[] scrollingStates;

        /**
         * Detached page views waiting for reuse; the last one pushed is reused first.
         */
        private Stack<RecyclerView> recycledViews = new Stack<>();
        private boolean allowDestroyChilds = false;

        public AgendaCatalogTabAdapter(@Nonnull LinkedHashMap<String, List<AgendaCatalogRecyclerViewItem>> mapList) {
            // Map values in iteration order, so page i matches tab i built from the same map.
            this.childItems = mapList.values().toArray(new List[0]);
            // Sized to the initial page count.
            this.scrollingStates = new Parcelable[this.childItems.length];
        }

        public void setAllowDestroyChilds(boolean allowDestroyChilds) {
            this.allowDestroyChilds = allowDestroyChilds;
        }

        public void clearAdapter() {
            this.setAllowDestroyChilds(true);
            this.setChildItems(new LinkedHashMap<String, List<AgendaCatalogRecyclerViewItem>>());
        }

        public void setChildItems(@Nonnull LinkedHashMap<String, List<AgendaCatalogRecyclerViewItem>> listLinkedHashMap) {
            this.childItems = listLinkedHashMap.values().toArray(new List[0]);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Equal to the number of tabs built from the same map.
            return this.childItems.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is the page key, and isViewFromObject compares against it.
            View itemView = this.reuseOrCreateItemView(position);

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            RecyclerView recycledView = (RecyclerView) object;
            // The scroll position is saved before the view is detached and stacked for reuse.
            this.scrollingStates[position] = recycledView.getLayoutManager().onSaveInstanceState();

            container.removeView(recycledView);
            // Pushed only after removal from the container, because a view can have just one
            // parent.
            this.recycledViews.push(recycledView);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are the views themselves, so the page is matched by equals against the view.
            return view.equals(o);
        }

        private View reuseOrCreateItemView(int position) {
            RecyclerView pagerItem;

            // A new view is made only when none is waiting for reuse; it starts at the top, with
            // no saved state applied.
            if (this.recycledViews.isEmpty()) {
                //create new item view
                pagerItem = (RecyclerView) LayoutInflater.from(AgendaCatalogActorView.this.getActivity()).inflate(R.layout.partial_agenda_recycler_view, null);
                pagerItem.setItemViewCacheSize(DEFAULT_RECYCLER_ITEM_VIEW_CACHE_SIZE);
                pagerItem.setDrawingCacheEnabled(true);
                pagerItem.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                LinearLayoutManager layoutManager = new LinearLayoutManager(AgendaCatalogActorView.this.getActivity(), LinearLayoutManager.VERTICAL, false);
                pagerItem.setLayoutManager(layoutManager);

                // Same two item types and parent model as the main list adapter in
                // setRecyclerAdapter.
                BaseCatalogRecyclerAdapter innerRecyclerAdapter = new BaseCatalogRecyclerAdapter(AgendaItem.class, R.layout.partial_agenda_catalog_item);
                innerRecyclerAdapter.addItemType(AgendaCatalogTitleItem.class, R.layout.partial_agenda_catalog_title_item);
                innerRecyclerAdapter.setItemsParentModel(AgendaCatalogActorView.this.navigationActor);

                pagerItem.setAdapter(innerRecyclerAdapter);
                innerRecyclerAdapter.setChildItems(this.childItems[position]);

            } else {
                //reuse a recycled view and replace its content
                pagerItem = this.recycledViews.pop();

                // A reused view keeps its adapter; only the data is replaced, and the saved scroll
                // state for the new position is applied.
                BaseCatalogRecyclerAdapter recyclerAdapter = (BaseCatalogRecyclerAdapter) pagerItem.getAdapter();
                recyclerAdapter.setChildItems(this.childItems[position]);
                recyclerAdapter.notifyDataSetChanged();

                // The state saved for this position may be null if no page at this position has
                // been destroyed yet.
                pagerItem.getLayoutManager().onRestoreInstanceState(this.scrollingStates[position]);
            }

            return pagerItem;
        }
    }

    private void setTabMode(int sumTabWidth) {
        // Compared in pixels with the summed tab widths from createTabs.
        int contentWidth = getResources().getDimensionPixelSize(R.dimen.content_width);

        // if dimen "content_width" is not specified, the screen width is used
        if (contentWidth <= 0) {
            contentWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }

        // Если ширина всех табов больше ширины контента, то табы прокручиваемые, иначе фиксированные
        int tabMode = (sumTabWidth > contentWidth) ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED;

        // For example, summed widths of 980 against a content width of 720 give scrollable tabs,
        // while 216 against 720 give fixed tabs.
        this.tabLayout.setTabMode(tabMode);
    }

    private void setLastSelectedTabTag(@Nullable String lastSelectedTabTag) {
        this.lastSelectedTabTag = lastSelectedTabTag;
    }

    @Nullable
    private String getLastSelectedTabTag() {
        return this.lastSelectedTabTag;
    }

    private void setLastSelectedTabPosition(@Nullable Integer lastSelectedTabPosition) {
        this.lastSelectedTabPosition = lastSelectedTabPosition;
    }

    @Nullable
    private Integer getLastSelectedTabPosition() {
        return this.lastSelectedTabPosition;
    }

    private void setTabCreateProcess(boolean isCreate) {
        this.tabCreateProcess = isCreate;
    }

    private boolean isTabCreateProcess() {
        return this.tabCreateProcess;
    }
}
