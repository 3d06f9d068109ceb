/*
 * Drives a news list screen, with an optional strip of banners drawn from a second collection
 * named in the actor parameters. It builds search-aware filter and ordering queries for the base
 * catalog loader. loadItems decides, before delegating to the base class, whether this pass should
 * also fetch banners. preprocessLoadedItems or preprocessEmptyCollection then loads them
 * synchronously into a NewsBannerTuple, which getNewsBannerTuple exposes. Each loaded page also
 * has its images, ratings, comment counts and view info warmed for the loaded ids. getNewItem
 * reports the first entry of the collection's update info for the current query.
 */
package com.garnetec.core.mvna.navigationactors;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.NewsBannerItem;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.dal.dto.UpdateInfo;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.NewItemReturner;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.garnetec.core.utilities.viewtracking.ObjectViewsBadgesManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NewsCatalogActor extends BaseCatalogActor<NewsCatalogItem> implements NewItemReturner {

    private static final String TAG = NewsCatalogActor.class.getSimpleName();

    public static final String JSON_BANNER_SCHEMA_ID_KEY = "bannersSchemaId";

    /**
     * Returned by getDefaultOrder; written in the same one-key-per-object form that setBannerOrder
     * parses.
     */
    private static final String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"publishedAt\":false}, {\"title\":true}]";

    /**
     * Parsed by setBannerOrder into orderIndex ascending, then createdAt descending, because a
     * value of true means ascending.
     */
    private static final String BANNER_DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"createdAt\":false}]";

    public static final String LOCALIZATION_EMPTY_PLACEHOLDER_TITLE_KEY = "EmptyPlaceholderTitle";
    /**
     * Stays null until loadBanners first runs, and is replaced as a whole on every banner load.
     */
    private NewsBannerTuple newsBannerTuple;

    public NewsCatalogActor() {
        super(NewsCatalogItem.class);
    }

    /**
     * The banner collection id and banner order are set only when the key is present. Any
     * exception is logged and swallowed, so a bad banner setup leaves the base result unchanged.
     */
    @Override
    protected boolean initParams() {
        boolean resultOfParams = super.initParams();
        if (jsonDictionary.containsKey(NewsCatalogActor.JSON_BANNER_SCHEMA_ID_KEY)) {
            try {
                setBannerSchemaId(jsonDictionary.get(NewsCatalogActor.JSON_BANNER_SCHEMA_ID_KEY));
                setBannerOrder(BANNER_DEFAULT_ORDER);
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }

        }
        return resultOfParams;
    }

    @Override
    public synchronized void loadItems(boolean isClearOldData, boolean ignoreCache) {
        // Banners are fetched only when a banner collection is configured and this is a fresh
        // load, meaning old data is being cleared or the item count is null or 0. For example, a
        // paging call with isClearOldData false and a count of 20 skips banners.
        boolean preprocessLoadBanners = getBannerSchemaId() != null && !getBannerSchemaId().isEmpty() &&
                (isClearOldData
                        || getLoadItemsCount() == null
                        || getLoadItemsCount() == 0);
        // These are set before delegating so that preprocessLoadedItems, preprocessEmptyCollection
        // and loadBanners read this pass's decisions.
        setPreprocessLoadBanners(preprocessLoadBanners);
        setIgnoreBannersCache(ignoreCache);
        super.loadItems(isClearOldData, ignoreCache);
    }

    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery whereQuery) {
        // The search runs over title, subtitle and description using the split search words. The
        // group filter is applied whether or not a search is active.
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            whereQuery.search(new String[]{
                    NewsCatalogItem.TITLE_FIELD,
                    NewsCatalogItem.SUBTITLE_FIELD,
                    NewsCatalogItem.DESCRIPTION_FIELD}, getSearchWorldsArray());
        }
        return getGroupsFilterCondition(whereQuery);
    }

    @Nonnull
    @Override
    protected OrderedQuery setOrderByCondition(WhereQuery whereQuery) {
        OrderedQuery orderedQuery = super.setOrderByCondition(whereQuery);

        // With a search active, a descending similarity ranking is appended to the base order,
        // with weights 2 for title and 1 each for subtitle and description.
        if (getSearchString() != null && !getSearchString().isEmpty())
            orderedQuery = orderedQuery.addSimilarityOperation("desc", new String[]{
                    NewsCatalogItem.TITLE_FIELD,
                    NewsCatalogItem.SUBTITLE_FIELD,
                    NewsCatalogItem.DESCRIPTION_FIELD
            }, new Integer[]{2, 1, 1}, getSearchString());

        return orderedQuery;
    }

    @Override
    public void preprocessEmptyCollection() {
        // This lets an empty result still show banners when this pass asked for them.
        if (isPreprocessLoadBanners())
            loadBanners();
    }

    @Override
    public List<NewsCatalogItem> preprocessLoadedItems(List<NewsCatalogItem> itemsFromSite) {
        // preload banners
        // news tagtitles
        // Ratings by id
        List<String> loadedNewsIds = new LinkedList<>();

        // Requires a current activity from ApplicationLifecycleManager. The screen width is used
        // to request backend images sized to the display.
        WindowManager wm = (WindowManager) GarnetecIoC.resolve(ApplicationLifecycleManager.class).getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        for (NewsCatalogItem newsCatalogItem : itemsFromSite) {
            // Called only for its preload side effect; the result is discarded.
            newsCatalogItem.getTagTitles(); // preload

            // Removes duplicate ids so that the bulk preload calls get each id once.
            if (!loadedNewsIds.contains(newsCatalogItem.getId()))
                loadedNewsIds.add(newsCatalogItem.getId());

            if (newsCatalogItem.getImageFileId() != null && !newsCatalogItem.getImageFileId().isEmpty()) {
                Uri backendUri = GarnetecServiceClient.getBackendImageUri(newsCatalogItem.getImageFileId(), metrics.widthPixels, null);
                if (backendUri != null) {
                    // Fetched straight to the disk cache with no caller context, so later displays
                    // can load from disk.
                    Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(backendUri), null);
                }
            }
        }
        if (isRatingEnabled()) {
            RatingsManager.getInstance().loadRatings(getSchemaId(), loadedNewsIds.toArray(new String[loadedNewsIds.size()]));
        }
        // Passing a null item asks whether comments are enabled for the collection as a whole.
        if (CommentsManager.getInstance().isEnabledForCollectionAndItem(getSchemaId(), null)) {
            CommentsManager.getInstance().preloadCommentsCount(getSchemaId(), loadedNewsIds.toArray(new String[loadedNewsIds.size()]));
        }
        ObjectViewsManager.getInstance().preloadViewInfo(getSchemaId(), loadedNewsIds.toArray(new String[loadedNewsIds.size()]));
        // Clears the collection's badge count once a page has been loaded.
        ObjectViewsBadgesManager.getInstance().removeBadgesCount(getSchemaId());

        loadedNewsIds.clear();

        // Banners load after the per-item preloads, on the same thread, before the items are
        // returned.
        if (isPreprocessLoadBanners())
            loadBanners();

        return itemsFromSite;
    }

    /**
     * Runs on a background thread tied to this actor. An empty deep link is ignored.
     */
    public void navigateToBanner(final NewsBannerItem bannerItem) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                if (!bannerItem.getDeepLink().isEmpty())
                    UrlResolver.openUrl(bannerItem.getDeepLink());
            }
        });
    }

    /**
     * Uses the same group filter as the news query but no search, and is ordered by bannerOrder.
     * The cache choice comes from the last loadItems call.
     */
    private void loadBanners() {
        WhereQuery whereQuery = new WhereQuery();
        whereQuery = getGroupsFilterCondition(whereQuery);
        OrderedQuery orderedQuery = setOrderByCondition(whereQuery, getBannerOrder());


        CollectionItems<NewsBannerItem> allItems = CollectionManager.getItems(NewsBannerItem.class, getBannerSchemaId(), orderedQuery, isIgnoreBannersCache());

        setNewsBannerTuple(new NewsBannerTuple(allItems.getItems()));
    }

    //////// rating  -BEGIN-

    private Boolean ratingEnabled;

    /**
     * Computed once per actor on first call: rating is enabled when the collection has rating
     * settings.
     */
    public boolean isRatingEnabled() {
        if (ratingEnabled == null) {
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        }
        return ratingEnabled;
    }

    //////// rating  -END-

    //////// banners  -BEGIN-

    private String bannerSchemaId;
    private boolean preprocessLoadBanners;

    private void setBannerSchemaId(String schemaId) {
        this.bannerSchemaId = schemaId;
    }

    public String getBannerSchemaId() {
        return bannerSchemaId;
    }

    private void setPreprocessLoadBanners(boolean preprocessLoadBanners) {
        this.preprocessLoadBanners = preprocessLoadBanners;
    }

    private boolean isPreprocessLoadBanners() {
        return preprocessLoadBanners;
    }

    private ArrayList<BaseCatalogActor.FieldOrder> bannerOrder = new ArrayList<>();

    /**
     * Each JSON object's first entry becomes one field order. Its value is parsed as a boolean, so
     * only "true" means ascending. New entries are appended to any existing order.
     */
    private void setBannerOrder(String jsonOrderBy) {
        Gson gson = new Gson();
        List<JsonObject> newOrder = gson.fromJson(jsonOrderBy, new TypeToken<List<JsonObject>>() {
        }.getType());
        for (JsonObject fieldJson : newOrder) {
            Map.Entry<String, JsonElement> entry = fieldJson.entrySet().iterator().next();
            Boolean isAscending = Boolean.parseBoolean(entry.getValue().getAsString());
            bannerOrder.add(new BaseCatalogActor.FieldOrder(entry.getKey(), isAscending));
        }
    }

    @Nonnull
    private ArrayList<BaseCatalogActor.FieldOrder> getBannerOrder() {
        return bannerOrder;
    }

    //  NewsBannerTuple

    public NewsBannerTuple getNewsBannerTuple() {
        return newsBannerTuple;
    }

    private void setNewsBannerTuple(NewsBannerTuple newsBannerTuple) {
        this.newsBannerTuple = newsBannerTuple;
    }

    //////// banners  -END-

    private boolean ignoreBannersCache = false;

    private void setIgnoreBannersCache(boolean ignoreBannersCache) {
        this.ignoreBannersCache = ignoreBannersCache;
    }

    private boolean isIgnoreBannersCache() {
        return ignoreBannersCache;
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }

    @Nullable
    @Override
    public NewsCatalogItem getNewItem() {
        // The result is a stub that carries only the collection name and the id of the first
        // update-info entry. It is null when there is no query or no updates.
        OrderedQuery orderedQuery = getOrderedQuery();
        if (orderedQuery != null) {
            List<UpdateInfo> updatedItems = CollectionManager.getItemsUpdateInfo(getSchemaId(), orderedQuery);
            if (updatedItems != null && updatedItems.size() > 0) {
                NewsCatalogItem updatedItem = new NewsCatalogItem();
                updatedItem.setCollectionName(getSchemaId());
                updatedItem.setId(updatedItems.get(0).getId());
                return updatedItem;
            }
        }
        return null;
    }

    /**
     * Holds the banner list from one banner load. It is an inner class, so each instance is tied
     * to its actor.
     */
    public class NewsBannerTuple {
        private List<NewsBannerItem> bannerItems;

        public NewsBannerTuple(List<NewsBannerItem> bannerItems) {
            setBannerItems(bannerItems);
        }

        public List<NewsBannerItem> getBannerItems() {
            return bannerItems;
        }

        private void setBannerItems(List<NewsBannerItem> bannerItems) {
            this.bannerItems = bannerItems;
        }
    }
}
