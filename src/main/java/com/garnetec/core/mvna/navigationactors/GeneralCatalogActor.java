/*
 * Lists general catalog items and opens the one a user picks. With no search text and no favorites
 * filter it shows only top-level items, those without a parentId; with search text it matches
 * words in title, subtitle and description and adds similarity ranking after the base ordering,
 * and the groups filter is applied in every case. Picking an item either opens its deeplink or
 * navigates to a GeneralCatalogPageActor for it, passing on this actor's configured order. A
 * semaphore from the base class lets one such navigation run at a time and is released on a timer
 * 300 ms after the navigation call.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.mvna.interfaces.BaseCatalogNavigation;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;

public class GeneralCatalogActor extends BaseCatalogActor<GeneralCatalogItem> implements BaseCatalogNavigation<GeneralCatalogItem>
{
    private static final String TAG = GeneralCatalogActor.class.getSimpleName();
    private static final String JSON_CHILDREN_VIEW_TYPE_KEY = "childrenViewType";
    /**
     * JSON list of one-key objects mapping a field to ascending=true: orderIndex first, then
     * title; used as the default here and sent to pages when no order key was given.
     */
    private final static String DEFAULT_ORDER = "[{\"orderIndex\":true}, {\"title\":true}]";


    private GeneralCatalogItem.ChildrenViewTypes childrenViewType;


    /**
     * Raw order string from the params, null when absent; it is not parsed here, only forwarded to
     * the pages this actor opens.
     */
    private String orderString;


    public GeneralCatalogActor()
    {
        super(GeneralCatalogItem.class);
    }

    /**
     * Configuring childrenViewType as tabs makes this return false even when the base succeeded; a
     * missing or unparsable value falls back to noIcon.
     */
    @Override
    protected boolean initParams()
    {
        boolean result = super.initParams();
        if (jsonDictionary.containsKey("order"))
        {
            try
            {
                orderString = jsonDictionary.get("order");
            }
            catch (Exception ex)
            {
                GarnetecLogger.logError(TAG, ex);
            }
        }


        if (jsonDictionary.containsKey(JSON_CHILDREN_VIEW_TYPE_KEY))
        {
            try
            {
                setChildrenViewType(GeneralCatalogItem.ChildrenViewTypes.getFromString(jsonDictionary.get(JSON_CHILDREN_VIEW_TYPE_KEY)));
            }
            catch (Exception ex)
            {
                GarnetecLogger.logError(TAG, ex);
                setChildrenViewType(GeneralCatalogItem.ChildrenViewTypes.noIcon);
            }
            result = getChildrenViewType() == GeneralCatalogItem.ChildrenViewTypes.tabs ? false : result;
        }
        else
            setChildrenViewType(GeneralCatalogItem.ChildrenViewTypes.noIcon);
        return result;
    }

    @Nonnull
    @Override
    protected WhereQuery setFilterCondition(WhereQuery condition)
    {
        // Searching or favorites filtering defers to the base filter and so spans every level;
        // plain browsing limits the list to root items.
        if (isFavoritesOnly() || isFavoritesOnlyByTag() || (getSearchString() != null && !getSearchString().isEmpty()))
            return super.setFilterCondition(condition);
        else
        {
            WhereQuery parentCondition = new WhereQuery().notExists("parentId");
            // The field filters are built onto the parent condition, so they still apply while
            // browsing roots.
            getFieldFilterCondition(parentCondition);
            return condition.setGlobalCondition(parentCondition);
        }
    }


    @Nonnull
    @Override
    protected WhereQuery setWhereCondition(WhereQuery condition)
    {
        // Search words are matched against the three text fields only for a non-empty search
        // string.
        if (getSearchString() != null && !getSearchString().isEmpty())
        {
            condition.search(new String[]{GeneralCatalogItem.TITLE_FIELD, GeneralCatalogItem.SUBTITLE_FIELD, GeneralCatalogItem.DESCRIPTION_FIELD}, getSearchWorldsArray());
        }
       return getGroupsFilterCondition(condition);
    }

    @Nonnull
    @Override
    protected OrderedQuery setOrderByCondition(WhereQuery condition)
    {
        OrderedQuery orderedQuery = super.setOrderByCondition(condition);
        if (getSearchString() != null && !getSearchString().isEmpty())
        {
            // Similarity ranking comes after the base order, descending, with weights 2, 1 and 1
            // paired with title, subtitle and description, so title matches count double.
            return orderedQuery.addSimilarityOperation("desc", new String[]{GeneralCatalogItem.TITLE_FIELD, GeneralCatalogItem.SUBTITLE_FIELD, GeneralCatalogItem.DESCRIPTION_FIELD}, new Integer[]{2, 1, 1}, getSearchString());
        }
        return orderedQuery;
    }

    @Override
    public void navigate(final NavigationController navigationController, final GeneralCatalogItem item)
    {
        // Runs off the calling thread; if navigationSemaphore has no free permit, another
        // navigation is in progress and this tap is logged and dropped.
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable()
        {
            @Override
            public void run()
            {
                if (!navigationSemaphore.tryAcquire())
                {
                    GarnetecLogger.logInfo("GCA_NT", "Try navigate to item:" + item.getId() + " navigationSemaphore: locked");
                    return;
                }
                GarnetecLogger.logInfo("GCA_NT", "Navigate to item:" + item.getId() + " navigationSemaphore: unlocked");
                if (getCloseKeyboardClosure() != null)
                    getCloseKeyboardClosure().execute();

                // A non-empty deeplink takes precedence: the item opens as a URL and no page actor
                // is created.
                if (item.getDeeplink() != null && !item.getDeeplink().isEmpty())
                {
                    UrlResolver.openUrl(item.getDeeplink());
                    new Timer().schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            // The release waits 300 ms, so taps in that window are still dropped;
                            // the permit check skips the release when a permit is already free.
                            if (navigationSemaphore.availablePermits() == 0)
                            {
                                GarnetecLogger.logInfo("GCA_NT", "Release semaphore for item:" + item.getId() + " by deeplink");
                                navigationSemaphore.release();
                            }
                        }
                    }, 300);
                }
                else
                {
                    final JsonObject configurationParamsJson = new JsonObject();
                    configurationParamsJson.addProperty("objectId", item.getId());
                    configurationParamsJson.addProperty("schemaId", item.getCollectionName());
                    // Pages receive this actor's order string, or DEFAULT_ORDER when none was
                    // configured.
                    configurationParamsJson.addProperty("order", orderString != null? orderString: DEFAULT_ORDER);

                    BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration()
                    {{
                            setName(GeneralCatalogPageActor.class.getSimpleName());
                            setParamsString(configurationParamsJson.toString());
                    }});
                    navigationController.navigateTo(navigationActor);
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Same delayed, checked release as in the deeplink branch.
                            if (navigationSemaphore.availablePermits() == 0) {
                                GarnetecLogger.logInfo("GCA_NT", "Release semaphore for item:" + item.getId() + " by navigated");
                                navigationSemaphore.release();
                            }
                        }
                    }, 300);
                }
            }
        });
    }


    private void setChildrenViewType(GeneralCatalogItem.ChildrenViewTypes childrenViewType)
    {
        this.childrenViewType = childrenViewType;
    }

    public GeneralCatalogItem.ChildrenViewTypes getChildrenViewType()
    {
        return childrenViewType;
    }


    /**
     * Gives the base class the orderIndex-then-title order as this actor's default.
     */
    @Override
    protected String getDefaultOrder()
    {
        return DEFAULT_ORDER;
    }

}
