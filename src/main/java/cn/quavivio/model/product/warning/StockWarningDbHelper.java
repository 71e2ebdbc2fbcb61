/*
 * Keeps a short list of stock name and code pairs in a single SQLite table. Callers go through
 * getInstance, since every method opens its database from the static instance and closes it before
 * returning. saveRecord keeps codes unique and the table bounded before inserting, and
 * queryRecords reads the rows back as StockSearchBean.DataBean items.
 */
package cn.quavivio.model.product.warning;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.quavivio.bean.stock.StockSearchBean;

import java.util.ArrayList;
import java.util.List;

public class StockWarningDbHelper extends SQLiteOpenHelper {

    /**
     * Methods use this field, not this, so an object built with the public constructor before
     * getInstance has run fails with a null instance.
     */
    public static StockWarningDbHelper instance;

    public static StockWarningDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (StockWarningDbHelper.class) {
                if (instance == null)
                    instance = new StockWarningDbHelper(context);
            }
        }
        return instance;
    }

    public StockWarningDbHelper(Context context) {
        // Version 1 with an empty onUpgrade: raising the version would change neither schema nor
        // data.
        super(context, "StockWarningRecord.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " +
                "stock_warning_record(_id integer PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "prod_name text,prod_code text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Saving a code that is already stored deletes it and inserts it again, so it becomes the
     * newest row. Saving a new code with 6 or more rows read before the insert also drops the
     * first row returned. Example: saving G over A–F leaves B–G.
     */
    public void saveRecord(String prodName, String prodCode) {
        SQLiteDatabase db = instance.getWritableDatabase();

        int index = 0;
        boolean duplicateFound = false;
        String firstCode = "";
        // No ORDER BY, so the first row is whichever one SQLite returns first.
        Cursor cursor = db.rawQuery("select * from stock_warning_record", null);
        while (cursor.moveToNext()) {
            String qCode = cursor.getString(cursor.getColumnIndex("prod_code"));
            if (index == 0) firstCode = qCode;
            if (TextUtils.equals(prodCode, qCode)) {
                // Deletes every row with this code while the cursor is still open; a duplicate
                // found this way skips the trimming below.
                db.execSQL("delete from stock_warning_record where prod_code=?"
                        , new String[]{prodCode});
                duplicateFound = true;
            }
            index++;
        }
        cursor.close();
        // index counts all rows read, including a duplicate; a null or empty first code also skips
        // trimming.
        if (!duplicateFound && !TextUtils.isEmpty(firstCode) && index >= 6) {
            db.execSQL("delete from stock_warning_record where prod_code=?"
                    , new String[]{firstCode});
        }

        db.execSQL("insert into stock_warning_record (prod_name,prod_code) values (?,?)"
                , new Object[]{prodName, prodCode});
        db.close();
    }

    public void clearRecords() {
        SQLiteDatabase db = instance.getWritableDatabase();
        db.execSQL("DELETE FROM stock_warning_record");
        db.close();
    }

    /**
     * Returns a new list in storage order, empty when the table has no rows.
     */
    public List<StockSearchBean.DataBean> queryRecords() {
        List<StockSearchBean.DataBean> beanList = new ArrayList<>();
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from stock_warning_record", null);
        while (cursor.moveToNext()) {
            StockSearchBean.DataBean recordBean = new StockSearchBean.DataBean();
            String prodNameQ = cursor.getString(cursor.getColumnIndex("prod_name"));
            String prodCodeQ = cursor.getString(cursor.getColumnIndex("prod_code"));
            recordBean.setProd_name(prodNameQ);
            recordBean.setProd_code(prodCodeQ);
            beanList.add(recordBean);
        }
        cursor.close();
        db.close();
        return beanList;
    }

}
