/*
 * Accepts only an 11-character string: 1, then one character from the bracketed class, then nine
 * digits.
 */
package cn.quavivio.util;

import com.blankj.utilcode.util.RegexUtils;

public class PhoneUtils {
    public static boolean isPhoneNumber(final CharSequence input) {
        return RegexUtils.isMatch("^1[3,4,5,7,8][0-9]{9}$", input);
    }
}
