/*
 * Eagerly built singleton: getInstance always returns the same object, and init has an empty body.
 */
package com.milavia.tv.fsnet.task;

/**
 * 后台任务线程池。应用没有任务交给它，所以 init 不建线程池
 */
public class FSExecutor {

    private static final FSExecutor sInstance = new FSExecutor();

    public static FSExecutor getInstance() {
        return sInstance;
    }

    private FSExecutor() {
    }

    public void init() {
    }
}
