/*
 * Two-option toggle built from an inflated layout: tapping the left or right radio button notifies
 * a ViewStateListener (episodes or extras), shows that side's bottom border, hides the other and
 * sets the checked states. Only the two-argument constructor inflates and wires the layout; the
 * one-argument constructor leaves every view field null. The listener must be set with
 * setCustomSwitchListener before any tap, because each tap fetches it through a getter that throws
 * when it is missing.
 */
package com.veltavo.discoverygo.controls.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veltavo.discoverygo.listeners.ViewStateListener;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.scigo.R;

public class CustomSwitchView extends RadioGroup {

    public Context mContext;
    public RadioGroup mToggleRadioGroup;
    public RadioButton mLeftRadioButton;
    public RadioButton mRightRadioButton;
    public View mLeftItemSelected;
    public View mRightItemSelected;
    private ViewStateListener mCustomSwitchListener;

    public CustomSwitchView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflated without a parent, so the root's layout params are set explicitly below before
        // it is added as this group's only child.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);

        mToggleRadioGroup = (RadioGroup) view.findViewById(R.id.toggle_radiobutton);
        mLeftRadioButton = (RadioButton) view.findViewById(R.id.left_button);
        mRightRadioButton = (RadioButton) view.findViewById(R.id.right_button);

        mLeftItemSelected = view.findViewById(R.id.leftViewBottomBorder);
        mRightItemSelected = view.findViewById(R.id.rightViewBottomBorder);

        // Both borders get the primary color; visibility, not color, marks which side is selected.
        mLeftItemSelected.setBackgroundColor(ColorHelper.getPrimaryColor());
        mRightItemSelected.setBackgroundColor(ColorHelper.getPrimaryColor());

        mLeftRadioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called first, so if it is unset the exception leaves the borders
                // and checked states unchanged.
                getCustomSwitchListener().onEpisodesTabSelected();
                mLeftItemSelected.setVisibility(VISIBLE);
                mRightItemSelected.setVisibility(GONE);
                mLeftRadioButton.setChecked(true);
                mRightRadioButton.setChecked(false);
            }
        });
        mRightRadioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getCustomSwitchListener().onExtrasTabSelected();
                mRightItemSelected.setVisibility(VISIBLE);
                mLeftItemSelected.setVisibility(GONE);
                mRightRadioButton.setChecked(true);
                mLeftRadioButton.setChecked(false);
            }
        });

        view.setLayoutParams(
                new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.FILL_PARENT,
                        RadioGroup.LayoutParams.FILL_PARENT));

        addView(view);
    }

    private int getLayoutId() {
        return R.layout.custom_switch_layout;
    }

    public void setCustomSwitchListener(ViewStateListener listener) {
        mCustomSwitchListener = listener;
    }

    /**
     * Throws IllegalArgumentException rather than returning null, so an unset listener fails at
     * the tap.
     */
    private ViewStateListener getCustomSwitchListener() {
        if (mCustomSwitchListener == null) throw new IllegalArgumentException("CustomSwitchListener not set");

        return mCustomSwitchListener;
    }

}
