package com.garnetec.core.utilities.viewtracking;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.badges.Badges;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * "New items" badges of tracked collections. Every badge of type "objectViews" of the "badges"
 * service names its collection in params ({"schemaId":"news"}) and shows how many of its objects
 * the user has not viewed yet. init() loads the unread ids of each such collection from the server
 * (GET views/badges/{schemaId}, a JSON array of object ids); viewing an object removes it, and
 * opening the catalog clears the collection on the server too (DELETE views/badges/{schemaId}).
 */
public class ObjectViewsBadgesManager {
    private static final String TAG = ObjectViewsBadgesManager.class.getSimpleName();
    public static final String BADGE_TYPE = "objectViews";
    private static final String JSON_SCHEMA_ID_KEY = "schemaId";

    private static ObjectViewsBadgesManager instance;

    /**
     * Unread object ids per collection, for the collections that have a badge.
     */
    private final Map<String, Set<String>> unreadObjectIds = new ConcurrentHashMap<>();

    private ObjectViewsBadgesManager() {
    }

    public static ObjectViewsBadgesManager getInstance() {
        if (instance == null) {
            instance = new ObjectViewsBadgesManager();
        }
        return instance;
    }

    public void init() {
        unreadObjectIds.clear();
        if (!AuthenticationManager.getInstance().userAuthenticated()) {
            return;
        }
        List<Badges> badges = BadgesManager.getInstance().getBadges(BADGE_TYPE);
        if (badges == null) {
            return;
        }
        for (Badges badge : badges) {
            final String schemaId = getSchemaId(badge);
            if (schemaId == null || unreadObjectIds.containsKey(schemaId)) {
                continue;
            }
            unreadObjectIds.put(schemaId, Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
            AuthenticationManager.getInstance().sendRequestWithGarnetecSession(GarnetecServiceClient.getUnreadObjectIdsRequest(schemaId), new RequestListener() {
                @Override
                public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                    if (requestResult.getSuccess()) {
                        try {
                            List<String> objectIds = new Gson().fromJson(requestResult.getResponse(), new TypeToken<List<String>>() {
                            }.getType());
                            Set<String> unread = unreadObjectIds.get(schemaId);
                            if (unread != null && objectIds != null) {
                                unread.addAll(objectIds);
                            }
                            publish(schemaId);
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                    } else {
                        GarnetecLogger.logError(TAG, "Unread objects of " + schemaId + " not loaded: " + requestResult.getWebException());
                    }
                }
            });
        }
    }

    /**
     * Called after the object was viewed.
     */
    public void removeBadgeCount(@Nullable String schemaId, @Nullable String objectId) {
        if (schemaId == null || objectId == null) {
            return;
        }
        Set<String> unread = unreadObjectIds.get(schemaId);
        if (unread != null && unread.remove(objectId)) {
            publish(schemaId);
        }
    }

    /**
     * Called after the collection's catalog was loaded: all its objects count as seen.
     */
    public void removeBadgesCount(@Nullable String schemaId) {
        if (schemaId == null) {
            return;
        }
        Set<String> unread = unreadObjectIds.get(schemaId);
        if (unread != null && !unread.isEmpty()) {
            unread.clear();
            publish(schemaId);
            AuthenticationManager.getInstance().sendRequestWithGarnetecSession(GarnetecServiceClient.getRemoveUnreadBadgesForSchemaRequest(schemaId), new RequestListener() {
                @Override
                public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                    if (!requestResult.getSuccess()) {
                        GarnetecLogger.logError(TAG, "Badges of " + requestName + " not removed: " + requestResult.getWebException());
                    }
                }
            });
        }
    }

    private void publish(@Nonnull String schemaId) {
        Set<String> unread = unreadObjectIds.get(schemaId);
        int count = unread != null ? unread.size() : 0;
        List<Badges> badges = BadgesManager.getInstance().getBadges(BADGE_TYPE);
        if (badges != null) {
            for (Badges badge : badges) {
                if (schemaId.equals(getSchemaId(badge))) {
                    BadgesManager.getInstance().setBadgeValue(badge.getBadgeId(), count);
                }
            }
        }
    }

    @Nullable
    private static String getSchemaId(@Nonnull Badges badge) {
        if (badge.getParams() == null || badge.getParams().isEmpty()) {
            return null;
        }
        try {
            JsonObject params = new JsonParser().parse(badge.getParams()).getAsJsonObject();
            if (params.has(JSON_SCHEMA_ID_KEY)) {
                return params.get(JSON_SCHEMA_ID_KEY).getAsString();
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        return null;
    }
}
