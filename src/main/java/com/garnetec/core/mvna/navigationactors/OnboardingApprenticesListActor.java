/*
 * Shows the current user's onboarding apprentices as a searchable catalog and lets the user add or
 * remove them. The query is built in three steps by the base catalog. setFilterCondition limits
 * results to onboarding users whose mentor id is the current profile's id and whose id is in the
 * related-profile id list that getApprenticeProfilesIds parses and caches. setWhereCondition adds
 * name search and setOrderByCondition adds ordering. Removal goes from removeApprentice(item)
 * through a view-supplied confirmation closure to the two-argument removeApprentice, which sends
 * the request and blocks until it is handled. Adding opens a select actor. After either change the
 * cached id list is cleared so the next reload parses it again.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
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
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class OnboardingApprenticesListActor extends BaseCatalogActor<UserProfileItem> {

    @SuppressWarnings("unused")
    private static final String TAG = OnboardingApprenticesListActor.class.getSimpleName();

    //region LOCALIZATION
    public static final String LOCALIZATION_TITLE_TEXT = "Title";
    public static final String LOCALIZATION_CONFIRMATION_REMOVE_TEXT = "ConfirmationText";
    public static final String LOCALIZATION_REMOVE_BUTTON_TITLE = "RemoveButton";
    public static final String LOCALIZATION_CANCEL_BUTTON_TITLE = "Alert.CancelButton";
    public static final String LOCALIZATION_ADD_BUTTON_TITLE = "AddButton";
    //endregion

    private List<String> traineeProfilesIds = new LinkedList<>();
    private String title;
    /**
     * Set by the view. It receives the apprentice and the removal callback to run once the user
     * confirms. While it is null, removeApprentice(item) does nothing.
     */
    private ExecuteWithParamsOnViewClosure<UserProfileItem, ExecuteWithParamOnViewClosure<UserProfileItem>> showRemoveTraineeConfirmationClosure;
    private ExecuteWithParamOnViewClosure<UserProfileItem> onApprenticeAddedClosure;
    private ExecuteWithParamOnViewClosure<UserProfileItem> onApprenticeRemovedClosure;
    /**
     * Boxed so callers may pass null; the getters below read null as false and store false back.
     */
    private Boolean filterApprenticesByCompany;
    private Boolean apprenticeFilterEnabled;

    /**
     * The preloaded list passes through preprocessLoadedItems before it is stored. A null list
     * leaves no preloaded items.
     */
    public OnboardingApprenticesListActor(List<UserProfileItem> preloadedItems, Boolean filterApprenticesByCompany,
                               Boolean apprenticeFilterEnabled,
                               @Nonnull ExecuteWithParamOnViewClosure<UserProfileItem> onApprenticeAdded,
                               @Nonnull ExecuteWithParamOnViewClosure<UserProfileItem> onApprenticeRemoved) {
        super(UserProfileItem.class);
        title = getActorLocalizedString(LOCALIZATION_TITLE_TEXT);
        onApprenticeAddedClosure = onApprenticeAdded;
        onApprenticeRemovedClosure = onApprenticeRemoved;
        this.filterApprenticesByCompany = filterApprenticesByCompany;
        this.apprenticeFilterEnabled = apprenticeFilterEnabled;

        if (preloadedItems != null) {
            setPreloadedItems(preprocessLoadedItems(preloadedItems));
        }
    }

    /**
     * Returns false if any step throws, for example the profile schema lookup. Infinite scroll is
     * off, so the list is loaded in one request.
     */
    @Override
    protected boolean initParams() {
        boolean result = true;
        try {
            setSchemaId(UserProfileManager.getInstance().getProfileSchemaId());
            setIsSearchEnabled(true);
            setIsInfinityScrollEnabled(false);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            result = false;
        }
        return result;
    }

    @Override
    @Nonnull
    protected WhereQuery setFilterCondition(WhereQuery query) {
        // Expects a current user profile; its id is the mentor id every listed apprentice must
        // carry.
        UserProfileItem userProfile = UserProfileManager.getInstance().getCurrentUserProfile();

        String[] prootegedIds;
        // Ids come from the cached list; each call to getApprenticeProfilesIds may parse the
        // profile's JSON when the cache is empty.
        prootegedIds = getApprenticeProfilesIds().toArray(new String[getApprenticeProfilesIds().size()]);
        WhereQuery filterCondition = new WhereQuery()
                .exists(UserProfileItem.USER_ID_FIELD)
                .notEquals(UserProfileItem.FIRST_NAME_FIELD, "")
                .notEquals(UserProfileItem.LAST_NAME_FIELD, "")
                .exists(UserProfileItem.FIRST_NAME_FIELD)
                .exists(UserProfileItem.LAST_NAME_FIELD)
                .exists(UserProfileItem.ONBOARDING_USER_FIELD)
                .equals(UserProfileItem.ONBOARDING_USER_FIELD, true)
                .exists(UserProfileItem.MENTOR_ID_FIELD)
                .equals(UserProfileItem.MENTOR_ID_FIELD, userProfile.getId());

        WhereQuery selectQuery;
        // With no related ids, the id must equal the current profile's own id. Combined with the
        // mentor condition, only a record whose id and mentor id both equal that profile id can
        // pass.
        if (prootegedIds.length > 0) {
            selectQuery = filterCondition.in("id", prootegedIds);
        } else {
            selectQuery = filterCondition.equals("id", userProfile.getId());
        }

        getFieldFilterCondition(selectQuery);

        // The assembled condition becomes the query's global condition, which the search and
        // ordering steps build on.
        return query.setGlobalCondition(selectQuery);

    }

    @Override
    @Nonnull
    protected WhereQuery setWhereCondition(WhereQuery query) {
        // A null or empty search string leaves the query unchanged. Otherwise first and last names
        // are matched against the words from getSearchWorldsArray.
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            return query.search(new String[]{UserProfileItem.FIRST_NAME_FIELD, UserProfileItem.LAST_NAME_FIELD},
                    getSearchWorldsArray());
        }
        return query;
    }

    @Override
    @Nonnull
    protected OrderedQuery setOrderByCondition(WhereQuery query) {
        // Base order is last name, then first name.
        OrderedQuery orderedQuery = query
                .orderBy(UserProfileItem.LAST_NAME_FIELD)
                .thenBy(UserProfileItem.FIRST_NAME_FIELD);
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            // Weights pair with the fields by position: first name 2, last name 3, position 1,
            // company 1. The direction passed is "desc".
            orderedQuery = orderedQuery.addSimilarityOperation("desc",
                    new String[]{
                            UserProfileItem.FIRST_NAME_FIELD,
                            UserProfileItem.LAST_NAME_FIELD,
                            UserProfileItem.POSITION_FIELD,
                            UserProfileItem.COMPANY_FIELD,
                    },
                    new Integer[] {2, 3, 1, 1},
                    getSearchString());
        }

        return orderedQuery;
    }

    @Override
    public List<UserProfileItem> preprocessLoadedItems(List<UserProfileItem> collection){
        // Shared with ContactsCatalogActor so both catalogs filter loaded profiles the same way.
        // The constructor also uses it for preloaded items.
        return ContactsCatalogActor.filterLoadedItems(collection);
    }

    public String getTitle() {
        return title;
    }

    public void removeApprentice(UserProfileItem apprentice) {
        if (showRemoveTraineeConfirmationClosure != null) {
            showRemoveTraineeConfirmationClosure.execute(apprentice, onApprenticeRemovedClosure);
        }
    }

    /**
     * Raw type. The closure must accept a UserProfileItem and an ExecuteWithParamOnViewClosure, as
     * removeApprentice(item) passes them.
     */
    public void setShowRemoveTraineeConfirmationClosure(ExecuteWithParamsOnViewClosure showRemoveTraineeConfirmationClosure) {
        this.showRemoveTraineeConfirmationClosure = showRemoveTraineeConfirmationClosure;
    }

    public ExecuteWithParamsOnViewClosure getShowRemoveTraineeConfirmationClosure() {
        return showRemoveTraineeConfirmationClosure;
    }

    /**
     * Blocks the calling thread until the request listener has handled the outcome. Every branch
     * sets the flag false and notifies the monitor.
     */
    public void removeApprentice(@Nonnull final UserProfileItem userProfileItem,
                                 @Nonnull final ExecuteWithParamOnViewClosure onApprenticeRemovedClosure) {
        // A one-element array, so the anonymous listener classes can change the wait flag.
        final boolean [] awaitMonitor = {true};
        final Object monitor = new Object();
        final RestServiceRequest request = GarnetecServiceClient.getOnboardingRemoveTraineeRequest(userProfileItem.getUserId());
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult result) {
                if (result.getSuccess()) {
                    synchronized (monitor) {
                        // The caller's callback runs first, then the local copy is updated.
                        onApprenticeRemovedClosure.execute(userProfileItem);

                        // Finds the removed profile among the preloaded items by profile id. If it
                        // is not found, indexOf gives -1 and nothing is removed.
                        int refreshIndex = IterableUtils.indexOf(getPreloadedItems(), new Predicate<UserProfileItem>() {
                            @Override
                            public boolean evaluate(UserProfileItem apprenticeItem) {
                                return apprenticeItem.getId().equals(userProfileItem.getId());
                            }
                        });

                        if (refreshIndex >= 0) {
                            getPreloadedItems().remove(refreshIndex);
                        }

                        // Clearing the cache makes the next filter build parse the related ids
                        // from the current profile again, then the list is reloaded.
                        traineeProfilesIds.clear();
                        reloadCollectionData();
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    }
                } else if (result.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                    GarnetecLogger.logError(TAG, result.getWebException());
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            synchronized (monitor) {
                                // The retry call runs while this monitor is held and waits for its
                                // own request. Only then is the original caller released.
                                removeApprentice(userProfileItem, onApprenticeRemovedClosure);
                                awaitMonitor[0] = false;
                                monitor.notifyAll();
                            }
                        }

                        @Override
                        public void onNegative() {
                            synchronized (monitor) {
                                awaitMonitor[0] = false;
                                monitor.notifyAll();
                            }
                        }
                    }, request, result);
                } else {
                    synchronized (monitor) {
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    }
                }
            }
        });
        synchronized (monitor) {
            // The loop re-checks the flag after each wake-up. An interrupt is logged and waiting
            // continues.
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    public void addApprentice() {
        // Collects the listed apprentices' user ids without duplicates, plus the signed-in user's
        // id. For example, items with user ids 5, 5, 7 and signed-in user 9 give [5, 7, 9].
        List<Integer> apprenticeIds = new LinkedList<>();
        for (UserProfileItem apprenticeItem : getPreloadedItems()) {
            if (!apprenticeIds.contains(apprenticeItem.getUserId())) {
                apprenticeIds.add(apprenticeItem.getUserId());
            }
        }

        if (!apprenticeIds.contains(AuthenticationManager.getInstance().getUserId())) {
            apprenticeIds.add(AuthenticationManager.getInstance().getUserId());
        }

        OnboardingApprenticeSelectActor navigateActor = new OnboardingApprenticeSelectActor(apprenticeIds, null,
                getFilterApprenticesByCompany(), isApprenticeFilterEnabled(),new ExecuteWithParamOnViewClosure<UserProfileItem>() {
            @Override
            public void execute(final UserProfileItem userProfileItem) {
                // The selection is handled on a background thread tied to this actor. If no add
                // callback is set, it navigates back instead.
                ThreadExecutorManager.getInstance().submitBackgroundThread(getActor(), new Runnable() {
                    @Override
                    public void run() {
                        if (getOnApprenticeAddedClosure() != null) {
                            getOnApprenticeAddedClosure().execute(userProfileItem);
                        } else {
                            getNavigationController().navigateBack();
                        }
                        // The cache is cleared so the added apprentice's id is parsed again. The
                        // list reloads only if its data has already been loaded once.
                        traineeProfilesIds.clear();

                        if (!isActorCollectionDataNotLoaded()) {
                            reloadCollectionData();
                        }
                    }
                });
            }
        });

        // The select actor is initialised with null and an empty string before navigation.
        NavigationActorUtils.initActor(null, navigateActor, "");
        getNavigationController().navigateTo(navigateActor);
    }

    /**
     * Replaces a null flag with false on first read, so later reads see the stored value.
     */
    public boolean getFilterApprenticesByCompany() {
        if (filterApprenticesByCompany == null) {
            filterApprenticesByCompany = false;
        }

        return filterApprenticesByCompany;
    }


    public boolean isApprenticeFilterEnabled() {

        if (apprenticeFilterEnabled == null) {
            apprenticeFilterEnabled = false;
        }

        return apprenticeFilterEnabled;
    }

    public ExecuteWithParamOnViewClosure<UserProfileItem> getOnApprenticeAddedClosure() {
        return onApprenticeAddedClosure;
    }

    public void setOnApprenticeAddedClosure(ExecuteWithParamOnViewClosure<UserProfileItem> onApprenticeAddedClosure) {
        this.onApprenticeAddedClosure = onApprenticeAddedClosure;
    }

    /**
     * Returns the live cached list. When it is empty, it parses the current profile's related-id
     * JSON as a list of strings. A JSON null result is replaced by an empty list. A profile with
     * no related ids keeps the list empty, so the lookup repeats on every call.
     */
    @Nonnull
    public List<String> getApprenticeProfilesIds() {
        if (traineeProfilesIds.isEmpty()) {
            UserProfileItem userProfile = UserProfileManager.getInstance().getCurrentUserProfile();
            if (userProfile != null && userProfile.getRelatedUserProfileIds() != null && !userProfile.getRelatedUserProfileIds().isEmpty()) {
                traineeProfilesIds = new Gson().fromJson(userProfile.getRelatedUserProfileIds(), new TypeToken<List<String>>(){}.getType());
                if (traineeProfilesIds == null) {
                    traineeProfilesIds = new LinkedList<>();
                }
            }
        }

        return traineeProfilesIds;
    }
}
