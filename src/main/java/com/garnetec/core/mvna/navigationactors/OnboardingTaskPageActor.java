/*
 * Shows one user's onboarding task and refreshes its completion state and earned points from the
 * server. initParams must succeed first, because it copies the task, block and user ids from
 * jsonDictionary. loadData uses those ids to find the task in the local database, wraps it in a
 * list item and notifies the view. updateTaskState uses a semaphore and a flag so that only one
 * refresh runs at a time. The refresh runs on a background thread, sends a request only under set
 * conditions, copies changed fields into the item and calls the view's state-updated closure.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OnboardingTaskPageActor extends BaseNavigationActor {

    @SuppressWarnings("unused")
    private static final String TAG = OnboardingTaskPageActor.class.getSimpleName();

    //region Public constants
    public static final String LOCALIZATION_COMPLETE_TITLE = "CompleteTitle";
    public static final String LOCALIZATION_COMPLETED_TITLE = "CompletedTitle";
    public static final String LOCALIZATION_SEND_TO_CHECK_TITLE = "SendToCheckTitle";
    public static final String LOCALIZATION_SENDED_TO_CHECK_TITLE = "SendedToCheckTitle";
    public static final String LOCALIZATION_COMPLETE_TEST_TITLE = "CompleteTestTitle";
    public static final String LOCALIZATION_MENTOR_INFO_TITLE = "MentorInfoTitle";
    public static final String LOCALIZATION_MENTOR_STATE_INFO_TITLE = "Status";
    public static final String LOCALIZATION_MENTOR_STATE_INFO_COMPLETED = "MentorCompletedTitle";
    public static final String LOCALIZATION_MENTOR_STATE_INFO_NOT_COMPLETED = "MentorCompleteTitle";
    public static final String LOCALIZATION_MENTOR_STATE_INFO_SENDED_TO_CHECK = "SendedToCheckTitle";
    public static final String LOCALIZATION_MENTOR_STATE_INFO_CHANGE_BUTTON = "ChangeStatus";
    //endregion

    // region Json keys
    public static final  String JSON_TASK_ID_KEY = "taskId";
    public static final  String JSON_BLOCK_ID_KEY = "blockId";
    public static final  String JSON_USER_ID_KEY = "userId";
    // endregion

    private OnboardingTaskListItem taskItem;
    private ExecuteOnViewClosure onDataLoadedClosure;
    private String taskId;
    private String blockId;
    private String userId;
    private ExecuteOnViewClosure onTaskStateUpdatedClosure;
    /**
     * A fair single-permit semaphore that guards the check-and-set of taskStateUpdating.
     */
    private Semaphore taskStateUpdateSemaphore = new Semaphore(1, true);
    /**
     * True from the start of a refresh until its response is handled or the request is skipped.
     */
    private boolean taskStateUpdating;

    @Override
    protected boolean initParams() {
        super.initParams();

        // Any missing key logs an error and fails initialisation. The values are kept as strings;
        // userId must parse as an integer for loadData and updateTaskState.
        if (jsonDictionary.containsKey(JSON_TASK_ID_KEY) && jsonDictionary.containsKey(JSON_BLOCK_ID_KEY) && jsonDictionary.containsKey(JSON_USER_ID_KEY)) {
            setTaskId(jsonDictionary.get(JSON_TASK_ID_KEY));
            setBlockId(jsonDictionary.get(JSON_BLOCK_ID_KEY));
            setUserId(jsonDictionary.get(JSON_USER_ID_KEY));
        } else {
            GarnetecLogger.logError(TAG, "No required parameters");
            return false;
        }

        return true;
    }

    public void loadData() {
        // Loads from the database when there is no item yet or no data-loaded closure. Otherwise
        // it only notifies the view again.
        if ((getTaskItem() == null) || (onDataLoadedClosure == null)) {
            // The item is stored under (task id + plan id) + (user id + block id); the params
            // carry no plan id, so the task is found by the key's other three parts.
            List<OnboardingTaskItem> onboardingTaskItems = DataBaseManager.getInstance().getObjects(
                    OnboardingTaskItem.class, new HashMap<String, Object>() {
                        {
                            put(OnboardingTaskItem.ID_KEY, getTaskId());
                            // The stored user id is an Integer, so the string parameter is parsed
                            // first.
                            put(OnboardingTaskItem.USER_ID_KEY, Integer.parseInt(getUserId()));
                            put("blockId", getBlockId());
                        }
                    });
            // The first match is used. With no match, the item stays as it was and the view is not
            // notified.
            OnboardingTaskItem onboardingTaskItem = onboardingTaskItems.isEmpty() ? null : onboardingTaskItems.get(0);

            if (onboardingTaskItem != null) {
                OnboardingTaskListItem listItem = new OnboardingTaskListItem();
                listItem.setOnboardingTaskItem(onboardingTaskItem);
                setTaskItem(listItem);
                if (onDataLoadedClosure != null) {
                    onDataLoadedClosure.execute();
                }
            }
        } else {
            if (onDataLoadedClosure != null) {
                onDataLoadedClosure.execute();
            }
        }
    }

    public void updateTaskState() {
        // Default refresh, which respects the task's confirmation type.
        updateTaskState(false);
    }

    public void updateTaskState(final boolean ignoreConfirmationType) {
        try {
            // If acquire is interrupted, the error is logged and the method goes on.
            taskStateUpdateSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        // A refresh is already running, so this call returns. The release below is guarded by a
        // permit count of zero so the count never goes above one.
        if (isTaskStateUpdating()) {
            if (taskStateUpdateSemaphore.availablePermits() == 0) {
                taskStateUpdateSemaphore.release();
            }
            return;
        }

        // The flag is set before the permit is released, so a concurrent caller sees it and
        // returns.
        setTaskStateUpdating(true);

        if (taskStateUpdateSemaphore.availablePermits() == 0) {
            taskStateUpdateSemaphore.release();
        }
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                // The request is sent only when three things hold. The task is loaded. Its
                // confirmation type is not byPerformer, or ignoreConfirmationType is true. The
                // signed-in user id equals the parsed userId. For example, userId "42" with
                // signed-in user 42 sends it; with signed-in user 7 the flag is cleared and
                // nothing is sent.
                if ((getTaskItem() != null)
                        && ((getTaskItem().getOnboardingTaskItem().getConfirmationType() != OnboardingTaskItem.ConfirmationTypes.byPerformer) || ignoreConfirmationType)
                        && AuthenticationManager.getInstance().getUserId().equals(Integer.parseInt(getUserId()))) {
                    final RestServiceRequest request = GarnetecServiceClient.getOnboardingTaskCompleteStateRequest(getTaskId(), getBlockId());
                    AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
                        @Override
                        public void requestResult(@Nonnull final String requestName, @Nonnull final RestServiceRequestResult result) {
                            if (result.getSuccess()) {
                                try {
                                    // A parse or cast failure is caught and logged below, and the
                                    // closure still runs.
                                    JsonObject responseJson = (JsonObject) new JsonParser().parse(result.getResponse());

                                    // The server's "completed" value is written only when it
                                    // differs from the item and a state-updated closure is
                                    // registered.
                                    if (responseJson.has("completed")
                                            && responseJson.get("completed").getAsBoolean() != getTaskItem().isComplete()) {
                                        if (getOnTaskStateUpdatedClosure() != null) {
                                            getTaskItem().getOnboardingTaskItem().setCompleted(responseJson.get("completed").getAsBoolean());
                                        }
                                    }

                                    // Points are updated when the local count is null or differs
                                    // from the response. Clearing calculated points drops values
                                    // derived from the old count.
                                    if (responseJson.has("earnedRatingPointsCount")
                                            && (getTaskItem().getOnboardingTaskItem().getEarnedRatingPointsCount() == null
                                            || responseJson.get("earnedRatingPointsCount").getAsInt()
                                            != getTaskItem().getOnboardingTaskItem().getEarnedRatingPointsCount())) {
                                        if (getOnTaskStateUpdatedClosure() != null) {
                                            getTaskItem().getOnboardingTaskItem().setEarnedRatingPointsCount(responseJson.get("earnedRatingPointsCount").getAsInt());
                                            getTaskItem().clearCalculatedTaskPoints();
                                        }
                                    }
                                } catch (Exception e) {
                                    GarnetecLogger.logError(TAG, e);
                                }

                                // The view is notified after any successful response, even when
                                // nothing changed.
                                if (getOnTaskStateUpdatedClosure() != null) {
                                    getOnTaskStateUpdatedClosure().execute();
                                }
                            }
                            // Cleared on success and failure alike, so the next call to
                            // updateTaskState can start a refresh.
                            setTaskStateUpdating(false);
                        }
                    });
                } else {
                    setTaskStateUpdating(false);
                }
            }
        });
    }

    public OnboardingTaskListItem getTaskItem() {
        return taskItem;
    }

    public void setTaskItem(OnboardingTaskListItem taskItem) {
        this.taskItem = taskItem;
    }

    public void setOnDataLoadedClosure(ExecuteOnViewClosure onDataLoadedClosure) {
        this.onDataLoadedClosure = onDataLoadedClosure;
    }

    public ExecuteOnViewClosure getOnDataLoadedClosure() {
        return onDataLoadedClosure;
    }

    private void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private String getTaskId() {
        return taskId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setOnTaskStateUpdatedClosure(ExecuteOnViewClosure onTaskStateUpdatedClosure) {
        this.onTaskStateUpdatedClosure = onTaskStateUpdatedClosure;
    }

    @Nullable
    public ExecuteOnViewClosure getOnTaskStateUpdatedClosure() {
        return onTaskStateUpdatedClosure;
    }

    public void setTaskStateUpdating(boolean taskStateUpdating) {
        this.taskStateUpdating = taskStateUpdating;
    }

    public boolean isTaskStateUpdating() {
        return taskStateUpdating;
    }
}
