/*
 * Drives app start-up as a fixed chain of blocking steps: select backend, load the initial
 * configuration, pick a language, register the installation, clear localization, update the
 * configuration, authenticate, load the profile, initialise managers, load collections, then show
 * the root actor. onNavigatedTo starts goNextStep, which runs the current step and then calls
 * itself with the next one. Each asynchronous step sets awaitStepMonitor and waits on the shared
 * stepMonitor until a callback or the view clears the flag and calls notifyAll. A failing step
 * records its message and switches to ERROR, which shows a retry dialog. The view feeds input back
 * through the public setters, and the welcome-tour slides are built from configuration on the
 * side.
 */
package com.garnetec.core.mvna.navigationactors;

import android.net.Uri;

import androidx.databinding.ObservableInt;
import androidx.fragment.app.DialogFragment;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.AuthenticationResultClosure;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.backendselector.SelectBackendManager;
import com.garnetec.core.backendselector.SelectBackendResultClosure;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.UpdateConfigurationListener;
import com.garnetec.core.configuration.UpdateResultListener;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.configuration.dto.LocalizationString;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.WebFormLoginActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.BackPressedHandler;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.notifications.NotificationsManager;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.badges.ShortcutBadgerManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsBadgesManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class InitLoadingScreenNavigationActor extends BaseNavigationActor implements BackPressedHandler {

    private static final String TAG = InitLoadingScreenNavigationActor.class.getSimpleName();

    /**
     * Keys into the JSON params of the service named "welcomeTour": its "slides" member is an
     * object keyed by language code, and each value is an array of slides.
     */
    private static final String JSON_SERVICE_KEY = "welcomeTour";
    private static final String JSON_SERVICE_SLIDES_ARRAY_KEY = "slides";

    /**
     * Static, so every instance waits and notifies on the same lock; each notifyAll wakes every
     * waiter, and each wait loop rechecks its own flag.
     */
    private static final Object stepMonitor = new Object();
    /**
     * One permit with fair ordering, so only one prepareWelcomeTour run at a time rebuilds the
     * slides; static, and exposed through getPrepareWelcomeTourSemaphore.
     */
    private static final Semaphore prepareWelcomeTourSemaphore = new Semaphore(1, true);

    /**
     * Step that the next goNextStep call runs; callbacks overwrite it with ERROR or
     * SELECT_BACKEND, and onResume reads it to detect the authentication phase.
     */
    private Steps nextStep;
    /**
     * Number of the last step that goNextStep finished, exposed through getCompleteStep for
     * progress display.
     */
    private ObservableInt completeStep = new ObservableInt();
    private ObservableInt stepsCount = new ObservableInt();

    private List<WelcomeTourSlide> welcomeTourSlides;
    private boolean welcomeTourMode;

    //for steps sync
    private boolean awaitStepMonitor = false;
    /**
     * Starts true, so USER_AUTHENTICATION blocks until the view calls
     * setAwaitStartAuthStep(false); it is never set back to true here, so retries after ERROR pass
     * straight through.
     */
    private boolean awaitStartAuthStep = true;
    // WebFormLogin Actor for representation
    private WebFormLoginActor loginActor;
    // Error of the failed step
    private String stepError = null;
    // Language for select
    private List<Language> availableLanguages;

    /**
     * Written by setUserSelectedLanguage under stepMonitor and read by setLanguageStep after it
     * wakes.
     */
    private String userSelectedLanguage;

    private ExecuteOnViewClosure languagePickerClosure;
    private ExecuteWithParamOnViewClosure showErrorClosure;
    private ExecuteOnViewClosure propertyChangedClosure;
    private ExecuteOnViewClosure changeStatusBarColorClosure;
    private ExecuteOnViewClosure finishAppClosure;

    /**
     * Created only once, on the first SET_LANGUAGE run, so a restart after ERROR does not register
     * a second listener; from then on every configuration update rebuilds the slides.
     */
    private UpdateConfigurationListener welcomeTourConfigurationListener;

    /**
     * Fixed texts used before any localization is loaded; a language without an entry falls back
     * to "en".
     */
    private Map<String, String> localisedLoadingStrings = new HashMap<String, String>() {{
        put("ru", "Загрузка...");
        put("en", "Loading...");
    }};

    private Map<String, String> localisedStartStrings = new HashMap<String, String>() {{
        put("ru", "Начать");
        put("en", "Start");
    }};


    @Override
    public void onNavigatedTo() {
        // Every navigation to this actor starts the chain from the first step, on the calling
        // thread, which then blocks inside the steps.
        setNextStep(Steps.SELECT_BACKEND);
        goNextStep();
    }

    /**
     * The loading screen opens no links: a pending link waits for the root actor that
     * SHOW_ROOT_ACTOR sets, so the configuration updates of the steps must not clear it.
     */
    @Override
    public void openRequestedLink() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-present the login dialog if it is not shown while authenticating
        if (nextStep == Steps.USER_AUTHENTICATION) {
            ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

            NavigationActorView modalActor = applicationLifecycleManager.getRootActor()
                    .getPresentedModalActorView();

            // The login dialog counts as shown only when it is both added and visible; otherwise
            // its existing actor is presented again and the method returns.
            if (modalActor instanceof WebFormLoginActorView) {
                if (modalActor.getNavigationActor() != null) {
                    if (!((DialogFragment) modalActor).isAdded()
                            || !((DialogFragment) modalActor).isVisible()) {
                        GarnetecLogger.logInfo(TAG, "Represent WFLA");
                        applicationLifecycleManager.getRootActor().presentModalActor(modalActor.getNavigationActor());
                        return;
                    }
                }
            }

            // With no modal or no actor behind it, nothing is re-presented; the case is only
            // logged.
            if (modalActor == null || modalActor.getNavigationActor() == null) {
                GarnetecLogger.logInfo(TAG, "Need restart auth step!");
            }
        }
    }

    /**
     * The numbers are consecutive from 1 to 12, so goNextStep can advance by looking up stepNum +
     * 1.
     */
    public enum Steps {

        /**
         * Select backend step
         */
        SELECT_BACKEND(1),
        /**
         * Load initial application configuration
         */
        LOAD_INIT_CONFIGURATION(2),
        /**
         * Selecting the application language
         */
        SET_LANGUAGE(3),
        /**
         * Registration application installation
         */
        REGISTER_INSTALLATION(4),
        /**
         * Clear loaded localization
         */
        CLEAR_LOCALIZATION(5),
        /**
         * Update configuration
         */
        UPDATE_CONFIGURATION(6),
        /**
         * Authentication current user
         */
        USER_AUTHENTICATION(7),
        /**
         * Load profile information to current user
         */
        LOAD_USER_PROFILE(8),
        /**
         * Initialization managers
         */
        INIT_MANAGERS(9),
        /**
         * Load app configuration collections
         */
        LOAD_COLLECTIONS(10),
        /**
         * Show root actor
         */
        SHOW_ROOT_ACTOR(11),
        /**
         * Work with initialization errors
         */
        ERROR(12);

        private final int stepNum;
        /**
         * Filled by the static block after all constants exist, mapping each number to its
         * constant.
         */
        private static Map<Integer, Steps> map = new HashMap<>();

        Steps(int stepNum) {
            this.stepNum = stepNum;
        }

        static {
            for (Steps step : Steps.values()) {
                map.put(step.stepNum, step);
            }
        }

        public int getStepNum() {
            return stepNum;
        }

        /**
         * Overloads the built-in valueOf(String); a number with no step, such as 0 or 13, returns
         * null.
         */
        public static Steps valueOf(int stepNum) {
            return map.get(stepNum);
        }

    }

    /**
     * Notifies the view after each change so it can redraw progress.
     */
    private void setCompleteStep(int step) {
        this.completeStep.set(step);
        if (propertyChangedClosure != null) {
            propertyChangedClosure.execute();
        }
    }

    /**
     * Overrides whatever next step was set; goNextStep then neither advances nor retries the step
     * and goes to ERROR.
     */
    private void setStepError(String error) {
        this.stepError = error;
        this.setNextStep(Steps.ERROR);
    }

    private void setNextStep(Steps step) {
        this.nextStep = step;
    }

    /**
     * Recursive: each step runs synchronously (the blocking ones wait on stepMonitor), then the
     * chain continues with the next step. Only SHOW_ROOT_ACTOR and ERROR return from the switch
     * without the shared tail. For example, after UPDATE_CONFIGURATION (6) succeeds, completeStep
     * becomes 6 and the next step becomes valueOf(7), USER_AUTHENTICATION; if it failed, nextStep
     * is ERROR, completeStep becomes 12 and ERROR runs next.
     */
    private void goNextStep() {
        switch (nextStep) {
            case SELECT_BACKEND:
                selectBackend();
                break;
            case LOAD_INIT_CONFIGURATION:
                loadInitConfigurationStep();
                break;
            case SET_LANGUAGE:
                setLanguageStep();
                // Runs after the language step so that getSelectedLanguage is set when
                // prepareWelcomeTour chooses which slide set to use.
                prepareWelcomeTour();
                if (welcomeTourConfigurationListener == null) {
                    welcomeTourConfigurationListener = new UpdateConfigurationListener() {
                        @Override
                        public void configurationUpdated(boolean success) {
                            prepareWelcomeTour();
                        }
                    };
                    AppConfigurationManager.getInstance().addUpdateConfigurationListener(welcomeTourConfigurationListener);
                }
                break;
            case REGISTER_INSTALLATION:
                registerInstallationStep();
                break;
            case CLEAR_LOCALIZATION:
                clearLocalization();
                break;
            case UPDATE_CONFIGURATION:
                updateConfigurationStep();
                break;
            case USER_AUTHENTICATION:
                // First waits for the view's go-ahead, then starts login or session linking.
                awaitStartAuthStepFromView();
                userAuthenticationStep();
                break;
            case LOAD_USER_PROFILE:
                loadUserProfileStep();
                break;
            case INIT_MANAGERS:
                initManagers();
                break;
            case LOAD_COLLECTIONS:
                loadCollectionsStep();
                break;
            case SHOW_ROOT_ACTOR:
                showRootActorStep();
                // End of the chain: no step number is recorded and there is no further step; on
                // failure showRootActorStep itself continues with ERROR.
                return;
            case ERROR:
                GarnetecLogger.logError(TAG, stepError);
                showErrorStep();
                // Try again set SELECT_BACKEND as the next step: it runs as set, not moved on below.
                goNextStep();
                return;
        }


        // When the step succeeded, nextStep still holds it here, so its own number is recorded;
        // when it failed, ERROR is recorded.
        setCompleteStep(nextStep.getStepNum());
        if (nextStep != Steps.SHOW_ROOT_ACTOR && nextStep != Steps.ERROR) {
            setNextStep(Steps.valueOf(nextStep.getStepNum() + 1));
        }
        goNextStep();
    }

    private void prepareWelcomeTour() {
        // An interrupt here is only logged and the method carries on without the permit.
        try {
            prepareWelcomeTourSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        // Cleared first, so the mode stays off whenever no matching slides are found or parsing
        // throws.
        setWelcomeTourMode(false);
        final AppConfiguration currentConfig = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (currentConfig != null && currentConfig.getServicesParams() != null) {
            ServiceParams jsonFeatureService = IterableUtils.find(currentConfig.getServicesParams(), new Predicate<ServiceParams>() {
                @Override
                public boolean evaluate(ServiceParams object) {
                    return object.getName().equals(JSON_SERVICE_KEY);
                }
            });
            if (jsonFeatureService != null && jsonFeatureService.getParamsString() != null && !jsonFeatureService.getParamsString().isEmpty()) {
                try {
                    JsonElement jsonElement = new JsonParser().parse(jsonFeatureService.getParamsString());
                    JsonObject root = jsonElement.getAsJsonObject();

                    if (root.has(JSON_SERVICE_SLIDES_ARRAY_KEY)) {
                        // If "slides" is not an object this throws, and the exception is logged by
                        // the catch below.
                        JsonObject slides = root.get(JSON_SERVICE_SLIDES_ARRAY_KEY).getAsJsonObject();

                        // Prefers the selected language, then "en"; if neither key exists, the
                        // mode stays false and welcomeTourSlides keeps its previous value.
                        String currentLocale = AppConfigurationManager.getInstance().getSelectedLanguage();
                        if (currentLocale != null && slides.has(currentLocale)) {
                            createSlides(slides, currentLocale);
                        } else if (slides.has("en")) {
                            createSlides(slides, "en");
                        }
                    }
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }

            }
        }
        // Releases only when no permit is free, so a run that skipped the acquire after an
        // interrupt does not push the count above one while the semaphore is idle.
        if(prepareWelcomeTourSemaphore.availablePermits() == 0){
            prepareWelcomeTourSemaphore.release();
        }
    }

    private void createSlides(JsonObject slides, String langCode) {
        // Gson fills each WelcomeTourSlide from the array element for langCode, matching the JSON
        // member names to the field names; the mode turns on only after parsing succeeds.
        welcomeTourSlides = (new Gson()).fromJson(
                slides.get(langCode).getAsJsonArray(),
                new TypeToken<List<WelcomeTourSlide>>() {
                }.getType());
        setWelcomeTourMode(true);
    }

    private void selectBackend() {
        // Without an init page URL the step does nothing and the chain moves straight on.
        if (AppConfigurationManager.getInstance().getInitPageUrl() != null) {
            // Set before the request starts, so a callback that fires before the wait below has
            // already cleared it and the loop is skipped.
            awaitStepMonitor = true;

            SelectBackendManager.getInstance().selectBackend(new SelectBackendResultClosure() {
                @Override
                public void selectBackendResult(@Nonnull SelectBackendResult result) {
                    synchronized (stepMonitor) {
                        if (!result.isSelectBackendSuccess()) {
                            setStepError(result.getError());
                        }
                        awaitStepMonitor = false;
                        stepMonitor.notifyAll();
                    }
                }
            });

            // An interrupt records ERROR but the loop keeps waiting until the callback clears the
            // flag; goNextStep then sees ERROR.
            synchronized (stepMonitor) {
                while (awaitStepMonitor) {
                    try {
                        stepMonitor.wait();
                    } catch (InterruptedException ex) {
                        setStepError(ex.getLocalizedMessage());
                    }
                }
            }
        }
    }

    private void loadInitConfigurationStep() {
        AppConfiguration config = AppConfigurationManager.getInstance().getCurrentConfiguration();
        // An existing configuration makes this step a no-op.
        if (config != null) {
            return;
        }

        awaitStepMonitor = true;

        AppConfigurationManager.getInstance().addUpdateResultListener(new UpdateResultListener() {
            @Override
            public void requestResult(@Nonnull boolean success, @Nullable String errorDescription) {
                synchronized (stepMonitor) {
                    if (success) {
                        // Called without a null check, so setChangeStatusBarColorClosure must have
                        // been called before this step completes successfully.
                        changeStatusBarColorClosure.execute();
                    } else {
                        setStepError(errorDescription);
                    }
                    awaitStepMonitor = false;
                    stepMonitor.notifyAll();
                    // The listener removes itself, so it handles only this one request's result.
                    AppConfigurationManager.getInstance().removeUpdateResultListener(this);
                }
            }
        }).setupInitConfiguration(false);

        synchronized (stepMonitor) {
            while (awaitStepMonitor) {
                try {
                    stepMonitor.wait();
                } catch (InterruptedException ex) {
                    setStepError(ex.getLocalizedMessage());
                }
            }
        }
    }

    private void setLanguageStep() {
        String selectedLanguage = AppConfigurationManager.getInstance().getSelectedLanguage();
        // A stored non-empty language skips the whole step, including the picker.
        if (selectedLanguage != null && !selectedLanguage.isEmpty()) {
            return;
        }

        // Choice order: the device language if the configuration offers it, else the only offered
        // language, else the picker. For example, device "de" with [ru] selects ru, and with [ru,
        // en] it asks the user. This relies on the configuration loaded earlier being non-null.
        final String systemLanguage = Locale.getDefault().getLanguage();
        availableLanguages = AppConfigurationManager.getInstance().getCurrentConfiguration().getAvailableLanguages();
        boolean exists = IterableUtils.matchesAny(availableLanguages, new Predicate<Language>() {

            @Override
            public boolean evaluate(Language object) {
                return object.getCode().equals(systemLanguage);
            }
        });

        if (exists) {
            AppConfigurationManager.getInstance().setSelectedLanguage(systemLanguage);
        } else if (availableLanguages.size() == 1) {
            AppConfigurationManager.getInstance().setSelectedLanguage(availableLanguages.get(0).getCode());
        } else {
            awaitStepMonitor = true;

            // Must make the view call setUserSelectedLanguage, which is what clears
            // awaitStepMonitor; languagePickerClosure must be set by now.
            languagePickerClosure.execute();

            synchronized (stepMonitor) {
                while (awaitStepMonitor) {
                    try {
                        stepMonitor.wait();
                        // Runs after every wake-up, not only the final one, storing whatever
                        // userSelectedLanguage holds at that moment.
                        AppConfigurationManager.getInstance().setSelectedLanguage(userSelectedLanguage);
                    } catch (InterruptedException ex) {
                        setStepError(ex.getLocalizedMessage());
                    }
                }
            }
        }
    }

    private void registerInstallationStep() {
        String currentInstallationId = AppConfigurationManager.getInstance().getInstallationId();
        // An existing installation id skips registration.
        if (currentInstallationId != null) {
            return;
        }

        awaitStepMonitor = true;

        AppConfigurationManager.getInstance().addUpdateResultListener(new UpdateResultListener() {
            @Override
            public void requestResult(@Nonnull boolean success, @Nullable String errorDescription) {
                synchronized (stepMonitor) {
                    if (!success) {
                        setStepError(errorDescription);
                    }

                    awaitStepMonitor = false;
                    stepMonitor.notifyAll();
                    AppConfigurationManager.getInstance().removeUpdateResultListener(this);
                }
            }
        }).registerInstallation(false);

        synchronized (stepMonitor) {
            while (awaitStepMonitor) {
                try {
                    stepMonitor.wait();
                } catch (InterruptedException ex) {
                    setStepError(ex.getLocalizedMessage());
                }
            }
        }
    }

    private void clearLocalization() {
        // Removes every stored localization string; it runs before UPDATE_CONFIGURATION.
        DataBaseManager.getInstance().deleteAll(LocalizationString.class);
    }

    private void updateConfigurationStep() {
        // Unlike the earlier steps, this one has no skip condition and runs on every pass through
        // the chain.
        awaitStepMonitor = true;
        AppConfigurationManager.getInstance().addUpdateResultListener(new UpdateResultListener() {
            @Override
            public void requestResult(@Nonnull boolean success, @Nullable String errorDescription) {
                synchronized (stepMonitor) {
                    if (!success) {
                        setStepError(errorDescription);
                    }
                    awaitStepMonitor = false;
                    stepMonitor.notifyAll();
                    AppConfigurationManager.getInstance().removeUpdateResultListener(this);
                }
            }
        }).updateConfiguration();

        synchronized (stepMonitor) {
            while (awaitStepMonitor) {
                try {
                    stepMonitor.wait();
                } catch (InterruptedException ex) {
                    setStepError(ex.getLocalizedMessage());
                }
            }
        }
    }

    private void awaitStartAuthStepFromView() {
        synchronized (stepMonitor) {
            // Waits on its own flag, awaitStartAuthStep, which only setAwaitStartAuthStep changes.
            while (awaitStartAuthStep) {
                try {
                    stepMonitor.wait();
                } catch (InterruptedException ex) {
                    setStepError(ex.getLocalizedMessage());
                }
            }
        }
    }

    private void userAuthenticationStep() {
        awaitStepMonitor = true;

        // An existing session only needs the installation linked to it; otherwise a full login
        // runs.
        if (AuthenticationManager.getInstance().userAuthenticated()) {
            AppConfigurationManager.getInstance().addUpdateResultListener(new UpdateResultListener() {
                @Override
                public void requestResult(@Nonnull boolean success, @Nullable String errorDescription) {
                    synchronized (stepMonitor) {
                        if (!success) {
                            setStepError(errorDescription);
                        }
                        awaitStepMonitor = false;
                        stepMonitor.notifyAll();
                        AppConfigurationManager.getInstance().removeUpdateResultListener(this);
                    }
                }
            }).linkInstallationWithSession();
        } else {
            AuthenticationManager.getInstance().login(new AuthenticationResultClosure() {
                @Override
                public void authenticationResult(@Nonnull AuthenticationResult result) {
                    synchronized (stepMonitor) {
                        if (!result.isAuthenticationSuccess()) {
                            setStepError(result.getError());
                        } else {
                            // Kept so showRootActorStep can hand the login actor's dismiss closure
                            // to the new root.
                            loginActor = result.getLoginActor();
                            GarnetecLogger.logSizeStats("After login");
                        }

                        awaitStepMonitor = false;
                        stepMonitor.notifyAll();
                    }
                }
            }, false);
        }


        synchronized (stepMonitor) {
            while (awaitStepMonitor) {
                try {
                    stepMonitor.wait();
                } catch (InterruptedException ex) {
                    setStepError(ex.getLocalizedMessage());
                }
            }
        }
    }

    private void loadUserProfileStep() {
        try {
            // Runs synchronously on the step thread; any exception becomes ERROR, and a set
            // groups-changed flag is cleared.
            UserProfileManager.getInstance().getCurrentUserProfile(true);
            if (UserProfileManager.getInstance().isCurrentUserProfileGroupsChanged()) {
                UserProfileManager.getInstance().setCurrentUserProfileGroupsChanged(false);
            }
        } catch (Exception ex) {
            setStepError(ex.getMessage());
        }
    }

    private void initManagers() {

        AuthenticationManager.getInstance().updateManagers();

    }

    private void loadCollectionsStep() {
        // Submitted to a background thread, and the step waits for it, so an error there leads to
        // ERROR as in the other steps. preloadCollections loads on its own thread, so the flow
        // goes on to SHOW_ROOT_ACTOR while preloading runs.
        awaitStepMonitor = true;

        // The worker clears the flag in finally, so the wait below ends even when an update
        // throws.
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                try {
                    ShortcutBadgerManager.getInstance().updateFromApi();
                    NotificationsManager.getInstance().updateUnreadNotificationsCount();
                    EventMembershipsManager.getInstance().init();

                    CollectionManager.preloadCollections(new ExecuteOnViewClosure() {
                        @Override
                        public void execute() {
                            ObjectViewsManager.getInstance().init();
                            ObjectViewsBadgesManager.getInstance().init();
                            GarnetecLogger.logSizeStats("After init and load preload collections");
                        }
                    });
                } catch (Exception ex) {
                    setStepError(ex.getMessage());
                } finally {
                    synchronized (stepMonitor) {
                        awaitStepMonitor = false;
                        stepMonitor.notifyAll();
                    }
                }
            }
        });

        synchronized (stepMonitor) {
            while (awaitStepMonitor) {
                try {
                    stepMonitor.wait();
                } catch (InterruptedException ex) {
                    setStepError(ex.getLocalizedMessage());
                }
            }
        }
    }

    private void showRootActorStep() {
        // Assumes a current configuration exists, since it was ensured in the configuration steps.
        int rootActorId = AppConfigurationManager.getInstance().getCurrentConfiguration().getRootActorId();
        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        try {
            BaseNavigationActor rootActor = NavigationActorUtils.getNavigationActor(rootActorId);
            // Marked complete before the root actor is installed, so it stays marked even if
            // setRootActor throws.
            AppConfigurationManager.getInstance().setIsInitializationComplete(true);
            // Without a login in this run, as when the session already existed, the plain overload
            // is used.
            if (loginActor != null) {
                applicationLifecycleManager.setRootActor(rootActor, loginActor.getDismissClosure());
            } else {
                applicationLifecycleManager.setRootActor(rootActor);
            }

        } catch (Exception ex) {
            // The SHOW_ROOT_ACTOR case returns without the shared tail, so ERROR has to be started
            // here.
            setStepError(ex.getLocalizedMessage());
            goNextStep();
        }
    }

    private void showErrorStep() {
        awaitStepMonitor = true;

        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        // The dialog texts are fixed English strings. Only the positive button clears the wait,
        // after setting SELECT_BACKEND as the next step.
        applicationLifecycleManager.showError("Error", "Unable to load configuration", "Try again", "Exit", true, true, new ErrorDialogButtonClosure() {
            @Override
            public void onPositive() {
                synchronized (stepMonitor) {
                    setNextStep(Steps.SELECT_BACKEND);
                    awaitStepMonitor = false;
                    stepMonitor.notifyAll();
                }
            }

            @Override
            public void onNegative() {
                // Does not clear awaitStepMonitor, so the step thread keeps waiting while
                // finishAppClosure runs.
                if (finishAppClosure != null) {
                    finishAppClosure.execute();
                }

            }
        });

        synchronized (stepMonitor) {
            while (awaitStepMonitor) {
                try {
                    stepMonitor.wait();
                } catch (InterruptedException ex) {
                    setStepError(ex.getLocalizedMessage());
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false in every state.
        return false;
    }

    public List<Language> getAvailableLanguages() {
        return availableLanguages;
    }

    public void setLanguagePickerClosure(ExecuteOnViewClosure languagePickerClosure) {
        this.languagePickerClosure = languagePickerClosure;
    }

    public void setShowErrorClosure(ExecuteWithParamOnViewClosure showErrorClosure) {
        this.showErrorClosure = showErrorClosure;
    }

    public void setPropertyChangedClosure(ExecuteOnViewClosure propertyChangedClosure) {
        this.propertyChangedClosure = propertyChangedClosure;
    }

    public void setChangeStatusBarColorClosure(ExecuteOnViewClosure changeStatusBarColorClosure) {
        this.changeStatusBarColorClosure = changeStatusBarColorClosure;
    }

    /**
     * Releases the language picker wait in setLanguageStep; the value is stored after that method
     * wakes.
     */
    public void setUserSelectedLanguage(@Nonnull String language) {
        synchronized (stepMonitor) {
            userSelectedLanguage = language;

            awaitStepMonitor = false;
            stepMonitor.notifyAll();
        }
    }

    public int getCompleteStep() {
        return completeStep.get();
    }

    public int getStepsCount() {
        // With twelve constants this returns 12 - 6 = 6; the value does not follow stepsCount.
        return Steps.values().length - 6;
    }

    public String getLocalisedLoadingString() {
        String key = AppConfigurationManager.getInstance().getSelectedLanguage();
        // A null language is not a key, so it also falls back; for example "de" or null gives
        // "Loading...", and "ru" gives the Russian text.
        if (localisedLoadingStrings.containsKey(key)) {
            return localisedLoadingStrings.get(key);
        } else {
            return localisedLoadingStrings.get("en");
        }
    }

    public String getLocalisedStartString() {
        String key = AppConfigurationManager.getInstance().getSelectedLanguage();
        if (localisedStartStrings.containsKey(key)) {
            return localisedStartStrings.get(key);
        } else {
            return localisedStartStrings.get("en");
        }
    }

    /**
     * Notifies even when setting true; passing false lets a waiting USER_AUTHENTICATION step
     * proceed.
     */
    public void setAwaitStartAuthStep(boolean awaitStartAuthStep) {
        synchronized (stepMonitor) {
            this.awaitStartAuthStep = awaitStartAuthStep;
            stepMonitor.notifyAll();
        }
    }

    public void setWelcomeTourMode(boolean welcomeTourMode) {
        this.welcomeTourMode = welcomeTourMode;
    }

    public boolean isWelcomeTourMode() {
        return welcomeTourMode;
    }

    public List<WelcomeTourSlide> getWelcomeTourSlides() {
        return welcomeTourSlides;
    }

    /**
     * Filled by Gson in createSlides from the image members of each slide element.
     */
    public class WelcomeTourSlide {
        private String landscapeImage;
        private String portraitImage;

        public Uri getPortraitImageUri() {
            return Uri.parse(portraitImage);
        }

        public Uri getLandscapeImageUri() {
            return Uri.parse(landscapeImage);
        }
    }

    public void setFinishAppClosure(@Nullable ExecuteOnViewClosure closure) {
        finishAppClosure = closure;
    }

    /**
     * The same static instance for every actor, so callers share the permit that
     * prepareWelcomeTour takes.
     */
    public Semaphore getPrepareWelcomeTourSemaphore() {
        return prepareWelcomeTourSemaphore;
    }
}
