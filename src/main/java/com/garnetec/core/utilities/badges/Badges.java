package com.garnetec.core.utilities.badges;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One badge of the "badges" service: its id, type, optional params (raw JSON text of the config
 * "params" object) and its current counter.
 */
public class Badges {
    private final String badgeId;
    private final String type;
    private String params;
    private int count = 0;

    public Badges(@Nonnull String badgeId, @Nonnull String type) {
        this.badgeId = badgeId;
        this.type = type;
    }

    @Nonnull
    public String getBadgeId() {
        return badgeId;
    }

    @Nonnull
    public String getType() {
        return type;
    }

    @Nullable
    public String getParams() {
        return params;
    }

    public void setParams(@Nullable String params) {
        this.params = params;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
