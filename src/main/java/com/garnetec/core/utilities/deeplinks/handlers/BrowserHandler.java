/*
 * Opens link data in an external app through an Android ACTION_VIEW intent, started from the
 * lifecycle manager's activity instead of an in-app actor.
 */
package com.garnetec.core.utilities.deeplinks.handlers;

import android.content.Intent;
import android.net.Uri;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;

import javax.annotation.Nonnull;

public class BrowserHandler extends BaseHandler {

    private static BrowserHandler instance = null;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static BrowserHandler getInstance() {
        if (instance == null) {
            instance = new BrowserHandler();
        }

        return instance;
    }

    @Override
    public void handleUrl(@Nonnull String schemeName, @Nonnull String data, boolean clearStack, boolean isPushUrl) throws Exception {
        ApplicationLifecycleManager manager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

        // Drops one leading '?', so "?x" is parsed as "x".
        if (data.startsWith("?"))
            data = data.substring(1);

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        manager.getActivity().startActivity(browserIntent);
    }
}
