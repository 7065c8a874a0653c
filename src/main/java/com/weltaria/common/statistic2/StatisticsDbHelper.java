/*
 * Keeps ordered event statistics in a database file of their own while reusing the parent's table,
 * transactions and queries unchanged. Each method only forwards to the parent method with the
 * matching behaviour, so any change to the parent applies here too.
 */
package com.weltaria.common.statistic2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weltaria.common.statistic.StatisticsBean;
import com.weltaria.common.statistic.StatisticsDao;

import java.util.Collection;
import java.util.List;

/**
 * 顺序事件统计的本地数据库：与事件统计的数据库（statistic.StatisticsDbHelper）表结构和读写相同，另用一个库，
 * 方法沿用 StatisticsReporter 的叫法
 */
public class StatisticsDbHelper extends com.weltaria.common.statistic.StatisticsDbHelper {
    /**
     * Hides the parent's DB_NAME; passing it to the protected constructor is what keeps the two
     * stores in separate files.
     */
    private static final String DB_NAME = "dbt_statistics2.db";

    public StatisticsDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory);
    }

    public void initDao(SQLiteDatabase db, StatisticsDao dao) {
        createTable(db, dao);
    }

    public void insertAll(Collection<StatisticsBean> beans) {
        insertOrUpdate(beans);
    }

    /**
     * Returns only rows that already have a non-empty upid, in tstamp order, with no limit.
     */
    public List<StatisticsBean> queryUnsent(int status) {
        return queryByStatus(status);
    }

    /**
     * Rows whose ver is NULL are not matched, because the parent compares with !=.
     */
    public List<StatisticsBean> queryUnsentByVer(int status, int limit, String ver) {
        return queryOtherVersions(status, limit, ver);
    }

    public List<StatisticsBean> queryUnsentLimit(int status, int limit) {
        return queryByStatusWithLimit(status, limit);
    }

    public void deleteAll(List<StatisticsBean> beans) {
        delete(beans);
    }
}
