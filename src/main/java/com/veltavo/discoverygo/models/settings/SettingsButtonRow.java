/*
 * A settings row with a title and a URL. Its click listener passes the clicked view and that URL
 * to the callback given at construction.
 */
package com.veltavo.discoverygo.models.settings;

import android.view.View;

import com.veltavo.discoverygo.enums.SettingsRowType;

public class SettingsButtonRow extends BaseSettingsRow {

    private View.OnClickListener mClickListener;
    private String mUrl;

    public interface SettingsButtonRowOnClickListener {
        void onClick(View v, String url);
    }

    public SettingsButtonRow(String title, final SettingsButtonRowOnClickListener listener, final String url) {
        mTitle = title;
        mUrl = url;

        // Built once here. With a null callback clicks do nothing, and the URL is read from the
        // field when the click happens.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, mUrl);
                }
            }
        };
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Override
    public SettingsRowType getSettingsType() {
        return SettingsRowType.BUTTON;
    }

    public String getUrl() {
        return mUrl;
    }
}
