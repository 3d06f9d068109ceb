/*
 * Hands a phone link to an external dialer. The scheme and data are rejoined as scheme:data,
 * logged as an analytics event, and sent as an ACTION_DIAL intent with a chooser title through the
 * lifecycle manager.
 */
package com.garnetec.core.utilities.deeplinks.handlers;

import android.content.Intent;
import android.net.Uri;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.garnetec.core.utilities.deeplinks.UrlProtocolHandler;

import javax.annotation.Nonnull;

public class PhoneHandler implements UrlProtocolHandler {

    @Override
    public void handleUrl(@Nonnull String schemeName, @Nonnull String data, boolean clearStack, boolean isPushUrl) throws Exception {
        GoogleAnalyticsUtils.getInstance().sendEvent("External Apps", "Tel", schemeName+":"+data);
        // ACTION_DIAL opens a dialer with the number filled in; it does not place the call itself.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(schemeName+":"+data));

        ApplicationLifecycleManager manager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        manager.startIntent(callIntent, "Select phone client");
    }
}
