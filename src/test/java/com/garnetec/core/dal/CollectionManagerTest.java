package com.garnetec.core.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.BaseItem;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The collection caches of the running app against the backend stand-in: a preload collection is
 * brought up to date incrementally (changed items merged, deleted ones removed), an on-demand
 * collection asks for the id/updatedAt list first and loads only what changed.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionManagerTest {
    /**
     * Object paths to delete after the test; create adds to it, and deletes done in a test remove
     * from it so tearDown doesn't delete twice.
     */
    private final List<String> created = new ArrayList<>();
    /**
     * Login response of Anna, made by the first call and reused for every later one, tearDown
     * included.
     */
    private JsonObject session;

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        // Undoes any setConfiguration, such as the dataSettings the last test installs.
        AppHarness.backend().store().resetConfiguration();
        for (String path : created) {
            call("DELETE", path, null);
        }
    }

    @Test
    public void preloadUpdateMergesChangesAndRemovesDeletedItems() throws Exception {
        String a = create("areas", "Cache area A");
        String b = create("areas", "Cache area B");
        // Started only after both areas exist, so the preload holds them.
        startApp();
        assertEquals("Cache area A", title(areas(false), a));

        call("DELETE", "objects/areas/" + a, null);
        created.remove("objects/areas/" + a);
        call("PUT", "objects/areas/" + b, "{\"title\":\"Cache area B2\"}");
        List<AreaCatalogItem> areas = areas(true);
        // A null title means the deleted area is gone from the cache.
        assertEquals(null, title(areas, a));
        assertEquals("Cache area B2", title(areas, b));
        // the update is merged into the cached collection, not a replacement of it
        assertNotNull(title(areas, "area1"));
    }

    @Test
    public void onDemandLoadsOnlyChangedItemsAndDropsMissingOnes() throws Exception {
        String one = create("items", "On demand one");
        String two = create("items", "On demand two");
        startApp();
        // Restricts the on-demand query to the two created items and orders them by title, so the
        // expected list order is fixed.
        OrderedQuery query = new WhereQuery().in("id", new String[]{one, two}).orderBy("title");
        CollectionItems<BaseItem> first = CollectionManager.getItems(BaseItem.class, "items", query);
        assertEquals(List.of("On demand one", "On demand two"), titles(first.getItems()));

        call("PUT", "objects/items/" + one, "{\"title\":\"On demand one, changed\"}");
        call("DELETE", "objects/items/" + two, null);
        created.remove("objects/items/" + two);
        // within the cache period the cached list answers
        assertEquals(List.of("On demand one", "On demand two"), titles(CollectionManager.getItems(BaseItem.class, "items", query).getItems()));
        // refreshed: the id/updatedAt list shows one changed item and one gone
        CollectionItems<BaseItem> refreshed = CollectionManager.getItems(BaseItem.class, "items", query, true);
        assertEquals(List.of("On demand one, changed"), titles(refreshed.getItems()));
        // The deleted item is also removed from the local database, not only left out of the
        // result.
        assertTrue(DataBaseManager.getInstance().getItem(BaseItem.class, two, "items") == null);
    }

    @Test
    public void preloadWithoutPreloadSettingsStillFinishes() throws Exception {
        // The only collection is OnDemand, so the preload has nothing to load; the callback must
        // still be called.
        AppHarness.backend().store().setConfiguration("dataSettings", "[{\"collectionName\":\"news\",\"type\":\"newsCatalogItem\","
                + "\"cachingStrategy\":\"OnDemand\",\"cacheValidPeriod\":15,\"refs\":{}}]");
        startApp();
        boolean[] finished = {false};
        // A one-element array, because the lambda can't assign a local variable.
        CollectionManager.preloadCollections(() -> finished[0] = true);
        assertTrue(AppHarness.settle(() -> finished[0], 5000));
    }

    private void startApp() throws Exception {
        AppHarness.launch(null);
        // The current screen serves as the failure message if the welcome text never shows.
        assertTrue(AppHarness.screen(), AppHarness.settle(() -> AppHarness.find(TextView.class, "Welcome to the demo") != null, 30000));
    }

    private static List<AreaCatalogItem> areas(boolean refresh) {
        // A null query reads the whole areas collection; refresh forces the update instead of
        // using the cache.
        return CollectionManager.getItems(AreaCatalogItem.class, "areas", null, refresh).getItems();
    }

    /**
     * Linear search by id; null when the item is not in the list.
     */
    private static String title(List<AreaCatalogItem> items, String id) {
        for (AreaCatalogItem item : items) {
            if (item.getId().equals(id)) {
                return item.getTitle();
            }
        }
        return null;
    }

    private static List<String> titles(List<BaseItem> items) {
        List<String> titles = new ArrayList<>();
        for (BaseItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** Creates an item on the stand-in through its REST API, as another client would. */
    private String create(String collection, String title) throws Exception {
        String id = JsonParser.parseString(call("POST", "objects/" + collection, "{\"title\":\"" + title + "\"}")).getAsJsonObject().get("id").getAsString();
        created.add("objects/" + collection + "/" + id);
        return id;
    }

    private String call(String method, String path, String body) throws Exception {
        // JUnit makes a new instance per test, so each test logs in once here.
        if (session == null) {
            session = JsonParser.parseString(AppHarness.call("POST", "login/form", "{\"login\":\"anna\",\"password\":\"anna\"}", null)).getAsJsonObject();
        }
        return AppHarness.call(method, path, body, session.get("sessionId").getAsString());
    }
}
