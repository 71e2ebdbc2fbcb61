/*
 * Holds one turnover-ratio stock row with price, name, code and turnover ratio as strings,
 * reported to a multi-type list through MultiItemEntity.
 */
package cn.quavivio.bean.stock;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 换手率榜
 */

public class StockMarketTurnoverRatioBean implements MultiItemEntity {
    private String StockPrice;
    private String StockName;
    private String StockCode;
    private String TurnoverRatio;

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

    public String getTurnoverRatio() {
        return TurnoverRatio;
    }

    public void setTurnoverRatio(String turnoverRatio) {
        TurnoverRatio = turnoverRatio;
    }


    /**
     * Returns 2, shared with the amplitude, rise and fall rows, so all four bind with one layout
     * when the adapter keys on type alone.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
