package com.appboy.enums;

/**
 * Stand-in for the Appboy (Braze) SDK, which no registry serves: the push subscription states the
 * app sets.
 */
public enum NotificationSubscriptionType {
    OPTED_IN, SUBSCRIBED, UNSUBSCRIBED
}
