package com.garnetec.core.mvna.actorviews.adapters.dto;

import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;

/**
 * Date header of the chat list. The messages of that day come before it in the list, which the
 * chat shows in reverse order, so the header is drawn above them.
 */
public class HeaderListItem extends BaseListItem {

    private String title;

    public HeaderListItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
