// Stand-in for blankj utilcode's RegexUtils (the served utilcode 1.30.7 needs AndroidX, which clashes
// with the support library): isMatch(regex, input).
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {

    private RegexUtils() {
    }

    public static boolean isMatch(String regex, CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
