/*
 * Drives a catalog screen that loads database items of one type on background threads, page by
 * page, and hands each batch to a view closure. initParams turns the actor's JSON dictionary into
 * flags for search, infinite scroll, pull-to-refresh, ordering, tags, favorites and field filters.
 * getOrderedQuery then joins search text, tag and field filters, a favorites-only restriction,
 * paging and ordering into one query that CollectionManager runs. backgroundLoadItems cancels an
 * unfinished load and bumps a generation counter so stale results are dropped. It also records
 * each item's id and update time so isActorCollectionDataChanged can later spot edits.
 */
package com.garnetec.core.mvna.navigationactors.base;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.controls.TagFilter;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.SelectedTagsInfo;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.dal.dto.UpdateInfo;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.BackPressedHandler;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.queries.ConditionValue;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * T must be both a Realm object and a DataBaseItem, so loaded items can be returned by
 * CollectionManager and their getId and getUpdatedAt values read for change tracking.
 */
public abstract class BaseCatalogActor<T extends RealmObject & DataBaseItem>
        extends BaseNavigationActor implements BackPressedHandler {
    private static final String TAG = BaseCatalogActor.class.getSimpleName();

    //This specified default page size for InfinityScroll mode
    private static final int DEFAULT_INFINITY_SCROLL_LOAD_ITEMS_COUNT = 20;
    /**
     * Used when the dictionary has no order key; through generateOrderArray it yields a single
     * sort on updatedAt, descending, because the value false means not ascending.
     */
    private static final String DEFAULT_ORDER = "[{\"updatedAt\":false}]";

    //Actor json parameter keys
    public static final String JSON_TITLE_KEY = "title";
    public static final String JSON_SEARCH_ENABLED_KEY = "isSearchEnabled";
    public static final String JSON_INFINITY_SCROLL_ENABLED_KEY = "isInfinityScrollEnabled";
    public static final String JSON_PULL_TO_REFRESH_ENABLED_KEY = "isPullToRefreshEnabled";
    protected static final String JSON_ORDER_KEY = "order";
    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_TAGS_ENABLED_KEY = "isTagsEnabled";
    /**
     * When present, initParams also builds localized empty-favorites texts from TagFilter strings,
     * with no button.
     */
    private static final String JSON_FAVORITES_IN_TAGS_KEY = "favoritesInTagsEnabled";
    /**
     * When true, initParams also turns off immediate refresh on favorite changes and may read the
     * emptyFavorites object.
     */
    private static final String JSON_FAVORITES_ONLY_KEY = "isFavoritesOnly";
    /**
     * Its parsed value is what initParams returns, unless a schemaId key is also present, which
     * forces the return value to true.
     */
    public static final String JSON_SHOW_PRELOADED_ITEMS_KEY = "showPreloadedItems";

    /**
     * This map contains field names as a Key and a collection of ID list as Value
     */
    public static final String JSON_FILTERED_FIELDS_KEY = "filteredFields";

    /**
     * Here contains the tags values for the current catalog.
     */
    public static final String JSON_FILTERED_TAGS_KEY = "filteredTags";

    /**
     * List with Tag Groups Ids
     */
    public static final String JSON_TAG_GROUP_IDS_KEY = "tagGroupIds";

    /**
     * JSON object read by Gson straight into EmptyFavoritesParams; it is only read when the
     * favorites-only flag is true.
     */
    private static final String JSON_EMPTY_FAVORITES_KEY = "emptyFavorites";
    /**
     * Compared case-insensitively with "all": that value makes tag filtering require every tag,
     * and any other value keeps match-any.
     */
    private static final String JSON_TAGS_FILTER_MODE_KEY = "tagsFilterMode";
    /**
     * JSON map from user group id to tag ids; only the entries for the current user's groups are
     * merged into preselectedTags.
     */
    private static final String JSON_PRESELECTED_TAGS_KEY = "preselectedTags";
    /**
     * Id of the custom tag whose selection switches on favorites-only filtering, provided
     * favoritesInTags is enabled.
     */
    public static final String FAVORITES_ONLY_TAG_ID = "fav_only_tag";
    /**
     * Filtered tags and tag group ids equal to this exact literal are skipped rather than parsed,
     * so they stay null.
     */
    public static final String STRING_EMPTY_ARRAY = "[]";

    /**
     * Simple struct class for define field order by one field
     */
    public static class FieldOrder {
        private String fieldName;
        /**
         * generateOrderArray fills this from Boolean.parseBoolean, so the entries it builds never
         * hold null here.
         */
        private Boolean isAscending;

        public FieldOrder(String fieldName, Boolean isAscending) {
            this.fieldName = fieldName;
            this.isAscending = isAscending;
        }

        public Boolean getAscending() {
            return isAscending;
        }

        public String getFieldName() {
            return fieldName;
        }
    }

    /**
     * Passed to CollectionManager and FavoritesManager on every load and tag lookup; set from the
     * schemaId key.
     */
    private String schemaId;
    private boolean isSearchEnabled = false;
    private boolean isInfinityScrollEnabled = false;
    private boolean isPullToRefreshEnabled = false;
    /**
     * false means a record needs any one of the filter tags, and true means it needs all of them.
     */
    private boolean isTagsFilterModeAll = false;
    private boolean isFavoritesOnly = false;
    private boolean favoritesInTags = false;
    /**
     * Set by setSelectedFilterCustomTags when the favorites custom tag is chosen;
     * setFavoritesOnlyCondition treats it like isFavoritesOnly.
     */
    private boolean isFavoritesOnlyByTag = false;
    /**
     * Starts true and is cleared by initParams for catalogs configured as favorites-only.
     */
    private boolean refreshImmediatelyOnFavoritesChanged = true;
    /**
     * Sort keys applied in list order, so the first entry is the primary key; setOrder appends to
     * this list rather than replacing it.
     */
    private ArrayList<FieldOrder> order = new ArrayList<>();
    /**
     * Name of the item field that holds tag ids, used both for tag filter conditions and for
     * reading referenced TagItem collections.
     */
    private String tagsFieldName = "tagsIds";

    /**
     * Maps each loaded item id to its updatedAt value; it is cleared on reload and compared with
     * fresh update info to detect changes.
     */
    private Map<String, String> loadedItemsInfo = new HashMap<>();
    /**
     * Every page query that returned items, kept so the change check asks for update info over
     * exactly the pages already shown.
     */
    private LinkedList<OrderedQuery> loadQueries = new LinkedList<>();
    /**
     * Future of the inner query task; a new load cancels it if it is still running.
     */
    private Future loadDataThreadFuture;
    /**
     * Incremented for every submitted load, so a superseded load can tell it is no longer current.
     */
    private volatile int loadGeneration;
    private Class<T> itemsType;
    /**
     * Page size; null means no paging. getLoadItemsCount replaces null or zero with 20 when
     * infinite scroll is on.
     */
    private Integer loadItemsCount;
    /**
     * Running total of items loaded since the last reload, used as the skip offset for the next
     * page.
     */
    private int loadedItemCount;
    /**
     * A non-null value is also what onBackPressed takes as the search panel being open.
     */
    private String searchString;
    private String toolbarTitle;
    private ExecuteWithParamOnViewClosure<Boolean> changeSwipeEnabledClosure;
    /**
     * Receives each loaded batch; while it is null, batches are not delivered and preloaded items
     * are not used.
     */
    private ExecuteWithParamOnViewThrowableClosure<CollectionItems<T>> onItemsLoadedClosure;
    private BaseCatalogActor<T>.EmptyFavoritesParams emptyFavoritesParams;
    private ExecuteOnViewClosure clearAdapterClosure;
    /**
     * Set once a page comes back empty, telling the view that no further pages exist.
     */
    private boolean allItemsLoaded;
    /**
     * While true, exceptions thrown by the items closure are swallowed because the view is being
     * torn down.
     */
    private boolean destroyingView;

    private boolean isTagsEnabled = false;
    /**
     * Tag ids from configuration; they filter items only while the user has no selected tags.
     */
    private List<String> filteredTags = null;
    /**
     * Configured tag group ids that narrow which tags are offered and resolved.
     */
    private List<String> tagsGroupIds = null;
    /**
     * Ids merged from the preselectedTags map for the user's groups, with duplicates skipped.
     */
    private List<String> preselectedTags = new LinkedList<>();
    /**
     * Lazily restored from DataBaseManager or seeded from preselected tags; when non-empty it
     * overrides filteredTags in getFilterTagsIds.
     */
    private List<TagItem> selectedFilterTags;
    /**
     * This cache and the two lists below it are filled on the first lookup that returns a result
     * and kept afterwards.
     */
    private List<TagItem> preselectedTagItems;
    private List<TagItem> selectedFilterCustomTags;
    private List<TagItem> filteredTagItems;
    private List<TagItem> allTags;
    /**
     * Field name to allowed value ids; each non-empty entry adds a match-any condition on that
     * field.
     */
    private HashMap<String, List<String>> filteredFields = new HashMap<>();
    /**
     * When non-empty and no search text is set, each load delivers these items instead of running
     * a query.
     */
    private List<T> preloadedItems;
    /**
     * A single fair permit, taken at the start of backgroundLoadItems and released by the inner
     * task once it starts, so load requests do their setup one at a time in arrival order.
     */
    private Semaphore loadItemsSemaphore = new Semaphore(1, true);
    private ExecuteOnViewClosure closeKeyboardClosure;
    private ExecuteOnViewClosure onBackPressedClosure;

    /**
     * itemsType tells CollectionManager which class to build from the stored records.
     */
    public BaseCatalogActor(Class<T> itemsType) {
        this.itemsType = itemsType;
    }

    /**
     * Resets the loading and all-loaded flags each time the actor is navigated to; counters and
     * tracked items are left for a reload to clear.
     */
    @Override
    public void onNavigatingTo() {
        setIsLoadingData(false);
        setAllItemsLoaded(false);
    }

    /**
     * Runs after the base class parsing and reads each recognized key from jsonDictionary. Most
     * keys are parsed inside their own try block, so a bad value is logged and the remaining keys
     * still apply. Returns whether preloaded items should be shown.
     */
    @Override
    protected boolean initParams() {
        boolean showPreloadedItems = false;
        super.initParams();
        if (jsonDictionary.containsKey(JSON_SHOW_PRELOADED_ITEMS_KEY)) {
            try {
                showPreloadedItems = Boolean.parseBoolean(jsonDictionary.get(JSON_SHOW_PRELOADED_ITEMS_KEY));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY)) {
            try {
                setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
                // Any catalog with a schema id reports that preloaded items should be shown,
                // whatever the showPreloadedItems key said.
                showPreloadedItems = true;
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_SEARCH_ENABLED_KEY)) {
            try {
                setIsSearchEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_SEARCH_ENABLED_KEY)));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_INFINITY_SCROLL_ENABLED_KEY)) {
            try {
                setIsInfinityScrollEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_INFINITY_SCROLL_ENABLED_KEY)));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_PULL_TO_REFRESH_ENABLED_KEY)) {
            try {
                setPullToRefreshEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_PULL_TO_REFRESH_ENABLED_KEY)));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_ORDER_KEY)) {
            try {
                // setOrder appends, so the parsed order is added after anything already in the
                // order list.
                setOrder(jsonDictionary.get(JSON_ORDER_KEY));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        } else {
            // Subclasses can override getDefaultOrder to change this fallback sort.
            setOrder(getDefaultOrder());
        }

        if (jsonDictionary.containsKey(JSON_TITLE_KEY)) {
            setToolbarTitle(jsonDictionary.get(JSON_TITLE_KEY));
        }

        if (jsonDictionary.containsKey(JSON_FAVORITES_IN_TAGS_KEY)) {
            try {
                setFavoritesInTags(Boolean.parseBoolean(jsonDictionary.get(JSON_FAVORITES_IN_TAGS_KEY)));
                // set empty favorites state
                BaseCatalogActor<T>.EmptyFavoritesParams emptyFavoritesParams = new BaseCatalogActor<T>.EmptyFavoritesParams();
                emptyFavoritesParams.setTitle(LocalizationManager.getClassLocalizedString(TagFilter.class, "EmptyFavoritesTitle"));
                emptyFavoritesParams.setText(LocalizationManager.getClassLocalizedString(TagFilter.class, "EmptyFavoritesText"));
                emptyFavoritesParams.setButton(null);
                setEmptyFavoritesParams(emptyFavoritesParams);

            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_FAVORITES_ONLY_KEY)) {
            try {
                setFavoritesOnly(Boolean.parseBoolean(jsonDictionary.get(JSON_FAVORITES_ONLY_KEY)));
                if (isFavoritesOnly()) {
                    // Favorites-only lists do not refresh immediately when favorites change.
                    setRefreshImmediatelyOnFavoritesChanged(false);
                }
                if (isFavoritesOnly() && jsonDictionary.containsKey(JSON_EMPTY_FAVORITES_KEY)) {
                    BaseCatalogActor<T>.EmptyFavoritesParams emptyFavoritesParams
                            = new Gson().fromJson(jsonDictionary.get(JSON_EMPTY_FAVORITES_KEY), EmptyFavoritesParams.class);
                    setEmptyFavoritesParams(emptyFavoritesParams);
                }
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        // An absent key or the literal empty array leaves filteredTags null, so no configured tag
        // filter applies.
        if (jsonDictionary.containsKey(JSON_FILTERED_TAGS_KEY) && !jsonDictionary.get(JSON_FILTERED_TAGS_KEY).equals(STRING_EMPTY_ARRAY)) {
            try {
                List<String> filteredTags = new Gson().fromJson(jsonDictionary.get(JSON_FILTERED_TAGS_KEY), new TypeToken<List<String>>() {
                }.getType());
                setFilteredTags(filteredTags);
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_TAG_GROUP_IDS_KEY) && !jsonDictionary.get(JSON_TAG_GROUP_IDS_KEY).equals(STRING_EMPTY_ARRAY)) {
            try {
                List<String> tagsGroupIds = new Gson().fromJson(jsonDictionary.get(JSON_TAG_GROUP_IDS_KEY), new TypeToken<List<String>>() {}.getType());
                setTagsGroupIds(tagsGroupIds);
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_TAGS_ENABLED_KEY)) {
            try {
                setTagsEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_TAGS_ENABLED_KEY)));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_FILTERED_FIELDS_KEY)) {
            try {
                HashMap<String, List<String>> filteredFields = new Gson().fromJson(jsonDictionary.get(JSON_FILTERED_FIELDS_KEY), new TypeToken<HashMap<String, List<String>>>() {}.getType());
                setFilteredFields(filteredFields);
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_TAGS_FILTER_MODE_KEY)) {
            try {
                // For example "ALL" selects match-all mode, while "any" or any other text selects
                // match-any.
                setTagsFilterModeAll(jsonDictionary.get(JSON_TAGS_FILTER_MODE_KEY).equalsIgnoreCase("all"));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_PRESELECTED_TAGS_KEY)) {
            // Example: with user groups g1 and g2 and the map {g1:[t1,t2], g2:[t2,t3]},
            // preselectedTags becomes t1, t2, t3 in that order; groups missing from the map add
            // nothing.
            HashMap<String, List<String>> preselectedIds = new Gson().fromJson(jsonDictionary.get(JSON_PRESELECTED_TAGS_KEY), new TypeToken<HashMap<String, List<String>>>(){}.getType());
            UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
            // Without a profile or with no groups, the user gets no preselected tags.
            if (userProfileItem != null && userProfileItem.getGroupIdsList() != null && !userProfileItem.getGroupIdsList().isEmpty()) {
                for (String groupId : userProfileItem.getGroupIdsList()) {
                    if (preselectedIds.containsKey(groupId)) {
                        for (String id : preselectedIds.get(groupId)) {
                            if (!preselectedTags.contains(id)) {
                                preselectedTags.add(id);
                            }
                        }
                    }
                }
            }
        }

        return showPreloadedItems;
    }

    @Override
    public boolean onBackPressed() {
        if (getSearchString() != null) {
            //Close search panel when user press Back Soft Key.
            onBackPressedClosure.execute();
            return false;
        }

        return true;
    }

    @Override
    public void reloadCollectionData() {
        reloadCollectionData(false);
    }

    /**
     * Clears the adapter first so old rows disappear, then reloads from the first page;
     * ignoreCache is passed through to CollectionManager.
     */
    public void reloadCollectionData(boolean ignoreCache) {
        if (clearAdapterClosure != null) {
            clearAdapterClosure.execute();
        }
        loadItems(true, ignoreCache);
    }

    @Override
    protected boolean isActorCollectionDataChanged() {
        if (loadedItemsInfo.size() > 0 && !isLoadingData()) {
            List<UpdateInfo> modificationInfos = CollectionManager.getItemsUpdateInfo(getSchemaId(), loadQueries);
            if (modificationInfos != null && modificationInfos.size() > 0) {
                if (modificationInfos.size() != loadedItemsInfo.size()) {
                    return true;
                }

                for (UpdateInfo mInfoItem : modificationInfos) {
                    // Entries missing an id or updatedAt are ignored rather than counted as
                    // changes.
                    if (mInfoItem.getId() != null && mInfoItem.getUpdatedAt() != null) {
                        if (!loadedItemsInfo.containsKey(mInfoItem.getId())
                                || !loadedItemsInfo.get(mInfoItem.getId()).equals(mInfoItem.getUpdatedAt())) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public synchronized void loadItems(final boolean reload) {
        loadItems(reload, false);
    }

    /**
     * Queues the load on a background thread tied to this actor; the caller returns at once and
     * the result arrives through onItemsLoadedClosure.
     */
    public synchronized void loadItems(final boolean reload, final boolean ignoreCache) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                backgroundLoadItems(reload, ignoreCache, null);
            }
        });
    }

    /**
     * loadId is copied onto the delivered CollectionItems so the view can match a batch to the
     * request that produced it.
     */
    public synchronized void loadItems(final boolean reload, final boolean ignoreCache, final String loadId) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                backgroundLoadItems(reload, ignoreCache, loadId);
            }
        });
    }

    /**
     * Runs on a background thread. It waits for the load semaphore, cancels an unfinished previous
     * query and resets paging state on reload. Then it submits the query as a second task that
     * delivers the results.
     */
    private void backgroundLoadItems(boolean reload, final boolean ignoreCache, @Nullable final String loadId) {
        GarnetecLogger.logInfo("GFA DBG", "Acquire load semaphore for:" + this);
        try {
            // If the wait is interrupted, the error is logged and setup continues.
            loadItemsSemaphore.acquire();
        } catch (InterruptedException ex) {
            GarnetecLogger.logError(TAG, ex);
        }

        if (isLoadingData() && loadDataThreadFuture != null && !loadDataThreadFuture.isDone() && !loadDataThreadFuture.isCancelled()) {
            // The future is registered with the executor as cancelling before cancel(true)
            // interrupts it.
            ThreadExecutorManager.getInstance().addCancelingThread(loadDataThreadFuture);
            loadDataThreadFuture.cancel(true);
            loadDataThreadFuture = null;
        }
        // Captured before the query runs; if another load increments loadGeneration meanwhile,
        // this task drops its results once the query returns.
        final int generation = ++loadGeneration;

        // A reload restarts paging at offset zero, forgets tracked items and page queries, and
        // notifies the view destroy listeners.
        if (reload) {
            setAllItemsLoaded(false);
            loadedItemCount = 0;
            loadedItemsInfo.clear();
            loadQueries.clear();
            notifyViewDestroyListeners();
        }

        setIsLoadingData(true);
        // Swipe is disabled for the length of the load and re-enabled when results have been
        // delivered.
        if (changeSwipeEnabledClosure != null) {
            changeSwipeEnabledClosure.execute(false);
        }

        loadDataThreadFuture = ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {

                // Releases the permit taken in the outer task, letting the next queued load begin
                // its setup.
                if (loadItemsSemaphore.availablePermits() == 0) {
                    loadItemsSemaphore.release();
                }

                CollectionItems<T> items = new CollectionItems<>();
                // Preloaded Items support
                if (preloadedItems != null && preloadedItems.size() > 0
                        && onItemsLoadedClosure != null
                        && (getSearchString() == null || getSearchString().isEmpty())) {
                    // Preloaded items are delivered as they are, without a query or change
                    // tracking; they are skipped when search text is set, so a search still goes
                    // to the database.
                    items.setItems(preloadedItems);
                    if (onItemsLoadedClosure != null) {
                        try {
                            items.setLoadId(loadId);
                            onItemsLoadedClosure.execute(items);
                        } catch (Exception ex) {
                            if (!isDestroyingView()) {
                                // Failures in the view callback are rethrown unless the view is
                                // being destroyed.
                                throw new RuntimeException(ex);
                            }
                        }
                    }
                    setIsLoadingData(false);

                    return;
                }

                // A null query, such as favorites-only with no favorites, loads nothing but still
                // delivers an empty batch to the view.
                OrderedQuery orderedQuery = getOrderedQuery();

                if (orderedQuery != null) {
                    items = CollectionManager.getItems(itemsType, getSchemaId(), orderedQuery, ignoreCache);
                    // A newer load started while this query ran; returning here leaves the loading
                    // flag and swipe state for that newer load to reset.
                    if (generation != loadGeneration) {
                        return;
                    }
                    if (items.getItems() != null && items.getItems().size() != 0) {
                        // Example: after two pages of 20, loadedItemCount is 40, so the next page
                        // skips 40 items.
                        loadedItemCount += items.getItems().size();
                        setActorCollectionDataNotLoaded(false);

                        for (T itemWithUpdateInfo : items.getItems()) {
                            loadedItemsInfo.put(itemWithUpdateInfo.getId(), itemWithUpdateInfo.getUpdatedAt());
                        }

                        // Preprocessing runs after the ids are recorded, so change tracking
                        // follows the raw query results.
                        items.setItems(preprocessLoadedItems(items.getItems()));
                        // Only pages that returned items are kept for the change check.
                        loadQueries.add(orderedQuery);
                    } else {
                        // An empty page ends paging; the actor is marked as having no data only
                        // when nothing has been loaded since the last reload.
                        setAllItemsLoaded(true);
                        if (loadedItemCount == 0) {
                            setActorCollectionDataNotLoaded(true);
                        }
                        preprocessEmptyCollection();
                    }
                }

                if (onItemsLoadedClosure != null) {
                    try {
                        items.setLoadId(loadId);
                        onItemsLoadedClosure.execute(items);
                    } catch (Exception ex) {
                        if (!isDestroyingView()) {
                            // On a callback error, swipe and loading state are restored before
                            // rethrowing so the screen does not stay in the loading state.
                            if (changeSwipeEnabledClosure != null) {
                                changeSwipeEnabledClosure.execute(true);
                            }
                            setIsLoadingData(false);
                            throw new RuntimeException(ex);
                        }
                    }
                }
                if (changeSwipeEnabledClosure != null) {
                    changeSwipeEnabledClosure.execute(true);
                }
                setIsLoadingData(false);
            }
        });
    }

    /**
     * if this method return null catalog won't load items.
     */
    @Nullable
    protected OrderedQuery getOrderedQuery() {
        // Adds the search condition, then the filters, then the favorites restriction, which
        // returns null when there are no favorites and so stops the load. With paging, skip uses
        // loadedItemCount and take uses the page size, for example skip 40 take 20 for the third
        // page of 20. Ordering is applied last.
        WhereQuery whereQuery = new WhereQuery();
        whereQuery = setWhereCondition(whereQuery);
        whereQuery = setFilterCondition(whereQuery);
        whereQuery = setFavoritesOnlyCondition(whereQuery);
        if (whereQuery != null) {
            if (getLoadItemsCount() != null) {
                whereQuery = whereQuery.skip(loadedItemCount).take(getLoadItemsCount());
            }
            return setOrderByCondition(whereQuery);
        }
        return null;
    }

    /**
     * Preprocess items before assign to list. Override this method for implementing specifics.
     */
    public List<T> preprocessLoadedItems(List<T> itemsToLoad) {
        return itemsToLoad;
    }

    /**
     * Hook called on the loader thread when a page comes back empty, after allItemsLoaded has been
     * set.
     */
    public void preprocessEmptyCollection() {

    }

    @Nullable
    public List<TagItem> getFilteredTagItems() {
        // Resolves the configured tag ids to TagItem objects, limited by the tag group condition,
        // and caches them; returns null when no tags are configured or the lookup returned
        // nothing.
        if (filteredTagItems == null && getFilteredTags() != null && getFilteredTags().size() > 0) {
            WhereQuery query = new WhereQuery().in("id", getFilteredTags().toArray(new String[0]))
                    .and(getTagsGroupsFilterCondition());
            CollectionItems<TagItem> tags = CollectionManager.getRefCollectionItems(TagItem.class, getSchemaId(), getTagsFieldName(), query);
            if (tags != null) {
                filteredTagItems = tags.getItems();
            }
        }

        return filteredTagItems;
    }

    @Nullable
    public List<TagItem> getPreselectedTagItems() {
        // Resolves the preselected ids to TagItem objects once and caches them; returns null when
        // there are none or the lookup returned nothing.
        if (preselectedTagItems == null && !preselectedTags.isEmpty()) {
            WhereQuery query = new WhereQuery().in("id", preselectedTags.toArray(new String[0]));
            CollectionItems<TagItem> tags = CollectionManager.getRefCollectionItems(TagItem.class, getSchemaId(), getTagsFieldName(), query);
            if (tags != null) {
                preselectedTagItems = tags.getItems();
            }
        }
        return preselectedTagItems;
    }

    @Nonnull
    private WhereQuery getFilterCondition(WhereQuery whereQuery) {
        // Uses the user's selected tags if there are any, otherwise the configured tags; with
        // neither, the query comes back unchanged. Match-any uses containsAny, and match-all uses
        // contains over all the ids.
        String[] filterIds = getFilterTagsIds();
        if (whereQuery == null) {
            whereQuery = new WhereQuery();
        }
        if (filterIds.length != 0) {
            if (!isTagsFilterModeAll()) {
                whereQuery = whereQuery.containsAny(getTagsFieldName(), filterIds);
            } else {
                whereQuery = whereQuery.contains(getTagsFieldName(), filterIds);
            }
        }
        return whereQuery;
    }

    @Nonnull
    public WhereQuery getFieldFilterCondition(@Nullable WhereQuery whereQuery) {
        // Joins the tag condition with one match-any condition per filtered field, and fields with
        // empty id lists add nothing. Example: {category:[c1,c2]} adds category containsAny c1,
        // c2.
        if (whereQuery == null) {
            whereQuery = new WhereQuery();
        }
        whereQuery = getFilterCondition(whereQuery);
        if (getFilteredFields() != null && getFilteredFields().size() != 0) {
            for (String fieldName : getFilteredFields().keySet()) {
                String[] filterIds = getFilteredFields().get(fieldName).toArray(new String[getFilteredFields().get(fieldName).size()]);
                if (filterIds.length != 0) {
                    whereQuery = whereQuery.containsAny(fieldName, filterIds);
                }
            }
        }
        return whereQuery;
    }

    @Nonnull
    public static WhereQuery getGroupsFilterCondition() {
        // Uses the current user's groups without field filters, so items whose groupIds are
        // missing or empty stay visible.
        return getGroupsFilterCondition(null, null);
    }

    @Nonnull
    public WhereQuery getGroupsFilterCondition(@Nullable WhereQuery whereQuery) {
        return getGroupsFilterCondition(whereQuery, getFilteredFields());
    }

    @Nonnull
    public static WhereQuery getGroupsFilterCondition(@Nullable WhereQuery whereQuery, HashMap<String, List<String>> filteredFields) {
        // Limits items to those whose groupIds overlap the user's groups or are missing or empty;
        // with no user groups, only ungrouped items match. When filteredFields has a groupIds
        // entry, the same rule is built from explicit or-clauses. The given query is changed in
        // place and returned.
        if (whereQuery == null) {
            whereQuery = new WhereQuery();
        }

        UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
        if (userProfileItem != null && userProfileItem.getGroupIdsList() != null && !userProfileItem.getGroupIdsList().isEmpty()) {
            if (filteredFields == null || filteredFields.isEmpty() || !filteredFields.containsKey("groupIds")) {
                whereQuery.containsAnyOrNullOrEmpty("groupIds", userProfileItem.getGroupIdsList().toArray());
            } else {
                whereQuery
                    .containsAny("groupIds", userProfileItem.getGroupIdsList().toArray())
                    .or().notExists("groupIds")
                    .or().equals("groupIds", ConditionValue.EMPTY_ARRAY);
            }
        } else {
            whereQuery
                    .notExists("groupIds")
                    .or().equals("groupIds", ConditionValue.EMPTY_ARRAY);
        }
        return whereQuery;
    }

    @Nonnull
    public WhereQuery getTagsGroupsFilterCondition() {
        // Picks tags by group. With no user groups and no configured groups, only ungrouped tags
        // match. Configured groups require a match with them, and also with the user's groups when
        // the user has any. User groups alone allow a match or ungrouped tags. Example: user g1
        // and configured g2 need groupIds to contain g1 and g2.
        WhereQuery whereQuery = new WhereQuery();
        List<String> groupIds = new LinkedList<>();
        List<String> filterGroupIds = new LinkedList<>();
        UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
        if (userProfileItem != null && userProfileItem.getGroupIdsList() != null && !userProfileItem.getGroupIdsList().isEmpty()) {
            groupIds.addAll(userProfileItem.getGroupIdsList());
        }
        if (getTagsGroupIds() != null && !getTagsGroupIds().isEmpty()) {
            filterGroupIds.addAll(getTagsGroupIds());
        }

        if (groupIds.isEmpty() && filterGroupIds.isEmpty()) {
            whereQuery.notExists("groupIds")
            .or().equals("groupIds", ConditionValue.EMPTY_ARRAY);
        } else if (!filterGroupIds.isEmpty()) {
            if (!groupIds.isEmpty()) {
                whereQuery.containsAny("groupIds", groupIds.toArray());
                whereQuery.and(
                        new WhereQuery().containsAny("groupIds", filterGroupIds.toArray()));
            } else {
                whereQuery.containsAny("groupIds", filterGroupIds.toArray());
            }
        } else {
            whereQuery.containsAnyOrNullOrEmpty("groupIds", groupIds.toArray());
        }
        return whereQuery;
    }

    @Nonnull
    public WhereQuery getGroupFilterCondition(@Nullable String groupId, boolean exists) {
        // With a group id, exists=true needs that id among groupIds, while false also accepts
        // missing or empty groupIds; without a group id the current user's groups decide, as in
        // getGroupsFilterCondition.
        WhereQuery whereQuery = new WhereQuery();
        if (groupId != null) {
            if (exists) {
                whereQuery.contains("groupIds", new String[]{ groupId });
            } else {
                whereQuery.containsAnyOrNullOrEmpty("groupIds", new String[]{ groupId });
            }
        } else {
            UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
            if (userProfileItem != null && userProfileItem.getGroupIdsList() != null && !userProfileItem.getGroupIdsList().isEmpty()) {
                whereQuery.containsAnyOrNullOrEmpty("groupIds", userProfileItem.getGroupIdsList().toArray());
            } else {
                whereQuery
                        .notExists("groupIds")
                        .or().equals("groupIds", ConditionValue.EMPTY_ARRAY);
            }
        }
        return whereQuery;
    }

    @Nonnull
    protected OrderedQuery setOrderByCondition(WhereQuery whereQuery) {
        return setOrderByCondition(whereQuery, order);
    }

    @Nonnull
    public static OrderedQuery setOrderByCondition(WhereQuery whereQuery, ArrayList<FieldOrder> orderArray) {
        // Calls thenBy or thenByDescending in list order, so the first entry is the primary sort;
        // an empty list adds no sort keys.
        OrderedQuery orderedQuery = new OrderedQuery(whereQuery);
        for (FieldOrder item : orderArray) {
            orderedQuery = item.isAscending
                    ? orderedQuery.thenBy(item.fieldName)
                    : orderedQuery.thenByDescending(item.fieldName);
        }
        return orderedQuery;
    }


    /**
     * Sets the tag and field filter as the global condition of the query.
     */
    @Nonnull
    protected WhereQuery setFilterCondition(WhereQuery whereQuery) {
        // Builds a fresh tag and field condition on each call and passes it to the query as its
        // global condition.
        return whereQuery.setGlobalCondition(getFieldFilterCondition(null));
    }

    @Nullable
    private WhereQuery setFavoritesOnlyCondition(WhereQuery whereQuery) {
        // Applies only when favorites-only is set by configuration or by the favorites tag. With
        // favorites present, it adds an id-in-favorites condition to the global condition and ANDs
        // in the tag and field filters, or null when they are empty. With no favorites it returns
        // null, so nothing loads.
        if (!isFavoritesOnly() && !isFavoritesOnlyByTag()) {
            return whereQuery;
        }
        String[] favoriteItems = FavoritesManager.getInstance().getFavoriteItems(getSchemaId());
        if (favoriteItems != null && favoriteItems.length > 0) {
            WhereQuery filterCondition = getFieldFilterCondition(null);
            if (filterCondition.getConditions().isEmpty()){
                filterCondition = null;
            }
            WhereQuery globalCondition = whereQuery.getGlobalCondition();
            if (globalCondition == null) {
                globalCondition = new WhereQuery();
            }
            globalCondition.in("id", favoriteItems);
            globalCondition.and(filterCondition);
            whereQuery.setGlobalCondition(globalCondition);
            return whereQuery;
        } else {
            return null;
        }
    }

    protected String[] getFilterTagsIds() {
        // Selected tags win over configured ones. Example: configured t1, t2 with nothing selected
        // gives t1, t2, and selecting t3 gives only t3. The first call may read the persisted
        // selection.
        List<String> filterIds = new ArrayList<>();
        if (filteredTags != null && (getSelectedFilterTags() == null || getSelectedFilterTags().isEmpty())) {
            filterIds.addAll(filteredTags);
        } else if (getSelectedFilterTags() != null && !getSelectedFilterTags().isEmpty()) {
            for (TagItem tag : getSelectedFilterTags()) {
                filterIds.add(tag.getId());
            }
        }

        return filterIds.toArray(new String[0]);
    }

    @Nonnull
    protected WhereQuery setWhereCondition(WhereQuery whereQuery) {
        // Search text is matched against the title field with like; empty text adds nothing.
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            return whereQuery.like("title", getSearchString());
        } else {
            return whereQuery;
        }
    }

    protected String getTagsFieldName() {
        return tagsFieldName;
    }

    protected void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    protected void setIsSearchEnabled(boolean isSearchEnabled) {
        this.isSearchEnabled = isSearchEnabled;
    }

    protected void setIsInfinityScrollEnabled(final boolean isInfinityScrollEnabled) {
        this.isInfinityScrollEnabled = isInfinityScrollEnabled;
    }

    private void setIsPullToRefreshEnabled(boolean isPullToRefreshEnabled) {
        this.isPullToRefreshEnabled = isPullToRefreshEnabled;
    }

    public String getSchemaId() {
        return schemaId;
    }

    public boolean isSearchEnabled() {
        return isSearchEnabled;
    }

    public boolean isInfinityScrollEnabled() {
        return isInfinityScrollEnabled;
    }

    /**
     * If isInfinityScrollEnabled = false, loadItemsCount must be null
     */
    public void setLoadItemsCount(@Nullable Integer loadItemsCount) {
        this.loadItemsCount = loadItemsCount;
    }

    public void setOnItemsLoadedClosure(@Nullable ExecuteWithParamOnViewThrowableClosure<CollectionItems<T>> onItemsLoadedClosure) {
        this.onItemsLoadedClosure = onItemsLoadedClosure;
    }

    public void setOnBackPressedClosure(@Nullable ExecuteOnViewClosure onBackPressedClosure) {
        this.onBackPressedClosure = onBackPressedClosure;
    }

    public void setClearAdapterClosure(@Nullable ExecuteOnViewClosure clearAdapterClosure) {
        this.clearAdapterClosure = clearAdapterClosure;
    }

    @Nullable
    public Integer getLoadItemsCount() {
        // Example: with infinite scroll on and a count of null or 0, 20 is returned and stored
        // back. With infinite scroll off, the stored value is returned as is, and null turns
        // paging off.
        if ((loadItemsCount == null || loadItemsCount == 0) && isInfinityScrollEnabled) {
            loadItemsCount = DEFAULT_INFINITY_SCROLL_LOAD_ITEMS_COUNT;
        }
        return loadItemsCount;
    }

    @Nullable
    public String getSearchString() {
        return searchString;
    }

    @Nullable
    public String[] getSearchWorldsArray() {
        // Splits on single spaces, so two spaces in a row give an empty entry; returns null when
        // there is no text.
        if (searchString == null || searchString.isEmpty()) {
            return null;
        }
        return searchString.split(" ");
    }

    public void setSearchString(@Nullable String searchString) {
        this.searchString = searchString;
    }

    public void setToolbarTitle(@Nonnull String toolbarTitle) {
        this.toolbarTitle = toolbarTitle;
    }

    @Nonnull
    public String getToolbarTitle() {
        // Returns empty text rather than null and keeps it for later calls.
        if (toolbarTitle == null) {
            toolbarTitle = "";
        }
        return toolbarTitle;
    }

    public void setAllItemsLoaded(boolean allItemsLoaded) {
        this.allItemsLoaded = allItemsLoaded;
    }

    public boolean isAllItemsLoaded() {
        return allItemsLoaded;
    }

    public void setPullToRefreshEnabled(boolean isPullToRefreshEnabled) {
        this.isPullToRefreshEnabled = isPullToRefreshEnabled;
    }

    public boolean isPullToRefreshEnabled() {
        return isPullToRefreshEnabled;
    }

    public boolean isFavoritesOnly() {
        return isFavoritesOnly;
    }

    public void setFavoritesOnly(boolean isFavoritesOnly) {
        this.isFavoritesOnly = isFavoritesOnly;
    }

    public void setFavoritesInTags(boolean favoritesInTags) {
        this.favoritesInTags = favoritesInTags;
    }

    public boolean getFavoritesInTags() {
        return favoritesInTags;
    }

    public boolean isFavoritesOnlyByTag() {
        return isFavoritesOnlyByTag;
    }

    public void setFavoritesOnlyByTag(boolean favoritesOnlyByTag) {
        isFavoritesOnlyByTag = favoritesOnlyByTag;
    }

    private void setEmptyFavoritesParams(@Nonnull BaseCatalogActor<T>.EmptyFavoritesParams emptyFavoritesParams) {
        this.emptyFavoritesParams = emptyFavoritesParams;
    }

    @Nullable
    public BaseCatalogActor<T>.EmptyFavoritesParams getEmptyFavoritesParams() {
        return emptyFavoritesParams;
    }

    public void setRefreshImmediatelyOnFavoritesChanged(boolean refreshImmediatelyOnFavoritesChanged) {
        this.refreshImmediatelyOnFavoritesChanged = refreshImmediatelyOnFavoritesChanged;
    }

    public boolean isRefreshImmediatelyOnFavoritesChanged() {
        return refreshImmediatelyOnFavoritesChanged;
    }

    public List<TagItem> getAllTags() {
        if (allTags == null) {
            // Loads the tags allowed by the tag group condition once and caches them; returns null
            // if the lookup returned nothing.
            CollectionItems<TagItem> tags = CollectionManager.getRefCollectionItems(TagItem.class, getSchemaId(), getTagsFieldName(), getTagsGroupsFilterCondition());
            if (tags != null) {
                allTags = tags.getItems();
            }
        }
        return allTags;
    }

    protected void setOrder(String orderVal) {
        // Appends, so each call adds sort keys after the existing ones.
        order.addAll(generateOrderArray(orderVal));
    }

    protected ArrayList<FieldOrder> getOrder() {
        return order;
    }

    public boolean isTagsEnabled() {
        return isTagsEnabled;
    }

    private boolean isTagsFilterModeAll() {
        return isTagsFilterModeAll;
    }

    private void setTagsFilterModeAll(boolean tagsFilterModeAll) {
        isTagsFilterModeAll = tagsFilterModeAll;
    }

    protected void setTagsEnabled(boolean tagsEnabled) {
        isTagsEnabled = tagsEnabled;
    }

    public void setSelectedFilterTags(@Nullable List<TagItem> selectedFilterTags) {
        // Keeps the selection in memory and persists it under this actor's hash, so
        // getSelectedFilterTags can restore it after the actor is recreated.
        this.selectedFilterTags = selectedFilterTags;
        SelectedTagsInfo selectedTagsInfo = new SelectedTagsInfo();
        selectedTagsInfo.setActorHash(getActorHash());
        selectedTagsInfo.setTagItems(selectedFilterTags);
        DataBaseManager.getInstance().addOrUpdate(selectedTagsInfo);
    }

    @Nullable
    public List<TagItem> getSelectedFilterTags() {
        // The first read checks the persisted selection for this actor hash; if there is none, it
        // seeds from preselected tags filtered against the available tags. A persisted selection
        // wins over preselected tags even when its list is empty.
        if (selectedFilterTags == null) {
            SelectedTagsInfo selectedTagsInfo = DataBaseManager.getInstance().getObject(SelectedTagsInfo.class, SelectedTagsInfo.REALM_KEY_TITLE, getActorHash());
            if (selectedTagsInfo != null && selectedTagsInfo.getTagItems() != null) {
                selectedFilterTags = new LinkedList<>();
                selectedFilterTags.addAll(selectedTagsInfo.getTagItems());
            } else {
                // load preselected tags from actor settings for the first time
                List<TagItem> preselectedTags = getPreselectedTagItems();
                if (preselectedTags != null) {
                    selectedFilterTags = filterPreselectedTags(preselectedTags);
                }
            }
        }

        return selectedFilterTags;
    }

    /**
     * Keeps only the preselected tags that are among all tags and, when tags are grouped,
     * have an existing parent tag.
     */
    private List<TagItem> filterPreselectedTags(List<TagItem> preselectedTags) {
        // Removes entries from the given list in place and returns that same list; the list built
        // below only serves as the set of eligible tags. If all tags is empty, nothing is removed.
        if (preselectedTags.isEmpty()) {
            return preselectedTags;
        }
        final List<TagItem> filteredPreselectedTags = new LinkedList<>();
        final List<TagItem> allTags = new LinkedList<>(getAllTags());

        if (!allTags.isEmpty()) {
            if (TagFilter.checkTagsIsGrouped(allTags)) {
                // In grouped mode a tag is eligible when its parent exists among all tags, and
                // parents already found are remembered to avoid searching again; tags without a
                // parent are never eligible.
                List<String> usedParentIds = new LinkedList<>();
                for (TagItem tag : allTags) {
                    if (tag.getParentId() != null) {
                        final String parentId = tag.getParentId();
                        if (usedParentIds.contains(parentId)) {
                            filteredPreselectedTags.add(tag);
                            continue;
                        }
                        TagItem parent = IterableUtils.find(allTags, new Predicate<TagItem>() {
                            @Override
                            public boolean evaluate(TagItem object) {
                                return object.getId().equals(parentId);
                            }
                        });
                        if (parent != null) {
                            usedParentIds.add(parent.getId());
                            filteredPreselectedTags.add(tag);
                        }
                    }
                }
            } else {
                // When tags are not grouped, every tag is eligible.
                filteredPreselectedTags.addAll(allTags);
            }

            // Example: preselected a and x, with only a eligible, leaves the list holding a.
            Iterator<TagItem> iterator = preselectedTags.iterator();
            while (iterator.hasNext()) {
                final TagItem preselectedTag = iterator.next();
                TagItem addedTag = IterableUtils.find(filteredPreselectedTags, new Predicate<TagItem>() {
                            @Override
                            public boolean evaluate(TagItem object) {
                                return object.getId().equals(preselectedTag.getId());
                            }
                        }
                );
                if (addedTag == null) {
                    iterator.remove();
                }
            }
        }

        return preselectedTags;
    }

    public static void clearSelectedFilterTagsCache() {
        // Deletes the persisted selections of every actor, not only this one.
        DataBaseManager.getInstance().deleteAll(SelectedTagsInfo.class);
    }

    protected void setFilteredTags(@Nullable List<String> filteredTags) {
        this.filteredTags = filteredTags;
    }

    @Nullable
    private List<String> getFilteredTags() {
        return filteredTags;
    }

    private void setTagsGroupIds(List<String> tagsGroupIds) {
        this.tagsGroupIds = tagsGroupIds;
    }

    @Nullable
    public List<String> getTagsGroupIds() {
        return tagsGroupIds;
    }

    public void setSelectedFilterCustomTags(@Nullable List<TagItem> selectedFilterCustomTags) {
        // Favorites-only-by-tag turns on only when favoritesInTags is enabled and the list
        // contains the tag with FAVORITES_ONLY_TAG_ID; every other case turns it off.
        this.selectedFilterCustomTags = selectedFilterCustomTags;
        if (selectedFilterCustomTags != null && !selectedFilterCustomTags.isEmpty() && getFavoritesInTags()) {
            setFavoritesOnlyByTag(IterableUtils.matchesAny(getSelectedFilterCustomTags(), new Predicate<TagItem>() {
                @Override
                public boolean evaluate(TagItem object) {
                    return object.getId().equals(FAVORITES_ONLY_TAG_ID);
                }
            }));
        } else {
            setFavoritesOnlyByTag(false);
        }
    }

    @Nullable
    public List<TagItem> getSelectedFilterCustomTags() {
        return selectedFilterCustomTags;
    }

    @Nullable
    protected HashMap<String, List<String>> getFilteredFields() {
        return filteredFields;
    }

    private void setFilteredFields(@Nullable HashMap<String, List<String>> filteredFields) {
        this.filteredFields = filteredFields;
    }

    /**
     * Parses a JSON array of single-entry objects; only the first entry of each object is read,
     * and only a value whose text is "true", in any case, means ascending. Example:
     * [{"title":true},{"updatedAt":false}] gives title ascending, then updatedAt descending.
     */
    public static ArrayList<FieldOrder> generateOrderArray(String orderVal) {
        ArrayList<FieldOrder> orders = new ArrayList<>();
        List<JsonObject> orderJsonArray = new Gson().fromJson(orderVal, new TypeToken<List<JsonObject>>() {}.getType());
        for (Object orderObjectVal : orderJsonArray) {
            JsonObject orderJson = (JsonObject) orderObjectVal;
            Map.Entry<String, JsonElement> mapEntry = orderJson.entrySet().iterator().next();
            Boolean isAscending = Boolean.parseBoolean(mapEntry.getValue().getAsString());
            orders.add(new FieldOrder(mapEntry.getKey(), isAscending));
        }
        return orders;
    }

    /**
     * Set by the view while it is torn down, so callback failures during a load are then ignored.
     */
    public void setDestroyingView(boolean isDestroyingView) {
        this.destroyingView = isDestroyingView;
    }

    public boolean isDestroyingView() {
        return destroyingView;
    }

    /**
     * Overridable fallback that initParams uses when there is no order key.
     */
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }

    public void setChangeSwipeEnabledClosure(ExecuteWithParamOnViewClosure<Boolean> changeSwipeEnabledClosure) {
        this.changeSwipeEnabledClosure = changeSwipeEnabledClosure;
    }

    public void setPreloadedItems(List<T> preloadedItems) {
        // Turns off infinite scroll, pull-to-refresh, search and tags, because preloaded items are
        // delivered whole without querying.
        this.preloadedItems = preloadedItems;
        setIsInfinityScrollEnabled(false);
        setPullToRefreshEnabled(false);
        setIsSearchEnabled(false);
        setTagsEnabled(false);
    }

    public List<T> getPreloadedItems() {
        return preloadedItems;
    }

    public void setCloseKeyboardClosure(ExecuteOnViewClosure closeKeyboardClosure) {
        this.closeKeyboardClosure = closeKeyboardClosure;
    }

    public ExecuteOnViewClosure getCloseKeyboardClosure() {
        return closeKeyboardClosure;
    }

    /**
     * A non-static inner class that Gson fills from the emptyFavorites JSON; the title, text and
     * button getters turn the literal text "null" into a real null and store it.
     */
    public class EmptyFavoritesParams {
        private static final String STRING_NULL_VALUE = "null";
        private String title, text, button;
        private Integer actorId;

        @Nullable
        public String getTitle() {
            if (title != null && title.equals(STRING_NULL_VALUE)) {
                title = null;
            }
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Nullable
        public String getText() {
            if (text != null && text.equals(STRING_NULL_VALUE)) {
                text = null;
            }
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Nullable
        public String getButton() {
            if (button != null && button.equals(STRING_NULL_VALUE)) {
                button = null;
            }
            return button;
        }

        public void setButton(@Nullable String button) {
            this.button = button;
        }

        @Nullable
        public Integer getActorId() {
            if (actorId != null && actorId.equals(STRING_NULL_VALUE)) {
                actorId = null;
            }
            return actorId;
        }
    }
}
