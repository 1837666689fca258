/*
 * Sets only the icon, title and text and attaches no tap intent, whereas Appboy's default factory
 * also sets a content intent that reports the open.
 */
package com.appboy.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.appboy.IAppboyNotificationFactory;
import com.appboy.configuration.AppboyConfigurationProvider;

/**
 * Stand-in for the Appboy (Braze) SDK's default notification factory, which no registry serves:
 * a plain notification with the push's title and text (its extras' Notification.EXTRA_TITLE and
 * EXTRA_TEXT), the app's icon (the system's default one while the app has none) and the push
 * channel, which it creates, nothing more.
 */
public class AppboyNotificationFactory implements IAppboyNotificationFactory {
    private static final AppboyNotificationFactory INSTANCE = new AppboyNotificationFactory();
    private static final String CHANNEL_ID = "push";

    public static AppboyNotificationFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Notification createNotification(AppboyConfigurationProvider configurationProvider, Context context, Bundle notificationExtras, Bundle appboyExtras) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Push notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon;
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(notificationExtras.getString(Notification.EXTRA_TITLE))
                .setContentText(notificationExtras.getString(Notification.EXTRA_TEXT))
                .build();
    }
}
