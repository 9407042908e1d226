/*
 * start first asks PV for the video's play info; onSuccess picks a stream, checks the media
 * folder's usable space and hands the stream to fetch. fetch's Transfer listener turns transfer
 * events into reportProgress, reportFinished and reportFailed. mRequest and mTransferTask are kept
 * so delete can cancel whichever exists, and a later start resumes the transfer instead of asking
 * PV again.
 */
package com.milavia.tv.download.tasks;

import com.funshion.video.mobile.manage.Transfer;
import com.milavia.tv.download.DownloadConstants;
import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.PV.PVPlayInfoEntity;
import com.milavia.tv.fsnet.rest.PV;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import java.io.File;

import rx.Subscription;

/**
 * Downloads a video: asks PV for its play info, takes the stream of the attach object's
 * definition (else the first offered, which then becomes the attach object's definition) and
 * fetches it with a transfer task into the media folder.
 */
public class VideoDownloadTask extends DownloadTask {
    private static final String TAG = "VideoDownloadTask";
    private Subscription mRequest;
    private Transfer.Task mTransferTask;

    /**
     * FSDownloadImpl reads videoId from this object to reject duplicates, and this class rewrites
     * its definition fields and infohash.
     */
    public static class VideoDownloadTaskAttachObject {
        public String misVid;
        public String videoId;
        public String title;
        public String still;
        public String playnum;
        public String duration;
        public String definitionName;
        public String definitionCode;
        public String infohash;
    }

    @Override
    protected void start() {
        // A transfer that failed goes on from where it stopped.
        if (mTransferTask != null) {
            mTransferTask.resume();
            return;
        }
        // Reached whenever no transfer exists yet, including a retry after the play info request
        // failed, which asks PV again.
        final VideoDownloadTaskAttachObject attach = (VideoDownloadTaskAttachObject) getAttachObject();
        mRequest = PV.instance().getPlayInfo(attach.videoId, false, new FSSubscriber<PVPlayInfoEntity>() {
            @Override
            public void onSuccess(PVPlayInfoEntity entity) {
                PVPlayInfoEntity.Stream stream = entity.getStream(attach.definitionCode);
                // Example: if definitionCode names a stream the response lacks but two are
                // offered, the first is used and its code and name replace those in the attach
                // object.
                if (stream == null && !entity.getStreams().isEmpty()) {
                    stream = entity.getStreams().get(0);
                    attach.definitionCode = stream.code;
                    attach.definitionName = stream.name;
                }
                if (stream == null) {
                    reportFailed(DownloadConstants.ERROR_NO_STREAM);
                } else if (stream.size > new File(FSDirManager.instance()
                        .getPath(FSDirManager.MediaDir.MEDIA)).getUsableSpace()) {
                    reportFailed(DownloadConstants.ERROR_NO_SPACE);
                } else {
                    attach.infohash = stream.infohash;
                    fetch(stream.url, stream.infohash);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                FSLogcat.e(TAG, "no play info for " + attach.videoId, e);
                reportFailed(DownloadConstants.ERROR_NETWORK);
            }
        });
    }

    private void fetch(String url, String infohash) {
        // The listener calls back through this task's report methods, which go on to
        // FSDownloadImpl.onTaskChanged.
        mTransferTask = Transfer.getInstance().addTask(url, infohash, new Transfer.TaskListener() {
            @Override
            public void onProgress(Transfer.Task task) {
                reportProgress(task.getProgress());
            }

            @Override
            public void onFinished(Transfer.Task task) {
                reportFinished();
            }

            @Override
            public void onFailed(Transfer.Task task) {
                reportFailed(DownloadConstants.ERROR_NETWORK);
            }
        });
        // The file path is set as soon as the transfer is added, before any progress arrives.
        setFilePath(mTransferTask.getFilePath());
    }

    @Override
    protected void delete() {
        if (mRequest != null) mRequest.unsubscribe();
        if (mTransferTask != null) mTransferTask.delete();
    }
}
