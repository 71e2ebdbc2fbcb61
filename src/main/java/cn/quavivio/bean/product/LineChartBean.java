/*
 * Holds a profit trend as a list of points in data.profits, each a long dateTime with a
 * totalProfits value and an hs300TotalProfits value to plot beside it.
 */
package cn.quavivio.bean.product;

import java.util.List;

/**
 * 收益走势
 */
public class LineChartBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ProfitsBean> profits;

        public List<ProfitsBean> getProfits() {
            return profits;
        }

        public static class ProfitsBean {

            private long dateTime;
            private double totalProfits;
            private double hs300TotalProfits;

            public long getDateTime() {
                return dateTime;
            }

            public double getTotalProfits() {
                return totalProfits;
            }

            public double getHs300TotalProfits() {
                return hs300TotalProfits;
            }
        }
    }
}
