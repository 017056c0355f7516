package com.shared;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elbedor.jdjdomnistore.checkAllPermissions;
import com.elbedor.pos.MainActivity;
import com.justdialpayui.DBHelper;

/**
 * State and helpers shared by the app's screens and bridges
 */
public class sharedFiles {
    private static final String TAG = "sharedFiles";
    public static Activity mActivity;
    public static WebView mWebView;
    public static DBHelper mydb;
    // The photo that the file chooser's camera writes
    public static Uri mCapturedImageURI;
    public static TextToSpeech textToSpeech;

    public static void setApplicationContextVariables(Activity activity, WebView webView, DBHelper db) {
        mActivity = activity;
        mWebView = webView;
        mydb = db;
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions that a type needs: "NATIVE_CAMERA" camera and storage, "STORAGE" storage
     */
    public static void getPermission(String type) {
        String[] permissions;
        if ("NATIVE_CAMERA".equals(type)) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if ("STORAGE".equals(type)) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            return;
        }
        ActivityCompat.requestPermissions(mActivity, permissions, checkAllPermissions.PERMISSION_REQUEST_CODE);
    }

    /**
     * Keeps the URL of a download that waits for the storage permission
     */
    public static void setDownloadFileUrl(String url) {
        MainActivity.fileDownloadURL = url;
    }

    public static void initTextToSpeech() {
        textToSpeech = new TextToSpeech(mActivity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.d(TAG, "TextToSpeech init status: " + status);
            }
        });
    }

    public static void setVoiceListener() {
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                Log.d(TAG, "Speaking " + utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
                Log.d(TAG, "Spoken " + utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                Log.e(TAG, "Speech error " + utteranceId);
            }
        });
    }

    public static void destroyListeners() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }
}
