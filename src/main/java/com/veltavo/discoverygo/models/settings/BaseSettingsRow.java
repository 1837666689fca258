/*
 * Settings row base holding a title, which subclasses assign directly; each subclass names its row
 * kind through getSettingsType.
 */
package com.veltavo.discoverygo.models.settings;

import com.veltavo.discoverygo.enums.SettingsRowType;

public abstract class BaseSettingsRow{

    protected String mTitle;

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public abstract SettingsRowType getSettingsType();
}
