/*
 * Mutable stock entry with a name, a code and a select flag, made Parcelable so it can be passed
 * in a Bundle or Intent. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order.
 */
package cn.quavivio.bean.stock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 编辑自选股
 */
public class StockEditBean implements Parcelable {

    private String stockName;
    private String stockCode;
    private boolean select;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public StockEditBean() {
    }

    /**
     * Reads name, then code, then the flag, in the order writeToParcel writes them; changing only
     * one side makes the fields after the change read wrongly.
     */
    protected StockEditBean(Parcel in) {
        stockName = in.readString();
        stockCode = in.readString();
        // The boolean travels as a byte: true is written as 1 and false as 0, and any nonzero byte
        // reads back as true.
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockName);
        dest.writeString(stockCode);
        dest.writeByte(select ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so no special content flags apply.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild objects from a Parcel, so it must stay
     * public and be named CREATOR.
     */
    public static final Creator<StockEditBean> CREATOR = new Creator<StockEditBean>() {
        @Override
        public StockEditBean createFromParcel(Parcel in) {
            return new StockEditBean(in);
        }

        @Override
        public StockEditBean[] newArray(int size) {
            return new StockEditBean[size];
        }
    };
}
