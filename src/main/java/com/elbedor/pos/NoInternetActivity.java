package com.elbedor.pos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.common.utills;

public class NoInternetActivity extends Activity {
	
	private WebView webView ;
	private Activity actContext;
    String urlBeforeInternetGone = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_internet);
		
		actContext = this;

        Intent i = getIntent();
        urlBeforeInternetGone = i.getStringExtra("newurl");
		
		webView = findViewById(R.id.webview);
		
		//Gives option to use javascript
		webView.getSettings().setJavaScriptEnabled(true);

		//Custom interface to be accessed via the view on webView
		webView.addJavascriptInterface(new NoInternetInterface(), "noInternetInterface");
		
		webView.loadUrl("file:///android_asset/no-internet.html");
	}

	//custom class function to handle onClick button event in the view
    class NoInternetInterface
    {
        @JavascriptInterface
        public void retryWebviewLoading() {
        	NoInternetActivity.this.retryWebviewLoading();
        }
    }
    
    //reload the webview after checking the internet connection
    public void retryWebviewLoading(){
    	if(utills.isNetworkAvailable(getApplicationContext())){
            Intent i = new Intent();
            i.putExtra("url",urlBeforeInternetGone);
            setResult(Activity.RESULT_OK,i);
            finish();
    	}
    }

    //close the application when user hits the hardware back button
    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        i.putExtra("action","EXIT_APP");
        setResult(Activity.RESULT_OK,i);
        finish();
    }

}
