/*
 * Read-only model of a snapshot reply: a data object, then a snapshot object holding two flat
 * string lists, fields and prod_code.
 */
package cn.quavivio.bean.stock;

import java.util.List;

/**
 * 个股实时行情; the product code key is renamed to "prod_code" before parsing
 */
public class RealData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private SnapshotBean snapshot;

        public SnapshotBean getSnapshot() {
            return snapshot;
        }

        public static class SnapshotBean {

            private List<String> fields;
            /**
             * A flat list of strings, unlike the nested lists in the candle and tick models, so it
             * has only one level.
             */
            private List<String> prod_code;

            public List<String> getFields() {
                return fields;
            }

            public List<String> getProd_code() {
                return prod_code;
            }
        }
    }
}
