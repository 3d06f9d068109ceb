/*
 * Runs a navigation-drawer menu screen: it inflates the drawer layout, turns each menu section's
 * color strings into state-based background, icon and text selectors, and binds the sections to a
 * section scroll adapter. It also installs a drawer toggle with a badge-capable arrow drawable.
 * The menu navigation actor drives the screen through closures registered in
 * setNavigationActorClosures. Those that change the UI post their work to the UI thread, while the
 * position lookups read the adapter on the caller's thread. The drawer layout, toggle and badge
 * drawable live in ToolbarUtils' shared holder, so getUiVariables must run before any drawer code.
 * prepareValues must run before the adapter is used, and content screens are shown in the
 * frame_menu_content child container.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.controls.BadgeDrawerArrowDrawable;
import com.garnetec.core.controls.SectionScrollView;
import com.garnetec.core.mvna.actorviews.adapters.MenuSectionScrollViewAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamReturnOnViewClosure;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuNavigationActorObjects;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.facebook.drawee.view.SimpleDraweeView;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MenuNavigationActorView extends BaseNavigationActorView<MenuNavigationActor> {

    private final static String TAG = MenuNavigationActorView.class.getSimpleName();

    private SectionScrollView drawerMenu;
    private RelativeLayout menuFooterLayout;
    private MenuSectionScrollViewAdapter menuSectionScrollAdapter;
    private RelativeLayout drawerMenuRelativeLayout;
    private SimpleDraweeView menuBackgroundImage;
    private LinearLayout menuLinearLayout;

    /**
     * Called by the actor with the new total badge count; it hops to the UI thread and forwards
     * the count to the drawer badge. When the fragment has no activity the count is dropped, not
     * queued.
     */
    private ExecuteWithParamOnViewClosure<Integer> updateTotalBadgesCountClosure = new ExecuteWithParamOnViewClosure<Integer>() {
        @Override
        public void execute(@Nonnull final Integer totalBadgesCount) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTotalBadgesCount(totalBadgesCount);
                    }
                });
            }
        }
    };

    @Override
    protected void removeNavigationActorClosures() {

    }

    /**
     * Lets the actor forward toolbar menu items to the current drawer toggle. It returns true only
     * when the toggle consumed the item, so the caller can handle anything else.
     */
    private ExecuteWithParamReturnOnViewClosure<Boolean, MenuItem> onOptionsItemSelectedClosure = new ExecuteWithParamReturnOnViewClosure<Boolean, MenuItem>() {
        @Nonnull
        @Override
        public Boolean execute(@Nonnull MenuItem item) {
            if (ToolbarUtils.getDrawerToggle().onOptionsItemSelected(item)) {
                return true;
            }
            return false;
        }
    };

    /**
     * A null position is passed straight to the adapter; the footer click also uses null to clear
     * the selection.
     */
    private ExecuteWithParamOnViewClosure<SectionScrollView.ItemPositionTuple> changeSelectedMenuItemClosure = new ExecuteWithParamOnViewClosure<SectionScrollView.ItemPositionTuple>() {
        @Override
        public void execute(@Nullable final SectionScrollView.ItemPositionTuple position) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuSectionScrollAdapter.setSelectedItemPosition(position);
                }
            });

        }
    };

    /**
     * Runs on the caller's thread and reads whichever adapter prepareValues built last; the result
     * can be null.
     */
    private ExecuteWithParamReturnOnViewClosure<SectionScrollView.ItemPositionTuple, Integer> getItemPositionByActorIdClosure = new ExecuteWithParamReturnOnViewClosure<SectionScrollView.ItemPositionTuple, Integer>() {
        @Override
        @Nullable
        public SectionScrollView.ItemPositionTuple execute(@Nonnull Integer actorId) {
            return menuSectionScrollAdapter.getFirstPositionByActorId(actorId);
        }
    };

    /**
     * Rebuilds the whole menu from the actor's current data. prepareValues comes first because it
     * creates the new adapter that setUiEventHandlers attaches listeners to and setUiValues binds
     * to the drawer. setUiValues also recreates the drawer toggle.
     */
    private ExecuteOnViewClosure refreshViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prepareValues();
                    setUiEventHandlers();
                    setUiValues();
                    setToolbarColor();
                }
            });
        }
    };

    /**
     * The argument is unused; the result is the adapter's currently selected position.
     */
    private ExecuteWithParamReturnOnViewClosure<SectionScrollView.ItemPositionTuple, Object> getCurrentPositionClosure = new ExecuteWithParamReturnOnViewClosure<SectionScrollView.ItemPositionTuple, Object>() {
        @Nullable
        @Override
        public SectionScrollView.ItemPositionTuple execute(@Nonnull Object ignored) {
            return menuSectionScrollAdapter.getSelectedItemPosition();
        }
    };

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return null;
    }

    /**
     * The drawer toggle gets the item first; anything it does not consume falls through to the
     * default Fragment handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ToolbarUtils.getDrawerToggle().onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ExecuteWithParamOnViewClosure<NavigationActorUtils.ActorViewTuple> showNavigationControllerClosure = new ExecuteWithParamOnViewClosure<NavigationActorUtils.ActorViewTuple>() {
        @Override
        public void execute(@Nonnull final NavigationActorUtils.ActorViewTuple controllerViewTuple) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNavigationController(controllerViewTuple);
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root view is not attached here.
        View view = inflater.inflate(R.layout.fragment_menu_actor, null);

        // Order matters: getUiVariables stores the drawer layout that setActionBarDrawerButton
        // reads, and prepareValues creates the adapter used by the next two calls. The closures
        // are handed to the actor last, once the views and adapter exist.
        getUiVariables(view);
        prepareValues();
        setUiEventHandlers();
        setUiValues();
        setNavigationActorClosures();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The actor is registered with UrlResolver while this view is shown; onHiddenChanged and
        // onDestroy remove it again.
        UrlResolver.addOpenController(navigationActor);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            UrlResolver.removeOpenController(navigationActor);
        } else {
            UrlResolver.addOpenController(navigationActor);
        }
    }

    @Override
    public void onDestroy() {
        UrlResolver.removeOpenController(navigationActor);

        super.onDestroy();
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        // The drawer layout goes into ToolbarUtils' shared holder, from which this class and other
        // callers read it later.
        ToolbarUtils.setDrawerLayout((DrawerLayout) view.findViewById(R.id.drawer_layout));

        drawerMenu = view.findViewById(R.id.section_scroll_menu_drawer);
        menuFooterLayout = view.findViewById(R.id.layout_menu_footer);
        drawerMenuRelativeLayout = view.findViewById(R.id.relative_menu_layout);
        menuBackgroundImage = view.findViewById(R.id.menu_background_image);
        menuLinearLayout = view.findViewById(R.id.linear_menu_layout);
    }

    /**
     * Builds selectors for every section and then a new adapter over the sections. When there is
     * no actor it returns before creating an adapter, and menuSectionScrollAdapter keeps its
     * previous value.
     */
    private void prepareValues() {
        if (navigationActor == null) {
            return;
        }

        for (MenuNavigationActorObjects.Section section : navigationActor.getSections()) {
            ColorStateList iconsColorStateList = null;
            ColorStateList textColorStateList = null;
            StateListDrawable backgroundStateListDrawable = new StateListDrawable();
            ColorDrawable activeBackgroundColorDrawable = new ColorDrawable(ColorUtils.parseColor(section.getActiveItemBackgroundColor()));
            ColorDrawable backgroundColorDrawable = new ColorDrawable(ColorUtils.parseColor(section.getItemBackgroundColor()));

            // A StateListDrawable uses the first entry whose states all match the view's state. A
            // pressed item gets the active color, a selected but not pressed item also gets the
            // active color, and anything else reaches the plain color through the last entry.
            backgroundStateListDrawable.addState(
                    new int[]{
                            android.R.attr.state_pressed,
                    },
                    activeBackgroundColorDrawable);

            backgroundStateListDrawable.addState(
                    new int[]{
                            android.R.attr.state_pressed,
                            android.R.attr.state_selected,
                    },
                    backgroundColorDrawable);

            backgroundStateListDrawable.addState(
                    new int[]{
                            android.R.attr.state_selected,
                    },
                    activeBackgroundColorDrawable);

            // An empty state set matches every state, so this fallback must stay the last entry
            // added.
            backgroundStateListDrawable.addState(
                    new int[0],
                    backgroundColorDrawable);

            // Zero stands for "not configured": a color string that is empty, or one that parses
            // to 0, leaves the value at 0.
            int activeItemIconColor = 0;
            int iconsColor = 0;
            int activeItemTextColor = 0;
            int textColor = 0;

            if (!section.getActiveItemIconColor().isEmpty()) {
                activeItemIconColor = ColorUtils.parseColor(section.getActiveItemIconColor());
            }

            if (!section.getIconsColor().isEmpty()) {
                iconsColor = ColorUtils.parseColor(section.getIconsColor());
            }

            // The icon selector is built only when both icon colors are set; otherwise a null icon
            // selector is stored on the section.
            if (iconsColor != 0 && activeItemIconColor != 0) {
                // The states and colors pair up by index and are matched first-to-last. Pressed or
                // selected states give the active icon color, and the final empty set gives the
                // base icon color for every other state.
                iconsColorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_pressed, android.R.attr.state_selected},
                                new int[]{android.R.attr.state_selected},
                                new int[]{android.R.attr.defaultValue},
                                new int[0]
                        },
                        new int[]{
                                activeItemIconColor,
                                iconsColor,
                                activeItemIconColor,
                                iconsColor,
                                iconsColor

                        }

                );
            }

            // Unlike the icon colors, the text colors are parsed with no empty check, so a text
            // selector is always built.
            activeItemTextColor = ColorUtils.parseColor(section.getActiveItemTextColor());
            textColor = ColorUtils.parseColor(section.getTextColor());
            textColorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_pressed, android.R.attr.state_selected},
                            new int[]{android.R.attr.state_selected},
                            new int[]{android.R.attr.defaultValue},
                            new int[0]
                    },
                    new int[]{
                            activeItemTextColor,
                            textColor,
                            activeItemTextColor,
                            textColor,
                            textColor

                    }

            );

            // The selectors are kept on the section objects, which are passed to the adapter
            // constructed below.
            section.setBackgroundSelector(backgroundStateListDrawable);
            section.setIconSelector(iconsColorStateList);
            section.setTextSelector(textColorStateList);
        }

        // A fresh adapter is made on every call; the drawer shows it only after setUiValues calls
        // setAdapter.
        menuSectionScrollAdapter = new MenuSectionScrollViewAdapter(navigationActor.getSections());
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnOptionsItemSelectedClosure(onOptionsItemSelectedClosure);
        navigationActor.setChangeSelectedMenuItemClosure(changeSelectedMenuItemClosure);
        navigationActor.setGetItemPositionByActorIdClosure(getItemPositionByActorIdClosure);
        navigationActor.setRefreshViewClosure(refreshViewClosure);
        navigationActor.setShowNavigationControllerClosure(showNavigationControllerClosure);
        navigationActor.setGetCurrentPositionClosure(getCurrentPositionClosure);
        navigationActor.setUpdateTotalBadgesCountClosure(updateTotalBadgesCountClosure);
    }

    /**
     * The listener is added to the current adapter, and each refresh adds one to the newly built
     * adapter. An item click navigates first and then closes the drawer. Of the actions, only
     * login is handled: it closes the drawer and calls logout, and other actions do nothing.
     */
    private void setUiEventHandlers() {
        if (menuSectionScrollAdapter != null) {
            menuSectionScrollAdapter.addOnClickListener(new SectionScrollView.OnClickClosure<MenuSectionScrollViewAdapter.ClickAction>() {
                @Override
                public void onItemClick(SectionScrollView.ItemPositionTuple position) {
                    navigationActor.navigateToPosition(position);
                    ToolbarUtils.getDrawerLayout().closeDrawer(drawerMenuRelativeLayout);
                }

                @Override
                public void onActionClick(MenuSectionScrollViewAdapter.ClickAction action) {
                    switch (action) {
                        case login:
                            ToolbarUtils.getDrawerLayout().closeDrawer(drawerMenuRelativeLayout);
                            AuthenticationManager.getInstance().logout();
                            break;
                    }
                }
            });
        }

        // setOnClickListener replaces any earlier footer listener, so refreshes do not stack
        // handlers. The selection is cleared with null so no section item stays highlighted while
        // the footer's screen is shown.
        if (menuFooterLayout != null) {
            menuFooterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuSectionScrollAdapter.setSelectedItemPosition(null);
                    navigationActor.navigateToFooter();
                    ToolbarUtils.getDrawerLayout().closeDrawer(drawerMenuRelativeLayout);
                }
            });
        }
    }

    /**
     * The menu background color is applied only when one is set, but the section divider color is
     * always parsed. The background image is made visible only for a non-empty value; otherwise
     * its visibility is left as it is.
     */
    private void setUiValues() {
        setToolbar();
        setFooter();
        setActionBarDrawerButton();

        if (navigationActor.getBackgroundColor() != null) {
            menuLinearLayout.setBackgroundColor(ColorUtils.parseColor(navigationActor.getBackgroundColor()));
        }

        drawerMenu.setSectionDividerColor(ColorUtils.parseColor(navigationActor.getSectionDividerColor()));
        drawerMenu.setAdapter(menuSectionScrollAdapter);

        if (navigationActor.getBackgroundImage() != null && !navigationActor.getBackgroundImage().isEmpty()) {
            menuBackgroundImage.setVisibility(View.VISIBLE);
            menuBackgroundImage.setImageURI(Uri.parse(navigationActor.getBackgroundImage()));
        }
    }

    /**
     * The footer is shown only when the actor provides one, and its logo is loaded into the
     * footer's icon view; without a footer the layout is set to GONE.
     */
    private void setFooter() {
        MenuNavigationActorObjects.MenuFooter menuFooter = navigationActor.getMenuFooter();
        if (menuFooter != null) {
            menuFooterLayout.setVisibility(View.VISIBLE);
            menuFooterLayout.setBackgroundColor(ColorUtils.parseColor(menuFooter.getBackgroundColor()));

            SimpleDraweeView logoDrawee = menuFooterLayout.findViewById(R.id.simpledrawee_menu_item_icon);
            logoDrawee.setImageURI(Uri.parse(menuFooter.getLogo()));
        } else {
            menuFooterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the drawer toggle on each call. The previous toggle is removed as a drawer listener
     * first, so repeated refreshes leave only one toggle listening. The two zero arguments are the
     * open and close description resource ids.
     */
    private void setActionBarDrawerButton() {
        GarnetecLogger.logDebug(TAG, "setActionBarDrawerButton, ToolbarUtils.getDrawerLayout():" + ToolbarUtils.getDrawerLayout());
        ToolbarUtils.getDrawerLayout().removeDrawerListener(ToolbarUtils.getDrawerToggle());
        ToolbarUtils.setDrawerToggle(new ActionBarDrawerToggle(
                getActivity(),
                ToolbarUtils.getDrawerLayout(),
                0,
                0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hideKeyboard();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            // For the home item, the toolbar navigation listener set below is called when present,
            // so the home button toggles the drawer instead of getting the toggle's default
            // handling.
            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                if (item.getItemId() == android.R.id.home) {
                    if (getToolbarNavigationClickListener() != null) {
                        getToolbarNavigationClickListener().onClick(null);
                        return true;
                    }
                }
                return super.onOptionsItemSelected(item);
            }
        }
        );
        ToolbarUtils.getDrawerToggle().setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isDrawerVisible is also true while the drawer is sliding, so a tap during the
                // animation closes it. Opening hides the keyboard first, as onDrawerOpened also
                // does.
                if (ToolbarUtils.getDrawerLayout().isDrawerVisible(Gravity.START)) {
                    ToolbarUtils.getDrawerLayout().closeDrawer(Gravity.START);
                } else {
                    hideKeyboard();
                    ToolbarUtils.getDrawerLayout().openDrawer(Gravity.START);
                }
            }
        });

        // The badge drawable is stored in ToolbarUtils, where showTotalBadgesCount finds it; each
        // call replaces it with a new one.
        ToolbarUtils.setDrawerToggleBadgeDrawable(new BadgeDrawerArrowDrawable(getActivity(),
                navigationActor.getPanelAccentColor(),
                navigationActor.getPanelBackgroundColor(),
                navigationActor.getPanelForegroundColor()));

        ToolbarUtils.getDrawerLayout().addDrawerListener(ToolbarUtils.getDrawerToggle());
        ToolbarUtils.getDrawerToggle().setDrawerArrowDrawable(ToolbarUtils.getDrawerToggleBadgeDrawable());
        // The alpha of white is 255, so the arrow indicator is drawn fully opaque.
        ToolbarUtils.getDrawerToggle().getDrawerArrowDrawable().setAlpha(android.graphics.Color.alpha(android.graphics.Color.WHITE));
        ToolbarUtils.getDrawerToggle().setDrawerIndicatorEnabled(true);
        // syncState makes the indicator match whether the drawer is open or closed at this moment.
        ToolbarUtils.getDrawerToggle().syncState();
    }

    /**
     * When the fragment is not resumed, the request is kept in a resume listener that calls this
     * method again once it resumes. The child container gets an add when it is empty and a replace
     * otherwise. commitAllowingStateLoss lets the commit go through even after the state has been
     * saved, at the cost of that change possibly not being restored.
     */
    private void showNavigationController(@Nonnull final NavigationActorUtils.ActorViewTuple controllerViewTuple) {
        if (!isResumed()) {
            addResumeListener(new ViewResumeListener() {
                @Override
                public boolean onResume() {
                    showNavigationController(controllerViewTuple);
                    return true;
                }
            });
            return;
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment viewToAdd = (Fragment) controllerViewTuple.getActorView();
        Fragment existingFragment = getChildFragmentManager().findFragmentById(R.id.frame_menu_content);
        if (existingFragment == null) {
            fragmentTransaction.add(R.id.frame_menu_content, viewToAdd);
        } else {
            fragmentTransaction.replace(R.id.frame_menu_content, viewToAdd);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The badge drawable exists only after setActionBarDrawerButton has run; before that the count
     * is ignored.
     */
    private void showTotalBadgesCount(@Nonnull Integer totalBadgesCount) {
        if (ToolbarUtils.getDrawerToggleBadgeDrawable() != null) {
            ToolbarUtils.getDrawerToggleBadgeDrawable().setBadgesCount(totalBadgesCount);
        }
    }
}
