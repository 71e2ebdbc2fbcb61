/*
 * Holds one amplitude-list stock row, with price, name, code and amplitude as strings; as a
 * MultiItemEntity it tells a multi-type list which layout to use.
 */
package cn.quavivio.bean.stock;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 振幅榜
 */

public class StockMarketAmplitudeBean implements MultiItemEntity {
    private String StockPrice;
    private String StockName;
    private String StockCode;
    private String Amplitude;

    public String getStockPrice() {
        return StockPrice;
    }

    public void setStockPrice(String stockPrice) {
        StockPrice = stockPrice;
    }

    public String getStockName() {
        return StockName;
    }

    public void setStockName(String stockName) {
        StockName = stockName;
    }

    public String getStockCode() {
        return StockCode;
    }

    public void setStockCode(String stockCode) {
        StockCode = stockCode;
    }

    public String getAmplitude() {
        return Amplitude;
    }

    public void setAmplitude(String amplitude) {
        Amplitude = amplitude;
    }

    /**
     * Returns 2, the same as the rise, fall and turnover-ratio rows, so an adapter keyed only on
     * type binds them with one layout.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
