/*
 * Builds analytics events filled with app, device, user and configuration values and passes them
 * to GoogleAnalyticsSender for queuing. init must run with a Context before getInstance returns
 * anything but null; it captures the real screen size and the app label once. updateService reads
 * the tracking id from the current app configuration, and events built before it succeeds carry a
 * null id. Screen views repeated for the same title and type within 100 ms are dropped, and every
 * sendEvent overload funnels into one method that sets category, action, label and value on an
 * event.
 */
package com.garnetec.core.utilities.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.view.WindowManager;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.analytics.dto.AnalyticsEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class GoogleAnalyticsUtils {

    private static final String TAG = GoogleAnalyticsUtils.class.getSimpleName();

    private static GoogleAnalyticsUtils instance;

    /**
     * Set once in the constructor as width x height of the full display, e.g. 1080 and 1920 give
     * "1080x1920".
     */
    private String screenResolution;
    private String appName;
    /**
     * Null until updateService finds it; each event copies whatever value is current when it is
     * built.
     */
    private String trackingId;

    /**
     * Epoch-ms time at which a screen view was last queued, keyed by "title_type".
     */
    private Map<String, Long> requestSendOpenScreenTime = new HashMap<>();
    /**
     * Makes the check and update of requestSendOpenScreenTime in sendOpenScreen a single step
     * across threads.
     */
    private Semaphore requestSendOpenScreen = new Semaphore(1, true);

    private static final int SEND_OPEN_AGAIN_TIMEOUT_MS = 100;

    public static class AnalyticsCategories {
        public static final String APPLICATION     = "Application";
        public static final String CATALOG         = "Catalog";
        public static final String SOCIAL_FEED     = "SocialFeed";
        public static final String FEEDBACK        = "Feedback";
        public static final String FAVORITES       = "Favorites";
        public static final String SETTINGS        = "Settings";
        public static final String USER            = "User";
        public static final String EXTERNAL_APPS   = "External Apps";
        public static final String RATING          = "Rating";
        public static final String PUSH_NOTIFICATION = "Push Notifications";

        /**
         * Source-retention marker for the constants above; the compiler discards it, so nothing
         * checks it at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Category {}
    }

    public static class AnalyticsActions {
        public static final String OPENED       = "Opened";
        public static final String STARTED      = "Started";
        public static final String RESUMED      = "Resumed";
        public static final String SEARCHED     = "Searched";
        public static final String FILTER_SET   = "Filter Set";
        public static final String SET          = "Set";
        public static final String SENT         = "Sent";
        public static final String OTHER        = "Other";
        public static final String LANGUAGE_CHANGED = "Language Changed";
        public static final String LOGOUT       = "Logout";
        public static final String PROFILE_CHANGED = "Profile Changed";
        public static final String PUSH_NOTIFICATIONS_CHANGED = "Push Notifications Changed";
        public static final String EMAIL = "Email";
        public static final String WEB = "Web";
        public static final String TEL = "Tel";

        @Retention(RetentionPolicy.SOURCE)
        public @interface Action {}
    }

    private static final String JSON_SERVICE_KEY = "googleAnalytics";
    private static final String JSON_TRACKING_ID_KEY  = "trackingId";

    /**
     * Reads the real display size, which includes system decoration areas. For the app label,
     * labelRes 0 means there is no string resource, so the inline nonLocalizedLabel is used.
     */
    private GoogleAnalyticsUtils(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();

        wm.getDefaultDisplay().getRealSize(size);

        screenResolution = size.x + "x" + size.y;

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Returns null until init has been called.
     */
    public static GoogleAnalyticsUtils getInstance() {
        return instance;
    }

    /**
     * Each call builds a fresh instance, replacing any earlier one together with its open-screen
     * times and tracking id.
     */
    public static void init(Context context) {
        instance = new GoogleAnalyticsUtils(context);
    }

    /**
     * Returns early and keeps the current trackingId when configuration is not ready or no
     * "googleAnalytics" service entry has a non-empty params string. Params {"trackingId":"abc"}
     * set trackingId to "abc", params without that key leave it unchanged, and unparsable JSON is
     * only logged.
     */
    public void updateService() {
        if (!AppConfigurationManager.isInitialized()) {
            return;
        }

        final AppConfiguration appConfig = AppConfigurationManager.getInstance().getCurrentConfiguration();

        if (appConfig == null || appConfig.getServicesParams() == null) {
            return;
        }

        ServiceParams service = IterableUtils.find(appConfig.getServicesParams(), new Predicate<ServiceParams>() {
            @Override
            public boolean evaluate(ServiceParams serviceParams) {
                return serviceParams.getName().equals(JSON_SERVICE_KEY);
            }
        });

        if (service == null || service.getParamsString() == null || service.getParamsString().isEmpty()) {
            return;
        }

        try {
            JsonObject jsonObject = new JsonParser().parse(service.getParamsString()).getAsJsonObject();

            if (jsonObject.has(JSON_TRACKING_ID_KEY)) {
                trackingId = jsonObject.get(JSON_TRACKING_ID_KEY).getAsString();
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
    }

    /**
     * Queues a default-parameter event after applying startNewSession to it.
     */
    public void refreshSession() {
        GoogleAnalyticsSender.getInstance().send(getAnalyticsEventWithDefaultParams().startNewSession());
    }

    /**
     * The permit makes the timestamp check atomic across threads; both exit paths release it.
     */
    public void sendOpenScreen(@Nonnull String screenType, @Nullable String screenTitle) {
        try {
            requestSendOpenScreen.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        Long timeNow = new Date().getTime();

        // Null or empty titles become "-". For example, type "Catalog" with no title gives key
        // "-_Catalog"; a repeat 60 ms later is within 100 ms and dropped, while one 150 ms later
        // is queued.
        if (screenTitle == null || screenTitle.isEmpty()) {
            screenTitle = "-";
        }

        String screenKey = screenTitle + "_" + screenType;

        if (requestSendOpenScreenTime.containsKey(screenKey) &&
                requestSendOpenScreenTime.get(screenKey) != null &&
                timeNow - requestSendOpenScreenTime.get(screenKey) <= SEND_OPEN_AGAIN_TIMEOUT_MS) {

            if (requestSendOpenScreen.availablePermits() == 0) {
                requestSendOpenScreen.release();
            }

            return;
        }

        // Only queued views update the time, so calls at 0, 60 and 120 ms queue the first and
        // third (120 - 0 > 100).
        requestSendOpenScreenTime.put(screenKey, timeNow);

        GarnetecLogger.logInfo("GA_DBG", "Request send open screen screenType:" + screenType + " screenTitle:" + screenTitle);

        // The title goes in the plain custom dimension and the type in dimension 4, sent as a
        // screenview hit.
        GoogleAnalyticsSender.getInstance().send(getAnalyticsEventWithDefaultParams()
                .setCustomDimension(screenTitle)
                .setCustomDimension4(screenType)
                .setType(AnalyticsEvent.Types.screenview)
        );

        if (requestSendOpenScreen.availablePermits() == 0) {
            requestSendOpenScreen.release();
        }
    }

    /**
     * The short overloads pass null for whatever they lack; the full form takes value before label
     * and customDimension4 before customDimension.
     */
    public void sendEvent(@AnalyticsCategories.Category String category, @AnalyticsActions.Action String action) {
        sendEvent(category, action, null, null, null, null);
    }

    public void sendEvent(@AnalyticsCategories.Category String category, @AnalyticsActions.Action String action, @Nonnull String label) {
        sendEvent(category, action, null, label, null, null);
    }

    public void sendEvent(@AnalyticsCategories.Category String category, @AnalyticsActions.Action String action, @Nonnull Long value) {
        sendEvent(category, action, value, null, null, null);
    }

    public void sendEvent(@AnalyticsCategories.Category String category, @AnalyticsActions.Action String action, @Nonnull String label, @Nonnull Long value) {
        sendEvent(category, action, value, label, null, null);
    }

    public void sendEvent(@AnalyticsCategories.Category String category, @AnalyticsActions.Action String action, @Nullable Long value, @Nullable String label, @Nullable String customDimension4, @Nullable String customDimension) {
        GoogleAnalyticsSender.getInstance().send(getAnalyticsEventWithDefaultParams()
                .setCustomDimension(customDimension)
                .setCustomDimension4(customDimension4)
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .setType(AnalyticsEvent.Types.event));
    }

    @Nonnull
    private AnalyticsEvent getAnalyticsEventWithDefaultParams() {
        // A user id of -1 becomes "-"; joined with the project the user id reads e.g. "42@Demo",
        // or "-@-" when both are missing.
        String userIdStr = AuthenticationManager.getInstance().getUserId() == -1 ? "-" : AuthenticationManager.getInstance().getUserId().toString();
        String projectName = AppConfigurationManager.getInstance().getProjectName() == null || AppConfigurationManager.getInstance().getProjectName().isEmpty() ? "-" : AppConfigurationManager.getInstance().getProjectName();
        // Falls back to the device locale's language when no language has been selected.
        String language = AppConfigurationManager.getInstance().getSelectedLanguage() == null ? Locale.getDefault().getLanguage() : AppConfigurationManager.getInstance().getSelectedLanguage();
        // Without a stored installation id, a new random UUID is made on each call, so such events
        // do not share an id.
        String installId = AppConfigurationManager.getInstance().getInstallationId() == null ? UUID.randomUUID().toString() : AppConfigurationManager.getInstance().getInstallationId();
        String platform = AppConfigurationManager.getInstance().getPlatform();
        String version = AppConfigurationManager.getInstance().getAppVersion();

        // The user id and project also fill custom dimensions 1 and 2, and platform and version
        // fill 5 and 6; appVersion joins platform and version with a space.
        return new AnalyticsEvent().setVersion(1)
                .setTrackingId(trackingId)
                .setUserId(String.format("%s@%s", userIdStr, projectName))
                .setInstallationId(installId)
                .setScreenResolution(screenResolution)
                .setAppName(appName)
                .setAppVersion(String.format("%s %s", platform, version))
                .setLanguage(language)
                .setCustomDimension1(userIdStr)
                .setCustomDimension2(projectName)
                .setCustomDimension5(platform)
                .setCustomDimension6(version);
    }
}
