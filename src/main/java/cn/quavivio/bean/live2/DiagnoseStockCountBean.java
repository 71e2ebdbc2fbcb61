/*
 * Exposes two int counts, todayCount and totalCount, under data, read through getters only and 0
 * until filled.
 */
package cn.quavivio.bean.live2;

/**
 * 诊股提问数量
 */
public class DiagnoseStockCountBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int todayCount;
        private int totalCount;

        public int getTodayCount() {
            return todayCount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
