/*
 * Drives a paged, pull-to-refresh feed of social posts for one collection, configured from the
 * string map read in initParams. Query building combines free-text search, an optional hashtag
 * filter and the inherited group filter, and ranks by text similarity while a search string is
 * set. Each loaded page goes through preprocessLoadedItems, which batches view, rating,
 * comment-count and owner-profile preloads for that page. The other methods build JSON parameter
 * strings, resolve actors by name through NavigationActorUtils and push or present them: post
 * page, photo viewer, post editor and a hashtag-scoped copy of this feed. View closures injected
 * through setters are handed to those child actors as they stand when navigation runs.
 */
package com.garnetec.core.mvna.navigationactors;

import android.text.TextUtils;

import com.garnetec.core.attachments.AttachmentsManager;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.dal.dto.UpdateInfo;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.HashtagOpenController;
import com.garnetec.core.mvna.interfaces.NewItemReturner;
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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SocialFeedActor extends BaseCatalogActor<SocialFeedPostItem> implements NewItemReturner, HashtagOpenController {

    /**
     * Log tag used for every error this actor reports.
     */
    private static final String TAG = SocialFeedActor.class.getSimpleName();

    /**
     * Config key whose raw string value is stored as-is and forwarded to the new-post editor.
     */
    private final static String JSON_NEW_POST_GROUPS = "newPostGroupIds";
    public static final String JSON_SUPPORT_VIDEO_ATTACHMENTS_KEY = "isVideoEnabled";
    public static final String JSON_ALLOW_CREATE_POST_KEY = "allowCreatePost";
    private static final String JSON_CREATE_POST_AVAILABLE_GROUPS = "newPostAvailableForGroups";
    public static final String JSON_SEARCH_HASHTAG_KEY = "searchHashtag";

    /**
     * Ordering used when the configuration supplies none; the base class reads it through
     * getDefaultOrder.
     */
    private static final String DEFAULT_ORDER = "[{\"createdAt\":false}]";
    public static final String LOCALIZATION_DATE_TODAY_KEY = "Date.Today";
    public static final String LOCALIZATION_DATE_YESTERDAY_KEY = "Date.Yesterday";
    public static final String LOCALIZATION_TIME_DELIMITER_KEY = "Date.TimeDelimiter";

    /**
     * Both flags default to true in the constructor and are overridden only if their key appears
     * in the config.
     */
    private boolean supportVideoAttachments;
    private boolean allowCreatePost;

    private ExecuteWithParamOnViewClosure showContextMenuClosure;
    private ExecuteOnViewClosure reloadWithSavePositionClosure;
    private ExecuteOnViewClosure reloadClosure;
    /**
     * Boxed so that null means the rating settings have not been looked up yet; see
     * isRatingEnabled.
     */
    private Boolean ratingEnabled;

    /**
     * Null or empty means anyone may create posts as long as allowCreatePost is true.
     */
    private List<String> createPostAvailableGroups;

    /**
     * Kept as the raw config text, not parsed, so it is forwarded as a string property.
     */
    private String newPostGroupIds;

    /**
     * When set, setWhereCondition adds a hashtag filter on the post text field.
     */
    private String searchHashtag;

    public SocialFeedActor() {
        super(SocialFeedPostItem.class);

        supportVideoAttachments = true;
        allowCreatePost = true;
    }

    @Override
    protected boolean initParams() {

        // Set before super.initParams so the base class starts with these modes on.
        setIsInfinityScrollEnabled(true);
        setPullToRefreshEnabled(true);

        // The check compares the exact text "[]", so an empty array written differently still
        // reaches Gson and yields an empty list. isAllowCreatePost treats that the same as null.
        if (jsonDictionary.containsKey(JSON_CREATE_POST_AVAILABLE_GROUPS) &&
                !jsonDictionary.get(JSON_CREATE_POST_AVAILABLE_GROUPS).equals("[]")) {

            try {
                Gson gson = new Gson();
                // On a parse failure the error is logged and the group list keeps its previous
                // value.
                List<String> groups = gson.fromJson(jsonDictionary.get(JSON_CREATE_POST_AVAILABLE_GROUPS), new TypeToken<List<String>>() {
                }.getType());
                setCreatePostAvailableGroups(groups);
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        if (jsonDictionary.containsKey(JSON_NEW_POST_GROUPS) &&
                !jsonDictionary.get(JSON_NEW_POST_GROUPS).equals("[]")) {

            try {
                newPostGroupIds = jsonDictionary.get(JSON_NEW_POST_GROUPS);
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }


        if (jsonDictionary.containsKey(JSON_SUPPORT_VIDEO_ATTACHMENTS_KEY)){
            // Boolean.parseBoolean yields true only for "true" in any letter case, so any other
            // value, such as "1" or "yes", turns video support off.
            supportVideoAttachments = Boolean.parseBoolean(jsonDictionary.get(JSON_SUPPORT_VIDEO_ATTACHMENTS_KEY));
        }

        if (jsonDictionary.containsKey(JSON_ALLOW_CREATE_POST_KEY)){
            allowCreatePost = Boolean.parseBoolean(jsonDictionary.get(JSON_ALLOW_CREATE_POST_KEY));
        }

        if (jsonDictionary.containsKey(JSON_SEARCH_HASHTAG_KEY)) {
            setSearchHashtag(jsonDictionary.get(JSON_SEARCH_HASHTAG_KEY));
        }

        return super.initParams();
    }

    @Override
    @Nonnull
    protected WhereQuery setWhereCondition(WhereQuery mainQuery) {

        // Search and hashtag filters are independent; if both are set the query must satisfy both
        // before the group filter is added.
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            mainQuery.search(new String[]{SocialFeedPostItem.TEXT_FIELD}, getSearchWorldsArray());
        }

        if (getSearchHashtag() != null && !getSearchHashtag().isEmpty()) {
            mainQuery.hashtag(SocialFeedPostItem.TEXT_FIELD, getSearchHashtag());
        }

        return getGroupsFilterCondition(mainQuery);
    }

    @Override
    @Nonnull
    protected OrderedQuery setOrderByCondition(WhereQuery postsQuery) {

        OrderedQuery query = super.setOrderByCondition(postsQuery);

        if (getSearchString() != null && !getSearchString().isEmpty()) {
            // Similarity ranking is appended after the base ordering, only while a search string
            // is active.
            return query.addSimilarityOperation("desc", new String[]{SocialFeedPostItem.TEXT_FIELD}, new Integer[]{1}, getSearchString());
        }

        return query;
    }

    @Override
    public List<SocialFeedPostItem> preprocessLoadedItems(List<SocialFeedPostItem> posts) {

        // Lists are deduplicated with contains, so each owner id and post id is sent once. For
        // example, owners 5, 5, 7 become [5, 7].
        List<Integer> ownerIds = new LinkedList<>();
        List<String> ids = new LinkedList<>();

        // The posts list is returned unchanged; this loop only gathers keys for the batch preloads
        // below.
        for (SocialFeedPostItem post : posts) {

            if (post.getOwnerId() != null && !ownerIds.contains(post.getOwnerId())) {
                ownerIds.add(post.getOwnerId());
            }

            if (!ids.contains(post.getId())) {
                ids.add(post.getId());
            }
        }

        ObjectViewsManager.getInstance().preloadViewInfo(getSchemaId(), ids.toArray(new String[ids.size()]));
        // Badge counts for the collection are cleared on every loaded page, including pages loaded
        // by infinite scroll.
        ObjectViewsBadgesManager.getInstance().removeBadgesCount(getSchemaId());

        // Rating lookup is cached after the first call, so this check costs one settings query per
        // actor.
        if (isRatingEnabled()) {
            RatingsManager.getInstance().loadRatings(getSchemaId(), ids.toArray(new String[ids.size()]));
        }

        // Passing null as the item asks whether comments are enabled for the collection as a
        // whole.
        if (CommentsManager.getInstance().isEnabledForCollectionAndItem(getSchemaId(), null)) {
            CommentsManager.getInstance().preloadCommentsCount(getSchemaId(), ids.toArray(new String[ids.size()]));
        }

        // Skipped when no post on the page has an owner, to avoid an empty profile request.
        if (ownerIds.size() > 0) {
            UserProfileManager.getInstance().getUserProfiles(ownerIds.toArray(new Integer[ownerIds.size()]));
        }

        ids.clear();

        ownerIds.clear();

        return posts;
    }

    /**
     * Opens a modal photo viewer for the post. Posts with no attachments return at once, and only
     * photo attachments with a non-empty file id are passed on.
     */
    public void navigateToAttachments(final SocialFeedPostItem item) {

        if (item.getAttachmentsList().size() <= 0) {
            return;
        }

        final JsonObject configurationParamsJson = new JsonObject();

        List<String> fileIds = new LinkedList<>();

        // Non-photo attachments are skipped. For example, attachments [photo "a", video "v", photo
        // "b"] give fileIds "a,b".
        for (FileAttachment attachment : item.getAttachmentsList()) {
            if (attachment.getAttachmentType() == FileAttachment.FileAttachmentType.photo) {

                if (attachment.getFileId() == null || attachment.getFileId().isEmpty()) {
                    continue;
                }

                fileIds.add(attachment.getFileId());
            }
        }

        configurationParamsJson.addProperty("fileIds", TextUtils.join(",", fileIds));

        // The anonymous subclass's instance initializer fills in the name and params when the
        // object is created.
        final ActorConfiguration configuration = new ActorConfiguration() {
            {
                setName(PhotoViewerActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }
        };

        BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(configuration);
        // Presented modally on the root actor rather than pushed on this actor's navigation stack.
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(actor);
    }

    public void navigateTo(SocialFeedPostItem post) {
        navigateTo(post, false);
    }

    /**
     * Pushes the single-post page on a background thread. A null post is ignored, and
     * scrollToComment adds a flag only when it is true.
     */
    public void navigateTo(final SocialFeedPostItem socialFeedPostItem, final boolean scrollToComment) {

        if (socialFeedPostItem == null) {
            return;
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {

                final JsonObject configurationParamsJson = new JsonObject();

                configurationParamsJson.addProperty("objectId", socialFeedPostItem.getId());
                configurationParamsJson.addProperty("schemaId", socialFeedPostItem.getCollectionName());

                configurationParamsJson.addProperty(JSON_SUPPORT_VIDEO_ATTACHMENTS_KEY, supportVideoAttachments);

                if (scrollToComment) {
                    configurationParamsJson.addProperty("scrollToCommentOnOpen", true);
                }

                final ActorConfiguration configuration = new ActorConfiguration() {
                    {
                        setName(SocialPostPageActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }
                };

                BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(configuration);
                // The cast relies on the resolver returning a SocialPostPageActor for this name;
                // any other type would throw here inside the background task.
                SocialPostPageActor pageActor = (SocialPostPageActor) actor;

                // Edits made on the post page trigger this feed's position-keeping reload. If the
                // closure has not been set yet, null is passed on.
                pageActor.setOnPostChangedClosure(reloadWithSavePositionClosure);

                // Hashtag taps on the post page open a hashtag feed from this actor, so the nested
                // feed inherits this actor's schema and filters.
                pageActor.setNavigateToHashtagClosure(new ExecuteWithParamOnViewClosure<String>() {
                    @Override
                    public void execute(@Nullable String params) {
                        navigateToHashtag(params);
                    }
                });

                getNavigationController().navigateTo(actor);
            }
        });

    }

    /**
     * Pushes a new SocialFeedActor for the same schema, filtered to one hashtag, with search and
     * post creation turned off.
     */
    @Override
    public void navigateToHashtag(final String hashtag) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {

                final JsonObject configurationParamsJson = new JsonObject();

                configurationParamsJson.addProperty("title", hashtag);

                configurationParamsJson.addProperty("schemaId", getSchemaId());
                configurationParamsJson.addProperty("isSearchEnabled", false);
                configurationParamsJson.addProperty(JSON_ALLOW_CREATE_POST_KEY, false);

                configurationParamsJson.addProperty(JSON_SEARCH_HASHTAG_KEY, hashtag);

                // Tag and field filters are carried over only when present and not the literal
                // "[]"; other settings, such as video support and post groups, are not carried and
                // take their defaults in the new actor.
                if (jsonDictionary.containsKey("filteredTags") &&
                        !jsonDictionary.get("filteredTags").equals("[]")) {

                    configurationParamsJson.addProperty("filteredTags", jsonDictionary.get("filteredTags"));
                }

                if (jsonDictionary.containsKey("filteredFields")
                        && !jsonDictionary.get("filteredFields").equals("[]")){

                    configurationParamsJson.addProperty("filteredFields", jsonDictionary.get("filteredFields"));
                }

                final ActorConfiguration configuration = new ActorConfiguration() {
                    {
                        setName(SocialFeedActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }
                };

                BaseNavigationActor hashtagActor = NavigationActorUtils.getNavigationActor(configuration);
                getNavigationController().navigateTo(hashtagActor);
            }
        });
    }

    /**
     * Presents the post editor modally for a new post, on the calling thread. onPostSavedClosure
     * is handed to the editor unchanged.
     */
    public void newSocialPost(final ExecuteOnViewClosure onPostSavedClosure) {

        final JsonObject configurationParamsJson = new JsonObject();

        configurationParamsJson.addProperty("schemaId", getSchemaId());
        configurationParamsJson.addProperty(JSON_SUPPORT_VIDEO_ATTACHMENTS_KEY, supportVideoAttachments);

        // Forwarded only when initParams stored a non-empty value.
        if (newPostGroupIds != null && !newPostGroupIds.isEmpty()) {
            configurationParamsJson.addProperty(JSON_NEW_POST_GROUPS, newPostGroupIds);
        }

        final ActorConfiguration configuration = new ActorConfiguration() {
            {
                setName(NewSocialPostActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }
        };

        BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(configuration);
        ((NewSocialPostActor) actor).setOnPostSavedClosure(onPostSavedClosure);
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(actor);
    }

    /**
     * The first call asks RatingsManager for the collection's settings and caches whether any
     * exist. Later calls reuse that answer even if the settings change.
     */
    public boolean isRatingEnabled() {

        if (ratingEnabled == null) {

            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        }

        return ratingEnabled;
    }

    /**
     * Does nothing until a view has supplied the closure through setShowContextMenuClosure.
     */
    public void openContextMenu(SocialFeedPostItem socialFeedPostItem) {

        if (showContextMenuClosure != null) {
            showContextMenuClosure.execute(socialFeedPostItem);
        }
    }

    public void setShowContextMenuClosure(ExecuteWithParamOnViewClosure showContextMenuClosure) {
        this.showContextMenuClosure = showContextMenuClosure;
    }

    // Blocks until the delete request (and any retry chosen by the user) has finished.
    public boolean deletePost(final SocialFeedPostItem socialFeedPostItem) {

        // A one-element array lets the listener and dialog callbacks write the outcome. It stays
        // null until a branch sets it, and null is returned as false.
        final Boolean[] successful = {null};
        final CountDownLatch latch = new CountDownLatch(1);

        final RestServiceRequest request = GarnetecServiceClient.deleteCollectionObjectRequest(socialFeedPostItem.getCollectionName(), socialFeedPostItem.getId());

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {

            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult result) {

                if (result.getSuccess()) {

                    // After a successful delete, each attachment is removed through a new
                    // AttachmentsManager with no callback, so attachment removal is not awaited.
                    if (!socialFeedPostItem.getAttachmentsList().isEmpty()) {

                        for (FileAttachment attachment : socialFeedPostItem.getAttachmentsList()) {
                            new AttachmentsManager().removeAttachment(attachment, null);
                        }
                    }

                    successful[0] = true;
                    latch.countDown();

                } else if (result.getResponseCode() == 401 || result.getResponseCode() == 404) {

                    successful[0] = false;
                    latch.countDown();
                } else {

                    // Any other failure is logged and the user is offered a retry dialog. The
                    // latch is released only when the user picks a button.
                    GarnetecLogger.logError(TAG, result.getWebException());

                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {

                        @Override
                        public void onPositive() {
                            // Retry runs deletePost again, which itself blocks until its own
                            // request and dialogs finish. Its result becomes this call's result.
                            successful[0] = deletePost(socialFeedPostItem);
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
            // The caller's thread waits here until one of the branches above counts down.
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
            // Restores the interrupt flag; the method then returns whatever outcome was set, or
            // false if none was.
            Thread.currentThread().interrupt();
        }

        return Boolean.TRUE.equals(successful[0]);
    }

    /**
     * Opens the post editor for an existing post by passing its objectId. It runs on a background
     * thread, and null posts are ignored.
     */
    public void editPost(final SocialFeedPostItem socialFeedPostItem) {

        if (socialFeedPostItem == null) {
            return;
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {

                final JsonObject configurationParamsJson = new JsonObject();

                configurationParamsJson.addProperty("objectId", socialFeedPostItem.getId());
                configurationParamsJson.addProperty("schemaId", socialFeedPostItem.getCollectionName());
                configurationParamsJson.addProperty(JSON_SUPPORT_VIDEO_ATTACHMENTS_KEY, supportVideoAttachments);

                final ActorConfiguration configuration = new ActorConfiguration() {
                    {
                        setName(NewSocialPostActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }
                };

                BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(configuration);
                ((NewSocialPostActor) actor).setOnPostSavedClosure(reloadWithSavePositionClosure);

                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(actor);
            }
        });
    }

    public void setReloadClosure(ExecuteOnViewClosure reloadClosure) {
        this.reloadClosure = reloadClosure;
    }

    public void setReloadWithSavePositionClosure(ExecuteOnViewClosure reloadWithSavePositionClosure) {
        this.reloadWithSavePositionClosure = reloadWithSavePositionClosure;
    }

    public void setCreatePostAvailableGroups(@Nullable List<String> createPostAvailableGroups) {
        this.createPostAvailableGroups = createPostAvailableGroups;
    }

    @Nullable
    public List<String> getCreatePostAvailableGroups() {
        return createPostAvailableGroups;
    }

    /**
     * Returns true only if the allowCreatePost flag is on and, when a group list is set, the
     * current user passes the group check. For example, flag true with groups ["g1"] gives the
     * result of checkAccessByGroup, and flag false gives false whatever the groups.
     */
    public boolean isAllowCreatePost() {

        if (allowCreatePost) {

            if (createPostAvailableGroups != null && !createPostAvailableGroups.isEmpty()) {

                if (AuthenticationManager.getInstance().checkAccessByGroup(createPostAvailableGroups, null)) {
                    return true;
                }

                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    @Nullable
    public SocialFeedPostItem getNewItem() {

        OrderedQuery query = getOrderedQuery();

        if (query != null) {

            List<UpdateInfo> items = CollectionManager.getItemsUpdateInfo(getSchemaId(), query);

            if (items != null && items.size() > 0) {

                SocialFeedPostItem result = new SocialFeedPostItem();

                result.setCollectionName(getSchemaId());
                // The first entry is taken as the newest item under the active ordering.
                result.setId(items.get(0).getId());

                return result;
            }
        }

        return null;
    }

    /**
     * Public so a hashtag can be set directly as well as through the searchHashtag config key.
     */
    public void setSearchHashtag(String searchHashtag) {
        this.searchHashtag = searchHashtag;
    }

    private String getSearchHashtag() {
        return searchHashtag;
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }
}
