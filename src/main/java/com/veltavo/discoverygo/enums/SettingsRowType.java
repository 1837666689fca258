/*
 * Lists the three kinds of settings row that SettingsRowFactory turns into views.
 */
package com.veltavo.discoverygo.enums;

public enum SettingsRowType {
	BUTTON,
	SWITCH,
	HEADER
}
