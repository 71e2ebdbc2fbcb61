// Stand-in for the API's account part (part of stubs/server, see StubServer): sign-in, SMS codes
// (printed to the log, as the SMS gateway would send them), password reset, profiles and the
// watchlists. Sign-in is a plain stand-in: the app's RSA key is an empty literal, so the password
// arrives unreadable and a registered login name is signed in.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class Account {

    static final int CODE_LIFETIME = 300, RESEND_AFTER = 60;

    private final Api api;
    /** Per phone number: the last code sent and when. */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Long> smsSentAt = new HashMap<>();
    private final Random random = new Random();

    Account(Api api) {
        this.api = api;
    }

    void routes(StubServer s) {
        s.route("POST", "/v1/authentication", c -> {
            JsonObject u = api.users.get(c.p("loginName", ""));
            if (u == null) throw new StubServer.ApiError(10002, "用户名或密码错误");
            String token = "vip-" + UUID.randomUUID();
            api.tokens.put(token, Api.str(u, "loginName"));
            return Api.obj("accessToken", token, "uid", Api.num(u, "uid"), "level", Api.num(u, "level"),
                    "screenName", Api.str(u, "screenName"));
        });
        s.route("POST", "/v1/registration/(\\d+)", c -> Api.obj("registed", api.users.containsKey(c.g(1))));
        s.route("POST", "/v1/sms(?:/voice)?", c -> {
            sendCode(c.p("mobileNum", ""), c.req.path.endsWith("voice"));
            return null;
        });
        s.route("POST", "/v1/password/reset", c -> {
            String phone = c.p("mobileNum", "");
            if (!api.users.containsKey(phone)) throw new StubServer.ApiError(10, "该手机号未注册");
            checkCode(phone, c.p("verifyCode", ""));
            return null;
        });
        s.route("GET", "/v1/user/profile/me", c -> profile(api.user(c)));
        s.route("POST", "/v1/user/profile/me", c -> {
            JsonObject u = api.user(c);
            for (String key : new String[]{"screenName", "name", "gender", "qq", "wechat"})
                if (c.p(key) != null) u.addProperty(key, c.p(key));
            if (c.p("pic") != null)
                u.addProperty("profileImgMobile", "http://{host}/img/avatar" + Api.num(u, "uid") + "_" + Api.now() + ".png");
            return profile(u);
        });
        // Watchlists (the accessToken header): list, add, delete, and the whole list in a new order.
        s.route("GET", "/v1/stock/watchlist", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement code : watchlist(api.user(c))) {
                Quotes.Stock st = Quotes.find(api, code.getAsString());
                out.add(Api.obj("stockCode", code.getAsString(), "stockName", st == null ? "" : st.name));
            }
            return Api.obj("watchlists", out);
        });
        s.route("POST", "/v1/stock/watchlist(/new|/del)?", c -> {
            JsonArray list = watchlist(api.user(c));
            List<String> codes = new ArrayList<>();
            for (String code : c.p("stockCode", "").split(",")) if (!code.trim().isEmpty()) codes.add(code.trim());
            String op = c.g(1) == null ? "" : c.g(1);
            if (op.isEmpty()) {
                for (int i = list.size() - 1; i >= 0; i--) list.remove(i);
            }
            for (String code : codes) {
                if (Quotes.find(api, code) == null) throw new StubServer.ApiError(404, "股票代码不存在：" + code);
                list.remove(new JsonPrimitive(code));
                if (!op.equals("/del")) list.add(code);
            }
            return null;
        });
        // Recommended stocks, with how many users follow each.
        s.route("GET", "/v1/stock/recommend", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement r : api.load("home").getAsJsonObject().getAsJsonArray("recommends")) {
                Quotes.Stock st = Quotes.stock(api, Api.str(r, "stockCode"));
                int followers = Api.num(r, "followers").intValue();
                for (JsonObject u : api.users.values()) if (watchlist(u).contains(new JsonPrimitive(st.code))) followers++;
                out.add(Api.obj("stockCode", st.code, "stockName", st.name, "recommendReason", Api.str(r, "recommendReason"),
                        "followers", followers));
            }
            return Api.obj("recommends", out);
        });
    }

    private static JsonArray watchlist(JsonObject u) {
        if (!u.has("watchlist")) u.add("watchlist", new JsonArray());
        return u.getAsJsonArray("watchlist");
    }

    private static JsonObject profile(JsonObject u) {
        return Api.obj("uid", Api.num(u, "uid"), "loginUser", Api.str(u, "loginName"), "screenName", Api.str(u, "screenName"),
                "name", Api.str(u, "name"), "gender", Api.str(u, "gender"), "level", Api.num(u, "level"),
                "profileImgMobile", Api.str(u, "profileImgMobile"), "qq", Api.str(u, "qq"), "wechat", Api.str(u, "wechat"));
    }

    /** Sends a 6-digit code to a mobile number (to the log); code 10 for a bad number, 10016 within a minute. */
    void sendCode(String phone, boolean voice) {
        if (!phone.matches("1\\d{10}")) throw new StubServer.ApiError(10, "手机号码格式不正确");
        Long last = smsSentAt.get(phone);
        if (last != null && Api.now() - last < RESEND_AFTER) throw new StubServer.ApiError(10016, "操作过于频繁");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsSentAt.put(phone, Api.now());
        StubServer.log((voice ? "voice call" : "SMS") + " to " + phone + ": 验证码 " + code);
    }

    /** The last code sent to the number, unexpired; it is used up once it matches. */
    void checkCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) throw new StubServer.ApiError(10017, "验证码错误");
        if (Api.now() - smsSentAt.get(phone) > CODE_LIFETIME) throw new StubServer.ApiError(10018, "验证码已过期");
        smsCodes.remove(phone);
    }

    /** For tests: the code last sent to a number. */
    String lastCode(String phone) {
        return smsCodes.get(phone);
    }
}
