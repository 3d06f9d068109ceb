/*
 * Shows one area item: its title, its HTML description in a WebView, its address or a map link, up
 * to a few of its events and its child areas, plus a favorites menu. onCreateView wires the views
 * and registers onCollectionLoadedClosure with the navigation actor, and setPageContent fills the
 * views once that closure fires on the UI thread. After a page load the WebView client runs
 * JavaScript that reports the content height back through resizeWebView. That method sizes the
 * WebView, and may collapse it behind a 'Read more' row. The toolbar title and shadow state are
 * kept in fields that the lifecycle callbacks and the scroll listener share.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.AgendaCatalogRecyclerViewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.AgendaCatalogTitleItem;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlPageActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.AgendaCatalogActor;
import com.garnetec.core.mvna.navigationactors.AreasPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The class to view AreasPageActor data as an action bar with data item title, list of child elements, list of events
 * {@link com.garnetec.core.dal.dto.AgendaItem}
 * and the data item's description, presented as HTML in the WebView-element. When the HTML content is too high and
 * there are events, the WebView-element is collapsed and a 'Read more' button expands it to the complete content.
 * The address of the data item is displayed if it has some value, or a 'Show on map' text if only coordinates are set;
 * with coordinates a click opens the location on a map. When there are more than 5 events, only the first 2 are shown
 * and a 'Show all' button opens the full list of events (AgendaCatalog actor).
 */

public class AreasPageActorView extends BaseHtmlPageActorView<AreasPageActor> {
    /**
     * Keys passed to the actor's localization lookups; the show-all text combines the button key
     * with the events key.
     */
    private static final String LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY = "ReadMoreButton";
    private static final String LOCALIZATION_SHOW_ALL_EVENTS_TEXT_KEY = "Events";
    private static final String LOCALIZATION_SHOW_ALL_BUTTON_KEY = "ShowAllButton";
    private static final String LOCALIZATION_SHOW_MAP_TEXT_KEY = "ShowOnMap";
    private static final String TAG = AreasPageActorView.class.getSimpleName();

    private TextView titleText;
    private TextView readMoreText;
    private TextView addressText;
    private TextView eventsShowAllText;
    private RelativeLayout readMoreLayout;
    private LinearLayout addressLayout;
    private RelativeLayout eventsLayout;
    private RecyclerView eventsContainerLayout;
    private RelativeLayout childContainerLayout;
    private RecyclerView childContainer;
    private NestedScrollView nestedScrollView;
    /**
     * Rebuilt on every setPageContent call that has events; it feeds the events RecyclerView.
     */
    private BaseCatalogRecyclerAdapter agendasRecyclerAdapter;

    private MenuItem addToFavoriteMenuItem;
    private MenuItem removeFromFavoriteMenuItem;
    private MenuItem mandatoryFavoriteMenuItem;

    /**
     * Set once setToolbar has had to make a hidden shadow visible, so the hide, detach and
     * invisible paths know to hide it again; nothing in this class clears it.
     */
    private boolean needHideShadow;
    /**
     * Starts empty, not null, so the scroll listener can call isEmpty before any title has been
     * set.
     */
    private String toolbarTitle = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: fields must be looked up before setUiValues and the handlers use
        // them, and the closure must be registered before data can arrive.
        View fragmentView = inflater.inflate(R.layout.fragment_areas_page_actor, container, false);
        setCurrentActivity(getActivity());
        getUiVariables(fragmentView);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        prepareWebView();
        return fragmentView;
    }

    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            // The UI work is posted to the UI thread, and skipped while the fragment is not
            // visible.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        setPageContent();
                        setToolbar();
                        loadingProgressFrame.setVisibility(View.GONE);
                    }
                }
            });

            // Runs on the calling thread whatever the visibility, so a deferred open-screen event
            // is sent once, when data first arrives, and the flag is then cleared.
            if (isSendOpenScreenAfterLoad()) {
                analyticsSendOpenScreen();
                setSendOpenScreenAfterLoad(false);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // With the item already loaded the open-screen event goes out now; otherwise it waits for
        // onCollectionLoadedClosure.
        if(navigationActor.getPageActorItem() != null) {
            analyticsSendOpenScreen();
        } else {
            setSendOpenScreenAfterLoad(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding undoes the shadow change made by setToolbar; showing again reapplies the toolbar
        // and follows the same analytics rule as onResume.
        if (hidden) {
            ImageView shadow = getCurrentToolbarShadow(true);
            if (shadow != null && isNeedHideShadow()) {
                shadow.setVisibility(View.GONE);
            }
        } else {
            setToolbar();
            if(navigationActor.getPageActorItem() != null) {
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Mirrors onHiddenChanged for the visible-hint callback: hide the shadow this view forced
        // on, or restore the toolbar and send or defer analytics.
        if (!isVisibleToUser)  {
            ImageView shadow = getCurrentToolbarShadow(true);
            if (shadow != null && isNeedHideShadow()) {
                shadow.setVisibility(View.GONE);
            }
        } else {
            setToolbar();
            if(navigationActor.getPageActorItem() != null) {
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching also puts back the shadow state this view changed.
        ImageView shadow = getCurrentToolbarShadow(true);
        if (shadow != null && isNeedHideShadow()) {
            shadow.setVisibility(View.GONE);
        }
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // Dereferences the page item directly, so it needs the item to be loaded first; a null
        // item throws NullPointerException.
        return navigationActor.getPageActorItem().getTitle();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The favorites menu is added only when the actor enables favorites; otherwise not even
        // the superclass menu is created here.
        if (navigationActor.isFavoritesEnabled()) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_areas_page, menu);
            addToFavoriteMenuItem = menu.findItem(R.id.menu_apa_add_to_favorite);
            removeFromFavoriteMenuItem = menu.findItem(R.id.menu_apa_remove_from_favorite);
            mandatoryFavoriteMenuItem = menu.findItem(R.id.menu_apa_mandatory_favorite);

            // Exactly one of the three items is made visible here: mandatory or removable for an
            // existing favorite, add for a missing one.
            FavoriteItem favoriteItem = FavoritesManager.getInstance().getItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId());

            if(favoriteItem != null) {
                if (favoriteItem.isMandatory()) {
                    mandatoryFavoriteMenuItem.setVisible(true);
                } else {
                    removeFromFavoriteMenuItem.setVisible(true);
                }
            } else {
                addToFavoriteMenuItem.setVisible(true);
            }

            // Each icon is mutated before tinting so that the color filter stays on this drawable
            // instance and does not reach other users of the same resource; all three are tinted,
            // whether visible or not.
            Drawable addFavoriteIcon = addToFavoriteMenuItem.getIcon();
            addFavoriteIcon.mutate();
            addFavoriteIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

            Drawable removeFavoriteIcon = removeFromFavoriteMenuItem.getIcon();
            removeFavoriteIcon.mutate();
            removeFavoriteIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

            Drawable mandatoryFavoriteIcon = mandatoryFavoriteMenuItem.getIcon();
            mandatoryFavoriteIcon.mutate();
            mandatoryFavoriteIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Add and remove persist the new state first, then swap which item is visible, so the menu
        // matches the stored state.
        if (itemId == R.id.menu_apa_add_to_favorite) {
            FavoritesManager.getInstance().setItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId(), true);
            addToFavoriteMenuItem.setVisible(false);
            removeFromFavoriteMenuItem.setVisible(true);
            return true;
        }
        if (itemId == R.id.menu_apa_remove_from_favorite) {
            FavoritesManager.getInstance().setItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId(), false);
            addToFavoriteMenuItem.setVisible(true);
            removeFromFavoriteMenuItem.setVisible(false);
            return true;
        }
        // A mandatory favorite can't be removed here; selecting it only shows the manager's error,
        // and the menu stays unchanged.
        if (itemId == R.id.menu_apa_mandatory_favorite) {
            FavoritesManager.getInstance().showMandatoryFavoriteError();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setToolbar() {
        super.setToolbar();

        setToolbarTitle();
        setToolbarColor();

        // If the current shadow is hidden, it is shown for this page and needHideShadow remembers
        // to hide it again later.
        ImageView shadow = getCurrentToolbarShadow(true);

        if (shadow != null && shadow.getVisibility() == View.GONE) {
            shadow.setVisibility(View.VISIBLE);
            setNeedHideShadow(true);
        }
    }

    @Override
    protected void getUiVariables(@Nonnull View fragmentView) {
        super.getUiVariables(fragmentView);
        titleText = (TextView)fragmentView.findViewById(R.id.text_title);
        readMoreLayout = (RelativeLayout)fragmentView.findViewById(R.id.relative_read_more);
        readMoreText = (TextView)fragmentView.findViewById(R.id.text_read_more);
        addressLayout =(LinearLayout) fragmentView.findViewById(R.id.linear_area_address_layout);
        addressText = (TextView) fragmentView.findViewById(R.id.text_area_addres);
        eventsLayout = (RelativeLayout) fragmentView.findViewById(R.id.relative_events_layout);
        eventsContainerLayout = (RecyclerView) fragmentView.findViewById(R.id.recycler_events_container);
        eventsShowAllText = (TextView) fragmentView.findViewById(R.id.text_show_all_events);
        childContainerLayout = (RelativeLayout) fragmentView.findViewById(R.id.relative_child_areas_layout);
        childContainer = (RecyclerView) fragmentView.findViewById(R.id.recycler_child_areas_container);
        nestedScrollView = (NestedScrollView) fragmentView.findViewById(R.id.nested_scroll_view);
    }

    @Nullable
    @Override
    public String getToolbarTitle() {
        return toolbarTitle;
    }

    /**
     * Stores the title and then calls the no-argument setToolbarTitle, the same one setToolbar
     * uses, to apply it.
     */
    public void setToolbarTitle(@Nonnull String toolbarTitle) {
        this.toolbarTitle = toolbarTitle;
        setToolbarTitle();
    }

    public void setNeedHideShadow(boolean needHideShadow) {
        this.needHideShadow = needHideShadow;
    }

    public boolean isNeedHideShadow() {
        return needHideShadow;
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();
        // Uses readMoreText, eventsShowAllText and the RecyclerViews, so getUiVariables must have
        // run first.
        fixLoadingFrame(loadingProgressFrame);
        readMoreText.setTextColor(navigationActor.getAccentColor());
        readMoreText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY));
        eventsShowAllText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_SHOW_ALL_BUTTON_KEY, LOCALIZATION_SHOW_ALL_EVENTS_TEXT_KEY));
        eventsShowAllText.setTextColor(getResources().getColor(R.color.apa_show_all_text_color));

        // Nested scrolling is turned off on both lists so that they scroll with the outer
        // NestedScrollView rather than on their own.
        childContainer.setNestedScrollingEnabled(false);
        eventsContainerLayout.setNestedScrollingEnabled(false);
    }

    private void setUiEventHandlers() {
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title text's height is the threshold. For example, with a 120 px title,
                // scrolling down from 100 to 130 with an empty toolbar title copies the title into
                // the toolbar, and scrolling back to 90 while it is set clears it.
                int offset = titleText.getMeasuredHeight();
                if (scrollY > oldScrollY && getToolbarTitle().isEmpty()) {
                    if (scrollY > offset) {
                        setToolbarTitle(titleText.getText().toString());
                    }
                } else if (!getToolbarTitle().isEmpty() && scrollY < offset) {
                    setToolbarTitle("");
                }
            }
        });
    }

    @Override
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();
        // Clearing the closure stops collection-loaded callbacks from reaching this view after it
        // has been released.
        navigationActor.setOnCollectionLoadedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
    }

    @Override
    protected void prepareWebView() {
        super.prepareWebView();
        // JavaScript must be on for the height-measuring script in setWebViewClient and for the
        // bridge below.
        webHtmlView.getSettings().setJavaScriptEnabled(true);
        webHtmlView.getSettings().setSupportZoom(false);
        webHtmlView.setVerticalScrollBarEnabled(false);
        webHtmlView.setHorizontalScrollBarEnabled(false);
        webHtmlView.setScrollContainer(false);
        // The bridge name must match the object name used in that script's
        // javascript:AreasPageActorView.resizeWebView call.
        webHtmlView.addJavascriptInterface(this, "AreasPageActorView");
        // The WebView is sized to its full content height, so move events are consumed here and
        // never reach its own scrolling. Other actions, such as taps, still pass through.
        webHtmlView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    @JavascriptInterface
    public void resizeWebView(final float height) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the resize if the WebView is no longer attached, for example after the
                // fragment's view has gone.
                if(webHtmlView.isAttachedToWindow()) {
                    // The script reports CSS pixels, which are scaled by the display density into
                    // device pixels; for example, 800 at density 2.0 gives 1600 px.
                    final int webHtmlViewContentHeight = (int) (height * getResources().getDisplayMetrics().density);
                    List<AgendaItem> agendaItemsList = navigationActor.getAgendaItems();
                    // The WebView is collapsed only when the content is taller than the max-height
                    // dimension and there is at least one event; otherwise it gets its full
                    // content height and 'Read more' is hidden.
                    if (webHtmlViewContentHeight > getResources().getDimensionPixelSize(R.dimen.apa_web_view_max_height) &&
                            agendaItemsList != null && agendaItemsList.size() > 0) {
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
                        params.height = getResources().getDimensionPixelSize(R.dimen.apa_web_view_collapsed_height);
                        webHtmlView.setLayoutParams(params);
                        readMoreLayout.setVisibility(View.VISIBLE);
                        readMoreLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Expanding sets the full measured height captured above, then
                                // removes the listener and hides the row, so this works only once
                                // per load.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RelativeLayout.LayoutParams params =
                                                (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
                                        params.height = webHtmlViewContentHeight;

                                        webHtmlView.setLayoutParams(params);
                                        readMoreLayout.setOnClickListener(null);
                                        readMoreLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    } else {
                        readMoreLayout.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
                        params.height = webHtmlViewContentHeight;
                        webHtmlView.setLayoutParams(params);
                    }
                }
            }
        });
    }

    @Override
    protected void setWebViewClient() {
        webHtmlView.setWebViewClient(new ExtendedWebViewClient() {
            @Override
            protected void onPageLoadingStarted(WebView view, String url) {
                // canGoBack is true only after navigating beyond the first page. Only those loads
                // show the progress frame here, since the first load's frame is hidden by
                // onCollectionLoadedClosure.
                if(webHtmlView.canGoBack()) {
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPageLoadingFinished(WebView view, String url) {
                if(!this.pageLoadingError) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(webHtmlView.canGoBack()) {
                                loadingProgressFrame.setVisibility(View.GONE);
                            }

                            // The session JSON is passed to the page before the height is
                            // measured.
                            sessionFromNative(navigationActor.getSessionFromNativeJson());

                            // Takes the largest of the body and document heights, since each of
                            // these can undercount for some layouts, and passes it to
                            // resizeWebView through the bridge.
                            String javaScriptCommand = "javascript:AreasPageActorView" +
                                    ".resizeWebView(Math.max(\n" +
                                    "  document.body.scrollHeight, document.documentElement.scrollHeight,\n" +
                                    "  document.body.offsetHeight, document.documentElement.offsetHeight,\n" +
                                    "  document.body.clientHeight, document.documentElement.clientHeight\n" +
                                    "))";

                            webHtmlView.loadUrl(javaScriptCommand);
                        }
                    });
                } else {
                    GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError url:" + url +
                            " pageErrorDescription:" + pageErrorDescription);

                    // After a timeout a fresh client is installed by calling this method again;
                    // other errors are only logged.
                    if(pageErrorCode == ERROR_PAGE_LOADING_TIMEOUT) {
                        setWebViewClient();
                    }
                }
            }

            @Override
            protected boolean onOverrideUrlLoading(WebView view, String url) {
                // A registered protocol, an intent URL or a market URL is handed to UrlResolver
                // and returns false; any other URL returns true.
                if (UrlResolver.getRegisteredProtocol(url) != null) {
                    UrlResolver.openUrl(url);
                    return false;
                }

                if (UrlResolver.isIntentProtocol(url)) {
                    UrlResolver.openRequiredIntent(url);
                    return false;
                }

                if (UrlResolver.isMarketProtocol(url)) {
                    UrlResolver.openRequiredMarket(url);
                    return false;
                }

                return true;
            }
        });
    }

    @Override
    protected void loadCollectionData() {
        navigationActor.loadCollectionData();
    }

    private void setPageContent() {
        // Runs on the UI thread from onCollectionLoadedClosure; a null item leaves every view as
        // it was.
        final AreaCatalogItem areaItem = navigationActor.getPageActorItem();

        if (areaItem != null) {
            if (areaItem.getTitle() != null && !areaItem.getTitle().isEmpty()) {
                titleText.setText(areaItem.getTitle());
            }

            // An empty description hides both the WebView and 'Read more', so resizeWebView is
            // never triggered for it.
            if (!navigationActor.getPageActorItem().getDescription().isEmpty()) {
                setWebViewContent(navigationActor.getPageActorItem().getDescription(),
                        navigationActor.getConfigurationCss());
            } else {
                webHtmlView.setVisibility(View.GONE);
                readMoreLayout.setVisibility(View.GONE);
            }

            // The address text wins. If there is no address but there are coordinates, the
            // localized 'Show on map' text is used instead. With neither, the row is hidden. A
            // click listener is attached only when coordinates exist.
            String addressTextContent = null;
            if(!areaItem.getAddress().isEmpty()) {
                addressTextContent = areaItem.getAddress();
            }

            if(!areaItem.getCoordinates().isEmpty()) {
                if (addressTextContent == null) {
                    addressTextContent = navigationActor.getActorLocalizedString(LOCALIZATION_SHOW_MAP_TEXT_KEY);
                }

                addressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Locale.ENGLISH forces a dot as the decimal separator; for example, 52.52
                        // and 13.405 give geo:52.520000,13.405000?q=52.520000,13.405000, where a
                        // comma-decimal locale would break the URI.
                        String geoUri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f", areaItem.getCoordinatesArray()[0], areaItem.getCoordinatesArray()[1],
                                areaItem.getCoordinatesArray()[0], areaItem.getCoordinatesArray()[1]);

                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                        getContext().startActivity(mapIntent);
                    }
                });
            }

            if (addressTextContent != null) {
                addressText.setText(addressTextContent);
                addressLayout.setVisibility(View.VISIBLE);
            } else {
                addressLayout.setVisibility(View.GONE);
            }

            final List<AgendaItem> childAgendas = navigationActor.getAgendaItems();
            if(childAgendas != null && childAgendas.size() > 0) {
                agendasRecyclerAdapter = new BaseCatalogRecyclerAdapter(AgendaItem.class, R.layout.partial_apa_agenda_catalog_item);
                agendasRecyclerAdapter.addItemType(AgendaCatalogTitleItem.class, R.layout.partial_agenda_catalog_title_item);
                agendasRecyclerAdapter.setItemsParentModel(navigationActor);
                eventsContainerLayout.setLayoutManager(new LinearLayoutManager(getContext()));
                eventsContainerLayout.setAdapter(agendasRecyclerAdapter);

                // Only the list stored under key "0" of the grouped result is given to the
                // adapter.
                LinkedHashMap<String, List<AgendaCatalogRecyclerViewItem>> structuredItems =
                        AgendaCatalogActorView.groupChildItems(navigationActor, childAgendas, true);

                // With more than 5 events, only the first 2 are grouped and shown, and 'Show all'
                // appears; for example, 6 events show 2, while exactly 5 show all 5.
                if (childAgendas.size() > 5) {
                    List<AgendaItem> childAgendasShort = childAgendas.subList(0, 2);

                    LinkedHashMap<String, List<AgendaCatalogRecyclerViewItem>> structuredShortItems =
                            AgendaCatalogActorView.groupChildItems(navigationActor, childAgendasShort, true);

                    agendasRecyclerAdapter.setChildItems(structuredShortItems.get("0"));
                    eventsShowAllText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The catalog actor is built off the UI thread. Its params turn off
                            // search, tags and month grouping and ask it to show the preloaded
                            // items, and it is given the full event list rather than the shortened
                            // view.
                            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                                @Override
                                public void run() {
                                    final JsonObject configurationParamsJson = new JsonObject();
                                    configurationParamsJson.addProperty("showPreloadedItems", true);
                                    configurationParamsJson.addProperty("isSearchEnabled", false);
                                    configurationParamsJson.addProperty("isTagsEnabled", false);
                                    configurationParamsJson.addProperty("isGroupByMonthsEnabled", false);
                                    configurationParamsJson.addProperty("title",
                                            areaItem.getTitle() != null ? areaItem.getTitle() : "");

                                    ActorConfiguration configuration = new ActorConfiguration() {{
                                        setName(AgendaCatalogActor.class.getSimpleName());
                                        setParamsString(configurationParamsJson.toString());
                                    }};

                                    BaseNavigationActor catalogActor = NavigationActorUtils.getNavigationActor(configuration);

                                    ((BaseCatalogActor)catalogActor).setPreloadedItems(childAgendas);
                                    navigationActor.getNavigationController().navigateTo(catalogActor);
                                }
                            });
                        }
                    });

                    eventsShowAllText.setVisibility(View.VISIBLE);
                } else {
                    eventsShowAllText.setVisibility(View.GONE);
                    // Five or fewer events use the full grouping computed above.
                    agendasRecyclerAdapter.setChildItems(structuredItems.get("0"));
                }

                eventsLayout.setVisibility(View.VISIBLE);
            } else {
                eventsLayout.setVisibility(View.GONE);
            }

            final List<AreaCatalogItem> childAreas = navigationActor.getAreaChildItems();
            if(childAreas != null && childAreas.size() > 0) {
                // A new adapter is created on each load and given every child area.
                BaseCatalogRecyclerAdapter childAreasRecyclerAdapter =
                        new BaseCatalogRecyclerAdapter(AreaCatalogItem.class, R.layout.partial_area_catalog_item);
                childAreasRecyclerAdapter.setItemsParentModel(navigationActor);
                childContainer.setLayoutManager(new LinearLayoutManager(getContext()));
                childContainer.setAdapter(childAreasRecyclerAdapter);
                childAreasRecyclerAdapter.setChildItems(childAreas);

                childContainerLayout.setVisibility(View.VISIBLE);
            } else {
                childContainerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws a divider below each item of a RecyclerView, inset by the list's horizontal padding.
     */
    public static class SimpleDividerAreasDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public SimpleDividerAreasDecoration(@Nonnull Context context) {
            mDivider = AppCompatResources.getDrawable(context, R.drawable.aca_items_line_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Every divider spans from the left padding to the width minus the right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                // Children with zero height get no divider.
                if(child.getHeight() > 0) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    // The divider starts below the child's bottom margin and is as tall as the
                    // drawable's intrinsic height; for example, a bottom of 300, a margin of 8 and
                    // a height of 2 give 308 to 310. onDrawOver paints it on top of the items.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + mDivider.getIntrinsicHeight();

                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        }
    }
}
