// Stand-in for OkGo 2.x's StringCallback (OkGo is not served by any registry), also reached under
// its obfuscated name com.lzy.okgo.c.d: converts the response body to a String.
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends com.lzy.okgo.c.a_2<String> {
    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
