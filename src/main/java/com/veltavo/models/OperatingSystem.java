package com.veltavo.models;

import android.os.Build;

import java.io.Serializable;

/**
 * Name and version of an operating system or browser in the client attributes.
 */
public class OperatingSystem implements Serializable {
    String name;
    String version;

    public OperatingSystem(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /**
     * The platform this app runs on.
     */
    public static OperatingSystem getDefault() {
        return new OperatingSystem("Android", Build.VERSION.RELEASE);
    }
}
