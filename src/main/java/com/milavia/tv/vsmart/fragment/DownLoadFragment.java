/*
 * Shows the auto-download list and keeps it in step with the AutoDownloadCtl singleton. The
 * fragment registers as its observer in initListener, receives lists through onDataChanged or
 * onResume, rebuilds mVideoInfoList in updateData, and removes itself in onDestroyFragment. An
 * empty list does not show an error at once: a 700 ms message on mDelayShowHandler runs
 * judgeAndShowError unless a non-empty list cancels it first. Short status notices go into
 * mDownloadHint and fade after three seconds through mAnimationHandler. Pull-to-refresh, item
 * clicks and the loading view's buttons lead to controller calls, dialogs, toasts, playback or the
 * settings screen.
 */
package com.milavia.tv.vsmart.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.milavia.tv.download.DownloadConstants;
import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfoFactory;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.SettingNubActivity;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.dialog.CommonDialog;
import com.milavia.tv.vsmart.dialog.CommonDialogLeft;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.DownloadSettingPopupWindow;
import com.milavia.tv.vsmart.widget.SettingPopupWindow;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.List;

/**
 * Each interface brings a set of callbacks. The controller observer brings onDataChanged and
 * onFailed, the dialog callback brings conform and cancle, and the loading listener brings retry
 * and option for mLoaddingView.
 */
public class DownLoadFragment extends CommonFragment implements View.OnClickListener, AutoDownloadCtl.AutoDownloadCtlObserver,
        CommonDialog.CommonDialogCallBack, VPlusLoadingView.ILoadingListener {
    private static final String TAG = "DownLoadFragment";

    @BindView(R.id.com_fragment_loading)
    VPlusLoadingView mLoaddingView;

    @BindView(R.id.download_hint)
    TextView mDownloadHint;

    /**
     * Set by onError. It becomes true only when the fallback branch shows the no-network download
     * view, and false after either no-data view; GONE leaves it as it was.
     */
    private boolean mIsNetError = false;

    /**
     * Holds the last popup opened by a MORE click; each such click builds a new one.
     */
    private DownloadSettingPopupWindow mSettingPopupWindow;


    /**
     * What code for mAnimationHandler's fade-out. Codes only need to differ within one Handler,
     * and this one never goes to mDelayShowHandler.
     */
    private final int DISSMIS_ANIM = 0x00;
    /**
     * Created with the fragment, so the no-argument Handler constructor binds it to the Looper of
     * the constructing thread.
     */
    private DelayShowHandler mDelayShowHandler = new DelayShowHandler();


    /**
     * Message codes for mDelayShowHandler. Within this class only NO_DATA_UPDATE_NULL is posted,
     * always with a 700 ms delay.
     */
    private final int SHOW_NO_DATA = 0x00;
    private final int NO_DATA_UPDATE_NULL = 0x01;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gives the retry button a 15 dp right margin and clears the option button's margins. Both
        // casts require LinearLayout parents.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLoaddingView.mErrorRetry.getLayoutParams();
        layoutParams.setMargins(0, 0, FSScreen.dip2px(mContext, 15), 0);

        LinearLayout.LayoutParams optionLayoutParams = (LinearLayout.LayoutParams) mLoaddingView.mOption.getLayoutParams();
        optionLayoutParams.setMargins(0, 0, 0, 0);

        // If no non-empty list arrives within 700 ms, judgeAndShowError picks the error view;
        // updateData cancels this for a non-empty list.
        mDelayShowHandler.sendEmptyMessageDelayed(NO_DATA_UPDATE_NULL, 700);
        // Retry and option on this view come back to this fragment's retry and option methods.
        mLoaddingView.setLoadingListener(this);

        // The same controller call also backs the retry button and item deletion.
        AutoDownloadCtl.getInstance().shouldStartNewDownload();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any hint left over from an earlier notice before deciding on a new one.
        mDownloadHint.setAlpha(0);
        if (AutoDownloadCtl.getInstance().getCurrentNetAction().isWifi()) {
            // check auto delete
            // 1.超过5天，自动删除
            // 2.设置setNum为0
            // 3.有下载完成的
            if (AutoDownloadCtl.getInstance().getMAX_DOWNLOADED_SIZE() != 0) {
                // lastVisitTime is the last time this screen was resumed, as epoch millis. 0 means
                // it was never recorded, so the purge is skipped on a first visit.
                long lastVisitTime = FSPreference.instance().getLong(FSPreference.PrefID.PREF_VISIT_DOWNLOAD);
                // Five days is 1000*60*60*24*5 = 432,000,000 ms, which still fits in an int before
                // it is compared as a long. On this path the videos are wiped and the time is
                // stored. The method then returns before the notice checks and updateData below.
                if (lastVisitTime != 0 && (System.currentTimeMillis() - lastVisitTime) > 1000 * 60 * 60 * 24 * 5) {
                    showNotice(String.format(getResources().getString(R.string.download_notice_auto_replace), AutoDownloadCtl.getInstance().getMAX_DOWNLOADED_SIZE()));
                    AutoDownloadCtl.getInstance().deleteAllVideo();
                    FSPreference.instance().putLong(FSPreference.PrefID.PREF_VISIT_DOWNLOAD, System.currentTimeMillis());
                    return;
                }
            }

            // The downloading notice comes first and needs a running download and a non-zero
            // count; for example, 3 tasks format the downloading text with 3. Otherwise the
            // finished notice needs downloads to be on and hasDownloadedSuccessed() to be true.
            int count = AutoDownloadCtl.getInstance().getDownloadingSize();
            if (AutoDownloadCtl.getInstance().isDownloading() && count != 0) {
                showNotice(String.format(getResources().getString(R.string.download_notice_downloading), count));
            } else {
                if (AutoDownloadCtl.getInstance().getMAX_DOWNLOADED_SIZE() != 0 && AutoDownloadCtl.getInstance().hasDownloadedSuccessed()) {
                    showNotice(getResources().getString(R.string.download_notice_downioaded));
                }
            }
        } else {
            // Any connection other than wifi counts as no network for this notice.
            showNotice(getResources().getString(R.string.download_notice_no_net));
        }
        // The visit time is stored on every resume that reaches here, so the five-day check
        // measures the gap since the previous visit.
        FSPreference.instance().putLong(FSPreference.PrefID.PREF_VISIT_DOWNLOAD, System.currentTimeMillis());
        // Reads the controller's current list directly instead of waiting for onDataChanged.
        updateData(AutoDownloadCtl.getInstance().getVMISVideoPregressInfos());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.download_fragment;
    }

    @Override
    protected void initViews() {
        // The adapter reserves one footer slot; updateData appends one extra entry after any
        // non-empty list.
        mCommonAdapter.setFooterCount(1);
    }

    @Override
    protected void initListener() {
        // The fragment registers itself as an observer here and is removed in onDestroyFragment.
        AutoDownloadCtl.getInstance().addObserver(this);
        // Pull-to-refresh opens a confirmation dialog instead of reloading. The refresh indicator
        // is only completed in conform or cancle.
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                clearAllAndStartNew();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // This listener on the inherited mLoadingView does nothing; the buttons that act belong to
        // mLoaddingView and are wired in onActivityCreated.
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {

            @Override
            public void retry() {

            }

            @Override
            public void option() {

            }

        });
    }

    @Override
    protected void getParams(Bundle bundle) {

    }

    @Override
    protected void getData(String requestType, boolean useCache) {

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Leaving the tab asks the controller to delete played videos. Showing the tab again calls
        // createFragment on the host, which must be a MainActivity or the cast throws.
        if (hidden) {
            AutoDownloadCtl.getInstance().deletePlayedVideo();
        } else {
            ((MainActivity) getActivity()).createFragment(R.id.navi_bar_download);

        }
    }

    @Override
    protected void onDestroyFragment() {
        AutoDownloadCtl.getInstance().removeObserver(this);
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onDataChanged(List<VMISVideoPregressInfo> downloadTasks) {
        // The list given is the full set and replaces everything shown.
        updateData(downloadTasks);
    }

    private void updateData(List<VMISVideoPregressInfo> downloadTasks) {
        mVideoInfoList.clear();
        mVideoInfoList.addAll(downloadTasks);

        // 显示暂无下载视频
        if (downloadTasks.size() == 0) {
            // Removing before re-posting restarts the 700 ms wait. Several empty updates in a row
            // therefore lead to one judgeAndShowError call, 700 ms after the last one.
            mDelayShowHandler.removeMessages(NO_DATA_UPDATE_NULL);
            mDelayShowHandler.sendEmptyMessageDelayed(NO_DATA_UPDATE_NULL, 700);
        } else { // 显示下载列表
            // 取消显示暂无下载视频
            mDelayShowHandler.removeMessages(NO_DATA_UPDATE_NULL);

            String text = mContext.getString(R.string.no_data);
            // A non-empty list gets one trailing entry from getNoDataUpdateInfo, titled with the
            // no_data string, after the download items.
            VMISVideoInfo vmisVideoInfo = VMISVideoInfoFactory.getNoDataUpdateInfo();
            vmisVideoInfo.setTitle(text);
            mVideoInfoList.add(vmisVideoInfo);

            // 隐藏错误提示
            onError(VPlusLoadingView.Type.GONE);
        }
        mCommonAdapter.notifyDataSetChanged();
    }


    @Override
    public void onFailed(Throwable e) {
        // Errors are shown only when the controller holds no items, so a failure never covers a
        // filled list. An available non-wifi network gives the no-data view. No network gives
        // ERROR_NO_NET, which onError renders as the no-network download view.
        if (AutoDownloadCtl.getInstance().getVMISVideoPregressInfos().size() == 0) {

            if (AutoDownloadCtl.getInstance().getCurrentNetAction().isAvailable()) {
                onError(VPlusLoadingView.Type.ERROR_NO_DATA);
            } else {
                onError(VPlusLoadingView.Type.ERROR_NO_NET);
            }

        }
    }

    @Override
    public void conform() {
        // Confirming any dialog from clearAllAndStartNew ends the refresh animation and deletes
        // all downloaded videos.
        mPtrLayout.refreshComplete();
        AutoDownloadCtl.getInstance().deleteAllVideo();
    }

    @Override
    public void cancle() {
        // Cancelling only ends the refresh animation; nothing is deleted.
        mPtrLayout.refreshComplete();
    }

    @Override
    public void retry() {
        AutoDownloadCtl.getInstance().shouldStartNewDownload();
    }

    @Override
    public void option() {
        // Opens the settings screen. The transition is applied straight after start so it affects
        // that launch.
        SettingNubActivity.start(mContext);
        getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }


    /*******************************************
     * 业务逻辑函数
     ********************************************/

    /**
     * 下拉刷新逻辑
     */
    private void clearAllAndStartNew() {
        // 删除全部
        // 重新下载
        if (AutoDownloadCtl.getInstance().getCurrentNetAction().isWifi()) {
            // On wifi the dialog depends on whether downloads are on: a MAX_DOWNLOADED_SIZE of 0
            // uses CommonDialogLeft with the not-open title, otherwise a CommonDialog is shown.
            // Without wifi the no-net CommonDialogLeft is shown.
            if (AutoDownloadCtl.getInstance().getMAX_DOWNLOADED_SIZE() == 0) {
                String title = getResources().getString(R.string.download_dialog_load_new_download_not_open);
                CommonDialogLeft commonDialog = new CommonDialogLeft(getContext(), this, title,
                        getString(R.string.download_dialog_button_load_new_cancle),
                        getString(R.string.download_dialog_button_continue));
                commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                commonDialog.show();
            } else {
                String title = getResources().getString(R.string.download_dialog_load_new);
                CommonDialog commonDialog = new CommonDialog(getContext(), this, title,
                        getString(R.string.download_dialog_button_load_new_cancle),
                        getString(R.string.download_dialog_button_load_new_continue));
                commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                commonDialog.show();
            }
        } else {
            String title = getResources().getString(R.string.download_dialog_load_new_no_net);
            CommonDialogLeft commonDialog = new CommonDialogLeft(getContext(), this, title,
                    getString(R.string.download_dialog_button_load_new_cancle),
                    getString(R.string.download_dialog_button_continue));
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.show();
        }
    }



    /**
     * Runs 700 ms after an empty list. No wifi wins over "downloads off". On wifi with downloads
     * on, the list is just empty: the no-data view, whose retry asks for downloads again.
     */
    private void judgeAndShowError() {
        // 判断网络状态
        if (!AutoDownloadCtl.getInstance().getCurrentNetAction().isWifi()) {
            // 没有网络
            onError(VPlusLoadingView.Type.ERROR_NO_NET_DOWNLOAD);
        } else if (AutoDownloadCtl.getInstance().getMAX_DOWNLOADED_SIZE() == 0) {
            // 用户没有打开下载
            onError(VPlusLoadingView.Type.ERROR_NO_DATA_DOWNLOAD);
        } else {
            onError(VPlusLoadingView.Type.ERROR_NO_DATA);
        }
    }

    /**
     * Popup callbacks: report is passed on to the inherited report method, and noInterest does
     * nothing.
     */
    SettingPopupWindow.ISettingListener mSettingListener = new SettingPopupWindow.ISettingListener() {

        @Override
        public void noInterest(VMISVideoInfo entity) {

        }

        @Override
        public void report(VMISVideoInfo entity) {
            DownLoadFragment.this.report(entity);
        }
    };

    private void onError(VPlusLoadingView.Type type) {
        // Every error view disables pull-to-refresh, and GONE enables it. Any type not named here,
        // such as ERROR_NO_NET or ERROR_NO_NET_DOWNLOAD, shows ERROR_NO_NET_DOWNLOAD and sets
        // mIsNetError.
        if (type == VPlusLoadingView.Type.ERROR_NO_DATA_DOWNLOAD) {
            mPtrLayout.setEnabled(false);
            mLoaddingView.show(VPlusLoadingView.Type.ERROR_NO_DATA_DOWNLOAD);
            mIsNetError = false;
        } else if (type == VPlusLoadingView.Type.GONE) {
            mPtrLayout.setEnabled(true);
            // GONE hides the view with INVISIBLE, so it still takes up its layout space.
            if (mLoaddingView.getVisibility() != View.INVISIBLE) {
                mLoaddingView.setVisibility(View.INVISIBLE);
            }
        } else if (type == VPlusLoadingView.Type.ERROR_NO_DATA) {
            mPtrLayout.setEnabled(false);
            mLoaddingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
            mIsNetError = false;
        } else {
            mPtrLayout.setEnabled(false);
            mLoaddingView.show(VPlusLoadingView.Type.ERROR_NO_NET_DOWNLOAD);
            mIsNetError = true;
        }
    }

    /**
     * 顶部显示信息
     */
    Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISSMIS_ANIM:
                    // Fades the hint's alpha to 0 over 500 ms; the text itself stays set.
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mDownloadHint, "alpha", 0);
                    fadeOut.setDuration(500);
                    fadeOut.start();
                    break;
            }
        }
    };

    private void showNotice(String hint) {
        // Cancelling the pending fade restarts the 3 s timer. A notice at 0 s and another at 2 s
        // leave the second one visible until 5 s, and it has faded out by 5.5 s.
        mAnimationHandler.removeMessages(DISSMIS_ANIM);
        mDownloadHint.setText(hint);
        mDownloadHint.setAlpha(1);
        mAnimationHandler.sendEmptyMessageDelayed(DISSMIS_ANIM, 3000);
    }

    class DelayShowHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the no-data view directly, without the network checks in
                // judgeAndShowError.
                case SHOW_NO_DATA:
                    onError(VPlusLoadingView.Type.ERROR_NO_DATA);

                    break;
                case NO_DATA_UPDATE_NULL:
                    judgeAndShowError();
                    break;
            }
        }
    }

    {
        // Instance initializer: it runs before the constructor body and sets the inherited
        // mSPClickListener.
        mSPClickListener = new IClickListener() {
            @Override
            public void onClick(View view, VMISVideoInfo entity, int type) {
                switch (type) {
                    case IClickListener.ITEM:  // 处理立即播放逻辑，否则回调

                        // If isPlayingItemClick returns true, the click is consumed here.
                        if (DownLoadFragment.this.isPlayingItemClick(entity)) {
                            return;
                        }
                        VMISVideoPregressInfo vmisVideoPregressInfo = (VMISVideoPregressInfo) entity;
                        // Only a progress of exactly 100 counts as finished. The task is looked up
                        // by mis_vid and its file must exist; a missing task and a missing file
                        // show the same no-file toast.
                        if (vmisVideoPregressInfo.getProgress() == 100) {
                            DownloadTask downloadTask = AutoDownloadCtl.getInstance().getDownloadTask(vmisVideoPregressInfo.getMis_vid());
                            if (downloadTask != null) {
                                File file = new File(downloadTask.getFilePath());
                                if (file.exists()) {
                                    // Reports the click with a 1-based position, so the third row
                                    // gives "3". It then attaches the flying player using the
                                    // indicator bar and bottom heights as offsets, plays the item
                                    // and marks it as played.
                                    STAT.instance().reportTopicClick("download", "0", entity.getReportId(), mVideoInfoList.indexOf(entity) + 1 + "", entity.getTemplate(), entity.getStp(), mContext);
                                    // 1.播放已下载文件
                                    FlyingViewScheduler.getInstance().attachPlay(view, mRecyclerView, getResources().getDimensionPixelSize(R.dimen.navigation_tab_page_indicator_bar_height),
                                            getResources().getDimensionPixelSize(R.dimen.feature_bottom_height));
                                    playData(entity);
                                    AutoDownloadCtl.getInstance().setTagPlayed(entity);
                                } else {
                                    // 2.file不存在提示用户
                                    ToastUtil.show(getContext(), getResources().getString(R.string.download_toast_no_file));
                                }
                            } else {
                                // 3.文件下载任务不存在
                                ToastUtil.show(getContext(), getResources().getString(R.string.download_toast_no_file));

                            }
                        } else {
                            // 4.未在下载，重新下载
                            if (vmisVideoPregressInfo.getState() == DownloadConstants.STATE_FAILED) {
                                // An unfinished item restarts only when its state is STATE_FAILED;
                                // clicks in any other state do nothing.
                                AutoDownloadCtl.getInstance().startDownloadVideo(entity.getMis_vid());
                            }
                        }
                        break;
                    case IClickListener.MORE:
                        // A new popup is built for every MORE click and bound to this entity.
                        mSettingPopupWindow = new DownloadSettingPopupWindow((MainActivity) mContext, mSettingListener);
                        mSettingPopupWindow.setVideoInfo(entity);

                        // Shown at the bottom-left of root. The animation style is set before
                        // showAtLocation, which applies it.
                        mSettingPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSettingPopupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                        break;
                    case IClickListener.DELETE:
                        // Deletes the entry, then asks the controller whether to start a new
                        // download. Without wifi the no-net notice appears; on wifi, a notice
                        // appears only when MAX_DOWNLOADED_SIZE is 0.
                        AutoDownloadCtl.getInstance().deleteVideo(entity);
                        AutoDownloadCtl.getInstance().shouldStartNewDownload();

                        if (!AutoDownloadCtl.getInstance().getCurrentNetAction().isWifi()) {
                            showNotice(getResources().getString(R.string.download_notice_no_net));
                        } else {
                            if (AutoDownloadCtl.getInstance().getMAX_DOWNLOADED_SIZE() == 0) {
                                showNotice(getResources().getString(R.string.download_notice_del_item_not_start));
                            }
                        }
                        break;
                    default:
                        // Other types, such as SHARE and PRAISE, go to the inherited
                        // mIClickListener.
                        mIClickListener.onClick(view, entity, type);
                        break;
                }
            }
        };
    }

}
