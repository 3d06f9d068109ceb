/*
 * Backs the detail page of a single user profile. initParams resets the messenger and
 * custom-button flags and parses an optional "contactsPageButtons" service entry into a
 * CustomButton. loadRelatedData then builds the header text and loads the agenda items where this
 * user is a speaker. After that, only for another user who has a user id, it enables messaging and
 * the custom button subject to access checks. Several getters compute their value on first use and
 * keep it in a field, ratings load on a background thread and reach the view through an optional
 * closure, and the static navigate methods build page parameters on a background thread and open
 * the page through a given controller or as a modal on the root actor.
 */
package com.garnetec.core.mvna.navigationactors;

import androidx.databinding.ObservableBoolean;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.CollectionType;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.DataSettingsManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BasePageActor;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class ContactsPageActor extends BasePageActor<UserProfileItem> {
    // region CONSTANTS
    private static final String JSON_CUSTOM_BUTTON_SERVICE_KEY = "contactsPageButtons";
    /**
     * Keys read from the JSON params string of the service entry named by
     * JSON_CUSTOM_BUTTON_SERVICE_KEY; the title section is keyed by language code and the icon
     * section by platform.
     */
    private static final String JSON_CUSTOM_BUTTON_ENABLED_KEY = "isEnabled";
    private static final String JSON_CUSTOM_BUTTON_URL_FORMAT_KEY = "urlFormat";
    private static final String JSON_CUSTOM_BUTTON_TITLE_SECTION_KEY = "title";
    private static final String JSON_CUSTOM_BUTTON_ICON_SECTION_KEY = "icon";
    private static final String JSON_CUSTOM_BUTTON_PLATFORM_ICON_KEY = "android";
    private static final String JSON_CUSTOM_BUTTON_ALLOWED_GROUPS_KEY = "allowedGroups";
    private static final String JSON_CUSTOM_BUTTON_FORBIDDEN_GROUPS_KEY = "forbiddenGroups";
    private static final String TAG = ContactsPageActor.class.getSimpleName();
    /**
     * Language used for the button title when the selected language has no entry.
     */
    private static final String DEFAULT_LANGUAGE = "en";
    // endregion

    private Boolean userProfileActive;
    /**
     * Filled lazily by getConfigurationCss; an empty value counts as not loaded.
     */
    private String configurationCss;
    private String headerTitle;
    private String headerSubTitle;
    /**
     * Filled lazily by getSessionFromNativeJson once configuration is initialized.
     */
    private String sessionFromNativeJson;
    /**
     * Stays null when this user speaks at no agenda item that passes the filters.
     */
    private List<AgendaItem> childAgendaItems;
    /**
     * Bound by the view; true from openMessages until the room manager calls back.
     */
    public ObservableBoolean showLoading = new ObservableBoolean();

    // region WEB_CUSTOM_BUTTON
    private boolean customButtonEnabled;
    /**
     * Null unless the configuration entry exists, parses and has isEnabled set to true.
     */
    private CustomButton customButton;

    // endregion

    // region RATINGS
    private RatingsManager.RatingsStats ratingsStats;
    private ExecuteWithParamOnViewClosure<RatingsManager.RatingsStats> onRatingLoadedClosure;
    /**
     * Null means not yet looked up; filled once by isRatingEnabled and not reset in this class.
     */
    private Boolean ratingEnabled = null;
    /**
     * Reset to false in initParams and set to true only in loadRelatedData.
     */
    private boolean messengerEnabled;
    // endregion

    public ContactsPageActor() {
        super(UserProfileItem.class);
    }

    @Override
    protected boolean initParams() {
        // Both flags are reset on every init so a re-initialized actor does not keep them from an
        // earlier item; the button itself is parsed here, while its enabled flag is decided later
        // in loadRelatedData.
        boolean parentResult = super.initParams();
        setMessengerEnabled(false);
        this.setCustomButtonEnabled(false);
        getCustomButtonSettingsFromConfiguration();
        return parentResult;
    }

    @Override
    protected void loadRelatedData() {
        // With no item, header, agenda, messenger and custom button stay as initParams left them.
        if (getPageActorItem() == null) {
            return;
        }
        this.setHeaderTitle(getPageActorItem().getNameText());
        // Company and position are joined with ", " only when both are non-empty: company "North"
        // and position "Lead" give "North, Lead", only a position gives "Lead", and neither gives
        // "".
        StringBuilder headerSubTitleBuilder = new StringBuilder();
        if (getPageActorItem().getCompany() != null && !getPageActorItem().getCompany().isEmpty()) {
            headerSubTitleBuilder.append(getPageActorItem().getCompany());
        }
        if (getPageActorItem().getPosition() != null && !getPageActorItem().getPosition().isEmpty()) {
            if (headerSubTitleBuilder.length() > 0) {
                headerSubTitleBuilder.append(", ");
            }
            headerSubTitleBuilder.append(getPageActorItem().getPosition());
        }
        this.setHeaderSubTitle(headerSubTitleBuilder.toString());

        // Agenda items load before the own-profile check, so a user's own page still lists their
        // sessions.
        loadChildEventItems();

        // Stops for a profile without a user id, or when it is the signed-in user's own profile
        // (compared by profile id), leaving messenger and custom button disabled.
        if (getPageActorItem().getUserId() == null || (UserProfileManager.getInstance().getCurrentUserProfile() != null && getPageActorItem().getId().equals(UserProfileManager.getInstance().getCurrentUserProfile().getId()))) {
            return;
        }

        if (MessengerManager.getInstance().isEnabled() && MessengerManager.getInstance().isMessengerAccessible()) {
            this.messengerEnabled = true;
        }

        // The configured allowed and forbidden group lists, either of which may be null, decide
        // whether the button is shown.
        if (customButton != null && AuthenticationManager.getInstance().checkAccessByGroup(customButton.getAllowedGroups(), customButton.getForbiddenGroups())) {
            this.setCustomButtonEnabled(true);
        }
    }

    /**
     * Short-circuit order means getUserActivity is called only for an item with a user id while
     * the indicator is enabled; a null activity counts as inactive.
     */
    private boolean loadUserActivity() {
        return getPageActorItem() != null && getPageActorItem().getUserId() != null && UserProfileManager.getInstance().isActivityIndicatorEnabled() && UserProfileManager.getInstance().getUserActivity(getPageActorItem().getUserId()) != null;
    }

    /**
     * Cleared first and set only after a full successful parse, so a missing entry, a disabled
     * button or any exception inside the try leaves customButton null.
     */
    private void getCustomButtonSettingsFromConfiguration() {
        this.setCustomButton(null);
        AppConfiguration currentConfiguration = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (currentConfiguration == null || currentConfiguration.getServicesParams() == null) {
            return;
        }
        // Takes the first services entry whose name matches the button service key.
        ServiceParams serviceParams = IterableUtils.find(currentConfiguration.getServicesParams(), new Predicate<ServiceParams>() {
            @Override
            public boolean evaluate(@Nullable ServiceParams object) {
                return object.getName().equals(JSON_CUSTOM_BUTTON_SERVICE_KEY);
            }
        });

        if (serviceParams == null || (serviceParams.getParamsString() == null || serviceParams.getParamsString().isEmpty())) {
            return;
        }
        try {
            JsonObject jsonObject = (new JsonParser()).parse(serviceParams.getParamsString()).getAsJsonObject();

            // A missing or false "isEnabled" means no button at all, whatever else the entry
            // holds.
            if (!jsonObject.has(JSON_CUSTOM_BUTTON_ENABLED_KEY) || !jsonObject.get(JSON_CUSTOM_BUTTON_ENABLED_KEY).getAsBoolean()) {
                return;
            }
            CustomButton customButton = new CustomButton();
            if (jsonObject.has(JSON_CUSTOM_BUTTON_URL_FORMAT_KEY)) {
                customButton.setUrlFormat(jsonObject.get(JSON_CUSTOM_BUTTON_URL_FORMAT_KEY).getAsString());
            }
            if (jsonObject.has(JSON_CUSTOM_BUTTON_TITLE_SECTION_KEY)) {
                JsonObject titleObject = jsonObject.get(JSON_CUSTOM_BUTTON_TITLE_SECTION_KEY).getAsJsonObject();
                // Uses the selected language's title if present, else the "en" one: with "de"
                // selected and only "en" given, the English text is used; with neither, title
                // stays null and getTitle returns "".
                final String language = AppConfigurationManager.getInstance().getSelectedLanguage();
                if (language != null && titleObject.has(language)) {
                    customButton.setTitle(titleObject.get(language).getAsString());
                } else
                if (titleObject.has(DEFAULT_LANGUAGE)) {
                    customButton.setTitle(titleObject.get(DEFAULT_LANGUAGE).getAsString());
                }
            }
            if (jsonObject.has(JSON_CUSTOM_BUTTON_ICON_SECTION_KEY)) {
                // Gson's get returns null when the icon section lacks an "android" key, so
                // getAsString throws there; the catch logs it and no button is set.
                customButton.setIcon(jsonObject.get(JSON_CUSTOM_BUTTON_ICON_SECTION_KEY).getAsJsonObject().get(JSON_CUSTOM_BUTTON_PLATFORM_ICON_KEY).getAsString());
            }
            if (jsonObject.has(JSON_CUSTOM_BUTTON_ALLOWED_GROUPS_KEY)) {
                // TypeToken carries the generic List<String> type that Gson needs to build the
                // list.
                customButton.setAllowedGroups(new Gson().<List<String>>fromJson(jsonObject.get(JSON_CUSTOM_BUTTON_ALLOWED_GROUPS_KEY), new TypeToken<List<String>>() {
                }.getType()));
            }
            if (jsonObject.has(JSON_CUSTOM_BUTTON_FORBIDDEN_GROUPS_KEY)) {
                customButton.setForbiddenGroups(new Gson().<List<String>>fromJson(jsonObject.get(JSON_CUSTOM_BUTTON_FORBIDDEN_GROUPS_KEY), new TypeToken<List<String>>() {
                }.getType()));
            }
            this.setCustomButton(customButton);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
    }

    @Nullable
    public String getConfigurationCss() {
        // Null or empty triggers a reload, so an empty result is fetched again on the next call.
        if (this.configurationCss == null || configurationCss.isEmpty()) {
            this.configurationCss = getCurrentCommonCSS();
        }
        return configurationCss;
    }

    @Nonnull
    public String getSessionFromNativeJson() {
        // Until AppConfigurationManager is initialized this returns whatever is stored, without
        // trying to fetch it.
        if ((sessionFromNativeJson == null || sessionFromNativeJson.isEmpty()) && AppConfigurationManager.isInitialized()) {
            this.sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }
        return sessionFromNativeJson;
    }

    /**
     * Asks FavoritesManager on each call instead of caching the flag.
     */
    public boolean isFavoritesEnabled() {
        return FavoritesManager.getInstance().isEnabledForCollection(getSchemaId());
    }

    // region Header
    public void setHeaderTitle(@Nonnull String headerTitle) {
        this.headerTitle = headerTitle;
    }

    @Nonnull
    public String getHeaderTitle() {
        // A null title is replaced by "" and stored, so later calls return the same empty string.
        if (this.headerTitle == null) {
            this.headerTitle = "";
        }
        return this.headerTitle;
    }

    public void setHeaderSubTitle(@Nonnull String headerSubTitle) {
        this.headerSubTitle = headerSubTitle;
    }

    @Nonnull
    public String getHeaderSubTitle() {
        // Same lazy "" default as the title.
        if (this.headerSubTitle == null) {
            this.headerSubTitle = "";
        }
        return this.headerSubTitle;
    }
    // endregion

    // region Agenda
    @Nullable
    public List<AgendaItem> getChildAgendaItems() {
        return childAgendaItems;
    }

    /**
     * Gets the agenda collection ids, asks EventMembershipsManager for this user's speaker event
     * ids per collection, loads those items collection by collection, merges and sorts them. The
     * early returns leave childAgendaItems as it was.
     */
    public void loadChildEventItems() {
        List<String> agendaCollectionIds = CollectionManager.getCollectionIdsByType(CollectionType.agendaItem);
        if (agendaCollectionIds == null || agendaCollectionIds.size() == 0 || getPageActorItem() == null ||
                getPageActorItem().getUserId() == null) {
            return;
        }

        HashMap<String, List<String>> speakerEventsIds = EventMembershipsManager.getInstance().getSpeakerEventsIds(agendaCollectionIds, getPageActorItem().getUserId());
        if (speakerEventsIds == null || speakerEventsIds.isEmpty()) {
            return;
        }


        List<AgendaItem> allChildrenEvents = null;
        for (String collectionId : agendaCollectionIds) {
            // Collections where this user has no speaker events are not queried.
            if (!speakerEventsIds.containsKey(collectionId) || speakerEventsIds.get(collectionId) == null || speakerEventsIds.get(collectionId).isEmpty()) {
                continue;
            }
            // Each query already sorts by start time, order index and title, but results from
            // several collections must be merged and sorted again below; the comparator reads
            // getBeginAt() of every item, and this query asks only for items where beginAt exists.
            CollectionItems<AgendaItem> schemaItems = CollectionManager.getItems(AgendaItem.class, collectionId,
                    new WhereQuery().
                            in("id", speakerEventsIds.get(collectionId).toArray(new String[speakerEventsIds.get(collectionId).size()])).exists("beginAt")
                            .and(BaseCatalogActor.getGroupsFilterCondition())
                            .orderBy(EventCatalogItem.BEGIN_AT_FIELD)
                            .thenBy("orderIndex")
                            .thenBy(EventCatalogItem.TITLE_FIELD));
            // The list is created only when some collection returns items, so it stays null
            // otherwise.
            if (schemaItems.getItems() != null) {
                if (allChildrenEvents == null) {
                    allChildrenEvents = new LinkedList<>();
                }
                allChildrenEvents.addAll(schemaItems.getItems());
            }
        }
        if (allChildrenEvents != null && !allChildrenEvents.isEmpty()) {
            // by start time, then order index (items without one go last), then title
            Collections.sort(allChildrenEvents, new Comparator<AgendaItem>() {
                @Override
                public int compare(AgendaItem first, AgendaItem second) {
                    // Example: two items starting at the same time with order indexes 5 and 3 sort
                    // as 3 then 5; indexes 2 and null put the indexed one first; both null or
                    // equal falls back to a case-insensitive title comparison.
                    if (first.getBeginAt().getTime() < second.getBeginAt().getTime()) {
                        return -1;
                    }
                    if (first.getBeginAt().getTime() > second.getBeginAt().getTime()) {
                        return 1;
                    }
                    if ((second.getOrderIndex() == null && first.getOrderIndex() != null)
                            || (first.getOrderIndex() != null && second.getOrderIndex() != null
                            && first.getOrderIndex() < second.getOrderIndex())) {
                        return -1;
                    }
                    if ((first.getOrderIndex() == null && second.getOrderIndex() != null)
                            || (second.getOrderIndex() != null && first.getOrderIndex() != null
                            && first.getOrderIndex() > second.getOrderIndex())) {
                        return 1;
                    }
                    return first.getTitle().compareToIgnoreCase(second.getTitle());
                }
            });
        }
        // Assigned even when null, replacing any earlier list.
        this.childAgendaItems = allChildrenEvents;
    }
    // endregion

    // region Ratings
    public void loadRatingsStats() {
        // Submitted with this actor as owner; the rating check and fetch both run on the
        // background thread, and nothing is delivered when ratings are disabled for the schema.
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                if (ContactsPageActor.this.isRatingEnabled()) {
                    ratingsStats = RatingsManager.getInstance().getRating(getSchemaId(), getObjectId(), true);
                    // The closure is optional; without one the stats are still stored in
                    // ratingsStats.
                    if (onRatingLoadedClosure != null) {
                        onRatingLoadedClosure.execute(ratingsStats);
                    }
                }
            }
        });
    }

    private void setMessengerEnabled(boolean messengerEnabled) {
        this.messengerEnabled = messengerEnabled;
    }

    public boolean isMessengerEnabled() {
        return messengerEnabled;
    }

    public boolean isRatingEnabled() {
        if (this.ratingEnabled == null) {
            // Ratings count as enabled when the collection has any ratings settings; the answer is
            // cached for the life of the actor.
            this.ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        }
        return ratingEnabled;
    }

    public boolean isUserProfileActive() {
        // Computed once through loadUserActivity and cached, so later activity changes are not
        // seen by this actor.
        if (this.userProfileActive == null) {
            this.userProfileActive = loadUserActivity();
        }
        return userProfileActive;
    }

    public void setRatingsStats(@Nonnull RatingsManager.RatingsStats ratingsStats) {
        this.ratingsStats = ratingsStats;
    }

    public void setOnRatingLoadedClosure(ExecuteWithParamOnViewClosure<RatingsManager.RatingsStats> onRatingLoadedClosure) {
        this.onRatingLoadedClosure = onRatingLoadedClosure;
    }
    // endregion

    // region Messenger

    public void openMessages() {
        // Set before the room request and cleared only in the callback passed to createOrOpenRoom.
        showLoading.set(true);
        MessengerRoomManager.getInstance().createOrOpenRoom(getNavigationController(), getPageActorItem().getUserId(), new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                showLoading.set(false);
            }
        });
    }
    // endregion

    // region WEB_CUSTOM_BUTTON
    public void openCustomButton() {
        // Needs an item with a user id and a parsed button; the customButtonEnabled flag is not
        // checked here.
        if (getPageActorItem() != null && getPageActorItem().getUserId() != null && getCustomButton() != null) {
            final JsonObject configurationParamsObject = new JsonObject();
            // A null URL, which happens when no urlFormat was configured, results in no
            // navigation.
            String url = getCustomButton().getUrl(getPageActorItem().getUserId());
            if (url != null) {
                configurationParamsObject.addProperty("url", url);
                configurationParamsObject.addProperty("title", getCustomButton().getTitle());
                // Passed as strings in the WebBrowserActor's params JSON.
                configurationParamsObject.addProperty("kioskMode", "true");
                configurationParamsObject.addProperty("shareSessionInfo", "true");
                // Double-brace initialization creates an anonymous ActorConfiguration subclass to
                // set name and params inline; the actor is resolved by class simple name.
                BaseNavigationActor webBrowserActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(WebBrowserActor.class.getSimpleName());
                    setParamsString(configurationParamsObject.toString());
                }});
                getNavigationController().navigateTo(webBrowserActor);
            }
        }
    }

    public boolean isCustomButtonEnabled() {
        return customButtonEnabled;
    }

    private void setCustomButtonEnabled(boolean customButtonEnabled) {
        this.customButtonEnabled = customButtonEnabled;
    }

    private void setCustomButton(@Nullable CustomButton customButton) {
        this.customButton = customButton;
    }

    @Nullable
    public CustomButton getCustomButton() {
        return customButton;
    }
    // endregion

    // region NAVIGATE TO

    public static void navigate(@Nullable UserProfileItem profileItem) {
        // A null controller makes the page open as a modal on the root actor.
        navigate(null, profileItem);
    }

    public static void navigate(@Nullable final NavigationController navigationController, @Nullable final UserProfileItem profileItem) {
        // A null profile is ignored and nothing is scheduled.
        if (profileItem == null) {
            return;
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsObject = new JsonObject();
                configurationParamsObject.addProperty("objectId", profileItem.getId());
                String collectionName = profileItem.getCollectionName();
                // schemaId is the profile's own collection name only when that collection's data
                // settings say userProfile; otherwise the default profile schema id is used. A
                // profile from a userProfile collection "speakers" gets "speakers"; one with no
                // collection name gets the default.
                DataSettings dataSettings = collectionName != null && !collectionName.isEmpty() ? DataSettingsManager.getDataSettings(collectionName) : null;
                configurationParamsObject.addProperty("schemaId", dataSettings == null || dataSettings.getCollectionType() != CollectionType.userProfile ? UserProfileManager.getInstance().getProfileSchemaId() : collectionName);

                BaseNavigationActor contactNavigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(ContactsPageActor.class.getSimpleName());
                    setParamsString(configurationParamsObject.toString());
                }});

                // Navigation happens inside the background Runnable, after the parameters are
                // built.
                if (navigationController != null) {
                    navigationController.navigateTo(contactNavigationActor);
                } else {
                    GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(contactNavigationActor);
                }
            }
        });
    }

    /**
     * Non-static inner class, so each instance holds a reference to the enclosing actor.
     */
    public class CustomButton {
        private String urlFormat;
        private String icon;
        private String title;
        private List<String> allowedGroups;
        private List<String> forbiddenGroups;

        @Nullable
        public String getUrl(int userId) {
            // String.replace swaps every "{userId}": format "profile/{userId}" with user id 42
            // gives "profile/42".
            return getUrlFormat() != null ? getUrlFormat().replace("{userId}", String.valueOf(userId)) : null;
        }

        @Nullable
        public String getUrlFormat() {
            return urlFormat;
        }

        public void setUrlFormat(@Nullable String urlFormat) {
            this.urlFormat = urlFormat;
        }

        @Nullable
        public String getIcon() {
            return icon;
        }

        public void setIcon(@Nullable String icon) {
            this.icon = icon;
        }

        @Nonnull
        public String getTitle() {
            // Same lazy "" default as the header getters, so the title put into the browser params
            // is non-null.
            if (this.title == null) {
                this.title = "";
            }
            return title;
        }

        public void setTitle(@Nullable String title) {
            this.title = title;
        }

        @Nullable
        public List<String> getAllowedGroups() {
            return allowedGroups;
        }

        public void setAllowedGroups(@Nullable List<String> allowedGroups) {
            this.allowedGroups = allowedGroups;
        }

        @Nullable
        public List<String> getForbiddenGroups() {
            return forbiddenGroups;
        }

        public void setForbiddenGroups(@Nullable List<String> forbiddenGroups) {
            this.forbiddenGroups = forbiddenGroups;
        }
    }
    // endregion

    public boolean allowShowPhoneNumber() {
        // False when authentication is not initialized or the group list is empty; a null list
        // means no restriction (true); otherwise the user must pass checkAccessByGroup with those
        // groups as allowed and none forbidden.
        List<String> groups = UserProfileManager.getInstance().getContactsAvailableForGroups();
        return AuthenticationManager.isInitialized() &&
                ((groups == null || !groups.isEmpty()) && (groups == null || AuthenticationManager.getInstance().checkAccessByGroup(groups, null)));
    }
}
