package com.elbedor.pos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * MainActivity started as Android starts it, with the site on this machine
 */
@RunWith(AppRunner.class)
public abstract class AppTestBase {
    static final String SITE_PATH = "/getAppUrl.ns?appType=website";

    @Before
    public void pointTheSiteAtThisMachine() {
        // Nothing listens there: the domain-list request of each load fails at once
        MainActivity.domainNamePOS = "http://127.0.0.1:9";
        MainActivity.fileDownloadURL = "";
    }

    static MainActivity launch(Intent intent) {
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        return Robolectric.buildActivity(MainActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    static ShadowWebView mainWeb() {
        return shadowOf(MainActivity.webview);
    }

    /**
     * The next screen started by the app, past the permission requests
     */
    static Intent nextScreen() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }
}
