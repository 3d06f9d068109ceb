package com.garnetec.jobs;

import static com.garnetec.app.AppHarness.tap;
import static com.garnetec.app.AppHarness.waitFor;
import static com.garnetec.jobs.NewsJobsTest.byId;
import static com.garnetec.jobs.NewsJobsTest.waitForId;
import static com.garnetec.jobs.NewsJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.garnetec.app.AppHarness;
import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.mvna.actorviews.HtmlPageActorView;
import com.garnetec.core.mvna.actorviews.QRScannerActorView;
import com.garnetec.core.mvna.actorviews.WebBrowserActorView;
import com.garnetec.core.mvna.navigationactors.QRScannerActor;
import com.garnetec.stub.backend.Store;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The general catalog, HTML page, web browser, QR scanner and feedback jobs,
 * from the app's start against the backend stand-in. WebViews load no pages under Robolectric: the tests
 * check what the code hands to the WebView and stand in for the WebView by calling the client and the
 * JS bridge objects the code registered; the camera is stood in for by the scanner view's own callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogWebJobsTest {

    @After
    public void tearDown() {
        AppHarness.close();
    }

    static void waitForTitle(String title) {
        waitUntil("title " + title + " not shown", () -> AppHarness.find(Toolbar.class, title) != null);
    }

    /** The data the code handed to the shown WebView with this id, once it did. */
    static String pageData(int webViewId) {
        WebView web = (WebView) waitForId(webViewId);
        waitUntil("no page data", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Stands in for the WebView finishing a page: the client the code set gets the page's start and finish. */
    static void finishPage(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    /** Stands in for the camera: the scanner view's own BarcodeCallback receives a decoded code. */
    static void scan(String code) throws Exception {
        DecoratedBarcodeView scanner = (DecoratedBarcodeView) waitForId(R.id.barcode_scanner_view);
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(scanner.getBarcodeView()))
                .barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
    }

    /** The general catalog lists the root items only; an item opens its page, an item with a deep link opens the link. */
    @Test
    public void generalCatalog() throws Exception {
        AppHarness.launch("actor:15");
        waitForTitle("Catalog");
        waitFor("Handbook");
        waitFor("Upcoming events");
        assertNull("a child is not a root item", AppHarness.find(View.class, "Departments"));
        tap(waitFor("Company"));
        waitForTitle("Company");
        waitFor("Teams");
        waitFor("Departments");

        AppHarness.launch("actor:15");
        tap(waitFor("Handbook"));
        waitForTitle("About");
    }

    /**
     * A catalog page shows the item's HTML description and its children under their group title; the
     * favorite reaches the backend; a child opens its own page with the related user profiles.
     */
    @Test
    public void generalCatalogPage() throws Exception {
        Store store = AppHarness.backend().store();
        AppHarness.launch("actor:39");
        waitForTitle("Company");
        assertTrue(pageData(R.id.web_html_view).contains("<p>About the company.</p>"));
        waitFor("Teams");
        boolean wasFavorite = NewsJobsTest.isFavorite(store, "catalog", "cat1");
        tap(waitFor("Add to favorites"));
        waitUntil("favorite not stored", () -> NewsJobsTest.isFavorite(store, "catalog", "cat1") != wasFavorite);

        tap(waitFor("Departments"));
        waitForTitle("Departments");
        waitFor("Anna Ivanova");
        waitFor("Boris Petrov");
    }

    /**
     * The tiles show first-level items with their children, the events widget (its placeholder for a
     * user without events, which opens the events calendar) and stories, which open the story's web app.
     */
    @Test
    public void generalCatalogTiles() throws Exception {
        AppHarness.launch("actor:16");
        waitForTitle("Tiles");
        waitFor("Company");
        tap(waitFor("Welcome story"));
        WebView web = (WebView) waitForId(R.id.web_browser_view);
        waitUntil("story not loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("static/index.html?schemaId=tiles&objectId=cat6&parentId=cat5"));

        AppHarness.launch("actor:16");
        tap(waitFor("Departments"));
        waitForTitle("Departments");
        waitFor("Anna Ivanova");

        AppHarness.launch("actor:16");
        waitFor("You have no upcoming events");
        tap(waitFor("Choose events"));
        waitForTitle("Choose events");
    }

    /**
     * The HTML page renders the page's html with the common CSS; the finished page gets the session;
     * its JS bridge scans a QR code (handed back to the page) and closes the page.
     */
    @Test
    public void htmlPage() throws Exception {
        AppHarness.launch("actor:19");
        waitForTitle("About");
        String html = pageData(R.id.web_html_view);
        assertTrue(html, html.startsWith("<HTML><HEAD><style>body{font-family:sans-serif;margin:8px}</style></HEAD>")
                && html.contains("<h1>About this demo</h1>"));
        WebView web = (WebView) byId(R.id.web_html_view);
        finishPage(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        waitUntil("session not passed", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript())
                .startsWith("sessionFromNative('") && shadowOf(web).getLastEvaluatedJavascript().contains(AuthenticationManager.getInstance().getSessionId()));

        ((QRScannerActor) shadowOf(web).getJavascriptInterface("qrScanner")).postMessage("scan");
        scan("HELLO-42");
        waitUntil("code not passed", () -> "qrCodeFromNative(\"HELLO-42\");".equals(shadowOf(web).getLastEvaluatedJavascript()));
        waitUntil("scanner not closed", () -> byId(R.id.barcode_scanner_view) == null);

        ((HtmlPageActorView) shadowOf(web).getJavascriptInterface("actor")).postMessage("close");
        waitFor("Welcome to the demo");
    }

    /**
     * The web browser loads the configured url; with shareSessionInfo the finished page gets the
     * session, a "refresh" from its JS bridge a renewed one; "close" leaves the browser.
     */
    @Test
    public void webBrowser() throws Exception {
        AppHarness.launch("actor:20");
        waitForTitle("Web");
        WebView web = (WebView) waitForId(R.id.web_browser_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(AppHarness.backend().baseUrl() + "garnetec/static/index.html", url);
        finishPage(web, url);
        String session = AuthenticationManager.getInstance().getSessionId();
        waitUntil("session not passed", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(session));

        WebBrowserActorView bridge = (WebBrowserActorView) shadowOf(web).getJavascriptInterface("garnetec");
        bridge.postMessage("refresh");
        waitUntil("session not renewed", () -> !session.equals(AuthenticationManager.getInstance().getSessionId())
                && shadowOf(web).getLastEvaluatedJavascript().contains(AuthenticationManager.getInstance().getSessionId()));

        bridge.postMessage("close");
        waitFor("Welcome to the demo");
    }

    /** The QR scanner shows its HTML page; the page's "scan" opens the scanner and a scanned code is handed to the page. */
    @Test
    public void qrScanner() throws Exception {
        AppHarness.launch("actor:21");
        waitForTitle("Scan");
        assertTrue(pageData(R.id.web_html_view).contains("<p>QR code page.</p>"));
        WebView web = (WebView) byId(R.id.web_html_view);
        ((QRScannerActorView) shadowOf(web).getJavascriptInterface("qrScanner")).postMessage("scan");
        scan("ABC-123");
        waitUntil("code not passed", () -> "qrCodeFromNative(\"ABC-123\");".equals(shadowOf(web).getLastEvaluatedJavascript()));
    }

    /** A scanner page loaded from its URL can ask for a reload more than once; each reload keeps a client. */
    @Test
    public void qrScannerUrlPageReloads() throws Exception {
        String url = AppHarness.backend().baseUrl() + "garnetec/static/index.html";
        AppHarness.launch("actor:QRScannerActor?params=" + java.net.URLEncoder.encode("{\"url\":\"" + url + "\",\"title\":\"Scan\"}", "UTF-8"));
        waitForTitle("Scan");
        WebView web = (WebView) byId(R.id.web_html_view);
        QRScannerActorView scanner = (QRScannerActorView) shadowOf(web).getJavascriptInterface("qrScanner");
        for (int i = 0; i < 2; i++) {
            WebViewClient before = shadowOf(web).getWebViewClient();
            scanner.reloadPage();
            waitUntil("no client after reload", () -> shadowOf(web).getWebViewClient() != null && shadowOf(web).getWebViewClient() != before);
        }
    }

    /** The feedback form sends the typed message as a new object of its collection, with the user's id, and says so. */
    @Test
    public void feedbackForm() throws Exception {
        Store store = AppHarness.backend().store();
        AppHarness.launch("actor:22");
        waitFor("Tell us what you think");
        EditText message = AppHarness.find(EditText.class, "Message");
        message.setText("Great app, thanks");
        tap(waitFor("Send"));
        waitFor("Thank you! Your message has been sent.");
        JsonObject sent = store.items("feedback").stream()
                .filter(o -> o.get("message").getAsString().equals("Great app, thanks")).findFirst().orElseThrow();
        assertEquals(AuthenticationManager.getInstance().getUserId().intValue(), sent.get("userId").getAsInt());
        assertEquals("", sent.get("email").getAsString());
        assertNull(AppHarness.find(View.class, "Please fill in the required fields"));
    }
}
