/*
 * Read-only model of an alert list reply. It holds an int code and a data object that lists
 * alerts. Each alert is six strings: an id, a stock code, a category name, a value, a unit and a
 * trigger flag.
 */
package cn.quavivio.bean.product;

import java.util.List;

/**
 * 股票预警列表
 */
public class StockWarningGetBean {

    /**
     * A primitive int, so it reads as 0 if never set and cannot be null.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<TracelistsBean> tracelists;

        public List<TracelistsBean> getTracelists() {
            return tracelists;
        }

        public static class TracelistsBean {

            private String traceId;
            private String stockCode;
            private String categoryName;
            /**
             * The value is a string kept apart from its unit, so any numeric comparison must parse
             * it first.
             */
            private String value;
            private String categoryUnit;
            /**
             * A string rather than a boolean, so callers must compare its text instead of testing
             * it directly.
             */
            private String triggerFlag;

            public String getTraceId() {
                return traceId;
            }

            public String getStockCode() {
                return stockCode;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getValue() {
                return value;
            }

            public String getCategoryUnit() {
                return categoryUnit;
            }

            public String getTriggerFlag() {
                return triggerFlag;
            }
        }
    }
}
