package com.milavia.tv.download;

import java.util.List;

/**
 * The download service as its clients use it. Calls are made and observers told on the main
 * thread.
 */
public interface FSDownload {
    void registerObserver(DownloadObserver.DObserver observer);

    void unRegisterObserver(DownloadObserver.DObserver observer);

    /**
     * Queues the task; gives its id, or -1 when its video already has a task.
     */
    int addTask(DownloadTask task);

    /**
     * The service's own list, in the order the tasks were added.
     */
    List<DownloadTask> getAllTask();

    /**
     * Stops the task and removes it with its file.
     */
    void deleteTask(int sid);

    /**
     * Queues a failed task again.
     */
    void startTask(int sid);
}
