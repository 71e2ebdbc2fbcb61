/*
 * Keeps the last few searched stocks, with name and code, in a local SQLite table of at most six
 * rows. Callers get the shared helper from getInstance, and each data method goes through the
 * static instance, opening and closing the database on every call. addRecord moves a repeated code
 * to the end without trimming; otherwise it drops the first row read once six rows exist.
 * loadRecords returns the rows as search-result beans in query order.
 */
package cn.quavivio.model.ziXuanGu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.quavivio.bean.stock.StockSearchBean;

import java.util.ArrayList;
import java.util.List;

public class StockRecordDbHelper extends SQLiteOpenHelper {

    /**
     * Null until getInstance runs; addRecord, clear and loadRecords all read it instead of this.
     */
    public static StockRecordDbHelper instance = null;

    public static StockRecordDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (StockRecordDbHelper.class) {
                if (instance == null) {
                    instance = new StockRecordDbHelper(context);
                }
            }
        }

        return instance;
    }

    public StockRecordDbHelper(Context context) {
        super(context, "StockRecord.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "create table if not exists stock_record(" +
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
        Cursor cursor = db.rawQuery("select * from stock_record", null);

        int cursorPosition = 0;
        boolean duplicateFound = false;
        while (cursor.moveToNext()) {
            String prod_code = cursor.getString(cursor.getColumnIndex("prod_code"));

            // Every row is counted here, so firstItem is always the code of the first row read and
            // cursorPosition ends as the full row count.
            if (cursorPosition == 0) {
                firstItem = prod_code;
            }

            if (TextUtils.equals(prodCode, prod_code)) {
                db.execSQL("delete from stock_record where prod_code=?", new String[]{prodCode});
                // A match means the insert below only moves that code to the end, so the trim step
                // is skipped.
                duplicateFound = true;
            }

            cursorPosition++;
        }

        cursor.close();

        // Drop the oldest record once the table is full
        if (!duplicateFound && !TextUtils.isEmpty(firstItem) && cursorPosition >= 6) {
            // Example: six stored codes, none equal to prodCode, give cursorPosition 6, so the
            // first row's code is deleted and the insert brings the table back to six rows.
            db.execSQL("delete from stock_record where prod_code=?", new String[]{firstItem});
        }

        db.execSQL("insert into stock_record (prod_name,prod_code) values (?,?)", new Object[]{prodName, prodCode});

        db.close();
    }

    public void clear() {
        SQLiteDatabase db = instance.getWritableDatabase();
        db.execSQL("DELETE FROM stock_record");
        db.close();
    }

    public List<StockSearchBean.DataBean> loadRecords() {
        List<StockSearchBean.DataBean> dataBeanList = new ArrayList<>();

        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from stock_record", null);

        while (cursor.moveToNext()) {
            // Each row becomes one bean holding both name and code; an empty table gives an empty
            // list.
            StockSearchBean.DataBean dataBean = new StockSearchBean.DataBean();

            String prod_name = cursor.getString(cursor.getColumnIndex("prod_name"));
            String prod_code = cursor.getString(cursor.getColumnIndex("prod_code"));

            dataBean.setProd_name(prod_name);
            dataBean.setProd_code(prod_code);

            dataBeanList.add(dataBean);
        }

        cursor.close();
        db.close();

        return dataBeanList;
    }

}
