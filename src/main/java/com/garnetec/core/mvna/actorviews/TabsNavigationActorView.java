/*
 * Shows a tab strip above a swipeable pager whose pages are the views of a tabs navigation actor's
 * children, one tab and one page per child in list order. onCreateView binds the views, wires tabs
 * and pager to each other, builds headers and the page adapter, then hands four closures to the
 * actor so it can later ask for a full rebuild, a pager-only rebuild, a tab selection by actor id,
 * or a tab-strip visibility change. Each closure does nothing unless the fragment is resumed, and
 * otherwise posts its work to the UI thread. The inner adapter builds a real child view only for
 * the page that is current, returns placeholders for the others, and keeps real pages alive until
 * clearAdapter allows them to be destroyed. After the first layout in which every header has a
 * width, the strip switches between scrollable and fixed mode.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.garnetec.core.controls.ControlSwipesViewPager;
import com.garnetec.core.controls.StatefullDraweeView;
import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.TabsNavigationActorObjects;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.android.material.tabs.TabLayout;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Fragment for a TabsNavigationActor. The inherited navigationActor supplies the child list,
 * colors, header type and start id, and these views read from it.
 */
public class TabsNavigationActorView extends BaseNavigationActorView<TabsNavigationActor> {
    private ControlSwipesViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Uses one color for every state. Header icons and titles read it, so it must be built before
     * any tab header is created.
     */
    private ColorStateList foregroundColorStateList;
    private RelativeLayout tabLayoutContainer;
    /**
     * Replaced on each full refresh: it is nulled in the refresh closure and recreated in
     * setupTabs.
     */
    private TabNavigationPageAdapter viewPagerAdapter;

    /**
     * Full rebuild: remembers the selected tab, tears down adapter and tabs, and builds them again
     * from the actor's current children. For example, if tab 3 of 4 was selected and only 3
     * children remain, the index check fails and the start actor is selected instead.
     */
    private ExecuteOnViewClosure refreshViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            // A call that arrives while the fragment is not resumed is dropped, not queued.
            if (isResumed()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int index = tabLayout.getSelectedTabPosition();
                        // clearAdapter runs first so that the kept child pages may finally be
                        // destroyed and the pager drops them.
                        viewPagerAdapter.clearAdapter();
                        viewPager.removeAllViews();
                        viewPagerAdapter = null;
                        viewPager.setAdapter(null);
                        tabLayout.removeAllTabs();
                        // The color list is rebuilt before setupTabs because the new headers take
                        // it, and the actor's foreground color may have changed.
                        prepareForegroundColorStateList();
                        setupTabs();
                        setToolbar();
                        // index is -1 when no tab was selected, and getTabAt returns null for
                        // positions it has no tab for, so both checks are needed before restoring
                        // the page.
                        if (tabLayout.getTabCount() > index && tabLayout.getTabAt(index) != null) {
                            viewPager.setCurrentItem(index);
                            tabLayout.getTabAt(index).getCustomView().setSelected(true);
                        } else if (navigationActor.getStartActorId() != null) {
                            setSelectedTab(navigationActor.getStartActorId());
                        }
                    }
                });
            }
        }
    };

    /**
     * The value is passed straight to setVisibility, so callers must use the View visibility
     * constants.
     */
    private ExecuteWithParamOnViewClosure<Integer> changeTabsVisibilityClosure = new ExecuteWithParamOnViewClosure<Integer>() {
        @Override
        public void execute(Integer visibility) {
            if (isResumed()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.setVisibility(visibility);
                    }
                });
            }
        }
    };

    /**
     * Lets the actor select a tab by child actor id; the lookup and fallback happen in
     * setSelectedTab.
     */
    private ExecuteWithParamOnViewClosure<Integer> selectedTabClosure = new ExecuteWithParamOnViewClosure<Integer>() {
        @Override
        public void execute(@Nonnull final Integer actorId) {
            if (isResumed()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setSelectedTab(actorId);
                    }
                });
            }
        }
    };

    /**
     * Pager-only rebuild: the tabs stay, the adapter is refilled with the actor's current
     * children, and the previously selected page is restored. Because clearAdapter leaves
     * allowDestroyChilds set to true, every page after this refresh is destroyed and repositioned
     * normally.
     */
    private ExecuteOnViewClosure refreshPagerClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            if (isResumed()) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int index = tabLayout.getSelectedTabPosition();
                        viewPagerAdapter.clearAdapter();
                        viewPager.removeAllViews();
                        viewPager.removeAllViewsInLayout();
                        // setChildActors notifies the pager. With destroying now allowed,
                        // getItemPosition reports every old page as gone, so all pages are
                        // requested again.
                        viewPagerAdapter.setChildActors(navigationActor.getChildActors());
                        viewPager.setCurrentItem(index);
                    }
                });
            }
        }
    };

    /**
     * The order matters. Views are bound first. The tab listener is set before tabs are added, so
     * adding the first tab already reports position 0 to the actor; the adapter is still null
     * then, so the rebuild branch in onTabSelected is skipped. The color list precedes the
     * headers, and the closures are registered only once tabs and adapter exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tabs_navigation, container, false);

        getUiVariables(view);
        setUiEventHandlers();
        prepareForegroundColorStateList();
        setupTabs();
        setNavigationActorClosures();
        if (navigationActor.getStartActorId() != null) {
            setSelectedTab(navigationActor.getStartActorId());
        }
        setToolbar();

        return view;
    }

    /**
     * Refreshes only the selected child's data. Under a bottom navigation parent, this fragment
     * must also be the page visible to the user; elsewhere, being visible is enough.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible() && (isVisibleToUser() || !(navigationActor.getParent() instanceof BottomNavigationActor))) {
            int index = tabLayout.getSelectedTabPosition();
            // Skips the refresh when no tab is selected (-1) or there are no children. The cast
            // assumes every child entry is a TabInfoTuple.
            if (index >= 0 && navigationActor.getChildActors().size() > 0) {
                BaseNavigationActor actor = ((TabsNavigationActorObjects.TabInfoTuple) navigationActor.getChildActors().get(index)).getActorViewTuple().getActor();
                if (actor != null)
                    actor.actualizeActorData();
            }
        }
    }

    /**
     * Forwards the hidden state to every child whose view has already been created; children still
     * on a placeholder are skipped.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        for (TabsNavigationActorObjects.ActorInfoTuple child : navigationActor.getChildActors()) {
            BaseNavigationActorView view = (BaseNavigationActorView) ((TabsNavigationActorObjects.TabInfoTuple) child).getActorViewTuple().getActorView();
            if (view != null) {
                view.onHiddenChanged(hidden);
            }
        }
    }

    /**
     * Can arrive before onCreateView, when tabLayout is still null. Only the selected child gets a
     * true hint and a visible menu, and only while this fragment is visible to the user. For
     * example, with 3 children and tab 1 selected, child 1 gets true and children 0 and 2 get
     * false; if this fragment is hidden, all three get false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (tabLayout == null) return;
        int selectedIndex = tabLayout.getSelectedTabPosition();
        for (int i = 0; i < navigationActor.getChildActors().size(); i++) {
            BaseNavigationActorView view = (BaseNavigationActorView) ((TabsNavigationActorObjects.TabInfoTuple) navigationActor.getChildActors().get(i)).getActorViewTuple().getActorView();
            if (view != null) {
                if (selectedIndex == i && isVisibleToUser) {
                    view.setUserVisibleHint(true);
                    view.setMenuVisibility(true);
                } else {
                    view.setUserVisibleHint(false);
                    view.setMenuVisibility(false);
                }
            }
        }
    }

    /**
     * Depends on the views and adapter set up in onCreateView. The actor's references to child
     * views are cleared before the base class finishes destroying the fragment.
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
        // The tab container's own background draws a shadow strip along its bottom edge, see
        // setTabColors.
        hideCurrentToolbarShadow();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();

            if (icon != null) {
                // mutate keeps the color filter from leaking into other users of the same
                // drawable's shared state.
                icon.mutate();
                icon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
        }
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

    /**
     * Clears exactly the four closures that setNavigationActorClosures installs.
     */
    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setRefreshViewClosure(null);
        navigationActor.setSelectedTabClosure(null);
        navigationActor.setChangeTabsVisibilityClosure(null);
        navigationActor.setRefreshPagerClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setRefreshViewClosure(refreshViewClosure);
        navigationActor.setSelectedTabClosure(selectedTabClosure);
        navigationActor.setChangeTabsVisibilityClosure(changeTabsVisibilityClosure);
        navigationActor.setRefreshPagerClosure(refreshPagerClosure);
    }

    /**
     * Does nothing before the views are bound. Header height and colors are set before the tabs
     * are added.
     */
    private void setupTabs() {
        if (tabLayout != null) {

            setTabHeight();
            setTabColors();

            setTabHeaders(navigationActor.getChildActors());
            // Waits until every tab header has a nonzero width. The loop stops at the first
            // unmeasured tab, so the listener stays registered and tries again on the next layout
            // pass. Once all tabs are measured, the widest header times the tab count is taken as
            // the total width. For example, widths 120, 90 and 150 give 450. The listener then
            // removes itself.
            tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (tabLayout.getTabCount() > 0) {
                        int maxTabCustomViewWidth = 0;
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            if (tab == null || tab.getCustomView() == null || tab.getCustomView().getWidth() == 0)
                                break;
                            int currentTabCustomViewWidth = tab.getCustomView().getWidth();
                            if (currentTabCustomViewWidth > maxTabCustomViewWidth)
                                maxTabCustomViewWidth = currentTabCustomViewWidth;
                            if (i + 1 == tabLayout.getTabCount()) {
                                int tabsWidth = maxTabCustomViewWidth * tabLayout.getTabCount();
                                setTabMode(tabsWidth);
                                tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                break;
                            }
                        }
                    }
                }
            });

            // The adapter keeps its own copy of the child list, so later changes to the actor's
            // list reach the pager only through setChildActors or a full refresh.
            viewPagerAdapter = new TabNavigationPageAdapter(navigationActor.getChildActors(), getChildFragmentManager());

            viewPager.setAdapter(viewPagerAdapter);
            // A limit equal to the child count keeps every created page attached, so the pager
            // never destroys pages for distance.
            viewPager.setOffscreenPageLimit(navigationActor.getChildActors().size());

            viewPager.setIsSwipeEnabled(navigationActor.isSwipeEnabled());
        }
    }

    private void prepareForegroundColorStateList() {
        int foregroundColor = navigationActor.getPanelForegroundColor();
        // All three entries hold the same color, so selected and unselected headers look alike.
        // The empty state set acts as the fallback for any other state.
        foregroundColorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.defaultValue},
                        new int[]{}
                },
                new int[]{
                        foregroundColor,
                        foregroundColor,
                        foregroundColor
                }
        );
    }

    /**
     * Finds the tab by matching the child actor id, and falls back to the first tab when no child
     * matches. For example, with children ids 5, 8 and 9, id 8 selects position 1.
     */
    private void setSelectedTab(final Integer actorId) {
        if (actorId != null && tabLayout != null && tabLayout.getTabCount() > 0) {
            int position = IterableUtils.indexOf(navigationActor.getChildActors(), new Predicate<TabsNavigationActorObjects.ActorInfoTuple>() {
                @Override
                public boolean evaluate(TabsNavigationActorObjects.ActorInfoTuple o) {
                    return o.getActorId().equals(actorId);
                }
            });

            if (position == -1) position = 0;

            TabLayout.Tab tab = tabLayout.getTabAt(position);
            viewPager.setCurrentItem(tab.getPosition());
            tab.getCustomView().setSelected(true);
            // Under a bottom navigation parent, the newly selected child inherits this fragment's
            // visibility hint, because setPrimaryItem may not have run for it yet.
            if (navigationActor.getParent() instanceof BottomNavigationActor) {
                BaseNavigationActorView view = (BaseNavigationActorView)
                        ((TabsNavigationActorObjects.TabInfoTuple) navigationActor.getChildActors().get(position)).getActorViewTuple().getActorView();
                if (view != null) {
                    view.setUserVisibleHint(isVisibleToUser());
                }
            }
        }
    }

    private void setTabHeight() {
        // The cast requires the tab layout's parent to be a RelativeLayout. ICONTEXT headers get
        // the taller height because they stack an icon above the title.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        if (navigationActor.getHeaderType() == TabsNavigationActorObjects.HeaderType.ICONTEXT) {
            layoutParams.height = (int) getResources().getDimension(R.dimen.tab_height_multiple);
        }
        else {
            layoutParams.height = (int) getResources().getDimension(R.dimen.tab_height);
        }
        tabLayout.setLayoutParams(layoutParams);

    }

    private void setTabColors() {

        // The background paints the actor's panel color and then a shadow band of
        // tab_shadow_height along the bottom. Colors are read from the actor on every draw.
        // Drawing is skipped while the fragment has no host, because the resources and context
        // lookups need one.
        tabLayoutContainer.setBackground(new ShapeDrawable() {
            private Paint mPaint = new Paint();

            @Override
            public void draw(Canvas canvas) {
                if (getHost() == null) {
                    return;
                }
                final int shadowHeight = getResources().getDimensionPixelSize(R.dimen.tab_shadow_height);
                Rect bounds = getBounds();

                canvas.drawColor(navigationActor.getPanelBackgroundColor());

                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.tabs_shadow_color));
                canvas.drawRect(0, bounds.height() - shadowHeight, bounds.width(), bounds.height(), mPaint);
            }
        });

        tabLayout.setSelectedTabIndicatorColor(navigationActor.getPanelAccentColor());
    }

    /**
     * Picks the tab mode from the combined width. If the tabs are wider than the available width,
     * the strip scrolls. Otherwise the tabs are fixed: centered when the spare width exceeds
     * tab_fill_gravity_difference, stretched to fill otherwise. For example, with 1080 available,
     * 450 needed and a threshold of 200, the spare 630 exceeds it and the tabs are centered.
     */
    private void setTabMode(int tabsWidth) {
        int availableWidth = getResources().getDimensionPixelSize(R.dimen.content_width);
        // A content width of zero or less means none is configured, so the full screen width is
        // used instead.
        if (availableWidth <= 0)
            availableWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        if (tabsWidth > availableWidth) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            // Takes the first tab view inside the strip and gives it a start margin, so the
            // scrollable row does not begin flush with the edge.
            View scrollableTitle = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0);
            ((ViewGroup.MarginLayoutParams) scrollableTitle.getLayoutParams()).setMargins(
                    getResources().getDimensionPixelSize(R.dimen.tab_scrollable_text_paddingStart), 0, 0, 0);
            scrollableTitle.requestLayout();
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            if (availableWidth - tabsWidth > getResources().getDimensionPixelSize(R.dimen.tab_fill_gravity_difference)) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            } else {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            }

        }
    }

    /**
     * Adds one tab per child in list order. setSelectedTab, onResume and setUserVisibleHint rely
     * on a tab's position being the same as its child's index.
     */
    private void setTabHeaders(List<TabsNavigationActorObjects.ActorInfoTuple> actorInfoList) {
        for (TabsNavigationActorObjects.ActorInfoTuple actorInfo : actorInfoList) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(prepareHeaderView((TabsNavigationActorObjects.TabInfoTuple) actorInfo));
            tabLayout.addTab(tab);
            addTabLayoutLongClickListener((TabsNavigationActorObjects.TabInfoTuple) actorInfo, tab.view);
        }
    }

    /**
     * A long press copies a deep link for that child's actor. Returning false leaves the long
     * click unconsumed.
     */
    private void addTabLayoutLongClickListener(final TabsNavigationActorObjects.TabInfoTuple actorInfo, View view) {
        if (view != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyDeeplink(actorInfo.getActorViewTuple().getActor());
                    return false;
                }
            });
        } else {
            final ViewTreeObserver tabLayoutViewTreeObserver = tabLayout.getViewTreeObserver();

            if (tabLayoutViewTreeObserver != null && tabLayoutViewTreeObserver.isAlive()) {
                tabLayoutViewTreeObserver.addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                    @Override
                    public void onDraw() {
                        tabLayoutViewTreeObserver.removeOnDrawListener(this);
                    }
                });
            }
        }
    }

    /**
     * TEXT and ICON headers are placed into the shared single-item shell, while ICONTEXT inflates
     * a combined layout. Every header then takes the full tab height.
     */
    private View prepareHeaderView(@Nonnull TabsNavigationActorObjects.TabInfoTuple actorInfo) {
        View headerView = null;

        switch (navigationActor.getHeaderType()) {
            case TEXT:
                headerView = setSingleHeaderItem(R.layout.partial_tab_text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                setHeaderTitle(headerView, actorInfo.getTabTitle());
                break;
            case ICON:
                headerView = setSingleHeaderItem(R.layout.partial_tab_icon, (int) getResources().getDimension(R.dimen.tab_icon_size), (int) getResources().getDimension(R.dimen.tab_icon_size));
                setHeaderIcon(headerView, actorInfo.getTabIcon());
                break;
            case ICONTEXT:
                headerView = getActivity().getLayoutInflater().inflate(R.layout.partial_tab_multiple_header, null);
                setHeaderIcon(headerView, actorInfo.getTabIcon());
                setHeaderTitle(headerView, actorInfo.getTabTitle());
                break;
        }

        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return headerView;
    }

    /**
     * Sizes the shell's stub before inflating the chosen layout into it. Text uses wrap content,
     * and icons use a square of tab_icon_size.
     */
    @Nonnull
    private View setSingleHeaderItem(@Nonnull int headerLayoutId, int width, int height) {
        View singleHeaderItemView = getActivity().getLayoutInflater().inflate(R.layout.partial_tab_single_header, null);

        ViewStub stub = singleHeaderItemView.findViewById(R.id.stub_tab_single_item);
        if (stub != null) {
            ViewGroup.LayoutParams params = stub.getLayoutParams();
            params.height = height;
            params.width = width;
            stub.setLayoutParams(params);
            stub.setLayoutResource(headerLayoutId);
            stub.inflate();
        }

        return singleHeaderItemView;
    }

    /**
     * The icon is loaded from the URI string and tinted through the shared color list. Only pure
     * ICON headers get top padding.
     */
    private void setHeaderIcon(@Nonnull View headerView, @Nonnull String imageUri) {
        StatefullDraweeView tabIcon = headerView.findViewById(R.id.simpledrawee_tab_icon);
        tabIcon.setImageURI(Uri.parse(imageUri));
        tabIcon.setColorStateList(foregroundColorStateList);
        switch (navigationActor.getHeaderType()) {
            case ICON:
                headerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.tab_padding_top_icon), 0, 0);
                break;
            case ICONTEXT:
                break;
        }
    }

    /**
     * For TEXT headers, the title is measured at the normal size. If it is wider than
     * tab_text_maxWidth, the header switches to two lines at a smaller size with a narrower width,
     * and line breaks are inserted by measuring at that smaller size. Otherwise it stays on one
     * line. Measurement uses all caps, as the displayed title does, so the widths match.
     */
    private void setHeaderTitle(@Nonnull View headerView, @Nonnull String title) {
        TextView tabTitle = headerView.findViewById(R.id.text_tab_title);

        switch (navigationActor.getHeaderType()) {
            case TEXT:
                int maxWidth = getResources().getDimensionPixelSize(R.dimen.tab_text_maxWidth);
                float textSize = getResources().getDimensionPixelSize(R.dimen.tab_text_size);

                if (getTextWidth(title, (int) textSize) > maxWidth) {
                    tabTitle.setMaxLines(2);
                    textSize = getResources().getDimensionPixelSize(R.dimen.tab_text_size_two_lines);
                    tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    maxWidth = maxWidth
                            - getResources().getDimensionPixelSize(R.dimen.tab_text_two_lines_decrease_width)
                            - getResources().getDimensionPixelSize(R.dimen.tab_paddingStart)
                            - getResources().getDimensionPixelSize(R.dimen.tab_paddingEnd);
                    tabTitle.setMaxWidth(maxWidth);
                    headerView.setPadding(
                            getResources().getDimensionPixelSize(R.dimen.tab_paddingStart),
                            getResources().getDimensionPixelSize(R.dimen.tab_padding_top_text_two_line), getResources().getDimensionPixelSize(R.dimen.tab_paddingEnd), 0);

                    // The narrowed maxWidth is used here too, so the inserted breaks match the
                    // width the TextView enforces.
                    title = textLineWrapping(title, (int) textSize, maxWidth);
                } else {
                    tabTitle.setMaxLines(1);
                    tabTitle.setSingleLine(true);
                    headerView.setPadding(
                            getResources().getDimensionPixelSize(R.dimen.tab_paddingStart),
                            getResources().getDimensionPixelSize(R.dimen.tab_padding_top_text_single_line),
                            getResources().getDimensionPixelSize(R.dimen.tab_paddingEnd), 0);
                }
                break;
            case ICON:
                break;
            case ICONTEXT:
                tabTitle.setMaxLines(1);
                tabTitle.setSingleLine(true);
                break;
        }

        tabTitle.setText(title);
        tabTitle.setAllCaps(true);
        tabTitle.setTextColor(foregroundColorStateList);
    }

    /**
     * Greedy wrap: each word joins the current last line if the joined line still fits, and
     * otherwise starts a new line. For example, if "AB CD" fits and "AB CD EF" does not, the
     * result is "AB CD\nEF". Text that already has a newline is returned unchanged, and so is the
     * whole text if any single word is wider than maxWidth.
     */
    @Nonnull
    private String textLineWrapping(@Nonnull String textForWrapping, final int textSize, final int maxWidth) {
        if (textForWrapping.contains("\n"))
            return textForWrapping;

        StringBuilder result = new StringBuilder();
        String[] words = textForWrapping.split("\\s");
        for (int i = 0; i < words.length; i++) {
            int wordWidth = getTextWidth(words[i], textSize);
            if (wordWidth > maxWidth) {
                result = new StringBuilder(textForWrapping);
                break;
            }
            if (i > 0) {
                String line;
                int indexOfNewLine = result.lastIndexOf("\n");
                if (indexOfNewLine > 0) {
                    line = result.substring(indexOfNewLine + 1);
                } else {
                    line = result.toString();
                }
                int resultWidth = getTextWidth(line.concat(" ").concat(words[i]), textSize);
                if (resultWidth > maxWidth) {
                    result.append("\n").append(words[i]);
                } else {
                    result.append(" ").append(words[i]);
                }
            } else {
                result.append(words[i]);
            }
        }

        return result.toString();
    }

    /**
     * Measures with a throwaway TextView styled like a title: same pixel size, all caps,
     * sans-serif, one line. Because the measure spec is AT_MOST, the result never exceeds the
     * screen width.
     */
    private int getTextWidth(@Nonnull String text, float textSize) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setAllCaps(true);
        textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        textView.setMaxLines(1);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(text);

        textView.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST));

        return textView.getMeasuredWidth();
    }

    /**
     * Must run before setUiEventHandlers and setupTabs, which use these views.
     */
    @Override
    protected void getUiVariables(@Nonnull View rootView) {
        super.getUiVariables(rootView);
        viewPager = rootView.findViewById(R.id.pager_tab_navigation);
        tabLayout = rootView.findViewById(R.id.tab_layout_tab_navigation);
        tabLayoutContainer = rootView.findViewById(R.id.relative_tab_layout_container);
    }

    private void setUiEventHandlers() {
        // The two listeners keep pager and tabs in sync in both directions: swiping moves the tab,
        // and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                tab.getCustomView().setSelected(true);
                navigationActor.setSelectedActorIdByPosition(tab.getPosition());
                navigationActor.setSelectedActorPosition(tab.getPosition());
                // Rebuild pages when the selected tab has no view created yet
                if (viewPagerAdapter != null
                        && viewPagerAdapter.getChildActors() != null
                        && viewPagerAdapter.getChildActors().size() > tab.getPosition()
                        && ((TabsNavigationActorObjects.TabInfoTuple) viewPagerAdapter.getChildActors().get(tab.getPosition()))
                        .getActorViewTuple().getActorView() == null) {
                    // Because setCurrentItem already ran, the pager asks again only for pages
                    // reported as gone, which here are the placeholders. getItem then sees the
                    // tab's page as current and builds the real child view.
                    viewPagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * While allowDestroyChilds is false, real child pages are never destroyed or repositioned;
     * only EmptyNavigationActorView placeholders are.
     */
    private class TabNavigationPageAdapter extends FragmentStatePagerAdapter {
        private boolean allowDestroyChilds = false;
        private List<TabsNavigationActorObjects.ActorInfoTuple> childActors = new LinkedList<>();

        public TabNavigationPageAdapter(List<TabsNavigationActorObjects.ActorInfoTuple> childActors, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.childActors.clear();
            this.childActors.addAll(childActors);
        }

        /**
         * A real view is created only for the current page and only once, then stored in the tuple
         * for reuse. With 3 tabs and tab 0 current, page 0 is real and pages 1 and 2 are
         * placeholders until they are selected.
         */
        @Override
        public Fragment getItem(int position) {
            TabsNavigationActorObjects.TabInfoTuple tabInfoTuple = (TabsNavigationActorObjects.TabInfoTuple) childActors.get(position);
            if (tabInfoTuple.getActorViewTuple().getActorView() == null && viewPager.getCurrentItem() == position) {
                final BaseNavigationActor navigationActor = tabInfoTuple.getActorViewTuple().getActor();
                NavigationActorView actorView = DependencyResolver.resolve(navigationActor);
                // When the new view resumes, the child actor's onNavigatedTo runs on a background
                // thread submitted under that actor.
                actorView.addResumeListener(new ViewResumeListener() {
                    @Override
                    public boolean onResume() {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(
                                navigationActor, new Runnable() {
                                    @Override
                                    public void run() {
                                        navigationActor.onNavigatedTo();
                                    }
                                });
                        return true;
                    }
                });
                tabInfoTuple.getActorViewTuple().setActorView(actorView);
            }
            if (tabInfoTuple.getActorViewTuple().getActorView() != null) {
                return (Fragment) tabInfoTuple.getActorViewTuple().getActorView();
            } else {
                // Every placeholder gets its own fresh EmptyNavigationActor, which is told it is
                // being navigated to before its view is returned.
                BaseNavigationActor emptyNavigationActor = new EmptyNavigationActor();
                NavigationActorView emptyView = DependencyResolver.resolve(emptyNavigationActor);
                emptyNavigationActor.onNavigatingTo();
                return (Fragment) emptyView;
            }
        }

        @Override
        public int getCount() {
            return childActors.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skipping super leaves the fragment in place, which keeps child views alive across
            // page changes.
            if (allowDestroyChilds || object instanceof EmptyNavigationActorView) {
                super.destroyItem(container, position, object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop the page and call getItem again for it.
            if (allowDestroyChilds || object instanceof EmptyNavigationActorView) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Only switch the primary page while this view is actually shown
            if ((navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) && isVisibleToUser()) ||
                    (!navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) && isVisible())) {
                // The base call moves menu visibility and the user-visible hint to the new primary
                // fragment, so skipping it leaves both unchanged.
                super.setPrimaryItem(container, position, object);
            }
        }

        public void setAllowDestroyChilds(boolean allowDestroyChilds) {
            this.allowDestroyChilds = allowDestroyChilds;
        }

        /**
         * Sets the flag for the rest of the adapter's life, then empties the list so every page is
         * destroyed.
         */
        public void clearAdapter() {
            setAllowDestroyChilds(true);
            setChildActors(new LinkedList<TabsNavigationActorObjects.ActorInfoTuple>());
        }

        /**
         * Copies the given list, then notifies the pager so it re-queries page count and
         * positions.
         */
        public void setChildActors(@Nonnull List<TabsNavigationActorObjects.ActorInfoTuple> actors) {
            this.childActors.clear();
            this.childActors.addAll(actors);
            notifyDataSetChanged();
        }

        /**
         * Returns the live internal list, not a copy.
         */
        public List<TabsNavigationActorObjects.ActorInfoTuple> getChildActors() {
            return this.childActors;
        }
    }
}
