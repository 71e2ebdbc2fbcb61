/*
 * Read-only model of a tick reply: a data object, then a tick object that holds fields as a list
 * of strings and prod_code as a list of string lists.
 */
package cn.quavivio.bean.stock;

import java.util.List;

/**
 * 个股逐笔成交; the product code key is renamed to "prod_code" before parsing
 */
public class TickData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private TickBean tick;

        public TickBean getTick() {
            return tick;
        }

        public static class TickBean {

            private List<String> fields;
            /**
             * Declared as List rather than ArrayList as in the candle model, so callers see only
             * the List interface.
             */
            private List<List<String>> prod_code;

            public List<String> getFields() {
                return fields;
            }

            public List<List<String>> getProd_code() {
                return prod_code;
            }
        }
    }
}
