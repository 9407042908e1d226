/*
 * A pull-to-refresh header driven by the PtrUIHandler callbacks. While the user drags, the
 * inflated fun_progressbar view is turned in proportion to the pull, one full turn at the refresh
 * offset. During a refresh it spins on an infinite ObjectAnimator until completion or reset
 * cancels it. The spin is stopped on detach, and whether it was running is remembered so that it
 * resumes on attach.
 */
package com.milavia.tv.vsmart.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.milavia.tv.vsmart.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class FunPtrHeader extends FrameLayout implements PtrUIHandler {

	private static final String TAG = FunPtrHeader.class.getSimpleName();

	private View mRotateView;
	private int mRotateAniTime = 2000;

	// Animation
	private ObjectAnimator mInfiniteAnimation;
	/**
	 * Written on detach and read on attach.
	 */
	private boolean mSpinOnAttach;

	public FunPtrHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public FunPtrHeader(Context context) {
		this(context, null);
	}

	public FunPtrHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	protected void initViews() {
		mRotateView = LayoutInflater.from(getContext()).inflate(R.layout.ptr_fun_header,
				this).findViewById(R.id.fun_progressbar);
		buildAnimation();
		resetView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A list row attached again from the list's cache is not bound again, so it spins on here.
		if (mSpinOnAttach) {
			mInfiniteAnimation.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// This must be read before stopRotation cancels the animator; read afterwards it would
		// always be false.
		mSpinOnAttach = mInfiniteAnimation.isStarted();
		stopRotation();

		super.onDetachedFromWindow();
	}

	private void buildAnimation() {
		mInfiniteAnimation = ObjectAnimator.ofFloat(mRotateView,
				"rotation", 0.0f, 360.0f);
		mInfiniteAnimation.setDuration(mRotateAniTime);
		// Turns until stopRotation cancels it.
		mInfiniteAnimation.setRepeatCount(ObjectAnimator.INFINITE);
	}

	private void resetView() {
		stopRotation();
	}	

	private void stopRotation() {
		if (mRotateView != null) {
			// clearAnimation clears only view Animation objects; the property animator is
			// cancelled separately on the next line.
			mRotateView.clearAnimation();
		}
		mInfiniteAnimation.cancel();
	}

	//
	// PTR UI Handler
	//

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		resetView();
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		// Cancelling first makes the spin begin again from 0 degrees.
		stopRotation();
		mInfiniteAnimation.start();
	}

	/**
	 * The same start as onUIRefreshBegin, for callers outside the refresh callbacks.
	 */
	public void startAnimation() {
		stopRotation();
		mInfiniteAnimation.start();
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		stopRotation();
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
			byte status, PtrIndicator ptrIndicator) {

		// The angle is currentPos / offsetToRefresh * 360; with an offset of 200 and a position of
		// 100 it is 180 degrees.
		final int offsetToRefresh = frame.getOffsetToRefresh();
		final int currentPos = ptrIndicator.getCurrentPosY();
		final int lastPos = ptrIndicator.getLastPosY();

		if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) { // 回到刷新位置以下
			// This applies only while the finger is down in the prepare status; otherwise the drop
			// below the offset changes nothing here.
			if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
				if (mRotateView != null) {
					float r = currentPos / (float) offsetToRefresh * 360;
					// The angle is negated, so a position of 190 of 200 sets -342 degrees.
					mRotateView.setRotation(-r);
				}
			}

		} else if (currentPos > offsetToRefresh && lastPos <= offsetToRefresh) { // 越过刷新位置
			if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
				if (mRotateView != null) {
					float r = currentPos / (float) offsetToRefresh * 360;
					mRotateView.setRotation(r);
				}
			}

		} else if (isUnderTouch) { // 未松手
			float r = currentPos / (float) offsetToRefresh * 360;
			if (mRotateView != null) {
				mRotateView.setRotation(r);
			}
		}
	}
}
