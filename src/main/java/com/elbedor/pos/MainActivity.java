/*
 * Hosts the app's site in a full-screen WebView, starting behind a splash screen, and connects it
 * to native features. onCreate sets static fields, WebView settings, JavaScript bridges, cookies,
 * broadcast receivers and the download listener, then picks the first URL from the launch intent
 * or the default page. Each page navigation is routed by shouldOverrideUrlLoading to a native
 * intent, the browser, a second WebView, or an in-place load with app headers. When the connection
 * is lost, loads go to NoInternetActivity, and its result comes back through onActivityResult to
 * reload a URL or exit. Static fields let other classes and the receiver reach the WebView and
 * activity.
 */
package com.elbedor.pos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.common.utills;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.imageUpload.myActivityResults;
import com.jdMessaging.HTTPRequest;
import com.elbedor.jdjdomnistore.SMSBroadcastReceiver;
import com.elbedor.jdjdomnistore.checkAllPermissions;
import com.elbedor.pos.firebase.Analytics;
import com.justdialpayui.DBHelper;
import com.justdialpayui.MyJavaScriptInterface;
import com.shared.sharedFiles;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {
    // Variables for File Upload
    private static final int FILECHOOSER_RESULTCODE = 1007;
    /**
     * Callback from the older openFileChooser path for a single file; handed to myActivityResults
     * when a chooser result arrives.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback from onShowFileChooser for one or more files; also handed to myActivityResults in
     * onActivityResult.
     */
    private ValueCallback<Uri[]> mUploadMessages;
    // Other Variables
    public static WebView webview;
    /**
     * Initialised in onCreate with this activity; supplies the header map used for in-app page
     * loads.
     */
    public static ServerRequests sReq = new ServerRequests();
    public static DBHelper mydb;
    /**
     * Set up in onCreate; permission results are forwarded to it from onRequestPermissionsResult.
     */
    public static checkAllPermissions permissionsCheck = new checkAllPermissions();
    /**
     * Assigned in onCreate before the first setCookie call, which depends on it.
     */
    private CookieManager cookieManager;
    public static String fileDownloadURL = "";
    public FirebaseCrashlytics firebaseCrashlytics;

    /**
     * Domain on which the app cookies are set
     */
    public static String cookieDomain = "elbedor.com";
    /**
     * Joined with loadUrl to make the default page; used alone as the fallback after the offline
     * screen.
     */
    public static String domainNamePOS = "https://www.elbedor.com";
    /**
     * Read by isAppDomainUrl, which matches hosts, and by isExternalOrNot, which matches any
     * substring of the URL.
     */
    public static List<String> domainList = Arrays.asList("elbedor.com", "online.elbedor.com", "shop.elbedor.com");
    /**
     * Written into the APP_TYPE cookie; also picks the loadUrl appType and the status bar colour.
     */
    public static String appFlavor = "jdyow";
    /**
     * Path of the app's default page under domainNamePOS
     */
    public static String loadUrl = "/getAppUrl.ns?appType=" + (appFlavor == "jdyow" ? "website" : "retail");
    /**
     * Created in onCreate and dismissed whenever a page finishes loading.
     */
    public static ProgressDialog paymentWaitDialog;
    public static DownloadListener downloadListener;
    private SharedPreferences mPrefs;
    /**
     * Set in onCreate so static helpers and the connectivity receiver can reach a context and the
     * UI thread.
     */
    public static Activity actContext;
    private static LinearLayout launchloaderWithLogo;
    private static ImageView splashImageView;
    /**
     * Stops the splash from being hidden twice for one showing; reset each time the splash is
     * shown again.
     */
    private static boolean hideSplashScreenCalled = false;
    private ClipboardManager clipboard;
    /**
     * Registered in onCreate for connectivity changes and unregistered in onDestroy.
     */
    private BroadcastReceiver connectivityChangeReceiver;
    /**
     * Set to true while NoInternetActivity is showing, so the request interceptor does not start
     * it again for every request; cleared when a load goes ahead online.
     */
    private boolean activityBackground = false;
    private SMSBroadcastReceiver smsReceiver;
    String pasteData = "";

    /**
     * Request code used when the NoInternetActivity is started
     */
    private static Integer INTERNET_AVAILABLE=100;

    /**
     * The WebView must be touched on the UI thread, so the work is posted through actContext. With
     * true, the back action goes to the page's onBackButtonClick function. With false, the WebView
     * goes back in its own history, and does nothing if there is none.
     */
    public static void webViewGoBack(boolean status) {
        MainActivity.actContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!status) {
                    if (MainActivity.webview.canGoBack()) {
                        MainActivity.webview.goBack();
                    }
                } else {
                    MainActivity.webview.loadUrl("javascript:onBackButtonClick();");
                }
            }
        });
    }

    /**
     * Acts only while the splash is visible and the guard flag is unset, so repeated page finishes
     * do nothing. Called after a page finishes online, and before the offline screen is shown.
     */
    public static void hideSplashScreenAndShowWebview() {
        if (MainActivity.launchloaderWithLogo.getVisibility() == View.VISIBLE && !MainActivity.hideSplashScreenCalled) {
            MainActivity.hideSplashScreenCalled = true;
            MainActivity.webview.setVisibility(View.VISIBLE);
            MainActivity.launchloaderWithLogo.setVisibility(View.GONE);
            MainActivity.splashImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts only http or https URLs whose host equals a listed domain or is a subdomain of one.
     * Null, malformed or backslash-containing input gives false.
     */
    static boolean isAppDomainUrl(String url) {
        // Backslashes are rejected before parsing, so such strings never reach the host
        // comparison.
        if (url == null || url.indexOf('\\') >= 0) {
            return false;
        }
        try {
            URL parsed = new URL(url);
            String protocol = parsed.getProtocol();
            String host = parsed.getHost();
            if (host == null || !("https".equalsIgnoreCase(protocol) || "http".equalsIgnoreCase(protocol))) {
                return false;
            }
            // Host and domains are both lowercased, so the match ignores case.
            host = host.toLowerCase();
            for (String domain : MainActivity.domainList) {
                String d = domain.toLowerCase();
                // A host passes if it equals the domain or ends with "." plus the domain. For
                // domain d, "shop.d" passes, but a host that ends with the text d without the dot
                // does not.
                if (host.equals(d) || host.endsWith("." + d)) {
                    return true;
                }
            }
        } catch (MalformedURLException e) {
            return false;
        }
        return false;
    }

    /**
     * Deep links on an app domain load as given; any other link falls back to the default page.
     */
    private void loadIncomingUrl(String url) {
        if (MainActivity.isAppDomainUrl(url)) {
            checkInternetAndLoadWebview(url);
        } else {
            String fileUrl = MainActivity.domainNamePOS + MainActivity.loadUrl;
            checkInternetAndLoadWebview(fileUrl);
        }
    }

    /**
     * Returns false as soon as the URL text contains any listed domain, anywhere in the string;
     * returns true for every other URL and for null.
     */
    private static boolean isExternalOrNot(String url) {
        if (url != null) {
            for (String domain : MainActivity.domainList) {
                if (url.contains(domain)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * The order matters: static fields, views and sharedFiles are set before the WebView clients,
     * cookies and receivers that read them. The first load happens last, once everything it
     * depends on exists.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, so the request headers are available to the first in-app load.
        MainActivity.sReq.init(this);

        // Initialize Firebase Crashlytics
        firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        // set Crashlytics data
        Analytics analytics=new Analytics();
        analytics.setCrashlyticsData(firebaseCrashlytics);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The flag is static and outlives earlier activity instances, so it is reset for the new
        // splash.
        MainActivity.hideSplashScreenCalled = false;
        setContentView(R.layout.activity_main);
        // Must be set before any callback that uses MainActivity.actContext, such as the receiver
        // or onPageFinished.
        MainActivity.actContext = this;
        paymentWaitDialog = new ProgressDialog(this);
        paymentWaitDialog.setMessage("Please wait...");
        MainActivity.launchloaderWithLogo = findViewById(R.id.launchloader_with_logo);
        webview = findViewById(R.id.webview);
        MainActivity.splashImageView = findViewById(R.id.splashImageView);

        // Read later by getDeviceDetails for the stored "fId" token.
        mPrefs = getSharedPreferences("TOKEN_PREF", MODE_PRIVATE);
        if (MainActivity.appFlavor == "jdyow") {
            ImageView ivElbedor = findViewById(R.id.elbedor_img);
            float d = getResources().getDisplayMetrics().density;
            // Converts 159 dp to pixels; at a density of 2.0 this gives a width of 318 px.
            ivElbedor.getLayoutParams().width = Math.round(159 * d);                            //This is to set imageview width in dp
            ivElbedor.requestLayout();
        }
        // Enabling JavaScript
        webview.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages loaded over https may not load http sub-resources.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Fixes text at 100%, so the system font-size setting does not rescale pages.
        webview.getSettings().setTextZoom(100);
        // Android and Web Interface
        webview.addJavascriptInterface(new WebAppInterface(this), "Android");
        webview.addJavascriptInterface(new newWebInterface(this, this), "webInterface");
        webview.addJavascriptInterface(new MyJavaScriptInterface(this, this, webview), "jdInterface");
        // For Enabling and disabling the local storage at client side for a website
        webview.getSettings().setDomStorageEnabled(true);

        //Check all permissions whether the user has enabled it or not
        permissionsCheck.init(this, this);

        // Initialization
        mydb = new DBHelper(this);
        // setCookie below reads sharedFiles.mActivity, so this registration stays ahead of it.
        sharedFiles.setApplicationContextVariables(this, webview, mydb);
        Window window = getWindow();
        // Drawing the system bar backgrounds is needed for setStatusBarColor below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int themeColor = R.color.headerColor;
            if (MainActivity.appFlavor == "jdyow") {
                themeColor = R.color.jdyow_headerColor;
            }
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
            // Adds the light-status-bar flag to the WebView's current flags and applies them to
            // the decor view, so the status bar icons are drawn dark.
            int tempFlags = webview.getSystemUiVisibility();
            tempFlags = tempFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(tempFlags);
            window.setStatusBarColor(ContextCompat.getColor(this, themeColor));
        } else {
            // On older APIs the sync manager has to exist before sync is called in setCookie and
            // onPause.
            CookieSyncManager.createInstance(getApplicationContext());
        }
        this.cookieManager = CookieManager.getInstance();
        // Sets the app cookies on the main domain before any page is requested.
        setCookie(MainActivity.cookieDomain);
        Context cont = getApplicationContext();
        SharedPreferences appSharedPrefs = cont.getSharedPreferences("TOKEN_PREF", Context.MODE_PRIVATE);
        // A cached messaging token is kept under "fId"; an empty value means none has been stored
        // yet.
        String token = appSharedPrefs.getString("fId", "");
        System.out.println("DevLog : " + token);
        if (TextUtils.isEmpty(token)) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            // The fetched token is saved under "fId", so later launches skip the
                            // fetch and getDeviceDetails can report it.
                            String mToken = instanceIdResult.getToken();
                            SharedPreferences appSharedPrefs = MainActivity.this.getSharedPreferences("TOKEN_PREF", Context.MODE_PRIVATE);
                            SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                            if (token != null) {
                                prefsEditor.putString("fId", mToken);
                                prefsEditor.commit();
                            }
                        }
                    });
        }

        // The receiver is created only once per instance and unregistered in onDestroy.
        if (smsReceiver == null) {
            smsReceiver = new SMSBroadcastReceiver();
        }
        registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        // Overriding the functions of webview
        webview.setWebChromeClient(new WebChromeClient() {
            // Custom (fullscreen) views are not supported, so they are hidden immediately
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                callback.onCustomViewHidden();
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            // Self made functions for the File Upload purpose
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // Stores the callback before opening the chooser, so onActivityResult can hand the
                // picked file back to the page.
                mUploadMessage = uploadMsg;
                openImageChooser();
            }

            @SuppressWarnings("all")
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored even when permission is missing. In that case a
                // permission request is started and false is returned, and this callback is not
                // used for the attempt.
                mUploadMessages = filePathCallback;
                if (sharedFiles.hasPermission(Manifest.permission.CAMERA) && sharedFiles.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openImageChooser();
                    return true;
                } else {
                    sharedFiles.getPermission("NATIVE_CAMERA");
                    return false;
                }
            }

            // Both overloads pass the call on to the two-argument version, ignoring capture.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }
        });
        // Loading WebViewClient function
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // This method is not called on the UI thread, so the network check and the offline
                // screen are posted to the view. activityBackground keeps the offline screen from
                // being stacked once per request.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        String newUrl = view.getUrl();
                        if (!utills.isNetworkAvailable(getApplicationContext())) {
                            if (!activityBackground) {
                                loadNoInternetAvail(newUrl);
                            }
                        }
                    }
                });
                // The key is built from the current millisecond, so two requests in the same
                // millisecond share a key and the later URL replaces the earlier one.
                String uniqueKey = "URL: " + System.currentTimeMillis();
                System.out.println("*******" + uniqueKey + "*********" + request.getUrl());
                firebaseCrashlytics.setCustomKey(uniqueKey, request.getUrl().toString());
                // Nothing is intercepted; the request proceeds as normal.
                return super.shouldInterceptRequest(view, request);
            }

            /**
             * Gets the URL of the page from the webpage and checks for some
             * special URL which has to be opened in some native layer such as native dialer,SMS,email etc.
             * Pages outside the app's domains open in the browser.
             * Otherwise sets the app cookies on the URL's host if missing and loads it
             * in the webView with the app request headers
             *
             * @param view Gets the webView in which the action occurs
             * @param url  gets the URL of the webPage opened
             * @return boolean value as true for now
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The branches are checked in order and the first match wins: mail, dial,
                // bill-payment links, links for the external browser, links for a second WebView,
                // and finally an in-place load.
                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else if (url.contains("online-billpymt-recharge")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.contains("urlmobileapp=staticpage") || url.contains("load=loadInIOSExternalSafari")
                        || (URLUtil.isNetworkUrl(url) && !MainActivity.isAppDomainUrl(url))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.contains("openInNewWebview=true")) {
                    // secondWebview receives the full URL in the "url" extra.
                    Intent intent = new Intent(getBaseContext(), secondWebview.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    try {
                        URL uri = new URL(url);
                        String currentDomainFromUrl = uri.getHost();
                        if (getCookie(currentDomainFromUrl, "APP_TYPE") == null) {
                            setCookie(currentDomainFromUrl);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    // In-app loads carry the app's request headers, which the WebView's own
                    // navigation would not add.
                    Map<String, String> map = MainActivity.sReq.requestHeaderWapper();
                    view.loadUrl(url, map);
                }
                // Always true, so the WebView never loads the URL by itself; every in-app load
                // goes through view.loadUrl above.
                return true;
            }

            /**
             * Hides the Splash Screen once a page has finished loading
             * while the network is available
             *
             * @param view gets the webView in which the action occurs
             * @param url  gets the URL of the webPage opened
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                paymentWaitDialog.dismiss();
                // While offline the splash stays up, leaving the offline flow to take over.
                if(utills.isNetworkAvailable(MainActivity.actContext.getApplicationContext())){
                    MainActivity.hideSplashScreenAndShowWebview();
                }
            }
        });

        sharedFiles.initTextToSpeech();
        sharedFiles.setVoiceListener();

        // The listener is also kept in the static field, so other code can reach it.
        webview.setDownloadListener(downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // With storage permission the file goes to the system download manager. Without
                // it, the URL is handed to sharedFiles before the storage permission is requested.
                if (sharedFiles.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);
                    // The WebView's cookies and user agent are copied onto the request, so the
                    // download manager sends the same session as the page.
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("cookie", cookies);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file...");
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //Notify client once download is completed!
                    // Saved in the public Downloads folder under the name guessed from the URL,
                    // the Content-Disposition header and the MIME type, the same name used as the
                    // title.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                    Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
                } else {
                    sharedFiles.setDownloadFileUrl(url);
                    sharedFiles.getPermission("STORAGE");
                }
            }
        });

        connectivityChangeReceiver = new ConnectivityChangeReceiver(this);
        registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Intent data takes priority over extras; with neither, the default page loads.
        if (this.getIntent().getData() != null) {
            this.onNewIntent(getIntent());
        } else if (this.getIntent().getExtras() != null) {
            this.onNewIntentWithExtras(getIntent());
        } else {
            System.out.println("DevLog : " + appFlavor);
            String fileUrl = MainActivity.domainNamePOS + MainActivity.loadUrl;
            checkInternetAndLoadWebview(fileUrl);
        }
    }

    /*
     * Opens a chooser for capturing an image with the camera or picking files.
     * The result is handled in the onActivityResult function
     * */
    private void openImageChooser() {
        try {
            // Photos are stored in the "omniimages" folder under the public Pictures directory,
            // which is created if it is missing.
            File imageStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES)
                    , "omniimages");

            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }

            // Gives each capture a unique name of the form IMG_<current millis>.jpg.
            File file = new File(
                    imageStorageDir + File.separator + "IMG_"
                            + String.valueOf(System.currentTimeMillis())
                            + ".jpg");
            // Kept in sharedFiles so the result handler can find the photo the camera wrote.
            sharedFiles.mCapturedImageURI = Uri.fromFile(file);
            final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, sharedFiles.mCapturedImageURI);

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // Lets the picker return several files, matching the multi-file callback.
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            i.setType("image/*");
            i.setType("text/*");
            i.setType("application/pdf");
            i.setType("application/msword");
            i.setType("application/vnd.ms-powerpoint");
            i.setType("application/vnd.ms-excel");
            i.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            i.setType("application/vnd.oasis.opendocument.text");
            i.setType("application/zip");
            i.setType("application/x-rar-compressed");
            i.setType("*/*");

            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
            // Puts the camera option into the same chooser as the file pickers.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});

            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the noInternetActivity through intent and passes the url to it,
     * so that the same url can be loaded when coming back
     *
     * @param newUrl the url to load once the connection is available
     */
    public void loadNoInternetAvail(String newUrl) {
        // Set before launching, so the pending posts from shouldInterceptRequest do not open
        // another offline screen.
        activityBackground = true;
        Intent noInternetIntent = new Intent(getApplicationContext(), NoInternetActivity.class);
        noInternetIntent.putExtra("newurl", newUrl);
        // The result arrives in onActivityResult under INTERNET_AVAILABLE.
        startActivityForResult(noInternetIntent, INTERNET_AVAILABLE);
    }

    public void checkInternetAndLoadWebview(String newURL) {
        if (!utills.isNetworkAvailable(getApplicationContext())) {
            // The splash is hidden first, so it is not left visible behind the offline screen.
            MainActivity.hideSplashScreenAndShowWebview();
            loadNoInternetAvail(newURL);
        } else {
            // Being online again clears the flag, so the interceptor can open the offline screen
            // again later.
            activityBackground = false;
            // init Domain List
            HTTPRequest.fetchDomainList("");
            MainActivity.webview.loadUrl(newURL);
        }
    }

    /**
     * Getting the cookie instance from cookieManager and sets value to
     * cookie domains which are used by the POS and based on the value,
     * app redirections will be happening.
     *
     * @param domain gets the URL of the webPage opened
     */
    public void setCookie(String domain) {
        // Sets three cookies scoped to the domain: APP_TYPE, APP_PACKAGE and APP_STORE. For
        // example, with flavor "jdyow" and domain d, the first is "APP_TYPE=jdyow; domain=d".
        String appTypeCookie = "APP_TYPE=" + MainActivity.appFlavor + "; domain=" + domain;
        String appUrlCookie = "APP_PACKAGE=" + sharedFiles.mActivity.getPackageName() + "; domain=" + domain;
        this.cookieManager.setCookie(domain, appTypeCookie);
        this.cookieManager.setCookie(domain, appUrlCookie);
        appUrlCookie = "APP_STORE=" + "google" + "; domain=" + domain;
        this.cookieManager.setCookie(domain, appUrlCookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Retrieves the cookie by the key name 
     * @param domain : Domain from which cookie should be retrieved
     * @param key : Cookie key name
     * @return : Returns null if not present, if exists then returns the cookie value
     */
    public String getCookie(String domain, String key) {
        // Splits the cookie header on ";" and takes the first entry whose text contains the key
        // anywhere. From "A=1; APP_TYPE=jdyow" it returns "jdyow". A value that itself contains
        // "=" splits into more than two parts, so the result is null and the search stops.
        String cookieValue = null;
        CookieManager cookieManager = CookieManager.getInstance();
        //getting cookies from the domain
        String cookies = cookieManager.getCookie(domain);
        if (cookies != null) {
            String[] cookieList = cookies.split(";");
            for (String cookie : cookieList) {
                if (cookie.contains(key)) {
                    String[] keyValue = cookie.split("=");
                    if (keyValue.length == 2) {
                        cookieValue = keyValue[1];
                    }
                    break;
                }
            }
        }
        System.out.println("Cookies : " + cookieValue);
        return cookieValue;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The intent's data URI takes priority over the "link" extra. Either one brings back the
        // splash and resets its guard, so the next online page finish hides it again. With
        // neither, nothing happens.
        Uri incomingUri = intent.getData();
        System.out.println("onnewintent");
        final String incomingURL = intent.getStringExtra("link");
        System.out.println("incominguri=" + incomingURL);
        if (incomingUri != null) {
            hideSplashScreenCalled = false;
            MainActivity.launchloaderWithLogo.setVisibility(View.VISIBLE);
            MainActivity.splashImageView.setVisibility(View.VISIBLE);
            MainActivity.this.loadIncomingUrl(incomingUri.toString());
        } else if (incomingURL != null) {
            hideSplashScreenCalled = false;
            MainActivity.launchloaderWithLogo.setVisibility(View.VISIBLE);
            MainActivity.splashImageView.setVisibility(View.VISIBLE);
            MainActivity.this.loadIncomingUrl(incomingURL);

        }
    }

    /**
     * Handles new intent with extras sent by onCreate
     * similar to onNewIntent function
     * Loads the intent data or the "link" extra if present,
     * otherwise loads the default app url
     *
     * @param intent gets the intent from onCreate function
     */
    protected void onNewIntentWithExtras(Intent intent) {
        // Reached only from onCreate when the launch intent has extras and no data. It mirrors
        // onNewIntent but also falls back to the default page.
        super.onNewIntent(intent);
        Uri incomingUri = intent.getData();
        Bundle extras = intent.getExtras();

        // The extras are non-null here because onCreate checks them before calling.
        System.out.println("incomin" + extras.toString());
        System.out.println("onnewintent");
        final String incomingURL = intent.getStringExtra("link");
        System.out.println("incominguri=" + incomingURL);
        if (incomingUri != null) {
            hideSplashScreenCalled = false;
            MainActivity.launchloaderWithLogo.setVisibility(View.VISIBLE);
            MainActivity.splashImageView.setVisibility(View.VISIBLE);
            MainActivity.this.loadIncomingUrl(incomingUri.toString());
        } else if (incomingURL != null) {
            hideSplashScreenCalled = false;
            MainActivity.launchloaderWithLogo.setVisibility(View.VISIBLE);
            MainActivity.splashImageView.setVisibility(View.VISIBLE);
            MainActivity.this.loadIncomingUrl(incomingURL);

        } else {
            // With no URL in the extras, the default page loads behind a fresh splash.
            hideSplashScreenCalled = false;
            MainActivity.launchloaderWithLogo.setVisibility(View.VISIBLE);
            MainActivity.splashImageView.setVisibility(View.VISIBLE);
            String fileUrl = MainActivity.domainNamePOS + MainActivity.loadUrl;
            MainActivity.this.checkInternetAndLoadWebview(fileUrl);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another activity.
        MyJavaScriptInterface.enableLocationAPI();
    }

    /**
     * "EXIT_APP" closes the activity. Otherwise the returned "url" is retried, or the domain root
     * if it is empty. A null intent, such as when the offline screen closes without a result,
     * throws inside this try and ends in the error toast.
     */
    public void onRcvDataFromNoInternet(Intent intent) {
        try {
            String intentAction = intent.getStringExtra("action");
            if ((intentAction != null && !intentAction.isEmpty()) && ("EXIT_APP".equals(intentAction))) {
                this.finish();
            } else {
                String newUrl = intent.getStringExtra("url");
                if (newUrl == null || newUrl.isEmpty()) {
                    newUrl = MainActivity.domainNamePOS;
                }
                checkInternetAndLoadWebview(newUrl);
            }
        } catch (NullPointerException e) {
            Toast.makeText(this, "Error on starting app.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results from the offline screen are handled here; every other result, including file
        // choosing, goes to myActivityResults.
        if(requestCode==INTERNET_AVAILABLE){
            onRcvDataFromNoInternet(intent);
        } else {
            myActivityResults actResult = new myActivityResults();
            // Both upload callbacks are passed on; either may be null, depending on which chooser
            // path ran.
            actResult.initailize(this, this, mUploadMessage, mUploadMessages);
            actResult.onActivityResult(requestCode, resultCode, intent);
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Locks the screen to portrait on back press, except on API 26.
        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        String currentURL = MainActivity.webview.getUrl();
        // Outside the app's domains, back uses the WebView's history or closes the activity.
        // Inside them, the page is asked, through jdInterface.checkBackExists, whether it defines
        // onBackButtonClick.
        if (MainActivity.isExternalOrNot(currentURL)) {
            if (MainActivity.webview.canGoBack()) {
                MainActivity.webview.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            MainActivity.webview.loadUrl("javascript:jdInterface.checkBackExists(typeof onBackButtonClick)");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded first, so the permission helper sees each result.
        permissionsCheck.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes cookies to persistent storage on pause, so the app cookies and session survive if
        // the process is killed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onDestroy() {
        // The sharedFiles listeners are released before the receivers. The try ignores failures
        // from unregisterReceiver.
        sharedFiles.destroyListeners();
        try {
            unregisterReceiver(smsReceiver);
            unregisterReceiver(connectivityChangeReceiver);
        } catch (Exception e) {}
        super.onDestroy();
    }

    /**
     * WebAppInterface class is the bridge between the android and WebView.
     * It was normally used for calling the android functions from the javascript
     */
    public class WebAppInterface {
        /**
         * Context used for toasts and package lookups; it is the activity passed in onCreate.
         */
        Context mContext;
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void finishActivity() {
            // Lets the page close the activity.
            MainActivity.this.finish();
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void shareLink(String url) {
            // Opens a chooser to share the given text as plain text.
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(intent, "Share link using"));
        }

        @JavascriptInterface
        public String getAppDetails() {
            // Returns fixed version and id values as a JSON string. If a put fails, the fields
            // added so far are still returned.
            JSONObject j = new JSONObject();
            try {
                j.put("Version Name", "35");
                j.put("Version Code", 35);
                j.put("Application Id", "freewebsite.websitebuilder.freewebsitemakerapp.websitecreatorapp.ecommercewebsitebuilder.ecommerceappmaker.ecommerceappbuilder");
            } catch (Exception ignored) {
            }
            return j.toString();
        }

        @JavascriptInterface
        public boolean isAppInstalled(String packageName) {
            // Reports true only if the package manager knows the package; a lookup failure gives
            // false.
            PackageManager packageManager = mContext.getPackageManager();
            try {
                packageManager.getApplicationInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @JavascriptInterface
        public String getDeviceDetails() {
            // Adds the build fields and the stored token to the fixed version fields.
            // JSONObject.put with a null value removes the key, so "fId" is left out when no token
            // has been stored.
            JSONObject j = new JSONObject();
            try {
                j.put("Version Name", "35");
                j.put("Version Code", 35);
                j.put("Application Id", "freewebsite.websitebuilder.freewebsitemakerapp.websitecreatorapp.ecommercewebsitebuilder.ecommerceappmaker.ecommerceappbuilder");
                j.put("SerialNumber", Build.SERIAL);
                j.put("ID", Build.ID);
                j.put("Manufacturer", Build.MANUFACTURER);
                j.put("Model", Build.MODEL);
                j.put("fId", mPrefs.getString("fId", null));
                j.put("appType", "VENDOR");
            } catch (Exception ignored) {
            }
            return j.toString();
        }

        @JavascriptInterface
        public String getClipboardData() {
            // Cleared on each call. An empty clipboard or a non-text item throws inside the try,
            // and the method then returns "".
            pasteData = "";
            try {
                ClipData clip = clipboard.getPrimaryClip();
                ClipData.Item item = clip.getItemAt(0);
                pasteData = item.getText().toString();
            } catch (Exception e) {
                System.out.println(e.toString());
            } finally {
                return pasteData != "" ? pasteData : "";
            }
        }
    }
}
