/*
 * Reports whether a mobile or Wi-Fi network is in the CONNECTED state, using the system
 * ConnectivityManager obtained from the lifecycle manager's current activity.
 */
package com.garnetec.core.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;

public class NetworkUtils {

    private static NetworkUtils instance;
    /**
     * Resolved once when the singleton is constructed; a null result makes isNetworkAvailable
     * return false.
     */
    private final ApplicationLifecycleManager lifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);

    public static NetworkUtils getInstance() {
        if(instance == null) {
            instance = new NetworkUtils();
        }
        return instance;
    }

    private NetworkUtils() {
    }

    /**
     * Returns false when there is no manager or activity, or when neither the mobile nor the Wi-Fi
     * network reports CONNECTED. Other network types are not checked.
     */
    public boolean isNetworkAvailable() {
        if(lifecycleManager == null || lifecycleManager.getActivity() == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) lifecycleManager.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager != null && ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)));
    }
}
