/*
 * Takes the PlayRecord DAO from the given DaoSession once, at construction, and keeps it
 * afterwards.
 */
package com.milavia.tv.fsdb.API;

import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.PlayRecordDao;

public class PlayRecordAPI {

    private PlayRecordDao mDao;

    public PlayRecordAPI(DaoSession session) {
        mDao = session.getPlayRecordDao();
    }
}
