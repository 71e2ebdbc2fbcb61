// Stand-in for OkGo 2.x's AbsCallback (OkGo is not served by any registry), also reached under its
// obfuscated name com.lzy.okgo.c.a_2. A request calls the obfuscated names; each hands on to the real
// name, so a subclass may override either and is called once: a(BaseRequest) -> onBefore,
// a(Response) -> convertSuccess (worker thread), a(T, Call, Response) -> onSuccess,
// a(Call, Response, Exception) -> onError, a(T, Exception) -> onAfter (main thread).
package com.lzy.okgo.callback;

import com.lzy.okgo.i.b_2;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** onBefore */
    public void a(b_2 request) {
        onBefore(request);
    }

    public void onBefore(BaseRequest request) {
    }

    /** convertSuccess */
    public T a(Response response) throws Exception {
        return convertSuccess(response);
    }

    public T convertSuccess(Response response) throws Exception {
        throw new IllegalStateException(getClass().getName() + " converts no response");
    }

    /** onSuccess */
    public void a(T t, Call call, Response response) {
        onSuccess(t, call, response);
    }

    public void onSuccess(T t, Call call, Response response) {
    }

    /** onError */
    public void a(Call call, Response response, Exception e) {
        onError(call, response, e);
    }

    public void onError(Call call, Response response, Exception e) {
        android.util.Log.w("OkGo", "request failed", e);
    }

    /** onAfter */
    public void a(T t, Exception e) {
        onAfter(t, e);
    }

    public void onAfter(T t, Exception e) {
    }
}
