/*
 * Animates a view's x, y, width and height together to a target box over 500 ms with deceleration,
 * keeping one set in flight because each moveToPos cancels any running set first. Progress is
 * posted on the default EventBus as FlyingViewPosUpdateEvent with ScreenMode.LITTLE on each height
 * step and again at the end. The stored AnimationCallBack runs when the set ends. resetPlayWindow
 * is a separate 100 ms slide of the view's X.
 */
package com.milavia.tv.vsmart.flyingview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.milavia.tv.fsplayview.control.BaseViewControl;

import org.greenrobot.eventbus.EventBus;

public class FlyingViewAnimatorProcesser {
    private AnimatorSet mLastAnimatorSet;
    private final int DEFAULT_DURATION = 500;
    private AnimationCallBack mAnimationCallBack;

    public void moveToPos(final View targetView, float x, float y, int width, int height, AnimationCallBack animationCallBack) {
        // Animator.cancel also delivers onAnimationEnd, so cancelling here runs the previous
        // call's callback, because mAnimationCallBack is only replaced further down.
        if (mLastAnimatorSet != null && mLastAnimatorSet.isRunning()) {
            mLastAnimatorSet.cancel();
        }
        // Uses exact float comparison; when nothing would change, no set starts, the callback
        // passed in is never called, and the old one stays stored.
        if(targetView.getX() == x && targetView.getY() == y && targetView.getWidth() == width && targetView.getHeight() == height){
            return;
        }
        // Any scaling then grows from the top-left corner, the same corner that setX and setY
        // place.
        targetView.setPivotX(0);
        targetView.setPivotY(0);
        ValueAnimator animatorX = ValueAnimator.ofFloat(targetView.getX(), x);
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                targetView.setX((Float) valueAnimator.getAnimatedValue());
            }
        });
        ValueAnimator animatorY = ValueAnimator.ofFloat(targetView.getY(), y);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                targetView.setY((Float) valueAnimator.getAnimatedValue());
            }
        });
        ValueAnimator animatorWidth = ValueAnimator.ofInt(targetView.getWidth(), width);
        animatorWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int nowWidth = (int) animation.getAnimatedValue();
                // Only the params are set here; the new width reaches the screen through the
                // requestLayout in the height listener, which runs on the same frames.
                targetView.getLayoutParams().width = nowWidth;
            }
        });
        ValueAnimator animatorHeight = ValueAnimator.ofInt(targetView.getHeight(), height);
        animatorHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int nowHeight = (int) animation.getAnimatedValue();
                targetView.getLayoutParams().height = nowHeight;
                targetView.requestLayout();
                // getWidth and getHeight give the last laid-out size, so this reports the size
                // from before the requestLayout above has run.
                EventBus.getDefault().post(new FlyingViewScheduler.FlyingViewPosUpdateEvent(targetView.getWidth(), targetView.getHeight(), BaseViewControl.ScreenMode.LITTLE));

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(DEFAULT_DURATION);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animatorX).with(animatorY).with(animatorWidth).with(animatorHeight);
        mLastAnimatorSet = animatorSet;
        mAnimationCallBack = animationCallBack;
        /**
         * 动画处理完后的恢复
         */
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached after a cancel, whether from pause or from a newer moveToPos.
                mAnimationCallBack.onAnimatorFinish();
                EventBus.getDefault().post(new FlyingViewScheduler.FlyingViewPosUpdateEvent(targetView.getWidth(), targetView.getHeight(), BaseViewControl.ScreenMode.LITTLE));

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    public void pause() {
        if (mLastAnimatorSet != null && mLastAnimatorSet.isRunning()) {
            mLastAnimatorSet.cancel();
        }
    }

    interface AnimationCallBack {
        void onAnimatorFinish();
    }

    public static void resetPlayWindow(View playWindow, int x) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(playWindow, "X", x);
        animatorX.setDuration(100);
        animatorX.start();
    }
}
