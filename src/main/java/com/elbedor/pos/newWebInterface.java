/*
 * Exposes two methods to page JavaScript. openNewWebview starts secondWebview with the given
 * string as its url extra. endActivity finishes the instance held in secondWebview's static
 * secondActivity field.
 */
package com.elbedor.pos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

public class newWebInterface {
    private Context mContext;
    private Activity mActivity;

    public newWebInterface(Context c, Activity a) {
        mContext = c;
        mActivity = a;
    }

    @JavascriptInterface
    public void openNewWebview(String message) {
        Intent i = new Intent(mContext, secondWebview.class);
        i.putExtra("url", message);
        mActivity.startActivity(i);
    }

    @JavascriptInterface
    public void endActivity() {
        secondWebview.secondActivity.finish();
    }
}
