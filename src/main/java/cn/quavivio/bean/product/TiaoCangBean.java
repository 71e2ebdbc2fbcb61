/*
 * Read-only model of a paged record reply. The data object holds a total count and a list of
 * records. Each record has a stock name and code, a bsFlag string, a long operation time, a double
 * price and a volumn string.
 */
package cn.quavivio.bean.product;

import java.util.List;

/**
 * 调仓
 */
public class TiaoCangBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int totalCount;
        private List<TpBean> tp;

        public int getTotalCount() {
            return totalCount;
        }

        public List<TpBean> getTp() {
            return tp;
        }

        public static class TpBean {

            private String stockName;
            private String stockCode;
            private String bsFlag;
            private long operatedAt;
            /**
             * A double, so a price such as 10.1 may not be stored exactly; round or format it
             * before showing it.
             */
            private double operationPrice;
            /**
             * A string, unlike the double price beside it, so parse it before doing any
             * arithmetic.
             */
            private String volumn;

            public String getStockName() {
                return stockName;
            }

            public String getStockCode() {
                return stockCode;
            }

            public String getBsFlag() {
                return bsFlag;
            }

            public long getOperatedAt() {
                return operatedAt;
            }

            public double getOperationPrice() {
                return operationPrice;
            }

            public String getVolumn() {
                return volumn;
            }
        }
    }
}
