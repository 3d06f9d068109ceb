/*
 * Carries one room-sync result: rooms to add or replace, ids of rooms to drop, a sync marker and a
 * count. Both lists start empty, so callers can iterate them without a null check unless
 * setUpdated is given null.
 */
package com.garnetec.core.messenger.dto;

import com.garnetec.core.dal.dto.MessengerRoomItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rooms changed since the last sync: {"updated":[room], "deleted":["roomId"], "updatedAt":"<str>",
 * "availableCount":int}.
 */
public class RoomsUpdateTuple {
    private List<MessengerRoomItem> updated = new ArrayList<>();
    private List<String> deleted = new ArrayList<>();
    private String updatedAt;
    /**
     * Boxed, so it can be null, and unboxing it into an int would then throw.
     */
    private Integer availableCount;

    public RoomsUpdateTuple() {
    }

    public List<MessengerRoomItem> getUpdated() {
        return updated;
    }

    public void setUpdated(List<MessengerRoomItem> updated) {
        this.updated = updated;
    }

    public List<String> getDeleted() {
        return deleted;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Integer getAvailableCount() {
        return availableCount;
    }

    public void setAvailableCount(Integer availableCount) {
        this.availableCount = availableCount;
    }
}
