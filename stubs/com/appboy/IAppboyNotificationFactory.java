package com.appboy;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.appboy.configuration.AppboyConfigurationProvider;

/**
 * Stand-in for the Appboy (Braze) SDK, which no registry serves: the members the app calls, recording nothing and sending nothing.
 */
public interface IAppboyNotificationFactory {
    Notification createNotification(AppboyConfigurationProvider configurationProvider, Context context, Bundle notificationExtras, Bundle appboyExtras);
}
