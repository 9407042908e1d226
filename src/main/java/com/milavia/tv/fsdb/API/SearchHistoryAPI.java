/*
 * Takes the SearchHistory DAO from the given DaoSession once, at construction, and keeps it for
 * this object's lifetime.
 */
package com.milavia.tv.fsdb.API;

import com.milavia.tv.fsdb.dao.DaoSession;
import com.milavia.tv.fsdb.dao.SearchHistoryDao;

public class SearchHistoryAPI {

    private SearchHistoryDao mDao;

    public SearchHistoryAPI(DaoSession session) {
        mDao = session.getSearchHistoryDao();
    }
}
