/*
 * Builds one DAO for each of seven entity types over a shared Database and groups them as a
 * greenDAO session. The constructor clones each DAO's template config from the map, sets up its
 * identity scope, creates the DAO from it and registers the DAO under its entity class. Because of
 * the clone, entity caches belong to this session alone. clear empties those caches without
 * touching stored rows.
 */
package com.milavia.tv.fsdb.dao;

import com.milavia.tv.fsdb.entity.DownloadVideo;
import com.milavia.tv.fsdb.entity.DownloadedSubtitle;
import com.milavia.tv.fsdb.entity.PlayHistory;
import com.milavia.tv.fsdb.entity.PlayRecord;
import com.milavia.tv.fsdb.entity.SearchHistory;
import com.milavia.tv.fsdb.entity.TorrentDownloadEntity;
import com.milavia.tv.fsdb.entity.TorrentFileInfoEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies of the per-DAO configs, each holding this session's identity scope for
     * its entity type.
     */
    private final DaoConfig downloadedSubtitleDaoConfig;
    private final DaoConfig downloadVideoDaoConfig;
    private final DaoConfig playHistoryDaoConfig;
    private final DaoConfig playRecordDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig torrentDownloadEntityDaoConfig;
    private final DaoConfig torrentFileInfoEntityDaoConfig;

    /**
     * Created once in the constructor and returned unchanged by the getters.
     */
    private final DownloadedSubtitleDao downloadedSubtitleDao;
    private final DownloadVideoDao downloadVideoDao;
    private final PlayHistoryDao playHistoryDao;
    private final PlayRecordDao playRecordDao;
    private final SearchHistoryDao searchHistoryDao;
    private final TorrentDownloadEntityDao torrentDownloadEntityDao;
    private final TorrentFileInfoEntityDao torrentFileInfoEntityDao;

    /**
     * daoConfigMap must hold an entry for each of the seven DAO classes, since a missing entry
     * yields null and the clone call then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Binds the session to the database that all seven DAOs run their statements on.
        super(db);

        // Cloning keeps the identity scope set up on the next line inside this session instead of
        // on the shared template, which other sessions from the same master also clone.
        downloadedSubtitleDaoConfig = daoConfigMap.get(DownloadedSubtitleDao.class).clone();
        // With greenDAO's Session scope, loaded entities are cached by key for this session; with
        // None, no cache is kept.
        downloadedSubtitleDaoConfig.initIdentityScope(type);

        downloadVideoDaoConfig = daoConfigMap.get(DownloadVideoDao.class).clone();
        downloadVideoDaoConfig.initIdentityScope(type);

        playHistoryDaoConfig = daoConfigMap.get(PlayHistoryDao.class).clone();
        playHistoryDaoConfig.initIdentityScope(type);

        playRecordDaoConfig = daoConfigMap.get(PlayRecordDao.class).clone();
        playRecordDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        torrentDownloadEntityDaoConfig = daoConfigMap.get(TorrentDownloadEntityDao.class).clone();
        torrentDownloadEntityDaoConfig.initIdentityScope(type);

        torrentFileInfoEntityDaoConfig = daoConfigMap.get(TorrentFileInfoEntityDao.class).clone();
        torrentFileInfoEntityDaoConfig.initIdentityScope(type);

        // Built only after every config has its identity scope, because each DAO takes its config
        // and session at construction.
        downloadedSubtitleDao = new DownloadedSubtitleDao(downloadedSubtitleDaoConfig, this);
        downloadVideoDao = new DownloadVideoDao(downloadVideoDaoConfig, this);
        playHistoryDao = new PlayHistoryDao(playHistoryDaoConfig, this);
        playRecordDao = new PlayRecordDao(playRecordDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        torrentDownloadEntityDao = new TorrentDownloadEntityDao(torrentDownloadEntityDaoConfig, this);
        torrentFileInfoEntityDao = new TorrentFileInfoEntityDao(torrentFileInfoEntityDaoConfig, this);

        // Maps each entity class to its DAO so the inherited generic session methods can route an
        // entity object to the right table.
        registerDao(DownloadedSubtitle.class, downloadedSubtitleDao);
        registerDao(DownloadVideo.class, downloadVideoDao);
        registerDao(PlayHistory.class, playHistoryDao);
        registerDao(PlayRecord.class, playRecordDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(TorrentDownloadEntity.class, torrentDownloadEntityDao);
        registerDao(TorrentFileInfoEntity.class, torrentFileInfoEntityDao);
    }
    
    /**
     * Drops every cached entity so later loads read fresh rows from the database; no rows are
     * deleted.
     */
    public void clear() {
        downloadedSubtitleDaoConfig.clearIdentityScope();
        downloadVideoDaoConfig.clearIdentityScope();
        playHistoryDaoConfig.clearIdentityScope();
        playRecordDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
        torrentDownloadEntityDaoConfig.clearIdentityScope();
        torrentFileInfoEntityDaoConfig.clearIdentityScope();
    }

    public DownloadedSubtitleDao getDownloadedSubtitleDao() {
        return downloadedSubtitleDao;
    }

    public DownloadVideoDao getDownloadVideoDao() {
        return downloadVideoDao;
    }

    public PlayHistoryDao getPlayHistoryDao() {
        return playHistoryDao;
    }

    public PlayRecordDao getPlayRecordDao() {
        return playRecordDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public TorrentDownloadEntityDao getTorrentDownloadEntityDao() {
        return torrentDownloadEntityDao;
    }

    public TorrentFileInfoEntityDao getTorrentFileInfoEntityDao() {
        return torrentFileInfoEntityDao;
    }

}
