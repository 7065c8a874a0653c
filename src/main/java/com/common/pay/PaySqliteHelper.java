/*
 * Stores the local order rows in one SQLite table. The insert, update and delete methods and the
 * private query helper all lock on this instance. Every read goes through query, which orders
 * results by id descending, so the newest row comes first. PayData maps to rows through values()
 * on the way in and through the cursor loop on the way out.
 */
package com.common.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付订单库（pay_order 表）：每行一个 PayData。查询按写入时间倒序，最近的订单在前
 */
public class PaySqliteHelper extends SQLiteOpenHelper {

    private static final String TABLE = "pay_order";

    private static volatile PaySqliteHelper instance;

    /**
     * 订单的支付状态
     */
    public enum PayStatus {
        /**
         * The code is what the status column stores. For example, queryPendingOrders matches the
         * value 1.
         */
        UNPAID(0),
        PAID(1);

        public final int code;

        PayStatus(int code) {
            this.code = code;
        }
    }

    /**
     * 保存结果
     */
    public interface InsertCallback {
        void onResult(boolean success);
    }

    private PaySqliteHelper(Context context) {
        // Schema version 1 with an empty onUpgrade. A change to the CREATE statement reaches only
        // fresh installs unless the version and onUpgrade change together.
        super(context, "pay_order.db", null, 1);
    }

    public static PaySqliteHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PaySqliteHelper.class) {
                if (instance == null) {
                    // Holds the application context, so the singleton does not keep an Activity
                    // alive.
                    instance = new PaySqliteHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // good_type and pay_type are written only by insertOrder. values() and query never touch
        // them.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, order_num TEXT, plt_order_num TEXT,"
                + " product_id TEXT, product_desc TEXT, product_price REAL, order_sign TEXT, status INTEGER DEFAULT 0,"
                + " server_status INTEGER DEFAULT 0, good_type INTEGER DEFAULT 0, pay_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 按订单号保存：已有该订单号的行时更新它，否则新增
     */
    public synchronized void savePayData(PayData data) {
        SQLiteDatabase db = getWritableDatabase();
        // Update first, and insert only when no row matched. For example, saving order "A" twice
        // leaves one row. An empty orderNum matches every row whose order_num is empty, including
        // rows from saveProduct, and updates all of them.
        if (db.update(TABLE, values(data), "order_num = ?", new String[]{data.orderNum}) == 0) {
            db.insert(TABLE, null, values(data));
        }
    }

    public synchronized void insertPayData(PayData data) {
        // Always adds a new row, even when the order number already exists.
        getWritableDatabase().insert(TABLE, null, values(data));
    }

    public void addOrder(PayData data) {
        insertPayData(data);
    }

    /**
     * Google 订单号与商品对应的订单，没有时为 null
     */
    public PayData queryPayData(String pltOrderNum, String productId) {
        List<PayData> rows = query("plt_order_num = ? AND product_id = ?", pltOrderNum, productId);
        // Several matches are possible. The newest one is returned.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<PayData> queryByOrderNum(String orderNum) {
        return query("order_num = ?", orderNum);
    }

    public List<PayData> queryByProductId(String productId) {
        return query("product_id = ?", productId);
    }

    public List<PayData> queryOrders(String payId) {
        return query("plt_order_num = ?", payId);
    }

    /**
     * 已支付但服务器尚未确认的订单
     */
    public List<PayData> queryPendingOrders() {
        // Both conditions must hold. Rows with the default server_status of 0 and status 1 match.
        return query("status = ? AND server_status = 0", String.valueOf(PayStatus.PAID.code));
    }

    public List<PayData> queryAllOrders() {
        // With a null selection, query sends no arguments.
        return query(null);
    }

    /**
     * 订单号、Google 订单号或商品 id 等于 key 的订单
     */
    public List<PayData> queryByKey(String key) {
        // The same key is bound three times. One value can match different rows in different
        // columns.
        return query("order_num = ? OR plt_order_num = ? OR product_id = ?", key, key, key);
    }

    public synchronized void deleteOrder(String orderNum) {
        getWritableDatabase().delete(TABLE, "order_num = ?", new String[]{orderNum});
    }

    public synchronized void clearOrders() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public synchronized void updateStatus(String payId, PayStatus status, String productId) {
        ContentValues values = new ContentValues();
        values.put("status", status.code);
        // Changes only the status column, for every row with that payment id and product.
        getWritableDatabase().update(TABLE, values, "plt_order_num = ? AND product_id = ?", new String[]{payId, productId});
    }

    /**
     * 记下要购买的商品（尚无订单号）
     */
    public void saveProduct(String productId, InsertCallback callback) {
        PayData data = new PayData();
        // Every other field keeps its PayData default: empty strings and zeros.
        data.productId = productId;
        long id;
        // Only the insert is locked. The callback runs afterwards on the calling thread, outside
        // the monitor.
        synchronized (this) {
            id = getWritableDatabase().insert(TABLE, null, values(data));
        }
        if (callback != null) {
            // SQLiteDatabase.insert returns -1 on failure. Any other row id counts as success.
            callback.onResult(id != -1);
        }
    }

    public synchronized void insertOrder(String payId, PayStatus status, String productId, String orderNum, int goodType, String payType) {
        PayData data = new PayData();
        data.pltOrderNum = payId;
        data.status = status.code;
        data.productId = productId;
        data.orderNum = orderNum;
        // The price stays 0, the sign stays empty and serverStatus stays 0. The two extra columns
        // are added on top of the shared mapping.
        ContentValues values = values(data);
        values.put("good_type", goodType);
        values.put("pay_type", payType);
        getWritableDatabase().insert(TABLE, null, values);
    }

    private static ContentValues values(PayData data) {
        ContentValues values = new ContentValues();
        values.put("order_num", data.orderNum);
        values.put("plt_order_num", data.pltOrderNum);
        values.put("product_id", data.productId);
        values.put("product_desc", data.productDesc);
        values.put("product_price", data.productPrice);
        // A null sign is stored as "". The other strings are passed through unchanged.
        values.put("order_sign", data.orderSign == null ? "" : data.orderSign);
        values.put("status", data.status);
        values.put("server_status", data.serverStatus);
        return values;
    }

    private synchronized List<PayData> query(String where, String... args) {
        List<PayData> rows = new ArrayList<>();
        // selectionArgs must be null when there is no selection. Try-with-resources closes the
        // cursor even if a read throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, where, where == null ? null : args, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                PayData data = new PayData();
                // Columns are looked up by name, so the column order in the table does not matter.
                // A missing column throws.
                data.orderNum = cursor.getString(cursor.getColumnIndexOrThrow("order_num"));
                data.pltOrderNum = cursor.getString(cursor.getColumnIndexOrThrow("plt_order_num"));
                data.productId = cursor.getString(cursor.getColumnIndexOrThrow("product_id"));
                data.productDesc = cursor.getString(cursor.getColumnIndexOrThrow("product_desc"));
                data.productPrice = cursor.getFloat(cursor.getColumnIndexOrThrow("product_price"));
                data.orderSign = cursor.getString(cursor.getColumnIndexOrThrow("order_sign"));
                data.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                data.serverStatus = cursor.getInt(cursor.getColumnIndexOrThrow("server_status"));
                rows.add(data);
            }
        }
        return rows;
    }
}
