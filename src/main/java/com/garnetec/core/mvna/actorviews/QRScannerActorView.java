/*
 * Shows a camera barcode scanner that decodes QR and Code 39 codes, either filling the screen on
 * its own or sharing it with an HTML page in a WebView. On its own, the first decoded text goes to
 * the navigation actor and the screen is dismissed. With the page, each scan is passed to the
 * page's JavaScript function qrCodeFromNative, and scanning restarts after the actor's delay. The
 * page calls back through reloadPage and postMessage, which can ask for a scan or for a fresh
 * session pushed in with sessionFromNative. The camera permission is requested on a background
 * thread on each resume, guarded by a one-permit semaphore and the requestPermissionLocked flag.
 * In portrait the scanner takes 35% of the content height, animated in and out, and barcodeHided
 * records which layout showPageContent applies.
 */
package com.garnetec.core.mvna.actorviews;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.AuthenticationResultClosure;
import com.garnetec.core.controls.webview.ExtendedWebChromeClient;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlPageActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.QRScannerActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

/**
 * Actor View that used to scan QR codes, optionally next to an HTML page.
 */
public class QRScannerActorView extends BaseDialogModeActorView<QRScannerActor> {
    /** A tag for logger */
    private static final String TAG = QRScannerActorView.class.getSimpleName();
    /**
     * The key for camera rationale message
     */
    private static final String LOCALIZATION_CAMERA_MESSAGE_KEY = "Attachments.Camera.Message";
    /** Request id for permissions */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 696;
    /** HTML page web view */
    private WebView webHtmlView;
    /** Button that hides the scanner view */
    private ImageView hideScannerViewButton;
    /** The view that contain web html frame */
    private RelativeLayout relativeContentView;
    /** The web view client */
    private ExtendedWebViewClient webViewClient = createWebViewClient();

    /** Creates the web view client */
    private ExtendedWebViewClient createWebViewClient() {
        // Each call builds a new client, so the reload closure can destroy the old one and attach
        // a replacement that starts with fresh loading state.
        return new ExtendedWebViewClient() {
        @Override
        protected void onPageLoadingStarted(WebView webView, String url) {
        }

        @Override
        protected void onPageLoadingFinished(WebView webView, String url) {
            // pageLoadingError, pageErrorCode, pageErrorDescription and pageLoadingFinished are
            // state kept by ExtendedWebViewClient. On a clean load, the actor's session JSON is
            // pushed into the page on the UI thread.
            if (pageLoadingError == false) {
                getCurrentActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        sessionFromNative(navigationActor.getSessionFromNativeJson());
                    }
                });
            } else {
                GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError " +
                    "url:" + url + " pageErrorDescription:" + pageErrorDescription);
                // On a loading timeout the current client is only re-attached and no session is
                // sent. For any other error the session is still sent if the client marks the page
                // as finished.
                if (pageErrorCode == ERROR_PAGE_LOADING_TIMEOUT) {
                    setWebViewClient();
                } else if (pageLoadingFinished == true) {
                    getCurrentActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            sessionFromNative(navigationActor.getSessionFromNativeJson());
                        }
                    });
                }
            }
            // The progress frame shown in onViewCreated is hidden after every finished load,
            // whether or not it failed.
            loadingProgressFrame.setVisibility(View.GONE);
        }

        @Override
        protected boolean onOverrideUrlLoading(WebView webView, String url) {
            // open url in appropriate app
            String protocol = UrlResolver.getRegisteredProtocol(url);
            // A URL is handed to another app when it has a registered protocol and either the
            // screen is in HPA mode (any registered protocol, http included) or it is not and the
            // protocol is neither http nor https. For example, outside HPA mode an https link
            // falls through to the intent and market checks and then returns true.
            if (protocol != null && ((navigationActor.isWebviewHpaMode() == false && protocol.equals("http") == false && protocol.equals("https") == false) || (navigationActor.isWebviewHpaMode() == true && UrlResolver.getRegisteredProtocol(url) != null))) {
                UrlResolver.openUrl(url);
                return false;
            // open android intent in appropriate app
            } else if (UrlResolver.isIntentProtocol(url)) {
                UrlResolver.openRequiredIntent(url);
                return false;
            // open android market in appropriate app
            } else if (UrlResolver.isMarketProtocol(url)) {
                UrlResolver.openRequiredMarket(url);
                return false;
            }
            // The method returns false only for URLs handed to UrlResolver, and true for all
            // others.
            return true;
        }
    };
    }
    /** Barcode scanner callback */
    private BarcodeCallback callback = new BarcodeCallback() {
        // decodeSingle delivers one result and then stops decoding, so each scan must re-arm the
        // scanner or it stays idle.
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Results without text are ignored, and decoding is not re-armed for them.
            if (result.getText() == null) {
                return;
            }
            if (navigationActor.isShowWebviewMode()) {
                qrCodeFromNative(result.getText());
                // In page mode the text goes to the page, and a one-shot Timer re-arms decoding
                // after getDelayAfterScan milliseconds. The task cancels its own Timer so the
                // timer thread ends, and it skips re-arming if the fragment is no longer added.
                final Timer t = new Timer();
                t.schedule(new TimerTask() {
                    public void run() {
                        t.cancel();
                        if (isAdded()) {
                            getCurrentActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    barcodeView.decodeSingle(callback);
                                }
                            });
                        }
                    }
                }, navigationActor.getDelayAfterScan());
            } else {
                // Without the page, the first result is handed to the actor and the screen closes.
                navigationActor.barCodeDetected(result.getText());
                QRScannerActorView.this.dismiss();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };
    /** The lock object for single camera use */
    private final Semaphore qrScannerSemaphore = new Semaphore(1, true);
    /** True if request permission currently locked */
    private boolean requestPermissionLocked;
    /** Animator that used for hiding and showing barcode area */
    private ValueAnimator barcodeAnimation;
    /** True if the barcode area is hidden */
    private boolean barcodeHided = true;
    /** Barcode scanner view */
    private DecoratedBarcodeView barcodeView;
    /** The closure for reload web view */
    private ExecuteOnViewClosure reloadWebViewClosure = new ExecuteOnViewClosure() {
        // Runs on the UI thread. In HPA mode the client is flagged as reloading and the page is
        // rebuilt from the actor's HTML and CSS. Otherwise the old client is detached and
        // destroyed and a new one is created and attached. The URL is reloaded only when a
        // connected network exists; without one, the WebView keeps its current content.
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (navigationActor.isWebviewHpaMode() == true) {
                        webViewClient.setReloading(true);
                        setWebViewContent(navigationActor.getPageHtmlBody(), navigationActor.getConfigurationCss());
                    } else {
                        webHtmlView.setWebViewClient(null);
                        webViewClient.destroy();
                        webViewClient = createWebViewClient();
                        setWebViewClient();
                        if (isNetworkAvailable(getCurrentActivity()) == true) {
                            webHtmlView.loadUrl(navigationActor.getUrl());
                        }
                    }
                }
            });
        }
    };
    /** The closure for doing some actions after web view collection loaded */
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        // Set on the actor in HPA mode. After loadCollectionData completes, it renders the page
        // from the actor's data and lays out the screen on the UI thread.
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setWebViewContent(navigationActor.getPageHtmlBody(), navigationActor.getConfigurationCss());
                    showPageContent();
                }
            });
        }
    };

    /**
     * JSONObject.quote turns the text into a double-quoted literal with quotes and backslashes
     * escaped, so a"b becomes "a\"b" and an empty string becomes "". KitKat and later use
     * evaluateJavascript; older versions fall back to a javascript: URL.
     */
    private void qrCodeFromNative(String code) {
        // the scanned text is passed as an escaped JavaScript string literal
        String quotedCode = JSONObject.quote(code);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webHtmlView.evaluateJavascript("qrCodeFromNative(" + quotedCode + ");", null);
        } else {
            webHtmlView.loadUrl("javascript:qrCodeFromNative(" + quotedCode + ");");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getUiVariables must run before setUiEventHandlers and setUiValues, because both use
        // barcodeView. Dialog mode is true when a dialog exists, and the actor closures are
        // registered last.
        View root = inflater.inflate(R.layout.fragment_qr_scanner_actor, container, false);
        setIsDialogMode(getDialog() != null);
        getUiVariables(root);
        setUiEventHandlers();
        setUiValues();
        setToolbar();
        setNavigationActorClosures();
        return root;
    }

    @Override
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The toolbar colour goes on the internal toolbar in dialog mode and on the activity
        // toolbar otherwise.
        super.onViewCreated(view, savedInstanceState);
        if (isDialogMode()) {
            setToolbarColor(internalToolbar);
        } else {
            setToolbarColor();
        }
        setToolbarTitle();
        // Without the page, the scanner alone is laid out. With it, the progress frame is shown
        // and the WebView and its client are configured before any load starts. HPA mode waits for
        // the actor's collection data, and onCollectionLoadedClosure renders it. URL mode loads at
        // once and lays out immediately.
        if (navigationActor.isShowWebviewMode() == false) {
            showPageContent();
        } else {
            loadingProgressFrame.setVisibility(View.VISIBLE);
            prepareWebView();
            setWebViewClient();
            if (navigationActor.isWebviewHpaMode() == true) {
                navigationActor.loadCollectionData();
            } else {
                webHtmlView.loadUrl(navigationActor.getUrl());
                showPageContent();
            }
        }
    }

    @Override
    protected void removeNavigationActorClosures() {
        // Counterpart of setNavigationActorClosures; it clears the actor's reference to this
        // view's closure.
        navigationActor.setOnCollectionLoadedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scanner is not resumed here; barcodeView.resume happens only in the permission
        // callback once the camera is granted.
        requestPermission();
    }

    /** Request permission for camera */
    private void requestPermission() {
        // Runs on the actor's background thread. It returns early while the single permit is taken
        // or the lock flag is set, so overlapping resumes do not stack requests. An interrupted
        // acquire is logged, and the request proceeds anyway.
        ThreadExecutorManager
            .getInstance()
            .submitBackgroundThread(navigationActor, new Runnable() {
                @Override
                public void run() {
                    if (qrScannerSemaphore.availablePermits() == 0 || requestPermissionLocked) {
                        return;
                    }
                    try {
                        qrScannerSemaphore.acquire();
                    } catch (InterruptedException e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                    requestPermissionLocked = true;
                    GarnetecIoC.resolve(ApplicationLifecycleManager.class)
                        .requestPermission(
                            LocalizationManager.getCoreLocalizedString(LOCALIZATION_CAMERA_MESSAGE_KEY),
                            Manifest.permission.CAMERA,
                            PERMISSION_CAMERA_REQUEST_CODE,
                            new ExecuteWithParamOnViewClosure<Boolean>()
                            {
                                @Override
                                public void execute(Boolean granted)
                                {
                                    // When granted, the scanner is resumed on the UI thread. When
                                    // denied, it is paused and a dialog-mode screen is closed,
                                    // ignoring saved-state loss.
                                    if (granted) {
                                        getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                barcodeView.resume();
                                            }
                                        });
                                    } else {
                                        getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                barcodeView.pause();
                                                if (isDialogMode()) {
                                                    dismissAllowingStateLoss();
                                                }
                                            }
                                        });
                                    }
                                    // The permit is released only if it is currently taken, so the
                                    // semaphore never rises above one. The lock flag stays set
                                    // until onPause or a scan message clears it.
                                    if (qrScannerSemaphore.availablePermits() == 0) {
                                        qrScannerSemaphore.release();
                                    }
                                }
                            });
                }
            });
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
        // Clearing the lock flag only when no request holds the permit means the next onResume
        // asks again. While a request is in flight, the flag stays set and the next onResume skips
        // asking.
        if (qrScannerSemaphore.availablePermits() != 0) {
            requestPermissionLocked = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button closes the screen only in dialog mode; the event is still passed to the
        // superclass in every case.
        if (id == android.R.id.home && isDialogMode()) {
            dismiss();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal reports an empty string to the actor.
        navigationActor.barCodeDetected("");
    }

    @Override
    public void onDestroy() {
        // The client is detached before it is destroyed, and the chrome client is cleared before
        // the WebView itself is destroyed. All of this happens before the superclass teardown.
        webHtmlView.setWebViewClient(null);
        webViewClient.destroy();
        webViewClient = null;
        webHtmlView.setWebChromeClient(null);
        webHtmlView.destroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getLastOrientation comes from the base class. When it differs in page mode, the layout
        // is redone after the next layout pass, once the new height is measured.
        if (newConfig.orientation != getLastOrientation() && navigationActor.isShowWebviewMode()) {
            showPageContent(true);
        }
    }

    @Override
    protected void getUiVariables(@Nonnull View root) {
        super.getUiVariables(root);
        // These lookups must succeed before any other method runs, since nearly all of them use
        // these views without null checks.
        barcodeView = (DecoratedBarcodeView)root.findViewById(R.id.barcode_scanner_view);
        webHtmlView = (WebView)root.findViewById(R.id.web_html_view);
        hideScannerViewButton =(ImageView)root.findViewById(R.id.image_hide_scanner_view);
        relativeContentView =(RelativeLayout)root.findViewById(R.id.relative_content_view);
    }

    /** Set event handlers to UI components */
    private void setUiEventHandlers() {
        // Arms the first single decode; callback re-arms later decodes in page mode.
        barcodeView.decodeSingle(callback);
    }

    /** Set data to UI components */
    private void setUiValues() {
        // Decoding is limited to QR and Code 39, and the status text is cleared. The camera id is
        // the ordinal of the actor's selected camera value, so that enum's order must match the
        // camera ids the scanner expects.
        List<BarcodeFormat> formats =
            Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.setStatusText("");
        CameraSettings settings = new CameraSettings();
        settings.setRequestedCameraId(navigationActor.getSelectedCamera().ordinal());
        barcodeView.getBarcodeView().setCameraSettings(settings);
    }

    /**
     * Called from page JavaScript. The work is passed to the actor's background executor, and the
     * closure then switches to the UI thread.
     */
    @JavascriptInterface
    public void reloadPage() {
        ThreadExecutorManager
            .getInstance()
            .submitBackgroundThread(navigationActor, new Runnable() {
                @Override
                public void run() {
                    reloadWebViewClosure.execute();
                }
            });
    }

    @JavascriptInterface
    public void postMessage(final String message) {
        ThreadExecutorManager
            .getInstance()
            .submitBackgroundThread(navigationActor, new Runnable() {
                @Override
                public void run() {
                    // "scan" is handled only in portrait: the lock flag is cleared so a new
                    // permission request goes ahead, and the scanner is animated into view. Any
                    // other message refreshes the session if authentication is initialized,
                    // clearing the cached session JSON first.
                    if (message.equals("scan")) {
                        if (isLandscapeScreenOrientation() == false) {
                            requestPermissionLocked = false;
                            requestPermission();
                            getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startBarcodeAnimation(false);
                                }
                            });
                        }
                    } else {
                        if (AuthenticationManager.isInitialized() == true) {
                            navigationActor.clearSessionFromNativeJson();
                            // refresh session and pass it to the page
                            AuthenticationManager.getInstance().refreshSession(new AuthenticationResultClosure() {
                                @Override
                                public void authenticationResult(@Nonnull AuthenticationResult result) {
                                    // A successful refresh pushes the new session JSON into the
                                    // page. A failure shows the token error unless a logout is in
                                    // progress, and the page then gets no session.
                                    if (result.isAuthenticationSuccess() == true) {
                                        getCurrentActivity().runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run() {
                                                sessionFromNative(navigationActor.getSessionFromNativeJson());
                                            }
                                        });
                                    } else if (AuthenticationManager.getInstance().isLogoutProcess() == false) {
                                        NetworkErrorHandlingUtils.getInstance().showTokenError();
                                    }
                                }
                            });
                        }
                    }
                }
            });
    }

    /** Prepare web html view to work */
    protected void prepareWebView() {
        // The same object is registered under three JavaScript names, so the page can reach
        // reloadPage and postMessage through any of them. Below KitKat, an explicit database path
        // is set under the app's data directory.
        webHtmlView.setWebChromeClient(new ExtendedWebChromeClient(getContext()));
        webHtmlView.addJavascriptInterface(this, "qrScanner");
        webHtmlView.addJavascriptInterface(this, "garnetec");
        webHtmlView.addJavascriptInterface(this, "session");
        webHtmlView.getSettings().setJavaScriptEnabled(true);
        webHtmlView.getSettings().setUseWideViewPort(false);
        webHtmlView.getSettings().setSupportZoom(false);
        webHtmlView.getSettings().setBuiltInZoomControls(false);
        webHtmlView.getSettings().setDisplayZoomControls(false);
        webHtmlView.getSettings().setDomStorageEnabled(true);
        webHtmlView.getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webHtmlView.getSettings().setDatabasePath(
                    "/data/data/" + webHtmlView.getContext().getPackageName() + "/databases/"
            );
        }
    }

    /** Set web view client to web html view */
    protected void setWebViewClient() {
        // Attaches whatever client webViewClient currently holds, so it must be called again after
        // the reload closure replaces the client.
        webHtmlView.setWebViewClient(webViewClient);
    }

    /** Show HTML part of screen */
    private void showPageContent() {
        showPageContent(false);
    }

    /** Show HTML part of screen */
    private void showPageContent(boolean onOrientationChanged) {
        // When the content height is not yet measured (0) or the orientation has changed, a
        // one-time global layout listener reruns this method once a nonzero height is measured.
        // The listener removes itself once it runs or if the view is detached.
        if (navigationActor.isShowWebviewMode() == true) {
            if (relativeContentView.getMeasuredHeight() == 0 || onOrientationChanged) {
                final ViewTreeObserver observer = relativeContentView.getViewTreeObserver();
                if (observer != null && observer.isAlive()) {
                    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (relativeContentView.isAttachedToWindow()) {
                                if (relativeContentView.getMeasuredHeight() != 0) {
                                    showPageContent();
                                    observer.removeOnGlobalLayoutListener(this);
                                }
                            } else {
                                observer.removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
                }
                return;
            }
            // The height is 0 in landscape, which gives a live scanner behind a full-height page.
            // For a content height of 1000, barcodeHided true gives a gone, paused scanner sized
            // 350 and a full page. barcodeHided false gives a 350 scanner and a 650 page.
            int barcodeHeight = calculateBarcodeHeight();
            if (barcodeHeight == 0) {
                hideScannerViewButton.setVisibility(View.GONE);
                barcodeView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams)webHtmlView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                webHtmlView.setLayoutParams(params);
                barcodeView.resume();
            } else if (barcodeHided == true) {
                hideScannerViewButton.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams)barcodeView.getLayoutParams();
                params.height = barcodeHeight;
                barcodeView.setLayoutParams(params);
                barcodeView.setVisibility(View.GONE);
                params = (RelativeLayout.LayoutParams)webHtmlView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                webHtmlView.setLayoutParams(params);
                barcodeView.pause();
            } else {
                RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams)barcodeView.getLayoutParams();
                params.height = barcodeHeight;
                barcodeView.setLayoutParams(params);
                if (navigationActor.getCloseButtonEnabled() == true) {
                    hideScannerViewButton.setVisibility(View.VISIBLE);
                    // The hide button removes itself and its listener, sends an empty code to the
                    // page and animates the scanner away. The button is shown again only on a
                    // later layout with the scanner visible.
                    hideScannerViewButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideScannerViewButton.setVisibility(View.GONE);
                            hideScannerViewButton.setOnClickListener(null);
                            qrCodeFromNative("");
                            startBarcodeAnimation(true);
                        }
                    });
                }
                params = (RelativeLayout.LayoutParams)webHtmlView.getLayoutParams();
                params.height = calculateWebviewHeight();
                webHtmlView.setLayoutParams(params);
                barcodeView.resume();
                barcodeView.setVisibility(View.VISIBLE);
            }
            webHtmlView.setVisibility(View.VISIBLE);
        } else {
            // Without a page, the scanner fills the container and both the page and the hide
            // button are hidden.
            RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams)barcodeView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            barcodeView.setLayoutParams(params);
            webHtmlView.setVisibility(View.GONE);
            hideScannerViewButton.setVisibility(View.GONE);
            barcodeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the WebView height is animated, over 1000 ms. For a content height of 1000, hiding goes
     * from the current height, such as 650, to 1000. Showing makes the scanner visible but paused
     * and targets 650. Cancelling a running animation fires its end listener, so the old target's
     * state is applied before the new one starts.
     */
    private void startBarcodeAnimation(final boolean hideBarcode) {
        if (barcodeAnimation != null && barcodeAnimation.isRunning()) {
            barcodeAnimation.cancel();
        }

        int initHeight = webHtmlView.getMeasuredHeight();
        int endValue;
        if(hideBarcode) {
            endValue = getAvailableHeight();
        } else {
            barcodeView.setVisibility(View.VISIBLE);
            barcodeView.pause();
            endValue = calculateWebviewHeight();
        }
        barcodeAnimation = ValueAnimator.ofInt(initHeight, endValue);
        barcodeAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams)webHtmlView.getLayoutParams();
                params.height = val;
                webHtmlView.setLayoutParams(params);
            }
        });

        // Both onAnimationEnd variants set barcodeHided and let showPageContent apply the final
        // layout, including resuming or pausing the scanner. Because the two-argument variant does
        // not call the one-argument one, the work runs once whichever variant the platform calls.
        barcodeAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                if(hideBarcode) {
                    barcodeHided = true;
                    showPageContent();
                } else {
                    barcodeHided = false;
                    showPageContent();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(hideBarcode) {
                    barcodeHided = true;
                    showPageContent();
                } else {
                    barcodeHided = false;
                    showPageContent();
                }
            }
        });
        barcodeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // Set Duration
        barcodeAnimation.setDuration(1000);
        // Start Animation
        barcodeAnimation.start();
    }

    /**
     * Takes 35% of the available height, rounded. For example, 1000 gives 350, and 0 (landscape or
     * not yet measured) gives 0.
     */
    private int calculateBarcodeHeight(){
        int availableHeight = getAvailableHeight();
        if (availableHeight == 0) return 0;
        return Math.round((availableHeight / 100f) * 35f);
    }

    /**
     * The page gets the rest: 1001 gives 1001 minus round(350.35) = 651. With no available height
     * the page is set to MATCH_PARENT instead of 0.
     */
    private int calculateWebviewHeight(){
        int availableHeight = getAvailableHeight();
        if (availableHeight == 0) return ViewGroup.LayoutParams.MATCH_PARENT;
        int barcodeLayoutBottomMarginSize =
            Math.round((availableHeight / 100f) * 35f);
        return availableHeight - barcodeLayoutBottomMarginSize;
    }

    /**
     * Landscape always reports 0 whatever the measured height, which is what sends showPageContent
     * and the height helpers into their zero cases.
     */
    private int getAvailableHeight(){
        int availableHeight = relativeContentView.getMeasuredHeight();
        if (isLandscapeScreenOrientation()) {
            return 0;
        }
        return availableHeight;
    }

    /**
     * Uses display rotation relative to the device's natural orientation, not the configuration:
     * only rotations of 90 or 270 degrees count as landscape.
     */
    public boolean isLandscapeScreenOrientation() {
        int rotation =
            ((WindowManager)getCurrentActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getOrientation();
        return (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180);
    }

    /**
     * The session JSON is quoted the same way as scan text, so it reaches the page's
     * sessionFromNative as a string, not as an object literal.
     */
    private void sessionFromNative(@Nonnull String json) {
        // the session JSON is passed as an escaped JavaScript string literal
        String quotedJson = JSONObject.quote(json);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webHtmlView.evaluateJavascript("sessionFromNative(" + quotedJson + ");", null);
        } else {
            webHtmlView.loadUrl("javascript:sessionFromNative(" + quotedJson + ");");
        }
    }

    /**
     * Sets HTML content to the webView.
     *
     * @param htmlBody body of the HTML page
     * @param configurationCss CSS applied to the page
     */
    protected void setWebViewContent(String htmlBody, String configurationCss) {
        // Nothing is loaded when the built page is empty. The base URL under android_asset plus
        // the actor hash is what relative links in the page resolve against.
        String htmlData = BaseHtmlPageActorView.createHtmlPage(htmlBody, configurationCss);
        if (htmlData.isEmpty() == false) {
            webHtmlView.loadDataWithBaseURL("file:///android_asset/" + navigationActor.getActorHash(), htmlData, "text/html", "UTF-8", null);
        }
    }

    /**
     * Determine is network available in application.
     *
     * @param context Activity used to get the connectivity service
     * @return true if network is available
     */
    private static boolean isNetworkAvailable(Activity context) {
        // A missing connectivity service or no active network both count as offline.
        ConnectivityManager connectivityManager =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo =
            (connectivityManager != null)
                ? connectivityManager.getActiveNetworkInfo()
                : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
