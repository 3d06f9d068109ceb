/*
 * Shows network-related error dialogs and toasts through the ApplicationLifecycleManager resolved
 * from GarnetecIoC, and builds an e-mail error report. updateService reads the report address from
 * the "errorReport" service parameters of the current app configuration, and a report button
 * appears only when that address is non-empty. showNetworkErrorWithRetry runs on a background
 * thread under networkErrorSemaphore: the first caller while no dialog is up shows one, and every
 * caller's closure is queued. One dialog's button is then passed on to all queued closures by
 * executeNetworkErrorButtonClosures, which also clears the shown flag. The two toast methods share
 * a second semaphore and suppress repeats within five seconds, either globally or per message.
 */
package com.garnetec.core.utilities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ErrorDialogWithReportButtonClosure;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Single shared instance created lazily by getInstance. Semaphores and toast timestamps are
 * static, while the dialog flag, queued closures and report address belong to the instance.
 */
public class NetworkErrorHandlingUtils {
    /**
     * Quiet period in milliseconds for repeated toasts. For example, a toast requested at t=1000
     * suppresses the same toast until the current time exceeds 6000.
     */
    private static final int NETWORK_SHOW_TOAST_ERROR_TIMEOUT = 5000;
    private static NetworkErrorHandlingUtils instance = null;
    /**
     * One permit with fair ordering. It serializes the flag check and queueing in
     * showNetworkErrorWithRetry against the draining in executeNetworkErrorButtonClosures.
     */
    private static final Semaphore networkErrorSemaphore = new Semaphore(1, true);
    /**
     * Serializes both toast methods so the last-time value and the per-message timestamps are read
     * and written together.
     */
    private static final Semaphore networkToastErrorSemaphore = new Semaphore(1, true);
    /**
     * Maps each toast message to the time it was last requested; showNetworkError(String) uses it
     * to throttle each text separately.
     */
    private static final LinkedBlockingMap<String, Long> networkToastErrors = new LinkedBlockingMap<>();
    /**
     * Time in milliseconds of the last showNetworkError() request. Zero means none yet, so the
     * first request always shows.
     */
    private static long networkToastErrorLastTime = 0;

    private final static String TAG = NetworkErrorHandlingUtils.class.getSimpleName();

    /**
     * Closures from every showNetworkErrorWithRetry call made since the dialog went up. All of
     * them receive the button result of that one dialog.
     */
    private LinkedBlockingDeque<ErrorDialogButtonClosure> networkErrorButtonClosures = new LinkedBlockingDeque<>();
    /**
     * True while a retry dialog is up. It is set before showing and is cleared only in
     * executeNetworkErrorButtonClosures, so later calls only queue.
     */
    private boolean showNetworkError;
    /**
     * Destination address for error reports. A null or empty value hides the report button.
     */
    private String reportEmail;

    /**
     * Selects which callback executeNetworkErrorButtonClosures fires on each queued closure.
     */
    private enum networkErrorButtonAction { positive, negative };

    /**
     * Name of the configuration service entry whose params string holds the report address as
     * JSON.
     */
    public final static String JSON_SERVICE_KEY = "errorReport";
    public final static String JSON_SERVICE_EMAIL_KEY = "email";

    /**
     * Localization group names. Each is paired with a field key such as Title or Message when
     * looked up through getCoreLocalizedString.
     */
    public final static String LOCALIZATION_NETWORK_FORBIDDEN_ERROR_KEY = "NetworkForbiddenError";
    public final static String LOCALIZATION_NETWORK_CRITICAL_ERROR_KEY = "NetworkCriticalError";
    public final static String LOCALIZATION_NETWORK_IGNORABLE_ERROR_KEY = "NetworkIgnorableError";
    public final static String LOCALIZATION_NETWORK_OFFLINE_MODE_KEY = "OfflineMode";
    public final static String LOCALIZATION_TITLE_KEY = "Title";
    public final static String LOCALIZATION_MESSAGE_KEY = "Message";
    public final static String LOCALIZATION_BUTTON_KEY = "Button";
    public final static String LOCALIZATION_REPORT_BUTTON_KEY = "ReportButton";
    public final static String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";
    public final static String LOCALIZATION_REPEAT_BUTTON_KEY = "RepeatButton";
    public final static String LOCALIZATION_ALERT_KEY = "Alert";
    public final static String LOCALIZATION_REPORT_TEXT_KEY = "ReportText";
    public final static String LOCALIZATION_REPORT_MAIL_SUBJECT_KEY = "ErrorReport.Mail.Subject";
    public final static String LOCALIZATION_REPORT_MAIL_ALERT_KEY = "ErrorReport.Mail.AlertTitle";
    public final static String LOCALIZATION_MAIL_ALERT_TITLE_KEY = "ErrorTitle";
    public final static String LOCALIZATION_LOGIN_REQUIRED_ERROR_KEY = "LogInRequiredError";

    /**
     * Resolved on each use: a recreated activity registers itself anew, and this singleton
     * outlives the one that was registered when it was created.
     */
    private ApplicationLifecycleManager lifecycleManager() {
        return GarnetecIoC.resolve(ApplicationLifecycleManager.class);
    }

    /**
     * Lazily creates the instance and loads the report address once. If the configuration is not
     * ready at that moment, updateService must be called again later.
     */
    public static NetworkErrorHandlingUtils getInstance() {
        if(instance == null) {
            instance = new NetworkErrorHandlingUtils();
            instance.updateService();
        }
        return instance;
    }

    private NetworkErrorHandlingUtils() {
    }

    /**
     * Finds the service named errorReport, parses its params string as a JSON object and stores
     * its email value. It returns and keeps the current address when the configuration is
     * uninitialized or absent, or when the service or its params are missing or empty. A parse or
     * type failure is logged rather than thrown.
     */
    public void updateService() {
        if(!AppConfigurationManager.isInitialized()) {
            return;
        }
        AppConfiguration config = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (config == null || config.getServicesParams() == null) {
            return;
        }

        ServiceParams service = IterableUtils.find(config.getServicesParams(), new Predicate<ServiceParams>() {
            @Override
            public boolean evaluate(ServiceParams servicesParam) {
                return servicesParam.getName().equals(JSON_SERVICE_KEY);
            }
        });
        if (service == null || service.getParamsString() == null || service.getParamsString().isEmpty()) {
            return;
        }

        JsonParser parser = new JsonParser();
        try {
            JsonObject json = parser.parse(service.getParamsString()).getAsJsonObject();
            // Without an email key the previously stored address stays.
            if(json.has(JSON_SERVICE_EMAIL_KEY)) {
                setReportEmail(json.get(JSON_SERVICE_EMAIL_KEY).getAsString());
            }
        } catch (Exception ex) {
            GarnetecLogger.logError(TAG, ex);
        }
    }

    /**
     * Shows a login-required dialog from a background thread. Only a positive button label is
     * supplied, and pressing it logs the user out.
     */
    public void showTokenError() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                lifecycleManager().showError(
                        LocalizationManager.getCoreLocalizedString(LOCALIZATION_LOGIN_REQUIRED_ERROR_KEY, LOCALIZATION_TITLE_KEY),
                        LocalizationManager.getCoreLocalizedString(LOCALIZATION_LOGIN_REQUIRED_ERROR_KEY, LOCALIZATION_MESSAGE_KEY),
                        LocalizationManager.getCoreLocalizedString(LOCALIZATION_LOGIN_REQUIRED_ERROR_KEY, LOCALIZATION_BUTTON_KEY),
                        null,
                        new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                AuthenticationManager.getInstance().logout();
                            }

                            @Override
                            public void onNegative() { }
                        });
            }
        });
    }

    /**
     * Shows a critical-error dialog with the caller's text and only a close button. It runs
     * directly on the calling thread, and both callbacks do nothing.
     */
    public void showModalNetworkError(@Nonnull final String message) {
        lifecycleManager().showError(LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_CRITICAL_ERROR_KEY, LOCALIZATION_TITLE_KEY),
                message,
                null,
                LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY),
                true,
                true,
                new ErrorDialogButtonClosure() {
                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {
                    }
                });
    }

    /**
     * Short form that shows both buttons and sends 403 responses to the forbidden dialog.
     */
    public void showNetworkErrorWithRetry(ErrorDialogButtonClosure buttonClosure, RestServiceRequest request, @Nullable RestServiceRequestResult requestResult) {
        showNetworkErrorWithRetry(buttonClosure, true, true, request, requestResult, true);
    }

    /**
     * Picks the dialog for a failed request on a background thread. With no connection it shows an
     * offline dialog with retry and close. With reportOnForbidden and a 403 it shows a forbidden
     * dialog whose positive button sends a report. Otherwise it shows a critical dialog with
     * retry, close and an optional report button. If a dialog is already up, nothing is shown and
     * the closure only joins the queue.
     */
    public void showNetworkErrorWithRetry(final ErrorDialogButtonClosure buttonClosure,
                                          final boolean showPositiveButton,
                                          final boolean showNegativeButton,
                                          final RestServiceRequest request,
                                          @Nullable final RestServiceRequestResult requestResult,
                                          final boolean reportOnForbidden) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GarnetecLogger.logInfo(TAG, "acquire networkErrorSemaphore");
                    // Held across the flag check, the dialog request and the queueing. This stops
                    // a concurrent caller from showing a second dialog and keeps a button press
                    // from draining the queue before this closure is added.
                    networkErrorSemaphore.acquire();
                    GarnetecLogger.logInfo(TAG, "Start showNetworkErrorWithRetry");
                } catch (InterruptedException ex) {
                    GarnetecLogger.logError(TAG, ex);
                }

                if(!isShowNetworkError()) {
                    GarnetecLogger.logInfo(TAG, "Show error");
                    // Set before the dialog is requested, so callers that get the permit next only
                    // queue.
                    setShowNetworkError(true);
                    // Connectivity is checked first, so with no connection the offline dialog wins
                    // even when the response code is 403.
                    if(!NetworkUtils.getInstance().isNetworkAvailable()) {
                        // The report slot is null here, which leaves onReport with nothing to call
                        // it.
                        lifecycleManager().showNetworkError(LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_OFFLINE_MODE_KEY, LOCALIZATION_TITLE_KEY),
                                LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_OFFLINE_MODE_KEY, LOCALIZATION_MESSAGE_KEY),
                                null,
                                showPositiveButton ? LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_OFFLINE_MODE_KEY, LOCALIZATION_REPEAT_BUTTON_KEY) : null,
                                showNegativeButton ? LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY) : null,
                                new ErrorDialogWithReportButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                        executeNetworkErrorButtonClosures(networkErrorButtonAction.positive);
                                    }

                                    @Override
                                    public void onReport() {
                                    }

                                    @Override
                                    public void onNegative() {
                                        executeNetworkErrorButtonClosures(networkErrorButtonAction.negative);
                                    }
                                });

                    } else if (reportOnForbidden && requestResult != null && requestResult.getResponseCode() == 403) {
                        // Here the report button occupies the positive slot and appears only when
                        // an address is configured; showPositiveButton has no effect in this
                        // branch.
                        String button = null;
                        if (getReportEmail() != null && !getReportEmail().isEmpty()) {
                            button = LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_REPORT_BUTTON_KEY);
                        }
                        lifecycleManager().showError(LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_FORBIDDEN_ERROR_KEY, LOCALIZATION_TITLE_KEY),
                                LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_FORBIDDEN_ERROR_KEY, LOCALIZATION_MESSAGE_KEY),
                                button,
                                showNegativeButton ? LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY) : null,
                                false,
                                true,
                                new ErrorDialogButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                        // Positive sends the report; only the negative button
                                        // drains the queued closures in this dialog.
                                        sendErrorEmailReport(request, requestResult);
                                    }

                                    @Override
                                    public void onNegative() {
                                        executeNetworkErrorButtonClosures(networkErrorButtonAction.negative);
                                    }
                                });
                    } else {
                        // The report text is offered as a third button only when an address is
                        // configured.
                        String button = null;
                        if (getReportEmail() != null && !getReportEmail().isEmpty()) {
                            button = LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_CRITICAL_ERROR_KEY, LOCALIZATION_REPORT_TEXT_KEY);
                        }
                        lifecycleManager().showNetworkError(
                                LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_CRITICAL_ERROR_KEY, LOCALIZATION_TITLE_KEY),
                                LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_CRITICAL_ERROR_KEY, LOCALIZATION_MESSAGE_KEY),
                                button,
                                showPositiveButton ? LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_CRITICAL_ERROR_KEY, LOCALIZATION_REPEAT_BUTTON_KEY) : null,
                                showNegativeButton ? LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY) : null,
                                new ErrorDialogWithReportButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                        executeNetworkErrorButtonClosures(networkErrorButtonAction.positive);
                                    }

                                    @Override
                                    public void onNegative() {
                                        executeNetworkErrorButtonClosures(networkErrorButtonAction.negative);
                                    }

                                    @Override
                                    public void onReport() { sendErrorEmailReport(request, requestResult); }
                                });
                    }
                }
                // Queued whether or not this call showed the dialog, so the closure runs when the
                // current dialog's button is pressed. It is added before the permit is released,
                // so draining cannot run between the show and the add.
                networkErrorButtonClosures.add(buttonClosure);
                // Releases only while the permit is taken, which keeps the count from rising above
                // one.
                if(networkErrorSemaphore.availablePermits() == 0) {
                    networkErrorSemaphore.release();
                    GarnetecLogger.logInfo(TAG, "release networkErrorSemaphore");
                }
            }
        });
    }

    /**
     * Builds a plain-text report of app, platform, OS, versions, user and the failed request and
     * response, then opens a mailto intent to the configured address. If no app can handle the
     * intent, an alert is shown instead. Missing package info leaves the app version empty.
     */
    private void sendErrorEmailReport(RestServiceRequest request, RestServiceRequestResult requestResult) {
        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        String appVersion = "";
        try {
            PackageInfo info = applicationLifecycleManager.getActivity().getPackageManager().getPackageInfo(
                    applicationLifecycleManager.getActivity().getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GarnetecLogger.logError(TAG, e);
        }

        StringBuilder report = new StringBuilder();
        report.append("\n");
        report.append("---------------\n");
        report.append("App Id: ");
        report.append(applicationLifecycleManager.getActivity().getPackageName());
        report.append("\n");
        report.append("Platform: ");
        // Uninitialized managers contribute empty values here instead of being queried.
        report.append(AppConfigurationManager.isInitialized() ? AppConfigurationManager.getInstance().getPlatform() : "");
        report.append("\n");
        report.append("OS Version: ");
        // Numeric API level followed by the release name in parentheses, for example 30 (11).
        report.append(Build.VERSION.SDK_INT);
        report.append(" (");
        report.append(Build.VERSION.RELEASE);
        report.append(")");
        report.append("\n");
        report.append("Version: ");
        report.append(AppConfigurationManager.isInitialized() ? AppConfigurationManager.getInstance().getAppVersion(): "");
        report.append("\n");
        report.append("App version: ");
        report.append(appVersion);
        report.append("\n");
        report.append("User Id: ");
        report.append(AuthenticationManager.isInitialized() ? AuthenticationManager.getInstance().getUserId() : "");
        report.append("\n");

        // Each section is skipped when its object is null.
        if (request != null) {
            report.append("Request Url: ");
            report.append(request.getRequestFullUrl());
            report.append("\n");
            report.append("Request Body: ");
            report.append(request.getRequestBody());
            report.append("\n");
        }

        if (requestResult != null) {
            report.append("Response Code: ");
            report.append(requestResult.getResponseCode());
            report.append("\n");
            report.append("Response Body: ");
            report.append(requestResult.getResponse());
            report.append("\n");
            // The stored web exception is appended only for negative response codes.
            if (requestResult.getResponseCode() < 0) {
                report.append("Response Message: ");
                report.append(requestResult.getWebException());
                report.append("\n");
            }
        }

        // Address, subject and body are each URI-encoded, so spaces, newlines or & in the body do
        // not break the mailto query.
        Intent i = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + Uri.encode(getReportEmail()) +
                        "?subject=" + Uri.encode(LocalizationManager.getLocalizedString(LOCALIZATION_REPORT_MAIL_SUBJECT_KEY)) +
                        "&body=" + Uri.encode(report.toString())));
        // When no activity resolves the mailto intent, an alert is shown instead of starting it.
        if (applicationLifecycleManager.resolveActivity(i) == null) {
            applicationLifecycleManager.showError(LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_MAIL_ALERT_TITLE_KEY),
                    LocalizationManager.getLocalizedString(LOCALIZATION_REPORT_MAIL_ALERT_KEY),
                    null,
                    LocalizationManager.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY),
                    null
            );
        } else {
            applicationLifecycleManager.startIntent(i, "Select E-mail client");
        }
    }

    /**
     * Shows the generic ignorable-error toast only after a quiet period of more than 5 seconds,
     * and every call resets the timer even when suppressed. For example, calls at 0s, 4s and 8s
     * show only the first, because each later call comes within 5s of the previous one.
     */
    public void showNetworkError() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The timestamp is taken before waiting on the semaphore, so it records the call
                // time rather than the time the permit was granted.
                long currentTime = new Date().getTime();
                try {
                    networkToastErrorSemaphore.acquire();
                } catch (InterruptedException ex) {
                    GarnetecLogger.logError(TAG, ex);
                }
                if(networkToastErrorLastTime == 0 ||
                        new Date(networkToastErrorLastTime + NETWORK_SHOW_TOAST_ERROR_TIMEOUT).getTime() < currentTime) {
                    lifecycleManager().showToastMessage(LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_IGNORABLE_ERROR_KEY, LOCALIZATION_TITLE_KEY));
                }
                networkToastErrorLastTime = currentTime;
                if(networkToastErrorSemaphore.availablePermits() == 0) {
                    networkToastErrorSemaphore.release();
                }
            }
        });
    }

    /**
     * Same throttling, but keyed by message. A given text shows only if it was not requested in
     * the last 5 seconds, and different texts do not hold each other back.
     */
    public void showNetworkError(@Nonnull final String message) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                long currentTime = new Date().getTime();
                try {
                    networkToastErrorSemaphore.acquire();
                } catch (InterruptedException ex) {
                    GarnetecLogger.logError(TAG, ex);
                }

                if(!networkToastErrors.containsKey(message) ||
                        networkToastErrors.get(message) + NETWORK_SHOW_TOAST_ERROR_TIMEOUT < currentTime) {
                    lifecycleManager().showToastMessage(message);
                }

                // Updated even when suppressed, so the same message repeated every 3s never shows
                // again after the first time.
                networkToastErrors.put(message, currentTime);
                if(networkToastErrorSemaphore.availablePermits() == 0) {
                    networkToastErrorSemaphore.release();
                }
            }
        });
    }

    private void setShowNetworkError(boolean showNetworkError) {
        this.showNetworkError = showNetworkError;
    }

    private boolean isShowNetworkError() {
        return showNetworkError;
    }

    /**
     * Called from a dialog button. It takes the permit so nothing is queued mid-drain, submits
     * each queued closure's callback to a background thread and removes it. It then clears the
     * flag so the next error can show a new dialog.
     */
    private void executeNetworkErrorButtonClosures(@Nonnull networkErrorButtonAction buttonAction) {
        // Uninterruptible, so a button press always drains; it waits for any running
        // showNetworkErrorWithRetry to finish queueing.
        networkErrorSemaphore.acquireUninterruptibly();
        for (final ErrorDialogButtonClosure buttonClosure : networkErrorButtonClosures) {
            switch (buttonAction) {
                case positive:
                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            buttonClosure.onPositive();
                        }
                    });
                    break;
                case negative:
                    ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            buttonClosure.onNegative();
                        }
                    });
                    break;
            }
            // Removes the first equal element; the deque's weakly consistent iterator allows
            // removal during this loop.
            networkErrorButtonClosures.remove(buttonClosure);
        }
        // Cleared after the loop while the permit is still held, so no caller sees the flag false
        // with old closures still queued.
        setShowNetworkError(false);
        networkErrorSemaphore.release();
    }

    @Nullable
    private String getReportEmail() {
        return reportEmail;
    }

    private void setReportEmail(String reportEmail) {
        this.reportEmail = reportEmail;
    }
}
