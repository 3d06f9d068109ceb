package com.garnetec.core.messenger.dto;

import com.garnetec.core.dal.dto.MessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * First page of a room's messages: {"messages":[...], "unreadCount":int, "lastReadAt":"<date>"}
 * from the server, plus the client's flags for a load that failed or that came from the cache.
 */
public class InitMessagesTuple {
    private List<MessageItem> messages = new ArrayList<>();
    private int unreadCount;
    private String lastReadAt;

    private transient boolean error = false;
    private transient boolean cachedMessages = false;

    public InitMessagesTuple() {
    }

    public List<MessageItem> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageItem> messages) {
        this.messages = messages;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getLastReadAt() {
        return lastReadAt;
    }

    public boolean getError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isCachedMessages() {
        return cachedMessages;
    }

    public void setCachedMessages(boolean cachedMessages) {
        this.cachedMessages = cachedMessages;
    }
}
