/*
 * A settings row carrying only a title, reported as the HEADER row type.
 */
package com.veltavo.discoverygo.models.settings;

import com.veltavo.discoverygo.enums.SettingsRowType;

public class SettingsHeaderRow extends BaseSettingsRow {

    public SettingsHeaderRow(String title) {
        mTitle = title;
    }

    @Override
    public SettingsRowType getSettingsType() {
        return SettingsRowType.HEADER;
    }
}
