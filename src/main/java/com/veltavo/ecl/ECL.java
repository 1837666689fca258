/*
 * Holds the constants and plain holders that the ECL bootstrap shares; nothing here runs any
 * logic.
 */
package com.veltavo.ecl;

import android.content.Context;

/**
 * Shared names of the ECL helpers: the log tag, the settings they start from and their error
 * result.
 */
public final class ECL {
    public static final String logTag = "ECL";

    /**
     * What Gestalt and Storage are bootstrapped with.
     */
    public static final class Configuration {
        /**
         * All fields are public and stay unset until the caller fills them before bootstrapping.
         */
        public Context context;
        public String appVersion;
        public String clientID;
        public String clientName;
        public String realm;
    }

    /**
     * A failed bootstrap; a null result means success.
     */
    public static final class Error {
    }
}
