/*
 * Shows an HtmlPageActor's page in a WebView and bridges it to native code in both directions.
 * onCreateView wires the UI, builds the WebViewClient and registers a closure with the actor, so
 * that once the actor's data arrives the HTML and CSS are rendered and the toolbar is set up.
 * After each load the client hides the progress frame and pushes the session JSON and then a
 * message into the page. Page scripts call back through reloadPage and postMessage. The three
 * visibility callbacks share one pattern: send analytics now or defer it until load, reactivate
 * the page only if loading has ended, and hide the toolbar when the actor asks; leaving the screen
 * restores the toolbar and sets the flag for a later activateFromNative call.
 */
package com.garnetec.core.mvna.actorviews;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.AuthenticationResultClosure;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlPageActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.HtmlPageActor;
import com.garnetec.core.mvna.navigationactors.QRScannerActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Fragment that shows the HtmlPageActor's HTML in a WebView. It registers itself with the page
 * under "garnetec", "session" and "actor", and registers a QRScannerActor under "qrScanner".
 */
public class HtmlPageActorView extends BaseHtmlPageActorView<HtmlPageActor> {

    @SuppressWarnings("StaticFieldThatMustBeLogTag")
    private static final String TAG = HtmlPageActorView.class.getSimpleName();

    /**
     * Created in setUiValues and installed by setWebViewClient; its loading flags decide whether
     * the visibility callbacks call activateFromNative, and it is null until setUiValues runs,
     * hence the null checks there.
     */
    private ExtendedWebViewClient webViewClient;

    /**
     * Registered with the actor in setNavigationActorClosures and cleared in
     * removeNavigationActorClosures; it posts to the UI thread because it renders into the WebView
     * and changes the toolbar.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setWebViewContent(navigationActor.getPageHtmlBody(), navigationActor.getConfigurationCss(), true);

                    setToolbar();

                    // If the screen became visible before the data existed, the open-screen event
                    // was deferred; it is sent here once and the flag is cleared so a later load
                    // does not send it again.
                    if (isSendOpenScreenAfterLoad()) {
                        analyticsSendOpenScreen();
                        setSendOpenScreenAfterLoad(false);
                    }
                }
            });
        }
    };

    /**
     * Run by reloadPage from a background thread; the client is marked as reloading before the
     * same HTML and CSS are rendered again.
     */
    private ExecuteOnViewClosure reloadWebViewClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webViewClient.setReloading(true);
                    setWebViewContent(navigationActor.getPageHtmlBody(), navigationActor.getConfigurationCss(), true);
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_html_page_actor, container, false);

        // Set first because the closures and client callbacks all reach the UI thread through
        // getCurrentActivity().
        setCurrentActivity(getActivity());

        getUiVariables(view);
        setUiValues();
        setNavigationActorClosures();

        prepareWebView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A non-null page item means the actor's data is loaded, so analytics go out now;
        // activateFromNative runs only once the client has finished or failed, otherwise the load
        // callbacks handle the page.
        if (navigationActor.getPageActorItem() != null) {
            analyticsSendOpenScreen();
            if (webViewClient != null &&
                    (webViewClient.isPageLoadingFinished() ||
                            webViewClient.isPageLoadingError())) {
                activateFromNative();
            }
        } else {
            setSendOpenScreenAfterLoad(true);
        }

        // Only takes effect when the actor wants the bar hidden and toolbar changes are allowed.
        hideToolbar();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Gives the toolbar back to whatever screen follows, since hideToolbar may have hidden it.
        restoreToolbar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (navigationActor.getPageActorItem() != null) {
                analyticsSendOpenScreen();
                if (webViewClient != null &&
                        (webViewClient.isPageLoadingFinished() ||
                                webViewClient.isPageLoadingError())) {
                    activateFromNative();
                }
            } else {
                setSendOpenScreenAfterLoad(true);
            }
            hideToolbar();
        } else {
            // When hidden, the toolbar is restored and the activation flag is set so the page is
            // activated again on the next show.
            restoreToolbar();
            setCallActivateFromNative(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing sets the same flag as hiding.
        setCallActivateFromNative(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same show and hide handling as onHiddenChanged, for hosts that report visibility through
        // this hint.
        if (isVisibleToUser) {
            if (navigationActor.getPageActorItem() != null) {
                analyticsSendOpenScreen();
                if (webViewClient != null &&
                        (webViewClient.isPageLoadingFinished() ||
                                webViewClient.isPageLoadingError())) {
                    activateFromNative();
                }
            } else {
                setSendOpenScreenAfterLoad(true);
            }
            hideToolbar();
        } else {
            restoreToolbar();
            setCallActivateFromNative(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // The custom button is built only when an icon is configured and the bar is shown;
        // otherwise nothing is inflated and super is not called.
        if (navigationActor.getButtonIcon() != null && !navigationActor.isBarHidden()) {

            super.onCreateOptionsMenu(menu, inflater);

            inflater.inflate(R.menu.menu_hpa, menu);

            final MenuItem item = menu.findItem(R.id.menu_hpa_custom_button);

            FrameLayout actionView = (FrameLayout) item.getActionView();
            SimpleDraweeView icon = (SimpleDraweeView) actionView.findViewById(R.id.simpledrawee_custom_menu_button);

            // A custom action view does not forward clicks to the menu, so taps are routed to
            // onOptionsItemSelected by hand.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    onOptionsItemSelected(item);
                }
            });

//            color filter
            icon.setImageURI(Uri.parse(navigationActor.getButtonIcon()));
            // SRC_IN keeps the icon's shape and paints its opaque pixels in the panel foreground
            // color.
            icon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_hpa_custom_button) {
            // The button's configured message is sent into the page, and true marks the item as
            // handled.
            messageFromNative(navigationActor.getButtonMessage());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setToolbar() {
        super.setToolbar();
        // Title and color are applied only when the bar is visible.
        if (!navigationActor.isBarHidden()) {
            setToolbarTitle();
            setToolbarColor();
        }
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getPageTitle();
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();

        webViewClient = new ExtendedWebViewClient() {

            @Override
            protected void onPageLoadingFinished(WebView view, String url) {

                // Success path: on the UI thread the progress frame is hidden, then the session
                // JSON is pushed before the message, so the page has its session before it handles
                // the message.
                if (!pageLoadingError) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressFrame.setVisibility(View.GONE);

                            sessionFromNative(navigationActor.getSessionFromNativeJson());
                            messageFromNative(navigationActor.getMessageFromNative());
                        }
                    });
                } else {

                    GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError url:" + url + " pageErrorDescription:" + pageErrorDescription);

                    // A timeout reinstalls the client instead of reporting; any other error still
                    // hides the progress frame and pushes session and message when
                    // pageLoadingFinished is set.
                    if (pageErrorCode == ERROR_PAGE_LOADING_TIMEOUT) {
                        setWebViewClient();
                    } else if (pageLoadingFinished) {
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingProgressFrame.setVisibility(View.GONE);

                                sessionFromNative(navigationActor.getSessionFromNativeJson());
                                messageFromNative(navigationActor.getMessageFromNative());
                            }
                        });
                    }
                }
            }

            @Override
            protected void onPageLoadingStarted(WebView view, String url) {
                // Shows the progress frame as each load begins; the finished callbacks hide it
                // again.
                loadingProgressFrame.setVisibility(View.VISIBLE);
            }

            @Override
            protected boolean onOverrideUrlLoading(WebView view, String url) {

                // A URL with a registered protocol, an intent URL or a market URL is opened
                // natively and the method returns false; for example a market URL goes to
                // openRequiredMarket. A URL matching none of the three returns true without
                // opening anything.
                if (UrlResolver.getRegisteredProtocol(url) != null) {
                    UrlResolver.openUrl(url);
                } else if (UrlResolver.isIntentProtocol(url)) {
                    UrlResolver.openRequiredIntent(url);
                } else if (UrlResolver.isMarketProtocol(url)) {
                    UrlResolver.openRequiredMarket(url);
                } else {
                    return true;
                }

                return false;
            }
        };

        fixLoadingFrame(loadingProgressFrame);
    }

    @Override
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();
        // Cleared after super so the actor can no longer render into this fragment once it is torn
        // down.
        navigationActor.setOnCollectionLoadedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
    }

    @JavascriptInterface
    public void reloadPage() {
        // Bridge calls arrive off the UI thread; the work is queued on the background executor
        // under navigationActor, and the closure then hops to the UI thread.
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                reloadWebViewClosure.execute();
            }
        });
    }

    @JavascriptInterface
    public void postMessage(String message) {

        // "close" navigates back when the actor and its controller exist, "refresh" renews the
        // session, and any other message is ignored.
        switch (message) {
            case "close":

                if (navigationActor != null && navigationActor.getNavigationController() != null) {
                    navigationActor.getNavigationController().navigateBack();
                }

                break;
            case "refresh":

                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                    @Override
                    public void run() {
                        // If the authentication manager is not initialized, a refresh request does
                        // nothing.
                        if (AuthenticationManager.isInitialized()) {

                            // drop the stored session; it is sent to JS again once the refresh succeeds
                            navigationActor.clearSessionFromNativeJson();

                            AuthenticationResultClosure authenticationResultClosure = new AuthenticationResultClosure() {
                                @Override
                                public void authenticationResult(@Nonnull AuthenticationResult authenticationResult) {
                                    // On success the renewed session is pushed to the page on the
                                    // UI thread; on failure a token error is shown unless a logout
                                    // is in progress.
                                    if (authenticationResult.isAuthenticationSuccess()) {
                                        getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sessionFromNative(navigationActor.getSessionFromNativeJson());
                                            }
                                        });
                                    } else if (!AuthenticationManager.getInstance().isLogoutProcess()) {
                                        NetworkErrorHandlingUtils.getInstance().showTokenError();
                                    }
                                }
                            };

                            AuthenticationManager.getInstance().refreshSession(authenticationResultClosure);
                        }
                    }
                });

                break;

            default:
                break;
        }
    }

    @Override
    protected void prepareWebView() {
        super.prepareWebView();

        // The scanner's result comes back through this closure and is handed to the page's
        // qrCodeFromNative function on the UI thread.
        webHtmlView.addJavascriptInterface(new QRScannerActor(new ExecuteWithParamOnViewClosure<String>() {
            @Override
            public void execute(final String qrCodeValue) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // scanned content is quoted as a JS string literal so it cannot break out of the call
                        String quotedValue = JSONObject.quote(qrCodeValue);
                        // evaluateJavascript exists only from KITKAT on; older releases run the
                        // same call as a javascript: URL.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webHtmlView.evaluateJavascript("qrCodeFromNative(" + quotedValue + ");", null);
                        } else {
                            webHtmlView.loadUrl("javascript:qrCodeFromNative(" + quotedValue + ");");
                        }
                    }
                });
            }
        }), "qrScanner");
        // The same object is exposed under three names, so page scripts can reach reloadPage and
        // postMessage through any of them; on API 17 and later only @JavascriptInterface methods
        // are callable.
        webHtmlView.addJavascriptInterface(this, "garnetec");
        webHtmlView.addJavascriptInterface(this, "session");
        webHtmlView.addJavascriptInterface(this, "actor");

        // JavaScript must be enabled for the bridges to work; zoom follows the actor, and the
        // on-screen zoom buttons stay hidden even when pinch zoom is on.
        webHtmlView.getSettings().setJavaScriptEnabled(true);
        webHtmlView.getSettings().setUseWideViewPort(false);
        webHtmlView.getSettings().setSupportZoom(navigationActor.isZoomEnabled());
        webHtmlView.getSettings().setBuiltInZoomControls(navigationActor.isZoomEnabled());
        webHtmlView.getSettings().setDisplayZoomControls(false);
    }

    @Override
    protected void setWebViewClient() {
        // Also called by the client itself after a load timeout, which reinstalls the same
        // instance.
        webHtmlView.setWebViewClient(webViewClient);
    }

    @Override
    protected void loadCollectionData() {
        // Loading is delegated to the actor, and completion returns through
        // onCollectionLoadedClosure.
        navigationActor.loadCollectionData();
    }

    private void hideToolbar() {
        if (navigationActor.isBarHidden() && isAllowChangeToolbar()) {
            if (getCurrentInternalToolbar() != null) {
                getCurrentInternalToolbar().setVisibility(View.GONE);
            }

            // The shadow is hidden along with the bar, and restoreToolbar later asks for it back.
            hideCurrentToolbarShadow();
        }
    }

    private void restoreToolbar() {
        // Unlike hideToolbar this does not check the actor's settings: any existing toolbar is
        // made visible and its shadow marked for restoring.
        Toolbar toolbar = getCurrentInternalToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            ToolbarUtils.setNeedRestoreCurrentShadow(true);
        }
    }
}
