/*
 * Wraps the app's default SharedPreferences as a static string key-value store. bootstrap must run
 * first, because every accessor dereferences instance. Every key passes through key() before use.
 */
package com.veltavo.ecl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

class Storage {
    public static final class Key {
        static final String deviceId = "device_id";
    }

    private static Storage instance = null;

    public static ECL.Error bootstrap(ECL.Configuration config) {
        instance = new Storage(config.context);

        return null;
    }

    public static void del(String key) {
        // apply() queues the disk write but updates the in-memory value at once, so a get right
        // after a set or del already sees the change.
        instance.store.edit().remove(key(key)).apply();
    }

    public static String get(String key) {
        return instance.store.getString(key(key), null);
    }

    /**
     * Namespaces keys by class and lowercases them, so "device_id" is stored as "class
     * com.veltavo.ecl.storage.device_id"; keys differing only in case collide.
     */
    private static String key(String k) {
        return String.format(Locale.ROOT, "%s.%s", Storage.class, k).toLowerCase();
    }

    public static void set(String key, String val) {
        instance.store.edit().putString(key(key), val).apply();
    }

    private SharedPreferences store;

    private Storage(Context context) {
        store = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
