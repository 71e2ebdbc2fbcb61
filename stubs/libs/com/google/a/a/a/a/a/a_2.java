// Stand-in for the desugar runtime's ThrowableExtension under its obfuscated name
// com.google.a.a.a.a.a.a_2 (not served by any registry): a(throwable) = printStackTrace.
package com.google.a.a.a.a.a;

public final class a_2 {

    private a_2() {
    }

    /** printStackTrace */
    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
