package com.elbedor.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbedor.jdjdomnistore.ActivityForExternalUrls;
import com.justdialpayui.MyJavaScriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

public class ExternalUrlTest extends AppTestBase {

    private static ActivityForExternalUrls open(String url) {
        launch(null);
        ((MyJavaScriptInterface) mainWeb().getJavascriptInterface("jdInterface")).openExternalUrl(url);
        Intent intent = nextScreen();
        assertEquals(ActivityForExternalUrls.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityForExternalUrls.class, intent).setup().get();
    }

    @Test
    public void theViewerShowsThePageWithHostThenTitleAndItsProgress() {
        ActivityForExternalUrls viewer = open("https://news.example.org/story");
        WebView view = viewer.findViewById(R.id.externalUrlWebview);
        ShadowWebView web = shadowOf(view);
        TextView toolbarText = viewer.findViewById(R.id.external_webview_toolbarTextView);
        assertEquals("https://news.example.org/story", web.getLastLoadedUrl());
        assertEquals("news.example.org", toolbarText.getText().toString());

        // Robolectric's WebView gives the page's URL as its title
        web.getWebViewClient().onPageFinished(view, "https://news.example.org/story");
        assertEquals("https://news.example.org/story\nnews.example.org", toolbarText.getText().toString());

        ProgressBar bar = viewer.findViewById(R.id.externalUrlProgressBar);
        web.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        web.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void anUnparseableUrlIsLoggedAndStillLoaded() {
        ActivityForExternalUrls viewer = open("not a url");
        assertEquals("not a url", shadowOf((WebView) viewer.findViewById(R.id.externalUrlWebview)).getLastLoadedUrl());
        assertTrue(ShadowLog.getLogsForTag("External URL Exception").size() > 0);
    }

    @Test
    public void backAndUpWalkTheHistoryThenClose() {
        ActivityForExternalUrls viewer = open("https://news.example.org/story");
        ShadowWebView web = shadowOf((WebView) viewer.findViewById(R.id.externalUrlWebview));
        web.setCanGoBack(true);
        viewer.onBackPressed();
        viewer.onSupportNavigateUp();
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(viewer.isFinishing());
        web.setCanGoBack(false);
        viewer.onSupportNavigateUp();
        assertTrue(viewer.isFinishing());
    }
}
