/*
 * Same shape as QuoteSortData, with the map held under snapshot.
 */
package cn.quavivio.bean.stock;

import java.util.ArrayList;
import java.util.Map;

public class RealStockBean {
    public Data data;

    public class Data{
        public Map<String, ArrayList<String>> snapshot;
    }
}
