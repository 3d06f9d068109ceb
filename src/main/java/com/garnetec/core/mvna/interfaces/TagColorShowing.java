package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nullable;

/**
 * Item marked with the colour of its tag; null when it has none.
 */
public interface TagColorShowing {

    @Nullable
    Integer getTagColor();
}
