/*
 * Shows a catalog as titled groups of tiles, with an optional pager of event cards above them,
 * inside a fragment that can also draw its own header with parallax images and a search panel.
 * onCreateView wires the views, builds the tile adapter and asks navigationActor to load items.
 * The result comes back through onFirstLevelItemsLoadedClosure, which removes the first
 * widget-type item, groups the children through loadSecondLevelItems and fills
 * catalogRecyclerAdapter on the UI thread. Search mode swaps in a flat list adapter, locks the
 * outer NestedScrollView and gives the recycler a fixed height so it scrolls by itself; back press
 * leaves search through onBackPressedClosure. Shared state is searchModeActive,
 * backgroundImageMode and the cached tile sizes, which an orientation change clears before
 * reloading.
 */
package com.garnetec.core.mvna.actorviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.FixedParallaxLayerLayout;
import com.garnetec.core.controls.LockableNestedScrollView;
import com.garnetec.core.controls.LockableRecyclerView;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.delegates.CommonCatalogAdapterDelegate;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.CustomViewBinder;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamReturnOnViewClosure;
import com.garnetec.core.mvna.interfaces.NewItemReturner;
import com.garnetec.core.mvna.interfaces.RecyclerViewBinder;
import com.garnetec.core.mvna.interfaces.SimpleDraweeViewBinder;
import com.garnetec.core.mvna.interfaces.ViewShowListener;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.EventsCalendarActor;
import com.garnetec.core.mvna.navigationactors.EventsPageActor;
import com.garnetec.core.mvna.navigationactors.GeneralCatalogTilesActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.dto.BackendImageStretch;
import com.garnetec.core.utilities.ActorHasNewItemUtils;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.JsonObject;
import com.schibsted.spain.parallaxlayerlayout.SensorTranslationUpdater;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class GeneralCatalogTilesActorView extends BaseCatalogActorView<GeneralCatalogItem, GeneralCatalogTilesActor> {

    /**
     * Used as the log tag and as the SharedPreferences file name for the events widget.
     */
    private static final String TAG = GeneralCatalogTilesActorView.class.getSimpleName();
    /**
     * Feeds calculateSpeedPerPixel in the tile snap scroller: 500 / densityDpi milliseconds per
     * pixel, so at 420 dpi each pixel takes about 1.19 ms and a 300 px snap about 357 ms.
     */
    private static final float MILLISECONDS_PER_INCH = 500f;

    private RelativeLayout relativeHeaderPanel;
    private SimpleDraweeView headerImage;
    private FixedParallaxLayerLayout headerBackground;
    private SimpleDraweeView headerBackgroundImage;
    private SensorTranslationUpdater sensorTranslationUpdater;
    private EditText searchEditText;
    private RelativeLayout relativeSearchPanel;
    private RelativeLayout relativeSearchPanelContainer;
    /**
     * Read from layout and scroll listeners as well as the load closure, so it decides whether the
     * outer scroll view or the catalog recycler owns vertical scrolling.
     */
    private boolean searchModeActive;
    private View searchPanelActivateView;
    private FrameLayout searchBackButton;
    private ImageView searchVoiceButtonIcon;
    private ImageView searchShadow;
    private LockableNestedScrollView nestedScrollView;
    /**
     * Set true only from the background image controller once the image is actually set, and false
     * on failure; the tile adapters and search code read it to choose text colors and whether the
     * image stays visible.
     */
    private boolean backgroundImageMode;
    private RelativeLayout relativeIncludedFramesContainer;
    private SimpleDraweeView backgroundImageContainer;
    /**
     * Null means not yet computed; getSecondLevelItemWidth fills it on first use and
     * onConfigurationChanged resets it so the next read uses the new screen width.
     */
    private Integer secondLevelItemWidth;
    /**
     * Cached like secondLevelItemWidth and derived from it, so both are cleared together.
     */
    private Integer secondLevelStoriesItemHeight;

    /**
     * Sixteen hex colors, one for each value of a single hex digit;
     * getSecondLevelGeneratedIconColor picks an entry from the last character of a tile's id.
     */
    private String[] generatedIconColors = new String[]{
            "#FFD073",
            "#FFBC78",
            "#FFA96C",
            "#FF7676",
            "#FF7BFF",
            "#B77EFF",
            "#7B7BFF",
            "#66B3FF",
            "#4BA5FF",
            "#71D6D6",
            "#4FB192",
            "#35D09E",
            "#67C667",
            "#69A52D",
            "#BECE58",
            "#CEBF31"};

    /**
     * Kept across adapter rebuilds because the load closure uses hasDelegate(recyclerDelegate) to
     * tell whether the installed adapter is the tile adapter; a new delegate instance each time
     * would fail that check.
     */
    private CommonCatalogAdapterDelegate recyclerDelegate;
    /**
     * Same role as recyclerDelegate for the flat search result adapter.
     */
    private CommonCatalogAdapterDelegate recyclerSearchDelegate;

    /**
     * Stored so disableRecyclerScroll can remove the listener that enableRecyclerScroll last
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener fixReciclerHeightInSearchModeListener;

    /**
     * Key under which the id of the last expanded event card is saved, so a later bind can reopen
     * the same card.
     */
    private static final String CACHE_LAST_EXPANDED_EVENT_WIDGET_KEY = "GctaLastExpandedEventWidgetId";

    /**
     * Stays empty in header mode; setUiValues copies the actor's toolbar title here only when the
     * fragment uses the normal toolbar.
     */
    private String toolbarTitle = "";

    /**
     * Field initializers run before this body, so onFirstLevelItemsLoadedClosure is already built
     * when it is handed to the base class as the load callback.
     */
    public GeneralCatalogTilesActorView() {
        this.onItemsLoadedClosure = onFirstLevelItemsLoadedClosure;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {

        View createdView = layoutInflater.inflate(R.layout.fragment_general_catalog_tiles_actor, viewGroup, false);

        // Only when the actor does not claim the options menu itself does the fragment take it,
        // and then only while visible to the user.
        if (!navigationActor.isHasOptionsMenu())
            setHasOptionsMenu(isVisibleToUser());

        // The sensor updater exists only when both header and parallax are on; otherwise it stays
        // null and enableParallax and disableParallax do nothing.
        if (navigationActor.isHeaderMode() && navigationActor.isParallaxEnabled())
            sensorTranslationUpdater = new SensorTranslationUpdater(getContext());

        // Order matters: view fields must be looked up before values, handlers and the adapter use
        // them, and the adapter is built before loadItems so the load callback has one to fill.
        getUiVariables(createdView);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();

        // The progress frame stays visible until the last UI-thread step of
        // onFirstLevelItemsLoadedClosure hides it.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        navigationActor.loadItems(true);

        return createdView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Toolbar and sensors are set again here because onPause unregisters the parallax sensors
        // and other screens may have changed the shared toolbar.
        setToolbar();
        enableParallax();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // In header mode this fragment handles hiding itself: when hidden it gives the host
        // toolbar back and stops sensors, when shown it reports the screen, fires view-show
        // listeners and swaps its own header in.
        if (navigationActor.isHeaderMode()) {
            setFragmentHidden(hidden);

            if (hidden) {
                restoreToolbar();
                disableParallax();
            } else {
                analyticsSendOpenScreen();
                notifyViewShowListeners();
                setToolbar();
                setToolbarColor();
                enableParallax();
            }
        } else
            super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Same show and hide work as onHiddenChanged, driven by the pager visibility hint; on
        // becoming visible the actor also refreshes its data, but only if the fragment is
        // currently visible.
        if (navigationActor.isHeaderMode()) {
            setVisibleToUser(visible);

            if (!visible) {
                restoreToolbar();
                disableParallax();
            } else {
                analyticsSendOpenScreen();
                notifyViewShowListeners();
                setToolbar();
                setToolbarColor();
                enableParallax();

                if (navigationActor != null && isVisible())
                    navigationActor.actualizeActorData();
            }

            // The options menu follows the visibility hint so a hidden page in a pager does not
            // add menu items.
            setHasOptionsMenu(visible);
        } else
            super.setUserVisibleHint(visible);
    }

    @Override
    public void onDetach() {
        // The host toolbar is restored before detaching so a header-mode screen does not leave it
        // hidden for the next screen.
        if (navigationActor.isHeaderMode()) {
            restoreToolbar();
            disableParallax();
        }

        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor updates while paused; onResume turns them back on.
        disableParallax();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a real orientation change rebuilds the list, compared with the orientation the base
        // class last recorded.
        if (newConfig.orientation != getLastOrientation()) {

            // The header background width depends on screen width, so it is reset on the next
            // layout pass; the listener removes itself so it runs once per change.
            if (navigationActor.isHeaderMode() && headerBackgroundImage != null && headerBackgroundImage.getVisibility() == View.VISIBLE) {
                headerBackgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        headerBackgroundImage.getLayoutParams().width = getCurrentScreenWidth();
                        headerBackgroundImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        headerBackgroundImage.refreshDrawableState();
                        headerBackgroundImage.requestLayout();
                    }
                });
            }

            // Existing groups were sized for the old width, so they and their view-show listeners
            // are cleared before reloading.
            if (catalogRecyclerAdapter != null && catalogRecyclerAdapter.getItemCount() > 0) {
                catalogRecyclerAdapter.clearChildItems();
                clearViewShowListeners();
            }

            // Clearing the cached sizes makes getSecondLevelItemWidth and
            // getSecondLevelStoriesItemHeight recompute from the new screen width when tiles bind
            // again.
            secondLevelItemWidth = null;
            secondLevelStoriesItemHeight = null;

            navigationActor.loadItems(true, false);
        }
    }

    @Override
    protected void setToolbar() {
        // && binds tighter than ||: inside a bottom navigation the fragment must be visible to the
        // user and not hidden; elsewhere isVisible() alone decides whether to touch the toolbar.
        if (navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class) && this.isVisibleToUser()
                && !this.isFragmentHidden() || !navigationActor.anyParentIsAssignableFrom(BottomNavigationActor.class)
                && this.isVisible()) {

            if (navigationActor.isHeaderMode()) {

                // Header mode hides both the shared and the internal toolbar and its shadow and
                // shows the fragment's own header panel in their place.
                if (getCurrentInternalToolbar() != null)
                    getCurrentInternalToolbar().setVisibility(View.GONE);

                if (internalToolbar != null)
                    internalToolbar.setVisibility(View.GONE);

                hideCurrentToolbarShadow();

                if (relativeHeaderPanel != null)
                    relativeHeaderPanel.setVisibility(View.VISIBLE);

            } else
                super.setToolbar();
        }
    }

    private void restoreToolbar() {
        // Undoes the header-mode hiding of the shared toolbar and asks ToolbarUtils to bring its
        // shadow back.
        Toolbar toolbar = getCurrentInternalToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            ToolbarUtils.setNeedRestoreCurrentShadow(true);
        }
    }


    @Nullable
    @Override
    protected String getToolbarTitle() {
        return toolbarTitle;
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // Falls back to a fixed literal title when the actor's toolbar title is empty.
        return navigationActor.getToolbarTitle().isEmpty() ? "Плиточный каталог" : navigationActor.getToolbarTitle();
    }


    @Override
    protected void getUiVariables(@Nonnull View view) {
        // Base lookups run first because later steps also use inherited views such as
        // catalogRecyclerView and loadingProgressFrame.
        super.getUiVariables(view);

        // Each cast must match the element type in the inflated layout, or findViewById results
        // fail with ClassCastException.
        relativeHeaderPanel = (RelativeLayout) view.findViewById(R.id.relative_header_panel);
        headerImage = (SimpleDraweeView) view.findViewById(R.id.image_header_icon);
        headerBackgroundImage = (SimpleDraweeView) view.findViewById(R.id.image_header_background);
        headerBackground = (FixedParallaxLayerLayout) view.findViewById(R.id.relative_header_background);

        relativeSearchPanel = (RelativeLayout) view.findViewById(R.id.relative_search_panel);
        relativeSearchPanelContainer = (RelativeLayout) view.findViewById(R.id.relative_search_panel_container);
        searchPanelActivateView = view.findViewById(R.id.view_activate_search_panel);
        searchEditText = view.findViewById(R.id.edit_text_catalog_search);
        searchVoiceButtonIcon = view.findViewById(R.id.image_bca_search_voice_button_icon);
        searchBackButton = (FrameLayout) view.findViewById(R.id.frame_bca_search_back_button);
        searchShadow = (ImageView) view.findViewById(R.id.image_search_shadow);
        nestedScrollView = (LockableNestedScrollView) view.findViewById(R.id.nested_scroll_view);
        relativeIncludedFramesContainer = (RelativeLayout) view.findViewById(R.id.relative_included_frames_container);
        backgroundImageContainer = (SimpleDraweeView) view.findViewById(R.id.simple_background_image);
    }

    @Override
    protected void setRecyclerAdapter() {

        // Builds a new tile adapter whose main delegate renders group rows and a second delegate
        // renders the events widget row; the adapter reuses recyclerDelegate so later hasDelegate
        // checks recognise it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recyclerDelegate == null)
                    recyclerDelegate = new CommonCatalogAdapterDelegate(GeneralCatalogTilesFirstLevelItem.class, R.layout.partial_general_catalog_tiles_first_level_item);
                BaseCatalogRecyclerAdapter adapter = new BaseCatalogRecyclerAdapter(recyclerDelegate);
                adapter.addDelegate(new CommonCatalogAdapterDelegate(FirstLevelEventsWidgetItem.class, R.layout.partial_general_catalog_tiles_first_level_events_widget_item));
                adapter.setItemsParentModel(navigationActor);
                catalogRecyclerAdapter = adapter;
                catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
                // Nested scrolling is off so the outer NestedScrollView scrolls header and list
                // together outside search mode.
                catalogRecyclerView.setHasFixedSize(true);
                catalogRecyclerView.setNestedScrollingEnabled(false);
                int recyclerPaddingTop = getResources().getDimensionPixelSize(R.dimen.gcta_recycler_paddingTop);
                catalogRecyclerView.setPadding(0, recyclerPaddingTop, 0, 0);
                // The recycler and the view two levels above it are made transparent so the page
                // background image can show through.
                catalogRecyclerView.setBackgroundColor(Color.TRANSPARENT);
                ((ViewGroup) catalogRecyclerView.getParent().getParent()).setBackgroundColor(Color.TRANSPARENT);

                // With a background image the configured text color is applied and the image
                // shown; the search panel container is opaque only while searching.
                if (isBackgroundImageMode()) {
                    navigationActor.setTextColor(ColorUtils.parseColor(navigationActor.getTextColorForBackgroundImage()));
                    backgroundImageContainer.setVisibility(View.VISIBLE);
                    if (isSearchModeActive())
                        relativeSearchPanelContainer.setBackgroundColor(navigationActor.getPanelBackgroundColor());
                    else
                        relativeSearchPanelContainer.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
    }

    private void setSearchAdapter() {

        // Builds the flat search list: plain item rows without icons, bottom padding and a divider
        // decoration.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recyclerSearchDelegate == null)
                    recyclerSearchDelegate = new CommonCatalogAdapterDelegate(GeneralCatalogItem.class, R.layout.partial_general_catalog_noicon_item);
                BaseCatalogRecyclerAdapter adapter = new BaseCatalogRecyclerAdapter(recyclerSearchDelegate);
                adapter.setItemsParentModel(navigationActor);
                catalogRecyclerAdapter = adapter;
                catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
                catalogRecyclerView.setHasFixedSize(true);
                catalogRecyclerView.setNestedScrollingEnabled(false);
                int recyclerPaddingTop = getResources().getDimensionPixelSize(R.dimen.gcta_recycler_paddingTop);
                int recyclerPaddingBottom = getResources().getDimensionPixelSize(R.dimen.gcta_recycler_paddingBottom);
                catalogRecyclerView.setPadding(0, recyclerPaddingTop, 0, recyclerPaddingBottom);

                // Existing decorations are removed first so repeated calls do not stack several
                // dividers.
                while (catalogRecyclerView.getItemDecorationCount() > 0) {
                    catalogRecyclerView.removeItemDecorationAt(0);
                }

                catalogRecyclerView.addItemDecoration(new GeneralCatalogActorView.SimpleDividerItemDecoration(getContext()));
                // Search results use opaque backgrounds so rows stay readable over the page image.
                catalogRecyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.cca_background_color, null));
                ((ViewGroup) catalogRecyclerView.getParent().getParent()).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.cca_background_color, null));
                relativeSearchPanelContainer.setBackgroundColor(navigationActor.getPanelBackgroundColor());

                // While results show, the image is hidden and the text color override is cleared;
                // deactivateSearchMode restores both.
                if (isBackgroundImageMode()) {
                    navigationActor.setTextColor(null);
                    backgroundImageContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();

        if (navigationActor.isHeaderMode()) {
            // Header height is configured in dip and converted once; the same pixel value sizes
            // the background, icon and background image.
            final int headerHeight = convertDipToPixels(navigationActor.getHeader().getHeight());

            headerBackground.getLayoutParams().height = headerHeight;
            headerBackground.setBackgroundColor(ColorUtils.parseColor(navigationActor.getHeader().getBackgroundColor()));
            headerImage.getLayoutParams().height = headerHeight;
            headerBackgroundImage.getLayoutParams().height = headerHeight;
            headerBackgroundImage.getLayoutParams().width = getCurrentScreenWidth();
            headerBackground.setVisibility(View.VISIBLE);

            if (navigationActor.isParallaxEnabled())
                headerBackground.setTranslationUpdater(sensorTranslationUpdater);

            // The header icon URI needs the view's measured width, which is known only at draw
            // time; the listener removes itself so the image is requested once.
            headerImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Requested with uniform stretch and shown CENTER_INSIDE, so the whole icon
                    // fits inside the header.
                    Uri imageUri = GarnetecServiceClient.getBackendImageUri(navigationActor.getHeader().getImageFileId(), headerImage.getMeasuredWidth(), headerHeight, BackendImageStretch.uniform);

                    if (imageUri != null) {
                        headerImage.setVisibility(View.VISIBLE);
                        headerImage.getHierarchy().setPlaceholderImage(new ColorDrawable(navigationActor.getPanelBackgroundColor()));
                        headerImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                        headerImage.setImageURI(imageUri);
                    }

                    headerImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }

            });

            // The background image is used only when its file id is non-empty; otherwise the view
            // is removed from layout.
            if (navigationActor.getHeader().getBackgroundImageFileId() != null && !navigationActor.getHeader().getBackgroundImageFileId().isEmpty()) {
                headerBackgroundImage.setVisibility(View.VISIBLE);
                headerBackgroundImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Uses the layout width, set to the screen width, and the header height,
                        // with uniformToFill and CENTER_CROP so the image covers the whole header.
                        Uri imageUri = GarnetecServiceClient.getBackendImageUri(navigationActor.getHeader().getBackgroundImageFileId(),
                                headerBackgroundImage.getLayoutParams().width,
                                headerBackgroundImage.getLayoutParams().height,
                                BackendImageStretch.uniformToFill);

                        if (imageUri != null) {
                            headerBackgroundImage.setVisibility(View.VISIBLE);
                            headerBackgroundImage.getHierarchy().setPlaceholderImage(new ColorDrawable(navigationActor.getPanelBackgroundColor()));
                            headerBackgroundImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                            headerBackgroundImage.setImageURI(imageUri);
                        }

                        headerBackgroundImage.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            } else
                headerBackgroundImage.setVisibility(View.GONE);

            // The search panel starts inactive: the edit text is disabled and not focusable, and a
            // view on top of it takes the click that calls activateSearchMode.
            if (navigationActor.isSearchEnabled()) {
                relativeSearchPanel.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.gcta_search_panel_background));
                int foregroundColor = getResources().getColor(R.color.gcta_search_panel_foreground_color);
                int deactivateIconColor = getResources().getColor(R.color.gcta_search_panel_deactivate_icon_color);
                int deactiveTextColor = getResources().getColor(R.color.gcta_search_panel_deactivate_icon_color);

                bindSearchPanel("", relativeSearchPanel, foregroundColor, false);

                searchBackButton.setVisibility(View.GONE);

                searchVoiceButtonIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_search_white_24dp));
                searchVoiceButtonIcon.setColorFilter(deactivateIconColor, PorterDuff.Mode.SRC_IN);
                EditText editText = (EditText) relativeSearchPanel.findViewById(R.id.edit_text_catalog_search);
                editText.setHintTextColor(deactiveTextColor);
                editText.clearFocus();
                editText.setEnabled(false);
                editText.setClickable(false);
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                searchPanelActivateView.setVisibility(View.VISIBLE);
                // Focus goes to the activation view so the disabled edit text does not keep focus.
                searchPanelActivateView.requestFocus();

                searchNotFoundFrame.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.gcta_background_color, null));
                relativeSearchPanelContainer.setVisibility(View.VISIBLE);
            } else
                relativeSearchPanelContainer.setVisibility(View.GONE);
        } else {
            // Without a header the fragment shows the actor's title in the normal toolbar.
            headerBackground.setVisibility(View.GONE);
            toolbarTitle = navigationActor.getToolbarTitle();
            setToolbarTitle();
        }

        // A page background image makes the loading frame transparent so the image is visible
        // behind the progress indicator.
        if (navigationActor.getBackgroundImageFileId() != null && !navigationActor.getBackgroundImageFileId().isEmpty()) {
            loadingProgressFrame.setBackgroundColor(Color.TRANSPARENT);
            backgroundImageContainer.setVisibility(View.VISIBLE);

            // Size comes from the measured container at draw time; the listener removes itself
            // after one pass.
            backgroundImageContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    Uri imageUri = GarnetecServiceClient.getBackendImageUri(navigationActor.getBackgroundImageFileId(),
                            backgroundImageContainer.getMeasuredWidth(), backgroundImageContainer.getMeasuredHeight(), BackendImageStretch.uniformToFill);

                    if (imageUri != null) {
                        backgroundImageContainer.setVisibility(View.VISIBLE);
                        backgroundImageContainer.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                        // A controller listener is attached because background-image mode must
                        // only start once the image really loads.
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(imageUri)
                                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {

                                        // Turns on background-image mode; the configured text
                                        // color is applied only if one is set and non-empty.
                                        setBackgroundImageMode(true);

                                        if (navigationActor.getTextColorForBackgroundImage() != null && !navigationActor.getTextColorForBackgroundImage().isEmpty()) {
                                            int color = ColorUtils.parseColor(navigationActor.getTextColorForBackgroundImage());
                                            navigationActor.setTextColor(color);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        // On a failed load the view is hidden and the mode stays
                                        // off, so normal colors are used.
                                        backgroundImageContainer.setVisibility(View.GONE);
                                        setBackgroundImageMode(false);
                                    }
                                }).build();

                        backgroundImageContainer.setController(controller);
                    }

                    backgroundImageContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

        } else
            backgroundImageContainer.setVisibility(View.GONE);

    }

    @Override
    protected void setUiEventHandlers() {
        super.setUiEventHandlers();

        // Search handlers are attached only when search is enabled, matching the panel setup in
        // setUiValues.
        if (navigationActor.isSearchEnabled()) {
            searchPanelActivateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View finView) {
                    activateSearchMode();
                }
            });

            searchBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View finView) {
                    // The back button posts deactivateSearchMode through runOnUiThread rather than
                    // calling it directly.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deactivateSearchMode();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();
        // Clears the back-press hook so the actor no longer calls into this view after its
        // closures are removed.
        navigationActor.setOnSearchModeBackPressedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();
        // Back presses reach onBackPressedClosure so the first press can leave search instead of
        // leaving the screen.
        navigationActor.setOnSearchModeBackPressedClosure(onBackPressedClosure);
    }

    /**
     * Synchronized with an early return, so repeated taps while searching do nothing.
     */
    private synchronized void activateSearchMode() {
        if (isSearchModeActive())
            return;

        setSearchModeActive(true);
        searchEditText.setEnabled(true);
        searchEditText.setClickable(true);
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        int foregroundColor = getResources().getColor(R.color.gcta_search_panel_foreground_color);
        int iconColor = getResources().getColor(R.color.gcta_search_panel_icons_color);
        searchBackButton.setVisibility(View.VISIBLE);
        searchVoiceButtonIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_keyboard_voice_black_24dp));
        searchVoiceButtonIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        EditText editText = (EditText) relativeSearchPanel.findViewById(R.id.edit_text_catalog_search);
        ImageView backButton = (ImageView) relativeSearchPanel.findViewById(R.id.image_bca_search_back_button_icon);
        ImageView voiceButton = (ImageView) relativeSearchPanel.findViewById(R.id.image_bca_search_voice_button_icon);
        ImageView clearButton = (ImageView) relativeSearchPanel.findViewById(R.id.image_bca_search_clear_button_icon);
        editText.setTextColor(foregroundColor);
        // Hint color is the text color at alpha 96 of 255, about 38 percent opacity.
        editText.setHintTextColor(editText.getTextColors().withAlpha(96));
        backButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        voiceButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        clearButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        searchPanelActivateView.setVisibility(View.GONE);
        searchShadow.setVisibility(View.VISIBLE);
        relativeSearchPanelContainer.setBackgroundColor(navigationActor.getPanelBackgroundColor());

        editText.requestFocus();

        ((InputMethodManager) getCurrentActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);

        // The header is hidden so the search panel sits at the top of the screen.
        headerBackground.setVisibility(View.GONE);

        GarnetecLogger.logInfo(TAG, "Lock vertical scroll");
        // The outer scroll view is locked; enableRecyclerScroll then gives the recycler a fixed
        // height so results scroll inside it.
        nestedScrollView.setScrollingEnabled(false);

        enableRecyclerScroll();

        // Pull-to-refresh is off during search and is turned back on by deactivateSearchMode.
        if (swipeRefreshLayout != null) {
            navigationActor.setPullToRefreshEnabled(false);
            swipeRefreshLayout.setEnabled(false);
        }
    }

    protected void deactivateSearchMode() {
        // The keyboard is hidden with the focused view's window token, or with the fragment root's
        // token when nothing has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getCurrentActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);

        View currentFocus = getCurrentActivity().getCurrentFocus();

        if (currentFocus != null)
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        else if (getView() != null)
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // Puts the edit text back into the disabled, unfocusable state set up in setUiValues.
        searchEditText.clearFocus();
        searchEditText.setEnabled(false);
        searchEditText.setClickable(false);
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);
        searchBackButton.setVisibility(View.GONE);

        int deactivateIconColor = getResources().getColor(R.color.gcta_search_panel_deactivate_icon_color);
        int deactivateTextColor = getResources().getColor(R.color.gcta_search_panel_deactivate_icon_color);

        searchVoiceButtonIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_search_white_24dp));
        searchVoiceButtonIcon.setColorFilter(deactivateIconColor, PorterDuff.Mode.SRC_IN);
        EditText editText = (EditText) relativeSearchPanel.findViewById(R.id.edit_text_catalog_search);
        editText.setHintTextColor(deactivateTextColor);
        searchPanelActivateView.setVisibility(View.VISIBLE);
        searchPanelActivateView.requestFocus();
        searchShadow.setVisibility(View.GONE);

        searchNotFoundFrame.setVisibility(View.GONE);

        // The flag is cleared before the layout listener from enableRecyclerScroll next runs, so
        // that listener removes itself.
        setSearchModeActive(false);

        headerBackground.setVisibility(View.VISIBLE);

        GarnetecLogger.logInfo(TAG, "Unlock vertical scroll");

        // Scrolling returns to the outer view; disableRecyclerScroll sets the recycler back to
        // wrap its content.
        nestedScrollView.setScrollingEnabled(true);

        disableRecyclerScroll();

        if (swipeRefreshLayout != null) {
            navigationActor.setPullToRefreshEnabled(true);
            swipeRefreshLayout.setEnabled(true);
        }

        // The query text is cleared only when something was typed.
        if (editText.getText().length() > 0)
            editText.setText("");
        relativeSearchPanelContainer.setBackgroundColor(Color.TRANSPARENT);

        catalogRecyclerView.setBackgroundColor(Color.TRANSPARENT);
        ((ViewGroup) catalogRecyclerView.getParent().getParent()).setBackgroundColor(Color.TRANSPARENT);

        // Background-image mode hides the image and clears the text color while results show, so
        // both are put back here.
        if (isBackgroundImageMode()) {
            navigationActor.setTextColor(ColorUtils.parseColor(navigationActor.getTextColorForBackgroundImage()));
            backgroundImageContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a numbered square placeholder: an RGB_565 bitmap of the icon size, filled with a
     * color from the id, showing itemIndex + 1, so the first tile shows 1.
     */
    private BitmapDrawable getSecondLevelGeneratedIcon(@Nonnull SimpleDraweeView imageView, int itemIndex, @Nonnull String id) {
        int imageSize = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_size);
        int backgroundColor = getSecondLevelGeneratedIconColor(id);
        int textSize = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_text_size);
        int textColor = getResources().getColor(R.color.gcta_second_level_item_icon_text_color);

        Paint paint = new Paint();

        Bitmap image = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(backgroundColor);

        // With center alignment the x position is the horizontal middle of the text.
        int xPos = (image.getWidth() / 2);

        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(textColor);

        // Vertically centre the text using the configured font metrics
        int yPos = (int) ((image.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
        // Example: for a 48 px bitmap with ascent −30 and descent 8, yPos = 24 − (−22 / 2) = 35,
        // which becomes the text baseline.
        canvas.drawText(String.valueOf(itemIndex + 1), xPos, yPos, paint);

        return new BitmapDrawable(imageView.getResources(), image);
    }

    private int getSecondLevelGeneratedIconColor(@Nonnull String itemId) {
        // Only the last id character is parsed as hex, giving 0 to 15, a valid index into the
        // sixteen colors; for example an id ending in "a" gives index 10. Ids must end in a hex
        // digit or parseInt throws NumberFormatException.
        int colorIndex;
        if (itemId.length() > 1)
            colorIndex = Integer.parseInt(itemId.substring(itemId.length() - 1), 16);
        else
            colorIndex = Integer.parseInt(itemId, 16);

        String colorHex = generatedIconColors[colorIndex];

        return ColorUtils.parseColor(colorHex);
    }

    private void enableRecyclerScroll() {

        // Recycler height is the scroll view height minus the search panel and the top padding;
        // for example 1800 − 160 − 24 = 1616 px. The included frames container gets the same
        // height.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int height = nestedScrollView.getMeasuredHeight() - relativeSearchPanel.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.gcta_recycler_paddingTop);

                ViewGroup.LayoutParams recyclerLayoutParams = catalogRecyclerView.getLayoutParams();
                recyclerLayoutParams.height = height;
                catalogRecyclerView.setLayoutParams(recyclerLayoutParams);
                catalogRecyclerView.setNestedScrollingEnabled(true);
                ((LockableRecyclerView) catalogRecyclerView).setScrollingEnabled(true);

                ViewGroup.LayoutParams includedFramesContainerLayoutParams = relativeIncludedFramesContainer.getLayoutParams();
                includedFramesContainerLayoutParams.height = height;
                relativeIncludedFramesContainer.setLayoutParams(includedFramesContainerLayoutParams);

                // Watches later layouts, such as the keyboard opening or closing, and recomputes
                // the height when it changes.
                fixReciclerHeightInSearchModeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    private int previousRecyclerHeight = height;

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself once the fragment is gone or search mode has
                        // ended.
                        if (!isAdded() || isDetached() || !isSearchModeActive()) {
                            nestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }

                        int newHeight = nestedScrollView.getMeasuredHeight() - relativeSearchPanel.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.gcta_recycler_paddingTop);

                        // On a change it schedules enableRecyclerScroll again, which registers a
                        // replacement listener, and removes itself.
                        if (newHeight != previousRecyclerHeight) {
                            previousRecyclerHeight = newHeight;
                            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                                @Override
                                public void run() {
                                    enableRecyclerScroll();
                                }
                            });

                            nestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                };

                nestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(fixReciclerHeightInSearchModeListener);
            }
        });
    }

    private void disableRecyclerScroll() {

        // Removes the stored listener, returns the recycler to WRAP_CONTENT so the outer scroll
        // view scrolls the whole list, and makes the frames container fill its parent again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(fixReciclerHeightInSearchModeListener);

                ViewGroup.LayoutParams recyclerLayoutParams = catalogRecyclerView.getLayoutParams();
                recyclerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                catalogRecyclerView.setLayoutParams(recyclerLayoutParams);
                catalogRecyclerView.setNestedScrollingEnabled(false);
                ((LockableRecyclerView) catalogRecyclerView).setScrollingEnabled(false);

                ViewGroup.LayoutParams includedFramesContainerLayoutParams = relativeIncludedFramesContainer.getLayoutParams();
                includedFramesContainerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                relativeIncludedFramesContainer.setLayoutParams(includedFramesContainerLayoutParams);
            }
        });
    }

    private void disableParallax() {
        // Does nothing unless the header, the sensor updater and parallax are all present; stops
        // sensor updates and the header's queue handler.
        if (headerBackground != null && sensorTranslationUpdater != null && navigationActor.isParallaxEnabled()) {
            sensorTranslationUpdater.unregisterSensorManager();
            sensorTranslationUpdater.unSubscribe();
            headerBackground.stopQueueHandler();
        }
    }

    private void enableParallax() {
        // Reverses disableParallax: registers the sensor, binds it to the header background and
        // starts its queue handler.
        if (headerBackground != null && sensorTranslationUpdater != null && navigationActor.isParallaxEnabled()) {
            sensorTranslationUpdater.registerSensorManager();
            sensorTranslationUpdater.subscribe(headerBackground);
            headerBackground.startQueueHandler();
        }
    }

    private int getCurrentScreenWidth() {
        // Width in pixels of the default display for the current orientation, taken from the
        // current activity.
        DisplayMetrics metrics = new DisplayMetrics();
        getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private void setSearchModeActive(boolean value) {
        searchModeActive = value;
    }

    private boolean isSearchModeActive() {
        return searchModeActive;
    }

    public void setBackgroundImageMode(boolean value) {
        backgroundImageMode = value;
    }

    public boolean isBackgroundImageMode() {
        return backgroundImageMode;
    }

    /**
     * Computed once and cached. Without the slider: (screen width − ((marginStart + marginEnd) ×
     * columns + paddingStart + paddingEnd)) / columns, clamped to min and max. Example: 1080 px,
     * margins 8 and 8, paddings 16 and 16, 3 columns gives (1080 − 80) / 3 = 333.
     */
    public int getSecondLevelItemWidth() {

        if (secondLevelItemWidth == null) {
            if (!navigationActor.IsSliderEnabled()) {
                int minWidth = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_minWidth);
                int maxWidth = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_maxWidth);

                int screenWidth = getCurrentScreenWidth();
                int width;
                width = (screenWidth
                        - ((getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_marginStart)
                        + getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_marginEnd))
                        * getResources().getInteger(R.integer.gcta_glm_columns)
                        + getResources().getDimensionPixelSize(R.dimen.gcta_first_level_recycler_paddingStart)
                        + getResources().getDimensionPixelSize(R.dimen.gcta_first_level_recycler_paddingEnd))) / getResources().getInteger(R.integer.gcta_glm_columns);

                if (width < minWidth)
                    width = minWidth;
                else if (width > maxWidth)
                    width = maxWidth;

                secondLevelItemWidth = width;
            } else
                secondLevelItemWidth = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_width);
        }

        return secondLevelItemWidth;
    }

    public int getSecondLevelStoriesItemHeight() {
        // Height keeps the base stories aspect ratio: width × baseHeight / baseWidth, rounded.
        // With base 120 × 160 and width 333, 333 × 1.333 rounds to 444.
        if (secondLevelStoriesItemHeight == null) {
            float originalItemRatio = (float) getResources().getDimensionPixelSize(R.dimen.gcta_second_level_stories_item_base_height)
                    / getResources().getDimensionPixelSize(R.dimen.gcta_second_level_stories_item_base_width);

            secondLevelStoriesItemHeight = Math.round(getSecondLevelItemWidth() * originalItemRatio);
        }

        return secondLevelStoriesItemHeight;
    }

    /**
     * Load callback for the first-level list. Non-empty results are shown either as a flat search
     * list or as grouped tiles; a load error with an empty list shows a retry placeholder; an
     * empty search shows a not-found message; the last step hides progress and ends
     * pull-to-refresh.
     */
    protected ExecuteWithParamOnViewThrowableClosure<CollectionItems<GeneralCatalogItem>> onFirstLevelItemsLoadedClosure = new ExecuteWithParamOnViewThrowableClosure<CollectionItems<GeneralCatalogItem>>() {
        @Override
        public void execute(@Nullable final CollectionItems<GeneralCatalogItem> collectionItems) {

            if (collectionItems != null && collectionItems.getItems() != null && collectionItems.getItems().size() > 0) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A pull-to-refresh replaces the list, so old items and their view-show
                        // listeners are cleared first.
                        if (swipeRefreshLayout.isRefreshing() &&
                                catalogRecyclerAdapter != null &&
                                catalogRecyclerAdapter.getItemCount() > 0) {
                            catalogRecyclerAdapter.clearChildItems();
                            clearViewShowListeners();
                        }
                    }
                });

                boolean hasEventsWidget = false;
                GeneralCatalogItem eventsItem = null;

                // Removes the first widget-type item from the loaded list and stops, so it is not
                // grouped as a normal tile; any later widget-type items stay in the list.
                for (Iterator<GeneralCatalogItem> it = collectionItems.getItems().iterator(); it.hasNext() && !hasEventsWidget; ) {
                    GeneralCatalogItem itemCheck = it.next();
                    if (itemCheck.getChildrenViewType() == GeneralCatalogItem.ChildrenViewTypes.widget) {
                        it.remove();
                        hasEventsWidget = true;
                        eventsItem = itemCheck;
                    }
                }

                // With a non-empty search string and search enabled, results are shown flat; the
                // search adapter is installed when the list is empty or the current adapter is not
                // the search adapter.
                if (navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty() && navigationActor.isSearchEnabled()) {

                    if (catalogRecyclerAdapter.getItemCount() == 0 || !catalogRecyclerAdapter.hasDelegate(recyclerSearchDelegate)) {
                        setSearchAdapter();

                        // A new adapter after the switch needs the search-mode scroll setup
                        // applied again, with pull-to-refresh kept off.
                        if (isSearchModeActive()) {
                            enableRecyclerScroll();
                            if (swipeRefreshLayout != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        navigationActor.setPullToRefreshEnabled(false);
                                        swipeRefreshLayout.setEnabled(false);
                                    }
                                });
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Raw items go into the flat list without grouping.
                            catalogRecyclerAdapter.addChildItems(collectionItems.getItems());
                        }
                    });
                } else {

                    // The tile adapter is rebuilt when there is none, when the actor has any
                    // search string, even an empty one, or when the current adapter lacks the tile
                    // delegate.
                    if (catalogRecyclerAdapter == null || navigationActor.getSearchString() != null || !catalogRecyclerAdapter.hasDelegate(recyclerDelegate)) {
                        setRecyclerAdapter();

                        if (isSearchModeActive()) {
                            enableRecyclerScroll();
                            if (swipeRefreshLayout != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        navigationActor.setPullToRefreshEnabled(false);
                                        swipeRefreshLayout.setEnabled(false);
                                    }
                                });
                            }
                        } else {
                            // Outside search mode the recycler wraps its content and
                            // pull-to-refresh comes back.
                            disableRecyclerScroll();
                            if (swipeRefreshLayout != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        navigationActor.setPullToRefreshEnabled(true);
                                        swipeRefreshLayout.setEnabled(true);
                                    }
                                });
                            }
                        }
                    }

                    final List<FirstLevelItem> generalCatalogTilesFirstLevelItems = new LinkedList<>();

                    // The events widget row is added first, and only when its item names a
                    // non-empty events schema.
                    if (hasEventsWidget && eventsItem != null) {
                        if (eventsItem.getEventsWidgetSchemaId() != null && !eventsItem.getEventsWidgetSchemaId().isEmpty())
                            generalCatalogTilesFirstLevelItems.add(new FirstLevelEventsWidgetItem(eventsItem));
                    }

                    // Returns the children of each group keyed by parent id.
                    HashMap<String, List<GeneralCatalogItem>> secondLevelItems = navigationActor.loadSecondLevelItems(collectionItems.getItems());

                    for (int i = 0; i < collectionItems.getItems().size(); i++) {
                        GeneralCatalogItem item = collectionItems.getItems().get(i);

                        // Only root items, with no parent id, become groups, and only if the map
                        // has children for them; a root item without children gets no row.
                        if (item.getParentId() != null && !item.getParentId().isEmpty())
                            continue;

                        if (secondLevelItems.containsKey(item.getId()))
                            generalCatalogTilesFirstLevelItems.add(new GeneralCatalogTilesFirstLevelItem(item, secondLevelItems.get(item.getId())));
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The list is cleared only when the new grouping has rows; an empty
                            // grouping leaves the current tiles in place.
                            if (generalCatalogTilesFirstLevelItems.size() > 0) {
                                catalogRecyclerAdapter.clearChildItems();
                                clearViewShowListeners();
                            }

                            catalogRecyclerAdapter.addChildItems(generalCatalogTilesFirstLevelItems);
                        }
                    });
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After any non-empty load the not-found and fallback views are hidden and
                        // the loading row is removed.
                        searchNotFoundFrame.setVisibility(View.GONE);
                        fallbackView.setVisibility(View.GONE);
                        catalogRecyclerAdapter.showLoading(false);
                    }
                });

            } else if (collectionItems != null && collectionItems.isLoadError() && catalogRecyclerAdapter.getItemCount() == 0) {
                // A load error with nothing to show displays a network placeholder whose retry
                // reloads and shows progress again.
                catalogRecyclerAdapter.showLoading(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressFrame.setVisibility(View.GONE);
                    }
                });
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

                // An empty search result with an empty list shows a not-found message built from
                // the localized template and the search string.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notFoundTagsFrame.setVisibility(View.GONE);
                        fallbackView.setVisibility(View.GONE);
                        searchNotFoundFrame.setVisibility(View.VISIBLE);
                        searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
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

            // Runs after every branch: hides the progress frame and, if a refresh was running,
            // ends it and scrolls to the top.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingProgressFrame.setVisibility(View.GONE);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        catalogRecyclerView.scrollToPosition(0);
                    }
                }
            });
        }
    };

    private ExecuteWithParamReturnOnViewClosure onBackPressedClosure = new ExecuteWithParamReturnOnViewClosure<Boolean, Object>() {
        @Override
        public Boolean execute(@Nonnull Object parameters) {
            // Returns false after leaving search when a search string exists or search mode is on,
            // and true when it did nothing.
            if (navigationActor.getSearchString() != null || isSearchModeActive()) {
                deactivateSearchMode();
                return false;
            } else
                return true;
        }
    };

    /**
     * One group row in the tile list. It holds its child items and creates its own second-level
     * adapter on first bind, then refills it on each bind.
     */
    public class GeneralCatalogTilesFirstLevelItem extends BaseObservable implements FirstLevelItem, RecyclerViewBinder {

        private GeneralCatalogItem generalCatalogItem;
        private BaseCatalogRecyclerAdapter secondLevelRecyclerAdapter;
        /**
         * Bindable flag set once the children have been handed to the adapter.
         */
        private Boolean childItemsLoaded = false;

        public String getTitle() {
            return generalCatalogItem.getTitle();
        }

        public String getShowAllTitle() {
            return navigationActor.getActorLocalizedString("All");
        }

        public GeneralCatalogItem getGeneralCatalogItem() {
            return generalCatalogItem;
        }

        public void setGeneralCatalogItem(GeneralCatalogItem generalCatalogItem) {
            this.generalCatalogItem = generalCatalogItem;
            notifyChange();
        }

        public Boolean isBackgroundImageMode() {
            return GeneralCatalogTilesActorView.this.isBackgroundImageMode();
        }

        @Bindable
        public Boolean getChildItemsLoaded() {
            return childItemsLoaded;
        }

        public void setChildItemsLoaded(Boolean loaded) {
            childItemsLoaded = loaded;
            notifyPropertyChanged(BR.childItemsLoaded);
        }

        private Boolean showAllButton = false;

        @Bindable
        public boolean getShowAllButton() {
            return showAllButton;
        }

        public void setShowAllButton(boolean value) {
            showAllButton = value;
            notifyPropertyChanged(BR.showAllButton);
        }

        private List<GeneralCatalogItem> generalCatalogChildItems = new LinkedList<>();

        public List<GeneralCatalogItem> getGeneralCatalogChildItems() {
            return generalCatalogChildItems;
        }

        public GeneralCatalogTilesFirstLevelItem(GeneralCatalogItem generalCatalogItem) {
            this.generalCatalogItem = generalCatalogItem;
        }

        /**
         * Used by the load closure; children are copied into this item's own list.
         */
        public GeneralCatalogTilesFirstLevelItem(GeneralCatalogItem firstLevelItem, List<GeneralCatalogItem> secondLevelItems) {
            this.generalCatalogItem = firstLevelItem;
            generalCatalogChildItems.addAll(secondLevelItems);
        }

        @Override
        public void bindRecyclerView(@Nonnull final RecyclerView recyclerView) {

            // Skipped once the fragment is gone, since resources and the actor are needed.
            if (isAdded() && !isDetached()) {
                // The layout manager, scroll listener and adapter are created only on the first
                // bind; later binds only rebuild the child list.
                if (secondLevelRecyclerAdapter == null) {

                    // Keeps up to 21 tile views off screen to reuse while scrolling.
                    recyclerView.setItemViewCacheSize(21);
                    recyclerView.setDrawingCacheEnabled(true);
                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    recyclerView.setHasFixedSize(true);

                    if (navigationActor.IsSliderEnabled() || generalCatalogItem.getChildrenViewType() == GeneralCatalogItem.ChildrenViewTypes.stories) {
                        // Horizontal rows show a show-all button when there are more than three
                        // children, except for stories rows.
                        if (generalCatalogChildItems.size() > 3 && generalCatalogItem.getChildrenViewType() != GeneralCatalogItem.ChildrenViewTypes.stories)
                            setShowAllButton(true);
                        else
                            setShowAllButton(false);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                            }
                        });

                        // Locks the outer vertical scroll while a row is dragged sideways and
                        // snaps to a tile edge when the drag settles.
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                            private boolean hasStarted = false;
                            private boolean iLockVerticalScroll = false;

                            @Override
                            public void onScrollStateChanged(@Nonnull final RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);

                                switch (newState) {
                                    case RecyclerView.SCROLL_STATE_DRAGGING:
                                        // If the outer scroll view is scrolling, it is locked and
                                        // the lock recorded; in search mode the catalog recycler
                                        // is locked instead. The matching unlock runs at idle.
                                        if (nestedScrollView.getScrollingEnabled()) {
                                            GarnetecLogger.logInfo(TAG, "Lock vertical scroll");
                                            nestedScrollView.setScrollingEnabled(false);
                                            iLockVerticalScroll = true;
                                        } else if (isSearchModeActive())
                                            ((LockableRecyclerView) catalogRecyclerView).setScrollingEnabled(false);

                                        hasStarted = true;
                                        break;
                                    case RecyclerView.SCROLL_STATE_IDLE:

                                        // Snap to the nearest tile once a user-initiated scroll settles
                                        if (hasStarted && recyclerView.getLayoutManager() != null) {
                                            int firsItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                                            int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                                            int lastPosition = recyclerView.getAdapter().getItemCount() - 1;

                                            int visibleStableItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                                            // Snapping is needed only when the first visible tile
                                            // is partly cut off.
                                            if (visibleStableItem != firsItem) {
                                                View firstView = recyclerView.getLayoutManager().findViewByPosition(firsItem);
                                                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                                                    @Override
                                                    public PointF computeScrollVectorForPosition(int targetPosition) {
                                                        return super.computeScrollVectorForPosition(targetPosition);
                                                    }

                                                    @Override
                                                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                                        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                                                    }

                                                    @Override
                                                    protected int getHorizontalSnapPreference() {
                                                        return LinearSmoothScroller.SNAP_TO_START;
                                                    }
                                                };

                                                if (firstView != null) {
                                                    int left = firstView.getLeft();
                                                    int halfWidth = firstView.getMeasuredWidth() / 2;

                                                    // If more than half the first tile has scrolled off
                                                    // the left edge, the snap goes to the next fully
                                                    // visible tile. Width 300 with left −170: −170 <
                                                    // −150, so it moves forward.
                                                    if (left < halfWidth * -1)
                                                        firsItem = visibleStableItem;
                                                    else if (lastItem == lastPosition) {
                                                        View lastView = recyclerView.getLayoutManager().findViewByPosition(lastItem);
                                                        int right = lastView.getRight();
                                                        int recyclerViewWidth = recyclerView.getMeasuredWidth();
                                                        int margin = right - recyclerViewWidth;
                                                        if (left - margin >= halfWidth * -1) {
                                                            hasStarted = false;
                                                            if (iLockVerticalScroll) {
                                                                GarnetecLogger.logInfo(TAG, "Unlock vertical scroll");
                                                                nestedScrollView.setScrollingEnabled(true);
                                                                iLockVerticalScroll = false;
                                                                return;
                                                            } else if (isSearchModeActive())
                                                                ((LockableRecyclerView) catalogRecyclerView).setScrollingEnabled(true);

                                                            return;
                                                        }
                                                    }
                                                }

                                                // SNAP_TO_START lines the target tile's left edge up
                                                // with the row start.
                                                smoothScroller.setTargetPosition(firsItem);
                                                recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                                            }
                                        }

                                        // Releases whichever lock was taken when dragging started.
                                        hasStarted = false;
                                        if (iLockVerticalScroll) {
                                            GarnetecLogger.logInfo(TAG, "Unlock vertical scroll");
                                            nestedScrollView.setScrollingEnabled(true);
                                            iLockVerticalScroll = false;
                                        } else if (isSearchModeActive())
                                            ((LockableRecyclerView) catalogRecyclerView).setScrollingEnabled(true);
                                        break;
                                }
                            }
                        });
                    } else {
                        // Grid mode has no show-all button and uses the configured column count.
                        setShowAllButton(false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.gcta_glm_columns)));
                            }
                        });
                    }

                    // Stories rows use the stories tile; large-text rows use the large-text tile
                    // with the regular tile type also registered; other rows use the regular tile.
                    if (generalCatalogItem.getChildrenViewType() == GeneralCatalogItem.ChildrenViewTypes.stories)
                        secondLevelRecyclerAdapter = new BaseCatalogRecyclerAdapter(GeneralCatalogTilesStoriesSecondLevelItem.class, R.layout.partial_general_catalog_tiles_stories_second_level_item);
                    else if (navigationActor.isLargeText()) {
                        secondLevelRecyclerAdapter = new BaseCatalogRecyclerAdapter(GeneralCatalogTilesLargeTextSecondLevelItem.class, R.layout.partial_general_catalog_tiles_large_text_second_level_item);
                        secondLevelRecyclerAdapter.addItemType(GeneralCatalogTilesSecondLevelItem.class, R.layout.partial_general_catalog_tiles_second_level_item);
                    } else
                        secondLevelRecyclerAdapter = new BaseCatalogRecyclerAdapter(GeneralCatalogTilesSecondLevelItem.class, R.layout.partial_general_catalog_tiles_second_level_item);


                    // Tiles get this group as their parent model.
                    secondLevelRecyclerAdapter.setItemsParentModel(GeneralCatalogTilesFirstLevelItem.this);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setAdapter(secondLevelRecyclerAdapter);
                        }
                    });
                }

                final List<GeneralCatalogTilesSecondLevelItem> generalCatalogTilesSecondLevelItems = new LinkedList<>();

                // Builds up to MAX_SECOND_LEVEL_ITEMS_LOAD_COUNT tiles, or all of them for
                // stories, and prefetches each tile's icon or image into Fresco's disk cache
                // before binding.
                for (int i = 0; i < generalCatalogChildItems.size() && (i < GeneralCatalogTilesActor.MAX_SECOND_LEVEL_ITEMS_LOAD_COUNT || generalCatalogItem.getChildrenViewType() == GeneralCatalogItem.ChildrenViewTypes.stories); i++) {

                    Uri iconUri;

                    if (generalCatalogItem.getChildrenViewType() == GeneralCatalogItem.ChildrenViewTypes.stories) {

                        GeneralCatalogTilesStoriesSecondLevelItem item = new GeneralCatalogTilesStoriesSecondLevelItem(generalCatalogChildItems.get(i), i);
                        generalCatalogTilesSecondLevelItems.add(item);
                        // Stories tiles fetch only the icon, sized to the tile width and the tile
                        // height dimension.
                        if (generalCatalogChildItems.get(i).getIconFileId() != null && !generalCatalogChildItems.get(i).getIconFileId().isEmpty()) {

                            int width = getSecondLevelItemWidth();
                            int height = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_height);

                            iconUri = GarnetecServiceClient.getBackendImageUri(generalCatalogChildItems.get(i).getIconFileId(), width, height);

                        } else
                            iconUri = null;
                    } else if (navigationActor.isLargeText()) {
                        GeneralCatalogTilesLargeTextSecondLevelItem item = new GeneralCatalogTilesLargeTextSecondLevelItem(generalCatalogChildItems.get(i), i);
                        generalCatalogTilesSecondLevelItems.add(item);

                        // Large-text and regular tiles prefer the icon file and fall back to the
                        // image file; regular images use the tile width and image height.
                        if (generalCatalogChildItems.get(i).getIconFileId() != null && !generalCatalogChildItems.get(i).getIconFileId().isEmpty()) {
                            int iconSize = getResources().getDimensionPixelSize(R.dimen.gcta_large_text_second_level_item_icon_size);

                            iconUri = GarnetecServiceClient.getBackendImageUri(generalCatalogChildItems.get(i).getIconFileId(), iconSize, iconSize);
                        } else if (generalCatalogChildItems.get(i).getImageFileId() != null && !generalCatalogChildItems.get(i).getImageFileId().isEmpty()) {
                            int iconSize = getResources().getDimensionPixelSize(R.dimen.gcta_large_text_second_level_item_icon_size);

                            iconUri = GarnetecServiceClient.getBackendImageUri(generalCatalogChildItems.get(i).getImageFileId(), iconSize, iconSize);
                        } else
                            iconUri = null;
                    } else {
                        GeneralCatalogTilesSecondLevelItem item = new GeneralCatalogTilesSecondLevelItem(generalCatalogChildItems.get(i), i);
                        generalCatalogTilesSecondLevelItems.add(item);
                        if (generalCatalogChildItems.get(i).getIconFileId() != null && !generalCatalogChildItems.get(i).getIconFileId().isEmpty()) {
                            int iconSize = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_size);
                            iconUri = GarnetecServiceClient.getBackendImageUri(generalCatalogChildItems.get(i).getIconFileId(), iconSize, iconSize);

                        } else if (generalCatalogChildItems.get(i).getImageFileId() != null && !generalCatalogChildItems.get(i).getImageFileId().isEmpty()) {
                            int width = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_width);
                            int height = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_image_height);

                            iconUri = GarnetecServiceClient.getBackendImageUri(generalCatalogChildItems.get(i).getImageFileId(), width, height);
                        } else
                            iconUri = null;
                    }

                    if (iconUri != null) {
                        GarnetecLogger.logInfo("GCTA_ICON_DBG", "Prefetch tile icon: " + iconUri);
                        Fresco.getImagePipeline()
                                .prefetchToDiskCache(ImageRequest.fromUri(iconUri), null);
                    }
                }

                // Extra "show all" tile when the list was truncated
                if (generalCatalogChildItems.size() > GeneralCatalogTilesActor.MAX_SECOND_LEVEL_ITEMS_LOAD_COUNT  && generalCatalogItem.getChildrenViewType() != GeneralCatalogItem.ChildrenViewTypes.stories)
                    generalCatalogTilesSecondLevelItems.add(new GeneralCatalogTilesSecondLevelItem(getGeneralCatalogItem(), 21));

                // On the UI thread the child list is replaced, not added to, so rebinding a
                // recycled row does not duplicate tiles.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        secondLevelRecyclerAdapter.clearChildItems();
                        secondLevelRecyclerAdapter.addChildItems(generalCatalogTilesSecondLevelItems);
                    }
                });

                // Notifies the binding that this row's children are ready.
                setChildItemsLoaded(true);
            }
        }

        /**
         * Exposed to the row layout so tile width follows the shared cached value.
         */
        public int getTilesWidth() {
            return getSecondLevelItemWidth();
        }

        public int getStoriesTilesHeight() {
            return getSecondLevelStoriesItemHeight();
        }

        public void navigate(GeneralCatalogItem item, boolean needReloadData) {

            // Stories with a web app URL open that URL with schemaId, objectId and parentId query
            // parameters; Uri.Builder encodes the values. Other tiles go through the actor's
            // normal navigation.
            if (generalCatalogItem.getChildrenViewType() == GeneralCatalogItem.ChildrenViewTypes.stories && generalCatalogItem.getWebAppUrl() != null) {
                Uri.Builder builder = Uri.parse(generalCatalogItem.getWebAppUrl()).buildUpon();
                builder.appendQueryParameter("schemaId", item.getCollectionName());
                builder.appendQueryParameter("objectId", item.getId());
                builder.appendQueryParameter("parentId", item.getParentId());
                Uri uri = builder.build();
                navigationActor.navigateToStories(navigationActor.getNavigationController(), uri.toString());
            } else {
                navigationActor.navigate(navigationActor.getNavigationController(), item, needReloadData);
            }
        }
        public int getAccentColor() {
            return navigationActor.getAccentColor();
        }
    }

    /**
     * Marker type for the rows of the first-level list.
     */
    private interface FirstLevelItem {
    }

    /**
     * One tile in a group. Icon and image URIs are built lazily and cached; a tile at index
     * MAX_SECOND_LEVEL_ITEMS_LOAD_COUNT or above is drawn as the show-all tile.
     */
    public class GeneralCatalogTilesSecondLevelItem extends BaseObservable implements SimpleDraweeViewBinder {

        protected GeneralCatalogItem generalCatalogItem;
        protected int itemIndex;
        protected Uri iconUri;
        protected Uri imageUri;
        private BitmapDrawable placeholder;
        /**
         * Set for the show-all tile so opening it does not follow the item's deeplink.
         */
        protected boolean ignoreDeeplinkOnOpen = false;
        /**
         * Null until first read; then false until the background check reports.
         */
        protected Boolean deeplinkContainsNewUnreadItem = null;
        private String showAllTitle;


        public GeneralCatalogTilesSecondLevelItem(GeneralCatalogItem item, int index) {
            generalCatalogItem = item;
            itemIndex = index;
        }

        @Bindable
        public String getTitle() {
            // The show-all tile replaces the item's title with the localized show-all text.
            return showAllTitle != null ? showAllTitle : generalCatalogItem.getTitle();
        }

        @Bindable
        public boolean getIgnoreDeeplinkOnOpen() {
            return ignoreDeeplinkOnOpen;
        }

        public GeneralCatalogItem getGeneralCatalogItem() {
            return generalCatalogItem;
        }

        public void setGeneralCatalogItem(GeneralCatalogItem generalCatalogItem) {
            this.generalCatalogItem = generalCatalogItem;
            notifyChange();
        }

        @Override
        public void bindSimpleDraweeView(final SimpleDraweeView simpleDraweeView) {

            if (isAdded() && !isDetached()) {
                final int currentIndex = itemIndex;

                // The show-all tile has index 21 from bindRecyclerView, which this check compares
                // against the load limit. It uses a fixed icon as placeholder and failure image,
                // and an empty URI so only that icon is drawn.
                if (currentIndex >= GeneralCatalogTilesActor.MAX_SECOND_LEVEL_ITEMS_LOAD_COUNT) {
                    showAllTitle = navigationActor.getActorLocalizedString("ShowAll");
                    notifyPropertyChanged(BR.title);
                    ignoreDeeplinkOnOpen = true;
                    notifyPropertyChanged(BR.ignoreDeeplinkOnOpen);

                    final RoundingParams roundingParams = new RoundingParams();
                    roundingParams.setRoundAsCircle(false);

                    RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) simpleDraweeView.getLayoutParams();
                    iconLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_size);
                    iconLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_size);
                    iconLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_marginTop),
                            0, getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_marginBottom));

                    final RelativeLayout.LayoutParams finIconLayoutParams = iconLayoutParams;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            simpleDraweeView.setLayoutParams(finIconLayoutParams);
                            simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
                            simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
                            simpleDraweeView.getHierarchy().setPlaceholderImage(R.drawable.ic_gcta_secod_level_item_all, ScalingUtils.ScaleType.FIT_CENTER);
                            simpleDraweeView.getHierarchy().setFailureImage(R.drawable.ic_gcta_secod_level_item_all, ScalingUtils.ScaleType.FIT_CENTER);
                            simpleDraweeView.setImageURI("");
                        }
                    });
                } else {
                    // The numbered placeholder is generated once per tile and reused on later
                    // binds.
                    if (placeholder == null)
                        placeholder = getSecondLevelGeneratedIcon(simpleDraweeView, currentIndex, getGeneralCatalogItem().getId());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && !isDetached()) {

                                simpleDraweeView.getHierarchy().setPlaceholderImage(placeholder, ScalingUtils.ScaleType.FIT_CENTER);
                                simpleDraweeView.getHierarchy().setFailureImage(placeholder, ScalingUtils.ScaleType.FIT_CENTER);

                                // Stays Uri.EMPTY when the tile has neither icon nor image, so the
                                // placeholder is all that shows.
                                Uri iconUri = Uri.EMPTY;

                                final RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) simpleDraweeView.getLayoutParams();
                                final RoundingParams roundingParams = new RoundingParams();

                                // An icon is preferred over an image.
                                if (getIconUri() != null && !getIconUri().equals(Uri.EMPTY))
                                    iconUri = getIconUri();
                                else if (getImageUri() != null && !getImageUri().equals(Uri.EMPTY))
                                    iconUri = getImageUri();

                                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                        .setUri(iconUri)
                                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                            @Override
                                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                                if (isAdded() && !isDetached()) {
                                                    // Once loaded, icons are drawn square at icon size
                                                    // with margins and CENTER_INSIDE; images span the
                                                    // tile width at image height, with only the top
                                                    // corners rounded and CENTER_CROP.
                                                    simpleDraweeView.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.WHITE), ScalingUtils.ScaleType.FIT_CENTER);

                                                    if (getIconUri() != null && !getIconUri().equals(Uri.EMPTY)) {
                                                        iconLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_size);
                                                        iconLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_size);
                                                        iconLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_marginTop),
                                                                0, getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_marginBottom));
                                                        roundingParams.setRoundAsCircle(false);
                                                        simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                                                    } else if (getImageUri() != null && !getImageUri().equals(Uri.EMPTY)) {

                                                        simpleDraweeView.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);
                                                        simpleDraweeView.getHierarchy().setFailureImage(new ColorDrawable(Color.TRANSPARENT), ScalingUtils.ScaleType.FIT_CENTER);

                                                        iconLayoutParams.width = getSecondLevelItemWidth();
                                                        iconLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_image_height);
                                                        iconLayoutParams.setMargins(0, 0, 0, 0);
                                                        // Fresco's order is top-left, top-right,
                                                        // bottom-right, bottom-left, so only the top corners
                                                        // are rounded.
                                                        roundingParams.setCornersRadii(getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_corner_radius), getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_corner_radius), 0, 0);
                                                        roundingParams.setRoundAsCircle(false);
                                                        simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                                                    }
                                                    simpleDraweeView.setLayoutParams(iconLayoutParams);
                                                    simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
                                                }
                                            }

                                            @Override
                                            public void onFailure(String id, Throwable throwable) {
                                                // On failure the failure image, the numbered
                                                // placeholder, is shown at icon size and cropped to
                                                // a circle.
                                                if (isAdded() && !isDetached()) {
                                                    iconLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_size);
                                                    iconLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_size);
                                                    iconLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_marginTop),
                                                            0, getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_marginBottom));
                                                    simpleDraweeView.setLayoutParams(iconLayoutParams);

                                                    RoundingParams roundingParams = new RoundingParams();
                                                    roundingParams.setRoundAsCircle(true);
                                                    simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
                                                    simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                                                }
                                            }

                                        }).build();

                                // Compared by reference: iconUri is either the constant Uri.EMPTY
                                // or a URI from the getters, so the log runs only when something
                                // is loaded.
                                if (iconUri != Uri.EMPTY)
                                    GarnetecLogger.logInfo("GCTA_ICON_DBG", "Load tile icon: " + iconUri);

                                simpleDraweeView.setController(controller);
                            }
                        }
                    });
                }
            }
        }

        protected Uri getImageUri() {
            // Returns null without caching while the fragment is detached, so a later call tries
            // again; Uri.EMPTY caches the no-image case.
            if (imageUri == null) {
                if (!isAdded() || isDetached())
                    return null;

                int width;
                int height;

                if (getGeneralCatalogItem().getImageFileId() != null && !getGeneralCatalogItem().getImageFileId().isEmpty()) {
                    width = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_width);
                    height = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_image_height);

                    imageUri = GarnetecServiceClient.getBackendImageUri(getGeneralCatalogItem().getImageFileId(), width, height);
                } else
                    imageUri = Uri.EMPTY;
            }

            return imageUri;
        }

        protected Uri getIconUri() {

            // Same caching rules as getImageUri, with a square icon-size request.
            if (iconUri == null) {
                if (!isAdded() || isDetached())
                    return null;

                int size;

                if ((getGeneralCatalogItem().getIconFileId() != null && !getGeneralCatalogItem().getIconFileId().isEmpty())) {
                    size = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_icon_size);
                    iconUri = GarnetecServiceClient.getBackendImageUri(getGeneralCatalogItem().getIconFileId(), size, size);
                } else
                    iconUri = Uri.EMPTY;
            }
            return iconUri;
        }

        @Bindable
        @Nonnull
        public Boolean getDeeplinkContainsNewUnreadItem() {
            // The first read returns false and starts a background check that updates the value
            // and notifies the binding.
            if(deeplinkContainsNewUnreadItem == null) {
                deeplinkContainsNewUnreadItem = false;
                updateDeeplinkContainsNewUnreadItem();
            }
            return deeplinkContainsNewUnreadItem;
        }



        private void updateDeeplinkContainsNewUnreadItem() {
            // Resolves the tile's deeplink to an actor; when one is found it stores whether that
            // actor has new items, notifies, and adds a view-show listener that repeats the check
            // when the screen is shown. The load closure clears these listeners when rows are
            // cleared.
            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                @Override
                public void run() {
                    if (generalCatalogItem != null) {
                        NewItemReturner returner = ActorHasNewItemUtils.getInstance().getTargetActor(generalCatalogItem.getDeeplink());
                        if (returner != null) {
                            deeplinkContainsNewUnreadItem = ActorHasNewItemUtils.getInstance().actorHasNewItem(returner);
                            notifyPropertyChanged(BR.deeplinkContainsNewUnreadItem);

                            addViewShowListener(new ViewShowListener() {
                                @Override
                                public boolean onShow() {
                                    updateDeeplinkContainsNewUnreadItem();
                                    return true;
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Stories tile: every corner rounded, no placeholder or listener, image sized to the shared
     * tile width and stories height.
     */
    public class GeneralCatalogTilesStoriesSecondLevelItem extends GeneralCatalogTilesSecondLevelItem implements SimpleDraweeViewBinder {

        public GeneralCatalogTilesStoriesSecondLevelItem(GeneralCatalogItem item, int index) {
            super(item, index);
        }

        @Override
        public void bindSimpleDraweeView(final SimpleDraweeView simpleDraweeView) {

            if (isAdded() && !isDetached()) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && !isDetached()) {

                            Uri iconUri = Uri.EMPTY;

                            if (getIconUri() != null && !getIconUri().equals(Uri.EMPTY))
                                iconUri = getIconUri();

                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(iconUri)
                                    .build();

                            RoundingParams roundingParams = new RoundingParams();
                            roundingParams.setCornersRadii(getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_corner_radius),
                                    getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_corner_radius),
                                    getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_corner_radius),
                                    getResources().getDimensionPixelSize(R.dimen.gcta_second_level_item_corner_radius));
                            roundingParams.setRoundAsCircle(false);
                            simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);

                            if (iconUri != Uri.EMPTY)
                                GarnetecLogger.logInfo("GCTA_ICON_DBG", "Load tile icon: " + iconUri);

                            simpleDraweeView.setController(controller);
                        }
                    }
                });
            }
        }

        @Override
        protected Uri getIconUri() {

            if (iconUri == null) {
                if (!isAdded() || isDetached())
                    return null;

                int width;
                int height;

                if ((getGeneralCatalogItem().getIconFileId() != null && !getGeneralCatalogItem().getIconFileId().isEmpty())) {
                    width = getSecondLevelItemWidth();
                    height = getSecondLevelStoriesItemHeight();
                    iconUri = GarnetecServiceClient.getBackendImageUri(getGeneralCatalogItem().getIconFileId(), width, height);
                } else
                    iconUri = Uri.EMPTY;
            }

            return iconUri;
        }
    }

    /**
     * Large-text tile: loads icon or image like the regular tile, without changing layout on load.
     */
    public class GeneralCatalogTilesLargeTextSecondLevelItem extends GeneralCatalogTilesSecondLevelItem implements SimpleDraweeViewBinder {

        public GeneralCatalogTilesLargeTextSecondLevelItem(GeneralCatalogItem item, int index) {
            super(item, index);
        }

        @Override
        public void bindSimpleDraweeView(final SimpleDraweeView simpleDraweeView) {

            if (isAdded() && !isDetached()) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && !isDetached()) {

                            Uri iconUri = Uri.EMPTY;

                            final RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) simpleDraweeView.getLayoutParams();
                            final RoundingParams roundingParams = new RoundingParams();

                            if (getIconUri() != null && !getIconUri().equals(Uri.EMPTY))
                                iconUri = getIconUri();
                            else if (getImageUri() != null && !getImageUri().equals(Uri.EMPTY))
                                iconUri = getImageUri();

                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(iconUri)
                                    .build();

                            if (iconUri != Uri.EMPTY)
                                GarnetecLogger.logInfo("GCTA_ICON_DBG", "Load tile icon: " + iconUri);

                            simpleDraweeView.setController(controller);
                        }
                    }
                });
            }
        }
    }

    /**
     * Events widget row: a ViewPager of event cards. Its children load on the first bind, and an
     * update closure registered with the actor refreshes them later.
     */
    public class FirstLevelEventsWidgetItem extends BaseObservable implements FirstLevelItem, CustomViewBinder {

        private GeneralCatalogItem generalCatalogItem;
        private ViewPager viewPager;
        private ViewPager.OnPageChangeListener pageChangeListener;

        public FirstLevelEventsWidgetItem(@Nonnull GeneralCatalogItem item) {
            generalCatalogItem = item;
            loadItemsBeforeBind = true;
            // Expanded-card state is saved in this fragment's private preferences so it survives
            // rebinding.
            sharedPrefs = getCurrentActivity().getSharedPreferences(TAG, Context.MODE_PRIVATE);

            navigationActor.setUpdateWidgetItemsClosure(updateWidgetItemsClosure);
        }

        private ExecuteOnViewClosure updateWidgetItemsClosure = new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                // Skipped when detached, not yet bound, or already loading.
                if (!isAdded() || isDetached() || childItemsLoading || viewPager == null || secondLevelPagerAdapter == null)
                    return;

                childItemsLoading = true;
                List<EventCatalogItem> upToDateItems = navigationActor.loadEventWidgetSecondLevelItems(generalCatalogItem.getEventsWidgetSchemaId());

                // With the same count, only entries whose id or updatedAt changed are replaced in
                // place, by index, keeping the pager and the other cards.
                if (upToDateItems.size() == eventCatalogChildItems.size()) {
                    for (int i = 0; i < upToDateItems.size(); i++) {
                        EventCatalogItem oldItem = eventCatalogChildItems.get(i);
                        EventCatalogItem newItem = upToDateItems.get(i);

                        if (!oldItem.getId().equals(newItem.getId()) || !oldItem.getUpdatedAt().equals(newItem.getUpdatedAt())) {
                            eventCatalogChildItems.set(i, newItem);
                            secondLevelPagerAdapter.setItem(i, new EventsWidgetItem(secondLevelPagerAdapter.getFirstLevelEventsWidgetItem(), newItem));
                        }
                    }
                } else {
                    // A different count needs new pages, so the row is fully rebound with the new
                    // list and no second load.
                    setChildItemsLoaded(false);
                    loadItemsBeforeBind = false;
                    eventCatalogChildItems = upToDateItems;
                    bindView(viewPager);
                }
                childItemsLoading = false;
            }
        };
        private EventsWidgetSecondLevelAdapter secondLevelPagerAdapter;

        private Boolean childItemsLoaded = false;
        private Boolean showAllButton = false;
        private List<EventCatalogItem> eventCatalogChildItems = new LinkedList<>();
        private Boolean childItemsLoading = false;
        private EventsWidgetItem expandedItem;
        private boolean loadItemsBeforeBind = false;
        private SharedPreferences sharedPrefs;

        public String getTitle() {
            return generalCatalogItem.getTitle();
        }

        public String getShowAllTitle() {
            return navigationActor.getActorLocalizedString("All");
        }

        public GeneralCatalogItem getGeneralCatalogItem() {
            return generalCatalogItem;
        }

        public void setGeneralCatalogItem(GeneralCatalogItem generalCatalogItem) {
            this.generalCatalogItem = generalCatalogItem;
            notifyChange();
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        @Bindable
        public Boolean getChildItemsLoaded() { return childItemsLoaded; }

        public void setChildItemsLoaded(Boolean loaded) {
            childItemsLoaded = loaded;
            notifyPropertyChanged(BR.childItemsLoaded);
        }

        @Bindable
        public boolean getShowAllButton() {
            return showAllButton;
        }

        public void setShowAllButton(boolean value) {
            showAllButton = value;
            notifyPropertyChanged(BR.showAllButton);
        }

        public List<EventCatalogItem> getEventCatalogChildItems() {
            return eventCatalogChildItems;
        }

        public void setExpandedItem(@Nullable EventsWidgetItem value) {
            // commit writes synchronously; a null value removes the saved id.
            SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
            if (value == null)
                sharedPrefsEditor.remove(CACHE_LAST_EXPANDED_EVENT_WIDGET_KEY);
            else
                sharedPrefsEditor.putString(CACHE_LAST_EXPANDED_EVENT_WIDGET_KEY, value.getEventCatalogItem().getId());
            sharedPrefsEditor.commit();

            expandedItem = value;
        }

        private EventsWidgetItem getExpandedItem() {
            return expandedItem;
        }

        @Nullable
        private String getLastExpandedItemId() {
            return sharedPrefs.getString(CACHE_LAST_EXPANDED_EVENT_WIDGET_KEY, null);
        }

        public Boolean isBackgroundImageMode() {
            // Based only on whether a background image is configured, not on whether it loaded.
            return (navigationActor.getBackgroundImageFileId() != null && !navigationActor.getBackgroundImageFileId().isEmpty());
        }

        @Override
        public void bindView(final ViewGroup viewPagerView) {
            if (!isAdded() || isDetached())
                return;

            // Only the first bind loads children here; the update closure clears the flag before
            // rebinding with its own list.
            if (loadItemsBeforeBind) {
                childItemsLoading = true;
                eventCatalogChildItems = navigationActor.loadEventWidgetSecondLevelItems(generalCatalogItem.getEventsWidgetSchemaId());
                loadItemsBeforeBind = false;
                childItemsLoading = false;
            }

            viewPager = (ViewPager) viewPagerView;

            final int finalStartItemIndex;
            List<EventsWidgetItem> eventsWidgetItems = new LinkedList<>();

            if (eventCatalogChildItems != null && eventCatalogChildItems.size() > 0) {
                // The show-all button appears whenever there is at least one event.
                setShowAllButton(true);

                // After the loop, lastPastItemIndex holds the last past event in list order,
                // runningItemIndex the last event that has begun and not ended, and
                // currentUpcomingItemIndex the first event that has not begun yet.
                Integer expandedItemIndex = null;
                Integer currentUpcomingItemIndex = null;
                Integer runningItemIndex = null;
                Integer lastPastItemIndex = null;

                for (int i = 0; i < eventCatalogChildItems.size(); i++) {
                    EventCatalogItem eventCatalogItem = eventCatalogChildItems.get(i);

                    EventsWidgetItem item = new EventsWidgetItem(FirstLevelEventsWidgetItem.this, eventCatalogItem);

                    // A card matching the saved id is marked to expand and stops classification of
                    // later events. Otherwise an event is past if it ended before now, or has no
                    // end and DateUtils reports its begin date as not today or later; upcoming if
                    // it begins after now; otherwise running.
                    if (expandedItemIndex == null && getLastExpandedItemId() != null && eventCatalogItem.getId().equals(getLastExpandedItemId())) {
                        expandedItemIndex = i;
                        item.setExpandOnCreate(true);
                    } else if (expandedItemIndex == null) {
                        if ((eventCatalogItem.getEndAt() != null && eventCatalogItem.getEndAt().getTime() < new Date().getTime()) || (eventCatalogItem.getEndAt() == null && !DateUtils.isCurrentDayOrAfter(new DateTime(eventCatalogItem.getBeginAt()).toDateTime(DateTimeZone.UTC)))) {
                            lastPastItemIndex = i;
                        } else if (eventCatalogItem.getBeginAt().getTime() > new Date().getTime()) {
                            if (currentUpcomingItemIndex == null || currentUpcomingItemIndex > i) {
                                currentUpcomingItemIndex = i;
                            }
                        } else {
                            runningItemIndex = i;
                        }
                    }

                    eventsWidgetItems.add(item);
                }

                // Start page priority: remembered card, then running event, then the nearer of
                // last past and first upcoming by begin time, then 0. Last past began 2 h ago and
                // next begins in 1 h: upcoming wins; a tie goes to upcoming.
                if (expandedItemIndex != null)
                    finalStartItemIndex = expandedItemIndex;
                else if (runningItemIndex != null)
                    finalStartItemIndex = runningItemIndex;
                else {
                    if (lastPastItemIndex != null && currentUpcomingItemIndex != null) {
                        long latest = eventCatalogChildItems.get(lastPastItemIndex).getBeginAt().getTime();
                        long earliest = eventCatalogChildItems.get(currentUpcomingItemIndex).getBeginAt().getTime();
                        long now = new Date().getTime();
                        if ((now - latest) < (earliest - now)) {
                            finalStartItemIndex = lastPastItemIndex;
                        } else {
                            finalStartItemIndex = currentUpcomingItemIndex;
                        }
                    } else if (lastPastItemIndex != null) {
                        finalStartItemIndex = lastPastItemIndex;
                    } else if (currentUpcomingItemIndex != null) {
                        finalStartItemIndex = currentUpcomingItemIndex;
                    } else {
                        finalStartItemIndex = 0;
                    }
                }

            } else {
                // With no events the pager shows a single placeholder page.
                finalStartItemIndex = 0;
                setShowAllButton(false);
            }

            // A new adapter on each bind, built from the new card list.
            secondLevelPagerAdapter = new EventsWidgetSecondLevelAdapter(eventsWidgetItems, this);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewPager.setClipToPadding(false);

                    viewPager.setPadding(getResources().getDimensionPixelSize(R.dimen.gcta_second_level_events_widget_horizontalPadding), 0, getResources().getDimensionPixelSize(R.dimen.gcta_second_level_events_widget_horizontalPadding), 0);
                    viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.gcta_second_level_events_widget_pageMargin));
                    // Placeholder and card heights differ, so the pager height follows whether
                    // there are cards.
                    viewPager.getLayoutParams().height = eventsWidgetItems.isEmpty() ? getResources().getDimensionPixelSize(R.dimen.gcta_second_level_events_widget_placeholder_height) : getResources().getDimensionPixelSize(R.dimen.gcta_second_level_events_widget_height);
                    // The offscreen limit equals the card count, so each page is instantiated and
                    // has a binding in itemBindings for setItem.
                    viewPager.setOffscreenPageLimit(eventsWidgetItems.size());
                    viewPager.setAdapter(secondLevelPagerAdapter);
                    viewPager.setCurrentItem(finalStartItemIndex);
                    setChildItemsLoaded(true);
                }
            });

            // The previous listener is removed before adding the new one so rebinds do not stack
            // listeners.
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Changing page collapses the expanded card, interrupting its animation; the
                    // collapse also clears the saved id.
                    if (expandedItem != null)
                        expandedItem.toggleExpanded(true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
        }

        public void navigateFromPlaceholder() {
            navigateToCalendar(navigationActor.getActorLocalizedString("EventWidget.SelectButton"));
        }

        public void navigateToAll() {
            navigateToCalendar(navigationActor.getActorLocalizedString("All"));
        }

        public void navigateToEvent(EventsWidgetItem item) {

            EventsPageActor.navigate(navigationActor.getNavigationController(), item.eventCatalogItem);
        }

        public void navigateToCalendar(String title) {

            // Builds calendar params: events schema, month grouping, the current and next year as
            // a JSON array string (for year Y, ["Y","Y+1"]), and the title. The year is taken in
            // GMT.
            final JsonObject configurationParamsJson = new JsonObject();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            int currentYear = Integer.parseInt(simpleDateFormat.format(new Date()));

            configurationParamsJson.addProperty("schemaId", generalCatalogItem.getEventsWidgetSchemaId());
            configurationParamsJson.addProperty("isGroupByMonthsEnabled", true);
            configurationParamsJson.addProperty("years", "[\"" + currentYear + "\",\"" + (currentYear + 1) + "\"]");
            configurationParamsJson.addProperty("title", title);

            // The configuration is filled in an instance initializer of an anonymous
            // ActorConfiguration subclass.
            BaseNavigationActor calendarActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                {
                    setName(EventsCalendarActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }
            });

            navigationActor.getNavigationController().navigateTo(calendarActor);
        }

        public int getAccentColor() {
            return navigationActor.getAccentColor();
        }

        public int getPanelBackground() {
            return navigationActor.getPanelBackgroundColor();
        }

        @Bindable
        public BaseNavigationActor getNavigationActor() {
            return navigationActor;
        }

        /**
         * Pager adapter for event cards; pages are the views themselves, and an empty list yields
         * one placeholder page.
         */
        private class EventsWidgetSecondLevelAdapter extends PagerAdapter {

            List<EventsWidgetItem> eventsWidgetItems;
            private FirstLevelEventsWidgetItem firstLevelEventsWidgetItem;
            ViewDataBinding[] itemBindings;

            public EventsWidgetSecondLevelAdapter(List<EventsWidgetItem> eventsWidgetCatalogItems, FirstLevelEventsWidgetItem firstLevelEventsWidgetItem) {
                eventsWidgetItems = eventsWidgetCatalogItems;
                this.firstLevelEventsWidgetItem = firstLevelEventsWidgetItem;

                // Sized by getCount, so it has one slot even with no cards; createItemView fills a
                // slot as each page is created.
                itemBindings = new ViewDataBinding[getCount()];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view;
                if (eventsWidgetItems.size() == 0)
                    view = createPlaceholderView(container);
                else
                    view = createItemView(position, container);

                container.addView(view);

                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public int getCount() {
                // Reports one page when there are no cards so the placeholder can be shown.
                return eventsWidgetItems.size() == 0 ? 1 : eventsWidgetItems.size();
            }

            private View createItemView(int position, ViewGroup container) {
                ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(GeneralCatalogTilesActorView.this.getActivity()), R.layout.partial_general_catalog_tiles_second_level_events_widget_item, container, false);

                final EventsWidgetItem item = eventsWidgetItems.get(position);
                // The card keeps its root view so its expand animation can resize it.
                item.setRelativeWidgetView((RelativeLayout) binding.getRoot().findViewById(R.id.relative_widget_view));

                binding.setVariable(BR.item, item);
                binding.setVariable(BR.itemParent, firstLevelEventsWidgetItem);
                binding.executePendingBindings();
                itemBindings[position] = binding;

                return binding.getRoot();
            }

            private View createPlaceholderView(ViewGroup container) {
                ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(GeneralCatalogTilesActorView.this.getActivity()), R.layout.partial_general_catalog_tiles_second_level_events_widget_placeholder, container, false);

                EventsWidgetPlaceholder placeholder = new EventsWidgetPlaceholder();

                binding.setVariable(BR.item, placeholder);
                binding.setVariable(BR.itemParent, firstLevelEventsWidgetItem);

                binding.executePendingBindings();
                return binding.getRoot();
            }

            public void setItem(int index, EventsWidgetItem item) {
                // Swaps the card in the list and rebinds the existing page on the UI thread
                // instead of recreating it.
                eventsWidgetItems.set(index, item);

                final ViewDataBinding binding = itemBindings[index];

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.setVariable(BR.item, item);
                        binding.executePendingBindings();
                    }
                });
            }

            public FirstLevelEventsWidgetItem getFirstLevelEventsWidgetItem() {
                return firstLevelEventsWidgetItem;
            }
        }

        /**
         * Bindable hint and button text for the empty widget page, read from localized actor
         * strings.
         */
        public class EventsWidgetPlaceholder extends BaseObservable {

            private String hint;
            private String button;

            public EventsWidgetPlaceholder() {
                hint = navigationActor.getActorLocalizedString("EventWidget.Hint");
                button = navigationActor.getActorLocalizedString("EventWidget.SelectButton");
            }

            @Bindable
            public String getHint() {
                return hint;
            }

            @Bindable
            public String getButton() {
                return button;
            }

        }

        /**
         * One event card with a grid of action tiles that can expand from one row to all rows with
         * an animated height change.
         */
        public class EventsWidgetItem extends BaseObservable implements CustomViewBinder {

            private EventCatalogItem eventCatalogItem;
            private GridLayout gridTilesView;
            private boolean isExpanded = false;
            private boolean expandOnCreate = false;
            private FirstLevelEventsWidgetItem firstLevelEventsWidgetItem;
            private RelativeLayout relativeWidgetView;
            private AnimatorSet expandAnimator;

            private int maxTilesMenuColumnCount;
            private int maxTilesMenuRowCount;
            private int minHeight;
            private int maxHeight;
            private int minTilesMenuHeight;
            private int maxTilesMenuHeight;

            public EventsWidgetItem(FirstLevelEventsWidgetItem parent, EventCatalogItem item) {
                firstLevelEventsWidgetItem = parent;
                eventCatalogItem = item;
                maxTilesMenuColumnCount = getResources().getInteger(R.integer.gcta_etm_maxColumn);
                // Rows = ceil(tiles / columns); 7 tiles in 3 columns gives 3 rows. Expanded card
                // height adds (rows − 1) tile heights, and the grid goes from one tile height to
                // rows × tile height.
                maxTilesMenuRowCount = (int) Math.ceil((double) item.getEventTiles().size() / maxTilesMenuColumnCount);

                minHeight = getResources().getDimensionPixelSize(R.dimen.gcta_second_level_events_widget_height);
                maxHeight = minHeight + (maxTilesMenuRowCount - 1) * getResources().getDimensionPixelSize(R.dimen.gcta_eti_height);
                minTilesMenuHeight = getResources().getDimensionPixelSize(R.dimen.gcta_eti_height);
                maxTilesMenuHeight = minTilesMenuHeight * maxTilesMenuRowCount;
            }

            public void setEventCatalogItem(EventCatalogItem value) {
                eventCatalogItem = value;
                notifyChange();
            }

            @Bindable
            public EventCatalogItem getEventCatalogItem() {
                return eventCatalogItem;
            }

            @Bindable
            public boolean getHasLogo() {
                return eventCatalogItem.getImageFileId() != null && !eventCatalogItem.getImageFileId().isEmpty();
            }

            @Bindable
            public boolean getHasMenu() {
                return !eventCatalogItem.getEventTiles().isEmpty();
            }

            /**
             * Expandable only when the tiles do not fit in one row.
             */
            @Bindable
            public boolean getIsExpandable() {
                return eventCatalogItem.getEventTiles().size() > maxTilesMenuColumnCount;
            }

            @Bindable
            public Drawable getExpandButtonIcon() {
                return isExpanded ? AppCompatResources.getDrawable(getContext(), R.drawable.ic_gcta_ew_collapse) : AppCompatResources.getDrawable(getContext(), R.drawable.ic_gcta_ew_expand);
            }

            @Override
            public void bindView(ViewGroup gridView) {

                // Returns when there are no tiles or the grid already has children, so rebinding a
                // page does not add tiles twice.
                if (eventCatalogItem.getEventTiles().isEmpty() || gridView.getChildCount() != 0)
                    return;

                gridTilesView = (GridLayout) gridView;

                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The grid starts collapsed at one row high.
                        gridTilesView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.gcta_eti_height);
                        gridTilesView.setColumnCount(maxTilesMenuColumnCount);
                        gridTilesView.setRowCount(maxTilesMenuRowCount);
                        gridTilesView.setOrientation(GridLayout.HORIZONTAL);
                    }
                });

                int columnCount = 0;
                int rowCount = 0;

                int singleTileMaxWidth = getResources().getDimensionPixelSize(R.dimen.eti_few_width);

                int colorTemp;
                // Tiles use the event's own color when set, else the panel color.
                if (!eventCatalogItem.getEventTilesColor().isEmpty())
                    colorTemp = ColorUtils.parseColor(eventCatalogItem.getEventTilesColor());
                else
                    colorTemp = navigationActor.getPanelBackgroundColor();

                final int color = colorTemp;

                LayoutInflater inflater = LayoutInflater.from(gridTilesView.getContext());
                for (final EventCatalogItem.EventTile eventTile : eventCatalogItem.getEventTiles()) {
                    View eventTileItem = inflater.inflate(R.layout.partial_event_tile_item, gridTilesView, false);
                    final View finalEventTileItem = eventTileItem;

                    TextView eventTileTitle = (TextView) eventTileItem.findViewById(R.id.text_event_tile_title);
                    RelativeLayout eventTileIconBack = (RelativeLayout) eventTileItem.findViewById(R.id.relative_event_tile_icon);
                    SimpleDraweeView eventTileIcon = (SimpleDraweeView) eventTileItem.findViewById(R.id.simpledrawee_event_tile_icon);

                    float alpha = 0.1f;
                    ((GradientDrawable) eventTileIconBack.getBackground().getCurrent()).setColor(ColorUtils.setAlpha(color, alpha));

                    eventTileIcon.setColorFilter(color);
                    eventTileIcon.setImageURI(eventTile.getIconUrl());
                    eventTileItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UrlResolver.openUrl(eventTile.getDeeplink());
                        }
                    });

                    eventTileTitle.setText(eventTile.getTitle());

                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    params.height = getResources().getDimensionPixelSize(R.dimen.gcta_eti_height);
                    params.setGravity(Gravity.CENTER);

                    // Fewer tiles than columns: each gets a fixed width. Otherwise width 0 with
                    // weight 1 lets the columns share the row equally.
                    if (eventCatalogItem.getEventTiles().size() < maxTilesMenuColumnCount) {
                        params.width = singleTileMaxWidth;
                        params.columnSpec = GridLayout.spec(columnCount);
                    } else {
                        params.width = 0;
                        params.columnSpec = GridLayout.spec(columnCount, GridLayout.FILL, 1.0f);
                    }

                    params.rowSpec = GridLayout.spec(rowCount);
                    eventTileItem.setLayoutParams(params);

                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gridTilesView.addView(finalEventTileItem);
                        }
                    });
                    // Fills row by row: with 3 columns, tiles 0 to 2 go in row 0 and tile 3 starts
                    // row 1 at column 0.
                    columnCount++;

                    if (columnCount >= maxTilesMenuColumnCount) {
                        columnCount = 0;
                        rowCount++;
                    }
                }

                // The remembered card is expanded once, posted to the main thread instead of
                // expanding inline.
                if (expandOnCreate) {
                    expandOnCreate = false;

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            toggleExpanded(true);
                        }
                    });
                }
            }

            public void toggleExpanded() {
                toggleExpanded(false);
            }

            /**
             * Flips the state, starts the matching animation and tells the parent which card is
             * expanded, or none.
             */
            public void toggleExpanded(boolean interruptCurrentAnimation) {

                if (isExpanded) {
                    startExpandAnimation(false, interruptCurrentAnimation);

                    firstLevelEventsWidgetItem.setExpandedItem(null);
                    isExpanded = false;
                } else {
                    startExpandAnimation(true, interruptCurrentAnimation);

                    firstLevelEventsWidgetItem.setExpandedItem(this);
                    isExpanded = true;
                }
            }

            private void startExpandAnimation(final boolean expand, boolean interruptCurrentAnimation) {
                // A running animation is cancelled when interruption is asked for; otherwise no
                // new animation starts.
                if (expandAnimator != null && expandAnimator.isRunning()) {
                    if (interruptCurrentAnimation)
                        expandAnimator.cancel();
                    else
                        return;
                }

                expandAnimator = new AnimatorSet();
                expandAnimator.addListener(new AnimatorListenerAdapter() {

                    // Both end callbacks do the same work, so the state is set and hardware layers
                    // dropped whichever one the platform calls.
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        if (expand)
                            isExpanded = true;
                        else
                            isExpanded = false;

                        notifyPropertyChanged(BR.expandButtonIcon);
                        relativeWidgetView.setLayerType(View.LAYER_TYPE_NONE, null);
                        firstLevelEventsWidgetItem.getViewPager().setLayerType(View.LAYER_TYPE_NONE, null);
                        gridTilesView.setLayerType(View.LAYER_TYPE_NONE, null);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (expand)
                            isExpanded = true;
                        else
                            isExpanded = false;

                        notifyPropertyChanged(BR.expandButtonIcon);
                        relativeWidgetView.setLayerType(View.LAYER_TYPE_NONE, null);
                        firstLevelEventsWidgetItem.getViewPager().setLayerType(View.LAYER_TYPE_NONE, null);
                        gridTilesView.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                });

                expandAnimator.setInterpolator(new LinearInterpolator());

                Animator heightAnimator = getExpandHeightAnimator(expand);

                Animator menuHeightAnimator = getExpandMenuAnimator(expand);

                expandAnimator.playTogether(heightAnimator, menuHeightAnimator);
                // Card and grid heights animate together for 300 ms with linear timing, using
                // hardware layers on card, pager and grid that the end callback removes.
                expandAnimator.setDuration(300);

                relativeWidgetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                firstLevelEventsWidgetItem.getViewPager().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                gridTilesView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                expandAnimator.start();
            }

            private ValueAnimator getExpandHeightAnimator(boolean expand) {
                // Starts from the card's current measured height, so a cancelled animation
                // continues from where it stopped, and ends at the expanded or collapsed height.
                ValueAnimator heightAnimator = ValueAnimator.ofInt(relativeWidgetView.getMeasuredHeight(), expand ? maxHeight : minHeight);
                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    int updateCount = 0;

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Integer value = (Integer) valueAnimator.getAnimatedValue();
                        GarnetecLogger.logInfo("GCTAV_WE_ANIMATION", "step count:" + updateCount + " value:" + value);
                        updateCount++;
                        // Pager and card heights change together so the pager grows with the
                        // expanded card.
                        firstLevelEventsWidgetItem.getViewPager().getLayoutParams().height = value;
                        relativeWidgetView.getLayoutParams().height = value;
                        firstLevelEventsWidgetItem.getViewPager().requestLayout();
                    }
                });

                return heightAnimator;
            }

            private ValueAnimator getExpandMenuAnimator(boolean expand) {
                // The grid animates between fixed one-row and all-rows heights rather than its
                // current height.
                int startHeight = expand ? minTilesMenuHeight : maxTilesMenuHeight;
                int endHeight = expand ? maxTilesMenuHeight : minTilesMenuHeight;

                ValueAnimator menuHeightAnimator = ValueAnimator.ofInt(startHeight, endHeight);
                menuHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Integer value = (Integer) valueAnimator.getAnimatedValue();

                        gridTilesView.getLayoutParams().height = value;
                        gridTilesView.requestLayout();
                    }
                });
                return menuHeightAnimator;
            }

            public void setRelativeWidgetView(RelativeLayout relativeWidgetView) {
                this.relativeWidgetView = relativeWidgetView;
            }

            public void setExpandOnCreate(boolean expandOnCreate) {
                this.expandOnCreate = expandOnCreate;
            }
        }
    }

}
