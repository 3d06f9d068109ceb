/*
 * Keeps the set of push channels the user may switch, read from the "pushChannels" service
 * parameters of the current configuration, and answers whether a channel is on from the channel
 * list of the stored installation. getInstance creates one instance on first use, and its
 * constructor runs updateService once; nothing else in this class refreshes the set, so
 * updateService has to be called again after the configuration changes. changeChannelState sends
 * the change through the authenticated session and blocks its caller until the callback, running
 * on another thread, reports the outcome. On success it writes the edited channel list into the
 * installation and persists it through DataBaseManager.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.Installation;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Push notification channels. The "pushChannels" service lists the channels the user may switch
 * ({"channels":["news","likes"]}); the subscription state is the channel list of the installation
 * stored on the server. An installation whose channels are unknown receives every channel.
 */
public class PushChannelsManager {
    public static final String TAG = PushChannelsManager.class.getSimpleName();
    /**
     * Matched against ServiceParams.getName() to pick this class's entry out of all services of
     * the configuration.
     */
    private static final String JSON_SERVICE_KEY = "pushChannels";
    /**
     * Key of the JSON array whose strings are compared with Channels names.
     */
    private static final String JSON_CHANNELS_KEY = "channels";

    /**
     * The names are the channel keys of the server.
     */
    public enum Channels {
        messenger,
        likes,
        comments,
        news,
        quizzes,
        eventNotifications,
        points
    }

    /**
     * Set by the first getInstance call; nothing in this class resets it.
     */
    private static PushChannelsManager instance;

    /**
     * Copy-on-write, so queries read without locking; a query running between clear and addAll in
     * updateService sees an empty set, meaning no channel is switchable.
     */
    private final Set<String> changeAvailableChannels = new CopyOnWriteArraySet<>();

    private PushChannelsManager() {
        updateService();
    }

    public static PushChannelsManager getInstance() {
        if (instance == null) {
            instance = new PushChannelsManager();
        }
        return instance;
    }

    /**
     * Reads the switchable channels from the current configuration. Without the service no channel
     * can be switched.
     */
    public void updateService() {
        // Cleared first, so channels dropped from a new configuration stop being switchable and
        // any failure below leaves the set empty instead of stale.
        changeAvailableChannels.clear();
        AppConfiguration currentConfiguration = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (currentConfiguration != null && currentConfiguration.getServicesParams() != null) {
            // find returns the first service with the matching name, or null when there is none.
            ServiceParams serviceParams = IterableUtils.find(currentConfiguration.getServicesParams(), new Predicate<ServiceParams>() {
                @Override
                public boolean evaluate(ServiceParams params) {
                    return params.getName().equals(JSON_SERVICE_KEY);
                }
            });
            if (serviceParams != null && serviceParams.getParamsString() != null && !serviceParams.getParamsString().isEmpty()) {
                try {
                    // A params string that is not a JSON object makes parsing throw; the catch
                    // logs it and the set stays empty.
                    JsonObject jsonObject = new JsonParser().parse(serviceParams.getParamsString()).getAsJsonObject();
                    if (jsonObject.has(JSON_CHANNELS_KEY)) {
                        // Strings matching no Channels name are stored as well, but no query ever
                        // asks for them.
                        List<String> channels = new Gson().fromJson(jsonObject.get(JSON_CHANNELS_KEY), new TypeToken<List<String>>() {
                        }.getType());
                        // Guards against a JSON null channels value.
                        if (channels != null) {
                            changeAvailableChannels.addAll(channels);
                        }
                    }
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    public boolean isChannelChangeAvailable(@Nonnull Channels channel) {
        // Compared by enum name because the set holds the server's strings.
        return changeAvailableChannels.contains(channel.name());
    }

    public boolean isChannelEnabled(@Nonnull Channels channel) {
        Installation installation = AppConfigurationManager.getInstance().getCurrentInstallation();
        // Both cases mean subscribed to everything; changeChannelState expands the same case into
        // every channel name before editing it.
        if (installation == null || installation.getChannels() == null) {
            return true;
        }
        // When getChannels is set but getChannelsArray returns null, the channel is reported off.
        List<String> channels = installation.getChannelsArray();
        return channels != null && channels.contains(channel.name());
    }

    /**
     * Subscribes the installation to the channel or unsubscribes it, and on success stores the new
     * state with the installation. Blocks until the server answered, so it is called on a
     * background thread.
     */
    public void changeChannelState(@Nonnull final Channels channel, final boolean enabled) {
        final String installationId = AppConfigurationManager.getInstance().getInstallationId();
        // Without an installation id or a logged-in user it returns at once: no request is sent
        // and the stored state is unchanged.
        if (installationId == null || !AuthenticationManager.getInstance().userAuthenticated()) {
            return;
        }
        // A lock object plus one-element arrays, because the anonymous listener can only capture
        // effectively final variables yet must hand its outcome back across threads.
        final Object monitor = new Object();
        final boolean[] awaitMonitor = {true};
        final boolean[] success = {false};
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(GarnetecServiceClient.changeChannelRequest(installationId, channel.name(), enabled), new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                if (!requestResult.getSuccess()) {
                    GarnetecLogger.logError(TAG, "Channel " + channel.name() + " not changed: " + requestResult.getWebException());
                }
                // Result and flag are written under the lock, so the waiting loop sees both once
                // it wakes.
                synchronized (monitor) {
                    success[0] = requestResult.getSuccess();
                    awaitMonitor[0] = false;
                    monitor.notifyAll();
                }
            }
        });
        synchronized (monitor) {
            // The loop covers spurious wakeups and a callback that finished before this block was
            // entered, in which case the flag is already false and no wait happens.
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                    // An interrupted caller returns without touching the stored installation, even
                    // though the server may still apply the change.
                    return;
                }
            }
        }
        if (success[0]) {
            Installation installation = AppConfigurationManager.getInstance().getCurrentInstallation();
            if (installation != null) {
                // LinkedHashSet keeps the list order and ignores duplicates, so enabling a channel
                // already listed does not add it twice.
                Set<String> channels = new LinkedHashSet<>();
                // A null list means every channel, so it is expanded first; e.g. disabling "news"
                // then stores the six other names instead of an empty list.
                if (installation.getChannels() == null) {
                    for (Channels knownChannel : Channels.values()) {
                        channels.add(knownChannel.name());
                    }
                } else if (installation.getChannelsArray() != null) {
                    channels.addAll(installation.getChannelsArray());
                }
                if (enabled) {
                    channels.add(channel.name());
                } else {
                    channels.remove(channel.name());
                }
                installation.setChannelsArray(channels.toArray(new String[0]));
                // Stored only after the server accepted the change, so isChannelEnabled reflects
                // the server state.
                DataBaseManager.getInstance().addOrUpdate(installation);
            }
        }
    }
}
