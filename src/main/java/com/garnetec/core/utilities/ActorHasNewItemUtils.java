/*
 * Decides whether a navigation actor reached by URL should show a new-item marker, and records
 * when that item has been seen. getTargetActor resolves an actor URL to an actor that implements
 * NewItemReturner and whose schema has view tracking enabled. actorHasNewItem then asks
 * ObjectViewsManager about that actor's item, and markActorItemAsRead records the view. View state
 * is read under two keys, the plain collection name and a compound key built from this class's
 * TAG, but it is written only under the compound key.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.mvna.interfaces.NewItemReturner;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;
import com.garnetec.core.mvna.navigationactors.FallbackActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.deeplinks.UrlProtocolHandler;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.garnetec.core.utilities.deeplinks.handlers.ActorHandler;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;
import com.garnetec.core.utilities.viewtracking.dto.ObjectViewInfo;

import java.io.UnsupportedEncodingException;

import javax.annotation.Nullable;

public class ActorHasNewItemUtils {

    private static ActorHasNewItemUtils instance;
    private static final String TAG = ActorHasNewItemUtils.class.getSimpleName();

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static ActorHasNewItemUtils getInstance() {
        if (instance == null) {
            instance = new ActorHasNewItemUtils();
        }

        return instance;
    }

    /**
     * Returns null for an empty or null URL, for a handler that is not an ActorHandler, for
     * fallback or empty actors, for actors that are not NewItemReturner, and when tracking is off
     * for the actor's schema id. A failed URL decode is logged and also gives null.
     */
    @Nullable
    public NewItemReturner getTargetActor(String actorUrl) {
        if (actorUrl != null && !actorUrl.isEmpty()) {
            UrlProtocolHandler handler = UrlResolver.getActorHandlerByUrl(actorUrl);

            if (handler instanceof ActorHandler) {
                try {
                    BaseNavigationActor targetActor = ((ActorHandler) handler).getTargetActor(UrlResolver.splitUrl(actorUrl).second);

                    if (targetActor instanceof FallbackActor || targetActor instanceof EmptyNavigationActor || !(targetActor instanceof NewItemReturner)) {
                        return null;
                    }
                    NewItemReturner newItemReturner = (NewItemReturner) targetActor;
                    if (!ObjectViewsManager.getInstance().isTrackingEnabledForCollection(newItemReturner.getSchemaId())) {
                        return null;
                    }
                    return newItemReturner;
                } catch (UnsupportedEncodingException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        return null;
    }

    /**
     * An item counts as new only when tracking is enabled for its collection and neither the plain
     * nor the compound view record marks it as viewed; a null actor or item gives false.
     */
    public boolean actorHasNewItem(@Nullable NewItemReturner actor) {
        boolean hasNewItem = false;

        if (actor != null) {
            DataBaseItem newItem = actor.getNewItem();
            if (newItem != null) {

                if (ObjectViewsManager.getInstance().isTrackingEnabledForCollection(newItem.getCollectionName())) {

                    ObjectViewInfo viewInfoForCollection = ObjectViewsManager.getInstance().getViewInfo(DataBaseItemsUtils.getCompoundKeyValue(TAG, newItem.getCollectionName()), newItem.getId());
                    ObjectViewInfo viewInfoForObject = ObjectViewsManager.getInstance().getViewInfo(newItem.getCollectionName(), newItem.getId());

                    boolean isElementViewed = viewInfoForObject.isViewed();
                    boolean isElementViewedInCustomCollection = viewInfoForCollection.isViewed();

                    if (!isElementViewed && !isElementViewedInCustomCollection)
                        hasNewItem = true;
                }
            }
        }

        return hasNewItem;
    }

    /**
     * Skips the write if either record already shows the item as viewed. The plain collection
     * record is never changed here, and the tracking setting is not checked.
     */
    public void markActorItemAsRead(@Nullable DataBaseItem actorItem) {
        if (actorItem != null) {

            ObjectViewInfo viewInfoForCollection = ObjectViewsManager.getInstance().getViewInfo(DataBaseItemsUtils.getCompoundKeyValue(TAG, actorItem.getCollectionName()), actorItem.getId());
            ObjectViewInfo viewInfoForObject = ObjectViewsManager.getInstance().getViewInfo(actorItem.getCollectionName(), actorItem.getId());

            boolean isElementViewed = viewInfoForCollection.isViewed();
            boolean isElementViewedInCollection = viewInfoForObject.isViewed();


            if (!isElementViewed && !isElementViewedInCollection)
                ObjectViewsManager.getInstance().markAsViewed(DataBaseItemsUtils.getCompoundKeyValue(TAG, actorItem.getCollectionName()), actorItem.getId(), true);
        }
    }
}
