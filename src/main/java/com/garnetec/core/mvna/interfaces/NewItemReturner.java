package com.garnetec.core.mvna.interfaces;

import com.garnetec.core.dal.dto.DataBaseItem;

import javax.annotation.Nullable;

/**
 * Catalog actor that can tell its newest item, so a link to it can be marked as having unread
 * content.
 */
public interface NewItemReturner {

    @Nullable
    DataBaseItem getNewItem();

    String getSchemaId();
}
