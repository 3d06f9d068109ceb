/*
 * A lazily created singleton that governs copying deeplinks. When created, it reads the
 * "copyDeeplink" service entry from the current app configuration. That entry is a JSON params
 * string holding an enabled flag and lists of allowed and forbidden groups. Settings are read only
 * once, in the constructor, so later configuration changes are not picked up by an existing
 * instance. checkAccess passes the group lists to AuthenticationManager, and generateDeeplink
 * builds an "actor:" link either from an actor's numeric id or from its class name plus
 * URL-encoded JSON params.
 */
package com.garnetec.core.utilities.deeplinks;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

@SuppressWarnings({"unchecked", "FieldCanBeLocal"})
public class CopyDeeplink {

    /**
     * Text of message after deeplink copied
     */
    public static final String LOCALIZATION_MESSAGE_KEY = "CopyDeeplinkService.CopiedMessage";

    /**
     * copydeeplink data keys
     */
    private static final String JSON_SERVICE_KEY = "copyDeeplink";
    // These keys are read from the JSON object parsed from the service's params string.
    private static final String JSON_SERVICE_ENABLED_KEY = "isEnabled";
    private static final String JSON_SERVICE_ALLOWED_GROUP_KEY = "allowedGroups";
    private static final String JSON_SERVICE_FORBIDDEN_GROUP_KEY = "forbiddenGroups";

    private static final String TAG = CopyDeeplink.class.getSimpleName();

    //region Singleton
    private static CopyDeeplink instance;

    // The first call builds the instance, which also reads the settings from configuration.
    public static CopyDeeplink getInstance() {
        if (instance == null) {
            instance = new CopyDeeplink();
        }
        return instance;
    }

    private CopyDeeplink() {
        getSettingsFromConfiguration();
    }
    //endregion

    private boolean isEnabled = false;
    // These stay null when the configuration omits the keys, and are passed on as they are to
    // checkAccessByGroup.
    private List<String> allowedGroups = null;
    private List<String> forbiddenGroups = null;

    /**
     * Checks permission for available Copy Deeplinks for groups users
     *
     * @return true or false
     */
    public boolean checkAccess() {
        // Returns false whenever authentication is not initialized, whatever the group lists hold.
        // The isEnabled flag is not consulted here.
        if (AuthenticationManager.isInitialized()) {
            return AuthenticationManager.getInstance().checkAccessByGroup(allowedGroups, forbiddenGroups);
        }
        return false;
    }

    /**
     * Generates and return deeplink for actor
     *
     * @param actor -  NavigationActor to use for generating deeplink
     */
    @Nonnull
    public String generateDeeplink(@Nonnull BaseNavigationActor actor) {
        // Example: an actor with id 42 yields "actor:42". An actor with a negative id and params
        // {"a":1} yields its simple class name, followed by "?params=%7B%22a%22%3A1%7D".
        StringBuilder deeplinkBuilder = new StringBuilder();

        // add protocol to deeplink
        deeplinkBuilder.append("actor:");

        // add ActorID or ActorName to deeplink + params
        if (actor.getActorId() >= 0) {
            deeplinkBuilder.append(actor.getActorId());
        } else {
            String paramsJson = NavigationActorUtils.getJsonParamsFromNavigationActorDictionary(actor.getJsonDictionary());

            // UTF-8 is a standard charset on every JVM, so the catch is not expected to run. If it
            // did, the JSON would be appended unencoded.
            try {
                paramsJson = URLEncoder.encode(paramsJson, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GarnetecLogger.logError(TAG, e);
            }
            deeplinkBuilder.append(actor.getClass().getSimpleName())
                    .append("?params=")
                    .append(paramsJson);
        }

        return deeplinkBuilder.toString();
    }

    /**
     * Reads settings from configuration
     */
    private void getSettingsFromConfiguration() {
        // If there is no configuration or no service params, the defaults remain: disabled, with
        // null group lists.
        AppConfiguration currentConfig = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (currentConfig != null && currentConfig.getServicesParams() != null) {
            // IterableUtils.find returns the first service whose name matches exactly, or null if
            // none does.
            ServiceParams copyDeeplinkSettings = IterableUtils.find(currentConfig.getServicesParams(), new Predicate<ServiceParams>() {
                @Override
                public boolean evaluate(ServiceParams serviceParams) {
                    return serviceParams.getName().equals(JSON_SERVICE_KEY);
                }
            });

            // An empty or null params string leaves all the defaults in place.
            if (copyDeeplinkSettings != null && copyDeeplinkSettings.getParamsString() != null && !copyDeeplinkSettings.getParamsString().isEmpty()) {
                try {
                    // Each key is applied independently, and missing keys keep their defaults.
                    // Params that are not a JSON object, or values of the wrong type, throw. The
                    // exception is logged, and any settings already applied stay set.
                    JsonObject groupSettingJson = new JsonParser().parse(copyDeeplinkSettings.getParamsString()).getAsJsonObject();

                    if (groupSettingJson.has(JSON_SERVICE_ENABLED_KEY)) {
                        setEnabled(groupSettingJson.get(JSON_SERVICE_ENABLED_KEY).getAsBoolean());
                    }
                    if (groupSettingJson.has(JSON_SERVICE_ALLOWED_GROUP_KEY)) {
                        // The JSON array is re-serialized and parsed by Gson into a List of
                        // strings.
                        allowedGroups = new Gson().fromJson(groupSettingJson.get(JSON_SERVICE_ALLOWED_GROUP_KEY).toString(),
                                new TypeToken<List<String>>() {
                                }.getType());
                    }
                    if (groupSettingJson.has(JSON_SERVICE_FORBIDDEN_GROUP_KEY)) {
                        forbiddenGroups = new Gson().fromJson(groupSettingJson.get(JSON_SERVICE_FORBIDDEN_GROUP_KEY).toString(),
                                new TypeToken<List<String>>() {
                                }.getType());
                    }
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    // Private, so the flag can only come from configuration.
    private void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
