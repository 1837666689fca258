package com.appboy.push;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.appboy.IAppboyNotificationFactory;
import com.appboy.configuration.AppboyConfigurationProvider;

/**
 * Stand-in for the Appboy (Braze) SDK's default notification factory, which no registry serves:
 * a plain notification with the push's title and text (its extras' Notification.EXTRA_TITLE and
 * EXTRA_TEXT), nothing more.
 */
public class AppboyNotificationFactory implements IAppboyNotificationFactory {
    private static final AppboyNotificationFactory INSTANCE = new AppboyNotificationFactory();

    public static AppboyNotificationFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Notification createNotification(AppboyConfigurationProvider configurationProvider, Context context, Bundle notificationExtras, Bundle appboyExtras) {
        return new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(notificationExtras.getString(Notification.EXTRA_TITLE))
                .setContentText(notificationExtras.getString(Notification.EXTRA_TEXT))
                .build();
    }
}
