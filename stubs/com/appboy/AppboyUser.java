/*
 * Always returns false; Appboy's reports success.
 */
package com.appboy;

import com.appboy.enums.NotificationSubscriptionType;

/**
 * Stand-in for the Appboy (Braze) SDK, which no registry serves: the current user, whose push
 * subscription the app sets; nothing is sent.
 */
public class AppboyUser {
    public boolean setPushNotificationSubscriptionType(NotificationSubscriptionType type) {
        return false;
    }
}
