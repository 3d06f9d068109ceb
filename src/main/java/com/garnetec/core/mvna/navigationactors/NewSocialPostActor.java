/*
 * Drives a screen that composes a new social feed post or edits one that already exists. It
 * exposes observable text and attachment-count fields to a bound view, and calls back into that
 * view only through closures the view registers. initParams reads the navigation parameters,
 * afterInit fills localized texts, and onNavigatedTo builds a fresh AttachmentsManager, wires its
 * callbacks and, in edit mode, loads the stored post in the background. savePost checks
 * savePostAvailable, builds a JSON body holding only the relevant fields and sends a create or
 * update request. The savePostActive flag is read and written from both the UI side and background
 * work.
 */
package com.garnetec.core.mvna.navigationactors;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import com.garnetec.core.attachments.AttachmentsManager;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;

public class NewSocialPostActor extends BaseNavigationActor {

    private static final String TAG = NewSocialPostActor.class.getSimpleName();

    //region View localization keys
    public static final String LOCALIZATION_TEXT_PLACEHOLDER_KEY = "Text.Placeholder";
    /**
     * Appended after the attach-photo text only when video attachments are supported; see
     * afterInit.
     */
    public static final String LOCALIZATION_ATTACH_PHOTO_KEY = "AttachPhoto";
    public static final String LOCALIZATION_ATTACH_OR_VIDEO_KEY = "AttachOrVideo";
    public static final String LOCALIZATION_EDIT_KEY = "Edit";
    public static final String LOCALIZATION_TITLE_KEY = "Title";
    //endregion

    //region View fields
    public final ObservableField<String> messageText = new ObservableField<>();
    public final ObservableField<String> messageHint = new ObservableField<>();
    public final ObservableField<String> addAttachButtonText = new ObservableField<>();
    /**
     * Holds the same number as attachCountText, as an Integer instead of a String; setAttachCount
     * refreshes both together.
     */
    public final ObservableField<Integer> attachCount = new ObservableField<>();
    public final ObservableField<String> attachCountText = new ObservableField<>();
    //endregion

    //region Actor properties
    private static final int MAX_ATTACH_COUNT = 10;
    /**
     * Cap used when video is supported, otherwise MAX_ATTACH_COUNT applies; getMaxAttachCount
     * makes the choice.
     */
    private static final int MAX_ATTACH_WITH_VIDEO_COUNT = 5;
    /**
     * Filled only by a successful edit-mode load, so it stays null for a new post or after a
     * failed load, and savePostAvailable then refuses saving in edit mode.
     */
    private SocialFeedPostItem socialFeedPostItem;
    /**
     * Recreated on each onNavigatedTo, so it is null before the first navigation; addAttach and
     * clearAttachments return early in that case.
     */
    private AttachmentsManager attachmentsManager;
    private String schemaId;
    private @Nullable String objectId; //нет objectId - создаём новый пост, есть objectId - редактируем существующий пост
    private boolean savePostActive;
    private ExecuteOnViewClosure clearPreviewAttachClosure;
    /**
     * Kept here so that each manager created in onNavigatedTo can be given it.
     */
    private ExecuteWithParamOnViewClosure addPreviewAttachClosure;
    private ExecuteOnViewClosure changeSendButtonEnabledClosure;
    private ExecuteWithParamOnViewClosure<Boolean> changeAttachCountDrawableColorClosure;
    private @Nullable List<String> newPostGroupIds; //группы, в которые необходимо отправить пост
    private @Nullable ExecuteOnViewClosure dismissClosure;
    private @Nullable ExecuteOnViewClosure onPostSavedClosure;
    private @Nullable ExecuteOnViewClosure onCollectionLoadedClosure;
    private @Nullable ExecuteOnViewClosure hideKeyboardClosure;
    /**
     * Read by afterInit and onNavigatedTo, so initParams must set it before either runs; it stays
     * false when the parameter is absent.
     */
    private boolean supportVideoAttachments = false;
    //endregion

    //region Init
    public static final String JSON_OBJECT_ID_KEY = "objectId";
    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_NEW_POST_GROUPS = "newPostGroupIds";
    /**
     * Keys looked up in jsonDictionary by initParams.
     */
    public static final String JSON_SUPPORT_VIDEO_ATTACHMENTS_KEY = "isVideoEnabled";

    @Override
    protected boolean initParams() {
        // The result is true only when schemaId is present; objectId, group ids and the video flag
        // are optional and never make init fail.
        super.initParams();
        boolean result = false;

        if (jsonDictionary.containsKey(JSON_OBJECT_ID_KEY)) {
            setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
        }

        if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY)) {
            setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
            result = true;
        } else
            GarnetecLogger.logError(TAG, "No required parameters");

        // The literal "[]" is skipped and leaves newPostGroupIds null; a malformed value is logged
        // and also leaves it null instead of failing init.
        if (jsonDictionary.containsKey(JSON_NEW_POST_GROUPS)
                && !jsonDictionary.get(JSON_NEW_POST_GROUPS).equals("[]")) {
            try {
                newPostGroupIds = new Gson().fromJson(jsonDictionary.get(JSON_NEW_POST_GROUPS), new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_SUPPORT_VIDEO_ATTACHMENTS_KEY)) {
            // parseBoolean gives true only for "true" in any letter case, so any other value turns
            // video support off.
            setSupportVideoAttachments(Boolean.parseBoolean(jsonDictionary.get(JSON_SUPPORT_VIDEO_ATTACHMENTS_KEY)));
        }

        return result;
    }

    @Override
    protected void afterInit() {
        messageHint.set(getActorLocalizedString(LOCALIZATION_TEXT_PLACEHOLDER_KEY));
        String attachPhotoText = getActorLocalizedString(LOCALIZATION_ATTACH_PHOTO_KEY);
        // Without video support the button shows the attach-photo text alone; with it, the two
        // localized texts are joined by a single space.
        String attachOrVideoText = attachPhotoText;
        if (getSupportVideoAttachments()) {
            attachOrVideoText = attachPhotoText.concat(" ").concat(getActorLocalizedString(LOCALIZATION_ATTACH_OR_VIDEO_KEY));
        }
        addAttachButtonText.set(attachOrVideoText);

        //кнопка отправки должна реагировать на ввод текста, поэтому сразу устанавливаем обсервер
        messageText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // The view may not have registered this closure yet when the text first changes.
                if (changeSendButtonEnabledClosure != null) {
                    changeSendButtonEnabledClosure.execute();
                }
            }
        });
    }

    @Override
    public void onNavigatedTo() {
        super.onNavigatedTo();

        // The manager is not reused, so attachments held by one from an earlier navigation are no
        // longer reached through this actor.
        attachmentsManager = new AttachmentsManager();
        attachmentsManager.setSupportVideoAttachments(getSupportVideoAttachments());
        if (addPreviewAttachClosure != null) {
            attachmentsManager.setAddPreviewAttachClosure(addPreviewAttachClosure);
        }

        // The initial count and send-button state are published before the manager callbacks are
        // wired, so the view starts from the fresh manager's count.
        setAttachCount();

        if (changeSendButtonEnabledClosure != null) {
            changeSendButtonEnabledClosure.execute();
        }

        attachmentsManager.setOnAttachCountChangedClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                setAttachCount();

                if (changeSendButtonEnabledClosure != null) {
                    changeSendButtonEnabledClosure.execute();
                }

                if (changeAttachCountDrawableColorClosure != null) {
                    // True while there is still room: with video support, 4 attachments gives 4 <
                    // 5, true, and 5 gives false.
                    changeAttachCountDrawableColorClosure.execute(attachmentsManager.getAttachCount() < getMaxAttachCount());
                }
            }
        });

        // A state change only refreshes the send button; the count and the counter colour stay as
        // they are.
        attachmentsManager.setOnAttachStateChangedClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                if (changeSendButtonEnabledClosure != null) {
                    changeSendButtonEnabledClosure.execute();
                }
            }
        });

        // In create mode nothing is loaded and socialFeedPostItem stays null.
        if (isEditMode()) {
            loadCollectionData(false);
        }
    }

    /**
     * Being synchronized and checking isLoadingData means a second call made while a load is in
     * flight returns at once; without an objectId there is nothing to load. ignoreCache is handed
     * straight to CollectionManager.getItem.
     */
    public synchronized void loadCollectionData(final boolean ignoreCache) {
        if (isLoadingData() || getObjectId() == null) {
            return;
        }

        setIsLoadingData(true);
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                SocialFeedPostItem item = CollectionManager.<SocialFeedPostItem>getItem(SocialFeedPostItem.class, getSchemaId(), getObjectId(), ignoreCache);
                // An item written by another user is treated the same as a missing one, so only
                // the signed-in user's own post is accepted for editing; socialFeedPostItem keeps
                // its earlier value in that case.
                if (item == null || item.getAuthorId() == null || !item.getAuthorId().equals(AuthenticationManager.getInstance().getUserId())) {
                    GarnetecLogger.logError(TAG, "Collection item not loaded. schemaId:".concat(getSchemaId()).concat(" objectId:").concat(getObjectId()));
                    setActorCollectionDataNotLoaded(true);
                } else {
                    setSocialFeedPostItem(item);
                    setActorCollectionDataNotLoaded(false);
                }
                // Runs on the background thread and before the loading flag is cleared, so a
                // loadCollectionData call made from inside this closure returns early.
                if (onCollectionLoadedClosure != null) {
                    onCollectionLoadedClosure.execute();
                }
                setIsLoadingData(false);
            }
        });
    }
    //endregion

    //region Methods
    public void addAttach() {
        if (attachmentsManager == null) {
            return;
        }

        int attachCount = attachmentsManager.getAttachCount();

        // At exactly the cap a tap does nothing; below it the keyboard is hidden before selection
        // starts, and the cap is passed to selectAttachment.
        if (attachCount != getMaxAttachCount()) {
            if (hideKeyboardClosure != null) {
                hideKeyboardClosure.execute();
            }

            attachmentsManager.selectAttachment(getMaxAttachCount());
        }
    }

    /**
     * Gives 5 with video support and 10 without.
     */
    private int getMaxAttachCount() {
        return
                getSupportVideoAttachments() ?
                MAX_ATTACH_WITH_VIDEO_COUNT :
                MAX_ATTACH_COUNT;
    }

    /**
     * Being synchronized, together with the flag check below, lets only one of two
     * near-simultaneous calls start a request.
     */
    public synchronized void savePost() {
        // The flag is set before the background work starts, so a second tap is refused until a
        // result arrives. It is cleared after a 401, from the error dialog, or after a success
        // when no dismiss closure is set and the screen stays open for another post.
        if (savePostAvailable() && !isSavePostActive()) {
            setSavePostActive(true);

            ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
                @Override
                public void run() {
                    JsonObject data = new JsonObject();

                    //attachments
                    if (attachmentsManager.getAttachCount() > 0) {
                        List<FileAttachment> fileAttachments = new LinkedList<>();
                        for (AttachmentPreviewItem attach : attachmentsManager.getAttachments()) {
                            fileAttachments.add(attach.getFileAttachment());
                        }

                        JsonElement attachJsonArray = new Gson().toJsonTree(fileAttachments, new TypeToken<List<FileAttachment>>() {
                        }.getType());
                        data.add(SocialFeedPostItem.ATTACHMENTS_FIELD, attachJsonArray);
                    }
                    else {
                        if(isEditMode()) {
                            data.add(SocialFeedPostItem.ATTACHMENTS_FIELD, null);
                        }
                    }

                    //text
                    final String message = messageText.get() == null ? "" : messageText.get();
                    // Because && binds tighter than ||, text is sent for a new post only when it
                    // is non-empty, and for an edit only when it differs from the loaded text;
                    // editing a post whose text is "Hi" and leaving "Hi" sends no text field.
                    if (socialFeedPostItem == null && !message.isEmpty() || socialFeedPostItem != null && !socialFeedPostItem.getText().equals(message)) {
                        String text = message.trim().replaceAll("^\n", "").replaceAll("$\n", "");
                        data.addProperty(SocialFeedPostItem.TEXT_FIELD, text);
                    }

                    //groups
                    if (newPostGroupIds != null && !newPostGroupIds.isEmpty()) {
                        data.add(SocialFeedPostItem.GROUP_IDS_FIELD, new Gson().toJsonTree(newPostGroupIds).getAsJsonArray());
                    }

                    RestServiceRequest socialPostUpdateRequest;
                    // Edit mode updates the object identified by schemaId and objectId; otherwise
                    // a new object is created in the schema.
                    if (isEditMode() && getObjectId() != null) {
                        socialPostUpdateRequest = GarnetecServiceClient.updateCollectionObjectRequest(getSchemaId(), getObjectId(), data.toString());
                    } else {
                        socialPostUpdateRequest = GarnetecServiceClient.createCollectionObjectRequest(getSchemaId(), data.toString());
                    }

                    AuthenticationManager.getInstance().sendRequestWithGarnetecSession(socialPostUpdateRequest, new RequestListener() {
                        @Override
                        public void requestResult(@Nonnull String correlationId, @Nonnull RestServiceRequestResult result) {
                            // On success the attachments are cleared and onPostSavedClosure runs.
                            // With a dismiss closure the flag stays set and no further save can
                            // start; without one the preview and flag are reset so another post
                            // can be written.
                            if (result.getSuccess()) {
                                attachmentsManager.clearAttachments();

                                if (onPostSavedClosure != null) {
                                    onPostSavedClosure.execute();
                                }

                                if(dismissClosure != null){
                                    dismissClosure.execute();
                                    return;
                                } else {
                                    clearPreviewAttachClosure.execute();
                                    setSavePostActive(false);
                                    if (changeSendButtonEnabledClosure != null) {
                                        changeSendButtonEnabledClosure.execute();
                                    }
                                }
                            } else if(result.getResponseCode() == 401){
                                setSavePostActive(false);
                                if (changeSendButtonEnabledClosure != null) {
                                    changeSendButtonEnabledClosure.execute();
                                }
                            }
                            else {
                                // Any other failure shows a dialog. Retry clears the flag and
                                // calls savePost again, which rebuilds the body from the current
                                // text and attachments, while cancel only re-enables sending.
                                NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                        setSavePostActive(false);
                                        savePost();
                                    }

                                    @Override
                                    public void onNegative() {
                                        setSavePostActive(false);
                                        if (changeSendButtonEnabledClosure != null) {
                                            changeSendButtonEnabledClosure.execute();
                                        }
                                    }
                                }, socialPostUpdateRequest, result);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * True only when no save is running, every attachment is uploaded, there is text or at least
     * one attachment, and, in edit mode, the loaded post exists and its text or attachments differ
     * from the current ones.
     */
    public boolean savePostAvailable() {
        List<FileAttachment> resFileAttaches = null;
        // In edit mode the current attachments are collected as FileAttachment objects, skipping
        // null entries, for comparison with the loaded post; in create mode the list stays null
        // and is never compared.
        if (isEditMode()) {
            resFileAttaches = new LinkedList<>();
            for (AttachmentPreviewItem attach : attachmentsManager.getAttachments()) {
                if (attach != null) {
                    resFileAttaches.add(attach.getFileAttachment());
                }
            }
        }

        // Example: opening a post for editing and changing nothing gives equal text and equal
        // lists, so the negated term is false and saving is refused until either one changes.
        return !isSavePostActive() &&
               (attachmentsManager == null || attachmentsManager.allAttachmentsUploaded()) &&
               (messageText.get() != null && !messageText.get().isEmpty() ||
                attachmentsManager == null || attachmentsManager.getAttachCount() > 0) &&

               (!isEditMode() ||

                ((getSocialFeedPostItem() != null) &&
                 !(getSocialFeedPostItem().getText().equals(messageText.get())
                   && (ListUtils.isEqualList(resFileAttaches, getSocialFeedPostItem().getAttachmentsList()))))
               );
    }

    /**
     * Removal runs on a background thread over a copy of the list, so removeAttachment does not
     * alter the collection being iterated.
     */
    public void clearAttachments() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                if (attachmentsManager != null && attachmentsManager.getAttachCount() > 0) {
                    List<AttachmentPreviewItem> attaches = new LinkedList<>(attachmentsManager.getAttachments());
                    for (AttachmentPreviewItem attach : attaches) {
                        attachmentsManager.removeAttachment(attach);
                    }
                }
            }
        });
    }

    /**
     * Reads attachmentsManager without a null check, so it may only run after onNavigatedTo has
     * created the manager.
     */
    private void setAttachCount() {
        attachCount.set(attachmentsManager.getAttachCount());
        attachCountText.set(String.valueOf(attachmentsManager.getAttachCount()));
    }
    //endregion

    //region Base
    public String getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    /**
     * An empty string is stored as given, but isEditMode treats it like a missing id, so the actor
     * stays in create mode.
     */
    public void setObjectId(@Nonnull String objectId) {
        this.objectId = objectId;
    }

    @Nullable
    public String getObjectId() {
        return objectId;
    }

    public void setClearPreviewAttachClosure(ExecuteOnViewClosure clearPreviewAttachClosure) {
        this.clearPreviewAttachClosure = clearPreviewAttachClosure;
    }

    public void setAddPreviewAttachClosure(ExecuteWithParamOnViewClosure addPreviewAttachClosure) {
        // The closure is kept for the manager each onNavigatedTo creates, and goes to the current
        // manager directly if it exists.
        this.addPreviewAttachClosure = addPreviewAttachClosure;
        if (attachmentsManager != null) {
            attachmentsManager.setAddPreviewAttachClosure(addPreviewAttachClosure);
        }
    }
    //endregion

    //region Getters\Setters
    @Nullable
    public AttachmentsManager getAttachmentsManager() {
        return attachmentsManager;
    }

    public void setChangeSendButtonEnabledClosure(ExecuteOnViewClosure changeSendButtonEnabledClosure) {
        this.changeSendButtonEnabledClosure = changeSendButtonEnabledClosure;
    }

    public void setSavePostActive(boolean savePostActive) {
        this.savePostActive = savePostActive;
    }

    public boolean isSavePostActive() {
        return savePostActive;
    }

    public void setDismissClosure(ExecuteOnViewClosure dismissClosure) {
        this.dismissClosure = dismissClosure;
    }

    public void setChangeAttachCountDrawableColorClosure(ExecuteWithParamOnViewClosure<Boolean> changeAttachCountDrawableColorClosure) {
        this.changeAttachCountDrawableColorClosure = changeAttachCountDrawableColorClosure;
    }

    public void setOnPostSavedClosure(ExecuteOnViewClosure onPostSavedClosure) {
        this.onPostSavedClosure = onPostSavedClosure;
    }

    private void setSocialFeedPostItem(SocialFeedPostItem socialFeedPostItem) {
        this.socialFeedPostItem = socialFeedPostItem;
    }

    @Nullable
    public SocialFeedPostItem getSocialFeedPostItem() {
        return socialFeedPostItem;
    }

    public void setOnCollectionLoadedClosure(@Nullable ExecuteOnViewClosure onCollectionLoadedClosure) {
        this.onCollectionLoadedClosure = onCollectionLoadedClosure;
    }

    /**
     * Both null and empty ids mean create mode; savePost, savePostAvailable and onNavigatedTo all
     * branch on this.
     */
    public boolean isEditMode() {
        return (getObjectId() != null && !getObjectId().isEmpty());
    }

    public void setHideKeyboardClosure(@Nullable ExecuteOnViewClosure hideKeyboardClosure) {
        this.hideKeyboardClosure = hideKeyboardClosure;
    }

    /**
     * Returns whatever was last registered, possibly null.
     */
    public ExecuteOnViewClosure getHideKeyboardClosure() {
        return hideKeyboardClosure;
    }

    public boolean getSupportVideoAttachments() {
        return supportVideoAttachments;
    }

    /**
     * Must be called before onNavigatedTo for the new AttachmentsManager to receive the value, and
     * before afterInit for the button text to reflect it.
     */
    public void setSupportVideoAttachments(boolean supportVideoAttachments) {
        this.supportVideoAttachments = supportVideoAttachments;
    }
    //endregion
}
