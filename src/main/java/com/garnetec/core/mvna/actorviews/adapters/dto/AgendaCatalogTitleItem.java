package com.garnetec.core.mvna.actorviews.adapters.dto;

/**
 * Title row placed between groups of the agenda list, for example a day or a month.
 */
public class AgendaCatalogTitleItem implements AgendaCatalogRecyclerViewItem {

    private String title;

    public AgendaCatalogTitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
