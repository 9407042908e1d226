package com.milavia.tv.vsmart.flyingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container hooks for drag-to-dismiss; every hook here is empty, and mDismissCallBack is stored
 * but not invoked in this class.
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

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setDissmisCallBack(DismissCallBack dismisCallBack) {
        mDismissCallBack = dismisCallBack;
    }

    public void pause() {
    }

    public void resume() {
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    public interface DismissCallBack {

        void onDismiss();
    }
}
