/*
 * Full-screen-only right bar with favourite and share buttons, both handled by onClick. A tap on
 * favourite works one way: the first tap shows the pressed icon, disables the button and sends
 * code 42. Share sends code 35 on every tap. changeFavorateBackground lets the owner set the
 * favourite state from outside. setScreenMode and show() keep the bar visible only in FULL.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

/**
 * RightbarControl 右侧bar控制
 */
public class RightbarControl extends BaseViewControl implements View.OnClickListener {

	private Context mContext;

	private ImageView mFavouriteBtn;

	private ImageView mShareBtn;

	public RightbarControl(Context context, BasePlayView.ControlCallBack controlCallBack) {
		mContext = context;
		mControlCallBack = controlCallBack;
	}

	@Override
	public void initView(LayoutInflater layoutInflater, RelativeLayout rootLayout) {
		View view = layoutInflater.inflate(R.layout.common_rightbar_control_layout, rootLayout);
		mView = view.findViewById(R.id.player_rightbar_layout);

		mFavouriteBtn = (ImageView) view.findViewById(R.id.favorite);
		mFavouriteBtn.setOnClickListener(this);

		mShareBtn = (ImageView) view.findViewById(R.id.share);
		mShareBtn.setOnClickListener(this);
	}

	@Override
	public void onEventMonitor(EventType eventType) {

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.favorite) {
			// The enabled flag doubles as the not-yet-favourited state. Code 42 is sent only once
			// until changeFavorateBackground(false) enables the button again.
			if (mFavouriteBtn.isEnabled()) {
				mFavouriteBtn.setBackgroundResource(R.drawable.icon_mp_favour_press);
				mFavouriteBtn.setEnabled(false);
				mControlCallBack.callBack(42, null);
			}
		} else if (id == R.id.share) {
			mControlCallBack.callBack(35, null);
		}
	}

	/**
	 * true marks the item as favourited, with the pressed icon and taps disabled; false restores
	 * the plain icon and enables taps. Neither case calls the callback.
	 */
	public void changeFavorateBackground(boolean isEnable) {
		if (isEnable) {
			mFavouriteBtn.setBackgroundResource(R.drawable.icon_mp_favour_press);
			mFavouriteBtn.setEnabled(false);
		} else {
			mFavouriteBtn.setBackgroundResource(R.drawable.icon_mp_favour);
			mFavouriteBtn.setEnabled(true);
		}
	}

	@Override
	public void setScreenMode(ScreenMode screenMode) {
		switch (screenMode) {
		case FULL:
			mView.setVisibility(View.VISIBLE);
			break;
		case SMALL:
		case LITTLE:
			mView.setVisibility(View.GONE);
			break;
		}
		// The mode is stored after the visibility change; show() reads it to decide whether the
		// bar may reappear.
		mScreenMode = screenMode;
	}

	@Override
	public void show() {
		if (openControler) {
			if (mView.getVisibility() != View.VISIBLE) {
				if (mScreenMode == ScreenMode.FULL) {
					mView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
