/*
 * Integer codes shared by the download classes: the concurrency limit, task states, failure
 * reasons and observer change types.
 */
package com.milavia.tv.download;

public class DownloadConstants {
    /**
     * How many download tasks fetch at once; the others wait.
     */
    public static final int MAX_RUNNING_TASK_COUNT = 2;

    // DownloadTask.getState
    public static final int STATE_FAILED = -1;
    /**
     * A task begins WAITING and returns to it on retry; FSDownloadImpl.schedule moves it to
     * DOWNLOADING, and it ends FINISHED or FAILED.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 3;
    public static final int STATE_FINISHED = 4;

    // DownloadTask.getErrorCode
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_NO_SPACE = 2;
    public static final int ERROR_NO_STREAM = 3;

    // DownloadObserver.DObserver.onChange types
    public static final int CHANGE_ADDED = 1;
    public static final int CHANGE_REMOVED = 2;
    public static final int CHANGE_FINISHED = 3;
    public static final int CHANGE_PROGRESS = 4;
}
