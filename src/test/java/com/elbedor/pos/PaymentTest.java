/*
 * Covers the payment round trip. jdInterface.openPayment starts TransactionWebview on the given
 * URL, and that screen's myInterface bridge finishes the payment. MainActivity then shows a wait
 * dialog while it loads the confirmation page or the default page. openPayment and finish are
 * shared steps that assert as they go, so a test fails at the first step that breaks.
 */
package com.elbedor.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.common.myInterface;
import com.elbedor.jdjdomnistore.TransactionWebview;
import com.justdialpayui.MyJavaScriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class PaymentTest extends AppTestBase {

    /**
     * Returns the payment page's bridge; the webview is the first child of the content view, since
     * it is not looked up by id.
     */
    private static myInterface openPayment() {
        ((MyJavaScriptInterface) mainWeb().getJavascriptInterface("jdInterface")).openPayment("https://pay.example.org/session/9");
        Intent intent = nextScreen();
        assertEquals(TransactionWebview.class.getName(), intent.getComponent().getClassName());
        TransactionWebview payment = Robolectric.buildActivity(TransactionWebview.class, intent).setup().get();
        // The static transactionawebviewact must point at the screen just built, because finish
        // reads it to check the screen closes.
        assertSame(payment, TransactionWebview.transactionawebviewact);
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("https://pay.example.org/session/9", web.getLastLoadedUrl());
        return (myInterface) web.getJavascriptInterface("myInterface");
    }

    private static void finish(String url, String expected) {
        myInterface page = openPayment();
        page.finishPayment(url);
        // The wait dialog is already showing once the payment finishes, before the main webview
        // has loaded anything.
        assertTrue(MainActivity.paymentWaitDialog.isShowing());
        assertTrue(TransactionWebview.transactionawebviewact.isFinishing());
        // The URL is checked only after idling the main looper, where the load is queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, mainWeb().getLastLoadedUrl());
    }

    @Test
    public void finishPaymentWaitsThenShowsTheConfirmationInTheMainScreen() {
        launch(null);
        finish("https://shop.elbedor.com/order/done?id=9", "https://shop.elbedor.com/order/done?id=9");
        // The page-finished callback, called by hand here, dismisses the wait dialog.
        mainWeb().getWebViewClient().onPageFinished(MainActivity.webview, mainWeb().getLastLoadedUrl());
        assertFalse(MainActivity.paymentWaitDialog.isShowing());
    }

    @Test
    public void aNonWebConfirmationFallsBackToTheDefaultPage() {
        launch(null);
        // A URL with a non-web scheme is not loaded; the default page is loaded instead.
        finish("upi://pay?pa=shop", MainActivity.domainNamePOS + SITE_PATH);
        // Loading about:blank first makes the next check prove the default page is loaded again
        // rather than left over.
        MainActivity.webview.loadUrl("about:blank");
        // A null URL also falls back to the default page.
        finish(null, MainActivity.domainNamePOS + SITE_PATH);
    }

    @Test
    public void checkFunctionsKnowsOnlyClosePaymentActivity() {
        launch(null);
        myInterface page = openPayment();
        // checkFunctions reports only closePaymentActivity as available; finishPayment, though a
        // bridge method, is not.
        assertTrue(page.checkFunctions("closePaymentActivity"));
        assertFalse(page.checkFunctions("finishPayment"));
    }
}
