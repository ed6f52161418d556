/*
 * Calls PushNotificationService's callbacks directly with hand-built RemoteMessage objects and
 * checks the HEADS channel, the posted notification and its tap intent, the SHOW_NOTIFICATION
 * broadcast and the logs through Robolectric shadows.
 */
package com.example.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.example.myapplication.PushNotification.PushNotificationService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final PushNotificationService service = Robolectric.setupService(PushNotificationService.class);

    /**
     * Each message carries tel 123, an empty message value and a url; null for both title and body
     * makes it data-only.
     */
    private RemoteMessage message(String title, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("tel", "123");
        data.put("message", "");
        data.put("url", "https://example.org/");
        return new RemoteMessage(title, body, data);
    }

    @Test
    public void messagePostsNotificationAndBroadcastReachesReceiver() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Setting up the activity registers the receiver; idling the main looper after the message
        // delivers the broadcast, which the receiver logs under tag NotificationReceiver.
        Robolectric.buildActivity(MainActivity.class).setup();
        service.onMessageReceived(message("Hello", "World"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("HEADS").getImportance());
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("123", tap.getStringExtra("tel"));
        assertEquals("https://example.org/", tap.getStringExtra("url"));
        // The empty message value must not reach the tap intent, while tel and url do.
        assertFalse(tap.hasExtra("message"));
        assertFalse(tap.hasExtra("url_in_app"));
        assertEquals("Received Notification: Title = Hello, Text = World",
                ShadowLog.getLogsForTag("NotificationReceiver").get(0).msg);

        // The second message reuses notification id 1, and its changed url must show in the
        // replacement's tap intent rather than the first one's.
        RemoteMessage second = message("Hi", "Again");
        second.getData().put("url", "https://example.com/");
        service.onMessageReceived(second);
        tap = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        assertEquals("https://example.com/", tap.getStringExtra("url"));
    }

    @Test
    public void withoutPermissionOnlyBroadcastsAndDataOnlyDoesNothing() {
        // Without the grant, a data-only message broadcasts nothing, and one with title and body
        // broadcasts SHOW_NOTIFICATION to this package only but posts no notification.
        service.onMessageReceived(message(null, null));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        service.onMessageReceived(message("Hello", "World"));
        assertEquals("com.example.myapplication.SHOW_NOTIFICATION", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().get(0).getPackage());
        assertEquals(0, shadowOf(manager).size());
    }

    /**
     * The token itself is expected as the log message under tag newToken.
     */
    @Test
    public void newTokenIsLogged() {
        service.onNewToken("token-1");
        assertEquals("token-1", ShadowLog.getLogsForTag("newToken").get(0).msg);
    }
}
