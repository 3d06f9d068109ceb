/*
 * Loads one user's onboarding plan from the server, merges its blocks and tasks into the local
 * database cache, and passes the result to view closures that the screen registers. loadData hands
 * off to backgroundLoadData, which uses a static semaphore and static futures to either drop or
 * cancel a load already in progress, then sends an updates request carrying the last stored
 * updatedAt timestamp. The result callback parses the response, then runs updatePlan and
 * updateCache, then calls onDataLoadedClosure or one of the error placeholders; failed requests
 * fall back to cached blocks. A load waits on a latch while clearCacheAndView empties the cache.
 * getPlanId adds a prefix to the plan id when the actor parameters preselected a plan, which keeps
 * that plan's cache rows apart. The class also keeps the mentor's trainee ids and profiles, with
 * the ids persisted as JSON in the current profile.
 */
package com.garnetec.core.mvna.navigationactors;

import android.content.SharedPreferences;
import android.util.Pair;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.OnboardingBlockItem;
import com.garnetec.core.dal.dto.OnboardingPlanItem;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.dal.dto.OnboardingUpdateCacheInfo;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.Equator;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Relies on BaseNavigationActor for jsonDictionary, getActor, getActorLocalizedString and
 * getCurrentCommonCSS, all of which are used below but not defined here.
 */
public class OnboardingTaskListActor extends BaseNavigationActor {
    public static final String TAG = OnboardingTaskListActor.class.getName();

    public static final String LOCALIZATION_PROGRESS_COMPLETED_TEXT = "Progress.Completed";
    public static final String LOCALIZATION_PROGRESS_OF_TEXT = "Progress.Of";
    public static final String LOCALIZATION_STAGE_AVAILABLE_MESSAGE = "Popup.NextStageAvailable.Message";
    public static final String LOCALIZATION_STAGE_AVAILABLE_TITLE = "Popup.NextStageAvailable.Title";
    public static final String LOCALIZATION_STAGE_COMPLETED_MESSAGE = "Popup.StageCompleted.Message";
    public static final String LOCALIZATION_STAGE_COMPLETED_TITLE = "Popup.StageCompleted.Title";
    public static final String LOCALIZATION_TASK_NOT_AVAILABLE_MESSAGE = "Popup.TaskNotAvailable.Message";
    public static final String LOCALIZATION_TASK_NOT_AVAILABLE_TITLE = "Popup.TaskNotAvailable.Title";
    /**
     * Private localization keys for the error placeholders; each error branch picks the plain or
     * the "User" variant depending on whether the loaded userId is the signed-in user.
     */
    private static final String LOCALIZATION_ERROR_HEAVE_MANY_PLAN = "HaveManyPlanError";
    private static final String LOCALIZATION_ERROR_HEAVE_USER_MANY_PLAN = "HaveUserManyPlanError";
    private static final String LOCALIZATION_ERROR_NOT_HEAVE_USER_PLAN = "NotHaveUserPlanError";

    /**
     * Values compared against the "code" field of a failed response body; any other code, or a
     * body without one, goes to the generic network-error handling.
     */
    private static final String ONBOARDING_ERROR_USER_NOT_HEAVE_PLAN = "onboarding.UserDontHavePlans";
    private static final String ONBOARDING_ERROR_USER_HEAVE_MORE_PLAN = "onboarding.UserHaveMoreThenOnePlan";
    private static final String ONBOARDING_ERROR_USER_DONT_HEAVE_GROUP = "onboarding.UserProfileDontHaveGroups";
    private static final String ONBOARDING_ERROR_CANT_ACCESS_SELECTED_PLAN = "onboarding.CantAccessSelectedPlan";
    private static final String ONBOARDING_ERROR_CANT_FIND_SELECTED_PLAN = "onboarding.CantFindSelectedPlan";

    /**
     * Read under this key twice: as an actor parameter in initParams and as the field of the
     * updates response that overwrites planId.
     */
    public static final String JSON_PLAN_ID_KEY = "planId";
    /**
     * Static, so it applies across instances: clearCacheOnCreate() sets it, and the next
     * constructor to run consumes it and resets it.
     */
    private static boolean clearCacheOnCreate = false;
    public static final String JSON_FILTER_APPRENTICES_BY_COMPANY_KEY = "filterApprenticesByCompany";
    public static final String JSON_FILTER_ENABLED_KEY = "isApprenticeFilterEnabled";
    public static final String JSON_TITLE_KEY = "title";
    public static final String JSON_SHOW_PLAN_INFO = "isShowPlanInfo";
    public static final String LOCALIZATION_STAGE_NUMBER_ENDING = "NumberEnding";
    public static final String LOCALIZATION_STAGE = "Stage";
    public static final String LOCALIZATION_POINT_GENITIVE_TEXT = "Point.Genitive";
    public static final String LOCALIZATION_POINT_PLURAL_TEXT = "Point.Plural";
    public static final String LOCALIZATION_ADD_APPRENTICE_BUTTON_TITLE = "AddButton";
    public static final String LOCALIZATION_SELECT_APPRENTICE_PLACEHOLDER_TITLE = "SelectApprenticePlaceholderTitle";
    public static final String LOCALIZATION_SELECT_APPRENTICE_PLACEHOLDER_SUBTITLE = "SelectApprenticePlaceholderSubtitle";
    public static final String LOCALIZATION_SELECT_APPRENTICE_PLACEHOLDER_BUTTON_TEXT = "SelectApprenticePlaceholderButtonText";
    public static final String LOCALIZATION_ME_BUTTON_TITLE = "MeButton";
    public static final String LOCALIZATION_ALL_APPRENTICE_TITLE = "AllApprentice";
    public static final String LOCALIZATION_APPRENTICE_COUNT_TITLE = "ApprenticeCount";
    public static final String LOCALIZATION_ERROR_NOT_HEAVE_PLAN = "NotHavePlanError";
    public static final String LOCALIZATION_ERROR_FORBIDDEN_USER_PLAN = "ForbiddenUserPlanError";
    public static final String LOCALIZATION_ERROR_FORBIDDEN_PLAN = "ForbiddenPlanError";
    public static final String LOCALIZATION_ERROR_NOT_FOUND_PLAN = "NotFoundPlanError";

    /**
     * Picks what a successful load passes on. When true, the view receives the changed tasks and
     * the server block list. When false, it receives no tasks and every cached block of the plan.
     * updatePlan and clearCacheAndView switch it off.
     */
    private boolean updateData = false;

    private String configurationCss;
    private String sessionFromNativeJson;
    private Boolean mentor; // Cached one. It is made one time and attached to an actor. Changing this field
    // anywhere, except this method not expected.

    private List<String> traineeProfilesIds = new LinkedList<>();
    private boolean filterApprenticesByCompany = false;
    private String toolbarTitle;
    /**
     * Exposed through getCurrentPlanItem only while showPlanInfo is true.
     */
    private OnboardingPlanItem currentPlanItem;
    private boolean showPlanInfo;
    private boolean apprenticeFilterEnabled = false;
    /**
     * Raw plan id as sent in requests; the load overwrites it from the cache or the response, and
     * getPlanId derives the cache key from it.
     */
    private String planId;
    /**
     * True when the actor parameters carried a plan id; it changes request arguments, cache keys
     * and whether cached plans may replace planId.
     */
    private boolean selectedPlanId = false;

    /**
     * Set by clearCacheAndView before its background clear starts and reset when the clear ends;
     * awaitIfCacheClearing blocks only while it is true.
     */
    private boolean cacheClearing = false;
    /**
     * Replaced with a fresh latch by each clearCacheAndView call, because a CountDownLatch cannot
     * be reset once counted down.
     */
    private CountDownLatch cacheClearingLatch = new CountDownLatch(1);

    private ExecuteOnViewClosure clearAdaptersClosure;
    /**
     * Receives a pair of (tasks, blocks) plus the user id; either list may be null, depending on
     * the branch that calls it.
     */
    private ExecuteWithParamsOnViewClosure<Pair<List<OnboardingTaskItem>, List<OnboardingBlockItem>>, Integer> onDataLoadedClosure;
    /**
     * Called with the user id when nothing can be shown after a failed request; when absent, a
     * retry dialog is used instead.
     */
    private ExecuteWithParamOnViewClosure<Integer> showNetworkErrorPlaceholderClosure;
    /**
     * Called with a localized message and the user id for the plan-related server error codes.
     */
    private ExecuteWithParamsOnViewClosure<String, Integer> showErrorPlaceholderClosure;
    /**
     * The updates request in flight; the result callback clears it, and a cancelling load cancels
     * it.
     */
    private RestServiceRequest activeRequest;
    private static SharedPreferences sharedPrefs;
    /**
     * Prefix that getPlanId puts before a preselected plan id; getPlanFromCache without an id
     * skips any plan whose id contains it, so a preselected plan is never mistaken for the user's
     * own plan.
     */
    public static final String PRESELECTED_PLAN_CACHE_KEY = "selected_plan_";

    /**
     * Guards additions to traineeList
     */
    private Semaphore traineeListSemaphore = new Semaphore(1, true);
    /**
     * Rejects duplicates by profile id in add: a profile whose id is already in the list is not
     * added and add returns false. The semaphore is held across the check and the insert.
     */
    private List<UserProfileItem> traineeList = new LinkedList<UserProfileItem>() {
        @Override
        public boolean add(final UserProfileItem object) {

            try {
                // When interrupted, the error is logged and the add goes on without holding a
                // permit.
                traineeListSemaphore.acquire();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }

            boolean result = false;
            // Membership is decided by equate, which compares only getId, so two different profile
            // objects with the same id count as equal.
            if (!IterableUtils.contains(traineeList, object, new Equator<UserProfileItem>() {
                @Override
                public boolean equate(UserProfileItem o1, UserProfileItem o2) {
                    return o1.getId().equals(o2.getId());
                }

                @Override
                public int hash(UserProfileItem o) {
                    return 0;
                }
            })) {
                result = super.add(object);
            }

            // Releases only when no permit is left, so a call that failed to acquire cannot raise
            // the count above one.
            if (traineeListSemaphore.availablePermits() == 0) {
                traineeListSemaphore.release();
            }

            return result;
        }
    };

    /**
     * When a full clear was requested, every onboarding table is wiped before this actor is used,
     * and the flag is reset so that later actors keep the cache. The trainee list is filled from
     * profiles first; profiles are not among the tables that clearCache deletes.
     */
    public OnboardingTaskListActor() {
        if (clearCacheOnCreate) {
            getTraineeList();
            clearCache();
            clearCacheOnCreate = false;
        }
    }

    /**
     * Absent keys leave the field defaults in place, except showPlanInfo, which defaults to true.
     * Boolean.parseBoolean returns true only for "true" in any letter case, so a value such as "1"
     * reads as false.
     */
    @Override
    protected boolean initParams() {
        boolean result = super.initParams();

        if (jsonDictionary.containsKey(JSON_FILTER_APPRENTICES_BY_COMPANY_KEY)) {
            setFilterApprenticesByCompany(Boolean.parseBoolean(jsonDictionary.get(JSON_FILTER_APPRENTICES_BY_COMPANY_KEY)));
        }

        if (jsonDictionary.containsKey(JSON_FILTER_ENABLED_KEY)) {
            setApprenticeFilterEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_FILTER_ENABLED_KEY)));
        }

        if (jsonDictionary.containsKey(JSON_TITLE_KEY)) {
            setToolbarTitle(jsonDictionary.get(JSON_TITLE_KEY));
        }

        // A plan id parameter also turns on selectedPlanId, so every later load requests and
        // caches that specific plan.
        if (jsonDictionary.containsKey(JSON_PLAN_ID_KEY)) {
            setPlanId(jsonDictionary.get(JSON_PLAN_ID_KEY));
            setSelectedPlanId(true);
        }

        if (jsonDictionary.containsKey(JSON_SHOW_PLAN_INFO)) {
            setShowPlanInfo(Boolean.parseBoolean(jsonDictionary.get(JSON_SHOW_PLAN_INFO)));
        } else {
            setShowPlanInfo(true);
        }

        return result;
    }

    /**
     * Does not cancel: if a load is already running, this call is dropped.
     */
    public void loadData(final int userId) {
        loadData(false, userId);
    }

    /**
     * Queues the whole check-and-start sequence on a background thread tied to this actor, so the
     * semaphore wait never blocks the caller.
     */
    public void loadData(final boolean cancelCurrentTask, final int userId) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                backgroundLoadData(cancelCurrentTask, userId);
            }
        });
    }

    /**
     * Gates and starts a load. The static semaphore admits one caller at a time to the
     * check-and-start phase across all instances. The running-load test combines the static
     * futures and activeRequest with this instance's dataLoading. With cancelCurrentTask, the
     * running work is cancelled and a new load starts; without it, the call returns and the
     * running load continues.
     */
    public void backgroundLoadData(final boolean cancelCurrentTask, final int userId) {
        // Released once the loading thread has started or when nothing is loaded
        try {
            // When interrupted, the error is logged and the method carries on without a permit;
            // the guarded releases below then leave the count unchanged.
            loadDataThreadSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        // Nothing to load for a non-onboarding user without a preselected plan
        if (!isOnboardingUser(userId) && !isSelectedPlanId()) {
            // Released only at zero permits, so the count never goes above one even on the
            // interrupted path.
            if (loadDataThreadSemaphore.availablePermits() == 0) {
                loadDataThreadSemaphore.release();
            }
            return;
        }

        // Clear active request
        if (loadDataThreadFuture != null && !loadDataThreadFuture.isDone() && !loadDataThreadFuture.isCancelled() ||
                loadDataRequestResultThreadFuture != null && !loadDataRequestResultThreadFuture.isDone() && !loadDataRequestResultThreadFuture.isCancelled() ||
                activeRequest != null || isDataLoading()) {
            // If we need clear before new loading
            if (cancelCurrentTask) {
                // Clear current loading task
                if (loadDataThreadFuture != null) {
                    // Both futures are static, so this cancellation also interrupts a load started
                    // by another instance of the actor.
                    GarnetecLogger.logInfo("OTLA_DBG", "Cancel active loadDataThreadFuture");
                    ThreadExecutorManager.getInstance().addCancelingThread(loadDataThreadFuture);
                    loadDataThreadFuture.cancel(true);
                    loadDataThreadFuture = null;
                }

                if (loadDataRequestResultThreadFuture != null) {
                    GarnetecLogger.logInfo("OTLA_DBG", "Cancel active loadDataRequestResultThreadFuture");
                    ThreadExecutorManager.getInstance().addCancelingThread(loadDataRequestResultThreadFuture);
                    loadDataRequestResultThreadFuture.cancel(true);
                    loadDataRequestResultThreadFuture = null;
                }

                if (activeRequest != null) {
                    GarnetecLogger.logInfo("OTLA_DBG", "Cancel active request");
                    activeRequest.clearListener();
                    activeRequest.cancelRequest();
                    activeRequest = null;
                }
            } else {
                // A second load while one runs is dropped here: the permit is returned and no
                // request is sent.
                if (loadDataThreadSemaphore.availablePermits() == 0) {
                    loadDataThreadSemaphore.release();
                }
                return;
            }
        }

        // The future is kept in a static field so that a later cancelling call can find and
        // interrupt this load.
        loadDataThreadFuture = ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                // dataLoading is set before the permit is released, so the next caller that gets
                // the permit already sees this load as running.
                setDataLoading(true);
                if (loadDataThreadSemaphore.availablePermits() == 0) {
                    loadDataThreadSemaphore.release();
                }

                // Wait while the cache is being cleared
                awaitIfCacheClearing();

                // Without a preselected plan, the plan comes from the first cached plan listing
                // this user that is not a preselected one. If there is none, planId becomes null
                // and the request carries no plan id.
                if (!isSelectedPlanId() || getPlanId() == null) {
                    OnboardingPlanItem planItem = getPlanFromCache(userId, null);
                    if (planItem != null) {
                        planId = planItem.getId();
                    } else {
                        planId = null;
                    }
                }

                GarnetecLogger.logInfo("OTLA_DBG", "Start load for user:" + userId);
                RestServiceRequest request;
                // A preselected id goes in the fourth argument and an assigned plan's id in the
                // third. The timestamp lookup uses getPlanId, so user 7 with preselected plan "42"
                // reads the timestamp stored under user 7 and "selected_plan_42".
                if (isSelectedPlanId()) {
                    request = GarnetecServiceClient.getOnboardingUpdatesRequest(userId, getLastUpdatedAt(userId, getPlanId()), null, planId);
                } else {
                    request = GarnetecServiceClient.getOnboardingUpdatesRequest(userId, getLastUpdatedAt(userId, getPlanId()), planId, null);
                }
                // Stored so that a cancelling load can cancel the request and detach its listener.
                activeRequest = request;
                // Final copy kept for the retry dialog, which needs the original request.
                final RestServiceRequest updateRequest = request;
                AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull String requestTag, @Nonnull final RestServiceRequestResult requestResult) {
                        // The response is handled on another background thread, whose future is
                        // kept statically so that a cancelling load can interrupt the processing
                        // as well.
                        loadDataRequestResultThreadFuture = ThreadExecutorManager.getInstance().submitBackgroundThread(getActor(), new Runnable() {
                            @Override
                            public void run() {

                                // Cleared first, so the finished request no longer counts as
                                // active for the next load.
                                activeRequest = null;

                                if (requestResult.getSuccess()) {
                                    GarnetecLogger.logInfo("OTLA_DBG", "Sucess request result for user:" + userId);
                                    // Get tasks and blocks
                                    List<OnboardingTaskItem> tasks = null;
                                    List<OnboardingBlockItem> blocks = null;

                                    String updatedAt = null;

                                    // Any missing or malformed field throws and is only logged.
                                    // Values parsed before the failure are kept, updatePlan is
                                    // skipped if the failure came before it, and updatedAt may
                                    // stay null, so no timestamp is saved.
                                    try {
                                        JsonParser jsonParser = new JsonParser();
                                        JsonObject jsonObject = jsonParser.parse(requestResult.getResponse()).getAsJsonObject();
                                        tasks = new Gson().fromJson(jsonObject.get("tasks").getAsJsonArray(), new TypeToken<List<OnboardingTaskItem>>() {
                                        }.getType());
                                        blocks = new Gson().fromJson(jsonObject.get("blocks").getAsJsonArray(), new TypeToken<List<OnboardingBlockItem>>() {
                                        }.getType());
                                        // The raw id from the response replaces planId; with a
                                        // preselected plan, getPlanId adds the prefix again for
                                        // cache use.
                                        planId = jsonObject.get(JSON_PLAN_ID_KEY).getAsString();

                                        // Missing or JSON-null title, description and image id
                                        // become empty strings, so updatePlan's equals comparisons
                                        // get non-null arguments.
                                        String planTitle;
                                        if (jsonObject.has("title") && !jsonObject.get("title").isJsonNull()) {
                                            planTitle = jsonObject.get("title").getAsString();
                                        } else {
                                            planTitle = "";
                                        }

                                        String planDescription;
                                        if (jsonObject.has("description") && !jsonObject.get("description").isJsonNull()) {
                                            planDescription = jsonObject.get("description").getAsString();
                                        } else {
                                            planDescription = "";
                                        }

                                        String planImageFileId;
                                        if (jsonObject.has("imageFileId") && !jsonObject.get("imageFileId").isJsonNull()) {
                                            planImageFileId = jsonObject.get("imageFileId").getAsString();
                                        } else {
                                            planImageFileId = "";
                                        }

                                        // Read after the plan fields; if it is absent, the
                                        // exception skips updatePlan as well.
                                        updatedAt = jsonObject.get("updatedAt").getAsString();

                                        updatePlan(userId, getPlanId(), planTitle, planDescription, planImageFileId);
                                    } catch (Exception e) {
                                        GarnetecLogger.logError(TAG, e);
                                    }

                                    // updatePlan has already run at this point, so a plan switch
                                    // it detected turns update mode off before the check below.
                                    tasks = updateCache(tasks, blocks, userId);

                                    if (!isUpdateData()) {
                                        // Changed tasks are only passed on in update mode
                                        tasks = null;
                                        GarnetecLogger.logInfo("OTLA_DBG", "Start get cached blocks for user:" + userId);
                                        // Full mode reads the plan's blocks back from the database
                                        // after the write, so blocks cached by earlier loads and
                                        // absent from this response are included.
                                        blocks = DataBaseManager.getInstance().getObjects(OnboardingBlockItem.class, new HashMap<String, Object>() {
                                            {
                                                put("userId", userId);
                                                put("planId", getPlanId());
                                            }
                                        });
                                        OnboardingPlanItem planItem = getPlanFromCache(userId, getPlanId());
                                        setCurrentPlanItem(planItem);
                                    }

                                    // Update mode passes the changed tasks and the server blocks,
                                    // which updateCache may have reordered and extended; full mode
                                    // passes null tasks and the cached blocks.
                                    if (onDataLoadedClosure != null) {
                                        onDataLoadedClosure.execute(new Pair<List<OnboardingTaskItem>, List<OnboardingBlockItem>>(tasks, blocks), userId);
                                    }

                                    // The timestamp is stored only after the view was notified and
                                    // only when parsing reached updatedAt; the next request sends
                                    // it.
                                    if (updatedAt != null) {
                                        setLastUpdatedAt(updatedAt, userId, getPlanId());
                                    }
                                    setDataLoading(false);
                                } else if (requestResult.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                                    GarnetecLogger.logInfo("OTLA_DBG", "Error request result for user:" + userId);
                                    GarnetecLogger.logError(TAG, requestResult.getWebException());

                                    // Stays empty when the body is not JSON or has no code, which
                                    // sends the failure to the generic branch at the end.
                                    String errorCode = "";
                                    try {
                                        JsonParser jsonParser = new JsonParser();
                                        JsonObject jsonObject = jsonParser.parse(requestResult.getResponse()).getAsJsonObject();
                                        if (jsonObject.has("code")) {
                                            errorCode = jsonObject.get("code").getAsString();
                                        }
                                    } catch (Exception ex) {
                                        GarnetecLogger.logError(TAG, ex);
                                    }

                                    // Each plan error stops the loading state, forgets the current
                                    // plan, clears cached data for the user, and shows the
                                    // placeholder that matches the error.
                                    if (errorCode.equals(ONBOARDING_ERROR_USER_HEAVE_MORE_PLAN)) {
                                        setDataLoading(false);
                                        setCurrentPlanItem(null);
                                        // Called without a plan id, so the user is detached from
                                        // every cached plan.
                                        clearCacheAndView(userId);
                                        if (showErrorPlaceholderClosure != null) {
                                            showErrorPlaceholderClosure.execute(userId == AuthenticationManager.getInstance().getUserId()
                                                    ? getActorLocalizedString(LOCALIZATION_ERROR_HEAVE_MANY_PLAN)
                                                    : getActorLocalizedString(LOCALIZATION_ERROR_HEAVE_USER_MANY_PLAN), userId);
                                        }
                                    } else if (errorCode.equals(ONBOARDING_ERROR_USER_NOT_HEAVE_PLAN) || errorCode.equals(ONBOARDING_ERROR_USER_DONT_HEAVE_GROUP)) {
                                        setDataLoading(false);
                                        setCurrentPlanItem(null);
                                        // "No plan" and "no group" share a message and the same
                                        // full clear, because in both cases the user has no plan
                                        // to show.
                                        clearCacheAndView(userId);
                                        if (showErrorPlaceholderClosure != null) {
                                            showErrorPlaceholderClosure.execute(userId == AuthenticationManager.getInstance().getUserId()
                                                    ? getActorLocalizedString(LOCALIZATION_ERROR_NOT_HEAVE_PLAN)
                                                    : getActorLocalizedString(LOCALIZATION_ERROR_NOT_HEAVE_USER_PLAN), userId);
                                        }
                                    } else if (errorCode.equals(ONBOARDING_ERROR_CANT_ACCESS_SELECTED_PLAN)) {
                                        setDataLoading(false);
                                        setCurrentPlanItem(null);
                                        // Detaches the user only from the plan just requested,
                                        // which carries the prefix when the plan was preselected;
                                        // cached blocks and timestamps of the user are still
                                        // deleted for all plans.
                                        clearCacheAndView(userId, getPlanId());
                                        if (showErrorPlaceholderClosure != null) {
                                            showErrorPlaceholderClosure.execute(userId == AuthenticationManager.getInstance().getUserId()
                                                    ? getActorLocalizedString(LOCALIZATION_ERROR_FORBIDDEN_PLAN)
                                                    : getActorLocalizedString(LOCALIZATION_ERROR_FORBIDDEN_USER_PLAN), userId);
                                        }
                                    } else if (errorCode.equals(ONBOARDING_ERROR_CANT_FIND_SELECTED_PLAN)) {
                                        setDataLoading(false);
                                        setCurrentPlanItem(null);
                                        clearCacheAndView(userId, getPlanId());
                                        if (showErrorPlaceholderClosure != null) {
                                            // The not-found message is the same whether or not the
                                            // loaded user is the signed-in one.
                                            showErrorPlaceholderClosure.execute(getActorLocalizedString(LOCALIZATION_ERROR_NOT_FOUND_PLAN), userId);
                                        }
                                    } else {
                                        // In update mode, data is already on screen, so only a
                                        // network error is shown, with a pair of nulls passed to
                                        // the closure.
                                        if (isUpdateData()) {
                                            NetworkErrorHandlingUtils.getInstance().showNetworkError();
                                            if (onDataLoadedClosure != null) {
                                                onDataLoadedClosure.execute(new Pair<List<OnboardingTaskItem>, List<OnboardingBlockItem>>(null, null), userId);
                                            }
                                            setDataLoading(false);
                                        } else {
                                            // Offline fallback on a first load: look up the cached
                                            // plan by the current id, or without an id when planId
                                            // is null.
                                            OnboardingPlanItem planItem = getPlanFromCache(userId, getPlanId());
                                            if (planItem != null) {
                                                // Only an assigned plan may take its id from the
                                                // cache; a preselected plan keeps the id it was
                                                // given.
                                                if (!isSelectedPlanId()) {
                                                    planId = planItem.getId();
                                                }
                                                setCurrentPlanItem(planItem);
                                            } else {
                                                setCurrentPlanItem(null);
                                            }

                                            List<OnboardingBlockItem> blocks = null;
                                            // Without a plan id no block query is made, and the
                                            // blocks == null test below leads to the error path.
                                            if (planId != null) {
                                                GarnetecLogger.logInfo("OTLA_DBG", "Start get cached blocks for user:" + userId);
                                                blocks = DataBaseManager.getInstance().getObjects(OnboardingBlockItem.class, new HashMap<String, Object>() {
                                                    {
                                                        put("userId", userId);
                                                        put("planId", getPlanId());
                                                    }
                                                });
                                            }
                                            // With nothing cached to show, the placeholder closure
                                            // is used when set; otherwise a retry dialog is shown,
                                            // and dataLoading stays true until one of its buttons
                                            // is pressed.
                                            if (onDataLoadedClosure == null || blocks == null || blocks.isEmpty()) {
                                                if (showNetworkErrorPlaceholderClosure != null) {
                                                    setDataLoading(false);
                                                    showNetworkErrorPlaceholderClosure.execute(userId);
                                                } else {

                                                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                                        @Override
                                                        public void onPositive() {
                                                            // The retry starts on a new background thread,
                                                            // clears the loading flag, and starts a cancelling
                                                            // load so that leftover futures do not block it.
                                                            ThreadExecutorManager.getInstance().submitBackgroundThread(getActor(), new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    setDataLoading(false);
                                                                    loadData(true, userId);
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onNegative() {
                                                            // Declining the retry ends the load and shows the
                                                            // placeholder, if one is registered.
                                                            setDataLoading(false);
                                                            if (showNetworkErrorPlaceholderClosure != null) {
                                                                showNetworkErrorPlaceholderClosure.execute(userId);
                                                            }
                                                        }
                                                    }, updateRequest, requestResult);
                                                }
                                            } else {
                                                // Cached blocks are shown first, then a network
                                                // error, so the user sees stale data instead of an
                                                // empty screen.
                                                onDataLoadedClosure.execute(new Pair<List<OnboardingTaskItem>, List<OnboardingBlockItem>>(null, blocks), userId);
                                                setDataLoading(false);
                                                NetworkErrorHandlingUtils.getInstance().showNetworkError();
                                            }
                                        }
                                    }
                                } else {
                                    // An unauthorized response shows no error; the view gets
                                    // cached blocks in full mode or a pair of nulls in update
                                    // mode.
                                    GarnetecLogger.logInfo("OTLA_DBG", "Error HTTP_UNAUTHORIZED request result for user:" + userId);
                                    List<OnboardingBlockItem> blocks = null;
                                    // Same cached-plan lookup as the offline fallback above,
                                    // including keeping a preselected id.
                                    if (!isUpdateData()) {
                                        OnboardingPlanItem planItem = getPlanFromCache(userId, getPlanId());
                                        if (planItem != null) {
                                            if (!isSelectedPlanId()) {
                                                planId = planItem.getId();
                                            }
                                            setCurrentPlanItem(planItem);
                                        } else {
                                            setCurrentPlanItem(null);
                                        }

                                        if (planId != null) {
                                            GarnetecLogger.logInfo("OTLA_DBG", "Start get cached blocks for user:" + userId);
                                            blocks = DataBaseManager.getInstance().getObjects(OnboardingBlockItem.class, new HashMap<String, Object>() {
                                                {
                                                    put("userId", userId);
                                                    put("planId", getPlanId());
                                                }
                                            });
                                        }
                                    }
                                    if (onDataLoadedClosure != null) {
                                        onDataLoadedClosure.execute(new Pair<List<OnboardingTaskItem>, List<OnboardingBlockItem>>(null, blocks), userId);
                                    }
                                    setDataLoading(false);

                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Updates cache and returns actual updated or added elements
     */
    @Nonnull
    private List<OnboardingTaskItem> updateCache(List<OnboardingTaskItem> tasks, List<OnboardingBlockItem> blocks, int userId) {
        // Becomes true when any incoming block is new to the cache or changed its completion
        // state, order index or deleted flag. The activity of every cached block of the plan is
        // then recomputed.
        boolean needRecreate = false;
        List<OnboardingBlockItem> blocksToRemove = new LinkedList<>();
        List<OnboardingTaskItem> changedTasks = new LinkedList<>();
        // blocks may be null when parsing failed early; then no block or task is touched here and
        // only the recompute can still run.
        if (blocks != null) {
            for (OnboardingBlockItem onboardingBlockItem : blocks) {
                onboardingBlockItem.setUserId(userId);
                onboardingBlockItem.setPlanId(getPlanId());
                // The cached block is looked up by the compound key of the plan id, the block id
                // and the user id, so the same block id under another plan or user is a separate
                // row.
                OnboardingBlockItem oldBlock = DataBaseManager.getInstance().getObject(OnboardingBlockItem.class, "compoundKey",
                        DataBaseItemsUtils.getCompoundKeyValue(getPlanId(), DataBaseItemsUtils.getCompoundKeyValue(onboardingBlockItem.getId(),
                                String.valueOf(onboardingBlockItem.getUserId()))));
                // The cached active flag takes precedence over the server value. A deleted block
                // is queued for removal only when it is already cached.
                if (oldBlock != null) {
                    onboardingBlockItem.setActive(oldBlock.isActive());
                    if (onboardingBlockItem.isDeleted()) {
                        blocksToRemove.add(onboardingBlockItem);
                    }
                }
                onboardingBlockItem.updateAllAdditionalTasksCompleted();
                // Once one block requires a recompute, the comparison is skipped for the remaining
                // blocks.
                if (!needRecreate) {
                    needRecreate = checkNeedRecreateActivity(onboardingBlockItem, oldBlock);
                }
                if (onboardingBlockItem.getTasks() != null) {
                    // Tasks inherit block id, user id and plan id from their block, which gives
                    // them the parts of their compound key.
                    for (final OnboardingTaskItem onboardingTaskItem : onboardingBlockItem.getTasks()) {
                        onboardingTaskItem.setBlockId(onboardingBlockItem.getId());
                        onboardingTaskItem.setUserId(userId);
                        onboardingTaskItem.setPlanId(onboardingBlockItem.getPlanId());

                        OnboardingTaskItem taskItem;
                        if (tasks != null) {
                            // Looks for the entry with the same id in the response's separate
                            // tasks list; that list may be null or may not contain this task.
                            taskItem = IterableUtils.find(tasks, new Predicate<OnboardingTaskItem>() {
                                @Override
                                public boolean evaluate(OnboardingTaskItem object) {
                                    return object.getId().equals(onboardingTaskItem.getId());
                                }
                            });
                        } else {
                            taskItem = null;
                        }

                        // Compound key from (task id, plan id) and (user id, block id): the exact
                        // placement of this task for this user.
                        OnboardingTaskItem oldTaskItem = DataBaseManager.getInstance().getObject(OnboardingTaskItem.class, "compoundKey",
                                DataBaseItemsUtils.getCompoundKeyValue(DataBaseItemsUtils.getCompoundKeyValue(onboardingTaskItem.getId(), onboardingBlockItem.getPlanId()),
                                        DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(userId), onboardingBlockItem.getId())));

                        if (oldTaskItem == null) {
                            // Fallback to any cached copy with the same task id. Its completion,
                            // block id and compound key are cleared and its active flag is taken
                            // from the block, so values tied to another placement are not merged
                            // in.
                            oldTaskItem = DataBaseManager.getInstance().getObject(OnboardingTaskItem.class, "id", onboardingTaskItem.getId());
                            if (oldTaskItem != null) {
                                oldTaskItem.setCompleted(null);
                                oldTaskItem.setBlockId(null);
                                oldTaskItem.setActive(onboardingBlockItem.isActive());
                                oldTaskItem.setCompoundKey(null);
                            }
                        }

                        if (oldTaskItem != null) {
                            oldTaskItem.merge(onboardingTaskItem);
                            onboardingTaskItem.merge(oldTaskItem);
                        }

                        // A task with no active flag of its own follows its block.
                        if (onboardingTaskItem.getActive() == null) {
                            onboardingTaskItem.setActive(onboardingBlockItem.isActive());
                        }

                        if (taskItem != null) {
                            taskItem.setCompleted(null);
                            onboardingTaskItem.merge(taskItem);
                        }
                        // A task found neither in the cache nor in the tasks list, or belonging to
                        // a deleted block, is flagged deleted rather than dropped.
                        if ((oldTaskItem == null && taskItem == null) || onboardingBlockItem.isDeleted()) {
                            onboardingTaskItem.setDeleted(true);
                        }
                    }
                }
            }

            // The write uses a copy, so the caller's blocks list still includes deleted blocks.
            List<OnboardingBlockItem> blocksToAdd = new LinkedList<>(blocks);
            blocksToAdd.removeAll(blocksToRemove);
            DataBaseManager.getInstance().addOrUpdateItems(blocksToAdd);
            DataBaseManager.getInstance().deleteRealmItems(blocksToRemove);
        }

        // Only in update mode: each incoming task is merged into every cached copy with that id
        // for this user (one per block or plan placement), saved, and returned. Outside update
        // mode the returned list stays empty.
        if (tasks != null) {
            if (isUpdateData()) {
                for (final OnboardingTaskItem taskItem : tasks) {
                    taskItem.setCompleted(null);
                    List<OnboardingTaskItem> oldTasks = DataBaseManager.getInstance().getObjects(OnboardingTaskItem.class,
                            new HashMap<String, Object>() {
                                {
                                    put("id", taskItem.getId());
                                    put("userId", userId);
                                }
                            });
                    // Completion is cleared on the incoming task before this loop, and each cached
                    // copy is saved right after its merge.
                    if (oldTasks != null) {
                        for (OnboardingTaskItem oldTaskItem : oldTasks) {
                            oldTaskItem.merge(taskItem);
                            changedTasks.add(oldTaskItem);
                            DataBaseManager.getInstance().addOrUpdate(oldTaskItem);
                        }
                    }
                }
            }
        }

        // The recompute works on every cached block of the plan, read after the write above, not
        // only on the blocks from this response.
        if (needRecreate) {
            final List<OnboardingBlockItem> newBlocks = DataBaseManager.getInstance().getObjects(OnboardingBlockItem.class, new HashMap<String, Object>() {
                {
                    put("userId", userId);
                    put("planId", getPlanId());
                }
            });

            // Sorted ascending by orderIndex; equal indexes keep the database order, because
            // Collections.sort is stable.
            Collections.sort(newBlocks, new Comparator<OnboardingBlockItem>() {
                @Override
                public int compare(OnboardingBlockItem o1, OnboardingBlockItem o2) {
                    if (o1.getOrderIndex() < o2.getOrderIndex()) {
                        return -1;
                    } else if (o1.getOrderIndex() > o2.getOrderIndex()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // A first block, or a block after a completed one, becomes active (true). An active
            // block after an incomplete one becomes inactive (false). All other blocks stay
            // unchanged (null). Example: A complete, B inactive, C active gives B true and C
            // false, while A is left as it is.
            for (int i = 0; i < newBlocks.size(); i++) {
                final OnboardingBlockItem blockItem = newBlocks.get(i);
                Boolean active;
                if ((i != 0 && !newBlocks.get(i - 1).isCompletedOrWithoutRequired()) || blockItem.isActive()) {
                    if (i != 0 && !newBlocks.get(i - 1).isCompletedOrWithoutRequired() && blockItem.isActive()) {
                        active = false;
                    } else {
                        active = null;
                    }
                } else {
                    active = true;
                }
                if (active != null) {
                    blockItem.setActive(active);

                    // Each task of a flipped block takes the new flag, and any returned changed
                    // task with the same user, block and id is merged with it, so the view
                    // receives the new state.
                    for (final OnboardingTaskItem onboardingTaskItem : blockItem.getTasks()) {
                        onboardingTaskItem.setActive(active);
                        List<OnboardingTaskItem> objects = ListUtils.select(changedTasks, new Predicate<OnboardingTaskItem>() {
                            @Override
                            public boolean evaluate(OnboardingTaskItem object) {
                                return object.getUserId() == onboardingTaskItem.getUserId() &&
                                        object.getBlockId().equals(onboardingTaskItem.getBlockId()) &&
                                        object.getId().equals(onboardingTaskItem.getId());
                            }
                        });

                        if (objects != null && objects.size() > 0) {
                            for (OnboardingTaskItem taskItem : objects) {
                                taskItem.merge(onboardingTaskItem);
                            }
                        }
                    }
                    // Only blocks whose flag was set are written back.
                    DataBaseManager.getInstance().addOrUpdate(blockItem);
                }
                // In update mode, the server list is rebuilt in sorted order. Example: server sent
                // [B] and the cache sorts to [A,B,C]. i=0 inserts A to give [A,B]; i=1 moves B to
                // index 1; i=2 appends C, giving [A,B,C].
                if (isUpdateData()) {
                    int index = IterableUtils.indexOf(blocks, new Predicate<OnboardingBlockItem>() {
                        @Override
                        public boolean evaluate(OnboardingBlockItem object) {
                            return object.getId().equals(blockItem.getId());
                        }
                    });
                    if (index >= 0) {
                        blocks.remove(index);
                    }
                    blocks.add(i, blockItem);
                }
            }
        }

        return changedTasks;
    }

    /**
     * Keeps a user on one non-matching plan at most: the user is removed from every other cached
     * plan, and the matching plan is created or updated, then stored as the current plan. planId
     * here is getPlanId(), so a preselected plan is stored under its prefixed id.
     */
    private void updatePlan(int userId, String planId, String title, String description, String imageFileId) {
        List<OnboardingPlanItem> onboardingPlanItems = DataBaseManager.getInstance().getItems(OnboardingPlanItem.class);

        boolean planUserIdWasRemoved = false;
        OnboardingPlanItem currentItem = null;
        if (onboardingPlanItems != null) {
            for (OnboardingPlanItem onboardingPlanItem : onboardingPlanItems) {
                // Matched on the full id, so "42" and "selected_plan_42" are different plans.
                if (onboardingPlanItem.getId().equals(planId)) {
                    currentItem = onboardingPlanItem;
                } else if (onboardingPlanItem.getUserIds().contains(userId)) {
                    // Boxed with Integer.valueOf so that List.remove(Object) removes the id, not
                    // the element at index userId.
                    onboardingPlanItem.getUserIds().remove(Integer.valueOf(userId));
                    DataBaseManager.getInstance().addOrUpdate(onboardingPlanItem);
                    planUserIdWasRemoved = true;
                }
            }
        }

        // A new plan, or one with a different title, description or image id, is flagged changed;
        // the values come from the response parser and are never null.
        if (currentItem == null) {
            currentItem = new OnboardingPlanItem();
            currentItem.setChanged(true);
        } else if (!currentItem.getTitle().equals(title) || !currentItem.getDescription().equals(description) || !currentItem.getImageFileId().equals(imageFileId)) {
            currentItem.setChanged(true);
        }
        currentItem.setTitle(title);
        currentItem.setDescription(description);
        currentItem.setImageFileId(imageFileId);
        if (!currentItem.getUserIds().contains(userId)) {
            currentItem.getUserIds().add(userId);
        }
        currentItem.setId(planId);
        DataBaseManager.getInstance().addOrUpdate(currentItem);
        setCurrentPlanItem(currentItem);

        // When the user left another plan, update mode is switched off before the caller checks
        // it, so the same callback passes the full cached block list; the adapters are cleared
        // first.
        if (planUserIdWasRemoved) {
            setUpdateData(false);
            if (getClearAdaptersClosure() != null) {
                getClearAdaptersClosure().execute();
            }
        }
    }

    /**
     * With no id, returns the first cached plan that lists the user and is not a preselected one.
     * With an id, looks the plan up directly. Either result is returned, flagged changed, only if
     * its userIds contain the user. Example: plan "42" exists but lists only user 5; asking for
     * user 7 returns null.
     */
    @Nullable
    private OnboardingPlanItem getPlanFromCache(final int userId, @Nullable final String planId) {
        OnboardingPlanItem planItem;
        if (planId == null || planId.isEmpty()) {
            List<OnboardingPlanItem> items = DataBaseManager.getInstance().getItems(OnboardingPlanItem.class);
            if (items != null && !items.isEmpty()) {
                planItem = IterableUtils.find(items, new Predicate<OnboardingPlanItem>() {
                    @Override
                    public boolean evaluate(OnboardingPlanItem object) {
                        return object.getUserIds().contains(userId) && !object.getId().contains(PRESELECTED_PLAN_CACHE_KEY);
                    }
                });
            } else {
                planItem = null;
            }
        } else {
            planItem = DataBaseManager.getInstance().getObject(OnboardingPlanItem.class, "id", planId);
        }

        if (planItem != null && planItem.getUserIds().contains(userId)) {
            planItem.setChanged(true);
            return planItem;
        } else {
            return null;
        }
    }

    private void clearCacheAndView(@Nonnull final Integer userId) {
        clearCacheAndView(userId, null);
    }

    /**
     * The clear itself runs on a background thread; this method returns once the latch and flag
     * are in place, so a load starting afterwards waits in awaitIfCacheClearing.
     */
    private void clearCacheAndView(@Nonnull final Integer userId, @Nullable final String planId) {
        //Mark data is clearing
        final CountDownLatch latch = new CountDownLatch(1);
        // The runnable counts down its own local latch, so a later call that replaces the field
        // does not release waiters of the new clear early.
        cacheClearingLatch = latch;
        cacheClearing = true;
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {

                //Clear cache data
                clearCache(userId, planId);

                //Clear adapters
                if (getClearAdaptersClosure() != null) {
                    getClearAdaptersClosure().execute();
                }

                //Reset update mode
                setUpdateData(false);

                //Remove mark of clearing data
                cacheClearing = false;

                //Release all awaiting
                latch.countDown();
            }
        });
    }

    /**
     * Returns at once when no clear is marked; an interruption is logged, and the load goes on
     * without waiting.
     */
    private void awaitIfCacheClearing(){
        if (cacheClearing) {
            try {
                cacheClearingLatch.await();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(OnboardingTaskListActor.TAG, e);
            }
        }
    }

    /**
     * Deletes blocks, tasks, plans and update timestamps for all users.
     */
    public static void clearCache() {
        GarnetecLogger.logInfo("OTLA_DBG", "Start full clear cache");
        DataBaseManager.getInstance().deleteAll(OnboardingBlockItem.class);
        DataBaseManager.getInstance().deleteAll(OnboardingTaskItem.class);
        DataBaseManager.getInstance().deleteAll(OnboardingPlanItem.class);
        DataBaseManager.getInstance().deleteAll(OnboardingUpdateCacheInfo.class);
        GarnetecLogger.logInfo("OTLA_DBG", "End full clear cache");
    }

    /**
     * Deletes the user's blocks and timestamps for every plan, even when planId is given; planId
     * narrows only the detaching from plans, and cached tasks are not deleted.
     */
    public static void clearCache(@Nonnull Integer userId, @Nullable String planId) {
        GarnetecLogger.logInfo("OTLA_DBG", "Start clear cache for user:" + userId);
        DataBaseManager.getInstance().deleteAll(OnboardingBlockItem.class, "userId", userId);
        DataBaseManager.getInstance().delete(OnboardingUpdateCacheInfo.class, "userId", userId);

        // Detach user from plans
        List<OnboardingPlanItem> onboardingPlanItems = DataBaseManager.getInstance().getItems(OnboardingPlanItem.class);
        if (onboardingPlanItems != null) {
            for (OnboardingPlanItem onboardingPlanItem : onboardingPlanItems) {
                // A null planId detaches the user from every plan; otherwise only from the plan
                // whose id equals planId.
                if (onboardingPlanItem.getUserIds().contains(userId) && (planId == null || onboardingPlanItem.getId().equals(planId))) {
                    // userId is an Integer, so this calls List.remove(Object) and removes the id,
                    // not an index.
                    onboardingPlanItem.getUserIds().remove(userId);
                    DataBaseManager.getInstance().addOrUpdate(onboardingPlanItem);
                }
            }
        }
        GarnetecLogger.logInfo("OTLA_DBG", "End clear cache for user:" + userId);
    }

    /**
     * The clear happens in the next constructor, not here.
     */
    public static void clearCacheOnCreate() {
        clearCacheOnCreate = true;
    }

    /**
     * A block not yet cached always requires a recompute; otherwise only a change in completion
     * state, order index or deleted flag does.
     */
    private boolean checkNeedRecreateActivity(@Nonnull OnboardingBlockItem newItem, @Nullable OnboardingBlockItem cachedItem) {
        boolean result;
        if (cachedItem == null) {
            result = true;
        } else if (cachedItem.isCompletedOrWithoutRequired() != newItem.isCompletedOrWithoutRequired() ||
                cachedItem.getOrderIndex() != newItem.getOrderIndex() ||
                cachedItem.isDeleted() != newItem.isDeleted()) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public void setOnDataLoadedClosure(ExecuteWithParamsOnViewClosure<Pair<List<OnboardingTaskItem>, List<OnboardingBlockItem>>, Integer> onDataLoadedClosure) {
        this.onDataLoadedClosure = onDataLoadedClosure;
    }

    public ExecuteWithParamsOnViewClosure<Pair<List<OnboardingTaskItem>, List<OnboardingBlockItem>>, Integer> getOnDataLoadedClosure() {
        return onDataLoadedClosure;
    }

    /**
     * Key is the user id plus the plan id, or "" when there is none; null is returned when nothing
     * is stored, and the request then carries no timestamp.
     */
    @Nullable
    private String getLastUpdatedAt(int userId, @Nullable String planId) {
        OnboardingUpdateCacheInfo updateCacheInfo = DataBaseManager.getInstance().getObject(OnboardingUpdateCacheInfo.class,
                "compoundKey", DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(userId), planId != null ? planId : ""));

        if (updateCacheInfo != null) {
            return updateCacheInfo.getUpdateDate();
        }
        return null;
    }

    /**
     * A null timestamp deletes the stored row instead of writing one; the only caller in this
     * class passes a non-null value.
     */
    private static void setLastUpdatedAt(@Nullable String lastUpdatedAt, int userId, @Nullable String planId) {
        planId = planId != null ? planId : "";
        if (lastUpdatedAt != null) {
            OnboardingUpdateCacheInfo cacheInfo = new OnboardingUpdateCacheInfo(userId, planId, lastUpdatedAt);
            DataBaseManager.getInstance().addOrUpdate(cacheInfo);
        } else {
            DataBaseManager.getInstance().delete(OnboardingUpdateCacheInfo.class, "compoundKey", DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(userId), planId));
        }
    }

    public boolean isUpdateData() {
        return updateData;
    }

    /**
     * clearCacheAndView and updatePlan switch this off, which makes the next successful load a
     * full reload.
     */
    public void setUpdateData(boolean updateData) {
        this.updateData = updateData;
    }

    /**
     * Whether the current user is a mentor, read once from the profile's "isReporter" parameter.
     */
    public boolean isMentor() {
        // A missing profile on the first call caches false for the life of this actor; the profile
        // is not read again.
        if (mentor == null) {
            mentor = false;
            UserProfileItem currentProfile = UserProfileManager.getInstance().getCurrentUserProfile();
            if (currentProfile != null && currentProfile.getExternParamsMap().containsKey("isReporter")) {
                mentor = Boolean.parseBoolean(currentProfile.getExternParamsMap().get("isReporter"));
            }
        }
        return mentor;
    }

    /**
     * Whether the current user is an onboarding user.
     */
    public boolean isOnboardingUser() {
        return isOnboardingUser(null);
    }

    /**
     * Whether the given user (or the current one when null) is an onboarding user.
     */
    public boolean isOnboardingUser(@Nullable Integer userId) {
        UserProfileItem userProfileItem;
        // The signed-in user's profile comes from the current profile, and other users' profiles
        // from the profile cache; a missing profile counts as not onboarding.
        if (userId == null || Objects.equals(userId, AuthenticationManager.getInstance().getUserId())) {
            userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
        } else {
            userProfileItem = UserProfileManager.getInstance().getUserProfileFromCache(userId);
        }
        return userProfileItem != null && userProfileItem.getOnboardingUser();
    }

    /**
     * Trainee profiles of the current user.
     */
    @Nonnull
    public List<UserProfileItem> getTraineeList() {
        return getTraineeList(false);
    }

    /**
     * Trainee profiles of the current user.
     * @param needUpdate - passed to the profile loading when the list is filled.
     */
    @Nonnull
    public List<UserProfileItem> getTraineeList(boolean needUpdate) {
        // Filled only while the list is empty and ids exist; after that the same list is returned,
        // and needUpdate has no effect until clearTraineeList empties it.
        if (traineeList.isEmpty() && getTraineeProfilesIds().size() > 0) {
            List<UserProfileItem> users = UserProfileManager.getInstance().getUserProfiles(getTraineeProfilesIds().toArray(new String[0]), needUpdate);
            if (users != null) {
                for (UserProfileItem userProfileItem : users) {
                    // Goes through the overridden add, so profiles returned twice with the same id
                    // are kept once.
                    traineeList.add(userProfileItem);
                }
            }
        }
        return traineeList;
    }

    /**
     * Empties the list, so the next getTraineeList call loads the profiles again.
     */
    public void clearTraineeList() {
        traineeList.clear();
    }

    /**
     * Trainee profile ids of the current user, read from its related profile ids.
     */
    @Nonnull
    public List<String> getTraineeProfilesIds() {
        // Parsed from the JSON array stored in the current profile's related ids; while the result
        // is empty, every call reads and parses it again.
        if (traineeProfilesIds.isEmpty()) {
            UserProfileItem currentUserProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
            if (currentUserProfileItem != null && currentUserProfileItem.getRelatedUserProfileIds() != null &&
                    !currentUserProfileItem.getRelatedUserProfileIds().isEmpty()) {

                traineeProfilesIds = new Gson().fromJson(currentUserProfileItem.getRelatedUserProfileIds(), new TypeToken<List<String>>() {
                }.getType());
                // Gson returns null for a JSON null; that case is replaced by an empty list.
                if (traineeProfilesIds == null) {
                    traineeProfilesIds = new LinkedList<>();
                }
            }
        }
        return traineeProfilesIds;
    }

    /**
     * Add profile ids and user to current action linked lists
     */
    public void addTraineeProfilesId(UserProfileItem userProfileItem) {
        GarnetecLogger.logInfo(TAG, "Start add trainee");
        // The id list is saved back as JSON into the current profile, which keeps
        // getTraineeProfilesIds in line for later actors; the trainee then gets the mentor's id.
        traineeProfilesIds.add(userProfileItem.getId());
        traineeList.add(userProfileItem);

        UserProfileItem currentUserProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
        if (currentUserProfileItem != null) {
            currentUserProfileItem.setRelatedUserProfileIds(new Gson().toJson(traineeProfilesIds));
            DataBaseManager.getInstance().addOrUpdate((DataBaseItem) currentUserProfileItem);
            GarnetecLogger.logInfo(TAG, "Current user profile updated");

            userProfileItem.setMentorId(currentUserProfileItem.getId());
            DataBaseManager.getInstance().addOrUpdate((DataBaseItem) userProfileItem);
            GarnetecLogger.logInfo(TAG, "Trainee user profile updated");
        }
    }

    /**
     * Remove profile ids and user to current action linked lists
     */
    public void removeTraineeProfilesId(UserProfileItem userProfileItem) {
        GarnetecLogger.logInfo(TAG, "Start remove trainee");
        // Removes the first equal id; the trainee's mentor id is cleared and saved before the list
        // and the current profile are updated.
        traineeProfilesIds.remove(userProfileItem.getId());

        userProfileItem.setMentorId(null);
        DataBaseManager.getInstance().addOrUpdate((DataBaseItem) userProfileItem);
        GarnetecLogger.logInfo(TAG, "Trainee user profile updated");


        // Found by id, because the caller's instance may be a different object from the one in the
        // list.
        int index = IterableUtils.indexOf(traineeList, new Predicate<UserProfileItem>() {
            @Override
            public boolean evaluate(UserProfileItem object) {
                return object.getId().equals(userProfileItem.getId());
            }
        });
        if (index >= 0) {
            traineeList.remove(index);
        }

        UserProfileItem currentUserProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
        if (currentUserProfileItem != null) {
            currentUserProfileItem.setRelatedUserProfileIds(new Gson().toJson(traineeProfilesIds));
            DataBaseManager.getInstance().addOrUpdate((DataBaseItem) currentUserProfileItem);
            GarnetecLogger.logInfo(TAG, "Current user profile updated");
        }
    }

    /**
     * Cached after the first non-empty value; an empty or null result is requested again on the
     * next call.
     */
    @Nullable
    public String getConfigurationCss() {
        if (configurationCss == null || configurationCss.isEmpty()) {
            configurationCss = getCurrentCommonCSS();
        }
        return configurationCss;
    }

    /**
     * Fetched only once AppConfigurationManager is initialized; until then the stored value,
     * possibly null, is returned unchanged.
     */
    @Nonnull
    public String getSessionFromNativeJson() {
        if (sessionFromNativeJson == null || sessionFromNativeJson.isEmpty()) {
            if (AppConfigurationManager.isInitialized()) {
                sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
            }
        }
        return sessionFromNativeJson;
    }

    /**
     * Static, so the semaphore and both futures are shared by all actors of this type, while
     * dataLoading below belongs to each instance.
     */
    private static Semaphore loadDataThreadSemaphore = new Semaphore(1, true);
    private static Future loadDataThreadFuture;
    private static Future loadDataRequestResultThreadFuture;
    private boolean dataLoading;

    /**
     * Whether data is being loaded
     */
    public boolean isDataLoading() {
        return dataLoading;
    }

    private void setDataLoading(boolean dataLoading) {
        this.dataLoading = dataLoading;
    }

    public void setClearAdaptersClosure(ExecuteOnViewClosure clearAdaptersClosure) {
        this.clearAdaptersClosure = clearAdaptersClosure;
    }

    private ExecuteOnViewClosure getClearAdaptersClosure() {
        return clearAdaptersClosure;
    }

    public boolean isFilterApprenticesByCompany() {
        return filterApprenticesByCompany;
    }

    private void setFilterApprenticesByCompany(boolean filterApprenticesByCompany) {
        this.filterApprenticesByCompany = filterApprenticesByCompany;
    }

    public String getToolbarTitle() {
        return toolbarTitle;
    }

    public void setToolbarTitle(String toolbarTitle) {
        this.toolbarTitle = toolbarTitle;
    }

    private void setCurrentPlanItem(OnboardingPlanItem currentPlanItem) {
        this.currentPlanItem = currentPlanItem;
    }

    @Nullable
    public OnboardingPlanItem getCurrentPlanItem() {
        // Hidden when the actor parameters turned plan info off, even if a plan was loaded.
        return getShowPlanInfo() ? currentPlanItem : null;
    }

    private void setShowPlanInfo(boolean showPlanInfo) {
        this.showPlanInfo = showPlanInfo;
    }

    private boolean getShowPlanInfo() {
        return showPlanInfo;
    }

    public boolean isApprenticeFilterEnabled() {
        return apprenticeFilterEnabled;
    }

    private void setApprenticeFilterEnabled(boolean apprenticeFilterEnabled) {
        this.apprenticeFilterEnabled = apprenticeFilterEnabled;
    }

    private void setPlanId(@Nullable String planId) {
        this.planId = planId;
    }

    /**
     * Example: planId "42" with a preselected plan gives "selected_plan_42". This value keys the
     * cached blocks, plans and timestamps, while requests send the raw field.
     */
    @Nullable
    private String getPlanId() {
        if (isSelectedPlanId() && planId != null) {
            return PRESELECTED_PLAN_CACHE_KEY + planId;
        }
        return planId;
    }

    /**
     * Set only in initParams, from the actor parameters.
     */
    public boolean isSelectedPlanId() {
        return selectedPlanId;
    }

    private void setSelectedPlanId(boolean selectedPlanId) {
        this.selectedPlanId = selectedPlanId;
    }

    public void setShowErrorPlaceholderClosure(ExecuteWithParamsOnViewClosure<String, Integer> showErrorPlaceholderClosure) {
        this.showErrorPlaceholderClosure = showErrorPlaceholderClosure;
    }

    public void setShowNetworkErrorPlaceholderClosure(ExecuteWithParamOnViewClosure<Integer> showNetworkErrorPlaceholderClosure) {
        this.showNetworkErrorPlaceholderClosure = showNetworkErrorPlaceholderClosure;
    }
}
