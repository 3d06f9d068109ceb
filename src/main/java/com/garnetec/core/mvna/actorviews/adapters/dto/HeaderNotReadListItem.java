package com.garnetec.core.mvna.actorviews.adapters.dto;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;

/**
 * Divider row placed above the first unread message of the chat.
 */
public class HeaderNotReadListItem extends BaseListItem {

    private String title;

    public HeaderNotReadListItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
