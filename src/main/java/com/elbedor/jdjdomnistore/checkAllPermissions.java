package com.elbedor.jdjdomnistore;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elbedor.pos.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that file upload and download need, and goes on with a download that
 * waited for the storage permission once it is granted.
 */
public class checkAllPermissions {
    public static final int PERMISSION_REQUEST_CODE = 1001;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Context mContext;
    private Activity mActivity;

    public void init(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED
                    && !TextUtils.isEmpty(MainActivity.fileDownloadURL)) {
                String url = MainActivity.fileDownloadURL;
                MainActivity.fileDownloadURL = "";
                MainActivity.downloadListener.onDownloadStart(url,
                        MainActivity.webview.getSettings().getUserAgentString(), null, null, 0);
            }
        }
    }
}
