/*
 * Drives a tiled catalog screen of general catalog items. It reads display options from the
 * actor's JSON parameters and builds the query for top-level tiles, or a text search when a search
 * string is set. It loads the child items of each top-level tile in parallel background tasks and
 * records their queries and update times, so that isActorCollectionDataChanged can detect
 * server-side changes; a one-permit semaphore and the changingSecondLevelItems flag keep that
 * check away from a load or refresh in progress. Taps navigate on a background thread to a page
 * actor, a deeplink or a web view for stories, and navigationSemaphore drops taps while a
 * navigation is pending. A separate loader builds the event widget's list from the user's
 * confirmed or mandatory event memberships, attaching areas and requesting speaker activity.
 */
package com.garnetec.core.mvna.navigationactors;

import androidx.databinding.ObservableField;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.dal.dto.UpdateInfo;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.eventmemberships.dto.EventMemberships;
import com.garnetec.core.mvna.interfaces.BaseCatalogNavigation;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamReturnOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Extends the generic catalog actor and customises its query building through the overrides below;
 * the JSON keys are read in initParams, while the localization keys are public constants for use
 * elsewhere.
 */
public class GeneralCatalogTilesActor extends BaseCatalogActor<GeneralCatalogItem> implements BaseCatalogNavigation<GeneralCatalogItem>
{
    private static final String TAG = GeneralCatalogTilesActor.class.getSimpleName();
    public static final String LOCALIZATION_ALL_KEY = "All";
    public static final String LOCALIZATION_SHOW_ALL_KEY = "ShowAll";
    public static final String LOCALIZATION_EVENT_WIDGET_PLACEHOLDER_HINT_KEY = "EventWidget.Hint";
    public static final String LOCALIZATION_EVENT_WIDGET_PLACEHOLDER_BUTTON_KEY = "EventWidget.SelectButton";
    private static final String JSON_IS_SLIDER_ENABLED_KEY = "isSliderEnabled";
    private static final String JSON_LARGE_TEXT_MODE_KEY = "largeText";
    private static final String JSON_BACKGROUND_IMAGE_KEY = "backgroundImageFileId";
    private static final String JSON_TEXT_COLOR_KEY = "textColor";
    private static final String JSON_HEADER_KEY = "header";

    /**
     * Default sort by orderIndex, then title; the same string is sent to child pages in navigate
     * and returned by getDefaultOrder.
     */
    private static final String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"title\":true}]";

    private boolean sliderEnabled = true;
    private boolean largeText = false;
    private String backgroundImageFileId;
    private String textColorForBackgroundImage;
    private Header header;
    private ObservableField<Integer> textColor = new ObservableField<>();
    /**
     * True while the recorded child-item state is being rewritten, by a refresh clear or a
     * background child load; isActorCollectionDataChanged skips its comparison while it is set.
     */
    private boolean changingSecondLevelItems;
    /**
     * Cache flag from the latest loadItems call, reused by the child and event loads so they
     * follow the same refresh mode.
     */
    private boolean ignoreCacheOnLoadSecondLevel;

    private ExecuteOnViewClosure updateWidgetItemsClosure;
    private ExecuteWithParamReturnOnViewClosure<Boolean, Object> onSearchModeBackPressedClosure;

    /**
     * Maps each child item id to its updatedAt value as last loaded; each child load adds entries,
     * and only a refreshing loadItems clears them.
     */
    private Map<String, String> loadedSecondLevelItemsInfo = new HashMap<>();
    /**
     * Queries used by the latest child load, which isActorCollectionDataChanged sends again to
     * fetch fresh update info.
     */
    private LinkedList<OrderedQuery> loadSecondLevelQueries = new LinkedList<>();
    /**
     * Single fair permit guarding the two collections above between the child load and the change
     * check.
     */
    private Semaphore loadSecondLevelItemsSemaphore = new Semaphore(1, true);

    /**
     * Cap on children fetched per parent; parents whose children view is stories are not capped.
     */
    public static final int MAX_SECOND_LEVEL_ITEMS_LOAD_COUNT = 20;

    public boolean isLargeText()
    {
        return largeText;
    }

    public GeneralCatalogTilesActor()
    {
        super(GeneralCatalogItem.class);
    }

    @Override
    protected boolean initParams()
    {
        // Base parameters are parsed first, and their result is returned unchanged, since every
        // option below is optional.
        boolean isInited = super.initParams();

        // Each key is parsed in its own try block, so a throw is logged and leaves only that field
        // at its default. Boolean.parseBoolean gives true only for a case-insensitive "true", so
        // any other text turns the slider off.
        if (jsonDictionary.containsKey(JSON_IS_SLIDER_ENABLED_KEY))
        {
            try
            {
                setSliderEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_IS_SLIDER_ENABLED_KEY)));
            }
            catch (Exception e)
            {
                GarnetecLogger.logError(TAG, e);
            }
        }

        if (jsonDictionary.containsKey(JSON_LARGE_TEXT_MODE_KEY))
        {
            try
            {
                largeText = Boolean.parseBoolean(jsonDictionary.get(JSON_LARGE_TEXT_MODE_KEY));
            }
            catch (Exception e)
            {
                GarnetecLogger.logError(TAG, e);
            }
        }

        if (jsonDictionary.containsKey(JSON_BACKGROUND_IMAGE_KEY))
        {
            try
            {
                setBackgroundImageFileId(jsonDictionary.get(JSON_BACKGROUND_IMAGE_KEY));
            }
            catch (Exception e)
            {
                GarnetecLogger.logError(TAG, e);
            }
        }

        if (jsonDictionary.containsKey(JSON_TEXT_COLOR_KEY))
        {
            try
            {
                setTextColorForBackgroundImage(jsonDictionary.get(JSON_TEXT_COLOR_KEY));
            }
            catch (Exception e)
            {
                GarnetecLogger.logError(TAG, e);
            }
        }

        if (jsonDictionary.containsKey(JSON_HEADER_KEY))
        {
            try
            {
                String header = jsonDictionary.get(JSON_HEADER_KEY);
                // Gson builds Header through its no-argument constructor, so fields missing from
                // the JSON keep their defaults (height 110, parallax on); JSON keys must match the
                // field names, such as imageFileId and isParallaxEnabled.
                Type headerType = new TypeToken<Header>() {}.getType();

                Gson gson = new Gson();
                setHeader(gson.fromJson(header, headerType));
            }
            catch (Exception e)
            {
                GarnetecLogger.logError(TAG, e);
            }
        }

        // These are set after parsing and override anything the base parameters gave: the fixed
        // default order, no tag filter, all items rather than favourites only, no infinite scroll,
        // and pull to refresh on.
        setOrder(DEFAULT_ORDER);
        setFilteredTags(null);
        setFavoritesOnly(false);
        setIsInfinityScrollEnabled(false);
        setPullToRefreshEnabled(true);

        return isInited;
    }

    @Override
    protected boolean isActorCollectionDataChanged() {

        // A change reported by the base class is returned at once; the child comparison and the
        // widget update run only when the base reports none.
        boolean isChanged = super.isActorCollectionDataChanged();

        if (!isChanged) {
            isChanged = false;

            //если вообще есть уже сгруженные элементы
            boolean acquired = false;
            // When nothing is recorded yet, or a load or refresh is rewriting the records, the
            // comparison is skipped and no change is reported.
            if (loadedSecondLevelItemsInfo.size() > 0 && !isLoadingData() && !isChangingSecondLevelItems()) {

                try {
                    // If the wait is interrupted the check still runs, but acquired stays false,
                    // so this call never releases a permit it did not take.
                    loadSecondLevelItemsSemaphore.acquire();
                    acquired = true;
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }

                // A copy of the queries is sent, so a concurrent clear or add in the loader cannot
                // alter the list in use.
                List<UpdateInfo> updatedItemsInfo =
                        CollectionManager.getBatchItemsUpdateInfo(getSchemaId(), new LinkedList<>(loadSecondLevelQueries));
                if (updatedItemsInfo != null && updatedItemsInfo.size() > 0) {

                    //если отличается количество вернувшихся элементов, значит не удалось получить обновленное состояние элементов
                    if (updatedItemsInfo.size() != loadedSecondLevelItemsInfo.size()) {

                        // The permit is released here, and acquired is cleared so the release at
                        // the end is not repeated.
                        if (loadSecondLevelItemsSemaphore.availablePermits() == 0)
                            loadSecondLevelItemsSemaphore.release();
                        acquired = false;

                        isChanged = true;
                    } else {

                        // Counts match, so update times are compared by id: with records {a: t1,
                        // b: t2} and server info {a: t1, b: t3}, b differs and a change is
                        // reported. Entries with a null id or null update time are ignored.
                        for (UpdateInfo itemUpdateInfo : updatedItemsInfo) {
                            if (itemUpdateInfo.getId() != null && itemUpdateInfo.getUpdatedAt() != null) {
                                if (!loadedSecondLevelItemsInfo.containsKey(itemUpdateInfo.getId())
                                        || !loadedSecondLevelItemsInfo.get(itemUpdateInfo.getId()).equals(itemUpdateInfo.getUpdatedAt())) {
                                    isChanged = true;
                                }
                            }
                        }
                    }
                } else
                    isChanged = false;
            } else {
                isChanged = false;
            }

            //даём виджету обновить свои элементы
            if (updateWidgetItemsClosure != null) {
                // Runs on every check that the base reports as unchanged, whether or not the
                // children changed.
                updateWidgetItemsClosure.execute();
            }

            // Releases only when this call holds the permit and none is free, so the permit count
            // never rises above one.
            if (acquired && loadSecondLevelItemsSemaphore.availablePermits() == 0)
                loadSecondLevelItemsSemaphore.release();
        }
        return isChanged;
    }

    @Override
    public synchronized void loadItems(final boolean isRefreshing, boolean ignoreCache) {

        // A refresh drops the recorded children and queries. The flag brackets the clear, so a
        // concurrent change check skips comparing half-cleared state.
        if (isRefreshing) {
            setChangingSecondLevelItems(true);
            loadedSecondLevelItemsInfo.clear();
            loadSecondLevelQueries.clear();
            setChangingSecondLevelItems(false);
        }

        // Stored before the base load runs, so the later child and event loads use the same cache
        // choice.
        ignoreCacheOnLoadSecondLevel = ignoreCache;
        super.loadItems(isRefreshing, ignoreCache);
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery whereQuery)
    {
        WhereQuery genericWhere;
        // Without a search string, only top-level items (no parentId) plus the field filter form
        // the global condition. With a search string the base filter is used instead, without the
        // parentId restriction added here.
        if (getSearchString() == null || getSearchString().isEmpty())
        {
            genericWhere = new WhereQuery().notExists("parentId");
            getFieldFilterCondition(genericWhere);
            whereQuery = whereQuery.setGlobalCondition(genericWhere);
        }
        else
        {
            whereQuery = super.setFilterCondition(whereQuery);
        }

        return whereQuery;
    }

    @Override
    @Nonnull
    protected WhereQuery setWhereCondition(WhereQuery whereQuery)
    {
        // Search words are matched across title, subtitle and description; the groups filter is
        // applied in both modes.
        if (getSearchString() != null && !getSearchString().isEmpty())
        {
            whereQuery.search(new String[] { GeneralCatalogItem.TITLE_FIELD, GeneralCatalogItem.SUBTITLE_FIELD, GeneralCatalogItem.DESCRIPTION_FIELD }, getSearchWorldsArray());

        }
        return getGroupsFilterCondition(whereQuery);
    }


    @Override
    @Nonnull
    public OrderedQuery setOrderByCondition(WhereQuery whereQuery)
    {
        OrderedQuery orderedQuery = new OrderedQuery(whereQuery);
        // Each configured field adds one more sort key in list order, ascending or descending as
        // the entry says.
        for (FieldOrder order : getOrder())
        {
            if (order.getAscending())
            {
                orderedQuery = orderedQuery.thenBy(order.getFieldName());
            }
            else
            {
                orderedQuery = orderedQuery.thenByDescending(order.getFieldName());
            }
        }

        // In search mode a descending similarity ranking follows the field sorts, weighting title
        // matches 2 and subtitle and description matches 1 each.
        if (getSearchString() != null && !getSearchString().isEmpty())
        {
            orderedQuery = orderedQuery.addSimilarityOperation(
                    "desc",
                    new String[]{ GeneralCatalogItem.TITLE_FIELD, GeneralCatalogItem.SUBTITLE_FIELD, GeneralCatalogItem.DESCRIPTION_FIELD },
                    new Integer[] { 2, 1, 1 },
                    getSearchString());
        }
        return orderedQuery;
    }

    @Override
    public boolean onBackPressed() {
        // In search mode, back handling goes to the view closure with an empty string; with no
        // closure set, false is returned.
        if (onSearchModeBackPressedClosure != null)
            return onSearchModeBackPressedClosure.execute("");
        else
            return false;
    }


    @Override
    public void navigate(final NavigationController navigationController, final GeneralCatalogItem item) {
        // Deeplinks are followed by default.
        navigate(navigationController, item, false);
    }

    /**
     * With isDeeplinkIgnored true, the item always opens as a page actor, even when it has a
     * deeplink.
     */
    public void navigate(final NavigationController navigationController, final GeneralCatalogItem item,
                         final boolean isDeeplinkIgnored) {

        // Work runs off the calling thread. A tap that cannot take a navigationSemaphore permit is
        // dropped, so repeated taps do not start a second navigation while one is pending.
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                if (!navigationSemaphore.tryAcquire())
                    return;

                if (getCloseKeyboardClosure() != null)
                    getCloseKeyboardClosure().execute();

                // A page actor is built when the deeplink is ignored, null or empty; it gets the
                // item id as objectId, its collection name as schemaId, and the default order.
                if (isDeeplinkIgnored || item.getDeeplink() == null || item.getDeeplink().isEmpty()) {
                    final JsonObject configurationParamsJson = new JsonObject();
                    configurationParamsJson.addProperty("objectId", item.getId());
                    configurationParamsJson.addProperty("schemaId", item.getCollectionName());
                    configurationParamsJson.addProperty("order", DEFAULT_ORDER);

                    BaseNavigationActor parsedNavigationNode = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                        {
                            setName(GeneralCatalogPageActor.class.getSimpleName());
                            setParamsString(configurationParamsJson.toString());
                        }
                    });

                    navigationController.navigateTo(parsedNavigationNode);

                    //отпускаем навигацию после небольшой паузы
                    (new Timer()).schedule(new TimerTask() {
                        public void run() {
                            // The permit comes back 300 ms later on a Timer thread, so taps stay
                            // dropped while the new screen opens; the availablePermits check
                            // avoids adding a permit when one is already free.
                            if (navigationSemaphore.availablePermits() == 0) {
                                navigationSemaphore.release();
                            }
                        }
                    }, 300);
                } else {
                    // Otherwise the deeplink URL is opened, and the permit is released after the
                    // same 300 ms delay.
                    UrlResolver.openUrl(item.getDeeplink());
                    //отпускаем навигацию после небольшой паузы
                    (new Timer()).schedule(new TimerTask() {
                        public void run() {
                            if (navigationSemaphore.availablePermits() == 0) {
                                navigationSemaphore.release();
                            }
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * Opens the given URL in a web browser actor configured to share session info and hide its
     * toolbar.
     */
    public void navigateToStories(final NavigationController navigationController, final String url) {

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                if (!navigationSemaphore.tryAcquire())
                    return;

                if (getCloseKeyboardClosure() != null)
                    getCloseKeyboardClosure().execute();

                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("shareSessionInfo", true);
                configurationParamsJson.addProperty("hideToolbar", true);
                configurationParamsJson.addProperty("url", url);



                BaseNavigationActor parsedNavigationNode = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                    {
                        setName(WebBrowserActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }
                });

                // When the parent is a bottom navigation actor with its own controller, the
                // browser opens there rather than in the controller passed in.
                if (getParent() instanceof BottomNavigationActor && getParent().getNavigationController() != null) {
                    getParent().getNavigationController().navigateTo(parsedNavigationNode);
                } else {
                    navigationController.navigateTo(parsedNavigationNode);
                }

                // Unlike navigate, this releases the permit right after navigateTo, with no delay.
                if (navigationSemaphore.availablePermits() == 0) {
                    navigationSemaphore.release();
                }
            }
        });
    }

    /**
     * Blocking wrapper: the load runs in a background task while the calling thread waits, so the
     * map is fully filled before it is returned.
     */
    public HashMap<String, List<GeneralCatalogItem>> loadSecondLevelItems(final List<GeneralCatalogItem> generalCatalogItems) {
        final HashMap<String, List<GeneralCatalogItem>> result = new HashMap<>();

        final Object monitor = new Object();
        // The one-element array lets the anonymous Runnable clear the flag; it is read and written
        // only while holding monitor.
        final boolean[] awaitMonitor = new boolean[]{true};

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {

                synchronized (monitor) {
                    result.putAll(backgroundLoadSecondLevelItems(generalCatalogItems));

                    awaitMonitor[0] = false;

                    monitor.notifyAll();
                }
            }
        });
        synchronized (monitor) {

            // The loop guards against spurious wakeups. An interrupt is logged and waiting goes
            // on, so the call returns only after the background load ends.
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        return result;
    }

    private HashMap<String, List<GeneralCatalogItem>> backgroundLoadSecondLevelItems(final List<GeneralCatalogItem> generalCatalogItems) {

        try {
            // The permit is held for the whole load, so the change check cannot send queries or
            // read update times mid-rewrite; if interrupted, the load is logged and continues
            // without the permit.
            loadSecondLevelItemsSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        setChangingSecondLevelItems(true);

        final HashMap<String, List<GeneralCatalogItem>> result = new HashMap<>();

        // Only this load's queries are kept for later change checks. Recorded update times are not
        // cleared here, so they build up until the next refresh.
        loadSecondLevelQueries.clear();

        final List<CollectionManager.BatchRequestResultObject<GeneralCatalogItem>> resultList = new LinkedList<>();
        // The counter starts at the input size and drops once per skipped item and once per
        // finished task. With 5 inputs of which 2 have a parentId, 3 tasks must finish before the
        // wait ends; an empty input starts at 0 and skips the wait.
        final int[] awaitLoadingItems = new int[]{generalCatalogItems.size()};

        final Object monitor = new Object();

        for (final GeneralCatalogItem generalCatalogItem : generalCatalogItems) {

            // Items that are themselves children get no query of their own.
            if (generalCatalogItem.getParentId() != null && !generalCatalogItem.getParentId().isEmpty()) {
                awaitLoadingItems[0]--;

                //Нашли элемент, по которому не надо делать запрос на подэлементы
                continue;
            }

            // One background task per top-level item, so the child queries run in parallel.
            ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
                @Override
                public void run() {
                    // Selects children of this item, narrowed by the groups filter, starting from
                    // the first row.
                    WhereQuery whereQuery = (new WhereQuery()
                            .equals("parentId", generalCatalogItem.getId()))
                            .and(getGroupsFilterCondition())
                            .skip(0);

                    //для типа view=Stories не ограничиваем даже если вложенных историй много
                    if (generalCatalogItem.getChildrenViewType() != GeneralCatalogItem.ChildrenViewTypes.stories) {
                        // берём на один больше MAX_SECOND_LEVEL_ITEMS_LOAD_COUNT,
                        // чтобы проверять, нужен ли "show all" или нет
                        whereQuery = whereQuery.take(MAX_SECOND_LEVEL_ITEMS_LOAD_COUNT + 1);
                    }

                    // Sorted the same way as the top level, including the similarity ranking when
                    // a search string is set.
                    OrderedQuery orderedQuery = setOrderByCondition(whereQuery);
                    synchronized (monitor) {
                        // LinkedList is not thread-safe, so adds from parallel tasks go through
                        // monitor.
                        loadSecondLevelQueries.add(orderedQuery);
                    }

                    CollectionItems<GeneralCatalogItem> itemsCollection =
                            CollectionManager.getItems(GeneralCatalogItem.class, getSchemaId(), orderedQuery,
                                    ignoreCacheOnLoadSecondLevel);

                    // A parent with no children adds nothing, so it gets no key in the result map.
                    if (itemsCollection.getItems() != null && itemsCollection.getItems().size() > 0) {

                        CollectionManager.BatchRequestResultObject requestResultObject = new CollectionManager.BatchRequestResultObject<GeneralCatalogItem>();
                        requestResultObject.setList(itemsCollection.getItems());

                        synchronized (monitor) {
                            resultList.add(requestResultObject);
                        }
                    }

                    synchronized (monitor) {
                        awaitLoadingItems[0]--;

                        // The last task to count down wakes the waiting loader.
                        if (awaitLoadingItems[0] <= 0) {
                            monitor.notifyAll();
                        }
                    }
                }
            });
        }
        synchronized (monitor) {

            // Waits until every submitted task has counted down; interrupts are logged and waiting
            // continues.
            while (awaitLoadingItems[0] > 0) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }

            if (resultList.size() > 0) {
                List<CollectionManager.BatchRequestResultObject<GeneralCatalogItem>> resultListCopy =
                        new LinkedList<>(resultList);
                for (CollectionManager.BatchRequestResultObject<GeneralCatalogItem> listItemResult : resultListCopy) {
                    //Разложить элементы по родителям
                    if (listItemResult != null && listItemResult.getList() != null && listItemResult.getList().size() > 0) {
                        // Each batch holds the children of one parent, so the first child's
                        // parentId is the map key.
                        result.put(listItemResult.getList().get(0).getParentId(), listItemResult.getList());

                        for (DataBaseItem curItem : listItemResult.getList()) {
                            //запоминаем время обновления, чтобы потом проверять изменения
                            loadedSecondLevelItemsInfo.put(curItem.getId(), curItem.getUpdatedAt());
                        }
                    }
                }
            }

            // The flag is cleared and the permit released inside the monitor block, only after
            // every record has been written.
            setChangingSecondLevelItems(false);

            if (loadSecondLevelItemsSemaphore.availablePermits() == 0)
                loadSecondLevelItemsSemaphore.release();
        }

        return result;
    }

    @Nonnull
    public List<EventCatalogItem> loadEventWidgetSecondLevelItems(final String eventsSchemaId) {
        // Builds the event widget list; it stays empty when the user has no event memberships or
        // no event passes the query.
        List<EventCatalogItem> resultList = new LinkedList<>();

        GarnetecLogger.logInfo("GCTA_EV_DBG", "Start get user events ids");
        // Maps the ids of the user's events to their membership records; the cache choice comes
        // from the latest loadItems.
        Map<String, EventMemberships> eventIdsWithUserMemberships =
                EventMembershipsManager.getInstance().getUserEventsIdsAndMemberships(
                        eventsSchemaId, null, true, null, ignoreCacheOnLoadSecondLevel);
        GarnetecLogger.logInfo("GCTA_EV_DBG", "End get user events ids");

        if (!eventIdsWithUserMemberships.isEmpty()) {
            // The cutoff is now minus 7 days in UTC. On day 10 of a month the cutoff is day 3, so
            // an event that ended on day 2 is left out, and one with no end that began on day 4 is
            // kept.
            final TimeZone timeZoneUTC = TimeZone.getTimeZone("UTC");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(timeZoneUTC);
            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            Date cutoffDate = calendar.getTime();
            //Показываем эвенты, которые начались (если нет окончания) или закончились не раньше чем неделю назад
            WhereQuery lastDayCondition = new WhereQuery().notExists(EventCatalogItem.END_AT_FIELD)
                    .greaterThanOrEqual(EventCatalogItem.BEGIN_AT_FIELD, cutoffDate)
                    .or().exists(EventCatalogItem.END_AT_FIELD)
                    .greaterThanOrEqual(EventCatalogItem.END_AT_FIELD, cutoffDate);

            // Keeps only the user's events that have a start time and are not cancelled, ordered
            // by start time.
            OrderedQuery eventsQuery = ((new WhereQuery()
                    .in("id", eventIdsWithUserMemberships.keySet().toArray(
                            new String[eventIdsWithUserMemberships.size()])))
                    .exists("beginAt")
                    .notEquals("isCanceled", true)
                    .and(lastDayCondition)).orderBy(EventCatalogItem.BEGIN_AT_FIELD);

            GarnetecLogger.logInfo("GCTA_EV_DBG", "Start get user events");
            CollectionItems<EventCatalogItem> itemsCollection =
                    CollectionManager.getItems(EventCatalogItem.class, eventsSchemaId, eventsQuery,
                            ignoreCacheOnLoadSecondLevel);
            GarnetecLogger.logInfo("GCTA_EV_DBG", "End get user events");

            if (itemsCollection.getItems() != null && !itemsCollection.getItems().isEmpty()) {
                // Starts at the list size, meaning no upcoming event was found; i indexes the
                // fetched list, not resultList.
                int showPauseItemIndex = itemsCollection.getItems().size();

                GarnetecLogger.logInfo("GCTA_EV_DBG", "Start filter user events");
                for (int i = 0; i < itemsCollection.getItems().size(); i++) {
                    EventCatalogItem eventCatalogItem = itemsCollection.getItems().get(i);
                    EventMemberships relatedMembership = eventIdsWithUserMemberships.get(eventCatalogItem.getId());

                    // Only confirmed or mandatory memberships are shown; events with other
                    // statuses or no membership record are dropped.
                    if (relatedMembership != null &&
                            (relatedMembership.getStatusType() == EventMemberships.StatusType.confirmed ||
                                    relatedMembership.getStatusType() == EventMemberships.StatusType.mandatory)) {

                        resultList.add(eventCatalogItem);

                        //если эвент не завершен
                        if (((eventCatalogItem.getEndAt() != null && eventCatalogItem.getEndAt().getTime() >= new Date().getTime()) ||
                                (eventCatalogItem.getEndAt() == null && DateUtils.isCurrentDayOrAfter(new DateTime(eventCatalogItem.getBeginAt()).toDateTime(DateTimeZone.UTC))))
                                //и еще не начался
                                && eventCatalogItem.getBeginAt().getTime() > new Date().getTime()
                                && showPauseItemIndex > i) {
                            //запоминаем индекс первого эвента, который в будущем
                            showPauseItemIndex = i;

                        }
                    }
                }
                GarnetecLogger.logInfo("GCTA_EV_DBG", "End filter user events");

                ///////////////////////////////////////////////////
                //Подгружаем area для areaId
                ///////////////////////////////////////////////////
                GarnetecLogger.logInfo("GCTA_EV_DBG", "Start get events areas");
                // Area ids are collected as found, so events in the same area repeat their id in
                // the query.
                List<String> areasIds = new LinkedList<>();
                for (EventCatalogItem item : resultList) {
                    if (item.getAreaId() != null && !item.getAreaId().isEmpty()) {
                        areasIds.add(item.getAreaId());
                    }
                }
                // All areas are fetched in one reference query by id.
                CollectionItems<AreaCatalogItem> areaCatalogItems =
                        CollectionManager.getRefCollectionItems(AreaCatalogItem.class, eventsSchemaId,
                                "areaId", (new WhereQuery()
                                        .in("id", areasIds.toArray(new String[areasIds.size()]))));
                GarnetecLogger.logInfo("GCTA_EV_DBG", "End get events areas");

                ////////////////////////////////////////////////////
                //проставить area, сгенерировать текст времени для ивента
                //и собрать ивенты без плиток для загрузки спикеров
                ///////////////////////////////////////////////////

                List<String> eventIdsForLoadSpeakers = new LinkedList<>();
                for (int i = 0; i < resultList.size(); i++) {
                    final EventCatalogItem eventCatalogItem = resultList.get(i);

                    // An area is attached only when a matching one was fetched; otherwise the
                    // event keeps its current area.
                    if (eventCatalogItem.getAreaId() != null && !eventCatalogItem.getAreaId().isEmpty()
                            && areaCatalogItems != null && areaCatalogItems.getItems() != null && !areaCatalogItems.getItems().isEmpty()) {
                        AreaCatalogItem areaItem = IterableUtils.find(areaCatalogItems.getItems(), new Predicate<AreaCatalogItem>() {
                            @Override
                            public boolean evaluate(AreaCatalogItem object) {
                                return object.getId().equals(eventCatalogItem.getAreaId());
                            }
                        });

                        if (areaItem != null)
                            eventCatalogItem.setArea(areaItem);
                    }
                    // Time and area text is generated for every shown event, whether or not an
                    // area was found.
                    eventCatalogItem.generateEventTimeAndArea(false);

                    // Events without tiles are queued once each for speaker loading; events with
                    // tiles get an empty speaker list.
                    if (eventCatalogItem.getEventTiles().isEmpty()) {
                        if (!eventIdsForLoadSpeakers.contains(eventCatalogItem.getId()))
                            eventIdsForLoadSpeakers.add(eventCatalogItem.getId());
                    } else {
                        eventCatalogItem.setSpeakersProfiles(new LinkedList<>());
                    }
                }

                if (!eventIdsForLoadSpeakers.isEmpty()) {
                    GarnetecLogger.logInfo("GCTA_EV_DBG", "Start load events speakers");
                    List<Integer> participantsIdsList =
                            EventMembershipsManager.getInstance().getParticipantsIdsList(
                                    eventsSchemaId, eventIdsForLoadSpeakers,
                                    ignoreCacheOnLoadSecondLevel);
                    // User activity is requested only for a non-empty participant list and only
                    // when the activity indicator is enabled; nothing returned is stored here.
                    if (!participantsIdsList.isEmpty() && UserProfileManager.getInstance().isActivityIndicatorEnabled())
                        UserProfileManager.getInstance().getUsersActivity(participantsIdsList);
                    GarnetecLogger.logInfo("GCTA_EV_DBG", "End load events speakers");
                }
            }
        }

        return resultList;
    }


    public void setSliderEnabled(boolean sliderEnabled) {
        this.sliderEnabled = sliderEnabled;
    }

    public boolean IsSliderEnabled() {
        return sliderEnabled;
    }

    public void setOnSearchModeBackPressedClosure(
            @Nullable ExecuteWithParamReturnOnViewClosure onSearchModeBackPressedClosure)
    {
        this.onSearchModeBackPressedClosure = onSearchModeBackPressedClosure;
    }

    public ExecuteWithParamReturnOnViewClosure getOnOnSearchModeBackPressedClosure()
    {
        return onSearchModeBackPressedClosure;
    }

    /**
     * Header mode requires a header with a non-empty imageFileId.
     */
    public boolean isHeaderMode() {
        return header != null && header.getImageFileId() != null && !header.getImageFileId().isEmpty();
    }

    /**
     * Parallax is off without a header; with a header it defaults to on.
     */
    public boolean isParallaxEnabled() {
        return header != null && header.getParallaxEnabled();
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setBackgroundImageFileId(String backgroundImageFileId) {
        this.backgroundImageFileId = backgroundImageFileId;
    }

    public String getBackgroundImageFileId() {
        return backgroundImageFileId;
    }

    public void setTextColorForBackgroundImage(String textColorForBackgroundImage) {
        this.textColorForBackgroundImage = textColorForBackgroundImage;
    }

    public String getTextColorForBackgroundImage() {
        return textColorForBackgroundImage;
    }

    /**
     * ObservableField.set notifies bound views when the value changes.
     */
    public void setTextColor(Integer color) {
        this.textColor.set(color);
    }

    public ObservableField<Integer> getTextColor() {
        return textColor;
    }

    public boolean isChangingSecondLevelItems() {
        return changingSecondLevelItems;
    }

    public void setChangingSecondLevelItems(boolean changingSecondLevelItems) {
        this.changingSecondLevelItems = changingSecondLevelItems;
    }

    public void setUpdateWidgetItemsClosure(ExecuteOnViewClosure updateWidgetItemsClosure) {
        this.updateWidgetItemsClosure = updateWidgetItemsClosure;
    }

    /**
     * Returns the same constant that initParams sets, so the base default and this actor agree.
     */
    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }

    /**
     * Header options, filled by Gson from the header JSON parameter in initParams.
     */
    public static class Header {
        private String imageFileId;
        private String backgroundColor;
        private String backgroundImageFileId;
        /**
         * Default height, kept when the JSON omits it.
         */
        private int height = 110;
        private Boolean isParallaxEnabled = true;

        public String getImageFileId() {
            return imageFileId;
        }

        public void setImageFileId(String imageFileId) {
            this.imageFileId = imageFileId;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getBackgroundImageFileId() {
            return backgroundImageFileId;
        }

        public void setBackgroundImageFileId(String backgroundImageFileId) {
            this.backgroundImageFileId = backgroundImageFileId;
        }

        /**
         * An explicit JSON null leaves isParallaxEnabled null; it is treated as true and stored
         * back.
         */
        public boolean getParallaxEnabled() {
            if (isParallaxEnabled == null) isParallaxEnabled = true;
            return isParallaxEnabled;
        }

        public void setParallaxEnabled(Boolean parallaxEnabled) {
            isParallaxEnabled = parallaxEnabled;
        }
    }
}
