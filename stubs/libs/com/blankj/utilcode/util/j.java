// Stand-in for blankj utilcode's RegexUtils under its obfuscated name (the served utilcode 1.30.7
// needs AndroidX and lacks the obfuscated names): a(regex, input) = isMatch.
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class j {

    private j() {
    }

    /** isMatch */
    public static boolean a(String regex, CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
