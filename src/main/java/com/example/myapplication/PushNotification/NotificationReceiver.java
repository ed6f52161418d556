/*
 * Receives the package-scoped broadcast that PushNotificationService sends for each notification
 * message and reads its title, text and action extras, but of these it only logs the title and
 * text.
 */
package com.example.myapplication.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("notif_title");
        String text = intent.getStringExtra("notif_text");
        String tel = intent.getStringExtra("notif_tel");
        String message = intent.getStringExtra("notif_message");
        String value = intent.getStringExtra("notif_value");
        String url = intent.getStringExtra("notif_url");
        String urlinapp = intent.getStringExtra("notif_url_in_app");

        // Both title and text must be present; a message missing either one logs nothing.
        if (title != null && text != null) {
            Log.d("NotificationReceiver", "Received Notification: Title = " + title + ", Text = " + text);
        }
    }
}
