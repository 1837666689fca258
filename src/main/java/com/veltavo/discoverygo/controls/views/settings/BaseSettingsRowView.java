package com.veltavo.discoverygo.controls.views.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.veltavo.discoverygo.models.settings.BaseSettingsRow;

/**
 * Base class for row views in the settings screen.
 */
public abstract class BaseSettingsRowView extends RelativeLayout {
	
	/**
	 * The shorter constructors chain down to the three-argument one, so initView runs exactly once
	 * for every construction path.
	 */
	public BaseSettingsRowView(Context context) {
        this(context, null);
    }

    public BaseSettingsRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSettingsRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		// This is called from the constructor, before any subclass constructor body runs. Subclass
		// fields assigned in their own constructors are therefore still unset inside initView.
		initView();		
    }
	
	/**
	* Initialize view by inflating it from the XML layout.
	*/
    public abstract void initView();
    
	/**
	* Returns the layout resource of this row.
	* @return layout id of the view to be used by the implementing class to inflate the view.
	*/
	public abstract int getLayoutId();	
    	
	/**
	* Set model for the view.
	*/
    public abstract void setModel(BaseSettingsRow rowModel);
}
