/*
 * Shows one feed post and offers photo viewing, editing and deleting for the item the base page
 * actor has loaded (getPageActorItem). initParams reads an optional comment id and an optional
 * flag to scroll to the comments on open. The static navigate opens a page for a post from any
 * navigation controller. When an edit is saved, onPostChangedClosure notifies the opener, which
 * the feed uses to reload itself.
 */
package com.garnetec.core.mvna.navigationactors;

import android.text.TextUtils;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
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

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;

public class GembaPostPageActor extends BasePageActor<GembaFeedPostItem> {
    private static final String TAG = GembaPostPageActor.class.getSimpleName();

    public static final String JSON_COMMENT_ID_KEY = "commentId";
    public static final String JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY = "scrollToCommentOnOpen";

    /**
     * Null until the first isRatingEnabled call, which caches the answer.
     */
    private Boolean ratingEnabled;
    private boolean scrollToCommentOnOpen;
    private ExecuteOnViewClosure onPostChangedClosure;
    private String commentId;

    public GembaPostPageActor() {
        super(GembaFeedPostItem.class);
    }

    @Override
    protected boolean initParams() {
        boolean result = super.initParams();

        // The comment id defaults to an empty string when the key is absent.
        if (jsonDictionary.containsKey(JSON_COMMENT_ID_KEY)) {
            setCommentId(jsonDictionary.get(JSON_COMMENT_ID_KEY));
        } else {
            setCommentId("");
        }

        if (jsonDictionary.containsKey(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)) {
            // Boolean.parseBoolean returns true only for "true" in any case; any other value,
            // including null, gives false.
            setScrollToCommentOnOpen(Boolean.parseBoolean(jsonDictionary.get(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)));
        } else {
            setScrollToCommentOnOpen(false);
        }

        // The options menu is turned off whatever the parameters hold, and the base result is
        // returned unchanged.
        setHasOptionsMenu(false);
        return result;
    }

    /**
     * Does nothing when the post has no attachments. Only photo attachments with a non-empty file
     * id reach the viewer, as a comma-separated list.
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

        BaseNavigationActor modalPageActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
            {
                setName(PhotoViewerActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }
        });
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(modalPageActor);
    }

    /**
     * Opens the page on a background thread with no owner actor. It sets no scroll flag, no
     * comment id and no change closure, so edits made there notify no one.
     */
    public static void navigate(final NavigationController navigationController, final GembaFeedPostItem gembaFeedPostItem) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("objectId", gembaFeedPostItem.getId());
                configurationParamsJson.addProperty("schemaId", gembaFeedPostItem.getCollectionName());

                BaseNavigationActor pageActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                    {
                        setName(GembaPostPageActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }
                });

                navigationController.navigateTo(pageActor);
            }
        });
    }

    /**
     * Blocks the calling thread until the listener or the retry dialog counts the latch down. An
     * interrupt is only logged, and the call then returns false unless a callback had already set
     * true. The local database is not touched here.
     */
    public boolean deletePost() {
        final boolean[] successful = { false };
        final CountDownLatch latch = new CountDownLatch(1);
        // Requires the page item to be loaded already, since its collection name and id are read
        // here.
        final RestServiceRequest request = GarnetecServiceClient.deleteCollectionObjectRequest(getPageActorItem().getCollectionName(), getPageActorItem().getId());
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String identifier, @Nonnull RestServiceRequestResult result) {
                if (result.getSuccess()) {
                    successful[0] = true;
                    latch.countDown();
                } else if (result.getResponseCode() == 401 || result.getResponseCode() == 404){
                    successful[0] = false;
                    latch.countDown();
                } else {
                    GarnetecLogger.logError(TAG, result.getWebException());
                    // Choosing retry runs deletePost again inside the callback, and its result
                    // becomes the result of this call.
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            successful[0] = deletePost();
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
        }

        return successful[0];
    }

    /**
     * Does nothing until the page item is loaded. Otherwise it opens the editor as a modal on the
     * root actor.
     */
    public void editPost() {
        if (getPageActorItem() == null)
            return;

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("objectId", getPageActorItem().getId());
                configurationParamsJson.addProperty("schemaId", getPageActorItem().getCollectionName());

                BaseNavigationActor pageActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                    {
                        setName(NewGembaPostActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }
                });

                ((NewGembaPostActor)pageActor).setOnPostSavedClosure(new ExecuteWithParamOnViewClosure<Date>() {
                    @Override
                    public void execute(@Nonnull Date param1) {
                        // Reloads this page's item first and then notifies the opener. The saved
                        // date passed in is not used here.
                        loadCollectionData(true);
                        if(getOnPostChangedClosure() != null)
                            getOnPostChangedClosure().execute();
                    }
                });

                GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(pageActor);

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
}
