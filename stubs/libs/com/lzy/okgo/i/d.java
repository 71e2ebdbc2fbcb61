// Stand-in for OkGo 2.x's PostRequest under its obfuscated name com.lzy.okgo.i.d (OkGo is not served
// by any registry): params form the body (multipart when a file is among them), unless a string
// body is given with upString/upJson, in which case the params go into the query string.
package com.lzy.okgo.i;

import okhttp3.MediaType;

public class d extends b_2<d> {

    public d(String url) {
        super(url, "POST");
    }

    public d upString(String content, MediaType mediaType) {
        bodyContent = content;
        bodyType = mediaType;
        return this;
    }

    /** upString */
    public d a(String content, MediaType mediaType) {
        return upString(content, mediaType);
    }

    public d upJson(String json) {
        return upString(json, MediaType.parse("application/json; charset=utf-8"));
    }

    /** upJson */
    public d a(String json) {
        return upJson(json);
    }
}
