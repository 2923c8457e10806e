/*
 * Answers whether the device has a connected active network, using the ConnectivityManager of the
 * context given at construction; having no active network at all counts as not available.
 */
package com.zalledor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private Context mContext;

    public NetworkUtils(Context context) {
        this.mContext = context;
    }

    // Method to tell whether the active network is connected
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
