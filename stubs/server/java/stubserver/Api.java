// Stand-in for the app's API and tg API, the WeChat-account QR service and the quote-token
// endpoint (part of stubs/server, see StubServer): answers in the {code, message, data} envelope
// that the app's JsonCallback reads, computed from the data folder and the state kept here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {

    private static final Pattern TIME = Pattern.compile("@(?:(-?\\d+)([smhd])|day([+-]\\d+)? (\\d\\d):(\\d\\d))");

    final StubServer server;
    /** The data files, read once; times written as "@-90m" or "@day-1 09:30" are resolved at start. */
    private final Map<String, JsonElement> data = new HashMap<>();
    /** Users by login name; tokens (signed-in and visitor) to login name or "visitor". */
    final Map<String, JsonObject> users = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> visitors = new HashMap<>();
    final Set<String> quoteTokens = new HashSet<>();
    private int visitorSeq = 1000;

    Api(StubServer server) {
        this.server = server;
        for (JsonElement u : arr("users")) users.put(str(u, "loginName"), u.getAsJsonObject());
    }

    void routes(StubServer s) {
        // Banner slots (start ad, home banners, text ads, floating window, ...).
        s.route("GET", "/v1/banners/(\\w+)", c -> banners(c.g(1)));
        // Visitor token: the same token back when it is known, else a new one.
        s.route("POST", "/v1/authentication/token", c -> {
            String t = c.token();
            if (t == null || !visitors.containsKey(t)) {
                t = "visitor-" + UUID.randomUUID();
                visitors.put(t, "游客" + (++visitorSeq));
            }
            return obj("accessToken", t, "screenName", visitors.get(t));
        });
        s.route("GET", "/v1/22/app/top", c -> home());
        s.route("GET", "/v1/questions/hot", c -> {
            List<JsonElement> answered = new ArrayList<>();
            for (JsonElement q : arr("questions")) if (has(q, "answerContent")) answered.add(q);
            answered.sort(Comparator.comparingLong((JsonElement q) -> num(q, "answerPublicTime").longValue()).reversed());
            return paged("qnas", answered, c);
        });
        s.route("GET", "/v1/live/channelId/live", c -> obj("nowTime", now(),
                "channels", arrOf(obj("channelId", num(load("live"), "channelId")))));
        s.route("GET", "/v1/live/schedules/?(\\d+)", c -> schedules(Integer.parseInt(c.g(1)), "true".equals(c.p("future"))));
        s.route("GET", "/v1/notification/lng", c -> {
            List<JsonElement> list = list(arr("notifications"));
            list.sort(Comparator.comparingLong((JsonElement n) -> num(n, "pushAt").longValue()).reversed());
            return paged("notifications", list, c);
        });
        s.route("GET", "/v1/upgrade/android/salelng", c -> load("upgrade"));
        s.route("GET", "/v1/promotes/(firstsale|stocksale)", c -> load("promotes").getAsJsonObject().get(c.g(1)));
        // The WeChat account for a device: the same device keeps its account.
        s.route("GET", "/v1/qrcode/obo", c -> {
            JsonArray accounts = arr("wechat");
            return accounts.get(Math.floorMod(c.p("deviceid", "").hashCode(), accounts.size()));
        });
        s.route("GET", "/v1/hscloud/token", c -> {
            String t = "hs-" + UUID.randomUUID();
            quoteTokens.add(t);
            return obj("hscloudToken", t);
        });
        s.route("GET", "/v1/products", c -> obj("products", arr("products")));
        s.route("GET", "/v1/user/activation", c -> obj("activations", activations(user(c))));
    }

    // ---- the answers -----------------------------------------------------------------------

    private JsonObject banners(String slot) {
        JsonElement list = load("banners").getAsJsonObject().get(slot);
        JsonArray banners = list == null ? new JsonArray() : list.getAsJsonArray();
        return obj("totalNumber", banners.size(), "banners", banners);
    }

    /** The home feed: the newest articles and videos, the gold stocks with their rise since picked. */
    private JsonObject home() {
        JsonObject home = load("home").getAsJsonObject();
        List<JsonElement> infos = list(arr("articles"));
        infos.sort(Comparator.comparingLong((JsonElement a) -> num(a, "publicTime").longValue()).reversed());
        JsonArray informations = new JsonArray();
        for (JsonElement a : infos.subList(0, Math.min(infos.size(), num(home, "informations").intValue()))) {
            JsonObject o = a.getAsJsonObject().deepCopy();
            o.add("infoId", o.remove("id"));
            informations.add(o);
        }
        JsonArray stocks = new JsonArray();
        for (JsonElement g : home.getAsJsonArray("goldStocks")) {
            Quotes.Stock st = Quotes.stock(this, str(g, "stockCode"));
            double picked = num(g, "recommendPrice").doubleValue();
            stocks.add(obj("stockCode", st.code, "stockName", st.name, "recommendDate", num(g, "recommendDate"),
                    "increase", Quotes.f2((st.last() - picked) / picked * 100)));
        }
        JsonArray products = new JsonArray();
        for (JsonElement p : arr("products")) products.add(p);
        return obj("informations", informations, "stocks", stocks, "products", products);
    }

    /** The channel's schedules, with on-air state from the clock; future=true leaves out ended shows. */
    private JsonObject schedules(int channelId, boolean future) {
        JsonObject live = load("live").getAsJsonObject();
        if (num(live, "channelId").intValue() != channelId) throw new StubServer.ApiError(404, "频道不存在");
        long now = now();
        JsonArray out = new JsonArray();
        for (JsonElement e : live.getAsJsonArray("schedules")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            long start = num(s, "startTime").longValue(), end = num(s, "endTime").longValue();
            if (future && end <= now) continue;
            s.addProperty("onAir", start <= now && now < end);
            s.addProperty("countDown", start > now ? 1 : 0); // 1: not started yet, the app counts down to it
            out.add(s);
        }
        return obj("nowTime", now, "liveSchedules", out);
    }

    /** Products count as activated only through paid orders. */
    JsonArray activations(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement p : arr("products")) {
            JsonObject order = paidOrder(user, num(p, "productId").intValue());
            out.add(obj("productId", num(p, "productId"), "productName", str(p, "groupName"),
                    "groupName", str(p, "groupName"), "activeFlag", order == null ? 0 : 1,
                    "startDate", order == null ? 0 : num(order, "payTime")));
        }
        return out;
    }

    // ---- orders ----------------------------------------------------------------------------

    final List<JsonObject> orders = new ArrayList<>();

    JsonObject paidOrder(JsonObject user, int productId) {
        for (JsonObject o : orders)
            if (str(o, "loginName").equals(str(user, "loginName")) && num(o, "productId").intValue() == productId
                    && num(o, "payStatus").intValue() == 1) return o;
        return null;
    }

    void markOrderPaid(String orderNo) {
        synchronized (this) {
            for (JsonObject o : orders)
                if (str(o, "orderNo").equals(orderNo)) {
                    o.addProperty("payStatus", 1);
                    o.addProperty("payTime", now());
                    return;
                }
            throw new IllegalArgumentException("no order " + orderNo);
        }
    }

    // ---- users -----------------------------------------------------------------------------

    /** The signed-in user of a call; code 30000 (session expired) without a valid token. */
    JsonObject user(StubServer.Call c) {
        String name = tokens.get(c.token());
        if (name == null) throw new StubServer.ApiError(30000, "登录失效");
        return users.get(name);
    }

    // ---- helpers ---------------------------------------------------------------------------

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A data file, loaded once. */
    JsonElement load(String name) {
        JsonElement e = data.get(name);
        if (e == null) {
            e = resolveTimes(server.load(name));
            data.put(name, e);
        }
        return e;
    }

    JsonArray arr(String name) {
        return load(name).getAsJsonArray();
    }

    private static JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolveTimes(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveTimes(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = TIME.matcher(e.getAsString());
            if (m.matches()) return new JsonPrimitive(time(m));
        }
        return e;
    }

    private static long time(Matcher m) {
        if (m.group(1) != null)
            return now() + Long.parseLong(m.group(1)) * new long[]{1, 60, 3600, 86400}["smhd".indexOf(m.group(2))];
        LocalDate day = LocalDate.now().plusDays(m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
        return day.atTime(LocalTime.of(Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5))))
                .atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** One page (page from 1, limit) of a list, under its key, with the total count. */
    static JsonObject paged(String key, List<JsonElement> all, StubServer.Call c) {
        int limit = Math.max(1, c.i("limit", 10)), page = Math.max(1, c.i("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) out.add(all.get(i));
        return obj("totalNumber", all.size(), key, out);
    }

    static List<JsonElement> list(JsonArray a) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e);
        return l;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonArray arrOf(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(json(i));
        return a;
    }

    static JsonElement json(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof String) return new JsonPrimitive((String) v);
        return StubServer.GSON.toJsonTree(v);
    }

    static boolean has(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v != null && !v.isJsonNull() && !(v.isJsonPrimitive() && v.getAsString().isEmpty());
    }

    static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static Number num(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() || v.getAsString().isEmpty() ? 0 : v.getAsNumber();
    }
}
