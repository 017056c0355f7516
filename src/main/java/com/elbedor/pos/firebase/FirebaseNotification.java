/*
 * Handles Firebase Cloud Messaging callbacks. An incoming message with a notification payload
 * becomes a system notification that opens MainActivity, and each new token is saved and reported
 * to the server. The token is written under fId in TOKEN_PREF before ServerRequests is created,
 * because ServerRequests reads that key for its headers. The registration POST therefore carries
 * the token only as a header. Every notification uses id 0, so a new one replaces the one already
 * showing.
 */
package com.elbedor.pos.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elbedor.pos.MainActivity;
import com.elbedor.pos.R;
import com.elbedor.pos.ServerRequests;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class FirebaseNotification extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Data payloads are only logged; they never produce a notification.
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Only messages with a notification payload get here, so getNotification() is non-null
            // inside sendNotification.
            sendNotification(remoteMessage);
        }
    }

    /**
     * Called when a new token is generated or the existing token is changed.
     */
    @Override
    public void onNewToken(String fId) {
        Log.d(TAG, "Refreshed token: " + fId);

        sendRegistrationToServer(fId);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Stores the token and registers it with the server.
     *
     * @param fId The new fId.
     */
    private void sendRegistrationToServer(String fId) {

        // Store the Firebase ID in the shared Preferences
        SharedPreferences mPrefs = this.getSharedPreferences("TOKEN_PREF",MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("fId",fId);
        // commit() stores the value before it returns, so requestHeaderWapper sees the new fId
        // when the request below builds its headers.
        editor.commit();

        // The host comes from the static MainActivity.domainNamePOS.
        String netURL = MainActivity.domainNamePOS + "/marketplace/notification/mobile/registerFId.ns";
        ServerRequests serverRequests = new ServerRequests();
        serverRequests.init(this);
        // The body is an empty JSON object; the server gets the token through the fId header.
        serverRequests.POSTJSONRequest(netURL,new JSONObject());
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {

        String title;
        // The fallback title is used only if this call throws NullPointerException; a title that
        // is simply null is kept as is.
        try{
            title = remoteMessage.getNotification().getTitle();
        }catch(NullPointerException e){
            System.out.println(e);
            title = "App Notification";
        }
        String messageBody = remoteMessage.getNotification().getBody();
        // contentText ends up as the body, or null when there is no body.
        String contentText = null;

        if(messageBody != null) {
            contentText = remoteMessage.getNotification().getBody();
        }
        Intent intent = new Intent(this, MainActivity.class);
        // This same id 0 is passed to notify below, so notifications overwrite one another.
        int notificationId = 0;
        intent.putExtra("notificationId",Integer.toString(notificationId));

        // A click action is passed to MainActivity as both the url and link extras.
        if(remoteMessage.getNotification().getClickAction() != null) {
            String url = remoteMessage.getNotification().getClickAction();
            intent.putExtra("url", url);
            intent.putExtra("link", url);
        }
        // If MainActivity is already in the task, the activities above it are closed instead of a
        // new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent once only.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_ONE_SHOT);

        URL url = null;
        Bitmap bitmap = null;
        // The image is downloaded synchronously before the notification is built. On IOException
        // the bitmap stays null and the picture style is skipped.
        if(remoteMessage.getNotification().getImageUrl() != null) {
            try {
                String urlStr = "" + remoteMessage.getNotification().getImageUrl();
                url = new URL(urlStr);
                try (InputStream in = (InputStream) url.getContent()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                Log.e("JD Firebase Exception", "" + e.getMessage());
            }
        }

        String channelId = getString(R.string.default_notification_channel_id);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_stat_ic_notification))
                .setSmallIcon(R.drawable.ic_stat_notification_small)
                .setContentTitle(title)
                .setSound(sound)
                .setTicker(title)

                .setContentIntent(pendingIntent);

        // Channels exist only from Android O. Creating one again with the same id does not reset
        // the user's settings for it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // sticky stays false when it cannot be read, so by default a tap dismisses the
        // notification.
        boolean sticky = false;
        try{
            sticky = remoteMessage.getNotification().getSticky();
        }catch (NullPointerException e){

        }
        notificationBuilder.setAutoCancel(!sticky);


        // Body text takes priority over the image: a bitmap is shown only when the body is null.
        // For example, body "Hi" plus an image gives a BigText notification and the picture is
        // dropped.
        if(contentText != null) {
            notificationBuilder.setContentText(contentText);
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(contentText));
        } else if(bitmap != null){
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .bigLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_stat_ic_notification))
                    .setBigContentTitle(title));
        }
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
