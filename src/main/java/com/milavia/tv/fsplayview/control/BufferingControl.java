/*
 * Shows the buffering spinner that BasePlayView raises during seeks and stalls, and hides it on
 * any pause event.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.milavia.tv.fsplayview.R;

/**
 * 播放中缓冲提示，跳转和卡顿时显示
 */
public class BufferingControl extends BaseViewControl {

	public BufferingControl(Context context) {
	}

	@Override
	public void initView(LayoutInflater inflater, RelativeLayout rootView) {
		View view = inflater.inflate(R.layout.player_buffering_view, rootView);
		mView = view.findViewById(R.id.player_buffering_layout);
	}

	@Override
	public void onEventMonitor(EventType type) {
		// BasePlayView sends the pause event on pause, completion, error and network pause, so a
		// stalled spinner never outlives playback.
		if (type == EventType.EVENT_MEDIAPLAYER_ON_PAUSE) {
			hide();
		}
	}
}
