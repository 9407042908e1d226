/*
 * A single shared coordinator moves one floating player view between sitting over a RecyclerView
 * item and a corner spot, where it can be swiped away. init must run first: it reads the corner
 * size and position from resources and wires the attacher, animator and dismiss layer to this
 * object's callbacks. attachPlay places the player over an item, border crossings send it to the
 * corner, and a swipe dismiss stops it and posts FlyingViewDismissEvent. Size updates posted on
 * the default EventBus by the attacher and animator come back to handlerPlayerSizeChange, which
 * resizes the player's surface.
 */
package com.milavia.tv.vsmart.flyingview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlyingViewScheduler {
    /**
     * Created eagerly with the class, so the constructor's EventBus registration has happened
     * before getInstance first returns.
     */
    private static FlyingViewScheduler ourInstance = new FlyingViewScheduler();

    public static FlyingViewScheduler getInstance() {
        return ourInstance;
    }

    FlyingViewSlideToDismiss mDissmisProcesser;
    FlyingViewRecyclerAttacher mRecyclerAttacher = new FlyingViewRecyclerAttacher();
    FlyingViewAnimatorProcesser mAnimatorProcesser = new FlyingViewAnimatorProcesser();
    private View mFlyingView;
    private WeakReference<RecyclerView> mAttachedRecyclerView;
    /**
     * Weak references keep the last item and list for setViewToAttachView without holding them in
     * memory.
     */
    private WeakReference<View> mAttachedView;
    private ViewGroup mFlyingViewContener;
    private int mMarginTop;
    private int mPadding;
    private NotifySurfaceViewChange mNotifySurfaceViewChange;

    public interface NotifySurfaceViewChange {

        void change(BaseViewControl.ScreenMode mode);
    }

    public static class FlyingViewPosUpdateEvent {
        public float width;
        public float height;
        /**
         * Package-private, so subscribers outside this package cannot read the mode.
         */
        BaseViewControl.ScreenMode screenMode;

        public FlyingViewPosUpdateEvent(float width, float height, BaseViewControl.ScreenMode screenMode) {
            this.width = width;
            this.height = height;
            this.screenMode = screenMode;
        }
    }

    private FlyingViewScheduler() {
        EventBus.getDefault().register(this);
    }

    /**
     * Defaults used until init replaces them from resources.
     */
    private int float_view_width = 400;
    private int float_view_height = 200;

    private int float_view_x = 380;
    private int float_view_y = 1420;

    public void init(Context context, FlyingViewSlideToDismiss processer, final View flyingView, ViewGroup flyingViewContainer, NotifySurfaceViewChange notify) {
        float_view_width = context.getResources().getDimensionPixelSize(R.dimen.floating_player_width);
        float_view_height = context.getResources().getDimensionPixelSize(R.dimen.floating_player_height);
        // Right- and bottom-aligned with margins: a 1920 px wide screen, 400 px width and 40 px
        // margin give x = 1920 - 400 - 40 = 1480.
        float_view_x = FSScreen.getScreenWidth(context) - float_view_width - context.getResources().getDimensionPixelOffset(R.dimen.floating_player_margin_right);
        float_view_y = FSScreen.getScreenHeight(context) - float_view_height - context.getResources().getDimensionPixelOffset(R.dimen.floating_player_margin_bottom);
        mDissmisProcesser = processer;
        mDissmisProcesser.setDissmisCallBack(mDismissCallBack);
        // The floating x becomes the swipe layer's resting x, the x it slides back to after a
        // short swipe.
        mDissmisProcesser.initValues(float_view_x, float_view_x);
        mFlyingView = flyingView;
        mFlyingViewContener = flyingViewContainer;
        mRecyclerAttacher.setViewToFly(flyingView, flyingViewContainer);
        mRecyclerAttacher.setFlyingStateCallBack(callBack);
        // Starts in the paused state so list scrolls are ignored until attachPlay.
        mRecyclerAttacher.stop();
        mNotifySurfaceViewChange = notify;
    }

    private FlyingViewRecyclerAttacher.FlyingStateCallBack callBack = new FlyingViewRecyclerAttacher.FlyingStateCallBack() {
        @Override
        public void onPosChange(int x, int y) {
        }

        @Override
        public void onReachBorder(int type) {
            switch (type) {
                case FlyingViewRecyclerAttacher.BORDER_TOP:
                    FlyingViewScheduler.getInstance().setViewToFloatView();
                    break;
                case FlyingViewRecyclerAttacher.BORDER_LEFT:
                    // Left and right crossings leave the player where it is, though the attacher
                    // still ends the attached state.
                    break;
                case FlyingViewRecyclerAttacher.BORDER_RIGHT:
                    break;
                case FlyingViewRecyclerAttacher.BORDER_BOTTOM:
                    FlyingViewScheduler.getInstance().setViewToFloatView();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onBackToAttach() {
            // Cancelling the animation runs its end callback, which resumes the swipe layer, so
            // pausing that layer must come after.
            mAnimatorProcesser.pause();
            mDissmisProcesser.pause();
        }
    };

    private FlyingViewSlideToDismiss.DismissCallBack mDismissCallBack = new FlyingViewSlideToDismiss.DismissCallBack() {
        @Override
        public void onDismiss() {
            mRecyclerAttacher.stop();
            mDissmisProcesser.pause();
            // Other subscribers on the default bus handle the dismissed player.
            EventBus.getDefault().post(new FlyingViewDismissEvent());
        }
    };

    public static class FlyingViewDismissEvent {

    }

    public void attachPlay(View attachedView, final RecyclerView recyclerView, int marginTop, int padding) {
        mMarginTop = marginTop;
        mPadding = padding;
        mAttachedRecyclerView=new WeakReference<>(recyclerView);
        mAttachedView=new WeakReference<>(attachedView);
        mDissmisProcesser.setVisibility(View.VISIBLE);
        // Must come before attachTo, which reads the list set here.
        mRecyclerAttacher.setAttachedRecyclerView(recyclerView);
        if (mRecyclerAttacher.attachTo(attachedView, marginTop, padding)) {
            mRecyclerAttacher.start();
        }
        // When attachTo returned false the corner animation is already running, and its end
        // callback resumes swiping after this pause.
        mDissmisProcesser.pause();
    }

    public void relase() {
        mRecyclerAttacher.release();
    }

    public void startControle() {
        mRecyclerAttacher.start();
    }

    public void noticeOnFlyingViewSizeChange() {
    }

    public void setTopBorderOffset(int topBorderOffset) {
        mRecyclerAttacher.setTopBorderOffset(topBorderOffset);
    }

    public void setBottomBorderOffset(int bottomBorderOffset) {
        mRecyclerAttacher.setBottomBorderOffset(bottomBorderOffset);
    }

    public void setViewToFloatViewClearAttach() {
        // Paused rather than out-of-border, so scrolling never brings the player back over an
        // item, unlike setViewToFloatView.
        mRecyclerAttacher.stop();
        mAnimatorProcesser.moveToPos(mFlyingView, float_view_x, float_view_y, float_view_width, float_view_height, new FlyingViewAnimatorProcesser.AnimationCallBack() {
            @Override
            public void onAnimatorFinish() {
                mDissmisProcesser.resume();
            }
        });
    }

    public void setViewToFloatView() {
        mRecyclerAttacher.setBorderState();
        mAnimatorProcesser.moveToPos(mFlyingView, float_view_x, float_view_y, float_view_width, float_view_height, new FlyingViewAnimatorProcesser.AnimationCallBack() {
            @Override
            public void onAnimatorFinish() {
                mDissmisProcesser.resume();
            }
        });
    }

    public void tmpPauseAttacher() {
        mRecyclerAttacher.tmpPause();
    }

    public void pauseAttacher() {
        mRecyclerAttacher.pause();
    }

    public void resumeAttacher() {
        mRecyclerAttacher.resume();
    }

    public void setViewToAttachView() {
        // Falls back to the corner when no item was attached or either reference has been
        // collected.
        if(mAttachedView==null||mAttachedRecyclerView==null||mAttachedView.get()==null||mAttachedRecyclerView.get()==null){
            setViewToFloatView();
        }else {
            // Scroll events are ignored for 200 ms around the re-attach.
            mRecyclerAttacher.tmpPause();
            attachPlay(mAttachedView.get(),mAttachedRecyclerView.get(),mMarginTop,mPadding);
        }
    }

    /**
     * EventBus's default mode runs this on the thread that posted the event; it casts mFlyingView
     * to FSPlayView, so init must have been given one.
     */
    @Subscribe
    public void handlerPlayerSizeChange(FlyingViewPosUpdateEvent event) {
        ((FSPlayView) mFlyingView).setSurfaceViewSize(event.screenMode, (int) event.width, (int) event.height);
        if (mNotifySurfaceViewChange != null) {
            mNotifySurfaceViewChange.change(event.screenMode);
        }
    }

    public View getmFlyingView() {
        return mFlyingView;
    }

    public FlyingViewSlideToDismiss getDissmisProcesser() {
        return mDissmisProcesser;
    }

    public ViewGroup getmFlyingViewContener() {
        return mFlyingViewContener;
    }

    public RecyclerView getAttachedRecyclerView() {
        return mRecyclerAttacher.getAttachedRecyclerView();
    }
}
