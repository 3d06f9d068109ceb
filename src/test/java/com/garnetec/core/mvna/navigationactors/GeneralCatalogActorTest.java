/*
 * Builds GeneralCatalogActor directly once the demo app is running. It checks how init reads
 * childrenViewType and what the next-page query contains. The request body is read through
 * NewsCatalogActorTest.query, so browsing and searching are compared as the same JSON.
 */
package com.garnetec.core.mvna.navigationactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnetec.app.AppHarness;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The general catalog's params and query: root items only while browsing, every level while searching. */
@RunWith(RobolectricTestRunner.class)
public class GeneralCatalogActorTest {

    @After
    public void tearDown() {
        AppHarness.close();
    }

    @Test
    public void rootItemsAndSearch() throws Exception {
        AppHarness.launch(null);
        AppHarness.waitFor("Welcome to the demo");
        GeneralCatalogActor catalog = new GeneralCatalogActor();
        assertTrue(catalog.init("{\"schemaId\":\"catalog\",\"childrenViewType\":\"image\"}"));
        assertEquals(GeneralCatalogItem.ChildrenViewTypes.image, catalog.getChildrenViewType());
        JsonObject browse = NewsCatalogActorTest.query(catalog);
        // While browsing, "parentId $exists false" limits results to root items, ordered by
        // orderIndex and then title.
        assertEquals("{\"$exists\":false}", browse.getAsJsonObject("where").get("parentId").toString());
        assertEquals("[{\"column\":\"orderIndex\",\"direction\":\"asc\"},{\"column\":\"title\",\"direction\":\"asc\"}]",
                browse.get("order").toString());

        catalog.setSearchString("departments");
        JsonObject search = NewsCatalogActorTest.query(catalog);
        // A search string drops the parentId filter, so children at every level can match, and
        // adds a $search clause.
        assertFalse(search.getAsJsonObject("where").has("parentId"));
        assertTrue(search.getAsJsonObject("where").has("$search"));

        GeneralCatalogActor unknown = new GeneralCatalogActor();
        // An unknown view type is still accepted by init, but it falls back to noIcon.
        assertTrue(unknown.init("{\"schemaId\":\"catalog\",\"childrenViewType\":\"carousel\"}"));
        assertEquals(GeneralCatalogItem.ChildrenViewTypes.noIcon, unknown.getChildrenViewType());
        // tabs are refused: a FallbackActor is shown instead
        assertFalse(new GeneralCatalogActor().init("{\"schemaId\":\"catalog\",\"childrenViewType\":\"tabs\"}"));
    }
}
