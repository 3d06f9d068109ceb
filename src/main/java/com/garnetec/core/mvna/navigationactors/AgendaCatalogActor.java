/*
 * Catalog actor that lists agenda items and builds their query in three stages: a global filter,
 * search plus group conditions, and an ordering. initParams reads an optional month-grouping flag
 * and an optional event id from the actor's JSON parameters and always turns infinite scroll off.
 * After loading, the ids of the items are gathered to request activity data for their participants
 * before the base preprocessing runs. The list of areas is fetched once through the reference
 * collection and then cached.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class AgendaCatalogActor extends BaseCatalogActor<AgendaItem> {

    private static final String TAG = AgendaCatalogActor.class.getSimpleName();

    /**
     * Reference field through which the area collection is looked up in getAllAreas.
     */
    private static final String AREAS_FIELD_NAME = "areaId";

    public static final String JSON_GROUP_BY_MONTH_KEY = "isGroupByMonthsEnabled";
    public static final String JSON_FILTER_BY_EVENT_ID_KEY = "eventId";

    public AgendaCatalogActor() {
        super(AgendaItem.class);
    }

    /**
     * Stays true unless the parameters contain the month-grouping key.
     */
    private boolean groupByMonth = true;
    /**
     * Null means no event filter; getEventId turns it into an empty string.
     */
    private String eventId = null;

    @Override
    protected boolean initParams() {
        boolean result = super.initParams();

        setIsInfinityScrollEnabled(false);

        if (this.jsonDictionary.containsKey(JSON_GROUP_BY_MONTH_KEY)) {
            try {
                // Boolean.parseBoolean gives true only for "true", ignoring case, so "yes" or "1"
                // set grouping to false.
                setGroupByMonth(Boolean.parseBoolean(this.jsonDictionary.get(JSON_GROUP_BY_MONTH_KEY)));
            } catch (Exception exc) {
                GarnetecLogger.logError(TAG, exc);
            }
        }

        if (this.jsonDictionary.containsKey(JSON_FILTER_BY_EVENT_ID_KEY)) {
            try {
                setEventId(this.jsonDictionary.get(JSON_FILTER_BY_EVENT_ID_KEY));
            } catch (Exception exc) {
                GarnetecLogger.logError(TAG, exc);
            }
        }

        return result;
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery query) {
        WhereQuery eventFilter;

        // With favorites or a non-empty search active, child items are included; otherwise only
        // top-level items (no parentId) are kept. Both cases require beginAt, so undated items
        // never appear.
        if (isFavoritesOnly() || isFavoritesOnlyByTag() || (getSearchString() != null && !getSearchString().isEmpty())) {
            eventFilter = new WhereQuery().exists("beginAt");
        } else {
            eventFilter = new WhereQuery().notExists("parentId").exists("beginAt");
        }

        // An empty event id skips this step; a value such as "e1" keeps only items whose event id
        // field exists and equals "e1".
        if (!getEventId().isEmpty()) {
            eventFilter = eventFilter.exists(AgendaItem.EVENT_ID_FIELD).equals(AgendaItem.EVENT_ID_FIELD, getEventId());
        }

        getFieldFilterCondition(eventFilter);

        return query.setGlobalCondition(eventFilter);
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery query) {
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            // Full-text search over title and description, using the split search words.
            query.search(new String[] {AgendaItem.TITLE_FIELD, AgendaItem.DESCRIPTION_FIELD}, getSearchWorldsArray());
        }

        return getGroupsFilterCondition(query);
    }

    @Nonnull
    @Override
    protected OrderedQuery setOrderByCondition(WhereQuery query) {
        // Chronological order, with orderIndex and then title breaking ties between items that
        // start at the same time.
        OrderedQuery orderedQuery = query.orderBy("beginAt")
                .thenBy("orderIndex")
                .thenBy("title");

        if (getSearchString() != null && !getSearchString().isEmpty()) {
            String[] fields = new String[] {AgendaItem.TITLE_FIELD, AgendaItem.DESCRIPTION_FIELD };
            // A title match counts twice as much as a description match in the descending
            // similarity ranking added on top of the base ordering.
            Integer[] weights = new Integer[] { 2, 1 };
            orderedQuery = orderedQuery.addSimilarityOperation("desc", fields, weights, getSearchString());
        }

        return orderedQuery;
    }


    @Override
    public List<AgendaItem> preprocessLoadedItems(List<AgendaItem> items) {
        // Gathers each item id once, so three loaded items with ids a, a, b give the list [a, b].
        List<String> ids = new LinkedList<String>();
        for (AgendaItem item : items) {
            if (!ids.contains(item.getId())) {
                ids.add(item.getId());
            }
        }

        List<Integer> participantsIndicatorIds = EventMembershipsManager.getInstance().getParticipantsIdsList(getSchemaId(), ids);
        // Activity is requested only when some participant ids came back and the activity
        // indicator is on.
        if (!participantsIndicatorIds.isEmpty() && UserProfileManager.getInstance().isActivityIndicatorEnabled()) {
            UserProfileManager.getInstance().getUsersActivity(participantsIndicatorIds);
        }

        ids.clear();
        participantsIndicatorIds.clear();

        return super.preprocessLoadedItems(items);
    }

    private List<AreaCatalogItem> allAreas;

    public List<AreaCatalogItem> getAllAreas() {
        // Only a non-null result is cached; if the lookup returns null, the next call tries again.
        if (allAreas != null) return allAreas;

        CollectionItems<AreaCatalogItem> areaItems = CollectionManager.getRefCollectionItems(AreaCatalogItem.class, this.getSchemaId(), AgendaCatalogActor.AREAS_FIELD_NAME);
        if (areaItems != null) {
            allAreas = areaItems.getItems();
        }
        return allAreas;
    }

    public void setGroupByMonth(boolean groupByMonth) {
        this.groupByMonth = groupByMonth;
    }

    public boolean getGroupByMonth() {
        return this.groupByMonth;
    }

    /**
     * Replaces null with an empty string on first read, so callers can call isEmpty without a null
     * check.
     */
    @Nonnull
    private String getEventId() {
        if (eventId == null)
            eventId = "";
        return eventId;
    }

    private void setEventId(String eventId) {
        this.eventId = eventId;
    }

}
