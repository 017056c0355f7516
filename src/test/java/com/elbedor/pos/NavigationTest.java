/*
 * Exercises how the main webview's client routes URLs and how the back button is split between the
 * page and the webview history. It also covers the methods the Android and webInterface bridges
 * give pages, the second webview screen's own routing, and the status bar spacer's height. start
 * launches MainActivity, keeps its WebViewClient and drains the intents the launch already queued.
 * That way, each test's nextScreen sees only what the test itself triggered. Many checks go
 * through the static MainActivity.webview, so they depend on the activity launched in start.
 */
package com.elbedor.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.justdialpayui.MyJavaScriptInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class NavigationTest extends AppTestBase {
    /**
     * Launched anew before every test; tests call its back handling and write its preferences.
     */
    private MainActivity main;
    private WebViewClient client;

    @Before
    public void start() {
        main = launch(null);
        client = mainWeb().getWebViewClient();
        while (nextScreen() != null) ;
    }

    @Test
    public void linksGoToMailDialerSecondWebviewOrBrowserOrLoadWithTheAppHeadersAndCookies() {
        // Schemes for other apps leave the webview: mailto becomes SENDTO, and tel becomes DIAL
        // with the number kept as data.
        client.shouldOverrideUrlLoading(MainActivity.webview, "mailto:shop@elbedor.com");
        assertEquals(Intent.ACTION_SENDTO, nextScreen().getAction());
        client.shouldOverrideUrlLoading(MainActivity.webview, "tel:12345");
        Intent dial = nextScreen();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());
        // The openInNewWebview=true query parameter sends the full URL to secondWebview as its url
        // extra.
        client.shouldOverrideUrlLoading(MainActivity.webview, "https://shop.elbedor.com/video?openInNewWebview=true");
        Intent second = nextScreen();
        assertEquals(secondWebview.class.getName(), second.getComponent().getClassName());
        assertEquals("https://shop.elbedor.com/video?openInNewWebview=true", second.getStringExtra("url"));

        String site = mainWeb().getLastLoadedUrl();
        // A host outside the app domains returns true, so the webview does not load it and a VIEW
        // intent opens it in the browser; the last loaded URL stays the same.
        assertTrue(client.shouldOverrideUrlLoading(MainActivity.webview, "https://pay.example.org/checkout"));
        Intent browser = nextScreen();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pay.example.org/checkout", browser.getDataString());
        assertEquals(site, mainWeb().getLastLoadedUrl());

        // commit writes synchronously, so the token is in place before the next URL is routed.
        main.getSharedPreferences("TOKEN_PREF", Context.MODE_PRIVATE).edit().putString("fId", "token-1").commit();
        // App-domain URLs are loaded by the client itself with the fId header from TOKEN_PREF and
        // the appType header, and the app cookies are set for that host.
        assertTrue(client.shouldOverrideUrlLoading(MainActivity.webview, "https://online.elbedor.com/checkout"));
        assertEquals("https://online.elbedor.com/checkout", mainWeb().getLastLoadedUrl());
        assertEquals("token-1", mainWeb().getLastAdditionalHttpHeaders().get("fId"));
        assertEquals("VENDOR", mainWeb().getLastAdditionalHttpHeaders().get("appType"));
        assertTrue(CookieManager.getInstance().getCookie("online.elbedor.com").contains("APP_TYPE=jdyow"));
    }

    @Test
    public void backOnAnAppPageAsksThePageAndItsAnswerRunsTheHandlerOrGoesBack() {
        MainActivity.webview.loadUrl("https://shop.elbedor.com/cart");
        main.onBackPressed();
        // On an app page, back does not navigate straight away; it asks the page whether it
        // defines onBackButtonClick and reports the typeof string through jdInterface.
        assertEquals("javascript:jdInterface.checkBackExists(typeof onBackButtonClick)", mainWeb().getLastLoadedUrl());

        MyJavaScriptInterface page = (MyJavaScriptInterface) mainWeb().getJavascriptInterface("jdInterface");
        // The answer function runs the page's handler instead of navigating.
        page.checkBackExists("function");
        assertEquals("javascript:onBackButtonClick();", mainWeb().getLastLoadedUrl());
        // Any other answer falls back to the webview history, so canGoBack is set to make goBack
        // reachable.
        mainWeb().setCanGoBack(true);
        page.checkBackExists("undefined");
        assertEquals(1, mainWeb().getGoBackInvocations());
    }

    @Test
    public void backOnAForeignPageWalksTheHistoryThenLeaves() {
        // Foreign pages skip the page check: back walks the history while there is any, and
        // finishes the activity once there is none.
        MainActivity.webview.loadUrl("https://pay.example.org/checkout");
        mainWeb().setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, mainWeb().getGoBackInvocations());
        assertFalse(main.isFinishing());
        mainWeb().setCanGoBack(false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theAndroidBridgeAnswersThePage() throws Exception {
        MainActivity.WebAppInterface android = (MainActivity.WebAppInterface) mainWeb().getJavascriptInterface("Android");
        android.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        android.shareLink("https://shop.elbedor.com/item/7");
        // shareLink starts a chooser, so the share intent itself is read from its EXTRA_INTENT.
        Intent share = nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://shop.elbedor.com/item/7", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(35, new JSONObject(android.getAppDetails()).getInt("Version Code"));
        main.getSharedPreferences("TOKEN_PREF", Context.MODE_PRIVATE).edit().putString("fId", "token-2").commit();
        // getDeviceDetails reads the token from TOKEN_PREF when called, so the token written after
        // launch is the one reported, along with the app type.
        JSONObject device = new JSONObject(android.getDeviceDetails());
        assertEquals("token-2", device.getString("fId"));
        assertEquals("VENDOR", device.getString("appType"));
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", "ELB-42"));
        // getClipboardData returns the text of the primary clip set just before.
        assertEquals("ELB-42", android.getClipboardData());
        // The app's own package counts as installed; an unknown package does not.
        assertTrue(android.isAppInstalled("com.elbedor.pos"));
        assertFalse(android.isAppInstalled("com.example.absent"));
        // finishActivity closes MainActivity itself.
        android.finishActivity();
        assertTrue(main.isFinishing());
    }

    @Test
    public void webInterfaceOpensSecondWebviewAndEndsIt() {
        // webInterface is the bridge that opens secondWebview and can later close it.
        newWebInterface web = (newWebInterface) mainWeb().getJavascriptInterface("webInterface");
        web.openNewWebview("https://shop.elbedor.com/domain/search");
        Intent intent = nextScreen();
        assertEquals(secondWebview.class.getName(), intent.getComponent().getClassName());
        secondWebview second = Robolectric.buildActivity(secondWebview.class, intent).setup().get();
        assertEquals("https://shop.elbedor.com/domain/search", secondWeb(second).getLastLoadedUrl());
        // endActivity is called on the main screen's bridge, yet it must finish the second screen
        // built from the intent.
        web.endActivity();
        assertTrue(second.isFinishing());
    }

    @Test
    public void secondWebviewSendsSuccessUrlsToTheMainWebviewOutsideSitesToTheBrowserAndHandsBackToAVideoWalkthrough() {
        // The second screen starts on a manageSms page, which decides how its client routes the
        // URLs below.
        secondWebview second = Robolectric.buildActivity(secondWebview.class,
                new Intent(main, secondWebview.class).putExtra("url", "https://shop.elbedor.com/manageSms/buy")).setup().get();
        WebView view = second.findViewById(R.id.webview2);
        // Steps on the same site load inside the second webview and keep the screen open.
        secondWeb(second).getWebViewClient().shouldOverrideUrlLoading(view, "https://shop.elbedor.com/manageSms/step2");
        assertEquals("https://shop.elbedor.com/manageSms/step2", secondWeb(second).getLastLoadedUrl());
        assertFalse(second.isFinishing());
        // Outside hosts go to the browser and leave the second webview where it was.
        secondWeb(second).getWebViewClient().shouldOverrideUrlLoading(view, "https://pay.example.org/sms");
        assertEquals("https://pay.example.org/sms", nextScreen().getDataString());
        assertEquals("https://shop.elbedor.com/manageSms/step2", secondWeb(second).getLastLoadedUrl());
        // A success URL is loaded in the main webview instead, and the second screen finishes.
        secondWeb(second).getWebViewClient().shouldOverrideUrlLoading(view, "https://shop.elbedor.com/manageSms/success");
        assertEquals("https://shop.elbedor.com/manageSms/success", mainWeb().getLastLoadedUrl());
        assertTrue(second.isFinishing());

        // On a videoWalkthrough page, back is handed to the page's hardwareBackPressed handler
        // rather than closing the screen.
        secondWebview video = Robolectric.buildActivity(secondWebview.class,
                new Intent(main, secondWebview.class).putExtra("url", "https://shop.elbedor.com/videoWalkthrough")).setup().get();
        video.onBackPressed();
        assertEquals("javascript:window.webInterface.hardwareBackPressed();", secondWeb(video).getLastLoadedUrl());
        assertFalse(video.isFinishing());
    }

    @Test
    public void statusBarViewIsAsTallAsTheStatusBarInset() {
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        StatusBarView bar = (StatusBarView) root.getChildAt(0);
        // The spacer takes its height from the top system window inset: a 63 px inset in, 63 px
        // measured.
        bar.onApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 63, 0, 0)).build());
        // Height is left unspecified, so only the inset decides it.
        bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(63, bar.getMeasuredHeight());
    }

    /**
     * Shadow of the second screen's webview, found by its webview2 id.
     */
    private static ShadowWebView secondWeb(secondWebview second) {
        return shadowOf((WebView) second.findViewById(R.id.webview2));
    }
}
