/*
 * Posts every intent it receives as a notification; Appboy's receiver also handles notification
 * opens and deletes by their actions.
 */
package com.appboy;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appboy.configuration.AppboyConfigurationProvider;
import com.appboy.push.AppboyNotificationFactory;

/**
 * Stand-in for the Appboy (Braze) SDK's push receiver, which no registry serves: a push reaches it
 * as an intent whose extras hold the push's title and text (Notification.EXTRA_TITLE, EXTRA_TEXT).
 * It builds the notification through the factory the app set (else the default one) and posts it,
 * unless the factory builds none.
 */
public class AppboyPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IAppboyNotificationFactory factory = Appboy.sCustomNotificationFactory != null
                ? Appboy.sCustomNotificationFactory : AppboyNotificationFactory.getInstance();
        Bundle push = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        Notification notification = factory.createNotification(new AppboyConfigurationProvider(), context, push, new Bundle());
        if (notification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify((int) System.currentTimeMillis(), notification);
        }
    }
}
