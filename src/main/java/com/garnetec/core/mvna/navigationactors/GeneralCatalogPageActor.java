/*
 * Shows one general catalog item as a page together with its child items, and opens a child when
 * one is picked. initParams parses the order JSON into a list of field orders, falling back to
 * orderIndex then title; loadRelatedData, which needs the page item, stores the item's user
 * profiles and queries the children whose parentId is this object, filtered by the user's groups
 * and sorted by that order. Picking a child opens its deeplink or another page of this same class
 * that is handed the same order string, while a base-class semaphore holds off further navigation
 * until 300 ms after the call. CSS and the native session JSON are fetched on first use and
 * cached.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.interfaces.BaseCatalogNavigation;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BasePageActor;
import com.garnetec.core.queries.ConditionValue;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GeneralCatalogPageActor extends BasePageActor<GeneralCatalogItem> implements BaseCatalogNavigation<GeneralCatalogItem>
{
    private static final String TAG = GeneralCatalogPageActor.class.getSimpleName();
    private List<GeneralCatalogItem> generalCatalogChildItems;
    private List<UserProfileItem> userProfiles;
    private String configurationCss;
    private String sessionFromNativeJson;

    /**
     * Field orders parsed by setOrder, the first entry being the primary sort key; setOrder
     * appends, so the list holds the entries of every call since the last clear.
     */
    private ArrayList<BaseCatalogActor.FieldOrder> order = new ArrayList<>();
    public static final String JSON_ORDER_KEY = "order";


    /**
     * Default sort: orderIndex ascending, then title ascending.
     */
    private final static String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"title\":true}]";

    /**
     * The order read from this instance's "order" key, which it passes to the pages it opens.
     */
    private String orderString;

    public GeneralCatalogPageActor()
    {
        super(GeneralCatalogItem.class);
    }

    /**
     * On a bad order string the partial list is cleared and orderString is nulled, so both this
     * page's sort and the pages it opens fall back to DEFAULT_ORDER; the returned value comes from
     * the base alone.
     */
    @Override
    protected boolean initParams()
    {
        boolean result = super.initParams();

        if (jsonDictionary.containsKey(JSON_ORDER_KEY))
        {
            try
            {
                orderString = jsonDictionary.get(JSON_ORDER_KEY);
                setOrder(orderString);
            }
            catch (Exception ex)
            {
                GarnetecLogger.logError(TAG, ex);
                order.clear();
                orderString = null;
                setOrder(DEFAULT_ORDER);
            }
        }
        else
            setOrder(DEFAULT_ORDER);
        return result;
    }


    @Override
    protected void loadRelatedData()
    {
        // Without the page item nothing loads, and the child list keeps its last value.
        if (getPageActorItem() == null)
            return;

        setUserProfiles(getPageActorItem().getUserProfiles());

        loadGeneralCatalogChildItems();
    }

    /**
     * Cached after the first non-empty lookup; a null or empty result from getCurrentCommonCSS is
     * looked up again on the next call.
     */
    @Nullable
    public String getConfigurationCss()
    {
        if (configurationCss == null || configurationCss.isEmpty())
            configurationCss = getCurrentCommonCSS();
        return configurationCss;
    }

    @Nonnull
    public String getSessionFromNativeJson()
    {
        // Fetched only once AppConfigurationManager is initialized and then cached; before that,
        // the field's current value is returned as it is.
        if ((sessionFromNativeJson == null || sessionFromNativeJson.isEmpty()) && AppConfigurationManager.isInitialized())
            sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        return sessionFromNativeJson;
    }

    public boolean isFavoritesEnabled()
    {
        return FavoritesManager.getInstance().isEnabledForCollection(getSchemaId());
    }

    public void loadGeneralCatalogChildItems()
    {
        // The page item must be non-null here. Hidden children are not queried, leaving
        // generalCatalogChildItems as it was, null if never loaded.
        if (getPageActorItem().getChildrenViewType() == GeneralCatalogItem.ChildrenViewTypes.hidden)
            return;
        // Children are the items whose parentId equals this page's objectId and that also pass the
        // groups filter, sorted by the parsed order.
        OrderedQuery orderedQuery = setOrderByCondition(new WhereQuery().equals("parentId", getObjectId()).and(getGroupsFilterCondition()));

        generalCatalogChildItems = CollectionManager.getItems(GeneralCatalogItem.class, getSchemaId(), orderedQuery).getItems();
    }

    @Nonnull
    public WhereQuery getGroupsFilterCondition()
    {
        WhereQuery condition = new WhereQuery();
        UserProfileItem userProfile = UserProfileManager.getInstance().getCurrentUserProfile();
        // Without a profile or groups only ungrouped items pass, with groupIds missing or empty;
        // with groups an item passes if it shares any group or has none, so ungrouped items are
        // visible to everyone.
        if (userProfile == null || userProfile.getGroupIdsList() == null || userProfile.getGroupIdsList().isEmpty())
            condition.notExists("groupIds").or().equals("groupIds", ConditionValue.EMPTY_ARRAY);
        else condition.containsAnyOrNullOrEmpty("groupIds", userProfile.getGroupIdsList().toArray());
        return condition;
    }

    @Nullable
    public List<GeneralCatalogItem> getGeneralCatalogChildItems()
    {
        return generalCatalogChildItems;
    }


    @Override
    public void navigate(final NavigationController navigationController, final GeneralCatalogItem item)
    {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable()
        {
            @Override
            public void run()
            {
                // A failed tryAcquire means another navigation holds the permit, and the tap is
                // dropped without logging.
                if (!navigationSemaphore.tryAcquire())
                    return;
                if (item.getDeeplink() != null && !item.getDeeplink().isEmpty())
                {
                    UrlResolver.openUrl(item.getDeeplink());
                    new Timer().schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            // Released after 300 ms and only when no permit is free, so taps
                            // inside that window are ignored.
                            if (navigationSemaphore.availablePermits() == 0)
                                navigationSemaphore.release();
                        }
                    }, 300);
                }
                else
                {
                    final JsonObject configurationParamsJson = new JsonObject();
                    configurationParamsJson.addProperty("objectId", item.getId());
                    configurationParamsJson.addProperty("schemaId", item.getCollectionName());
                    // Child pages inherit the raw order string, not the parsed list; an order that
                    // failed to parse was nulled in initParams, so DEFAULT_ORDER is sent instead.
                    configurationParamsJson.addProperty("order", orderString != null? orderString: DEFAULT_ORDER);

                    BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration()
                    {{
                        setName(GeneralCatalogPageActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }});
                    navigationController.navigateTo(navigationActor);
                    new Timer().schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            if (navigationSemaphore.availablePermits() == 0)
                                navigationSemaphore.release();
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * Each entry of order adds a thenBy or thenByDescending step in list order, so the first entry
     * is the primary key; an empty list adds no sort step.
     */
    @Nonnull
    private OrderedQuery setOrderByCondition(WhereQuery condition)
    {
        OrderedQuery orderedQuery = new OrderedQuery(condition);
        for (BaseCatalogActor.FieldOrder fieldOrder : order)
        {
            if (fieldOrder.getAscending())
                orderedQuery = orderedQuery.thenBy(fieldOrder.getFieldName());
            else
                orderedQuery = orderedQuery.thenByDescending(fieldOrder.getFieldName());
        }

        return orderedQuery;
    }

    /**
     * Each array element's first entry gives a field name and a direction; parseBoolean yields
     * true only for the text true in any case, so {"date": false} or {"date": 0} sorts date
     * descending. An empty object or a null value throws, and initParams catches it.
     */
    private void setOrder(String orderString)
    {
        List<JsonObject> jsonOrder = (new Gson()).fromJson(orderString, new TypeToken<List<JsonObject>>() {}.getType());
        for (JsonObject orderItem : jsonOrder)
        {
            Map.Entry<String, JsonElement> entry = orderItem.entrySet().iterator().next();
            Boolean ascOrder = Boolean.parseBoolean(entry.getValue().getAsString());
            order.add(new BaseCatalogActor.FieldOrder(entry.getKey(), ascOrder));
        }
    }

    public void setUserProfiles(List<UserProfileItem> userProfiles)
    {
        // Activity is requested only when the indicator is enabled; profiles without a user id are
        // skipped and one getUsersActivity call covers all collected ids. The list is stored in
        // every case.
        if (UserProfileManager.getInstance().isActivityIndicatorEnabled() && userProfiles != null && userProfiles.size() > 0)
        {
            List<Integer> usersIds = new ArrayList<>();
            for (UserProfileItem profile : userProfiles)
            {
                if (profile.getUserId() != null)
                    usersIds.add(profile.getUserId());
            }
            if (usersIds.size() > 0)
            {
                UserProfileManager.getInstance().getUsersActivity(usersIds);
                usersIds.clear();
            }

        }

        this.userProfiles = userProfiles;
    }

    @Nullable
    public List<UserProfileItem> getUserProfiles()
    {
        return userProfiles;
    }

}
