package com.garnetec.core.utilities.badges;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Keeps the set of chat rooms with unread messages and shows its size on every badge of type
 * "messenger" of the "badges" service. update() loads the set from the server
 * (GET messenger/rooms/unread, a JSON array of room ids); new messages and opened rooms change it
 * locally.
 */
public class MessengerBadgeManager {
    private static final String TAG = MessengerBadgeManager.class.getSimpleName();
    public static final String BADGE_TYPE = "messenger";

    private static MessengerBadgeManager instance;

    private final Set<String> roomsWithNotReadMessages = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private MessengerBadgeManager() {
    }

    public static MessengerBadgeManager getInstance() {
        if (instance == null) {
            instance = new MessengerBadgeManager();
        }
        return instance;
    }

    /**
     * Replaces the set with the server's list. Does nothing while the messenger is disabled or
     * nobody is signed in; a failed request keeps the current set.
     */
    public void update() {
        if (!MessengerManager.getInstance().isEnabled() || !AuthenticationManager.getInstance().userAuthenticated()) {
            return;
        }
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(GarnetecServiceClient.createUnreadRoomsRequest(), new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    try {
                        List<String> roomIds = new Gson().fromJson(requestResult.getResponse(), new TypeToken<List<String>>() {
                        }.getType());
                        roomsWithNotReadMessages.clear();
                        if (roomIds != null) {
                            roomsWithNotReadMessages.addAll(roomIds);
                        }
                        publish();
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                } else {
                    GarnetecLogger.logError(TAG, "Unread rooms not loaded: " + requestResult.getWebException());
                }
            }
        });
    }

    public void clear() {
        roomsWithNotReadMessages.clear();
        publish();
    }

    public void addRoomWithNotReadMessages(@Nullable String roomId) {
        if (roomId != null && roomsWithNotReadMessages.add(roomId)) {
            publish();
        }
    }

    public void removeRoomWithNotReadMessages(@Nullable String roomId) {
        if (roomId != null && roomsWithNotReadMessages.remove(roomId)) {
            publish();
        }
    }

    private void publish() {
        List<Badges> badges = BadgesManager.getInstance().getBadges(BADGE_TYPE);
        if (badges != null) {
            for (Badges badge : badges) {
                BadgesManager.getInstance().setBadgeValue(badge.getBadgeId(), roomsWithNotReadMessages.size());
            }
        }
    }
}
