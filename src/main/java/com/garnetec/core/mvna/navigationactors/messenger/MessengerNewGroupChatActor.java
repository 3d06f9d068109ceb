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
 * Member picker for a new group room. openRoom leaves it once the room id is known.
 */
public class MessengerNewGroupChatActor extends BaseCatalogActor<UserProfileItem> {

    /**
     * Only LOCALIZATION_TITLE is resolved in this class. The other keys are public for outside
     * use.
     */
    public static final String LOCALIZATION_PLACEHOLDER = "Placeholder";
    public static final String LOCALIZATION_SUBTITLE = "Subtitle";
    public static final String LOCALIZATION_TITLE = "Title";
    public static final String LOCALIZATION_ROOM_TITLE_FIELD = "RoomTitleField";
    public static final String LOCALIZATION_SELECTED_MEMBERS_LIST = "SelectedMembersList";
    public static final String LOCALIZATION_PUBLIC_ROOM_CHECKBOX = "PublicRoomCheckbox";

    private String title;
    public ObservableBoolean showLoading = new ObservableBoolean();

    /**
     * Tag for logging
     */
    private static final String TAG = MessengerNewGroupChatActor.class.getSimpleName();

    public MessengerNewGroupChatActor() {
        // We ask base catalog actor class to work with UserProfileItem objects.
        super(UserProfileItem.class);
    }

    @Override
    protected boolean initParams() {
        // Remains false if a step throws. The exception is logged, not rethrown.
        // super.initParams() is not called.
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
        // Removes the current user and profiles without a non-empty first and last name. The
        // exists and notEquals("") checks cover different cases. intValue() throws if no user is
        // signed in.
        WhereQuery filterQuery = new WhereQuery()
                .exists(UserProfileItem.USER_ID_FIELD)
                .notEquals(UserProfileItem.USER_ID_FIELD, AuthenticationManager.getInstance().getUserId().intValue())
                .notEquals(UserProfileItem.FIRST_NAME_FIELD, "")
                .notEquals(UserProfileItem.LAST_NAME_FIELD, "")
                .exists(UserProfileItem.FIRST_NAME_FIELD)
                .exists(UserProfileItem.LAST_NAME_FIELD);

        // The return value is ignored. Only changes made to filterQuery take effect.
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
            // Search covers first and last name only.
            query.search(new String[]{UserProfileItem.FIRST_NAME_FIELD, UserProfileItem.LAST_NAME_FIELD}, getSearchWorldsArray());
        }

        // We set groups filter condition.
        return getGroupsFilterCondition(query);
    }

    @Override
    @Nonnull
    /* Set ordering conditions */
    protected OrderedQuery setOrderByCondition(WhereQuery query) {
        OrderedQuery orderedQuery =  query
                .orderBy(UserProfileItem.LAST_NAME_FIELD)
                .thenBy(UserProfileItem.FIRST_NAME_FIELD);

        // using similarity operator in query if there is a search string
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            // The similarity weights line up with the field array. Last name 3 and first name 2
            // outrank position and company at 1 each, out of 7.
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
        // Same filter as the contacts catalog.
        return ContactsCatalogActor.filterLoadedItems(list);
    }

    public String getTitle() {
        return title;
    }

    public void openRoom(String roomId) {

        // The cast fails with ClassCastException unless the controller is a StackNavigationActor.
        final StackNavigationActor navigationActor = (StackNavigationActor) getNavigationController();

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                // Loading and the toolbar lock stay on until the openRoom closure runs.
                navigationActor.showLoading(true);
                ToolbarUtils.setLockToolbarChange(true);
                // The first back leaves this screen. If the new-chat picker is then on top, a
                // second back removes it before the room opens.
                navigationActor.navigateBack();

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
