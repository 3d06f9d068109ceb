/*
 * Checks PushChannelsManager against the test backend's Store, whose pushChannels service is set
 * to news and likes before anna signs in. Only those two channels report that they can be changed.
 * Every channel still starts enabled, because the installation has no channel list. A change made
 * while the store is unavailable leaves the state unchanged. The same change once the store is
 * available disables news, keeps likes, and stores the remaining list on the server installation.
 */
package com.garnetec.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.utilities.PushChannelsManager.Channels;
import com.garnetec.stub.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Push channels in the running app: only the channels of the "pushChannels" service can be
 * switched, an installation without a channel list gets every channel, and a change the server
 * refused leaves the state as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelsManagerTest {

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        Store store = AppHarness.backend().store();
        store.setUnavailable(false);
        store.resetConfiguration();
    }

    @Test
    public void serviceChannelsAndRefusedChange() throws Exception {
        Store store = AppHarness.backend().store();
        // Set before sign-in so the configuration the app loads already contains this service.
        store.setService("pushChannels", "{\"channels\":[\"news\",\"likes\"]}");
        AppHarness.signIn("anna", null);
        assertTrue(AppHarness.settle(() -> AppHarness.find(TextView.class, "Welcome to the demo") != null, 30000));
        PushChannelsManager channels = PushChannelsManager.getInstance();
        assertTrue(channels.isChannelChangeAvailable(Channels.news));
        assertFalse(channels.isChannelChangeAvailable(Channels.quizzes));
        assertTrue(channels.isChannelEnabled(Channels.news));
        assertTrue(channels.isChannelEnabled(Channels.quizzes));

        // While the store refuses requests, the change must not take effect locally either.
        store.setUnavailable(true);
        channels.changeChannelState(Channels.news, false);
        assertTrue(channels.isChannelEnabled(Channels.news));

        store.setUnavailable(false);
        channels.changeChannelState(Channels.news, false);
        // Only the switched channel changes; likes stays enabled.
        assertFalse(channels.isChannelEnabled(Channels.news));
        assertTrue(channels.isChannelEnabled(Channels.likes));
        String installationId = AppConfigurationManager.getInstance().getInstallationId();
        // The server installation holds only likes. quizzes, though enabled locally, is not in the
        // stored list.
        assertEquals("[\"likes\"]", store.installation(installationId).get("channels").toString());
    }
}
