package com.milavia.tv.fsplayview.business;

import android.app.Activity;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fsplayview.control.FootbarControl;
import com.milavia.tv.fsplayview.control.LeftbarControl;
import com.milavia.tv.fsplayview.control.TopbarControl;

/**
 * Player business: holds the controls and handles the control codes that only change what the
 * controls show (tap, lock, full screen); codes it does not handle go to processMessageEx.
 */
public abstract class PlayBusiness {

	protected Activity mActivity;

	protected TopbarControl mTop;
	protected FootbarControl mFoot;
	protected BaseViewControl mRight;
	protected LeftbarControl mLeft;
	protected BaseViewControl mLoading;
	protected BaseViewControl mError;
	protected BaseViewControl mCenter;
	protected BaseViewControl mMobile;
	protected BaseViewControl mDone;

	/** 是否全屏 */
	protected boolean mIsFull = false;
	/** 控制栏状态：0 显示，1 隐藏 */
	protected int mUiState = 1;

	private boolean mIsLock = false;

	public PlayBusiness(Activity activity) {
		mActivity = activity;
	}

	public abstract void initUI();

	public abstract void setData(Object data);

	public abstract void setPlayView(BasePlayView view);

	public abstract void processMessageEx(int what, Object obj);

	public void processMessage(int what, Object obj) {
		switch (what) {
		// 退出全屏
		case 0:
		case 6:
			mIsFull = false;
			mIsLock = false;
			mLeft.setmIsLock(false);
			break;
		// 已切换到全屏，控制栏显示
		case 40:
			mIsFull = true;
			mUiState = 0;
			break;
		// 锁屏：只留下解锁按钮
		case 15:
			mIsLock = true;
			mTop.hide();
			mFoot.hide();
			mRight.hide();
			mCenter.hide();
			break;
		// 解锁
		case 23:
			mIsLock = false;
			showBars();
			break;
		// 单击画面：显示/隐藏控制栏
		case 17:
			if (mUiState == 1) {
				showBars();
			} else {
				hideBars();
			}
			break;
		default:
			processMessageEx(what, obj);
			break;
		}
	}

	private void showBars() {
		mUiState = 0;
		mLeft.show();
		if (!mIsLock) {
			mTop.show();
			mFoot.show();
			mRight.show();
			// Full screen has its own play button in the foot bar.
			if (!mIsFull) {
				mCenter.show();
			}
		}
	}

	private void hideBars() {
		mUiState = 1;
		mTop.hide();
		mFoot.hide();
		mRight.hide();
		mLeft.hide();
		mCenter.hide();
	}

	/**
	 * Closes what the controls left open (the definition list goes with the foot bar).
	 */
	public void close() {
		mIsLock = false;
		mFoot.hide();
	}

	public void resetFootSeekBar() {
		mFoot.reset();
	}

	public boolean ismIsLock() {
		return mIsLock;
	}

	public void setmUiState(int state) {
		mUiState = state;
	}

	public void setTopBarControl(BaseViewControl control) {
		mTop = (TopbarControl) control;
	}

	public void setFootBarControl(BaseViewControl control) {
		mFoot = (FootbarControl) control;
	}

	public void setRightBarControl(BaseViewControl control) {
		mRight = control;
	}

	public void setLeftBarControl(BaseViewControl control) {
		mLeft = (LeftbarControl) control;
	}

	public void setLoadingControl(BaseViewControl control) {
		mLoading = control;
	}

	public void setErrorControl(BaseViewControl control) {
		mError = control;
	}

	public void setCenterControl(BaseViewControl control) {
		mCenter = control;
	}

	public void setMobileControl(BaseViewControl control) {
		mMobile = control;
	}

	public void setPlayDoneControl(BaseViewControl control) {
		mDone = control;
	}
}
