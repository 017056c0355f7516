/*
 * Tells the shared WebView whether the device has a network connection, each time a connectivity
 * broadcast arrives. It uses the static WebView and context that MainActivity sets up, so
 * MainActivity must create them first.
 */
package com.elbedor.pos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.utills;

class ConnectivityChangeReceiver extends BroadcastReceiver {
    final MainActivity activity;
    ConnectivityChangeReceiver(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isNetworkAvailable = utills.isNetworkAvailable(MainActivity.actContext.getApplicationContext());
        MainActivity.webview.setNetworkAvailable(isNetworkAvailable);
    }
}
