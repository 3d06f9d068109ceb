/*
 * Lets a user pick an onboarding apprentice from a searchable, paged catalog of user profiles and
 * then confirm adding that person as a trainee. The base catalog class calls the filter, where and
 * order hooks to build the profile query, and passes each loaded page through
 * preprocessLoadedItems, which prefetches mentor profiles and activity. A tap goes through
 * memberSelected to the view's confirmation closure, which also receives the profile-selected
 * closure. addApprentice sends the add request and offers a retry on network errors. The
 * company-filter and tag-filter flags are set by the constructor and may be overridden by actor
 * parameters in initParams.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class OnboardingApprenticeSelectActor extends BaseCatalogActor<UserProfileItem> {

    private static final String TAG = OnboardingApprenticeSelectActor.class.getSimpleName();

    public static final String JSON_FILTER_ENABLED_KEY = "isApprenticeFilterEnabled";
    public static final String JSON_FILTER_APPRENTICES_BY_COMPANY_KEY = "filterApprenticesByCompany";

    public static final String LOCALIZATION_ALREADY_HAVE_MENTOR_TEXT = "AlreadyHaveMentorText";
    public static final String LOCALIZATION_CONFIRMATION_TEXT = "ConfirmationText";
    public static final String LOCALIZATION_CLOSE_BUTTON_TITLE = "Alert.CloseButton";
    public static final String LOCALIZATION_YES_BUTTON_TITLE = "Alert.YesButton";
    public static final String LOCALIZATION_CANCEL_BUTTON_TITLE = "Alert.CancelButton";
    public static final String LOCALIZATION_TITLE_TEXT = "Title";

    /**
     * Written through setAddApprenticeProcess; addApprentice clears it when the request succeeds
     * or the retry dialog is dismissed.
     */
    private boolean addApprenticeProcess;

    /**
     * Because this is a field initializer, the localized title is read during construction, before
     * the constructor body and before initParams run.
     */
    private String title = getActorLocalizedString(LOCALIZATION_TITLE_TEXT);

    public String getTitle() {
        return title;
    }

    private ExecuteWithParamOnViewClosure<UserProfileItem> onProfileSelectedClosure;
    private ExecuteWithParamsOnViewClosure<UserProfileItem, ExecuteWithParamOnViewClosure<UserProfileItem>> showAddTraineeConfirmationClosure;

    /**
     * Profiles whose user id is in this array are excluded by setFilterCondition.
     */
    private Integer[] ignoreUserIds;

    private String groupId;

    /**
     * An empty ignore list falls back to excluding only the signed-in user. Example:
     * ignoredUserIds [12, 40] excludes 12 and 40, and the current user is not added to that list;
     * an empty list excludes just the current user's id.
     */
    public OnboardingApprenticeSelectActor(@Nonnull List<Integer> ignoredUserIds, String groupId, boolean isFilterApprenticesByCompany, boolean isApprenticeFilterEnabled, @Nonnull ExecuteWithParamOnViewClosure<UserProfileItem> onProfileSelectedClosure) {
        super(UserProfileItem.class);

        this.groupId = groupId;
        this.onProfileSelectedClosure = onProfileSelectedClosure;

        this.setFilterApprenticesByCompany(isFilterApprenticesByCompany);
        this.setApprenticeFilterEnabled(isApprenticeFilterEnabled);

        if (ignoredUserIds.size() > 0) {
            this.ignoreUserIds = new Integer[ignoredUserIds.size()];
            ignoredUserIds.toArray(ignoreUserIds);
        }
        else this.ignoreUserIds = new Integer[] { AuthenticationManager.getInstance().getUserId() };
    }

    /**
     * Flags are parsed with Boolean.parseBoolean, so any value other than a case-insensitive
     * "true", including null, sets false. Tags are enabled only when the apprentice filter is on.
     * Any exception is logged and reported as a false result.
     */
    @Override
    protected boolean initParams() {
        boolean result = true;
        try {
            if (jsonDictionary.containsKey(JSON_FILTER_APPRENTICES_BY_COMPANY_KEY))
                setFilterApprenticesByCompany(Boolean.parseBoolean(jsonDictionary.get(JSON_FILTER_APPRENTICES_BY_COMPANY_KEY)));
            if (jsonDictionary.containsKey(JSON_FILTER_ENABLED_KEY))
                setApprenticeFilterEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_FILTER_ENABLED_KEY)));

            setSchemaId(UserProfileManager.getInstance().getProfileSchemaId());
            setIsSearchEnabled(true);
            setIsInfinityScrollEnabled(true);

            setTagsEnabled(isApprenticeFilterEnabled());
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            result = false;
        }
        return result;
    }

    @Override
    @Nonnull
    protected WhereQuery setFilterCondition(WhereQuery whereQuery) {
        // The global condition admits only onboarding users who have a user id outside
        // ignoreUserIds and non-empty first and last names; each name is checked both for
        // existence and for inequality to the empty string.
        WhereQuery globalCondition = new WhereQuery()
                .exists(UserProfileItem.USER_ID_FIELD)
                .notIn(UserProfileItem.USER_ID_FIELD, ignoreUserIds)
                .notEquals(UserProfileItem.FIRST_NAME_FIELD, "")
                .notEquals(UserProfileItem.LAST_NAME_FIELD, "")
                .exists(UserProfileItem.FIRST_NAME_FIELD)
                .exists(UserProfileItem.LAST_NAME_FIELD)
                .exists(UserProfileItem.ONBOARDING_USER_FIELD)
                .equals(UserProfileItem.ONBOARDING_USER_FIELD, true);

        getFieldFilterCondition(globalCondition);

        return whereQuery.setGlobalCondition(globalCondition);
    }

    /**
     * Search words are matched against first and last names only when a search string is present;
     * the groups filter from the base class is applied in either case.
     */
    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery whereQuery) {
        if (getSearchString() != null && !getSearchString().isEmpty())
            whereQuery.search(new String[]{UserProfileItem.FIRST_NAME_FIELD, UserProfileItem.LAST_NAME_FIELD}, getSearchWorldsArray());

        return getGroupsFilterCondition(whereQuery);
    }

    @Override
    @Nonnull
    protected OrderedQuery setOrderByCondition(WhereQuery whereQuery) {
        // The base order is last name, then first name. With a search active, a descending
        // similarity ranking over first name, last name, position and company is added with
        // weights 2, 3, 1 and 1, so a last-name match counts more than a first-name match, and
        // position or company matches count least.
        OrderedQuery orderByQuery = whereQuery.orderBy(UserProfileItem.LAST_NAME_FIELD).thenBy(UserProfileItem.FIRST_NAME_FIELD);

        if (getSearchString() != null && !getSearchString().isEmpty())
            return orderByQuery.addSimilarityOperation("desc", new String[]{ UserProfileItem.FIRST_NAME_FIELD, UserProfileItem.LAST_NAME_FIELD, UserProfileItem.POSITION_FIELD, UserProfileItem.COMPANY_FIELD }, new Integer[]{ 2, 3, 1, 1}, getSearchString());

        return orderByQuery;
    }

    /**
     * Returns the page unchanged and only warms profile data. Mentor ids are collected only from
     * profiles that have a user id. One batched request is made for mentors, and one for activity
     * when the activity indicator is enabled.
     */
    @Override
    public List<UserProfileItem> preprocessLoadedItems(List<UserProfileItem> items) {
        List<Integer> userIds = new ArrayList<>();
        List<String> mentorIds = new ArrayList<>();
        for (UserProfileItem profile : items) {
            if (profile.getUserId() != null) {
                userIds.add(profile.getUserId());

                if (profile.getMentorId() != null && !profile.getMentorId().isEmpty())
                    mentorIds.add(profile.getMentorId());
            }
        }

        if (!mentorIds.isEmpty())
            UserProfileManager.getInstance().getUserProfiles(mentorIds.toArray(new String[0]));

        if (UserProfileManager.getInstance().isActivityIndicatorEnabled() && !userIds.isEmpty()) {
            UserProfileManager.getInstance().getUsersActivity(userIds);
            userIds.clear();
        }

        return items;
    }

    /**
     * When filtering by company, the tag whose title equals the current user's company is added to
     * the base preselection, creating the list if the base returned null and skipping a duplicate.
     * If there is no current profile, no company, no tag list or no matching tag, the base result
     * is returned as is.
     */
    @Override
    public List<TagItem> getPreselectedTagItems() {
        List<TagItem> preselectedTags = super.getPreselectedTagItems();

        if (isFilterApprenticesByCompany()) {

            final UserProfileItem currentUserProfile = UserProfileManager.getInstance().getCurrentUserProfile();

            List<TagItem> allTags = getAllTags();

            if (currentUserProfile != null && currentUserProfile.getCompany() != null && allTags != null) {
                TagItem currentProfileTagItem = IterableUtils.find(allTags, new Predicate<TagItem>() {
                    @Override
                    public boolean evaluate(TagItem object) {
                        return object.getTitle().equals(currentUserProfile.getCompany());
                    }
                });

                if (currentProfileTagItem != null) {
                    if (preselectedTags == null)
                        preselectedTags = new LinkedList<>();
                    if (!preselectedTags.contains(currentProfileTagItem))
                        preselectedTags.add(currentProfileTagItem);
                }
            }
        }

        return preselectedTags;
    }

    /**
     * Does nothing when no confirmation closure is set; otherwise the view receives both the
     * tapped profile and the closure to run once the user confirms.
     */
    public void memberSelected(UserProfileItem userProfileItem) {
        if (showAddTraineeConfirmationClosure != null)
            showAddTraineeConfirmationClosure.execute(userProfileItem, onProfileSelectedClosure);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setShowAddTraineeConfirmationClosure(ExecuteWithParamsOnViewClosure closure) {
        this.showAddTraineeConfirmationClosure = closure;
    }

    public ExecuteWithParamsOnViewClosure getShowAddTraineeConfirmationClosure() {
        return showAddTraineeConfirmationClosure;
    }

    /**
     * On success, onPositiveClosure receives the profile and the process flag is cleared. Any
     * failure other than 401 or 404 is logged and shown in a retry dialog: retry resends by
     * calling this method again with the same arguments, and dismissing clears the flag. A 401 or
     * 404 response triggers no callback and leaves the flag unchanged.
     */
    public void addApprentice(@Nonnull final UserProfileItem userProfileItem, @Nonnull final ExecuteWithParamOnViewClosure onPositiveClosure) {

        final RestServiceRequest request = GarnetecServiceClient.getOnboardingAddTraineeRequest(userProfileItem.getUserId());

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    onPositiveClosure.execute(userProfileItem);
                    setAddApprenticeProcess(false);
                }
                else if (requestResult.getResponseCode() != 401 && requestResult.getResponseCode() != 404) {
                    GarnetecLogger.logError(TAG, requestResult.getWebException());
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            addApprentice(userProfileItem, onPositiveClosure);
                        }

                        @Override
                        public void onNegative() {
                            setAddApprenticeProcess(false);
                        }
                    }, request, requestResult);
                }
            }
        });
    }

    /**
     * Set by the constructor, possibly overridden in initParams, and read by
     * getPreselectedTagItems.
     */
    private boolean filterApprenticesByCompany = false;
    private boolean isFilterApprenticesByCompany() {
        return filterApprenticesByCompany;
    }
    private void setFilterApprenticesByCompany(boolean filterApprenticesByCompany) {
        this.filterApprenticesByCompany = filterApprenticesByCompany;
    }

    /**
     * Also decides in initParams whether catalog tags are enabled.
     */
    private boolean apprenticeFilterEnabled = false;
    public boolean isApprenticeFilterEnabled() {
        return apprenticeFilterEnabled;
    }
    public void setApprenticeFilterEnabled(boolean apprenticeFilterEnabled) {
        this.apprenticeFilterEnabled = apprenticeFilterEnabled;
    }

    public void setAddApprenticeProcess(boolean addApprenticeProcess) {
        this.addApprenticeProcess = addApprenticeProcess;
    }
    public boolean getAddApprenticeProcess() {
        return addApprenticeProcess;
    }

}
