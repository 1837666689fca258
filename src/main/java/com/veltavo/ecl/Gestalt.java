/*
 * Holds device and app facts that bootstrap collects once into a single static instance, then
 * serves them through static accessors. bootstrap must run before any accessor that reads
 * instance, since instance is null until then. Configuration values are copied at construction,
 * and the OS name is chosen from the Fire TV feature or the manufacturer. The locale string is
 * built on its first call and cached. make, model and osVersion read Build directly and need no
 * bootstrap.
 */
package com.veltavo.ecl;

import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

class Gestalt {
    public static final class Const {
        static final String defaultCountry = "XX";
        static final String defaultLanguage = "en";
        static final String featureFireTV = "amazon.hardware.fire_tv";
        static final String makeAmazon = "Amazon";
        static final String osAndroid = "Android";
        static final String osFireOS = "Fire OS";
    }

    private static Gestalt instance = null;

    public static String appVersion() {
        return instance.appVersion;
    }

    public static ECL.Error bootstrap(ECL.Configuration config) {
        instance = new Gestalt(config);

        return null;
    }

    public static String clientID() {
        return instance.clientID;
    }

    public static String clientName() {
        return instance.clientName;
    }

    /**
     * A device id saved in Storage takes precedence over ANDROID_ID. This means Storage must be
     * bootstrapped as well.
     */
    public static String deviceID() {
        String id = Storage.get(Storage.Key.deviceId);
        if (id != null) {
            return id;
        }

        return instance.device;
    }

    /**
     * Missing parts fall back to defaults, so a default locale with language "fr" and no country
     * gives "fr-XX". The result is cached, so later changes to the default locale are not seen.
     */
    public static String locale() {
        if (instance.locale == null) {
            Locale l = Locale.getDefault();

            String language = !l.getLanguage().isEmpty() ? l.getLanguage()
                : Const.defaultLanguage;
            String country = !l.getCountry().isEmpty() ? l.getCountry()
                : Const.defaultCountry;

            instance.locale = String.format(Locale.ROOT, "%s-%s", language, country);
        }

        return instance.locale;
    }

    public static String make() {
        return Build.MANUFACTURER;
    }

    /**
     * Parentheses, slashes and semicolons each become a space, so "X(2)/Y" becomes "X 2  Y". A
     * null MODEL yields an empty string.
     */
    public static String model() {
        String model = Build.MODEL == null ? "" : Build.MODEL;

        if (model.contains("(")) {
            model = model.replace("(", " ");
        }

        if (model.contains(")")) {
            model = model.replace(")", " ");
        }

        if (model.contains("/")) {
            model = model.replace("/", " ");
        }

        if (model.contains(";")) {
            model = model.replace(";", " ");
        }

        return model;
    }

    public static String osName() {
        return instance.os;
    }

    public static String osVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String realm() {
        return instance.realm;
    }

    public static boolean sso() {
        // True for Fire TV devices and for any device whose manufacturer is exactly "Amazon".
        return instance.os.equals(Const.osFireOS);
    }

    private String appVersion;
    private String clientID;
    private String clientName;
    private String device; // ANDROID_ID
    private String locale;
    private String os;
    private String realm;

    private Gestalt(ECL.Configuration config) {
        this.appVersion = config.appVersion;
        this.clientID = config.clientID;
        this.clientName = config.clientName;
        this.realm = config.realm;

        this.device = Settings
            .Secure.getString(config.context.getContentResolver(), Settings.Secure.ANDROID_ID);

        boolean isFireOS = config.context.getPackageManager()
            .hasSystemFeature(Const.featureFireTV);

        if (isFireOS) {
            os = Const.osFireOS;
        } else if (Build.MANUFACTURER.equals(Const.makeAmazon)) {
            // Other Amazon devices without the Fire TV feature
            os = Const.osFireOS;
        } else {
            os = Const.osAndroid;
        }
    }
}
