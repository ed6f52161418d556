/*
 * Handles Firebase Cloud Messaging callbacks: it logs refreshed tokens and turns each message that
 * has a notification payload into a local notification. For such a message it first puts the
 * title, the body and the tel, message, value, url and url_in_app data fields into a broadcast
 * limited to this package, which NotificationReceiver reads. It then copies the nonempty fields
 * into extras on an intent for MainActivity, which Permissions reads on launch. That intent is
 * wrapped in a one-shot PendingIntent and shown on the HEADS channel, which is created first on
 * Android O and later. The notification is posted only if notification permission is granted.
 */
package com.example.myapplication.PushNotification;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.example.myapplication.MainActivity;
import com.example.myapplication.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class PushNotificationService extends FirebaseMessagingService {

    /**
     * The ID is fixed, so each new notification replaces any earlier one still on screen.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Must match the channel created in createNotificationChannel, or the notification has no
     * channel to post on from Android O on.
     */
    private static final String CHANNEL_ID = "HEADS";

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The token is only logged, at error level; nothing here stores it or sends it.
        Log.e("newToken",token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {

        // Messages that carry only a data payload skip all local handling and go straight to the
        // base call.
        if(message.getNotification()!=null){

                String title = message.getNotification().getTitle();
                String body = message.getNotification().getBody();

                Intent intent = new Intent(this, MainActivity.class);
                // Keys missing from the data map come back as null and are passed on as null
                // extras in the broadcast.
                Map<String,String> messageData = message.getData();
                String telValue,messageValue,valueValue,urlValue,urlappValue;
                telValue=messageData.get("tel");
                messageValue=messageData.get("message");
                valueValue=messageData.get("value");
                urlValue=messageData.get("url");
                urlappValue=messageData.get("url_in_app");

                Intent notificationIntent = new Intent("com.example.myapplication.SHOW_NOTIFICATION");
                notificationIntent.putExtra("notif_title", title);
                notificationIntent.putExtra("notif_text", body);
                notificationIntent.putExtra("notif_tel", telValue);
                notificationIntent.putExtra("notif_message", messageValue);
                notificationIntent.putExtra("notif_value", valueValue);
                notificationIntent.putExtra("notif_url", urlValue);
                notificationIntent.putExtra("notif_url_in_app", urlappValue);
                // Setting the package limits delivery to this app's own receivers.
                notificationIntent.setPackage(getPackageName());

                // Broadcast the notification data
                sendBroadcast(notificationIntent);
                // Only nonempty fields become extras, so the containsKey checks in Permissions
                // never see empty ones. Each field present triggers its own action on launch.
                if (telValue!=null && !telValue.isEmpty()) {
                    // If MainActivity is already in the task, the activities above it are cleared.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tel", telValue);
                }
                if (messageValue!=null  && !messageValue.isEmpty()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("message",messageValue);
                    // "value" is added only together with "message" and may still be null.
                    intent.putExtra("value",valueValue);
                }
                if (urlValue!=null  && !urlValue.isEmpty()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("url",urlValue);
                }
            if (urlappValue!=null  && !urlappValue.isEmpty()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url_in_app",urlappValue);
            }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotificationChannel();
                }

            // Request code 0 and FLAG_UPDATE_CURRENT make a new message overwrite the extras of an
            // earlier pending intent for MainActivity. FLAG_ONE_SHOT lets it be sent only once,
            // and FLAG_IMMUTABLE is required from API 31.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.launcher))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);


                // Without the permission the notification is dropped silently, although the
                // broadcast has already gone out.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, builder.build());
                }


        }


        // The base handler runs after the local handling, whether or not a notification was shown.
        super.onMessageReceived(message);
    }

    /**
     * The version check is repeated so the method works even without its caller's guard;
     * IMPORTANCE_HIGH allows heads-up display.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Heads of Notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

}
