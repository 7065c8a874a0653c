/*
 * Stores event statistics rows in a local SQLite database so they can be queued, assigned to
 * upload batches and removed once sent. One StatisticsDao instance, shared by every method, turns
 * beans into ContentValues and cursor rows back into beans. The same DAO supplies the create SQL
 * when the database file is first made. Each write call runs in a single transaction, so a whole
 * batch is stored or removed together. Every query is ordered by tstamp ascending and can take an
 * optional row limit.
 */
package com.weltaria.common.statistic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 事件统计的本地数据库。uuid 为主键，同一条统计再次写入时覆盖；
 * 已分配上传批次（upid 非空）但未删除的数据即为上传不成功的数据
 */
public class StatisticsDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dbt_statistics.db";
    private static final int DB_VERSION = 1;
    /**
     * One DAO serves all reads and writes, and onCreate hands this same instance to createTable,
     * so the schema and the row mapping come from one object.
     */
    private final StatisticsDao dao = new StatisticsDao();

    public StatisticsDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        this(context, DB_NAME, factory);
    }

    /**
     * Protected so a subclass can keep this table and these queries in a different database file;
     * both files use the fixed DB_VERSION.
     */
    protected StatisticsDbHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory) {
        super(context, dbName, factory, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, dao);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The caller picks which DAO's create SQL is executed; nothing here checks whether the table
     * is already there.
     */
    public void createTable(SQLiteDatabase db, StatisticsDao dao) {
        db.execSQL(dao.getCreateSql());
    }

    public void insertOrUpdate(Collection<StatisticsBean> beans) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (StatisticsBean bean : beans) {
                // CONFLICT_REPLACE removes a stored row with the same key before inserting, so
                // writing a bean whose uuid is already stored overwrites that row instead of
                // failing.
                db.insertWithOnConflict(StatisticsDao.TABLE, null, dao.toValues(bean), SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this call endTransaction rolls back, so an exception while writing any bean
            // leaves none of the batch stored.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 已分配上传批次但还未同步成功的数据
     */
    public List<StatisticsBean> queryByStatus(int status) {
        // Rows whose upid is NULL or empty are left out, and there is no limit; status 2 is bound
        // as the text argument "2".
        return query("status = ? AND upid IS NOT NULL AND upid != ''", new String[]{String.valueOf(status)}, null);
    }

    public List<StatisticsBean> queryByStatusWithLimit(int status, int limit) {
        // Unlike queryByStatus, this ignores upid, so rows not yet given a batch are included; a
        // limit of 50 is passed as the text "50".
        return query("status = ?", new String[]{String.valueOf(status)}, String.valueOf(limit));
    }

    /**
     * 版本号不是 ver 的数据
     */
    public List<StatisticsBean> queryOtherVersions(int status, int limit, String ver) {
        // In SQL a NULL ver matches neither = nor !=, so rows with no ver are never returned here.
        return query("status = ? AND ver != ?", new String[]{String.valueOf(status), ver}, String.valueOf(limit));
    }

    public void delete(List<StatisticsBean> beans) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (StatisticsBean bean : beans) {
                // Matches on uuid only; a bean whose row is already gone deletes nothing and does
                // not fail.
                db.delete(StatisticsDao.TABLE, "uuid = ?", new String[]{bean.getUuid()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<StatisticsBean> query(String selection, String[] args, String limit) {
        List<StatisticsBean> list = new ArrayList<>();
        // Null columns selects every column, and a null limit returns every matching row, in
        // ascending tstamp order.
        Cursor cursor = getReadableDatabase().query(StatisticsDao.TABLE, null, selection, args, null, null, "tstamp", limit);
        try {
            while (cursor.moveToNext()) {
                list.add(dao.fromCursor(cursor));
            }
        } finally {
            // Closing in finally frees the cursor even when fromCursor throws part way through.
            cursor.close();
        }
        return list;
    }
}
