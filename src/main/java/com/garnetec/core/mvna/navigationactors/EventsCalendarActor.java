/*
 * Configures and filters a catalog of events for a calendar screen. initParams reads grouping,
 * membership and year options and then picks a default year. The where, filter and order hooks
 * build the query from the chosen year, the chosen month and the search text. After loading,
 * preprocessLoadedItems drops hidden events and, in current-user-only mode, every event the user
 * has no membership for. It then preloads participant activity, ratings and comment counts for the
 * events it keeps. navigateToItem opens an EventsPageActor on a background thread.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.eventmemberships.dto.EventMemberships;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class EventsCalendarActor extends BaseCatalogActor<EventCatalogItem> {
    private static final String TAG = EventsCalendarActor.class.getSimpleName();
    /**
     * Page size used only when both infinite scroll and month grouping are on.
     */
    private static final int INFINITY_SCROLL_LOAD_ITEM_COUNT = 12;

    public static final String JSON_GROUP_BY_MONTH_KEY = "isGroupByMonthsEnabled";
    private static final String JSON_WITH_CURRENT_USER_ONLY_KEY = "isWithCurrentUserOnly";
    public static final String JSON_YEARS_KEY = "years";

    private static final String AREAS_FIELD_NAME = "areaId";

    /**
     * Lazily filled cache of the areas referenced through areaId, populated by getAllAreas.
     */
    private List<AreaCatalogItem> allAreas;

    /**
     * A boxed Boolean, so null means the rating settings have not been looked up yet.
     */
    private Boolean ratingEnabled;
    private boolean groupByMonth = false;
    private boolean withCurrentUserOnly = false;

    private List<String> availableYears = new LinkedList<>();
    private String filteredYear;
    /**
     * Zero-based month as used by java.util.Calendar. Null means the whole filtered year is shown.
     */
    private Integer selectedMonthIndex;

    /**
     * Formats only the year, and is set to GMT in the constructor so the default year does not
     * depend on the device's time zone.
     */
    private SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy",
            new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));

    public EventsCalendarActor() {
        super(EventCatalogItem.class);
        yearFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    protected boolean initParams() {
        boolean initResult = super.initParams();

        // Boolean.parseBoolean returns true only for the text "true" in any case, so any other
        // value turns the option off.
        if (jsonDictionary.containsKey(JSON_GROUP_BY_MONTH_KEY)) {
            try {
                setGroupByMonth(Boolean.parseBoolean(jsonDictionary.get(JSON_GROUP_BY_MONTH_KEY)));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        if(jsonDictionary.containsKey(JSON_WITH_CURRENT_USER_ONLY_KEY)) {
            try {
                setWithCurrentUserOnly(Boolean.parseBoolean(jsonDictionary.get(JSON_WITH_CURRENT_USER_ONLY_KEY)));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        // The years value is a JSON array string that Gson parses into a list. Year tags are
        // enabled only when that list is non-empty.
        if (jsonDictionary.containsKey(JSON_YEARS_KEY)) {
            try {
                Gson gson = new Gson();
                List<String> years = gson.fromJson(jsonDictionary.get(JSON_YEARS_KEY),
                        new TypeToken<List<String>>() {}.getType());
                setAvailableYears(years);
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
            if (getAvailableYears() != null && !getAvailableYears().isEmpty()) {
                setTagsEnabled(true);
            }
        }

        // Runs after the years are parsed so that the default year can be chosen from that list.
        setFilteredYear(null);

        return initResult;
    }

    @Nullable
    @Override
    public Integer getLoadItemsCount() {
        // Null lets the base class use its own load count. Example: infinite scroll on with
        // grouping off still gives null.
        if (isInfinityScrollEnabled() && getGroupByMonth()) {
            return INFINITY_SCROLL_LOAD_ITEM_COUNT;
        }
        return null;
    }

    @Override
    @Nonnull
    protected WhereQuery setFilterCondition(WhereQuery whereQuery) {
        // The global condition keeps only events that have a beginAt value and are not canceled.
        // statusCondition is handed to getFieldFilterCondition before it becomes the global
        // condition.
        WhereQuery statusCondition = new WhereQuery()
                .exists(EventCatalogItem.BEGIN_AT_FIELD)
                .notEquals("isCanceled", true);
        getFieldFilterCondition(statusCondition);
        return whereQuery.setGlobalCondition(statusCondition);
    }

    @Nonnull
    private WhereQuery getYearAndGroupsFilterCondition(boolean hasSearch) {
        if (filteredYear != null || selectedMonthIndex != null) {
            WhereQuery yearCondition = new WhereQuery();
            TimeZone zeroTimeZone = TimeZone.getTimeZone("UTC");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(zeroTimeZone);

            // Calendar.set does not clear the time fields, so they are zeroed here to make
            // startDate midnight UTC.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Example: filteredYear "2024" with month index 1 and no search gives 2024-02-01
            // 00:00:00.000 UTC. A null month or an active search starts at January 1.
            calendar.set(Integer.parseInt(filteredYear), (selectedMonthIndex == null || hasSearch ? 0 : selectedMonthIndex), 1);
            Date startDate = calendar.getTime();

            calendar.setTimeZone(zeroTimeZone);
            // Java evaluates both getActualMaximum arguments before set runs, so the day is the
            // last day of the start month. Example: February 2024 ends on the 29th. For the whole
            // year, MONTH's maximum is 11 and January has 31 days, giving December 31.
            calendar.set(Integer.parseInt(filteredYear), selectedMonthIndex == null || hasSearch ? calendar.getActualMaximum(Calendar.MONTH) : selectedMonthIndex, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            Date endDate = calendar.getTime();

            // The or() joins two alternatives. In the first, beginAt falls in the range. In the
            // second, endAt exists and falls in the range. Each alternative ANDs in the groups
            // condition on its own.
            yearCondition = yearCondition
                    .greaterThanOrEqual(EventCatalogItem.BEGIN_AT_FIELD, startDate)
                    .lessThanOrEqual(EventCatalogItem.BEGIN_AT_FIELD, endDate)
                    .and(getGroupsFilterCondition())
                    .or().exists(EventCatalogItem.END_AT_FIELD)
                    .greaterThanOrEqual(EventCatalogItem.END_AT_FIELD, startDate)
                    .lessThanOrEqual(EventCatalogItem.END_AT_FIELD, endDate)
                    .and(getGroupsFilterCondition());
            // This third alternative is added only in month view without a search. It matches
            // events that begin on or before the month's start and end on or after its end, so
            // they show in every month they cover.
            if (selectedMonthIndex != null && !hasSearch) {
                // events spanning the whole selected month
                yearCondition = yearCondition
                        .or().exists(EventCatalogItem.END_AT_FIELD)
                        .lessThanOrEqual(EventCatalogItem.BEGIN_AT_FIELD, startDate)
                        .greaterThanOrEqual(EventCatalogItem.END_AT_FIELD, endDate)
                        .and(getGroupsFilterCondition());
            }
            return yearCondition;
        }
        return getGroupsFilterCondition();
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery whereQuery) {
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            // The search words are matched against title and description. The year range is
            // widened to the whole year because hasSearch is true.
            return whereQuery.search(new String[] {EventCatalogItem.TITLE_FIELD, EventCatalogItem.DESCRIPTION_FIELD},
                    getSearchWorldsArray()).and(getYearAndGroupsFilterCondition(true));
        }

        return whereQuery.and(getYearAndGroupsFilterCondition(false));
    }

    @Nonnull
    @Override
    protected OrderedQuery setOrderByCondition(WhereQuery whereQuery) {
        // Events are sorted by start time, then orderIndex, then title. With a search, a
        // descending similarity score is added, weighting title 2 and description 1.
        OrderedQuery result =
                whereQuery.orderBy("beginAt")
                        .thenBy("orderIndex")
                        .thenBy("title");
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            return result.addSimilarityOperation("desc",
                    new String[] {EventCatalogItem.TITLE_FIELD, EventCatalogItem.DESCRIPTION_FIELD},
                    new Integer[] {2, 1}, getSearchString());
        }
        return result;
    }

    @Override
    public synchronized void loadItems(boolean reload, boolean ignoreCache) {
        GarnetecLogger.logInfo("ECRA_DBG", "Start load");
        // The selected month index goes to the base loader as text, or as null when the whole year
        // is shown.
        super.loadItems(reload, ignoreCache, selectedMonthIndex != null ? String.valueOf(selectedMonthIndex) : null);
    }

    @Override
    public List<EventCatalogItem> preprocessLoadedItems(List<EventCatalogItem> loadedEvents) {
        GarnetecLogger.logInfo("ECRA_DBG", "Start preprocess");
        // This id list is reused three times: first for membership lookup, then for the events
        // that pass filtering, then cleared.
        final List<String> loadedEventsIdList = new LinkedList<>();
        loadedEvents = super.preprocessLoadedItems(loadedEvents);

        List<EventCatalogItem> filteredEvents = new LinkedList<>();
        for (EventCatalogItem catalogItem : loadedEvents) {
            // The contains check removes duplicate ids, so each event is requested once.
            if (!loadedEventsIdList.contains(catalogItem.getId())) {
                loadedEventsIdList.add(catalogItem.getId());
            }
        }

        GarnetecLogger.logInfo("ECRA_DBG", "Start get memberships");
        final List<EventMemberships> membershipsList = EventMembershipsManager.getInstance().getUserEventsMemberships(getSchemaId(), loadedEventsIdList);
        GarnetecLogger.logInfo("ECRA_DBG", "End get memberships");

        // Cleared so that only events that survive filtering are collected for the participant,
        // rating and comment preloads.
        loadedEventsIdList.clear();

        for (final EventCatalogItem eventCatalogItem : loadedEvents) {
            // hidden events, or all events in current-user-only mode, are kept only if the user is a member
            if (eventCatalogItem.getRegistrationType() == EventCatalogItem.RegistrationType.hidden
                    || getWithCurrentUserOnly()) {
                if (!IterableUtils.matchesAny(membershipsList, new Predicate<EventMemberships>() {
                    @Override
                    public boolean evaluate(EventMemberships eventMemberships) {
                        // A membership counts only when both its schema and object id match the
                        // event and its type is not none. Null ids never match.
                        return eventMemberships.getEventSchemaId() != null && eventMemberships.getEventObjectId() != null
                                && eventMemberships.getEventSchemaId().equals(eventCatalogItem.getCollectionName())
                                && eventMemberships.getEventObjectId().equals(eventCatalogItem.getId())
                                && eventMemberships.getMembershipType() != EventMemberships.MembershipType.none;
                    }
                })) {
                    continue;
                }
            }

            filteredEvents.add(eventCatalogItem);
            if (!loadedEventsIdList.contains(eventCatalogItem.getId())) {
                loadedEventsIdList.add(eventCatalogItem.getId());
            }
        }

        GarnetecLogger.logInfo("ECRA_DBG", "Start get Participants");
        List<Integer> userIdList = EventMembershipsManager.getInstance().getParticipantsIdsList(getSchemaId(), loadedEventsIdList);
        GarnetecLogger.logInfo("ECRA_DBG", "End get Participants");

        // User activity is fetched only when there are participants and the activity indicator is
        // enabled.
        if (!userIdList.isEmpty() && UserProfileManager.getInstance().isActivityIndicatorEnabled()) {
            UserProfileManager.getInstance().getUsersActivity(userIdList);
        }
        if (isRatingEnabled()) {
            RatingsManager.getInstance().loadRatings(getSchemaId(), loadedEventsIdList.toArray(new String[loadedEventsIdList.size()]));
        }
        // The check passes a null item id, so it is made once for the whole collection.
        if (CommentsManager.getInstance().isEnabledForCollectionAndItem(getSchemaId(), null)) {
            CommentsManager.getInstance().preloadCommentsCount(getSchemaId(), loadedEventsIdList.toArray(new String[loadedEventsIdList.size()]));
        }
        loadedEventsIdList.clear();
        return filteredEvents;
    }

    public void navigateToItem(final EventCatalogItem item) {
        navigateToItem(item, false);
    }

    public void navigateToItem(final EventCatalogItem item, final boolean scrollToComment) {
        // The target actor is built and navigated to on a background thread tied to this actor.
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("objectId", item.getId());
                configurationParamsJson.addProperty("schemaId", item.getCollectionName());

                if (scrollToComment) {
                    configurationParamsJson.addProperty("scrollToCommentOnOpen", true);
                }

                // The page actor is looked up by its class's simple name and configured with the
                // objectId, schemaId and optional scrollToCommentOnOpen JSON.
                final BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                    {
                        setName(EventsPageActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }
                });

                ((EventsPageActor) navigationActor).setOnStateChangedClosure(new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        // When the page reports a state change, the calendar item's status is
                        // refreshed on a background thread, so the list reflects the change.
                        ThreadExecutorManager.getInstance().submitBackgroundThread(EventsCalendarActor.this.getActor(), new Runnable() {
                            @Override
                            public void run() {
                                item.updateStatus();
                            }
                        });
                    }
                });

                getNavigationController().navigateTo(navigationActor);
            }
        });
    }

    public List<AreaCatalogItem> getAllAreas() {
        // A null result is not cached, so the lookup is retried on the next call.
        if (allAreas != null) {
            return allAreas;
        }

        CollectionItems<AreaCatalogItem> areaItems = CollectionManager.getRefCollectionItems(AreaCatalogItem.class, getSchemaId(), AREAS_FIELD_NAME);
        if (areaItems != null) {
            allAreas = areaItems.getItems();
        }

        return allAreas;
    }

    public boolean isRatingEnabled() {
        if (ratingEnabled == null) {
            // Rating is enabled exactly when the collection has rating settings. The answer is
            // computed once and then reused.
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        }

        return ratingEnabled;
    }

    public void setGroupByMonth(boolean groupByMonth) {
        this.groupByMonth = groupByMonth;
    }

    public boolean getGroupByMonth() {
        return groupByMonth;
    }

    public void setWithCurrentUserOnly(boolean withCurrentUserOnly) {
        this.withCurrentUserOnly = withCurrentUserOnly;
    }

    public boolean getWithCurrentUserOnly() {
        return withCurrentUserOnly;
    }

    public void setAvailableYears(List<String> availableYears) {
        this.availableYears = availableYears;
    }

    public List<String> getAvailableYears() {
        return availableYears;
    }

    public String getFilteredYear() {
        return filteredYear;
    }

    public void setFilteredYear(@Nullable String filteredYear) {
        // Null selects a default year. Example: available ["2021","2022"] in a year not in that
        // list gives "2022", the last entry. An empty or null list uses the current year.
        if (filteredYear == null) {
            String currentYear = yearFormatter.format(new Date());
            if (getAvailableYears() == null || getAvailableYears().isEmpty() || getAvailableYears().contains(currentYear)) {
                this.filteredYear = currentYear;
            } else {
                this.filteredYear = getAvailableYears().get(getAvailableYears().size() - 1);
            }
        } else {
            this.filteredYear = filteredYear;
        }
    }

    public void setSelectedMonthIndex(int selectedMonthIndex) {
        this.selectedMonthIndex = selectedMonthIndex;
    }

    public Integer getSelectedMonthIndex() {
        return selectedMonthIndex;
    }
}
