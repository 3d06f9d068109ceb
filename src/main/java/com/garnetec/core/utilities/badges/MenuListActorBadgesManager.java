/*
 * Maintains one aggregate badge per menu list actor whose value is the sum of the badges it
 * tracks. The constructor registers the badge with BadgesManager, collects the tracked item badge
 * ids from the actor's "sections" parameter, subscribes a listener and sets the starting sum; the
 * listener then recomputes the sum whenever a tracked badge changes. A static cache holds one
 * manager per badge id: update rebuilds each cached manager from the actor's current configuration
 * under the same id, and clear removes the badges and empties the cache. The child manager list is
 * never filled by this class.
 */
package com.garnetec.core.utilities.badges;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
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

/**
 * Aggregate badge for a menu list actor, built like BottomNavigationActorBadgesManager: its value
 * is the sum of the badges of the menu items the user may see.
 */
public class MenuListActorBadgesManager implements ActorBadgesManager {

    private static final String TAG = MenuListActorBadgesManager.class.getSimpleName();
    /**
     * Type registered with BadgesManager and prefix of every badge id this class creates.
     */
    private static final String BADGE_TYPE = MenuListActorBadgesManager.class.getSimpleName();

    /**
     * Cache keyed by badge id; update replaces the values of its entries while iterating over it.
     */
    private static LinkedBlockingMap<String, MenuListActorBadgesManager> menuListActorBadgesManagers = new LinkedBlockingMap<>();

    /**
     * Ids of item badges summed into this badge; addBadgeListener keeps it free of duplicates.
     */
    private List<String> updateBadges = new LinkedList<>();
    private List<ActorBadgesManager> childActorBadgesManagers = new LinkedList<>();

    /**
     * Recomputes the total when a tracked badge changes, using the passed value for that badge and
     * the stored values for the rest. Its own badge id is not tracked.
     */
    private UpdateBadgeListener badgeListener = new UpdateBadgeListener() {
        @Override
        public void badgeUpdated(@Nonnull String changedBadgeId, int value) {
            if (updateBadges.contains(changedBadgeId)) {
                // Starts from the passed value, so the sum holds even if the stored value of that
                // id is not yet updated; e.g. tracked a=2, b changes to 5, total 7.
                int totalCount = value;
                for (String trackedBadgeId : updateBadges) {
                    if (!trackedBadgeId.equals(changedBadgeId)) {
                        totalCount += BadgesManager.getInstance().getBadgeValue(trackedBadgeId);
                    }
                }
                BadgesManager.getInstance().setBadgeValue(getBadgeId(), totalCount);
            }
        }
    };

    private String badgeId;
    private final int actorId;

    private MenuListActorBadgesManager(@Nonnull ActorConfiguration actorConfiguration, @Nonnull String badgeId) {
        this.badgeId = badgeId;
        // Kept so update can look up the actor's current configuration.
        this.actorId = actorConfiguration.getKey();
        // Registered before the listener and the starting sum, so setBadgeValue below targets an
        // existing badge.
        BadgesManager.getInstance().addBadge(badgeId, BADGE_TYPE);
        // Parsed before the listener is added, so updateBadges is complete by the time changes are
        // counted.
        parseSections(NavigationActorUtils.generateNavigationActorDictionary(actorConfiguration.getParamsString()));
        BadgesManager.getInstance().addBadgesListener(badgeListener);
        // Starting sum of the stored values, e.g. items with 1 and 4 give 5.
        int count = 0;
        for (String trackedBadgeId : updateBadges) {
            count += BadgesManager.getInstance().getBadgeValue(trackedBadgeId);
        }
        BadgesManager.getInstance().setBadgeValue(getBadgeId(), count);
    }

    /**
     * One manager is cached per badge id, the class name plus the actor key (e.g.
     * "MenuListActorBadgesManager6").
     */
    public static MenuListActorBadgesManager getNewInstance(@Nonnull ActorConfiguration actorConfiguration) {
        String instanceBadgeId = BADGE_TYPE.concat(String.valueOf(actorConfiguration.getKey()));
        // A cached manager is returned without reparsing, so configuration changes reach it only
        // through update.
        if (menuListActorBadgesManagers.containsKey(instanceBadgeId)) {
            return menuListActorBadgesManagers.get(instanceBadgeId);
        }
        MenuListActorBadgesManager manager = new MenuListActorBadgesManager(actorConfiguration, instanceBadgeId);
        menuListActorBadgesManagers.put(instanceBadgeId, manager);
        return manager;
    }

    /**
     * Reinitialize after the configuration or the user has changed.
     */
    public static void update() {
        for (Map.Entry<String, MenuListActorBadgesManager> managerEntry : menuListActorBadgesManagers) {
            BadgesManager.getInstance().setBadgeValue(managerEntry.getKey(), 0);
            // Emptying the old list also makes the old listener match nothing, should the old
            // manager still be referenced elsewhere.
            managerEntry.getValue().getUpdateBadges().clear();
            BadgesManager.getInstance().removeBadgesListener(managerEntry.getValue().badgeListener);
            ActorConfiguration menuListActorConfiguration = NavigationActorUtils.getActorConfiguration(managerEntry.getValue().actorId);
            // The new manager reads the configuration again and keeps the same key, so views bound
            // to that badge id keep working.
            managerEntry.setValue(new MenuListActorBadgesManager(menuListActorConfiguration, managerEntry.getKey()));
        }
    }

    /**
     * Also removes the badges and empties the cache, so getNewInstance() builds new managers.
     */
    public static void clear() {
        for (Map.Entry<String, MenuListActorBadgesManager> managerEntry : menuListActorBadgesManagers) {
            BadgesManager.getInstance().setBadgeValue(managerEntry.getKey(), 0);
            managerEntry.getValue().getUpdateBadges().clear();
            BadgesManager.getInstance().removeBadgesListener(managerEntry.getValue().badgeListener);
            // Unlike update, the badge itself is removed from BadgesManager.
            BadgesManager.getInstance().removeBadge(managerEntry.getKey());
        }
        menuListActorBadgesManagers.clear();
    }

    /**
     * Reads the "sections" JSON array. As in MenuListActor, a forbidden section hides all of its
     * items, and an item counts only when the user may see it and it has a badgeId.
     */
    private void parseSections(@Nonnull Map<String, String> menuListActorParamsMap) {
        if (menuListActorParamsMap.containsKey("sections")) {
            try {
                JsonArray sections = new JsonParser().parse(menuListActorParamsMap.get("sections")).getAsJsonArray();
                for (JsonElement sectionElement : sections) {
                    JsonObject section = sectionElement.getAsJsonObject();
                    // A section the user may not see is skipped with all its items; absent group
                    // keys pass null lists.
                    if (!AuthenticationManager.getInstance().checkAccessByGroup(getGroups(section, "allowedGroups"), getGroups(section, "forbiddenGroups"))
                            || !section.has("menuItems")) {
                        continue;
                    }
                    for (JsonElement itemElement : section.get("menuItems").getAsJsonArray()) {
                        JsonObject item = itemElement.getAsJsonObject();
                        // Items without a badgeId, or with a JSON null one, add nothing; empty ids
                        // are dropped below.
                        if (item.has("badgeId") && !item.get("badgeId").isJsonNull()
                                && AuthenticationManager.getInstance().checkAccessByGroup(getGroups(item, "allowedGroups"), getGroups(item, "forbiddenGroups"))) {
                            String itemBadgeId = item.get("badgeId").getAsString();
                            if (!itemBadgeId.isEmpty()) {
                                addBadgeListener(itemBadgeId);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed JSON stops the parse there; ids collected before the failure stay
                // tracked.
                GarnetecLogger.logError(TAG, e);
            }
        }
    }

    @Nullable
    private static List<String> getGroups(@Nonnull JsonObject object, @Nonnull String key) {
        if (object.has(key)) {
            // Gson reads the value as a list of strings; a value that is not an array throws, and
            // parseSections catches it.
            return new Gson().fromJson(object.get(key), new TypeToken<List<String>>(){}.getType());
        }
        return null;
    }

    /**
     * Adds a badge whose value is summed into this manager's badge.
     */
    public void addBadgeListener(@Nonnull String badgeId) {
        // A shared id is counted once, e.g. two items with badge "news" at 3 add 3, not 6.
        if (!updateBadges.contains(badgeId)) {
            updateBadges.add(badgeId);
        }
    }

    public String getBadgeId() {
        return badgeId;
    }

    @Override
    public List<String> getUpdateBadges() {
        return updateBadges;
    }

    @Nullable
    @Override
    public List<ActorBadgesManager> getChildActorBadgesManagers() {
        return childActorBadgesManagers;
    }
}
