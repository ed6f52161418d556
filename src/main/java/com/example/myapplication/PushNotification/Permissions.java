/*
 * Works on behalf of the main activity: it acts on the launch intent's extras and asks for the
 * notification permission. The constructor reads the same keys that PushNotificationService puts
 * on a notification's tap intent. For each key present it opens the dialer, an SMS compose screen
 * or an outside view of a URL, or it hands a URL to the activity's setURL. Several keys can fire
 * in one construction. showNotificationPermissionDialog makes the system request only once and
 * records that in default shared preferences. Later calls only sometimes show its own dialog,
 * which points to the app's notification settings.
 */
package com.example.myapplication.PushNotification;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.example.myapplication.MainActivity;

public class Permissions {
    /**
     * Request code sent with the system permission request, so that its result can be told apart
     * from other requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 1234;
    /**
     * Preference key recording that the system permission request was already made once.
     */
    private static final String PERMISSION_DIALOG_SHOWN_KEY = "permission_dialog_shown";
    private MainActivity context;
    /**
     * Static, so every instance shares the last value that was read; it is reloaded from
     * preferences before each use.
     */
    private static boolean dialogShownBefore;
    public Permissions(MainActivity activity) {
        context = activity;
        if (context.getIntent() != null && context.getIntent().getExtras() != null) {
            Bundle extras = context.getIntent().getExtras();

            // ACTION_DIAL only prefills the dialer: a tel of "123" opens it with "tel:123", and
            // the call is not placed.
            if (extras.containsKey("tel")) {
                String telValue = extras.getString("tel");
                // Perform actions with telValue or any other data passed with the "tel" key
                Intent dial = new Intent(Intent.ACTION_DIAL);
                dial.setData(Uri.parse("tel:" + telValue));
                context.startActivity(dial);
            }
            if (extras.containsKey("message")) {
                String messageValue = extras.getString("message");
                String valueValue = extras.getString("value");
                // Here the "message" extra is the SMS recipient and "value" is the body: message
                // "5551234" with value "hi" opens a compose screen to 5551234 with the text "hi".
                Uri smsUri = Uri.parse("smsto:" + messageValue);
                Intent message = new Intent(Intent.ACTION_SENDTO, smsUri);
                message.putExtra("sms_body", valueValue);
                context.startActivity(message);
            }
            if (extras.containsKey("url")) {
                String urlValue = extras.getString("url");
                // The URL opens outside the app, in whatever handles ACTION_VIEW for it.
                Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlValue));
                context.startActivity(urlIntent);
            }
            if (extras.containsKey("url_in_app")) {
                String urlappValue = extras.getString("url_in_app");
                // Unlike the other keys, url_in_app does not start an intent; the activity's
                // setURL receives it.
                context.setURL(urlappValue);
            }

        }
    }


    /**
     * Does nothing once the permission is granted.
     */
    public void showNotificationPermissionDialog() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

            // Access the SharedPreferences
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // Check if the dialog has been shown before, using a unique key for your app
            dialogShownBefore = sharedPreferences.getBoolean(PERMISSION_DIALOG_SHOWN_KEY, false);

            // The flag is saved before the request is made, so a user who denies is never sent the
            // system prompt again; apply writes it in the background.
            if (!dialogShownBefore) {
                // Set the flag indicating that the dialog has been shown
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(PERMISSION_DIALOG_SHOWN_KEY, true);
                editor.apply();

                // Show the permission dialog
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        PERMISSION_REQUEST_CODE);
            } else {
                // Math.random is in [0,1), so on later calls the custom dialog shows about half
                // the time: 0.73 shows it, while 0.5 or 0.2 do not.
                double chance = Math.random();
                if (chance > 0.5) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Notification Permission");
                    builder.setMessage("Allow notifications to receive important updates.");
                    builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            // Opens this package's notification settings page, where the user must
                            // turn notifications on.
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                            context.startActivity(intent);
                        }
                    });
                    // Deny only dismisses the dialog.
                    builder.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing to do when denied
                        }
                    });

                    // Show the dialog
                    builder.show();
                }
            }
        }
    }
}
