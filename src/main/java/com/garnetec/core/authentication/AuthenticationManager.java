/*
 * Keeps the app's single session (session id, refresh token, user id and anonymous flag) in memory
 * and in a private SharedPreferences file, and drives login, logout, session refresh and
 * authorized requests around it. init must run once before getInstance is used. login either
 * performs an anonymous server login or presents a web form modally; both store the session and
 * then start background updates of dependent managers. sendRequestWithGarnetecSession attaches the
 * session token and, on an unauthorized reply, resends or refreshes first, with refreshSession
 * batching concurrent callers into one request. logout runs on a background thread that blocks on
 * lockMonitor for the server logout, a language choice and the follow-up login, clearing caches in
 * between.
 */
package com.garnetec.core.authentication;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnetec.core.authentication.AuthenticationResultClosure.AuthenticationResult;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.DataSettingsManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.WebFormAuthResultClosure;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskListActor;
import com.garnetec.core.mvna.navigationactors.WebBrowserActor;
import com.garnetec.core.mvna.navigationactors.WebFormLoginActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.notifications.NotificationsManager;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.PushChannelsManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.core.utilities.badges.BottomNavigationActorBadgesManager;
import com.garnetec.core.utilities.badges.MenuListActorBadgesManager;
import com.garnetec.core.utilities.badges.MessengerBadgeManager;
import com.garnetec.core.utilities.badges.ShortcutBadgerManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.exceptions.ManagerNotInitException;
import com.garnetec.core.utilities.viewtracking.ObjectViewsBadgesManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Process-wide singleton. Each session field is cached in memory and lazily reloaded from
 * preferences by its getter when the cached value is unset, so state survives onDestroy and
 * process restarts.
 */
public class AuthenticationManager {

    private static final String TAG = AuthenticationManager.class.getSimpleName();

    /**
     * Keys read from the JSON bodies returned by anonymous login and session refresh.
     */
    private static final String JSON_PARAM_SESSION_ID = "sessionId";
    private static final String JSON_PARAM_REFRESH_TOKEN = "refreshToken";

    private static final String JSON_PARAM_USER_ID = "userId";

    private static final String JSON_PARAM_IS_ANONIMOUS = "isAnonymous";

    /**
     * Preference keys under which each session value is persisted, one per field below.
     */
    private final String AUTHENTICATION_SESSION_ID_KEY = "AuthenticationSessionId";
    private final String AUTHENTICATION_REFRESH_TOKEN_KEY = "AuthenticationRefreshToken";
    private final String AUTHENTICATION_USER_ID_KEY = "AuthenticationUserId";
    private final String AUTHENTICATION_IS_ANONYMOUS_KEY = "AuthenticationIsAnonymous";

    /**
     * Set by init and cleared by onDestroy; getInstance throws while it is null.
     */
    private static AuthenticationManager instance;

    /**
     * In-memory copies of the persisted session; null (or empty, or -1 for userId) makes the
     * getter re-read preferences.
     */
    private String sessionId = null;
    private String refreshToken = null;
    private Integer userId = null;
    /**
     * True from the start of logout until its follow-up login finishes or the configuration reset
     * path ends; it suppresses token-error prompts and the unauthorized retry logic.
     */
    private boolean logoutProcess;
    private boolean isRefreshingSession;
    /**
     * Boxed so that null means "not loaded yet" rather than false.
     */
    private Boolean isAnonymous;
    /**
     * Counts consecutive anonymous-login replies that lacked a token. Starting from 0, replies
     * missing data raise it to 1, 2 and 3 with a retry each time, and the next miss fails, so one
     * call sends at most four requests; a success resets it to 0.
     */
    private int loginRetryCount = 0;

    private JsonParser jsonParser = new JsonParser();
    /**
     * Callbacks waiting on the refresh request in flight; all of them are drained and notified
     * together when it completes.
     */
    private LinkedBlockingDeque<AuthenticationResultClosure> refreshSessionClosures = new LinkedBlockingDeque<>();

    /**
     * Set once a failed refresh has shown the token error, so later failures do not show it again;
     * logout clears it at its start.
     */
    private boolean reloginRequested;
    /**
     * Handshake flag for the blocking waits in logout and clearLanguage: set before starting an
     * asynchronous step, cleared by its callback under lockMonitor, which then wakes the waiter.
     * Only one wait uses it at a time because the steps run in sequence on one thread.
     */
    private boolean awaitLockMonitor = false;

    /**
     * Guards the check-then-set of reloginRequested so that concurrent failed refreshes show the
     * token error only once.
     */
    private final static Object reloginRequestMonitor = new Object();
    private final static Object lockMonitor = new Object();

    private SharedPreferences sharedPrefs;

    /**
     * Opens the private preferences file; if a non-empty session id is already stored, the logger
     * gets the stored user id right away.
     */
    private AuthenticationManager(@Nonnull Context context) {
        sharedPrefs = context.getSharedPreferences("authenticationManager", Context.MODE_PRIVATE);

        if (userAuthenticated()) {
            GarnetecLogger.setUserIdentifier(getUserId());
        }
    }

    /**
     * Throws on a second call; onDestroy must run first before re-initializing.
     */
    public static void init(@Nonnull Context context) {
        GarnetecLogger.logDebug(TAG, "Initialize");
        if (instance != null)
            throw new RuntimeException("AuthenticationManager already initialized");

        instance = new AuthenticationManager(context);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Only drops the singleton reference; persisted session values stay, so a later init restores
     * the same session.
     */
    public static void onDestroy() {
        GarnetecLogger.logDebug(TAG, "Destroyed");
        if (instance != null) {
            instance = null;
        }
    }

    @Nonnull
    public static AuthenticationManager getInstance() {
        if (instance != null)
            return instance;
        else
            throw new ManagerNotInitException("Call AuthenticationManager.init before using AuthenticationManager");
    }

    /**
     * Defaults to an animated presentation of the login form.
     */
    public void login(@Nonnull final AuthenticationResultClosure resultClosure) {
        login(resultClosure, true);
    }

    /**
     * Falls back to anonymous login when there is no current configuration or its auth form is
     * null or empty; otherwise the web form is shown. AppConfigurationManager must already be
     * initialized.
     */
    public void login(@Nonnull final AuthenticationResultClosure resultClosure, boolean animated) {
        GarnetecLogger.logSizeStats("Before login");
        if (AppConfigurationManager.getInstance().getCurrentConfiguration() == null
                || AppConfigurationManager.getInstance().getCurrentConfiguration().getAuthForm() == null
                || AppConfigurationManager.getInstance().getCurrentConfiguration().getAuthForm().isEmpty()) {
            loginWithAnonymous(resultClosure);
        } else {
            loginWithForm(resultClosure, animated);
        }
    }

    /**
     * synchronized together with the logoutProcess flag turns a second call into a no-op while a
     * logout is running. The work runs on a background thread because it blocks on network replies
     * and UI callbacks.
     */
    synchronized public void logout() {
        if (!isLogoutProcess()) {
            setLogoutProcess(true);
            setReloginRequested(false);
            GarnetecLogger.logSizeStats("Before logout");
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    // Swapping in an empty root actor first hides the current screens while data
                    // is cleared; its dismiss closure is later handed to
                    // showConfigurationRootActor.
                    final ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                    final EmptyNavigationActor logoutActor = new EmptyNavigationActor();
                    lifecycleManager.setRootActor(logoutActor);

                    RestServiceRequest userLogoutRequest = GarnetecServiceClient.getUserLogoutRequest();

                    // Anonymous sessions skip the server logout call. For others the flag is set
                    // before sending, so if the reply arrives before the wait starts, the loop
                    // below simply does not wait.
                    if (!isAnonymousUser()) {
                        awaitLockMonitor = true;
                        sendRequestWithGarnetecSession(userLogoutRequest, new RequestListener() {
                            @Override
                            public void requestResult(@Nonnull String request, @Nonnull RestServiceRequestResult requestResult) {
                                synchronized (lockMonitor) {
                                    if (!requestResult.getSuccess()) {
                                        GarnetecLogger.logError(TAG, requestResult.getWebException());
                                    }

                                    awaitLockMonitor = false;
                                    lockMonitor.notifyAll();
                                }
                            }
                        });

                        // Blocks this background thread until the logout reply clears the flag;
                        // the loop guards against spurious wakeups, and an interruption is only
                        // logged before waiting resumes.
                        synchronized (lockMonitor) {
                            while (awaitLockMonitor) {
                                try {
                                    lockMonitor.wait();
                                } catch (InterruptedException e) {
                                    GarnetecLogger.logError(TAG, e);
                                }
                            }
                        }
                    }

                    // User-scoped caches are cleared before the session itself is wiped.
                    GarnetecLogger.clearUserIdentifier();
                    WebBrowserActor.clearBasicAuthCache();
                    OnboardingTaskListActor.clearCache();
                    EventMembershipsManager.getInstance().clearCache();
                    ObjectViewsManager.getInstance().clearCache();
                    BaseCatalogActor.clearSelectedFilterTagsCache();
                    MessengerManager.getInstance().appIsGoingBackground();
                    UserProfileManager.getInstance().clearCurrentUserProfile();
                    UserProfileManager.clearUserActivityCache();

                    // Empty strings make userAuthenticated return false; the null user id and null
                    // anonymous flag remove their preference keys, so getUserId then yields -1 and
                    // isAnonymousUser yields false. The logger's user identifier is set to null.
                    setSessionData("", "", null, null);

                    NotificationsManager.getInstance().clear();
                    FavoritesManager.getInstance().clear();
                    RatingsManager.getInstance().clear();
                    MessengerBadgeManager.getInstance().clear();
                    MessengerRoomManager.getInstance().clearCache();
                    MessengerManager.getInstance().clearCache();
                    MenuListActorBadgesManager.clear();
                    BottomNavigationActorBadgesManager.clear();
                    BadgesManager.getInstance().clearBadgeValues();
                    lifecycleManager.setShortcutBadgesCount(0);

                    GoogleAnalyticsUtils.getInstance().sendEvent("User", "Logout");
                    GoogleAnalyticsUtils.getInstance().refreshSession();

                    // When an init page URL is configured or the backend changed, the whole
                    // configuration is torn down and the configuration flow is shown without
                    // logging in again, so logoutProcess is cleared here before returning.
                    if (AppConfigurationManager.getInstance().getInitPageUrl() != null || AppConfigurationManager.getInstance().isBackendChanged()) {
                        UserProfileManager.destroy();
                        CollectionManager.clearCache();
                        DataSettingsManager.clearDataSettings();
                        AppConfigurationManager.getInstance().clearConfiguration();
                        GarnetecServiceClient.clearBaseUrl();
                        AppConfigurationManager.getInstance().applyConfigFileChanges();
                        DataBaseManager.getInstance().compactDB();
                        lifecycleManager.showConfigurationRootActor(logoutActor.getDismissClosure());
                        setLogoutProcess(false);
                        GarnetecLogger.logSizeStats("After logout");
                        return;
                    } else {
                        CollectionManager.clearCache();
                    }

                    // Otherwise the language is reset (this may block on a picker), the database
                    // is compacted and a fresh login follows.
                    clearLanguage(lifecycleManager);

                    DataBaseManager.getInstance().compactDB();

                    GarnetecLogger.logSizeStats("After logout");

                    // Set before calling login so that a result delivered before the wait below
                    // begins is not missed.
                    awaitLockMonitor = true;
                    login(new AuthenticationResultClosure() {
                        @Override
                        public void authenticationResult(@Nonnull AuthenticationResult result) {
                            synchronized (lockMonitor) {
                                // On failure the empty root actor stays in place; in both cases
                                // logoutProcess is cleared so requests are handled normally again.
                                if(!result.isAuthenticationSuccess()) {
                                    GarnetecLogger.logError(TAG, result.getError());
                                }else {
                                    lifecycleManager.showConfigurationRootActor(logoutActor.getDismissClosure());
                                    UserProfileManager.getInstance().getCurrentUserProfile();
                                }

                                setLogoutProcess(false);
                                awaitLockMonitor = false;
                                lockMonitor.notifyAll();
                            }
                        }
                    });

                    // Keeps the background thread alive until the follow-up login reports back;
                    // logout work is complete only after this returns.
                    synchronized (lockMonitor) {
                        while (awaitLockMonitor) {
                            try {
                                lockMonitor.wait();
                            } catch (InterruptedException e) {
                                GarnetecLogger.logError(TAG, e);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses the language after logout: the system language if the configuration lists it, else
     * the only language when exactly one exists, else the user's pick from a picker while this
     * thread blocks. Example: system "de" with [en] gives "en", and with [en, fr] the picker is
     * shown. Requires a non-null current configuration.
     */
    private void clearLanguage(final ApplicationLifecycleManager lifecycleManager) {
        // One-element array used as a mutable holder that the picker callback can write into.
        final String[] language = new String[1];

        final String systemLanguage = Locale.getDefault().getLanguage();
        final List<Language> availableLanguages = AppConfigurationManager.getInstance().getCurrentConfiguration().getAvailableLanguages();

        if (IterableUtils.matchesAny(availableLanguages, new Predicate<Language>() {
            @Override
            public boolean evaluate(Language lang) {
                return lang.getCode().equals(systemLanguage);
            }
        })) {
            language[0] = systemLanguage;
        } else {
            if (availableLanguages.size() == 1) {
                language[0] = availableLanguages.get(0).getCode();
            } else {
                awaitLockMonitor = true;
                // The picker result is nullable, and that value is passed on to changeLanguage
                // unchanged.
                lifecycleManager.showLanguagePicker(availableLanguages, new ExecuteWithParamOnViewClosure<String>() {
                    @Override
                    public void execute(@Nullable String data) {
                        synchronized (lockMonitor) {
                            language[0] = data;
                            awaitLockMonitor = false;
                            lockMonitor.notifyAll();
                        }
                    }
                });

                synchronized (lockMonitor) {
                    while (awaitLockMonitor) {
                        try {
                            lockMonitor.wait();
                        } catch (InterruptedException e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                    }
                }
            }
        }

        AppConfigurationManager.getInstance().changeLanguage(language[0]);
    }

    /**
     * Each setter commits its own preferences edit, so the four values are written one after
     * another rather than as one transaction.
     */
    public void setSessionData(@Nonnull String sessionId, @Nonnull String refreshToken, @Nullable Integer userId, @Nonnull Boolean isAnonymous) {
        setSessionId(sessionId);
        setRefreshToken(refreshToken);
        setUserId(userId);
        setIsAnonymous(isAnonymous);
        GarnetecLogger.setUserIdentifier(userId);
    }

    /**
     * Every caller's callback is queued, but only the first caller while no refresh is running
     * sends a request; later callers share its result. Uses the persisted refresh token.
     */
    synchronized public void refreshSession(@Nonnull final AuthenticationResultClosure resultClosure) {
        refreshSessionClosures.add(resultClosure);

        if (!this.isRefreshingSession) {
            this.isRefreshingSession = true;
            GarnetecServiceClient.refreshSession(getRefreshToken()).addListener(new RequestListener() {
                @Override
                public void requestResult(@Nonnull String request, @Nonnull RestServiceRequestResult requestResult) {
                    // Only the session id is required in the reply; refresh token, user id and
                    // anonymous flag keep their previous values when absent. The user id arrives
                    // as a string and is parsed.
                    if (requestResult.getSuccess()) {
                        JsonObject sessionData = (JsonObject) jsonParser.parse(requestResult.getResponse());
                        setSessionId(sessionData.get(JSON_PARAM_SESSION_ID).getAsString());

                        if (sessionData.has(JSON_PARAM_REFRESH_TOKEN)) {
                            setRefreshToken(sessionData.get(JSON_PARAM_REFRESH_TOKEN).getAsString());
                        }

                        if (sessionData.has(JSON_PARAM_USER_ID)) {
                            setUserId(Integer.valueOf(sessionData.get(JSON_PARAM_USER_ID).getAsString()));
                            GarnetecLogger.setUserIdentifier(getUserId());
                        }

                        if (sessionData.has(JSON_PARAM_IS_ANONIMOUS)) {
                            setIsAnonymous(Boolean.parseBoolean(sessionData.get(JSON_PARAM_IS_ANONIMOUS).getAsString()));
                        }
                    }

                    // Queue drain and flag reset happen under the same lock as enqueueing, so a
                    // caller arriving after the drain starts a new refresh instead of being lost.
                    // The callbacks run after the lock is released.
                    final List<AuthenticationResultClosure> closures = new ArrayList<>();
                    synchronized (AuthenticationManager.this) {
                        refreshSessionClosures.drainTo(closures);
                        isRefreshingSession = false;
                    }

                    for (AuthenticationResultClosure closure : closures) {
                        // Every queued callback receives the same success flag and web exception.
                        closure.authenticationResult(new AuthenticationResult(requestResult.getSuccess(), requestResult.getWebException()));
                    }
                }
            }).send();
        }
    }

    /**
     * Logs in anonymously with the installation id. A reply succeeds only if it carries session
     * id, refresh token and user id; a successful reply missing any of them is retried as counted
     * by loginRetryCount.
     */
    public void loginWithAnonymous(@Nonnull final AuthenticationResultClosure resultClosure) {
        GarnetecServiceClient.loginAsAnonymous(AppConfigurationManager.getInstance().getInstallationId())
                .addListener(new RequestListener() {
                    @Override
                    public void requestResult(@Nonnull String request, @Nonnull RestServiceRequestResult requestResult) {
                        if (requestResult.getSuccess()) {
                            JsonObject sessionData = (JsonObject) jsonParser.parse(requestResult.getResponse());
                            final String sessionId = sessionData.has(JSON_PARAM_SESSION_ID) ? sessionData.get(JSON_PARAM_SESSION_ID).getAsString() : null;
                            final String refreshToken = sessionData.has(JSON_PARAM_REFRESH_TOKEN) ? sessionData.get(JSON_PARAM_REFRESH_TOKEN).getAsString() : null;
                            final Integer userId = sessionData.has(JSON_PARAM_USER_ID) ? Integer.valueOf(sessionData.get(JSON_PARAM_USER_ID).getAsString()) : null;

                            if (sessionId != null && refreshToken != null && userId != null) {
                                setSessionId(sessionId);
                                setRefreshToken(refreshToken);
                                setUserId(userId);
                                GarnetecLogger.setUserIdentifier(userId);
                                setIsAnonymous(true);

                                // Post-login manager updates run in the background and only when
                                // configuration initialization has completed; the result callback
                                // below does not wait for them.
                                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AppConfigurationManager.isInitialized() && AppConfigurationManager.getInstance().getIsInitializationComplete()) {
                                            updateManagers();
                                            ShortcutBadgerManager.getInstance().updateFromApi();
                                            NotificationsManager.getInstance().updateUnreadNotificationsCount();
                                            EventMembershipsManager.getInstance().init();
                                            CollectionManager.preloadCollections();
                                        }
                                    }
                                });

                                loginRetryCount = 0;
                                resultClosure.authenticationResult(new AuthenticationResult(true));
                            } else {
                                if (loginRetryCount < 3) {
                                    ++loginRetryCount;
                                    loginWithAnonymous(resultClosure);
                                } else {
                                    resultClosure.authenticationResult(new AuthenticationResult(false, "Server not return token"));
                                }
                            }
                        } else {
                            // A failed transport or HTTP result is reported directly without
                            // retrying.
                            resultClosure.authenticationResult(new AuthenticationResult(false, requestResult.getWebException()));
                        }
                    }
                }).send();
    }

    /**
     * Sends a request carrying the current session token and gives the listener either the real
     * result or a synthetic 401 failure.
     */
    public void sendRequestWithGarnetecSession(@Nonnull final RestServiceRequest request, @Nonnull final RequestListener requestResultClosure) {

        // During a logout that follows a relogin request, requests are not sent; the listener
        // immediately receives a 401 failure with an empty endpoint.
        if (isLogoutProcess() && isReloginRequested()) {
            requestResultClosure.requestResult("", new RestServiceRequestResult() {
                {
                    setSuccess(false);
                    setWebException("");
                    setResponseCode(HttpURLConnection.HTTP_UNAUTHORIZED);
                }
            });
            return;
        }

        // The token used for this send is captured so the reply handler can tell whether the
        // session changed while the request was in flight.
        final String requestSessionId = getSessionId();
        request.addHeaders(new HashMap<String, String>() {{
            put("X-Garnetec-Session-Token", requestSessionId);
        }});
        request.addListener(new RequestListener() {
            @Override
            public void requestResult(@Nonnull final String requestEndpoint, @Nonnull final RestServiceRequestResult requestResult) {
                // Treated as unauthorized when either the web exception is "Unauthorized" or the
                // status is 401, and only when neither a relogin nor a logout is in progress;
                // otherwise the result passes through unchanged.
                if (!isReloginRequested() && !isLogoutProcess() && ("Unauthorized".equals(requestResult.getWebException()) || requestResult.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)) {
                    // A different current session id means another refresh already succeeded, so
                    // the request is resent with the new token without refreshing again.
                    if (!getSessionId().equals(requestSessionId)) {
                        sendRequestWithGarnetecSession(request, requestResultClosure);
                    } else {
                        refreshSession(new AuthenticationResultClosure() {
                            @Override
                            public void authenticationResult(@Nonnull final AuthenticationResult authenticationResult) {
                                if (authenticationResult.isAuthenticationSuccess()) {
                                    sendRequestWithGarnetecSession(request, requestResultClosure);
                                } else {
                                    // The token error is shown at most once, never for a logout
                                    // endpoint and never during logout.
                                    synchronized (reloginRequestMonitor) {
                                        if (!requestEndpoint.contains("/logout") && !isLogoutProcess() && !isReloginRequested()) {
                                            setReloginRequested(true);
                                            NetworkErrorHandlingUtils.getInstance().showTokenError();
                                        }
                                    }

                                    // The caller receives a 401 failure carrying the refresh error
                                    // instead of the original response.
                                    requestResultClosure.requestResult(requestEndpoint, new RestServiceRequestResult() {

                                        {
                                            setSuccess(false);
                                            setWebException(authenticationResult.getError());
                                            setResponseCode(HttpURLConnection.HTTP_UNAUTHORIZED);
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    requestResultClosure.requestResult(requestEndpoint, requestResult);
                }
            }
        }).send();

    }

    /**
     * True whenever a non-empty session id is in memory or in preferences, including anonymous
     * sessions.
     */
    public boolean userAuthenticated() {
        return !getSessionId().isEmpty();
    }

    /**
     * Returns false when no anonymous flag has been stored.
     */
    public boolean isAnonymousUser() {
        return isAnonymous();
    }

    /**
     * Presents the web login form modally on the current root actor. On success it stores the
     * form's session data, parsing the user id string into an Integer, starts the same background
     * updates as anonymous login and passes the login actor along in the success result.
     */
    private void loginWithForm(@Nonnull final AuthenticationResultClosure resultClosure, boolean animated) {
        final ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

        final WebFormLoginActor loginActor = new WebFormLoginActor(animated);
        loginActor.setWebFormAuthResultClosure(new WebFormAuthResultClosure() {
            @Override
            public void result(@Nonnull WebFormAuthResult result) {
                if (result.isAuthenticationSuccess()) {
                    setSessionId(result.getSessionId());
                    setRefreshToken(result.getRefreshToken());
                    setUserId(Integer.valueOf(result.getUserId()));
                    GarnetecLogger.setUserIdentifier(getUserId());
                    setIsAnonymous(result.isAnonymous());

                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppConfigurationManager.isInitialized() && AppConfigurationManager.getInstance().getIsInitializationComplete()) {
                                updateManagers();
                                ShortcutBadgerManager.getInstance().updateFromApi();
                                NotificationsManager.getInstance().updateUnreadNotificationsCount();
                                EventMembershipsManager.getInstance().init();
                                CollectionManager.preloadCollections();
                                GarnetecLogger.logSizeStats("After login");
                            }
                        }
                    });

                    resultClosure.authenticationResult(new AuthenticationResult(true, loginActor));
                } else {
                    resultClosure.authenticationResult(new AuthenticationResult(false, result.getError()));
                }
            }
        });

        lifecycleManager.getRootActor().presentModalActor(loginActor);
    }

    /**
     * Submits one background task that updates or initializes the badge, favorites, view-tracking,
     * comments and push-channel managers in a fixed order.
     */
    public void updateManagers() {

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                FavoritesManager.getInstance().update();
                MessengerBadgeManager.getInstance().update();
                MenuListActorBadgesManager.update();
                BottomNavigationActorBadgesManager.update();
                ObjectViewsManager.getInstance().init();
                ObjectViewsBadgesManager.getInstance().init();
                CommentsManager.getInstance().init();
                PushChannelsManager.getInstance().updateService();
            }
        });
    }

    /**
     * Falls back to preferences whenever the cached id is null or empty, and returns an empty
     * string if nothing is stored.
     */
    @Nonnull
    public String getSessionId() {
        if (sessionId == null || sessionId.isEmpty()) {
            sessionId = sharedPrefs.getString(AUTHENTICATION_SESSION_ID_KEY, "");
        }
        return sessionId;
    }

    /**
     * Returns false when no session exists. A non-anonymous user without a loaded profile gets a
     * placeholder profile with a single fixed group id. Both lists null grants access; only
     * groupIds requires a shared group; notGroupIds requires no shared group (an empty user list
     * passes) plus a shared group with groupIds when that is given. Example: user groups [A, B],
     * groupIds [B], notGroupIds [C] gives true; notGroupIds [A] gives false.
     */
    public boolean checkAccessByGroup(@Nullable List<String> groupIds, @Nullable List<String> notGroupIds) {
        if (!userAuthenticated()) return false;

        UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
        if (!isAnonymousUser() && userProfileItem == null) {
            userProfileItem = new UserProfileItem();
            userProfileItem.setGroupIds("[\"00000000-0000-0000-0000-000000000001\"]");
        }

        return (groupIds == null && notGroupIds == null)
                || (groupIds != null && notGroupIds == null
                && userProfileItem.getGroupIdsList() != null && !userProfileItem.getGroupIdsList().isEmpty()
                && CollectionUtils.containsAny(groupIds, userProfileItem.getGroupIdsList()))
                || (notGroupIds != null
                && (userProfileItem.getGroupIdsList() != null && !userProfileItem.getGroupIdsList().isEmpty()
                && !CollectionUtils.containsAny(notGroupIds, userProfileItem.getGroupIdsList())
                || userProfileItem.getGroupIdsList() == null || userProfileItem.getGroupIdsList().isEmpty()
                )
                && (groupIds == null
                || userProfileItem.getGroupIdsList() != null && !userProfileItem.getGroupIdsList().isEmpty()
                && CollectionUtils.containsAny(groupIds, userProfileItem.getGroupIdsList())));
    }

    /**
     * Updates the cache and persists synchronously with commit, so the value is on disk before the
     * call returns.
     */
    private void setSessionId(@Nonnull String sessionId) {
        this.sessionId = sessionId;
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(AUTHENTICATION_SESSION_ID_KEY, sessionId);
        editor.commit();
    }

    /**
     * Same lazy reload as getSessionId: empty or null triggers a read, with an empty string as the
     * default.
     */
    @Nonnull
    public String getRefreshToken() {
        if (refreshToken == null || refreshToken.isEmpty()) {
            refreshToken = sharedPrefs.getString(AUTHENTICATION_REFRESH_TOKEN_KEY, "");
        }
        return refreshToken;
    }

    private void setRefreshToken(@Nonnull String refreshToken) {
        this.refreshToken = refreshToken;
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(AUTHENTICATION_REFRESH_TOKEN_KEY, refreshToken);
        editor.commit();
    }

    /**
     * Caches the stored flag, or false when none is stored, on first use.
     */
    @Nonnull
    private Boolean isAnonymous() {
        if (isAnonymous == null) {
            isAnonymous = sharedPrefs.getBoolean(AUTHENTICATION_IS_ANONYMOUS_KEY, false);
        }
        return isAnonymous;
    }

    /**
     * A null value removes the key and leaves the cache null, so the next read reloads and yields
     * false.
     */
    private void setIsAnonymous(@Nullable Boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
        SharedPreferences.Editor editor = sharedPrefs.edit();

        if (isAnonymous != null) {
            editor.putBoolean(AUTHENTICATION_IS_ANONYMOUS_KEY, isAnonymous);
        } else {
            editor.remove(AUTHENTICATION_IS_ANONYMOUS_KEY);
        }

        editor.commit();
    }

    /**
     * -1 marks an unset id: a cached null or -1 triggers a reload, and -1 is returned when no id
     * is stored.
     */
    @Nonnull
    public Integer getUserId() {
        if (userId == null || userId == -1) {
            userId = sharedPrefs.getInt(AUTHENTICATION_USER_ID_KEY, -1);
        }
        return userId;
    }

    /**
     * A null id removes the stored key instead of writing a value.
     */
    private void setUserId(@Nullable Integer userId) {
        this.userId = userId;

        SharedPreferences.Editor editor = sharedPrefs.edit();

        if (userId != null) {
            editor.putInt(AUTHENTICATION_USER_ID_KEY, userId);
        } else {
            editor.remove(AUTHENTICATION_USER_ID_KEY);
        }

        editor.commit();
    }

    /**
     * Plain unsynchronized flag; logout and its login callback set it, and request handling reads
     * it.
     */
    public void setLogoutProcess(boolean logoutProcess) {
        this.logoutProcess = logoutProcess;
    }

    public boolean isLogoutProcess() {
        return logoutProcess;
    }

    public boolean isReloginRequested() {
        return reloginRequested;
    }

    /**
     * Set by the refresh failure path and cleared when logout starts.
     */
    public void setReloginRequested(boolean reloginRequested) {
        this.reloginRequested = reloginRequested;
    }
}
