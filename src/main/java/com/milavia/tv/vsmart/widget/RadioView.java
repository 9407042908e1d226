/*
 * A list row for one radio video. The constructor inflates the layout, sizes the picture container
 * to about 16:9 and registers the click handlers once. Each handler reads mItem at click time, so
 * setRadioData can rebind the row without new listeners. setRadioData fills the play count, title,
 * mm:ss duration, praise state and thumbnail. play() routes through the picture's click handler.
 */
package com.milavia.tv.vsmart.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class RadioView extends LinearLayout {

	/**
	 * Counts at or above 100000 are shown in units of 10000 with one decimal.
	 */
	private int UNIT_THRESHOLD = 100000;
	private int COUNT_UNIT = 10000;
	TextView radioTitle;
	TextView radioCount;
	TextView radioGood;
	ImageView radioShare;
	ImageView radioPic;
	ImageView radioPlay;
	TextView radioTime;
	RadioButton radioGoodPic;
	FrameLayout radioContainer;
	ImageView setting;
	private LinearLayout.LayoutParams params;
	private Context mContext;
	private Fragment mFragment;
	private IClickListener mOnClickListener;
	/**
	 * Set only by setRadioData with a non-null item. The praise handler calls methods on it
	 * directly, so setRadioData must run before that button is tapped.
	 */
	private VMISVideoInfo mItem;

	public RadioView(Fragment fragment, Context context,
			IClickListener onClickListener) {
		super(context);
		mContext = context;
		mFragment = fragment;
		mOnClickListener = onClickListener;
		LayoutInflater.from(context).inflate(R.layout.radio_view_layout, this);
		radioTitle = (TextView) findViewById(R.id.radio_title);
		radioCount = (TextView) findViewById(R.id.radio_count);
		radioGood = (TextView) findViewById(R.id.radio_good);
		radioShare = (ImageView) findViewById(R.id.radio_share);
		radioPic = ((ImageView) findViewById(R.id.radio_pic));
		radioPlay = (ImageView) findViewById(R.id.radio_play);
		radioTime = (TextView) findViewById(R.id.radio_time);
		radioGoodPic = (RadioButton) findViewById(R.id.radio_good_pic);
		radioContainer = (FrameLayout) findViewById(R.id.radio_container);
		setting = (ImageView) findViewById(R.id.radio_setting);
		params = new LinearLayout.LayoutParams(
				FSScreen.getScreenWidth(mContext),
				(int) (FSScreen.getScreenWidth(mContext) / 1.77));
		radioContainer.setLayoutParams(params);
		radioPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mOnClickListener.onClick(RadioView.this, RadioView.this.mItem, IClickListener.ITEM);
			}
		});
		radioGoodPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Praise is sent at most once per item: the flag is set before notifying, so
				// repeat taps do nothing.
				if (!mItem.isPraised()) {
					mItem.setPraised(true);
					mOnClickListener.onClick(RadioView.this, RadioView.this.mItem, IClickListener.PRAISE);
				}
			}
		});
		radioShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mOnClickListener.onClick(RadioView.this, RadioView.this.mItem, IClickListener.SHARE);
			}
		});
		setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mOnClickListener.onClick(RadioView.this, RadioView.this.mItem, IClickListener.MORE);
			}
		});
	}

	@SuppressLint("SetTextI18n")
	public void setRadioData(VMISVideoInfo item) {
		if (item != null) {
			mItem = item;
			try {
				// Integer.parseInt throws NumberFormatException for null as well as non-numeric
				// text, so both reach the catch. For example 250000 shows "25.0".
				int playCount = Integer.parseInt(item.getPlaynum());
				if (playCount >= UNIT_THRESHOLD) {
					DecimalFormat df = new DecimalFormat("#.0");
					String playNum = df.format(playCount * 1.0 / COUNT_UNIT);
					radioCount.setText(getResources().getString(R.string.play_num_text) + ":" + playNum + getResources().getString(R.string.play_num_company));
				} else {
					radioCount.setText(getResources().getString(R.string.play_num_text) + ":" + playCount);
				}
			} catch (NumberFormatException e) {
				// An empty playnum means no count is shown; one that is not a number is shown as none.
				radioCount.setText("");
			}
			radioTitle.setText(item.getTitle());
			// Unlike the play count, a non-numeric duration is not caught; parseLong throws out of
			// setRadioData.
			radioTime.setText(changeTime(item.getDuration()));
			// The button mirrors the item's praised flag on every bind.
			radioGoodPic.setChecked(item.isPraised());
			FSImageLoader.display(mFragment, item.getStill(), radioPic);
		}
	}

	/**
	 * Checks the button only; the item's praised flag is left unchanged.
	 */
	public void setPraised(){
		radioGoodPic.setChecked(true);
	}
	public VMISVideoInfo getEntity() {
		return mItem;
	}

	/**
	 * Seconds are formatted as mm:ss in GMT, for example 125 seconds gives "02:05"; the minutes
	 * wrap each hour.
	 */
	public String changeTime(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return formatter.format(Long.parseLong(time) * 1000L);
	}

	/**
	 * performClick runs the picture's handler, so the play request reaches the listener as an ITEM
	 * action, just like a tap.
	 */
	public void play() {
		radioPic.performClick();
	}
}
