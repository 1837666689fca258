/*
 * A settings row that displays a section title from a SettingsHeaderRow model, with no click
 * handling. The base constructor calls initView, which inflates the header layout, keeps its
 * container and title views and adds the layout to this view. setModel writes the title only for a
 * header row model and leaves the text unchanged for other row types.
 */
package com.veltavo.discoverygo.controls.views.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.discoverygo.models.settings.BaseSettingsRow;
import com.veltavo.discoverygo.models.settings.SettingsHeaderRow;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public final class SettingsHeaderRowView extends BaseSettingsRowView {

	private String TAG = TagUtils.getTag(getClass());
	RelativeLayout mContainer;
	TextView mTitleTextView;
	
    public SettingsHeaderRowView(Context context) {
        super(context);
    }

    public SettingsHeaderRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsHeaderRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**{@inheritDoc}*/
    @Override public final int getLayoutId() {
        return R.layout.row_settings_header;
    }

    /**{@inheritDoc}*/
    @Override public final void initView() {
        // Runs inside the base constructor, before this class's field initializers. The view
        // references stored here persist because they have no initializers, while TAG is assigned
        // only after this returns.
        View layout = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
		mContainer = ((RelativeLayout) layout.findViewById(R.id.container_settings));
		mTitleTextView = (TextView) layout.findViewById(R.id.txt_settings_desc);
		addView(layout);
	}

	/**{@inheritDoc}*/
    @Override public final void setModel(BaseSettingsRow rowModel) {
        if (rowModel instanceof SettingsHeaderRow) {
            mTitleTextView.setText(rowModel.getTitle());
        }else{
			new StringBuilder("setting model of type: ").append(rowModel.getClass().getSimpleName()).append("; expecting: ").append(SettingsHeaderRow.class.getSimpleName());
		}
    }
}
