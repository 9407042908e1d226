/*
 * Takes the DownloadedSubtitle DAO from the given DaoSession once, at construction, and keeps it
 * for this object's lifetime.
 */
package com.milavia.tv.fsdb.API;

import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.DownloadedSubtitleDao;

public class DownloadedSubtitleAPI {

    private DownloadedSubtitleDao mDao;

    public DownloadedSubtitleAPI(DaoSession session) {
        mDao = session.getDownloadedSubtitleDao();
    }
}
