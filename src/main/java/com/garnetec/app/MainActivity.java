/*
 * Boots the app's core services, picks and shows the root navigation actor, and gives the rest of
 * the app activity services: intents, results, dialogs, permissions, toasts, badges and local
 * notifications. onCreate runs one-time setup behind the static isCreated flag, which onDestroy
 * resets. That setup registers a lasting configuration listener that rebuilds or refreshes the
 * root actor whenever a changed configuration arrives. onStart and onResume choose between the
 * loading screen, a configuration request, the login flow and the configured root actor. Every
 * root actor goes through setRootActor, which may wrap it, resolves its view fragment and swaps
 * that fragment into the container.
 */
package com.garnetec.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.AuthenticationResultClosure;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.UpdateConfigurationListener;
import com.garnetec.core.configuration.UpdateResultListener;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.DataSettingsManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.PreloadCollectionManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.ioc.ActorViewNotFoundException;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.BackPressedHandler;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ErrorDialogWithReportButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.interfaces.LocalNotificationPresenter;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.OptionItemSelector;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.EmptyNavigationActor;
import com.garnetec.core.mvna.navigationactors.FallbackActor;
import com.garnetec.core.mvna.navigationactors.InitLoadingScreenNavigationActor;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.notifications.NotificationsManager;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorSchemeUtils;
import com.garnetec.core.utilities.ExternalAppsManager;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.PushChannelsManager;
import com.garnetec.core.utilities.RateAppUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsSender;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.core.utilities.badges.BottomNavigationActorBadgesManager;
import com.garnetec.core.utilities.badges.MenuListActorBadgesManager;
import com.garnetec.core.utilities.badges.MessengerBadgeManager;
import com.garnetec.core.utilities.badges.ShortcutBadgerManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.garnetec.core.utilities.deeplinks.handlers.ActorHandler;
import com.garnetec.core.utilities.deeplinks.handlers.BrowserHandler;
import com.garnetec.core.utilities.deeplinks.handlers.EmailHandler;
import com.garnetec.core.utilities.deeplinks.handlers.HtmlHandler;
import com.garnetec.core.utilities.deeplinks.handlers.HttpHandler;
import com.garnetec.core.utilities.deeplinks.handlers.MessengerHandler;
import com.garnetec.core.utilities.deeplinks.handlers.PhoneHandler;
import com.garnetec.core.utilities.deeplinks.handlers.PhotoHandler;
import com.garnetec.core.utilities.deeplinks.handlers.VideoHandler;
import com.garnetec.core.utilities.exceptions.HandleGarnetecCrashUtils;
import com.garnetec.core.utilities.exceptions.ManagerNotInitException;
import com.garnetec.core.utilities.firebase.service.FirebaseMessageService;
import com.garnetec.core.utilities.localnotifications.LocalNotification;
import com.garnetec.core.utilities.viewtracking.ObjectViewsBadgesManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Static fields outlive a single instance, so an activity recreated after a configuration change
 * sees the root actor and pending result closures left by the previous one. Only onDestroy resets
 * rootActor and isCreated; supportFragmentManager is reassigned on every onCreate.
 */
public class MainActivity extends AppCompatActivity implements ApplicationLifecycleManager, LocalNotificationPresenter {
    //  Constants
    private static final int UPDATE_CONFIGURATION_PERIOD_IN_MINUTE = 15;
    /**
     * Request code for the app-details settings screen opened from the manual permission dialog;
     * its result is routed through the awaitActivityResult map like any other code.
     */
    private static final int PERMISSION_MANUAL_SET_CODE = 1000;
    /**
     * Length of the window after the exit warning toast during which a second back press really
     * leaves the app.
     */
    private static final int CANCEL_ALLOW_EXIT_AFTER_PERIOD_IN_MS = 2000;
    /**
     * Sentinel id given to the StackNavigationActor that setRootActor creates to wrap a
     * navigation-controller-less root, so getRealRootActor can tell that wrapper from a configured
     * actor. Integer.MIN_VALUE is used so it cannot clash with a configured actor id.
     */
    private static final int GENERATED_ROOT_SNA_ACTOR_ID = Integer.MIN_VALUE;

    //  Localization
    private static final String LOCALIZATION_SET_PERMISSION_KEY = "Alert.SettingsButton";
    /**
     * Keys for the Settings and Close buttons of the manual permission dialog; ExitWarning gives
     * the text of the toast shown on the first back press at task root. All three are read through
     * LocalizationManager.getCoreLocalizedString.
     */
    private static final String LOCALIZATION_SET_PERMISSION_CLOSE_KEY = "Alert.CloseButton";
    private static final String LOCALIZATION_EXIT_WARNING_KEY = "ExitWarning";

    //  Static fields
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * The actor currently shown, which may be the generated wrapping StackNavigationActor rather
     * than the configured actor. It is written only by setRootActor and cleared in onDestroy.
     */
    private static BaseNavigationActor rootActor = null;
    /**
     * Guards the one-time setup in onCreate. While it is true, a recreated activity skips
     * crash-handler deployment, handler registration and the second configuration listener.
     */
    private static Boolean isCreated = false;
    /**
     * Reassigned in every onCreate so showFragment and onStart always use the fragment manager of
     * the live activity.
     */
    private static FragmentManager supportFragmentManager;
    /**
     * Maps a request code to the closure that receives the result Intent and whether resultCode
     * was RESULT_OK. An entry is removed after it runs once. Registering the same code again
     * replaces the earlier closure.
     */
    private static Map<Integer, ExecuteWithParamsOnViewClosure> awaitActivityResult = new HashMap<>();
    /**
     * Pending runtime permission requests keyed by request code, each holding its callback and the
     * optional text for the manual-settings dialog. Entries are removed once the callback has been
     * given an answer.
     */
    private static Map<Integer, AwaitPermissionResultTuple> awaitPermissionResult = new HashMap<>();

    //  Fields
    private boolean openRequestedLinkOnUpdateRequest = true;
    /**
     * Deep link taken from the "link" extra of the launching or new intent. It is handed to the
     * root actor through setNavigationUrl once configuration is initialized and the user is
     * authenticated, and it stays until clearRequestedLink sets it to null.
     */
    private String requestedLink;
    /**
     * True only during the window opened by showExitNotification, so onBackPressed needs two
     * presses within 2000 ms to leave from the task root.
     */
    private boolean allowExit = false;
    /**
     * Set in onPause and cleared in onResume. onStart reads it to tell a fresh start (false) from
     * a return from the background (true), and onResume reads it to send the Resumed event only
     * after a real pause.
     */
    private boolean paused = false;
    /**
     * Fair, single-permit lock held only around reads and writes of currentSettingRootActorId,
     * never while an actor is being built.
     */
    private Semaphore setRootActorByIdSemaphore = new Semaphore(1, true);
    /**
     * Id of the root actor that setRootActorById is building right now, or null when no build is
     * in progress; it lets duplicate requests for that id be dropped.
     */
    private Integer currentSettingRootActorId;

    /**
     * Last dialog shown by showNetworkError; its button listeners reach it through a one-element
     * array, because the listeners are attached before the dialog exists.
     */
    private AlertDialog networkErrorDialog;

    private Integer accentColor;

    /**
     * Top-level FrameLayout of activity_main; local notification views are added to it above the
     * fragment container and animated within it.
     */
    private FrameLayout rootLayout;

    private static final Object openRequestedLinkMonitor = new Object();


    /**
     * Replaces requestedLink with the new intent's extra even when that is null, so a new intent
     * with no link drops the previous one. The analytics event is sent only for a non-empty link.
     * The link goes to the root actor at once only when configuration is initialized and the user
     * is authenticated. Otherwise it waits in requestedLink for setRootActor or the configuration
     * listener.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        GarnetecLogger.logInfo(TAG, "New intent");
        requestedLink = newIntent.getStringExtra("link");
        if (requestedLink != null && !requestedLink.isEmpty()) {
            GoogleAnalyticsUtils.getInstance().sendEvent("Push Notifications", "Opened", requestedLink);
        }
        if (getRootActor() != null && AppConfigurationManager.isInitialized() && AuthenticationManager.getInstance().userAuthenticated()) {
            getRootActor().setNavigationUrl(requestedLink);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Switches off remote debugging of WebView content for every WebView in the process before
        // any screen is built.
        WebView.setWebContentsDebuggingEnabled(false);
        // The link is read before any setup so the steps below, and setRootActor, can pass it on.
        requestedLink = getIntent().getStringExtra("link");
        // The theme is applied before super.onCreate and setContentView so the inflated layout and
        // the AppCompat decor use it.
        setTheme(R.style.GarnetecBaseTheme);
        // Passing null instead of savedInstanceState stops the fragment manager from restoring the
        // previous instance's fragments. The container therefore starts empty after recreation,
        // and onStart reshows the static root actor.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        rootLayout = findViewById(R.id.activity_main);

        supportFragmentManager = getSupportFragmentManager();

        if (!isCreated) {
            // The crash handler is installed before everything else in the one-time block, with
            // CrashReportActivity as the screen class it is given.
            HandleGarnetecCrashUtils.deploy(getApplicationContext(), CrashReportActivity.class);

            // Initialize Realm (just once per application run)
            Realm.init(getApplicationContext());

            //  IOC
            GarnetecIoC.registerActorViews();

            //  AppConfigurationManager
            if (!AppConfigurationManager.isInitialized()) {
                // Each manager is initialized only if it is not already, so managers that survived
                // a previous activity instance are not set up twice; onStart repeats the same two
                // checks.
                AppConfigurationManager.setupConfiguration(getApplicationContext());
            }

            //  AuthenticationManager
            if (!AuthenticationManager.isInitialized()) {
                AuthenticationManager.init(getApplicationContext());
            }

            //  UserProfileManager
            UserProfileManager.init(getApplicationContext());

            //  MessengerRoomManager
            MessengerRoomManager.init(getApplicationContext());

            //  GoogleAnalyticsUtils
            GoogleAnalyticsUtils.getInstance().updateService();

            //  RateAppUtils
            RateAppUtils.init(getApplicationContext(), R.mipmap.ic_notification);

            //  LocalizationManager
            LocalizationManager.init(getApplicationContext());

            //  FirebaseMessageService
            FirebaseMessageService.init(getApplicationContext(), MainActivity.class, R.mipmap.ic_notification);

            ShortcutBadgerManager.init(getApplicationContext());

            //URL Protocol handlers
            UrlResolver.registerProtocolHandler("actor", new ActorHandler());
            // The URL scheme selects the handler. http and https share the single HttpHandler
            // instance, while each other scheme gets its own new handler object.
            UrlResolver.registerProtocolHandler("http", HttpHandler.getInstance());
            UrlResolver.registerProtocolHandler("https", HttpHandler.getInstance());
            UrlResolver.registerProtocolHandler("photo", new PhotoHandler());
            UrlResolver.registerProtocolHandler("video", new VideoHandler());
            UrlResolver.registerProtocolHandler("html", new HtmlHandler());
            UrlResolver.registerProtocolHandler("mailto", new EmailHandler());
            UrlResolver.registerProtocolHandler("tel", new PhoneHandler());
            UrlResolver.registerProtocolHandler("messenger", new MessengerHandler());
            UrlResolver.registerProtocolHandler("browser", new BrowserHandler());

            // Registered only inside the isCreated block. After onDestroy clears the flag, the
            // next activity instance registers itself again in place of the destroyed one.
            GarnetecIoC.register(ApplicationLifecycleManager.class, this);
            GarnetecIoC.register(LocalNotificationPresenter.class, this);

            // This listener stays registered and reacts only to changed configurations; the
            // one-shot listeners added in onStart cover unchanged ones and failed requests. After
            // refreshing the services, it compares the new root actor id with the real root actor.
            // For the same id it swaps the actor or updates it in place; for a different id it
            // rebuilds by id when the user is authenticated, or shows an empty actor and starts
            // login otherwise.
            AppConfigurationManager.getInstance().addUpdateConfigurationListener(new UpdateConfigurationListener() {
                @Override
                public void configurationUpdated(boolean configurationChanged) {
                    if (configurationChanged) {
                        GarnetecLogger.logInfo(TAG, "New configuration received");
                        // Localization is reloaded first so the services refreshed after it, and
                        // any rebuilt screens, pick up the new strings.
                        LocalizationManager.init(getApplicationContext());
                        RateAppUtils.updateService();
                        MessengerManager.getInstance().updateService();
                        NotificationsManager.getInstance().updateService();
                        BadgesManager.getInstance().updateService();
                        GoogleAnalyticsUtils.getInstance().updateService();
                        NetworkErrorHandlingUtils.getInstance().updateService();
                        PushChannelsManager.getInstance().updateService();
                        ExternalAppsManager.getInstance().updateService();

                        // Root actor decisions wait until initialization is complete; until then
                        // the loading screen actor stays in place.
                        if (AppConfigurationManager.getInstance().getIsInitializationComplete()) {
                            // Per-user managers are restarted only for an authenticated user,
                            // because they depend on the session.
                            if (AuthenticationManager.getInstance().userAuthenticated()) {
                                EventMembershipsManager.getInstance().init();
                                CollectionManager.updateExpiredCache();
                                MessengerBadgeManager.getInstance().update();
                                MenuListActorBadgesManager.update();
                                BottomNavigationActorBadgesManager.update();
                                ObjectViewsManager.getInstance().init();
                                ObjectViewsBadgesManager.getInstance().init();
                                CommentsManager.getInstance().init();
                            }
                            AppConfiguration newConfiguration = AppConfigurationManager.getInstance().getCurrentConfiguration();
                            // With no configuration there is no root actor id to compare, so the
                            // listener stops after the service refresh.
                            if (newConfiguration == null) return;

                            int newRootActorId = newConfiguration.getRootActorId();
                            // getRealRootActor is used so that a generated wrapper with id
                            // Integer.MIN_VALUE does not make the ids look different when the
                            // wrapped actor already has the new root id.
                            if (getRealRootActor() != null && getRealRootActor().getActorId() == newRootActorId) {

                                //  Изменяется designClass или какие-то настройки собственно актора
                                if (getRealRootActor() != null) {
                                    // A changed actor class for the same id needs a new actor
                                    // instance built from the configuration, which then replaces
                                    // the current root.
                                    if (NavigationActorUtils.isActorClassChanged(getRealRootActor())) {

                                        BaseNavigationActor newRootActor = NavigationActorUtils.getNavigationActor(getRealRootActor().getActorId());
                                        GarnetecLogger.logInfo(TAG, "Call setRootActor after configuration update with new configuration and null root actor");
                                        setRootActor(newRootActor);
                                    } else if (NavigationActorUtils.isActorConfigurationChanged(getRealRootActor())) {
                                        // A FallbackActor from updateActorParams replaces the
                                        // current root. Any other result leaves the existing root
                                        // in place, refreshed with tryUpdate(true) and given the
                                        // pending link.
                                        BaseNavigationActor newRootActor = NavigationActorUtils.updateActorParams(getRealRootActor());
                                        if (newRootActor instanceof FallbackActor) {
                                            GarnetecLogger.logInfo(TAG, "Call setRootActor with FallbackActor after configuration update with new configuration");
                                            setRootActor(newRootActor);
                                        } else {
                                            getRealRootActor().tryUpdate(true);
                                            getRealRootActor().setNavigationUrl(requestedLink);
                                        }
                                    } else {
                                        // Neither the class nor the configuration of the actor
                                        // changed, so it is refreshed with tryUpdate(false) and
                                        // receives the pending link.
                                        getRealRootActor().tryUpdate(false);
                                        getRealRootActor().setNavigationUrl(requestedLink);
                                    }
                                }
                            } else {
                                // The root id changed. An authenticated user gets the new actor at
                                // once. Otherwise an empty actor covers the screen while
                                // showLoginScreen runs, and a successful login then sets the actor
                                // for newRootActorId.
                                if (AuthenticationManager.getInstance().userAuthenticated()) {
                                    GarnetecLogger.logInfo(TAG, "Call setRootActorById after configuration update with new configuration");
                                    setRootActorById(newRootActorId);
                                } else {
                                    GarnetecLogger.logInfo(TAG, "Call setRootActor with EmptyNavigationActor after configuration update with new configuration");
                                    setRootActor(new EmptyNavigationActor());
                                    showLoginScreen(newRootActorId);
                                }
                            }
                        }
                    }
                }
            });
            // Set only after every registration above has succeeded, so a throw part-way leaves
            // the block to run again on the next onCreate.
            isCreated = true;
        }

        // Counts an app opened from a push link; onNewIntent sends the same event for links that
        // arrive later.
        if (requestedLink != null && !requestedLink.isEmpty()) {
            GoogleAnalyticsUtils.getInstance().sendEvent("Push Notifications", "Opened", requestedLink);
        }

        GarnetecLogger.logInfo(TAG, "Created");
    }


    @Override
    public void onStart() {
        super.onStart();
        GarnetecLogger.logInfo(TAG, "Started");
        // Size statistics are logged at start, pause and resume under the matching label.
        GarnetecLogger.logSizeStats("Started");

        //  AppConfigurationManager
        if (!AppConfigurationManager.isInitialized()) {
            AppConfigurationManager.setupConfiguration(getApplicationContext());
        }

        //  AuthenticationManager
        if (!AuthenticationManager.isInitialized()) {
            AuthenticationManager.init(getApplicationContext());
        }

        //  ShortcutBadgerManager
        ShortcutBadgerManager.init(getApplicationContext());

        // A reinit wipes the session, badges, caches, data settings, configuration and base URL.
        // It then reapplies the bundled configuration file and clears the flag, so this block runs
        // once per request. The launcher badge is cleared with setShortcutBadgesCount(0), and
        // setSessionData with empty strings and nulls empties the stored session.
        if (AppConfigurationManager.isReinitOnStart()) {
            GarnetecLogger.logInfo(TAG, "Reinit on start");
            AuthenticationManager.getInstance().setSessionData("", "", null, null);
            FavoritesManager.getInstance().clear();
            RatingsManager.getInstance().clear();
            MessengerBadgeManager.getInstance().clear();
            MenuListActorBadgesManager.clear();
            BottomNavigationActorBadgesManager.clear();
            BadgesManager.getInstance().clearBadgeValues();
            setShortcutBadgesCount(0);
            GoogleAnalyticsUtils.getInstance().refreshSession();
            GoogleAnalyticsUtils.getInstance().updateService();
            UserProfileManager.destroy();
            CollectionManager.clearCache();
            DataSettingsManager.clearDataSettings();
            AppConfigurationManager.getInstance().clearConfiguration();
            GarnetecServiceClient.clearBaseUrl();
            AppConfigurationManager.getInstance().applyConfigFileChanges();
            MessengerRoomManager.init(getApplicationContext());
            AppConfigurationManager.setReinitOnStart(false);
        }
        // paused is false only on a fresh start, because onPause sets it and onResume clears it.
        // So this block, with the Started event and the push cleanup, is skipped when the app
        // returns from the background.
        if (!isPaused()) {
            MessengerRoomManager.init(getApplicationContext());

            if (AppConfigurationManager.getInstance().getCurrentConfiguration() != null) {
                GoogleAnalyticsUtils.getInstance().sendEvent("Application", "Started");
            } else {
                // With no configuration yet, the Started event is put off to the first
                // configuration update of any kind, and the listener then removes itself.
                AppConfigurationManager.getInstance().addUpdateConfigurationListener(new UpdateConfigurationListener() {
                    @Override
                    public void configurationUpdated(boolean configurationChanged) {
                        GoogleAnalyticsUtils.getInstance().sendEvent("Application", "Started");
                        AppConfigurationManager.getInstance().removeUpdateConfigurationListener(this);
                    }
                });
            }

            // Removes all push notifications, here and in onResume, once the app is on screen.
            FirebaseMessageService.deleteAllPush();
        }

        // Three cases. Initialization is not complete: show the loading screen. Initialization is
        // complete but there is no configuration: request one. A configuration exists: make sure a
        // real root actor and its fragment are showing.
        if (!AppConfigurationManager.getInstance().getIsInitializationComplete()) {
            showInitLoadingScreenActor();
        } else if (AppConfigurationManager.getInstance().getCurrentConfiguration() == null) {
            AppConfigurationManager.getInstance().updateConfiguration(true, false, false, true);
        } else {
            // A missing root or a FallbackActor means a proper root must be built, but only after
            // a fresh configuration request settles. A changed configuration is handled by the
            // lasting listener from onCreate, so the one-shot listeners here act only on an
            // unchanged configuration or a failed request.
            if (getRootActor() == null || getRootActor() instanceof FallbackActor) {
                GarnetecLogger.logInfo(TAG, "Root actor is null on start");
                int newRootActorId = AppConfigurationManager.getInstance().getCurrentConfiguration().getRootActorId();
                if (AuthenticationManager.getInstance().userAuthenticated()) {
                    // The unchanged-configuration path reads the root id from the updated
                    // configuration, while the failure path uses newRootActorId captured before
                    // the request. Each listener removes itself after its first call, and both
                    // re-check the root so nothing is rebuilt if another path has already set a
                    // proper actor.
                    AppConfigurationManager.getInstance().addUpdateConfigurationListener(new UpdateConfigurationListener() {
                        @Override
                        public synchronized void configurationUpdated(boolean configurationChanged) {
                            if (!configurationChanged && (getRootActor() == null || getRootActor() instanceof FallbackActor)) {
                                int updatedConfigurationRootActorId = AppConfigurationManager.getInstance().getCurrentConfiguration().getRootActorId();
                                GarnetecLogger.logInfo(TAG, "Call setRootActorById after configuration update without new configuration and root actor null or FallbackActor");
                                setRootActorById(updatedConfigurationRootActorId);
                            }
                            AppConfigurationManager.getInstance().removeUpdateConfigurationListener(this);
                        }
                    });
                    AppConfigurationManager.getInstance().addUpdateResultListener(new UpdateResultListener() {
                        @Override
                        public void requestResult(@Nonnull boolean isSuccess, @Nullable String errorMessage) {
                            if (!isSuccess && (getRootActor() == null || getRootActor() instanceof FallbackActor)) {
                                GarnetecLogger.logInfo(TAG, "Call setRootActorById after configuration update with request error and root actor null or FallbackActor");
                                setRootActorById(newRootActorId);
                            }
                            AppConfigurationManager.getInstance().removeUpdateResultListener(this);
                        }
                    });
                } else {
                    // An unauthenticated user gets an empty placeholder at once. Login starts
                    // after the configuration request ends unchanged or fails; a changed
                    // configuration reaches the login through the onCreate listener.
                    GarnetecLogger.logInfo(TAG, "Call setRootActor with EmptyNavigationActor after start with root actor null or FallbackActor and user not auth");
                    setRootActor(new EmptyNavigationActor());
                    AppConfigurationManager.getInstance().addUpdateConfigurationListener(new UpdateConfigurationListener() {
                        @Override
                        public void configurationUpdated(boolean configurationChanged) {
                            if (!configurationChanged) {
                                showLoginScreen(newRootActorId);
                            }
                            AppConfigurationManager.getInstance().removeUpdateConfigurationListener(this);
                        }
                    });
                    AppConfigurationManager.getInstance().addUpdateResultListener(new UpdateResultListener() {
                        @Override
                        public void requestResult(@Nonnull boolean isSuccess, @Nullable String errorMessage) {
                            if (!isSuccess) {
                                showLoginScreen(newRootActorId);
                            }
                            AppConfigurationManager.getInstance().removeUpdateResultListener(this);
                        }
                    });
                }
                // The request runs on a background thread; its outcome triggers the listeners
                // registered just above.
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        AppConfigurationManager.getInstance().updateConfiguration();
                    }
                });
            } else {
                // The static root actor survived but this activity's container is empty, as after
                // recreation with super.onCreate(null), so the same actor is shown again in the
                // new activity.
                if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
                    GarnetecLogger.logInfo(TAG, "Root actor fragment container is null on start");
                    setRootActor(getRootActor());
                }
            }
        }
    }

    /**
     * The background work runs before super.onPause; the paused flag is set last so onStart and
     * onResume can tell that the app went to the background.
     */
    @Override
    public void onPause() {
        GarnetecLogger.logInfo(TAG, "Paused");
        GarnetecLogger.logSizeStats("Paused");

        RateAppUtils.checkAndShowRateAppNotification();
        MessengerManager.getInstance().appIsGoingBackground();
        GoogleAnalyticsSender.getInstance().sendAnalyticsEvents();

        // The database is compacted each time the activity pauses.
        DataBaseManager.getInstance().compactDB();

        super.onPause();
        setPaused(true);
    }

    /**
     * The Resumed event goes out only after a real pause, so the first resume following creation
     * does not send it. For an authenticated user with initialization complete, the launch
     * scenario and the badge, view and comment managers run on a background thread. Before
     * initialization completes, only a pending link is passed to the current root actor.
     */
    @Override
    public void onResume() {
        super.onResume();
        GarnetecLogger.logInfo(TAG, "Resumed");
        GarnetecLogger.logSizeStats("Resumed");
        if (isPaused()) {
            GoogleAnalyticsUtils.getInstance().sendEvent("Application", "Resumed");
            setPaused(false);
        }

        if (AuthenticationManager.getInstance().userAuthenticated()) {
            if (AppConfigurationManager.getInstance().getIsInitializationComplete()) {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        executeSubsequentLaunchScenario();
                        MessengerBadgeManager.getInstance().update();
                        ObjectViewsManager.getInstance().init();
                        ObjectViewsBadgesManager.getInstance().init();
                        CommentsManager.getInstance().init();
                    }
                });
            } else {
                BaseNavigationActor currentRootActor = getRootActor();
                if (currentRootActor != null && requestedLink != null) {
                    currentRootActor.openRequestedLink();
                }
            }
        }

        // app_open is logged and the launch count raised on every resume, including the first.
        GarnetecLogger.logEvent("app_open", null);
        RateAppUtils.updateLaunchCount();

        FirebaseMessageService.deleteAllPush();
    }

    @Override
    protected void onDestroy() {
        GarnetecLogger.logInfo(TAG, "Destroyed");
        // ManagerNotInitException is marked as an ignored error class before the managers are torn
        // down below.
        HandleGarnetecCrashUtils.setIgnoreErrorClass(ManagerNotInitException.class);
        super.onDestroy();
        ThreadExecutorManager.onDestroy();
        AppConfigurationManager.onDestroy();
        AuthenticationManager.onDestroy();
        PreloadCollectionManager.clear();
        // Both flags are reset so the next onCreate repeats the one-time setup and the next start
        // builds a new root actor.
        isCreated = false;
        rootActor = null;
    }

    @Override
    @Nullable
    public BaseNavigationActor getRootActor() {
        // May return the generated wrapping StackNavigationActor; getRealRootActor returns the
        // actor inside it.
        return rootActor;
    }

    @Override
    @Nullable
    public BaseNavigationActor getRealRootActor() {
        //  A generated wrapping StackNavigationActor hides the real root actor at the bottom of its stack
        if (MainActivity.rootActor != null && MainActivity.rootActor.getActorId() == MainActivity.GENERATED_ROOT_SNA_ACTOR_ID &&
            MainActivity.rootActor instanceof StackNavigationActor &&
            ((StackNavigationActor) MainActivity.rootActor).getStack() != null &&
            !((StackNavigationActor) MainActivity.rootActor).getStack().isEmpty() &&
            ((StackNavigationActor) MainActivity.rootActor).getStack().get(0) != null) {
            // For example, a TabsNavigationActor with no navigation controller is stored as a
            // wrapper with id Integer.MIN_VALUE whose stack entry 0 holds it, and that entry's
            // actor, the tabs actor, is returned. For any other root, or an empty stack, the
            // stored root is returned unchanged.
            return ((StackNavigationActor) MainActivity.rootActor).getStack().get(0).getActor();
        }
        return MainActivity.rootActor;
    }

    @Override
    public void startIntent(@Nonnull Intent intent, @Nullable String chooserTitle) {
        // With a title the intent is wrapped in a system chooser. Resolution is still checked on
        // the original intent; when no activity handles it, the error is logged and nothing is
        // started.
        Intent launchIntent = intent;
        if (chooserTitle != null) {
            launchIntent = Intent.createChooser(intent, chooserTitle);
        }

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(launchIntent);
        } else {
            GarnetecLogger.logError(TAG, "Activity for intent: " + intent.getType() + " not found");
        }
    }

    @Override
    public void startIntentForResult(@Nonnull Intent intent, int requestCode, @Nonnull ExecuteWithParamsOnViewClosure<Intent, Boolean> closure) {
        startIntentForResult(intent, requestCode, closure, null);
    }

    @Override
    public void startIntentForResult(@Nonnull Intent intent, int requestCode, @Nonnull ExecuteWithParamsOnViewClosure<Intent, Boolean> closure, @Nullable String chooserTitle) {
        // The closure is stored before resolution is checked, so when no activity handles the
        // intent it stays registered under requestCode until a later result with that code
        // arrives.
        awaitActivityResult.put(requestCode, closure);
        Intent launchIntent = intent;
        if (chooserTitle != null) {
            launchIntent = Intent.createChooser(intent, chooserTitle);
        }

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(launchIntent, requestCode);
        } else {
            GarnetecLogger.logError(TAG, "Activity for intent: " + intent.getType() + " not found");
        }
    }

    @Override
    public void awaitActivityResult(int requestCode, @Nonnull ExecuteWithParamsOnViewClosure<Intent, Boolean> closure) {
        // Registers a closure without starting anything, for results of activities started by
        // other code, such as the settings screen launched from the manual permission dialog.
        awaitActivityResult.put(requestCode, closure);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only registered codes are consumed here; the closure gets the result data and whether
        // resultCode equals RESULT_OK, and its entry is removed right after it runs. Every result
        // still reaches super so fragments get their own results.
        if (awaitActivityResult.containsKey(requestCode)) {
            awaitActivityResult.get(requestCode).execute(data, resultCode == RESULT_OK);
            awaitActivityResult.remove(requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A root actor that handles back presses decides first. A true result lets the press go on
        // to the exit logic, and false ends it there. At the task root, the first press shows the
        // warning and opens the 2000 ms window, and a second press inside that window exits. When
        // this activity is not the task root, the press goes straight to super.
        if (MainActivity.rootActor != null && MainActivity.rootActor instanceof BackPressedHandler) {
            if (((BackPressedHandler) MainActivity.rootActor).onBackPressed()) {
                if (isTaskRoot() && !isAllowExit()) {
                    showExitNotification();
                } else {
                    GarnetecLogger.logInfo(TAG, "Exit from app");
                    super.onBackPressed();
                }
            }
        } else {
            if (isTaskRoot() && !isAllowExit()) {
                showExitNotification();
            } else {
                GarnetecLogger.logInfo(TAG, "Exit from app");
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item selections go to a root actor that implements OptionItemSelector, and its
        // answer is returned as is.
        if (MainActivity.rootActor != null && MainActivity.rootActor instanceof OptionItemSelector) {
            return ((OptionItemSelector) MainActivity.rootActor).onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setRootActor(@Nonnull BaseNavigationActor rootActor) {
        setRootActor(rootActor, null);
    }

    @Override
    public void setRootActor(@Nonnull BaseNavigationActor rootActor, @Nullable final ExecuteOnViewClosure modalDismissClosure) {
        GarnetecLogger.logInfo(TAG, "setRootActor:" + rootActor);
        // Called before every root change, ahead of resolving the new actor's view.
        BaseNavigationActorView.init();

        // Menu actors, and any actor that is neither a tabs nor a bottom navigation actor, become
        // the root directly. A tabs or bottom actor is replaced by its navigation controller, or
        // wrapped when it has none.
        if (rootActor instanceof MenuNavigationActor || (!(rootActor instanceof TabsNavigationActor) && !(rootActor instanceof BottomNavigationActor))) {
            MainActivity.rootActor = rootActor;
        } else {
            NavigationController navigationController = rootActor.getNavigationController();
            if (navigationController == null) {
                // Without a navigation controller the actor is wrapped in a generated StackNavigationActor
                MainActivity.rootActor = new StackNavigationActor(rootActor);
                MainActivity.rootActor.setActorId(GENERATED_ROOT_SNA_ACTOR_ID);
            } else {
                MainActivity.rootActor = (BaseNavigationActor) navigationController;
            }
        }

        NavigationActorView rootActorView = null;
        try {
            // If no view is registered for the actor, the error is logged and the method returns.
            // The static rootActor already holds the new actor at that point, but no fragment is
            // shown for it.
            rootActorView = DependencyResolver.resolve(MainActivity.rootActor);
        } catch (ActorViewNotFoundException e) {
            GarnetecLogger.logError(TAG, e);
            return;
        }

        if (AppConfigurationManager.isInitialized() && AuthenticationManager.getInstance().userAuthenticated()) {
            // The pending link is passed on only when configuration is initialized and the user is
            // authenticated; otherwise it stays in requestedLink.
            MainActivity.rootActor.setNavigationUrl(requestedLink);
        }

        // onNavigatingTo runs before the fragment is committed. onNavigatedTo runs later, on a
        // background thread, once the view reports a resume and after modalDismissClosure if one
        // was given.
        MainActivity.rootActor.onNavigatingTo();

        rootActorView.addResumeListener(new ViewResumeListener() {
            @Override
            public boolean onResume() {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        if (modalDismissClosure != null) {
                            modalDismissClosure.execute();
                        }
                        MainActivity.rootActor.onNavigatedTo();
                    }
                });
                return true;
            }
        });

        // The fragment is shown last, after the actor, its link and the resume listener are all
        // set.
        showFragment(rootActorView);
    }

    @Override
    public void showConfigurationRootActor() {
        showConfigurationRootActor(null);
    }

    @Override
    public void showConfigurationRootActor(@Nullable ExecuteOnViewClosure modalDismissClosure) {
        // While initialization is incomplete the loading screen stands in for the configured root;
        // afterwards the root is rebuilt by the id in the current configuration, read with
        // getCurrentConfiguration(false).
        if (!AppConfigurationManager.getInstance().getIsInitializationComplete()) {
            showInitLoadingScreenActor(modalDismissClosure);
        } else {
            int rootActorId = AppConfigurationManager.getInstance().getCurrentConfiguration(false).getRootActorId();
            GarnetecLogger.logInfo(TAG, "Call setRootActorById from showConfigurationRootActor");
            setRootActorById(rootActorId, modalDismissClosure);
        }
    }

    @Override
    public void showToastMessage(@Nonnull final String message) {
        // Posted to the UI thread so it can be called from background work; the application
        // context is used for the toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showNetworkError(@Nullable String title, @Nullable String message, final @Nullable String span, @Nullable String positiveButton, @Nullable String negativeButton, @Nullable ErrorDialogWithReportButtonClosure errorDialogButtonClosure) {
        // The layout is inflated on the calling thread; the texts, listeners and dialog are set up
        // on the UI thread.
        if (isFinishing()) return;


        android.view.View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_network_error, null);
        final AlertDialog.Builder networkErrorDialogBuilder = new AlertDialog.Builder(this);

        final TextView titleView = ((TextView) dialogView.findViewById(R.id.text_error_dialog_title));
        final TextView messageView = ((TextView) dialogView.findViewById(R.id.text_error_dialog_message));
        final TextView reportView = ((TextView) dialogView.findViewById(R.id.text_error_dialog_report));
        final TextView negativePartButton = ((TextView) dialogView.findViewById(R.id.text_error_dialog_negative_button));
        final TextView positivePartButton = ((TextView) dialogView.findViewById(R.id.text_error_dialog_positive_button));
        final RelativeLayout negativeButtonLayout = ((RelativeLayout) dialogView.findViewById(R.id.relative_error_dialog_negative_button));
        final RelativeLayout positiveButtonLayout = ((RelativeLayout) dialogView.findViewById(R.id.relative_error_dialog_positive_button));

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A one-element array holder lets button listeners made before the dialog exists
                // dismiss the dialog assigned to it after show().
                final AlertDialog[] shownDialog = new AlertDialog[1];
                if (title != null && !title.isEmpty()) {
                    titleView.setText(title);
                }
                if (message != null && !message.isEmpty()) {
                    messageView.setText(message);
                }
                if (span != null && !span.isEmpty()) {
                    // Markup is stripped and the enclosed text is coloured with the accent colour.
                    // For "Tap <span>here</span> to report", startIndex is 4; after "<span>" is
                    // removed, "</span>" sits at 8, so chars 4 to 8 of "Tap here to report", the
                    // word "here", are coloured. The report text is clickable only when a closure
                    // is given; with no span text it is hidden.
                    int startIndex = span.indexOf("<span>");
                    String processedSpan = span.replace("<span>", "");
                    int endIndex = processedSpan.indexOf("</span>");
                    processedSpan = processedSpan.replace("</span>", "");

                    Spannable spannable = new SpannableString(processedSpan);
                    spannable.setSpan(new ForegroundColorSpan(ColorSchemeUtils.getInstance().getAccentColor()), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    reportView.setText(spannable);
                    if (errorDialogButtonClosure != null) {
                        reportView.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                errorDialogButtonClosure.onReport();
                            }
                        });
                    }
                } else {
                    reportView.setVisibility(View.GONE);
                }
                // A null label hides that button's area. A click dismisses the dialog and then
                // calls the closure on the UI thread, unlike showError, which uses a background
                // thread.
                if (negativeButton != null) {
                    negativePartButton.setText(negativeButton);
                    negativePartButton.setTextColor(ColorSchemeUtils.getInstance().getAccentColor());
                    negativeButtonLayout.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View view) {
                            shownDialog[0].dismiss();
                            if (errorDialogButtonClosure != null) {
                                errorDialogButtonClosure.onNegative();
                            }
                        }
                    });
                } else {
                    negativeButtonLayout.setVisibility(View.GONE);
                }
                if (positiveButton != null) {
                    positivePartButton.setText(positiveButton);
                    positivePartButton.setTextColor(ColorSchemeUtils.getInstance().getAccentColor());
                    positiveButtonLayout.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View view) {
                            shownDialog[0].dismiss();
                            if (errorDialogButtonClosure != null) {
                                errorDialogButtonClosure.onPositive();
                            }
                        }
                    });
                } else {
                    positiveButtonLayout.setVisibility(View.GONE);
                }

                // Checked again because the activity may begin finishing between posting this
                // Runnable and running it.
                if (!isFinishing()) {
                    GarnetecLogger.logInfo(TAG, "Show error dialog");
                    networkErrorDialogBuilder.setView(dialogView);
                    networkErrorDialogBuilder.setCancelable(false);
                    networkErrorDialogBuilder.create();
                    // The dialog returned by show() is the one stored and dismissed by the
                    // buttons; setCancelable(false) means only the buttons can close it.
                    networkErrorDialog = networkErrorDialogBuilder.show();
                    shownDialog[0] = networkErrorDialog;
                } else {
                    GarnetecLogger.logInfo(TAG, "End without show error dialog");
                }
            }
        });


    }

    @Override
    public void showError(@Nullable String title, @Nullable String message, @Nullable String positiveButton, @Nullable String negativeButton, @Nullable ErrorDialogButtonClosure errorButtonClosure) {
        // Both buttons dismiss the dialog by default.
        showError(title, message, positiveButton, negativeButton, true, true, errorButtonClosure);
    }

    @Override
    public void showError(@Nullable String title, @Nullable String message, @Nullable String positiveButton, @Nullable String negativeButton, boolean dismissOnPositive, boolean dismissOnNegative, @Nullable final ErrorDialogButtonClosure errorDialogButtonClosure) {
        if (isFinishing()) return;

        GarnetecLogger.logInfo(TAG, "Start create error dialog");
        final android.app.AlertDialog.Builder errorBuilder = new android.app.AlertDialog.Builder(this);
        // Null title or message becomes an empty string. The dialog is made non-cancelable only
        // when at least one button label is given, so with no buttons it can still be cancelled.
        errorBuilder.setTitle(title == null ? "" : title)
                .setMessage(message == null ? "" : message);
        if (positiveButton != null) {
            // The buttons are added with null listeners just so they exist; their real listeners
            // are attached in onShow.
            errorBuilder.setCancelable(false).setPositiveButton(positiveButton, null);
        }
        if (negativeButton != null) {
            errorBuilder.setCancelable(false).setNegativeButton(negativeButton, null);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final android.app.AlertDialog errorDialog = errorBuilder.create();
                //  Переопределяем clickListener-ы для кнопок
                errorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button negativeButton = errorDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        Button positiveButton = errorDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (negativeButton != null) {
                            negativeButton.setTextColor(ColorSchemeUtils.getInstance().getAccentColor());
                            negativeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dismissOnNegative) {
                                        errorDialog.dismiss();
                                    }
                                    if (errorDialogButtonClosure != null) {
                                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                errorDialogButtonClosure.onNegative();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                        if (positiveButton != null) {
                            positiveButton.setTextColor(ColorSchemeUtils.getInstance().getAccentColor());
                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dismissOnPositive) {
                                        errorDialog.dismiss();
                                    }
                                    if (errorDialogButtonClosure != null) {
                                        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                errorDialogButtonClosure.onPositive();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
                if (!isFinishing()) {
                    GarnetecLogger.logInfo(TAG, "Show error dialog");
                    errorDialog.show();
                } else {
                    GarnetecLogger.logInfo(TAG, "End without show error dialog");
                }
            }
        });
    }

    @Override
    public void requestPermission(@Nullable String manualRequestPermissionMessage, @Nonnull String permission, int requestCode, @Nonnull ExecuteWithParamOnViewClosure<Boolean> executeWithParamOnViewClosure) {
        // Before Android M, permissions are granted at install, so the callback gets true at once.
        // From M on, an already granted permission also answers true on the calling thread.
        // Otherwise the callback is stored under requestCode and the system request is made, with
        // the answer arriving in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                executeWithParamOnViewClosure.execute(true);
            } else {
                awaitPermissionResult.put(requestCode, new AwaitPermissionResultTuple(executeWithParamOnViewClosure, manualRequestPermissionMessage));
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            executeWithParamOnViewClosure.execute(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @Nonnull final String[] permissions, @Nonnull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission is looked at; an empty grantResults array, as when the request
        // is interrupted, counts as denied.
        boolean result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (permissions.length > 0) {
            // A denial for which no rationale should be shown leads to a dialog offering the app
            // settings screen, but only for a request registered through requestPermission. Every
            // other outcome is delivered to the stored callback on a background thread, and its
            // entry is removed.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && !result) {
                if (awaitPermissionResult.containsKey(requestCode)) {
                    final String permission = permissions[0];
                    final ExecuteWithParamOnViewClosure executeWithParamOnViewClosure = awaitPermissionResult.get(requestCode).getExecuteWithParamOnViewClosure();
                    final String manualRequestPermissionMessage = awaitPermissionResult.get(requestCode).getManualRequestPermissionMessage();
                    final android.app.AlertDialog.Builder permissionAlert = new android.app.AlertDialog.Builder(this);
                    if (manualRequestPermissionMessage != null) {
                        permissionAlert.setMessage(manualRequestPermissionMessage);
                    }
                    permissionAlert.setCancelable(false)
                            .setPositiveButton(LocalizationManager.getCoreLocalizedString(LOCALIZATION_SET_PERMISSION_KEY), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //  подписываемся на получение результата
                                    awaitActivityResult(PERMISSION_MANUAL_SET_CODE, new ExecuteWithParamsOnViewClosure<Intent, Boolean>() {
                                        @Override
                                        public void execute(@Nullable Intent param1, @Nullable Boolean param2) {
                                            //  перезапрос, если пользователь выставил разрешение в настройках
                                            awaitPermissionResult.remove(requestCode);
                                            requestPermission(manualRequestPermissionMessage, permission, requestCode, executeWithParamOnViewClosure);
                                        }
                                    });
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(intent, PERMISSION_MANUAL_SET_CODE);
                                }
                            }).setNegativeButton(LocalizationManager.getCoreLocalizedString(LOCALIZATION_SET_PERMISSION_CLOSE_KEY), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Closing the dialog answers false on a background thread and drops
                            // the entry.
                            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                @Override
                                public void run() {
                                    executeWithParamOnViewClosure.execute(false);
                                    awaitPermissionResult.remove(requestCode);
                                }
                            });
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is created and shown on the UI thread, and only while the
                            // activity is not finishing.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                permissionAlert.create().show();
                            }
                        }
                    });
                }
            } else {
                if (awaitPermissionResult.containsKey(requestCode)) {
                    final boolean permissionRequestResult = result;
                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            awaitPermissionResult.get(requestCode).getExecuteWithParamOnViewClosure().execute(permissionRequestResult);
                            awaitPermissionResult.remove(requestCode);
                        }
                    });
                }
            }
        } else {
            // With no permissions reported, the request is answered with result, which is false
            // whenever grantResults is empty.
            if (awaitPermissionResult.containsKey(requestCode)) {
                final boolean permissionRequestResult = result;
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        awaitPermissionResult.get(requestCode).getExecuteWithParamOnViewClosure().execute(permissionRequestResult);
                        awaitPermissionResult.remove(requestCode);
                    }
                });
            }
        }
    }

    @Override
    public ResolveInfo resolveActivity(Intent startIntent) {
        // Flags 0 means no extra match filtering; the call returns null when nothing handles the
        // intent.
        return getPackageManager().resolveActivity(startIntent, 0);
    }

    @Override
    public void clearRequestedLink() {
        // Called once the pending link has been handled, so later setRootActor calls and
        // configuration updates do not open it again.
        requestedLink = null;
    }

    @Override
    public void setShortcutBadgesCount(int badgeValue) {
        // Sets the number on the launcher icon badge through ShortcutBadger; 0 clears it.
        ShortcutBadger.applyCount(this, badgeValue);
    }

    /**
     * Runs on a background thread from onResume. The first five calls happen on every resume; the
     * block after them runs only when no next update time is stored or that time has passed.
     */
    private void executeSubsequentLaunchScenario() {
        AppConfigurationManager.getInstance().updateConfiguration();
        CollectionManager.removeRequestedItems();
        CollectionManager.updateExpiredCache();
        FavoritesManager.getInstance().update();
        NotificationsManager.getInstance().updateUnreadNotificationsCount();

        Date currentDate = new Date();
        // For example, if the stored time is minute 15 and the app resumes at minute 10, the block
        // is skipped; a resume at minute 20 runs it and stores minute 35.
        if (AppConfigurationManager.getInstance().getNextUpdateDateTime() == null ||
                currentDate.getTime() > AppConfigurationManager.getInstance().getNextUpdateDateTime().getTime()) {

            AppConfigurationManager.getInstance().updateInstallation();

            // The returned profile is not used here; the groups-changed flag is read right after
            // this call.
            UserProfileManager.getInstance().getCurrentUserProfile();
            // A change in the user's groups rebuilds the root actor from the configuration, and
            // the flag is cleared first so the rebuild happens once per change.
            if (UserProfileManager.getInstance().isCurrentUserProfileGroupsChanged()) {
                UserProfileManager.getInstance().setCurrentUserProfileGroupsChanged(false);
                GarnetecLogger.logInfo(TAG, "Call showConfigurationRootActor by UserProfileGroupsChanged");
                showConfigurationRootActor();
            }

            ShortcutBadgerManager.getInstance().updateFromApi();
            Calendar c = Calendar.getInstance();
            c.setTime(currentDate);
            c.add(Calendar.MINUTE, UPDATE_CONFIGURATION_PERIOD_IN_MINUTE);
            AppConfigurationManager.getInstance().setNextUpdateDateTime(c.getTime());
        }
    }

    private void showLoginScreen(final int rootActorId) {
        // A successful login builds the root actor for rootActorId. A failure only logs the error
        // text, or "Authentication error" when the error is null or empty, and leaves the current
        // root in place.
        AuthenticationManager.getInstance().login(new AuthenticationResultClosure() {
            @Override
            public void authenticationResult(@Nonnull AuthenticationResult authenticationResult) {
                if (!authenticationResult.isAuthenticationSuccess()) {
                    String errorMessage = "Authentication error";
                    String authenticationError = authenticationResult.getError();
                    if (authenticationError != null && !authenticationError.isEmpty()) {
                        errorMessage = authenticationError;
                    }
                    GarnetecLogger.logError(TAG, errorMessage);
                } else {
                    GarnetecLogger.logInfo(TAG, "Call setRootActorById after show login screen");
                    setRootActorById(rootActorId);
                }
            }
        });
    }

    private void setRootActorById(int actorId) {
        setRootActorById(actorId, null);
    }

    /**
     * Only the check, claim and clearing of currentSettingRootActorId happen while the fair single-permit
     * semaphore is held. A second call for the id already being built is dropped, while calls for
     * other ids go on to build their own actor.
     */
    private void setRootActorById(int rootActorId, @Nullable ExecuteOnViewClosure modalDismissClosure) {
        // Only the call that claims the id clears it afterwards, and only if the id still matches.
        // For example, call A claims 5; call B for 5 is dropped while A builds; call C claims 7;
        // when A finishes the id is 7, so A leaves it for C to clear.
        boolean claimed = false;
        try {
            // An interrupt here lands in the catch with claimed false, so nothing is built and
            // nothing needs to be cleared.
            setRootActorByIdSemaphore.acquire();
            if (currentSettingRootActorId != null && currentSettingRootActorId.equals(rootActorId)) {
                GarnetecLogger.logInfo(TAG, "setRootActorById already being done at the moment, rootActorId:" + rootActorId + "!");
                setRootActorByIdSemaphore.release();
                return;
            }
            currentSettingRootActorId = rootActorId;
            claimed = true;
            // The permit is given back before the actor is built.
            setRootActorByIdSemaphore.release();
            BaseNavigationActor newRootActor = NavigationActorUtils.getNavigationActor(rootActorId);
            GarnetecLogger.logInfo(TAG, "Call setRootActor from setRootActorById");
            setRootActor(newRootActor, modalDismissClosure);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }

        if (claimed) {
            // acquireUninterruptibly ensures an interrupt cannot skip this clean-up, which would
            // leave the id claimed and block every later request for it.
            setRootActorByIdSemaphore.acquireUninterruptibly();
            if (currentSettingRootActorId != null && currentSettingRootActorId.equals(rootActorId)) {
                currentSettingRootActorId = null;
            }
            setRootActorByIdSemaphore.release();
        }

    }

    private void showInitLoadingScreenActor() {
        // Shows the loading screen with no closure to run when a modal is dismissed.
        showInitLoadingScreenActor(null);
    }

    private void showInitLoadingScreenActor(@Nullable ExecuteOnViewClosure modalDismissClosure) {
        // When the loading actor is already the root nothing is shown again, and
        // modalDismissClosure is not run in that case.
        if (getRootActor() == null || !(getRootActor() instanceof InitLoadingScreenNavigationActor)) {
            setRootActor(new InitLoadingScreenNavigationActor(), modalDismissClosure);
        }
        // Pushes the next full update 15 minutes past now, so onResume's throttled block does not
        // run straight after the loading screen appears.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.MINUTE, UPDATE_CONFIGURATION_PERIOD_IN_MINUTE);
        AppConfigurationManager.getInstance().setNextUpdateDateTime(c.getTime());
    }

    /**
     * Synchronized so two root changes cannot build transactions against the container at the same
     * time.
     */
    private synchronized void showFragment(@Nonnull NavigationActorView navigationActorView) {
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        // An empty container gets add and an occupied one gets replace, so the container holds at
        // most one root fragment.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            fragmentTransaction.add(R.id.fragment_container, (Fragment) navigationActorView);
        } else {
            fragmentTransaction.replace(R.id.fragment_container, (Fragment) navigationActorView);
        }

        // Committing with state loss allowed avoids the exception a plain commit throws after
        // onSaveInstanceState, for example when a root change is triggered while the app is in the
        // background.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void showLocalNotification(LocalNotification localNotification) {
        // A null notification is ignored.
        if (localNotification == null) {
            return;
        }

        // The close closure lets the notification's own view hide it before the timer does.
        localNotification.setCloseClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                toggleLocalNotification(localNotification.getView(), false);
            }
        });

        toggleLocalNotification(localNotification.getView(), true);

        // After 3000 ms the timer thread hides the view only if it is still attached, so a
        // notification that was already closed is not animated again. toggleLocalNotification
        // moves the work onto the UI thread.
        Timer timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        if (localNotification.getView().getParent() != null) {
                            toggleLocalNotification(localNotification.getView(), false);
                        }
                    }
                },
                3000
        );
    }

    private void toggleLocalNotification(final View view, final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When showing, the view is added invisible at the top of rootLayout with the
                // local_notification_height dimension. beginDelayedTransition then records the
                // current state, and the visibility change made after it is animated: a 300 ms
                // accelerating slide from the top plus a 150 ms fade, both starting after a 150 ms
                // delay. When hiding, the view is removed only when the transition ends, so the
                // exit animation can play.
                if (visible) {
                    view.setVisibility(View.INVISIBLE);
                    FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.local_notification_height),
                            Gravity.TOP
                    );

                    rootLayout.addView(view, parameters);
                }

                TransitionManager.beginDelayedTransition(
                        rootLayout,
                        new TransitionSet()
                        .addTransition(
                                new Slide(Gravity.TOP)
                                .setDuration(300)
                                .setInterpolator(new AccelerateInterpolator()))
                        .addTransition(
                                new Fade()
                                .setDuration(150))
                        .setStartDelay(150)
                        .addListener(new Transition.TransitionListener() {
                            @Override
                            public void onTransitionStart(Transition transition) {
                            }

                            @Override
                            public void onTransitionEnd(Transition transition) {
                                if (!visible) {
                                    rootLayout.removeView(view);
                                }
                            }

                            @Override
                            public void onTransitionCancel(Transition transition) {
                            }

                            @Override
                            public void onTransitionPause(Transition transition) {
                            }

                            @Override
                            public void onTransitionResume(Transition transition) {
                            }
                        })
                );

                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });

    }

    private void showExitNotification() {
        // The Handler is created on the calling thread, the main thread for back presses, and
        // closes the exit window after CANCEL_ALLOW_EXIT_AFTER_PERIOD_IN_MS.
        showToastMessage(LocalizationManager.getCoreLocalizedString(LOCALIZATION_EXIT_WARNING_KEY));
        setAllowExit(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setAllowExit(false);
            }
        }, CANCEL_ALLOW_EXIT_AFTER_PERIOD_IN_MS);
    }

    @Override
    public String getGoogleApiKey() {
        // Read from the google_api_key string resource.
        return getResources().getString(R.string.google_api_key);
    }

    @Override
    public void showLanguagePicker(List<Language> languages, final ExecuteWithParamOnViewClosure<String> selectLanguageClosure) {
        // Titles and codes are parallel arrays, so tapping item i passes codes[i] to the closure.
        // The dialog is built on the calling thread and shown on the UI thread, with the fixed
        // title "Choose language".
        final String[] codes = new String[languages.size()];
        String[] titles = new String[languages.size()];
        for (int i = 0; i < languages.size(); i++) {
            titles[i] = languages.get(i).getTitle();
            codes[i] = languages.get(i).getCode();
        }
        final android.app.AlertDialog.Builder languagePicker = new android.app.AlertDialog.Builder(this.getActivity())
                .setTitle("Choose language")
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        selectLanguageClosure.execute(codes[i]);
                    }
                });

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                languagePicker.create();
                languagePicker.show();
            }
        });
    }

    public boolean isAllowExit() {
        return allowExit;
    }

    public void setAllowExit(boolean allowExit) {
        this.allowExit = allowExit;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public Activity getActivity() {
        // Lets interface users reach the Activity for context, layout inflation and runOnUiThread.
        return this;
    }

    /**
     * Pairs a pending permission callback with the optional text for the manual-settings dialog,
     * stored in awaitPermissionResult under the request code.
     */
    private class AwaitPermissionResultTuple {
        private ExecuteWithParamOnViewClosure executeWithParamOnViewClosure;
        private String manualRequestPermissionMessage;

        public AwaitPermissionResultTuple(@Nonnull ExecuteWithParamOnViewClosure executeWithParamOnViewClosure, @Nullable String manualRequestPermissionMessage) {
            this.executeWithParamOnViewClosure = executeWithParamOnViewClosure;
            this.manualRequestPermissionMessage = manualRequestPermissionMessage;
        }

        @Nonnull
        public ExecuteWithParamOnViewClosure getExecuteWithParamOnViewClosure() {
            return executeWithParamOnViewClosure;
        }

        public void setExecuteWithParamOnViewClosure(@Nonnull ExecuteWithParamOnViewClosure executeWithParamOnViewClosure) {
            this.executeWithParamOnViewClosure = executeWithParamOnViewClosure;
        }

        @Nullable
        public String getManualRequestPermissionMessage() {
            return manualRequestPermissionMessage;
        }

        public void setManualRequestPermissionMessage(@Nullable String manualRequestPermissionMessage) {
            this.manualRequestPermissionMessage = manualRequestPermissionMessage;
        }
    }
}
