/*
 * Mutable model of a watch list reply: a data object with a list of entries, each identified only
 * by a stock code. Entries compare and hash by that code, so List.contains and hash sets treat two
 * entries with the same code as one stock.
 */
package cn.quavivio.bean.stock;

import java.util.List;

/**
 * 自选股列表
 */
public class StockWatchListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<WatchlistsBean> watchlists;

        public List<WatchlistsBean> getWatchlists() {
            return watchlists;
        }

        public void setWatchlists(List<WatchlistsBean> watchlists) {
            this.watchlists = watchlists;
        }

        public static class WatchlistsBean {

            private String stockCode;

            public String getStockCode() {
                return stockCode;
            }

            public void setStockCode(String stockCode) {
                this.stockCode = stockCode;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                // instanceof returns false for null, and it lets a subclass entry equal a base
                // entry that has the same code.
                if (!(o instanceof WatchlistsBean)) return false;
                String other = ((WatchlistsBean) o).stockCode;
                // Two null codes count as equal, and a null code never equals a non-null one.
                return stockCode == null ? other == null : stockCode.equals(other);
            }

            @Override
            public int hashCode() {
                // A null code hashes to 0, which matches equals treating two null codes as equal.
                return stockCode == null ? 0 : stockCode.hashCode();
            }
        }
    }
}
