package cn.quavivio.jobs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.quavivio.launcher.Host;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** What the product job tests share: signing in, a paid order, what the server was asked. */
final class ProductTests {

    static final String PHONE = "13800138000";

    private ProductTests() {
    }

    static SharedPreferences login(Host host) {
        return host.app().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /**
     * Signs a registered phone in as the login screen's answer does: the server's token and the
     * "login" settings LoginActivity writes. (The login screen itself is the account issue's job;
     * while its password encryption has no key here it sends no request.)
     */
    static String signIn(Host host, String phone) throws Exception {
        com.google.gson.JsonObject data = new com.google.gson.JsonParser()
                .parse(post("/v1/authentication", "loginName=" + phone + "&password=x&device=2&version=Android", null))
                .getAsJsonObject().getAsJsonObject("data");
        login(host).edit().putString("accessTokenVip", data.get("accessToken").getAsString())
                .putString("loginAccount", phone).putInt("uid", data.get("uid").getAsInt())
                .putString("screenName", data.get("screenName").getAsString()).putBoolean("isLogin", true).commit();
        return data.get("accessToken").getAsString();
    }

    static String signIn(Host host) throws Exception {
        return signIn(host, PHONE);
    }

    /** A phone number of this test's own (the server is shared by all tests of the JVM). */
    static String newPhone() {
        return "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /**
     * A new buyer orders the product as the pay screen does for one not signed in (SMS code,
     * POST /v1/20/orders), and the stand-in billing marks that order paid: the one way past the
     * purchase check, for tests only. The buyer is then a registered user.
     */
    static void buy(String phone, int productId, int price) throws Exception {
        order(phone, productId, price);
        Host.server().markOrderPaid(Host.server().lastOrderNo());
    }

    /** A new buyer of the product (see buy), signed in; the session's token. */
    static String signInABuyer(Host host, int productId, int price) throws Exception {
        String phone = newPhone();
        buy(phone, productId, price);
        return signIn(host, phone);
    }

    /** A new buyer's order, left unpaid: the buyer is a registered user, with nothing activated. */
    static void order(String phone, int productId, int price) throws Exception {
        post("/v1/sms", "mobileNum=" + phone, null);
        post("/v1/20/orders", "productId=" + productId + "&actuallyPaid=" + price + "&orderPrice=" + price
                + "&paymentType=alipay&mobileNum=" + phone + "&verifyCode=" + Host.server().lastSmsCode(phone), null);
    }

    /** A request of the test's own, as a user with this token; the answer's text. */
    static String post(String path, String body, String token) throws Exception {
        Host.server();
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("quavivio.host") + path)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", token == null ? "application/x-www-form-urlencoded" : "application/json");
        if (token != null) {
            c.setRequestProperty("accessToken", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(path, 200, c.getResponseCode());
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /** Whether the server was asked for a path (with its query) since the given request count. */
    static boolean asked(int since, String method, String pathPart) {
        return request(since, method, pathPart) != null;
    }

    /** The first request since the given count whose method and path (with query) match, or null. */
    static stubserver.StubServer.Req request(int since, String method, String pathPart) {
        java.util.List<stubserver.StubServer.Req> reqs = Host.server().requests();
        for (int i = since; i < reqs.size(); i++) {
            if (reqs.get(i).method.equals(method) && (reqs.get(i).path + "?" + reqs.get(i).query).contains(pathPart)) {
                return reqs.get(i);
            }
        }
        return null;
    }
}
