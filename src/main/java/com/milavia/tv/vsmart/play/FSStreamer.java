package com.milavia.tv.vsmart.play;

import com.funshion.video.mobile.manage.Transfer;
import com.funshion.video.mobile.manage.TransferConstants.TaskState;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.entity.PV.PVPlayInfoEntity;
import com.milavia.tv.fsnet.rest.PV;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import java.io.IOException;
import java.util.List;

import rx.Subscription;

/**
 * Streams one item at a time: asks PV for its play info, picks the definition (the saved play
 * definition when offered, else the first), fetches that stream with a transfer task and hands the
 * player the local file once it is complete. A new request drops the previous task.
 */
public class FSStreamer {
    private static final String TAG = "FSStreamer";
    private static FSStreamer sInstance = new FSStreamer();

    private StreamCallback mCallback;
    private PlayParam mParam;
    private boolean mIsMedia;
    private Subscription mRequest;
    private Transfer.Task mCurrTask;
    private PVPlayInfoEntity.Stream mStream;

    public static FSStreamer getInstance() {
        return sInstance;
    }

    public void init(StreamCallback callback) {
        mCallback = callback;
    }

    public void requestVideo(PlayParam param) {
        request(param, false);
    }

    public void requestMedia(PlayParam param) {
        request(param, true);
    }

    private void request(final PlayParam param, boolean isMedia) {
        stop();
        mParam = param;
        mIsMedia = isMedia;
        mRequest = PV.instance().getPlayInfo(param.id, isMedia, new FSSubscriber<PVPlayInfoEntity>() {
            @Override
            public void onSuccess(PVPlayInfoEntity entity) {
                List<PVPlayInfoEntity.Stream> streams = entity.getStreams();
                if (streams.isEmpty()) {
                    onFailed(new Exception("no stream for " + param.id));
                    return;
                }
                PVPlayInfoEntity.Stream stream = entity.getStream(FSPreference.instance()
                        .getString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION));
                if (stream == null) stream = streams.get(0);
                List<FSResolution> resolutions = entity.getResolutions();
                mCallback.onNtwkSuc();
                mCallback.onResolution(resolutions.get(streams.indexOf(stream)), resolutions);
                fetch(stream);
            }

            @Override
            public void onFailed(Throwable e) {
                FSLogcat.e(TAG, "no play info for " + param.id, e);
                mCallback.onFail(e instanceof Exception ? (Exception) e : new Exception(e));
            }
        });
    }

    private void fetch(final PVPlayInfoEntity.Stream stream) {
        mStream = stream;
        mCurrTask = Transfer.getInstance().addTask(stream.url, "play_" + stream.infohash,
                new Transfer.TaskListener() {
                    @Override
                    public void onProgress(Transfer.Task task) {
                    }

                    @Override
                    public void onFinished(Transfer.Task task) {
                        handOn();
                    }

                    @Override
                    public void onFailed(Transfer.Task task) {
                        mCallback.onFail(new IOException("transfer of " + stream.url + " failed"));
                    }
                });
    }

    /**
     * Records a downloaded item as the one playing; it needs no stream.
     */
    public void setOfflinePlay(PlayParam param) {
        stop();
        mParam = param;
        mIsMedia = false;
    }

    public Transfer.Task getCurrTask() {
        return mCurrTask;
    }

    /**
     * The video id of what plays, null when nothing does.
     */
    public String getCurrentPlayMediaId() {
        return mParam == null ? null : mParam.id;
    }

    public boolean isMedia() {
        return mIsMedia;
    }

    /**
     * Goes on with the transfer; the player calls it at every start.
     */
    public void reStart() {
        if (mCurrTask != null) mCurrTask.resume();
    }

    /**
     * Play again: a complete stream is handed to the player again, which opens it from its history
     * position; a transfer that is not complete goes on.
     */
    public void replay() {
        if (mCurrTask != null && mCurrTask.getStatus() == TaskState.FINISH) {
            handOn();
        } else {
            reStart();
        }
    }

    private void handOn() {
        mCallback.onRecievePlayURL(mStream.infohash, mCurrTask.getFilePath(), mStream.h265);
    }

    public void pause() {
        if (mCurrTask != null) mCurrTask.pause();
    }

    /**
     * The player is gone: the stream and its file go too. The item stays recorded, since a new
     * player releases the old one after CommonFragment has recorded a downloaded item.
     */
    public void delete() {
        stop();
    }

    /**
     * The player gets the file only once it is complete, so there is nothing to fetch first.
     */
    public void seekTo(int position) {
    }

    private void stop() {
        if (mRequest != null) mRequest.unsubscribe();
        if (mCurrTask != null) mCurrTask.delete();
        mRequest = null;
        mCurrTask = null;
    }
}
