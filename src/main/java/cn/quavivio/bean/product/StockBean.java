/*
 * Mutable holder for one stock quote that keeps every value as a string, so no number parsing or
 * rounding happens in this class.
 */
package cn.quavivio.bean.product;

/**
 * 个股行情 (parsed from the real-time snapshot by StockDataParser)
 */
public class StockBean {

    private String date;
    private String sharesPerHand;
    /**
     * Prices stay as strings, so callers must parse them before doing arithmetic and must handle
     * text that is not a number.
     */
    private String lastPx;
    private String pxChange;
    private String pxChangeRate;

    public void setDate(String date) {
        this.date = date;
    }

    public void setSharesPerHand(String sharesPerHand) {
        this.sharesPerHand = sharesPerHand;
    }

    public String getLastPx() {
        return lastPx;
    }

    public void setLastPx(String lastPx) {
        this.lastPx = lastPx;
    }

    public String getPxChange() {
        return pxChange;
    }

    public void setPxChange(String pxChange) {
        this.pxChange = pxChange;
    }

    public String getPxChangeRate() {
        return pxChangeRate;
    }

    public void setPxChangeRate(String pxChangeRate) {
        this.pxChangeRate = pxChangeRate;
    }
}
