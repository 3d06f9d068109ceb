/*
 * Builds the data query for a catalog of user profiles and post-processes what it loads.
 * setFilterCondition sets a global condition that keeps only profiles with a present, non-empty
 * first and last name, and adds any field filters. setWhereCondition adds free-text search over
 * name, position and company, then group filtering. setOrderByCondition appends a weighted
 * similarity sort only while a search string is set. After loading, the user ids of the items are
 * collected and, when the activity indicator is enabled, passed to UserProfileManager before the
 * list is returned unchanged.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ContactsCatalogActor extends BaseCatalogActor<UserProfileItem> {
    /**
     * Refreshed on each initParams from FavoritesManager for the current schema, then read back
     * from this field rather than looked up again.
     */
    private boolean isFavoritesEnabled = false;
    private static final String TAG = ContactsCatalogActor.class.getSimpleName();

    public ContactsCatalogActor() {
        super(UserProfileItem.class);
    }

    @Override
    protected boolean initParams() {
        boolean parentResult = super.initParams();
        // Runs after the base initialization so getSchemaId is read once that has happened; the
        // parent's result is passed through unchanged.
        setFavoritesEnabled(FavoritesManager.getInstance().isEnabledForCollection(getSchemaId()));
        return parentResult;
    }

    @Override
    @Nonnull
    protected WhereQuery setFilterCondition(WhereQuery query) {
        // Each name field must both exist and differ from the empty string for a profile to be
        // listed.
        WhereQuery filterWhereQuery = new WhereQuery().
                notEquals(UserProfileItem.FIRST_NAME_FIELD, "").
                notEquals(UserProfileItem.LAST_NAME_FIELD, "").
                exists(UserProfileItem.FIRST_NAME_FIELD).
                exists(UserProfileItem.LAST_NAME_FIELD);

        // The return value is discarded, so field filters take effect only by being added to
        // filterWhereQuery in place.
        getFieldFilterCondition(filterWhereQuery);

        return query.setGlobalCondition(filterWhereQuery);
    }

    @Override
    @Nonnull
    protected WhereQuery setWhereCondition(WhereQuery query) {
        // A null or empty search string skips the text search, leaving only the group filter.
        if (getSearchString() != null && !getSearchString().isEmpty()) {
             query.search(new String[]{
                     UserProfileItem.FIRST_NAME_FIELD,
                     UserProfileItem.LAST_NAME_FIELD,
                     UserProfileItem.POSITION_FIELD,
                     UserProfileItem.COMPANY_FIELD},
                     getSearchWorldsArray());
        } 

        return getGroupsFilterCondition(query);
    }

    @Override
    @Nonnull
    protected OrderedQuery setOrderByCondition(WhereQuery query) {
        // Starts from the base ordering; the similarity term is added on top only while searching.
        OrderedQuery orderedQuery = super.setOrderByCondition(query);

        // Weights pair with the fields in order: last name 3, first name 2, position 1, company 1,
        // so a match in the last name weighs three times a company match.
        if (getSearchString() != null && !getSearchString().isEmpty()) {
            // descending order
            orderedQuery = orderedQuery.addSimilarityOperation("desc", new String[]{
                    UserProfileItem.FIRST_NAME_FIELD,
                    UserProfileItem.LAST_NAME_FIELD,
                    UserProfileItem.POSITION_FIELD,
                    UserProfileItem.COMPANY_FIELD
            }, new Integer[]{
                    2,
                    3,
                    1,
                    1
            }, getSearchString());
        }

        return orderedQuery;
    }

    /**
     * JSON list of sort keys in priority order: orderIndex, then lastName, then firstName.
     */
    public static final String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"lastName\":true}, {\"firstName\":true}]";

    @Override
    protected String getDefaultOrder() {
        return DEFAULT_ORDER;
    }

    @Override
    public List<UserProfileItem> preprocessLoadedItems(List<UserProfileItem> items) {
        return filterLoadedItems(items);
    }

    /**
     * Static so it can run without an actor instance; it returns the same list it was given and is
     * used only to trigger the activity lookup. Items with a null user id are skipped.
     */
    public static List<UserProfileItem> filterLoadedItems(List<UserProfileItem> items) {
        List<Integer> userIds = new ArrayList<>();
        GarnetecLogger.logInfo("DBG CCA", "\nStart preload user activity");
        for (UserProfileItem it : items) {
            if (it.getUserId() != null) {
                userIds.add(it.getUserId());
            }
        }

        // Skipped when the indicator is off or no item had a user id, for example an empty list;
        // the lookup's return value is not used.
        if (UserProfileManager.getInstance().isActivityIndicatorEnabled() && userIds.size() > 0) {
            UserProfileManager.getInstance().getUsersActivity(userIds);
            userIds.clear();
        }
        GarnetecLogger.logInfo("DBG CCA", "\nEnd preload user activity");
        
        return items;
    }

    // region Properties
    public boolean isFavoritesEnabled() {
        return isFavoritesEnabled;
    }

    public void setFavoritesEnabled(boolean favoritesEnabled) {
        isFavoritesEnabled = favoritesEnabled;
    }

    /**
     * Read live from UserProfileManager on each call, not cached.
     */
    public boolean isActivityIndicatorEnabled() {
        return UserProfileManager.getInstance().isActivityIndicatorEnabled();
    }
    // endregion
}
