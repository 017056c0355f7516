package com.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class utills {

    /**
     * Whether an active network is connected
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
