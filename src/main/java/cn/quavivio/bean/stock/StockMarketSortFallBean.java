/*
 * Holds one falling-list stock row with price, name, code and change as strings; its fields match
 * StockMarketSortRiseBean one for one, so the two differ only by class.
 */
package cn.quavivio.bean.stock;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 跌幅榜 - 每个子条目
 */

public class StockMarketSortFallBean implements MultiItemEntity {
    private String StockPrice;
    private String StockName;
    private String StockCode;
    private String StockRange;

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

    public String getStockRange() {
        return StockRange;
    }

    public void setStockRange(String stockRange) {
        StockRange = stockRange;
    }

    /**
     * Returns 2 like the rise, amplitude and turnover-ratio rows, so a type-keyed adapter gives
     * all four the same layout.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
