/*
 * Shows one channel's video feed, paging lists from VMIS into the inherited mVideoInfoList that
 * the adapter shows below one header row and above one footer row. Loads are "first", "down"
 * (pull-to-refresh) or "up" (scrolled to the end). getData drops a call while a request is
 * pending. onSuccess hands the page to the inherited filterData, folds text links into one item,
 * then showData or showNoData splices it in with loading, update-hint and watch-point marker rows.
 * Scroll and touch listeners track scroll distance, which drives the title and bottom bars and
 * lastWatchPosition. On an auto refresh the watched rows move into mHistoryVideoList, which the
 * history button opens. EventBus events delete history items or mark praise.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfoFactory;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.utils.HotAppExposureUtil;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.funshion.share.DataUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChannelVideoFragment extends CommonFragment {
    private final static String TAG = ChannelVideoFragment.class.getSimpleName();
    private static final int TEXTLINK_POSITION = 2;

    @BindView(R.id.ic_watch_history)
    public ImageView mWatchHistoryView;
    @BindView(R.id.history_hint)
    public View mWatchHistoryHint;

    /**
     * True from the start of getData until onSuccess or onFailed runs. While it is set, every
     * other getData call is ignored.
     */
    private boolean isRequestingData;
    /**
     * Type of the latest request. The callbacks read it to choose their branch, and the loading
     * view's retry repeats it.
     */
    private String mRefreshType;
    /**
     * Highest adapter position seen on screen since the last showData. setRealWatchPosition turns
     * it into a count of feed items.
     */
    private int lastWatchPosition;
    /**
     * Scroll offset at the last touch-down. onScrolled measures the downward distance from it.
     */
    private int touchDownScrollY;
    /**
     * Page number that the next "up" request sends. It starts at 1 and showData raises it after
     * each non-empty load.
     */
    private int mCurrentPage = 1;
    /**
     * True for the 2000 ms that an update hint row sits at the top. Pull-to-refresh is refused
     * during that time.
     */
    private boolean isShowUpdate;
    private Runnable dismissWatchHintRunnable;
    private boolean hasShownHistoryHint;
    /**
     * Kept in a field so onDestroyFragment can detach the same listener instance.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.layout_channel_video_fragment;
    }

    @Override
    protected void getParams(Bundle bundle) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyFragment.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        mPtrLayout.setHeaderPadding(mContext.getResources().getDimensionPixelSize(R.dimen.navigation_tab_page_indicator_bar_height));
        updateHistoryView();
        // removeUpdateHint and setRealWatchPosition subtract these counts to map between adapter
        // positions and list indexes.
        mCommonAdapter.setHeaderCount(1);
        mCommonAdapter.setFooterCount(1);
    }

    /**
     * Shows the history button only when history is non-empty. The hint next to it appears once
     * ever, because the preference flag is saved, and hides after 3000 ms.
     */
    private void updateHistoryView() {
        if (null != mWatchHistoryView) {
            mWatchHistoryView.setVisibility(mHistoryVideoList.isEmpty() ? View.GONE : View.VISIBLE);
            hasShownHistoryHint = FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_HAS_SHOW_HISTORY_HINT);
            if (!hasShownHistoryHint && mWatchHistoryView.getVisibility() == View.VISIBLE) {
                dismissWatchHintRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mWatchHistoryHint.setVisibility(View.GONE);
                    }
                };
                mWatchHistoryHint.setVisibility(View.VISIBLE);
                // The runnable is kept in a field so onDestroyFragment can cancel it if the view
                // goes away first.
                mWatchHistoryHint.postDelayed(dismissWatchHintRunnable, 3000);
                this.hasShownHistoryHint = true;
                FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_HAS_SHOW_HISTORY_HINT, true);
            }
        }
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
                // While an update hint is showing, pull-down is refused. Otherwise pull-down is
                // allowed only when the content can be pulled down, meaning it is at its top.
                return isShowUpdate ? false : PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            // Last end position that triggered a load-more. It starts at 0, so one idle at the
            // same end position cannot request twice.
            public int mLastRequestPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = mLayoutManager.getItemCount();
                    int currentVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    // Reaching either the top or the very last row brings the bars back.
                    if (currentVisiblePosition == 0 || lastVisiblePosition == totalItemCount - 1) {
                        mActivity.changeTitleAndBottom("scroll_show", mPageChannelId);
                    }
                    // Example: with 21 rows, an idle stop with row 20 fully shown requests "up"
                    // once. A later stop at row 20 does nothing until the list grows.
                    if (mLastRequestPosition != lastVisiblePosition) {
                        if (lastVisiblePosition == totalItemCount - 1) {
                            mLastRequestPosition = lastVisiblePosition;
                            getData("up", false);
                        }
                    }
                    FSLogcat.d(TAG, "manager.count" + totalItemCount + "--mVideoInfoList.size =" + mVideoInfoList.size()
                            + " lastVisiblePosition=" + lastVisiblePosition + "  lastWatchPosition =" + lastWatchPosition);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                FSLogcat.d(TAG, "dx=" + dx + "dy" + dy + "mLastRequestPosition" + mLastRequestPosition);
                // The bars hide only after a downward scroll of at least the indicator-bar height
                // since touch-down. Any upward movement shows them.
                int currentScrollY = getScrollYDistance();
                int scrollDy = currentScrollY - touchDownScrollY;
                if (dy > 0 && scrollDy >= mContext.getResources().getDimension(R.dimen.navigation_tab_page_indicator_bar_height)) {
                    mActivity.changeTitleAndBottom("scroll_hide", mPageChannelId);
                } else if (dy < 0) {
                    mActivity.changeTitleAndBottom("scroll_show", mPageChannelId);
                }
                int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                // Keeps the maximum, so scrolling back up never lowers the watched mark.
                lastWatchPosition = lastWatchPosition > lastVisiblePosition ? lastWatchPosition : lastVisiblePosition;
            }
        };
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = MotionEventCompat.getActionMasked(event);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Sets the baseline that onScrolled compares against for this gesture.
                        touchDownScrollY = getScrollYDistance();
                        float down = event.getRawY();
                        FSLogcat.d(TAG, "down:" + down);
                        break;
                    case MotionEvent.ACTION_UP:
                        float up = event.getRawY();
                        FSLogcat.d(TAG, "up:" + up);
                        int totalItemCount = mLayoutManager.getItemCount();
                        int lastVisiblePosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                        // A release at the very end with no network shows a toast, because no
                        // load-more can succeed.
                        if (lastVisiblePosition == totalItemCount - 1) {
                            if (!FSDevice.Network.isAvailable(mContext)) {
                                ToastUtil.showCenter(mContext, R.string.net_error);
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so scrolling still works.
                return false;
            }
        });
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {

            @Override
            public void retry() {
                getData(mRefreshType, false);
            }

            @Override
            public void option() {
                mActivity.createFragment(R.id.navi_bar_download);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        HotAppExposureUtil.getInstance().setFragmentShowed(mPageChannelId);
        // Leaving the page clears history, which hides the button again.
        if (!isVisibleToUser && null != mHistoryVideoList) {
            mHistoryVideoList.clear();
            updateHistoryView();
        }
    }

    @OnClick(R.id.ic_watch_history)
    public void showHistoryFragment(View v) {
        if (null != mHistoryVideoList && !mHistoryVideoList.isEmpty()) {
            STAT.instance().reportEvent("openhis", "", "", "", "", mContext);
            Bundle bundle = new Bundle();
            // The history list goes to the new fragment as a serializable extra, together with the
            // page type and channel.
            bundle.putSerializable("video_list", (ArrayList) mHistoryVideoList);
            bundle.putSerializable("page_type", PageType.HISTORY_LIST);
            bundle.putSerializable("channel_id", mPageChannelId);
            mActivity.showFragment(bundle);
            FlyingViewScheduler.getInstance().setViewToFloatView();
        } else {
            ToastUtil.show(mContext, R.string.no_history_data);
        }
    }

    @Override
    protected void onNetConnected() {
        // When the network comes back while the user sits at the end of a non-empty feed, the
        // load-more is started again.
        int lastVisiblePosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
        if (mVideoInfoList.size() > 0 && lastVisiblePosition == mLayoutManager.getItemCount() - 1) {
            getData("up", false);
        }
    }

    @Override
    protected void getData(final String refreshType, boolean useCache) {
        // Calls made while a request is pending are dropped, whatever their type.
        if (!isRequestingData) {
            this.mRefreshType = refreshType;
            this.isRequestingData = true;
            if ("first".equals(mRefreshType)) {
                mLoadingView.show(VPlusLoadingView.Type.LOADING);
            }
            // Pull-down always asks for page 1. Except in the "aphone_v_life" app, it also resets
            // the counter: after three "up" loads mCurrentPage is 4, and a refresh sets it to 1,
            // which showData raises to 2.
            int page;
            if ("down".equals(mRefreshType)) {
                if (TextUtils.equals("aphone_v_life", FSAppType.getName())) {
                    page = 1;
                } else {
                    page = 1;
                    mCurrentPage = page;
                }
            } else {
                page = mCurrentPage;
            }

            VMIS.instance().getVideoList(String.valueOf(page),
                    mPageChannelId, refreshType, false, new FSSubscriber() {
                @Override
                public void onSuccess(EntityBase entity) {
                    long startMs = System.currentTimeMillis();
                    // The flag is cleared first so that loads started while handling this page are
                    // not dropped.
                    ChannelVideoFragment.this.isRequestingData = false;
                    mPtrLayout.refreshComplete();
                    mLoadingView.show(VPlusLoadingView.Type.GONE);
                    VMISVideoDataList data = (VMISVideoDataList) entity;
                    List<VMISVideoInfo> list = data.getVideos();
                    // A page holding only text links ends up empty here, because dealTextLinkData
                    // removes them and needs more than two other items to reinsert them, so it
                    // takes the showNoData path.
                    filterData(list);
                    if (mRecyclerView == FlyingViewScheduler.getInstance().getAttachedRecyclerView() && mRefreshType.equals("down")) {
                        // pull-down refresh of the list the flying view is attached to
                        FlyingViewScheduler.getInstance().setViewToFloatViewClearAttach();
                    }
                    if (list.isEmpty()) {
                        showNoData();
                    } else {
                        showData(data.getAuto(), list);
                    }
                    // One full notify covers all the splicing done above.
                    mCommonAdapter.notifyDataSetChanged();
                    FSLogcat.d(TAG, "show data total cause ms:" + (System.currentTimeMillis() - startMs));
                }

                @Override
                public void onFailed(Throwable e) {
                    isRequestingData = false;
                    FSLogcat.e(TAG, e.getMessage());
                    // The loading-more row comes off on failure. Only a first load shows a
                    // full-screen error, with code 1 meaning no data and any other code meaning no
                    // network.
                    removeItem(VMISVideoInfo.Template.LOADING_MORE);
                    mCommonAdapter.notifyDataSetChanged();
                    mPtrLayout.refreshComplete();
                    int errorCode = DataUtil.getErrorCode(e);
                    if ("first".equals(mRefreshType)) {
                        if (errorCode == 1) {
                            mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                        } else {
                            mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                        }
                    }

                }
            });
        }
    }

    /**
     * Pulls every TEXTLINK item out of the page, skipping duplicates by equals, then inserts one
     * combined item at index 2. If two or fewer items remain, the text links are dropped. Example:
     * 6 items with links at 1 and 4 leave 4, so the combined item goes in at index 2, giving 5.
     */
    private void dealTextLinkData(List<VMISVideoInfo> data) {
        if (null == data || data.isEmpty()) {
            return;
        }
        List<VMISVideoInfo> textLinkList = new ArrayList<>();
        for (Iterator iterator = data.iterator(); iterator.hasNext(); ) {
            VMISVideoInfo video = (VMISVideoInfo) iterator.next();
            if (VMISVideoInfo.Template.TEXTLINK.name.equals(video.getTemplate())) {
                if (!textLinkList.contains(video)) {
                    textLinkList.add(video);
                }
                iterator.remove();
            }
        }
        if (textLinkList.size() > 0 && data.size() > TEXTLINK_POSITION) {
            data.add(TEXTLINK_POSITION, VMISVideoInfoFactory.getTextLinkInfo(textLinkList));
        }
    }

    private void filterData(List<VMISVideoInfo> list) {
        filterData(mVideoInfoList, list);
        filterData(mHistoryVideoList, list);
        dealTextLinkData(list);
    }

    /**
     * For a first load or a refresh, an empty feed shows the full-screen no-data view. A non-empty
     * feed gets a "no data" row on top for 2000 ms.
     */
    private void showNoData() {
        removeItem(VMISVideoInfo.Template.LOADING_MORE);
        if ("first".equals(mRefreshType) || TextUtils.equals("down", mRefreshType)) {
            if (mVideoInfoList.isEmpty()) {
                //first load no data
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
            } else {
                String hint = mContext.getString(R.string.no_data);
                final VMISVideoInfo updateHint = VMISVideoInfoFactory.getUpdateInfo();
                updateHint.setTitle(hint);
                isShowUpdate = true;
                mVideoInfoList.add(0, updateHint);
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeUpdateHint(updateHint);
                        isShowUpdate = false;
                    }
                }, 2000);
            }
        }
        // For "up" with more than one item, a no-more-data row is added unless the last row
        // already is one, so repeated empty loads add it only once.
        if ("up".equals(mRefreshType)) {
            int size = mVideoInfoList.size();
            if (size > 1) {
                VMISVideoInfo lastEntity = mVideoInfoList.get(size - 1);
                if (!VMISVideoInfo.Template.getTemplate(lastEntity.getTemplate()).equals(VMISVideoInfo.Template.NO_MORE_DATA)) {
                    String hint = mContext.getString(R.string.no_data);
                    VMISVideoInfo updateHint = VMISVideoInfoFactory.getNoDataUpdateInfo();
                    updateHint.setTitle(hint);
                    mVideoInfoList.add(updateHint);
                }
            }
        }
    }

    private void showData(String auto, final List<VMISVideoInfo> newList) {
        if (null == newList || newList.isEmpty()) {
            return;
        }
        // Every non-empty load advances the page, except a refresh in the "aphone_v_life" app.
        if (!"down".equals(mRefreshType) || !TextUtils.equals("aphone_v_life", FSAppType.getName())) {
            mCurrentPage++;
        }

        // Clears the marker rows of the previous load before new items are spliced in.
        removeItem(VMISVideoInfo.Template.WATCH_POINT);
        removeItem(VMISVideoInfo.Template.LOADING_MORE);
        removeItem(VMISVideoInfo.Template.UPDATE);
        // When the server marks the page as auto, a refresh moves the rows already watched into
        // history instead of inserting a watch-point marker.
        if (TextUtils.equals("1", auto)) {
            if (TextUtils.equals("down", mRefreshType)) {
                // move the watched items into the history list, then put the new data on top
                setRealWatchPosition();
                // The sublist is a view of the feed. addAll copies it into history before the
                // removals below change the feed.
                List<VMISVideoInfo> watchedList = mVideoInfoList.subList(0, lastWatchPosition);
                mHistoryVideoList.addAll(0, watchedList);
                // The copied items leave the feed. For example, with lastWatchPosition 3, items
                // 0–2 go to history and are removed, and item 3 stays.
                for (int i = lastWatchPosition - 1; i >= 0; i--) {
                    mVideoInfoList.remove(i);
                }
                mVideoInfoList.addAll(0, newList);
                updateHistoryView();
            } else {
                mVideoInfoList.addAll(newList);
            }
        } else {
            //down后需要把新的数据加到最上边
            if (TextUtils.equals("down", mRefreshType) && !mVideoInfoList.isEmpty()) {
                // Without auto, a refresh puts the new items on top, then a watch-point row, then
                // the old feed.
                VMISVideoInfo lastWatchInfo = VMISVideoInfoFactory.getLastWatchInfo();
                mVideoInfoList.add(0, lastWatchInfo);
                mVideoInfoList.addAll(0, newList);
            } else {
                mVideoInfoList.addAll(newList);
            }
        }
        // A loading row is added at the end of each non-empty load. The next load or a failure
        // removes it.
        VMISVideoInfo loadMore = VMISVideoInfoFactory.getLoadMoreInfo();
        loadMore.setTitle(getString(R.string.loading));
        mVideoInfoList.add(loadMore);
        // The refresh hint shows how many items arrived and is removed after 2000 ms, with
        // pull-down blocked until then.
        if (TextUtils.equals("down", mRefreshType)) {
            String hint = String.format(mContext.getString(R.string.data_updata_hint), String.valueOf(newList.size()));
            final VMISVideoInfo updateHint = VMISVideoInfoFactory.getUpdateInfo();
            updateHint.setTitle(hint);
            isShowUpdate = true;
            mVideoInfoList.add(0, updateHint);
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeUpdateHint(updateHint);
                    isShowUpdate = false;
                }
            }, 2000);
        }
        lastWatchPosition = mLayoutManager.findLastVisibleItemPosition();
        FSLogcat.d(TAG, "showData --" + lastWatchPosition);
    }

    /**
     * Removes an update hint that the list still holds. The hint's row is wherever the hint is now,
     * after the header rows.
     */
    private void removeUpdateHint(VMISVideoInfo updateHint) {
        // The index is read before removal. If the hint is already gone, indexOf gives -1, remove
        // returns false, and nothing is notified.
        int position = mVideoInfoList.indexOf(updateHint) + mCommonAdapter.getHeaderCount();
        if (mVideoInfoList.remove(updateHint)) {
            mCommonAdapter.notifyItemRemoved(position);
        }
    }

    /**
     * Turns the adapter position in lastWatchPosition into the number of feed items that were
     * watched, clamped to 0 through listSize.
     */
    private void setRealWatchPosition() {
        int headerCount = mCommonAdapter.getHeaderCount();
        int footerCount = mCommonAdapter.getFooterCount();
        int listSize = mVideoInfoList.size();
        // Example with 1 header, 1 footer and 10 items: 12 becomes 11, then 10, and stays 10. A
        // value of 4 becomes 3, so items 0 to 2 move to history.
        if (lastWatchPosition > listSize + headerCount) {
            lastWatchPosition -= footerCount;
        }
        if (lastWatchPosition > headerCount) {
            lastWatchPosition -= headerCount;
        }
        if (lastWatchPosition >= listSize) {
            lastWatchPosition = listSize;
        }
        if (lastWatchPosition < 0) {
            lastWatchPosition = 0;
        }

        FSLogcat.d(TAG, "setRealWatchPosition--" + lastWatchPosition);
    }

    @Override
    protected void onDeleteData(int pos, VMISVideoInfo deletedEntity) {
        // After a delete the mark drops by one, but it never falls below the row now last on
        // screen.
        lastWatchPosition -= 1;
        int index = mLayoutManager.findLastVisibleItemPosition();
        lastWatchPosition = lastWatchPosition > index ? lastWatchPosition : index;
        FSLogcat.d(TAG, index + "index " + pos + "onDeleteData-- lastWatchPosition" + lastWatchPosition);
        // One to four items left starts a load-more. An empty list falls back to a first load,
        // which only runs if no request is pending.
        if (!mVideoInfoList.isEmpty() && mVideoInfoList.size() <= 4) {
            //if there are not enough data, load more
            getData("up", false);
        }
        if (mVideoInfoList.isEmpty()) {
            getData("first", false);
        }
    }

    @Subscribe
    public void handleEvent(EntityEvent event) {
        if (event == null || event.entity == null) {
            return;
        }
        VMISVideoInfo entity = event.entity;
        switch (event.type) {
            // DELETE removes the entity from history. PRAISE marks it praised and refreshes any
            // visible RadioView for it directly, with no adapter notify.
            case EntityEvent.DELETE:
                if (mHistoryVideoList.contains(entity)) {
                    mHistoryVideoList.remove(entity);
                }
                break;
            case EntityEvent.PRAISE:
                int index = mVideoInfoList.indexOf(entity);
                if (index >= 0) {
                    VMISVideoInfo videoInfo = mVideoInfoList.get(index);
                    videoInfo.setPraised(true);
                    // Only rows on screen are checked. Off-screen rows take the praised flag from
                    // the entity when they are bound again.
                    int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                        View view = mLayoutManager.findViewByPosition(i);
                        if (view instanceof RadioView) {
                            RadioView v = ((RadioView) view);
                            if (videoInfo.equals(v.getEntity())) {
                                v.setPraised();
                            }
                        }
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Estimates the scroll offset from the first visible row, treating each row as having that
     * row's height. It returns 0 when no row is laid out.
     */
    public int getScrollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        if (firstVisibleChildView == null) {
            return 0;
        }
        int itemHeight = firstVisibleChildView.getHeight();
        // Example: position 3, height 200 and top -50 give 3 × 200 + 50 = 650.
        return (position) * itemHeight - firstVisibleChildView.getTop();

    }

    /**
     * Undoes what setup added: the pending hint runnable, the scroll listener and the EventBus
     * registration. It also drops the RecyclerView reference and clears history.
     */
    @Override
    protected void onDestroyFragment() {
        if (null != mWatchHistoryHint) {
            mWatchHistoryHint.removeCallbacks(dismissWatchHintRunnable);
        }
        if (mRecyclerView != null && mOnScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
            mOnScrollListener = null;
            mRecyclerView = null;
        }
        if (null != mHistoryVideoList) {
            mHistoryVideoList.clear();
        }
        EventBus.getDefault().unregister(this);
    }

}
