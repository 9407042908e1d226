/*
 * Hosts a video player view that builds a player and a media-play business object from the
 * caller's play data, then routes user and player events between them. Player callbacks for
 * progress, loading, seeking, errors and completion update the cached position and duration, drive
 * the on-screen controls and feed the reporter's stuck, drag, error and exit reports. Numeric
 * control events arrive through callBack, which acts on the player directly, opens lazily built
 * share and more-options popups, or forwards the code to the business object's processMessage.
 * initPlay must run before play, waitPlay, callBack and most other methods, because they use the
 * business object it creates without a null check.
 */
package com.milavia.tv.fsplayview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsplayer.FSPlay;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.business.BusinessFactory;
import com.milavia.tv.fsplayview.business.MediaPlayBusiness;
import com.milavia.tv.fsplayview.business.ShareDataBuildHelper;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fsplayview.control.BufferingControl;
import com.milavia.tv.fsplayview.control.CenterbarControl;
import com.milavia.tv.fsplayview.control.FootbarControl;
import com.milavia.tv.fsplayview.control.LeftbarControl;
import com.milavia.tv.fsplayview.control.LoadingControl;
import com.milavia.tv.fsplayview.control.PlayDoneControl;
import com.milavia.tv.fsplayview.control.PlayErrorControl;
import com.milavia.tv.fsplayview.control.PlayMobileControl;
import com.milavia.tv.fsplayview.control.RightbarControl;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.fsplayview.control.ShowMorePopupWindow;
import com.milavia.tv.fsplayview.control.SlideSeekControl;
import com.milavia.tv.fsplayview.control.TopbarControl;
import com.milavia.tv.fsplayview.tools.CommonUtils;
import com.funshion.share.ui.FSShareView;

public class FunPlayView extends BasePlayView implements BasePlayView.ControlCallBack {

	private PopupWindow mGuiderWindow;
	private SharePopupWindow mSharePopupWindow;
	private ShowMorePopupWindow mShowMorePopupWindow;
	private PlayData mPlayData;
	/**
	 * Set to true only by start, and only when the player accepts the current network.
	 */
	private boolean mIsPlaying = false;
	private String mPlayUrl = "";
	private boolean mIsDragging = false;

	private OnScreenChangedListener mOnScreenChangeListener;

	/**
	 * Last duration seen by onProgressUpdate or set through setDuration; getValue returns it for
	 * type 8.
	 */
	private int mDuration;

	/**
	 * Last position seen by onProgressUpdate, reset to 0 by initPlay; it seeds retries, network
	 * switches, reporter calls and getValue type 9.
	 */
	private int mCurrentPos;

	private MediaPlayBusiness mMediaPlayBusiness;

	/**
	 * True between a startStuck and its end report, so endStuck is sent at most once per
	 * startStuck, whether it comes from notifyMethodEx or onError.
	 */
	private boolean mIsStuck = false;

	public FunPlayView(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * Cleared by onLoadingBegin and set at the end of onLoadingEnd; onError uses it to tell a
	 * failure before playback from a stall during playback.
	 */
	private boolean mIsPrepared=false;

	private Context mContext;

	public FunPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public FunPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * A null playData leaves the view untouched. Otherwise the player is built with the container
	 * from playData and this view as listener, and its surface is sized to the root view's width
	 * and height.
	 */
	public void initPlay(PlayData playData, OnGetP2PRateListener getP2PRateListener) {
		if (playData != null) {
			mOnGetP2PRateListener = getP2PRateListener;
			this.mPlayData = playData;
			mPlayerRootView = playData.playRootView;
			playRootViewWidth = playData.playRootViewWidth;
			playRootViewHeight = playData.playRootViewHeight;

			mIPlayCallback = playData.playCallback;

			mFSPlay = new FSPlay(mActivity, playData.playViewContainer, this, 1, mIPlayCallback);
			mFSPlay.setSurfaceViewSize(playData.playRootViewWidth, playData.playRootViewHeight);
			FSLogcat.d("xuxjplayer","player size->"+playData.playRootViewWidth+"  ,"+playData.playRootViewHeight);

			// The factory result is wired up only when non-null; initUI runs last so it sees every
			// control set above.
			mMediaPlayBusiness = (MediaPlayBusiness)BusinessFactory.create( mActivity, "media_player");
			if (mMediaPlayBusiness != null) {
				mMediaPlayBusiness.setPlayView(this);
				mMediaPlayBusiness.setmPlayData(mPlayData);
				mMediaPlayBusiness.setTopBarControl(mTopbarControl);
				mMediaPlayBusiness.setFootBarControl(mFootbarControl);
				mMediaPlayBusiness.setLoadingControl(mLoadingControl);
				mMediaPlayBusiness.setErrorControl(mPlayErrorControl);
				mMediaPlayBusiness.setMobileControl(mPlayMobileControl);
				mMediaPlayBusiness.setCenterControl(mCenterControl);
				mMediaPlayBusiness.setPlayDoneControl(mPlayDoneControl);
				mMediaPlayBusiness.setRightBarControl(mRightControl);
				mMediaPlayBusiness.setLeftBarControl(mLeftControl);
				mMediaPlayBusiness.initUI();
				
				mCurrentPos = 0;
			}
			// Downloaded content lifts the mobile-network restriction before the network observer
			// is added.
			if (mPlayData.isDownload) {
				setAllowPlayInMobile(true);
			}
			addNetObserver();
		}
	}

	@Override
	public void waitPlay(String url, int startPos) {
		mPlayUrl = url;
		updateTitle();
		super.waitPlay(url, startPos);
		// The seek bar is reset after the base class has started loading, so it does not keep the
		// previous video's progress.
		mMediaPlayBusiness.resetFootSeekBar();
	}

	@Override
	public void play(String url, int startPos) {
		// Unlike waitPlay, an immediate play hides the loading control before starting.
		mLoadingControl.hide();
		mPlayUrl = url;
		updateTitle();
		super.play(url, startPos);
		mMediaPlayBusiness.resetFootSeekBar();
	}
	public void start(){
		if (mFSPlay != null) {
			// When the current network is not allowed, nothing starts and mIsPlaying keeps its old
			// value.
			if (mFSPlay.getAllowPlayInThisNet()) {
				FSLogcat.d("BasePlayView", "start() 111");
				mFSPlay.start();
				mIsPlaying = true;
			} else {
				FSLogcat.d("BasePlayView", "this net does't allow start() 111");
			}
		}
	}

	public void updateData(Object playerData) {

	}
	
	/**
	 * Each control hook below returns the concrete control for the base class. The slide-seek
	 * control is given mControlCallBack instead of this view.
	 */
	@Override
	protected BaseViewControl getTopbarControl() {
		return new TopbarControl(mActivity, this);
	}

	@Override
	protected BaseViewControl getRightControl(){
		return new RightbarControl(mActivity, this);
	}

	@Override
	protected BaseViewControl getFootbarControl() {
		return new FootbarControl(mActivity, this);
	}

	@Override
	protected BaseViewControl getBufferingControl() {
		return new BufferingControl(mActivity);
	}

	@Override
	protected BaseViewControl getLoadingControl() {
		return new LoadingControl(mActivity, this);
	}

	@Override
	protected BaseViewControl getPlayErrorControl() {
		return new PlayErrorControl(this);
	}

	@Override
	protected BaseViewControl getPlayMobileControl() {
		return new PlayMobileControl(this);
	}

	@Override
	protected BaseViewControl getLeftControl() {
		return new LeftbarControl(mActivity, this);
	}

	@Override
	protected BaseViewControl getSlideSeekControl() {
		return new SlideSeekControl(mActivity, mControlCallBack);
	}

	@Override
	protected BaseViewControl getPlayDoneControl() {
		return new PlayDoneControl(this);
	}
	
	@Override
	protected BaseViewControl getCenterControl() {
		return new CenterbarControl(mActivity, this);
	}

	@Override
	protected void onViewPlayerClick() {
		mMediaPlayBusiness.processMessage(17, null);
	}

	@Override
	protected boolean onPlayCompletion() {
		// Completion goes through the same path as message 39, which dismisses popups and pauses.
		// Returning true marks the event as handled here.
		callBack(39, null);
		return true;
	}

	@Override
	protected void onProgressUpdate(int curpos, int duration) {
		((FootbarControl) mFootbarControl).updateTime(curpos, duration);
		mDuration = duration;
		mCurrentPos = curpos;

		// The same position and duration are forwarded to the business object as message 22
		// through callBack.
		Bundle bd = new Bundle();
		bd.putInt("current_pos", curpos);
		bd.putInt("total_duration", duration);
		callBack(22, bd);
	}

	@Override
	protected boolean onPlayerTouchEvent(MotionEvent event) {
		// While the view is locked, touches are never consumed here, so no slide-seeking can
		// start.
		if (mMediaPlayBusiness.ismIsLock()) {
			return false;
		}
		// Slide-seek gestures are only handled in full-screen mode; small and little modes return
		// false.
		if (mMediaPlayBusiness.getScreenMode() == BaseViewControl.ScreenMode.FULL && !mMediaPlayBusiness.ismIsLock()) {
			return ((SlideSeekControl) mSlideSeekControl ).onPlayerTouchEvent(event);
		}
		return false;
	}

	@Override
	protected void onDoubleClick() {
		if (!mMediaPlayBusiness.ismIsLock()) {
			super.onDoubleClick();
		}
	}

	@Override
	protected void notifyMethodEx(CallBackMsg callBackMsg) {
		if (callBackMsg != null) {
			// Event type 1 carries stall notices. Message 0 opens a stuck report at the cached
			// position. Message 1 closes it with msgValue, but only if one is open.
			if (callBackMsg.eventType == 1) {
				if (callBackMsg.msgType == 0) {
					if (mReporter != null) {
						mIsStuck = true;
						mReporter.startStuck(mCurrentPos);
					}
				} else if (callBackMsg.msgType == 1) {
					if (mReporter != null && mIsStuck) {
						mIsStuck = false;
						mReporter.endStuck(callBackMsg.msgValue);
					}
				}
			}
		}
	}

	@Override
	public void onError(int what, int extra) {
		super.onError(what, extra);
		if (mReporter != null) {
			// After preparation an error only closes an open stuck report, using -1. Before
			// preparation it is reported as a playback error at the cached position.
			if (mIsPrepared) {
				if (mIsStuck) {
					mIsStuck = false;
					mReporter.endStuck(-1);
				}
			} else {
				mReporter.errorSendReport(mCurrentPos);
			}
		}
	}

	@Override
	public void savePlayHistory(int curpos, int duration) {
		Bundle bd = new Bundle();
		bd.putInt("current_pos", curpos);
		bd.putInt("total_duration", duration);
		bd.putString("play_url", mPlayUrl);
		// The download state is always 0 from this path; the business object saves the history as
		// message 21.
		bd.putInt("download_state", 0);
		mMediaPlayBusiness.processMessage(21, bd);
		FSLogcat.d("BasePlayView", "savePlayHistory id:"+ mPlayData.videoParam.getMediaId()+"currentPosition:"+curpos + "duration:" +duration);
	}

	public void setSurfaceViewSize(BaseViewControl.ScreenMode mode, int w, int h) {
		if (mFSPlay != null) {
			// The surface is resized and the container is notified before the business object
			// learns the new mode, so mode-dependent UI sees the new size.
			mFSPlay.setSurfaceViewSize(w, h);
			mFSPlay.onSurfaceViewContainerSizeChanged(w, h);
			mMediaPlayBusiness.setScreenMode(mode);
			if (mode == BaseViewControl.ScreenMode.FULL) {
			callBack(40, null);
			// Entering full screen sends message 40 and restores the right bar's favourite
			// background if the video was already liked.
			if(mPlayData.info.isPraised()){
				((RightbarControl) mRightControl).changeFavorateBackground(true);
			}
			setSurfaceViewFullScreenListener();
			} else if (mode == BaseViewControl.ScreenMode.SMALL) {
				setSurfaceViewSmallScreenListener();
			} else if(mode == BaseViewControl.ScreenMode.LITTLE){
				setSurfaceViewLittleScreenListener();
			}
		}
	}

	@Override
	protected void change3GToWifiPlay() {
		try {
			// The history position is updated first, so play resumes from the cached position
			// rather than the start.
			mPlayData.videoParam.setHistoryPosition(mCurrentPos);
			play(mPlayUrl, mCurrentPos);
		} catch (Exception e) {
			FSLogcat.e("BasePlayView", "change3GToWifiPlay error", e);
		}
	}


	@Override
	public void callBack(int type, Object value) {
		switch (type) {
			// Case 32 has no break, so after replaying it also sends message 0 to the business
			// object.
			case 32:
				change3GToWifiPlay();
			case 0:
				mMediaPlayBusiness.processMessage(0, null);
				break;

			case 1:
				seekTo(value);
				break;

			case 2:
				playOrPause(value);
				mMediaPlayBusiness.processMessage(2, value);
				break;

			case 3:
				// A zero position keeps whatever history position is already stored, so a retry
				// before any progress does not overwrite it.
				if (mCurrentPos > 0) {
					mPlayData.videoParam.setHistoryPosition(mCurrentPos);
				}
				reTry();
				break;

			case 4:
				// When the player is already prepared or paused, it only resumes on mobile.
				// Otherwise mobile play is allowed and the video restarts from 0, or is retried
				// when no URL is known yet.
				if (mFSPlay.isPrepared() || mFSPlay.isPause()) {
					onMobilePlay();
				} else {
					setAllowPlayInMobile(true);
					if (!TextUtils.isEmpty(mPlayUrl)) {
						play(mPlayUrl, 0);
					} else {
						reTry();
					}
				}
				break;

			case 5:
				mMediaPlayBusiness.processMessage(5, null);
				break;

			case 6:
				mMediaPlayBusiness.processMessage(6, null);
				break;
			case 15:
				mMediaPlayBusiness.processMessage(15, null);
				break;
			case 18:
				mMediaPlayBusiness.processMessage(18, null);
				break;
			case 22:
				mMediaPlayBusiness.processMessage(22, value);
				break;

			case 23:
				mMediaPlayBusiness.processMessage(23, null);
				break;

			case 34:
				if (mShowMorePopupWindow == null) {
					  // The popup is built once and reused. It is 43% of the screen width,
					  // rounded, and full height: for example, 1080 pixels wide gives 464.4, which
					  // becomes 464.
					  int width = (int) Math.round(CommonUtils.getScreenWidth(mActivity) * 0.43);
					  int height = CommonUtils.getScreenHeight(mActivity);
			          mShowMorePopupWindow = new ShowMorePopupWindow(mActivity, width, height, this);
			    }

				mShowMorePopupWindow.showAtLocation(this, Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
				mMediaPlayBusiness.processMessage(34, null);
				break;
			case 42:
				// Liking sends a statistics event and marks the info as praised, which
				// setSurfaceViewSize reads when entering full screen.
				STAT.instance().reportEvent("homevideo", "like", "video",
						"", mPlayData.videoParam.getMediaId(),mActivity);
				mPlayData.info.setPraised(true);
				mMediaPlayBusiness.processMessage(42, null);
				break;
			case 35:
				// Share data is rebuilt on every open, but the popup keeps the info it was first
				// built with. Its width is 47% of the screen: 1080 gives 507.6, which rounds to
				// 508.
				ShareDataBuildHelper.getInstance(mContext).initShareVideo(mPlayData.info);
				if (mSharePopupWindow == null) {
					  int width = (int) Math.round(CommonUtils.getScreenWidth(mActivity) * 0.47);
                      int height = CommonUtils.getScreenHeight(mActivity);
					  mSharePopupWindow = new SharePopupWindow(mActivity, width, height, mPlayData.info, FSShareView.ShareViewPlaceType.PLAYER_INNER);
			    }

				mSharePopupWindow.showAtLocation(this, Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
				mMediaPlayBusiness.processMessage(35, null);
				break;

			case 33:
				// Clearing the history position means the next load starts from the beginning.
				mPlayData.videoParam.setHistoryPosition(0);
				mMediaPlayBusiness.processMessage(33, value);
				break;

			case 29:
				// Without a reporter the drag flag stays false, so onSeekComplete sends no
				// endDrag.
				if (mReporter != null) {
					mReporter.startDrag(mCurrentPos);
					mIsDragging = true;
				}
				break;

			case 41:
				mMediaPlayBusiness.processMessage(41, value);
				break;

			case 38:
				FSResolution resolution = (FSResolution)value;

				if (resolution != null) {
					// The live player position is taken at switch time, not the cached one. It is
					// stored as the history position so the new definition resumes there, and is
					// also sent in the bundle and to the reporter.
					int msec = mFSPlay.getCurrentPosition();

					Bundle bd = new Bundle();
					bd.putString("definition_select", resolution.code);
					bd.putInt("play_position", msec);
					mPlayData.videoParam.setHistoryPosition(msec);

					mPlayData.curResolution = resolution;

					((FootbarControl) mFootbarControl).notifyDefinitionWindowDataChange(resolution);

					mMediaPlayBusiness.processMessage(38, bd);
					
					if (mReporter != null) {
						mReporter.switchDefinition(msec, resolution.code);
					}
				}
				break;
				
			case 40:
				mMediaPlayBusiness.processMessage(40, null);
				break;

			case 39:
				// Popups are dismissed before pausing so none stays over the finished video.
				if (mSharePopupWindow != null) {
					mSharePopupWindow.dismiss();
				}
				if (mShowMorePopupWindow != null) {
					mShowMorePopupWindow.dismiss();
				}
				onPause();
				mMediaPlayBusiness.processMessage(39, null);
				break;

			default:
				break;
		}
	}

	@Override
	public int getValue(int type) {
		// Unknown types yield 0.
		int ret = 0;
		if (type == 8) {
			ret = mDuration;
		} else if (type == 9) {
			ret = mCurrentPos;
		}
		return ret;
	}

	// 视频无法播放回调
	public void showErrorControl() {
		mLoadingControl.hide();
		mPlayErrorControl.show();
	}

	// 更新播放标题
	public void updateTitle() {
		mMediaPlayBusiness.updateTitle();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMediaPlayBusiness.close();
		
		if (mReporter != null) {
			mReporter.exit(mCurrentPos);
		}
	}

	/**
	 * Only the video parameters, position, resolutions and download flag are reset; the info,
	 * callbacks and view sizes are kept.
	 */
	public void clearPlayData() {
		if (mPlayData != null) {
			mPlayData.videoParam = null;
			mPlayData.curPosition = 0;
			mPlayData.resolutions = null;
			mPlayData.curResolution = null;
			mPlayData.isDownload = false;
		}
	}

	@Override
	public void reTry() {
		FSLogcat.d("BasePlayView", "---retry ---");
		if (mFSPlay != null) {
			if (mPlayErrorControl != null) {
				mPlayErrorControl.hide();
			}
			// A prepared player simply restarts. Otherwise a reload is requested from the callback
			// and loading is shown, and without a callback nothing happens beyond hiding the
			// error.
			if (mFSPlay.isPrepared()) {
				mFSPlay.start();
			} else {
				if (mIPlayCallback != null) {
					mIPlayCallback.onReTry();
					mLoadingControl.show();
				}

			}
		}
	}

	public interface OnScreenChangedListener {
		public void onFullToSmall();

		public void onSmallToFull();
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public MediaPlayBusiness getmMediaPlayBusiness() {
		return mMediaPlayBusiness;
	}

	@Override
	public void onLoadingBegin() {
		mIsPrepared=false;
		// The P2P rate is shown both when loading begins and when it ends.
		if(mOnGetP2PRateListener!=null){
			updateRate( mOnGetP2PRateListener.getRate());
		}
		super.onLoadingBegin();
	}

	@Override
	public void onLoadingEnd() {
		if(mOnGetP2PRateListener!=null){
			updateRate( mOnGetP2PRateListener.getRate());
		}
		super.onLoadingEnd();
		mIsPrepared=true;
		// Without a reporter nothing is sent.
		if (mReporter == null) {
			return;
		}
		// If the error control is visible when loading ends, an error report is sent instead of
		// the prepared state with the history position.
		if (mPlayErrorControl != null && mPlayErrorControl.isShowing()) {
			mReporter.errorSendReport(mCurrentPos);
		}else{
			mReporter.setPrepareState( mPlayData.videoParam.getHistoryPosition());
		}
	}

	@Override
	protected void changeState(int state) {
		// UI state is kept only in the business object.
		mMediaPlayBusiness.setmUiState(state);
	}

	private void checkGuider() {
	}

	private void closeGuiderWindow() {
		if (mGuiderWindow != null) {
			mGuiderWindow.dismiss();
		}
	}

	public boolean isLock() {
		return mMediaPlayBusiness.ismIsLock();
	}

	/**
	 * Stopping also tells the callback the video is paused.
	 */
	public void stop() {
		if (mFSPlay != null) {
			mFSPlay.stop();
		}
		if (mIPlayCallback != null) {
			mIPlayCallback.onPause();
		}
	}
	
	@Override
	public void onSeekComplete() {
		super.onSeekComplete();
		if (mReporter != null) {
			mReporter.setDragTarget( getCurrentPos());
			// A drag that ends while the error control shows is closed with -1, otherwise with 0,
			// and only once per drag that case 29 started.
			if (mPlayErrorControl != null && mPlayErrorControl.isShowing()) {
				if (mIsDragging) {
					mReporter.endDrag(-1);
					mIsDragging = false;
				}
			} else {
				if (mIsDragging) {
					mReporter.endDrag(0);
					mIsDragging = false;
				}
			}

			// The playing event is dispatched only when a reporter exists.
			dispatchEvent(BaseViewControl.EventType.EVENT_MEDIAPLAYER_PLAYING);
		}
		
	}
	
	public void showPlayDone() {
		if(mPlayDoneControl != null){
			mPlayDoneControl.show();
		}
	}

	public void showTopbarShowMore(boolean value){
		if(mTopbarControl != null){
			((TopbarControl)mTopbarControl).showShowMore(value);
		}
	}

	public void showDefinitionButton() {
		mMediaPlayBusiness.showDefinitionButton();
	}
	
	/**
	 * Assumes the loading control is a LoadingControl.
	 */
	public void updateRate(String rate) {
		((LoadingControl)mLoadingControl).updateRateTextView(rate);
	}
	
	/**
	 * Each popup is dismissed only if it was ever created.
	 */
	public void dismissPopupWindow() {
		if (mShowMorePopupWindow != null) {
			mShowMorePopupWindow.dismiss();
		}
		if (mSharePopupWindow != null) {
			mSharePopupWindow.dismiss();
		}
	}

	public PlayData getmPlayData() {
		return mPlayData;
	}

}
