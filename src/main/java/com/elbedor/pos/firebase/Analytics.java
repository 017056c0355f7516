package com.elbedor.pos.firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Added in Category for adding common methods and functionalities
 * Example : Server Request Queue handling, logging and analytics.
 */
public class Analytics {
    String  appType = "website";

    public void setCrashlyticsData(FirebaseCrashlytics crashlytics){

        // Enable Crashlytics.
        crashlytics.setCrashlyticsCollectionEnabled(true);

        // Add log message
        crashlytics.log("Main Activity initiated");

        crashlytics.setCustomKey( "appType", appType );
    }
}
