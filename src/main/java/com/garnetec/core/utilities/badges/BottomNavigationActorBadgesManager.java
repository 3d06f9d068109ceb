/*
 * Keeps one badge per bottom navigation actor equal to the sum of the badges of the tabs the
 * current user may open. getNewInstance caches one manager per actor key. Construction registers
 * the aggregate badge, reads the tabs, subscribes a listener to BadgesManager and writes the first
 * sum. Each later change to a tracked badge makes the listener recompute the total and write it
 * with setBadgeValue, which notifies any manager tracking this one. update rebuilds every cached
 * manager after a configuration change, and clear tears them all down.
 */
package com.garnetec.core.utilities.badges;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.mvna.navigationactors.MenuListActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BottomNavigationActorBadgesManager implements ActorBadgesManager{

    private static final String TAG = BottomNavigationActorBadgesManager.class.getSimpleName();
    /**
     * Serves as the badge type and as the id prefix; actor key 7 gives the id
     * BottomNavigationActorBadgesManager7.
     */
    private static final String BADGE_TYPE = BottomNavigationActorBadgesManager.class.getSimpleName();

    private static LinkedBlockingMap<String, BottomNavigationActorBadgesManager> bottomNavigationActorBadgesManagers = new LinkedBlockingMap<>();

    private List<String> updateBadges = new LinkedList<>();
    private List<ActorBadgesManager> childActorBadgesManagers = new LinkedList<>();

    private UpdateBadgeListener badgeListener = new UpdateBadgeListener() {
        @Override
        public void badgeUpdated(@Nonnull String changedBadgeId, int value) {
            // Untracked badges are ignored. A badge already counted by a child menu manager is
            // ignored too, since the child's aggregate change arrives as its own notification.
            if(updateBadges.contains(changedBadgeId)) {
                if (!BadgesManager.badgeCalculatedInChildBadgeManager(childActorBadgesManagers, changedBadgeId)) {
                    // The changed badge contributes the value passed in; other tracked badges add
                    // their stored counts unless a child includes them. Tracking news and menu1
                    // with news set to 3 and menu1 holding 2 gives 5.
                    int totalCount = value;
                    for(String trackedBadgeId: updateBadges){
                        if(!trackedBadgeId.equals(changedBadgeId)){
                            if(!BadgesManager.badgeCalculatedInChildBadgeManager(childActorBadgesManagers, trackedBadgeId)) {
                                totalCount += BadgesManager.getInstance().getBadgeValue(trackedBadgeId);
                            }
                        }
                    }
                    // Writing the total notifies all listeners again, so managers tracking this
                    // badge update next.
                    BadgesManager.getInstance().setBadgeValue(getBadgeId(), totalCount);
                }
            }
        }
    };

    private String badgeId;
    private final int actorId;

    private BottomNavigationActorBadgesManager(@Nonnull ActorConfiguration actorConfiguration, @Nonnull String badgeId){
        this.badgeId = badgeId;
        this.actorId = actorConfiguration.getKey();
        // Registers the badge before the sum is written; during update the badge already exists
        // and this changes nothing.
        BadgesManager.getInstance().addBadge(badgeId, BADGE_TYPE);
        parseTabs(NavigationActorUtils.generateNavigationActorDictionary(actorConfiguration.getParamsString()));
        // Subscribed only after parseTabs has filled the tracked list.
        BadgesManager.getInstance().addBadgesListener(badgeListener);
        // The starting total sums every tracked badge's count, without the child check the
        // listener applies.
        int count = 0;
        for(String trackedBadgeId: updateBadges){
            if(BadgesManager.getInstance().getBadgeValue(trackedBadgeId) != 0){
                count += BadgesManager.getInstance().getBadgeValue(trackedBadgeId);
            }
        }
        BadgesManager.getInstance().setBadgeValue(getBadgeId(), count);
    }

    public static BottomNavigationActorBadgesManager getNewInstance(@Nonnull ActorConfiguration actorConfiguration){
        String instanceBadgeId = BADGE_TYPE.concat(String.valueOf(actorConfiguration.getKey()));
        // Repeated calls for one actor key return the cached manager, so its tabs are parsed once
        // until update or clear.
        if(bottomNavigationActorBadgesManagers.containsKey(instanceBadgeId)){
            return bottomNavigationActorBadgesManagers.get(instanceBadgeId);
        }
        BottomNavigationActorBadgesManager manager = new BottomNavigationActorBadgesManager(actorConfiguration, instanceBadgeId);
        bottomNavigationActorBadgesManagers.put(instanceBadgeId, manager);
        return manager;
    }

    /**
     *
     * Reinitialize after the configuration has been updated.
     */
    public static void update(){
        for (Map.Entry<String, BottomNavigationActorBadgesManager> managerEntry: bottomNavigationActorBadgesManagers) {
            // Zeroing first lets parent managers drop the old total. The old instance is then
            // cleared and unsubscribed so it stops reacting before its replacement, built from
            // fresh configuration, subscribes its own listener.
            BadgesManager.getInstance().setBadgeValue(managerEntry.getKey(), 0);
            managerEntry.getValue().getUpdateBadges().clear();
            BadgesManager.getInstance().removeBadgesListener(managerEntry.getValue().badgeListener);
            ActorConfiguration bottomNavigationActorConfiguration = NavigationActorUtils.getActorConfiguration(managerEntry.getValue().actorId);
            managerEntry.setValue(new BottomNavigationActorBadgesManager(bottomNavigationActorConfiguration, managerEntry.getKey()));
        }
    }

    public static void clear(){
        for (Map.Entry<String, BottomNavigationActorBadgesManager> managerEntry: bottomNavigationActorBadgesManagers) {
            BadgesManager.getInstance().setBadgeValue(managerEntry.getKey(), 0);
            managerEntry.getValue().getUpdateBadges().clear();
            BadgesManager.getInstance().removeBadgesListener(managerEntry.getValue().badgeListener);
            // Zeroed, unsubscribed and unregistered; emptying the map afterwards makes the next
            // getNewInstance build a fresh manager.
            BadgesManager.getInstance().removeBadge(managerEntry.getKey());
        }
        bottomNavigationActorBadgesManagers.clear();
    }

    private void parseTabs(@Nonnull Map<String, String> bottomNavigationActorParamsMap){
        // tabs is a JSON array of objects with optional actorId, badgeId, allowedGroups and
        // forbiddenGroups; a tab without actorId adds nothing.
        if(bottomNavigationActorParamsMap.containsKey("tabs")){
            try {
                JsonElement navigationActorConfigurationParams = new JsonParser().parse(bottomNavigationActorParamsMap.get("tabs"));
                JsonArray tabs = navigationActorConfigurationParams.getAsJsonArray();
                for(int i = 0; i < tabs.size(); i++){
                    JsonObject tabObject = tabs.get(i).getAsJsonObject();
                    Integer tabActorId = null;
                    if(tabObject.has("actorId")) {
                        tabActorId = tabObject.get("actorId").getAsInt();
                    }
                    String tabBadgeId = null;
                    if(tabObject.has("badgeId")) {
                        tabBadgeId = tabObject.get("badgeId").getAsString();
                    }
                    List<String> allowedGroups = null;
                    if(tabObject.has("allowedGroups")) {
                        allowedGroups = new Gson().fromJson(tabObject.get("allowedGroups"),new TypeToken<List<String>>(){}.getType());
                    }
                    List<String> deniedGroups = null;
                    if(tabObject.has("forbiddenGroups")) {
                        deniedGroups = new Gson().fromJson(tabObject.get("forbiddenGroups"), new TypeToken<List<String>>(){}.getType());
                    }
                    if(tabActorId != null){
                        ActorConfiguration tabActor = NavigationActorUtils.getActorConfiguration(tabActorId);
                        // A menu list tab without its own badge is tracked through a child
                        // manager's badge. The child is recorded, even if access is denied below,
                        // so its tracked badges are not counted twice here.
                        if(tabActor.getName().equals(MenuListActor.class.getSimpleName()) && (tabBadgeId == null || tabBadgeId.isEmpty())){
                            MenuListActorBadgesManager menuListActorBadgesManager = MenuListActorBadgesManager.getNewInstance(tabActor);
                            tabBadgeId = menuListActorBadgesManager.getBadgeId();
                            childActorBadgesManagers.add(menuListActorBadgesManager);
                        }
                        // Only tabs the user may access by group contribute; an absent group list
                        // is passed as null.
                        if(AuthenticationManager.getInstance().checkAccessByGroup(allowedGroups, deniedGroups)) {
                            if (tabBadgeId != null && !tabBadgeId.isEmpty()) {
                                addBadgeListener(tabBadgeId);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A malformed tab stops parsing, and tabs read before it stay tracked.
                GarnetecLogger.logError(TAG, e);
            }

        }
    }

    /**
     * Adds a badge whose value is summed into this manager's badge.
     *
     * @param badgeId the id of the badge to track
     */
    public void addBadgeListener(@Nonnull String badgeId){
        // Keeps each id once so no badge is summed twice.
        if(!updateBadges.contains(badgeId)){
            updateBadges.add(badgeId);
        }
    }

    public String getBadgeId() {
        return badgeId;
    }

    @Override
    public List<String> getUpdateBadges() {
        // Returns the live list; update and clear empty it through this getter.
        return updateBadges;
    }

    @Nullable
    @Override
    public List<ActorBadgesManager> getChildActorBadgesManagers() {
        return childActorBadgesManagers;
    }
}
