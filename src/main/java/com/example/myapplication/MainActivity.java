/*
 * Shows a WebView as the whole screen, listens for the SHOW_NOTIFICATION broadcast with a
 * NotificationReceiver while the activity lives, and on creation asks Permissions to show its
 * notification-permission dialog.
 */
package com.example.myapplication;

import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.PushNotification.NotificationReceiver;
import com.example.myapplication.PushNotification.Permissions;

public class MainActivity extends AppCompatActivity {
    private WebView webView;
    private final NotificationReceiver receiver = new NotificationReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Registered here and unregistered in onDestroy, so the receiver only gets broadcasts
        // between the two.
        registerReceiver(receiver, new IntentFilter("com.example.myapplication.SHOW_NOTIFICATION"));
        new Permissions(this).showNotificationPermissionDialog();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Only valid after onCreate, since webView is null before it.
     */
    public void setURL(String url) {
        webView.loadUrl(url);
    }
}
