package com.appboy.configuration;

/**
 * Stand-in for the Appboy (Braze) SDK, which no registry serves: the members the app calls, recording nothing and sending nothing.
 */
public class AppboyConfigurationProvider {
}
