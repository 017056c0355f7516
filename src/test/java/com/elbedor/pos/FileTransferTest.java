package com.elbedor.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;

import com.elbedor.jdjdomnistore.checkAllPermissions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

public class FileTransferTest extends AppTestBase {
    private static final String FILE_URL = "https://shop.elbedor.com/files/report.pdf";
    private MainActivity main;
    private final List<Uri[]> chosen = new ArrayList<>();

    @Before
    public void start() {
        main = launch(null);
    }

    private boolean choose(int resultCode, Intent data) {
        chosen.clear();
        boolean shown = mainWeb().getWebChromeClient().onShowFileChooser(MainActivity.webview, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        }, null);
        if (shown) {
            Intent chooser = nextScreen();
            Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            shadowOf(main).receiveResult(chooser, resultCode, data);
        }
        return shown;
    }

    @Test
    public void theChooserHandsTheFilesThePhotoOrNothingToThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri one = Uri.parse("content://media/external/file/1");
        Uri two = Uri.parse("content://media/external/file/2");
        assertTrue(choose(Activity.RESULT_OK, new Intent().setData(one)));
        assertArrayEquals(new Uri[]{one}, chosen.get(0));

        ClipData several = ClipData.newRawUri("files", one);
        several.addItem(new ClipData.Item(two));
        Intent picked = new Intent();
        picked.setClipData(several);
        choose(Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{one, two}, chosen.get(0));

        choose(Activity.RESULT_OK, null);
        Uri photo = chosen.get(0)[0];
        assertTrue(photo.toString(), photo.getPath().contains("/omniimages/IMG_"));

        choose(Activity.RESULT_CANCELED, null);
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));
    }

    @Test
    public void theChooserWithoutPermissionAsksForCameraAndStorage() {
        assertFalse(choose(Activity.RESULT_OK, null));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aDownloadWithStoragePermissionIsEnqueuedWithThePageCookies() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CookieManager.getInstance().setCookie(FILE_URL, "session=s1");
        download().onDownloadStart(FILE_URL, "Agent/1", "attachment; filename=report.pdf", "application/pdf", 10);
        ShadowDownloadManager.ShadowRequest request = onlyRequest();
        assertEquals(FILE_URL, request.getUri().toString());
        assertEquals("report.pdf", request.getTitle());
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "Agent/1")));
        assertTrue(request.getRequestHeaders().toString(), request.getRequestHeaders().toString().contains("session=s1"));
    }

    @Test
    public void aDownloadWithoutPermissionWaitsAndGoesOnOnceStorageIsGranted() {
        download().onDownloadStart(FILE_URL, "Agent/1", null, "application/pdf", 10);
        assertEquals(0, shadowOf(downloadManager()).getRequestCount());
        assertEquals(FILE_URL, MainActivity.fileDownloadURL);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(checkAllPermissions.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(FILE_URL, onlyRequest().getUri().toString());
    }

    private static DownloadListener download() {
        return mainWeb().getDownloadListener();
    }

    private DownloadManager downloadManager() {
        return (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private ShadowDownloadManager.ShadowRequest onlyRequest() {
        ShadowDownloadManager manager = shadowOf(downloadManager());
        assertEquals(1, manager.getRequestCount());
        return shadowOf(manager.getRequest(0));
    }
}
