/*
 * Process-wide holder that opens the local SQLite database and hands out one API wrapper per
 * table. init must run before the getters, which return null until then. All wrappers share one
 * DaoMaster and database connection, but each receives its own DaoSession, so entity caches are
 * not shared between them. Calling init again replaces every wrapper with new ones built on a
 * freshly opened helper.
 */
package com.milavia.tv.fsdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.milavia.tv.fsdb.API.DownloadVideoAPI;
import com.milavia.tv.fsdb.API.DownloadedSubtitleAPI;
import com.milavia.tv.fsdb.API.PlayHistoryAPI;
import com.milavia.tv.fsdb.API.PlayRecordAPI;
import com.milavia.tv.fsdb.API.SearchHistoryAPI;
import com.milavia.tv.fsdb.API.TorrentDownloadAPI;
import com.milavia.tv.fsdb.API.TorrentFileInfoAPI;
import com.milavia.tv.fsdb.dao.DaoMaster;

/**
 * work: 本地数据库管理类
 */

public class FSDB {

    private static final String DB_NAME = "vplus.db";
    private static FSDB _instance = null;

    /**
     * Creates the instance lazily on first call. The second check inside the lock keeps concurrent
     * first callers from creating two instances.
     */
    public static FSDB instance() {
        if (_instance == null) {
            synchronized (FSDB.class) {
                if (_instance == null) {
                    _instance = new FSDB();
                }
            }
        }
        return _instance;
    }

    private FSDB() {

    }

    public void init(Context context) {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored rows do not survive a schema change.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        // Creates the database file if it is missing, otherwise opens it for writing.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        // Each newSession call yields a separate session with its own identity scope, so a row
        // cached by one API is not seen in another API's cache.
        mSearchHistoryAPI = new SearchHistoryAPI(daoMaster.newSession());
        mPlayHistoryAPI = new PlayHistoryAPI(daoMaster.newSession());
        mPlayRecordAPI = new PlayRecordAPI(daoMaster.newSession());
        mTorrentDownloadAPI = new TorrentDownloadAPI(daoMaster.newSession());
        mTorrentFileInfoAPI = new TorrentFileInfoAPI(daoMaster.newSession());
        mDownloadedSubtitleAPI = new DownloadedSubtitleAPI(daoMaster.newSession());
        mDownloadVideoAPI = new DownloadVideoAPI(daoMaster.newSession());
    }

    //<editor-fold desc="sql api">
    private SearchHistoryAPI mSearchHistoryAPI;
    private PlayHistoryAPI mPlayHistoryAPI;
    private PlayRecordAPI mPlayRecordAPI;
    private TorrentDownloadAPI mTorrentDownloadAPI;
    private TorrentFileInfoAPI mTorrentFileInfoAPI;
    private DownloadedSubtitleAPI mDownloadedSubtitleAPI;
    private DownloadVideoAPI mDownloadVideoAPI;

    public SearchHistoryAPI getSearchHistoryAPI() {
        return mSearchHistoryAPI;
    }

    public PlayHistoryAPI getPlayHistoryAPI() {
        return mPlayHistoryAPI;
    }

    public PlayRecordAPI getPlayRecordAPI() {
        return mPlayRecordAPI;
    }

    public TorrentDownloadAPI getTorrentDownloadAPI() {
        return mTorrentDownloadAPI;
    }

    public TorrentFileInfoAPI getTorrentFileInfoAPI() {
        return mTorrentFileInfoAPI;
    }

    public DownloadedSubtitleAPI getDownloadedSubtitleAPI() {
        return mDownloadedSubtitleAPI;
    }

    public DownloadVideoAPI getDownloadVideoAPI() {
        return mDownloadVideoAPI;
    }
    //</editor-fold>
}
