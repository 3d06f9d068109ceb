package com.garnetec.core.utilities.badges;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Aggregate badge of a container actor. getUpdateBadges lists the badge ids it sums, and the child
 * managers let a parent skip badges a child already sums (BadgesManager.badgeCalculatedInChildBadgeManager).
 */
public interface ActorBadgesManager {
    List<String> getUpdateBadges();

    @Nullable
    List<ActorBadgesManager> getChildActorBadgesManagers();
}
