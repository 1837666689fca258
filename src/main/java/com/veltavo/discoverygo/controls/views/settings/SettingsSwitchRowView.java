package com.veltavo.discoverygo.controls.views.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.veltavo.discoverygo.models.settings.BaseSettingsRow;
import com.veltavo.discoverygo.models.settings.SettingsButtonRow;
import com.veltavo.discoverygo.models.settings.SettingsSwitchRow;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

/**
 * A settings row with a title and a Switch, bound to a SettingsSwitchRow model.
 */
public class SettingsSwitchRowView extends BaseSettingsRowView {
    private static final String TAG = TagUtils.getTag(SettingsSwitchRowView.class);

    // The switch control associated with this view.
    private Switch mSettingSwitch;

    // The title text view used to set the title of the switch.
    private TextView mTitleTextView;

    // The context passed to the switch helper when the switch is checked
    private Context mContext;

    public SettingsSwitchRowView(Context context) {
        super(context);
        // This is assigned only after super has returned, so mContext is still null while initView
        // runs from the base constructor.
        mContext = context;
    }

    public SettingsSwitchRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SettingsSwitchRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Gets the layout of this settings row.
     * @return The layout ID for this row.
     */
    public int getLayoutId() {
        return R.layout.row_settings_switch;
    }

    /**
     * Initialize the settings switch view.
     */
    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = inflater.inflate(getLayoutId(), null);

        mTitleTextView = (TextView)view.findViewById(R.id.txt_settings_desc);
        mSettingSwitch = (Switch)view.findViewById(R.id.switch_settings);

        addView(view);
    }

    /**
     * Sets the row's data model object reference.
     *
     * @param baseRow The settings row model object.
     */
    public void setModel(BaseSettingsRow baseRow) {
        // Models of any other type are ignored and the row keeps its previous state.
        if (!(baseRow instanceof SettingsSwitchRow)) {
            new StringBuilder("setting model of type: ").append(baseRow.getClass().getSimpleName()).append("; expecting: ").append(SettingsButtonRow.class.getSimpleName());
            return;
        }

        final SettingsSwitchRow row = (SettingsSwitchRow) baseRow;

        mTitleTextView.setText(row.getTitle());
        // This is set before the listener is attached, so restoring the state does not notify the
        // model.
        mSettingSwitch.setChecked(row.isChecked());

        // The tint is applied only when the switch starts checked. Toggling later does not tint or
        // untint it here.
        if(mSettingSwitch.isChecked()) {
            ColorHelper.tintSwitch(mContext,mSettingSwitch);
        }

        // A click listener is used rather than a checked-change listener, so only user taps are
        // reported. The value passed is the state after the toggle.
        mSettingSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                row.getCheckedChangeListener().onCheckedChanged(mSettingSwitch, mSettingSwitch.isChecked());
            }
        });
    }
}
