package com.garnetec.core.utilities.badges;

import android.content.Context;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.gson.JsonParser;

import javax.annotation.Nonnull;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Sets the launcher icon badge to the user's total from the server (GET users/badgesCount, which
 * answers a bare number).
 */
public class ShortcutBadgerManager {
    private static final String TAG = ShortcutBadgerManager.class.getSimpleName();

    private static ShortcutBadgerManager instance;
    private static Context context;

    private ShortcutBadgerManager() {
    }

    /**
     * Keeps the application context the badge is applied with.
     */
    public static void init(@Nonnull Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static ShortcutBadgerManager getInstance() {
        if (instance == null) {
            instance = new ShortcutBadgerManager();
        }
        return instance;
    }

    /**
     * Asks the server for the count and applies it when it arrives. A failed request leaves the
     * badge as it is.
     */
    public void updateFromApi() {
        if (context == null || !AuthenticationManager.getInstance().userAuthenticated()) {
            return;
        }
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(GarnetecServiceClient.getBadgesCountRequest(), new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    try {
                        int count = new JsonParser().parse(requestResult.getResponse()).getAsInt();
                        ShortcutBadger.applyCount(context, count);
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                } else {
                    GarnetecLogger.logError(TAG, "Badges count not loaded: " + requestResult.getWebException());
                }
            }
        });
    }
}
