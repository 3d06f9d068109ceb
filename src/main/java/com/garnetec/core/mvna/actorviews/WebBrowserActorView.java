/*
 * Shows the actor's URL in a WebView, either as a full-screen dialog or as an embedded fragment,
 * and keeps back/forward controls, toolbar, menu and system bars in step with the page. Loads go
 * through the inner client, which hands special links to the URL resolver, turns file URLs into
 * downloads, asks for or reuses basic-auth credentials stored in the database, and decides when a
 * failed load raises the error dialog. The page can reach this view through JavaScript bridges
 * (reload, refresh session, close, QR scan results) and receives session JSON and activation calls
 * back through evaluated scripts. Network errors from all open instances are gathered in a static
 * wait list so one shared dialog answers them all. Most callbacks arrive on WebView or background
 * threads, so view work is posted to the UI thread with runOnUiThread.
 */
package com.garnetec.core.mvna.actorviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.AuthenticationResultClosure;
import com.garnetec.core.controls.webview.ExtendedWebChromeClient;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.WebviewBasicAuthentication;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.QRScannerActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.WebBrowserActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DownloadUtils;
import com.garnetec.core.utilities.ExternalAppsManager;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

/**
 * Экран WebBrowserActorView - экран браузера для отображения переданного URL-адреса.
 */
public class WebBrowserActorView extends BaseDialogModeActorView<WebBrowserActor> {
    /**
     * Keys for the shared load-error dialog: the message is read from the actor's strings, the
     * retry button from a one-part core key, and the close button from the two-part core key
     * formed with LOCALIZATION_ALERT_KEY.
     */
    public static final String LOCALIZATION_RETRY_BUTTON_KEY = "NetworkCriticalError.RepeatButton";
    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";
    public static final String LOCALIZATION_LOAD_ERROR_MESSAGE_KEY = "LoadErrorMessage";
    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    private static final String TAG = WebBrowserActorView.class.getSimpleName();
    /**
     * 24 × 60 × 60 × 1000 = 86400000 ms, one day; cached credentials with an updateTime that old
     * or older are deleted and the user is asked again.
     */
    private static final int BASIC_AUTH_CACHE_LIFETIME_MS = 86400000;
    // Semaphore для обеспечения однократного отображения ошибок
    private static Semaphore showErrorSemaphore = new Semaphore(1, true);
    /**
     * True while the shared error dialog is open; later showError calls only add their view to the
     * wait list. Each of the dialog's two button handlers sets it back to false.
     */
    private static boolean isShowError = false;
    // Список ожидания, в который будут собираться все окна которым необходимо отобразить ошибку
    private static List<WebBrowserActorView> awaitShowErrorList = new LinkedList<>();
    //Ui
    private FrameLayout rootLayout;
    private LinearLayout contentLayout;
    private RelativeLayout forwardLayout;
    private RelativeLayout backwardLayout;
    private ImageView forwardIcon;
    private ImageView backwardIcon;
    private LinearLayout navigationLayout;
    private ImageView toolbarShadow;
    private ImageView navigationShadow;
    private WebView webBrowserView;
    protected LinearLayout fallbackView;
    private TextView fallbackMessage;
    private TextView fallbackButton;
    private MenuItem backwardMenuItem;
    private MenuItem forwardMenuItem;
    /**
     * Holds the fullscreen view that the chrome client supplies (for example a video player) while
     * it is on screen, and is null otherwise.
     */
    private View customFullscreenView;
    /**
     * The client that is currently installed. It is replaced on reload and on a load timeout, and
     * set to null by onDestroy, forgotBasicAuth and the reload closure, so code that reads it from
     * posted tasks first checks it for null.
     */
    private WebViewClient webViewClient;
    /**
     * Credentials that were last handed to the WebView. A non-null value makes onDestroy run the
     * logout load first, and it makes a repeated challenge for the same host, realm and page
     * prompt again instead of reusing the cache.
     */
    private WebviewBasicAuthentication lastBasicAuth;
    /**
     * The credentials dialog that is showing or was last shown; requestBasicAuth checks it so that
     * only one prompt is open at a time.
     */
    private AlertDialog requestBasicAuthDialog;
    //Values
    private String requestedUrl;
    /**
     * requestedUrl is set when a load starts or is overridden and cleared when it finishes, and
     * lastLoadedUrl is set on finish; the download listener compares against both to decide
     * whether the dialog can close.
     */
    private String lastLoadedUrl;
    /**
     * Becomes false while a fullscreen custom view hides the system UI; onDestroy checks it and
     * restores the bars if the view is destroyed while in fullscreen.
     */
    private boolean isShowUi = true;
    /**
     * Set when a download takes over the current navigation or an auth prompt is cancelled. Every
     * intercepted request resets it to false, and onPageLoadingFinished consumes it to skip
     * session injection and error handling for the aborted load.
     */
    private Boolean doNotLoadPage = false;
    /**
     * True means the page should receive activateFromNative() the next time this view becomes
     * active. Pausing or hiding sets it back to true, and it is cleared after the script is sent.
     * The semaphore makes the check-and-clear in activateFromNative run one task at a time.
     */
    private boolean callActivateFromNative = true;
    private Semaphore callActivateFromNativeSemaphore = new Semaphore(1, true);
    /**
     * Shows the inline fallback panel with a retry button instead of a dialog. It is used when a
     * reload finds no network, and for embedded views when the user picks close in the shared
     * error dialog. Its body is posted to the UI thread, so it can be called from any thread.
     */
    private ExecuteOnViewClosure showNetworkErrorPlaceholderClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fallbackMessage.setText(navigationActor.getCoreLocalizedString("NetworkCriticalError", "Message"));
                    fallbackButton.setText(navigationActor.getCoreLocalizedString("NetworkCriticalError", "RepeatButton"));
                    fallbackButton.setTextColor(navigationActor.getPanelForegroundColor());
                    // The fallback button's background has to resolve to a GradientDrawable here
                    // for the cast to hold; it gets the panel background colour to match the
                    // button text's panel foreground colour.
                    GradientDrawable drawable = (GradientDrawable) fallbackButton.getBackground().getCurrent();
                    drawable.setColor(navigationActor.getPanelBackgroundColor());
                    fallbackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fallbackView.setVisibility(View.GONE);
                            loadingProgressFrame.setVisibility(View.VISIBLE);
                            // The reload is submitted to a background thread, and the closure
                            // itself posts its work back to the UI thread.
                            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                                @Override
                                public void run() {
                                    reloadWebViewClosure.execute();
                                }
                            });

                        }
                    });
                    fallbackView.setVisibility(View.VISIBLE);
                    loadingProgressFrame.setVisibility(View.GONE);
                }
            });
        }
    };
    // Closure для перезагрузки WebView
    private ExecuteOnViewClosure reloadWebViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The old client is detached and destroyed before a fresh one is built, so
                    // that it gets no further callbacks; setWebViewClient also reinstalls the
                    // download listener and chrome client.
                    webBrowserView.setWebViewClient(null);
                    if (webViewClient != null)
                        webViewClient.destroy();
                    webViewClient = null;
                    setWebViewClient();
                    // With no network the inline placeholder is shown rather than the shared
                    // dialog, so a retry that fails offline does not reopen the dialog.
                    if (isNetworkAvailable(getCurrentActivity())) {
                        webBrowserView.loadUrl(navigationActor.getUrl());
                    } else {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                            @Override
                            public void run() {
                                showNetworkErrorPlaceholderClosure.execute();
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * Called by the chrome client when the page enters fullscreen. The supplied view fills the
     * root layout on top of the content, the system bars, toolbar and tabs are hidden, and the
     * normal content is hidden until onHideCustomViewClosure reverses every step.
     */
    private ExecuteWithParamOnViewClosure<View> onShowCustomViewClosure = new ExecuteWithParamOnViewClosure<View>() {
        @Override
        public void execute(View parameter) {
            customFullscreenView = parameter;
            customFullscreenView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.addView(customFullscreenView);
            hideUi();
            contentLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Removes the fullscreen view, clears the reference and brings back the system bars, toolbar,
     * tabs and page content.
     */
    private ExecuteOnViewClosure onHideCustomViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            rootLayout.removeView(customFullscreenView);
            customFullscreenView = null;
            showUi();
            contentLayout.setVisibility(View.VISIBLE);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not dismiss the dialog; it closes through the home
        // button, the page's "close" message, a download of the start URL, or the error dialog.
        setCancelable(false);
        setStyle(STYLE_NO_FRAME, R.style.GarnetecBaseTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_browser, container, false);
        setCurrentActivity(getActivity());
        setIsDialogMode(getDialog() != null);
        // An options menu is requested only when the actor does not supply its own, and only while
        // this view is visible to the user.
        if (!navigationActor.isHasOptionsMenu())
            setHasOptionsMenu(isVisibleToUser());
        // Order matters here: the views must be found before the client and settings are applied,
        // and setUiVariables starts the first load, so the client has to be installed before it
        // runs.
        getUiVariables(view);
        setWebViewClient();
        setUiEventHandlers();
        setUiVariables();
        setToolbar();
        setToolbarTitle();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the title is already known, the open-screen analytics event is sent now. Otherwise it
        // is deferred, and onPageLoadingStarted sends it once the first load begins.
        activateFromNative();
        if (getToolbarTitle() != null && !getToolbarTitle().isEmpty()) {
            analyticsSendOpenScreen();
        } else
            setSendOpenScreenAfterLoad(true);
        setToolbar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the view again re-sends activation and analytics and re-applies the toolbar.
        // Hiding it re-arms callActivateFromNative so the page is activated again on its next
        // show, and gives the toolbar back to other screens.
        if (!hidden) {
            activateFromNative();
            analyticsSendOpenScreen();
            setToolbar();
        } else {
            setCallActivateFromNative(true);
            restoreToolbar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            activateFromNative();
            analyticsSendOpenScreen();
            setToolbar();
        } else {
            setCallActivateFromNative(true);
            restoreToolbar();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        restoreToolbar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-arms activation so that onResume calls activateFromNative() in the page again after a
        // pause.
        setCallActivateFromNative(true);
    }

    @Override
    protected void setToolbar() {
        // When the actor asks for no toolbar, both the shared and the internal toolbar are hidden
        // along with the shadow, but only while the base class allows toolbar changes; otherwise
        // the base toolbar setup runs.
        if (navigationActor.isHideToolbar() && isAllowChangeToolbar()) {
            if (getCurrentInternalToolbar() != null)
                getCurrentInternalToolbar().setVisibility(View.GONE);
            if (internalToolbar != null)
                internalToolbar.setVisibility(View.GONE);
            hideCurrentToolbarShadow();
        } else {
            super.setToolbar();
        }
    }

    private void restoreToolbar() {
        // Only actors that hide the toolbar need this step. It makes the shared toolbar visible
        // again and flags its shadow for restoring, so the next screen does not inherit the hidden
        // state.
        if (!navigationActor.isHideToolbar())
            return;
        Toolbar toolbar = getCurrentInternalToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            ToolbarUtils.setNeedRestoreCurrentShadow(true);
        }
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // Falls back to a fixed Russian title when the actor's title is null or empty.
        return getToolbarTitle() != null && !getToolbarTitle().isEmpty() ? getToolbarTitle() : "Веб-браузер";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The browser menu exists only outside kiosk mode and when external apps are allowed. In
        // dialog mode it is inflated into the internal toolbar, clicks are routed to
        // onOptionsItemSelected, and menu is re-pointed at that toolbar's menu so the lookups
        // below read the right items.
        if (!navigationActor.isKioskMode() && ExternalAppsManager.getInstance().isAllowExternalApps()) {
            if (isDialogMode()) {
                if (internalToolbar.getMenu() != null)
                    internalToolbar.getMenu().clear();
                internalToolbar.inflateMenu(R.menu.menu_web_browser);
                internalToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onOptionsItemSelected(item);
                    }
                });
                menu = internalToolbar.getMenu();
            } else {
                inflater.inflate(R.menu.menu_web_browser, menu);
            }
            // Items are taken by position (backward, forward, system browser), so the menu
            // resource has to keep that order. Each icon is mutated before tinting so the panel
            // colour is not applied to other users of the same drawable.
            backwardMenuItem = menu.getItem(0);
            forwardMenuItem = menu.getItem(1);
            MenuItem systemWebBrowserMenuItem = menu.getItem(2);
            if (backwardMenuItem != null && backwardMenuItem.getIcon() != null) {
                backwardMenuItem.getIcon().mutate();
                backwardMenuItem.getIcon().setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
            if (forwardMenuItem != null && forwardMenuItem.getIcon() != null) {
                forwardMenuItem.getIcon().mutate();
                forwardMenuItem.getIcon().setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
            if (systemWebBrowserMenuItem != null && systemWebBrowserMenuItem.getIcon() != null) {
                systemWebBrowserMenuItem.getIcon().mutate();
                systemWebBrowserMenuItem.getIcon().setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // After going back or forward, setNavigationView updates the enabled state of the arrows.
        if (id == R.id.menu_system_web_browser_backward) {
            webBrowserView.goBack();
            setNavigationView();
            return true;
        }

        if (id == R.id.menu_system_web_browser_forward) {
            webBrowserView.goForward();
            setNavigationView();
            return true;
        }

        if (id == R.id.menu_system_web_browser) {
            // Opens the page that is currently loaded, not the actor's start URL, in an outside
            // app through ACTION_VIEW.
            GoogleAnalyticsUtils.getInstance().sendEvent("External Apps", "Web", webBrowserView.getUrl());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webBrowserView.getUrl())));
            return true;
        }

        // In dialog mode home dismisses the dialog, and the item is still passed on to the base
        // class.
        if (id == android.R.id.home && isDialogMode())
            dismiss();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation changes where the arrows live (bottom bar in portrait, menu items otherwise),
        // so the navigation view is rebuilt.
        if (newConfig.orientation != getLastOrientation()) {
            setNavigationView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The latch and the one-element flag array are shared with the temporary client in
        // forgotBasicAuth. The array lets that anonymous class change the flag. The background
        // task waits on the latch only if a logout load was started, and then tears down the
        // WebView on the UI thread.
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] awaitLatch = {false};
        forgotBasicAuth(latch, awaitLatch);
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                if (awaitLatch[0])
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webBrowserView.setWebViewClient(null);
                        if (webViewClient != null) {
                            webViewClient.destroy();
                            webViewClient = null;
                        }
                        webBrowserView.setWebChromeClient(null);
                        webBrowserView.destroy();
                        if (!isShowUi)
                            showUi();
                    }
                });
            }
        });
    }

    /**
     * Runs only when credentials were used. It stops loading, swaps in a throwaway client, clears
     * form data, cache and history, loads about:blank and then a logout URL with an
     * "authorization: logout" header. The latch is released when a page other than about:blank
     * finishes, or when that load meets an auth challenge, which is cancelled and clears the wait
     * flag.
     */
    private void forgotBasicAuth(final CountDownLatch latch, final boolean[] awaitLatch) {
        if (lastBasicAuth != null) {
            awaitLatch[0] = true;
            webBrowserView.stopLoading();
            webBrowserView.setWebViewClient(null);
            webViewClient.destroy();
            webViewClient = null;
            webBrowserView.setWebChromeClient(null);
            webBrowserView.clearFormData();
            webBrowserView.clearCache(true);
            webBrowserView.clearHistory();
            webBrowserView.loadUrl("about:blank");
            webBrowserView.setWebViewClient(new ExtendedWebViewClient() {
                @Override
                protected void onPageLoadingStarted(WebView view, String url) {
                }

                @Override
                protected void onPageLoadingFinished(WebView view, String url) {
                    if (!"about:blank".equals(url))
                        latch.countDown();
                }

                @Override
                protected boolean onOverrideUrlLoading(WebView view, String url) {
                    return true;
                }

                @Override
                public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                    handler.cancel();
                    awaitLatch[0] = false;
                    latch.countDown();
                }
            });
            String blankAuthUrl = "log:out@" + lastBasicAuth.getHost();
            if (lastBasicAuth.getPageUrl() != null && !lastBasicAuth.getPageUrl().isEmpty())
                blankAuthUrl = lastBasicAuth.getPageUrl().replace(lastBasicAuth.getHost(), "log:out@" + lastBasicAuth.getHost());
            HashMap<String, String> authMap = new HashMap<>();
            authMap.put("authorization", "logout");
            webBrowserView.loadUrl(blankAuthUrl, authMap);
        }
    }

    @Override
    public String getToolbarTitle() {
        // The title comes straight from the actor, so it may be null or empty; getScreenTitle and
        // onResume handle that case.
        return navigationActor.getTitle();
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        // The casts must match the view types in fragment_web_browser. The progress frame is a
        // field of the base class and is also assigned here.
        super.getUiVariables(view);
        rootLayout = (FrameLayout) view.findViewById(R.id.frame_root_actor_view);
        contentLayout = (LinearLayout) view.findViewById(R.id.linear_content_view);
        webBrowserView = (WebView) view.findViewById(R.id.web_browser_view);

        navigationLayout = (LinearLayout) view.findViewById(R.id.layout_web_navigation);
        loadingProgressFrame = (FrameLayout) view.findViewById(R.id.frame_page_loading);
        backwardLayout = (RelativeLayout) view.findViewById(R.id.layout_web_backward);
        forwardLayout = (RelativeLayout) view.findViewById(R.id.layout_web_forward);
        backwardIcon = (ImageView) view.findViewById(R.id.image_web_backward);
        forwardIcon = (ImageView) view.findViewById(R.id.image_web_forward);
        navigationShadow = (ImageView) view.findViewById(R.id.image_navigation_shadow);
        fallbackView = (LinearLayout) view.findViewById(R.id.partial_fallback_view);
        fallbackMessage = (TextView) view.findViewById(R.id.text_fallback_message);
        fallbackButton = (TextView) view.findViewById(R.id.button_reload_config);
    }

    /**
     * Bottom-bar arrows. The isEnabled check skips taps while setBottomNavigationView has marked a
     * direction as unavailable.
     */
    private void setUiEventHandlers() {
        backwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isEnabled()) {
                    webBrowserView.goBack();
                    setNavigationView();
                }
            }
        });
        forwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isEnabled()) {
                    webBrowserView.goForward();
                    setNavigationView();
                }
            }
        });
    }

    /**
     * Called by page script. Bridge methods run on a WebView thread rather than the UI thread, so
     * the reload is handed to a background task and the closure posts to the UI thread.
     */
    @JavascriptInterface
    public void reloadPage() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                reloadWebViewClosure.execute();
            }
        });
    }

    /**
     * The page sends "refresh" or "close"; any other message is ignored.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        switch (message) {
            case "refresh": {
                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                    @Override
                    public void run() {
                        // A refresh applies only when authentication is set up and the actor
                        // shares session info. The cached session JSON is cleared and the session
                        // refreshed. On success the new JSON goes only to a page of the actor's
                        // own origin; on failure a token error is shown unless a logout is already
                        // in progress.
                        if (AuthenticationManager.isInitialized() && navigationActor.isShareSessionInfo()) {
                            navigationActor.clearSessionFromNativeJson();
                            AuthenticationManager.getInstance().refreshSession(new AuthenticationResultClosure() {
                                @Override
                                public void authenticationResult(@Nonnull AuthenticationResult authenticationResult) {
                                    if (authenticationResult.isAuthenticationSuccess()) {
                                        getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isSessionOrigin(webBrowserView.getUrl()))
                                                    return;
                                                // JSONObject.quote turns the session JSON into an
                                                // escaped JavaScript string literal, so the page
                                                // receives one string argument. evaluateJavascript
                                                // is used from API 19, and a javascript: URL on
                                                // older devices.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                                    webBrowserView.evaluateJavascript("sessionFromNative(" + JSONObject.quote(navigationActor.getSessionFromNativeJson()) + ");", null);
                                                else
                                                    webBrowserView.loadUrl("javascript:sessionFromNative(" + JSONObject.quote(navigationActor.getSessionFromNativeJson()) + ");");
                                            }
                                        });
                                    } else {
                                        if (!AuthenticationManager.getInstance().isLogoutProcess()) {
                                            NetworkErrorHandlingUtils.getInstance().showTokenError();
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
                break;
            }
            case "close": {
                // Closes the dialog, or for an embedded view asks the actor's navigation
                // controller to go back.
                if (isDialogMode())
                    dismiss();
                else if (navigationActor != null && navigationActor.getNavigationController() != null) {
                    navigationActor.getNavigationController().navigateBack();
                }
                break;
            }
        }
    }

    /**
     * The shared session belongs to the site of the actor's url: only pages of that origin get it.
     */
    private boolean isSessionOrigin(String url) {
        Uri page = Uri.parse(url == null ? "" : url);
        Uri own = Uri.parse(navigationActor.getUrl());
        return String.valueOf(own.getScheme()).equalsIgnoreCase(page.getScheme())
                && String.valueOf(own.getHost()).equalsIgnoreCase(page.getHost()) && own.getPort() == page.getPort();
    }

    /**
     * Builds a fresh inner client together with its download listener and chrome client. It is
     * called on create, by the reload closure, and after a load timeout; the chrome client's
     * fullscreen hooks are the closures defined above.
     */
    private void setWebViewClient() {
        this.webViewClient = new WebViewClient();
        webBrowserView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, final String mimetype, long contentLength) {
                // A second download callback during a handled download only stops loading.
                // Otherwise the file is downloaded and, on the UI thread, the error-on-finish flag
                // is cleared and loading stopped. The view then goes back if it has history, or
                // closes the dialog when the file URL is the start URL (compared decoded), the
                // requested URL or the last loaded one, so a dialog opened only to fetch a file
                // closes itself.
                if (doNotLoadPage) {
                    webBrowserView.stopLoading();
                    return;
                }
                GarnetecLogger.logInfo(TAG, "Detect download from native method, url:" + url);
                doNotLoadPage = true;
                // With no Content-Disposition, the file name is guessed from the URL and the MIME
                // type alone.
                String fileName = URLUtil.guessFileName(url, null, mimetype);
                DownloadUtils.download(getActivity(), url, fileName, null, true, mimetype);
                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                    @Override
                    public void run() {
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boolean isSameUrl = false;
                                if (webViewClient != null) {
                                    webViewClient.setShowErrorOnPageFinished(false);
                                    isSameUrl = webViewClient.decodeUrl(navigationActor.getUrl()).equals(webViewClient.decodeUrl(url));
                                }
                                webBrowserView.stopLoading();
                                GarnetecLogger.logInfo(TAG, "Try close webview:" + url);
                                if (webBrowserView.canGoBack()) {
                                    GarnetecLogger.logInfo(TAG, "webview go back");
                                    webBrowserView.goBack();
                                } else if (isDialogMode() &&
                                        (isSameUrl ||
                                                (requestedUrl != null && requestedUrl.equals(url)) ||
                                                (lastLoadedUrl != null && lastLoadedUrl.equals(url)))) {
                                    GarnetecLogger.logInfo(TAG, "webview dismiss");
                                    dismissAllowingStateLoss();
                                }
                            }
                        });
                    }
                });

            }
        });
        // The download listener is installed before the client, and a new chrome client is built
        // every time, so its fullscreen closures always point at this instance.
        webBrowserView.setWebViewClient(webViewClient);
        ExtendedWebChromeClient extendedWebChromeClient = new ExtendedWebChromeClient(getContext());
        extendedWebChromeClient.setOnShowCustomViewClosure(onShowCustomViewClosure);
        extendedWebChromeClient.setOnHideCustomViewClosure(onHideCustomViewClosure);
        webBrowserView.setWebChromeClient(extendedWebChromeClient);
    }

    /**
     * Credentials are looked up by a compound key of host and realm. The user is asked again when
     * nothing is cached, when the entry is a day old or older (for example saved 25 h ago), or
     * when the cached set is the one last supplied for this same host, realm and page, which means
     * the server challenged again after getting it. A stale or repeated entry is deleted first.
     */
    private void getCachedOrRequestBasicAuth(@Nonnull String url, @Nonnull String host, @Nonnull String realm, @Nonnull final ExecuteWithParamsOnViewClosure<String, String> credentialsClosure) {
        // Проверим, есть ли в кеше сохранённые данные пользователя
        final String pageUrl = url;
        WebviewBasicAuthentication basicAuth = DataBaseManager.getInstance().getObject(WebviewBasicAuthentication.class, "compoundKey", DataBaseItemsUtils.getCompoundKeyValue(host, realm));
        if (basicAuth == null || (new Date().getTime() - basicAuth.getUpdateTime() >= BASIC_AUTH_CACHE_LIFETIME_MS) || (lastBasicAuth != null && lastBasicAuth.getBasicRealm().equals(realm) && lastBasicAuth.getHost().equals(host) && lastBasicAuth.getPageUrl().equals(pageUrl))) {
            if (basicAuth != null) {
                // Если данные пользователя закешированы, но просрочены или совпадают с последними использованными, то удалим их и запросим новые
                DataBaseManager.getInstance().delete(WebviewBasicAuthentication.class, "compoundKey", DataBaseItemsUtils.getCompoundKeyValue(host, realm));
                setLastBasicAuth(null);
            }
            // Запросим у пользователя авторизационные данные
            requestBasicAuth(host, new ExecuteWithParamsOnViewClosure<String, String>() {
                @Override
                public void execute(String parameterA, String parameterB) {
                    // An empty name or password counts as a cancel: the caller gets a null pair
                    // and cancels the challenge.
                    if (parameterA == null || parameterA.isEmpty() || parameterB == null || parameterB.isEmpty()) {
                        setLastBasicAuth(null);
                        credentialsClosure.execute(null, null);
                    } else {
                        // Сохраним авторизационные данные пользователя в базе, чтобы при повторных запросах использовать их
                        WebviewBasicAuthentication basicAuth = new WebviewBasicAuthentication(host, realm, pageUrl, parameterA, parameterB);
                        DataBaseManager.getInstance().addOrUpdate(basicAuth);
                        setLastBasicAuth(basicAuth);
                        // Вернём авторизационные данные пользователя
                        credentialsClosure.execute(parameterA, parameterB);
                    }
                }
            }, new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    setLastBasicAuth(null);
                    credentialsClosure.execute(null, null);
                }
            });
        } else {
            // Если данные пользователя закешированы и не просрочены, то вернём их
            credentialsClosure.execute(basicAuth.getUserName(), basicAuth.getPassword());
            // A valid cached pair is passed on at once and recorded as the last one used, so a new
            // challenge for the same host, realm and page after this will prompt again.
            setLastBasicAuth(basicAuth);
        }
    }

    // Запрос данных basic auth у пользователя
    private void requestBasicAuth(@Nonnull String host, @Nonnull final ExecuteWithParamsOnViewClosure<String, String> credentialsClosure, @Nonnull final ExecuteOnViewClosure cancelClosure) {
        // Only one prompt at a time: a challenge that arrives while the dialog is open is
        // cancelled at once through cancelClosure.
        if (requestBasicAuthDialog != null && requestBasicAuthDialog.isShowing()) {
            cancelClosure.execute();
            return;
        }

        AlertDialog.Builder alertDialogBuilder;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated with no parent because the dialog attaches it.
        final View basicAuthView = inflater.inflate(R.layout.dialog_webview_request_basic_auth, null);

        alertDialogBuilder = new AlertDialog.Builder(getContext());

        TextView title = (TextView) basicAuthView.findViewById(R.id.text_title);
        TextView description = (TextView) basicAuthView.findViewById(R.id.text_description);
        final TextView userNameTitle = (TextView) basicAuthView.findViewById(R.id.edittext_username_title);
        final EditText userNameEditText = (EditText) basicAuthView.findViewById(R.id.edittext_username);
        final TextView passwordTitle = (TextView) basicAuthView.findViewById(R.id.edittext_password_title);
        final EditText passwordEditText = (EditText) basicAuthView.findViewById(R.id.edittext_password);
        RelativeLayout positiveButtonFrame = (RelativeLayout) basicAuthView.findViewById(R.id.relative_positive_button);
        RelativeLayout negativeButtonFrame = (RelativeLayout) basicAuthView.findViewById(R.id.relative_negative_button);
        TextView positiveButton = (TextView) basicAuthView.findViewById(R.id.text_positive_button);
        TextView negativeButton = (TextView) basicAuthView.findViewById(R.id.text_negative_button);
        // Field titles are black when unfocused and take the actor's accent colour when focused.
        final int defaultColor = ColorUtils.parseColor("#000000");
        final int accentColor = navigationActor.getAccentColor();

        final String userName = navigationActor.getActorLocalizedString("BasicAuth", "FieldTitle.Username");
        final String password = navigationActor.getActorLocalizedString("BasicAuth", "FieldTitle.Password");

        title.setText(navigationActor.getActorLocalizedString("BasicAuth", "LoginButton"));
        description.setText(navigationActor.getActorLocalizedString(new String[]{"BasicAuth", "Description"}, new String[]{host}));

        userNameTitle.setText(userName);
        passwordTitle.setText(password);
        userNameEditText.setHint(userName);
        passwordEditText.setHint(password);

        // Floating-label behaviour: on focus the hint is cleared and the title shown in the accent
        // colour. On blur an empty field hides its title and gets its hint back, while a filled
        // field keeps the title in black.
        userNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userNameEditText.setHint(null);
                    userNameTitle.setTextColor(accentColor);
                    userNameTitle.setVisibility(View.VISIBLE);
                } else {
                    if (userNameEditText.getText().toString().isEmpty()) {
                        userNameTitle.setVisibility(View.GONE);
                        userNameEditText.setHint(userName);
                    }
                    userNameTitle.setTextColor(defaultColor);
                }
            }
        });

        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordEditText.setHint(null);
                    passwordTitle.setTextColor(accentColor);
                    passwordTitle.setVisibility(View.VISIBLE);
                } else {
                    if (passwordEditText.getText().toString().isEmpty()) {
                        passwordTitle.setVisibility(View.GONE);
                        passwordEditText.setHint(password);
                    }
                    passwordTitle.setTextColor(defaultColor);
                }
            }
        });

        setEditTextColors(userNameEditText, accentColor);
        setEditTextColors(passwordEditText, accentColor);

        positiveButton.setText(navigationActor.getActorLocalizedString("BasicAuth", "LoginButton"));
        positiveButton.setTextColor(accentColor);
        // Taps are ignored until both fields are filled. The credentials are then sent on a
        // background thread, so the database write and handler.proceed in the callers run off the
        // UI thread.
        positiveButtonFrame.setOnClickListener(clickedView -> {
            if (userNameEditText.getText() == null || userNameEditText.getText().toString().isEmpty() || passwordEditText.getText() == null || passwordEditText.getText().toString().isEmpty())
                return;
            requestBasicAuthDialog.dismiss();
            hideKeyboard();
            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, () -> credentialsClosure.execute(userNameEditText.getText().toString(), passwordEditText.getText().toString()));
        });

        negativeButton.setText(navigationActor.getActorLocalizedString("BasicAuth", "CancelButton"));
        negativeButton.setTextColor(accentColor);
        // Cancel runs the cancel closure on the UI thread, which stores no credentials and cancels
        // the HTTP auth handler.
        negativeButtonFrame.setOnClickListener(clickedView -> {
            requestBasicAuthDialog.dismiss();
            hideKeyboard();
            cancelClosure.execute();
        });

        alertDialogBuilder.setView(basicAuthView);
        alertDialogBuilder.create();

        // show() builds and displays the dialog, and the instance it returns is the one kept for
        // the isShowing checks.
        requestBasicAuthDialog = alertDialogBuilder.show();
    }

    private void setUiVariables() {
        // Pinch zoom works without on-screen zoom buttons, and pages are laid out on a wide
        // viewport scaled to fit the screen.
        webBrowserView.getSettings().setSupportZoom(true);
        webBrowserView.getSettings().setBuiltInZoomControls(true);
        webBrowserView.getSettings().setDisplayZoomControls(false);
        webBrowserView.getSettings().setUseWideViewPort(true);
        webBrowserView.getSettings().setLoadWithOverviewMode(true);
        webBrowserView.getSettings().setJavaScriptEnabled(true);
        // The QR scanner actor is exposed to script as "qrScanner". Its result returns to the page
        // through qrCodeFromNative as a quoted string literal, on the UI thread.
        webBrowserView.addJavascriptInterface(new QRScannerActor(new ExecuteWithParamOnViewClosure<String>() {
            @Override
            public void execute(final String parameter) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        {
                            // Содержимое QR-кода передаётся как экранированный строковый литерал
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                webBrowserView.evaluateJavascript("qrCodeFromNative(" + JSONObject.quote(parameter) + ");", null);
                            else
                                webBrowserView.loadUrl("javascript:qrCodeFromNative(" + JSONObject.quote(parameter) + ");");
                        }
                    }
                });
            }
        }), "qrScanner");
        // This view is registered under three script names, so the page can call reloadPage and
        // postMessage through any of them.
        webBrowserView.addJavascriptInterface(this, "garnetec");
        webBrowserView.addJavascriptInterface(this, "session");
        webBrowserView.addJavascriptInterface(this, "actor");
        // Actor-supplied bridges: each map key is the object and its value is the name it gets in
        // script.
        if (!navigationActor.getJavascriptInterfaceMap().isEmpty()) {
            for (Map.Entry<Object, String> entry : navigationActor.getJavascriptInterfaceMap().entrySet()) {
                webBrowserView.addJavascriptInterface(entry.getKey(), entry.getValue());
            }
        }
        webBrowserView.getSettings().setDomStorageEnabled(true);
        webBrowserView.getSettings().setDatabaseEnabled(true);
        // Before API 19 the WebView database path is set by hand to the app's databases folder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String databasePath = "/data/data/" + webBrowserView.getContext().getPackageName() + "/databases/";
            webBrowserView.getSettings().setDatabasePath(databasePath);
        }
        // When the actor asks for a clean session, cookies, form data, cache and history are
        // cleared before the first load. On API 21+ cookie removal is asynchronous and its result
        // is ignored.
        if (navigationActor.isClearSessionInfo()) {
            CookieSyncManager.createInstance(getActivity());
            CookieManager cookieManager = CookieManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {

                    }
                });
            else
                cookieManager.removeAllCookie();
            webBrowserView.clearFormData();
            webBrowserView.clearCache(true);
            webBrowserView.clearHistory();
        }

        // The first load happens here. Offline, the shared error dialog is shown: a dialog-mode
        // view waits one second first, and its one-shot Timer cancels itself after firing.
        if (isNetworkAvailable(getCurrentActivity()))
            webBrowserView.loadUrl(navigationActor.getUrl());
        else if (isDialogMode()) {
            // В режиме диалога ошибка показывается с задержкой в 1 секунду
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showError();
                    timer.cancel();
                }
            }, 1000);
        } else
            showError();
    }

    /**
     * Only ROTATION_0 counts as portrait: there the menu arrows are hidden and the bottom bar is
     * used. Every other rotation, 180 included, hides the bottom bar and uses menu items. Nothing
     * changes in kiosk mode or when the fragment has no context.
     */
    private void setNavigationView() {
        Context context = getContext();
        if (!navigationActor.isKioskMode() && context != null) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager.getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
                if (backwardMenuItem != null && backwardMenuItem.isVisible())
                    backwardMenuItem.setVisible(false);
                if (forwardMenuItem != null && forwardMenuItem.isVisible())
                    forwardMenuItem.setVisible(false);
                setBottomNavigationView(context);
            } else {
                if (navigationLayout.getVisibility() != View.GONE) {
                    navigationLayout.setVisibility(View.GONE);
                    navigationShadow.setVisibility(View.GONE);
                }
                setMenuNavigationView();
            }
        }
    }

    private void setMenuNavigationView() {
        // The menu arrows become visible once history exists in either direction, and this method
        // never hides them again. If the menu was never created, only the visibility step runs.
        if (webBrowserView.canGoBack() || webBrowserView.canGoForward()) {
            if (backwardMenuItem != null && !backwardMenuItem.isVisible())
                backwardMenuItem.setVisible(true);
            if (forwardMenuItem != null && !forwardMenuItem.isVisible())
                forwardMenuItem.setVisible(true);
        }
        if (backwardMenuItem == null || forwardMenuItem == null)
            return;
        Drawable drawable = backwardMenuItem.getIcon();

        // Видимость (прозрачность)
        int alpha = 0;

        // An available direction gets a fully opaque icon (255); an unavailable one is disabled
        // and drawn at 97/255, about 38 % opacity. The drawable is mutated so only this icon
        // changes.
        if (webBrowserView.canGoBack()) {
            backwardMenuItem.setEnabled(true);
            alpha = 255;
        } else if (!webBrowserView.canGoBack()) {
            backwardMenuItem.setEnabled(false);
            alpha = 97;
        }

        if (drawable != null) {
            drawable.mutate();
            drawable.setAlpha(alpha);
        }

        drawable = forwardMenuItem.getIcon();
        alpha = 0;
        if (webBrowserView.canGoForward()) {
            forwardMenuItem.setEnabled(true);
            alpha = 255;
        } else if (!webBrowserView.canGoForward()) {
            forwardMenuItem.setEnabled(false);
            alpha = 97;
        }
        if (drawable != null) {
            drawable.mutate();
            drawable.setAlpha(alpha);
        }
    }

    private void setBottomNavigationView(Context context) {
        // The bottom bar appears the first time going back becomes possible and is not hidden here
        // again. The progress frame is lifted so it sits over the bar; for example, if the bar
        // were 56 px and the progress bar 4 px, the bottom margin would be 52 px.
        if (webBrowserView.canGoBack() && navigationLayout.getVisibility() == View.GONE) {
            navigationLayout.setVisibility(View.VISIBLE);
            navigationShadow.setVisibility(View.VISIBLE);
            //Корректируем нижнее поле в progress bar
            FrameLayout.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) loadingProgressFrame.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.wba_navigation_height) - getResources().getDimensionPixelSize(R.dimen.wba_progress_bar_height));
            loadingProgressFrame.setLayoutParams(layoutParams);
        }
        // The enabled state and tint change only on a transition, so repeated calls do no
        // redundant work.
        if (webBrowserView.canGoBack() && !backwardLayout.isEnabled()) {
            backwardLayout.setEnabled(true);
            backwardIcon.setColorFilter(ContextCompat.getColor(context, R.color.wba_navigation_icon_enabled_color), PorterDuff.Mode.SRC_IN);
        } else if (!webBrowserView.canGoBack() && backwardLayout.isEnabled()) {
            backwardLayout.setEnabled(false);
            backwardIcon.setColorFilter(ContextCompat.getColor(context, R.color.wba_navigation_icon_disabled_color), PorterDuff.Mode.SRC_IN);
        }
        if (webBrowserView.canGoForward() && !forwardLayout.isEnabled()) {
            forwardLayout.setEnabled(true);
            forwardIcon.setColorFilter(ContextCompat.getColor(context, R.color.wba_navigation_icon_enabled_color), PorterDuff.Mode.SRC_IN);
        } else if (!webBrowserView.canGoForward() && forwardLayout.isEnabled()) {
            forwardLayout.setEnabled(false);
            forwardIcon.setColorFilter(ContextCompat.getColor(context, R.color.wba_navigation_icon_disabled_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The check runs on a background thread, guarded by the semaphore. The page receives
     * activateFromNative() only when activation is armed and the current load has finished or
     * failed, and activation is then disarmed, so repeated resume or show events between loads
     * call the script at most once.
     */
    private void activateFromNative() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                try {
                    callActivateFromNativeSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
                if (webViewClient != null && isCallActivateFromNative() && (webViewClient.isPageLoadingFinished() || webViewClient.isPageLoadingError())) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                webBrowserView.evaluateJavascript("activateFromNative();", null);
                            else
                                webBrowserView.loadUrl("javascript:activateFromNative();");
                        }
                    });
                    setCallActivateFromNative(false);
                }
                if (callActivateFromNativeSemaphore.availablePermits() == 0)
                    callActivateFromNativeSemaphore.release();
            }
        });

    }

    public boolean isCallActivateFromNative() {
        return callActivateFromNative;
    }

    public void setCallActivateFromNative(boolean callActivateFromNative) {
        this.callActivateFromNative = callActivateFromNative;
    }

    /**
     * Moves to a background thread before entering the static method, which takes the class lock.
     */
    private void showError() {
        final WebBrowserActorView actorView = this;
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                showError(actorView);
            }
        });
    }

    /**
     * Each caller's view joins the wait list once. Only the first caller while no dialog is open
     * shows it, with text from its own actor; later callers return after enqueueing. Retry reloads
     * every queued view. Close dismisses queued dialogs and shows the inline placeholder in
     * embedded views, emptying the list either way.
     */
    private synchronized static void showError(WebBrowserActorView actorView) {
        try {
            showErrorSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        if (!awaitShowErrorList.contains(actorView))
            awaitShowErrorList.add(actorView);
        if (isShowError) {
            if (showErrorSemaphore.availablePermits() == 0)
                showErrorSemaphore.release();
            return;
        }
        isShowError = true;
        if (showErrorSemaphore.availablePermits() == 0)
            showErrorSemaphore.release();
        final WebBrowserActorView awaitShowErrorWebBrowserActorView = actorView;
        // The dialog is shown through the lifecycle manager resolved from the IoC container, with
        // an empty title.
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError("", awaitShowErrorWebBrowserActorView.navigationActor.getActorLocalizedString(LOCALIZATION_LOAD_ERROR_MESSAGE_KEY), awaitShowErrorWebBrowserActorView.navigationActor.getCoreLocalizedString(LOCALIZATION_RETRY_BUTTON_KEY), awaitShowErrorWebBrowserActorView.navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY), true, true, new ErrorDialogButtonClosure() {
            @Override
            public void onPositive() {
                // The button handlers lock the same class monitor that the static synchronized
                // method uses, so draining the list and enqueueing into it never interleave.
                synchronized (WebBrowserActorView.class) {
                    isShowError = false;
                    Iterator iterator = awaitShowErrorList.iterator();
                    while (iterator.hasNext()) {
                        WebBrowserActorView webBrowserActorView = (WebBrowserActorView) iterator.next();
                        webBrowserActorView.reloadWebViewClosure.execute();
                        iterator.remove();
                    }
                }
            }

            @Override
            public void onNegative() {
                synchronized (WebBrowserActorView.class) {
                    Iterator iterator = awaitShowErrorList.iterator();
                    while (iterator.hasNext()) {
                        final WebBrowserActorView webBrowserActorView = (WebBrowserActorView) iterator.next();
                        if (webBrowserActorView.isDialogMode())
                            webBrowserActorView.getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webBrowserActorView.dismissAllowingStateLoss();
                                }
                            });
                        else
                            webBrowserActorView.showNetworkErrorPlaceholderClosure.execute();
                        iterator.remove();
                    }
                    isShowError = false;
                }
            }
        });
    }

    /**
     * Reports a connection only when an active network exists and is connected; a missing
     * connectivity service counts as offline.
     */
    private static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void setLastBasicAuth(WebviewBasicAuthentication lastBasicAuth) {
        this.lastBasicAuth = lastBasicAuth;
    }

    /**
     * Uses the dialog's window in dialog mode and the activity's otherwise. It clears the
     * hide-navigation and immersive-sticky bits, drops the fullscreen and keep-screen-on flags,
     * and shows the toolbar, its shadow and, if the parent is a tabs actor, the tabs.
     */
    private void showUi() {
        isShowUi = true;
        Window window = null;
        if (isDialogMode()) {
            if (getDialog() != null)
                window = getDialog().getWindow();
        } else
            window = getActivity().getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // Shows the system bars by removing the hide-navigation and immersive sticky flags.
            int uiOptions = decorView.getSystemUiVisibility();
            uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            if (uiOptions >= 0)
                decorView.setSystemUiVisibility(uiOptions);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (getCurrentInternalToolbar() != null)
                getCurrentInternalToolbar().setVisibility(View.VISIBLE);
            if (getCurrentToolbarShadow(true) != null) {
                getCurrentToolbarShadow(true).setVisibility(View.VISIBLE);
                setActorHideShadow(false);
            }
            if (navigationActor.getParent() != null && navigationActor.getParent() instanceof TabsNavigationActor) {
                ((TabsNavigationActor) navigationActor.getParent()).changeTabsVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The inverse of showUi: the system bars, toolbar, shadow and tabs are hidden, and the screen
     * is kept on while the fullscreen view plays.
     */
    private void hideUi() {
        isShowUi = false;
        Window window = null;
        if (isDialogMode())
            window = getDialog().getWindow();
        else
            window = getActivity().getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            // Hides the system bars by adding the appropriate flags.
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            decorView.setSystemUiVisibility(uiOptions);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (getCurrentInternalToolbar() != null)
                getCurrentInternalToolbar().setVisibility(View.GONE);
            hideCurrentToolbarShadow();
            if (navigationActor.getParent() != null && navigationActor.getParent() instanceof TabsNavigationActor) {
                ((TabsNavigationActor) navigationActor.getParent()).changeTabsVisibility(View.GONE);
            }
        }
    }

    /**
     * This view registers no closures on its actor, so both hooks are left empty.
     */
    @Override
    protected void setNavigationActorClosures() {

    }

    @Override
    protected void removeNavigationActorClosures() {

    }

    /**
     * Inside this file the name WebViewClient refers to this inner client, not the platform class.
     * It decides on downloads, special links, auth challenges and error display. loadingUrl holds
     * the last intercepted request URL and serves as the page URL for credential caching.
     */
    private class WebViewClient extends ExtendedWebViewClient {
        private boolean showErrorOnPageFinished = false;
        private String loadingUrl = "";

        /**
         * The request-based overload forwards to the string version. Interception runs off the UI
         * thread, so WebView calls from it are posted to the UI thread.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Every request, subresources included, resets doNotLoadPage and overwrites
            // loadingUrl.
            doNotLoadPage = false;
            loadingUrl = url;
            // Download detection runs only when the actor allows downloads and the URL is the
            // start URL (compared decoded) or the requested one. Example: ".../report.pdf" maps to
            // "pdf", then "application/pdf", and is downloaded; ".../index.html" maps to text/html
            // and loads normally. Returning null always lets the WebView fetch the resource
            // itself.
            if (navigationActor.isAllowDownloadFiles() &&
                    (decodeUrl(navigationActor.getUrl()).equals(decodeUrl(url)) ||
                            (requestedUrl != null && requestedUrl.equals(url)))) {
                GarnetecLogger.logInfo(TAG, "ShouldInterceptRequest, url:" + url);
                String currentExtension = MimeTypeMap.getFileExtensionFromUrl(url);
                if (currentExtension != null) {
                    String currentMimeType = null;
                    if (!currentExtension.isEmpty())
                        currentMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(currentExtension);
                    if (currentMimeType != null && !currentMimeType.equals("text/html") && !currentMimeType.equals("text/plain") && !currentMimeType.equals("application/json")) {
                        GarnetecLogger.logInfo(TAG, "File detected bu url, request stop load page and close webview, url:" + url);
                        doNotLoadPage = true;
                        String fileName = URLUtil.guessFileName(url, null, currentMimeType);
                        DownloadUtils.download(getActivity(), url, fileName, null, true, currentMimeType);
                        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                            @Override
                            public void run() {
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showErrorOnPageFinished = false;
                                        webBrowserView.stopLoading();
                                        GarnetecLogger.logInfo(TAG, "Try close webview:" + url);
                                        if (webBrowserView.canGoBack()) {
                                            GarnetecLogger.logInfo(TAG, "webview go back");
                                            webBrowserView.goBack();
                                        } else if (isDialogMode() && (decodeUrl(navigationActor.getUrl()).equals(decodeUrl(url)))) {
                                            GarnetecLogger.logInfo(TAG, "webview dismiss");
                                            dismissAllowingStateLoss();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
            return null;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * Arms error display for this load, records the requested URL, sends any deferred
         * analytics event and shows the progress frame.
         */
        @Override
        protected void onPageLoadingStarted(WebView view, String url) {
            showErrorOnPageFinished = true;
            requestedUrl = url;
            lastLoadedUrl = null;
            Uri uri = Uri.parse(navigationActor.getUrl());
            GarnetecLogger.logInfo(TAG, "onPageLoadingStarted, url:" + url);
            if (isSendOpenScreenAfterLoad()) {
                analyticsSendOpenScreen();
                setSendOpenScreenAfterLoad(false);
            }
            loadingProgressFrame.setVisibility(View.VISIBLE);
        }

        /**
         * Links with a registered non-http protocol, intent links and market links are handed to
         * UrlResolver and return false; all other URLs return true. Both the requested and the
         * last-loaded URL are reset first.
         */
        @Override
        protected boolean onOverrideUrlLoading(WebView view, String url) {
            requestedUrl = url;
            lastLoadedUrl = null;
            String registeredProtocol = UrlResolver.getRegisteredProtocol(url);
            GarnetecLogger.logInfo(TAG, "OnOverrideUrlLoading, url:" + url);
            if (registeredProtocol != null && !registeredProtocol.equals("http") && !registeredProtocol.equals("https")) {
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

        /**
         * A load aborted by a download or a cancelled auth prompt stops here. Otherwise
         * same-origin pages receive the session JSON unless the failure was an I/O error. A
         * timeout rebuilds the client without a dialog, connection, I/O and redirect-loop errors
         * show nothing, and any other error shows the dialog only while the flag is still armed,
         * after which the flag is disarmed.
         */
        @Override
        protected void onPageLoadingFinished(WebView view, String url) {
            requestedUrl = null;
            lastLoadedUrl = url;
            loadingProgressFrame.setVisibility(View.GONE);
            GarnetecLogger.logInfo(TAG, "onPageLoadingFinished, url:" + url);
            if (doNotLoadPage) {
                GarnetecLogger.logInfo(TAG, "page loading aborted, return");
                doNotLoadPage = false;
                showErrorOnPageFinished = false;
                return;
            }
            if (navigationActor.isShareSessionInfo() && isSessionOrigin(url)) {
                if (!(pageLoadingError && pageErrorCode == ERROR_IO)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        webBrowserView.evaluateJavascript("sessionFromNative(" + JSONObject.quote(navigationActor.getSessionFromNativeJson()) + ");", null);
                    else
                        webBrowserView.loadUrl("javascript:sessionFromNative(" + JSONObject.quote(navigationActor.getSessionFromNativeJson()) + ");");
                }
            }
            if (pageLoadingError) {
                if (pageErrorCode == ERROR_PAGE_LOADING_TIMEOUT)
                    setWebViewClient();
                else if (pageErrorCode != ERROR_CONNECT && pageErrorCode != ERROR_IO && pageErrorCode != ERROR_REDIRECT_LOOP && showErrorOnPageFinished)
                    showError();
                showErrorOnPageFinished = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The arrows are refreshed after the base handling so they reflect the history of the
            // page just finished.
            setNavigationView();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // The last intercepted URL serves as the page URL for the cache. A null or empty pair
            // cancels the challenge; when no prompt is open it also marks the load as aborted and
            // stops it, so onPageLoadingFinished skips error handling.
            getCachedOrRequestBasicAuth(loadingUrl, host, realm, (login, password) -> {
                if (login == null || login.isEmpty() || password == null || password.isEmpty()) {
                    // A challenge that came while another one's dialog is open is cancelled alone; that page keeps loading
                    if (requestBasicAuthDialog == null || !requestBasicAuthDialog.isShowing()) {
                        doNotLoadPage = true;
                        webBrowserView.stopLoading();
                    }
                    handler.cancel();
                } else
                    handler.proceed(login, password);
            });
        }

        /**
         * The download listener clears this so that a navigation stopped for a download does not
         * raise the error dialog when it finishes.
         */
        public void setShowErrorOnPageFinished(boolean showErrorOnPageFinished) {
            this.showErrorOnPageFinished = showErrorOnPageFinished;
        }

        public boolean getShowErrorOnPageFinished() {
            return showErrorOnPageFinished;
        }
    }
}
