/*
 * Tests how UrlResolver splits a link into a lower-cased protocol and the rest, then maps
 * protocols to handlers or to installed apps. The splitting test needs no running app. The other
 * tests first start the app and wait for its welcome screen before they query the resolver or open
 * links. Every test closes the app afterwards.
 */
package com.garnetec.core.utilities.deeplinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;
import android.widget.TextView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.mvna.navigationactors.FallbackActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.deeplinks.handlers.ActorHandler;
import com.garnetec.core.utilities.deeplinks.handlers.HttpHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;

/** How links are split and dispatched to the protocol handlers MainActivity registers. */
@RunWith(RobolectricTestRunner.class)
public class UrlResolverTest {

    @After
    public void tearDown() {
        // Runs after every test, so each test starts from its own launch.
        AppHarness.close();
    }

    private static void startApp() throws Exception {
        AppHarness.launch(null);
        // Polls for up to 30000 ms; if the welcome text never appears, the assertion fails the
        // test here instead of letting later checks fail.
        assertTrue(AppHarness.settle(() -> AppHarness.find(TextView.class, "Welcome to the demo") != null, 30000));
    }

    private static void assertSplit(String url, String protocol, String params) {
        Pair<String, String> split = UrlResolver.splitUrl(url);
        assertEquals(protocol, split.first);
        assertEquals(params, split.second);
    }

    @Test
    public void splitAtFirstColonWithLowerCaseProtocol() {
        assertSplit("Actor:12", "actor", "12");
        // Only the first colon splits the link: the port colon and the colon in the query stay in
        // the params, and "HTTP" becomes "http".
        assertSplit("HTTP://127.0.0.1:8085/a?b=c:d", "http", "//127.0.0.1:8085/a?b=c:d");
        // A colon with nothing after it gives empty params.
        assertSplit("tel:", "tel", "");
        // With no colon, both parts are empty strings, not null.
        assertSplit("no protocol", "", "");
    }

    @Test
    public void protocolsDispatchToRegisteredHandlersOrSystemApps() throws Exception {
        startApp();
        // Comparing sets checks that exactly these ten protocols are registered, in any order.
        assertEquals(new HashSet<>(Arrays.asList("actor", "http", "https", "photo", "video", "html", "mailto", "tel", "messenger", "browser")),
                new HashSet<>(UrlResolver.getRegisteredProtocols()));
        // The protocol is matched regardless of case and returned in lower case.
        assertEquals("mailto", UrlResolver.getRegisteredProtocol("MailTo:a@example.invalid"));
        assertTrue(UrlResolver.getActorHandlerByUrl("Actor:1") instanceof ActorHandler);
        assertTrue(UrlResolver.getActorHandlerByUrl("https://example.invalid") instanceof HttpHandler);
        // A scheme with no registered handler gives null, not a default handler.
        assertNull(UrlResolver.getActorHandlerByUrl("geo:0,0"));
        // intent: and market: are left to the web views; another scheme needs an app that opens it
        assertNull(UrlResolver.getRegisteredProtocol("intent:#Intent;package=org.example;end"));
        assertNull(UrlResolver.getRegisteredProtocol("market://details?id=org.example"));
        assertNull(UrlResolver.getRegisteredProtocol("geo:0,0"));
        // Installs an activity that handles VIEW intents for geo links. The DEFAULT category is
        // required because implicit intents only resolve to activities that declare it. Once the
        // app is installed, the resolver returns its package name.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName maps = new ComponentName("org.example.maps", "org.example.maps.Main");
        packages.addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("geo");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(maps, filter);
        assertEquals("org.example.maps", UrlResolver.getRegisteredProtocol("geo:0,0"));
    }

    @Test
    public void actorLinksNameAConfiguredIdOrAnActorWithParams() throws Exception {
        startApp();
        ActorHandler handler = new ActorHandler();
        // "31" is a configured actor id, which resolves to a NewsPageActor with that id.
        BaseNavigationActor byId = handler.getTargetActor("31");
        assertEquals("NewsPageActor", byId.getClass().getSimpleName());
        assertEquals(31, byId.getActorId());
        // a '?' inside the params, encoded or not, stays part of them
        String params = "{\"url\":\"http://127.0.0.1/page?x=1\"}";
        // The url inside the JSON contains its own '?', which must not end the params.
        assertEquals("http://127.0.0.1/page?x=1", handler.getTargetActor("WebBrowserActor?params=" + params).getJsonDictionary().get("url"));
        assertEquals("http://127.0.0.1/page?x=1",
                handler.getTargetActor("WebBrowserActor?params=" + URLEncoder.encode(params, "UTF-8")).getJsonDictionary().get("url"));
        // An unknown actor name and an unconfigured id both give FallbackActor, not null.
        assertTrue(handler.getTargetActor("NoSuchActor?params={}") instanceof FallbackActor);
        assertTrue(handler.getTargetActor("998") instanceof FallbackActor);
    }

    @Test
    public void linkTheHandlerCannotParseShowsAnError() throws Exception {
        startApp();
        // This video link has a title but no url, so its handler cannot build the player.
        UrlResolver.openUrl("video:?title=No url");
        assertTrue(AppHarness.settle(() -> "This link cannot be opened.".equals(ShadowToast.getTextOfLatestToast()), 30000));
    }
}
