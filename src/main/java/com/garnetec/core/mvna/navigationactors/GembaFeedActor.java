/*
 * Lists the feed posts of one calendar month, loading them page by page with infinite scroll and
 * pull-to-refresh, and opens the screens that show, edit or view photos of a post. initParams
 * reads the required month and the optional year from the actor parameters, and setFilterCondition
 * turns them into a UTC date range. While a search string is set, the month range is dropped:
 * setWhereCondition adds a word search over title and area, and setOrderByCondition ranks the
 * results by similarity. preprocessLoadedItems starts preloads of view info, ratings, comment
 * counts and owner profiles for each loaded page. The view supplies the reload, context-menu and
 * edited-post closures through setters; the edit callback calls reloadWithSavePositionClosure with
 * no null check, so the view sets it before any post is edited.
 */
package com.garnetec.core.mvna.navigationactors;

import android.text.TextUtils;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsBadgesManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;

public class GembaFeedActor extends BaseCatalogActor<GembaFeedPostItem> {
    private static final String TAG = GembaFeedActor.class.getSimpleName();

    /**
     * Parameter keys read by initParams; their values arrive as strings and are parsed with
     * Integer.parseInt.
     */
    public static final String JSON_MONTH_KEY = "month";
    public static final String JSON_YEAR_KEY = "year";

    public static final String LOCALIZATION_DATE_TODAY_KEY = "Date.Today";
    public static final String LOCALIZATION_DATE_YESTERDAY_KEY = "Date.Yesterday";
    public static final String LOCALIZATION_TIME_DELIMITER_KEY = "Date.TimeDelimiter";

    private static final String DEFAULT_ORDER = "[{\"date\":true}, {\"createdAt\":true}]";
    /**
     * Stays 2019 when the parameters have no year or the year fails to parse, because initParams
     * only logs that failure.
     */
    private int year = 2019;
    /**
     * One-based month (1 to 12); every Calendar call subtracts one and the edit callback adds one
     * back.
     */
    private int month;

    private ExecuteOnViewClosure reloadClosure;
    private ExecuteOnViewClosure reloadWithSavePositionClosure;
    private ExecuteWithParamOnViewClosure showContextMenuClosure;
    private ExecuteWithParamOnViewClosure onEditedPostSavedClosure;


    /**
     * Null until the first isRatingEnabled call, which caches the answer for the life of the
     * actor.
     */
    private Boolean ratingEnabled;

    public GembaFeedActor() {
        super(GembaFeedPostItem.class);
    }

    @Override
    protected boolean initParams() {
        // Infinite scroll and pull-to-refresh are turned on and search is turned off before the
        // base class parses its parameters.
        setIsInfinityScrollEnabled(true);
        setPullToRefreshEnabled(true);
        setIsSearchEnabled(false);
        boolean result = super.initParams();

        // The month is required: a failed base init, a missing or null value, or an unparsable
        // value such as "abc" all make initParams return false. No range check is made, so "13" is
        // accepted as it stands.
        if (result && jsonDictionary.containsKey(JSON_MONTH_KEY) && jsonDictionary.get(JSON_MONTH_KEY) != null) {
            try {
                setMonth(Integer.parseInt(jsonDictionary.get(JSON_MONTH_KEY)));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
                result = false;
            }
        } else {
            result = false;
        }

        // The year is optional and is only read when init has succeeded so far; a parse error is
        // logged and does not change the result.
        if (result && jsonDictionary.containsKey(JSON_YEAR_KEY) && jsonDictionary.get(JSON_YEAR_KEY) != null) {
            try {
                setYear(Integer.parseInt(jsonDictionary.get(JSON_YEAR_KEY)));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        return result;
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery filterCondition) {
        // While searching, posts are not limited to the chosen month, and the base filter is used
        // instead.
        if(getSearchString() != null && !getSearchString().isEmpty())
            return super.setFilterCondition(filterCondition);

        // All fields are zeroed first so that the set(year, month, day) call below keeps midnight
        // as the start time.
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(utcTimeZone);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Gives the first day of the month at 00:00:00.000 UTC. For example, month=2 and year=2020
        // give 2020-02-01T00:00:00.000Z.
        calendar.set(year, getMonth() - 1, 1);
        Date fromDate = calendar.getTime();
        calendar.setTimeZone(utcTimeZone);

        // getActualMaximum is read after the previous set, so it returns the length of the chosen
        // month. For February 2020 that is 29, which makes toDate 2020-02-29T23:59:59.999Z.
        calendar.set(year, (getMonth() - 1), calendar.getActualMaximum(java.util.Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        Date toDate = calendar.getTime();

        // Posts with no date field are excluded, and both bounds are inclusive.
        WhereQuery gembaDateCondition = new WhereQuery()
                .exists(GembaFeedPostItem.DATE_FIELD)
                .greaterThanOrEqual(GembaFeedPostItem.DATE_FIELD, fromDate)
                .lessThanOrEqual(GembaFeedPostItem.DATE_FIELD, toDate);

        // The return value is ignored; only gembaDateCondition itself is attached below.
        getFieldFilterCondition(gembaDateCondition);

        // The month range becomes the global condition, applied on top of any where condition.
        return filterCondition.setGlobalCondition(gembaDateCondition);
    }

    @Override
    @Nonnull
    protected WhereQuery setWhereCondition(WhereQuery whereCondition)   {
        // Splits the search into words (getSearchWorldsArray) and matches them against title and
        // area.
        if(getSearchString() != null && !getSearchString().isEmpty()) {
            String[] columns = new String[] { GembaFeedPostItem.TITLE_FIELD, GembaFeedPostItem.AREA_FIELD };
            whereCondition.search(columns, getSearchWorldsArray());
        }

        // The group filter is applied whether or not a search is active.
        return getGroupsFilterCondition(whereCondition);
    }

    @Nonnull
    @Override
    protected OrderedQuery setOrderByCondition(WhereQuery whereCondition) {
        OrderedQuery orderedCondition = super.setOrderByCondition(whereCondition);

        // While searching, the base order is extended with a descending similarity rank on the
        // whole search string. A title match weighs 2 and an area match weighs 1.
        if(getSearchString() != null && !getSearchString().isEmpty()) {
            String[] columns = new String[] { GembaFeedPostItem.TITLE_FIELD, GembaFeedPostItem.AREA_FIELD };
            Integer[] boosts = new Integer[] { 2, 1 };

            return orderedCondition.addSimilarityOperation("desc", columns, boosts, getSearchString());
        }

        return orderedCondition;
    }

    /**
     * Returns the same list unchanged. Its work is to start the preloads that the rows will need,
     * based on the distinct ids of this page.
     */
    @Override
    public List<GembaFeedPostItem> preprocessLoadedItems(List<GembaFeedPostItem> loadedItems) {
        List<String> listOfPostIds = new LinkedList<>();
        List<Integer> listOfOwnerIds = new LinkedList<>();
        List<String> listOfViewInfoIds = new LinkedList<>();

        for (GembaFeedPostItem post : loadedItems) {
            // Owner ids are deduplicated and nulls are skipped, so each profile is requested at
            // most once per page.
            if (post.getOwnerId() != null && !listOfOwnerIds.contains(post.getOwnerId())) {
                listOfOwnerIds.add(post.getOwnerId());
            }

            if (!listOfPostIds.contains(post.getId())) {
                listOfPostIds.add(post.getId());
            }
            if (!listOfViewInfoIds.contains(post.getId())) {
                listOfViewInfoIds.add(post.getId());
            }
        }

        // View info is preloaded for every post, and the schema's badge count is cleared each time
        // a page loads.
        ObjectViewsManager.getInstance().preloadViewInfo(getSchemaId(), listOfViewInfoIds.toArray(new String[0]));
        ObjectViewsBadgesManager.getInstance().removeBadgesCount(getSchemaId());
        listOfViewInfoIds.clear();

        // Ratings are only requested when the collection has rating settings.
        if(isRatingEnabled())
            RatingsManager.getInstance().loadRatings(getSchemaId(), listOfPostIds.toArray(new String[listOfPostIds.size()]));
        // The null item argument asks whether comments are enabled for the collection as a whole.
        if (CommentsManager.getInstance().isEnabledForCollectionAndItem(getSchemaId(), null)) {
            CommentsManager.getInstance().preloadCommentsCount(getSchemaId(), listOfPostIds.toArray(new String[0]));
        }

        // No profile request is made when no post on the page has an owner.
        if (listOfOwnerIds.size() > 0) {
            UserProfileManager.getInstance().getUserProfiles(listOfOwnerIds.toArray(new Integer[0]));
        }

        listOfPostIds.clear();
        listOfOwnerIds.clear();
        return loadedItems;
    }

    /**
     * Does nothing when the post has no attachments. Only photo attachments with a non-empty file
     * id are passed on, as a comma-separated list, so a post with only other kinds of attachments
     * still opens the viewer with an empty list.
     */
    public void navigateToAttachments(GembaFeedPostItem post) {
        if(post.getAttachmentsList().size() <= 0)
            return;

        final JsonObject configurationParamsJson = new JsonObject();

        List<String> fileIds = new LinkedList<>();
        for (FileAttachment fileAttachment : post.getAttachmentsList()) {
            if(fileAttachment.getAttachmentType() == FileAttachment.FileAttachmentType.photo &&
                    fileAttachment.getFileId() != null && !fileAttachment.getFileId().isEmpty())
                fileIds.add(fileAttachment.getFileId());
        }
        configurationParamsJson.addProperty("fileIds", TextUtils.join(",", fileIds));

        // The anonymous subclass sets the actor name and parameters in its initializer block
        // before getNavigationActor builds the actor.
        BaseNavigationActor modalPageActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
            {
                setName(PhotoViewerActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }
        });
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(modalPageActor);
    }

    public void navigateTo(final GembaFeedPostItem gembaFeedPostItem) {
        navigateTo(gembaFeedPostItem, false);
    }

    /**
     * The actor is built on a background thread that is submitted with this actor as owner. The
     * scroll flag is added to the parameters only when it is true, and the page treats a missing
     * flag as false.
     */
    public void navigateTo(final GembaFeedPostItem gembaFeedPostItem, final boolean scrollToComment) {
        if (gembaFeedPostItem == null)
            return;

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("objectId", gembaFeedPostItem.getId());
                configurationParamsJson.addProperty("schemaId", gembaFeedPostItem.getCollectionName());
                if (scrollToComment)
                    configurationParamsJson.addProperty(GembaPostPageActor.JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY, true);

                BaseNavigationActor pageActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                    {
                        setName(GembaPostPageActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }
                });

                ((GembaPostPageActor)pageActor).setOnPostChangedClosure(reloadWithSavePositionClosure);

                getNavigationController().navigateTo(pageActor);
            }
        });
    }

    /**
     * Rating is treated as enabled when settings exist for the schema; after the first call the
     * cached value is returned.
     */
    public boolean isRatingEnabled(){
        if(ratingEnabled == null)
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        return ratingEnabled;
    }

    /**
     * Does nothing when the view has not set a context-menu closure.
     */
    public void openContextMenu(GembaFeedPostItem postItem) {
        if(showContextMenuClosure != null)
            showContextMenuClosure.execute(postItem);
    }

    public void setShowContextMenuClosure(ExecuteWithParamOnViewClosure showContextMenuClosure) {
        this.showContextMenuClosure = showContextMenuClosure;
    }

    /**
     * Blocks the calling thread until the request listener or the retry dialog counts the latch
     * down. It returns true only on success.
     */
    public boolean deletePost(final GembaFeedPostItem gembaFeedPostItem) {
        // A one-element array lets the callbacks write the result. It stays null if the wait is
        // interrupted, and the final Boolean.TRUE.equals check turns that null into false.
        final Boolean[] successful = { null };
        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest request = GarnetecServiceClient.deleteCollectionObjectRequest(gembaFeedPostItem.getCollectionName(), gembaFeedPostItem.getId());
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String identifier, @Nonnull RestServiceRequestResult result) {
                if (result.getSuccess()) {
                    // The local database copy is removed only after the server confirms the
                    // delete.
                    DataBaseManager.getInstance().deleteItem(GembaFeedPostItem.class, gembaFeedPostItem.getId(), gembaFeedPostItem.getCollectionName());
                    successful[0] = true;
                    latch.countDown();
                } else if (result.getResponseCode() == 401 || result.getResponseCode() == 404){
                    successful[0] = false;
                    latch.countDown();
                } else {
                    GarnetecLogger.logError(TAG, result.getWebException());
                    // Any other error shows a retry dialog. Choosing retry calls deletePost again,
                    // which blocks inside the callback until that attempt finishes, and its result
                    // becomes the result of this call.
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            successful[0] = deletePost(gembaFeedPostItem);
                            latch.countDown();
                        }

                        @Override
                        public void onNegative() {
                            successful[0] = false;
                            latch.countDown();
                        }
                    }, request, result);
                }
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            // Restores the interrupt flag so that callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }

        return Boolean.TRUE.equals(successful[0]);
    }

    /**
     * Opens the post editor as a modal on the root actor. The actor is built on a background
     * thread owned by this actor.
     */
    public void editPost(final GembaFeedPostItem gembaFeedPostItem) {
        if (gembaFeedPostItem == null)
            return;

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("objectId", gembaFeedPostItem.getId());
                configurationParamsJson.addProperty("schemaId", gembaFeedPostItem.getCollectionName());

                BaseNavigationActor pageActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                    {
                        setName(NewGembaPostActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }
                });

                ((NewGembaPostActor)pageActor).setOnPostSavedClosure(new ExecuteWithParamOnViewClosure<Date>() {
                    @Override
                    public void execute(@Nonnull Date param1) {
                        // Reloads the feed while keeping the scroll position, then checks the
                        // month of the saved date. Calendar.getInstance uses the default time
                        // zone, while the feed filter uses UTC.
                        reloadWithSavePositionClosure.execute();

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(param1);

                        // Reports the saved date only when it falls outside the month shown. For
                        // example, with month=3 and year=2020, a date in April gives MONTH=3, and
                        // 3+1=4 differs from 3, so the closure is called.
                        if(getOnEditedPostSavedClosure() != null && (calendar.get(Calendar.MONTH) + 1 != getMonth() || calendar.get(Calendar.YEAR) != year))
                            getOnEditedPostSavedClosure().execute(param1);
                    }
                });

                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(pageActor);

            }
        });
    }

    public void setReloadClosure(ExecuteOnViewClosure reloadClosure) {
        this.reloadClosure = reloadClosure;
    }

    public void setReloadWithSavePositionClosure(ExecuteOnViewClosure reloadWithSavePositionClosure) {
        this.reloadWithSavePositionClosure = reloadWithSavePositionClosure;
    }

    /**
     * Takes a one-based month; no range check is made.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public int getMonth() {
        return month;
    }

    public void setOnEditedPostSavedClosure(ExecuteWithParamOnViewClosure onEditedPostSavedClosure) {
        this.onEditedPostSavedClosure = onEditedPostSavedClosure;
    }

    public ExecuteWithParamOnViewClosure getOnEditedPostSavedClosure() {
        return onEditedPostSavedClosure;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }
}
