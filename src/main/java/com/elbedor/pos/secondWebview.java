/*
 * A secondary in-app browser opened with a url extra. Every navigation goes through the client:
 * network urls outside the app domain open externally, a few success and failure result paths load
 * in MainActivity's webview and close this screen, and all others load here. Pages whose url
 * contains videoWalkthrough get no jdInterface and handle back presses through JavaScript.
 */
package com.elbedor.pos;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.justdialpayui.MyJavaScriptInterface;

public class secondWebview extends Activity{

    /**
     * Static so that newWebInterface.endActivity can finish it. Each new instance overwrites it,
     * so only the latest one is reachable.
     */
    public static Activity secondActivity;
    private WebView webview = null;
    private boolean isVideoWebview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_webview);

        webview = findViewById(R.id.webview2);

        //Gives option to use javascript
        webview.getSettings().setJavaScriptEnabled(true);

        //Custom interface to be accessed via the view on webView
        webview.getSettings().setDomStorageEnabled(true);
        // webInterface lets the page open another instance or close this one.
        webview.addJavascriptInterface(new newWebInterface(this,this), "webInterface");

        secondActivity = this;
        webview.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url);
                // Every branch returns true, so the WebView never navigates by itself; an
                // app-domain page, for example, reaches view.loadUrl below.
                if (URLUtil.isNetworkUrl(url) && !MainActivity.isAppDomainUrl(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else if ( url.contains("domain/domainBookedSucess") || url.contains("manageSms/success") || url.contains("manageSms/failed") || url.contains("smsEmail/failure") || url.contains("smsEmail/success")) {
                    MainActivity.webview.loadUrl(url);
                    finish();
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });


        // The url extra is required: without it getStringExtra returns null and this check throws.
        if(getIntent().getStringExtra("url").contains("videoWalkthrough")){
            isVideoWebview = true;
        }else{
            webview.addJavascriptInterface(new MyJavaScriptInterface(this, this, webview), "jdInterface");
        }
        webview.loadUrl(getIntent().getStringExtra("url"));

    }

    @Override
    public void onBackPressed() {
        // Back locks the screen to portrait on every version except API 26.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if(isVideoWebview) {
            // The page's hardwareBackPressed handler decides what back does; the activity is not
            // finished here.
            webview.loadUrl("javascript:window.webInterface.hardwareBackPressed();");
        }else{
            super.onBackPressed();
        }
    }
}
