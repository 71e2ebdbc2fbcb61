/*
 * Splits comma-separated text and parses it as integers, returning a single -1 for empty input.
 */
package cn.quavivio.util;

import android.text.TextUtils;

import java.util.ArrayList;

public class CsvUtils {
    public static String[] splitToStrings(String csv) {
        if (csv == null || TextUtils.isEmpty(csv)) {
            return null;
        }
        return csv.split(",");
    }

    public static ArrayList<Integer> parseIntList(String csv) {
        String[] strings = splitToStrings(csv);
        ArrayList<Integer> list = new ArrayList<>();
        if (csv == null || csv.length() == 0) {
            list.add(-1);
        } else {
            for (int i = 0;i< strings.length;i++){
                list.add(Integer.parseInt(strings[i]));
            }
            // A string of only commas, such as ",", splits into an empty array because trailing
            // empty strings are dropped, so it also yields [-1]. A piece such as " 5" makes
            // parseInt throw.
            if (list.size() == 0) {
                list.add(-1);
            }
        }
        return list;
    }
}
