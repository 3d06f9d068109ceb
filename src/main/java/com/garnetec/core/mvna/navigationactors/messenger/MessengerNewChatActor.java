/*
 * Lists other users' profiles so the signed-in user can start a private chat, or move on to
 * creating a group or channel. As a catalog actor over UserProfileItem, it sets the schema, search
 * and infinite scroll in initParams, then builds the query in three layers: a global filter that
 * drops the current user and profiles without names, a where clause that adds search words and the
 * group filter, and an ordering by last then first name with similarity ranking while searching.
 * Loaded pages pass through the contacts catalog filter. createOrOpenRoom pops this actor and
 * hands off to MessengerRoomManager, whose callback clears the loading state.
 */
package com.garnetec.core.mvna.navigationactors.messenger;

import androidx.databinding.ObservableBoolean;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsCatalogActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;

public class MessengerNewChatActor extends BaseCatalogActor<UserProfileItem> {

    private static final String TAG = MessengerNewChatActor.class.getSimpleName();
    public static final String LOCALIZATION_CREATE_ROOM_TITLE_KEY = "CreateGroupButton";
    public static final String LOCALIZATION_CREATE_CHANNEL_TITLE_KEY = "CreateChannelButton";
    private static final String LOCALIZATION_TITLE = "Title";
    /**
     * Same last-name-then-first-name order as setOrderByCondition, given to the base class as a
     * JSON array through getDefaultOrder.
     */
    private static final String DEFAULT_ORDER = "[{\"lastName\":true}, {\"firstName\":true}]";
    public ObservableBoolean showLoading = new ObservableBoolean();
    private String title;

    public MessengerNewChatActor() {
        super(UserProfileItem.class);
    }

    @Override
    protected boolean initParams() {
        // The base result is not used; result depends only on the steps in the try block.
        super.initParams();

        boolean result = true;
        try {
            setSchemaId(UserProfileManager.getInstance().getProfileSchemaId());
            setIsSearchEnabled(true);
            setIsInfinityScrollEnabled(true);
            title = getActorLocalizedString(LOCALIZATION_TITLE);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            // Any setter or localization lookup that throws makes initialization report failure
            // after the error is logged.
            result = false;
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

        // Requires a user id and both names present and non-empty, and excludes the signed-in
        // user; if getUserId() returned null, the intValue() unboxing would throw here.
        WhereQuery filterQuery = new WhereQuery()
                .exists(UserProfileItem.USER_ID_FIELD)
                .notEquals(UserProfileItem.USER_ID_FIELD, AuthenticationManager.getInstance().getUserId().intValue())
                .notEquals(UserProfileItem.FIRST_NAME_FIELD, "")
                .notEquals(UserProfileItem.LAST_NAME_FIELD, "")
                .exists(UserProfileItem.FIRST_NAME_FIELD)
                .exists(UserProfileItem.LAST_NAME_FIELD);

        // Its return value is discarded; only filterQuery is passed on as the global condition.
        getFieldFilterCondition(filterQuery);

        return query.setGlobalCondition(filterQuery);
    }

    @Override
    @Nonnull
    /* Set simple filter conditions */
    protected WhereQuery setWhereCondition(WhereQuery query) {

        // Search words are matched only against first and last names, and only when a non-empty
        // search string exists; the group filter below is applied either way.
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            query.search(new String[]{UserProfileItem.FIRST_NAME_FIELD, UserProfileItem.LAST_NAME_FIELD}, getSearchWorldsArray());
        }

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
            // Weights pair by position with the fields, so a last-name match counts 3, first name
            // 2, and position or company 1 each; a match on "Smith" in the last name outranks the
            // same word in the company.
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
     *
     * @param list of UserProfileItem.
     * @return Preprocessed list.
     */
    @Override
    public List<UserProfileItem> preprocessLoadedItems(List<UserProfileItem> list) {
        return ContactsCatalogActor.filterLoadedItems(list);
    }

    @Override
    public String getDefaultOrder() {
        return DEFAULT_ORDER ;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Creates private room with selected user or open existed private room between current and
     * this user.
     * @param userId User id between who room exist.
     */
    public void createOrOpenRoom(Integer userId) {
        showLoading.set(true);
        // The cast assumes the controller is a StackNavigationActor and throws ClassCastException
        // otherwise.
        final StackNavigationActor navigationActor = (StackNavigationActor) getNavigationController();

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                navigationActor.showLoading(true);
                // The toolbar stays locked and the loading indicator shown until the room
                // manager's callback runs.
                ToolbarUtils.setLockToolbarChange(true);

                // Pops this picker first so the opened room replaces it rather than stacking above
                // it.
                navigationActor.navigateBack();
                MessengerRoomManager.getInstance().createOrOpenRoom(getNavigationController(), userId, null, new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        ToolbarUtils.setLockToolbarChange(false);
                        navigationActor.showLoading(false);
                    }
                });
            }
        });
    }

    /**
     * Opens group room create view.
     */
    public void createNewGroupRoom() {
        // Nothing happens when the actor is not attached to a navigation controller.
        if (getNavigationController()!= null) {
            final JsonObject configurationParamsJson = new JsonObject();
            // Resolves the actor by class name with empty params "{}"; once a group is created,
            // MessengerNewGroupChatActor.openRoom navigates back a second time when this actor is
            // on top, so the user returns past this list.
            BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                setName(MessengerNewGroupChatActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }});
            getNavigationController().navigateTo(navigationActor);
        }
    }

    public void createNewChannelRoom() {
        if (getNavigationController()!= null) {
            final JsonObject configurationParamsJson = new JsonObject();
            // Same resolution for the channel creator, whose openRoom also pops this actor if it
            // is on top.
            BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                setName(MessengerNewChannelActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }});
            getNavigationController().navigateTo(navigationActor);
        }
    }

    /**
     * Return create group room localization string.
     * @return Localization string.
     */
    public String getCreateGroupRoomTitle() {
        // The label is looked up on each call rather than cached like title.
        return getActorLocalizedString(LOCALIZATION_CREATE_ROOM_TITLE_KEY);
    }

    public String getCreateChannelRoomTitle() {
        return getActorLocalizedString(LOCALIZATION_CREATE_CHANNEL_TITLE_KEY);
    }


}
