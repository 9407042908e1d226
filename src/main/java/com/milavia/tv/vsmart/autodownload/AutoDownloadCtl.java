/*
 * Keeps a queue of videos fetched from VMIS and hands them one at a time to the download library,
 * but only while on Wi-Fi and while fewer progress entries are tracked than a configurable limit.
 * The single instance must get init before use: init sets the download library and registers with
 * it, with EventBus and with the network monitor, and release undoes those registrations. Library
 * changes arrive in onChange, are mirrored into a progress list, and that list is pushed to
 * observers. Network notifications, limit updates and deletions all re-run shouldStartNewDownload,
 * which either takes the next queued video or requests a new batch. currentState records why
 * downloading is or is not moving.
 */
package com.milavia.tv.vsmart.autodownload;

import android.text.TextUtils;
import android.view.View;

import com.milavia.tv.download.DownloadConstants;
import com.milavia.tv.download.DownloadObserver;
import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.download.FSDownload;
import com.milavia.tv.download.FSDownloadImpl;
import com.milavia.tv.download.tasks.VideoDownloadTask;
import com.milavia.tv.download.tasks.VideoDownloadTask.VideoDownloadTaskAttachObject;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSPlayUtil;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.play.FSStreamer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AutoDownloadCtl implements DownloadObserver.DObserver {

    /**
     * Created eagerly, so the constructor reads the download-count preference when the class
     * loads.
     */
    private static AutoDownloadCtl ourInstance = new AutoDownloadCtl();

    /**
     * Assigned only by init; the methods that call into it throw NullPointerException if used
     * before init.
     */
    FSDownload mDownloadImpl;
    /**
     * Null entries are skipped when notifying.
     */
    List<AutoDownloadCtlObserver> observerList = new ArrayList<>();
    /**
     * Videos fetched but not yet handed to the library; the head at index 0 is taken first, and a
     * successful fetch replaces the whole list.
     */
    private List<VMISVideoInfo> mVMISVideoInfos = new ArrayList<>();
    /**
     * Filled by setTagPlayed, then drained by deletePlayedVideo.
     */
    private List<VMISVideoInfo> mWatchedVMISVideoInfos = new ArrayList<>();
    /**
     * One entry per task the library reports as added, matched to tasks by video id. Its size is
     * what counts against the limit, and this same list object goes to observers and out of the
     * getter, so they see later in-place updates.
     */
    private List<VMISVideoPregressInfo> mVMISVideoPregressInfos = new ArrayList<>();
    /**
     * Batch size passed to getAutoDownloadVideoList.
     */
    private final int REQUEST_SIZE = 30;
    /**
     * A limit of 0 means auto download is off and leads to NOT_OPEN on Wi-Fi. It is read from the
     * preference only for the app type "aphone_v_smart"; otherwise it stays 0 until
     * setMAX_DOWNLOADED_SIZE is called.
     */
    private int MAX_DOWNLOADED_SIZE = 0;
    /**
     * All flags start false, so nothing downloads until the monitor reports Wi-Fi.
     */
    private FSNetObserver.NetAction currentNetAction = new FSNetObserver.NetAction(false, false, false);
    private FSNetObserver fsNetObserver;
    /**
     * Keeps a second list request from starting while one is in flight; both callbacks clear it.
     */
    private boolean isRequestingNewData = false;

    /**
     * REQUEST_FAIL follows a failed list request, NOT_OPEN a zero limit on Wi-Fi, NET_ERROR any
     * non-Wi-Fi notification.
     */
    public enum AutoDownloadCtlState {
        STARTED, REQUEST_FAIL, NOT_OPEN, NET_ERROR
    }

    AutoDownloadCtlState currentState = AutoDownloadCtlState.STARTED;

    private AutoDownloadCtl() {
        // Every notification is stored first, because shouldStartNewDownload and deletePlayedVideo
        // read it. Leaving Wi-Fi only reports NET_ERROR; tasks already added are left to the
        // library.
        fsNetObserver = new FSNetObserver() {
            @Override
            public void notify(NetAction netAction) {
                currentNetAction = netAction;
                if (currentNetAction.isWifi()) {
                    // STARTED first, so the NOT_OPEN that shouldStartNewDownload may set stays.
                    currentState = AutoDownloadCtlState.STARTED;
                    shouldStartNewDownload();
                    notifyObserver();
                } else {
                    currentState = AutoDownloadCtlState.NET_ERROR;
                    notifyObserver();
                }
            }
        };
        if ("aphone_v_smart".equals(FSAppType.getName())) {
            // The preference is stored as a string and parsed to an int here.
            MAX_DOWNLOADED_SIZE = Integer.valueOf(FSPreference.instance().getString(FSPreference.PrefID.PREF_NUM_OF_DOWNLOAD_MEANWHILE));
        } else {
            MAX_DOWNLOADED_SIZE = 0;
        }


    }

    public static AutoDownloadCtl getInstance() {
        return ourInstance;
    }

    public void init(FSDownloadImpl fsDownload) {
        this.mDownloadImpl = fsDownload;
        mDownloadImpl.registerObserver(this);
        EventBus.getDefault().register(this);
        FSNetMonitor.getInstance().addObserver(fsNetObserver);
    }

    /**
     * mDownloadImpl stays set, so calls after release still reach the library.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        FSNetMonitor.getInstance().delObserver(fsNetObserver);
        mDownloadImpl.unRegisterObserver(this);
    }

    /**
     * Each call adds at most one video. Further slots fill as each CHANGE_ADDED re-runs the check.
     * For example, raising the limit from 1 to 3 with one entry adds A; its ADDED change makes 2
     * entries and adds B; the next ADDED makes 3 and stops.
     */
    public void setMAX_DOWNLOADED_SIZE(int MAX_DOWNLOADED_SIZE) {
        this.MAX_DOWNLOADED_SIZE = MAX_DOWNLOADED_SIZE;
        shouldStartNewDownload();
    }

    public int getMAX_DOWNLOADED_SIZE() {
        return MAX_DOWNLOADED_SIZE;
    }

    @Override
    public void onChange(int type, List<DownloadTask> list) {
        // Change types handled here: ADDED adds tracked tasks, REMOVED removes them, FINISHED and
        // PROGRESS update progress. Only FINISHED posts a DownloadNotice and tries to start
        // another download.
        switch (type) {
            case DownloadConstants.CHANGE_ADDED:
                for (DownloadTask task : list) {
                    // A null second argument makes the converter build a fresh entry from the
                    // task's current state.
                    mVMISVideoPregressInfos.add(convertToVMISVideoPreogressInfo(task, null));
                    VideoDownloadTaskAttachObject attachObject = (VideoDownloadTaskAttachObject) task.getAttachObject();
                    // Prefetches the thumbnail as soon as the task is added.
                    FSImageLoader.downloadOnly(FSVPlusApp.mFSVPlusApp, attachObject.still);
                }
                // Continues filling slots one task at a time.
                shouldStartNewDownload();
                break;
            // Only the first entry with a matching video id is removed. No new download starts
            // here; deleteAllVideo and deletePlayedVideo call shouldStartNewDownload themselves.
            case DownloadConstants.CHANGE_REMOVED:
                for (DownloadTask task : list) {
                    for (int i = 0; i < mVMISVideoPregressInfos.size(); i++) {
                        VMISVideoPregressInfo videoPregressInfo = mVMISVideoPregressInfos.get(i);
                        VideoDownloadTaskAttachObject attachObject = (VideoDownloadTaskAttachObject) task.getAttachObject();
                        if (videoPregressInfo.getVideo_id().equals(attachObject.videoId)) {
                            mVMISVideoPregressInfos.remove(i--);
                            break;
                        }
                    }
                }

                break;
            case DownloadConstants.CHANGE_FINISHED:
                for (DownloadTask task : list) {
                    for (int i = 0; i < mVMISVideoPregressInfos.size(); i++) {
                        VMISVideoPregressInfo videoPregressInfo = mVMISVideoPregressInfos.get(i);
                        VideoDownloadTaskAttachObject attachObject = (VideoDownloadTaskAttachObject) task.getAttachObject();
                        if (videoPregressInfo.getVideo_id().equals(attachObject.videoId)) {
                            // Updates the existing entry in place, so observers holding the list
                            // see the new state and progress.
                            convertToVMISVideoPreogressInfo(task, videoPregressInfo);
                            break;
                        }
                    }

                }
                // The count is the number of tasks in this change, not the total finished.
                EventBus.getDefault().post(new DownloadNotice(list.size()));
                shouldStartNewDownload();
                break;
            case DownloadConstants.CHANGE_PROGRESS:
                for (DownloadTask task : list) {
                    for (int i = 0; i < mVMISVideoPregressInfos.size(); i++) {
                        VMISVideoPregressInfo videoPregressInfo = mVMISVideoPregressInfos.get(i);
                        VideoDownloadTaskAttachObject attachObject = (VideoDownloadTaskAttachObject) task.getAttachObject();
                        if (videoPregressInfo.getVideo_id().equals(attachObject.videoId)) {
                            convertToVMISVideoPreogressInfo(task, videoPregressInfo);
                            break;
                        }
                    }

                }
                break;
            default:
                break;
        }
        // Every change, including unknown types, ends with all observers getting the full list.
        notifyObserver();
    }

    private void notifyObserver() {
        for (AutoDownloadCtlObserver listener : observerList) {
            if (listener != null) {
                listener.onDataChanged(mVMISVideoPregressInfos);
            }
        }
    }

    private void notifyObserverOnError(Throwable e) {
        for (AutoDownloadCtlObserver listener : observerList) {
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }

    /**
     * The new observer, and every existing one, receives the current list at once.
     */
    public void addObserver(AutoDownloadCtlObserver observer) {
        this.observerList.add(observer);
        notifyObserver();
    }

    public void removeObserver(AutoDownloadCtlObserver observer) {
        this.observerList.remove(observer);
    }

    /**
     * Fetches only when the queue is empty. On success the response replaces the queue and one
     * download is tried at once. On failure observers get onFailed and the state becomes
     * REQUEST_FAIL; nothing retries here, so the next trigger that finds an empty queue asks
     * again.
     */
    private void requestNewDownloadData() {
        if (mVMISVideoInfos.size() == 0) {
            isRequestingNewData = true;
            VMIS.instance().getAutoDownloadVideoList(REQUEST_SIZE, new FSSubscriber<VMISVideoDataList>() {
                @Override
                public void onSuccess(VMISVideoDataList entity) {
                    isRequestingNewData = false;
                    mVMISVideoInfos.clear();
                    // The queue now is the response's own list, and later remove(0) calls act on
                    // it.
                    mVMISVideoInfos = entity.getVideos();
                    shouldStartNewDownload();
                    currentState = AutoDownloadCtlState.STARTED;
                }

                @Override
                public void onFailed(Throwable e) {
                    isRequestingNewData = false;
                    notifyObserverOnError(e);
                    currentState = AutoDownloadCtlState.REQUEST_FAIL;
                }
            });
        }
    }

    /**
     * Example: with Wi-Fi, limit 2, one entry and queue [A, B], A is removed and added, leaving
     * [B]. With an empty queue and no request in flight, a batch of 30 is requested instead. Off
     * Wi-Fi nothing happens.
     */
    public void shouldStartNewDownload() {
        if (currentNetAction.isWifi()) {
            if (MAX_DOWNLOADED_SIZE == 0) {
                currentState = AutoDownloadCtlState.NOT_OPEN;
            }
            // The slot limit counts every tracked progress entry, not only active downloads. With
            // MAX_DOWNLOADED_SIZE 3 and three entries present, no new task is added until one is
            // removed by a CHANGE_REMOVED change.
            if (mVMISVideoPregressInfos.size() < MAX_DOWNLOADED_SIZE && currentNetAction.isWifi()) {
                if (mVMISVideoInfos.size() > 0) {
                    VMISVideoInfo videoInfo = mVMISVideoInfos.get(0);
                    mVMISVideoInfos.remove(0);
                    addNewDownload(videoInfo);
                    currentState = AutoDownloadCtlState.STARTED;
                } else {
                    if (!isRequestingNewData) {
                        requestNewDownloadData();
                    }
                }
            }
        }
    }

    /**
     * A video whose id already has a progress entry is skipped. It has already left the queue, so
     * it is dropped, not retried.
     */
    private void addNewDownload(VMISVideoInfo videoInfo) {
        for (int i = 0; i < mVMISVideoPregressInfos.size(); i++) {
            VMISVideoPregressInfo info = mVMISVideoPregressInfos.get(i);
            if (TextUtils.equals(videoInfo.getVideo_id(), info.getVideo_id())) {
                return;
            }
        }
        if (-1 != mDownloadImpl.addTask(createDownloadTask(videoInfo))) {

        }
    }

    /**
     * Only records the video; nothing is deleted until deletePlayedVideo.
     */
    public void setTagPlayed(VMISVideoInfo videoInfo) {
        mWatchedVMISVideoInfos.add(videoInfo);
    }

    /**
     * Off Wi-Fi this does nothing and keeps the list, so played videos are deleted by a later call
     * made on Wi-Fi.
     */
    public void deletePlayedVideo() {
        if (currentNetAction.isWifi()) {
            if (mWatchedVMISVideoInfos != null) {
                for (VMISVideoInfo videoInfo : mWatchedVMISVideoInfos) {
                    deleteVideo(videoInfo);
                }
            }
            mWatchedVMISVideoInfos.clear();
            shouldStartNewDownload();
        }
    }

    private void deleteVideo(String misVid) {
        List<DownloadTask> tasks = mDownloadImpl.getAllTask();
        for (DownloadTask task : tasks) {
            VideoDownloadTaskAttachObject attachObject = (VideoDownloadTaskAttachObject) task.getAttachObject();
            if (attachObject.misVid.equals(misVid)) {
                mDownloadImpl.deleteTask(task.getSId());
                break;
            }
        }
    }

    /**
     * Deletes the first task whose mis_vid matches. If that video is the one now playing, the
     * player view is destroyed and hidden before the task is deleted. The progress entry goes away
     * only when the library reports CHANGE_REMOVED.
     */
    public void deleteVideo(VMISVideoInfo videoInfo) {
        List<DownloadTask> tasks = mDownloadImpl.getAllTask();
        for (DownloadTask task : tasks) {
            VideoDownloadTaskAttachObject attachObject = (VideoDownloadTaskAttachObject) task.getAttachObject();
            if (attachObject.misVid.equals(videoInfo.getMis_vid())) {
                if (shoudStopPlay(videoInfo)) {
                    ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).onDestroy();
                    FlyingViewScheduler.getInstance().getDissmisProcesser().setVisibility(View.GONE);
                }
                mDownloadImpl.deleteTask(task.getSId());
                break;
            }
        }
    }

    /**
     * Starts the first task with this mis_vid; no match does nothing.
     */
    public void startDownloadVideo(String misVid) {
        List<DownloadTask> tasks = mDownloadImpl.getAllTask();
        for (DownloadTask task : tasks) {
            VideoDownloadTaskAttachObject attachObject = (VideoDownloadTaskAttachObject) task.getAttachObject();
            if (attachObject.misVid.equals(misVid)) {
                mDownloadImpl.startTask(task.getSId());
                break;
            }
        }

    }

    /**
     * Playback is stopped at most once, for the first entry found playing. Progress entries are
     * assigned to VMISVideoInfo, so the progress type extends it.
     */
    public void deleteAllVideo() {
        for (int i = 0; i < mVMISVideoPregressInfos.size(); i++) {
            VMISVideoInfo videoInfo = mVMISVideoPregressInfos.get(i);
            if (shoudStopPlay(videoInfo)) {
                ((FSPlayView) FlyingViewScheduler.getInstance().getmFlyingView()).onDestroy();
                FlyingViewScheduler.getInstance().getDissmisProcesser().setVisibility(View.GONE);
                break;
            }
        }
        List<DownloadTask> tasks = mDownloadImpl.getAllTask();

        // deleteTask may shrink the live task list, so step back when it does
        int taskCount = tasks.size();
        // tasks is the library's own task list, so deleteTask can remove from it while this loop
        // runs; when the size drops the index steps back. With 3 tasks, deleting index 0 leaves 2,
        // so i returns to 0 and the next task is not skipped.
        for (int i = 0; i < tasks.size(); i++) {
            mDownloadImpl.deleteTask(tasks.get(i).getSId());
            if (taskCount != (tasks.size())) {
                i--;
                taskCount = tasks.size();
            }
        }
        shouldStartNewDownload();
    }

    /**
     * Both definition fields come from the same default-definition preference, one as the code and
     * one as its name.
     */
    private DownloadTask createDownloadTask(VMISVideoInfo vmisVideoInfo) {
        VideoDownloadTask task = new VideoDownloadTask();
        VideoDownloadTaskAttachObject attachObject = new VideoDownloadTaskAttachObject();
        task.setDisplayName(vmisVideoInfo.getTitle());
        attachObject.misVid = vmisVideoInfo.getMis_vid();
        attachObject.videoId = vmisVideoInfo.getVideo_id();
        attachObject.title = vmisVideoInfo.getTitle();
        attachObject.still = vmisVideoInfo.getStill();
        attachObject.playnum = vmisVideoInfo.getPlaynum();
        attachObject.duration = vmisVideoInfo.getDuration();
        attachObject.definitionName = FSPlayUtil.getNameByCode(FSPreference.instance().getString(FSPreference.PrefID.PREF_DOWNLOAD_DEFAULT_DEFINITION));
        attachObject.definitionCode = FSPreference.instance().getString(FSPreference.PrefID.PREF_DOWNLOAD_DEFAULT_DEFINITION);
        task.setAttachObject(attachObject);
        return task;
    }

    /**
     * With null it builds a new entry; otherwise it overwrites the given entry and returns that
     * same object. The template is always DOWNLOAD.
     */
    private VMISVideoPregressInfo convertToVMISVideoPreogressInfo(DownloadTask task, VMISVideoPregressInfo videoPregressInfo) {
        if (videoPregressInfo == null) videoPregressInfo = new VMISVideoPregressInfo();
        VideoDownloadTaskAttachObject attachObject = (VideoDownloadTaskAttachObject) task.getAttachObject();
        videoPregressInfo.setState(task.getState());
        videoPregressInfo.setErrorCode(task.getErrorCode());
        videoPregressInfo.setProgress(task.getProgress());
        videoPregressInfo.setVideo_id(attachObject.videoId);
        videoPregressInfo.setMis_vid(attachObject.misVid);
        videoPregressInfo.setTitle(attachObject.title);
        videoPregressInfo.setStill(attachObject.still);
        videoPregressInfo.setPlaynum(attachObject.playnum);
        videoPregressInfo.setDuration(attachObject.duration);
        videoPregressInfo.setTemplate(VMISVideoInfo.Template.DOWNLOAD.name);
        return videoPregressInfo;
    }


    /**
     * With EventBus's default thread mode this runs on the thread that posted the event.
     */
    @Subscribe
    public void onDownloadNumMeanwhileUpdate(DownloadNumMeanwhileUpdate downloadNumMeanwhileUpdate) {
        setMAX_DOWNLOADED_SIZE(downloadNumMeanwhileUpdate.nums);
    }

    /**
     * The most recent notification from the network monitor, or the all-false default before the
     * first one.
     */
    public FSNetObserver.NetAction getCurrentNetAction() {
        return currentNetAction;
    }

    public List<VMISVideoPregressInfo> getVMISVideoPregressInfos() {
        return mVMISVideoPregressInfos;
    }

    /**
     * Only STATE_DOWNLOADING counts here. getDownloadingSize also counts STATE_WAITING.
     */
    public boolean isDownloading() {
        for (VMISVideoPregressInfo p : mVMISVideoPregressInfos) {
            if (p.getState() == DownloadConstants.STATE_DOWNLOADING) {
                return true;
            }
        }
        return false;
    }

    public AutoDownloadCtlState getCurrentState() {
        return currentState;
    }

    /**
     * True only when something is playing and its media id equals the video's id.
     */
    protected boolean shoudStopPlay(VMISVideoInfo videoInfo) {
        return (FSStreamer.getInstance().getCurrentPlayMediaId() != null && TextUtils.equals(FSStreamer.getInstance().getCurrentPlayMediaId(), videoInfo.getVideo_id()));
    }

    public interface AutoDownloadCtlObserver {
        void onDataChanged(List<VMISVideoPregressInfo> list);

        void onFailed(Throwable e);
    }

    /**
     * Posted by other code to change the limit; nums is read in onDownloadNumMeanwhileUpdate.
     */
    public static class DownloadNumMeanwhileUpdate {
        public DownloadNumMeanwhileUpdate(int nums) {
            this.nums = nums;
        }

        int nums;
    }

    /**
     * Posted on each CHANGE_FINISHED with the number of tasks in that change.
     */
    public static class DownloadNotice {
        public DownloadNotice(int nums) {
            this.nums = nums;
        }

        public int nums;
    }

    /**
     * Returns the first task whose mis_vid matches, or null; TextUtils.equals also matches two
     * nulls.
     */
    public DownloadTask getDownloadTask(String misId) {
        List<DownloadTask> list = mDownloadImpl.getAllTask();
        for (int i = 0; i < list.size(); i++) {
            DownloadTask task = list.get(i);
            VideoDownloadTaskAttachObject attachObject = (VideoDownloadTaskAttachObject) task.getAttachObject();
            if (TextUtils.equals(attachObject.misVid, misId)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Counts entries that are waiting as well as downloading.
     */
    public int getDownloadingSize() {
        int size = 0;
        for (int i = 0; i < mVMISVideoPregressInfos.size(); i++) {
            VMISVideoPregressInfo info = mVMISVideoPregressInfos.get(i);
            if (info.getState() == DownloadConstants.STATE_DOWNLOADING || info.getState() == DownloadConstants.STATE_WAITING) {
                size++;
            }
        }
        return size;
    }

    /**
     * True once any tracked entry reports progress 100.
     */
    public boolean hasDownloadedSuccessed() {
        for (int i = 0; i < mVMISVideoPregressInfos.size(); i++) {
            VMISVideoPregressInfo info = mVMISVideoPregressInfos.get(i);
            if (info.getProgress() == 100) {
                return true;
            }
        }
        return false;
    }
}
