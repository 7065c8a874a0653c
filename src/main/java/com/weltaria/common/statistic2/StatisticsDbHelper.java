package com.weltaria.common.statistic2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltaria.common.statistic.StatisticsBean;
import com.weltaria.common.statistic.StatisticsDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 顺序事件统计的本地数据库（与事件统计分库，表结构相同）。uuid 为主键，再次写入时覆盖；
 * 已分配上传批次（upid 非空）但未删除的数据即为上传不成功的数据
 */
public class StatisticsDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dbt_statistics2.db";
    private static final int DB_VERSION = 1;
    private StatisticsDao dao = new StatisticsDao();

    public StatisticsDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(dao.getCreateSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 使用 dao 的表结构，表不存在时建表
     */
    public void initDao(SQLiteDatabase db, StatisticsDao dao) {
        this.dao = dao;
        db.execSQL(dao.getCreateSql());
    }

    public void insertAll(Collection<StatisticsBean> beans) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (StatisticsBean bean : beans) {
                db.insertWithOnConflict(StatisticsDao.TABLE, null, dao.toValues(bean), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 已分配上传批次但还未同步成功的数据
     */
    public List<StatisticsBean> queryUnsent(int status) {
        return query("status = ? AND upid IS NOT NULL AND upid != ''", new String[]{String.valueOf(status)}, null);
    }

    /**
     * 版本号不是 ver（上一版本）的数据
     */
    public List<StatisticsBean> queryUnsentByVer(int status, int limit, String ver) {
        return query("status = ? AND ver != ?", new String[]{String.valueOf(status), ver}, String.valueOf(limit));
    }

    public List<StatisticsBean> queryUnsentLimit(int status, int limit) {
        return query("status = ?", new String[]{String.valueOf(status)}, String.valueOf(limit));
    }

    public void deleteAll(List<StatisticsBean> beans) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (StatisticsBean bean : beans) {
                db.delete(StatisticsDao.TABLE, "uuid = ?", new String[]{bean.getUuid()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<StatisticsBean> query(String selection, String[] args, String limit) {
        List<StatisticsBean> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(StatisticsDao.TABLE, null, selection, args, null, null, "tstamp", limit);
        try {
            while (cursor.moveToNext()) {
                list.add(dao.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
