/*
 * Keeps one process-wide manager that knows the backend address, project name, app version and
 * platform, stores per-install state in a private SharedPreferences file, and keeps the
 * server-sent AppConfiguration, actor configurations and localization strings in the local
 * database. The static setupConfiguration reads config.json from the assets and builds the
 * instance that getInstance returns; onDestroy drops it and empties the static listener queues.
 * Server work (first configuration, incremental updates, installation register and update, session
 * linking) runs asynchronously and reports to UpdateResultListeners, while configuration changes
 * go to UpdateConfigurationListeners on background threads. Updates are serialized by a one-permit
 * semaphore plus a CountDownLatch that getCurrentConfiguration(false) waits on, and the
 * language-change methods block on a monitor until a listener callback clears a flag.
 */
package com.garnetec.core.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.CollectionType;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.configuration.dto.Installation;
import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.configuration.dto.LocalizationString;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.mvna.actorviews.WebFormLoginActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskListActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.SessionObject;
import com.garnetec.core.notifications.NotificationsManager;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorSchemeUtils;
import com.garnetec.core.utilities.JsonUtilities;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.core.utilities.badges.BottomNavigationActorBadgesManager;
import com.garnetec.core.utilities.badges.MenuListActorBadgesManager;
import com.garnetec.core.utilities.badges.MessengerBadgeManager;
import com.garnetec.core.utilities.exceptions.ManagerNotInitException;
import com.garnetec.core.utilities.firebase.service.FirebaseIdService;
import com.garnetec.core.utilities.gson.GsonPostProcessing;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * The instance field, both listener queues, the update latch and the values read from config.json
 * are static, so they are shared by the whole process. A second setupConfiguration throws until
 * onDestroy has set the instance back to null.
 */
public final class AppConfigurationManager {

    private static final String TAG = AppConfigurationManager.class.getSimpleName();

    // Update result listeners
    private static final LinkedBlockingQueue<UpdateResultListener> updateResultListeners = new LinkedBlockingQueue<>();

    // Configuration update listeners
    private static LinkedBlockingQueue<UpdateConfigurationListener> updateConfigurationListeners = new LinkedBlockingQueue<>();

    /**
     * Sentinel for the last-update preference, meaning no configuration has been fetched yet.
     * setupInitConfiguration goes ahead only while the stored value equals this or is absent, and
     * the language-change methods write it back so the next update request is sent with this value
     * as its since-date.
     */
    private final String MIN_DATE_STRING = "2001-01-21T00:00:00.509Z";

    /**
     * Holds epoch milliseconds. A missing key reads as 0, which getNextUpdateDateTime turns into
     * null.
     */
    private final String CONFIGURATION_NEXT_UPDATE_DATE_TIME_KEY = "ConfigurationNextUpdateDateTime";
    /**
     * Holds the server's "updatedAt" string from the last successful updateConfiguration, which
     * becomes the since-date of the next update request.
     */
    private final String CONFIGURATION_UPDATE_DATE_KEY = "ConfigurationLastUpdateDate";
    /**
     * clearConfiguration removes the installation id, language, initialization flag, base URL,
     * project name and update-date keys, but not the launch count or the next-update time.
     */
    private final String CONFIGURATION_INSTALLATION_ID_KEY = "ConfigurationInstallationId";
    private final String CONFIGURATION_IS_INITIALIZATION_COMPLETE_KEY = "ConfigurationIsInitializationComplete";
    private final String CONFIGURATION_SELECTED_LANGUAGE_KEY = "ConfigurationSelectedLanguage";
    private final String CONFIGURATION_LAUNCH_COUNT_KEY = "ConfigurationLaunchCount";
    /**
     * A saved base URL and project name take precedence over the constructor values in
     * getServerBaseUrl and getProjectName.
     */
    private final String CONFIGURATION_SERVER_BASE_URL_KEY = "ConfigurationServerBaseUrl";
    private final String CONFIGURATION_PROJECT_NAME_KEY = "ConfigurationProjectName";

    // Instance
    private static AppConfigurationManager instance = null;

    /**
     * Application context, used to read asset files and to reinitialize LocalizationManager after
     * a language change.
     */
    private Context context;
    /**
     * Private preferences file named "appConfigurationManager"; both constructors open the same
     * file, so the stored state survives a switch between the two setup modes.
     */
    private SharedPreferences sharedPrefs;

    // Configuration values
    private String initPageUrl = null;
    /**
     * Set only by the five-argument constructor; in init-page mode this and projectName stay null.
     */
    private String serverBaseUrl;
    private String projectName;
    /**
     * Set by both constructors and sent unchanged in installation requests and the session JSON.
     */
    private String appVersion;
    private String platform;


    /**
     * Read from the "defaultColorScheme" key of config.json; null when the file or key is missing
     * or reading stopped at an earlier key.
     */
    private static String configColorScheme;

    /**
     * Set only by setupConfiguration(Context), from config.json: where analytics hits are posted
     * instead of the analytics service. It is null when the file or its key is missing.
     */
    private static String configAnalyticsUrl;

    // Semaphore for update configuration process
    private final Semaphore updateConfigurationSemaphore = new Semaphore(1, true);

    /**
     * Title, message and button labels shared by every configuration error dialog in this class;
     * the update paths pass null for the close label, so those dialogs offer only the retry
     * button.
     */
    public static final String GET_CONFIGURATION_ERROR_TITLE = "Error";
    public static final String GET_CONFIGURATION_ERROR_MESSAGE = "Unable to load configuration";
    public static final String GET_CONFIGURATION_ERROR_RETRY_BUTTON = "Try again";
    public static final String GET_CONFIGURATION_ERROR_CLOSE_BUTTON = "Close";

    /**
     * Optional keys read from config.json by setupConfiguration(Context); a missing or empty value
     * falls back to the DEFAULT_ constants below (color scheme and analytics URL just stay null).
     */
    private static final String CONFIG_JSON_BASE_URL_KEY = "baseUrl";
    private static final String CONFIG_JSON_PROJECT_NAME_KEY = "projectName";
    private static final String CONFIG_JSON_INIT_PAGE_URL_KEY = "initPageUrl";
    private static final String CONFIG_JSON_APP_VERSION_KEY = "appVersion";
    private static final String CONFIG_JSON_PLATFORM_KEY = "appPlatform";
    private static final String CONFIG_JSON_COLOR_SCHEME_KEY = "defaultColorScheme";
    private static final String CONFIG_JSON_ANALYTICS_URL_KEY = "analyticsUrl";


    /**
     * Asset file names; getBuildInfo and getConfigInfo return these files as raw text.
     */
    private static final String DEFAULT_BUILD_INFO_FILE_NAME = "buildInfo.txt";
    private static final String DEFAULT_CONFIG_FILE_NAME = "config.json";
    /**
     * Used when config.json gives no non-empty base URL, and always by the three-argument
     * setupConfiguration.
     */
    private static final String DEFAULT_BASE_URL = "http://test.backend.example/v1/";
    private static final String DEFAULT_PROJECT_NAME = "app1";
    private static final String DEFAULT_APP_VERSION = "1.0.0";
    private static final String DEFAULT_PLATFORM = "Android";

    /**
     * Static flag with only a getter and setter here; nothing else in this class reads it.
     */
    private static boolean reinitOnStart;


    /**
     * Built with the GsonPostProcessing adapter factory and used for configuration payloads;
     * installation replies and the deleted-strings list are parsed with a plain new Gson()
     * instead.
     */
    private Gson gson;
    private JsonParser jsonParser;

    /**
     * A new latch with count 1 is created for each updateConfiguration run and counted down when
     * the run finishes or fails. It is null before the first update and after clearConfiguration
     * or onDestroy, and once counted down later awaits return at once until the next run replaces
     * it.
     */
    private static CountDownLatch configurationUpdateLock;

    /**
     * Monitor and flag for the blocking handshakes in changeLanguage and changeSelectedLanguage:
     * the caller sets the flag, starts a request and waits until a one-shot listener clears the
     * flag and calls notifyAll.
     */
    private final Object changeLanguageMonitor;
    private boolean awaitChangeLanguageMonitor;

    /**
     * Keys of the JSON object built by getSessionFromNativeJson.
     */
    private static final String SESSION_FROM_NATIVE_INSTALLATION_ID_KEY = "installationId";
    private static final String SESSION_FROM_NATIVE_SESSION_ID_KEY = "sessionId";
    private static final String SESSION_FROM_NATIVE_REFRESH_TOKEN_KEY = "refreshToken";
    private static final String SESSION_FROM_NATIVE_USER_ID_KEY = "userId";
    private static final String SESSION_FROM_NATIVE_LANGUAGE_KEY = "language";
    private static final String SESSION_FROM_NATIVE_BASE_URL_KEY = "baseUrl";
    private static final String SESSION_FROM_NATIVE_PROJECT_NAME_KEY = "projectName";
    private static final String SESSION_FROM_NATIVE_ERROR_KEY = "error";
    private static final String SESSION_FROM_NATIVE_COLOR_SCHEME_KEY = "colorScheme";
    private static final String SESSION_FROM_NATIVE_APP_VERSION_KEY = "appVersion";
    private static final String SESSION_FROM_NATIVE_APP_PLATFORM_KEY = "appPlatform";
    private static final String SESSION_FROM_NATIVE_IS_ANONYMOUS_KEY = "isAnonymous";

    /**
     * Keys of the nested user profile object in the same JSON, added only for an authenticated
     * user with a loaded profile.
     */
    private static final String SESSION_FROM_NATIVE_USER_PROFILE_KEY = "userProfile";
    private static final String SESSION_FROM_NATIVE_USER_PROFILE_FIRST_NAME_KEY = "firstName";
    private static final String SESSION_FROM_NATIVE_USER_PROFILE_LAST_NAME_KEY = "lastName";
    private static final String SESSION_FROM_NATIVE_USER_PROFILE_EMAIL_KEY = "email";
    private static final String SESSION_FROM_NATIVE_USER_PROFILE_GROUPS_KEY = "groupIds";

    /**
     * Backend-mode constructor. The saved project name and base URL are written only when absent,
     * so values saved earlier (by an earlier run or changeConfiguration) keep winning over the
     * ones passed here until applyConfigFileChanges overwrites them.
     */
    public AppConfigurationManager(@Nonnull Context appContext, @Nonnull String serverBaseUrl, @Nonnull String projectName, @Nonnull String appVersion, @Nonnull String platform) {
        gson = new GsonBuilder().registerTypeAdapterFactory(new GsonPostProcessing()).create();
        jsonParser = new JsonParser();

        // Set fields
        changeLanguageMonitor = new Object();
        awaitChangeLanguageMonitor = false;
        this.context = appContext;
        this.serverBaseUrl = serverBaseUrl;
        this.projectName = projectName;
        this.appVersion = appVersion;
        this.platform = platform;

        // Must be opened before the getSaved/setSaved calls below, which all read this field.
        this.sharedPrefs = appContext.getSharedPreferences("appConfigurationManager", Context.MODE_PRIVATE);

        if (getSavedProjectName() == null) {
            setSavedProjectName(projectName);
        }
        if (getSavedServerBaseUrl() == null) {
            setSavedServerBaseUrl(serverBaseUrl);
        }
    }

    /**
     * Init-page-mode constructor. serverBaseUrl and projectName stay null and nothing is seeded
     * into preferences, so getServerBaseUrl returns only a previously saved value or null, and
     * isBackendChanged always reports true in this mode.
     */
    public AppConfigurationManager(@Nonnull Context appContext, @Nonnull String configInitPageUrl, @Nonnull String appVersion, @Nonnull String platform) {
        gson = new GsonBuilder().registerTypeAdapterFactory(new GsonPostProcessing()).create();
        jsonParser = new JsonParser();

        // Set fields
        changeLanguageMonitor = new Object();
        awaitChangeLanguageMonitor = false;
        this.context = appContext;
        this.initPageUrl = configInitPageUrl;
        this.appVersion = appVersion;
        this.platform = platform;

        this.sharedPrefs = appContext.getSharedPreferences("appConfigurationManager", Context.MODE_PRIVATE);
    }

    /**
     * Reads config.json and picks the setup mode: a non-empty initPageUrl selects init-page mode,
     * otherwise backend mode. Example: a file holding only "initPageUrl" as an empty string and
     * "projectName" as "p" gives backend mode with DEFAULT_BASE_URL, project "p", version "1.0.0"
     * and platform "Android". Throws RuntimeException when already set up.
     */
    public static void setupConfiguration(@Nonnull Context appContext) {
        String serverBase = null;
        String initPageUrl = null;
        String project = null;
        String appVersion = null;
        String platform = null;

        // When the asset cannot be loaded as JSON this yields null and every value falls back to
        // its default.
        JSONObject configJson = JsonUtilities.getJsonFromAssetsFile(DEFAULT_CONFIG_FILE_NAME, appContext.getAssets());
        if (configJson != null) {
            // A single try covers all keys, so an exception stops reading at that key: values read
            // before it are kept (including the static color scheme), and later ones stay null and
            // fall back to defaults.
            try {
                if (configJson.has(CONFIG_JSON_APP_VERSION_KEY)) {
                    appVersion = configJson.getString(CONFIG_JSON_APP_VERSION_KEY);
                }
                if(configJson.has(CONFIG_JSON_PLATFORM_KEY)) {
                    platform = configJson.getString(CONFIG_JSON_PLATFORM_KEY);
                }
                if(configJson.has(CONFIG_JSON_INIT_PAGE_URL_KEY)) {
                    initPageUrl = configJson.getString(CONFIG_JSON_INIT_PAGE_URL_KEY);
                }
                if(configJson.has(CONFIG_JSON_BASE_URL_KEY)) {
                    serverBase = configJson.getString(CONFIG_JSON_BASE_URL_KEY);
                }
                if(configJson.has(CONFIG_JSON_PROJECT_NAME_KEY)) {
                    project = configJson.getString(CONFIG_JSON_PROJECT_NAME_KEY);
                }
                if (configJson.has(CONFIG_JSON_COLOR_SCHEME_KEY)) {
                    configColorScheme = configJson.getString(CONFIG_JSON_COLOR_SCHEME_KEY);
                }
                if (configJson.has(CONFIG_JSON_ANALYTICS_URL_KEY)) {
                    configAnalyticsUrl = configJson.getString(CONFIG_JSON_ANALYTICS_URL_KEY);
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        // Empty strings count as missing for every value, both here and in the fallbacks.
        if (initPageUrl == null || initPageUrl.isEmpty()) {
            setupConfiguration(appContext, serverBase != null && !serverBase.isEmpty() ? serverBase : DEFAULT_BASE_URL, project != null && !project.isEmpty() ? project : DEFAULT_PROJECT_NAME, appVersion != null && !appVersion.isEmpty() ? appVersion : DEFAULT_APP_VERSION, platform != null && !platform.isEmpty() ? platform : DEFAULT_PLATFORM);
        } else {
            setupConfiguration(appContext, initPageUrl, appVersion != null && !appVersion.isEmpty() ? appVersion : DEFAULT_APP_VERSION, platform != null && !platform.isEmpty() ? platform : DEFAULT_PLATFORM);
        }
    }

    /**
     * Always backend mode with the default base URL and platform, ignoring config.json.
     */
    public static void setupConfiguration(@Nonnull Context appContext, @Nonnull String projectName, @Nonnull String appVersion) {
        setupConfiguration(appContext, DEFAULT_BASE_URL, projectName, appVersion, DEFAULT_PLATFORM);
    }

    /**
     * Only one instance may exist; call onDestroy first to set up again.
     */
    private static void setupConfiguration(@Nonnull Context appContext, @Nonnull String baseServerUrl, @Nonnull String projectName, @Nonnull String appVersion, @Nonnull String platform) {
        if (AppConfigurationManager.instance != null) throw new RuntimeException("AppConfigurationManager already initialized");
        GarnetecLogger.logDebug(TAG, "setupConfiguration with serverBaseUrl:" + baseServerUrl);
        AppConfigurationManager.instance = new AppConfigurationManager(appContext, baseServerUrl, projectName, appVersion, platform);
    }

    private static void setupConfiguration(@Nonnull Context appContext, @Nonnull String configInitPageUrl, @Nonnull String appVersion, @Nonnull String platform) {
        if (AppConfigurationManager.instance != null) throw new RuntimeException("AppConfigurationManager already initialized");
        GarnetecLogger.logDebug(TAG, "setupConfiguration with configInitPageUrl:" + configInitPageUrl);
        AppConfigurationManager.instance = new AppConfigurationManager(appContext, configInitPageUrl, appVersion, platform);
    }

    public static boolean isReinitOnStart() {
        return reinitOnStart;
    }

    public static void setReinitOnStart(boolean reinit) {
        reinitOnStart = reinit;
    }

    /**
     * Overwrites the saved base URL and project name with the constructor values whenever
     * isBackendChanged reports that any of them is missing or different, so the values passed at
     * setup win over previously saved ones.
     */
    public void applyConfigFileChanges() {
        if (isBackendChanged())  {
            setSavedServerBaseUrl(serverBaseUrl);
            setSavedProjectName(projectName);
        }
    }

    /**
     * Takes effect only in init-page mode; in backend mode the call does nothing. The saved values
     * then take precedence in getServerBaseUrl and getProjectName.
     */
    public void changeConfiguration(@Nonnull String baseServerUrl, @Nonnull String projectName) {
        if (getInitPageUrl() != null) {
            setSavedServerBaseUrl(baseServerUrl);
            setSavedProjectName(projectName);
        }
    }

    /**
     * Throws ManagerNotInitException rather than returning null when setupConfiguration has not
     * run.
     */
    public static AppConfigurationManager getInstance() {
        if (AppConfigurationManager.instance == null) {
            throw new ManagerNotInitException("Call AppConfigurationManager.setupConfiguration before using AppConfigurationManager");
        }

        return AppConfigurationManager.instance;
    }

    public static boolean isInitialized() {
        return AppConfigurationManager.instance != null;
    }

    /**
     * Empties both static queues, counts the latch down so any thread blocked in
     * getCurrentConfiguration(false) returns, and nulls the latch and instance so
     * setupConfiguration can run again. The semaphore belongs to the instance, so a new instance
     * starts with a fresh permit.
     */
    public static void onDestroy() {
        GarnetecLogger.logDebug(TAG, "Destroyed");
        updateResultListeners.clear();
        updateConfigurationListeners.clear();

        // Release threads already waiting in getCurrentConfiguration
        if (configurationUpdateLock != null) {
            configurationUpdateLock.countDown();
            configurationUpdateLock = null;

        }

        if (instance != null) {
            instance = null;
        }
    }

    /*** Listeners region. Start ***/

    /// Add UpdateResultListener for listen result of server request
    // - parameter listener: UpdateResultListener
    @Nonnull
    public AppConfigurationManager addUpdateResultListener(@Nonnull UpdateResultListener listener) {
        // The queue is static, so a listener stays registered across instances until it is removed
        // or onDestroy runs. Returns this so calls can be chained.
        updateResultListeners.add(listener);
        return this;
    }

    /// Remove UpdateResultListener. If listener not exists, it will not removed
    // - parameter listener: UpdateResultListener
    public void removeUpdateResultListener(@Nonnull UpdateResultListener listener) {
        if (updateResultListeners.contains(listener)) {
            updateResultListeners.remove(listener);
        }
    }

    /** Notifying of all UpdateResultListeners about request result
     // - parameter requestResult: Bool value, true if request successful, false if not
     // - parameter errorMessage: If request failed, error message contains error information, else, it, null
     **/
    private void notifyUpdateResultListeners(@Nonnull boolean requestResult, @Nullable String errorMessage) {
        // Runs on the thread that delivers the request result. The LinkedBlockingQueue iterator is
        // weakly consistent, so listeners that remove themselves inside the callback, as the
        // one-shot listeners in this class do, do not break the loop.
        for (UpdateResultListener listener : updateResultListeners) {
            listener.requestResult(requestResult, errorMessage);
        }
    }

    /// Add UpdateConfigurationListener
    // - parameter listener: UpdateConfigurationListener
    @Nonnull
    public void addUpdateConfigurationListener(@Nonnull UpdateConfigurationListener listener) {
        updateConfigurationListeners.add(listener);
    }

    /// Remove UpdateConfigurationListener. If listener not exists, it will not removed
    // - parameter listener: UpdateConfigurationListener
    public void removeUpdateConfigurationListener(@Nonnull UpdateConfigurationListener listener) {
        if (updateConfigurationListeners.contains(listener)) {
            updateConfigurationListeners.remove(listener);
        }
    }

    /// Notifying all of UpdateConfigurationListeners about new configuration loaded
    private void notifyUpdateConfigurationListeners(boolean whithChanges) {
        // Each listener runs in its own background task, so this returns before any listener has
        // run and the order between listeners is not fixed.
        for (final UpdateConfigurationListener listener : updateConfigurationListeners) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    listener.configurationUpdated(whithChanges);
                }
            });
        }
    }

    /*** Listeners region. End ***/


    /// Setup initial configuration
    /// Getting application init configuration from server
    public void setupInitConfiguration() {
        // Same as setupInitConfiguration(true): failures show a retry/close dialog.
        setupInitConfiguration(true);
    }


    /* Setup initial configuration
        Getting application init configuration from server
        // - parameter showRetryError: If true and method fails and user clicked retry button at dialog, method run again, else, notify all UpdateResultListeners
    */
    public void setupInitConfiguration(final boolean showRetryError) {
        // The preferences default means a missing key reads the same as the sentinel.
        final String updatedDateString = this.sharedPrefs.getString(this.CONFIGURATION_UPDATE_DATE_KEY, this.MIN_DATE_STRING);

        // Once updateConfiguration has stored a real server date this reports failure with an
        // "already configured" message and sends nothing; reloadConfiguration removes the key
        // first so this check passes.
        if (updatedDateString != null && !updatedDateString.equals(this.MIN_DATE_STRING)) {
            notifyUpdateResultListeners(false, "AppConfigurationManager already configured");
            return;
        }

        try {
            // Building or sending the request can throw; such exceptions reach the catch at the
            // end and are reported without a dialog, whatever showRetryError says.
            final RestServiceRequest configurationRequest = GarnetecServiceClient.getConfigurationRequest();

            configurationRequest.addListener(new RequestListener() {
                @Override
                public void requestResult(@Nonnull String requestName, @Nonnull final RestServiceRequestResult requestResult) {
                    // Resolved from the IoC container on each callback, when the dialog is needed.
                    ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

                    // Dialog button closure for retry or close
                    ErrorDialogButtonClosure retryOrCloseClosure = new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            setupInitConfiguration(true);
                        }

                        @Override
                        public void onNegative() {
                            notifyUpdateResultListeners(false, requestResult.getWebException());
                        }
                    };

                    if (requestResult.getSuccess()) {
                        try {
                            // The cast throws ClassCastException when the top-level JSON is not an
                            // object; like any other parse error it is treated the same as a
                            // failed request.
                            JsonObject jsonObject = (JsonObject) jsonParser.parse(requestResult.getResponse());
                            AppConfiguration configuration = gson.fromJson(jsonObject, AppConfiguration.class);
                            // Replaces the stored configuration but does not write the update
                            // date, so a repeated call still passes the guard above until
                            // updateConfiguration stores "updatedAt".
                            setCurrentConfiguration(configuration);
                            notifyUpdateResultListeners(true, null);
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);

                            // With the dialog disabled the listeners receive the request's web
                            // exception rather than the parse error text.
                            if (showRetryError) {
                                applicationLifecycleManager.showError(GET_CONFIGURATION_ERROR_TITLE, GET_CONFIGURATION_ERROR_MESSAGE,
                                        GET_CONFIGURATION_ERROR_RETRY_BUTTON, GET_CONFIGURATION_ERROR_CLOSE_BUTTON, retryOrCloseClosure);
                            } else {
                                notifyUpdateResultListeners(false, requestResult.getWebException());
                            }
                        }

                    } else {
                        if (showRetryError) {
                            applicationLifecycleManager.showError(GET_CONFIGURATION_ERROR_TITLE, GET_CONFIGURATION_ERROR_MESSAGE,
                                    GET_CONFIGURATION_ERROR_RETRY_BUTTON, GET_CONFIGURATION_ERROR_CLOSE_BUTTON, retryOrCloseClosure);
                        } else {
                            notifyUpdateResultListeners(false, requestResult.getWebException());
                        }
                    }
                }
            });

            configurationRequest.send();

        } catch (Exception e) {
            // Only exceptions thrown while building or sending the request land here.
            notifyUpdateResultListeners(false, e.getLocalizedMessage());
        }
    }

    /// Load update configuration from server
    /// If update process already running, it will return, else, it will load new configuration from server
    public synchronized void updateConfiguration() {
        // Defaults: no dialog, skip when another update is running, keep existing strings, notify
        // configuration listeners.
        updateConfiguration(false, false, false, true);
    }

    /**
     * Fetches changes since the stored date and merges them into the database. With locked false a
     * call made while another update holds the permit returns at once; with locked true it blocks
     * in acquire, holding this object's monitor, until that update releases. cleanStrings replaces
     * actors and strings wholesale instead of merging; notify controls the
     * UpdateConfigurationListeners only, while result listeners are notified on success.
     */
    public synchronized void updateConfiguration(final boolean showRetryError, final boolean locked, final boolean cleanStrings, final boolean notify) {
        final String updatedDateString = this.sharedPrefs.getString(this.CONFIGURATION_UPDATE_DATE_KEY, this.MIN_DATE_STRING);
        final ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

        try {
            // Check semaphore
            if (!locked) {
                // Checking permits and then acquiring is not atomic; the synchronized modifier
                // keeps two callers on this instance from passing the check together.
                if (updateConfigurationSemaphore.availablePermits() == 0) {
                    return;
                }
            }

            // Create lock
            updateConfigurationSemaphore.acquire();
            // Created after acquiring the permit, so from here on getCurrentConfiguration(false)
            // blocks until this run counts it down.
            configurationUpdateLock = new CountDownLatch(1);

            // The request below reads the configuration with ignoreUpdateLock true, because
            // waiting on the latch just created would block this thread on itself. With no stored
            // configuration getId throws, and the outer catch handles it like a failed request.
            GarnetecLogger.logInfo("ACM UCT", "Create configurationUpdateLock");

            // Get request for updates this configuration in server
            final RestServiceRequest request = GarnetecServiceClient.getAppUpdatesRequest(this.getCurrentConfiguration(true).getId(), updatedDateString, this.getSelectedLanguage(), false);
            request.addListener(new RequestListener() {
                @Override
                public void requestResult(@Nonnull String requestName, @Nonnull final RestServiceRequestResult requestResult) {
                    // Every outcome below counts the latch down and returns the permit, except the
                    // catch that only logs an Exception that is not a RuntimeException, which
                    // returns the permit only.
                    if (requestResult.getSuccess()) {
                        final DataBaseManager dbManager = DataBaseManager.getInstance();

                        try {
                            // As in setupInitConfiguration the root must be a JSON object; a
                            // ClassCastException is a RuntimeException and takes the retry-dialog
                            // path.
                            JsonObject rootJsonObject = (JsonObject) jsonParser.parse(requestResult.getResponse());

                            // Updating app configuration object
                            AppConfiguration configuration = gson.fromJson(rootJsonObject.get("configuration"), AppConfiguration.class);
                            // A missing or JSON-null "configuration" gives null from Gson, which
                            // means no configuration change; actors and strings are still
                            // processed.
                            if (configuration != null) {
                                // An empty or missing DataSettings list aborts the whole update
                                // through the RuntimeException handler, before anything is
                                // written.
                                if (configuration.getDataSettings() == null || configuration.getDataSettings().isEmpty())
                                    throw new RuntimeException("Error, DataSettings is null or empty");
                                // Entries whose collection type is DEFAULT or null are only logged
                                // and still stored.
                                for (DataSettings dataSettings : configuration.getDataSettings()) {
                                    if (dataSettings.getCollectionType() == CollectionType.DEFAULT || dataSettings.getCollectionType() == null)
                                        GarnetecLogger.logError(TAG, "Incorrect or null collection type in " + dataSettings.getCollectionName());
                                }

                                // Actor configurations belong to one configuration id, so a
                                // different id drops all of them before the new actors are merged.
                                if (!getCurrentConfiguration(true).getId().equals(configuration.getId())) {
                                    dbManager.deleteAll(ActorConfiguration.class);
                                }
                                setCurrentConfiguration(configuration);
                            }

                            // Updating actor configurations
                            JsonArray actorsJsonArray = rootJsonObject.get("actors").getAsJsonArray();

                            // The "actors" key is required: when it is absent get returns null and
                            // getAsJsonArray throws a NullPointerException, which takes the
                            // RuntimeException path. With cleanStrings the stored actor
                            // configurations are wiped first so the server list replaces them.
                            if (cleanStrings) {
                                dbManager.deleteAll(ActorConfiguration.class);
                            }
                            dbManager.updateCollectionFromJson(actorsJsonArray, ActorConfiguration.class);

                            // Updating localization strings
                            JsonArray stringsJsonArray;
                            // "strings" is optional. Without cleanStrings only the titles listed
                            // in "deletedStrings" are removed before the merge; with it every
                            // string is dropped and the server list replaces them.
                            if (rootJsonObject.has("strings") && !rootJsonObject.get("strings").isJsonNull()) {
                                stringsJsonArray = rootJsonObject.get("strings").getAsJsonArray();

                                if (cleanStrings) {
                                    dbManager.deleteAll(LocalizationString.class);
                                } else {
                                    if (rootJsonObject.has("deletedStrings") && !rootJsonObject.get("deletedStrings").isJsonNull()) {
                                        // The deleted keys are matched against the
                                        // LocalizationString.REALM_KEY_TITLE field.
                                        List<String> deletedStringsKeys = new Gson().fromJson(rootJsonObject.get("deletedStrings").getAsJsonArray(), new TypeToken<List<String>>() {}.getType());
                                        DataBaseManager.getInstance().deleteAll(LocalizationString.class, LocalizationString.REALM_KEY_TITLE, deletedStringsKeys);
                                    }
                                }
                                dbManager.updateCollectionFromJson(stringsJsonArray, LocalizationString.class);
                            } else {
                                stringsJsonArray = null;
                            }

                            // Set last update date
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            // "updatedAt" is required and is stored only after every database
                            // write above has succeeded, so a failed merge leaves the old
                            // since-date and the next run asks for the same changes again.
                            String lastUpdateDate = rootJsonObject.get("updatedAt").getAsString();
                            editor.putString(CONFIGURATION_UPDATE_DATE_KEY, lastUpdateDate);
                            editor.commit();

                            // Realse lock
                            if (configurationUpdateLock != null) {
                                GarnetecLogger.logInfo("ACM UCT", "CountDown configurationUpdateLock");
                                // Released before any listener is called, so listeners that call
                                // getCurrentConfiguration() do not block on this run.
                                configurationUpdateLock.countDown();
                            }

                            // Notifying all configuration listeners
                            if (notify) {
                                // Reports changes when a configuration object came back or either
                                // array is non-empty. Example: "configuration" null, "actors"
                                // empty and no "strings" gives false; the same reply with one
                                // string gives true.
                                if (configuration != null || (actorsJsonArray != null && actorsJsonArray.size() > 0) || (stringsJsonArray != null && stringsJsonArray.size() > 0)) {
                                    notifyUpdateConfigurationListeners(true);
                                } else {
                                    notifyUpdateConfigurationListeners(false);
                                }
                            }

                            // Result listeners hear of success even when notify is false; the
                            // language-change methods and reloadConfiguration rely on this to
                            // continue.
                            notifyUpdateResultListeners(true, null);

                        } catch (RuntimeException e) {
                            GarnetecLogger.logError(TAG, e);

                            // Realse lock
                            if (configurationUpdateLock != null) {
                                GarnetecLogger.logInfo("ACM UCT", "CountDown configurationUpdateLock");
                                configurationUpdateLock.countDown();
                            }

                            applicationLifecycleManager.showError(GET_CONFIGURATION_ERROR_TITLE, GET_CONFIGURATION_ERROR_MESSAGE,
                                    GET_CONFIGURATION_ERROR_RETRY_BUTTON, null, new ErrorDialogButtonClosure() {
                                        @Override
                                        public void onPositive() {
                                            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    updateConfiguration(true, locked, cleanStrings, notify);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onNegative() {
                                        }
                                    });

                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }

                        // Release semapohore after processing data from request
                        if (updateConfigurationSemaphore.availablePermits() == 0) {
                            updateConfigurationSemaphore.release();
                        }

                    } else {
                        // Show error dialog and repeat request
                        if (showRetryError) {
                            // Realse lock
                            if (configurationUpdateLock != null) {
                                GarnetecLogger.logInfo("ACM UCT", "CountDown configurationUpdateLock");
                                configurationUpdateLock.countDown();
                            }

                            if (updateConfigurationSemaphore.availablePermits() == 0) {
                                updateConfigurationSemaphore.release();
                            }

                            applicationLifecycleManager.showError(GET_CONFIGURATION_ERROR_TITLE, GET_CONFIGURATION_ERROR_MESSAGE,
                                    GET_CONFIGURATION_ERROR_RETRY_BUTTON, null, new ErrorDialogButtonClosure() {
                                        @Override
                                        public void onPositive() {
                                            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    updateConfiguration(true, locked, cleanStrings, notify);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onNegative() {
                                        }
                                    });
                        } else {
                            // Realse lock
                            if (configurationUpdateLock != null) {
                                GarnetecLogger.logInfo("ACM UCT", "CountDown configurationUpdateLock");
                                configurationUpdateLock.countDown();
                            }

                            NetworkErrorHandlingUtils.getInstance().showNetworkError();

                            notifyUpdateResultListeners(false, requestResult.getWebException());

                            // Release semapohore after processing data from request
                            if (updateConfigurationSemaphore.availablePermits() == 0) {
                                updateConfigurationSemaphore.release();
                            }
                        }
                    }
                }
            });

            request.send();
        } catch (Exception e) {
            // Exceptions while preparing the request, such as an interrupted acquire or a missing
            // stored configuration, are handled with the same cleanup and dialog choice as a
            // failed request.
            GarnetecLogger.logError(TAG, e);

            if (showRetryError) {
                // Realse lock
                if (configurationUpdateLock != null) {
                    GarnetecLogger.logInfo("ACM UCT", "CountDown configurationUpdateLock");
                    configurationUpdateLock.countDown();
                }

                if (updateConfigurationSemaphore.availablePermits() == 0) {
                    updateConfigurationSemaphore.release();
                }

                applicationLifecycleManager.showError(GET_CONFIGURATION_ERROR_TITLE, GET_CONFIGURATION_ERROR_MESSAGE,
                        GET_CONFIGURATION_ERROR_RETRY_BUTTON, null, new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateConfiguration(true, locked, cleanStrings, notify);
                                    }
                                });
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
            } else {
                // Realse lock
                if (configurationUpdateLock != null) {
                    GarnetecLogger.logInfo("ACM UCT", "CountDown configurationUpdateLock");
                    configurationUpdateLock.countDown();
                }

                // Release semapohore after processing data from request
                if (updateConfigurationSemaphore.availablePermits() == 0) {
                    updateConfigurationSemaphore.release();
                }

                notifyUpdateResultListeners(false, e.getLocalizedMessage());
            }
        }
    }

    /// Clear configuration from DB and set default values
    public void clearConfiguration() {
        // Removes actor configurations, strings, the stored configuration, the color scheme and
        // the preference keys. With the update date gone, setupInitConfiguration will fetch again.
        GarnetecLogger.logDebug(TAG, "Clear configuration");

        // Delete configuration information
        DataBaseManager dbManager = DataBaseManager.getInstance();
        dbManager.deleteAll(ActorConfiguration.class);
        dbManager.deleteAll(LocalizationString.class);

        // The no-argument getter used for the id returns the stored object directly when one
        // exists, so it does not wait on the latch here.
        AppConfiguration configuration = getCurrentConfiguration(true);
        if (configuration != null) {
            dbManager.delete(AppConfiguration.class, "id", getCurrentConfiguration().getId());
            // Dropping the latch means later getCurrentConfiguration(false) calls do not wait for
            // an update still in progress.
            configurationUpdateLock = null;
        }

        // Clear ColorScheme
        ColorSchemeUtils.getInstance().clearColorScheme();

        // Clear all preferences values
        SharedPreferences.Editor editor = this.sharedPrefs.edit();
        editor.remove(CONFIGURATION_UPDATE_DATE_KEY);
        editor.remove(CONFIGURATION_INSTALLATION_ID_KEY);
        editor.remove(CONFIGURATION_SELECTED_LANGUAGE_KEY);
        editor.remove(CONFIGURATION_IS_INITIALIZATION_COMPLETE_KEY);
        editor.remove(CONFIGURATION_SERVER_BASE_URL_KEY);
        editor.remove(CONFIGURATION_PROJECT_NAME_KEY);
        editor.commit();
    }

    /// Registration current installation on server
    public void registerInstallation() {
        registerInstallation(true);
    }

    /**
     Registration current installation on server
     // - parameter showRetryError: If true and method fails and user clicked retry button at dialog, method run again, else, notify all UpdateResultListeners
     **/
    public void registerInstallation(final boolean showRetryError) {
        // The pattern prints milliseconds followed by a literal "000", giving six fractional
        // digits whose last three are always zero, then the zone offset in the ZZZZZ form.
        SimpleDateFormat dateFormatLong = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'ZZZZZ");
        // Uses the device's default zone, so the timestamp is local time with its own offset.
        dateFormatLong.setTimeZone(TimeZone.getDefault());

        try {
            // FirebaseIdService.getToken() supplies the push token; the selected language may
            // still be null here.
            Installation installation = new Installation(dateFormatLong.format(new Date()), this.getPlatform(),
                    FirebaseIdService.getToken(), this.getAppVersion(), this.getSelectedLanguage());

            final RestServiceRequest request = GarnetecServiceClient.postInstallationRequest(installation);
            request.addListener(new RequestListener() {
                @Override
                public void requestResult(@Nonnull String requestName, @Nonnull final RestServiceRequestResult requestResult) {
                    if (requestResult.getSuccess()) {
                        // On success the returned id is stored in preferences and the database
                        // keeps only this Installation row, since all older rows are deleted
                        // first.
                        Installation result = new Gson().fromJson(requestResult.getResponse(), Installation.class);
                        if (result != null) {
                            // Set Installation Id
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            editor.putString(CONFIGURATION_INSTALLATION_ID_KEY, result.getId());
                            editor.commit();

                            DataBaseManager.getInstance().deleteAll(Installation.class);
                            DataBaseManager.getInstance().addOrUpdate(result);
                        }

                        // Success is reported even when the reply could not be turned into an
                        // Installation.
                        notifyUpdateResultListeners(true, null);
                    } else {
                        // Show error dialog
                        if (showRetryError) {
                            // Retry starts a new registration with the dialog enabled; dismissing
                            // reports the request's web exception.
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
                                    new ErrorDialogButtonClosure() {
                                        @Override
                                        public void onPositive() {
                                            registerInstallation(true);
                                        }

                                        @Override
                                        public void onNegative() {
                                            notifyUpdateResultListeners(false, requestResult.getWebException());
                                        }
                                    }, request, requestResult);
                        } else {
                            notifyUpdateResultListeners(false, requestResult.getWebException());
                        }
                    }
                }
            });
            request.send();
        } catch (Exception e) {
            // Reached when building the installation or request throws, and reported without a
            // dialog.
            notifyUpdateResultListeners(false, e.getLocalizedMessage());
        }
    }

    /// Update current installation on server
    public void updateInstallation() {
        // Same payload as registerInstallation but sent as an update for the stored installation
        // id through AuthenticationManager's session sending. A 401 reply shows no dialog and
        // notifies no listener from here.
        SimpleDateFormat dateFormatLong = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'ZZZZZ");
        dateFormatLong.setTimeZone(TimeZone.getDefault());

        try {
            Installation installation = new Installation(dateFormatLong.format(new Date()), getPlatform(),
                    FirebaseIdService.getToken(), this.getAppVersion(), this.getSelectedLanguage());

            // The request is handed to sendRequestWithGarnetecSession rather than sent directly.
            final RestServiceRequest request = GarnetecServiceClient.putInstallationRequest(getInstallationId(), installation);
            AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
                @Override
                public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult result) {
                    if (result.getSuccess()) {
                        // Save installation to DB
                        Installation installation = new Gson().fromJson(result.getResponse(), Installation.class);
                        if (installation != null) {
                            DataBaseManager.getInstance().deleteAll(Installation.class);
                            DataBaseManager.getInstance().addOrUpdate(installation);
                        }

                        notifyUpdateResultListeners(true, null);
                    } else {
                        if (result.getResponseCode() != 401) {
                            NetworkErrorHandlingUtils.getInstance().showNetworkError();

                            notifyUpdateResultListeners(false, result.getWebException());
                        }
                    }
                }
            });
        } catch (Exception e) {
            notifyUpdateResultListeners(false, e.getLocalizedMessage());
        }
    }

    /**
     * Fetches the current session and, when it carries an "installId" that is JSON null or differs
     * from the stored installation id, asks the server to attach the stored id. Listeners are
     * notified only by that second request or by a failure; a matching id or a reply without
     * "installId" notifies nobody.
     */
    public void linkInstallationWithSession() {
        final RestServiceRequest request = GarnetecServiceClient.getSessionRequest();
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull final RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    // The cast requires the session reply to be a JSON object.
                    final JsonObject sessionObject = (JsonObject)jsonParser.parse(requestResult.getResponse());

                    if (sessionObject.has("installId")) {
                        // Check installation Id on backend
                        if (sessionObject.get("installId").isJsonNull() || !sessionObject.get("installId").getAsString().equals(getInstallationId())) {
                            final RestServiceRequest updateInstallationRequest = GarnetecServiceClient.updateInstallationInSessionRequest(getInstallationId());

                            AuthenticationManager.getInstance().sendRequestWithGarnetecSession(updateInstallationRequest, new RequestListener() {
                                @Override
                                public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult result) {

                                    // Show error dialog and repeat request
                                    if (result.getSuccess()) {
                                        notifyUpdateResultListeners(true, null);
                                    } else {
                                        if (result.getResponseCode() != 401) {
                                            // Retry restarts from fetching the session, not just
                                            // the update request; a 401 skips the dialog and
                                            // reports failure directly.
                                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
                                                    new ErrorDialogButtonClosure() {
                                                        @Override
                                                        public void onPositive() {
                                                            linkInstallationWithSession();
                                                        }

                                                        @Override
                                                        public void onNegative() {
                                                            notifyUpdateResultListeners(false, result.getWebException());
                                                        }
                                                    }, updateInstallationRequest, result);
                                        } else {
                                            notifyUpdateResultListeners(false, result.getWebException());
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Show error dialog and repeat request
                    if (requestResult.getResponseCode() != 401) {
                        // A 401 on the session fetch skips the dialog; any other failure offers a
                        // retry of the whole link.
                        NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(
                                new ErrorDialogButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                        linkInstallationWithSession();
                                    }

                                    @Override
                                    public void onNegative() {
                                        notifyUpdateResultListeners(false, requestResult.getWebException());
                                    }
                                }, request, requestResult);
                    } else {
                        notifyUpdateResultListeners(false, requestResult.getWebException());
                    }
                }
            }
        });

    }

    /**
     Change application language and preloading collections data with new language
     // - parameter newValue: New application language. If value is null or equals to the selected language, nothing happend
     **/
     public void changeLanguage(@Nullable String newValue) {
        // Blocks the calling thread until the forced update reports back. A null value or the
        // current language returns at once without touching anything.
        if (newValue != null && !newValue.equals(getSelectedLanguage())) {
            setSelectedLanguage(newValue);

            // Clear all ActorConfigurations cache
            DataBaseManager.getInstance().deleteAll(ActorConfiguration.class);
            DataBaseManager.getInstance().deleteAll(LocalizationString.class);
            DataBaseManager.getInstance().deleteAll(DataSettings.class);

            // Set update date in min value
            SharedPreferences.Editor editor = this.sharedPrefs.edit();
            // Resetting the date to the sentinel makes the update request ask for everything, so
            // the wiped data comes back in the new language.
            editor.putString(CONFIGURATION_UPDATE_DATE_KEY, MIN_DATE_STRING);
            editor.commit();
            
            // Preloading collection with new language
            addUpdateResultListener(new UpdateResultListener() {
                @Override
                public void requestResult(@Nonnull boolean result, @Nullable String errorMessage) {
                    synchronized (changeLanguageMonitor) {
                        awaitChangeLanguageMonitor = false;
                        changeLanguageMonitor.notifyAll();
                        removeUpdateResultListener(this);
                    }
                }
            });
            // Set before updateConfiguration is called, so the listener cannot clear the flag
            // before it is set. The while loop below re-checks it, so a spurious wakeup or a
            // result that arrived before wait does not leave the caller stuck or let it go early.
            awaitChangeLanguageMonitor = true;
            // locked true waits for any running update instead of being skipped; notify false
            // keeps configuration listeners quiet during the switch.
            updateConfiguration(true, true, false, false);

            synchronized (changeLanguageMonitor) {
                while (awaitChangeLanguageMonitor) {
                    try {
                        changeLanguageMonitor.wait();
                    } catch (InterruptedException e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                }
            }

            // Rebuilt only after the new strings are in the database.
            LocalizationManager.init(context);
        }
    }

    /**
     Change language, update installation on backend and reload configuration data and initialize collections

     - parameter newValue: New selected language for application
     */
    public void changeSelectedLanguage(@Nonnull final String newValue) {
        // Runs entirely on a background thread: shows an empty modal actor over the root, clears
        // the in-memory caches and badge counts, stores the language, then runs three blocking
        // steps in order (update the installation, refetch the configuration, rebuild collections)
        // before showing the configuration root and dismissing the modal.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                final EmptyNavigationActor emptyNavigationActor = new EmptyNavigationActor();
                applicationLifecycleManager.getRootActor().presentModalActor(emptyNavigationActor);

                GoogleAnalyticsUtils.getInstance().sendEvent("Settings", "Language Changed", newValue);

                // Clear all cache
                CollectionManager.clearCache();
                OnboardingTaskListActor.clearCache();
                EventMembershipsManager.getInstance().clearCache();
                ObjectViewsManager.getInstance().clearCache();
                BaseCatalogActor.clearSelectedFilterTagsCache();

                MessengerManager.getInstance().appIsGoingBackground();

                UserProfileManager.getInstance().clearCurrentUserProfile();

                NotificationsManager.getInstance().clear();
                FavoritesManager.getInstance().clear();
                RatingsManager.getInstance().clear();
                MessengerBadgeManager.getInstance().clear();
                MenuListActorBadgesManager.clear();
                BottomNavigationActorBadgesManager.clear();
                BadgesManager.getInstance().clearBadgeValues();

                // The language must be stored before updateInstallation, which reads it into the
                // installation payload, and before the configuration request, which sends it too.
                GoogleAnalyticsUtils.getInstance().refreshSession();

                // Set new language
                setSelectedLanguage(newValue);

                // Updating installation on backend
                addUpdateResultListener(new UpdateResultListener() {
                    @Override
                    public void requestResult(@Nonnull boolean result, @Nullable String errorMessage) {
                        synchronized (changeLanguageMonitor) {
                            awaitChangeLanguageMonitor = false;
                            changeLanguageMonitor.notifyAll();
                            removeUpdateResultListener(this);
                        }
                    }
                });
                awaitChangeLanguageMonitor = true;
                updateInstallation();

                synchronized (changeLanguageMonitor) {
                    while (awaitChangeLanguageMonitor) {
                        try {
                            changeLanguageMonitor.wait();
                        } catch (InterruptedException e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                    }
                }

                // Clear all ActorConfigurations and LocalizationStrings cache
                DataBaseManager.getInstance().deleteAll(ActorConfiguration.class);
                DataBaseManager.getInstance().deleteAll(LocalizationString.class);
                DataBaseManager.getInstance().deleteAll(DataSettings.class);

                // Set update date in min value
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(CONFIGURATION_UPDATE_DATE_KEY, MIN_DATE_STRING);
                editor.commit();

                // Getting new configuration data
                addUpdateResultListener(new UpdateResultListener() {
                    // Memberships and collections are reinitialized inside the callback, before
                    // the waiter is released, whether the update succeeded or failed.
                    @Override
                    public void requestResult(@Nonnull boolean result, @Nullable String errorMessage) {
                        synchronized (changeLanguageMonitor) {
                            EventMembershipsManager.getInstance().init();
                            CollectionManager.preloadCollections();

                            awaitChangeLanguageMonitor = false;
                            changeLanguageMonitor.notifyAll();
                            removeUpdateResultListener(this);
                        }
                    }
                });
                awaitChangeLanguageMonitor = true;
                // Same flags as changeLanguage: wait for any running update, merge rather than
                // replace, no configuration listener calls.
                updateConfiguration(true, true, false, false);

                synchronized (changeLanguageMonitor) {
                    while (awaitChangeLanguageMonitor) {
                        try {
                            changeLanguageMonitor.wait();
                        } catch (InterruptedException e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                    }
                }

                // Localization is rebuilt from the new strings before the root actor is shown
                // again.
                LocalizationManager.init(context);
                applicationLifecycleManager.showConfigurationRootActor();

                // The modal actor may not have set a dismiss closure, so it is checked before use.
                if (emptyNavigationActor.getDismissClosure() != null) {
                    emptyNavigationActor.getDismissClosure().execute();
                }
            }
        });
    }

    /// Init configuration page URL
    @Nullable
    public String getInitPageUrl() {
        return this.initPageUrl;
    }

    /// Server configuration base URL.
    @Nonnull
    public String getServerBaseUrl() {
        // In backend mode the constructor seeds the saved value, so this returns null only in
        // init-page mode when nothing was saved.
        String baseUrl = getSavedServerBaseUrl();
        return  baseUrl != null ? baseUrl : serverBaseUrl;
    }

    /// Application project name
    @Nullable
    public String getProjectName() {
        String projectName = getSavedProjectName();
        return  projectName != null ? projectName : this.projectName;
    }

    /// Application version
    @Nonnull
    public String getAppVersion() {
        return this.appVersion;
    }

    @Nonnull
    public String getPlatform() {
        return this.platform;
    }

    /// Application selected language
    @Nullable
    public String getSelectedLanguage() {
        // Null until setSelectedLanguage has run once; clearConfiguration removes it again.
        return this.sharedPrefs.getString(CONFIGURATION_SELECTED_LANGUAGE_KEY, null);
    }

    /**
     * LocalizationManager is initialized here only when no language was stored before; on later
     * changes the callers initialize it themselves once new strings are loaded.
     */
    public void setSelectedLanguage(@Nonnull String newLanguage) {
        String oldLanguage = getSelectedLanguage();

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(CONFIGURATION_SELECTED_LANGUAGE_KEY, newLanguage);
        editor.commit();

        if (oldLanguage == null || oldLanguage.isEmpty())
            LocalizationManager.init(context);
    }

    /// Application last updated configuration. If configuration not loaded, return null
    @Nullable
    public AppConfiguration getCurrentConfiguration() {
        // Returns the stored configuration at once when there is one. Only when the database is
        // empty does it fall through to the waiting getter. Example: on first launch with an
        // update in progress, the first read finds nothing, the second blocks until the update
        // counts the latch down and then returns what it stored.
        GarnetecLogger.logInfo("ACM UCT", "Get current configuration");
        AppConfiguration configuration = DataBaseManager.getInstance().getFirstObject(AppConfiguration.class);
        if (configuration != null) {
            return configuration;
        }
        return getCurrentConfiguration(false);
    }

    /// Application last updated installation. If installation not loaded, return null
    @Nullable
    public Installation getCurrentInstallation() {
        // At most one row exists, because registerInstallation and updateInstallation delete all
        // others before storing theirs.
        return DataBaseManager.getInstance().getFirstObject(Installation.class);
    }

    /**
     Application last updated configuration. If configuration not loaded, return null.
     If passed parameter ignoreUpdateLock equeals false, method will wait until updateConfiguration method finished
     - parameter ignoreUpdateLock: Boolean value. If true. This method will get current configuration data independently of updateConfiguration state, If false, method will wait until updating process finished
     - returns: AppConfiguration object stored in DB
     **/
    @Nullable
    public AppConfiguration getCurrentConfiguration(boolean ignoreUpdateLock) {
        // ignoreUpdateLock true is required on the updating thread itself, which holds the latch.
        if (configurationUpdateLock != null && !ignoreUpdateLock) {
            try {
                GarnetecLogger.logInfo("ACM UCT", "Await configurationUpdateLock");
                // Waits with no timeout; if no path counts the latch down, the only other release
                // is onDestroy.
                configurationUpdateLock.await();
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        // Null when no configuration has been stored yet.
        GarnetecLogger.logInfo("ACM UCT", "Get current configuration");
        return DataBaseManager.getInstance().
                getFirstObject(AppConfiguration.class);

    }

    /// Set current configuration to DB
    private void setCurrentConfiguration(@Nonnull com.garnetec.core.configuration.dto.AppConfiguration newValue) {
        // Delete old configuration object
        AppConfiguration oldCopy = DataBaseManager.getInstance().getFirstObject(AppConfiguration.class);
        // The old row is removed by its id before the new one is added, so only one
        // AppConfiguration is kept.
        if (oldCopy != null) {
            DataBaseManager.getInstance().delete(AppConfiguration.class, "id", oldCopy.getId());
        }

        // Child collections are cleared as well, so languages, data settings or service parameters
        // missing from the new configuration do not linger.
        DataBaseManager.getInstance().deleteAll(Language.class);
        DataBaseManager.getInstance().deleteAll(DataSettings.class);
        DataBaseManager.getInstance().deleteAll(ServiceParams.class);

        // Insert new configuration object
        DataBaseManager.getInstance().addOrUpdate(newValue);

        // Clear ColorScheme
        ColorSchemeUtils.getInstance().clearColorScheme();
    }

    /**
     * Also discards the cached color scheme, as setCurrentConfiguration does.
     */
    public void setIsInitializationComplete(boolean newValue) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(CONFIGURATION_IS_INITIALIZATION_COMPLETE_KEY, newValue);
        editor.commit();

        // Clear ColorScheme
        ColorSchemeUtils.getInstance().clearColorScheme();
    }

    public boolean getIsInitializationComplete() {
        // False until set, and again after clearConfiguration.
        return this.sharedPrefs.getBoolean(CONFIGURATION_IS_INITIALIZATION_COMPLETE_KEY, false);
    }

    // Aplication installation identifier.
    public String getInstallationId() {
        // Null until registerInstallation has stored the id from the server reply.
        return this.sharedPrefs.getString(CONFIGURATION_INSTALLATION_ID_KEY, null);
    }

    /**
     * Defaults to 0; the setter only stores the value, so incrementing is up to the caller.
     */
    public int getLaunchCount() {
        return this.sharedPrefs.getInt(CONFIGURATION_LAUNCH_COUNT_KEY, 0);
    }

    public void setLaunchCount(int newValue) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(CONFIGURATION_LAUNCH_COUNT_KEY, newValue);
        editor.commit();
    }

    @Nullable
    public Date getNextUpdateDateTime() {
        // 0 is the preferences default and means no time has been set.
        long timeLong = this.sharedPrefs.getLong(CONFIGURATION_NEXT_UPDATE_DATE_TIME_KEY, 0);

        if (timeLong != 0) {
            return new Date(timeLong);
        }

        return null;
    }

    public void setNextUpdateDateTime(@Nonnull Date newDate) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(CONFIGURATION_NEXT_UPDATE_DATE_TIME_KEY, newDate.getTime());
        editor.commit();
    }

    @Nonnull
    public String getSessionFromNativeJson(BaseNavigationActor baseNavigationActor) {
        return getSessionFromNativeJson(baseNavigationActor, null);
    }

    @Nonnull
    public String getSessionFromNativeJson(@Nullable BaseNavigationActor baseNavigationActor, @Nullable SessionObject session) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty(SESSION_FROM_NATIVE_INSTALLATION_ID_KEY, getInstallationId());
        // Credentials are added for an authenticated user or when a session object is passed. Each
        // non-empty session field wins over AuthenticationManager's value, so the session's string
        // getters must not return null. Its userId must hold an integer string, or Integer.valueOf
        // throws NumberFormatException.
        if (AuthenticationManager.getInstance().userAuthenticated() || session != null) {
            jsonObject.addProperty(SESSION_FROM_NATIVE_SESSION_ID_KEY,
                    session != null && !session.getSessionId().isEmpty() ? session.getSessionId() : AuthenticationManager.getInstance().getSessionId());
            jsonObject.addProperty(SESSION_FROM_NATIVE_REFRESH_TOKEN_KEY,
                    session != null && !session.getRefreshToken().isEmpty() ? session.getRefreshToken() : AuthenticationManager.getInstance().getRefreshToken());
            jsonObject.addProperty(SESSION_FROM_NATIVE_USER_ID_KEY,
                    session != null && !session.getUserId().isEmpty() ? Integer.valueOf(session.getUserId()) : AuthenticationManager.getInstance().getUserId());
        }

        jsonObject.addProperty(SESSION_FROM_NATIVE_LANGUAGE_KEY, getSelectedLanguage());
        jsonObject.addProperty(SESSION_FROM_NATIVE_APP_VERSION_KEY, getAppVersion());
        // The session object may also override base URL and project name; otherwise the
        // saved-or-constructor values are used.
        jsonObject.addProperty(SESSION_FROM_NATIVE_BASE_URL_KEY, session != null && !session.getBaseUrl().isEmpty() ? session.getBaseUrl() : getServerBaseUrl());
        jsonObject.addProperty(SESSION_FROM_NATIVE_PROJECT_NAME_KEY, session != null && !session.getProjectName().isEmpty() ? session.getProjectName() : getProjectName());

        jsonObject.addProperty(SESSION_FROM_NATIVE_APP_PLATFORM_KEY, getPlatform());

        jsonObject.addProperty(SESSION_FROM_NATIVE_IS_ANONYMOUS_KEY, AuthenticationManager.getInstance().isAnonymousUser());

        // A session carrying a JSON-object error returns early, so the color scheme and user
        // profile are left out of the result.
        if (session instanceof WebFormLoginActorView.SessionObjectWithError) {
            WebFormLoginActorView.SessionObjectWithError sessionObjectWithError = (WebFormLoginActorView.SessionObjectWithError)session;
            if (sessionObjectWithError.getError() != null && sessionObjectWithError.getError().isJsonObject()) {
                jsonObject.add(SESSION_FROM_NATIVE_ERROR_KEY, sessionObjectWithError.getError());
                return jsonObject.toString();
            }
        }

        // Adding color scheme
        if (baseNavigationActor != null) {
            JsonObject colorSchemeJson = new JsonObject();
            colorSchemeJson.addProperty("panel_background", baseNavigationActor.getCurrentColorScheme().get("panel_background"));
            colorSchemeJson.addProperty("panel_foreground", baseNavigationActor.getCurrentColorScheme().get("panel_foreground"));
            colorSchemeJson.addProperty("panel_accent", baseNavigationActor.getCurrentColorScheme().get("panel_accent"));
            colorSchemeJson.addProperty("accent", baseNavigationActor.getCurrentColorScheme().get("accent"));
            jsonObject.add(SESSION_FROM_NATIVE_COLOR_SCHEME_KEY, colorSchemeJson);
        }

        // Adding current user profile
        if (AuthenticationManager.getInstance().userAuthenticated() && UserProfileManager.getInstance().getCurrentUserProfile() != null) {
            JsonObject userProfileJson = new JsonObject();
            userProfileJson.addProperty(SESSION_FROM_NATIVE_USER_PROFILE_LAST_NAME_KEY, UserProfileManager.getInstance().getCurrentUserProfile().getLastName());
            userProfileJson.addProperty(SESSION_FROM_NATIVE_USER_PROFILE_FIRST_NAME_KEY, UserProfileManager.getInstance().getCurrentUserProfile().getFirstName());
            userProfileJson.addProperty(SESSION_FROM_NATIVE_USER_PROFILE_EMAIL_KEY, UserProfileManager.getInstance().getCurrentUserProfile().getEmail());

            JsonArray groupsJsonArray = new JsonArray();
            List<String> groupIdsList = UserProfileManager.getInstance().getCurrentUserProfile().getGroupIdsList();
            if (groupIdsList != null) {
                for (String groupId : groupIdsList) {
                    groupsJsonArray.add(groupId);
                }
            }
            userProfileJson.add(SESSION_FROM_NATIVE_USER_PROFILE_GROUPS_KEY, groupsJsonArray);

            jsonObject.add(SESSION_FROM_NATIVE_USER_PROFILE_KEY, userProfileJson);
        }

        return jsonObject.toString();
    }

    @Nullable
    private String getSavedServerBaseUrl() {
        return sharedPrefs.getString(CONFIGURATION_SERVER_BASE_URL_KEY, null);
    }

    /**
     * commit writes synchronously, so the value is on disk when this returns.
     */
    private void setSavedServerBaseUrl(@Nonnull String newValue) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(CONFIGURATION_SERVER_BASE_URL_KEY, newValue);
        editor.commit();
    }

    @Nullable
    private String getSavedProjectName() {
        return sharedPrefs.getString(CONFIGURATION_PROJECT_NAME_KEY, null);
    }

    private void setSavedProjectName(@Nonnull String newValue) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(CONFIGURATION_PROJECT_NAME_KEY, newValue);
        editor.commit();
    }

    public static String getConfigColorScheme() {
        // Static and set from config.json, so it can be read before getInstance works.
        return configColorScheme;
    }

    @Nullable
    public static String getConfigAnalyticsUrl() {
        return configAnalyticsUrl;
    }

    /**
     * True when any of the four values is null or a saved value differs from the constructor one.
     * Example: constructor project "p" with base URL A, saved "p" with base URL B gives true;
     * identical non-null pairs give false.
     */
    public boolean isBackendChanged() {
        return  !(serverBaseUrl != null &&
                projectName != null &&
                getSavedServerBaseUrl() != null &&
                getSavedProjectName() != null &&
                serverBaseUrl.equals(getSavedServerBaseUrl()) &&
                projectName.equals(getSavedProjectName())
        );
    }

    /**
     * Removes the update date so setupInitConfiguration passes its guard, shows an empty modal
     * actor, and chains two requests through one-shot listeners: the first configuration fetch,
     * then on success an updateConfiguration with cleanStrings so actors and strings are replaced.
     * A failure at either step only dismisses the modal actor; success of both shows the
     * configuration root with the dismiss closure.
     */
    public void reloadConfiguration() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove(CONFIGURATION_UPDATE_DATE_KEY);
        editor.commit();

        final ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        final EmptyNavigationActor emptyNavigationActor = new EmptyNavigationActor();
        applicationLifecycleManager.getRootActor().presentModalActor(emptyNavigationActor);

        addUpdateResultListener(new UpdateResultListener() {
            @Override
            public void requestResult(@Nonnull boolean success, @Nullable String errorMessage) {
                if (success) {
                    // The inner listener is added before updateConfiguration starts, so it
                    // receives that update's result; each listener removes itself after handling
                    // one result.
                    addUpdateResultListener(new UpdateResultListener() {
                        @Override
                        public void requestResult(@Nonnull boolean success, @Nullable String errorMessage) {
                            if (success) {
                                applicationLifecycleManager.showConfigurationRootActor(emptyNavigationActor.getDismissClosure());
                            } else {
                                if (emptyNavigationActor.getDismissClosure() != null) {
                                    emptyNavigationActor.getDismissClosure().execute();
                                }
                            }

                            removeUpdateResultListener(this);
                        }
                    });

                    // locked true waits for any update already running rather than skipping;
                    // notify false leaves configuration listeners uncalled.
                    updateConfiguration(false, true, true, false);
                } else {
                    if (emptyNavigationActor.getDismissClosure() != null) {
                        emptyNavigationActor.getDismissClosure().execute();
                    }
                }

                removeUpdateResultListener(this);
            }
        });

        setupInitConfiguration();
    }

    public String getConfigInfo() {
        // Returns the raw text of config.json from the assets.
        return JsonUtilities.getAssetsFileAsString(DEFAULT_CONFIG_FILE_NAME, context.getAssets());
    }

    @Nullable
    public String getBuildInfo() {
        // Returns the raw text of buildInfo.txt from the assets.
        return JsonUtilities.getAssetsFileAsString(DEFAULT_BUILD_INFO_FILE_NAME, context.getAssets());
    }
}
