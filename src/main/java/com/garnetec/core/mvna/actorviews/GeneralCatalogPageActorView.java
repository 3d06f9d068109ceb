/*
 * Shows one catalog entry from a GeneralCatalogPageActor in one of two ways: a page with an HTML
 * description, a contacts list and a grouped list of child entries, or a row of tabs where each
 * child entry gets its own nested page of the same kind. The fragment registers a
 * collection-loaded closure on its actor while building the view. When the actor reports its data,
 * the closure inflates a ViewStub with one of the two layouts on the UI thread. Toolbar work is
 * skipped whenever the parent actor is itself a catalog page in tabs mode, so the outer page keeps
 * control of the toolbar. Screen-open analytics are sent at once if the item is already loaded,
 * and otherwise deferred through a flag until the closure fires.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.ControlSwipesViewPager;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.mvna.actorviews.GeneralCatalogActorView.GeneralCatalogRecyclerViewItem;
import com.garnetec.core.mvna.actorviews.GeneralCatalogActorView.TitleGeneralCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlPageActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;
import com.garnetec.core.mvna.navigationactors.GeneralCatalogPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.NavigationActorUtils.ActorViewTuple;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The layout is chosen only after data arrives, because the single ViewStub can be inflated only
 * once, with either the tabs layout or the default layout.
 */
public class GeneralCatalogPageActorView extends BaseHtmlPageActorView<GeneralCatalogPageActor>
{
    private static final String TAG = GeneralCatalogPageActorView.class.getSimpleName();

    /**
     * This key and the next are passed together to getCoreLocalizedString to build the label of
     * the show-all contacts button.
     */
    private static final String LOCALIZATION_SHOW_ALL_BUTTON_KEY = "ShowAllButton";
    private static final String LOCALIZATION_SHOW_ALL_USERS_TEXT_KEY = "Users";
    /**
     * These three menu items stay null until onCreateOptionsMenu runs with favorites enabled, and
     * exactly one of them is made visible there, matching the entry's favorite state.
     */
    private MenuItem addToFavoriteMenuItem;
    private MenuItem removeFromFavoriteMenuItem;
    private MenuItem mandatoryFavoriteMenuItem;

    /**
     * This divider separates the HTML description from the lists below it, and it is hidden when
     * nothing follows it.
     */
    private View htmlDivider;

    /**
     * The fields from here to contactShowAllDivider exist only after the default layout is
     * inflated, and they stay null in tabs mode.
     */
    private RelativeLayout childLayout;
    private RecyclerView childContainerLayout;
    private BaseCatalogRecyclerAdapter childRecyclerAdapter;

    private RelativeLayout contactLayout;
    private RecyclerView contactContainerLayout;
    private TextView contactShowAllText;
    private BaseCatalogRecyclerAdapter contactsRecyclerAdapter;
    private View contactShowAllDivider;

    /**
     * The fields from here to viewPagerAdapter exist only after the tabs layout is inflated.
     * viewStub is looked up earlier, in getUiVariables.
     */
    private ControlSwipesViewPager viewPager;
    private TabLayout tabLayout;
    private RelativeLayout tabLayoutContainer;
    private TabNavigationPageAdapter viewPagerAdapter;
    private ViewStub viewStub;

    /**
     * The actor may call this closure off the UI thread, so all view work is posted with
     * runOnUiThread. If the fragment is not visible when the post runs, the content is not filled
     * and the progress frame is left as it is.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure =
            new ExecuteOnViewClosure()
            {
                @Override
                public void execute()
                {
                    getCurrentActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (isVisible())
                            {
                                setPageContent();
                                loadingProgressFrame.setVisibility(View.GONE);
                                // The flag is set by onResume, onHiddenChanged or
                                // setUserVisibleHint when they ran before the item existed, so the
                                // open-screen event is sent exactly once, after loading.
                                if (isSendOpenScreenAfterLoad())
                                {
                                    analyticsSendOpenScreen();
                                    setSendOpenScreenAfterLoad(false);
                                }
                            }
                        }
                    });
                }
            };

    /**
     * Starts empty and is replaced by setToolbarTitle(String) once the loaded item has a non-empty
     * title. getToolbarTitle returns this value.
     */
    private String toolbarTitle = "";

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_general_catalog_page_actor, container, false);
        setCurrentActivity(getActivity());
        // Views are looked up and set up before the closures are registered, so a
        // collection-loaded callback always finds viewStub and loadingProgressFrame in place.
        getUiVariables(rootView);
        setUiValues();
        setNavigationActorClosures();
        hideKeyboard();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is set once the view exists. It is a no-op when the parent is a tab-mode
        // catalog page.
        setToolbar();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The analytics pattern here is repeated in onHiddenChanged and setUserVisibleHint: send
        // now if the item is loaded, otherwise let the collection-loaded closure send it.
        if (navigationActor.getPageActorItem() != null)
        {
            analyticsSendOpenScreen();
        }
        else
        {
            setSendOpenScreenAfterLoad(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        setFragmentHidden(hidden);
        if (!hidden)
        {
            setToolbar();
            if (navigationActor.getPageActorItem() != null)
            {
                analyticsSendOpenScreen();
            }
            else
            {
                setSendOpenScreenAfterLoad(true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        setVisibleToUser(isVisibleToUser);
        if (isVisibleToUser)
        {
            setToolbar();
            if (navigationActor.getPageActorItem() != null)
            {
                analyticsSendOpenScreen();
            }
            else
            {
                setSendOpenScreenAfterLoad(true);
            }
        }
        // The options menu is tied to visibility, so only the page the user currently sees
        // contributes favorite actions to the toolbar.
        setHasOptionsMenu(isVisibleToUser);
    }

    @Override
    public void onDestroy()
    {
        // The touch listener and web client are detached before destruction, because both are
        // anonymous classes that refer back to this fragment.
        if (webHtmlView != null)
        {
            webHtmlView.setOnTouchListener(null);
            webHtmlView.setWebViewClient(null);
        }
        super.onDestroy();
    }

    @Override
    @Nonnull
    protected String getScreenTitle()
    {
        // Returns an empty string until the actor has loaded its item.
        if (navigationActor.getPageActorItem() != null)
        {
            return navigationActor.getPageActorItem().getTitle();
        }
        return "";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // When favorites are disabled, neither super nor the menu inflation runs, so the three
        // favorite fields stay null.
        if (navigationActor.isFavoritesEnabled())
        {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_general_catalog_page, menu);

            addToFavoriteMenuItem = menu.findItem(R.id.menu_gcpa_add_to_favorite);
            removeFromFavoriteMenuItem = menu.findItem(R.id.menu_gcpa_remove_from_favorite);
            mandatoryFavoriteMenuItem = menu.findItem(R.id.menu_gcpa_mandatory_favorite);

            // A null result means the entry is not a favorite and shows the add action. A
            // mandatory favorite shows a fixed item that cannot be removed.
            FavoriteItem favoriteItem = FavoritesManager.getInstance().
                    getItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId());
            if (favoriteItem != null)
            {
                if (favoriteItem.isMandatory())
                {
                    mandatoryFavoriteMenuItem.setVisible(true);
                }
                else
                {
                    removeFromFavoriteMenuItem.setVisible(true);
                }
            }
            else
            {
                addToFavoriteMenuItem.setVisible(true);
            }

            // mutate() gives each icon its own drawable state, so the panel foreground tint does
            // not leak into other users of the same drawable resource.
            Drawable iconAdd = addToFavoriteMenuItem.getIcon();
            iconAdd.mutate();
            iconAdd.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

            Drawable iconRemove = removeFromFavoriteMenuItem.getIcon();
            iconRemove.mutate();
            iconRemove.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

            Drawable iconFavorite = mandatoryFavoriteMenuItem.getIcon();
            iconFavorite.mutate();
            iconFavorite.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // Add and remove write the new state to FavoritesManager and swap which of the two items
        // is visible. The mandatory item never changes here and only triggers an error message.
        if (itemId == R.id.menu_gcpa_add_to_favorite)
        {
            FavoritesManager.getInstance().setItemFavorite(
                    navigationActor.getSchemaId(),
                    navigationActor.getObjectId(),
                    true);
            addToFavoriteMenuItem.setVisible(false);
            removeFromFavoriteMenuItem.setVisible(true);
            return true;
        }
        else if (itemId == R.id.menu_gcpa_remove_from_favorite)
        {
            FavoritesManager.getInstance().setItemFavorite(
                    navigationActor.getSchemaId(),
                    navigationActor.getObjectId(),
                    false);
            addToFavoriteMenuItem.setVisible(true);
            removeFromFavoriteMenuItem.setVisible(false);
            return true;
        }
        else if (itemId == R.id.menu_gcpa_mandatory_favorite)
        {
            FavoritesManager.getInstance().showMandatoryFavoriteError();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void setToolbar()
    {
        // Inside a tab-mode parent, the outer page owns the toolbar, so this page leaves title,
        // color and navigation button alone. The same guard appears in the next two overrides.
        if (!parentIsTabMode())
        {
            super.setToolbar();
            setToolbarTitle();
            setToolbarColor();
        }
    }

    @Override
    protected void setNavigationButton()
    {
        if (!parentIsTabMode())
            super.setNavigationButton();
    }

    @Override
    public void setToolbarTitle()
    {
        if (!parentIsTabMode())
            super.setToolbarTitle();
    }

    @Override
    @Nonnull
    protected String getToolbarTitle()
    {
        // Read by the base class when it sets the title. It holds the last value passed to
        // setToolbarTitle(String).
        return toolbarTitle;
    }

    @Override
    protected void getUiVariables(@Nonnull View view)
    {
        super.getUiVariables(view);
        // Only the stub is found here. Everything inside the real layout is looked up after the
        // stub is inflated in setPageContentForTabs or setPageContentForDefaultLayout.
        viewStub = (ViewStub) view.findViewById(R.id.layout_stub);
    }

    @Override
    protected void setUiValues()
    {
        super.setUiValues();
        // The internal toolbar from the base layout is hidden for this page.
        if (internalToolbar != null)
        {
            internalToolbar.setVisibility(View.GONE);
        }

        fixLoadingFrame(loadingProgressFrame);
    }

    private void getUiVariablesForDefaultLayout(@Nonnull View view)
    {
        // The view passed in is the root returned by viewStub.inflate() for the default layout.
        webHtmlView = (WebView) view.findViewById(R.id.web_html_view);

        htmlDivider = view.findViewById(R.id.view_html_divider);
        childLayout = (RelativeLayout) view.findViewById(R.id.relative_child_layout);
        childContainerLayout = (RecyclerView) view.findViewById(R.id.recycler_child_container);
        // Nested scrolling is turned off so the list does not scroll by itself and the enclosing
        // layout scrolls the whole page.
        childContainerLayout.setNestedScrollingEnabled(false);

        contactLayout = (RelativeLayout) view.findViewById(R.id.relative_contacts_layout);
        contactContainerLayout = (RecyclerView) view.findViewById(R.id.recycler_contacts_container);
        contactShowAllText = (TextView) view.findViewById(R.id.text_show_all_contacts);
        contactShowAllDivider = view.findViewById(R.id.view_show_all_contacts_divider);
    }

    private void setUiValuesForDefaultLayout()
    {

        // The label is localized and drawn in the actor's accent color.
        contactShowAllText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_SHOW_ALL_BUTTON_KEY,
                LOCALIZATION_SHOW_ALL_USERS_TEXT_KEY));

        contactShowAllText.setTextColor(navigationActor.getAccentColor());

        contactContainerLayout.setNestedScrollingEnabled(false);
    }

    private void getUiVariablesForTabsLayout(@Nonnull View view)
    {
        viewPager = (ControlSwipesViewPager) view.findViewById(R.id.pager_tab_navigation);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout_tab_navigation);
        tabLayoutContainer = (RelativeLayout) view.findViewById(R.id.relative_tab_layout_container);
    }

    private void setUiEventHandlersForTabsLayout()
    {
        // The two listeners keep the pager and the tab row in step: swiping a page selects its
        // tab, and selecting a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
                tab.getCustomView().setSelected(true);
                // getItem builds a real child view only for the current pager position. If the
                // tuple for the chosen tab still has no view, notifyDataSetChanged makes the pager
                // ask again, and the placeholder there reports POSITION_NONE and is replaced.
                if (viewPagerAdapter != null && viewPagerAdapter.getChildActors() != null &&
                        viewPagerAdapter.getChildActors().size() >= tab.getPosition() &&
                        viewPagerAdapter.getChildActors().get(tab.getPosition()).getActorView() == null)
                {
                    viewPagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });
    }

    @Override
    protected void removeNavigationActorClosures()
    {
        super.removeNavigationActorClosures();
        // Clearing the closure means a late collection-loaded callback no longer reaches this
        // view.
        navigationActor.setOnCollectionLoadedClosure(null);

    }

    @Override
    protected void setNavigationActorClosures()
    {
        super.setNavigationActorClosures();
        // Uses the field closure, so the same instance is set on every call.
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
    }

    @Override
    protected void prepareWebView()
    {
        super.prepareWebView();
        // JavaScript is needed for the bridge added in setPageContentForDefaultLayout.
        webHtmlView.getSettings().setJavaScriptEnabled(true);
        webHtmlView.getSettings().setSupportZoom(false);
        webHtmlView.setVerticalScrollBarEnabled(false);
        webHtmlView.setHorizontalScrollBarEnabled(false);
        webHtmlView.setScrollContainer(false);
        // Returning true for ACTION_MOVE consumes drag events before the WebView sees them, so the
        // description does not scroll inside itself. Down and up events still pass through, so
        // taps on links keep working.
        webHtmlView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                return (motionEvent.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
    }

    @Override
    protected void setWebViewClient()
    {
        webHtmlView.setWebViewClient(new ExtendedWebViewClient()
        {

            @Override
            protected void onPageLoadingFinished(WebView view, String url)
            {
                // The page can finish loading after the fragment is detached. This guard avoids
                // touching the activity or views in that case.
                if (!isAdded())
                {
                    return;
                }

                // On success, the actor's native session JSON is passed to the page on the UI
                // thread.
                if (!pageLoadingError)
                {
                    getCurrentActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            sessionFromNative(navigationActor.getSessionFromNativeJson());
                        }
                    });

                }
                else
                {
                    GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError" +
                            " url:" + url + " pageErrorDescription:" + pageErrorDescription);

                    // After a loading timeout, a fresh client replaces this one. The progress
                    // frame is still hidden below.
                    if (pageErrorCode == ERROR_PAGE_LOADING_TIMEOUT)
                    {
                        setWebViewClient();
                    }
                }
                loadingProgressFrame.setVisibility(View.GONE);
            }

            @Override
            protected void onPageLoadingStarted(WebView view, String url)
            {
                // The spinner is shown only when the WebView already has history, meaning a
                // navigation inside the description after its first load.
                if (webHtmlView.canGoBack())
                {
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected boolean onOverrideUrlLoading(WebView view, String url)
            {
                // The checks run in a fixed order: registered app protocols, then intent URLs,
                // then market URLs. The first match is handed to UrlResolver, and any other URL
                // falls through to return true.
                if (UrlResolver.getRegisteredProtocol(url) != null)
                {
                    UrlResolver.openUrl(url);
                    return false;
                }
                else if (UrlResolver.isIntentProtocol(url))
                {
                    UrlResolver.openRequiredIntent(url);
                    return false;
                }
                else if (UrlResolver.isMarketProtocol(url))
                {
                    UrlResolver.openRequiredMarket(url);
                    return false;
                }

                return true;
            }
        });
    }

    @Override
    protected void loadCollectionData()
    {
        // Loading is handed to the actor. The result comes back through onCollectionLoadedClosure.
        navigationActor.loadCollectionData();
    }

    private void setPageContent()
    {
        // Nothing happens if the actor has no item yet.
        GeneralCatalogItem item = navigationActor.getPageActorItem();
        if(item != null)
        {
            if(!item.getTitle().isEmpty())
            {
                setToolbarTitle(item.getTitle());
            }

            // Tabs are used only at the top level. An entry shown as a tab inside a tab-mode
            // parent always gets the default layout, even if it asks for tabs itself, so tabs are
            // never nested.
            if (item.getChildrenViewType() == GeneralCatalogItem.ChildrenViewTypes.tabs &&
                    !parentIsTabMode())
            {
                setPageContentForTabs();
            }
            else
            {
                setPageContentForDefaultLayout(item);
            }
        }
    }

    private boolean parentIsTabMode()
    {
        // True only when the parent actor is a GeneralCatalogPageActor whose loaded item has
        // children view type tabs. It is false if there is no parent, the parent is another actor
        // type, or the parent's item is still null.
        return navigationActor.getParent() != null &&
                navigationActor.getParent() instanceof GeneralCatalogPageActor &&
                ((GeneralCatalogPageActor) navigationActor.getParent()).getPageActorItem() != null &&
                ((GeneralCatalogPageActor) navigationActor.getParent()).getPageActorItem().getChildrenViewType()
                        == GeneralCatalogItem.ChildrenViewTypes.tabs;
    }

    private void setPageContentForTabs()
    {
        // The tab row draws its own shadow strip in setTabColors, so the toolbar shadow is hidden.
        hideCurrentToolbarShadow();
        viewStub.setLayoutResource(R.layout.partial_general_catalog_page_actor_tabs_layout);

        getUiVariablesForTabsLayout(viewStub.inflate());
        setUiEventHandlersForTabsLayout();
        ColorStateList colorStateList = prepareForegroundColorStateList();
        setTabColors();
        List<ActorViewTuple> tabActors = new LinkedList<>();
        List<GeneralCatalogItem> items = navigationActor.getGeneralCatalogChildItems();
        if (items != null && items.size() > 0)
        {
            // sumWidth adds up each tab's width, raised to at least eca_tab_min_width. For
            // example, measured widths 80, 150 and 60 with a minimum of 100 give 100 + 150 + 100 =
            // 350, which setTabMode compares with the container width.
            int sumWidth = 0;
            for (GeneralCatalogItem item : items)
            {
                View tabHeader = getTabHeaderView(colorStateList, item);
                // measure(0, 0) passes UNSPECIFIED for both dimensions, so the measured width is
                // the header's natural width.
                tabHeader.measure(0, 0);
                int currentWidth = tabHeader.getMeasuredWidth();

                TabLayout.Tab tab = tabLayout.newTab();
                tab.setCustomView(tabHeader);
                tabLayout.addTab(tab);
                // Each tab gets its child actor now, with no view yet. The view is created lazily
                // in TabNavigationPageAdapter.getItem.
                tabActors.add(new ActorViewTuple(createChildActor(item), null));

                int tabMinWidth = (int) getResources().getDimension(R.dimen.eca_tab_min_width);
                currentWidth = currentWidth > tabMinWidth ? currentWidth : tabMinWidth;
                sumWidth += currentWidth;
            }
            setTabMode(sumWidth);
            viewPagerAdapter = new TabNavigationPageAdapter(tabActors, getChildFragmentManager());
            viewPager.setAdapter(viewPagerAdapter);
            // The offscreen limit equals the tab count, so a child page, once created, stays alive
            // while the user switches tabs.
            viewPager.setOffscreenPageLimit(tabActors.size());
        }
    }

    private BaseNavigationActor createChildActor(GeneralCatalogItem item)
    {
        // The child actor is configured like any other GeneralCatalogPageActor, with the child
        // entry's id as objectId and its collection name as schemaId.
        final JsonObject configurationParamsJson = new JsonObject();
        configurationParamsJson.addProperty("objectId", item.getId());
        configurationParamsJson.addProperty("schemaId", item.getCollectionName());
        ActorConfiguration childActorConfig = new ActorConfiguration()
        {{
                setName(GeneralCatalogPageActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }};
        // The child actor gets this actor as parent, which makes parentIsTabMode true in the
        // child's view. It shares the navigation controller and gets onNavigatingTo now;
        // onNavigatedTo runs only when its view resumes.
        BaseNavigationActor childActor = NavigationActorUtils.getNavigationActor(childActorConfig);
        childActor.setParent(navigationActor);
        childActor.setNavigationController(navigationActor.getNavigationController());
        childActor.onNavigatingTo();
        return childActor;
    }

    private ColorStateList prepareForegroundColorStateList()
    {
        // Selected tabs use the full panel foreground color and all other states use it at 0.7
        // alpha. The first matching state set wins, and the empty set at the end matches every
        // remaining state.
        int selectedColor = navigationActor.getPanelForegroundColor();
        int defaultColor = ColorUtils.setAlpha(selectedColor, 0.7f);
        return new ColorStateList(
                new int[][]
                        {
                                new int[]{android.R.attr.state_selected},
                                new int[]{android.R.attr.defaultValue}, new int[]{}
                        },
                new int[]
                        {
                                selectedColor, defaultColor, defaultColor
                        });
    }

    private void setTabColors()
    {
        // The background fills with the panel color and then draws a strip of tabs_shadow_color
        // along the bottom edge. For example, a height of 48 and a shadow height of 2 give a strip
        // from y 46 to 48 across the full width.
        tabLayoutContainer.setBackground(new ShapeDrawable()
        {
            private Paint mPaint = new Paint();

            @Override
            public void draw(Canvas canvas)
            {
                int shadowHeight = getResources().getDimensionPixelSize(R.dimen.tab_shadow_height);
                Rect bounds = getBounds();
                canvas.drawColor(navigationActor.getPanelBackgroundColor());
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.tabs_shadow_color));
                canvas.drawRect(0, bounds.height() - shadowHeight, bounds.width(), bounds.height(), mPaint);
            }
        });
        tabLayout.setSelectedTabIndicatorColor(navigationActor.getPanelAccentColor());
    }

    private void setTabMode(int tabsWidthSum)
    {
        // A content_width of zero or less means no fixed width, and the screen width in pixels is
        // used instead. Tabs that together are wider than this become scrollable; otherwise they
        // are fixed and share the width.
        int containerWidth = getResources().getDimensionPixelSize(R.dimen.content_width);
        containerWidth = containerWidth > 0 ?
                containerWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
        if (tabsWidthSum > containerWidth)
        {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        else
        {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    @Nonnull
    private View getTabHeaderView(ColorStateList colorStateList, GeneralCatalogItem item)
    {
        // The header is inflated without a parent, so explicit layout params are set: wrap the
        // text width and fill the tab height.
        View tab = getCurrentActivity().getLayoutInflater().inflate(R.layout.partial_tab_events_header, null);
        TextView tabTitle = (TextView) tab.findViewById(R.id.text_tab_title);
        tab.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        item.getTitle();
        // An empty item title shows the placeholder text "No title!".
        tabTitle.setText(!item.getTitle().isEmpty() ? item.getTitle() : "No title!");
        tabTitle.setTextColor(colorStateList);
        tab.setPadding(
                getResources().getDimensionPixelSize(R.dimen.tab_paddingStart),
                getResources().getDimensionPixelSize(R.dimen.tab_padding_top_text_single_line),
                getResources().getDimensionPixelSize(R.dimen.tab_paddingEnd),
                0);
        return tab;
    }

    private void setPageContentForDefaultLayout(GeneralCatalogItem item)
    {
        // The stub is inflated with the default layout, and every default-layout field is looked
        // up from the result.
        viewStub.setLayoutResource(R.layout.partial_general_catalog_page_actor_default_layout);
        getUiVariablesForDefaultLayout(viewStub.inflate());
        setUiValuesForDefaultLayout();

        prepareWebView();
        // Only a non-empty description shows the WebView and its divider and registers the
        // JavaScript bridge.
        if (!item.getDescription().isEmpty())
        {

            webHtmlView.setVisibility(View.VISIBLE);
            htmlDivider.setVisibility(View.VISIBLE);
            // Page scripts can call this fragment's exposed methods under the name
            // GeneralCatalogPageActorView.
            webHtmlView.addJavascriptInterface(this, "GeneralCatalogPageActorView");

            setWebViewContent(item.getDescription(), navigationActor.getConfigurationCss());
        }
        else
        {
            webHtmlView.setVisibility(View.GONE);
            htmlDivider.setVisibility(View.GONE);
            // No page load will run to hide the progress frame, so it is hidden here.
            loadingProgressFrame.setVisibility(View.GONE);
        }

        final List<UserProfileItem> userProfileItems = navigationActor.getUserProfiles();
        if (userProfileItems != null && userProfileItems.size() > 0)
        {
            contactsRecyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_contact_catalog_item);
            contactsRecyclerAdapter.setItemsParentModel(navigationActor);
            contactContainerLayout.setLayoutManager(new LinearLayoutManager(getContext()));
            contactContainerLayout.setAdapter(contactsRecyclerAdapter);
            contactContainerLayout.addItemDecoration(
                    new ContactsCatalogActorView.SimpleDividerContactsDecoration(getContext()));
            contactLayout.setVisibility(View.VISIBLE);

            // More than three profiles show only the first three plus a show-all button. For
            // example, with 5 profiles, 3 rows appear at first; clicking shows all 5 and hides the
            // button and its divider. subList is a view over the full list.
            if (userProfileItems.size() > 3)
            {
                contactsRecyclerAdapter.setChildItems(userProfileItems.subList(0, 3));

                contactShowAllText.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                contactsRecyclerAdapter.setChildItems(userProfileItems);
                                contactShowAllText.setVisibility(View.GONE);
                                contactShowAllDivider.setVisibility(View.GONE);
                            }
                        });
                contactShowAllText.setVisibility(View.VISIBLE);
                contactShowAllDivider.setVisibility(View.VISIBLE);
            }
            else
            {
                contactShowAllText.setVisibility(View.GONE);
                contactShowAllDivider.setVisibility(View.GONE);
                contactsRecyclerAdapter.setChildItems(userProfileItems);
            }
        }
        else
        {
            contactLayout.setVisibility(View.GONE);
        }

        List<GeneralCatalogItem> childItems = navigationActor.getGeneralCatalogChildItems();
        if (childItems != null && childItems.size() > 0)
        {
            // The child row layout comes from the item's children view type, while group headers
            // use a separate title layout.
            childRecyclerAdapter = new BaseCatalogRecyclerAdapter(GeneralCatalogItem.class,
                    item.getChildrenViewType().getLayoutId());

            childRecyclerAdapter.addItemType(TitleGeneralCatalogItem.class, R.layout.partial_general_catalog_title_item);
            childRecyclerAdapter.setItemsParentModel(navigationActor);

            childContainerLayout.setLayoutManager(new LinearLayoutManager(getContext()));
            childContainerLayout.setAdapter(childRecyclerAdapter);
            childContainerLayout.addItemDecoration(
                    new GeneralCatalogActorView.SimpleDividerItemDecoration(this.getCurrentActivity()));
            List<GeneralCatalogRecyclerViewItem> items = groupChildItems(childItems);
            childRecyclerAdapter.setChildItems(items);
            childLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            childLayout.setVisibility(View.GONE);
        }

        // The divider under the description is needed only when at least one list follows it.
        if (htmlDivider.getVisibility() == View.VISIBLE &&
                childLayout.getVisibility() == View.GONE &&
                contactLayout.getVisibility() == View.GONE
                )
        {
            htmlDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the title so getToolbarTitle returns it, then refreshes the toolbar through the
     * guarded no-argument overload.
     */
    public void setToolbarTitle(@Nonnull String title)
    {
        toolbarTitle = title;
        setToolbarTitle();
    }

    @Nonnull
    private List<GeneralCatalogRecyclerViewItem> groupChildItems (List<GeneralCatalogItem> children)
    {
        List<GeneralCatalogRecyclerViewItem> result = new LinkedList<>();
        for (int i = 0; i < children.size(); ++i)
        {
            final GeneralCatalogItem childItem = children.get(i);
            String prevGroupTitle = null;
            if (i > 0)
            {
                prevGroupTitle = children.get(i - 1).getGroupTitle();
            }
            if ((prevGroupTitle != null && childItem.getGroupTitle() != null &&
                    !prevGroupTitle.equals(childItem.getGroupTitle())) ||
                    (prevGroupTitle == null && childItem.getGroupTitle() != null))
            {
                result.add(new TitleGeneralCatalogItem()
                {{ setGroupTitle(childItem.getGroupTitle()); }});
            }
            result.add(childItem);
        }
        return result;
    }

    /**
     * Holds one tuple per tab: the child actor, plus its view once built. Real child pages are
     * neither destroyed nor repositioned unless allowDestroyChilds is set, while placeholder pages
     * are always destroyable.
     */
    private class TabNavigationPageAdapter extends FragmentStatePagerAdapter
    {
        private boolean allowDestroyChilds = false;
        private List<ActorViewTuple> childActors = new LinkedList<>();

        public TabNavigationPageAdapter(List<ActorViewTuple> childActorViewPairs,
                                        FragmentManager fm)
        {
            super(fm);
            // The incoming list is copied into the adapter's own list.
            childActors.clear();
            childActors.addAll(childActorViewPairs);
        }

        @Override
        public Fragment getItem(int position)
        {
            ActorViewTuple item = childActors.get(position);
            // A real view is resolved only for the pager's current position. Other positions get
            // an EmptyNavigationActor placeholder until their tab is selected.
            if (item.getActorView() == null && viewPager.getCurrentItem() == position)
            {
                final BaseNavigationActor navigationActor = item.getActor();

                NavigationActorView view = DependencyResolver.resolve(navigationActor);
                // When the child view resumes, the actor's onNavigatedTo runs on a background
                // thread submitted under that actor.
                view.addResumeListener(new ViewResumeListener()
                {
                    @Override
                    public boolean onResume()
                    {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor,
                                new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        navigationActor.onNavigatedTo();
                                    }
                                });
                        return true;
                    }
                });

                item.setActorView(view);
            }

            if (item.getActorView() != null)
            {
                return (Fragment) item.getActorView();
            }

            // The placeholder is rebuilt on every call where no real view exists.
            BaseNavigationActor emptyChildActor = new EmptyNavigationActor();
            NavigationActorView emptyViewFragment = DependencyResolver.resolve(emptyChildActor);
            emptyChildActor.onNavigatingTo();

            return (Fragment) emptyViewFragment;
        }

        @Override
        public int getCount()
        {
            return childActors.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Destroying only placeholders keeps real child fragments and their state across page
            // changes, unless clearAdapter allowed it.
            if (allowDestroyChilds || (object instanceof EmptyNavigationActorView))
            {
                super.destroyItem(container, position, object);
            }
        }

        @Override
        public int getItemPosition(Object object)
        {
            int position;
            // POSITION_NONE makes the pager drop and recreate the page on notifyDataSetChanged.
            // That is how a placeholder is replaced with the real view.
            if (allowDestroyChilds || (object instanceof EmptyNavigationActorView))
            {
                position = POSITION_NONE;
            }
            else
            {
                position = super.getItemPosition(object);
            }

            return position;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            // Under a BottomNavigationActor, the user-visible hint decides whether this page is
            // showing; elsewhere, isVisible does. The primary item changes only while this
            // fragment is the one on screen.
            if ((navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) && isVisibleToUser())
                    || (!navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) && isVisible()))
            {
                // For a case when some nested fragments change toolbar settings
                ToolbarUtils.setLockToolbarChange(true);
                super.setPrimaryItem(container, position, object);
                ToolbarUtils.setLockToolbarChange(false);
            }
        }

        /**
         * When set, destroyItem and getItemPosition treat real child pages like placeholders.
         */
        public void setAllowDestroyChilds(boolean allowDestroyChilds)
        {
            this.allowDestroyChilds = allowDestroyChilds;
        }

        /**
         * Enables destruction first, then sets an empty list. The notify inside setChildActors
         * then gets POSITION_NONE for every existing page and removes them all.
         */
        public void clearAdapter()
        {
            setAllowDestroyChilds(true);
            setChildActors(new LinkedList<ActorViewTuple>());
        }

        /**
         * The list is copied into the existing field instance, then the pager is told to refresh.
         */
        public void setChildActors(@Nonnull List<ActorViewTuple> childActors)
        {
            this.childActors.clear();
            this.childActors.addAll(childActors);
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, not a copy. It is never null, since the field is created
         * in its declaration.
         */
        @Nullable
        public List<ActorViewTuple> getChildActors()
        {
            return childActors;
        }
    }

}
