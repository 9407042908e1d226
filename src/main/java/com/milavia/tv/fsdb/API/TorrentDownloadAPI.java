/*
 * Takes the TorrentDownloadEntity DAO from the given DaoSession once, at construction, and keeps
 * it for this object's lifetime.
 */
package com.milavia.tv.fsdb.API;

import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.TorrentDownloadEntityDao;

public class TorrentDownloadAPI {

    private TorrentDownloadEntityDao mDao;

    public TorrentDownloadAPI(DaoSession session) {
        mDao = session.getTorrentDownloadEntityDao();
    }
}
