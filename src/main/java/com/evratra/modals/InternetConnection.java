/*
 * Reports whether the device is online by asking the system ConnectivityManager about its active
 * network. It is a single static check with no state of its own.
 */
package com.evratra.modals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

    /**
     * True when the ConnectivityManager has an active network that is connected.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that case reads
        // as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
