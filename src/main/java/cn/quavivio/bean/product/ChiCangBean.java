/*
 * Holds a list of stock positions in data.positions, null when the response has none.
 */
package cn.quavivio.bean.product;

import java.util.List;

/**
 * 持仓
 */
public class ChiCangBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<PositionsBean> positions;

        public List<PositionsBean> getPositions() {
            return positions;
        }

        /**
         * One holding: cost and close are doubles, while position, volumn and profit stay as the
         * strings received, along with stockName, stockCode and blocks, so arithmetic on those
         * three needs parsing first.
         */
        public static class PositionsBean {

            private String stockName;
            private String stockCode;
            private String blocks;
            private String position;
            private double cost;
            private double close;
            private String volumn;
            private String profit;

            public String getStockName() {
                return stockName;
            }

            public String getStockCode() {
                return stockCode;
            }

            public String getBlocks() {
                return blocks;
            }

            public String getPosition() {
                return position;
            }

            public double getCost() {
                return cost;
            }

            public double getClose() {
                return close;
            }

            public String getVolumn() {
                return volumn;
            }

            public String getProfit() {
                return profit;
            }
        }
    }
}
