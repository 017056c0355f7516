package com.imageUpload;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.webkit.ValueCallback;

import com.elbedor.pos.MainActivity;
import com.shared.sharedFiles;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Results of the screens that MainActivity starts for a page: the file chooser and voice search
 */
public class myActivityResults {
    public static final int VOICE_REQUEST_CODE = 1008;
    private static final int FILECHOOSER_RESULTCODE = 1007;
    private Context mContext;
    private Activity mActivity;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;

    public void initailize(Context context, Activity activity, ValueCallback<Uri> uploadMessage, ValueCallback<Uri[]> uploadMessages) {
        mContext = context;
        mActivity = activity;
        mUploadMessage = uploadMessage;
        mUploadMessages = uploadMessages;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // null (cancelled) lets the page choose again
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                ClipData clipData = intent == null ? null : intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                } else if (intent != null && intent.getData() != null) {
                    results = new Uri[]{intent.getData()};
                } else {
                    // The camera wrote the photo to the chooser's output URI
                    results = new Uri[]{sharedFiles.mCapturedImageURI};
                }
            }
            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(results);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(results == null ? null : results[0]);
            }
        } else if (requestCode == VOICE_REQUEST_CODE && resultCode == Activity.RESULT_OK && intent != null) {
            ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && !matches.isEmpty()) {
                MainActivity.webview.loadUrl("javascript:onVoiceSearchResult(" + JSONObject.quote(matches.get(0)) + ");");
            }
        }
    }
}
