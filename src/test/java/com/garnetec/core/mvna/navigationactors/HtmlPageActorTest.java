/*
 * Checks that HtmlPageActor.init accepts a page item and a complete toolbar button and refuses
 * incomplete ones. A second test feeds the WebView client's callbacks by hand and checks that a
 * configured message reaches the loaded page as a JavaScript call.
 */
package com.garnetec.core.mvna.navigationactors;

import static com.garnetec.jobs.NewsJobsTest.waitForId;
import static com.garnetec.jobs.NewsJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The HTML page's params: the page item is required, a toolbar button needs its message and Android icon. */
@RunWith(RobolectricTestRunner.class)
public class HtmlPageActorTest {

    @After
    public void tearDown() {
        AppHarness.close();
    }

    @Test
    public void pageAndButtonParams() throws Exception {
        AppHarness.launch(null);
        AppHarness.waitFor("Welcome to the demo");

        HtmlPageActor page = new HtmlPageActor();
        // isZoomEnabled is given as the string "true" and still reads as true.
        assertTrue(page.init("{\"schemaId\":\"pages\",\"objectId\":\"about\",\"isZoomEnabled\":\"true\","
                + "\"button\":{\"message\":\"menu\",\"icon\":{\"android\":\"ic_menu\"}}}"));
        assertTrue(page.isZoomEnabled());
        assertEquals("menu", page.getButtonMessage());
        assertEquals("ic_menu", page.getButtonIcon());

        // init returns false for each incomplete configuration: a missing objectId, a button
        // without a message, and a button icon that has no "android" key.
        assertFalse("no object id", new HtmlPageActor().init("{\"schemaId\":\"pages\"}"));
        assertFalse("button without message", new HtmlPageActor().init(
                "{\"schemaId\":\"pages\",\"objectId\":\"about\",\"button\":{\"icon\":{\"android\":\"ic_menu\"}}}"));
        assertFalse("button without Android icon", new HtmlPageActor().init(
                "{\"schemaId\":\"pages\",\"objectId\":\"about\",\"button\":{\"message\":\"menu\",\"icon\":{\"ios\":\"menu\"}}}"));
    }

    /** A message with an apostrophe reaches the finished page as one string argument. */
    @Test
    public void messageWithApostropheReachesPage() throws Exception {
        // The message contains an apostrophe, which is the case the test is about.
        AppHarness.launch("actor:HtmlPageActor?params=" + URLEncoder.encode(
                "{\"schemaId\":\"pages\",\"objectId\":\"about\",\"message\":\"It's ready\"}", StandardCharsets.UTF_8));
        WebView web = (WebView) waitForId(R.id.web_html_view);
        // No real page loads under Robolectric, so the test waits for loadDataWithBaseURL and then
        // reports the page as finished itself, using the same base URL.
        waitUntil("page not loaded", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        // The message must arrive as a double-quoted string literal, so the apostrophe stays
        // inside one argument.
        waitUntil("message not passed", () -> "messageFromNative(\"It's ready\");".equals(shadowOf(web).getLastEvaluatedJavascript()));
    }
}
