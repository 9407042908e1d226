/*
 * Takes the TorrentFileInfoEntity DAO from the given DaoSession once, at construction, and keeps
 * it for this object's lifetime.
 */
package com.milavia.tv.fsdb.API;

import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.TorrentFileInfoEntityDao;

public class TorrentFileInfoAPI {

    private TorrentFileInfoEntityDao mDao;

    public TorrentFileInfoAPI(DaoSession session) {
        mDao = session.getTorrentFileInfoEntityDao();
    }
}
