/*
 * Checks how MainActivity starts. It covers the URL its webview loads, the cookies, JavaScript
 * bridges and mixed-content setting it applies, and the splash screen that gives way once the
 * first page finishes. It also covers the hand-off to NoInternetActivity when there is no active
 * network, and which incoming links are accepted. The no-network test passes results between the
 * two activities by hand with receiveResult, since Robolectric does not route activity results on
 * its own.
 */
package com.elbedor.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchLoadsTheSiteWithCookiesAndBridgesAndHidesTheSplashOncePageFinished() {
        MainActivity main = launch(null);
        // With no intent, the page is the POS domain plus SITE_PATH.
        assertEquals(MainActivity.domainNamePOS + SITE_PATH, mainWeb().getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(MainActivity.cookieDomain);
        // The cookie string is the failure message, so a mismatch shows every cookie that was set.
        assertTrue(cookies, cookies.contains("APP_TYPE=jdyow") && cookies.contains("APP_PACKAGE=com.elbedor.pos")
                && cookies.contains("APP_STORE=google"));
        for (String bridge : new String[]{"Android", "webInterface", "jdInterface"}) {
            assertNotNull(bridge, mainWeb().getJavascriptInterface(bridge));
        }
        // MIXED_CONTENT_NEVER_ALLOW keeps http resources out of https pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, MainActivity.webview.getSettings().getMixedContentMode());
        View splash = main.findViewById(R.id.launchloader_with_logo);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The webview stays hidden behind the splash until the first page finishes.
        assertEquals(View.GONE, MainActivity.webview.getVisibility());

        // Robolectric's WebView loads nothing, so the page-finished callback is invoked by hand.
        mainWeb().getWebViewClient().onPageFinished(MainActivity.webview, mainWeb().getLastLoadedUrl());
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.webview.getVisibility());
    }

    @Test
    public void withoutNetworkTheNoInternetScreenRetriesOnceTheNetworkIsBackAndBackClosesTheApp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored later to simulate reconnecting.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is how the activity sees being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = launch(null);
        String site = MainActivity.domainNamePOS + SITE_PATH;
        Intent noInternetIntent = nextScreen();
        assertEquals(NoInternetActivity.class.getName(), noInternetIntent.getComponent().getClassName());
        // The blocked URL travels as newurl so it can be loaded again after reconnecting.
        assertEquals(site, noInternetIntent.getStringExtra("newurl"));

        NoInternetActivity noInternet = Robolectric.buildActivity(NoInternetActivity.class, noInternetIntent).setup().get();
        ShadowWebView page = shadowOf((WebView) noInternet.findViewById(R.id.webview));
        assertEquals("file:///android_asset/no-internet.html", page.getLastLoadedUrl());
        try (InputStream html = noInternet.getAssets().open("no-internet.html")) {
            // The asset's retry control must call the bridge method exercised next, so the HTML is
            // read to tie the two together.
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("noInternetInterface.retryWebviewLoading()"));
        }
        NoInternetActivity.NoInternetInterface retry = (NoInternetActivity.NoInternetInterface) page.getJavascriptInterface("noInternetInterface");
        // Still offline, so a retry keeps the screen open.
        retry.retryWebviewLoading();
        assertFalse(noInternet.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, the retry finishes the screen.
        retry.retryWebviewLoading();
        assertTrue(noInternet.isFinishing());
        // Delivers the offline screen's result to MainActivity, which then loads the site URL
        // again.
        shadowOf(main).receiveResult(noInternetIntent, shadowOf(noInternet).getResultCode(), shadowOf(noInternet).getResultIntent());
        assertEquals(site, mainWeb().getLastLoadedUrl());

        NoInternetActivity again = Robolectric.buildActivity(NoInternetActivity.class, noInternetIntent).setup().get();
        // Back sets a result intent; delivered with RESULT_OK, it must make MainActivity finish as
        // well, closing the app.
        again.onBackPressed();
        shadowOf(main).receiveResult(noInternetIntent, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertTrue(main.isFinishing());
    }

    @Test
    public void anIncomingLinkIsLoadedOnlyWhenItIsOnAnAppDomain() {
        // The data URI of a VIEW intent on an app domain is loaded as given.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.elbedor.com/item/7")));
        assertEquals("https://shop.elbedor.com/item/7", mainWeb().getLastLoadedUrl());
        // A link extra is honoured the same way as a VIEW URI.
        launch(new Intent().putExtra("link", "https://online.elbedor.com/orders"));
        assertEquals("https://online.elbedor.com/orders", mainWeb().getLastLoadedUrl());
        // The host only starts with an app domain and ends in another domain, so it is rejected
        // and the default page loads.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://elbedor.com.example.org/item/7")));
        assertEquals(MainActivity.domainNamePOS + SITE_PATH, mainWeb().getLastLoadedUrl());
    }
}
