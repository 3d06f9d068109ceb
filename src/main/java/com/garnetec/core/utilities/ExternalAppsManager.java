/*
 * Holds two settings taken from the app configuration: whether external apps are allowed, and the
 * forms client URL. A single lazily created instance sets defaults in its constructor, then runs
 * updateService. updateService finds the service parameter entry named "externalApps" and parses
 * its params string as a JSON object. Keys present in that object override the current values, and
 * missing keys leave them unchanged. A parse failure is logged and the values set so far are kept.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ExternalAppsManager {
    public static final String TAG = ExternalAppsManager.class.getSimpleName();
    private static final String JSON_SERVICE_KEY = "externalApps";
    private static final String JSON_ALLOW_EXTERNAL_APPS_KEY = "isAllowExternalApps";
    private static final String JSON_FORMS_CLIENT_URL_KEY = "formsClientUrl";

    // Created by the first getInstance call; its constructor already applies the current
    // configuration.
    private static ExternalAppsManager instance;
    private boolean allowExternalApps;
    private String formsClientUrl;

    private ExternalAppsManager() {
        allowExternalApps = true;
        formsClientUrl = "https://static.forms-host.example/forms/index.html?formId=";
        updateService();
    }

    public static ExternalAppsManager getInstance() {
        if (instance == null) {
            instance = new ExternalAppsManager();
        }
        return instance;
    }

    // The flag is reset first, so a configuration with no entry or no key ends with external apps
    // allowed. The URL keeps whatever value it last had.
    public void updateService() {
        setAllowExternalApps(true);
        AppConfiguration currentConfiguration = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (currentConfiguration != null && currentConfiguration.getServicesParams() != null) {
            ServiceParams externalAppsParams = IterableUtils.find(
                    currentConfiguration.getServicesParams(),
                    new Predicate<ServiceParams>() {
                        @Override
                        public boolean evaluate(ServiceParams params) {
                            // Exact name match; IterableUtils.find returns the first matching
                            // entry.
                            return params.getName().equals(JSON_SERVICE_KEY);
                        }
                    }
            );

            if (externalAppsParams != null) {
                // A null or empty params string leaves the defaults in place.
                if (externalAppsParams.getParamsString() != null && !externalAppsParams.getParamsString().isEmpty()) {
                    try {
                        JsonParser parser = new JsonParser();
                        // getAsJsonObject throws if the text is not a JSON object. For
                        // {"isAllowExternalApps":false}, the flag becomes false and the URL is
                        // unchanged. If the flag is applied and reading the URL then throws, the
                        // flag change stays.
                        JsonObject jsonObject = parser.parse(externalAppsParams.getParamsString()).getAsJsonObject();
                        if (jsonObject.has(JSON_ALLOW_EXTERNAL_APPS_KEY)) {
                            setAllowExternalApps(jsonObject.get(JSON_ALLOW_EXTERNAL_APPS_KEY).getAsBoolean());
                        }
                        if (jsonObject.has(JSON_FORMS_CLIENT_URL_KEY)) {
                            setFormsClientUrl(jsonObject.get(JSON_FORMS_CLIENT_URL_KEY).getAsString());
                        }
                    } catch (Exception exception) {
                        GarnetecLogger.logError(TAG, exception);
                    }
                }
            }
        }
    }

    private void setAllowExternalApps(boolean allowExternalApps) {
        this.allowExternalApps = allowExternalApps;
    }

    public boolean isAllowExternalApps() {
        return allowExternalApps;
    }

    public String getFormsClientUrl() {
        return formsClientUrl;
    }

    private void setFormsClientUrl(String formsClientUrl) {
        this.formsClientUrl = formsClientUrl;
    }
}
