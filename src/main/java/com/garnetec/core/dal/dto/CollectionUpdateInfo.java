package com.garnetec.core.dal.dto;

import java.util.List;

/**
 * Parsed answer of a collection load: updated items, id-only stubs of deleted items, the server's
 * updatedAt and whether the load failed on the network. The lists stay null when the answer had
 * none.
 */
public class CollectionUpdateInfo<T> {
    private List<T> updated;
    private List<T> deleted;
    private String updatedAt;
    private boolean networkError = false;

    public CollectionUpdateInfo() {
    }

    public List<T> getUpdated() {
        return updated;
    }

    public void setUpdated(List<T> updated) {
        this.updated = updated;
    }

    public List<T> getDeleted() {
        return deleted;
    }

    public void setDeleted(List<T> deleted) {
        this.deleted = deleted;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isNetworkError() {
        return networkError;
    }

    public void setNetworkError(boolean networkError) {
        this.networkError = networkError;
    }
}
