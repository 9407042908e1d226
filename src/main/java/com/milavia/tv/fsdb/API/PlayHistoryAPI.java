/*
 * Stores and reads play-history rows through the PlayHistoryDao of one DaoSession, with each row
 * identified by an infoHash and fileName pair rather than by its primary key. The add, update and
 * delete paths all look up the row first through getPlayHistory. addPlayHistory updates the
 * matched row if there is one and inserts otherwise. Update and delete log any exception and do
 * not rethrow it.
 */
package com.milavia.tv.fsdb.API;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.PlayHistoryDao;
import com.milavia.tv.fsdb.entity.PlayHistory;

import java.util.List;

/**
 * work: 播放历史api
 */

public class PlayHistoryAPI {

    public static final String TAG = "PlayHistoryAPI";
    private DaoSession mSession;
    private PlayHistoryDao mDao;

    public PlayHistoryAPI(DaoSession session) {
        mSession = session;
        mDao = mSession.getPlayHistoryDao();
    }

    /**
     * desc: add playhistory, updating the existing entry if one matches
     */
    public boolean addPlayHistory(PlayHistory history) {
        // A match sends the update path, which overwrites only playPos, url, subtitle and state
        // and resets createTime, so other fields of the passed entity are dropped.
        PlayHistory ph = getPlayHistory(history.getInfoHash(), history.getFileName());
        return ph != null ? updatePlayHistory(history.getInfoHash(), history.getFileName(),
                history.getPlayPos(), history.getUrl(), history.getSubtitle(), history.getState())
                : mDao.insert(history) != -1;
    }

    /**
     * desc: GET HISTORY
     */
    public PlayHistory getPlayHistory(String infoHash, String fileName) {
        // Both fields must match. If several rows share the pair, only the first is returned, and
        // with no order clause which one comes first is not fixed.
        List<PlayHistory> lstPlay = mDao.queryBuilder()
                .where(PlayHistoryDao.Properties.InfoHash.eq(infoHash),
                        PlayHistoryDao.Properties.FileName.eq(fileName)).list();
        if (lstPlay != null && lstPlay.size() > 0) return lstPlay.get(0);
        return null;
    }

    /**
     * desc: get all playhistory ordered by create time
     *
     * @param order true for descending, false for ascending
     */
    public List<PlayHistory> getAllPlayHistory(boolean order) {
        // With true the newest createTime comes first. Each update refreshes createTime, so a
        // replayed item moves to the front.
        return order ? mDao.queryBuilder().orderDesc(PlayHistoryDao.Properties.CreateTime).list()
                : mDao.queryBuilder().orderAsc(PlayHistoryDao.Properties.CreateTime).list();
    }

    /**
     * desc: update playhistory
     */
    public boolean updatePlayHistory(String infoHash, String fileName, int playPos, String url,
            String subtitle, int state) {
        try {
            PlayHistory ph = getPlayHistory(infoHash, fileName);
            if (ph != null) {
                ph.setPlayPos(playPos);
                ph.setState(state);
                ph.setSubtitle(subtitle);
                ph.setUrl(url);
                // Stamps the current time so this entry sorts as most recent in getAllPlayHistory.
                ph.setCreateTime(System.currentTimeMillis());
                mDao.update(ph);
                return true;
            }
        } catch (Exception e) {
            FSLogcat.e(TAG, e.getMessage());
            return false;
        }
        // Reached when no row matches the pair, and nothing is inserted in that case.
        return false;
    }

    /**
     * desc: delete playhistory
     */
    public void deletePlayHistory(String infoHash, String fileName) {
        try {
            PlayHistory ph = getPlayHistory(infoHash, fileName);
            // Does nothing when no row matches the pair.
            if (ph != null) mDao.delete(ph);
        } catch (Exception e) {
            FSLogcat.e(TAG, e.getMessage());
        }
    }
}
