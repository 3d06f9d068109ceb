/*
 * Loads the current user's profile into an ordered list of editable fields and saves edits back,
 * uploading a new avatar first when one is set. loadData and saveFieldChanges each hand their work
 * to ThreadExecutorManager and report through closures set beforehand. loadData should run first:
 * it stores the loaded profile and sets create mode when none exists, and saving uses both to pick
 * create or merge-and-update. A save calls saveUserPhotoFile, which stores the uploaded file id,
 * then writes the changed fields plus that id as one JSON object.
 */
package com.garnetec.core.mvna.navigationactors;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.UserProfileActorObjects;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.JsonUtilities;
import com.garnetec.core.utilities.StringFormatUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class UserProfileEditActor extends BaseNavigationActor {

    public static final String LOCALIZATION_FIELD_TITLE_KEY = "FieldTitle";
    public static final String LOCALIZATION_FIRST_NAME_KEY = "FirstName";
    public static final String LOCALIZATION_LAST_NAME_KEY = "LastName";
    public static final String LOCALIZATION_PHONE_KEY = "Phone";
    public static final String LOCALIZATION_COMPANY_KEY = "Company";
    public static final String LOCALIZATION_POSITION_KEY = "Position";
    public static final String LOCALIZATION_EMAIL_KEY = "Email";

    private static final String TAG = UserProfileEditActor.class.getSimpleName();

    /**
     * JPEG quality on Bitmap.compress's 0 to 100 scale.
     */
    private static final int USER_PHOTO_COMPRESSION_QUALITY = 85;

    /**
     * Filled by loadData before onDataLoadedClosure runs, and null until then.
     */
    private List<UserProfileActorObjects.ProfileField> profileFields;
    /**
     * The profile found by the last loadData, or null in create mode. Edit-mode saves merge onto
     * it and take its id and collection name from it.
     */
    private UserProfileItem userProfileItem;
    private ExecuteOnViewClosure onDataLoadedClosure;
    private ExecuteWithParamOnViewClosure<Boolean> onDataSavedClosure;

    /**
     * Stays false until loadData finds no current profile.
     */
    private boolean isCreateMode;

    /**
     * Set by saveUserPhotoFile after a file is created, added to the next saved JSON, then
     * cleared.
     */
    private String photoFileId;
    /**
     * Guards against overlapping saves. Set before the background run starts and cleared in its
     * finally block.
     */
    private boolean profileSavingProcess = false;
    /**
     * Set by cancelProfileSaveProcess and read during a running save. Only that save's finally
     * block clears it.
     */
    private boolean cancelProfileSaveProcess = false;

    private Bitmap savingUserIconBitmap; // in case avatar changed, we save a saving-entry

    @Override
    protected boolean initParams(){

        return super.initParams();
    }

    public void loadData(){

        // The profile lookup and the localized title lookups run off the caller's thread.
        // onDataLoadedClosure is called at the end of this same run.
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {

                userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();

                String firstName = "";
                String lastName = "";
                String company = "";
                String position = "";
                String email = "";
                String phone = "";

                // A null or empty value on the profile stays as "", so no field is built with a
                // null value.
                if(userProfileItem != null){
                    setCreateMode(false);
                    if(userProfileItem.getFirstName() != null && !userProfileItem.getFirstName().isEmpty()){
                        firstName = userProfileItem.getFirstName();
                    }
                    if(userProfileItem.getLastName() != null && !userProfileItem.getLastName().isEmpty()){
                        lastName = userProfileItem.getLastName();
                    }
                    if(userProfileItem.getCompany() != null && !userProfileItem.getCompany().isEmpty()){
                        company = userProfileItem.getCompany();
                    }

                    if(userProfileItem.getPosition() != null && !userProfileItem.getPosition().isEmpty()){
                        position = userProfileItem.getPosition();
                    }

                    if(userProfileItem.getEmail() != null && !userProfileItem.getEmail().isEmpty()){
                        email = userProfileItem.getEmail();
                    }

                    if(userProfileItem.getPhoneNumber() != null && !userProfileItem.getPhoneNumber().isEmpty()){
                        phone = userProfileItem.getPhoneNumber();
                    }


                } else {
                    setCreateMode(true);
                }

                // Six fields are added in a fixed order: lastName, firstName, company, position,
                // phoneNumber, email. The first value of each is its JSON key when saved.
                List<UserProfileActorObjects.ProfileField> fields = new LinkedList<>();

                fields.add(new UserProfileActorObjects.ProfileField("lastName",
                        getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_LAST_NAME_KEY),
                        lastName,
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                ));

                fields.add(new UserProfileActorObjects.ProfileField("firstName",
                        getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_FIRST_NAME_KEY),
                        firstName,
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                ));

                fields.add(new UserProfileActorObjects.ProfileField("company",
                        getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_COMPANY_KEY),
                        company,
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                ));

                fields.add(new UserProfileActorObjects.ProfileField("position",
                        getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_POSITION_KEY),
                        position,
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                ));

                // Only the phone field gets the live TextWatcher formatter and a value formatter.
                fields.add(new UserProfileActorObjects.ProfileField("phoneNumber",
                        getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_PHONE_KEY),
                        phone,
                        InputType.TYPE_CLASS_PHONE,
                        new CustomPhoneNumberFormatter(),
                        new UserProfileActorObjects.ProfileField.FieldValueFormatter() {
                            @Override
                            public String formatFieldValue(String fieldValue) {
                                // Strips everything but digits, so "+1 (555) 123-4567" becomes
                                // "15551234567".
                                return fieldValue.replaceAll("[^\\d]", "");
                            }
                        }));

                fields.add(new UserProfileActorObjects.ProfileField("email",
                        getActorLocalizedString(LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_EMAIL_KEY),
                        email,
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                ));

                setProfileFields(fields);

                if (onDataLoadedClosure != null) {
                    onDataLoadedClosure.execute();
                }
            }
        });

    }

    public void saveFieldChanges(@Nonnull final List<UserProfileActorObjects.ProfileField> changedProfileFields){
        // A call made while another save is running returns at once, and its changes are dropped,
        // not queued.
        if (isProfileSavingProcess()) {
            return;
        }

        setProfileSavingProcess(true);

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {

                try {
                // The photo step runs first because it sets photoFileId, which the JSON below
                // includes. A failure here or a pending cancel skips the profile write entirely.
                boolean isOK = saveUserPhotoFile();

                if (cancelProfileSaveProcess || !isOK) {
                    isOK = false;
                } else {
                    // prepare
                    StringBuilder builder = new StringBuilder();

                    builder.append("{");

                    // Builds {"id":"value",...} in list order. For example, firstName "Ann" plus a
                    // photo id X gives {"firstName":"Ann","photoFileId":"X"}. A null value becomes
                    // the text null through String.valueOf.
                    for(int i=0; i<changedProfileFields.size(); i++){
                        UserProfileActorObjects.ProfileField field = changedProfileFields.get(i);
                        if(i > 0){
                            builder.append(",");
                        }
                        builder.append("\"");
                        builder.append(field.getFieldId());
                        builder.append("\":\"");
                        // escape so a value can't break out of its JSON string
                        builder.append(String.valueOf(field.getValue()).replace("\\", "\\\\").replace("\"", "\\\""));
                        builder.append("\"");
                    }

                    if (photoFileId != null) {
                        // The comma is added only after a field, so an empty list with a photo
                        // gives {"photoFileId":"X"}. An empty list with no photo gives {}.
                        if (changedProfileFields.size() > 0) {
                            builder.append(",");
                        }

                        builder.append("\"");
                        builder.append("photoFileId");
                        builder.append("\":\"");
                        builder.append(photoFileId);
                        builder.append("\"");

                        // Cleared so a later save does not send the same file id again.
                        photoFileId = null;
                    }


                    builder.append("}");
                    //  saving

                    if(isCreateMode()){
                        // Create mode builds the item only from the changed fields and photo id,
                        // and isOK is the create call's result.
                        UserProfileItem profileItem = new UserProfileItem();
                        DataBaseItemsUtils.initializeDataBaseItem(profileItem, JsonUtilities.toMap(builder.toString()));
                        // an order index of Integer.MAX_VALUE is cleared to null before saving
                        if(profileItem.getOrderIndex() != null && profileItem.getOrderIndex() == Integer.MAX_VALUE){
                            profileItem.setOrderIndex(null);
                        }
                        isOK = UserProfileManager.getInstance().createCurrentUserProfile(profileItem);
                    } else {
                        // Edit mode copies the loaded profile, then lays the changed values over
                        // it.
                        UserProfileItem profileItem = new UserProfileItem();
                        profileItem.merge(userProfileItem);
                        DataBaseItemsUtils.initializeDataBaseItem(profileItem, JsonUtilities.toMap(builder.toString()));
                        // The id and collection name are set again after the overlay, so the
                        // update targets the loaded record even if the JSON held those keys.
                        profileItem.setId(userProfileItem.getId());
                        profileItem.setCollectionName(userProfileItem.getCollectionName());
                        if(profileItem.getOrderIndex() != null && profileItem.getOrderIndex() == Integer.MAX_VALUE){
                            profileItem.setOrderIndex(null);
                        }
                        profileItem.clearNameText(); // should not contains a value
                        // no need to listen to it, it comes here only in Edit mode
                        UserProfileManager.getInstance().updateCurrentUserProfile(profileItem, builder.toString());
                        // In edit mode the save reports success no matter what the update call
                        // does.
                        isOK = true;
                    }

                }

                // Receives false when the photo step failed or a cancel was pending. Otherwise it
                // receives the create result, or true after an edit.
                if (onDataSavedClosure != null) {
                    onDataSavedClosure.execute(isOK);
                }

                } finally {
                    // Runs even if a step throws, so a failed save cannot block later saves or
                    // leave a cancel pending.
                    setProfileSavingProcess(false);
                    setCancelProfileSaveProcess(false);
                }
            }
        });
    }

    /**
     * Returns true when there is no avatar bitmap, without any network call. Otherwise it creates
     * an API file, then uploads the JPEG bytes to it.
     */
    public boolean saveUserPhotoFile () {
        boolean isOK = true;
        if (getSavingUserIconBitmap() != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            getSavingUserIconBitmap().compress(
                    Bitmap.CompressFormat.JPEG,
                    USER_PHOTO_COMPRESSION_QUALITY, baos);

            byte[] bytes = baos.toByteArray();

            // The name uses the loaded profile, not the edited fields. Lee and Ann give
            // "Photo_Lee_Ann.jpg", and with no profile it is "Photo_.jpg".
            StringBuilder photoFileNameBuilder = new StringBuilder();
            photoFileNameBuilder.append("Photo_");
            if (userProfileItem != null && userProfileItem.getLastName() != null) {
                photoFileNameBuilder.append(userProfileItem.getLastName()).append("_");
            }

            if (userProfileItem != null && userProfileItem.getFirstName() != null) {
                photoFileNameBuilder.append(userProfileItem.getFirstName());
            }

            photoFileNameBuilder.append(".jpg");

            // 1. Create a file in API
            String photoFileId = UserProfileManager.getInstance().createCurrentUserProfilePhotoFileInAPi(photoFileNameBuilder.toString());

            // A cancel made between creating and uploading skips the upload, and the created id is
            // not kept.
            if (cancelProfileSaveProcess || photoFileId == null) {
                isOK = false;
            } else {
                // 2. Save file (from bytes-array) to API
                isOK = UserProfileManager.getInstance().uploadCurrentUserProfilePhotoToApi(photoFileId, photoFileNameBuilder.toString(), bytes);
                // Stores the created id so saveFieldChanges can add it to the JSON.
                setPhotoFileId(photoFileId);
            }
        }

        return isOK;
    }

    public void setOnDataLoadedClosure(@Nullable ExecuteOnViewClosure onDataLoadedClosure) {
        this.onDataLoadedClosure = onDataLoadedClosure;
    }

    public boolean isCreateMode() {
        return isCreateMode;
    }

    private void setCreateMode(boolean createMode) {
        isCreateMode = createMode;
    }

    @Nonnull
    public List<UserProfileActorObjects.ProfileField> getProfileFields() {
        return profileFields;
    }

    private void setProfileFields(@Nonnull List<UserProfileActorObjects.ProfileField> profileFields) {
        this.profileFields = profileFields;
    }

    public void setOnDataSavedClosure(@Nullable ExecuteWithParamOnViewClosure<Boolean> onDataSavedClosure) {
        this.onDataSavedClosure = onDataSavedClosure;
    }

    public void setPhotoFileId(String fileId) {
        this.photoFileId = fileId;
    }

    public void setSavingUserIconBitmap(@Nullable Bitmap bitmap) {
        savingUserIconBitmap = bitmap;
    }

    @Nullable
    public Bitmap getSavingUserIconBitmap(){
        return savingUserIconBitmap;
    }

    public boolean isProfileSavingProcess() {
        return profileSavingProcess;
    }

    public void setProfileSavingProcess(boolean profileSavingProcess) {
        this.profileSavingProcess = profileSavingProcess;
    }

    /**
     * Checked only at two points of a running save: after the API file is created and after the
     * photo step.
     */
    public void cancelProfileSaveProcess() {
        this.cancelProfileSaveProcess = true;
    }

    public void setCancelProfileSaveProcess(boolean cancelProfileSaveProcess) {
        this.cancelProfileSaveProcess = cancelProfileSaveProcess;
    }

    /**
     * A field is visible when there are no visibility rules, no entry for it, or a null entry.
     * Otherwise the current user's groups are checked against the allowed and forbidden groups.
     */
    public boolean fieldIsVisible(String fieldName) {
        HashMap<String, UserProfileManager.EditProfileAccessGroupsTuple> visibleFields = UserProfileManager.getInstance().getVisibleFields();

        if (visibleFields == null || !visibleFields.containsKey(fieldName) || visibleFields.get(fieldName) == null) {
            return true;
        } else {
            return AuthenticationManager.getInstance().checkAccessByGroup(visibleFields.get(fieldName).getAllowedGroups(),
                    visibleFields.get(fieldName).getForbiddenGroups());
        }
    }

    /**
     * Uses the same default and group check as fieldIsVisible, against the editable-field rules.
     */
    public boolean fieldIsEditable(String fieldName) {
        HashMap<String, UserProfileManager.EditProfileAccessGroupsTuple> editableFields = UserProfileManager.getInstance().getEditableFields();
        Boolean canBeEdited = true; // editable by default
        if (editableFields != null && editableFields.containsKey(fieldName) && editableFields.get(fieldName) != null) {
            canBeEdited = AuthenticationManager.getInstance().checkAccessByGroup(editableFields.get(fieldName).getAllowedGroups(),
                    editableFields.get(fieldName).getForbiddenGroups());
        }

        return canBeEdited;
    }


    /**
     * Reformats phone input as the user types. Each field needs its own instance, because the
     * flags hold state between callbacks.
     */
    private static class CustomPhoneNumberFormatter implements TextWatcher {

        private boolean backspacingFlag = false;
        private boolean editedFlag = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Deleting one character gives count 1 and after 0, which counts as backspacing.
            // Typing one gives count 0 and after 1, which does not.
            if (count > after) {
                backspacingFlag = true;
            } else {
                backspacingFlag = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = s.toString();

            // While deleting, the text is left as typed, so separators can be removed. editedFlag
            // stops the clear and append below from starting another reformat when they fire this
            // watcher again.
            if (!editedFlag && !backspacingFlag) {
                editedFlag = true;
                s.clear();
                s.append(StringFormatUtils.formatPhoneNumber(phone));
                editedFlag = false;
            }
        }
    }
}
