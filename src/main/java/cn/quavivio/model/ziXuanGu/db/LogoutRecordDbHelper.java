/*
 * Keeps a capped, de-duplicated list of stock codes in a local SQLite table and hands it back as a
 * watch-list bean. Callers get the shared helper from getInstance. Every other method works
 * through the static instance, opening a database, running its statements and closing the database
 * before it returns. addRecord moves a repeated code to the end of the table and trims the first
 * other row read once 100 other codes remain. removeRecords and replaceRecords apply a list of
 * edited stocks, and loadRecords reads the codes back in query order.
 */
package cn.quavivio.model.ziXuanGu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.quavivio.bean.stock.StockEditBean;
import cn.quavivio.bean.stock.StockWatchListBean;

import java.util.ArrayList;
import java.util.List;

public class LogoutRecordDbHelper extends SQLiteOpenHelper {

    /**
     * Shared helper used by all the data methods below instead of this; it stays null until
     * getInstance runs, so getInstance must be called before any of them.
     */
    public static LogoutRecordDbHelper instance = null;

    /**
     * Double-checked creation under the class lock; once the helper exists, a Context passed on
     * later calls is ignored.
     */
    public static LogoutRecordDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LogoutRecordDbHelper.class) {
                if (instance == null) {
                    instance = new LogoutRecordDbHelper(context);
                }
            }
        }

        return instance;
    }

    public LogoutRecordDbHelper(Context context) {
        // Schema version 1; onCreate builds the table the first time the database file is opened.
        super(context, "StockLogoutRecord.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "create table if not exists stock_record_logout(" +
                "_id integer PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "prod_name text," +
                "prod_code text" +
                ")";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public void addRecord(String prodName, String prodCode) {
        String firstItem = "";

        SQLiteDatabase db = instance.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from stock_record_logout", null);

        // Counts the rows read, leaving out a duplicate deleted during the loop.
        int cursorPosition = 0;
        while (cursor.moveToNext()) {
            String prod_code = cursor.getString(cursor.getColumnIndex("prod_code"));

            // firstItem is set only while cursorPosition is still 0, so a matching row at the
            // front is passed over and firstItem ends as the first row whose code differs from
            // prodCode.
            if (cursorPosition == 0) {
                firstItem = prod_code;
            }

            if (TextUtils.equals(prodCode, prod_code)) {
                // Removes every row holding this code, so the insert below puts the code at the
                // end instead of adding a second copy.
                db.execSQL("delete from stock_record_logout where prod_code=?", new String[]{prodCode});
            } else {
                cursorPosition++;
            }
        }

        cursor.close();

        // Drop the oldest record once the table is full
        if (!TextUtils.isEmpty(firstItem) && cursorPosition >= 100) {
            // Example: 100 other codes plus one match gives cursorPosition 100, so the match and
            // the first other code are deleted, and the insert brings the table back to 100 rows.
            db.execSQL("delete from stock_record_logout where prod_code=?", new String[]{firstItem});
        }

        db.execSQL("insert into stock_record_logout (prod_name,prod_code) values (?,?)", new Object[]{prodName, prodCode});

        db.close();
    }

    public void clear() {
        SQLiteDatabase db = instance.getWritableDatabase();
        db.execSQL("DELETE FROM stock_record_logout");
        db.close();
    }

    public void removeRecord(String prodCode) {
        SQLiteDatabase db = instance.getWritableDatabase();
        db.execSQL("delete from stock_record_logout where prod_code=?", new String[]{prodCode});

        db.close();
    }

    public void removeRecords(List<StockEditBean> logout) {
        // A null or empty list returns at once without opening the database.
        if (logout == null || logout.size() == 0)
            return;

        SQLiteDatabase db = instance.getWritableDatabase();
        for (int i = 0; i < logout.size(); i++) {
            // One delete per item; a code that is not in the table changes nothing.
            db.execSQL("delete from stock_record_logout where prod_code=?", new String[]{logout.get(i).getStockCode()});
        }

        db.close();
    }

    public void replaceRecords(List<StockEditBean> logout) {
        // A null or empty list returns before the clear, so the table keeps its rows instead of
        // being emptied.
        if (logout == null || logout.size() == 0)
            return;

        SQLiteDatabase db = instance.getWritableDatabase();

        db.execSQL("DELETE FROM stock_record_logout");

        for (int i = 0; i < logout.size(); i++) {
            // The name column is filled with an empty string because only codes are taken from the
            // beans.
            db.execSQL("insert into stock_record_logout (prod_name,prod_code) values (?,?)", new Object[]{"", logout.get(i).getStockCode()});
        }

        db.close();
    }

    public StockWatchListBean loadRecords() {
        StockWatchListBean stockWatchListBean = new StockWatchListBean();

        StockWatchListBean.DataBean dataBean = new StockWatchListBean.DataBean();
        List<StockWatchListBean.DataBean.WatchlistsBean> watchlistsBeanList = new ArrayList<>();

        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from stock_record_logout", null);

        while (cursor.moveToNext()) {
            StockWatchListBean.DataBean.WatchlistsBean watchlistsBean = new StockWatchListBean.DataBean.WatchlistsBean();

            String prod_name = cursor.getString(cursor.getColumnIndex("prod_name"));
            String prod_code = cursor.getString(cursor.getColumnIndex("prod_code"));

            // Only the code of each row is set on the item; an empty table gives a bean whose
            // watch list is empty rather than null.
            watchlistsBean.setStockCode(prod_code);
            watchlistsBeanList.add(watchlistsBean);
        }

        cursor.close();
        db.close();

        dataBean.setWatchlists(watchlistsBeanList);
        stockWatchListBean.setData(dataBean);

        return stockWatchListBean;
    }

}
