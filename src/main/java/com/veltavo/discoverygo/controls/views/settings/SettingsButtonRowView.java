/*
 * A settings row that shows a title and passes taps to the click listener of its SettingsButtonRow
 * model. The base constructor calls initView, which inflates the row layout, keeps its title view
 * and adds the layout to this view. setModel then copies the title and sets the click handler.
 */
package com.veltavo.discoverygo.controls.views.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltavo.discoverygo.models.settings.BaseSettingsRow;
import com.veltavo.discoverygo.models.settings.SettingsButtonRow;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public class SettingsButtonRowView extends BaseSettingsRowView {

    private static final String TAG = TagUtils.getTag(SettingsButtonRowView.class);
    View mView;
    TextView mTitleTextView;

    public SettingsButtonRowView(Context context) {
        super(context);
    }

    public SettingsButtonRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsButtonRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**{@inheritDoc}*/
    @Override public int getLayoutId() {
        return R.layout.row_settings_button;
    }

    /**{@inheritDoc}*/
    @Override public final void initView() {
        // Runs inside the base constructor. mView and mTitleTextView have no field initializers,
        // so the values stored here are not reset afterwards. Inflating with a null parent drops
        // the layout root's layout_ attributes.
        mView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        mTitleTextView = (TextView) mView.findViewById(R.id.txt_settings_desc);
        addView(mView);
    }

    /**{@inheritDoc}*/
    @Override public void setModel(final BaseSettingsRow model) {
        if (!(model instanceof SettingsButtonRow)) {
            new StringBuilder("setting model of type: ").append(model.getClass().getSimpleName()).append("; expecting: ").append(SettingsButtonRow.class.getSimpleName());
            return;
        }
        setTitle(model.getTitle());
        // The model's listener receives this row view, not the inflated child. Each setModel call
        // replaces the previous handler.
        mView.setOnClickListener(new OnClickListener() {
            @Override public final void onClick(View view) {
                ((SettingsButtonRow) model).getClickListener().onClick(SettingsButtonRowView.this);
            }
        });
    }

    public void setTitle(String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }
}
