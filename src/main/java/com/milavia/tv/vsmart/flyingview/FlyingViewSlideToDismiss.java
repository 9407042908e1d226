package com.milavia.tv.vsmart.flyingview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer of the floating player: while not paused, a sideways drag on the player moves it, and
 * releasing it past a third of its width from its resting x calls mDismissCallBack; short of that
 * it goes back to the resting x.
 */
public class FlyingViewSlideToDismiss extends FrameLayout {

    private SimpleDragHelper mDragHelper;

    private DismissCallBack mDismissCallBack;
    private View mFlyingView;
    private boolean paused = false;

    public FlyingViewSlideToDismiss(Context context) {
        this(context, null);
    }

    public FlyingViewSlideToDismiss(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlyingViewSlideToDismiss(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initValues(int initialPosx, int drageRange) {
        mDragHelper = new SimpleDragHelper(initialPosx, drageRange);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFlyingView = getChildAt(0);
    }

    public void setDissmisCallBack(DismissCallBack dismisCallBack) {
        mDismissCallBack = dismisCallBack;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Gets the touches the floating player leaves; a touch going down off the player is left to
     * the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (paused) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            Rect hit = new Rect();
            mFlyingView.getHitRect(hit);
            if (!hit.contains((int) event.getX(), (int) event.getY())) {
                return false;
            }
            mDragHelper.start(event.getX());
        } else if (action == MotionEvent.ACTION_MOVE) {
            mFlyingView.setX(mDragHelper.dragTo(event.getX()));
        } else if (action == MotionEvent.ACTION_UP) {
            if (mDragHelper.passedThreshold(mFlyingView.getWidth())) {
                mDismissCallBack.onDismiss();
            } else {
                FlyingViewAnimatorProcesser.resetPlayWindow(mFlyingView, mDragHelper.mInitialPosx);
            }
        }
        return true;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    public interface DismissCallBack {

        void onDismiss();
    }
}
