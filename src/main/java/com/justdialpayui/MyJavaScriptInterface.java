package com.justdialpayui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.elbedor.jdjdomnistore.ActivityForExternalUrls;
import com.elbedor.jdjdomnistore.ElbeDorVoiceSearch;
import com.elbedor.jdjdomnistore.TransactionWebview;
import com.elbedor.pos.MainActivity;
import com.shared.sharedFiles;

/**
 * The "jdInterface" bridge between the pages and the app
 */
public class MyJavaScriptInterface {
    private static final int LOCATION_REQUEST_CODE = 1002;
    private Context mContext;
    private Activity mActivity;
    private WebView mWebView;

    public MyJavaScriptInterface(Context context, Activity activity, WebView webView) {
        mContext = context;
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * Asks for the location permission when it is not granted
     */
    public static void enableLocationAPI() {
        if (!sharedFiles.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(sharedFiles.mActivity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        }
    }

    /**
     * Called by Back with typeof onBackButtonClick: "function" lets the page handle Back,
     * anything else goes back in the history
     */
    @JavascriptInterface
    public void checkBackExists(String type) {
        MainActivity.webViewGoBack("function".equals(type));
    }

    /**
     * Runs a voice search action ("startRecognize"); the text comes back to onVoiceSearchResult
     */
    @JavascriptInterface
    public boolean voiceSearch(String action) {
        return new ElbeDorVoiceSearch().execute(action, mActivity);
    }

    @JavascriptInterface
    public void openExternalUrl(String url) {
        Intent intent = new Intent(mContext, ActivityForExternalUrls.class);
        intent.putExtra("newurl", url);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void openPayment(String url) {
        Intent intent = new Intent(mContext, TransactionWebview.class);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }
}
