/*
 * Play/pause button in the middle of the picture. It keeps its own playing flag from the broadcast
 * play and pause events, and a click flips that flag, swaps the icon and sends code 2 with the new
 * state.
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
 * 画面中间的播放/暂停按钮，非全屏时随控制栏显示
 */
public class CenterbarControl extends BaseViewControl implements View.OnClickListener {

	private ImageView mPlayBtn;

	/**
	 * Follows the broadcast events; it starts false, so the play icon shows until the first
	 * playing event.
	 */
	private boolean mIsPlaying = false;

	public CenterbarControl(Context context, BasePlayView.ControlCallBack controlCallBack) {
		mControlCallBack = controlCallBack;
	}

	@Override
	public void initView(LayoutInflater inflater, RelativeLayout rootView) {
		View view = inflater.inflate(R.layout.player_centerbar_view, rootView);
		mView = view.findViewById(R.id.player_center_layout);
		mPlayBtn = (ImageView) view.findViewById(R.id.player_center_play_btn);
		mPlayBtn.setOnClickListener(this);
	}

	@Override
	public void onEventMonitor(EventType type) {
		if (type == EventType.EVENT_MEDIAPLAYER_PLAYING) {
			mIsPlaying = true;
			updateResource();
		} else if (type == EventType.EVENT_MEDIAPLAYER_ON_PAUSE) {
			mIsPlaying = false;
			updateResource();
		}
	}

	@Override
	public void setScreenMode(ScreenMode screenMode) {
		// Full screen has its own play button in the foot bar; in SMALL the bars show and hide it.
		if (screenMode == ScreenMode.FULL) {
			// Only FULL hides the view here; other modes leave visibility to the bars.
			mView.setVisibility(View.GONE);
		}
		mScreenMode = screenMode;
	}

	@Override
	public void onClick(View v) {
		// The flag flips before any player event confirms it, so the icon changes at once; a later
		// event resets it if play is refused.
		mIsPlaying = !mIsPlaying;
		updateResource();
		mControlCallBack.callBack(2, mIsPlaying);
	}

	private void updateResource() {
		mPlayBtn.setImageResource(mIsPlaying ? R.drawable.icon_player_full_pause_btn
				: R.drawable.icon_player_full_play_btn);
	}
}
