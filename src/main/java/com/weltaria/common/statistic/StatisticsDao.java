/*
 * Defines the statistics table and converts between StatisticsBean and a database row, column for
 * column. The column names in getCreateSql, toValues and fromCursor must stay in step.
 */
package com.weltaria.common.statistic;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 事件统计表的表结构，以及 StatisticsBean 与表中一行之间的转换
 */
public class StatisticsDao {
    public static final String TABLE = "statistics";

    public String getCreateSql() {
        // IF NOT EXISTS makes the statement harmless to repeat; uuid is the primary key.
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (uuid TEXT PRIMARY KEY, event TEXT, label TEXT, tstamp INTEGER,"
                + " date TEXT, status INTEGER, ver TEXT, times INTEGER, du INTEGER, upid TEXT)";
    }

    public ContentValues toValues(StatisticsBean bean) {
        ContentValues values = new ContentValues();
        values.put("uuid", bean.getUuid());
        values.put("event", bean.getEvent());
        values.put("label", bean.getLabel());
        values.put("tstamp", bean.getTstamp());
        values.put("date", bean.getDate());
        // status is an int, so it is always written as a number, while null boxed fields are
        // stored as NULL.
        values.put("status", bean.getStatus());
        values.put("ver", bean.getVer());
        values.put("times", bean.getTimes());
        values.put("du", bean.getDu());
        values.put("upid", bean.getUpid());
        return values;
    }

    public StatisticsBean fromCursor(Cursor cursor) {
        StatisticsBean bean = new StatisticsBean();
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a column, so
        // the query must select all ten.
        bean.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
        bean.setEvent(cursor.getString(cursor.getColumnIndexOrThrow("event")));
        bean.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("label")));
        int index = cursor.getColumnIndexOrThrow("tstamp");
        // Checked first because getLong on a NULL column returns 0, which would turn an unset
        // tstamp into a real value; times and du are handled the same way.
        bean.setTstamp(cursor.isNull(index) ? null : cursor.getLong(index));
        bean.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
        bean.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        bean.setVer(cursor.getString(cursor.getColumnIndexOrThrow("ver")));
        index = cursor.getColumnIndexOrThrow("times");
        bean.setTimes(cursor.isNull(index) ? null : cursor.getInt(index));
        index = cursor.getColumnIndexOrThrow("du");
        bean.setDu(cursor.isNull(index) ? null : cursor.getLong(index));
        bean.setUpid(cursor.getString(cursor.getColumnIndexOrThrow("upid")));
        return bean;
    }
}
