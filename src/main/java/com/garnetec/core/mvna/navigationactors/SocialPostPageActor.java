/*
 * Page actor for a single social feed post. It reads the comment id, the scroll-to-comment flag
 * and the video flag from the actor's JSON parameters. It also offers actions on the post: opening
 * its photos in a modal viewer, opening a feed filtered by a hashtag, deleting the post through a
 * blocking service request, and opening an edit screen. The hashtag and edit actions build the
 * target actor's JSON configuration on a background thread. Saving an edit reloads this page's
 * data and then fires the post-changed closure.
 */
package com.garnetec.core.mvna.navigationactors;

import android.text.TextUtils;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.HashtagOpenController;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BasePageActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;

public class SocialPostPageActor extends BasePageActor<SocialFeedPostItem> implements HashtagOpenController {
    private static final String TAG = SocialPostPageActor.class.getSimpleName();

    /**
     * Runs after an edit is saved, once the reload has been requested; it can be null, in which
     * case nothing is notified.
     */
    private ExecuteOnViewClosure onPostChangedClosure;
    private String commentId;
    private boolean scrollToCommentOnOpen;

    public static final String JSON_OBJECT_ID_KEY = "objectId";
    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_COMMENT_ID_KEY = "commentId";
    public static final String JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY = "scrollToCommentOnOpen";

    /**
     * Null means not yet computed; isRatingEnabled fills it on first use and reuses it afterwards.
     */
    private Boolean ratingEnabled;
    private ExecuteOnViewClosure onCollectionLoadedClosure;
    private ExecuteWithParamOnViewClosure<String> navigateToHashtagClosure;
    /**
     * Stays true unless the parameters carry isVideoEnabled; the value is forwarded to the edit
     * screen.
     */
    private boolean supportVideoAttachments = true;

    public SocialPostPageActor() {
        super(SocialFeedPostItem.class);
    }

    @Override
    protected boolean initParams() {
        // The base result is returned unchanged; the defaults set below never affect success.
        boolean success = super.initParams();

        if (jsonDictionary.containsKey(JSON_COMMENT_ID_KEY)) {
            setCommentId(jsonDictionary.get(JSON_COMMENT_ID_KEY));
        } else {
            // A missing key gives an empty comment id rather than leaving the field null.
            setCommentId("");
        }

        if (jsonDictionary.containsKey(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)) {
            String scroll = jsonDictionary.get(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY);
            // Boolean.parseBoolean is true only for "true" in any letter case, so "yes", "1" or
            // null all give false.
            setScrollToCommentOnOpen(Boolean.parseBoolean(scroll));
        } else {
            setScrollToCommentOnOpen(false);
        }

        if (jsonDictionary.containsKey("isVideoEnabled")) {
            // An absent key keeps the default of true, but a present value other than "true" turns
            // video off.
            supportVideoAttachments = Boolean.parseBoolean(jsonDictionary.get("isVideoEnabled"));
        }

        setHasOptionsMenu(false);

        return success;
    }

    public void navigateToAttachments(SocialFeedPostItem postItem) {
        // An empty attachment list opens nothing.
        if (postItem.getAttachmentsList().size() <= 0) {
            return;
        }

        final JsonObject configurationParamsJson = new JsonObject();
        final List<String> targetIds = new LinkedList<String>();

        // Only photo attachments with a non-empty file id are collected; for [photo "a", video
        // "b", photo ""] the list ends up as ["a"].
        for (FileAttachment a : postItem.getAttachmentsList()) {
            if (a.getAttachmentType() == FileAttachment.FileAttachmentType.photo) {
                if (a.getFileId() != null &&
                        !a.getFileId().isEmpty()) {
                    targetIds.add(a.getFileId());
                }
            }
        }

        // The ids are sent as one comma-separated string, e.g. "a,c". If no photo qualifies, the
        // value is an empty string and the viewer is still presented.
        configurationParamsJson.addProperty("fileIds", TextUtils.join(",", targetIds));

        BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
            setName(PhotoViewerActor.class.getSimpleName());
            setParamsString(configurationParamsJson.toString());
        }});

        // Presented modally from the root actor rather than pushed on this page's navigation
        // controller.
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(actor);
    }

    @Override
    public void navigateToHashtag(final String hashTag) {
        // A closure set by setNavigateToHashtagClosure takes precedence. Otherwise a
        // SocialFeedActor searching for the hashtag is pushed on this page's navigation
        // controller.
        if (navigateToHashtagClosure != null) {
            navigateToHashtagClosure.execute(hashTag);
        } else {
            ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
                @Override
                public void run() {

                    JsonObject configurationParamsJson = new JsonObject();

                    configurationParamsJson.addProperty("title", hashTag);
                    configurationParamsJson.addProperty("schemaId", getSchemaId());
                    // The hashtag feed shares this page's schema id, and it has search and post
                    // creation turned off.
                    configurationParamsJson.addProperty("isSearchEnabled", false);
                    configurationParamsJson.addProperty("allowCreatePost", false);
                    configurationParamsJson.addProperty("searchHashtag", hashTag);

                    final String jsonString = configurationParamsJson.toString();

                    BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                        setName(SocialFeedActor.class.getSimpleName());
                        setParamsString(jsonString);
                    }});

                    getNavigationController().navigateTo(navigationActor);
                }
            });
        }
    }

    /**
     * Waits on a one-count latch until the request callback or the retry dialog counts it down, so
     * the caller gets the final outcome. Returns false without a request when there is no item.
     */
    public boolean deletePost() {
        if (getPageActorItem() == null) {
            return false;
        }

        // A one-element array lets the anonymous callbacks write the result, since captured locals
        // must be effectively final.
        final boolean[] successful = {
                false
        };
        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest request = GarnetecServiceClient.deleteCollectionObjectRequest(getPageActorItem().getCollectionName(), getPageActorItem().getId());
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String serviceUrl, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    successful[0] = true;
                    latch.countDown();
                } else {
                    // A 401 or 404 counts as a failed delete with no prompt. Any other failure is
                    // logged and the user is offered a retry.
                    if (requestResult.getResponseCode() == 401 ||
                            requestResult.getResponseCode() == 404) {
                        successful[0] = false;
                        latch.countDown();
                    } else {
                        GarnetecLogger.logError(TAG, requestResult.getWebException());
                        NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                // Retry calls deletePost again, which sends a new request and
                                // blocks on its own latch before this outer latch is released;
                                // each retry nests one more waiting call.
                                successful[0] = deletePost();
                                latch.countDown();
                            }

                            @Override
                            public void onNegative() {
                                successful[0] = false;
                                latch.countDown();
                            }
                        }, request, requestResult);
                    }
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // On interruption the method returns whatever the array holds, which is false unless
            // the callback had already set it.
            GarnetecLogger.logError(TAG, e);
        }
        return successful[0];
    }

    public void editPost() {
        // Without an item there is nothing to edit, so no screen opens.
        if (getPageActorItem() == null) {
            return;
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();

                configurationParamsJson.addProperty(JSON_OBJECT_ID_KEY, getPageActorItem().getId());
                configurationParamsJson.addProperty(JSON_SCHEMA_ID_KEY, getPageActorItem().getCollectionName());
                // The video flag is passed through so the edit screen allows the same attachment
                // types as this page.
                configurationParamsJson.addProperty("isVideoEnabled", supportVideoAttachments);

                // The actor resolved for this name is cast to NewSocialPostActor below so the save
                // callback can be attached before it is presented.
                BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(NewSocialPostActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }});

                ((NewSocialPostActor) actor).setOnPostSavedClosure(new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        // Reload is requested before the change closure runs, so listeners are
                        // notified after this page has asked for fresh data.
                        loadCollectionData(true);
                        if (getOnPostChangedClosure() != null) {
                            getOnPostChangedClosure().execute();
                        }
                    }
                });

                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(actor);
            }
        });
    }

    public boolean isRatingEnabled() {
        if (ratingEnabled == null) {
            // Rating counts as enabled when RatingsManager has settings for this schema id. The
            // answer is cached, so later changes to those settings are not picked up.
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        }
        return ratingEnabled;
    }

    public void setOnPostChangedClosure(ExecuteOnViewClosure onPostChangedClosure) {
        this.onPostChangedClosure = onPostChangedClosure;
    }

    public ExecuteOnViewClosure getOnPostChangedClosure() {
        return onPostChangedClosure;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setScrollToCommentOnOpen(boolean scrollToCommentOnOpen) {
        this.scrollToCommentOnOpen = scrollToCommentOnOpen;
    }

    public boolean getScrollToCommentOnOpen() {
        return scrollToCommentOnOpen;
    }

    /**
     * Setting this replaces the default hashtag navigation in navigateToHashtag; passing null
     * restores it.
     */
    public void setNavigateToHashtagClosure(ExecuteWithParamOnViewClosure<String> navigateToHashtagClosure) {
        this.navigateToHashtagClosure = navigateToHashtagClosure;
    }
}
