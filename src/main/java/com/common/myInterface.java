package com.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.elbedor.pos.MainActivity;
import com.elbedor.jdjdomnistore.TransactionWebview;

import java.util.Arrays;
import java.util.List;

public class myInterface {
    Context mContext;
    Activity mActivity;
    private static List<String> myFunctions = Arrays.asList( "closePaymentActivity");

    public myInterface(Context c,Activity act) {
        mContext = c;
        mActivity=act;
    }

    /**
     * Called from page JavaScript. Reports whether a name is in myFunctions, which lists only
     * "closePaymentActivity".
     */
    @JavascriptInterface
    public boolean checkFunctions(String functionName) {
        return myFunctions.contains(functionName);
    }

    /**
     * JavaScript interface methods run off the UI thread, so the dialog and the WebView load are
     * posted to it.
     */
    @JavascriptInterface
    public void finishPayment(String orderConirmationUrl) {
        System.out.println("Order conifrmation url : "+orderConirmationUrl);

        MainActivity.actContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.paymentWaitDialog.show();
            }
        });

        // Only http and https URLs are followed. Null, schemeless or other schemes fall back to
        // domainName + loadUrl.
        if (orderConirmationUrl != null && isWebUrl(orderConirmationUrl)) {
            System.out.println("redirect success");
        } else {
            orderConirmationUrl = MainActivity.domainNamePOS + MainActivity.loadUrl;

        }
        // The anonymous Runnable can only capture a final copy because the parameter may be
        // reassigned.
        final String redirectUrl = orderConirmationUrl;

        MainActivity.webview.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.webview.loadUrl(redirectUrl);
            }
        });
        TransactionWebview.transactionawebviewact.finish();
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
