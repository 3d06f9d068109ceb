package com.garnetec.core.utilities.badges;

import javax.annotation.Nonnull;

/**
 * Told when the counter of a badge changed.
 */
public interface UpdateBadgeListener {
    void badgeUpdated(@Nonnull String badgeId, int value);
}
