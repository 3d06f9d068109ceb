/*
 * Reads an optional title from the actor's JSON params when the actor is initialized and hands it
 * to the tab view through a nullable getter.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nullable;

/**
 * Simple tab content: the view shows the actor's title.
 */
public class TabActor extends BaseNavigationActor {

    public static final String JSON_TITLE_KEY = "title";

    private static final String TAG = TabActor.class.getSimpleName();

    private String actorTitle;

    @Override
    protected boolean initParams() {
        super.initParams();

        if (jsonDictionary.containsKey(JSON_TITLE_KEY)) {
            actorTitle = jsonDictionary.get(JSON_TITLE_KEY);
        }

        // Always reports success, so a missing title never stops configuration; getActorTitle then
        // returns null.
        return true;
    }

    @Nullable
    public String getActorTitle() {
        return actorTitle;
    }
}
