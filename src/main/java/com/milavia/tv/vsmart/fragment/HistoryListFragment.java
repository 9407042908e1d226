/*
 * Shows a fixed list of videos handed in through the arguments bundle under "video_list", with no
 * loading of its own: getParams stores the list and getData copies it into mVideoInfoList.
 * Pull-to-refresh is turned off, and the title bar closes the fragment through
 * mActivity.removeFragment. EventBus events of type PRAISE mark a listed entry as praised. The
 * fragment subscribes in onActivityCreated and unsubscribes in onDestroyFragment, where it first
 * calls FlyingViewScheduler.setViewToFloatView.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.widget.RadioView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HistoryListFragment extends CommonFragment {

    private ArrayList<VMISVideoInfo> mHistoryList;



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        mPtrLayout.setPullToRefresh(false);
    }

    @Override
    protected void initListener() {
        // Refresh is blocked twice: checkCanDoRefresh always returns false, and if a refresh
        // starts anyway it completes at once.
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPtrLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });
    }

    /**
     * Bound by the generated view binder to the title bar's debounced click.
     */
    @OnClick(R.id.history_title_bar)
    public void finish() {
        mActivity.removeFragment(this);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.layout_history_fragment;
    }

    @Override
    protected void getParams(Bundle bundle) {
        // A null bundle, or a missing or null entry, leaves an empty list, so getData never sees
        // null. The raw ArrayList cast is unchecked.
        if (bundle != null)
            mHistoryList = (ArrayList) bundle.getSerializable("video_list");

        if (mHistoryList == null) {
            mHistoryList = new ArrayList<>();
        }
    }

    @Override
    protected void onDeleteData(int pos, VMISVideoInfo deletedEntity) {
        super.onDeleteData(pos, deletedEntity);
        if (mVideoInfoList.size() == 0) {
        }
    }

    @Subscribe
    public void handleEvent(EntityEvent event) {
        // Events with no entity are dropped.
        if (event == null || event.entity == null) {
            return;
        }

        final VMISVideoInfo entity = event.entity;
        switch (event.type) {
            // PRAISE is handled as a praise update. All other event types are ignored.
            case EntityEvent.PRAISE:
                // 更新赞
                int index = mVideoInfoList.indexOf(entity);
                if (index >= 0) {
                    VMISVideoInfo vmisVideoInfo = mVideoInfoList.get(index);
                    vmisVideoInfo.setPraised(true);
                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    for (int pos=firstVisibleItemPosition; pos<=lastVisibleItemPosition; pos++ ) {
                        View view = mLayoutManager.findViewByPosition(pos);
                        if(view instanceof RadioView) {
                            RadioView v = (RadioView)view;
                            if(vmisVideoInfo.equals(v.getEntity())) {
                                v.setPraised();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void clearDataViews() {
        mVideoInfoList.clear();
        if (mCommonAdapter != null)
            mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    protected void getData(String requestType, boolean useCache) {
        // Appends without clearing; in this class mVideoInfoList is emptied only in
        // clearDataViews.
        mVideoInfoList.addAll(mHistoryList);
        if (mVideoInfoList.size() == 0) {
        }
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroyFragment() {
        FlyingViewScheduler.getInstance().setViewToFloatView();

        EventBus.getDefault().unregister(this);
    }
}
