/*
 * Holds a stock trend response as nested holders: data contains trend, which holds crc,
 * preclose_px, a fields list and a prod_code table. Every level is null until set, so reading the
 * table means getData().getTrend().getProd_code() with a check at each step. No class converts or
 * validates anything, and all parsing is left to callers.
 */
package cn.quavivio.bean.stock;

import java.util.List;

/**
 * 个股走势
 */

public class TrendData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private TrendBean trend;

        public TrendBean getTrend() {
            return trend;
        }

        public void setTrend(TrendBean trend) {
            this.trend = trend;
        }

        public static class TrendBean {

            private CrcBean crc;

            /**
             * crc and preclose_px each wrap a single value also named prod_code, typed int and
             * double respectively, unlike the list table below.
             */
            private PreclosePxBean preclose_px;
            private List<String> fields;
            /**
             * A list of rows, each a list of strings; nothing here ties a row's positions to the
             * fields list, so any column lookup happens in the caller.
             */
            private List<List<String>> prod_code;

            public CrcBean getCrc() {
                return crc;
            }

            public void setCrc(CrcBean crc) {
                this.crc = crc;
            }

            public PreclosePxBean getPreclose_px() {
                return preclose_px;
            }

            public void setPreclose_px(PreclosePxBean preclose_px) {
                this.preclose_px = preclose_px;
            }

            public List<String> getFields() {
                return fields;
            }

            public void setFields(List<String> fields) {
                this.fields = fields;
            }

            public List<List<String>> getProd_code() {
                return prod_code;
            }

            public void setProd_code(List<List<String>> prod_code) {
                this.prod_code = prod_code;
            }

            public static class CrcBean {
                private int prod_code;

                public int getProd_code() {
                    return prod_code;
                }

                public void setProd_code(int prod_code) {
                    this.prod_code = prod_code;
                }
            }

            public static class PreclosePxBean {
                private double prod_code;

                public double getProd_code() {
                    return prod_code;
                }

                public void setProd_code(double prod_code) {
                    this.prod_code = prod_code;
                }
            }
        }
    }
}
