/*
 * Holds the index quotes shown on the home page as a list in data.quotations, null when the
 * response has none.
 */
package cn.quavivio.bean.niuke;

import java.util.List;

/**
 * 首页指数行情
 */
public class QuotationsHomeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<QuotationsBean> quotations;

        public List<QuotationsBean> getQuotations() {
            return quotations;
        }

        /**
         * currentPrice is a double, but changeAmount and priceChangeRatio are strings as received,
         * so any arithmetic on them needs parsing first.
         */
        public static class QuotationsBean {

            private String stockName;
            private double currentPrice;
            private String changeAmount;
            private String priceChangeRatio;

            public String getStockName() {
                return stockName;
            }

            public double getCurrentPrice() {
                return currentPrice;
            }

            public String getChangeAmount() {
                return changeAmount;
            }

            public String getPriceChangeRatio() {
                return priceChangeRatio;
            }
        }
    }
}
