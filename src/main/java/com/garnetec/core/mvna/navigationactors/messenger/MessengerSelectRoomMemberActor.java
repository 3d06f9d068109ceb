/*
 * Shows user profiles to choose a room member from, as a searchable catalog with infinite
 * scrolling. The constructor fixes which user ids are excluded. The filter, where and order
 * overrides build the query, and a selection is passed to the caller through a closure.
 * memberSelected runs the closure on a background thread behind a fair one-permit semaphore, and
 * only while this actor is still on top of the navigation stack.
 */
package com.garnetec.core.mvna.navigationactors.messenger;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsCatalogActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.List;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

public class MessengerSelectRoomMemberActor extends BaseCatalogActor<UserProfileItem> {

    private static final String TAG = MessengerSelectRoomMemberActor.class.getSimpleName();

    private Integer[] ignoreUserIds;

    private String title;

    private ExecuteWithParamOnViewClosure<Integer> onProfileSelectedClosure;

    private Semaphore selectMemberSemaphore = new Semaphore(1, true);

    public MessengerSelectRoomMemberActor(@Nonnull String title, @Nonnull List<Integer> ignoreUserIds, @Nonnull ExecuteWithParamOnViewClosure<Integer> onProfileSelectedClosure) {
        super(UserProfileItem.class);

        this.onProfileSelectedClosure = onProfileSelectedClosure;
        this.title = title;

        // A non-empty list is copied as given, so the current user is excluded only if the list
        // contains them. An empty list becomes a one-element array holding the current user's id.
        if (ignoreUserIds.size() > 0) {

            this.ignoreUserIds = new Integer[ignoreUserIds.size()];
            ignoreUserIds.toArray(this.ignoreUserIds);
        } else {

            this.ignoreUserIds = new Integer[] {AuthenticationManager.getInstance().getUserId()};
        }
    }

    @Override
    protected boolean initParams() {
        boolean rv = true;

        try {

            // Any exception while reading the profile schema id is logged, and initialisation
            // reports failure.
            setSchemaId(UserProfileManager.getInstance().getProfileSchemaId());

            setIsSearchEnabled(true);
            setIsInfinityScrollEnabled(true);
        } catch (Exception ex){

            GarnetecLogger.logError(TAG, ex);
            rv = false;
        }

        return rv;
    }

    @Override
    @Nonnull
    protected WhereQuery setFilterCondition(WhereQuery query) {
        // Excludes the ignored ids and every profile whose first or last name is missing or empty.
        WhereQuery condition = new WhereQuery().exists(UserProfileItem.USER_ID_FIELD).notIn(UserProfileItem.USER_ID_FIELD, ignoreUserIds).
                notEquals(UserProfileItem.FIRST_NAME_FIELD, "").notEquals(UserProfileItem.LAST_NAME_FIELD, "").
                exists(UserProfileItem.FIRST_NAME_FIELD).exists(UserProfileItem.LAST_NAME_FIELD);

        getFieldFilterCondition(condition);

        return query.setGlobalCondition(condition);
    }

    @Override
    @Nonnull
    protected WhereQuery setWhereCondition(WhereQuery query) {
        if (getSearchString() != null && !getSearchString().isEmpty()) {

            // Text search covers only first and last name, although the similarity ordering below
            // weighs four fields.
            query.search(new String[]{UserProfileItem.FIRST_NAME_FIELD, UserProfileItem.LAST_NAME_FIELD}, getSearchWorldsArray());
        }

        return getGroupsFilterCondition(query);
    }

    @Override
    @Nonnull
    protected OrderedQuery setOrderByCondition(WhereQuery query) {

        // Sorts by last name, then first name.
        OrderedQuery orderByQuery = query.orderBy(UserProfileItem.LAST_NAME_FIELD).thenBy(UserProfileItem.FIRST_NAME_FIELD);

        if (getSearchString() != null && !getSearchString().isEmpty()) {

            // Weights pair with fields by position: first name 2, last name 3, position 1, company
            // 1. Keep both arrays in the same order.
            orderByQuery = orderByQuery.addSimilarityOperation("desc", new String[] {UserProfileItem.FIRST_NAME_FIELD, UserProfileItem.LAST_NAME_FIELD, UserProfileItem.POSITION_FIELD, UserProfileItem.COMPANY_FIELD}, new Integer[] {2, 3, 1, 1}, getSearchString());
        }

        return orderByQuery;
    }

    @Override
    public List<UserProfileItem> preprocessLoadedItems(List<UserProfileItem> items) {

        return ContactsCatalogActor.filterLoadedItems(items);
    }

    public String getTitle() {
        return title;
    }

    public void memberSelected(final Integer memberId){

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {

                try {

                    // If interrupted while waiting, the method logs, restores the interrupt flag
                    // and returns without running the closure or releasing a permit.
                    selectMemberSemaphore.acquire();
                } catch (InterruptedException e) {

                    GarnetecLogger.logError(TAG, e);
                    Thread.currentThread().interrupt();
                    return;
                }

                // The closure runs only if this actor is the top of the stack, so a selection that
                // arrives after the user has navigated away is dropped.
                if (onProfileSelectedClosure != null &&
                        getNavigationController() != null &&
                        ((StackNavigationActor) getNavigationController()).getTopActor() != null &&
                        ((StackNavigationActor) getNavigationController()).getTopActor().getActorHash().equals(getActorHash())) {

                    onProfileSelectedClosure.execute(memberId);
                }

                // Releases only when no permit is free, so the count never goes above one.
                if (selectMemberSemaphore.availablePermits() == 0) {

                    selectMemberSemaphore.release();
                }
            }
        });
    }
}
