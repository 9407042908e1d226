/*
 * Tasks live in one list in add order. addTask, deleteTask and startTask notify the observers and
 * then call schedule; task reports arrive through onTaskChanged, which notifies and, unless the
 * task is still downloading, calls schedule too. schedule starts WAITING tasks from the front of
 * the list while fewer than MAX_RUNNING_TASK_COUNT are DOWNLOADING. Every task must carry a
 * VideoDownloadTaskAttachObject, since duplicates are found by its videoId.
 */
package com.milavia.tv.download;

import android.os.Binder;
import android.text.TextUtils;

import com.milavia.tv.download.tasks.VideoDownloadTask.VideoDownloadTaskAttachObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The download service's binder and the service itself: keeps the tasks in memory, runs at most
 * DownloadConstants.MAX_RUNNING_TASK_COUNT of them at once (in the order they were added) and
 * tells the observers of every change.
 */
public class FSDownloadImpl extends Binder implements FSDownload {
    private final List<DownloadTask> mTasks = new ArrayList<>();
    private final DownloadObserver mObserver = new DownloadObserver();
    private int mLastSId = 0;

    @Override
    public void registerObserver(DownloadObserver.DObserver observer) {
        mObserver.register(observer);
    }

    @Override
    public void unRegisterObserver(DownloadObserver.DObserver observer) {
        mObserver.unRegister(observer);
    }

    @Override
    public int addTask(DownloadTask task) {
        // Any existing task for the same video blocks the add, whatever its state, FINISHED or
        // FAILED included.
        if (findByVideoId(videoId(task)) != null) {
            return -1;
        }
        // Ids start at 1 and only grow, so a deleted task's id is never handed out again.
        task.added(this, ++mLastSId);
        mTasks.add(task);
        mObserver.notify(DownloadConstants.CHANGE_ADDED, task);
        schedule();
        return task.getSId();
    }

    @Override
    public List<DownloadTask> getAllTask() {
        // The live list, not a copy: changes made through it are seen by schedule and find.
        return mTasks;
    }

    @Override
    public void deleteTask(int sid) {
        DownloadTask task = find(sid);
        if (task == null) return;
        // Removed before delete() so any report the task makes while stopping fails the contains
        // check in onTaskChanged and is not passed on.
        mTasks.remove(task);
        task.delete();
        mObserver.notify(DownloadConstants.CHANGE_REMOVED, task);
        schedule();
    }

    @Override
    public void startTask(int sid) {
        DownloadTask task = find(sid);
        if (task == null || task.getState() != DownloadConstants.STATE_FAILED) return;
        // setState also resets the error code to 0.
        task.setState(DownloadConstants.STATE_WAITING);
        mObserver.notify(DownloadConstants.CHANGE_PROGRESS, task);
        schedule();
    }

    /**
     * The finished download of this video, or null: only a complete file can be played.
     */
    public DownloadTask getTaskByVideoId(String videoId) {
        DownloadTask task = findByVideoId(videoId);
        return task != null && task.getState() == DownloadConstants.STATE_FINISHED ? task : null;
    }

    void onTaskChanged(DownloadTask task, int type) {
        if (!mTasks.contains(task)) return;
        mObserver.notify(type, task);
        // Progress while downloading needs no rescheduling; a finish or failure frees a slot for
        // the next waiting task.
        if (task.getState() != DownloadConstants.STATE_DOWNLOADING) {
            schedule();
        }
    }

    private void schedule() {
        int running = 0;
        for (DownloadTask task : mTasks) {
            if (task.getState() == DownloadConstants.STATE_DOWNLOADING) running++;
        }
        List<DownloadTask> started = new ArrayList<>();
        // Example: with three tasks where the first is DOWNLOADING and the others WAITING, only
        // the second starts, bringing the count to 2.
        for (DownloadTask task : mTasks) {
            if (running >= DownloadConstants.MAX_RUNNING_TASK_COUNT) break;
            if (task.getState() == DownloadConstants.STATE_WAITING) {
                task.setState(DownloadConstants.STATE_DOWNLOADING);
                started.add(task);
                running++;
            }
        }
        // All states are set before any start() runs, so a start that reports failure at once
        // re-enters schedule with a correct running count.
        for (DownloadTask task : started) {
            mObserver.notify(DownloadConstants.CHANGE_PROGRESS, task);
            task.start();
        }
    }

    private DownloadTask find(int sid) {
        for (DownloadTask task : mTasks) {
            if (task.getSId() == sid) return task;
        }
        return null;
    }

    private DownloadTask findByVideoId(String videoId) {
        for (DownloadTask task : mTasks) {
            if (TextUtils.equals(videoId(task), videoId)) return task;
        }
        return null;
    }

    private static String videoId(DownloadTask task) {
        return ((VideoDownloadTaskAttachObject) task.getAttachObject()).videoId;
    }
}
