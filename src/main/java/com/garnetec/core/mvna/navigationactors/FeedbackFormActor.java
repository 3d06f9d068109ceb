/*
 * Backs a feedback form. initParams reads the target schema id, display texts, a contact-editable
 * flag and a JSON list of required fields from the navigation parameters. loadFormFields loads the
 * current user's profile on a background thread and then signals the view. saveFeedback posts the
 * submitted fields, together with the user id, as a new object in the schema's collection and
 * reports the outcome as a boolean through onDataSavedClosure. The view must set its closures
 * before calling load or save, or it is not notified.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FeedbackFormActor extends BaseNavigationActor {

    private static final String TAG = FeedbackFormActor.class.getSimpleName();

    public static final String JSON_SCHEMA_ID_KEY = "schemaId";
    public static final String JSON_TITLE_ID_KEY = "title";
    public static final String JSON_FORM_MESSAGE_ID_KEY = "formMessage";
    public static final String JSON_MESSAGE_FIELD_TITLE_ID_KEY = "messageFieldTitle";
    public static final String JSON_IS_CONTACT_EDITABLE_ID_KEY = "isContactsEditable";
    public static final String JSON_REQUIRED_FIELDS_ID_KEY = "requiredFields";

    private String schemaId;

    private String title;
    private String formText;
    private String messageFieldTitle;
    /**
     * Defaults to true when the parameter is absent.
     */
    private boolean isContactEditable = true;

    private List<String> requiredFields;

    private ExecuteOnViewClosure onDataLoadedClosure;
    private ExecuteWithParamOnViewClosure<Boolean> onDataSavedClosure;

    private UserProfileItem userProfileItem;

    @Override
    protected boolean initParams() {
        // The base result is ignored; this method reports success only when the schema id key is
        // present, so every other key is optional.
        super.initParams();
        boolean result = false;

        if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY)) {
            setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
            result = true;
        }

        if (jsonDictionary.containsKey(JSON_TITLE_ID_KEY)) {
            setTitle(jsonDictionary.get(JSON_TITLE_ID_KEY));
        }

        if (jsonDictionary.containsKey(JSON_FORM_MESSAGE_ID_KEY)) {
            setFormText(jsonDictionary.get(JSON_FORM_MESSAGE_ID_KEY));
        }

        if (jsonDictionary.containsKey(JSON_MESSAGE_FIELD_TITLE_ID_KEY)) {
            setMessageFieldTitle(jsonDictionary.get(JSON_MESSAGE_FIELD_TITLE_ID_KEY));
        }

        if (jsonDictionary.containsKey(JSON_IS_CONTACT_EDITABLE_ID_KEY)) {
            // Any value other than "true", in any case, parses to false.
            setIsContactEditable(Boolean.parseBoolean(jsonDictionary.get(JSON_IS_CONTACT_EDITABLE_ID_KEY)));
        }

        if (jsonDictionary.containsKey(JSON_REQUIRED_FIELDS_ID_KEY)) {
            // The value must be a JSON array of strings; for example, ["email","message"] gives a
            // two-element list. Malformed JSON makes Gson throw a JsonSyntaxException.
            Gson gson = new Gson();
            setRequiredFields(gson.fromJson(jsonDictionary.get(JSON_REQUIRED_FIELDS_ID_KEY), new TypeToken<List<String>>() {
            }.getType()));
        }

        return result;
    }

    public void loadFormFields() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                // The profile is assigned before the closure runs, so getUserProfileItem returns
                // it when called from inside the closure.
                userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
                if(onDataLoadedClosure != null) {
                    onDataLoadedClosure.execute();
                }
            }
        });
    }

    public void saveFeedback(final Map<String, String> feedbackFields) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                JsonObject jsonDict = new JsonObject();
                // userId is added first, so a form field also keyed "userId" replaces it, because
                // JsonObject.addProperty overwrites an existing member.
                jsonDict.addProperty("userId", AuthenticationManager.getInstance().getUserId());

                for (Map.Entry<String, String> entry : feedbackFields.entrySet()) {
                    jsonDict.addProperty(entry.getKey().toString(), entry.getValue().toString());
                }

                // The request creates a new object in the collection named by the schema id, with
                // the JSON text as its body.
                final RestServiceRequest feedbackRequest = GarnetecServiceClient.createCollectionObjectRequest(getSchemaId(), jsonDict.toString());
                AuthenticationManager.getInstance().sendRequestWithGarnetecSession(feedbackRequest, new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult result) {
                        if (result.getSuccess()) {
                            // On success, an analytics event is sent before the view is told true.
                            GoogleAnalyticsUtils.getInstance().sendEvent("Feedback", "Sent");
                            if (onDataSavedClosure != null) {
                                onDataSavedClosure.execute(true);
                            }
                        } else if (result.getResponseCode() != 401) {
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                @Override
                                public void onPositive() {
                                    saveFeedback(feedbackFields);
                                }

                                @Override
                                public void onNegative() {
                                    if (onDataSavedClosure != null) {
                                        onDataSavedClosure.execute(false);
                                    }
                                }
                            }, feedbackRequest, result);
                        } else {
                            // A 401 response reports false at once, with no retry dialog.
                            if (onDataSavedClosure != null) {
                                onDataSavedClosure.execute(false);
                            }
                        }
                    }
                });
            }
        });
    }

    public void setSchemaId(@Nonnull String schemaId) {
        this.schemaId = schemaId;
    }

    public void setTitle(@Nonnull String title) {
        this.title = title;
    }

    public void setFormText(@Nonnull String formText) {
        this.formText = formText;
    }

    public void setMessageFieldTitle(@Nonnull String messageFieldTitle) {
        this.messageFieldTitle = messageFieldTitle;
    }

    public void setIsContactEditable(boolean isContactEditable) {
        this.isContactEditable = isContactEditable;
    }

    @Nonnull
    private String getSchemaId() {
        return schemaId;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getFormText() {
        return formText;
    }

    @Nullable
    public String getMessageFieldTitle() {
        return messageFieldTitle;
    }

    public boolean isContactEditable() {
        return isContactEditable;
    }

    public void setRequiredFields(@Nonnull List<String> requiredFields) {
        this.requiredFields = requiredFields;
    }

    public void setOnDataLoadedClosure(@Nullable ExecuteOnViewClosure onDataLoadedClosure) {
        this.onDataLoadedClosure = onDataLoadedClosure;
    }

    public void setOnDataSavedClosure(@Nullable ExecuteWithParamOnViewClosure<Boolean> onDataSavedClosure) {
        this.onDataSavedClosure = onDataSavedClosure;
    }

    @Nullable
    public UserProfileItem getUserProfileItem() {
        return userProfileItem;
    }

    @Nonnull
    public List<String> getRequiredFields() {
        // Lazily stores an empty list so that callers never receive null; because the list is
        // kept, later reads return the same list.
        if(requiredFields == null) {
            requiredFields = new LinkedList<>();
        }

        return requiredFields;
    }
}
