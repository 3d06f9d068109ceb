/*
 * Drives the screen for creating or editing a Gemba feed post. The form fields live in observable
 * values bound to the view, attachments are tracked by an AttachmentsManager, and the post is sent
 * to the server as JSON. Navigation parameters supply a schema id and an optional object id. A
 * non-empty object id switches to edit mode: the existing item is loaded in the background, and
 * saving is allowed only when the form differs from it. The view registers closures that the actor
 * calls to refresh the send button, show attachment previews, hide the keyboard, report a saved
 * post and dismiss the screen. Saving runs on a background thread, and the savePostActive flag
 * blocks a second save while one is running.
 */
package com.garnetec.core.mvna.navigationactors;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import com.garnetec.core.attachments.AttachmentsManager;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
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

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;

public class NewGembaPostActor extends BaseNavigationActor {
    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_OBJECT_ID_KEY = "objectId";

    private static final String TAG = NewGembaPostActor.class.getSimpleName();
    /**
     * Shared by all instances and used from background threads, so savePost formats only inside a
     * synchronized block on this object and sets UTC first. The pattern writes milliseconds, then
     * a literal "000", then the zone offset.
     */
    private static final SimpleDateFormat serverDateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'ZZZZZ");
    /**
     * Upper bound on attachments per post. It is passed to selectAttachment and compared with the
     * current count to tell the view whether more can be added.
     */
    private static final int MAX_ATTACH_COUNT = 10;

    private String schemaId;
    private String objectId;

    private ExecuteOnViewClosure clearPreviewAttachClosure;
    private ExecuteWithParamOnViewClosure addPreviewAttachClosure;
    private AttachmentsManager attachmentsManager;
    private ExecuteOnViewClosure changeSendButtonEnabledClosure;
    private boolean savePostActive;
    private ExecuteOnViewClosure dismissClosure;
    private ExecuteWithParamOnViewClosure<Boolean> changeAttachCountDrawableColorClosure;
    private ExecuteWithParamOnViewClosure<Date> onPostSavedClosure;
    private ExecuteOnViewClosure onCollectionLoadedClosure;
    private ExecuteOnViewClosure hideKeyboardClosure;

    /**
     * Item loaded from the collection in edit mode. savePostAvailable compares the form against
     * it, and getDate falls back to its date.
     */
    private GembaFeedPostItem gembaFeedPostItem;
    /**
     * Date chosen for the post. dateString caches its formatted text until setDate clears it.
     */
    private Date date;
    private String dateString;

    public final ObservableField<String> titleText = new ObservableField<>();
    public final ObservableField<String> titleHint = new ObservableField<>();
    public final ObservableField<String> areaText = new ObservableField<>();
    public final ObservableField<String> areaHint = new ObservableField<>();
    public final ObservableField<String> taskText = new ObservableField<>();
    public final ObservableField<String> taskHint = new ObservableField<>();
    public final ObservableField<String> reportText = new ObservableField<>();
    public final ObservableField<String> reportHint = new ObservableField<>();
    public final ObservableField<String> dateText = new ObservableField<>();
    public final ObservableField<String> dateHint = new ObservableField<>();
    public final ObservableField<String> addAttachButtonText = new ObservableField<>();
    /**
     * attachCount and attachCountText are always written together by setAttachCount from the
     * manager's count.
     */
    public final ObservableField<Integer> attachCount = new ObservableField<>();
    public final ObservableField<String> attachCountText = new ObservableField<>();

    @Override
    protected boolean initParams() {
        // The object id is optional, but the schema id is required. For example, parameters
        // holding only schemaId give create mode and return true, while parameters holding only
        // objectId log an error and return false.
        super.initParams();

        boolean initParamsCorrect = false;
        if (jsonDictionary.containsKey(JSON_OBJECT_ID_KEY)) {
            setObjectId(jsonDictionary.get(JSON_OBJECT_ID_KEY));
        }

        if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY)) {
            setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
            initParamsCorrect = true;
        } else {
            GarnetecLogger.logError(TAG, "No required parameters");
        }
        return initParamsCorrect;

    }

    @Override
    protected void afterInit() {
        // Hint texts for the empty fields, set once after initialisation.
        titleHint.set("\u0422\u0435\u043c\u0430");
        areaHint.set("\u041c\u0435\u0441\u0442\u043e");
        dateHint.set("\u0414\u0430\u0442\u0430");
        taskHint.set("\u0417\u0430\u0434\u0430\u0447\u0430");
        reportHint.set("\u041e\u0442\u0447\u0435\u0442");
        addAttachButtonText.set("\u041f\u0440\u0438\u043a\u0440\u0435\u043f\u0438\u0442\u044c \u0444\u043e\u0442\u043e");

        // Each of the five text fields re-evaluates the send button when it changes, because
        // savePostAvailable depends on all of them. The closure is null-checked because the view
        // may not have registered it yet.
        titleText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (changeSendButtonEnabledClosure != null) changeSendButtonEnabledClosure.execute();
            }
        });

        areaText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (changeSendButtonEnabledClosure != null) changeSendButtonEnabledClosure.execute();
            }
        });

        dateText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (changeSendButtonEnabledClosure != null) changeSendButtonEnabledClosure.execute();
            }
        });

        taskText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (changeSendButtonEnabledClosure != null) changeSendButtonEnabledClosure.execute();
            }
        });

        reportText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (changeSendButtonEnabledClosure != null) changeSendButtonEnabledClosure.execute();
            }
        });
    }

    @Override
    public void onNavigatedTo() {
        super.onNavigatedTo();
        // Each navigation replaces the manager with a new instance. The preview closure is handed
        // over here if the view registered it earlier; otherwise setAddPreviewAttachClosure
        // forwards it later.
        attachmentsManager = new AttachmentsManager();
        if (addPreviewAttachClosure != null)
            attachmentsManager.setAddPreviewAttachClosure(addPreviewAttachClosure);

        // Initialises the counter before any attachment listener is attached.
        setAttachCount();

        if (changeSendButtonEnabledClosure != null) changeSendButtonEnabledClosure.execute();
        // On a count change the counter and send button are refreshed. The view is also told
        // whether more attachments are allowed, which is true while the count is below
        // MAX_ATTACH_COUNT, e.g. 9 gives true and 10 gives false.
        attachmentsManager.setOnAttachCountChangedClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                setAttachCount();
                if (changeSendButtonEnabledClosure != null) changeSendButtonEnabledClosure.execute();
                if (changeAttachCountDrawableColorClosure != null)changeAttachCountDrawableColorClosure.execute(attachmentsManager.getAttachCount()<MAX_ATTACH_COUNT);
            }
        });

        // Attachment state affects allAttachmentsUploaded in savePostAvailable, so every state
        // change re-evaluates the send button.
        attachmentsManager.setOnAttachStateChangedClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                if (changeSendButtonEnabledClosure != null) changeSendButtonEnabledClosure.execute();
            }
        });
        // Only edit mode has an existing item to load; create mode starts with empty fields.
        if (isEditMode()) {
            loadCollectionData(false);
        }
    }

    /**
     * Returns at once if a load is already running or there is no object id. The method is
     * synchronized, so two calls cannot both pass the check before the flag is set. The flag is
     * cleared only after onCollectionLoadedClosure has run on the background thread.
     */
    public synchronized void loadCollectionData(final boolean ignoreCache) {
        if (isLoadingData() || getObjectId() == null) {
            return;
        }
        setIsLoadingData(true);
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                // ignoreCache is passed straight to CollectionManager, letting callers force a
                // fresh read.
                GembaFeedPostItem collectionItem = CollectionManager
                        .getItem(GembaFeedPostItem.class, getSchemaId(), getObjectId(), ignoreCache);
                // Only the author of the post may edit it
                if (collectionItem != null && collectionItem.getAuthorId() != null && collectionItem.getAuthorId().equals(AuthenticationManager.getInstance().getUserId())) {
                    setGembaFeedPostItem(collectionItem);
                    // The view learns through this flag whether loading failed. A missing item and
                    // an item by another user both count as not loaded.
                    setActorCollectionDataNotLoaded(false);
                } else {
                    final String errorMessage = "Collection item not loaded. schemaId:".concat(getSchemaId())
                            .concat(" objectId:").concat(getObjectId());
                    GarnetecLogger.logError(TAG, errorMessage);
                    setActorCollectionDataNotLoaded(true);
                }

                if (onCollectionLoadedClosure != null) {
                    onCollectionLoadedClosure.execute();
                }

                setIsLoadingData(false);
            }
        });
    }

    /**
     * Does nothing before onNavigatedTo has created the manager, or when the count equals the
     * maximum. The keyboard is hidden before the picker opens.
     */
    public void addAttach() {
        if (attachmentsManager != null && attachmentsManager.getAttachCount() != MAX_ATTACH_COUNT) {
            if (hideKeyboardClosure != null) {
                hideKeyboardClosure.execute();
            }
            attachmentsManager.selectAttachment(MAX_ATTACH_COUNT);
        }
    }

    /**
     * Returns early when the form is not valid or a save is in progress. The flag is set before
     * the background work starts, so repeated taps do nothing.
     */
    public synchronized void savePost() {
        if (!savePostAvailable() || isSavePostActive())
            return;

        setSavePostActive(true);

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                JsonObject object = new JsonObject();


                // Attachments are serialized with Gson as a list of FileAttachment; the TypeToken
                // keeps the generic element type. In edit mode with no attachments, the field is
                // added as JSON null instead of being omitted.
                if (attachmentsManager.getAttachCount() > 0) {
                    List<FileAttachment> attachments = new LinkedList<>();
                    for (AttachmentPreviewItem item : attachmentsManager.getAttachments())
                        attachments.add(item.getFileAttachment());

                    Gson gson = new Gson();
                    JsonElement je = gson.toJsonTree(attachments, new TypeToken<List<FileAttachment>>() {
                    }.getType());
                    object.add(GembaFeedPostItem.ATTACHMENTS_FIELD, je);
                } else if (isEditMode()) {
                    object.add(GembaFeedPostItem.ATTACHMENTS_FIELD, null);
                }
                String title = titleText.get();
                String area = areaText.get();
                String task = taskText.get();
                String report = reportText.get();

                String dateTimeStr;
                // Formatting happens inside the lock because the static SimpleDateFormat keeps
                // mutable state and is shared across threads.
                synchronized (serverDateFormat) {
                    serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    dateTimeStr = serverDateFormat.format(getDate());
                }

                // Only non-empty fields go into the JSON, so empty fields are left out of the
                // body. Values are trimmed before they are added.
                if (title != null && !title.isEmpty())
                    object.addProperty(GembaFeedPostItem.TITLE_FIELD, title.trim()
                            .replaceAll("^\n", "").replaceAll("$\n", ""));

                if (area != null && !area.isEmpty())
                    object.addProperty(GembaFeedPostItem.AREA_FIELD, area.trim()
                            .replaceAll("^\n", "").replaceAll("$\n", ""));
                if (dateTimeStr != null && !dateTimeStr.isEmpty())
                    object.addProperty(GembaFeedPostItem.DATE_FIELD, dateTimeStr);

                if (task != null && !task.isEmpty())
                    object.addProperty(GembaFeedPostItem.TASK_FIELD, task.trim()
                            .replaceAll("^\n", "").replaceAll("$\n", ""));
                if (report != null && !report.isEmpty())
                    object.addProperty(GembaFeedPostItem.REPORT_FIELD, report.trim()
                            .replaceAll("^\n", "").replaceAll("$\n", ""));
                RestServiceRequest request = null;
                // An edit with an object id builds an update request for that object; anything
                // else builds a create request in the schema. Both send the JSON text as the body.
                request = (isEditMode() && getObjectId() != null) ?
                        GarnetecServiceClient.updateCollectionObjectRequest(getSchemaId(), getObjectId(), object.toString())
                        : GarnetecServiceClient.createCollectionObjectRequest(getSchemaId(), new String(object.toString()));

                final RestServiceRequest gembaPostUpdateRequest = request;
                // The request is sent with the current session, and the listener below handles the
                // result.
                AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult result) {
                        // On success the attachments are cleared and the saved closure receives
                        // the post date. The screen is then dismissed if a dismiss closure exists;
                        // otherwise the preview is reset and the send button refreshed.
                        if (result.getSuccess()) {
                            attachmentsManager.clearAttachments();
                            if (onPostSavedClosure != null)
                                onPostSavedClosure.execute(getDate());
                            if (dismissClosure != null)
                                dismissClosure.execute();
                            else {
                                clearPreviewAttachClosure.execute();
                                if (changeSendButtonEnabledClosure != null)
                                    changeSendButtonEnabledClosure.execute();
                            }
                        } else {
                            // Failures other than 401 show an error dialog with a retry option.
                            // Both buttons clear the flag first, so the retry's savePost call is
                            // not blocked and rechecks availability. A 401 only clears the flag
                            // and refreshes the button.
                            if (result.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                                NetworkErrorHandlingUtils.getInstance()
                                        .showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                            @Override
                                            public void onPositive() {
                                                setSavePostActive(false);
                                                savePost();
                                            }

                                            @Override
                                            public void onNegative() {
                                                setSavePostActive(false);
                                                if (changeSendButtonEnabledClosure != null)
                                                    changeSendButtonEnabledClosure.execute();
                                            }
                                        }, gembaPostUpdateRequest, result);
                            } else {
                                setSavePostActive(false);
                                if (changeSendButtonEnabledClosure != null)
                                    changeSendButtonEnabledClosure.execute();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * In edit mode this collects the current attachments, skipping null items, so
     * ListUtils.isEqualList can compare them in order with the loaded item's list. In create mode
     * the list stays null, and the !isEditMode() test short-circuits before it is used.
     */
    public boolean savePostAvailable() {
        List<FileAttachment> attachments = null;
        if (isEditMode()) {
            attachments = new LinkedList<>();
            for (AttachmentPreviewItem item : attachmentsManager.getAttachments()) {
                if (item != null) {
                    attachments.add(item.getFileAttachment());
                }
            }
        }
        // In edit mode the post can be saved only if something differs from the loaded item
        return !isSavePostActive() && attachmentsManager.allAttachmentsUploaded()
                && titleText.get() != null && !titleText.get().isEmpty()
                && areaText.get() != null && !areaText.get().isEmpty()
                && dateText.get() != null && !dateText.get().isEmpty()
                && (!isEditMode()
                || getGembaFeedPostItem() != null
                && (!getGembaFeedPostItem().getTitle().equals(titleText.get())
                || !getGembaFeedPostItem().getArea().equals(areaText.get())
                || !getGembaFeedPostItem().getDateString().equals(dateText.get())
                || !getGembaFeedPostItem().getTask().equals(taskText.get())
                || !getGembaFeedPostItem().getReport().equals(reportText.get())
                || !ListUtils.isEqualList(attachments, getGembaFeedPostItem().getAttachmentsList())
        )
        );
    }

    /**
     * Removal runs on a background thread over a copy of the list, so the loop never walks the
     * manager's list while removeAttachment changes it.
     */
    public void clearAttachments() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                if (attachmentsManager != null && attachmentsManager.getAttachCount() > 0) {
                    List<AttachmentPreviewItem> attachmentPreviewItemList =
                            new LinkedList<>(attachmentsManager.getAttachments());
                    for (AttachmentPreviewItem item : attachmentPreviewItemList) {
                        attachmentsManager.removeAttachment(item);
                    }
                }
            }
        });
    }

    /**
     * Requires attachmentsManager to exist, so it is only called after onNavigatedTo has created
     * it.
     */
    private void setAttachCount() {
        attachCount.set(attachmentsManager.getAttachCount());
        attachCountText.set(String.valueOf(attachmentsManager.getAttachCount()));
    }


    public String getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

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

    /**
     * Forwards to the manager if it already exists, so the closure reaches it whether the view
     * registers before or after navigation.
     */
    public void setAddPreviewAttachClosure(ExecuteWithParamOnViewClosure addPreviewAttachClosure) {
        this.addPreviewAttachClosure = addPreviewAttachClosure;
        if (attachmentsManager != null)
            attachmentsManager.setAddPreviewAttachClosure(addPreviewAttachClosure);
    }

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

    public void setOnPostSavedClosure(ExecuteWithParamOnViewClosure<Date> onPostSavedClosure) {
        this.onPostSavedClosure = onPostSavedClosure;
    }

    public void setOnCollectionLoadedClosure(@Nullable ExecuteOnViewClosure onCollectionLoadedClosure) {
        this.onCollectionLoadedClosure = onCollectionLoadedClosure;
    }

    /**
     * A null or empty object id means create mode; any other value means edit mode.
     */
    public boolean isEditMode() {
        return getObjectId() != null && !getObjectId().isEmpty();
    }

    public void setHideKeyboardClosure(@Nullable ExecuteOnViewClosure hideKeyboardClosure) {
        this.hideKeyboardClosure = hideKeyboardClosure;
    }

    public ExecuteOnViewClosure getHideKeyboardClosure() {
        return hideKeyboardClosure;
    }

    @Nullable
    public GembaFeedPostItem getGembaFeedPostItem() {
        return gembaFeedPostItem;
    }

    public void setGembaFeedPostItem(GembaFeedPostItem gembaFeedPostItem) {
        this.gembaFeedPostItem = gembaFeedPostItem;
    }

    /**
     * A date set through setDate takes precedence. Otherwise the loaded item's date is copied once
     * and kept.
     */
    public Date getDate() {
        if (getGembaFeedPostItem() != null) {
            if (date == null)
                date = getGembaFeedPostItem().getDate();
        }
        return date;
    }

    /**
     * Clearing the cache makes the next getDateString call reformat the new date.
     */
    public void setDate(Date date) {
        this.date = date;
        dateString = null;
    }

    /**
     * Returns the cached text if present. Otherwise it formats the date as day, full month name
     * and year, in the app's selected language and in UTC, and caches the result. The "d" pattern
     * writes the day without a leading zero, e.g. 5 rather than 05.
     */
    @Nullable
    public String getDateString() {
        if (dateString != null) {
            return dateString;
        } else if (getDate() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getDate());
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

            SimpleDateFormat localeDateFormat = new SimpleDateFormat("d MMMM yyyy",
                    new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
            localeDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateString = localeDateFormat.format(calendar.getTime());
        } else
            return null;

        return dateString;
    }
}
