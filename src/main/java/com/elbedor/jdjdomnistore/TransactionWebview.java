package com.elbedor.jdjdomnistore;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.myInterface;

/**
 * The payment screen: loads the payment URL ("url" extra); its page ends the payment through myInterface
 */
public class TransactionWebview extends Activity {
    public static Activity transactionawebviewact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transactionawebviewact = this;
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new myInterface(this, this), "myInterface");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
