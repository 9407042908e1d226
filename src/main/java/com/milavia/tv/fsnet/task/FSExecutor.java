package com.milavia.tv.fsnet.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class FSExecutor {

    private static FSExecutor _instance = null;

    public static FSExecutor getInstance() {
        if (_instance == null) {
            synchronized (FSExecutor.class) {
                if (_instance == null) {
                    _instance = new FSExecutor();
                }
            }
        }
        return _instance;
    }

    private ExecutorService mExecutor;

    private FSExecutor() {
    }

    public synchronized void init() {
        if (mExecutor == null) {
            mExecutor = Executors.newCachedThreadPool();
        }
    }
}
