// Stand-in for OkGo 2.x's entry class com.lzy.okgo.OkGo (not served by any registry), also reached
// under its obfuscated name com.lzy.okgo.a_2: global settings (timeouts, retries, cookie store) and
// request factories. The HTTP work is handed on to okhttp3; callbacks are delivered on the main thread.
package com.lzy.okgo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.i.c;
import com.lzy.okgo.i.d;
import com.lzy.okgo.request.GetRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static Context context;
    private static OkGo instance;

    private Handler delivery;
    private OkHttpClient client;
    private long connectTimeout = 60_000L, readTimeout = 60_000L, writeTimeout = 60_000L;
    private int retryCount;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private okhttp3.CookieJar cookieJar = okhttp3.CookieJar.NO_COOKIES;

    OkGo() {
    }

    public static void init(Context app) {
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) instance = new OkGo();
        return instance;
    }

    /** getInstance */
    public static OkGo a() {
        return getInstance();
    }

    /** The application context given to {@link #init}. */
    public static Context b() {
        return context;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /** get */
    public static c a(String url) {
        return new c(url);
    }

    public static d post(String url) {
        return new d(url);
    }

    /** post */
    public static d b(String url) {
        return new d(url);
    }

    /** The handler that delivers callbacks on the main thread. */
    public synchronized Handler getDelivery() {
        if (delivery == null) delivery = new Handler(Looper.getMainLooper());
        return delivery;
    }

    public Handler c() {
        return getDelivery();
    }

    /** connect timeout, ms */
    public synchronized OkGo c(long ms) {
        connectTimeout = ms;
        client = null;
        return this;
    }

    /** read timeout, ms */
    public synchronized OkGo a(long ms) {
        readTimeout = ms;
        client = null;
        return this;
    }

    /** write timeout, ms */
    public synchronized OkGo b(long ms) {
        writeTimeout = ms;
        client = null;
        return this;
    }

    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public OkGo setRetryCount(int count) {
        retryCount = Math.max(0, count);
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Sets the cookie store. */
    public synchronized OkGo a(com.lzy.okgo.e.a.b_2 cookieStore) {
        cookieJar = cookieStore;
        client = null;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .cookieJar(cookieJar)
                    .build();
        }
        return client;
    }

    /** Cancels every queued or running request whose tag equals the given one. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        okhttp3.Dispatcher dispatcher = getOkHttpClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /** cancelTag */
    public void a(Object tag) {
        cancelTag(tag);
    }
}
