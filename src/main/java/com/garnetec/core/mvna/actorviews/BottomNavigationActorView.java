/*
 * Hosts a bottom tab bar over a non-swipeable ViewPager that has one page per child tab of the
 * BottomNavigationActor. Tab taps and the actor's select closure go through navigateToActor. It
 * either moves the pager, whose page listener then calls onTabSelected, or calls onTabSelected
 * directly when the pager already shows that page. The page adapter builds a StackNavigationActor
 * controller lazily for the page being shown and serves EmptyNavigationActor placeholders for the
 * others, replacing them once their page is selected. The refresh closure tears down the tab views
 * and adapter with clearView and rebuilds them in the same order that onCreateView uses.
 */
package com.garnetec.core.mvna.actorviews;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnetec.core.R;
import com.garnetec.core.controls.ControlSwipesViewPager;
import com.garnetec.core.controls.StatefullDraweeView;
import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.BottomNavigationActorObjects;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.badges.UpdateBadgeListener;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BottomNavigationActorView extends BaseNavigationActorView<BottomNavigationActor> {
    private BottomNavigationPageAdapter viewPagerAdapter;
    private ControlSwipesViewPager viewPager;
    private LinearLayout tabsLayout;
    /**
     * Shared by every tab's icon and title, so each tab's colors follow its selected and pressed
     * state. It must be built before setTabs creates the tab views.
     */
    private ColorStateList foregroundColorStateList;
    private ImageView bottomShadow;
    private View tabsLayoutContainer;
    /**
     * Root of the inflated layout. The global layout listener compares its height with the window
     * root's height.
     */
    private View view;

    /**
     * Set on the actor as its refresh closure. The rebuild is posted to the UI thread and is
     * skipped when the fragment has no activity or is not attached.
     */
    private ExecuteOnViewClosure refreshViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            if (getActivity() != null && isAdded() && !isDetached()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // clearView must run first. setTabs appends to tabsLayout and replaces the
                        // adapter, so without it the old tab views would remain next to the new
                        // ones.
                        clearView();
                        prepareColorStateList();
                        setUiValues();
                        setTabs();
                        setToolbar();
                        // A tab that was selected before the refresh stays selected, and the start
                        // actor's tab opens only when none was recorded. Passing withAnimation
                        // true means that reselecting the current tab also returns its stack to
                        // the tab's own actor.
                        if (navigationActor.getSelectedActorId() == null) {
                            navigateToActor(navigationActor.getStartActorId(), true);
                        } else if (navigationActor.getSelectedActorId() != null) {
                            navigateToActor(navigationActor.getSelectedActorId(), true);
                        }
                    }
                });
            }
        }
    };

    /**
     * Lets the actor switch tabs by actor id. It passes withAnimation false, so the target tab's
     * stack is not reset and its controller fragment is marked visible instead.
     */
    private ExecuteWithParamOnViewClosure<Integer> selectTabByActorIdClosure = new ExecuteWithParamOnViewClosure<Integer>() {
        @Override
        public void execute(@Nullable final Integer actorId) {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navigateToActor(actorId, false);
                }
            });
        }
    };

    // Hides the tab bar while the soft keyboard takes a large part of the screen
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (view != null && view.isAttachedToWindow()) {
                // Example: with a root height of 2000 px and a divider of 4, the threshold is 500.
                // A view height of 1200 gives heightDiff 800, so the bar is hidden; back at 1900,
                // heightDiff 100 shows it again. A difference exactly equal to the threshold
                // changes nothing, and the visibility checks act only on a transition.
                int heightDiff = view.getRootView().getHeight() - view.getHeight();
                int divider = getResources().getInteger(R.integer.bna_open_keyboard_detect_divider);
                if (heightDiff > (view.getRootView().getHeight()) / divider
                        && tabsLayoutContainer.getVisibility() == View.VISIBLE) {
                    tabsLayoutContainer.setVisibility(View.GONE);
                    bottomShadow.setVisibility(View.GONE);
                } else if (heightDiff < (view.getRootView().getHeight()) / divider
                        && tabsLayoutContainer.getVisibility() == View.GONE) {
                    tabsLayoutContainer.setVisibility(View.VISIBLE);
                    bottomShadow.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bottom_navigation, container, false);
        // The color list precedes setTabs because createTabView uses it, and the views are looked
        // up before any use. The page listener is attached before navigateToActor, so the first
        // setCurrentItem reaches onTabSelected.
        prepareColorStateList();
        getUiVariables(view);
        setUiValues();
        setUiEventHandlers();
        setTabs();
        setNavigationActorClosures();
        setToolbar();
        setToolbarTitle();
        // The pager starts at page 0. If the start actor sits there, navigateToActor calls
        // onTabSelected directly; otherwise setCurrentItem fires onPageSelected.
        navigateToActor(navigationActor.getStartActorId(), true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the actor with UrlResolver as an open controller. onHiddenChanged and
        // onDestroy remove it again.
        UrlResolver.addOpenController(navigationActor);
    }

    @Override
    public void onDestroyView() {
        // The layout listener is removed while the view is still attached to the window.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The adapter and tab views are cleared before the controller is unregistered.
        clearView();
        onGlobalLayoutListener = null;
        UrlResolver.removeOpenController(navigationActor);
        navigationActor.clearChildActorViews();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The actor stays registered with UrlResolver only while this fragment is shown. When it
        // is shown again, the toolbar is set up again for this container.
        if (hidden) {
            UrlResolver.removeOpenController(navigationActor);
        } else {
            UrlResolver.addOpenController(navigationActor);
            setToolbar();
            setToolbarTitle();
        }
        // The hidden change is forwarded by hand to the selected tab's controller fragment. Tabs
        // whose controller has not been created yet are skipped.
        if (navigationActor.getSelectedActorId() != null) {
            BottomNavigationActorObjects.TabInfoTuple tabInfoTuple =
                    navigationActor.getTabInfoTupleByPosition(navigationActor.getPositionByActorId(navigationActor.getSelectedActorId()));
            if (tabInfoTuple != null && tabInfoTuple.getNavigationControllerTuple() != null) {
                ((Fragment) tabInfoTuple.getNavigationControllerTuple().getActorView()).onHiddenChanged(hidden);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * A ColorStateList uses the first row whose states all hold for the view. A pressed or
     * selected tab therefore gets the active foreground color, and any other tab gets the plain
     * foreground color.
     */
    private void prepareColorStateList() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_pressed, android.R.attr.state_selected},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.defaultValue},
                new int[]{}
        };

        int[] colors = new int[]{
                navigationActor.getActiveForegroundColor(),
                navigationActor.getForegroundColor(),
                navigationActor.getActiveForegroundColor(),
                navigationActor.getForegroundColor(),
                navigationActor.getForegroundColor()
        };

        foregroundColorStateList = new ColorStateList(states, colors);
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        tabsLayout = view.findViewById(R.id.linear_tabs_layout);
        tabsLayoutContainer = view.findViewById(R.id.view_tabs_layout_container);
        bottomShadow = view.findViewById(R.id.image_bottom_shadow);
        viewPager = view.findViewById(R.id.pager_bottom_navigation_container);
    }

    private void setUiValues() {
        tabsLayoutContainer.setBackgroundColor(navigationActor.getBackgroundColor());
    }

    private void setUiEventHandlers() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any page movement closes the soft keyboard, so a keyboard opened on one tab does
                // not stay over another.
                hideKeyboard();
            }

            @Override
            public void onPageSelected(int position) {
                // Selection is applied before the adapter check, so the tab highlight and selected
                // actor id follow the pager even when the adapter is gone.
                onTabSelected(position);
                if (viewPagerAdapter == null || viewPagerAdapter.getChildActors() == null
                        || viewPagerAdapter.getChildActors().size() < position) return;

                BottomNavigationActorObjects.TabInfoTuple tabInfoTuple
                        = viewPagerAdapter.getChildActors().get(position);
                // A tab without a controller is showing a placeholder view. notifyDataSetChanged
                // makes getItemPosition report it as POSITION_NONE, so the pager calls getItem
                // again, which now builds the real controller because this page is current.
                if (tabInfoTuple.getNavigationControllerTuple() == null) {
                    viewPagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
                }
            }
        });

        // Detects the soft keyboard. It is removed again in onDestroyView.
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    private void setTabs() {
        // Skipped when the fragment is not attached, since the tab views and the child fragment
        // manager need an attached fragment.
        if (!isAdded() || isDetached())
            return;

        // Tab views are added in the actor's list order, so each view's child index equals its
        // pager position. onTabSelected relies on this when it marks the selected view.
        for (final BottomNavigationActorObjects.TabInfoTuple tabInfo : navigationActor.getChildTabActors()) {
            View tabView = createTabView(tabInfo);
            if (tabView != null) {
                tabsLayout.addView(tabView);
            }
        }

        // The adapter gets its own copy of the list (see setChildActors), while the TabInfoTuple
        // objects stay shared with the actor.
        viewPagerAdapter = new BottomNavigationActorView.BottomNavigationPageAdapter(navigationActor.getChildTabActors(), getChildFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        // Up to five pages on each side of the current one are kept alive. Swiping is off, so
        // pages change only through tab taps and navigateToActor.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setIsSwipeEnabled(false);
    }

    @Override
    protected void removeNavigationActorClosures() {
        // Undoes setNavigationActorClosures, so the actor no longer holds this view's closures.
        navigationActor.setSelectTabByActorIdClosure(null);
        navigationActor.setRefreshViewClosure(null);

    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setSelectTabByActorIdClosure(selectTabByActorIdClosure);
        navigationActor.setRefreshViewClosure(refreshViewClosure);
    }

    @Override
    @Nullable
    protected String getToolbarTitle() {
        // The container has no title of its own. onTabSelected clears the title and lets the
        // selected tab's top actor view set it.
        return null;

    }

    @Nullable
    private View createTabView(@Nonnull final BottomNavigationActorObjects.TabInfoTuple tabInfo) {
        if (!isAdded() || isDetached())
            return null;

        final View tabView = getLayoutInflater().inflate(R.layout.partial_bottom_tab_layout, tabsLayout, false);
        final StatefullDraweeView tabIcon = tabView.findViewById(R.id.simpledrawee_tab_icon);
        final TextView tabTitle = tabView.findViewById(R.id.text_tab_title);

        final TextView itemBadgeText = tabView.findViewById(R.id.text_item_badge_value);

        // A null or empty icon string gives no icon. In icons mode the icon is INVISIBLE, so the
        // tab keeps the icon's space and lines up with tabs that have one; otherwise it is GONE.
        if (tabInfo.getTabIcon() != null && !tabInfo.getTabIcon().isEmpty()) {
            tabIcon.setImageURI(Uri.parse(tabInfo.getTabIcon()));
            tabIcon.setColorStateList(foregroundColorStateList);
            tabIcon.setVisibility(View.VISIBLE);
        } else {
            if (navigationActor.isIconsMode()) {
                tabIcon.setVisibility(View.INVISIBLE);
            } else {
                tabIcon.setVisibility(View.GONE);
            }
        }

        // The tab title must not be null, because isEmpty is called on it whenever no-title mode
        // is off.
        if (navigationActor.isNoTitleMode() || tabInfo.getTabTitle().isEmpty()) {
            tabTitle.setVisibility(View.GONE);
        } else {
            tabTitle.setText(tabInfo.getTabTitle());
            tabTitle.setTextColor(foregroundColorStateList);
            tabTitle.setVisibility(View.VISIBLE);
        }

        // A tap always passes withAnimation true, so tapping the tab that is already current
        // brings its stack back to the tab's own actor.
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToTabInfo(tabInfo, true);
            }
        });

        // A refresh builds a new tab view for the same TabInfoTuple. The listener stored on the
        // tuple is removed first, so only the newest view receives updates for this badge id.
        if (tabInfo.getBadgeId() != null) {
            if (tabInfo.getUpdateBadgeListener() != null) {
                navigationActor.removeBadgeListener(tabInfo.getBadgeId(), tabInfo.getUpdateBadgeListener());
            }
            UpdateBadgeListener updateBadgeListener = new UpdateBadgeListener() {
                @Override
                public void badgeUpdated(@Nonnull String badgeId, final int badgeValue) {
                    if (itemBadgeText == null) return;

                    // Posted to the main looper, so the badge view is changed on the UI thread
                    // whichever thread calls badgeUpdated. Example: a value of 5 shows "5", 150
                    // shows "99+", and 0 or less hides the badge.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (badgeValue > 0) {
                                if (badgeValue > 99) {
                                    itemBadgeText.setText("99+");
                                } else {
                                    itemBadgeText.setText(String.valueOf(badgeValue));
                                }
                                itemBadgeText.setVisibility(View.VISIBLE);
                            } else {
                                itemBadgeText.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            };
            navigationActor.addBadgeListener(tabInfo.getBadgeId(), updateBadgeListener);
            tabInfo.setUpdateBadgeListener(updateBadgeListener);

            if (itemBadgeText != null) {
                int badgeForegroundColor = navigationActor.getBadgeForegroundColor();
                itemBadgeText.setTextColor(badgeForegroundColor);
                int badgeBackgroundColor = navigationActor.getBadgeBackgroundColor();
                // Expects the badge background's current drawable to be a GradientDrawable. Its
                // fill takes the actor's badge color and it gets a white border of the configured
                // width.
                GradientDrawable gradientDrawable = (GradientDrawable) itemBadgeText.getBackground().getCurrent();
                gradientDrawable.setColor(badgeBackgroundColor);
                int badgeStrokeWidth = getResources().getDimensionPixelSize(R.dimen.bna_tab_layout_item_badge_border);
                gradientDrawable.setStroke(badgeStrokeWidth, Color.WHITE);
            }
        }

        return tabView;
    }

    private void navigateToTabInfo(BottomNavigationActorObjects.TabInfoTuple tabInfoTuple, boolean withAnimation) {
        navigateToActor(tabInfoTuple.getActorId(), withAnimation);
    }

    private void navigateToActor(@Nonnull Integer actorId, boolean withAnimation) {
        // When the pager already shows this page, setCurrentItem would not fire onPageSelected, so
        // onTabSelected is called here directly.
        int position = navigationActor.getPositionByActorId(actorId);
        if (viewPager.getCurrentItem() == position) {
            onTabSelected(position, withAnimation);
            // Without animation, the tab's controller fragment is marked visible. If the
            // controller does not exist yet, the adapter stores the request and the controller's
            // resume listener in getItem applies it.
            if (!withAnimation) {
                BottomNavigationActorObjects.TabInfoTuple tabInfoTuple
                        = navigationActor.getTabInfoTupleByPosition(position);
                if (tabInfoTuple != null && tabInfoTuple.getNavigationControllerTuple() != null) {
                    ((Fragment) tabInfoTuple.getNavigationControllerTuple().getActorView()).setUserVisibleHint(true);
                } else if (viewPagerAdapter != null) {
                    viewPagerAdapter.setNeedSetVisibleHint(true);
                }
            }
        } else {
            viewPager.setCurrentItem(position);
        }
    }

    private void onTabSelected(final int position) {
        onTabSelected(position, false);
    }

    private void onTabSelected(final int position, boolean withAnimation) {
        BottomNavigationActorObjects.TabInfoTuple tabInfoTuple = navigationActor.getTabInfoTupleByPosition(position);
        if (tabInfoTuple == null) return;

        // The title is cleared and the actor's selected id is updated first. The tab views are
        // then re-marked so their color state lists switch.
        clearToolbarTitle();
        navigationActor.setSelectedActorId(tabInfoTuple.getActorId());

        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            if (i == position) {
                tabsLayout.getChildAt(i).setSelected(true);
            } else {
                tabsLayout.getChildAt(i).setSelected(false);
            }
        }

        if (tabInfoTuple.getNavigationControllerTuple() != null) {
            // getItem creates every controller as a StackNavigationActor, and this cast depends on
            // that.
            StackNavigationActor childStackActor = ((StackNavigationActor) tabInfoTuple.getNavigationControllerTuple().getActor());

            // A placeholder top (EmptyNavigationActor) has no title to set.
            if (childStackActor.getTopActor() != null
                    && !(childStackActor.getTopActor() instanceof EmptyNavigationActor)
                    && childStackActor.getTopActorView() != null) {
                childStackActor.getTopActorView().setToolbarTitle();
            }

            // Compares actor hashes of the stack's top and the tab's own actor. Example: tab A is
            // showing a detail pushed over A; when A is tapped again, the hashes differ and the
            // controller navigates back to A.
            if (withAnimation
                    && childStackActor.getTopActor() != null
                    && !childStackActor.getTopActor().getActorHash().equals(tabInfoTuple.getActor().getActorHash())) {
                ((NavigationController) tabInfoTuple.getNavigationControllerTuple().getActor()).navigateTo(tabInfoTuple.getActor(), true);
            }
        }
    }

    private void clearView() {
        // Clearing the adapter drops every tab's controller tuple, so later getItem calls build
        // fresh controllers.
        if (viewPagerAdapter != null) {
            viewPagerAdapter.clearAdapter();
            viewPagerAdapter = null;
        }

        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.removeAllViews();
            viewPager.removeAllViewsInLayout();
        }
        if (tabsLayout != null) {
            tabsLayout.removeAllViews();
        }
    }

    /**
     * Keeps a copy of the tab list and creates each page's fragment on demand. needSetVisibleHint
     * carries a visibility request from navigateToActor to a controller that has not resumed yet.
     */
    private class BottomNavigationPageAdapter extends FragmentStatePagerAdapter {
        private List<BottomNavigationActorObjects.TabInfoTuple> childActors;
        private boolean needSetVisibleHint;

        public BottomNavigationPageAdapter(List<BottomNavigationActorObjects.TabInfoTuple> childActors, FragmentManager fm) {
            super(fm);
            setChildActors(childActors);
        }

        @Override
        public Fragment getItem(final int position) {
            final BottomNavigationActorObjects.TabInfoTuple tabInfo = childActors.get(position);
            // A real controller is built only for the page the pager currently shows. Requests for
            // other positions, such as offscreen preloading, get a placeholder, which
            // onPageSelected later replaces.
            if (tabInfo.getNavigationControllerTuple() == null && viewPager.getCurrentItem() == position) {
                // The controller's view comes from DependencyResolver. The actor is parented to
                // this bottom actor and told it is being navigated to before its view resumes.
                final BaseNavigationActor navigationController = new StackNavigationActor();
                final NavigationActorView navigationControllerView = DependencyResolver.resolve(navigationController);
                navigationController.setParent(navigationActor);
                navigationController.onNavigatingTo();

                navigationControllerView.addResumeListener(new ViewResumeListener() {
                    @Override
                    public boolean onResume() {
                        // The remaining work is submitted to a background thread with
                        // navigationActor. The visible hint is posted back to the UI thread and is
                        // applied only if this page is still current.
                        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                            @Override
                            public void run() {
                                navigationController.onNavigatedTo();
                                if (needSetVisibleHint && viewPager.getCurrentItem() == position) {
                                    getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((Fragment) navigationControllerView).setUserVisibleHint(true);
                                        }
                                    });
                                    setNeedSetVisibleHint(false);
                                }
                                // This listener is registered before navigateTo is called. When
                                // the tab actor's view resumes, the parent may open a pending
                                // link, and a required actor, if set, is pushed onto this tab's
                                // stack and then cleared so it opens only once.
                                tabInfo.getActor().addViewResumeListener(new ViewResumeListener() {
                                    @Override
                                    public boolean onResume() {
                                        if (navigationActor.getParent() != null) {
                                            navigationActor.getParent().openRequestedLink();
                                        }
                                        if (navigationActor.getRequiredActorAfterOpenTab() != null) {
                                            ((NavigationController) navigationController).navigateTo(navigationActor.getRequiredActorAfterOpenTab());
                                            navigationActor.setRequiredActorAfterOpenTab(null);
                                        }
                                        return true;
                                    }
                                });
                                ((NavigationController) navigationController)
                                        .navigateTo(tabInfo.getActor());
                            }
                        });
                        return true;
                    }
                });
                tabInfo.setNavigationControllerTuple(new NavigationActorUtils.ActorViewTuple(navigationController, navigationControllerView));
            }

            // Without a controller, each call returns a fresh EmptyNavigationActor view.
            // getItemPosition marks such views POSITION_NONE, so the next notifyDataSetChanged
            // drops them.
            if (tabInfo.getNavigationControllerTuple() != null) {
                return (Fragment) tabInfo.getNavigationControllerTuple().getActorView();
            } else {
                BaseNavigationActor emptyActor = new EmptyNavigationActor();
                NavigationActorView emptyActorView = DependencyResolver.resolve(emptyActor);
                emptyActor.onNavigatingTo();
                return (Fragment) emptyActorView;
            }
        }

        @Override
        public int getCount() {
            return childActors.size();
        }

        @Override
        public int getItemPosition(Object object) {
            if (object instanceof EmptyNavigationActorView) {
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        public void clearAdapter() {
            for (BottomNavigationActorObjects.TabInfoTuple tabInfo : childActors) {
                if (tabInfo.getNavigationControllerTuple() != null) {
                    tabInfo.setNavigationControllerTuple(null);
                }
            }
            setChildActors(new LinkedList<BottomNavigationActorObjects.TabInfoTuple>());
        }

        private void setChildActors(@Nonnull List<BottomNavigationActorObjects.TabInfoTuple> actors) {
            // The list passed in must be a LinkedList, since it is cast before clone. The clone is
            // shallow: clearAdapter can empty the adapter's list without changing the actor's
            // list, while the tuples stay shared.
            this.childActors = (List<BottomNavigationActorObjects.TabInfoTuple>) ((LinkedList) actors).clone();
            notifyDataSetChanged();
        }

        @Nullable
        public List<BottomNavigationActorObjects.TabInfoTuple> getChildActors() {
            return this.childActors;
        }

        public void setNeedSetVisibleHint(boolean needSetVisibleHint) {
            this.needSetVisibleHint = needSetVisibleHint;
        }
    }
}
