// Stand-in for firebase-crashlytics' FirebaseCrashlytics: reports go to the device log, never to a network.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Writes log lines and recorded exceptions to logcat under the tag "FirebaseCrashlytics", tagged
 * with the user id. Nothing is written while collection is disabled.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private volatile boolean collectionEnabled = true;
    private volatile String userId = "";

    private FirebaseCrashlytics() {
    }

    /**
     * Like the real library, the first instance installs an uncaught-exception handler that reports
     * the crash and then hands it on to the handler it replaced.
     */
    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                Log.e(TAG, "[" + instance.userId + "] fatal exception in " + thread.getName(), throwable);
                if (previous != null) previous.uncaughtException(thread, throwable);
            });
        }
        return instance;
    }

    public void log(String message) {
        if (collectionEnabled) {
            Log.d(TAG, "[" + userId + "] " + message);
        }
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) {
            Log.w(TAG, "[" + userId + "] non-fatal exception", throwable);
        }
    }

    public void setUserId(String identifier) {
        this.userId = identifier != null ? identifier : "";
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.collectionEnabled = enabled;
    }
}
