/*
 * Runs QueryRealmExecutor directly on a Realm filled with four tags: three in tags and one in
 * other that shares a title with a tags item. Each test builds a WhereQuery, runs it through
 * getQueryResults and compares the ids. The expected lists are traced from the seed data:
 * collection scoping around OR branches, order by orderIndex with skip/take applied afterwards,
 * negations, and group-list conditions. A fresh named Realm is made before each test and deleted
 * after it, so every test starts from the same four tags.
 */
package com.garnetec.core.dal;

import static org.junit.Assert.assertEquals;

import com.garnetec.core.dal.dto.BaseItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.queries.WhereQuery;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * How query trees become queries over the Realm stand-in: collection scoping around OR branches,
 * ordering with in-memory paging, negations and the list conditions the catalogs filter with.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryRealmExecutorTest {
    /**
     * Opened in setUp and passed to every executor call.
     */
    private Realm realm;

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
        // A named file, deleted in tearDown, so no test sees data from another.
        realm = Realm.getInstance(new RealmConfiguration.Builder().name("query-test.realm").build());
        realm.executeTransaction(r -> {
            // Group ids are stored as a JSON array string; t3 has an empty array and t4 sits in
            // another collection.
            r.copyToRealm(tag("t1", "tags", "Alpha", "red", 3, "[\"staff\"]"));
            r.copyToRealm(tag("t2", "tags", "Beta", "blue", 1, "[\"managers\",\"staff\"]"));
            r.copyToRealm(tag("t3", "tags", "Gamma", "red", 2, "[]"));
            r.copyToRealm(tag("t4", "other", "Alpha", "red", 0, "[\"staff\"]"));
        });
    }

    @After
    public void tearDown() {
        realm.close();
        Realm.deleteRealm(realm.getConfiguration());
    }

    @Test
    public void orBranchesStayInsideTheCollection() {
        // t4 ("Alpha" in another collection) would match the second branch if the branches escaped the collection
        WhereQuery query = new WhereQuery().equals("color", "blue").or().equals("title", "Alpha");
        // Blue gives t2 and Alpha gives t1; t4 is also Alpha but lies outside tags.
        assertEquals(List.of("t1", "t2"), ids(TagItem.class, "tags", query));
        // A null collection means no scoping: red matches t1, t3 and t4.
        assertEquals(List.of("t1", "t3", "t4"), ids(TagItem.class, null, new WhereQuery().equals("color", "red")));
    }

    @Test
    public void orderingThenPagingInMemoryAndCountWithoutPaging() {
        // orderIndex is 1 for t2, 2 for t3 and 3 for t1.
        assertEquals(List.of("t2", "t3", "t1"), ids(TagItem.class, "tags", new WhereQuery().orderBy("orderIndex")));
        // Descending gives t1, t3, t2; skipping one and taking one leaves t3.
        assertEquals(List.of("t3"), ids(TagItem.class, "tags", new WhereQuery().orderByDescending("orderIndex").skip(1).take(1)));
        // A skip past the three results gives an empty list, not an error.
        assertEquals(List.of(), ids(TagItem.class, "tags", new WhereQuery().orderBy("orderIndex").skip(5)));
        // The count ignores skip and take: all three tags.
        assertEquals(3, QueryRealmExecutor.getQueryCount(TagItem.class, "tags", new WhereQuery().skip(1).take(1), realm));
    }

    @Test
    public void negationsAndListConditions() {
        // Of t1 and t2, only t1 is not blue.
        assertEquals(List.of("t1"), ids(TagItem.class, "tags", new WhereQuery().in("id", new String[]{"t1", "t2"}).notEquals("color", "blue")));
        // t3 is the only tags item outside the list; t4 is excluded by the collection.
        assertEquals(List.of("t3"), ids(TagItem.class, "tags", new WhereQuery().notIn("id", new String[]{"t1", "t2"})));
        // containsAny: one of the groups; contains: all of them; OrNullOrEmpty also takes items without groups
        assertEquals(List.of("t2"), ids(TagItem.class, "tags", new WhereQuery().containsAny("groupIds", "managers", "admins")));
        assertEquals(List.of("t2"), ids(TagItem.class, "tags", new WhereQuery().contains("groupIds", "managers", "staff")));
        // t3 passes for its empty group list; t1 has only staff.
        assertEquals(List.of("t2", "t3"), ids(TagItem.class, "tags", new WhereQuery().containsAnyOrNullOrEmpty("groupIds", "managers")));
    }

    @Test
    public void searchAndLikeMatchTheNormalizedFieldIgnoringCase() {
        // Added to the items collection, with titleNormalized as the field the search is expected
        // to match.
        realm.executeTransaction(r -> {
            r.copyToRealm(item("b1", "Quarterly Report", "quarterly report"));
            r.copyToRealm(item("b2", "Team news", "team news"));
        });
        // REPORT matches the lower-case normalized title of b1 only.
        assertEquals(List.of("b1"), ids(BaseItem.class, "items", new WhereQuery().search(new String[]{"title"}, new String[]{"REPORT"})));
        // Several terms match an item that has any one of them: report for b1 and News for b2.
        assertEquals(List.of("b1", "b2"), ids(BaseItem.class, "items", new WhereQuery().search(new String[]{"title"}, new String[]{"report", "News"})));
        assertEquals(List.of("b2"), ids(BaseItem.class, "items", new WhereQuery().like("title", "TEAM")));
    }

    private <T extends RealmObject> List<String> ids(Class<T> type, String collection, BaseQuery query) {
        List<String> ids = new ArrayList<>();
        for (T item : QueryRealmExecutor.getQueryResults(type, collection, query, realm)) {
            // TagItem and BaseItem are separate classes, so the id getter is chosen by type.
            ids.add(item instanceof TagItem ? ((TagItem) item).getId() : ((BaseItem) item).getId());
        }
        return ids;
    }

    private static TagItem tag(String id, String collection, String title, String color, int order, String groups) {
        TagItem tag = new TagItem();
        tag.setId(id);
        tag.setCollectionName(collection);
        tag.setTitle(title);
        tag.setColor(color);
        tag.setOrderIndex(order);
        tag.setGroupIds(groups);
        return tag;
    }

    private static BaseItem item(String id, String title, String normalized) {
        BaseItem item = new BaseItem();
        item.setId(id);
        item.setCollectionName("items");
        item.setTitle(title);
        item.setTitleNormalized(normalized);
        return item;
    }
}
