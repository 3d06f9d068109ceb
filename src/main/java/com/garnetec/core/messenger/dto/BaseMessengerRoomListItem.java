package com.garnetec.core.messenger.dto;

import androidx.databinding.BaseObservable;

/**
 * Base of every row of the messenger chat list: rooms and the loading row.
 */
public class BaseMessengerRoomListItem extends BaseObservable {
}
