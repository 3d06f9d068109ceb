/*
 * Keeps the latest messaging token in a static field, and getToken blocks its caller until a token
 * arrives or three seconds pass. onNewToken stores tokens that the platform pushes; while a
 * getToken call is waiting, it wakes that call. Otherwise, once app configuration has finished
 * initializing, it asks AppConfigurationManager to update the installation. The static fields and
 * requestTokenMonitor are shared by the service callback, the Timer thread and the success
 * listener.
 */
package com.garnetec.core.utilities.firebase.service;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

public class FirebaseIdService extends FirebaseMessagingService {

    private static final String TAG = FirebaseIdService.class.getSimpleName();

    /**
     * Set while getToken is fetching a token, so that onNewToken wakes the waiter instead of
     * updating the installation.
     */
    private static boolean isRequestToken = false;
    private static String currentToken;

    private static final Object requestTokenMonitor = new Object();
    /**
     * The loop condition of the wait in getToken. Whichever waker runs first (the timer, the
     * success listener or onNewToken) clears it.
     */
    private static boolean awaitRequestTokenMonitor = false;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        synchronized (requestTokenMonitor) {
            currentToken = token;
            if (isRequestToken) {
                requestTokenMonitor.notifyAll();
                awaitRequestTokenMonitor = false;
            } else if (AppConfigurationManager.isInitialized() &&
                    AppConfigurationManager.getInstance().getIsInitializationComplete()) {
                AppConfigurationManager.getInstance().updateInstallation();
            }
        }
    }

    /**
     * Returns syncronously the current Firebase token. Can be lag
     * to 3 sec before response
     * @return The firebase token
     */
    @Nullable
    public static String getToken() {
        if (currentToken == null || currentToken.isEmpty()) {
            isRequestToken = true;
            awaitRequestTokenMonitor = true;
            // The timer caps the wait: after 3000 ms it clears the flag and wakes the waiter. If
            // no token arrived by then, getToken returns null or the empty string.
            Timer timer = new Timer();

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isRequestToken) {
                        synchronized (requestTokenMonitor) {
                            requestTokenMonitor.notifyAll();
                            awaitRequestTokenMonitor = false;
                        }
                    }
                }
            }, 3 * 1000);

            FirebaseInstanceId.getInstance().getInstanceId().
                    addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            synchronized (requestTokenMonitor) {
                                currentToken = instanceIdResult.getToken();
                                requestTokenMonitor.notifyAll();
                                awaitRequestTokenMonitor = false;
                            }
                        }
                    });

            synchronized (requestTokenMonitor) {
                // Waiting in a loop guards against spurious wakeups. An interrupt is only logged,
                // and the wait resumes while the flag is still set.
                while (awaitRequestTokenMonitor) {
                    try {
                        requestTokenMonitor.wait();
                    } catch (InterruptedException e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                }
            }

            // Cancelling the timer ends its background thread whether or not its task has already
            // run.
            timer.cancel();
            isRequestToken = false;
        }

        return currentToken;
    }
}
