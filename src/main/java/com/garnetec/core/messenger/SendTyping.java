package com.garnetec.core.messenger;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of the socket event "sendTyping": {"roomID":"r1","userID":42,"type":1}. type 1 means
 * the user is typing, any other value that typing stopped.
 */
public class SendTyping {
    @SerializedName("roomID")
    private String roomId;
    @SerializedName("userID")
    private int userId;
    private int type;

    public SendTyping() {
    }

    public String getRoomId() {
        return roomId;
    }

    public int getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }
}
