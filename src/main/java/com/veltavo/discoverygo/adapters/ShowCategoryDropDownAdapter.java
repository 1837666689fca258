/*
 * Adapts a list of Category items for a spinner-like control. getView draws the collapsed
 * selection and getDropDownView draws each open-list row, each with its own layout, and both
 * delegate to bindView. bindView inflates only when no recycled view is passed in. It keeps a
 * CategoryViewHolder in the view's tag so that recycled views skip findViewById, then sets the
 * category name on whichever text view the inflated layout holds.
 */
package com.veltavo.discoverygo.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veltavo.discoverygo.models.api.Category;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.scigo.R;

public final class ShowCategoryDropDownAdapter extends ArrayAdapter<Category>
{

	public Context mContext;

	public ShowCategoryDropDownAdapter(Context context)
	{
		super(context, R.layout.row_show_categories_dropdown);
		mContext = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		return bindView(position, convertView, parent, R.layout.row_show_dropdown_selected);
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return bindView(position, convertView, parent, R.layout.row_show_categories_dropdown);
	}

	/**
	 * layoutResId is used only when inflating; a recycled convertView is reused as is, so its tag
	 * must be a CategoryViewHolder created by this method.
	 */
	private View bindView(int position, View convertView, ViewGroup parent, int layoutResId)
	{
		final Category category = getItem(position);
		CategoryViewHolder holder;
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(layoutResId, parent, false);
			holder = new CategoryViewHolder(convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (CategoryViewHolder) convertView.getTag();
		}
		// A holder field is null when the inflated layout lacks its id, and that text view is
		// skipped. Only the drop-down text gets the color list, with the primary color for the
		// first three states and grey111 for the fourth.
		if (holder.mShowCategoryNameInDropDownTextView != null)
		{
			holder.mShowCategoryNameInDropDownTextView.setText(category.getName());
			holder.mShowCategoryNameInDropDownTextView.setTextColor(ColorHelper.createColorStateList(ColorHelper.getPrimaryColor(), ColorHelper.getPrimaryColor(), ColorHelper.getPrimaryColor(), ContextCompat.getColor(mContext, R.color.grey111)));
		}
		if (holder.mShowCategoryNameTextView != null)
		{
			holder.mShowCategoryNameTextView.setText(category.getName());
		}
		return convertView;
	}

	/**
	 * Caches the two possible text views of a row so each rebind avoids repeated view lookups.
	 */
	public final class CategoryViewHolder
	{
		public TextView mShowCategoryNameInDropDownTextView;
		public TextView mShowCategoryNameTextView;

		public CategoryViewHolder(View view)
		{
			mShowCategoryNameTextView = (TextView) view.findViewById(R.id.txt_dropdown_selected);
			mShowCategoryNameInDropDownTextView = (TextView) view.findViewById(R.id.txt_category_drop_down);
		}
	}
}
