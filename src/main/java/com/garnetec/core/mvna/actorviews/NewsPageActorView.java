/*
 * Shows one news item as a page: a collapsing header with an optional image, the title, the
 * publish time, an HTML body in a WebView, attachments, tags, like and favourite controls, a read
 * count and comments. The navigation actor loads the item and then runs onCollectionLoadedClosure,
 * which on the UI thread builds the header and fills the page. Lifecycle callbacks pair
 * ObjectViewsManager startView and endView calls for the item. If the item is not loaded yet, they
 * set a flag so the open-screen analytics event is sent after loading. When the page finishes
 * loading, injected JavaScript reports the document height back through resizeWebView. That method
 * sizes the WebView and lets the app bar collapse only once the content can actually scroll.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.comments.CommentsNestedScrollView;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.databinding.FragmentNewsPageActorBinding;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlPageActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ViewDismissListener;
import com.garnetec.core.mvna.navigationactors.NewsPageActor;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The generic NewsPageActor supplies the item, the panel colours, the schema and object ids, the
 * CSS and the session JSON that this view renders.
 */
public class NewsPageActorView extends BaseHtmlPageActorView<NewsPageActor> {

    private static final String TAG = NewsPageActorView.class.getSimpleName();

    private CommentsNestedScrollView nestedScrollView;
    private SimpleDraweeView headerBackgroundImage;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private TextView headerTitle;
    private RelativeLayout relativePublishedAtLayout;

    private TextView headerPublishedAtTime;
    private View statusBarShadow;
    private View imageScrim;
    private FlexboxLayout flexboxTagsContainer;
    private LinearLayout attachmentsContainer;

    private RelativeLayout likeContainer;
    private ImageView imageLikeIcon;
    private TextView textLikeCount;

    private RelativeLayout favContainer;
    private ImageView imageFavIcon;

    private LinearLayout textReadCountLayout;
    private TextView textReadCount;

    private CommentsRecyclerView commentsView;

    /**
     * Holds the inflated layout; the item and the comments view are pushed into it as binding
     * variables so layout expressions can read them.
     */
    private FragmentNewsPageActorBinding binding;
    /**
     * Registered on the actor by setNavigationActorClosures and cleared in onDetach and
     * removeNavigationActorClosures. The body touches views, so all of its work is posted to the
     * UI thread.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setHeader();

                    // A null item after loading means there is nothing to render, so only the
                    // loading frame is hidden and view tracking is not started.
                    if (navigationActor.getPageActorItem() != null) {
                        setPageContent();
                        ObjectViewsManager.getInstance().startView(
                                navigationActor.getSchemaId(),
                                navigationActor.getObjectId()
                        );
                        // The flag is set by onResume, onHiddenChanged or setUserVisibleHint when
                        // the page became visible before its item existed. Sending the event here
                        // and clearing the flag gives one open-screen event per deferred request.
                        if (isSendOpenScreenAfterLoad()) {
                            analyticsSendOpenScreen();
                            setSendOpenScreenAfterLoad(false);
                        }
                    } else {
                        loadingProgressFrame.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Non-null only while the header image uses a translucent status bar; it is registered with
     * the root actor and unregistered in restoreCurrentToolbar.
     */
    private ViewDismissListener modalViewDismissListener = null;
    /**
     * Stays empty until the user scrolls past the header title; getToolbarTitle returns it, so the
     * toolbar shows the title only in the collapsed state.
     */
    private String toolbarTitle = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated through data binding rather than plain inflation, so the actor
        // can be bound as the item parent before any view is looked up.
        this.binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_news_page_actor, container, false);
        this.binding.setItemParent(navigationActor);

        View view = binding.getRoot();
        setCurrentActivity(getActivity());

        // The order matters: views are looked up before setUiValues uses them, and the closure is
        // registered before the WebView is prepared, so a load that finishes right away still
        // finds the views.
        getUiVariables(view);
        setUiValues();
        setNavigationActorClosures();
        prepareWebView();

        setUiEventHandlers();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Mirrors onPause: each visible period of a loaded item opens one view-tracking span and
        // refreshes the header, because another screen may have changed the shared toolbar.
        if (navigationActor.getPageActorItem() != null) {
            ObjectViewsManager.getInstance().startView(
                    navigationActor.getSchemaId(),
                    navigationActor.getObjectId()
            );
            setHeader();
            analyticsSendOpenScreen();
        } else {
            // The item is not loaded yet, so the open-screen event is deferred until
            // onCollectionLoadedClosure runs.
            setSendOpenScreenAfterLoad(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The guard matches the one in onResume, so endView is only called for an item that
        // startView could have been called for.
        if (navigationActor.getPageActorItem() != null) {
            ObjectViewsManager.getInstance().endView(
                    navigationActor.getSchemaId(),
                    navigationActor.getObjectId()
            );
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding hands the toolbar back to the activity and closes the tracking span; showing
        // again repeats the onResume logic.
        setFragmentHidden(hidden);

        if (hidden) {
            restoreCurrentToolbar();
            if (navigationActor.getPageActorItem() != null) {
                ObjectViewsManager.getInstance().endView(
                        navigationActor.getSchemaId(),
                        navigationActor.getObjectId()
                );
            }
        } else {
            if (navigationActor.getPageActorItem() != null) {
                ObjectViewsManager.getInstance().startView(
                        navigationActor.getSchemaId(),
                        navigationActor.getObjectId()
                );
                setHeader();
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Used when the page lives in a pager: the same start and end pairing as onHiddenChanged,
        // keyed on user visibility instead of the hidden state.
        setVisibleToUser(isVisibleToUser);

        if (!isVisibleToUser) {
            restoreCurrentToolbar();
            if (navigationActor.getPageActorItem() != null) {
                ObjectViewsManager.getInstance().endView(
                        navigationActor.getSchemaId(),
                        navigationActor.getObjectId()
                );
            }
        } else {
            if (navigationActor.getPageActorItem() != null) {
                ObjectViewsManager.getInstance().startView(
                        navigationActor.getSchemaId(),
                        navigationActor.getObjectId()
                        );
                setHeader();
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
        }

        // The options menu follows visibility, so only the page the user sees contributes menu
        // items.
        setHasOptionsMenu(isVisibleToUser);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (navigationActor.getPageActorItem() != null) {
            ObjectViewsManager.getInstance().endView(
                    navigationActor.getSchemaId(),
                    navigationActor.getObjectId()
            );
        }

        // Both loaded-callbacks are dropped here so that a late load or comments result does not
        // touch views of a detached fragment.
        navigationActor.setOnCollectionLoadedClosure(null);
        commentsView.setOnCommentsLoadedClosure(null);
        restoreCurrentToolbar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        commentsView.setOnCommentsLoadedClosure(null);
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        return navigationActor.getPageActorItem().getTitle();
    }

    /**
     * Switches the activity back to its shared toolbar, recolours it and the status bar, and sets
     * ToolbarUtils flags so the drawer toggle and the toolbar shadow are restored by whoever shows
     * next.
     */
    private void restoreCurrentToolbar() {
        Toolbar toolbar = getCurrentInternalToolbar();
        if (toolbar != null) {
            setActivityActionBar(toolbar);
            toolbar.setVisibility(View.VISIBLE);

            setToolbarColor();
            ToolbarUtils.setIsStatusBarColorChanged(true);
            setStatusBarColor();

            if (ToolbarUtils.getDrawerToggle() != null) {
                ToolbarUtils.getDrawerToggle().setDrawerIndicatorEnabled(false);
                ToolbarUtils.getDrawerToggle().syncState();
            }
            ToolbarUtils.setNeedResetDrawerToggle(true);
            ToolbarUtils.setNeedRestoreCurrentShadow(true);
        }

        // The dismiss listener only makes sense while this page owns a translucent status bar, so
        // it is unregistered together with the toolbar hand-back.
        if (modalViewDismissListener != null) {
            GarnetecIoC.resolve(ApplicationLifecycleManager.class)
                    .getRootActor()
                    .removeViewDismissListener(modalViewDismissListener);
            modalViewDismissListener = null;
        }
    }

    @Override
    protected void setToolbar() {
        // The activity's shared toolbar is hidden, and the fragment's own internalToolbar inside
        // the app bar takes over as the action bar.
        if (getCurrentInternalToolbar() != null) {
            getCurrentInternalToolbar().setVisibility(View.GONE);
        }

        if (internalToolbar != null && appBarLayout != null) {
            internalToolbar.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);

            // A long press on the toolbar copies a deep link to the current actor.
            internalToolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    copyDeeplink(navigationActor);
                    return false;
                }
            });

            setActivityActionBar(internalToolbar);

            if (ToolbarUtils.getDrawerToggle() != null) {
                ToolbarUtils.getDrawerToggle().setDrawerIndicatorEnabled(false);
                ToolbarUtils.getDrawerToggle().syncState();
            }
            // The drawer indicator is turned off here and the reset flag is set, so the next
            // screen restores the drawer toggle.
            ToolbarUtils.setNeedResetDrawerToggle(true);

            setNavigationButton();
            setToolbarTitle();
            hideCurrentToolbarShadow();
        }
    }

    @Override
    protected @Nullable String getToolbarTitle() {
        return toolbarTitle;
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        // The super call first fills the base-class views, such as the WebView and the loading
        // frame, that this class also uses.
        super.getUiVariables(view);

        appBarLayout = view.findViewById(R.id.app_bar_layout);
        headerBackgroundImage = view.findViewById(R.id.image_header_background);
        headerTitle = view.findViewById(R.id.text_news_page_title);
        relativePublishedAtLayout = view.findViewById(R.id.relative_news_page_published_at);
        headerPublishedAtTime = view.findViewById(R.id.text_news_page_published_at_time);
        statusBarShadow = view.findViewById(R.id.view_status_bar_shadow);
        imageScrim = view.findViewById(R.id.view_image_scrim);
        flexboxTagsContainer = view.findViewById(R.id.flexbox_tags_container);
        attachmentsContainer = view.findViewById(R.id.linear_attachment_layout);

        likeContainer = view.findViewById(R.id.relative_like_layout);
        imageLikeIcon = view.findViewById(R.id.image_like_icon);
        textLikeCount = view.findViewById(R.id.text_like_count);

        favContainer = view.findViewById(R.id.layout_add_to_favorites);
        imageFavIcon = view.findViewById(R.id.image_add_to_favorites);

        textReadCountLayout = view.findViewById(R.id.linear_view_count_layout);
        textReadCount = view.findViewById(R.id.text_read_count);

        collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);
        nestedScrollView = view.findViewById(R.id.nested_scroll_view);
        commentsView = view.findViewById(R.id.comments_layout);
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();
        // The base setup runs first, so the loading frame is fixed after the base class has
        // configured it.
        fixLoadingFrame(loadingProgressFrame);
        // The same panel colour is used as the content scrim and as the background, so the
        // collapsed and expanded app bar look alike when there is no image.
        collapsingToolbarLayout.setContentScrimColor(
                navigationActor.getPanelBackgroundColor());
        collapsingToolbarLayout.setBackgroundColor(
                navigationActor.getPanelBackgroundColor());
        collapsingToolbarLayout.setTitle("");
        // The collapsing title is disabled; the title reaches the toolbar through toolbarTitle and
        // the scroll listener instead.
        collapsingToolbarLayout.setTitleEnabled(false);
        // The app bar starts fixed. It becomes collapsible only when resizeWebView or the comments
        // closure finds that the scroll view can scroll, so short pages do not collapse their
        // header.
        disableAppBarScroll();

        // The comments view needs the actor before it can load comments, and it is also bound into
        // the layout.
        commentsView.setNavigationActor(navigationActor);
        binding.setCommentsView(commentsView);
    }

    private void setUiEventHandlers() {
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v,
                                       int scrollX,
                                       int scrollY,
                                       int oldScrollX,
                                       int oldScrollY) {
                // The title's measured height is the threshold. For example, with a 120 px title,
                // a scrollY of 120 or more moves the title into the toolbar and a scrollY below
                // 120 clears it again.
                int headerTitleHeight = headerTitle.getMeasuredHeight();

                if (scrollY >= headerTitleHeight
                        && (getActivityActionBar().getTitle() == null
                        || getActivityActionBar().getTitle() == "")) {
                    toolbarTitle = headerTitle.getText().toString();
                    setToolbarTitle();

                    // Without a header image the toolbar gets the panel foreground colour here.
                    // With an image, MyHeaderImageControllerListener chooses the colour instead.
                    if (navigationActor.getPageActorItem() != null
                            && navigationActor.getPageActorItem().getImageFileId() == null) {
                        ToolbarUtils.setToolbarForegroundColor(
                                internalToolbar,
                                navigationActor.getPanelForegroundColor(),
                                getCurrentActivity());
                    }

                    // Once the title is in the toolbar the header is collapsed, so the image and
                    // the toolbar title do not show at the same time.
                    appBarLayout.setExpanded(false);

                } else if (scrollY < headerTitleHeight
                    && getActivityActionBar().getTitle() != null
                    && getActivityActionBar().getTitle() != ""){
                    // Scrolling back above the threshold empties the title, so the expanded header
                    // shows it only once, in headerTitle.
                    toolbarTitle = "";
                    setToolbarTitle();
                }
            }
        });
    }

    @Override
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();
        // Also clears the collection-loaded closure, which the base class does not know about.
        navigationActor.setOnCollectionLoadedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();
        // Registers the closure that drives setHeader and setPageContent once the actor has loaded
        // the item.
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menus on this page only come from the comments list, so it handles every context
        // menu item.
        return commentsView.onContextItemSelected(item);
    }

    @Override
    protected void prepareWebView() {
        super.prepareWebView();
        // JavaScript must be enabled for the height script. The interface name "NewsPageActorView"
        // must match the object name used in the script injected in onPageLoadingFinished.
        webHtmlView.getSettings().setJavaScriptEnabled(true);
        webHtmlView.getSettings().setSupportZoom(false);
        webHtmlView.setHorizontalScrollBarEnabled(false);
        webHtmlView.addJavascriptInterface(this, "NewsPageActorView");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a real orientation change triggers a reload. The WebView is first shrunk to
        // R.dimen.one, so the clientHeight read by the script reflects the content at the new
        // width rather than the previous, taller layout height.
        if (newConfig.orientation != getLastOrientation()){

            webHtmlView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.one)));

            if (navigationActor.getPageActorItem() != null) {
                setWebViewContent(
                        navigationActor.getPageActorItem().getDescription(),
                        navigationActor.getConfigurationCss());
            }

            // The orientation is recorded only after the reload has been issued, so a repeated
            // callback for the same orientation does nothing.
            setLastOrientation(newConfig.orientation);
        }
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    @JavascriptInterface
    public void resizeWebView(final float height) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The script can answer after the fragment's view is gone; in that case the result
                // is dropped.
                if (getView() != null && getView().isAttachedToWindow()) {

                    // The script reports CSS pixels, and they are scaled by the screen density.
                    // For example, 800 × 2.75 gives a height of 2200 px.
                    int newHeight = (int) (height * getResources().getDisplayMetrics().density);

                    webHtmlView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, newHeight));

                    // If the new height already lets the scroll view move either way, collapsing
                    // is enabled now. Otherwise the check is repeated once after the next layout
                    // pass, because the new layout params only take effect after layout.
                    if (nestedScrollView.canScrollVertically(-1)
                            || nestedScrollView.canScrollVertically(1)) {

                        enableAppBarScroll();
                    } else {
                        nestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (nestedScrollView.canScrollVertically(-1)
                                            || nestedScrollView.canScrollVertically(1)) {
                                        getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                enableAppBarScroll();
                                            }
                                        });
                                    }
                                    // The listener removes itself after one pass, so later layouts
                                    // do not re-run the check.
                                    nestedScrollView.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }
                            });
                    }
                }
            }
        });
    }

    @Override
    protected void setWebViewClient() {
        webHtmlView.setWebViewClient(new ExtendedWebViewClient() {
            @Override
            protected void onPageLoadingFinished(WebView view, String url) {
                // pageLoadingError, pageErrorCode and pageErrorDescription come from
                // ExtendedWebViewClient and describe the load that just ended.
                if (!pageLoadingError) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressFrame.setVisibility(View.GONE);
                            // The session JSON is passed into the page before its height is
                            // measured.
                            sessionFromNative(navigationActor.getSessionFromNativeJson());

                            // Get webHtmlView new height layout resizing
                            webHtmlView.loadUrl(
                                "javascript:NewsPageActorView.resizeWebView(Math.max(\n" +
                                "  document.body.scrollHeight, document.documentElement.scrollHeight,\n" +
                                "  document.body.offsetHeight, document.documentElement.offsetHeight,\n" +
                                "  document.body.clientHeight, document.documentElement.clientHeight\n" +
                                "))"
                            );
                        }
                    });
                } else {
                    GarnetecLogger.logInfo(
                            TAG,
                            "onPageLoadingFinished with pageLoadingError url:"
                                    + url
                                    + " pageErrorDescription:"
                                    + pageErrorDescription);
                    // For errors other than a timeout, the page is still revealed and measured
                    // with whatever loaded; after a timeout, a fresh client is installed instead.
                    if (pageErrorCode != ERROR_PAGE_LOADING_TIMEOUT) {
                        loadingProgressFrame.setVisibility(View.GONE);
                        sessionFromNative(navigationActor.getSessionFromNativeJson());

                        // Get webHtmlView new height layout resizing
                        webHtmlView.loadUrl(
                            "javascript:NewsPageActorView.resizeWebView(Math.max(\n" +
                            "  document.body.scrollHeight, document.documentElement.scrollHeight,\n" +
                            "  document.body.offsetHeight, document.documentElement.offsetHeight,\n" +
                            "  document.body.clientHeight, document.documentElement.clientHeight\n" +
                            "))"
                        );
                    } else {
                        setWebViewClient();
                    }
                }
            }

            @Override
            protected void onPageLoadingStarted(WebView view, String url) {
                // Every navigation inside the WebView shows the loading frame again until
                // onPageLoadingFinished hides it.
                loadingProgressFrame.setVisibility(View.VISIBLE);
            }

            @Override
            protected boolean onOverrideUrlLoading(WebView view, String url) {
                // URLs are checked in order: registered app protocols, then intent URLs, then
                // market URLs. The first match is opened through UrlResolver and returns false;
                // any other URL returns true.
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
        // Loading is delegated to the actor, which reports completion through
        // onCollectionLoadedClosure.
        navigationActor.loadCollectionData();
    }

    private void setHeader() {
        // Runs only when the base class allows toolbar changes, and touches the header only while
        // the fragment is added, not detached and has a view.
        if (isAllowChangeToolbar()) {
            setToolbar();
            if (getView() != null && isAdded() && !isDetached()) {
                final NewsCatalogItem newsItem = navigationActor.getPageActorItem();
                if (newsItem != null) {
                    navigationActor.getPanelForegroundColor();

                    // There are two layouts: an image header with a transparent app bar, or a
                    // collapsed header coloured with the panel colours.
                    if (newsItem.getImageFileId() != null) {
                        headerBackgroundImage.setVisibility(View.VISIBLE);
                        headerBackgroundImage.getHierarchy().setActualImageScaleType(
                                ScalingUtils.ScaleType.CENTER_CROP);
                        headerBackgroundImage.getHierarchy().setPlaceholderImage(
                                new ColorDrawable(navigationActor.getPanelBackgroundColor()));

                        // The image URI depends on the view's measured width, so the request waits
                        // for the first pre-draw. Returning false cancels that draw until a URI
                        // exists; once the controller is set, the listener removes itself.
                        headerBackgroundImage.getViewTreeObserver().addOnPreDrawListener(
                                new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        Uri uri = GarnetecServiceClient.getBackendImageUri(
                                                newsItem.getImageFileId(),
                                                headerBackgroundImage.getMeasuredWidth(),
                                                null);

                                        if (uri != null) {
                                            ImageRequest request = ImageRequest.fromUri(uri);
                                            AbstractDraweeController controller = Fresco
                                                    .newDraweeControllerBuilder()
                                                    .setImageRequest(request)
                                                    .setControllerListener(
                                                            new MyHeaderImageControllerListener())
                                                    .build();
                                            headerBackgroundImage.setController(controller);

                                            headerBackgroundImage.getViewTreeObserver()
                                                    .removeOnPreDrawListener(this);

                                            return true;
                                        }

                                        return false;
                                    }
                                });

                        // Tapping the image opens it in the photo viewer.
                        headerBackgroundImage.setOnClickListener(new HeaderImageClickListener());

                        // Both bars are made transparent so the image shows behind the toolbar.
                        appBarLayout.setBackgroundColor(Color.TRANSPARENT);
                        internalToolbar.setBackgroundColor(Color.TRANSPARENT);
                        // The status bar is made translucent only when comments are disabled for
                        // this item. With comments enabled, the status bar keeps a solid colour.
                        if (!CommentsManager.getInstance()
                                .isEnabledForCollectionAndItem(
                                        navigationActor.getSchemaId(),
                                        newsItem)) {

                            setStatusBarTranslucent();
                            if (ToolbarUtils.isIsStatusBarTranslucent()) {
                                statusBarShadow.setVisibility(View.VISIBLE);
                                // The status bar height is added to the header and the toolbar.
                                // For example, a header of H px with a status bar of S px makes
                                // the app bar H + S px tall.
                                statusBarShadow.getLayoutParams().height = getStatusBarHeight();
                                appBarLayout.getLayoutParams().height =
                                    getResources().getDimensionPixelSize(R.dimen.npa_header_height)
                                            + getStatusBarHeight();
                                internalToolbar.getLayoutParams().height =
                                        getResources()
                                                .getDimensionPixelSize(R.dimen.toolbar_height)
                                                + getStatusBarHeight();
                                // The top padding keeps the toolbar's icons and title below the
                                // translucent status bar.
                                internalToolbar.setPadding(0, getStatusBarHeight(), 0, 0);

                                ApplicationLifecycleManager applicationLifecycleManager =
                                        GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                                // Any earlier listener is removed first, so repeated setHeader
                                // calls keep exactly one registered dismiss listener.
                                if (modalViewDismissListener != null) {
                                    applicationLifecycleManager.getRootActor()
                                            .removeViewDismissListener(modalViewDismissListener);
                                }
                                // A dismissed modal may have changed the status bar, so
                                // translucency is applied again. The listener returns false.
                                modalViewDismissListener = new ViewDismissListener() {
                                    @Override
                                    public boolean onDismiss() {
                                        setStatusBarTranslucent();
                                        return false;
                                    }
                                };
                                applicationLifecycleManager.getRootActor()
                                        .addViewDismissListener(modalViewDismissListener);
                            }
                        } else {
                            appBarLayout.getLayoutParams().height =
                                    getResources().getDimensionPixelSize(R.dimen.npa_header_height)
                                            + getStatusBarHeight();
                            setStatusBarColor();
                        }

                    } else {
                        // Without an image, the header starts collapsed and uses the panel
                        // background for the toolbar, the app bar and the status bar.
                        appBarLayout.setExpanded(false);

                        headerBackgroundImage.setVisibility(View.GONE);
                        setToolbarColor(internalToolbar);
                        appBarLayout.setBackgroundColor(navigationActor.getPanelBackgroundColor());

                        setStatusBarColor();
                    }
                }
            }
        }
    }

    private void setPageContent() {
        // Check data state
        final NewsCatalogItem newsItem = navigationActor.getPageActorItem();
        // The closure can fire after the fragment has left the screen, so nothing is filled in for
        // a missing item or a detached fragment.
        if (newsItem == null || !isAdded() || isDetached()) {
            return;
        }

        if (CommentsManager.getInstance()
                .isEnabledForCollectionAndItem(navigationActor.getSchemaId(), newsItem)) {
            // Comments load later than the body and can make the page scrollable. This one-shot
            // closure enables collapsing then, checking now or after the next layout, and clears
            // itself.
            commentsView.setOnCommentsLoadedClosure(new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    if (!nestedScrollView.canScrollVertically(-1)
                            && !nestedScrollView.canScrollVertically(1)) {
                        nestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if (nestedScrollView.canScrollVertically(-1)
                                                || nestedScrollView.canScrollVertically(1)) {
                                            getCurrentActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    enableAppBarScroll();
                                                }
                                            });
                                        }
                                        commentsView.setOnCommentsLoadedClosure(null);
                                        nestedScrollView.getViewTreeObserver()
                                                .removeOnGlobalLayoutListener(this);
                                    }
                                });
                    } else {
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                enableAppBarScroll();
                            }
                        });
                        commentsView.setOnCommentsLoadedClosure(null);
                    }
                }
            });
        }

        // notifyChange makes every binding expression re-read the new item.
        binding.setItem(newsItem);
        binding.notifyChange();

        // An empty title leaves headerTitle as laid out; the scroll listener copies whatever text
        // headerTitle holds.
        if (!newsItem.getTitle().isEmpty()) {
            headerTitle.setText(newsItem.getTitle());
        }

        if (newsItem.getPublishedAtDate() != null) {
            Calendar publishCal = Calendar.getInstance();
            publishCal.setTime(newsItem.getPublishedAtDate());
            int hourOfDay = publishCal.get(Calendar.HOUR_OF_DAY);
            int minute = publishCal.get(Calendar.MINUTE);

            String dateString = null;
            // A time of exactly 00:00 is treated as date-only, giving day, month name and year. A
            // time such as 09:30 appends ", 09:30".
            if (hourOfDay == 0 && minute == 0) {
                dateString = new SimpleDateFormat("d MMMM yyyy")
                        .format(publishCal.getTime());
            } else {
                dateString = new SimpleDateFormat("d MMMM yyyy, HH:mm")
                        .format(publishCal.getTime());
            }
            if (dateString != null) {
                headerPublishedAtTime.setText(dateString);
            }
            // The publish row stays hidden for items without a publish date.
            relativePublishedAtLayout.setVisibility(View.VISIBLE);
        }

        // Attachments, tags, like, favourite and read count are filled in first; the HTML body is
        // loaded last, and its finished load triggers the height measurement.
        setAttachments(newsItem);

        setTags();

        // Set likes
        setLike(newsItem);

        // Set favs
        setFav(newsItem);

        // Set views
        if (ObjectViewsManager.getInstance()
                .isShowEnabledForCollection(navigationActor.getSchemaId())) {
            textReadCountLayout.setVisibility(View.VISIBLE);
            BindingAdapters.setObjectReadCount(textReadCount, newsItem, navigationActor, null);
        } else {
            textReadCountLayout.setVisibility(View.GONE);
        }

        setWebViewContent(
                navigationActor.getPageActorItem().getDescription(),
                navigationActor.getConfigurationCss());
    }

    private void setFav(final NewsCatalogItem newsItem) {
        // The favourite control shows only when favourites are enabled for this schema. A tap
        // toggles the item's state through FavoritesManager.
        if (FavoritesManager.getInstance().isEnabledForCollection(navigationActor.getSchemaId())) {
            favContainer.setVisibility(View.VISIBLE);
            favContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FavoritesManager.getInstance().toggleFavState(newsItem);
                }
            });

            // The binding adapter chooses between the add and remove bookmark icons and tints the
            // icon with the active colour.
            BindingAdapters.setFavoriteItem(imageFavIcon,
                newsItem,
                getResources().getColor(R.color.nca_fav_icon_active_color),
                navigationActor,
                AppCompatResources.getDrawable(getContext(), R.drawable.ic_add_to_favorites_bookmark),
                AppCompatResources.getDrawable(getContext(), R.drawable.ic_remove_from_favorites_bookmark));
        } else {
            favContainer.setVisibility(View.GONE);
        }
    }

    private void setLike(final NewsCatalogItem newsItem) {
        // The like control shows only when the actor enables ratings. A tap toggles the like
        // through RatingsManager.
        if (navigationActor.isRatingEnabled()) {
            likeContainer.setVisibility(View.VISIBLE);
            likeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RatingsManager.getInstance().toggleLikeState(newsItem);
                }
            });

            // The count and the icon are styled by separate adapters but from the same active
            // colour, so they stay matched.
            BindingAdapters.setLikeItemCount(textLikeCount,
                    newsItem,
                    navigationActor,
                    getResources().getColor(R.color.sfa_like_icon_active_color),
                    getResources().getColor(R.color.sfa_item_like_count_color),
                    true);
            BindingAdapters.setLikeItemIcon(imageLikeIcon,
                    newsItem,
                    navigationActor,
                    getResources().getColor(R.color.sfa_like_icon_active_color),
                    getResources().getColor(R.color.sfa_like_icon_color),
                    true);
        } else {
            likeContainer.setVisibility(View.GONE);
        }
    }

    private void setAttachments(NewsCatalogItem newsItem) {
        // The item builds the attachment views itself, with the container as the intended parent.
        final List<View> items = newsItem.getAttachImageViews(
                attachmentsContainer, false);
        // The container is hidden and emptied first, so an item without attachments leaves no old
        // views behind.
        attachmentsContainer.setVisibility(View.GONE);
        attachmentsContainer.removeAllViews();

        if (items != null && items.size() > 0) {
            for (View item : items) {
                // A view can have only one parent, so any view still attached elsewhere is
                // detached before it is added here.
                if (item.getParent() != null) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                attachmentsContainer.addView(item);
            }
            attachmentsContainer.setVisibility(View.VISIBLE);
        }
    }

    private void setTags() {

        NewsCatalogItem newsItem = navigationActor.getPageActorItem();

        if (newsItem != null
                && newsItem.getTags() != null
                && !newsItem.getTags().isEmpty()) {
            // Tags are rebuilt from scratch on every fill. Tags with an empty title are skipped,
            // while the container is shown whenever the list itself is non-empty.
            flexboxTagsContainer.removeAllViews();
            for (TagItem tag : newsItem.getTags()) {
                if (!tag.getTitle().isEmpty()) {
                    flexboxTagsContainer.addView(createTagView(tag));
                }
            }
            flexboxTagsContainer.setVisibility(View.VISIBLE);
        } else {
            flexboxTagsContainer.setVisibility(View.GONE);
        }
    }

    @Nonnull
    private TextView createTagView(final TagItem tagItem) {
        TextView tagView = new TextView(getContext());
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_height));

        layoutParams.setMargins(
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_margin),
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_margin),
                0, 0);

        tagView.setLayoutParams(layoutParams);

        tagView.setPadding(
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding),
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding),
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding),
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_padding));

        // getDimensionPixelSize already returns pixels, so the size is applied in pixel units
        // rather than sp.
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.npa_tag_view_textSize));
        tagView.setTextColor(getResources().getColor(R.color.npa_tag_view_text));
        tagView.setTextAppearance(getContext(), R.style.GarnetecBaseTheme_TextView_Roboto);
        tagView.setBackground(AppCompatResources
                .getDrawable(getContext(), R.drawable.npa_tag_view_background));
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                navigationActor.navigateToTag(tagItem);
            }
        });

        tagView.setText(tagItem.getTitle());

        return tagView;
    }

    /**
     * Opens the header image in a modal photo viewer, ignoring taps that come too soon after the
     * previous one.
     */
    private class HeaderImageClickListener implements View.OnClickListener {

        private static final int HEADER_IMAGE_CLICK_DELAY_IN_MILLISECONDS = 600;

        /**
         * Starting at 0 lets the first tap through. With taps at 1000 ms and 1400 ms of elapsed
         * time, the second is ignored because 400 < 600.
         */
        private long headerImageClickTime = 0;

        @Override
        public void onClick(View view) {
            final NewsCatalogItem newsItem = navigationActor.getPageActorItem();
            if ((SystemClock.elapsedRealtime() - headerImageClickTime)
                    < HEADER_IMAGE_CLICK_DELAY_IN_MILLISECONDS
                    || newsItem == null) {

                return;
            }

            headerImageClickTime = SystemClock.elapsedRealtime();

            // The viewer actor is built and presented on a background thread submitted for this
            // actor.
            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                @Override
                public void run() {

                    final JsonObject configurationPramsJson = new JsonObject();
                    // The viewer is configured with the single header image id under "fileIds".
                    configurationPramsJson.addProperty("fileIds", newsItem.getImageFileId());

                    // The viewer actor is resolved by its class's simple name and a JSON params
                    // string, through an ActorConfiguration.
                    BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                        {
                            setName(PhotoViewerActor.class.getSimpleName());
                            setParamsString(configurationPramsJson.toString());
                        }
                    });

                    GarnetecIoC.resolve(ApplicationLifecycleManager.class)
                            .getRootActor()
                            .presentModalActor(navigationActor);
                }
            });
        }
    }

    /**
     * Chooses the toolbar foreground from the header image's load result.
     */
    private class MyHeaderImageControllerListener extends BaseControllerListener<ImageInfo> {

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // With an image in place, the scrim shows and the toolbar turns white so it stays
            // readable over the picture.
            imageScrim.setVisibility(View.VISIBLE);
            ToolbarUtils.setToolbarForegroundColor(
                    internalToolbar,
                    Color.WHITE,
                    getCurrentActivity());

        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            // When the image fails, the scrim is hidden and the toolbar falls back to the panel
            // foreground colour, matching the placeholder background.
            imageScrim.setVisibility(View.GONE);
            int toolbarForegroundColor = navigationActor.getPanelForegroundColor();
            ToolbarUtils.setToolbarForegroundColor(
                    internalToolbar,
                    toolbarForegroundColor,
                    getCurrentActivity());
        }
    }

    private void enableAppBarScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)
                collapsingToolbarLayout.getLayoutParams();
        // SCROLL with EXIT_UNTIL_COLLAPSED lets the header collapse down to the toolbar while the
        // content scrolls.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        collapsingToolbarLayout.setLayoutParams(params);
    }

    private void disableAppBarScroll() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)
                collapsingToolbarLayout.getLayoutParams();
        // Zero flags keep the header fixed; this is the state until the content is known to
        // scroll.
        params.setScrollFlags(0);
        collapsingToolbarLayout.setLayoutParams(params);
    }
}
