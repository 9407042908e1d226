/*
 * Keeps a floating view laid over one item of a RecyclerView as the list scrolls, and reports when
 * it leaves the borders or can come back. attachTo sizes and places the view over the item's
 * bounds. While the state is attached, the scroll listener shifts the view by each scroll delta;
 * once it crosses a border it calls FlyingStateCallBack.onReachBorder and switches to
 * out-of-border. In that state or the unattached one, each scroll checks whether the saved item is
 * fully visible and inside the borders again, and if so re-runs attachTo. setViewToFly and
 * setAttachedRecyclerView must be called before attachTo.
 */
package com.milavia.tv.vsmart.flyingview;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsplayview.control.BaseViewControl;

import org.greenrobot.eventbus.EventBus;

public class FlyingViewRecyclerAttacher {
    /**
     * mState holds one of these; scroll handling moves the view in ATTACHED, skips STOPED and
     * PAUSED, and searches for the item in the other two.
     */
    public static final int STATE_UNATTACHED = 0;
    public static final int STATE_ATTACHED = 1;
    public static final int STATE_OUT_OF_BORDER = 2;
    public static final int STATE_STOPED = 3;
    public static final int STATE_PAUSED = 4;


    public static final int BORDER_NONE = 0;
    public static final int BORDER_TOP = 1;
    public static final int BORDER_BOTTOM = 2;
    public static final int BORDER_LEFT = 3;
    public static final int BORDER_RIGHT = 4;


    private int mState = STATE_UNATTACHED;

    private View mAttachedView;
    private View mFlyingView;
    /**
     * The item's tag at attach time; findAttachedView compares it by reference to tell whether the
     * saved position still shows the same data.
     */
    private Object mAttachedData;
    private int mAttachedViewPos;

    private int mTopBorderOffset = 0;
    private int mBottomBorderOffset = 0;
    private int mLeftBorderOffset = 0;
    private int mRightBorderOffset = 0;
    private int mMarginTop = 0;
    private int mPadding = 0;

    /**
     * Set for 200 ms by tmpPause; while true, scroll events are ignored whatever the state.
     */
    private boolean mPause = false;

    private RecyclerView mAttachedRecyclerView;


    private ViewGroup mParentOfFlyingView;

    private FlyingStateCallBack mFlyingStateCallBack;

    public void setViewToFly(View mFlyingView, ViewGroup mParentOfFlyingView) {
        this.mFlyingView = mFlyingView;
        this.mParentOfFlyingView = mParentOfFlyingView;
    }

    public void setAttachedRecyclerView(RecyclerView recyclerView) {
        // Moves the listener off any earlier list, so scrolls of one list at a time are followed.
        if (mAttachedRecyclerView != null) {
            mAttachedRecyclerView.removeOnScrollListener(mOnScrollListener);
        }
        mAttachedRecyclerView = recyclerView;
        mAttachedRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    public boolean attachTo(View attachedView, int marginTop, int padding) {
        RecyclerView.ViewHolder holder = mAttachedRecyclerView.findContainingViewHolder(attachedView);
        if (holder == null) {
            // The view is not inside the list: the scheduler moves the floating view to its corner
            // and sets out-of-border, which overrides this state, so later scrolls look for the
            // item again.
            mState = STATE_ATTACHED;
            FlyingViewScheduler.getInstance().setViewToFloatView();
            return false;
        } else {
            mAttachedViewPos = holder.getAdapterPosition();
            mAttachedData = attachedView.getTag();
            mMarginTop = marginTop;
            mPadding = padding;
            // Example: item top 100, bottom 400, left 0, right 600, with marginTop 50 and padding
            // 20, gives top 150 and bottom 430, so a 600 by 280 view at (0, 150); padding only
            // shrinks the height from below.
            int top = attachedView.getTop() + mMarginTop;
            int left = attachedView.getLeft();
            int bottom = attachedView.getBottom() + mMarginTop - mPadding;
            int right = attachedView.getRight();
            if (mFlyingView == null) {
                throw new NullPointerException("FlyingViewRecyclerAttacher attach 之前必须设置好浮动窗口");
            } else {
                ViewGroup.LayoutParams params = mFlyingView.getLayoutParams();
                params.width = right - left;
                params.height = bottom - top;
                mFlyingView.setLayoutParams(params);
                // Announces the new size on the default EventBus with ScreenMode.SMALL.
                EventBus.getDefault().post(new FlyingViewScheduler.FlyingViewPosUpdateEvent(params.width, params.height, BaseViewControl.ScreenMode.SMALL));
                // Scale is reset so the width and height just set are the drawn size.
                ViewCompat.setScaleX(mFlyingView, 1.0f);
                ViewCompat.setScaleY(mFlyingView, 1.0f);
                ViewCompat.setX(mFlyingView, left);
                ViewCompat.setY(mFlyingView, top);
                mFlyingView.getParent().invalidateChild(mFlyingView, new Rect(left, top, right, bottom));
            }
            mState = STATE_ATTACHED;
            return true;
        }
    }

    public void stop() {
        // Unlike pause(), nothing is saved, so a later resume() goes back to whatever state the
        // last pause() saved.
        mState = STATE_PAUSED;
    }

    private int mStateBeforePause;

    public void pause() {
        // Only attached or out-of-border states are saved; resume() restores mStateBeforePause
        // even if pause() saved nothing, which is 0 (unattached) by default.
        if (mState == STATE_ATTACHED || mState == STATE_OUT_OF_BORDER) {
            mStateBeforePause = mState;
            mState = STATE_PAUSED;
        }
    }

    public void resume() {
        mState = mStateBeforePause;
    }

    public void tmpPause() {
        mPause = true;
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPause = false;
            }
        }, 200);
    }

    public void setBorderState() {
        // Leaves the attached state without pausing, so later scrolls search for the item again.
        mState = STATE_OUT_OF_BORDER;
    }

    public void start() {
        mState = STATE_ATTACHED;
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            FSLogcat.d("player touch event", "onScrolled");
            if (!mPause) {
                if (mState == STATE_ATTACHED) {
                    // The view moves opposite to the scroll so it stays over the item: a scroll
                    // with dy 30 takes 30 from its y.
                    mFlyingView.setX(mFlyingView.getX() - dx);
                    mFlyingView.setY(mFlyingView.getY() - dy);
                    int border = checkIsOutsideBorder();
                    if (border != BORDER_NONE) {
                        if (mFlyingStateCallBack != null) {
                            mFlyingStateCallBack.onReachBorder(border);
                        }
                        // Set after the callback, so left and right crossings, which the scheduler
                        // does not act on, still end the attached state.
                        mState = STATE_OUT_OF_BORDER;
                    }
                } else if (mState != STATE_STOPED && mState != STATE_PAUSED) {
                    findAttachedView();
                }
            }
        }
    };

    public void setTopBorderOffset(int mTopBorderOffset) {
        // The stored top inset is 20 less than given, so the view may rise 20 px past it: given
        // 120, a y of 110 gives 110 - 100 = 10, still inside.
        this.mTopBorderOffset = mTopBorderOffset - 20;
    }

    public void setBottomBorderOffset(int mBottomBorderOffset) {
        this.mBottomBorderOffset = mBottomBorderOffset;
    }

    public void setLeftBorderOffset(int mLeftBorderOffset) {
        this.mLeftBorderOffset = mLeftBorderOffset;
    }

    public void setRightBorderOffset(int mRightBorderOffset) {
        this.mRightBorderOffset = mRightBorderOffset;
    }

    public void setFlyingStateCallBack(FlyingStateCallBack mFlyingStateCallBack) {
        this.mFlyingStateCallBack = mFlyingStateCallBack;
    }

    /**
     * Unhooks the list and drops to unattached; the flying view and its parent stay set until
     * destroy.
     */
    public void release() {
        if (mAttachedRecyclerView != null) {
            mAttachedRecyclerView.removeOnScrollListener(mOnScrollListener);
        }
        mAttachedRecyclerView = null;
        mState = STATE_UNATTACHED;
    }

    public void destroy() {
        mFlyingView = null;
    }

    /**
     * @return 0:正常：1：超上边界 2：超出底边界 3：超出左边界 4：超出右边界
     */
    private int checkIsOutsideBorder() {
        // The first edge crossed, checked in the order left, top, right, bottom, is returned;
        // right and bottom are only checked once the parent is known.
        if (mFlyingView.getX() - mLeftBorderOffset < 0) {
            return BORDER_LEFT;
        }

        if (mFlyingView.getY() - mTopBorderOffset < 0) {
            return BORDER_TOP;
        }

        // Example: parent width 1920, x 1500, width 600 and right inset 100 give 1500 + 600 - 100
        // = 2000 > 1920, so BORDER_RIGHT.
        if (mParentOfFlyingView != null && mFlyingView.getX() + mFlyingView.getWidth() - mRightBorderOffset > mParentOfFlyingView.getWidth()) {
            return BORDER_RIGHT;
        }

        if (mParentOfFlyingView != null && mFlyingView.getY() + mFlyingView.getHeight() - mBottomBorderOffset > mParentOfFlyingView.getHeight()) {
            return BORDER_BOTTOM;
        }
        return BORDER_NONE;
    }

    private void findAttachedView() {
        int candidatePos = mAttachedViewPos;
        LinearLayoutManager layoutManager = (LinearLayoutManager) mAttachedRecyclerView.getLayoutManager();
        // Only items fully on screen count; a partly visible item is never re-attached to.
        int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
        if (firstPos <= candidatePos && mAttachedViewPos <= lastPos) {
            mAttachedView = layoutManager.findViewByPosition(candidatePos);
            // The tag is compared by reference to detect that the position now holds other data.
            // Only the previous position is then tried, and only when it is still completely
            // visible, at or after the first such item.
            if (mAttachedData != mAttachedView.getTag()) {
                candidatePos = candidatePos - 1;
                if (candidatePos >= firstPos) {
                    mAttachedView = layoutManager.findViewByPosition(candidatePos);
                    if (mAttachedView == null) {
                        return;
                    }
                } else {
                    return;
                }

            }
            Log.e("FEZH", "======================================");
            Log.e("FEZH", (mAttachedView.getY() - mTopBorderOffset) + "   ");
            Log.e("FEZH", (mAttachedView.getTop() - mTopBorderOffset) + "   ");
            Log.e("FEZH", (mAttachedView.getY() + mAttachedView.getHeight() - mBottomBorderOffset - mPadding) + "   ");
            Log.e("FEZH", (mParentOfFlyingView.getHeight()) + "   ");

            // Re-attaches only when the item lies within the same top and bottom insets
            // checkIsOutsideBorder uses, with padding taken from the bottom as attachTo does;
            // attachTo then records the new item's position and tag.
            if (mAttachedView != null && mAttachedView.getY() - mTopBorderOffset >= 0 && mAttachedView.getY() + mAttachedView.getHeight() - mBottomBorderOffset - mPadding < mParentOfFlyingView.getHeight()) {
                if (mFlyingStateCallBack != null) {
                    mFlyingStateCallBack.onBackToAttach();
                }
                attachTo(mAttachedView, mMarginTop, mPadding);
                mState = STATE_ATTACHED;
            }

        }
    }

    public RecyclerView getAttachedRecyclerView() {
        return mAttachedRecyclerView;
    }

    public interface FlyingStateCallBack {
        void onPosChange(int curentX, int currentY);

        void onReachBorder(int borderType);

        void onBackToAttach();
    }

}
