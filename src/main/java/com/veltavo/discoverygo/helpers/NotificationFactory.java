/*
 * Gives Appboy push notifications only while the user's push preference is on, and returns null
 * otherwise.
 */
package com.veltavo.discoverygo.helpers;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.appboy.IAppboyNotificationFactory;
import com.appboy.configuration.AppboyConfigurationProvider;
import com.appboy.push.AppboyNotificationFactory;
import com.veltavo.discoverygo.async.AppPreferences;

public final class NotificationFactory implements IAppboyNotificationFactory{

	@Override public final Notification createNotification(AppboyConfigurationProvider appboyConfigurationProvider, Context context, Bundle pushExtras, Bundle notificationExtras) {
		// Only build a notification when push notifications are enabled
		if (AppPreferences.isPushNotificationsEnabled(context)) {
			// Hands the work to the library's default factory singleton, so an enabled
			// notification looks the same as the default one.
			return AppboyNotificationFactory.getInstance().createNotification(appboyConfigurationProvider, context, pushExtras, notificationExtras);
		}
		// The preference is read again for every push, so a change applies from the next message
		// onward.
		return null;
	}
}
