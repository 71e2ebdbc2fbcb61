/*
 * Holds one row of a list's detail view: list name, stock name, code, price, amplitude, change and
 * turnover ratio, all as strings. Unlike the other stock rows it does not implement
 * MultiItemEntity, so it reports no item type, and it carries in one object the values the ranking
 * rows split among themselves.
 */
package cn.quavivio.bean.stock;

/**
 * 榜单详情
 */

public class StockMarketDetailsBean {
    private String ListName;
    private String StockName;
    private String StockCode;
    private String StockPrice;
    private String Amplitude;
    private String StockRange;
    private String TurnoverRatio;

    public String getListName() {
        return ListName;
    }

    /**
     * Setters assign straight to the capitalized field, since the lowercase parameter does not
     * shadow it.
     */
    public void setListName(String listName) {
        ListName = listName;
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

    public String getStockPrice() {
        return StockPrice;
    }

    public void setStockPrice(String stockPrice) {
        StockPrice = stockPrice;
    }

    public String getAmplitude() {
        return Amplitude;
    }

    public void setAmplitude(String amplitude) {
        Amplitude = amplitude;
    }

    public String getStockRange() {
        return StockRange;
    }

    public void setStockRange(String stockRange) {
        StockRange = stockRange;
    }

    public String getTurnoverRatio() {
        return TurnoverRatio;
    }

    public void setTurnoverRatio(String turnoverRatio) {
        TurnoverRatio = turnoverRatio;
    }
}
