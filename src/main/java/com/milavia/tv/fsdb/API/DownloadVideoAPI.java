/*
 * Takes the DownloadVideo DAO from the given DaoSession once, at construction, and keeps it for
 * this object's lifetime.
 */
package com.milavia.tv.fsdb.API;

import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.DownloadVideoDao;

public class DownloadVideoAPI {

    private DownloadVideoDao mDao;

    public DownloadVideoAPI(DaoSession session) {
        mDao = session.getDownloadVideoDao();
    }
}
