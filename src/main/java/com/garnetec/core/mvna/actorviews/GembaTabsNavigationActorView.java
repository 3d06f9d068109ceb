/*
 * Shows a navigation actor's child actors as swipeable pages, each with a text tab, and keeps the
 * pager, tab strip, app bar menu and toolbar in step with that actor. onCreateView finds the
 * views, registers the listeners, builds the tab colors and headers, creates the pager adapter,
 * hands the actor its refresh and tab-select closures, and selects the stored month tab. The
 * adapter builds each page's view lazily for the current pager item only and shows a placeholder
 * elsewhere. Tab selection writes the month index back to the actor. The search and new-post menu
 * items start flows whose closures later change tab visibility, swiping and the selected tab.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garnetec.core.R;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.ControlSwipesViewPager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;
import com.garnetec.core.mvna.navigationactors.GembaFeedActor;
import com.garnetec.core.mvna.navigationactors.GembaTabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.NewGembaPostActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.TabsNavigationActorObjects.ActorInfoTuple;
import com.garnetec.core.mvna.navigationactors.dto.TabsNavigationActorObjects.TabInfoTuple;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class GembaTabsNavigationActorView extends BaseNavigationActorView<GembaTabsNavigationActor> {
    /**
     * Kept from onCreateOptionsMenu so that onPrepareOptionsMenu and the search closures can show
     * or hide items later; it is null until the menu has been created.
     */
    private Menu appbarMenu;
    private ControlSwipesViewPager viewPager;
    private TabLayout tabLayout;
    private RelativeLayout tabLayoutContainer;
    /**
     * Replaced with a new instance each time refreshViewClosure rebuilds the tabs.
     */
    private TabNavigationPageAdapter viewPagerAdapter;
    private ColorStateList foregroundColorStateList;
    /**
     * Read by onPrepareOptionsMenu to hide the search and create items while a search panel is
     * open.
     */
    private boolean searchMode;
    /**
     * Null means no tab is saved; it holds the selected tab from before search results were shown,
     * so that hiding the results can return to it.
     */
    private Integer selectedTabPositionBeforeShowSearchResults;

    /**
     * Pager adapter over the actor's child tuples. It keeps real page fragments alive and lets
     * only placeholders, or every page once destruction is allowed, be dropped and replaced.
     */
    private class TabNavigationPageAdapter extends FragmentStatePagerAdapter {
        /**
         * Stays false during normal use, so destroyItem keeps page fragments; clearAdapter sets it
         * to true so that a teardown really removes them.
         */
        private boolean allowDestroyChilds = false;

        /**
         * A private copy of the tuples; the constructor and setChildActors both fill it, so later
         * changes to the caller's list are not seen until setChildActors is called.
         */
        private List<ActorInfoTuple> childActors = new LinkedList<>();

        public TabNavigationPageAdapter(List<ActorInfoTuple> pageActors, FragmentManager fragmentManager) {
            super(fragmentManager);
            childActors.clear();
            childActors.addAll(pageActors);
        }

        /**
         * Each entry is cast to TabInfoTuple. A real view is created only when the position is the
         * pager's current item and no view exists yet; every other position gets a new empty
         * placeholder. When a tab is selected later, notifyDataSetChanged makes the placeholder
         * report POSITION_NONE, and this method is called again for that now-current position.
         */
        @Override
        public Fragment getItem(int position) {
            final TabInfoTuple childActor = (TabInfoTuple) childActors.get(position);
            if (childActor.getActorViewTuple().getActorView() == null
                    && viewPager.getCurrentItem() == position) {
                final BaseNavigationActor navigationActor = childActor.getActorViewTuple().getActor();
                NavigationActorView actorView = DependencyResolver.resolve(navigationActor);
                // Each time the page resumes, the actor's onNavigatedTo runs on a background
                // thread tied to that actor, not on the UI thread.
                actorView.addResumeListener(new ViewResumeListener() {
                    @Override
                    public boolean onResume() {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                            @Override
                            public void run() {
                                navigationActor.onNavigatedTo();
                            }
                        });
                        return true;
                    }
                });
                ((GembaFeedActor) navigationActor).setOnEditedPostSavedClosure(onPostSavedClosure);
                childActor.getActorViewTuple().setActorView(actorView);
            }

            if (childActor.getActorViewTuple().getActorView() != null) {
                return (Fragment) (childActor.getActorViewTuple().getActorView());
            } else {
                // The placeholder gets a fresh EmptyNavigationActor, which is told it is being
                // navigated to before its view is returned.
                BaseNavigationActor emptyActor = new EmptyNavigationActor();
                NavigationActorView actorView
                        = DependencyResolver.resolve(emptyActor);
                emptyActor.onNavigatingTo();
                return (Fragment) actorView;
            }
        }

        @Override
        public int getCount() {
            return childActors.size();
        }

        /**
         * Real page fragments are kept while the pager scrolls; only EmptyNavigationActorView
         * pages, or any page after clearAdapter, are passed to the base class for removal.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (allowDestroyChilds || object instanceof EmptyNavigationActorView) {
                super.destroyItem(container, position, object);
            }
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop and recreate the item, so placeholders are
         * swapped for real views; real pages keep their position unless destruction is allowed.
         */
        @Override
        public int getItemPosition(Object object) {
            return allowDestroyChilds || object instanceof EmptyNavigationActorView
                    ? POSITION_NONE : super.getItemPosition(object);
        }

        /**
         * The && operators bind before ||, so under a BottomNavigationActor ancestor the page
         * becomes primary only while this fragment is visible to the user; otherwise it must
         * simply be visible. Otherwise the call is skipped and the primary page stays the same.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class)
                    && isVisibleToUser()
                    || !navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class)
                    && isVisible()) {
                super.setPrimaryItem(container, position, object);
            }
        }

        public void setAllowDestroyChilds(boolean allowDestroyChilds) {
            this.allowDestroyChilds = allowDestroyChilds;
        }

        /**
         * Allowing destruction first means the notifyDataSetChanged called by setChildActors
         * removes every existing page fragment and not just the placeholders.
         */
        public void clearAdapter() {
            setAllowDestroyChilds(true);
            setChildActors(new LinkedList<ActorInfoTuple>());
        }

        public void setChildActors(@Nonnull List<ActorInfoTuple> childActors) {
            this.childActors.clear();
            this.childActors.addAll(childActors);
            this.notifyDataSetChanged();
        }

        public List<ActorInfoTuple> getChildActors() {
            return this.childActors;
        }
    }

    /**
     * The order matters: the views must be found before handlers and tabs use them; the color list
     * must exist before setupTabs builds headers with it; and the adapter from setupTabs must be
     * set before setSelectedTab moves the pager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gemba_tabs_navigation, container, false);

        // When the actor does not ask for an options menu, this fragment contributes one only
        // while it is visible to the user.
        if (!navigationActor.isHasOptionsMenu()) {
            setHasOptionsMenu(isVisibleToUser());
        }
        getUiVariables(view);
        setUiEventHandlers();

        prepareForegroundColorStateList();
        setupTabs();

        setNavigationActorClosures();

        setSelectedTab(navigationActor.getSelectedMonthIndex());
        setToolbar();
        return view;
    }

    /**
     * When this screen is really showing (visible, and either user-visible or not under a
     * BottomNavigationActor parent), the selected tab's actor is asked to refresh its data. Tabs
     * and child actors are matched by index.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible() && (isVisibleToUser()
                || !(navigationActor.getParent() instanceof BottomNavigationActor))) {
            final int position = tabLayout.getSelectedTabPosition();
            if (position >= 0 && navigationActor.getChildActors().size() > 0) {
                BaseNavigationActor actor = ((TabInfoTuple) navigationActor.getChildActors().get(position)).getActorViewTuple().getActor();
                if (actor != null) {
                    actor.actualizeActorData();
                }
            }
        }
    }

    /**
     * The toolbar lock is released and the hidden state is passed on to every page view that has
     * been created; tuples whose view is still null are skipped.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        ToolbarUtils.setLockToolbarChange(false);

        for (ActorInfoTuple page : navigationActor.getChildActors()) {
            BaseNavigationActorView pageView = (BaseNavigationActorView) ((TabInfoTuple) page).getActorViewTuple().getActorView();
            if (pageView != null) {
                pageView.onHiddenChanged(hidden);
            }
        }
    }

    /**
     * This can be called before onCreateView, so it returns while tabLayout is null. Otherwise
     * only the page at the selected tab gets the visible hint and a visible menu; every other
     * created page is hidden. For example, with tab 1 selected and the fragment visible, page 1 is
     * shown and pages 0 and 2 are hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        ToolbarUtils.setLockToolbarChange(false);

        if (tabLayout == null) {
            return;
        }
        int selectedTabPosition = tabLayout.getSelectedTabPosition();

        for (int i = 0; i < navigationActor.getChildActors().size(); i++) {
            BaseNavigationActorView pageView
                    = (BaseNavigationActorView) ((TabInfoTuple) navigationActor.getChildActors().get(i)).getActorViewTuple().getActorView();
            if (pageView != null) {
                if (selectedTabPosition == i && isVisibleToUser) {
                    pageView.setUserVisibleHint(isVisibleToUser);
                    pageView.setMenuVisibility(true);
                } else {
                    pageView.setUserVisibleHint(false);
                    pageView.setMenuVisibility(false);
                }
            }
        }
    }

    /**
     * clearAdapter runs first so that the adapter really destroys its page fragments before the
     * pager and tab views are emptied and the actor drops its cached child views.
     */
    @Override
    public void onDestroy() {
        viewPagerAdapter.clearAdapter();
        viewPager.removeAllViews();
        viewPager.removeAllViewsInLayout();
        tabLayout.removeAllViews();
        tabLayout.removeAllTabs();
        navigationActor.clearChildActorViews();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideCurrentToolbarShadow();
    }

    /**
     * mutate gives each icon its own drawable state, so the panel foreground tint does not change
     * other users of the same drawable resource.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.appbarMenu = menu;
        inflater.inflate(R.menu.menu_gtna, menu);
        MenuItem item = menu.findItem(R.id.menu_gtna_search);
        if (item != null && item.getIcon() != null) {
            item.getIcon().mutate();
            item.getIcon().setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            item.setVisible(true);
        }
        item = menu.findItem(R.id.menu_gtna_create);
        if (item != null && item.getIcon() != null) {
            item.getIcon().mutate();
            item.getIcon().setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Visibility is set on the stored appbarMenu rather than on the menu passed in; both items are
     * hidden while search mode is on.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        boolean visible = !isSearchMode();
        MenuItem item = this.appbarMenu.findItem(R.id.menu_gtna_search);
        if (item != null) {
            item.setVisible(visible);
        }
        item = this.appbarMenu.findItem(R.id.menu_gtna_create);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_gtna_search) {
            showSearchPanel();
            return true;
        } else if (id == R.id.menu_gtna_create) {
            createNewGembaPost();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    protected void setToolbar() {
        super.setToolbar();
        setToolbarTitle();
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setRefreshViewClosure(null);
        navigationActor.setSelectedTabClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setRefreshViewClosure(refreshViewClosure);
        navigationActor.setSelectedTabClosure(selectedTabClosure);
    }

    /**
     * Does nothing when the layout has no tab strip, so in that case no adapter is created either.
     */
    private void setupTabs() {
        if (tabLayout != null) {
            setTabHeight();
            setTabColors();
            setTabHeaders(navigationActor.getChildActors());
            // Runs on each layout pass until every tab has a custom view with a nonzero width. For
            // example, with four tabs whose widest is 120 px, the total of 480 px is passed to
            // setTabMode and the listener removes itself. If any tab is not measured yet, the
            // width is reset to zero and the listener waits for the next pass.
            tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (tabLayout.getTabCount() > 0) {

                        int widestTabWidth = 0;
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {

                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            if (tab != null && tab.getCustomView() != null
                                    && tab.getCustomView().getWidth() != 0) {
                                int tabWidth = tab.getCustomView().getWidth();
                                if (tabWidth > widestTabWidth) {
                                    widestTabWidth = tabWidth;
                                }
                            } else {
                                widestTabWidth = 0;
                                break;
                            }
                        }

                        if (widestTabWidth != 0) {
                            int width = widestTabWidth * tabLayout.getTabCount();
                            setTabMode(width);
                            tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });

            viewPagerAdapter = new TabNavigationPageAdapter(navigationActor.getChildActors(), getChildFragmentManager());
            viewPager.setAdapter(viewPagerAdapter);
            // The offscreen limit equals the page count, so every page created is kept attached
            // instead of being recycled as the user swipes.
            viewPager.setOffscreenPageLimit(navigationActor.getChildActors().size());
            //set swipes enabled/disabled
            viewPager.setIsSwipeEnabled(true);
        }
    }

    /**
     * Compares the estimated total tab width with the content_width dimension, or with the screen
     * width when that dimension is zero or less. A wider total switches to scrollable mode and
     * adds a start margin to the first tab view. Otherwise the tabs are fixed and centered when
     * the spare space is larger than tab_fill_gravity_difference, or stretched to fill it when it
     * is not.
     */
    private void setTabMode(int width) {
        int baseWidth = getResources().getDimensionPixelSize(R.dimen.content_width);
        if (baseWidth <= 0) {
            baseWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        if (width > baseWidth) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            // The first child of the TabLayout is taken to be the strip that holds the tab views,
            // and its first child is the first tab.
            final ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
            View firstTabView = slidingTabStrip.getChildAt(0);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) firstTabView.getLayoutParams();
            marginLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.tab_scrollable_text_paddingStart), 0, 0, 0);
            firstTabView.requestLayout();
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            if (baseWidth - width > getResources().getDimensionPixelSize(R.dimen.tab_fill_gravity_difference)) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            } else {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            }
        }
    }

    /**
     * All three entries use the same color (selected, defaultValue, and the empty set that matches
     * any state), so tab text looks the same whether or not the tab is selected.
     */
    private void prepareForegroundColorStateList() {
        int foreColor = navigationActor.getPanelForegroundColor();
        foregroundColorStateList
                = new ColorStateList(new int[][]{{android.R.attr.state_selected},
                {android.R.attr.defaultValue}, new int[]{}}
                , new int[]{foreColor, foreColor, foreColor});
    }

    /**
     * The position must be a valid tab index whose tab has a custom view, or this fails with an
     * exception. Under a BottomNavigationActor parent, the page at that index also takes on this
     * fragment's user-visible state if its view exists.
     */
    private void setSelectedTab(int position) {
        viewPager.setCurrentItem(position);
        tabLayout.getTabAt(position).getCustomView().setSelected(true);
        if (navigationActor.getParent() instanceof BottomNavigationActor) {
            BaseNavigationActorView pageView
                    = (BaseNavigationActorView) ((TabInfoTuple) navigationActor.getChildActors().get(position)).getActorViewTuple().getActorView();
            if (pageView != null) {
                pageView.setUserVisibleHint(isVisibleToUser());
            }
        }
    }

    private void setTabHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.tab_height);
        tabLayout.setLayoutParams(params);
    }

    /**
     * The custom background fills the container with the panel color and draws a shadow band of
     * tab_shadow_height along its bottom edge.
     */
    private void setTabColors() {
        tabLayoutContainer.setBackground(new ShapeDrawable() {
            private Paint mPaint = new Paint();

            @Override
            public void draw(Canvas canvas) {
                // getHost here is the fragment's; drawing stops while the fragment has no host,
                // because the getResources and getContext calls below need one.
                if (getHost() == null) {
                    return;
                }
                int shadowHeight = getResources().getDimensionPixelSize(R.dimen.tab_shadow_height);
                Rect rect = getBounds();
                canvas.drawColor(navigationActor.getPanelBackgroundColor());
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.tabs_shadow_color));
                canvas.drawRect(0, rect.height() - shadowHeight, rect.width(), rect.height(), mPaint);
            }
        });

        tabLayout.setSelectedTabIndicatorColor(navigationActor.getPanelForegroundColor());
    }

    /**
     * Adds one tab for each tuple, in list order, so tab index i always matches child actor i.
     */
    private void setTabHeaders(@Nonnull List<ActorInfoTuple> tabActors) {
        for (ActorInfoTuple tabActor : tabActors) {
            TabInfoTuple tabInfoTuple = (TabInfoTuple) tabActor;

            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(prepareHeaderView(tabInfoTuple));
            tabLayout.addTab(tab);
        }
    }

    private View prepareHeaderView(@Nonnull TabInfoTuple tabInfoTuple) {
        View headerView = setSingleHeaderItem(R.layout.partial_tab_text, LinearLayout.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeaderTitle(headerView, tabInfoTuple.getTabTitle());
        LinearLayout.LayoutParams lParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        headerView.setLayoutParams(lParams);
        return headerView;
    }

    /**
     * Inflates the wrapper layout and, if it contains the stub, replaces the stub with the given
     * layout at the given size. If the stub is missing, the wrapper is returned without the inner
     * content.
     */
    @Nonnull
    private View setSingleHeaderItem(@Nonnull int resId, int width, int height) {
        final View headerView = getActivity().getLayoutInflater().inflate(R.layout.partial_tab_single_header, null);
        final ViewStub viewStub = (ViewStub) headerView.findViewById(R.id.stub_tab_single_item);
        if (viewStub != null) {
            final ViewGroup.LayoutParams params = viewStub.getLayoutParams();
            params.height = height;
            params.width = width;
            viewStub.setLayoutParams(params);
            viewStub.setLayoutResource(resId);
            viewStub.inflate();
        }
        return headerView;
    }

    /**
     * The inflated header must contain text_tab_title. The title is shown on one line in all caps,
     * in the panel foreground color.
     */
    private void setHeaderTitle(@Nonnull View tabView, @Nonnull String title) {
        TextView textView = (TextView) tabView.findViewById(R.id.text_tab_title);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        tabView.setPadding(getResources().getDimensionPixelSize(R.dimen.tab_paddingStart)
                , getResources().getDimensionPixelSize(R.dimen.tab_padding_top_text_single_line)
                , getResources().getDimensionPixelSize(R.dimen.tab_paddingEnd), 0);
        textView.setText(title);
        textView.setAllCaps(true);
        textView.setTextColor(foregroundColorStateList);
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        viewPager = (ControlSwipesViewPager) view.findViewById(R.id.pager_tab_navigation);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout_tab_navigation);
        tabLayoutContainer = (RelativeLayout) view.findViewById(R.id.relative_tab_layout_container);
    }

    /**
     * The page change listener moves the tab strip when the user swipes, and the tab listener
     * moves the pager when a tab is tapped; both paths meet in onTabSelected, which stores the
     * index on the actor as the selected month.
     */
    private void setUiEventHandlers() {
        viewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                tab.getCustomView().setSelected(true);
                navigationActor.setSelectedMonthIndex(tab.getPosition());

                //Если в списке дочерних из пейджн адаптера не хватает элемента, то обновляем список
                if (viewPagerAdapter != null
                        && viewPagerAdapter.getChildActors() != null
                        && viewPagerAdapter.getChildActors().size() > tab.getPosition()
                        && ((TabInfoTuple) viewPagerAdapter.getChildActors().get(tab.getPosition())).getActorViewTuple().getActorView() == null) {
                    // This makes the adapter ask again for each item's position; the placeholder
                    // at this tab answers POSITION_NONE and is rebuilt through getItem, which now
                    // creates the real view because the position is current.
                    viewPagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps a saved post's date to a tab: Calendar.MONTH is zero-based, so a date in March gives 2.
     * That value is looked up in the actor's month list, and the child at the found index plus one
     * is reloaded. For example, a match at index 2 reloads child 3. Nothing happens when the month
     * is not in the list or the tab's view has not been created.
     */
    private ExecuteWithParamOnViewClosure onPostSavedClosure = new ExecuteWithParamOnViewClosure<Date>() {
        @Override
        public void execute(@Nonnull final Date rawDate) {
            Calendar calendarDate = Calendar.getInstance();
            calendarDate.setTime(rawDate);
            final int month = calendarDate.get(Calendar.MONTH);

            int tabIndex = IterableUtils.indexOf(navigationActor.getMonths(), new Predicate<Integer>() {
                @Override
                public boolean evaluate(Integer iMonth) {
                    return iMonth.equals(month);
                }
            });

            if (tabIndex >= 0 && navigationActor.getChildActors().size() > 0) {
                BaseNavigationActor tabActor = ((TabInfoTuple) navigationActor.getChildActors().get(tabIndex + 1)).getActorViewTuple().getActor();
                NavigationActorView view = ((TabInfoTuple) navigationActor.getChildActors().get(tabIndex + 1)).getActorViewTuple().getActorView();
                if (tabActor != null && view != null) {
                    ((BaseCatalogActor) tabActor).reloadCollectionData(true);
                }
            }
        }
    };

    /**
     * Runs only while the fragment is resumed. On the UI thread it tears down the adapter, pager
     * and tabs and rebuilds them from the actor's current children, keeping the previously
     * selected tab when that index still exists and falling back to the actor's stored month index
     * otherwise.
     */
    private ExecuteOnViewClosure refreshViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            if (isResumed()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        int selTabPosition = tabLayout.getSelectedTabPosition();

                        // clearAdapter comes before the adapter is detached, so the old page
                        // fragments are destroyed instead of being kept by destroyItem.
                        viewPagerAdapter.clearAdapter();
                        viewPager.removeAllViews();
                        viewPagerAdapter = null;
                        viewPager.setAdapter(null);

                        tabLayout.removeAllTabs();

                        prepareForegroundColorStateList();
                        // setupTabs builds a new adapter and registers another layout listener, so
                        // the tab mode is worked out again for the new headers.
                        setupTabs();

                        setToolbar();

                        if (tabLayout.getTabCount() > selTabPosition
                                && tabLayout.getTabAt(selTabPosition) != null) {
                            viewPager.setCurrentItem(selTabPosition);
                            tabLayout.getTabAt(selTabPosition).getCustomView().setSelected(true);
                        } else {
                            setSelectedTab(navigationActor.getSelectedMonthIndex());
                        }
                    }
                });
            }
        }
    };

    /**
     * Lets the actor select a tab by month index; this is ignored unless the fragment is resumed,
     * and the selection runs on the UI thread.
     */
    private ExecuteWithParamOnViewClosure<Integer> selectedTabClosure
            = new ExecuteWithParamOnViewClosure<Integer>() {
        @Override
        public void execute(@Nonnull final Integer monthIndex) {
            if (isResumed()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setSelectedTab(monthIndex);
                    }
                });
            }
        }
    };

    /**
     * On a background thread tied to this actor, builds a new-post actor by class name with the
     * schema id as a JSON parameter and presents it modally from the root actor. Its saved
     * callback is onPostSavedClosure, so the affected month tab reloads.
     */
    private void createNewGembaPost() {
        ThreadExecutorManager.getInstance()
                .submitBackgroundThread(navigationActor, new Runnable() {
                    @Override
                    public void run() {
                        final JsonObject configurationParamsJson = new JsonObject();
                        configurationParamsJson.addProperty("schemaId",
                                navigationActor.getSchemaId());

                        BaseNavigationActor newPostActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                            {
                                setName(NewGembaPostActor.class.getSimpleName());
                                setParamsString(configurationParamsJson.toString());
                            }
                        });

                        ((NewGembaPostActor) newPostActor).setOnPostSavedClosure(onPostSavedClosure);

                        GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(newPostActor);
                    }
                });
    }

    /**
     * Works only when a tab is selected and its feed view exists. It registers three closures on
     * that view, hides the search and create items, locks the toolbar when there is an action bar,
     * turns on search mode and opens the view's search.
     */
    private void showSearchPanel() {
        int tabPosition = tabLayout.getSelectedTabPosition();
        if (tabPosition >= 0 && navigationActor.getChildActors().size() > 0) {
            final int selectedTabPosition = tabPosition;
            // The page view is cast to GembaFeedActorView, so every page is expected to be of that
            // type.
            final GembaFeedActorView currentActorView = (GembaFeedActorView) ((TabInfoTuple) navigationActor.getChildActors().get(tabPosition)).getActorViewTuple().getActorView();

            if (currentActorView == null) {
                return;
            }

            currentActorView.setOnShowSearchResultClosure(new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Saves the tab that was showing, reselects the tab that started the
                            // search, and then hides the tab strip and turns off swiping so that
                            // the results stay on one page.
                            selectedTabPositionBeforeShowSearchResults = tabLayout.getSelectedTabPosition();
                            setSelectedTab(selectedTabPosition);
                            tabLayout.setVisibility(View.GONE);
                            viewPager.setIsSwipeEnabled(false);
                        }
                    });
                }
            });

            currentActorView.setOnHideSearchResultClosure(new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tabLayout.setVisibility(View.VISIBLE);
                            viewPager.setIsSwipeEnabled(true);
                            // Goes back to the saved tab only if one was saved, and clears it so
                            // that a later hide does not select it again.
                            if (selectedTabPositionBeforeShowSearchResults != null
                                    && selectedTabPositionBeforeShowSearchResults >= 0) {

                                setSelectedTab(selectedTabPositionBeforeShowSearchResults);
                                selectedTabPositionBeforeShowSearchResults = null;
                            }
                        }
                    });
                }
            });

            currentActorView.setOnHideSearchPanelClosure(new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    // Ignored unless this actor is really visible. The results-hide closure is
                    // removed first, so that only this path restores the tabs when the panel
                    // closes.
                    if (!isRealyVisibleActor()) {
                        return;
                    }
                    currentActorView.setOnHideSearchResultClosure(null);
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToolbarUtils.setLockToolbarChange(false);
                            setToolbar();
                            tabLayout.setVisibility(View.VISIBLE);
                            viewPager.setIsSwipeEnabled(true);
                            // The same restore as in the results-hide path: the saved tab is
                            // reselected once and then cleared.
                            if (selectedTabPositionBeforeShowSearchResults != null
                                    && selectedTabPositionBeforeShowSearchResults >= 0) {

                                setSelectedTab(selectedTabPositionBeforeShowSearchResults);
                                selectedTabPositionBeforeShowSearchResults = null;
                            }
                            MenuItem item = appbarMenu.findItem(R.id.menu_gtna_search);
                            if (item != null) {
                                item.setVisible(true);
                            }
                            item = appbarMenu.findItem(R.id.menu_gtna_create);
                            if (item != null) {
                                item.setVisible(true);
                            }
                        }
                    });
                    // These run on the calling thread and may finish before the UI runnable above;
                    // they end search mode and remove the remaining closures so that the next
                    // search starts from a fresh state.
                    setSearchMode(false);
                    currentActorView.setOnHideSearchPanelClosure(null);
                    currentActorView.setNeedRestoreSearchPanel(false);
                    currentActorView.setOnShowSearchResultClosure(null);
                }
            });

            MenuItem item = appbarMenu.findItem(R.id.menu_gtna_search);
            if (item != null) {
                item.setVisible(false);
            }
            item = appbarMenu.findItem(R.id.menu_gtna_create);
            if (item != null) {
                item.setVisible(false);
            }
            // The home icon and logo are hidden, and toolbar changes are locked only when an
            // action bar exists; the hide-panel path unlocks them later.
            if (getActivityActionBar() != null) {
                getActivityActionBar().setDisplayShowHomeEnabled(false);
                getActivityActionBar().setDisplayUseLogoEnabled(false);
                ToolbarUtils.setLockToolbarChange(true);
            }
            setSearchMode(true);
            currentActorView.showSearch();
        }
    }

    /**
     * Only sets the flag; the menu reflects it the next time onPrepareOptionsMenu runs.
     */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public boolean isSearchMode() {
        return this.searchMode;
    }
}
