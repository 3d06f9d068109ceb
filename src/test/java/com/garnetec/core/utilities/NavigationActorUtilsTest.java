/*
 * Checks NavigationActorUtils, which turns actor configurations into actor instances. Param JSON
 * is flattened to a map of strings, and a hash of the class name and params identifies a
 * configuration. getNavigationActor builds the configured class by id or by name. It falls back to
 * FallbackActor when the class is unknown, can't be built, or refuses its params. Only the tests
 * that build actors start the app, so the backend's configuration is stored; flattening and
 * hashing need no app.
 */
package com.garnetec.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.mvna.navigationactors.FallbackActor;
import com.garnetec.core.mvna.navigationactors.TabActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The rules actors are built by: params flattening, the configuration hash and when a FallbackActor stands in. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActorUtilsTest {

    @After
    public void tearDown() {
        AppHarness.close();
    }

    /** Starts the app until it shows its root, so that it has stored the backend's configuration and signed in. */
    private static void startApp() throws Exception {
        AppHarness.launch(null);
        assertTrue(AppHarness.settle(() -> AppHarness.find(TextView.class, "Welcome to the demo") != null, 30000));
    }

    /**
     * Builds an actor from a name and a params string alone, with no actor id, through the same
     * factory path that configured actors take.
     */
    private static BaseNavigationActor actor(String name, String params) {
        ActorConfiguration configuration = new ActorConfiguration();
        configuration.setName(name);
        configuration.setParamsString(params);
        return NavigationActorUtils.getNavigationActor(configuration);
    }

    @Test
    public void paramsAreFlattenedToStrings() {
        // Scalars become their text (12 becomes "12", true becomes "true"), while nested objects
        // and arrays stay as their compact JSON text. Only the five top-level keys appear, and an
        // empty string gives an empty map.
        Map<String, String> params = NavigationActorUtils.generateNavigationActorDictionary(
                "{\"id\":12,\"on\":true,\"title\":\"News\",\"scheme\":{\"accent\":\"#FF0000\"},\"tabs\":[{\"actorId\":3}]}");
        assertEquals("12", params.get("id"));
        assertEquals("true", params.get("on"));
        assertEquals("News", params.get("title"));
        assertEquals("{\"accent\":\"#FF0000\"}", params.get("scheme"));
        assertEquals("[{\"actorId\":3}]", params.get("tabs"));
        assertEquals(5, params.size());
        assertTrue(NavigationActorUtils.generateNavigationActorDictionary("").isEmpty());
    }

    @Test
    public void hashDependsOnClassAndParamsButNotOnOrderOrInheritance() {
        // A HashMap and a LinkedHashMap that holds the same keys in reverse insertion order; the
        // hash must not depend on iteration order.
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        Map<String, String> reordered = new LinkedHashMap<>();
        reordered.put("b", "2");
        reordered.put("a", "1");
        // isUseInheritance is left out of the hash, so reordered still hashes the same as params.
        reordered.put("isUseInheritance", "true");
        String hash = NavigationActorUtils.generateNavigationActorHash("A", params);
        // The hash is 32 lowercase hex digits, that is a 128-bit digest.
        assertTrue(hash.matches("[0-9a-f]{32}"));
        assertEquals(hash, NavigationActorUtils.generateNavigationActorHash("A", reordered));
        // Changing the class name, or a single value, changes the hash.
        assertNotEquals(hash, NavigationActorUtils.generateNavigationActorHash("B", params));
        params.put("b", "3");
        assertNotEquals(hash, NavigationActorUtils.generateNavigationActorHash("A", params));
    }

    @Test
    public void configuredActorIsBuiltWithItsIdAndHash() throws Exception {
        startApp();
        // Actor 10 in the stored configuration is a NewsCatalogActor on schema news. Built as
        // configured, its class and its hash both match, so neither changed check fires. TabActor
        // is configured under id 8.
        BaseNavigationActor news = NavigationActorUtils.getNavigationActor(10);
        assertEquals("NewsCatalogActor", news.getClass().getSimpleName());
        assertEquals(10, news.getActorId());
        assertEquals("news", news.getJsonDictionary().get("schemaId"));
        assertFalse(NavigationActorUtils.isActorClassChanged(news));
        assertFalse(NavigationActorUtils.isActorConfigurationChanged(news));
        assertEquals(Integer.valueOf(8), NavigationActorUtils.getActorIdByName("TabActor"));

        // Binding id 10 to a TabActor with empty params makes both the class and the params differ
        // from the stored configuration of actor 10.
        BaseNavigationActor other = NavigationActorUtils.initActor(10, new TabActor(), "{}");
        assertTrue(NavigationActorUtils.isActorClassChanged(other));
        assertTrue(NavigationActorUtils.isActorConfigurationChanged(other));
    }

    @Test
    public void fallbackStandsInForUnknownOrMisconfiguredActors() throws Exception {
        startApp();
        // An id absent from the configuration still yields an actor that keeps that id, and the
        // class check reports no change for it.
        BaseNavigationActor unknownId = NavigationActorUtils.getNavigationActor(999);
        assertTrue(unknownId instanceof FallbackActor);
        assertEquals(999, unknownId.getActorId());
        assertFalse(NavigationActorUtils.isActorClassChanged(unknownId));

        // An unregistered name falls back as well.
        assertTrue(actor("NoSuchActor", "{}") instanceof FallbackActor);
        // registered, but without the public no-argument constructor
        assertTrue(actor("ImagesCropActor", "{}") instanceof FallbackActor);
        // initParams refuses: a catalog without schemaId
        assertTrue(actor("NewsCatalogActor", "{\"title\":\"News\"}") instanceof FallbackActor);
        // initParams fails: a start actor id that is no number, an unknown menu header template
        assertTrue(actor("MenuNavigationActor", "{\"startActorId\":\"ten\"}") instanceof FallbackActor);
        assertTrue(actor("MenuNavigationActor", "{\"sections\":[{\"header\":{\"template\":\"bigHeader\"}}]}") instanceof FallbackActor);
        // containers refuse params they can't show
        assertTrue(actor("TabsNavigationActor", "{\"title\":\"No tabs\"}") instanceof FallbackActor);
        assertTrue(actor("TabsNavigationActor", "{\"tabs\":[{\"actorId\":10,\"icon\":{\"iOS\":\"news\"}}]}") instanceof FallbackActor);
        // Bottom navigation refuses one tab and refuses six, while the two-tab case further down
        // is accepted.
        assertTrue(actor("BottomNavigationActor", "{\"tabs\":[{\"actorId\":10}]}") instanceof FallbackActor);
        assertTrue(actor("BottomNavigationActor", "{\"tabs\":[{\"actorId\":10},{\"actorId\":11},{\"actorId\":12},"
                + "{\"actorId\":13},{\"actorId\":14},{\"actorId\":15}]}") instanceof FallbackActor);
        // Three segments are refused, while a single segment is accepted further down.
        assertTrue(actor("SegmentedNavigationActor", "{\"segments\":[{\"actorId\":10},{\"actorId\":11},{\"actorId\":12}]}") instanceof FallbackActor);
        // An empty months list is refused.
        assertTrue(actor("GembaTabsNavigationActor", "{\"schemaId\":\"gemba\",\"months\":[]}") instanceof FallbackActor);

        // The same containers with acceptable params come back as their own class, so the refusals
        // above come from the params and not from the class.
        assertEquals("BottomNavigationActor", actor("BottomNavigationActor", "{\"tabs\":[{\"actorId\":10},{\"actorId\":11}]}").getClass().getSimpleName());
        assertEquals("SegmentedNavigationActor", actor("SegmentedNavigationActor", "{\"segments\":[{\"actorId\":10}]}").getClass().getSimpleName());
    }
}
