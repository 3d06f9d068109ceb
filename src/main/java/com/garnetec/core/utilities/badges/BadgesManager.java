/*
 * Keeps a process-wide list of badges, each with an id, a type, optional params text and a count,
 * seeded from the "badges" entry of the current app configuration's service params. A fair
 * single-permit semaphore guards every lookup and change of the list. It is not reentrant, so a
 * method that holds it must not call another method that takes it. setBadgeValue stores a count
 * and then synchronously calls every registered UpdateBadgeListener, which is how aggregating
 * managers recompute their own badges in a cascade.
 */
package com.garnetec.core.utilities.badges;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public class BadgesManager {

    public static final String TAG = BadgesManager.class.getSimpleName();
    /**
     * Fair, so waiting threads acquire in arrival order; the availablePermits()==0 check before
     * each release keeps the permit count from rising above one.
     */
    private static final Semaphore lockChangeBadgesList = new Semaphore(1, true);
    private static BadgesManager instance;
    /**
     * Static and held in a concurrent queue, so listeners can be added or removed from other
     * threads and iteration during notification does not fail on such changes.
     */
    private static LinkedBlockingQueue<UpdateBadgeListener> updateBadgeListeners = new LinkedBlockingQueue<>();

    private List<Badges> badgesList = new LinkedList<>();

    private static final String JSON_SERVICE_KEY = "badges";
    private static final String JSON_SERVICE_BADGE_TYPE_KEY = "type";
    private static final String JSON_SERVICE_BADGE_PARAMS_KEY = "params";

    /**
     * The first getInstance call loads badges from the configuration; if no configuration is
     * available yet, the list starts empty.
     */
    private BadgesManager(){
        updateService();
    }

    public static synchronized BadgesManager getInstance(){
        if(instance == null){
            instance = new BadgesManager();
        }
        return instance;
    }

    public void updateService(){
        try {
            lockChangeBadgesList.acquireUninterruptibly();
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        try {
        // Reloading discards every badge, including ones added through addBadge and all counts,
        // before reading the configuration again.
        badgesList.clear();
        AppConfigurationManager configuration = AppConfigurationManager.getInstance();
        AppConfiguration currentConfiguration = configuration.getCurrentConfiguration();
        if(currentConfiguration != null && currentConfiguration.getServicesParams() != null){
            ServiceParams serviceParams = IterableUtils.find(currentConfiguration.getServicesParams(), new Predicate<ServiceParams>() {
                @Override
                public boolean evaluate(ServiceParams serviceParams) {
                    return serviceParams.getName().equals(JSON_SERVICE_KEY);
                }
            });
            if(serviceParams != null && serviceParams.getParamsString() != null && !serviceParams.getParamsString().isEmpty()){
                try {
                    // Expected shape: {"badges": {"inbox": {"type": "X", "params": {...}}}} gives
                    // a badge with id inbox, type X and the params object kept as JSON text.
                    JsonElement json = new JsonParser().parse(serviceParams.getParamsString());
                    JsonObject jsonObject = json.getAsJsonObject();
                    if(jsonObject.has(JSON_SERVICE_KEY) && jsonObject.get(JSON_SERVICE_KEY).isJsonObject()){
                        JsonObject badgesJson = jsonObject.get(JSON_SERVICE_KEY).getAsJsonObject();
                        for(Map.Entry<String, JsonElement> badgeJsonElement: badgesJson.entrySet()){
                            String id = badgeJsonElement.getKey();
                            JsonObject jsonBadge = badgeJsonElement.getValue().getAsJsonObject();
                            // An entry that is not an object or has no type throws here. The catch
                            // below logs it and stops reading further entries, while badges
                            // already added remain.
                            String type = jsonBadge.get(JSON_SERVICE_BADGE_TYPE_KEY).getAsString();
                            Badges badges = new Badges(id, type);
                            if(badgeJsonElement.getValue().getAsJsonObject().has(JSON_SERVICE_BADGE_PARAMS_KEY)){
                                badges.setParams(badgeJsonElement.getValue().getAsJsonObject().get(JSON_SERVICE_BADGE_PARAMS_KEY).toString());
                            }
                            badgesList.add(badges);
                        }
                    }
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        } finally {
            // Released in finally so a parse failure never leaves the list locked.
            if(lockChangeBadgesList.availablePermits() == 0){
                lockChangeBadgesList.release();
            }
        }
    }

    @Nullable
    public List<Badges> getBadges(@Nonnull final String badgesType){
        try {
            lockChangeBadgesList.acquireUninterruptibly();
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        // Returns a new list holding the stored badge objects themselves, so changing a returned
        // badge changes the stored one.
        List<Badges> result = ListUtils.select(badgesList, new Predicate<Badges>() {
            @Override
            public boolean evaluate(Badges badges) {
                return badges.getType().equals(badgesType);
            }
        });
        if(lockChangeBadgesList.availablePermits() == 0){
            lockChangeBadgesList.release();
        }
        return result;
    }

    public void setBadgeValue(@Nonnull final String badgeId, int value){
        try {
            lockChangeBadgesList.acquireUninterruptibly();
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        Badges badge = IterableUtils.find(badgesList, new Predicate<Badges>() {
            @Override
            public boolean evaluate(Badges badges) {
                return badges.getBadgeId().equals(badgeId);
            }
        });
        // The lock is released before the count is written and listeners run, because listeners
        // call back into getBadgeValue and setBadgeValue and would block on the non-reentrant
        // semaphore otherwise.
        if(lockChangeBadgesList.availablePermits() == 0){
            lockChangeBadgesList.release();
        }
        // Listeners hear about the id even when no stored badge matches it; the value is then kept
        // nowhere, and getBadgeValue keeps returning 0 for it.
        if(badge != null){
            badge.setCount(value);
        }
        notifyBadgesListeners(badgeId, value);
    }

    public int getBadgeValue(@Nonnull final String badgeId){
        try {
            lockChangeBadgesList.acquireUninterruptibly();
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        Badges badge = IterableUtils.find(badgesList, new Predicate<Badges>() {
            @Override
            public boolean evaluate(Badges badges) {
                return badges.getBadgeId().equals(badgeId);
            }
        });
        if(lockChangeBadgesList.availablePermits() == 0){
            lockChangeBadgesList.release();
        }
        // An unknown id reads as 0, so aggregating managers add nothing for it.
        return badge != null ? badge.getCount():0;
    }

    /**
     * Notifies no listener, so aggregate badges keep their old totals.
     */
    public void clearBadgeValues(){
        lockChangeBadgesList.acquireUninterruptibly();
        try {
            // Each stored badge is zeroed in place while the lock is held.
            for(Badges badges: badgesList){
                badges.setCount(0);
            }
        } finally {
            if(lockChangeBadgesList.availablePermits() == 0){
                lockChangeBadgesList.release();
            }
        }
    }

    public void addBadge(@Nonnull final String badgeId, @Nonnull final String badgeType){
        try {
            lockChangeBadgesList.acquireUninterruptibly();
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        Badges existBadge = IterableUtils.find(badgesList, new Predicate<Badges>() {
            @Override
            public boolean evaluate(Badges badges) {
                return badges.getBadgeId().equals(badgeId);
            }
        });
        // A duplicate id is ignored, so the existing badge keeps its type and count.
        if(existBadge == null){
            Badges newBadge = new Badges(badgeId, badgeType);
            badgesList.add(newBadge);
        }
        if(lockChangeBadgesList.availablePermits() == 0){
            lockChangeBadgesList.release();
        }
    }

    public void removeBadge(@Nonnull final String badgeId){
        try {
            lockChangeBadgesList.acquireUninterruptibly();
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        int existBadgeIndex = IterableUtils.indexOf(badgesList, new Predicate<Badges>() {
            @Override
            public boolean evaluate(Badges badges) {
                return badges.getBadgeId().equals(badgeId);
            }
        });
        // An unknown id leaves the list unchanged.
        if(existBadgeIndex >= 0){
            badgesList.remove(existBadgeIndex);
        }
        if(lockChangeBadgesList.availablePermits() == 0){
            lockChangeBadgesList.release();
        }
    }

    public void addBadgesListener(@Nonnull UpdateBadgeListener updateBadgeListener){
        // Adding the same listener twice stores it twice, and it is then called twice per change.
        updateBadgeListeners.add(updateBadgeListener);
    }

    public void removeBadgesListener(@Nonnull UpdateBadgeListener updateBadgeListener){
        if(updateBadgeListeners.contains(updateBadgeListener)){
            updateBadgeListeners.remove(updateBadgeListener);
        }
    }

    private void notifyBadgesListeners(@Nonnull final String badgeId, final int value){
        // Runs on the caller's thread without the lock; a listener that calls setBadgeValue starts
        // a nested round of notifications before this loop continues.
        for(UpdateBadgeListener listener: updateBadgeListeners){
            listener.badgeUpdated(badgeId, value);
        }
    }

    /**
     * True if any child or deeper descendant already lists badgeId among its update badges. Null
     * or empty input gives false. Callers use it to avoid counting a badge twice.
     */
    public static boolean badgeCalculatedInChildBadgeManager(@Nullable List<ActorBadgesManager> childActorBadgesManagers, @Nullable String badgeId){
        if(childActorBadgesManagers != null && !childActorBadgesManagers.isEmpty()) {
            if (badgeId != null && !badgeId.isEmpty()) {
                for (ActorBadgesManager actorBadgesManager : childActorBadgesManagers) {
                    // Depth-first: each child's own tracked ids are checked before descending into
                    // its children, and the search stops at the first hit.
                    if (actorBadgesManager.getUpdateBadges().contains(badgeId)
                            || badgeCalculatedInChildBadgeManager(actorBadgesManager.getChildActorBadgesManagers(), badgeId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
