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

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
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
