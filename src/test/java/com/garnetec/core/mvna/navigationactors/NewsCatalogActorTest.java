/*
 * Checks the query a NewsCatalogActor builds from its params, its search string and its tag and
 * field filters. The query's request body is read as JSON, and the ordering, paging and where
 * clauses are compared. The shared query helper is also used by GeneralCatalogActorTest.
 */
package com.garnetec.core.mvna.navigationactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garnetec.app.AppHarness;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.sal.utils.ServiceQueryConverter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The query a news catalog sends for its params, search and tag filters, for a signed-in app. */
@RunWith(RobolectricTestRunner.class)
public class NewsCatalogActorTest {

    /**
     * Each test builds its actors against a running demo app, launched and waited for here.
     */
    @Before
    public void setUp() throws Exception {
        AppHarness.launch(null);
        AppHarness.waitFor("Welcome to the demo");
    }

    @After
    public void tearDown() {
        AppHarness.close();
    }

    /** The request body of the catalog's next page query (BaseCatalogActor.getOrderedQuery), null when it loads nothing. */
    static JsonObject query(BaseCatalogActor<?> actor) throws Exception {
        // getOrderedQuery is looked up on BaseCatalogActor and called through reflection with
        // setAccessible. invoke still dispatches to the subclass's override, if there is one.
        Method method = BaseCatalogActor.class.getDeclaredMethod("getOrderedQuery");
        method.setAccessible(true);
        BaseQuery query = (BaseQuery) method.invoke(actor);
        // A null query means the actor would load nothing, and it is passed on as null.
        return query == null ? null : JsonParser.parseString(ServiceQueryConverter.convertToRequestBody(query)).getAsJsonObject();
    }

    static NewsCatalogActor news(String params) {
        NewsCatalogActor actor = new NewsCatalogActor();
        // Fails the test right away if init refuses the params.
        assertTrue(actor.init(params));
        return actor;
    }

    @Test
    public void queryFromParams() throws Exception {
        JsonObject plain = query(news("{\"schemaId\":\"news\",\"isInfinityScrollEnabled\":true}"));
        assertEquals("[{\"column\":\"orderIndex\",\"direction\":\"asc\"},{\"column\":\"publishedAt\",\"direction\":\"desc\"},"
                + "{\"column\":\"title\",\"direction\":\"asc\"}]", plain.get("order").toString());
        // With infinite scroll the first page is take 20, skip 0.
        assertEquals(20, plain.get("take").getAsInt());
        assertEquals(0, plain.get("skip").getAsInt());
        // Items whose groupIds is null or empty also match.
        assertTrue(plain.getAsJsonObject("where").getAsJsonObject("groupIds").has("$containsAnyOrNullOrEmpty"));

        NewsCatalogActor searching = news("{\"schemaId\":\"news\"}");
        searching.setSearchString("new office");
        JsonObject search = query(searching);
        // The search string "new office" splits into two case-insensitive regexes, matched over
        // title, subtitle and description.
        assertEquals("[[\"title\",\"subtitle\",\"description\"],[\"(?i).*new.*\",\"(?i).*office.*\"]]",
                search.getAsJsonObject("where").get("$search").toString());
        JsonObject similarity = search.getAsJsonArray("order").get(0).getAsJsonObject();
        assertEquals("$similarity", similarity.get("operation").getAsString());
        // Similarity ranking weighs a title match 2 and a subtitle or description match 1.
        assertEquals("[{\"title\":2},{\"subtitle\":1},{\"description\":1}]", similarity.get("columns").toString());
        // A search query carries no take, so it is not paged.
        assertFalse(search.has("take"));

        // the news page opens its tag as filteredTags "[t1]" (unquoted), with its own order
        JsonObject tag = query(news("{\"schemaId\":\"news\",\"filteredTags\":\"[t1]\",\"order\":\"[{\\\"title\\\":\\\"false\\\"}]\"}"));
        // The unquoted string "[t1]" is read as the one-element list ["t1"], and by default any
        // tag may match.
        assertEquals("{\"$containsAny\":[\"t1\"]}", tag.getAsJsonObject("where").get("tagsIds").toString());
        // The order param {"title":"false"} becomes a descending title order that replaces the
        // default order.
        assertEquals("[{\"column\":\"title\",\"direction\":\"desc\"}]", tag.get("order").toString());

        JsonObject all = query(news("{\"schemaId\":\"news\",\"filteredTags\":[\"t1\",\"t2\"],\"tagsFilterMode\":\"all\","
                + "\"filteredFields\":{\"authorId\":[\"p1\"]}}"));
        // tagsFilterMode "all" switches to $contains, so every listed tag must be present.
        assertEquals("{\"$contains\":[\"t1\",\"t2\"]}", all.getAsJsonObject("where").get("tagsIds").toString());
        // Each filteredFields entry becomes its own $containsAny clause.
        assertEquals("{\"$containsAny\":[\"p1\"]}", all.getAsJsonObject("where").get("authorId").toString());
    }

    @Test
    public void refusedParams() throws Exception {
        // without schemaId the actor is refused (a FallbackActor is shown instead)
        assertFalse(new NewsCatalogActor().init("{\"title\":\"News\"}"));
        // favorites only, with no favorites in the collection: nothing is queried
        assertNull(query(news("{\"schemaId\":\"items\",\"isFavoritesOnly\":true}")));
    }
}
