/*
 * Holds the list of entries to submit, each naming a stock code, a trace category id and a double
 * value.
 */
package cn.quavivio.bean.product;

import java.util.List;

/**
 * 股票预警提交的内容
 */

public class StockWarningPostBean {

    private List<TracelistsBean> tracelists;

    public List<TracelistsBean> getTracelists() {
        return tracelists;
    }

    public void setTracelists(List<TracelistsBean> tracelists) {
        this.tracelists = tracelists;
    }

    /**
     * The setters take capitalized parameter names but assign the lower-case fields that the
     * getters read.
     */
    public static class TracelistsBean {

        private String stockCode;
        private int traceCategoryId;
        /**
         * A double, so it can carry fractional amounts; it is 0.0 until set.
         */
        private double value;

        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String StockCode) {
            this.stockCode = StockCode;
        }

        public int getTraceCategoryId() {
            return traceCategoryId;
        }

        public void setTraceCategoryId(int TraceCategoryId) {
            this.traceCategoryId = TraceCategoryId;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double Value) {
            this.value = Value;
        }
    }
}
