/*
 * Drives the Firebase messaging service built through Robolectric. Each test feeds it a message or
 * a new token, then checks the result: a posted notification, a stored preference, a request seen
 * by a local HTTP server, a toast, or what a page request returns. A fresh service is created
 * before every test. receive turns key/value pairs into a RemoteMessage, passes it to
 * onMessageReceived and reads back the notification posted with id 0.
 */
package com.elbedor.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import com.elbedor.pos.firebase.FirebaseNotification;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FirebaseTest extends AppTestBase {
    private FirebaseNotification service;

    @Before
    public void startService() {
        // create() runs the service's onCreate, so the service is ready for messages and tokens,
        // and no service state carries over between tests.
        service = Robolectric.buildService(FirebaseNotification.class).create().get();
    }

    /**
     * Takes alternating keys and values; an odd count throws when reading the missing value at i +
     * 1. Returns null when nothing was posted under id 0.
     */
    private Notification receive(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void aNotificationPayloadIsPostedAndItsTapOpensTheLink() throws Exception {
        // gcm.n.e set to 1 makes RemoteMessage treat the bundle as a notification message with
        // gcm.n. fields; click_action carries the link a tap should open.
        Notification posted = receive("gcm.n.e", "1", "gcm.n.title", "Order shipped", "gcm.n.body", "Arrives Monday",
                "gcm.n.click_action", "https://shop.elbedor.com/orders/5");
        assertEquals("Order shipped", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Arrives Monday", posted.extras.getString(Notification.EXTRA_TEXT));
        // Auto-cancel must be set, so the notification clears itself once tapped.
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Firing the content intent starts the next screen, which is launched so the test can see
        // which URL the main webview loads.
        posted.contentIntent.send();
        launch(nextScreen());
        assertEquals("https://shop.elbedor.com/orders/5", mainWeb().getLastLoadedUrl());
    }

    @Test
    public void aStickyNotificationStaysAndADataMessagePostsNone() {
        // A bundle without gcm.n. keys is a data message, so nothing is posted under id 0 and
        // receive returns null.
        assertNull(receive("from", "data-only", "orderId", "5"));
        // gcm.n.sticky set to 1 must leave FLAG_AUTO_CANCEL clear, so the notification stays after
        // a tap.
        Notification sticky = receive("gcm.n.e", "1", "gcm.n.title", "Sale", "gcm.n.body", "Today", "gcm.n.sticky", "1");
        assertEquals(0, sticky.flags & Notification.FLAG_AUTO_CANCEL);
    }

    @Test
    public void aNewTokenIsStoredAndRegisteredWithTheDeviceHeaders() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Local server answering 200 with body {}; the queue collects a one-line summary of each
        // request, and stop in finally frees the port even when an assertion fails.
        HttpServer server = serveSite(200, "{}", received);
        try {
            service.onNewToken("token-9");
            // The token is kept under fId in the private TOKEN_PREF preferences, the same place
            // other tests seed it for headers.
            assertEquals("token-9", service.getSharedPreferences("TOKEN_PREF", Context.MODE_PRIVATE).getString("fId", null));
            // Registration runs off the test thread, so poll waits up to 10 seconds; the bracketed
            // values are the token and the app type sent as device headers.
            assertEquals("POST /marketplace/notification/mobile/registerFId.ns [token-9] [VENDOR]", received.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aNewTokenWithTheServerDownShowsNoNetwork() throws Exception {
        // No server is started here, so registration fails and the service should report it with a
        // toast.
        service.onNewToken("token-10");
        // Up to 100 rounds of 50 ms, about 5 seconds, idling the main looper each time so a toast
        // posted from a background thread is shown.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("No network available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchAndEachRequestSetCrashlyticsKeys() {
        launch(null);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://shop.elbedor.com/app.js"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // Only checks that this script request is not intercepted; launch and the request are
        // expected to set Crashlytics keys without throwing.
        assertNull(mainWeb().getWebViewClient().shouldInterceptRequest(MainActivity.webview, request));
    }
}
