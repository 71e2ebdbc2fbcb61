/*
 * Holds one rising-list stock row with price, name, code and change as strings, field for field
 * the same as StockMarketSortFallBean, so only the class tells them apart.
 */
package cn.quavivio.bean.stock;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 涨幅榜 - 每个子条目
 */

public class StockMarketSortRiseBean implements MultiItemEntity {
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
     * Returns 2, shared with the fall, amplitude and turnover-ratio rows, so an adapter choosing
     * by type alone binds all four alike.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
