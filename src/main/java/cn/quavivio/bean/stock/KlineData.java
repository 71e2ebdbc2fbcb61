/*
 * Read-only model of a candle reply: a data object, then a candle object that holds fields as a
 * list of strings and prod_code as a list of string lists.
 */
package cn.quavivio.bean.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股K线; the product code key is renamed to "prod_code" before parsing
 */
public class KlineData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private CandleBean candle;

        public CandleBean getCandle() {
            return candle;
        }

        public static class CandleBean {

            private List<String> fields;
            /**
             * Declared as a concrete ArrayList, unlike fields, so callers can use ArrayList
             * methods without a cast.
             */
            private ArrayList<ArrayList<String>> prod_code;

            public List<String> getFields() {
                return fields;
            }

            public ArrayList<ArrayList<String>> getProd_code() {
                return prod_code;
            }
        }
    }
}
