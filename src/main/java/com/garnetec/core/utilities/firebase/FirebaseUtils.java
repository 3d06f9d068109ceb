package com.garnetec.core.utilities.firebase;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Access to the Firebase services of the app.
 */
public class FirebaseUtils {

    private FirebaseUtils() {
    }

    /**
     * The analytics instance of the application, reached through the registered lifecycle
     * manager's activity.
     */
    public static FirebaseAnalytics getFirebaseAnalyticsInstance() {
        ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        return FirebaseAnalytics.getInstance(lifecycleManager.getActivity().getApplicationContext());
    }
}
