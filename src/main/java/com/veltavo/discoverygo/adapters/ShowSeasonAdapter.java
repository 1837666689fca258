/*
 * Adapts a list of Season items for a spinner-like control. getView renders the selected season
 * with the shared selected-row layout, and getDropDownView renders list rows with the season
 * layout; both go through bindView. bindView inflates only when convertView is null and stores a
 * SeasonViewHolder in the view tag for reuse. Each row shows the season's name or, when that is
 * blank, the localized season word followed by the number.
 */
package com.veltavo.discoverygo.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veltavo.discoverygo.models.api.Season;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.StringUtils;
import com.veltavo.scigo.R;

public final class ShowSeasonAdapter extends ArrayAdapter<Season> {

	public Context mContext;

	public ShowSeasonAdapter(Context context) {
		super(context, R.layout.row_show_season_episodes_dropdown);

		mContext = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, R.layout.row_show_dropdown_selected);
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, R.layout.row_show_season_episodes_dropdown);
	}

	/**
	 * A recycled convertView is used without re-inflating, so its tag must be a SeasonViewHolder
	 * made here, whatever layoutResId is.
	 */
	private View bindView(int position, View convertView, ViewGroup parent, int layoutResId) {
		final Season season = getItem(position);

		SeasonViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(layoutResId, parent, false);
			holder = new SeasonViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SeasonViewHolder) convertView.getTag();
		}
		// Label choice, for example: a season named "Finale" shows "Finale", while a season with a
		// blank name and number 3 shows the R.string.season text, a space and "3". Only this
		// drop-down text also gets the primary/grey111 color list.
		if (holder.mSeasonNumberDropDownTextView != null) {
			holder.mSeasonNumberDropDownTextView.setText(!StringUtils.isBlank(season.getName()) ? season.getName() : String.format("%s %s", mContext.getString(R.string.season), String.valueOf(season.getNumber())));
			holder.mSeasonNumberDropDownTextView.setTextColor(ColorHelper.createColorStateList(ColorHelper.getPrimaryColor(), ColorHelper.getPrimaryColor(), ColorHelper.getPrimaryColor(), ContextCompat.getColor(mContext, R.color.grey111)));

		}
		// The selected view computes the same label again but keeps its layout's own text color.
		if (holder.mSeasonNumberTextView != null) {
			holder.mSeasonNumberTextView.setText(!StringUtils.isBlank(season.getName()) ? season.getName() : String.format("%s %s", mContext.getString(R.string.season), String.valueOf(season.getNumber())));

		}
		return convertView;
	}

	/**
	 * Either field is null when the inflated layout has no view with that id, and bindView then
	 * skips it.
	 */
	public final class SeasonViewHolder {
		public TextView mSeasonNumberDropDownTextView;
		public TextView mSeasonNumberTextView;

		public SeasonViewHolder(View view) {
			mSeasonNumberTextView = (TextView) view.findViewById(R.id.txt_dropdown_selected);
			mSeasonNumberDropDownTextView = (TextView) view.findViewById(R.id.txt_season_dropdown_number);
		}
	}
}
