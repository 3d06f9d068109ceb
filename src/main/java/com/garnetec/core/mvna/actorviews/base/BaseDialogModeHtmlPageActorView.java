/*
 * A dialog-mode page view that hosts a WebView and exchanges calls with JavaScript in the loaded
 * page. onViewCreated shows the loading frame (unless disabled) and then calls the subclass's
 * loadCollectionData. prepareWebView installs the chrome client, the subclass's WebViewClient and
 * the storage settings. setWebViewContent wraps HTML and CSS with createHtmlPage and loads the
 * result. sessionFromNative, messageFromNative and activateFromNative call same-named global JS
 * functions: through evaluateJavascript on KitKat and later, and through javascript: URLs on older
 * releases. activateFromNative keeps its call to one dispatch per flag reset, using a flag guarded
 * by a semaphore.
 */
package com.garnetec.core.mvna.actorviews.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.garnetec.core.R;
import com.garnetec.core.controls.webview.ExtendedWebChromeClient;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import org.json.JSONObject;

import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * BaseDialogModeHtmlPageActorView have functionality for show and manage HTML content(web views).
 * It have utils-calls etc.
 */

public abstract class BaseDialogModeHtmlPageActorView<ActorType extends BaseNavigationActor>
    extends BaseDialogModePageActorView<ActorType> {

    private static final String TAG = BaseDialogModeHtmlPageActorView.class.getSimpleName();

    /**
     * Bound from R.id.web_html_view in getUiVariables; null until that has run.
     */
    protected WebView webHtmlView;
    /**
     * True until activateFromNative has posted its JS call; setting it back to true through the
     * setter allows one more call.
     */
    private boolean callActivateFromNative = true;
    /**
     * A single fair permit serialises the background check-and-clear of callActivateFromNative, so
     * two overlapping activateFromNative calls post the JS call only once.
     */
    private Semaphore callActivateFromNativeSemaphore = new Semaphore(1, true);
    /**
     * Must be changed before onViewCreated to have any effect, because it is read only there.
     */
    private boolean showLoadProgressOnCreate = true;

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The loading frame is shown before loadCollectionData starts, so it is already visible
        // while data loads.
        if (showLoadProgressOnCreate) { loadingProgressFrame.setVisibility(View.VISIBLE); }

        loadCollectionData();
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);
        webHtmlView = (WebView) view.findViewById(R.id.web_html_view);
    }

    abstract protected void loadCollectionData();

    // -------------------------------------
    // HTML logic and utils
    // -------------------------------------

    protected abstract void setWebViewClient();

    protected void prepareWebView() {
        // The chrome client is set first, then the subclass's client, then DOM storage and
        // database settings.
        webHtmlView.setWebChromeClient(new ExtendedWebChromeClient(getContext()));
        setWebViewClient();

        webHtmlView.getSettings().setDomStorageEnabled(true);
        webHtmlView.getSettings().setDatabaseEnabled(true);
        // Before KitKat a database path inside the app's data directory is set explicitly; newer
        // releases skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webHtmlView.getSettings().setDatabasePath("/data/data/" + webHtmlView.getContext().getPackageName() + "/databases/");
        }
    }


    /**
     * Call js-method from native for deliver session value to js
     */
    protected void sessionFromNative(@Nonnull String collectionIdentifier) {
        // Backslashes are escaped before quotes, so the backslashes added for quotes are not
        // doubled again. Example: a'b\c becomes a'b\\c and then a\'b\\c, which is safe inside the
        // single-quoted JS literal.
        collectionIdentifier = collectionIdentifier.replace("\\", "\\\\").replace("'", "\\'");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webHtmlView.evaluateJavascript("sessionFromNative('" + collectionIdentifier + "');", null);
        } else {
            webHtmlView.loadUrl("javascript:sessionFromNative('" + collectionIdentifier + "');");
        }
    }


    /**
     * Call js-method from native for handle message in js
     */
    protected void messageFromNative(@Nullable String message) {
        if (message != null) {
            GarnetecLogger.logInfo(TAG, "call messageFromNative");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // JSONObject.quote yields a double-quoted, escaped JS string literal; for example,
                // say "hi" becomes "say \"hi\"". A null message sends nothing.
                webHtmlView.evaluateJavascript("messageFromNative(" + JSONObject.quote(message) + ");", null);
            } else {
                webHtmlView.loadUrl("javascript:messageFromNative(" + JSONObject.quote(message) + ");");
            }
        }
    }


    /**
     * Call js-method called 'activateFromNative', which will be called only once
     */
    protected void activateFromNative() {
        // The check runs on a background task so that waiting on the semaphore never blocks the UI
        // thread.
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                try {
                    // If interrupted, the error is logged and the check goes on without the
                    // permit; the release below then finds a permit still available and skips
                    // releasing, so the count never rises above one.
                    callActivateFromNativeSemaphore.acquire();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
                if (isCallActivateFromNative()) {
                    // WebView calls must happen on the UI thread, so the JS call is posted there.
                    // The flag is cleared right after posting, before the JS runs, so a later
                    // caller already sees false.
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                webHtmlView.evaluateJavascript("activateFromNative();", null);
                            } else {
                                webHtmlView.loadUrl("javascript:activateFromNative();");
                            }
                        }
                    });
                    setCallActivateFromNative(false);
                }
                if (callActivateFromNativeSemaphore.availablePermits() == 0) {
                    callActivateFromNativeSemaphore.release();
                }
            }
        });
    }

    /**
     * With false, an empty page leaves the loading frame as it is.
     */
    protected void setWebViewContent(@Nullable String html, @Nullable String css) {
        setWebViewContent(html, css, false);
    }

    protected void setWebViewContent(@Nullable String html, @Nullable String css, boolean hideProgressOnEmptyContent) {
        String content = createHtmlPage(html, css);

        if (!content.isEmpty()) {
            // Relative URLs in the content resolve against the app's asset folder, with the actor
            // hash as the last part of the base URL.
            webHtmlView.loadDataWithBaseURL("file:///android_asset/" + navigationActor.getActorHash(), content, "text/html", "UTF-8", null);
        } else if (hideProgressOnEmptyContent) {
            loadingProgressFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Create complete HTML having been added css to head of HTML page
     *
     * @return HTML content with appended style settings
     */
    @Nonnull
    public static String createHtmlPage(@Nullable String html, @Nullable String css) {
        // Example: html "<p>x</p>" with css "p{}" gives
        // "<HTML><HEAD><style>p{}</style></HEAD>\n<p>x</p></HTML>"; a null or empty html gives
        // "<HTML></HTML>", and the CSS is dropped.
        String head = "";
        if (html == null || html.isEmpty()) {
            html = "";
        } else if (css != null && !css.isEmpty()) {
            head += "<HEAD><style>" + css + "</style></HEAD>\n";
        }

        return "<HTML>" + head + html + "</HTML>";
    }

    // -------------------------------------
    // Getters/Setters
    // -------------------------------------

    public boolean isCallActivateFromNative() {
        return callActivateFromNative;
    }

    public void setCallActivateFromNative(boolean callActivateFromNative) {
        this.callActivateFromNative = callActivateFromNative;
    }

    public void setShowLoadProgressOnCreate(boolean showLoadProgressOnCreate) { this.showLoadProgressOnCreate = showLoadProgressOnCreate; }

    public boolean getShowLoadProgressOnCreate() { return showLoadProgressOnCreate; }
}
