package com.elbedor.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the host's part. Launches MainActivity under Robolectric as the launcher does, or
 * with a link as the intent's data, and prints what the screen shows. With --offline the network is down;
 * the no-internet screen's Retry is then pressed once the network is back.
 */
@RunWith(AppRunner.class)
public class AppHost {

    public static void main(String[] args) {
        for (String arg : String.join(" ", args).trim().split("\\s+")) {
            System.setProperty(arg.equals("--offline") ? "app.offline" : "app.link", arg);
        }
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (System.getProperty("app.offline") != null) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        String link = System.getProperty("app.link", "");
        MainActivity main = AppTestBase.launch(link.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        Intent over = print(main);
        if (over != null) {
            shadowOf(cm).setActiveNetworkInfo(network);
            NoInternetActivity noInternet = Robolectric.buildActivity(NoInternetActivity.class, over).setup().get();
            noInternet.retryWebviewLoading();
            System.out.println("Network back, Retry pressed:");
            shadowOf(main).receiveResult(over, shadowOf(noInternet).getResultCode(), shadowOf(noInternet).getResultIntent());
            print(main);
        }
    }

    /**
     * Prints the screen and the screens started over it; returns the no-internet screen's intent, if started
     */
    private static Intent print(Activity main) {
        System.out.println("Main WebView loaded: " + shadowOf(MainActivity.webview).getLastLoadedUrl());
        System.out.println("Splash shown: " + (main.findViewById(R.id.launchloader_with_logo).getVisibility() == View.VISIBLE));
        Intent noInternet = null;
        for (Intent over; (over = shadowOf(main).getNextStartedActivity()) != null; ) {
            String screen = over.getComponent() == null ? over.getAction() : over.getComponent().getClassName();
            System.out.println("Started over it: " + screen);
            if (screen.equals(NoInternetActivity.class.getName())) {
                noInternet = over;
            }
        }
        return noInternet;
    }
}
