// Stand-in for OkGo 2.x's GetRequest (OkGo is not served by any registry): the same request as
// com.lzy.okgo.i.c, under its real name.
package com.lzy.okgo.request;

public class GetRequest extends com.lzy.okgo.i.c {
    public GetRequest(String url) {
        super(url);
    }
}
