/*
 * Builds the player overlay from eleven controls that a subclass supplies, stacked in the order
 * they are added, and routes all input to them and to the subclass hooks. Input comes from
 * FSPlay's callbacks, from control buttons through ControlCallBack, from taps through a
 * GestureDetector, and from FSNetMonitor, whose changes are reposted on this view's Handler.
 * Events that concern every control go through dispatchEvent. Single overlays (loading, buffering,
 * error, mobile prompt, done) are shown or hidden directly. open() is the only path to loading,
 * and onResume, onPause and onDestroy pause or resume playback, save history and release the
 * player.
 */
package com.milavia.tv.fsplayview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fsplayer.FSPlay;
import com.milavia.tv.fsplayer.iplay.IPlayCallback;
import com.milavia.tv.fsplayer.iplay.IPlayListener;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fsplayview.tools.PlayReportKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * Player view: the controls that the getXxxControl() factories give are laid into this view, which
 * FSPlay lays over the picture. It turns the player's events, taps, slides and network changes
 * into the hooks a subclass implements.
 */
public abstract class BasePlayView extends RelativeLayout implements IPlayListener {
	private static final String TAG = "BasePlayView";
	/** 全屏/小屏下控制栏显示后自动隐藏的时间 */
	private static final int HIDE_BARS_DELAY = 5000;

	protected Activity mActivity;
	protected FSPlay mFSPlay;
	protected FrameLayout mPlayerRootView;
	protected int playRootViewWidth;
	protected int playRootViewHeight;
	protected IPlayCallback mIPlayCallback;
	protected OnGetP2PRateListener mOnGetP2PRateListener;
	protected PlayReportKeeper mReporter;
	protected ControlCallBack mControlCallBack;

	protected BaseViewControl mTopbarControl;
	protected BaseViewControl mFootbarControl;
	protected BaseViewControl mRightControl;
	protected BaseViewControl mLeftControl;
	protected BaseViewControl mCenterControl;
	protected BaseViewControl mBufferingControl;
	protected BaseViewControl mSlideSeekControl;
	protected BaseViewControl mLoadingControl;
	protected BaseViewControl mPlayErrorControl;
	protected BaseViewControl mPlayMobileControl;
	protected BaseViewControl mPlayDoneControl;

	/**
	 * Every control in the order it was added; dispatchEvent walks this list in that order.
	 */
	private List<BaseViewControl> mControls = new ArrayList<BaseViewControl>();
	/**
	 * Bound to the looper of the thread that builds the view. It runs the hide-bars timer and the
	 * reposted network changes, and onDestroy clears both.
	 */
	private Handler mHandler = new Handler();
	private GestureDetector mGestureDetector;
	private FSNetObserver mNetObserver;
	/**
	 * Set only by the setSurfaceView*Listener methods; LITTLE makes onTouchEvent pass touches on
	 * instead of handling them.
	 */
	private BaseViewControl.ScreenMode mTouchMode = BaseViewControl.ScreenMode.SMALL;
	/**
	 * The user's consent, kept here so that open() can copy it into the player even when it was
	 * given before the player existed.
	 */
	private boolean mAllowPlayInMobile = false;
	/** onPause 时正在播放，onResume 时继续 */
	private boolean mResumePlay = false;

	/**
	 * Hides the five bar controls and reports state 1 (hidden) through changeState. A tap or
	 * entering full screen reschedules it; the small and little modes cancel it.
	 */
	private Runnable mHideBarsTask = new Runnable() {
		@Override
		public void run() {
			mTopbarControl.hide();
			mFootbarControl.hide();
			mCenterControl.hide();
			mLeftControl.hide();
			mRightControl.hide();
			changeState(1);
		}
	};

	public BasePlayView(Context context) {
		this(context, null);
	}

	public BasePlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BasePlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The cast throws ClassCastException unless the view is built with an Activity context.
		mActivity = (Activity) context;
		// Forwards to the abstract callBack and getValue, so the controls reach the subclass only
		// through this object.
		mControlCallBack = new ControlCallBack() {
			@Override
			public void callBack(int type, Object value) {
				BasePlayView.this.callBack(type, value);
			}

			@Override
			public int getValue(int type) {
				return BasePlayView.this.getValue(type);
			}
		};
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				onViewPlayerClick();
				scheduleHideBars();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				onDoubleClick();
				return true;
			}
		});

		// Later controls lie above earlier ones: the full-size overlays come last.
		LayoutInflater inflater = LayoutInflater.from(context);
		mBufferingControl = addControl(getBufferingControl(), inflater);
		mCenterControl = addControl(getCenterControl(), inflater);
		mSlideSeekControl = addControl(getSlideSeekControl(), inflater);
		mTopbarControl = addControl(getTopbarControl(), inflater);
		mFootbarControl = addControl(getFootbarControl(), inflater);
		mLeftControl = addControl(getLeftControl(), inflater);
		mRightControl = addControl(getRightControl(), inflater);
		mPlayDoneControl = addControl(getPlayDoneControl(), inflater);
		mPlayMobileControl = addControl(getPlayMobileControl(), inflater);
		mPlayErrorControl = addControl(getPlayErrorControl(), inflater);
		mLoadingControl = addControl(getLoadingControl(), inflater);
	}

	/**
	 * The get*Control factories run inside this constructor, before the subclass's field
	 * initializers, so they must not rely on subclass fields. initView inflates the control into
	 * this view before it is listed.
	 */
	private BaseViewControl addControl(BaseViewControl control, LayoutInflater inflater) {
		control.initView(inflater, this);
		mControls.add(control);
		return control;
	}

	protected abstract BaseViewControl getTopbarControl();

	protected abstract BaseViewControl getRightControl();

	protected abstract BaseViewControl getFootbarControl();

	protected abstract BaseViewControl getBufferingControl();

	protected abstract BaseViewControl getLoadingControl();

	protected abstract BaseViewControl getPlayErrorControl();

	protected abstract BaseViewControl getPlayMobileControl();

	protected abstract BaseViewControl getLeftControl();

	protected abstract BaseViewControl getSlideSeekControl();

	protected abstract BaseViewControl getPlayDoneControl();

	protected abstract BaseViewControl getCenterControl();

	/** 控件事件，见 ControlCallBack */
	public abstract void callBack(int type, Object value);

	public abstract int getValue(int type);

	/** 单击画面 */
	protected abstract void onViewPlayerClick();

	/** 播放完成；返回 true 表示已处理，否则显示播放完成界面 */
	protected abstract boolean onPlayCompletion();

	/** 每秒一次的播放进度 */
	protected abstract void onProgressUpdate(int curpos, int duration);

	/** 画面上的触摸事件；返回 true 表示已处理（不再当作点击） */
	protected abstract boolean onPlayerTouchEvent(MotionEvent event);

	/** 播放卡顿开始(msgType 0)/结束(msgType 1)，eventType 1 */
	protected abstract void notifyMethodEx(CallBackMsg callBackMsg);

	/** 暂停或离开时保存播放历史 */
	public abstract void savePlayHistory(int curpos, int duration);

	/** 移动网络切回 WIFI 后继续播放 */
	protected abstract void change3GToWifiPlay();

	public abstract void reTry();

	/** 控制栏显示状态改变：1 为隐藏 */
	protected abstract void changeState(int state);

	/** 双击画面：播放/暂停 */
	protected void onDoubleClick() {
		// Sends code 2 with the opposite of the current state: a playing video gets false and
		// pauses. Nothing happens until the player is prepared.
		if (mFSPlay != null && mFSPlay.isPrepared()) {
			mControlCallBack.callBack(2, !mFSPlay.isPlaying());
		}
	}

	/**
	 * 准备播放，准备好后等待 start
	 */
	public void waitPlay(String url, int startPos) {
		open(url, startPos, false);
	}

	/**
	 * 准备并开始播放
	 */
	public void play(String url, int startPos) {
		open(url, startPos, true);
	}

	/**
	 * Old error and done screens are cleared first, so a retry or replay starts from the loading
	 * screen.
	 */
	private void open(String url, int startPos, boolean autoStart) {
		mPlayErrorControl.hide();
		mPlayDoneControl.hide();
		// The consent may have been given before this view had a player.
		mFSPlay.setAllowPlayInMobile(mAllowPlayInMobile);
		// A mobile network without the user's consent loads nothing: the prompt's play button
		// comes back here once consent is given.
		if (!mFSPlay.getAllowPlayInThisNet()) {
			mFSPlay.stop();
			mLoadingControl.hide();
			mPlayMobileControl.show();
			return;
		}
		mPlayMobileControl.hide();
		// Hides the buffering spinner, so only the loading view shows while the source opens.
		onLoadingBegin();
		mFSPlay.open(url, startPos, autoStart);
	}

	public void onLoadingBegin() {
		mBufferingControl.hide();
		mLoadingControl.show();
	}

	public void onLoadingEnd() {
		mLoadingControl.hide();
	}

	/**
	 * @param percent 0-100 的 Integer
	 */
	public void seekTo(Object percent) {
		if (mFSPlay != null && mFSPlay.isPrepared()) {
			// The product is taken in long to avoid int overflow; for example, a duration of
			// 3,600,000 ms at 25 percent seeks to 900,000 ms.
			int msec = (int) ((long) mFSPlay.getDuration() * (Integer) percent / 100);
			// Stays up until onSeekComplete or onError hides it.
			mBufferingControl.show();
			mFSPlay.seekTo(msec);
		}
	}

	/**
	 * @param play Boolean，true 播放，false 暂停
	 */
	public void playOrPause(Object play) {
		if (mFSPlay == null || !mFSPlay.isPrepared()) {
			return;
		}
		if ((Boolean) play) {
			// On a network where play is not allowed, start is refused and the mobile prompt shows
			// instead.
			if (mFSPlay.getAllowPlayInThisNet()) {
				mFSPlay.start();
				dispatchEvent(BaseViewControl.EventType.EVENT_MEDIAPLAYER_PLAYING);
			} else {
				mPlayMobileControl.show();
			}
		} else {
			mFSPlay.pause();
			dispatchEvent(BaseViewControl.EventType.EVENT_MEDIAPLAYER_ON_PAUSE);
		}
	}

	/**
	 * 用户同意移动网络播放后继续
	 */
	public void onMobilePlay() {
		// The consent reaches the player before playOrPause asks it whether this network allows
		// play.
		setAllowPlayInMobile(true);
		mPlayMobileControl.hide();
		playOrPause(true);
	}

	public void setAllowPlayInMobile(boolean allow) {
		mAllowPlayInMobile = allow;
		if (mFSPlay != null) {
			mFSPlay.setAllowPlayInMobile(allow);
		}
	}

	public boolean getAllowPlayInMobile() {
		return mAllowPlayInMobile;
	}

	public boolean isMobile() {
		return FSPlay.isMobileNet(mActivity);
	}

	/**
	 * Watches the network: moving to a mobile network without consent pauses and asks; back on
	 * Wi-Fi the prompt goes and play goes on.
	 */
	public void addNetObserver() {
		// Calling it again does nothing, so one observer at most is registered.
		if (mNetObserver != null) {
			return;
		}
		mNetObserver = new FSNetObserver() {
			@Override
			public void notify(final NetAction action) {
				// Reposted so that onNetChanged runs on this view's thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onNetChanged(action);
					}
				});
			}
		};
		FSNetMonitor.getInstance().addObserver(mNetObserver);
	}

	private void onNetChanged(FSNetObserver.NetAction action) {
		// A change that arrives after onDestroy has cleared the observer is ignored.
		if (mFSPlay == null || mNetObserver == null) {
			return;
		}
		// Wi-Fi resumes play only when the mobile prompt is up. A lost network, where isAvailable
		// is false, changes nothing.
		if (action.isWifi()) {
			if (mPlayMobileControl.isShowing()) {
				mPlayMobileControl.hide();
				change3GToWifiPlay();
			}
		} else if (action.isAvailable() && !mAllowPlayInMobile && mFSPlay.isPlaying()) {
			mFSPlay.pause();
			dispatchEvent(BaseViewControl.EventType.EVENT_MEDIAPLAYER_ON_PAUSE);
			mPlayMobileControl.show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The floating little player leaves its touches to the window that drags it.
		if (mTouchMode == BaseViewControl.ScreenMode.LITTLE) {
			return false;
		}
		// The subclass sees each event first; an event it claims, such as a slide, never reaches
		// the gesture detector and so never counts as a tap.
		if (!onPlayerTouchEvent(event)) {
			mGestureDetector.onTouchEvent(event);
		}
		// In small and full screen every touch is consumed, so views beneath never get it.
		return true;
	}

	private void scheduleHideBars() {
		// Removing the pending task first restarts the five-second countdown instead of stacking a
		// second one.
		mHandler.removeCallbacks(mHideBarsTask);
		mHandler.postDelayed(mHideBarsTask, HIDE_BARS_DELAY);
	}

	public void setSurfaceViewFullScreenListener() {
		mTouchMode = BaseViewControl.ScreenMode.FULL;
		dispatchEvent(BaseViewControl.EventType.EVENT_TO_FULL_SCREEN);
		scheduleHideBars();
	}

	public void setSurfaceViewSmallScreenListener() {
		mTouchMode = BaseViewControl.ScreenMode.SMALL;
		dispatchEvent(BaseViewControl.EventType.EVENT_TO_SMALL_SCREEN);
		mHandler.removeCallbacks(mHideBarsTask);
	}

	public void setSurfaceViewLittleScreenListener() {
		mTouchMode = BaseViewControl.ScreenMode.LITTLE;
		dispatchEvent(BaseViewControl.EventType.EVENT_TO_SMALL_SCREEN);
		mHandler.removeCallbacks(mHideBarsTask);
	}

	public void dispatchEvent(BaseViewControl.EventType type) {
		for (BaseViewControl control : mControls) {
			control.onEventMonitor(type);
		}
	}

	@Override
	public void onPrepared() {
		onLoadingEnd();
		// A prepared video that is not playing shows the mobile prompt only if the network forbids
		// play; otherwise it waits for start.
		if (mFSPlay.isPlaying()) {
			dispatchEvent(BaseViewControl.EventType.EVENT_MEDIAPLAYER_PLAYING);
		} else if (!mFSPlay.getAllowPlayInThisNet()) {
			mPlayMobileControl.show();
		}
	}

	@Override
	public void onBufferingStart() {
		mBufferingControl.show();
		// eventType 1, msgType 0 marks the start of a stall at the current position.
		notifyMethodEx(new CallBackMsg(1, 0, getCurrentPos()));
	}

	@Override
	public void onBufferingEnd() {
		mBufferingControl.hide();
		notifyMethodEx(new CallBackMsg(1, 1, getCurrentPos()));
	}

	@Override
	public void onProgress(int curpos, int duration) {
		onProgressUpdate(curpos, duration);
	}

	@Override
	public void onCompletion() {
		// Sets the play buttons to their paused look first; then the subclass decides, and the
		// done screen shows only if it returns false.
		dispatchEvent(BaseViewControl.EventType.EVENT_MEDIAPLAYER_ON_PAUSE);
		if (!onPlayCompletion()) {
			mPlayDoneControl.show();
		}
	}

	@Override
	public void onSeekComplete() {
		mBufferingControl.hide();
		// Pushes the new position at once instead of waiting up to a second for the next
		// onProgress.
		onProgressUpdate(mFSPlay.getCurrentPosition(), mFSPlay.getDuration());
	}

	@Override
	public void onError(int what, int extra) {
		FSLogcat.e(TAG, "onError what:" + what + " extra:" + extra);
		mLoadingControl.hide();
		mBufferingControl.hide();
		mPlayErrorControl.show();
		// Every control also gets the paused event, so the play buttons and buffering spinner
		// reset.
		dispatchEvent(BaseViewControl.EventType.EVENT_MEDIAPLAYER_ON_PAUSE);
	}

	public int getCurrentPos() {
		// Gives 0 when there is no player.
		return mFSPlay != null ? mFSPlay.getCurrentPosition() : 0;
	}

	public void setmReporter(PlayReportKeeper reporter) {
		mReporter = reporter;
	}

	public void onResume() {
		if (mReporter != null) {
			mReporter.onResume();
		}
		// One-shot: the flag is cleared before play resumes, so a second onResume does not start
		// play again.
		if (mResumePlay) {
			mResumePlay = false;
			playOrPause(true);
		}
	}

	/**
	 * Pauses a prepared player and keeps its position in the play history.
	 */
	public void onPause() {
		if (mReporter != null) {
			mReporter.onPause();
		}
		if (mFSPlay != null && mFSPlay.isPrepared()) {
			// Records whether the video was playing, so one paused by the user stays paused after
			// onResume. History is saved before the pause.
			mResumePlay = mFSPlay.isPlaying();
			savePlayHistory(mFSPlay.getCurrentPosition(), mFSPlay.getDuration());
			playOrPause(false);
		}
	}

	public void onDestroy() {
		// Clears pending hide-bars and network tasks first, so none of them runs after the player
		// is released.
		mHandler.removeCallbacksAndMessages(null);
		if (mNetObserver != null) {
			FSNetMonitor.getInstance().delObserver(mNetObserver);
			mNetObserver = null;
		}
		dispatchEvent(BaseViewControl.EventType.EVENT_ON_DESTORY);
		if (mFSPlay != null) {
			mFSPlay.release();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A slide under way when the screen turns is dropped.
		mSlideSeekControl.hide();
	}

	/**
	 * 控件回调：控件把用户操作以 type 编号交给播放界面
	 */
	public interface ControlCallBack {
		/**
		 * In the shown senders, 1 carries a seek percent as an Integer, 2 a play state as a
		 * Boolean, and 29, 33 and 35 carry null.
		 */
		void callBack(int type, Object value);

		/** type 8 时长，type 9 当前位置 */
		int getValue(int type);
	}

	/**
	 * 取下载速度（如 "12.0KB/s"），加载时显示
	 */
	public interface OnGetP2PRateListener {
		String getRate();
	}

	/**
	 * Sent to notifyMethodEx: eventType 1 is a stall, msgType 0 its start and 1 its end, and
	 * msgValue the playback position.
	 */
	public static class CallBackMsg {
		public int eventType;
		public int msgType;
		public int msgValue;

		public CallBackMsg(int eventType, int msgType, int msgValue) {
			this.eventType = eventType;
			this.msgType = msgType;
			this.msgValue = msgValue;
		}
	}
}
