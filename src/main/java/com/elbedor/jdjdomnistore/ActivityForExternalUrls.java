package com.elbedor.jdjdomnistore;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elbedor.pos.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shows the URL from the "newurl" extra in its own WebView. The toolbar text holds the host, then
 * the page title.
 */
public class ActivityForExternalUrls extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_url);

        webView = findViewById(R.id.externalUrlWebview);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        Toolbar toolbar = findViewById(R.id.external_webview_toolbar);
        progressBar = findViewById(R.id.externalUrlProgressBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient());
        progressBar.setProgress(0);

        String newUrl = getIntent().getStringExtra("newurl");
        final TextView toolbarTextView=findViewById(R.id.external_webview_toolbarTextView);

        // The bar is hidden only at 100 and shown again for any later load below that.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, progress);
            }
        });

        // After each page load the toolbar shows the title and host on two lines. With no title,
        // or a URL that URL cannot parse, the earlier text stays.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                String title = view.getTitle();

                if (title != null) {
                    try {
                        String textViewText = title + "\n" + new URL(url).getHost();
                        toolbarTextView.setText(textViewText);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Until the first page finishes, the toolbar shows only the starting host. A null or
        // unparseable extra is logged, and the load is still attempted.
        try {
            toolbarTextView.setText(new URL(newUrl).getHost());
        } catch (MalformedURLException e2) {
            Log.e("External URL Exception", e2.getMessage());
        }

        webView.loadUrl(newUrl);

    }

    /**
     * Back walks the WebView history first and closes the screen only when nothing is left.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The toolbar Up arrow acts exactly like Back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
