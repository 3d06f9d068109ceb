package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nullable;

/**
 * Stands in for an actor that is unknown or failed to initialise. Its view shows a message and a
 * button that reloads the configuration.
 */
public class FallbackActor extends BaseNavigationActor {

    public static final String JSON_TITLE_KEY = "title";

    private static final String TAG = FallbackActor.class.getSimpleName();

    private String pageTitle;

    /**
     * Always succeeds, since this actor is what a failed init is replaced with. The params are
     * usually empty; a title is taken when given.
     */
    @Override
    protected boolean initParams() {
        super.initParams();

        if (jsonDictionary.containsKey(JSON_TITLE_KEY)) {
            pageTitle = jsonDictionary.get(JSON_TITLE_KEY);
        }

        return true;
    }

    @Nullable
    public String getPageTitle() {
        return pageTitle;
    }
}
