/*
 * Done screen shown after play completes, with a replay button; any playing event hides it, so a
 * replay started elsewhere also clears it.
 */
package com.milavia.tv.fsplayview.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

/**
 * 播放完成界面，重新播放时发送 33（从头播放）
 */
public class PlayDoneControl extends BaseViewControl {

	public PlayDoneControl(BasePlayView.ControlCallBack controlCallBack) {
		mControlCallBack = controlCallBack;
	}

	@Override
	public void initView(LayoutInflater inflater, RelativeLayout rootView) {
		View view = inflater.inflate(R.layout.player_done_view, rootView);
		mView = view.findViewById(R.id.player_done_layout);
		TextView replay = (TextView) view.findViewById(R.id.player_done_replay_btn);
		replay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mControlCallBack.callBack(33, null);
			}
		});
	}

	@Override
	public void onEventMonitor(EventType type) {
		// A pause event leaves it up, since completion itself sends one before the screen shows.
		if (type == EventType.EVENT_MEDIAPLAYER_PLAYING) {
			hide();
		}
	}
}
