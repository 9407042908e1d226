/*
 * Shows the videos of one topic in a page that grows open from a strip on screen. getParams reads
 * the topic and the strip's x, y, width and height from the bundle; initViews needs both, places a
 * blank strip there and stretches it until the title bar and list are revealed. getData runs one
 * request at a time, replaces mVideoInfoList with the result plus a trailing hint item, then asks
 * the main-thread handler to start the first RadioView. EventBus praise events mark matching
 * items, and onDestroyFragment cancels the animator, drops handler messages and unregisters from
 * EventBus.
 */
package com.milavia.tv.vsmart.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfoFactory;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.funshion.share.DataUtil;
import com.funshion.share.ui.FSShareView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopicListFragment extends CommonFragment {

    @BindView(R.id.topic_title)
    public TextView mTitle;
    @BindView(R.id.topic_title_bar)
    public View topLayout;
    @BindView(R.id.content)
    public View content;
    @BindView(R.id.blank)
    public View blank;

    /**
     * Last refresh type accepted by getData ("first", "down" or whatever retry passes); read later
     * by the callbacks and showNoData.
     */
    private String mRefreshType;
    /**
     * Set just before a request and cleared in both callbacks; getData returns early while it is
     * true.
     */
    private boolean isRequestingData;
    private SharePopupWindow mSharePopupWindow;
    private static final String TAG = TopicListFragment.class.getSimpleName();

    private ObjectAnimator objectAnimator;
    /**
     * Four entries: x, y, width, height; getParams supplies defaults when fewer are given.
     */
    private ArrayList<Integer> positionXywh;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.layout_topic_fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    private Handler handler;

    @Override
    protected void initViews() {
        // Autoplay is skipped while the flying view container is visible, and in that case nothing
        // is retried; if the first row has no view yet, the message is resent every 500 ms until
        // it appears.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                View flyingViewContainer= FlyingViewScheduler.getInstance().getmFlyingViewContener();
                if(flyingViewContainer==null||flyingViewContainer.getVisibility()!=View.VISIBLE){
                    // Position 0 is expected to hold a RadioView.
                    RadioView firstView = (RadioView) mLayoutManager.findViewByPosition(0);
                    if (firstView != null) {
                        firstView.play();
                    } else {
                        handler.sendMessageDelayed(Message.obtain(),500);
                    }
                }
            }
        };
        // getParams has already removed the fragment when mTopicVideoInfo is null: nothing to show.
        if (mTopicVideoInfo == null) {
            return;
        }
        STAT.instance().reportPage(mTopicVideoInfo.getTopic_id(), "topic", mContext);
        mTitle.setText(mTopicVideoInfo.getTitle());

        // positionXywh holds x, y, width and height from the bundle. The width entry is ignored and
        // the screen width is used instead.
        int x, y, w, h;
        x = positionXywh.get(0);
        // Example: bundle y 600 with a 72 px status bar places the strip at 528.
        y = positionXywh.get(1) - getStatusBarHeight();
        w = FSScreen.getScreenWidth(mContext);
        h = positionXywh.get(3);

        blank.setX(x);
        blank.setY(y);
        blank.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        // Scale that stretches the strip past the screen height; with screen height 1920 and h 40
        // it is 1920 / 40.0 + 1 = 49.
        float scaleY = (FSScreen.getScreenHeight(mContext) / (h * 1.0f)) + 1;

        // A 300 ms stretch; when it ends the strip is hidden and the title bar and list are shown.
        objectAnimator = ObjectAnimator.ofFloat(blank, "scaleY", 1, scaleY).setDuration(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                blank.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
            }
        });

        // The stretch starts 200 ms later, posted through the title view rather than the handler.
        mTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closed within the delay: onDestroyFragment has already dropped the animator.
                if (objectAnimator != null) {
                    objectAnimator.start();
                }
            }
        }, 200);


    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension; when no such resource exists the height is
        // 0.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void initListener() {
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData("down", false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false means the pull gesture never starts, so onRefreshBegin's "down"
                // request is not reached by pulling.
                return false;
            }
        });

        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                // Retry reuses the last refresh type, so a failed first load shows the loading
                // state again.
                getData(mRefreshType, false);
            }

            @Override
            public void option() {
              // The loading view's option action opens the download page.
              mActivity.createFragment(R.id.navi_bar_download);
            }
        });
    }

    @OnClick(R.id.ic_to_top)
    public void onTop(View v) {
        mRecyclerView.smoothScrollToPosition(0);
    }

    @OnClick(R.id.topic_share)
    public void onShare(View view) {
        //分享数据准备
        String share = DataUtil.getShareUrl(mTopicVideoInfo);
        // The share URL is stored on the topic before the popup is built from it.
        mTopicVideoInfo.setShare(share);
        mSharePopupWindow = new SharePopupWindow(mContext,
                FSScreen.getScreenWidth(mContext),
                getResources().getDimensionPixelSize(R.dimen.share_height),
                mTopicVideoInfo,
                FSShareView.ShareViewPlaceType.MEDIA_INNER);
        mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Full screen width, height from share_height, anchored at the bottom-left of the list.
        mSharePopupWindow.showAtLocation(mRecyclerView, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    @OnClick(R.id.topic_title_bar)
    public void onClose(View view) {
        mActivity.removeFragment(this);
    }

    @Override
    protected void getParams(Bundle bundle) {
        // Reset first so a bundle without a readable topic ends in the removal below.
        mTopicVideoInfo = null;
        if (bundle != null) {
            try {
                mTopicVideoInfo = (VMISVideoInfo) bundle.getSerializable("video_entity");
                positionXywh = bundle.getIntegerArrayList("position_xywh");
                // Fallback strip: x 0, height 40, full screen width, centred vertically; on a 1080
                // px high screen y is (1080 - 40) / 2 = 520.
                if (positionXywh == null || positionXywh.isEmpty() || positionXywh.size() < 4) {
                    positionXywh = new ArrayList<>();
                    positionXywh.add(0);
                    int h = 40;
                    int y = (FSScreen.getScreenHeight(mContext) - h) / 2;
                    positionXywh.add(y);
                    positionXywh.add(FSScreen.getScreenWidth(mContext));
                    positionXywh.add(h);
                }
            } catch (Throwable e) {
                // Any error while reading the bundle is only printed; the topic check below still
                // decides whether the page stays.
                e.printStackTrace();
            }
        }
        if (mTopicVideoInfo == null) {
            ToastUtil.show(mContext, "参数错误");
            mActivity.removeFragment(this);
        }
    }

    @Override
    protected void clearDataViews() {
        // Clears the model list and refreshes the adapter when one exists.
        mVideoInfoList.clear();
        if (mCommonAdapter != null) {
            mCommonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void getData(String refreshType, boolean useCache) {
        // Only one request runs at a time. Calls made while one is pending are dropped, including
        // their refreshType. Without a topic (getParams removed the page) there is nothing to ask.
        if (isRequestingData || mTopicVideoInfo == null) {
            return;
        }
        this.mRefreshType = refreshType;
        isRequestingData = true;

        if ("first".equals(mRefreshType)) {
            // Only the first load shows the full loading view; later loads rely on the
            // pull-to-refresh header.
            mLoadingView.show(VPlusLoadingView.Type.LOADING);
        }

        VMIS.instance().getTopicList(mTopicVideoInfo.getTopic_id(), new FSSubscriber() {
            @Override
            public void onSuccess(EntityBase entity) {
                isRequestingData = false;
                mPtrLayout.refreshComplete();
                // The response entity is expected to be a VMISVideoDataList.
                VMISVideoDataList data = (VMISVideoDataList) entity;
                //get data succeed
                List<VMISVideoInfo> list = data.getVideos();
                filterData(mVideoInfoList, list);
                if (list == null || list.isEmpty()) {
                    showNoData();
                } else {
                    // The list is replaced, not appended, and a hint item titled with the no_data
                    // string is added at the end.
                    mVideoInfoList.clear();
                    mLoadingView.show(VPlusLoadingView.Type.GONE);
                    mVideoInfoList.addAll(list);
                    String hint = mContext.getString(R.string.no_data);
                    VMISVideoInfo updateHint = VMISVideoInfoFactory.getNoDataUpdateInfo();
                    updateHint.setTitle(hint);
                    mVideoInfoList.add(updateHint);
                    mCommonAdapter.notifyDataSetChanged();

                    // One second after the update the handler tries to start the first row.
                    handler.sendMessageDelayed(Message.obtain(), 1000);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // Only a first load changes the loading view: error code 1 shows the no-data page,
                // any other code the no-network page. Later failures keep the current list and
                // only end the refresh.
                if ("first".equals(mRefreshType)) {
                    if (DataUtil.getErrorCode(e) == 1) {
                        mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                    } else {
                        mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                    }
                }
                isRequestingData = false;
                mPtrLayout.refreshComplete();
                FSLogcat.e(TAG, e.getMessage());
            }
        });
    }

    private void showNoData() {
        // Only "down" and "first" loads report an empty result; other types stay silent.
        if (TextUtils.equals("down", mRefreshType) || TextUtils.equals("first", mRefreshType)) {
            // 列表为空时显示空页面，否则提示没数据
            if (mVideoInfoList.isEmpty()) {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
            } else {
                ToastUtil.show(mContext, R.string.no_data);
            }
        }
    }

    @Subscribe
    public void handleEvent(EntityEvent event) {
        if (event != null && event.entity != null) {
            VMISVideoInfo entity = event.entity;
            switch (event.type) {
                // praise state changed
                case EntityEvent.PRAISE:
                    // The item is found through VMISVideoInfo.equals; it is flagged in the model
                    // list, and only rows between the first and last visible positions are updated
                    // directly.
                    int index = mVideoInfoList.indexOf(entity);
                    if (index >= 0) {
                        VMISVideoInfo videoInfo = mVideoInfoList.get(index);
                        videoInfo.setPraised(true);
                        int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                        int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                            View view = mLayoutManager.findViewByPosition(i);
                            if (view instanceof RadioView) {
                                RadioView v = (RadioView) view;
                                if (videoInfo.equals(v.getEntity())) {
                                    v.setPraised();
                                }
                            }
                        }
                    }
                    break;
                default:
            }
        }
    }


    @Override
    protected void onDestroyFragment() {
        // Restores the flying view, stops the stretch and removes every pending autoplay message
        // so none fires after close. It also unregisters from EventBus, pairing the register in
        // onActivityCreated.
        FlyingViewScheduler.getInstance().setViewToFloatView();
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }
}
