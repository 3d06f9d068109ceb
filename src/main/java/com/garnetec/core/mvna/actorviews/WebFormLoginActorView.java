/*
 * Runs a login flow inside a full-screen, non-cancelable dialog built around a WebView, which
 * loads either a remote login URL (backend-selector mode) or an inline HTML form supplied by the
 * navigation actor. Once a page finishes loading, the native session JSON and installation id are
 * pushed into the page and awaitToken is raised. From then on, session data can arrive in two
 * ways: as hex-encoded URL parameters on a later navigation, or as JSON posted through the "login"
 * JavaScript bridge. Both paths end in tryAuth, which reports through the actor's auth-result
 * closure, clears awaitToken and may dismiss the dialog. Two more bridges serve QR scanning and an
 * SSO browser, and the SSO browser sends its session back into the form.
 */
package com.garnetec.core.mvna.actorviews;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garnetec.core.R;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.WebFormAuthResultClosure;
import com.garnetec.core.mvna.navigationactors.QRScannerActor;
import com.garnetec.core.mvna.navigationactors.WebBrowserActor;
import com.garnetec.core.mvna.navigationactors.WebFormLoginActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.SessionObject;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class WebFormLoginActorView extends BaseDialogModeActorView<WebFormLoginActor> {

    /**
     * Log entries from this class are tagged with the web view client's simple name, not this
     * class's name.
     */
    private static final String TAG = ExtendedWebViewClient.class.getSimpleName();

    /**
     * Parameter names are lowercase because the whole callback URL is lowercased before it is
     * parsed.
     */
    private static final String URL_PARAM_SESSION_ID = "sessionid";
    private static final String URL_PARAM_REFRESH_TOKEN = "refreshtoken";
    private static final String URL_PARAM_USER_ID = "userid";
    private static final String URL_PARAM_IS_ANONYMOUS_ID = "isanonymous";
    private static final String URL_PARAM_BASE_URL = "baseurl";
    private static final String URL_PARAM_PROJECT_NAME = "projectname";

    /**
     * Posts dismiss to the UI thread, whichever thread the actor calls execute from; it is
     * attached in setNavigationActorClosures and detached by setting null in
     * removeNavigationActorClosures.
     */
    private ExecuteOnViewClosure dismissClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    };

    private WebView webLoginForm;
    /**
     * Stays false until a page finishes loading without error; while false, onOverrideUrlLoading
     * skips parameter parsing, and tryAuth clears it again after each result.
     */
    private boolean awaitToken = false;

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void setToolbar() {

    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        return "Аутентификация";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog cannot be cancelled, and with back-press closing also turned off in
        // onCreateView, the user leaves only through dismiss.
        setCancelable(false);
        setStyle(STYLE_NO_FRAME, R.style.GarnetecBaseTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: views must be found before handlers are attached, and the
        // client must be set before setUiVariables starts loading, so load callbacks reach this
        // class's client.
        View view = inflater.inflate(R.layout.fragment_webform_login, null);

        setCloseDialogOnBackPressed(false);

        getUiVariables(view);

        setUiEventHandlers();

        setUiVariables();

        setNavigationActorClosures();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The open-screen analytics event is sent from three entry points (resume, unhide,
        // becoming visible), so one display can report it more than once.
        analyticsSendOpenScreen();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);

        if (!isHidden) {
            analyticsSendOpenScreen();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            analyticsSendOpenScreen();
        }
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setDismissClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setDismissClosure(dismissClosure);
    }

    @Override
    protected void getUiVariables(View view) {
        webLoginForm = (WebView) view.findViewById(R.id.web_login_form);
        loadingProgressFrame = (FrameLayout) view.findViewById(R.id.frame_page_loading);
    }

    private void setUiEventHandlers() {
        // This chrome client only defers to the default console handling.
        webLoginForm.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });

        webLoginForm.setWebViewClient(new ExtendedWebViewClient() {
            @Override
            protected boolean onOverrideUrlLoading(WebView view, String url) {
                // mailto, tel and browser links are handed to UrlResolver whatever the value of
                // awaitToken.
                String urlScheme = UrlResolver.getRegisteredProtocol(url);
                if (urlScheme != null && (urlScheme.equals("mailto") || urlScheme.equals("tel") || urlScheme.equals("browser"))) {
                    UrlResolver.openUrl(url);
                    return false;
                }

                // Before the first successful page load, navigations are not parsed for session
                // data and true is returned instead.
                if (!awaitToken) {
                    return true;
                }

                String decodeUrl = url;
                try {
                    // Percent-decoding first exposes an encoded "#" or "=" so the fragment split
                    // and parameter parsing below can see them.
                    decodeUrl = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    GarnetecLogger.logError(TAG, e);

                    // If decoding fails, only the fragment and equals escapes are restored by
                    // hand, which is the minimum the parsing below needs.
                    decodeUrl = url.replace("%23", "#").replace("%3D", "=");
                }
                // Treat the fragment as a query so the sanitizer can read the parameters
                decodeUrl = decodeUrl.toLowerCase().replace("#", "?");

                UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer();
                urlQuerySanitizer.setAllowUnregisteredParamaters(true);
                urlQuerySanitizer.parseUrl(decodeUrl);

                SessionObject sessionObject = new SessionObject();

                // Session id, refresh token, base URL and project name arrive as hex character
                // codes and are decoded; user id is taken as-is.
                if (urlQuerySanitizer.hasParameter(URL_PARAM_SESSION_ID))
                    sessionObject.setSessionId(covertASCIItoString(urlQuerySanitizer.getValue(URL_PARAM_SESSION_ID)));

                if (urlQuerySanitizer.hasParameter(URL_PARAM_REFRESH_TOKEN))
                    sessionObject.setRefreshToken(covertASCIItoString(urlQuerySanitizer.getValue(URL_PARAM_REFRESH_TOKEN)));

                if (urlQuerySanitizer.hasParameter(URL_PARAM_USER_ID))
                    sessionObject.setUserId(urlQuerySanitizer.getValue(URL_PARAM_USER_ID));

                // Boolean.parseBoolean yields true only for "true" in any case, so any other
                // value, like a missing parameter, means not anonymous.
                if (urlQuerySanitizer.hasParameter(URL_PARAM_IS_ANONYMOUS_ID))
                    sessionObject.setAnonymous(Boolean.parseBoolean(urlQuerySanitizer.getValue(URL_PARAM_IS_ANONYMOUS_ID)));
                else
                    sessionObject.setAnonymous(false);

                if (urlQuerySanitizer.hasParameter(URL_PARAM_BASE_URL))
                    sessionObject.setBaseUrl(covertASCIItoString(urlQuerySanitizer.getValue(URL_PARAM_BASE_URL)));

                if (urlQuerySanitizer.hasParameter(URL_PARAM_PROJECT_NAME))
                    sessionObject.setProjectName(covertASCIItoString(urlQuerySanitizer.getValue(URL_PARAM_PROJECT_NAME)));

                // Any navigation seen while awaitToken is set reaches tryAuth, even one carrying
                // no parameters; tryAuth then reports a failure.
                tryAuth(sessionObject);
                return false;
            }

            @Override
            protected void onPageLoadingStarted(WebView view, String url) {
            }

            @Override
            protected void onPageLoadingFinished(WebView view, String url) {
                // A load that ends while the device is offline takes the error branch, even if no
                // page error was flagged.
                if (!pageLoadingError && isNetworkAvailable()) {
                    loadingProgressFrame.setVisibility(View.GONE);

                    // Raised before the scripts run, so a navigation triggered by
                    // sessionFromNative is already parsed for tokens.
                    awaitToken = true;

                    String installationId = AppConfigurationManager.getInstance().getInstallationId();
                    // evaluateJavascript exists only from KitKat; older versions run the same
                    // script through a javascript: URL. Each value is escaped so it stays inside
                    // the single-quoted literal.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        view.evaluateJavascript("sessionFromNative('" + escapeJsString(navigationActor.getSessionFromNativeJson()) + "')", null);
                        if (installationId != null)
                            view.evaluateJavascript("sessionStorage.setItem('installationId','" + escapeJsString(installationId) + "')", null);
                    } else {
                        view.loadUrl("javascript:sessionFromNative('" + escapeJsString(navigationActor.getSessionFromNativeJson()) + "')");
                        if (installationId != null)
                            view.loadUrl("javascript:sessionStorage.setItem('installationId','" + escapeJsString(installationId) + "')");
                    }
                } else {
                    // The branches are checked in order, so a timeout is always handled first. IO
                    // or connect errors that match none of the branches leave the state unchanged.
                    if (pageErrorCode == ERROR_PAGE_LOADING_TIMEOUT) {
                        // Installs fresh chrome and web view clients on the same WebView.
                        setUiEventHandlers();
                    } else if ((pageErrorCode == ERROR_IO || pageErrorCode == ERROR_TIMEOUT) && awaitToken) {
                        // The failing URL is parsed as a callback anyway, so session parameters in
                        // a redirect that could not load are still read.
                        onOverrideUrlLoading(view, url);
                    } else if (navigationActor.isBackendSelector() && pageErrorCode != ERROR_IO && pageErrorCode != ERROR_CONNECT) {
                        // In backend-selector mode, other load errors show a critical network
                        // dialog whose positive button resets the error URLs and browsing data,
                        // then reloads the login URL.
                        GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(
                                LocalizationManager.getCoreLocalizedString("NetworkCriticalError", "Title"),
                                LocalizationManager.getCoreLocalizedString("NetworkCriticalError", "Message"),
                                LocalizationManager.getCoreLocalizedString("NetworkCriticalError", "RepeatButton"),
                                null,
                                new ErrorDialogButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                pageUrl = null;
                                                pageOnErrorUrl = null;

                                                webLoginForm.clearFormData();
                                                webLoginForm.clearCache(true);
                                                webLoginForm.clearHistory();

                                                webLoginForm.loadUrl(navigationActor.getLoginUrl());
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNegative() {
                                    }
                                });
                    } else if (pageErrorCode != ERROR_IO && pageErrorCode != ERROR_CONNECT) {
                        // Outside backend-selector mode, the error description is passed back as a
                        // failed result and token parsing stops.
                        navigationActor.getWebFormAuthResultClosure().result(new WebFormAuthResultClosure.WebFormAuthResult(pageErrorDescription));

                        awaitToken = false;

                        if (navigationActor.isDismissAfterLogin()) {
                            dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Exposed to page script as login.postMessage. The JSON is mapped onto SessionObject by Gson,
     * and null, empty or unparsable input is ignored or only logged.
     */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postMessage(String jsonSession) {
        if (jsonSession == null || jsonSession.isEmpty())
            return;

        try {
            SessionObject object = (SessionObject) new Gson().fromJson(jsonSession, new TypeToken<SessionObject>() {
            }.getType());

            tryAuth(object);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
    }

    @SuppressWarnings("deprecation")
    private void setUiVariables() {
        // Password saving is turned off only on versions up to Jelly Bean MR2.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
            webLoginForm.getSettings().setSavePassword(false);

        // The qrScanner bridge returns a scan result to the page by calling qrCodeFromNative on
        // the UI thread.
        webLoginForm.addJavascriptInterface(new QRScannerActor(new ExecuteWithParamOnViewClosure<String>() {
            @Override
            public void execute(@Nullable final String parameter) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Escape the scanned text so it stays inside the JS string literal
                        String escaped = parameter == null ? null : parameter.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webLoginForm.evaluateJavascript("qrCodeFromNative('" + escaped + "');", null);
                        } else {
                            webLoginForm.loadUrl("javascript:qrCodeFromNative('" + escaped + "');");
                        }
                    }
                });
            }
        }), "qrScanner");

        // This view itself is registered as "login", so page script reaches postMessage above.
        webLoginForm.addJavascriptInterface(this, "login");

        // ssoRequest.postMessage opens the given URL in a modal WebBrowserActor in kiosk mode,
        // with a cleared session, no shared session info and downloads off.
        webLoginForm.addJavascriptInterface(new Object() {
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void postMessage(final String ssoUrl, String title) {
                if (ssoUrl == null || ssoUrl.isEmpty())
                    return;

                // Resolved once and captured, so the nested login bridge can later close the same
                // modal.
                final BaseNavigationActor rootActor = GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor();

                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("url", ssoUrl);
                configurationParamsJson.addProperty("title", title);
                configurationParamsJson.addProperty("kioskMode", "true");
                configurationParamsJson.addProperty("shareSessionInfo", "false");
                configurationParamsJson.addProperty("clearSession", "true");
                configurationParamsJson.addProperty("allowDownloadFiles", "false");

                BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(WebBrowserActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }});

                // Only a WebBrowserActor receives the nested login bridge; whatever actor is
                // returned, it is still presented when a root actor exists.
                if (navigationActor instanceof WebBrowserActor) {
                    ((WebBrowserActor) navigationActor).addJavascriptInterface(new Object() {
                        @SuppressWarnings("unused")
                        @JavascriptInterface
                        public void postMessage(String jsonSession) {
                            if (jsonSession == null || jsonSession.isEmpty())
                                return;

                            try {
                                // The SSO browser is closed first, then the parsed session,
                                // including any error object, is turned into session JSON by the
                                // outer actor and passed to this form's sessionFromNative on the
                                // UI thread.
                                rootActor.closePresentedModalActor();

                                final SessionObjectWithError sessionObject = (SessionObjectWithError) new Gson().fromJson(jsonSession, new TypeToken<SessionObjectWithError>() {
                                }.getType());

                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            webLoginForm.evaluateJavascript("sessionFromNative('" + escapeJsString(WebFormLoginActorView.this.navigationActor.getSessionFromNativeJson(sessionObject)) + "');", null);
                                        } else {
                                            webLoginForm.loadUrl("javascript:sessionFromNative('" + escapeJsString(WebFormLoginActorView.this.navigationActor.getSessionFromNativeJson(sessionObject)) + "');");
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                GarnetecLogger.logError(TAG, e);
                            }
                        }
                    }, "login");
                }

                // With no root actor, nothing is presented and the SSO request has no visible
                // effect.
                if (rootActor != null) {
                    rootActor.presentModalActor(navigationActor);
                }
            }
        }, "ssoRequest");

        // DOM storage is enabled so the sessionStorage.setItem call injected after page load can
        // work.
        webLoginForm.getSettings().setDomStorageEnabled(true);
        webLoginForm.getSettings().setDatabaseEnabled(true);

        // The database path is set explicitly only before KitKat, under the app's private data
        // directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            webLoginForm.getSettings().setDatabasePath("/data/data/" + webLoginForm.getContext().getPackageName() + "/databases/");

        webLoginForm.getSettings().setJavaScriptEnabled(true);

        // Backend-selector mode clears form data, cache and history and shows the loading frame
        // before loading the URL; the frame is hidden again only after a successful load.
        if (navigationActor.isBackendSelector() && navigationActor.getLoginUrl() != null) {
            webLoginForm.clearFormData();
            webLoginForm.clearCache(true);
            webLoginForm.clearHistory();

            loadingProgressFrame.setVisibility(View.VISIBLE);
            webLoginForm.loadUrl(navigationActor.getLoginUrl());
        } else if (navigationActor.getLoginForm() != null) {
            // The inline form gets an assets base URL, so relative references in its HTML resolve
            // to bundled assets. If the actor supplies neither a URL nor a form, nothing is
            // loaded.
            webLoginForm.loadDataWithBaseURL("file:///android_asset", navigationActor.getLoginForm(), "text/html", "UTF-8", null);
        }
    }

    /**
     * Turns a parsed session into exactly one auth result, resets awaitToken, and dismisses when
     * the actor asks for that, in every branch except a successful non-selector login without
     * dismissal.
     */
    private void tryAuth(SessionObject object) {
        if (navigationActor.isBackendSelector()) {
            // A backend choice needs both base URL and project name. With all three tokens also
            // present, a full login result is sent; otherwise only the chosen backend is reported.
            if (!object.getBaseUrl().isEmpty() && !object.getProjectName().isEmpty()) {
                if (!object.getSessionId().isEmpty() && !object.getRefreshToken().isEmpty() && !object.getUserId().isEmpty()) {
                    navigationActor.getWebFormAuthResultClosure().result(
                            new WebFormAuthResultClosure.WebFormAuthResult(
                                    true, true,
                                    object.getSessionId(),
                                    object.getRefreshToken(),
                                    object.getUserId(),
                                    object.getAnonymous(),
                                    object.getBaseUrl(),
                                    object.getProjectName()));
                } else {
                    navigationActor.getWebFormAuthResultClosure().result(
                            new WebFormAuthResultClosure.WebFormAuthResult(
                                    true,
                                    object.getBaseUrl(),
                                    object.getProjectName()));
                }
            } else {
                navigationActor.getWebFormAuthResultClosure().result(new WebFormAuthResultClosure.WebFormAuthResult("Backend select form not return data"));
            }

            awaitToken = false;

            if (navigationActor.isDismissAfterLogin()) {
                dismiss();
            }
        } else {
            // Outside backend-selector mode, session id, refresh token and user id must all be
            // non-empty for success.
            if (!object.getSessionId().isEmpty() && !object.getRefreshToken().isEmpty() && !object.getUserId().isEmpty()) {
                navigationActor.getWebFormAuthResultClosure().result(
                        new WebFormAuthResultClosure.WebFormAuthResult(
                                true,
                                object.getSessionId(),
                                object.getRefreshToken(),
                                object.getUserId(),
                                object.getAnonymous()));

                awaitToken = false;

                if (navigationActor.isDismissAfterLogin()) {
                    dismiss();
                }
            } else {
                navigationActor.getWebFormAuthResultClosure().result(new WebFormAuthResultClosure.WebFormAuthResult("Auth form not return tokens"));

                awaitToken = false;

                if (navigationActor.isDismissAfterLogin()) {
                    dismiss();
                }
            }
        }
    }

    // Escapes text so it stays inside a single-quoted JS string literal
    private static String escapeJsString(String value) {
        // Backslashes are escaped first, so the backslashes added for quotes and line breaks are
        // not doubled. Example: a'b becomes a\'b. U+2028 and U+2029 are escaped as well, since a
        // raw line separator can end a JavaScript string literal.
        if (value == null)
            return null;

        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    // Decodes a string of two-digit hex character codes
    @Nonnull
    private String covertASCIItoString(String html) {
        // Reads two hex digits per character, upper or lower case. Example: "6162" gives
        // characters 0x61 and 0x62, "ab". On an odd length, a bad digit or null input, the
        // exception is logged and the characters decoded so far are returned, so the result is
        // never null.
        StringBuilder builder = new StringBuilder();

        try {
            for (int i = 0; i < html.length(); i = i + 2) {
                builder.append((char) Integer.parseInt(html.substring(i, i + 2), 16));
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }

        return builder.toString();
    }

    private boolean isNetworkAvailable() {
        // Reports false when there is no connectivity service or no active network, and otherwise
        // reflects whether the active network is connected.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;

        if (cm != null) {
            activeNetworkInfo = cm.getActiveNetworkInfo();
        }

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @SuppressWarnings("WeakerAccess")
    public class SessionObjectWithError extends SessionObject {
        private JsonObject error;

        public JsonObject getError() {
            return error;
        }

        public void setError(JsonObject error) {
            this.error = error;
        }
    }
}
