/*
 * Manages comments on items of schema-based collections through one shared instance. init reads
 * the service entry named "comments" from the current app configuration. It takes the keys of its
 * "schemas" object as the schemas with comments enabled, and its group lists as the access rule,
 * so the enabled checks return false until init has run with such an entry. Each network method
 * builds a request with GarnetecServiceClient, sends it through AuthenticationManager with a
 * listener, then blocks on a private monitor until the listener, or a retry dialog button, stores
 * a result and clears a wait flag. Comment counts are cached as CommentCountInfo rows in the local
 * database for 15 minutes, and every write of a count notifies listeners registered for that
 * schema and item.
 */
package com.garnetec.core.utilities.comments;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.comments.dto.Comment;
import com.garnetec.core.utilities.comments.dto.CommentCountInfo;
import com.garnetec.core.utilities.comments.dto.CommentingItem;
import com.garnetec.core.utilities.comments.dto.CommentsTuple;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Holds the state derived from configuration (enabled schemas and group lists) and the registry of
 * count listeners. All of it lives in the single instance returned by getInstance, so it persists
 * until init replaces the configuration part.
 */
public class CommentsManager {

    // Region Classes

    public enum Directions { Newer, Older }

    /**
     * Callback for a count change of one schema and item pair. It carries no value, so an
     * implementation reads the count back, for example through getCommentsCount, which then finds
     * the freshly stamped row. It runs on the thread that wrote the count; when called from
     * preloadCommentsCount, it runs while that call's request monitor is held.
     */
    public interface CommentsCountUpdateListener {
        void onItemUpdate();
    }

    // End of region: Classes

    public static final String LOCALIZATION_LOAD_COMMENTS_ERROR = "NetworkIgnorableError.LoadComments";

    /**
     * Key in the comments params whose object keys name the schemas with comments enabled; the
     * values stored under those keys are never read.
     */
    private static final String JSON_COMMENTS_SCHEMAS_KEY = "schemas";
    /**
     * JSON array of group names, deserialized into allowedGroups and passed unchanged to the
     * access check.
     */
    private static final String JSON_COMMENTS_ALLOWED_GROUPS_KEY = "allowedGroups";
    /**
     * JSON array of group names, deserialized into forbiddenGroups and passed unchanged to the
     * access check.
     */
    private static final String JSON_COMMENTS_FORBIDDEN_GROUPS_KEY = "forbiddenGroups";
    /**
     * Matched against ServiceParams.getName to pick the comments entry out of the configured
     * services.
     */
    private static final String JSON_SERVICE_KEY = "comments";

    /**
     * Cache lifetime in milliseconds: 15 * 60 * 1000 = 900000. A row stamped at time t counts as
     * fresh while now <= t + 900000, so at exactly 15 minutes it is still served because the check
     * uses >=.
     */
    private final static int COMMENT_INFO_CACHE_TIMEOUT = 15 * 60 * 1000;    // 15 minutes
    private static final String TAG = CommentsManager.class.getSimpleName();

    private static CommentsManager instance;

    /**
     * Lazy creation guarded by the class lock, so concurrent first calls get the same object. The
     * instance is never replaced afterwards.
     */
    public static synchronized CommentsManager getInstance() {
        if (instance == null) {
            instance = new CommentsManager();
        }
        return instance;
    }

    // Region Fields

    private List<String> enabledCommentsForCollection = new LinkedList<>();
    /**
     * Both group lists stay null until init finds their key. init does not reset them, so values
     * from an earlier configuration remain if a later one omits the key.
     */
    private List<String> allowedGroups;
    private List<String> forbiddenGroups;

    // End of region: Fields
    // Region Utilities

    public void init() {
        // Clearing first makes a repeated init reflect only the current configuration instead of
        // accumulating names; without it, a schema dropped from the configuration would stay
        // enabled.
        enabledCommentsForCollection.clear();

        // With no configuration or no service params, the list stays empty and every schema
        // reports comments as disabled.
        AppConfiguration config = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (config != null && config.getServicesParams() != null) {
            // IterableUtils.find returns the first entry whose name equals "comments", or null if
            // none matches. equals is called on getName, so every entry checked before the match
            // needs a non-null name.
            ServiceParams commentsParams = IterableUtils.find(config.getServicesParams(),
                    new Predicate<ServiceParams>() {
                @Override
                public boolean evaluate(ServiceParams object) {
                    return object.getName().equals(JSON_SERVICE_KEY);
                }
            });
            // An absent or empty params string skips parsing entirely, which leaves the schema
            // list empty and the group lists unchanged.
            if (commentsParams != null && commentsParams.getParamsString() != null &&
                    !commentsParams.getParamsString().isEmpty()) {
                try {
                    // getAsJsonObject throws if the root is not a JSON object, and the catch below
                    // logs it. An exception partway through keeps whatever was already added or
                    // assigned before it.
                    JsonElement commentsParamsJO = new JsonParser().parse(commentsParams.getParamsString());
                    if (commentsParamsJO.getAsJsonObject().has(JSON_COMMENTS_SCHEMAS_KEY)) {
                        JsonElement schemasJO = commentsParamsJO.getAsJsonObject().get(JSON_COMMENTS_SCHEMAS_KEY);
                        if (schemasJO.isJsonObject()) {
                            JsonObject jsonObject = schemasJO.getAsJsonObject();
                            // For example, {"schemas":{"news":{},"events":{}}} enables the names
                            // news and events, in the object's key order.
                            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                                this.enabledCommentsForCollection.add(entry.getKey());
                            }
                        }
                    }

                    if (commentsParamsJO.getAsJsonObject().has(JSON_COMMENTS_ALLOWED_GROUPS_KEY)) {
                        JsonElement allowedGroupsJE = commentsParamsJO.getAsJsonObject()
                                .get(JSON_COMMENTS_ALLOWED_GROUPS_KEY);
                        // Gson maps a JSON array of strings to List<String>; a JSON null value
                        // here yields a null list.
                        this.allowedGroups = new Gson().fromJson(allowedGroupsJE,
                                new TypeToken<List<String>>(){}.getType());
                    }

                    if (commentsParamsJO.getAsJsonObject().has(JSON_COMMENTS_FORBIDDEN_GROUPS_KEY)) {
                        JsonElement forbiddenGroupsJE = commentsParamsJO.getAsJsonObject()
                                .get(JSON_COMMENTS_FORBIDDEN_GROUPS_KEY);
                        this.forbiddenGroups = new Gson().fromJson(forbiddenGroupsJE,
                                new TypeToken<List<String>>(){}.getType());
                    }

                } catch (Exception e) {
                    // Parsing failures are logged and swallowed, so init does not throw for
                    // malformed params.
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    /**
     * The item flag can only turn comments off. A null item leaves only the schema check, and a
     * schema missing from the list disables comments whatever the item says.
     */
    public boolean isEnabledForCollectionAndItem(@Nonnull String schemaName, @Nullable CommentingItem item) {
        return enabledCommentsForCollection.contains(schemaName)
                && (item == null || !item.getIsCommentsUnavailable());
    }

    /**
     * Same result as isEnabledForCollectionAndItem, but the user-group check comes first and
     * short-circuits the rest when access is denied.
     */
    public boolean isAccessibleAndEnabledForCollectionAndItem(@Nonnull String schemaName, @Nullable CommentingItem item) {
        return isAccessibleForUserGroup()
                && enabledCommentsForCollection.contains(schemaName)
                && (item == null || !item.getIsCommentsUnavailable());
    }

    public boolean isAccessibleForUserGroup() {
        // The group lists may still be null here if init found no such keys; they are passed as
        // they are.
        return AuthenticationManager.getInstance().checkAccessByGroup(allowedGroups, forbiddenGroups);
    }

    // Comments counts caching:
    // ---------------------------------------------------------------------------------------------
    //  1. getCommentsCount uses the cached value if it exists and has not timed out, and loads it
    //     otherwise
    //  2. increaseCommentsCount increments the cached value
    //  3. listeners are notified whenever a cached count is updated
    // ---------------------------------------------------------------------------------------------

    private Map<String, Map<String, LinkedBlockingQueue<CommentsCountUpdateListener>>> commentsCountUpdateListeners = new HashMap<>();

    /**
     * Fetches counts for several items of one schema in a single request and blocks until the
     * reply is handled. Items missing from the reply get no row and no notification. Failures
     * other than 401 and 404 log and show a network error, and nothing is stored on any failure.
     */
    public void preloadCommentsCount(@Nonnull final String schemaId, @Nonnull final String[] itemIds) {
        // The monitor and the one-element flag array are local, so each call waits only for its
        // own reply. The array lets the anonymous listener change the flag, because captured
        // locals must be final.
        final Object requestMonitor = new Object();
        final boolean[] awaitRequestMonitor = new boolean[] { false };

        // An empty id array returns before a request is built, so nothing is sent and no listener
        // fires.
        if (itemIds.length == 0) {
            return;
        }

        RestServiceRequest request = GarnetecServiceClient.getCommentCountRequest(schemaId, itemIds);
        // The flag is raised before sending. If the listener runs before the wait loop, it lowers
        // the flag and the loop is skipped instead of waiting for a notify that has already
        // happened.
        awaitRequestMonitor[0] = true;
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,
                new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull  String name, @Nonnull RestServiceRequestResult result) {
                        synchronized (requestMonitor) {
                            if (result.getSuccess()) {
                                List<CommentCountInfo> counts = null;
                                try {
                                    JsonParser parser = new JsonParser();
                                    // The body must be a JSON array. getAsJsonArray throws
                                    // otherwise, counts stays null and nothing is stored.
                                    JsonElement response = parser.parse(result.getResponse());

                                    Gson gson = new Gson();
                                    counts = gson.fromJson(response.getAsJsonArray(),
                                            new TypeToken<List<CommentCountInfo>>(){}.getType());
                                } catch (Exception e) {
                                    GarnetecLogger.logError(TAG, e);
                                }

                                if (counts != null && counts.size() > 0) {
                                    for (CommentCountInfo i : counts) {
                                        // The time is stamped locally at receipt, so the 15-minute
                                        // window in getCommentsCount starts now. schemaId is set
                                        // here because lookups use a key built from both the
                                        // schema and the item id.
                                        i.setUpdateTime(new Date());
                                        i.setSchemaId(schemaId);
                                    }
                                    // Rows are written before any notification, so a listener that
                                    // reads the count back gets the new value from the cache.
                                    DataBaseManager.getInstance().addOrUpdateRealmItems(counts);
                                    for (CommentCountInfo i : counts) {
                                        notifyCommentsCountUpdate(schemaId, i.getObjectId());
                                    }
                                }
                            } else if (result.getResponseCode() == 401) {
                                //NOT AUTHORISED HANDLE
                            } else if (result.getResponseCode() == 404) {
                                //NOT FOUND HANDLE
                            } else {
                                // Only this branch shows a message; 401 and 404 fall through
                                // silently to releasing the caller.
                                GarnetecLogger.logError(TAG, result.getWebException());
                                NetworkErrorHandlingUtils.getInstance()
                                        .showNetworkError(LocalizationManager
                                                .getCoreLocalizedString(LOCALIZATION_LOAD_COMMENTS_ERROR));
                            }
                            // Every branch, including the empty 401 and 404 branches, reaches this
                            // point, so the waiting caller is released once the listener runs.
                            awaitRequestMonitor[0] = false;
                            requestMonitor.notifyAll();
                        }
                    }
                });

        synchronized (requestMonitor) {
            // Waits until the listener clears the flag. The while loop guards against spurious
            // wakeups. An interrupt is only logged before waiting again, so interrupting the
            // caller never ends the wait early. If the listener already ran inside
            // sendRequestWithGarnetecSession, the flag is false here and the loop is skipped.
            while (awaitRequestMonitor[0]) {
                try {
                    requestMonitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    /**
     * Returns the cached count if its row is at most 15 minutes old. Otherwise it blocks on
     * preloadCommentsCount for this one item and reads the row again. If the refresh stores
     * nothing, the re-read returns the stale row's count when a row exists and 0 when none does.
     * For example, a row of 7 stamped 20 minutes ago, followed by a failed refresh, still returns
     * 7.
     */
    public int getCommentsCount(@Nonnull String schemaId, @Nonnull String itemId) {
        CommentCountInfo cached = DataBaseManager.getInstance().getObject(CommentCountInfo.class,
                "compoundKey", DataBaseItemsUtils.getCompoundKeyValue(schemaId, itemId));

        // getUpdateTime is dereferenced without a check; every row this class writes sets it.
        if (cached != null && (cached.getUpdateTime().getTime() + COMMENT_INFO_CACHE_TIMEOUT) >= (new Date()).getTime()) {
            return cached.getCount();
        } else {
            preloadCommentsCount(schemaId, new String[]{ itemId });
            CommentCountInfo updated = DataBaseManager.getInstance().getObject(CommentCountInfo.class,
                    "compoundKey", DataBaseItemsUtils.getCompoundKeyValue(schemaId, itemId));
            return updated != null ? updated.getCount() : 0;
        }
    }

    /**
     * Increments the local count without contacting the server. A missing row is created with
     * count 1, and an existing count of 4 becomes 5. Restamping the time restarts the 15-minute
     * window, so getCommentsCount serves this local value until the window expires.
     */
    public void increaseCommentsCount(@Nonnull String schemaId, @Nonnull String itemId) {
        CommentCountInfo cached = DataBaseManager.getInstance().getObject(CommentCountInfo.class,
                "compoundKey", DataBaseItemsUtils.getCompoundKeyValue(schemaId, itemId));
        if (cached == null) {
            cached = new CommentCountInfo();
            cached.setSchemaId(schemaId);
            cached.setObjectId(itemId);
            cached.setCount(1);
        } else {
            cached.setCount(cached.getCount() + 1);
        }
        cached.setUpdateTime(new Date());

        // Stored before notifying so that listeners reading the count see the incremented value.
        DataBaseManager.getInstance().addOrUpdate(cached);

        notifyCommentsCountUpdate(schemaId, itemId);
    }

    /**
     * Each overload fills its missing arguments with null and delegates to the seven-argument
     * form, which then applies offset 0 and limit 20.
     */
    @Nullable
    public CommentsTuple getComments(@Nonnull String schemaId, @Nonnull String objectId) {
        return getComments(schemaId, objectId, null, null, null, null, null);
    }

    @Nullable
    public CommentsTuple getComments(@Nonnull String schemaId, @Nonnull String objectId,
                                     @Nonnull Directions directions) {
        return getComments(schemaId, objectId, null, null, directions, null, null);
    }

    @Nullable
    public CommentsTuple getComments(@Nonnull String schemaId, @Nonnull String objectId,
                                     @Nonnull String parentCommentId, @Nonnull Directions directions) {
        return getComments(schemaId, objectId, null, parentCommentId, directions, null, null);
    }

    @Nullable
    public CommentsTuple getComments(@Nonnull String schemaId, @Nonnull String objectId,
                                     @Nonnull String pivotCommentId, @Nonnull String parentCommentId,
                                     @Nonnull Directions directions) {
        return getComments(schemaId, objectId, pivotCommentId, parentCommentId, directions, null, null);
    }

    /**
     * Loads one page of comments and blocks until the reply is handled. It returns the parsed
     * CommentsTuple on success. It returns null if parsing fails, on 401 or 404, and on any other
     * failure, which also logs and shows a network error. A null pivot, parent or direction is
     * passed to the request builder as is.
     */
    @Nullable
    public CommentsTuple getComments(@Nonnull String schemaId, @Nonnull String objectId,
                                     @Nullable String pivotCommentId, @Nullable String parentCommentId,
                                     @Nullable Directions directions, @Nullable Integer offset,
                                     @Nullable Integer limit) {
        // For example, getComments(schema, object) arrives with both values null, and they become
        // offset 0 and limit 20, which is the first twenty comments.
        if (offset == null) {
            offset = 0;
        }
        if (limit == null) {
            limit = 20;
        }

        // Single-element holder so the listener can hand its parsed result back to this thread.
        final CommentsTuple[] result = new CommentsTuple[1];

        final Object requestMonitor = new Object();
        final boolean[] awaitRequestMonitor = new boolean[]{ false };


        // The builder takes limit before offset, the reverse of this method's parameter order.
        RestServiceRequest request = GarnetecServiceClient.loadCommentsRequest(schemaId, objectId, pivotCommentId,
                parentCommentId, directions, limit, offset);
        awaitRequestMonitor[0] = true;
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,
                new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull  String requestName, @Nonnull RestServiceRequestResult requestResult) {
                        synchronized (requestMonitor) {
                            if (requestResult.getSuccess()) {
                                try {
                                    JsonParser parser = new JsonParser();
                                    JsonElement loadCommentsResponse = parser.parse(requestResult.getResponse());

                                    Gson gson = new Gson();
                                    // A body that Gson cannot map leaves result[0] null after
                                    // logging, and the method returns null.
                                    result[0] = gson.fromJson(loadCommentsResponse, new TypeToken<CommentsTuple>() {
                                    }.getType());
                                } catch (Exception e) {
                                    GarnetecLogger.logError(TAG, e);
                                }
                            } else if (requestResult.getResponseCode() == 401) {
                                //NOT AUTHORISED HANDLE
                            } else if (requestResult.getResponseCode() == 404) {
                                //NOT FOUND HANDLE
                            } else {
                                GarnetecLogger.logError(TAG, requestResult.getWebException());
                                NetworkErrorHandlingUtils.getInstance().showNetworkError(LocalizationManager.getCoreLocalizedString("NetworkIgnorableError.LoadComments"));
                                result[0] = null;
                            }
                            // Reached from every branch, so one reply always releases the caller.
                            awaitRequestMonitor[0] = false;
                            requestMonitor.notifyAll();
                        }
                    }
                });

        synchronized (requestMonitor) {
            while (awaitRequestMonitor[0]) {
                try {
                    requestMonitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        return result[0];
    }


    /**
     * Loads the comments of one thread and blocks until resolved. Any failure other than 401 opens
     * a retry dialog, and the caller stays blocked until a button is pressed, because 404 has no
     * branch of its own here. Retry runs this method again and takes its result. Cancel falls back
     * to getComments(schemaId, objectId), the first page for the whole object, so the returned
     * tuple may be a plain page rather than the thread.
     */
    @Nullable
    public CommentsTuple getThreadComments(final String schemaId, final String objectId, final String commentId) {

        final CommentsTuple[] result = new CommentsTuple[1];

        final Object requestMonitor = new Object();
        final boolean[] awaitRequestMonitor = new boolean[]{ false };

        final RestServiceRequest request = GarnetecServiceClient.loadThreadCommentsRequest(schemaId, objectId, commentId);
        awaitRequestMonitor[0] = true;

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,
                new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull  String requestName, @Nonnull RestServiceRequestResult requestResult) {
                        synchronized (requestMonitor) {
                            if (requestResult.getSuccess()) {
                                try {
                                    JsonParser parser = new JsonParser();
                                    JsonElement loadCommentsResponse = parser.parse(requestResult.getResponse());

                                    Gson gson = new Gson();
                                    result[0] = gson.fromJson(loadCommentsResponse, new TypeToken<CommentsTuple>(){}.getType());
                                } catch (Exception e) {
                                    GarnetecLogger.logError(TAG, e);
                                }
                                // The flag is cleared inside each branch instead of once at the
                                // end, because in the dialog branch it must stay raised until a
                                // button handler clears it.
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else if (requestResult.getResponseCode() == 401) {
                                //NOT AUTHORISED HANDLE
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else {
                                GarnetecLogger.logError(TAG, requestResult.getWebException());
                                // In this branch, only the two button handlers below clear the
                                // flag and release the waiting caller.
                                NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                        synchronized (requestMonitor) {
                                            // The nested call waits on its own new monitor, so
                                            // holding this one only delays the outer caller, which
                                            // cannot return before the flag drops anyway.
                                            result[0] = getThreadComments(schemaId, objectId, commentId);
                                            awaitRequestMonitor[0] = false;
                                            requestMonitor.notifyAll();
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                        synchronized (requestMonitor) {
                                            // Cancel does not return null; it replaces the thread
                                            // with a default page load, which itself can return
                                            // null on failure.
                                            result[0] = getComments(schemaId, objectId);
                                            awaitRequestMonitor[0] = false;
                                            requestMonitor.notifyAll();
                                        }
                                    }
                                }, true, true, request, requestResult, false);
                            }
                        }
                    }
                });

        synchronized (requestMonitor) {
            while (awaitRequestMonitor[0]) {
                try {
                    requestMonitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        // Null on parse failure, on 401, or when the fallback load also fails.
        return result[0];

    }

    /**
     * Deletes a comment and blocks until resolved. Returns true only on success or on a successful
     * retry. 400 and 404 show modal localized messages and return false, 401 returns false
     * silently, and other failures offer retry, which repeats the whole call, or cancel, which
     * returns false.
     */
    public boolean deleteComment(final String commentId)  {
        // Starts false, so every branch that does not set it reports failure.
        final boolean[] result = {false};

        final Object requestMonitor = new Object();
        final boolean[] awaitRequestMonitor = new boolean[]{ false };

        final RestServiceRequest request = GarnetecServiceClient.deleteCommentRequest(commentId);
        awaitRequestMonitor[0] = true;
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,
                new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull  String requestName, @Nonnull RestServiceRequestResult requestResult) {
                        synchronized (requestMonitor) {
                            if (requestResult.getSuccess()) {
                                result[0] = true;
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else if (requestResult.getResponseCode() == 400) {
                                NetworkErrorHandlingUtils.getInstance().showModalNetworkError(
                                        LocalizationManager.getLocalizedString("Comments",
                                                "DeletingForbidden"));
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else if (requestResult.getResponseCode() == 404) {
                                NetworkErrorHandlingUtils.getInstance().showModalNetworkError(
                                        LocalizationManager.getLocalizedString("Comments", "NotFound"));
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else if (requestResult.getResponseCode() == 401) {
                                //NOT AUTHORISED HANDLE
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else if (requestResult.getResponseCode() == 404) {
                                //NOT FOUND HANDLE
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else {
                                GarnetecLogger.logError(TAG, requestResult.getWebException());
                                NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                        synchronized (requestMonitor) {
                                            // Retry sends a fresh delete request and takes its
                                            // outcome, which may itself go through another dialog.
                                            result[0] = deleteComment(commentId);
                                            awaitRequestMonitor[0] = false;
                                            requestMonitor.notifyAll();
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                        synchronized (requestMonitor) {
                                            // Cancel only releases the caller, and result stays
                                            // false.
                                            awaitRequestMonitor[0] = false;
                                            requestMonitor.notifyAll();
                                        }
                                    }
                                }, request, requestResult);
                            }
                        }
                    }
                });
        synchronized (requestMonitor) {
            while (awaitRequestMonitor[0]) {
                try {
                    requestMonitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        return result[0];
    }

    /**
     * Edits a comment's text with the same flow as deleteComment. Returns true only on success or
     * a successful retry; 400 is reported as editing forbidden, and 404 as not found.
     */
    public boolean editComment(final String commentId, final String text) {
        final boolean[] result = {false};

        final Object requestMonitor = new Object();
        final boolean[] awaitRequestMonitor = new boolean[]{ false };

        final RestServiceRequest request = GarnetecServiceClient.editCommentRequest(commentId, text);
        awaitRequestMonitor[0] = true;
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                synchronized (requestMonitor) {
                    if (requestResult.getSuccess()) {
                        result[0] = true;
                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
                    } else if (requestResult.getResponseCode() == 400) {
                        NetworkErrorHandlingUtils.getInstance().showModalNetworkError(
                                LocalizationManager.getLocalizedString("Comments",
                                        "EditingForbidden"));
                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
                    } else if (requestResult.getResponseCode() == 404) {
                        NetworkErrorHandlingUtils.getInstance().showModalNetworkError(
                                LocalizationManager.getLocalizedString("Comments", "NotFound"));
                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
                    } else if (requestResult.getResponseCode() == 401) {
                        //NOT AUTHORISED HANDLE
                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
                    } else if (requestResult.getResponseCode() == 404) {
                        //NOT FOUND HANDLE
                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
                    } else {
                        GarnetecLogger.logError(TAG, requestResult.getWebException());
                        NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                synchronized (requestMonitor) {
                                    // Retry repeats the whole edit with the same text and takes
                                    // its outcome.
                                    result[0] = editComment(commentId, text);
                                    awaitRequestMonitor[0] = false;
                                    requestMonitor.notifyAll();
                                }
                            }

                            @Override
                            public void onNegative() {
                                synchronized (requestMonitor) {
                                    awaitRequestMonitor[0] = false;
                                    requestMonitor.notifyAll();
                                }
                            }
                        }, request, requestResult);
                    }
                }
            }
        });
        synchronized (requestMonitor) {
            while (awaitRequestMonitor[0]) {
                try {
                    requestMonitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        return result[0];
    }

    /**
     * Creates a comment, as a reply when parentCommentId is given, and returns the Comment parsed
     * from the reply. Returns null when parsing fails, on 400, 404 or 401, and when the retry
     * dialog is cancelled.
     */
    @Nullable
    public Comment createComment(final String schemaId, final String objectId, @Nullable final String parentCommentId, final String messageText) {

        // Single-element holder so the listener or a retry handler can pass the created comment
        // back to this thread.
        final Comment[] result = new Comment[1];

        final Object requestMonitor = new Object();
        final boolean[] awaitRequestMonitor = new boolean[] { false };

        final RestServiceRequest request = GarnetecServiceClient.createCommentRequest(schemaId, objectId, parentCommentId, messageText);
        awaitRequestMonitor[0] = true;
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,
                new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                        synchronized (requestMonitor) {
                            if (requestResult.getSuccess()) {
                                try {
                                    JsonParser parser = new JsonParser();
                                    JsonElement createCommentResponse = parser.parse(requestResult.getResponse());

                                    Gson gson = new Gson();

                                    // The created comment comes from the response body, so
                                    // server-assigned fields such as the id are available to the
                                    // caller.
                                    result[0] = gson.fromJson(createCommentResponse, new TypeToken<Comment>() {
                                    }.getType());
                                } catch (Exception e) {
                                    GarnetecLogger.logError(TAG, e);
                                }
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else if (requestResult.getResponseCode() == 400) {
                                // A 400 shows a modal message from the Comments localization
                                // table, and the method returns null.
                                NetworkErrorHandlingUtils.getInstance().showModalNetworkError(
                                        LocalizationManager.getLocalizedString(
                                                "Comments", "\u0421ommentLengthExceeded"));
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else if (requestResult.getResponseCode() == 404) {
                                NetworkErrorHandlingUtils.getInstance().showModalNetworkError(
                                        LocalizationManager.getLocalizedString("Comments", "NotFound"));
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else if (requestResult.getResponseCode() == 401) {
                                //NOT AUTHORISED HANDLE
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else if (requestResult.getResponseCode() == 404) {
                                //NOT FOUND HANDLE
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else {
                                GarnetecLogger.logError(TAG, requestResult.getWebException());
                                NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                        synchronized (requestMonitor) {
                                            // Retry sends a new create request with the same
                                            // arguments, so a request that failed only on the way
                                            // back could create a second comment.
                                            result[0] = createComment(schemaId, objectId, parentCommentId , messageText);
                                            awaitRequestMonitor[0] = false;
                                            requestMonitor.notifyAll();
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                        synchronized (requestMonitor) {
                                            awaitRequestMonitor[0] = false;
                                            requestMonitor.notifyAll();
                                        }
                                    }
                                }, request, requestResult);
                            }
                        }
                    }
                });

        synchronized (requestMonitor) {
            while (awaitRequestMonitor[0]) {
                try {
                    requestMonitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        return result[0];
    }

    /**
     * Posts a like for a comment, passing count to the request builder unchanged. Returns true
     * only on success or a successful retry. 401 and 404 return false without a message, and other
     * failures offer the retry dialog.
     */
    public boolean setLike(final String schemaId, final String objectId, final String commentId, final Integer count) {
        final boolean[] result = { false };
        final Object requestMonitor = new Object();
        final boolean[] awaitRequestMonitor = new boolean[] { false };

        final RestServiceRequest request = GarnetecServiceClient
                .postCommentLikeRequest(schemaId, objectId, commentId, count);
        awaitRequestMonitor[0] = true;
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request,
                new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                        synchronized (requestMonitor) {
                            if (requestResult.getSuccess()) {
                                result[0] = true;
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else if (requestResult.getResponseCode() == 401) {
                                //NOT AUTHORISED HANDLE
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else if (requestResult.getResponseCode() == 404) {
                                //NOT FOUND HANDLE
                                awaitRequestMonitor[0] = false;
                                requestMonitor.notifyAll();
                            } else {
                                GarnetecLogger.logError(TAG, requestResult.getWebException());
                                NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                        synchronized (requestMonitor) {
                                            // Retry repeats the whole call and takes its outcome;
                                            // cancel below leaves result false.
                                            result[0] = setLike(schemaId, objectId, commentId , count);
                                            awaitRequestMonitor[0] = false;
                                            requestMonitor.notifyAll();
                                        }
                                    }

                                    @Override
                                    public void onNegative() {
                                        synchronized (requestMonitor) {
                                            awaitRequestMonitor[0] = false;
                                            requestMonitor.notifyAll();
                                        }
                                    }
                                }, request, requestResult);
                            }
                        }
                    }
                });

        synchronized (requestMonitor) {
            while (awaitRequestMonitor[0]) {
                try {
                    requestMonitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        return result[0];
    }

    /**
     * Registers the listener under schemaId, then itemId, creating the inner map and queue on
     * first use. It locks the instance, as the remove methods and the lookup in
     * notifyCommentsCountUpdate do. Adding the same listener twice queues it twice, so it is
     * called twice per update.
     */
    public synchronized void addCommentsCountUpdateListener(@Nonnull String schemaId, @Nonnull String itemId,
                                               @Nonnull final CommentsCountUpdateListener updateListener) {
        if (! commentsCountUpdateListeners.containsKey(schemaId)) {
            // Double-brace initialization: anonymous subclasses whose initializer blocks insert
            // the first item and listener.
            commentsCountUpdateListeners.put(schemaId,
                    new HashMap<String, LinkedBlockingQueue<CommentsCountUpdateListener>>() {
                {
                    put(itemId, new LinkedBlockingQueue<CommentsCountUpdateListener>() {
                        {
                            add(updateListener);
                        }
                    });
                }
            });
        } else {
            if (! commentsCountUpdateListeners.get(schemaId).containsKey(itemId)) {
                commentsCountUpdateListeners.get(schemaId).put(itemId,
                        new LinkedBlockingQueue<CommentsCountUpdateListener>() {{
                            add(updateListener);
                        }});
            } else {
                commentsCountUpdateListeners.get(schemaId).get(itemId).add(updateListener);
            }
        }
    }

    /**
     * Removes a single occurrence of the listener. Empty queues and maps stay in place, and a
     * later add reuses them.
     */
    public synchronized void removeCommentsCountUpdateListener(@Nonnull String schemaId, @Nonnull String itemId,
                                                  @Nonnull CommentsCountUpdateListener updateListener) {
        if (commentsCountUpdateListeners.containsKey(schemaId)) {
            if (commentsCountUpdateListeners.get(schemaId).containsKey(itemId)) {
                commentsCountUpdateListeners.get(schemaId).get(itemId).remove(updateListener);
            }
        }
    }

    /**
     * Drops every listener for the pair by clearing the queue while keeping the queue itself.
     */
    public synchronized void removeCommentsCountUpdateListener(@Nonnull String schemaId, @Nonnull String itemId) {
        if (commentsCountUpdateListeners.containsKey(schemaId)) {
            if (commentsCountUpdateListeners.get(schemaId).containsKey(itemId)) {
                commentsCountUpdateListeners.get(schemaId).get(itemId).clear();
            }
        }
    }

    /**
     * Only the queue lookup runs under the instance lock, and the callbacks run after it is
     * released, so other threads can register or remove listeners while they run.
     * LinkedBlockingQueue iterators are weakly consistent, so such changes during the loop do not
     * throw ConcurrentModificationException.
     */
    private void notifyCommentsCountUpdate(@Nonnull String schemaId, @Nonnull String itemId) {
        LinkedBlockingQueue<CommentsCountUpdateListener> listeners = null;
        synchronized (this) {
            if (commentsCountUpdateListeners.containsKey(schemaId)) {
                if (commentsCountUpdateListeners.get(schemaId).containsKey(itemId)) {
                    listeners = commentsCountUpdateListeners.get(schemaId).get(itemId);
                }
            }
        }
        // With no registration for the pair, the update goes unannounced.
        if (listeners != null) {
            for (CommentsCountUpdateListener l : listeners) {
                l.onItemUpdate();
            }
        }
    }

    // End of region: Utilities
}
