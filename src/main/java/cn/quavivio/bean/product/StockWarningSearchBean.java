/*
 * Pairs a stock name with a stock code in public fields whose names start with a capital letter;
 * the accessors read and write those same fields.
 */
package cn.quavivio.bean.product;

/**
 * 股票预警搜索列表
 */

public class StockWarningSearchBean {
    public String StockName;
    public String StockCode;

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

}
