package com.garnetec.core.controls.webview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import javax.annotation.Nullable;

/**
 * Web view client of the web and HTML screens. It keeps the state of the main page load (url,
 * finished, error with code and description) in fields the subclasses read, and reports a load
 * through three hooks:
 * onPageLoadingStarted when the page starts; onPageLoadingFinished when it finishes, and also at
 * once when a main-frame error arrives (then pageLoadingFinished is still false, and the finish
 * that follows calls it again with the error kept); onOverrideUrlLoading for every navigation,
 * where true lets the web view load the url and false means the url was handled elsewhere.
 */
public abstract class ExtendedWebViewClient extends WebViewClient {

    /**
     * Error code of a page that did not finish within PAGE_LOADING_TIMEOUT_MS. The screens attach
     * their client again on it; if the page finishes later after all, the error is withdrawn.
     */
    public static final int ERROR_PAGE_LOADING_TIMEOUT = -555;

    public static final long PAGE_LOADING_TIMEOUT_MS = 30000L;

    private static final String PAGE_LOADING_TIMEOUT_DESCRIPTION = "Page loading timeout";

    /**
     * A WebViewClient.ERROR_* code of the last main-frame error, or ERROR_PAGE_LOADING_TIMEOUT.
     * Only meaningful while pageLoadingError is true.
     */
    protected int pageErrorCode;
    protected String pageErrorDescription;
    protected boolean pageLoadingError;
    protected boolean pageLoadingFinished;
    /**
     * The url of the page that is loading or was loaded last.
     */
    protected String pageUrl;
    /**
     * The url that failed. A new start of that same url keeps the error; set it to null to have
     * the next load of it start clean.
     */
    protected String pageOnErrorUrl;

    private boolean reloading;
    private boolean destroyed;

    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private Runnable timeoutRunnable;

    protected abstract void onPageLoadingStarted(WebView view, String url);

    protected abstract void onPageLoadingFinished(WebView view, String url);

    protected abstract boolean onOverrideUrlLoading(WebView view, String url);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (destroyed) {
            return true;
        }
        return !onOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (destroyed) {
            return;
        }

        if (url == null || !url.equals(pageOnErrorUrl)) {
            clearPageError();
        }
        pageUrl = url;
        pageLoadingFinished = false;

        startTimeout(view);
        onPageLoadingStarted(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (destroyed) {
            return;
        }

        stopTimeout();
        // The page did finish, so a timeout reported for it no longer holds.
        if (pageLoadingError && pageErrorCode == ERROR_PAGE_LOADING_TIMEOUT) {
            clearPageError();
        }
        pageUrl = url;
        pageLoadingFinished = true;
        reloading = false;

        onPageLoadingFinished(view, url);
    }

    /**
     * Called by the web view for main-frame errors only.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (destroyed) {
            return;
        }

        stopTimeout();
        pageLoadingError = true;
        pageErrorCode = errorCode;
        pageErrorDescription = description;
        pageOnErrorUrl = failingUrl;

        onPageLoadingFinished(view, failingUrl);
    }

    public boolean isPageLoadingError() {
        return pageLoadingError;
    }

    /**
     * False from the start of a load, or from setReloading(true), until the page finishes.
     */
    public boolean isPageLoadingFinished() {
        return pageLoadingFinished && !reloading;
    }

    /**
     * Marks that the content is about to be loaded again: until that load finishes, the page
     * counts as neither finished nor failed.
     */
    public void setReloading(boolean reloading) {
        this.reloading = reloading;
        if (reloading) {
            pageLoadingFinished = false;
            clearPageError();
        }
    }

    /**
     * Decodes %-escapes so two spellings of one url compare equal. A url that cannot be decoded
     * is returned as it is.
     */
    public String decodeUrl(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Stops the timeout and every later callback, for a client that is being replaced or whose
     * web view goes away.
     */
    public void destroy() {
        destroyed = true;
        stopTimeout();
    }

    private void clearPageError() {
        pageLoadingError = false;
        pageErrorCode = 0;
        pageErrorDescription = null;
        pageOnErrorUrl = null;
    }

    private void startTimeout(@Nullable final WebView view) {
        stopTimeout();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                timeoutRunnable = null;
                if (destroyed || pageLoadingFinished || pageLoadingError) {
                    return;
                }
                pageLoadingError = true;
                pageErrorCode = ERROR_PAGE_LOADING_TIMEOUT;
                pageErrorDescription = PAGE_LOADING_TIMEOUT_DESCRIPTION;
                pageOnErrorUrl = pageUrl;

                onPageLoadingFinished(view, pageUrl);
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable, PAGE_LOADING_TIMEOUT_MS);
    }

    private void stopTimeout() {
        if (timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }
}
