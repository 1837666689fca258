package com.appboy.push;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.appboy.IAppboyNotificationFactory;
import com.appboy.configuration.AppboyConfigurationProvider;

/**
 * Stand-in for the Appboy (Braze) SDK, which no registry serves: the members the app calls, recording nothing and sending nothing. No push arrives, so it builds no notification.
 */
public class AppboyNotificationFactory implements IAppboyNotificationFactory {
    private static final AppboyNotificationFactory INSTANCE = new AppboyNotificationFactory();

    public static AppboyNotificationFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Notification createNotification(AppboyConfigurationProvider configurationProvider, Context context, Bundle notificationExtras, Bundle appboyExtras) {
        return null;
    }
}
