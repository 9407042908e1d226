/*
 * Shows the resolution list as centered TextView rows built in code, each the height of one
 * dimension resource. The row whose code matches the selected code gets the highlight color, and
 * all others are white.
 */
package com.milavia.tv.fsplayview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsplayview.R;

import java.util.List;

/**
 * 清晰度列表，一行一个清晰度名称，当前清晰度高亮
 */
public class DefinitionAdapter extends BaseAdapter {

	private Context mContext;

	private List<FSResolution> mResolutions;

	/**
	 * A code string instead of an object, so matching survives list or object changes. Null leaves
	 * every row white.
	 */
	private String mSelectedCode;

	public DefinitionAdapter(Context context, List<FSResolution> resolutions) {
		mContext = context;
		mResolutions = resolutions;
	}

	/**
	 * Matched by code, so a copy of the current resolution selects its row too.
	 */
	public void setSelected(FSResolution resolution) {
		mSelectedCode = resolution != null ? resolution.code : null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mResolutions.size();
	}

	@Override
	public Object getItem(int position) {
		return mResolutions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows keep their size and gravity; only text and color are set again.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			view.setGravity(Gravity.CENTER);
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					mContext.getResources().getDimensionPixelSize(R.dimen.player_fs_definition_list_height)));
		}
		FSResolution resolution = mResolutions.get(position);
		view.setText(resolution.name);
		// The color is set on every bind because a reused row may still carry the highlight from
		// another position.
		view.setTextColor(resolution.code.equals(mSelectedCode)
				? mContext.getResources().getColor(R.color.seekbar_background_color) : Color.WHITE);
		return view;
	}
}
