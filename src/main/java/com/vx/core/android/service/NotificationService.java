/*
 * An Android service whose running instance is published through a static field from onCreate
 * until onDestroy, so other code can reach it without binding. It refuses binding by returning
 * null from onBind. cancelNotifications removes every notification this app has posted.
 */
package com.vx.core.android.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** The dialer's notification service; getInstance() is the running instance, or null. */
public class NotificationService extends Service {
    private static NotificationService instance;

    public static NotificationService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        // Cleared before super so getInstance no longer hands out a destroyed service.
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void cancelNotifications() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
