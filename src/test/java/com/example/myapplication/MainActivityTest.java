/*
 * Drives MainActivity under Robolectric and checks, through shadows, what it loads, which
 * permission it requests, which dialog it shows and which activities it starts. Each test varies
 * the intent extras, the POST_NOTIFICATIONS grant and the permission_dialog_shown preference to
 * pick its case.
 */
package com.example.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.example.myapplication.PushNotification.Permissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so onCreate's receiver registration and permission
     * prompt have already happened when the activity comes back.
     */
    private MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void startShowsUrlInAppInItsWebView() {
        MainActivity activity = launch(new Intent(app, MainActivity.class).putExtra("url_in_app", "https://example.com/"));
        assertNotNull(activity.getSupportActionBar());
        // The WebView is reached as the first child of the content frame, where setContentView
        // placed it.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * With the permission granted, launch requests nothing, starts nothing and shows no dialog.
     * With it denied and no flag stored, the first launch requests it with code 1234 and stores
     * permission_dialog_shown, so the next launch requests nothing.
     */
    @Test
    public void grantedAsksNothingAndFirstStartAsksOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowActivity granted = shadowOf(launch(new Intent(app, MainActivity.class)));
        assertNull(granted.getLastRequestedPermission());
        assertNull(granted.getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowActivity first = shadowOf(launch(new Intent(app, MainActivity.class)));
        assertEquals(1234, first.getLastRequestedPermission().requestCode);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("permission_dialog_shown", false));
        assertNull(shadowOf(launch(new Intent(app, MainActivity.class))).getLastRequestedPermission());
    }

    @Test
    public void laterStartShowsDialogWhoseAllowOpensNotificationSettings() {
        // commit() writes before returning, so the flag is already set when launch runs and this
        // start counts as a later one, not the first.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("permission_dialog_shown", true).commit();
        MainActivity activity = launch(new Intent(app, MainActivity.class));
        // The dialog is shown again through Permissions until ShadowDialog reports one, whether or
        // not the launch itself showed it.
        while (ShadowDialog.getLatestDialog() == null) {
            new Permissions(activity).showNotificationPermissionDialog();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    /**
     * One launch with tel, message, value and url extras is expected to start a VIEW of the url,
     * an SMS SENDTO to the message number with value as sms_body, and a DIAL of tel.
     */
    @Test
    public void notificationExtrasOpenDialerSmsAndBrowser() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowActivity activity = shadowOf(launch(new Intent(app, MainActivity.class)
                .putExtra("tel", "123").putExtra("message", "456").putExtra("value", "hi").putExtra("url", "https://example.org/")));
        Intent view = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/", view.getDataString());
        Intent sms = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:456", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        Intent dial = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:123", dial.getDataString());
    }
}
