package com.milavia.tv.download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The observers of the download service and what they are told.
 */
public class DownloadObserver {

    public interface DObserver {
        /**
         * type is one of DownloadConstants.CHANGE_*: 1 added, 2 removed, 3 finished, 4 progress
         * (state and error changes included).
         */
        void onChange(int type, List<DownloadTask> tasks);
    }

    private final List<DObserver> mObservers = new ArrayList<>();

    void register(DObserver observer) {
        mObservers.add(observer);
    }

    void unRegister(DObserver observer) {
        mObservers.remove(observer);
    }

    void notify(int type, DownloadTask task) {
        for (DObserver observer : new ArrayList<>(mObservers)) {
            observer.onChange(type, Collections.singletonList(task));
        }
    }
}
