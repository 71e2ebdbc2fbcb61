package cn.quavivio.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.quavivio.launcher.Host;
import cn.quavivio.model.me.activity.login.LoginActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/** What the order, invoice and pay job tests share: a buyer of their own, signing in, waiting. */
final class OrderTests {

    private OrderTests() {
    }

    /** A phone number of the test's own (one server serves all tests of the JVM). */
    static String newPhone() {
        return "136" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** Signs in on the login screen, as a user does. */
    static void signIn(Host host, String phone) {
        host.start(new Intent(host.app(), LoginActivity.class).putExtra("isNeedBack", true));
        host.type("et_login_phone", phone);
        host.type("et_login_password", "secret123");
        host.tap("btn_login");
        SharedPreferences sp = host.app().getSharedPreferences("login", Context.MODE_PRIVATE);
        if (!host.waitUntil(10, () -> sp.getBoolean("isLogin", false))) {
            throw new AssertionError("not signed in: " + host.log());
        }
        // the main screen opens after sign-in with its first-in-app dialog: closed, as a user would
        if (host.waitUntil(3, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())) {
            ShadowDialog.getLatestDialog().dismiss();
            host.settle();
        }
    }

    private static final Map<String, String> TOKENS = new HashMap<>();

    /**
     * An order of the buyer's: the first as a buyer not signed in places it (SMS code, which also
     * registers the buyer), later ones signed in. Paid only when the test says so (the stand-in
     * billing's call for tests).
     */
    static String order(String phone, int productId, int price, String payType, boolean paid) throws Exception {
        Host.server();
        String form = "productId=" + productId + "&actuallyPaid=" + price + "&orderPrice=" + price + "&paymentType=" + payType;
        String token = TOKENS.get(phone);
        if (token == null) {
            post("/v1/sms", "mobileNum=" + phone, null);
            form += "&mobileNum=" + phone + "&verifyCode=" + Host.server().lastSmsCode(phone);
        }
        String answer = post("/v1/20/orders", form, token);
        if (!answer.contains("\"code\":0")) {
            throw new AssertionError(answer);
        }
        if (token == null) {
            String auth = post("/v1/authentication", "loginName=" + phone, null);
            TOKENS.put(phone, auth.replaceAll(".*\"accessToken\":\"([^\"]*)\".*", "$1"));
        }
        String orderNo = Host.server().lastOrderNo();
        if (paid) {
            Host.server().markOrderPaid(orderNo);
        }
        return orderNo;
    }

    private static String post(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("quavivio.host") + path)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("accessToken", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /**
     * The pay screen, created, started and resumed but not attached to a window: its agreement
     * link's colour is a hidden string (Color.parseColor("")), which throws as soon as the text
     * is laid out, so a shown pay screen stops at its first frame.
     */
    static <T extends Activity> T unshown(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
    }

    /** A product as the server holds it (changes show in later answers). */
    static JsonObject product(int id) {
        for (JsonElement p : Host.server().data("products").getAsJsonArray()) {
            if (p.getAsJsonObject().get("productId").getAsInt() == id) {
                return p.getAsJsonObject();
            }
        }
        throw new AssertionError("no product " + id);
    }

    /** A finger's tap at the view's centre (list rows and their buttons answer touches). */
    static void touch(Host host, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.getRootView().dispatchTouchEvent(down);
        v.getRootView().dispatchTouchEvent(up);
        host.settle();
    }

    static boolean waitAsked(Host host, int since, String method, String pathPart) {
        return host.waitUntil(10, () -> ProductTests.asked(since, method, pathPart));
    }
}
