/*
 * Read-only model of a recommendation reply: a data object lists stocks, each with a name, a code,
 * a reason string and an int follower count.
 */
package cn.quavivio.bean.stock;

import java.util.List;

/**
 * 自选股推荐
 */
public class SelfStockRecommendBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<RecommendsBean> recommends;

        public List<RecommendsBean> getRecommends() {
            return recommends;
        }

        public static class RecommendsBean {

            private String stockName;
            private String stockCode;
            private String recommendReason;
            /**
             * 0 if never set, so a zero count and a missing count look the same.
             */
            private int followers;

            public String getStockName() {
                return stockName;
            }

            public String getStockCode() {
                return stockCode;
            }

            public String getRecommendReason() {
                return recommendReason;
            }

            public int getFollowers() {
                return followers;
            }
        }
    }
}
