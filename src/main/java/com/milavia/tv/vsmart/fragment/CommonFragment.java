/*
 * Base fragment for the app's video lists: it shows VMISVideoInfo items in a RecyclerView through
 * CommonAdapter and turns taps into playback, sharing, likes, settings or opening a topic page.
 * onCreateView binds the views. onActivityCreated reads page_type and channel_id, builds the list
 * and calls the subclass hooks getParams, initViews, initListener and getData. It then registers a
 * network observer that reloads when the list is still empty. Playback runs in the floating
 * FSPlayView: playData either plays a downloaded file or asks FSStreamer for a stream, and the
 * stream and player callbacks keep the two in step.
 */
package com.milavia.tv.vsmart.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.download.tasks.VideoDownloadTask;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsplayer.iplay.IPlayCallback;
import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.bean.VideoParam;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.fsplayview.tools.PlayReportKeeper;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.adapter.CommonAdapter;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.play.FSStreamer;
import com.milavia.tv.vsmart.play.PlayParam;
import com.milavia.tv.vsmart.play.StreamCallback;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.FunPtrFrameLayout;
import com.milavia.tv.vsmart.widget.SettingPopupWindow;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.funshion.share.DataUtil;
import com.funshion.share.ui.FSShareView;
import com.funshion.video.mobile.manage.TransferConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class CommonFragment extends Fragment implements SettingPopupWindow.ISettingListener{

    private static final String TAG = CommonFragment.class.getSimpleName();

    public static final String REFRESH_TYPE_FIRST = "first";//加载类型-首次加载
    public static final String REFRESH_TYPE_UP = "up";//加载类型-上拉
    public static final String REFRESH_TYPE_DOWN = "down";//加载类型-下拉刷新

    /**
     * A null page type falls back to VIDEO_LIST, and each PageType maps to one subclass.
     */
    public static Fragment newInstance(PageType pageType, Bundle bundle){
        PageType pt = pageType;
        if(pt == null){
            pt = PageType.VIDEO_LIST;
        }
        Fragment fragment = null;
        switch (pt){
            case VIDEO_LIST:
                fragment = new ChannelVideoFragment();
                break;
            case HISTORY_LIST:
                fragment = new HistoryListFragment();
                break;
            case TOPIC_LIST:
                fragment = new TopicListFragment();
                break;
            case DOWNLOAD_LOST:
                fragment = new DownLoadFragment();
                break;
            default:
                break;
        }
        // When no bundle is given the fragment has no arguments, so onActivityCreated keeps the
        // default VIDEO_LIST type and a null channel id.
        if(bundle != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This value is stored in the arguments under "page_type" as a Serializable and passed to
     * CommonAdapter to choose the list's behaviour.
     */
    public enum PageType{
        VIDEO_LIST,
        TOPIC_LIST,
        HISTORY_LIST,
        DOWNLOAD_LOST
    }

    /**
     * Filled by CommonFragment$$ViewBinder during onCreateView, and nulled again when that binding
     * is unbound.
     */
    @BindView(R.id.ptr_layout)
    FunPtrFrameLayout mPtrLayout;

    @BindView(R.id.ic_to_top)
    public ImageView mIconTop;
    @BindView(R.id.com_fragment_loading)
    public VPlusLoadingView mLoadingView;
    @BindView(R.id.com_fragment_rv)
    public RecyclerView mRecyclerView;
    /**
     * mContext is set in onActivityCreated and mActivity in onAttach; mActivity stays null when
     * the host is not a MainActivity.
     */
    protected Context mContext;
    protected MainActivity mActivity;
    protected CommonAdapter mCommonAdapter;
    protected LinearLayoutManager mLayoutManager;
    /**
     * Kept so onDestroy can unregister the same observer instance from FSNetMonitor.
     */
    private FSNetObserver mFsNetObserver;

    @BindView(R.id.common_fragment_root)
    public View root;

    protected PageType mPageType = PageType.VIDEO_LIST;//当前显示的分页数据类型
    protected String mPageChannelId;//当前显示的类别ID

    /**
     * This is the same list object that initRecyclerView hands to CommonAdapter, so changing it
     * changes the rows. Adapter notifications must follow each change, as noInterest does.
     */
    protected List<VMISVideoInfo> mVideoInfoList = new ArrayList<>();//数据源
    protected List<VMISVideoInfo> mHistoryVideoList = new ArrayList<>();//历史观看列表
    protected VMISVideoInfo mTopicVideoInfo;

    /**
     * Reused across plays: clearPlayData resets only the per-video fields, while info, the
     * callback and the root view are overwritten by each playData call.
     */
    protected PlayData mPlayData = new PlayData();
    private PlayReportKeeper mReporter;//上报Util
    private SharePopupWindow mSharePopupWindow;
    private SettingPopupWindow mSettingPopupWindow;

    /**
     * Example: scrolling up with the first visible row at 9 shows the icon, but at 8 it stays
     * hidden.
     */
    public final int MIN_SIZE_SHOW_TOP = 8;//第一个可见条目位置大于MIN_SIZE_SHOW_TOP且上划时，显示“back to top”
    public final int MIN_NUM_REQUEST_NEXT_PAGE = 4;

    private RecyclerView.OnScrollListener mOnScrollListener;

    /**
     * Posted on the default EventBus by noInterest with type DELETE, so other subscribers can drop
     * the same entity for this channel id.
     */
    public static class EntityEvent{
        public static final int DELETE = 1;
        public static final int PRAISE = 2;
        public String channelId;
        public VMISVideoInfo entity;
        public int type;
    }

    /**
     * 注册对于itemview的监听事件
     */
    protected IClickListener mIClickListener = new IClickListener() {
        // A null entity is ignored. The type code chooses between playing or opening the item,
        // sharing, liking and the settings popup.
        @Override
        public void onClick(View view, VMISVideoInfo entity, int type) {
            if (entity != null) {
                switch (type) {
                    case IClickListener.ITEM://点击条目

                        dealItemClick(view, entity);
                        break;
                    case IClickListener.SHARE://分享

                        // The share URL is stored on the entity before the popup is built, so the
                        // popup can read it. The popup is screen-wide and as tall as the list,
                        // shown at the bottom-left of root.
                        String url = DataUtil.getShareUrl(entity);
                        entity.setShare(url);
                        mSharePopupWindow = new SharePopupWindow(mContext, FSScreen.getScreenWidth(mContext), mRecyclerView.getHeight(),
                                entity, FSShareView.ShareViewPlaceType.MEDIA_INNER);
                        mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSharePopupWindow.showAtLocation(root,
                                Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                        break;
                    case IClickListener.PRAISE://点赞

                        //是否是添加赞（只处理添加的赞）
                        if (entity.isPraised()) {
                            // Only a like that is now set is reported, and unliking sends nothing.
                            // If the liked item is the one loaded in the player, its PlayData copy
                            // is marked too, so the player shows the same state.
                            STAT.instance().reportEvent("homevideo", "like", entity.getTemplate(), "", entity.getReportId()
                                    , getContext());
                            if(mPlayData != null && mPlayData.info != null && entity.getVideo_id().equals(mPlayData.info.getVideo_id())){
                                mPlayData.info.setPraised(true);
                            }
                        }
                        break;
                    case IClickListener.MORE://设置

                        // mContext is cast to MainActivity here. Passing this as the listener
                        // makes the popup's noInterest and report choices land in this fragment.
                        mSettingPopupWindow = new SettingPopupWindow((MainActivity) mContext, CommonFragment.this);
                        mSettingPopupWindow.setVideoInfo(entity);
                        mSettingPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSettingPopupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * If a subclass sets this before initRecyclerView runs, for example in getParams, the adapter
     * uses it in place of mIClickListener.
     */
    protected IClickListener mSPClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast happens only for a MainActivity host. Code that calls mActivity, such as the
        // topic and to-top paths, relies on that host.
        if (context instanceof MainActivity) {
            mActivity = (MainActivity) context;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        // page_type and channel_id are read before getParams, so subclasses see them already set.
        // getParams is also called with a null bundle, and must handle that.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // A missing "page_type" entry gives null, which is replaced by VIDEO_LIST below.
            mPageType = (PageType) arguments.getSerializable("page_type");
            if(mPageType == null)
                mPageType = PageType.VIDEO_LIST;

            mPageChannelId = arguments.getString("channel_id");
        }
        getParams(arguments);

        // initRecyclerView needs mPageType and any mSPClickListener set by getParams, so it runs
        // after them. The first getData then fills the list the adapter already holds.
        initRecyclerView();
        initViews();
        initListener();
        getData(REFRESH_TYPE_FIRST, true);
        initCommonListener();
    }

    private void initCommonListener() {

        // When the network is unavailable nothing happens. A reload is made only when the list is
        // empty, for example after a first load made offline. onNetConnected runs on every
        // available notification.
        mFsNetObserver = new FSNetObserver() {
            @Override
            public void notify(NetAction action) {

                //网络有问题，不需要处理
                if (!action.isAvailable() || mVideoInfoList == null) {
                    return;
                }
                //无数据(没有缓存),需要重新请求
                if(mVideoInfoList.isEmpty()){
                    getData(REFRESH_TYPE_FIRST, true);
                }
                onNetConnected();
            }
        };
        // Paired with delObserver in onDestroy.
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);
    }

    /**
     * Reloads this fragment in place for new arguments. It does not re-read page_type or
     * channel_id; only the subclass's getParams sees the new bundle.
     */
    public void resetData(Bundle bundle){
        clearDataViews();
        getParams(bundle);//参数获取
        initViews();
        getData(REFRESH_TYPE_FIRST, true);
    }

    /**
     * No-op hook called by resetData before the new parameters are read.
     */
    protected void clearDataViews() {
    }

    /**
     * 获取传入参数
     * @param bundle
     */
    abstract protected void getParams(Bundle bundle);

    /**
     * 初始化布局
     */
    abstract protected void initViews();

    /**
     * 界面销毁
     */
    abstract protected void onDestroyFragment();

    /**
     * 网络恢复通知(该方法在回调线程执行)
     */
    protected void onNetConnected(){

    }

    /**
     * The player polls this for the transfer rate. It formats the current streamer task's rate, or
     * returns "0B/s" when there is no task.
     */
    private BasePlayView.OnGetP2PRateListener mOnGetP2PRateListener = new BasePlayView.OnGetP2PRateListener() {
        @Override
        public String getRate() {
            return FSStreamer.getInstance().getCurrTask() != null ? DataUtil.getFormatRate(FSStreamer.getInstance().getCurrTask().getRate(
            )) : "0B/s";
        }
    };

    /**
     * 获取分页数据
     *
     * @param requestType
     * @param isFirst     是否是首次
     */
    abstract protected void getData(String requestType, boolean isFirst);

    /**
     * The template string is mapped to its enum. VIDEO and MEDIA play inline, TOPIC and TEXTLINK
     * open a topic page, and WATCH_POINT scrolls to the top and requests a pull-down refresh.
     */
    private void dealItemClick(View v, VMISVideoInfo entity) {
        switch (VMISVideoInfo.Template.getTemplate(entity.getTemplate())) {
            case VIDEO:
            case MEDIA:
                // A tap on the media already loaded in the player leaves it playing, with no
                // report and no restart.
                if (isPlayingItemClick(entity))//已经在播放该视频不做处理
                    return;

                reportClick(entity);

                // History and topic pages pass the feature_bottom_height dimension for both
                // offsets; other pages pass 0 for the first.
                if (HistoryListFragment.class.isInstance(this)
                        || TopicListFragment.class.isInstance(this)) {
                    FlyingViewScheduler.getInstance().attachPlay(v, mRecyclerView, getResources().getDimensionPixelSize(R.dimen
                            .feature_bottom_height), getResources().getDimensionPixelSize(R.dimen.feature_bottom_height));
                } else {
                    FlyingViewScheduler.getInstance().attachPlay(v, mRecyclerView, 0, getResources().getDimensionPixelSize(R.dimen
                            .feature_bottom_height));
                }
                playData(entity);
                break;
            case TOPIC:
                reportClick(entity);

                // The topic page gets the tapped entity, the TOPIC_LIST type and the tapped view's
                // on-screen rectangle through the activity.
                Bundle bundle = new Bundle();
                bundle.putSerializable("video_entity", entity);
                bundle.putSerializable("page_type", PageType.TOPIC_LIST);
                // The view must carry the four Integer tags: a missing tag yields null, and
                // unboxing it throws.
                setPosition(v, bundle);
                mActivity.showFragment(bundle);
                // The floating player is returned to its float position once the topic page is
                // shown.
                FlyingViewScheduler.getInstance().setViewToFloatView();
                break;
            case TEXTLINK:
                reportClick(entity);

                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("video_entity", entity);
                bundle2.putSerializable("page_type", PageType.TOPIC_LIST);
                setPosition(v, bundle2);
                mActivity.showFragment(bundle2);
                FlyingViewScheduler.getInstance().setViewToFloatView();
                break;
            case WATCH_POINT:
                mRecyclerView.smoothScrollToPosition(0);
                // A pull-down refresh that is not marked as the first load.
                getData(REFRESH_TYPE_DOWN, false);
                break;
            default:
                break;
        }
    }

    private void setPosition(View v, Bundle bundle) {
        int x = (int) v.getTag(R.id.view_x);
        int y = (int) v.getTag(R.id.view_y);
        int w = (int) v.getTag(R.id.view_w);
        int h = (int) v.getTag(R.id.view_h);
        // Stored in the order x, y, w, h under "position_xywh".
        ArrayList<Integer> params = new ArrayList<>(4);
        params.add(x);
        params.add(y);
        params.add(w);
        params.add(h);
        bundle.putIntegerArrayList("position_xywh", params);
    }

    private void reportClick(VMISVideoInfo entity) {
        // A page with no channel id but a topic entity reports as "topic", using the topic id and
        // the topic's stp. Otherwise it reports as "theme", using the channel id and the item's
        // stp. The position is 1-based: the third row sends "3", and an item not in the list sends
        // "0".
        if (mPageChannelId == null && mTopicVideoInfo != null) {
            STAT.instance().reportTopicClick("topic", mTopicVideoInfo.getTopic_id(), entity.getReportId(), String.valueOf(mVideoInfoList.indexOf
                    (entity) + 1), entity.getTemplate(), mTopicVideoInfo.getStp(), mContext);
        } else {
            STAT.instance().reportTopicClick("theme", mPageChannelId, entity.getReportId(), String.valueOf(mVideoInfoList.indexOf
                    (entity) + 1), entity.getTemplate(), entity.getStp(), mContext);
        }
    }

    //-------------------------- START OF PLAYDATA PART ----------------------------
    //构建相关播放信息（显示，数据，等）
    private void clearPlayData() {
        // Resets only the fields tied to one video; info and playCallback are overwritten by
        // playData right after.
        if (mPlayData != null) {
            mPlayData.videoParam = null;
            mPlayData.curPosition = 0;
            mPlayData.resolutions = null;
            mPlayData.curResolution = null;
            mPlayData.isDownload = false;
        }
    }

    /**
     * Loads the entity into the shared floating player. It resets PlayData, makes a new reporter
     * and fills the view and size, then builds the VideoParam. Last, it either plays a local
     * download or sets up FSStreamer and requests a stream.
     */
    protected void playData(VMISVideoInfo entity) {
        clearPlayData();
        mPlayData.info = entity;

        mReporter = new PlayReportKeeper(mActivity);
        mReporter.initForEveryPlay(true, false);

        mPlayData.playCallback = mPlayCallback;
        mPlayData.playRootView = (FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView();
        // An unmeasured player view reports 0, and then the FSMediaScreen size is used instead;
        // the same rule applies to the height.
        mPlayData.playRootViewWidth = ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).getmWidth() != 0 ? ((FSPlayView)
                FlyingViewScheduler.getInstance
                ().getmFlyingView()).getmWidth() : FSMediaScreen.mWidth;
        mPlayData.playRootViewHeight = ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).getmHeight() != 0 ? ((FSPlayView)
                FlyingViewScheduler.getInstance
                        ().getmFlyingView()).getmHeight() : FSMediaScreen.mHeight;
        mPlayData.curPosition = 0;

        VideoParam videoParam = new VideoParam();
        videoParam.setMediaId(entity.getVideo_id());
        // History position 0 means the stream starts from the beginning in onRecievePlayURL.
        videoParam.setHistoryPosition(0);
        videoParam.setMediaName(entity.getTitle());
        videoParam.setStill(entity.getStill());
        videoParam.setMisId(entity.getMis_vid());
        mPlayData.videoParam = videoParam;

        //判断是否有下载任务，若有，本地播放
        DownloadTask task = FSVPlusApp.mFSVPlusApp.getFSDownloadImpl().getTaskByVideoId(entity.getVideo_id());
        PlayParam param = new PlayParam(entity);
        if (task != null){
            mPlayData.isDownload = true;
            FSStreamer.getInstance().setOfflinePlay(param);
            playDownload(task);
        } else{
            ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).initPlayView(mPlayData,mOnGetP2PRateListener);//初始化播放
            ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).setmReporter(mReporter);
            // The streamer is given mStreamCallback before the request, so the URL, resolution and
            // failure callbacks reach this fragment.
            FSStreamer.getInstance().init(mStreamCallback);

            // The VIDEO template uses requestVideo and MEDIA uses requestMedia; any other template
            // requests nothing.
            if (TextUtils.equals(entity.getTemplate(), VMISVideoInfo.Template.VIDEO.name)) {
                FSStreamer.getInstance().requestVideo(param);// p2p video
            }
            if(TextUtils.equals(entity.getTemplate(), VMISVideoInfo.Template.MEDIA.name)){
                FSStreamer.getInstance().requestMedia(param);// p2p media
            }
        }
    }

    /**
     * 判断当前点击的条目和正在播放的相同不做处理，否继续后面的流程
     * @return
     */
    protected boolean isPlayingItemClick(VMISVideoInfo entity) {
        // Compares the player's current media id with the entity's video id. It returns false when
        // there is no floating view, no entity or no loaded VideoParam.
        if(FlyingViewScheduler.getInstance().getmFlyingView() != null && entity != null) {
            PlayData playData = ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).getmPlayData();
            if (playData != null && playData.videoParam != null) {
                return TextUtils.equals(playData.videoParam.getMediaId(), entity.getVideo_id());
            }
        }
        return false;
    }

    //下载
    private void playDownload(DownloadTask task) {
        ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).initPlayView(mPlayData,mOnGetP2PRateListener);//初始化播放
        ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).setmReporter(mReporter);
        ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).play(task.getFilePath(),0);

        // The download's attach object supplies the ids and the definition for the reporter. The
        // definition list is built from that one downloaded quality only.
        VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = (VideoDownloadTask.VideoDownloadTaskAttachObject) task.getAttachObject();
        mReporter.videoUrlBack(attachObject.infohash, attachObject.misVid, attachObject.videoId,
                false, false);
        mReporter.setDefinition(attachObject.definitionCode);

        List<FSResolution> resolutions = new ArrayList<>();
        FSResolution fsResolution = new FSResolution();
        fsResolution.name = attachObject.definitionName;
        fsResolution.code = attachObject.definitionCode;
        resolutions.add(fsResolution);
        updatePlayerDefinition(resolutions);
    }

    //请求流
    protected StreamCallback mStreamCallback = new StreamCallback() {
        @Override
        public void onRecievePlayURL(final String infohash, final String url, boolean isH265) {
            // The callback hands the work to the UI thread because it drives the player view.
            FSLogcat.d("CommonFragment " + "onRecievePlayURL", "infohash--->" + infohash + "   url-->"+url);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPlayData != null) {
                        if(mPlayData.videoParam != null) {
                            // The infohash is recorded even when the checks below then skip
                            // playback.
                            mPlayData.videoParam.setIh(infohash);
                        }
                    }

                    //当前task为空或暂停状态,不播放
                    if (FSStreamer.getInstance().getCurrTask() == null ||
                            FSStreamer.getInstance().getCurrTask().getStatus() ==
                                    TransferConstants.TaskState.PAUSE) {
                        return;
                    }
                    //当前播放信息为空，不播放
                    if(mPlayData.videoParam == null){
                        return;
                    }
                    // The reporter is told the URL came back before play starts.
                    if (mReporter != null) {
                        mReporter.videoUrlBack(infohash, mPlayData.videoParam.getMisId(), mPlayData.videoParam
                                .getMediaId(), false, false);
                    }
                    ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).play(url, mPlayData.videoParam.getHistoryPosition());
                    ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).updateRate(DataUtil.getFormatRate(FSStreamer
                            .getInstance().getCurrTask().getRate()));
                }
            });
        }

        @Override
        public void onNtwkSuc() {

        }

        @Override
        public void onFail(Exception e) {
            ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).showErrorControl();
            // Shows the player's error controls and sends an error report at the current playback
            // position.
            mReporter.errorSendReport(((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).getCurrentPosition());
        }

        @Override
        public void onResolution(FSResolution current, List<FSResolution> resolutions) {
            // Each resolution list from the streamer rebuilds the definition choices and the
            // selection.
            updatePlayerDefinition(resolutions);
        }
    };

    /**
     * 播放器回调
     */
    protected IPlayCallback mPlayCallback = new IPlayCallback() {
        // Player events are forwarded to FSStreamer: start resumes the transfer, pause and stop
        // both pause it, release deletes it, and seek passes the position on.
        @Override
        public void onBuffering() {
        }

        @Override
        public void onStart() {
            if (FSStreamer.getInstance() != null) {
                FSStreamer.getInstance().reStart();
                FSLogcat.d("IPlayCallback","onStart()");
            }
        }

        @Override
        public void onPause() {
            if (FSStreamer.getInstance() != null) {
                FSStreamer.getInstance().pause();
                FSLogcat.d("IPlayCallback", "onPause()");
            }
        }

        @Override
        public void onStop() {
            if (FSStreamer.getInstance() != null) {
                FSStreamer.getInstance().pause();
                FSLogcat.d("IPlayCallback","onStop()");
            }
        }

        @Override
        public void onRelease() {
            if (FSStreamer.getInstance() != null) {
                FSStreamer.getInstance().delete();
                FSLogcat.d("IPlayCallback","onRelease()");
            }
        }

        @Override
        public void onSeekTo(int i) {
            if (FSStreamer.getInstance() != null) {
                FSStreamer.getInstance().seekTo(i);
                FSLogcat.d("IPlayCallback","onSeekTo()");
            }
        }

        @Override
        public void onReTry() {
            // A retry is made only while a video is loaded, because retry reads its id and name.
            if (mPlayData.videoParam != null) {
                retry();
                FSLogcat.d("IPlayCallback","onReTry()");
            }
        }
    };

    /**
     * The request is rebuilt from only the media id and name, and the streamer's isMedia flag from
     * the last request chooses media or video.
     */
    private void retry() {
        PlayParam param = new PlayParam(mPlayData.videoParam.getMediaId(), mPlayData.videoParam.getMediaName());
        if (FSStreamer.getInstance().isMedia()) {
            FSStreamer.getInstance().requestMedia(param);
        } else {
            FSStreamer.getInstance().requestVideo(param);
        }
    }

    /**
     * 刷新清晰度数据,优先选中本地保存的默认清晰度,否则取第一个并保存为默认
     *
     * @param fsResolutions
     */
    private void updatePlayerDefinition(List<FSResolution> fsResolutions) {
        // The list object is reused and filled with copies. A copy whose code equals the saved
        // default becomes current, and with duplicate codes the last match wins. Example: for [sd,
        // hd] with "hd" saved, hd is chosen. With nothing saved and no current choice, sd is
        // chosen and saved.
        if (mPlayData.resolutions != null) {
            mPlayData.resolutions.clear();
        } else {
            mPlayData.resolutions = new ArrayList<FSResolution>();
        }
        String curLocalDefinition = FSPreference.instance().getString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION);
        for (FSResolution resolution : fsResolutions) {
            FSResolution fsResolution = new FSResolution();
            fsResolution.code = resolution.code;
            fsResolution.name = resolution.name;
            mPlayData.resolutions.add(fsResolution);

            if (fsResolution.code.equals(curLocalDefinition)) {
                mPlayData.curResolution = fsResolution;
            }
        }

        // When nothing matched and no current choice is left, the first entry is used, so the list
        // must not be empty here.
        if (mPlayData.curResolution == null) {
            mPlayData.curResolution = mPlayData.resolutions.get(0);//保存默认播放清晰度
            FSPreference.instance().putString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION, mPlayData.curResolution.code);
        }

        if (mReporter != null) {
            mReporter.setDefinition(mPlayData.curResolution.code);
        }
        ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).updateDefinition();
    }

    //-------------------------- END OF PLAYDATA PART ----------------------------

    @Override
    public void noInterest(VMISVideoInfo videoInfo) {
        // Items not in the list are ignored. Otherwise it reports the dislike and stops playback
        // if the item is streaming. It removes the row, lets the subclass and the adapter drop
        // linked data, and notifies the list. Last, it posts a DELETE event.
        int pos = mVideoInfoList.indexOf(videoInfo);
        if (pos < 0)
            return;

        STAT.instance().reportEvent("homevideo", "dislike", videoInfo.getTemplate(), "", videoInfo.getReportId()
                , getContext());

        if (shoudStopPlay(videoInfo)) {
            ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).onDestroy();
            FlyingViewScheduler.getInstance().getDissmisProcesser().setVisibility(View.GONE);
        }

        mVideoInfoList.remove(pos);
        onDeleteData(pos, videoInfo);//删除数据该处关联的其他数据(非VMISVideoInfo数据)
        mCommonAdapter.onDelete(pos);
        // The adapter position is offset by the header count, in the removal and the range refresh.
        mCommonAdapter.notifyItemRemoved(pos + mCommonAdapter.getHeaderCount());
        // Rows after the removed one shift up, so their range is refreshed. Example: with 10
        // items, 1 header and pos 3, row 4 is removed and 6 rows are refreshed from 4 on. Removing
        // the last item skips this.
        if (pos != mVideoInfoList.size()) {
            mCommonAdapter.notifyItemRangeChanged(pos + mCommonAdapter.getHeaderCount(), mVideoInfoList.size() - pos);
        }

        EntityEvent event = new EntityEvent();
        event.channelId = mPageChannelId;
        event.entity = videoInfo;
        event.type = EntityEvent.DELETE;
        EventBus.getDefault().post(event);
    }

    /**
     * True only when the streamer has a current media id equal to the item's video id.
     */
    protected boolean shoudStopPlay(VMISVideoInfo vmisVideoInfo) {
        return FSStreamer.getInstance().getCurrentPlayMediaId() != null &&
                TextUtils.equals(FSStreamer.getInstance().getCurrentPlayMediaId(), vmisVideoInfo.getVideo_id());
    }

    /**
     * Runs after the item has left mVideoInfoList and before the adapter's onDelete, so subclasses
     * can drop data kept at the same position.
     */
    protected void onDeleteData(int pos, VMISVideoInfo deletedEntity){

    }

    @Override
    public void report(VMISVideoInfo videoInfo) {

        STAT.instance().reportEvent("homevideo", "report", videoInfo.getTemplate(), "", videoInfo.getReportId()
                , getContext());

        // A report only sends the statistic and shows a toast; the list is left unchanged.
        ToastUtil.show(mContext, R.string.reported);
    }

    /**
     * Reached through the click listener the ViewBinder installs on ic_to_top.
     */
    @OnClick({R.id.ic_to_top})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_to_top:
                STAT.instance().reportEvent("back2top", "", "", "", "", mContext);
                // Within the first 40 rows the list scrolls smoothly to the top. Further down it
                // jumps there at once and asks the activity to show its title and bottom bars.
                // Example: last visible row 25 scrolls smoothly, and row 60 jumps.
                if (mLayoutManager.findLastCompletelyVisibleItemPosition() < 40) {
                    mRecyclerView.smoothScrollToPosition(0);
                } else {
                    mRecyclerView.scrollToPosition(0);
                    mActivity.changeTitleAndBottom("scroll_show", mPageChannelId);
                }

                //还原浮标
                FlyingViewScheduler.getInstance().setViewToFloatView();
                // Either way, the floating player is put back to its float position.
                break;
            default:
                break;
        }
    }

    //-------------------------- START OF RECYCLERVIEW PART ----------------------------
    private void initRecyclerView() {

        // mSPClickListener, when set, takes the place of the default listener.
        IClickListener clickListener = mIClickListener;
        if(mSPClickListener != null){//判断卡片详情是否有不同的处理
            clickListener = mSPClickListener;
        }
        // The adapter shares mVideoInfoList by reference instead of copying it.
        mCommonAdapter = new CommonAdapter(this, mContext, mPageType, clickListener, mVideoInfoList);
        mRecyclerView.setAdapter(mCommonAdapter);

        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Glide pauses image loads while the user drags and resumes them when the list is
                // idle; settling changes nothing. The guard skips this once the activity is gone
                // or finishing.
                if (!(getActivity() == null || getActivity().isFinishing())) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(mContext).resumeRequests();
                    } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                        Glide.with(mContext).pauseRequests();
                    }
                    FSLogcat.d(TAG, "onscrollState:" + newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 处理往上翻是否需要显示到顶部图标
                int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                if (dy < 0 && firstVisiblePosition > MIN_SIZE_SHOW_TOP) {//说明上划
                    mIconTop.setVisibility(View.VISIBLE);
                } else {
                    mIconTop.setVisibility(View.GONE);
                }
                FSLogcat.d(TAG, "onscroll:" + recyclerView.getScrollState());

            }


        };
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }
    //-------------------------- END OF RECYCLERVIEW PART ----------------------------

    protected abstract int getFragmentLayoutId();

    /**
     * 注册监听事件
     */
    abstract protected void initListener();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass layout must contain all five bound ids, because the binder requires each of
        // them.
        View view = inflater.inflate(getFragmentLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A fling still running is stopped when the page stops being visible.
        if(!isVisibleToUser){
            if(mRecyclerView != null) mRecyclerView.stopScroll();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is emptied and the scroll and network listeners are removed before the subclass
        // hook, so no reload starts after destruction.
        mVideoInfoList.clear();
        if(mRecyclerView != null) mRecyclerView.removeOnScrollListener(mOnScrollListener);

        if (mFsNetObserver != null) {
            FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        }

        onDestroyFragment();
    }

    /**
     * 过滤指定数据
     * @param target
     * @param data
     */
    protected void filterData(List<VMISVideoInfo> target, List<VMISVideoInfo> data){
        // Filters data in place against target. It does nothing when either list is null or data
        // is empty.
        if(target == null || data ==null || data.isEmpty()){
            return;
        }
        //过滤后台接口有问题的数据
        Iterator<VMISVideoInfo> iterator = data.iterator();
        while (iterator.hasNext()){
            VMISVideoInfo videoInfo = iterator.next();
            //过滤无效类型数据
            if(!VMISVideoInfo.Template.isValidTemplate(videoInfo.getTemplate())){
                iterator.remove();
                continue;
            }

            //去除重复数据
            if(target.contains(videoInfo)){
                iterator.remove();
                continue;
            }

            //去除剧照少于3张的专题
            if(videoInfo.getTemplate().equals(VMISVideoInfo.Template.TOPIC.name)
                    && (videoInfo.getStills() == null || videoInfo.getStills().size() < 3)) {
                // Example: a TOPIC with 2 stills or none is dropped, and one with 3 is kept.
                iterator.remove();
            }
        }
    }

    /**
     * 全部去除特定类型的条目
     */
    protected void removeItem(VMISVideoInfo.Template removeTemplate){
        // A null template removes nothing. Only mVideoInfoList is changed, so the caller must
        // notify the adapter afterwards.
        if(removeTemplate == null)
            return;
        Iterator<VMISVideoInfo> iterator = mVideoInfoList.iterator();
        while (iterator.hasNext()){
            VMISVideoInfo videoInfo = iterator.next();
            if(removeTemplate.equals(VMISVideoInfo.Template.getTemplate(videoInfo.getTemplate()))){
                iterator.remove();
            }
        }
    }

    public String getPageChannelId() {
        return mPageChannelId;
    }

    public PageType getPageType() {
        return mPageType;
    }

}
