/*
 * Backs a user profile screen. initParams reads an optional icon and read-only flag. loadData
 * fetches the current profile and localized labels on a background thread, fills the title,
 * subtitle and contact fields, and reports through onDataLoadedClosure. The getters for title,
 * subtitle, icon and fields return empty values for ones never set, so the view can read them
 * before loading ends. availableChangeProfile decides whether editing is offered, and a configured
 * read-only flag takes precedence over group-based rules.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.UserProfileActorObjects;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.StringFormatUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class UserProfileActor extends BaseNavigationActor {

    private static final String JSON_ICON_KEY = "icon";
    private static final String JSON_READ_ONLY_KEY = "readOnly";
    private static final String TAG = UserProfileActor.class.getSimpleName();

    public static final String LOCALIZATION_ACTOR_CLASS_NAME_KEY = "UserProfileEditActor";
    public static final String LOCALIZATION_FIELD_TITLE_KEY = "FieldTitle";
    public static final String LOCALIZATION_LOGOUT_BUTTON_KEY = "LogOutButton";
    public static final String LOCALIZATION_SETTINGS_KEY = "Settings";
    public static final String LOCALIZATION_SETTINGS_LABEL_KEY = "SettingsDivider";
    public static final String LOCALIZATION_PUSH_NOTIFICATION_LABEL_KEY = "PushNotificationsDivider";
    public static final String LOCALIZATION_LANGUAGE_KEY = "Language";
    public static final String LOCALIZATION_EMAIL_KEY = "Email";
    public static final String LOCALIZATION_PHONE_KEY = "Phone";
    public static final String LOCALIZATION_POSITION_KEY = "Position";


    /**
     * Static, so one flag is shared by all instances: a miss recorded by one screen changes how
     * the next miss is reported in another. onNavigatingTo and each successful load reset it.
     */
    private static boolean profileNotLoaded = false;

    private UserProfileItem userProfile;
    private String logoutButtonText;
    private String settingsLabelText;
    private String langText;
    private List<UserProfileActorObjects.ProfileField> profileFields;
    private String profileTitle;
    private String profileSubTitle;
    private String profileIcon;
    /**
     * Null unless the readOnly key is configured. When it is null, availableChangeProfile falls
     * back to the edit-profile access groups.
     */
    private Boolean readOnly;
    private ExecuteWithParamOnViewClosure<Boolean> onDataLoadedClosure;


    /**
     * Clears the shared flag, so the first missing profile after navigation is reported as a
     * failure again.
     */
    @Override
    public void onNavigatingTo() {
        profileNotLoaded = false;
    }

    /**
     * Returns false only when reading the icon or flag throws. Absent keys leave the fields as
     * they were.
     */
    @Override
    protected boolean initParams() {
        super.initParams();
        try {
            if (jsonDictionary.containsKey(JSON_ICON_KEY)) {
                setProfileIcon(jsonDictionary.get(JSON_ICON_KEY));
            }
            if (jsonDictionary.containsKey(JSON_READ_ONLY_KEY)) {
                this.readOnly = Boolean.parseBoolean(jsonDictionary.get(JSON_READ_ONLY_KEY));
            }
        } catch (Exception ex) {
            GarnetecLogger.logError(TAG, ex);
            return false;
        }
        return true;
    }

    /**
     * The work is submitted for background execution. The profile fields, the labels and the
     * onDataLoadedClosure call are all set or made inside that task, not within loadData's own
     * call.
     */
    public void loadData() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                UserProfileActor.this.userProfile = UserProfileManager.getInstance().getCurrentUserProfile();
                // The labels are fetched before the profile check, so they are set even when no
                // profile exists.
                UserProfileActor.this.setSettingsLabelText(getActorLocalizedString(LOCALIZATION_SETTINGS_LABEL_KEY));
                UserProfileActor.this.setLangText(getActorLocalizedString(LOCALIZATION_SETTINGS_KEY, LOCALIZATION_LANGUAGE_KEY));
                UserProfileActor.this.setLogoutButtonText(getActorLocalizedString(LOCALIZATION_LOGOUT_BUTTON_KEY));
                if (UserProfileActor.this.userProfile != null) {
                    profileNotLoaded = false;
                    UserProfileActor.this.setProfileTitle(userProfile.getNameText());
                    // Company and position are joined with a comma only when both are non-empty.
                    // "Sales" and "Manager" give "Sales, Manager". Only "Manager" gives "Manager".
                    // Neither gives an empty string.
                    StringBuilder profileSubTitle = new StringBuilder("");
                    if (userProfile.getCompany() != null && !userProfile.getCompany().isEmpty()) {
                        profileSubTitle.append(userProfile.getCompany());
                    }
                    if (userProfile.getPosition() != null && !userProfile.getPosition().isEmpty()) {
                        if (profileSubTitle.length() > 0) {
                            profileSubTitle.append(", ");
                        }
                        profileSubTitle.append(userProfile.getPosition());
                    }
                    setProfileSubTitle(profileSubTitle.toString());

                    // Phone comes before email, and each is added only when it is non-empty. The
                    // phone is formatted by StringFormatUtils, and each title is a localized
                    // string under the edit actor's field-title keys.
                    LinkedList<UserProfileActorObjects.ProfileField> profileFields = new LinkedList<UserProfileActorObjects.ProfileField>() {{
                        if (UserProfileActor.this.userProfile.getPhoneNumber() != null && !UserProfileActor.this.userProfile.getPhoneNumber().isEmpty())
                            add(new UserProfileActorObjects.ProfileField(getLocalizedString(LOCALIZATION_ACTOR_CLASS_NAME_KEY, LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_PHONE_KEY), StringFormatUtils.formatPhoneNumber(UserProfileActor.this.userProfile.getPhoneNumber())));
                        if (UserProfileActor.this.userProfile.getEmail() != null && !UserProfileActor.this.userProfile.getEmail().isEmpty())
                            add(new UserProfileActorObjects.ProfileField(getLocalizedString(LOCALIZATION_ACTOR_CLASS_NAME_KEY, LOCALIZATION_FIELD_TITLE_KEY, LOCALIZATION_EMAIL_KEY), UserProfileActor.this.userProfile.getEmail()));
                    }};
                    UserProfileActor.this.setProfileFields(profileFields);
                    notifyOnDataLoadedClosure(true);
                } else {
                    // With no profile, the first miss since the flag was last cleared reports
                    // false. Later misses report true, so the failure is signalled only once until
                    // onNavigatingTo or a successful load resets it.
                    if (!profileNotLoaded) {
                        profileNotLoaded = true;
                        notifyOnDataLoadedClosure(false);
                    } else {
                        notifyOnDataLoadedClosure(true);
                    }
                }

            }
        });
    }

    private void notifyOnDataLoadedClosure(boolean isSuccess) {
        if (onDataLoadedClosure != null) {
            onDataLoadedClosure.execute(isSuccess);
        }
    }

    public void setOnDataLoadedClosure(@Nullable ExecuteWithParamOnViewClosure<Boolean> onDataLoadedClosure) {
        this.onDataLoadedClosure = onDataLoadedClosure;
    }


    public @Nonnull
    String getLogoutButtonText() {
        return logoutButtonText;
    }

    public void setLogoutButtonText(@Nonnull String logoutButtonText) {
        this.logoutButtonText = logoutButtonText;
    }

    public @Nonnull
    String getSettingsLabelText() {
        return settingsLabelText;
    }

    public void setSettingsLabelText(@Nonnull String settingsLabelText) {
        this.settingsLabelText = settingsLabelText;
    }

    public @Nonnull
    String getLangText() {
        return langText;
    }

    public void setLangText(@Nonnull String langText) {
        this.langText = langText;
    }


    /**
     * Creates an empty list on first access, so callers get a list before loadData ends or when no
     * profile was found.
     */
    public @Nonnull
    List<UserProfileActorObjects.ProfileField> getProfileFields() {
        if (profileFields == null) {
            profileFields = new LinkedList<>();
        }
        return profileFields;
    }

    private void setProfileFields(@Nonnull List<UserProfileActorObjects.ProfileField> userProfileFields) {
        this.profileFields = userProfileFields;
    }

    public void setProfileTitle(@Nonnull String profileTitle) {
        this.profileTitle = profileTitle;
    }

    public @Nonnull
    String getProfileTitle() {
        if (profileTitle == null) {
            profileTitle = "";
        }
        return profileTitle;
    }

    public void setProfileSubTitle(@Nonnull String profileSubTitle) {
        this.profileSubTitle = profileSubTitle;
    }

    public @Nonnull
    String getProfileSubTitle() {
        if (profileSubTitle == null) {
            profileSubTitle = "";
        }
        return profileSubTitle;
    }

    public void setProfileIcon(@Nonnull String profileIcon) {
        this.profileIcon = profileIcon;
    }

    public @Nonnull
    String getProfileIcon() {
        if (profileIcon == null) {
            profileIcon = "";
        }
        return profileIcon;
    }

    /**
     * Returns null while no application configuration is loaded.
     */
    public @Nullable
    List<Language> getAvailableLanguages() {
        if (AppConfigurationManager.getInstance().getCurrentConfiguration() != null) {
            return AppConfigurationManager
                    .getInstance()
                    .getCurrentConfiguration()
                    .getAvailableLanguages();
        }
        return null;
    }

    /**
     * An explicit readOnly setting decides alone. Otherwise the edit-profile group rules apply,
     * and editing is allowed when no such rules exist.
     */
    public boolean availableChangeProfile() {
        if (readOnly != null) {
            return !readOnly;
        }

        UserProfileManager.EditProfileAccessGroupsTuple editProfileAccessGroupsTuple = UserProfileManager.getInstance().getEditProfileAccessGroupsTuple();
        if (editProfileAccessGroupsTuple != null) {
            return AuthenticationManager.getInstance().checkAccessByGroup(editProfileAccessGroupsTuple.getAllowedGroups(),
                    editProfileAccessGroupsTuple.getForbiddenGroups());
        } else {
            return true;
        }
    }

    public @Nullable
    UserProfileItem getUserProfile() {
        return userProfile;
    }
}
