/*
 * Wraps a map of string lists; Data is a non-static inner class.
 */
package cn.quavivio.bean.stock;

import java.util.ArrayList;
import java.util.Map;

public class QuoteSortData {
    public Data data;

    public class Data{
        public Map<String, ArrayList<String>> sort;
    }
}
