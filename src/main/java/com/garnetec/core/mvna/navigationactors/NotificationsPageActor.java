package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nullable;

/**
 * Shows one notification. The notifications list opens it with the notification's title and
 * message as params.
 */
public class NotificationsPageActor extends BaseNavigationActor {

    public static final String JSON_TITLE_KEY = "title";
    public static final String JSON_MESSAGE_KEY = "message";

    private static final String TAG = NotificationsPageActor.class.getSimpleName();

    private String title;
    private String message;

    /**
     * Both keys are optional: the list leaves out a message it does not have.
     */
    @Override
    protected boolean initParams() {
        super.initParams();

        if (jsonDictionary.containsKey(JSON_TITLE_KEY)) {
            title = jsonDictionary.get(JSON_TITLE_KEY);
        }

        if (jsonDictionary.containsKey(JSON_MESSAGE_KEY)) {
            message = jsonDictionary.get(JSON_MESSAGE_KEY);
        }

        return true;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}
