// Stand-in for OkGo 2.x's GetRequest under its obfuscated name com.lzy.okgo.i.c (OkGo is not served
// by any registry): params go into the query string.
package com.lzy.okgo.i;

public class c extends b_2<c> {
    public c(String url) {
        super(url, "GET");
    }
}
