/*
 * Keeps a battery image and a clock text up to date with one receiver. start() registers it for
 * battery, minute-tick and time-change broadcasts, and stop() unregisters it; each call is
 * guarded, so repeats are harmless.
 */
package com.milavia.tv.fsplayview.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全屏顶栏的电量和时间：电量按图片 level(0-10000) 显示，时间每分钟更新
 */
public class BatteryTimeTool {

	private Context mContext;

	private ImageView mBatteryView;

	private TextView mTimeView;

	private boolean mStarted = false;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				if (scale > 0) {
					// The image level scales to 0–10000; for example, level 45 of scale 100 gives
					// 4500. A scale of zero or less is skipped.
					mBatteryView.setImageLevel(level * 10000 / scale);
				}
			} else {
				// Reached on a minute tick or a changed clock.
				updateTime();
			}
		}
	};

	public BatteryTimeTool(Context context, ImageView batteryView, TextView timeView) {
		// The receiver is registered on the application context, so it stays registered until
		// stop() is called.
		mContext = context.getApplicationContext();
		mBatteryView = batteryView;
		mTimeView = timeView;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		updateTime();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		// The battery broadcast is sticky: the current level arrives at once.
		mContext.registerReceiver(mReceiver, filter);
	}

	public void stop() {
		// The guard matters because unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		if (mStarted) {
			mStarted = false;
			mContext.unregisterReceiver(mReceiver);
		}
	}

	private void updateTime() {
		// A 24-hour clock in the device's default locale; a new formatter is made on each call.
		mTimeView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
	}
}
