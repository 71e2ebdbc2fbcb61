/*
 * Holds one trace record for a stock. Its only constructor sets the trace id, stock code and
 * category name. value, gtLtFlag, triggerFlag, triggerAt and createdAt are ints that stay 0 until
 * their setters run.
 */
package cn.quavivio.bean.product;

/**
 * 震荡预警OBjectBean
 */

public class StockWarningItemBean {

    private int triggerAt;
    /**
     * An int, whereas TracelistsBean in StockWarningPostBean sends a double value, so only whole
     * numbers fit here.
     */
    private int value;
    private int traceId;
    private String stockCode;
    private String categoryName;
    private int gtLtFlag;
    private int triggerFlag;
    private int createdAt;


    /**
     * The only constructor, so every instance starts with an id, code and name; each is stored as
     * given, including null.
     */
    public StockWarningItemBean(int traceId, String stockCode, String categoryName) {
        this.traceId = traceId;
        this.stockCode = stockCode;
        this.categoryName = categoryName;
    }

    public int getTraceId() {
        return traceId;
    }

    public void setTraceId(int traceId) {
        this.traceId = traceId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getGtLtFlag() {
        return gtLtFlag;
    }

    public void setGtLtFlag(int gtLtFlag) {
        this.gtLtFlag = gtLtFlag;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getTriggerFlag() {
        return triggerFlag;
    }

    public void setTriggerFlag(int triggerFlag) {
        this.triggerFlag = triggerFlag;
    }

    public int getTriggerAt() {
        return triggerAt;
    }

    public void setTriggerAt(int triggerAt) {
        this.triggerAt = triggerAt;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }
}
