/*
 * Checks the broadcast and network paths into MainActivity. Connectivity changes are passed to the
 * webview, the domain list is fetched again from a local server, and an incoming SMS is forwarded
 * to the page. Work done on other threads is awaited by idling the main looper between short
 * sleeps. Static fields on MainActivity are swapped for test doubles or restored, because they
 * outlive each test.
 */
package com.elbedor.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Telephony;
import android.webkit.WebView;

import com.jdMessaging.HTTPRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReceiversTest extends AppTestBase {

    @Test
    public void connectivityChangesReachTheWebview() {
        MainActivity main = launch(null);
        List<Boolean> states = new ArrayList<>();
        // Replaces the static webview with one that records every setNetworkAvailable call, so the
        // receiver's calls can be checked in order.
        MainActivity.webview = new WebView(main) {
            @Override
            public void setNetworkAvailable(boolean networkUp) {
                states.add(networkUp);
            }
        };
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Offline first, then the saved network restored; idling after each broadcast lets the
        // receiver run before the next change, giving false then true.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(network);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false, true), states);
    }

    @Test
    public void theDomainListIsReplacedByTheSitesAnswerAndKeptOnAnError() throws Exception {
        launch(null);
        // Kept so it can be put back at the end, since the static list outlives the test.
        List<String> before = MainActivity.domainList;
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        HttpServer site = serveSite(200, "[\"elbedor.com\", \"new.elbedor.com\"]", requests);
        HTTPRequest.fetchDomainList("");
        // Waits for the static reference to change, as the fetch runs in the background and
        // replaces the list rather than editing it.
        awaitDomainListChange(before);
        site.stop(0);
        assertEquals(Arrays.asList("elbedor.com", "new.elbedor.com"), MainActivity.domainList);
        // poll needs no timeout here because the wait above already let the request arrive.
        assertTrue(requests.poll().startsWith("GET /getDomainList.ns "));

        List<String> fetched = MainActivity.domainList;
        site = serveSite(500, "down", requests);
        HTTPRequest.fetchDomainList("");
        // A 500 response must leave the list alone, so this wait runs its full time, about 2
        // seconds, as the reference never changes.
        awaitDomainListChange(fetched);
        site.stop(0);
        assertTrue(requests.poll().startsWith("GET /getDomainList.ns "));
        assertEquals(fetched, MainActivity.domainList);
        MainActivity.domainList = before;
    }

    private static void awaitDomainListChange(List<String> list) throws InterruptedException {
        // Up to 40 rounds of 50 ms, about 2 seconds; returns early once the static list is another
        // object, and returns quietly on timeout so the caller's asserts report the outcome.
        for (int i = 0; i < 40 && MainActivity.domainList == list; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anIncomingSmsReachesThePage() {
        launch(null);
        // A 3GPP SMS-DELIVER from 1234 with a UCS-2 text
        byte[] text = "Your code is 4711".getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.writeBytes(new byte[]{0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08, 0x62, 0x21, 0x11, 0x00, 0x00, 0x00, 0x00});
        // One length byte with the text's byte count: 17 characters in UTF-16BE make 34.
        pdu.write(text.length);
        pdu.writeBytes(text);
        // Broadcast on the application so MainActivity's receiver gets it; idling runs the
        // receiver before the check.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
        // The message text reaches the page's onSmsReceived as a quoted JavaScript string.
        assertEquals("javascript:onSmsReceived(\"Your code is 4711\");", mainWeb().getLastLoadedUrl());
    }
}
