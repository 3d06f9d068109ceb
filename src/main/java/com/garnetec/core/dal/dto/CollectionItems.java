package com.garnetec.core.dal.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of one collection load, whether the load failed, and the id of the load that produced
 * them (so a stale asynchronous result can be told apart).
 */
public class CollectionItems<T> {
    private List<T> items = new ArrayList<>();
    private boolean loadError = false;
    private String loadId;

    public CollectionItems() {
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public boolean isLoadError() {
        return loadError;
    }

    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }
}
