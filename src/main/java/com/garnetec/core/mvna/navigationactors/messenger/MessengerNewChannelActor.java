package com.garnetec.core.mvna.navigationactors.messenger;

import androidx.databinding.ObservableBoolean;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsCatalogActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Catalog of user profiles for the new-channel screen. openRoom leaves this screen once a room id
 * exists.
 */
public class MessengerNewChannelActor  extends BaseCatalogActor<UserProfileItem> {

    /**
     * Only LOCALIZATION_TITLE is read inside this class. The other keys are public for use
     * elsewhere.
     */
    public static final String LOCALIZATION_PLACEHOLDER = "Placeholder";
    public static final String LOCALIZATION_TITLE = "Title";
    public static final String LOCALIZATION_SUBSCRIBERS_LIST = "SubscribersList";
    public static final String LOCALIZATION_CHANNEL_SUBTITLE_FIELD = "DescField";
    public static final String LOCALIZATION_CHANNEL_TITLE_FIELD = "TitleField";

    private String title;
    public ObservableBoolean showLoading = new ObservableBoolean();

    /** Tag for logging */
    private static final String TAG = MessengerNewChannelActor.class.getSimpleName();

    public MessengerNewChannelActor() {
        // We ask base catalog actor class to work with UserProfileItem objects.
        super(UserProfileItem.class);
    }

    @Override
    protected boolean initParams() {
        // Stays false if any step below throws. The error is logged and the caller gets false.
        // super.initParams() is not called here.
        boolean result = false;
        try {

            // We need to add UserProfileItem Schema ID into actor so we can successfully fetch data
            // from server
            setSchemaId(UserProfileManager.getInstance().getProfileSchemaId());

            // User Profile is searchable
            setIsSearchEnabled(true);

            // Selector actor works with infinite scroll
            setIsInfinityScrollEnabled(true);

            // Pull to refresh is disabled
            setPullToRefreshEnabled(false);

            title = getActorLocalizedString(LOCALIZATION_TITLE);

           result = true;

        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        return result;
    }

    @SuppressWarnings("Duplicates")
    @Override
    @Nonnull

    /*
    Filters list items from catalog to ignore current user and all invalid users.
     */
    protected WhereQuery setFilterCondition(WhereQuery query) {
        // Excludes the signed-in user and profiles whose names are missing or blank. exists()
        // drops absent fields and notEquals("") drops empty ones, so both checks are needed.
        // intValue() throws if there is no current user id.
        WhereQuery filterQuery = new WhereQuery()
                .exists(UserProfileItem.USER_ID_FIELD)
                .notEquals(UserProfileItem.USER_ID_FIELD, AuthenticationManager.getInstance().getUserId().intValue())
                .notEquals(UserProfileItem.FIRST_NAME_FIELD, "")
                .notEquals(UserProfileItem.LAST_NAME_FIELD, "")
                .exists(UserProfileItem.FIRST_NAME_FIELD)
                .exists(UserProfileItem.LAST_NAME_FIELD);

        // The return value is not used. Any field filter has to be applied to filterQuery in place
        // to take effect.
        getFieldFilterCondition(filterQuery);

        // Returns legal where query as a parameter to replace standard filter.
        return query.setGlobalCondition(filterQuery);
    }

    @Override
    @Nonnull
    /* Set simple filter conditions */
    protected WhereQuery setWhereCondition(WhereQuery query) {

        // If there is a search string for look up on items, we add it to further search
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            // Search matches first and last name only, while the ranking below also weighs
            // position and company.
            query.search(new String[]{UserProfileItem.FIRST_NAME_FIELD, UserProfileItem.LAST_NAME_FIELD}, getSearchWorldsArray());
        }

        // We set groups filter condition.
        return getGroupsFilterCondition(query);
    }

    @Override
    @Nonnull
    /* Set ordering conditions */
    protected OrderedQuery setOrderByCondition(WhereQuery query) {
        OrderedQuery orderedQuery = query
                .orderBy(UserProfileItem.LAST_NAME_FIELD)
                .thenBy(UserProfileItem.FIRST_NAME_FIELD);

        // using similarity operator in query if there is a search string
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            // Adds a descending similarity ranking with weights 2, 3, 1, 1 on first name, last
            // name, position and company. Out of a total of 7, last name carries 3/7, first name
            // 2/7, and each of the others 1/7.
            orderedQuery = orderedQuery.addSimilarityOperation(
                    "desc",
                    new String[] {UserProfileItem.FIRST_NAME_FIELD, UserProfileItem.LAST_NAME_FIELD, UserProfileItem.POSITION_FIELD, UserProfileItem.COMPANY_FIELD},
                    new Integer[] {2, 3, 1, 1},
                    getSearchString()
            );
        }

        return orderedQuery;
    }


    /**
     * Preprocess loaded items with the contacts catalog filter.
     * @param list of UserProfileItem.
     * @return Preprocessed list.
     */
    @Override
    public List<UserProfileItem> preprocessLoadedItems(List<UserProfileItem> list) {
        // Uses the same filter as the contacts catalog, so both lists drop the same profiles.
        return ContactsCatalogActor.filterLoadedItems(list);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Opens created room.
     * @param roomId Created room id.
     */
    public void openRoom(String roomId) {

        // Assumes the controller is a StackNavigationActor. Any other controller throws
        // ClassCastException before the task is submitted.
        final StackNavigationActor navigationActor = (StackNavigationActor) getNavigationController();

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                // The toolbar is locked before navigating back, and only the closure run by
                // openRoom unlocks it and hides loading. If that closure never runs, both stay on.
                navigationActor.showLoading(true);
                ToolbarUtils.setLockToolbarChange(true);
                navigationActor.navigateBack();

                // If the new-chat picker is now on top, it is popped too, so the room opens over
                // the screen beneath it.
                if(navigationActor.getTopActor() instanceof MessengerNewChatActor)
                    navigationActor.navigateBack();

                MessengerRoomManager.getInstance().openRoom(getNavigationController(), roomId, new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        ToolbarUtils.setLockToolbarChange(false);
                        navigationActor.showLoading(false);
                    }
                });
            }
        });
    }
}
