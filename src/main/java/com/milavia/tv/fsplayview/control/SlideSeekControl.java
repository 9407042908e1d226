/*
 * Turns a sideways drag on the picture into a seek. A move past the touch slop starts a slide,
 * which reads duration and position through getValue(8) and getValue(9), sends 29 and shows the
 * time label. Release sends the target as a percent with code 1; cancel, hide or the small-screen
 * event drops it.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;
import com.milavia.tv.fsplayview.tools.CommonUtils;

/**
 * 全屏下横向滑动调整播放进度：滑过整个屏幕宽度为整个片长，松手时按百分比跳转(1)
 */
public class SlideSeekControl extends BaseViewControl {

	private Context mContext;

	private TextView mTimeText;

	private int mTouchSlop;

	private float mDownX;

	private boolean mSliding = false;

	private int mStartPos;

	private int mDuration;

	private int mTargetPos;

	/** 本次滑动时的屏幕宽度 */
	private int mWidth;

	public SlideSeekControl(Context context, BasePlayView.ControlCallBack controlCallBack) {
		mContext = context;
		mControlCallBack = controlCallBack;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void initView(LayoutInflater inflater, RelativeLayout rootView) {
		View view = inflater.inflate(R.layout.player_slide_seek_view, rootView);
		mView = view.findViewById(R.id.player_slide_seek_layout);
		mTimeText = (TextView) view.findViewById(R.id.player_slide_seek_time);
	}

	/**
	 * @return true while a slide is under way (the touch is not a tap)
	 */
	public boolean onPlayerTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mSliding = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - mDownX;
				// The slide starts only past the system touch slop and only with a known duration;
				// otherwise the move is left to tap handling.
				if (!mSliding) {
					mDuration = mControlCallBack.getValue(8);
					if (Math.abs(dx) < mTouchSlop || mDuration <= 0) {
						return false;
					}
					mStartPos = mControlCallBack.getValue(9);
					// The width is read once per slide, so turning the screen mid-slide does not
					// change the scale.
					mWidth = CommonUtils.getScreenWidth(mContext);
					mSliding = true;
					// 29 starts a drag, as the foot bar's seek bar does.
					mControlCallBack.callBack(29, null);
					show();
				}
				// For example, width 1920, duration 3,600,000 and dx 480 add 900,000 ms. The
				// result is then clamped to the range from 0 to the duration.
				mTargetPos = mStartPos + (int) (dx / mWidth * mDuration);
				mTargetPos = Math.max(0, Math.min(mDuration, mTargetPos));
				mTimeText.setText(CommonUtils.convertTime(mTargetPos) + "/" + CommonUtils.convertTime(mDuration));
				return true;
			case MotionEvent.ACTION_UP:
				if (mSliding) {
					hide();
					// The percent truncates: a target of 1,000,000 of 3,600,000 ms gives 27. The
					// duration is positive here because a slide starts only when it is.
					mControlCallBack.callBack(1, (int) ((long) mTargetPos * 100 / mDuration));
					return true;
				}
				return false;
			case MotionEvent.ACTION_CANCEL:
				if (mSliding) {
					hide();
					return true;
				}
				return false;
			default:
				// Other actions, such as extra pointers, are claimed only while a slide is under
				// way.
				return mSliding;
		}
	}

	@Override
	public void hide() {
		// Clearing the flag here means any path that hides the label also ends the slide, so a
		// later ACTION_UP sends no seek.
		mSliding = false;
		super.hide();
	}

	@Override
	public void onEventMonitor(EventType type) {
		if (type == EventType.EVENT_TO_SMALL_SCREEN) {
			hide();
		}
	}
}
