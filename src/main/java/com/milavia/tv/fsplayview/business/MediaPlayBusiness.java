/*
 * Turns player control messages into app-local broadcasts and play-history records, and pushes
 * screen-mode changes to the UI controls inherited from PlayBusiness. A PlayData must be supplied
 * through setData or setmPlayData before showDefinitionButton, updateTitle or message 21 reads it.
 * A FunPlayView must be supplied through setPlayView before setScreenMode is called with a
 * non-full mode. processMessage handles its own codes first and then always hands the same message
 * to the superclass.
 */
package com.milavia.tv.fsplayview.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PlayHistory;
import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.FunPlayView;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.bean.VideoParam;
import com.milavia.tv.fsplayview.control.BaseViewControl;

public class MediaPlayBusiness extends PlayBusiness {

	private final String TAG = "MediaPlayBusiness";
	/**
	 * Last mode passed to setScreenMode; starts as SMALL to match initUI.
	 */
	private BaseViewControl.ScreenMode mMode = BaseViewControl.ScreenMode.SMALL;
	private PlayData mPlayData;
	private FunPlayView mPlayView;
	private static final int NOTIFY_START = 3000;

	public MediaPlayBusiness(Activity context) {
		super(context);
	}
	
	public void setmPlayData(PlayData data) {
		mPlayData = data;
	}

	/**
	 * initUI ends in setScreenMode(SMALL), which calls mPlayView.dismissPopupWindow, so
	 * setPlayView must already have stored a FunPlayView.
	 */
	@Override
	public void initUI() {
		mIsFull = false;
		mLeft.setmIsLock(false);
		mLoading.show();
		setScreenMode(BaseViewControl.ScreenMode.SMALL);
	}

	/**
	 * 更换屏幕尺寸处理
	 * 
	 * @param mode
	 */
	public void setScreenMode(BaseViewControl.ScreenMode mode) {
		mTop.setScreenMode(mode);
		mFoot.setScreenMode(mode);
		mRight.setScreenMode(mode);
		mLeft.setScreenMode(mode);
		mLoading.setScreenMode(mode);
		mError.setScreenMode(mode);
		mCenter.setScreenMode(mode);
		mLoading.setScreenMode(mode);
		mMobile.setScreenMode(mode);
		// Any non-full mode closes the play view's popup and sets mUiState to 1; with mPlayView
		// still null this throws NullPointerException.
		if (mode != BaseViewControl.ScreenMode.FULL) {
			mPlayView.dismissPopupWindow();
			mUiState = 1;
		}
		mMode = mode;
	}

	/**
	 * Shows the button only for one or more resolutions; FootbarControl.createPopupWindow then
	 * greys it out when there is exactly one. curResolution must be non-null, because
	 * createPopupWindow reads its name.
	 */
	public void showDefinitionButton() {
		if (mPlayData.resolutions != null && mPlayData.resolutions.size() > 0) {
			mFoot.showDefinition(true);
			mFoot.createPopupWindow(mPlayData.resolutions, mPlayData.curResolution);
		}
	}

	public BaseViewControl.ScreenMode getScreenMode() {
		return mMode;
	}

	public void updateTitle() {
		mTop.setTitle(mPlayData.videoParam.getMediaName());
	}

	@Override
	public void setData(Object data) {
		// Unchecked cast: anything other than a PlayData throws ClassCastException.
		mPlayData = (PlayData)data;
	}

	@Override
	public void setPlayView(BasePlayView view) {
		// Views that are not FunPlayView are ignored and the previous mPlayView is kept.
		if (view != null && view instanceof FunPlayView) {
			mPlayView = (FunPlayView) view;
		}
	}

	@Override
	public void close() {
		super.close();
		// After the base close, stops the top bar's battery and time updates if that control
		// exists.
		if (mTop != null) {
			mTop.startBatteryTime(false);
		}
	}

	/**
	 * Every broadcast here uses the same action and differs only in the "event_name" extra.
	 * LocalBroadcastManager delivers them only inside this app.
	 */
	private void sendOnPlayFinishedBroadCast() {
		Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
		intent.putExtra("event_name", "on_media_play_finshed");
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
	}
	
	private void sendAllowPlayBroadCast() {
		Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
		intent.putExtra("event_name", "com.milavia.tv.vsmart.allow_3g_play");
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
	}
	
	private void sendDefinitionSwitchBroadCast(Bundle data) {
		Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
		intent.putExtra("event_name", "com.milavia.tv.definition_switch");
		intent.putExtra("definition_switch_bundle", data);
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
	}
	
	private void sendChangeToSmallScreen(){
		Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
		intent.putExtra("event_name", "change_to_small_screen");
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
	}

	private void sendChangeToFullScreen(){
		Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
		intent.putExtra("event_name", "change_to_full_screen");
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
	}

	private void sendFavorateClickBroadcast() {
		Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
		intent.putExtra("event_name", "favorate_change_event");
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
	}
	@Override
	public void processMessage(int what, Object obj) {
		// Codes 0 and 6 request small screen and 5 requests full screen; FootbarControl sends 5
		// from its expand button.
		switch (what) {
		// 切换到小屏
		case 0:
		case 6: {
			sendChangeToSmallScreen();
			break;
		}
		// 切换到全屏
		case 5: {
			sendChangeToFullScreen();
			break;
		}
		// 记录播放历史
		case 21: {
			// obj must be a Bundle; Bundle.getInt returns 0 for a missing key.
			Bundle data = (Bundle) obj;
			int curPos = data.getInt("current_pos");
			int totalDuration = data.getInt("total_duration");
			String playUrl = data.getString("play_url");
			int downloadState = data.getInt("download_state");

			addHistoryForMedia(mPlayData.videoParam, curPos, totalDuration, playUrl, downloadState);
			break;
		}

		case 22: {
			Bundle data = (Bundle) obj;
			int curPos = data.getInt("current_pos");
			int totalDuration = data.getInt("total_duration");
			break;
		}
		// There is no break here, so case 33 hides the done view and then runs the 31/32 branch,
		// sending the allow-play broadcast as well.
		case 33: {
			if (mDone != null && mDone.isShowing()) {
				mDone.hide();
			}
		}
		// 允许移动网络播放
		case 31:
		case 32: {
			sendAllowPlayBroadCast();
			break;
		}
		// 清晰度切换完成
		case 38 : {
			Bundle data = (Bundle) obj;
			sendDefinitionSwitchBroadCast(data);
			break;
		}
		// 播放完成
		case 39 : {
			sendOnPlayFinishedBroadCast();
			break;
		}
		// 清晰度列表显示状态变化
		case 41: {
			// obj must be a non-null Boolean or unboxing throws. FootbarControl sends false while
			// its definition list is open and true when it closes, so the right bar hides during
			// selection.
			boolean showRightBar = (Boolean)obj;
			if (showRightBar) {
				mRight.show();
			} else {
				mRight.hide();
			}
			break;
		}
		// 收藏点击
		case 42: {
			sendFavorateClickBroadcast();
			break;
		}
		}

		// Runs for every code, handled here or not, after the local handling.
		super.processMessage(what, obj);
	}

	@Override
	public void processMessageEx(int what, Object obj) {

	}

	
	/**
	 * Writes a record only when the info hash is non-empty. Any exception, including a null info,
	 * is logged and swallowed, so a failed history write does not stop message handling.
	 */
	private void addHistoryForMedia(VideoParam info, int curPosition,
			int duration, String url, int state) {
		try {
			if (!TextUtils.isEmpty(info.getIh())) {
				PlayHistory entity = new PlayHistory();
				entity.setInfoHash(info.getIh());
				entity.setFileName(info.getMediaName());
				entity.setPlayPos(curPosition);
				entity.setMediaTime(duration);
				entity.setUrl(url);
				entity.setState(state);
				FSDB.instance().getPlayHistoryAPI().addPlayHistory(entity);
			}
		} catch (Exception e) {
			FSLogcat.d(TAG, "addHistoryForMedia() ", e);
		}
	}
}
