package com.garnetec.core.mvna.actorviews;

import static com.garnetec.app.AppHarness.tap;
import static com.garnetec.app.AppHarness.waitFor;
import static com.garnetec.jobs.NewsJobsTest.byId;
import static com.garnetec.jobs.NewsJobsTest.waitForId;
import static com.garnetec.jobs.NewsJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.garnetec.app.AppHarness;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.jobs.NewsJobsTest;
import com.garnetec.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The web browser's options and error paths: basic auth with cached credentials, clearing
 * the session, kiosk mode, downloads and a failed load. The tests stand in for the WebView by calling the
 * client and download listener the code set on it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActorViewTest {

    @After
    public void tearDown() {
        AppHarness.close();
    }

    /** Opens a web browser with these params (JSON) from the app's start and returns its WebView once it loaded the url. */
    private static WebView open(String params) {
        try {
            AppHarness.launch("actor:WebBrowserActor?params=" + URLEncoder.encode(params, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        WebView web = (WebView) waitForId(R.id.web_browser_view);
        waitUntil("url not loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
        return web;
    }

    private static String page(String path) throws Exception {
        return AppHarness.backend().baseUrl() + "garnetec/static/" + path;
    }

    /** The handler a WebView hands to the client for a basic-auth challenge, recording the answer. */
    private static class AuthAnswer extends HttpAuthHandler {
        String user;
        String password;
        boolean cancelled;

        @Override
        public void proceed(String user, String password) {
            this.user = user;
            this.password = password;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private static AuthAnswer challenge(WebView web) {
        AuthAnswer answer = new AuthAnswer();
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, answer, "127.0.0.1", "stand-in");
        return answer;
    }

    @Test
    public void basicAuthAsksOnceAndReusesCredentials() throws Exception {
        WebView web = open("{\"url\":\"" + page("index.html") + "\",\"title\":\"Intranet\"}");
        AuthAnswer first = challenge(web);
        ((EditText) waitForId(R.id.edittext_username)).setText("anna");
        ((EditText) byId(R.id.edittext_password)).setText("secret");
        tap(byId(R.id.relative_positive_button));
        waitUntil("credentials not used", () -> "anna".equals(first.user) && "secret".equals(first.password));

        // a new browser proceeds with the cached credentials, without asking
        web = open("{\"url\":\"" + page("index.html") + "\",\"title\":\"Intranet\"}");
        AuthAnswer cached = challenge(web);
        WebView shown = web;
        waitUntil("cached credentials not used", () -> "anna".equals(cached.user));
        assertNull(byId(R.id.edittext_username));

        // asked again by the same page, they were refused: the user is asked again, and a cancel cancels
        AuthAnswer again = challenge(shown);
        waitForId(R.id.edittext_username);
        tap(byId(R.id.relative_negative_button));
        waitUntil("not cancelled", () -> again.cancelled);
    }

    @Test
    public void clearSessionAndKioskMode() throws Exception {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(page(""), "visit=1");
        WebView web = open("{\"url\":\"" + page("index.html") + "\"}");
        assertEquals("visit=1", cookies.getCookie(page("")));
        // the page got a history: the back/forward bar appears
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).getWebViewClient().onPageFinished(web, page("index.html"));
        waitForId(R.id.layout_web_navigation);

        web = open("{\"url\":\"" + page("index.html") + "\",\"clearSession\":true,\"kioskMode\":true}");
        assertNull(cookies.getCookie(page("")));
        assertTrue(shadowOf(web).wasClearCacheCalled());
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).getWebViewClient().onPageFinished(web, page("index.html"));
        AppHarness.settle();
        assertNull("kiosk mode shows no navigation", byId(R.id.layout_web_navigation));
    }

    @Test
    public void failedLoadAndDownload() throws Exception {
        WebView web = open("{\"url\":\"" + page("index.html") + "\"}");
        // a page that fails to load: the code's error dialog offers a retry, which loads the url again
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, page("index.html"), null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page("index.html"));
        waitFor("The page could not be loaded.");
        tap(waitFor("Try again"));
        waitUntil("not reloaded", () -> shadowOf(web).getWebViewClient() != client);
        assertEquals(page("index.html"), shadowOf(web).getLastLoadedUrl());
        assertNull(AppHarness.find(View.class, "The page could not be loaded."));

        // a download the page starts goes to the DownloadManager
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadManager downloads = (DownloadManager) web.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        int before = shadowOf(downloads).getRequestCount();
        shadowOf(web).getDownloadListener().onDownloadStart(page("report.pdf"), "agent", "", "application/pdf", 100);
        waitUntil("download not enqueued", () -> shadowOf(downloads).getRequestCount() == before + 1);
    }

    /** A page whose load failed is closed before the user presses retry on the error: the retry leaves the app running. */
    @Test
    public void retryAfterFailedPageClosed() throws Exception {
        WebView web = open("{\"url\":\"" + page("index.html") + "\"}");
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, page("index.html"), null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page("index.html"));
        waitFor("The page could not be loaded.");
        ((WebBrowserActorView) shadowOf(web).getJavascriptInterface("garnetec")).postMessage("close");
        waitFor("Welcome to the demo");
        tap(waitFor("Try again"));
        AppHarness.settle();
        assertNull(AppHarness.find(View.class, "The page could not be loaded."));
        waitFor("Welcome to the demo");
    }

    /** With session sharing, a page of another site that the user follows a link to gets no session, not even on its "refresh". */
    @Test
    public void sessionOnlyForOwnSite() throws Exception {
        WebView web = open("{\"url\":\"" + page("index.html") + "\",\"shareSessionInfo\":true}");
        web.loadUrl("https://example.org/");
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://example.org/", null);
        client.onPageFinished(web, "https://example.org/");
        String session = AuthenticationManager.getInstance().getSessionId();
        ((WebBrowserActorView) shadowOf(web).getJavascriptInterface("session")).postMessage("refresh");
        waitUntil("session not renewed", () -> !session.equals(AuthenticationManager.getInstance().getSessionId()));
        AppHarness.settle();
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
    }
}
