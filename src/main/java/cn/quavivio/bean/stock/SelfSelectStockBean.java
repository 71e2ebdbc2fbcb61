/*
 * Mutable holder for one watched stock's name, code, last price, price change and change rate, all
 * stored as strings.
 */
package cn.quavivio.bean.stock;

/**
 * 自选股行情
 */
public class SelfSelectStockBean {

    private String stockName;
    private String stockCode;
    /**
     * Prices stay as strings, and compared as text "10.5" sorts before "9.8", so parse them before
     * sorting or comparing.
     */
    private String stockLastPx;
    private String stockPxChange;
    private String stockPxChangeRate;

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

    public String getStockLastPx() {
        return stockLastPx;
    }

    public void setStockLastPx(String stockLastPx) {
        this.stockLastPx = stockLastPx;
    }

    public void setStockPxChange(String stockPxChange) {
        this.stockPxChange = stockPxChange;
    }

    public String getStockPxChangeRate() {
        return stockPxChangeRate;
    }

    public void setStockPxChangeRate(String stockPxChangeRate) {
        this.stockPxChangeRate = stockPxChangeRate;
    }
}
