package com.garnetec.core.dal.dto;

/**
 * Plain (not stored) id and updatedAt of one item, as the server lists them: {"id", "updatedAt"}.
 */
public class ItemUpdateInfo implements UpdateInfo {
    private String id;
    private String updatedAt;

    public ItemUpdateInfo() {
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
