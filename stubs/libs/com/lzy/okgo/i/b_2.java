// Stand-in for OkGo 2.x's BaseRequest under its obfuscated name com.lzy.okgo.i.b_2 (OkGo is not
// served by any registry): collects url, headers, params, tag and timeout, builds an okhttp3 request
// and runs it, synchronously (j/execute) or asynchronously with a callback whose steps are delivered
// in the order its callers expect: before (calling thread if main, else posted), convert (worker thread), success or
// error and after (main thread). Each builder method has its real and its obfuscated name; a(key,
// value) with two arguments is a param (as its callers use it: login names, passwords, paging), as
// with the boolean[] that the compiled calls pass; headers are set by headers(key, value) alone.
package com.lzy.okgo.i;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class b_2<R extends b_2> extends BaseRequest {

    private final String url;
    private final String method;
    private Object tag;
    private long timeout;
    private final Headers.Builder headers = new Headers.Builder();
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    String bodyContent;
    MediaType bodyType;

    protected b_2(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    /** Adds a param; it replaces earlier values of the key unless isReplace is false. A null value is left out. */
    public R params(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return (R) this;
        List<String> values = params.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, boolean value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(Map<String, String> values, boolean... isReplace) {
        for (Map.Entry<String, String> entry : values.entrySet()) params(entry.getKey(), entry.getValue(), isReplace);
        return (R) this;
    }

    public R params(String key, File file) {
        files.put(key, file);
        return (R) this;
    }

    /** params */
    public R a(String key, String value, boolean... isReplace) {
        return params(key, value, isReplace);
    }

    /** params */
    public R a(String key, int value, boolean... isReplace) {
        return params(key, value, isReplace);
    }

    /** params */
    public R a(String key, boolean value, boolean... isReplace) {
        return params(key, value, isReplace);
    }

    /** params */
    public R a(String key, File file) {
        return params(key, file);
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** tag */
    public R a(Object tag) {
        return tag(tag);
    }

    /** Connect, read and write timeout of this request, ms. */
    public R timeOut(long ms) {
        timeout = ms;
        return (R) this;
    }

    /** timeOut */
    public R a(long ms) {
        return timeOut(ms);
    }

    /** Runs the request on the calling thread. */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    /** execute */
    public Response j() throws IOException {
        return execute();
    }

    /** Runs the request on a worker thread, reporting to the callback. */
    public <T> void execute(final AbsCallback<T> callback) {
        final Handler main = OkGo.getInstance().getDelivery();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.a(this);
        } else {
            main.post(() -> callback.a(this));
        }
        final Call call;
        try {
            call = newCall();
        } catch (RuntimeException e) {
            main.post(() -> {
                callback.a((Call) null, null, e);
                callback.a((T) null, e);
            });
            return;
        }
        // The request goes straight to the network: no cache is read or written here, and OkGo's
        // global cache mode is never consulted, whereas OkGo runs requests through its cache
        // handling and honours the cache mode.
        enqueue(call, callback, main, OkGo.getInstance().getRetryCount());
    }

    /** execute */
    public <T> void a(AbsCallback<T> callback) {
        execute(callback);
    }

    private <T> void enqueue(Call call, final AbsCallback<T> callback, final Handler main, final int retriesLeft) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                if (failed.isCanceled()) return;
                if (retriesLeft > 0) {
                    enqueue(failed.clone(), callback, main, retriesLeft - 1);
                    return;
                }
                main.post(() -> {
                    callback.a(failed, null, e);
                    callback.a((T) null, e);
                });
            }

            @Override
            public void onResponse(Call done, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + done.request().url());
                    }
                    final T result = callback.a(response);
                    if (done.isCanceled()) return;
                    main.post(() -> {
                        callback.a(result, done, response);
                        callback.a(result, null);
                    });
                } catch (Exception e) {
                    if (done.isCanceled()) return;
                    main.post(() -> {
                        callback.a(done, response, e);
                        callback.a((T) null, e);
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private Call newCall() {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        if (timeout > 0) {
            client = client.newBuilder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client.newCall(buildRequest());
    }

    private Request buildRequest() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("unexpected url: " + url);
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        RequestBody body = null;
        if ("POST".equals(method) && bodyContent == null) {
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, List<String>> param : params.entrySet()) {
                    for (String value : param.getValue()) form.add(param.getKey(), value);
                }
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, List<String>> param : params.entrySet()) {
                    for (String value : param.getValue()) multipart.addFormDataPart(param.getKey(), value);
                }
                for (Map.Entry<String, File> file : files.entrySet()) {
                    multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
                }
                body = multipart.build();
            }
        } else {
            for (Map.Entry<String, List<String>> param : params.entrySet()) {
                for (String value : param.getValue()) urlBuilder.addQueryParameter(param.getKey(), value);
            }
            if ("POST".equals(method)) body = RequestBody.create(bodyType, bodyContent);
        }
        return new Request.Builder()
                .url(urlBuilder.build())
                .headers(headers.build())
                .method(method, body)
                .tag(tag)
                .build();
    }
}
