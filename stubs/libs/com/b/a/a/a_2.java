// Stand-in for a Base64 helper under its obfuscated name com.b.a.a.a_2 (not served by any registry),
// over android.util.Base64: a(text, flags) = decode, b(bytes, flags) = encodeToString.
package com.b.a.a;

import android.util.Base64;

public final class a_2 {

    private a_2() {
    }

    /** decode */
    public static byte[] a(String text, int flags) {
        return Base64.decode(text, flags);
    }

    /** encodeToString */
    public static String b(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
