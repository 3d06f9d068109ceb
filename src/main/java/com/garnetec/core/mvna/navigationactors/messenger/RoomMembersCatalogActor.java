/*
 * Lists the profiles of a room's members as a searchable catalog; the room id comes from the
 * navigation parameters. The default order is orderIndex, then last name, then first name. Search
 * adds similarity ranking on top of that order. After each load, filterLoadedItems asks for
 * activity status for the users on screen. removeRoomMember removes a member through the room
 * manager, then refreshes the preloaded list and the displayed collection.
 */
package com.garnetec.core.mvna.navigationactors.messenger;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class RoomMembersCatalogActor extends BaseCatalogActor<UserProfileItem> {

    private static final String TAG = RoomMembersCatalogActor.class.getSimpleName();

    /**
     * Entries are, in order, orderIndex, lastName and firstName, each flagged true.
     */
    private static final String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"lastName\":true}, {\"firstName\":true}]";

    public static final String JSON_ROOM_ID_KEY = "roomId";

    private String roomId;

    private boolean isFavoritesEnabled = false;

    private ExecuteWithParamOnViewClosure<UserProfileItem> onMemberRemovedClosure;

    public RoomMembersCatalogActor() {
        super(UserProfileItem.class);
    }

    @Override
    protected boolean initParams() {
        // The result of the base initialisation is returned as is. A missing or failing room id
        // does not fail init; roomId stays null.
        boolean rv = super.initParams();

        // Runs after super.initParams, so getSchemaId sees whatever the base set up.
        setFavoritesEnabled(FavoritesManager.getInstance().isEnabledForCollection(getSchemaId()));

        if (jsonDictionary.containsKey(JSON_ROOM_ID_KEY)) {

            try {

                setRoomId(jsonDictionary.get(JSON_ROOM_ID_KEY));
            } catch (Exception ex) {

                GarnetecLogger.logError(TAG, ex);
            }
        }

        return rv;
    }

    @Override
    @Nonnull
    protected WhereQuery setFilterCondition(WhereQuery query) {
        WhereQuery condition = new WhereQuery().notEquals(UserProfileItem.FIRST_NAME_FIELD, "").
                notEquals(UserProfileItem.LAST_NAME_FIELD, "").
                exists(UserProfileItem.FIRST_NAME_FIELD).
                exists(UserProfileItem.LAST_NAME_FIELD);

        getFieldFilterCondition(condition);

        return query.setGlobalCondition(condition);
    }

    @Override
    @Nonnull
    protected WhereQuery setWhereCondition(WhereQuery query) {
        if (getSearchString() != null && !getSearchString().isEmpty()) {

            // Search spans name, position and company here, unlike the member picker, which
            // searches names only.
            query.search(new String[]{UserProfileItem.FIRST_NAME_FIELD, UserProfileItem.LAST_NAME_FIELD, UserProfileItem.POSITION_FIELD, UserProfileItem.COMPANY_FIELD}, getSearchWorldsArray());
        }

        return getGroupsFilterCondition(query);
    }

    @Override
    @Nonnull
    protected OrderedQuery setOrderByCondition(WhereQuery query) {

        OrderedQuery orderByQuery = super.setOrderByCondition(query);

        if (getSearchString() != null && !getSearchString().isEmpty()) {

            orderByQuery = orderByQuery.addSimilarityOperation("desc", new String[] {UserProfileItem.FIRST_NAME_FIELD, UserProfileItem.LAST_NAME_FIELD, UserProfileItem.POSITION_FIELD, UserProfileItem.COMPANY_FIELD}, new Integer[] {2, 3, 1, 1}, getSearchString());
        }

        return orderByQuery;
    }

    @Override
    public List<UserProfileItem> preprocessLoadedItems(List<UserProfileItem> items) {

        return filterLoadedItems(items);
    }

    /**
     * Gathers the non-null user ids and requests their activity status when the indicator is
     * enabled. The list is returned unchanged. For example, three items with one null user id send
     * a request for two ids, and an empty list sends none.
     */
    public static List<UserProfileItem> filterLoadedItems(List<UserProfileItem> items) {

        List<Integer> userIdList = new ArrayList<>();

        for (UserProfileItem item : items) {

            if (item.getUserId() != null) {

                userIdList.add(item.getUserId());
            }
        }

        if (UserProfileManager.getInstance().isActivityIndicatorEnabled() && userIdList.size() > 0) {

            UserProfileManager.getInstance().getUsersActivity(userIdList);
            userIdList.clear();
        }

        return items;
    }

    public void removeRoomMember(final UserProfileItem userProfileItem) {

        // Null items and items without a user id are ignored with no server call.
        if (userProfileItem != null && userProfileItem.getUserId() != null) {

            ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
                @Override
                public void run() {

                    if (MessengerRoomManager.getInstance().removeRoomMember(getRoomId(), userProfileItem.getUserId())) {

                        // The removed item is taken out of the preloaded list and the rest
                        // reprocessed, which requests activity status again. The collection is
                        // then reloaded, and the closure runs last.
                        List<UserProfileItem> items = getPreloadedItems();

                        items.remove(userProfileItem);
                        setPreloadedItems(preprocessLoadedItems(items));

                        reloadCollectionData();

                        if (onMemberRemovedClosure != null) {
                            onMemberRemovedClosure.execute(userProfileItem);
                        }
                    }
                }
            });
        }
    }

    public boolean isFavoritesEnabled() {
        return isFavoritesEnabled;
    }

    public void setFavoritesEnabled(boolean favoritesEnabled) {
        isFavoritesEnabled = favoritesEnabled;
    }

    public boolean isActivityIndicatorEnabled() {

        return UserProfileManager.getInstance().isActivityIndicatorEnabled();
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setOnMemberRemovedClosure(ExecuteWithParamOnViewClosure<UserProfileItem> onMemberRemovedClosure) {

        this.onMemberRemovedClosure = onMemberRemovedClosure;
    }

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }
}
