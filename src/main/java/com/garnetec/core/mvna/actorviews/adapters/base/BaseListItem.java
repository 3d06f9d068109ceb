package com.garnetec.core.mvna.actorviews.adapters.base;

import androidx.databinding.BaseObservable;

import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;

import javax.annotation.Nullable;

/**
 * Base of the row models of the lists. Rows of the chat list also know the adapter that shows
 * them, so their views can report which row the context menu is for.
 */
public class BaseListItem extends BaseObservable {

    private MessengerChatAdapter chatAdapter;

    @Nullable
    public MessengerChatAdapter getChatAdapter() {
        return chatAdapter;
    }

    public void setChatAdapter(@Nullable MessengerChatAdapter chatAdapter) {
        this.chatAdapter = chatAdapter;
    }
}
