/*
 * Handles percent strings such as "12.5%" by removing every % sign and reading the rest as a
 * float.
 */
package cn.quavivio.util;

import android.text.TextUtils;

public class PercentUtils {

    public static String addPercents(String A, String B) {
        // Empty input counts as absent: if both are empty the result is null, and if one is empty
        // the other is returned unchanged.
        if (TextUtils.isEmpty(A) && TextUtils.isEmpty(B)) {
            return null;
        }
        if (TextUtils.isEmpty(A)) {
            return B;
        } else if (TextUtils.isEmpty(B)) {
            return A;
        }
        String newA = A.replace("%", "");
        String newB = B.replace("%", "");
        float sumPercent = Float.parseFloat(newA) + Float.parseFloat(newB);
        // Concatenating a float keeps its decimal part: "10%" and "20%" give "30.0%".
        return sumPercent + "%";
    }

    public static float parsePercent(String A) {
        if (TextUtils.isEmpty(A)) {
            return 0;
        }
        return Float.parseFloat(A.replace("%", ""));
    }
}
