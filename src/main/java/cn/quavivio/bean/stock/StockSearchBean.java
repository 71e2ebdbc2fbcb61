/*
 * Mutable model of a search reply whose root holds the list of results directly, with no data
 * wrapper object. Each result has a product name and code, a long isSelfStock value and a
 * searchString.
 */
package cn.quavivio.bean.stock;

import java.util.List;

/**
 * 股票搜索
 */
public class StockSearchBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String prod_name;
        private String prod_code;
        /**
         * A long rather than a boolean, so callers must compare it to a number instead of testing
         * it as true or false.
         */
        private long isSelfStock;
        private String searchString;

        public String getProd_name() {
            return prod_name;
        }

        public void setProd_name(String prod_name) {
            this.prod_name = prod_name;
        }

        public String getProd_code() {
            return prod_code;
        }

        public void setProd_code(String prod_code) {
            this.prod_code = prod_code;
        }

        public long getIsSelfStock() {
            return isSelfStock;
        }

        public void setIsSelfStock(long isSelfStock) {
            this.isSelfStock = isSelfStock;
        }

        public String getSearchString() {
            return searchString;
        }

        /**
         * The public setter lets callers attach their own text to a result after it is built.
         */
        public void setSearchString(String searchString) {
            this.searchString = searchString;
        }
    }
}
