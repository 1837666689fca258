/*
 * Builds the view for one settings row. It picks the button, switch or header view class from the
 * model's row type, constructs it with the given context and passes it the model. The caller gets
 * the view as the shared base type.
 */
package com.veltavo.discoverygo.helpers;

import android.content.Context;

import com.veltavo.discoverygo.controls.views.settings.BaseSettingsRowView;
import com.veltavo.discoverygo.controls.views.settings.SettingsButtonRowView;
import com.veltavo.discoverygo.controls.views.settings.SettingsHeaderRowView;
import com.veltavo.discoverygo.controls.views.settings.SettingsSwitchRowView;
import com.veltavo.discoverygo.models.settings.BaseSettingsRow;
import com.veltavo.discoverygo.util.TagUtils;

public class SettingsRowFactory {

	private static final String TAG = TagUtils.getTag(SettingsRowFactory.class);

	public static BaseSettingsRowView createRow(Context context, BaseSettingsRow row) {
		BaseSettingsRowView rowView = null;
		// Both row and its type must be non-null, because a null type makes the switch throw a
		// NullPointerException.
		switch (row.getSettingsType()) {
			case BUTTON: {
				SettingsButtonRowView buttonRowView = new SettingsButtonRowView(context);
				rowView = buttonRowView;
				buttonRowView.setModel(row);
				break;
			}
			case SWITCH: {
				SettingsSwitchRowView switchRowView = new SettingsSwitchRowView(context);
				rowView = switchRowView;
				switchRowView.setModel(row);
				break;
			}
			case HEADER: {
				SettingsHeaderRowView headerRowView = new SettingsHeaderRowView(context);
				rowView = headerRowView;
				headerRowView.setModel(row);
				break;
			}
			// A type with no case above ends up here and the method returns null, so callers must
			// be ready for a null view.
			default:
				String msg = "No such row with type: " + row.getSettingsType().toString();
				break;
		}

		return rowView;
	}

}
