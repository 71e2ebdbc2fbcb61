// Stand-in for the API's product content (part of stubs/server, see StubServer): recommendations,
// analysts' viewpoints, portfolios (positions, trades, profits against the benchmark, opinions, all
// valued from the stock data), the latest course, journals (a small PDF) and selected info, each
// open only to a user with a paid order of its product; and each user's stock alerts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Nothing in this file can be checked against the service it imitates, so the only comment is one
 * difference that is certain. That difference is at the alerts map.
 */
final class Products {

    static final int MAX_ALERT_STOCKS = 10, MAX_ALERTS_PER_STOCK = 10;

    private final Api api;
    /**
     * Alerts are kept only in this in-memory map, keyed by login name, together with traceSeq. A
     * user's alerts and the id counter are therefore lost whenever the stub server stops, whereas
     * a real alert service keeps each user's alerts between runs.
     */
    private final Map<String, List<JsonObject>> alerts = new HashMap<>();
    private int traceSeq = 0;

    Products(Api api) {
        this.api = api;
    }

    void routes(StubServer s) {
        s.route("GET", "/v1/recommends/list/(?:today/)?(\\d+)", c -> {
            int product = entitled(c, Integer.parseInt(c.g(1)));
            boolean today = c.req.path.contains("/today/");
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement r : content("recommends"))
                if (Api.num(r, "productId").intValue() == product && (!today || Api.now() - Api.num(r, "releasedAt").longValue() < 86400))
                    list.add(recommend(r.getAsJsonObject()));
            JsonObject page = Api.paged("recommends", list, c);
            page.addProperty("totalCount", list.size());
            return page;
        });
        s.route("GET", "/v1/recommends/(\\d+)", c -> {
            for (JsonElement r : content("recommends"))
                if (Api.num(r, "recommendId").intValue() == Integer.parseInt(c.g(1))) {
                    entitled(c, Api.num(r, "productId").intValue());
                    return recommend(r.getAsJsonObject());
                }
            throw new StubServer.ApiError(404, "推荐不存在");
        });
        s.route("GET", "/v1/ia/vp/(\\d+)", c -> {
            int product = entitled(c, Integer.parseInt(c.g(1)));
            List<JsonElement> vp = new ArrayList<>();
            for (JsonElement v : content("viewpoints")) if (Api.num(v, "productId").intValue() == product) vp.add(v);
            vp.sort((a, b) -> Long.compare(Api.num(b, "publicTime").longValue(), Api.num(a, "publicTime").longValue()));
            return Api.obj("vp", vp.subList(0, Math.min(vp.size(), c.i("limit", 20))));
        });
        s.route("GET", "/v1/portfolios/(\\d+)", c -> {
            JsonObject p = portfolio(c, c.g(1));
            double net = net(p, -1), start = Api.num(p, "startFunds").doubleValue(), yesterday = net(p, 1), month = net(p, 21);
            JsonObject out = p.deepCopy();
            for (String k : new String[]{"positions", "trades", "opinions", "benchmark"}) out.remove(k);
            out.addProperty("netAsset", Quotes.f2(net));
            out.addProperty("todayProfit", Quotes.f2((net - yesterday) / yesterday * 100));
            out.addProperty("lastMonProfit", Quotes.f2((net - month) / month * 100));
            out.addProperty("totalProfit", Quotes.f2((net - start) / start * 100));
            out.addProperty("startFunds", Quotes.f2(start));
            return out;
        });
        s.route("GET", "/v1/portfolios/tp/(\\d+)", c -> {
            List<JsonElement> tp = new ArrayList<>();
            for (JsonElement t : portfolio(c, c.g(1)).getAsJsonArray("trades")) {
                Quotes.Stock st = Quotes.stock(api, Api.str(t, "stockCode"));
                JsonObject o = t.getAsJsonObject().deepCopy();
                o.addProperty("stockName", st.name);
                tp.add(0, o);
            }
            JsonObject page = Api.paged("tp", tp, c);
            page.add("totalCount", page.remove("totalNumber"));
            return page;
        });
        // Positions valued at the last price; position is the share of the net asset in %.
        s.route("GET", "/v1/portfolios/position/(\\d+)", c -> {
            JsonObject p = portfolio(c, c.g(1));
            double net = net(p, -1);
            JsonArray out = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("positions")) {
                Quotes.Stock st = Quotes.stock(api, Api.str(e, "stockCode"));
                double vol = Api.num(e, "volumn").doubleValue(), cost = Api.num(e, "cost").doubleValue();
                out.add(Api.obj("stockName", st.name, "stockCode", st.code, "blocks", Api.str(e, "blocks"),
                        "position", Quotes.f2(vol * st.last() / net * 100), "cost", cost, "close", Quotes.round(st.last()),
                        "volumn", String.valueOf((long) vol), "profit", Quotes.f2((st.last() - cost) / cost * 100)));
            }
            return Api.obj("positions", out);
        });
        // Daily total profit (%) since the start, against the benchmark index, from a start time on.
        s.route("GET", "/v1/portfolios/profits/(\\d+?)/?(\\d{10})", c -> {
            JsonObject p = portfolio(c, c.g(1));
            Quotes.Stock bench = Quotes.stock(api, Api.str(p, "benchmark"));
            double start = Api.num(p, "startFunds").doubleValue(), b0 = bench.history[0];
            JsonArray out = new JsonArray();
            for (int d = 0; d <= bench.history.length; d++) {
                long t = bench.dayDate(d).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
                if (t < Long.parseLong(c.g(2))) continue;
                double b = d == bench.history.length ? bench.last() : bench.history[d];
                out.add(Api.obj("dateTime", t, "totalProfits", Quotes.round((net(p, bench.history.length - d) - start) / start * 100),
                        "hs300TotalProfits", Quotes.round((b - b0) / b0 * 100)));
            }
            return Api.obj("profits", out);
        });
        s.route("GET", "/v1/portfolios/vp/(\\d+)", c -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement o : portfolio(c, c.g(1)).getAsJsonArray("opinions")) list.add(0, o);
            JsonObject page = Api.paged("lists", list, c);
            page.add("totalCount", page.remove("totalNumber"));
            return page;
        });
        // The course on air now, else the next one, else the last.
        s.route("GET", "/v1/course/schedules/latest", c -> {
            paying(c);
            JsonObject pick = null;
            for (JsonElement e : api.arr("courses")) {
                JsonObject k = e.getAsJsonObject();
                if (Api.num(k, "endTime").longValue() > Api.now()
                        && (pick == null || Api.num(k, "startTime").longValue() < Api.num(pick, "startTime").longValue())) pick = k;
            }
            if (pick == null) throw new StubServer.ApiError(404, "暂无课程");
            String id = String.valueOf(Api.num(pick, "courseId"));
            return Api.obj("courseId", Api.num(pick, "courseId"), "title", Api.str(pick, "title"), "startTime", Api.num(pick, "startTime"),
                    "endTime", Api.num(pick, "endTime"), "liveUrls", Api.obj("qcFlvUrl", "http://{host}/live/course" + id + ".flv",
                            "qcHlsUrl", "http://{host}/live/course" + id + ".m3u8", "qcRtmpUrl", "rtmp://127.0.0.1/live/course" + id));
        });
        s.route("GET", "/v1/journal/(weekly|monthly)", c -> {
            paying(c);
            return Api.obj("downloadUrl", "http://{host}/files/journal-" + c.g(1) + ".pdf");
        });
        s.route("GET", "/files/journal-(weekly|monthly)\\.pdf", c -> new StubServer.Raw(200, "application/pdf", pdf("journal " + c.g(1))));
        s.route("GET", "/v1/choiceinfo/timeline", c -> {
            paying(c);
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement a : api.arr("articles"))
                if (a.getAsJsonObject().has("columns") && a.getAsJsonObject().get("columns").toString().contains("\"choiceinfo\""))
                    list.add(Api.obj("articleId", Api.num(a, "id"), "title", Api.str(a, "title"), "publicTime", Api.num(a, "publicTime"),
                            "articleMobileImageUrl", Api.str(a, "coverMobileImageUrl")));
            JsonObject page = Api.paged("choiceinfo", list, c);
            page.remove("totalNumber");
            return page;
        });
        // Stock alerts: categories, the user's list (with whether each is met now), add and delete.
        s.route("GET", "/v1/stock/trace/category", c -> {
            paying(c);
            JsonArray cats = content("traceCategories");
            return Api.obj("traceCats", cats, "totalNumber", cats.size());
        });
        s.route("GET", "/v1/stock/trace", c -> Api.obj("tracelists", traceList(c)));
        s.route("POST", "/v1/stock/trace", c -> {
            List<JsonObject> mine = mine(c);
            JsonObject post = new JsonParser().parse(c.req.body).getAsJsonObject();
            for (JsonElement t : post.getAsJsonArray("tracelists")) {
                String code = Api.str(t, "stockCode");
                Quotes.stock(api, code);
                Set<String> stocks = new LinkedHashSet<>();
                int ofStock = 0;
                for (JsonObject a : mine) {
                    stocks.add(Api.str(a, "stockCode"));
                    if (Api.str(a, "stockCode").equals(code)) ofStock++;
                }
                if (!stocks.contains(code) && stocks.size() >= MAX_ALERT_STOCKS) throw new StubServer.ApiError(20302, "最多可以添加10支股票");
                if (ofStock >= MAX_ALERTS_PER_STOCK) throw new StubServer.ApiError(20303, "每支股票最多可以添加10个预警");
                category(Api.num(t, "traceCategoryId").intValue());
                mine.add(Api.obj("traceId", ++traceSeq, "stockCode", code, "traceCategoryId", Api.num(t, "traceCategoryId"),
                        "value", Api.num(t, "value")));
            }
            return Api.obj("tracelists", traceList(c));
        });
        s.route("POST", "/v1/stock/trace/del", c -> {
            List<JsonObject> mine = mine(c);
            JsonArray ids = new JsonParser().parse(c.req.body).getAsJsonObject().getAsJsonArray("traceIds");
            mine.removeIf(a -> ids.contains(a.get("traceId")));
            return Api.obj("tracelists", traceList(c));
        });
    }

    private JsonArray content(String key) {
        return api.load("prerogatives").getAsJsonObject().getAsJsonArray(key);
    }

    /** The product id, when the signed-in user has a paid order of it; else code 20009. */
    private int entitled(StubServer.Call c, int productId) {
        if (api.paidOrder(api.user(c), productId) == null) throw new StubServer.ApiError(20009, "您尚未开通该产品");
        return productId;
    }

    /** The signed-in user, when he holds a paid order of any product; else code 20009. */
    private JsonObject paying(StubServer.Call c) {
        JsonObject user = api.user(c);
        for (JsonElement p : api.arr("products")) if (api.paidOrder(user, Api.num(p, "productId").intValue()) != null) return user;
        throw new StubServer.ApiError(20009, "您尚未开通该产品");
    }

    private JsonObject recommend(JsonObject r) {
        Quotes.Stock st = Quotes.stock(api, Api.str(r, "stockCode"));
        JsonObject o = r.deepCopy();
        o.addProperty("stockName", st.name);
        String group = "";
        for (JsonElement p : api.arr("products")) if (Api.num(p, "productId").intValue() == Api.num(r, "productId").intValue()) group = Api.str(p, "groupName");
        o.addProperty("groupName", group);
        if (r.has("video")) {
            String path = "http://{host}/recommend/" + Api.num(r, "recommendId");
            o.addProperty("mp4SdUrl", path + "/sd.mp4");
            o.addProperty("hlsHdUrl", path + "/hd.m3u8");
            o.addProperty("hlsMobileUrl", path + "/mobile.m3u8");
        }
        return o;
    }

    private JsonObject portfolio(StubServer.Call c, String productId) {
        entitled(c, Integer.parseInt(productId));
        for (JsonElement p : content("portfolios")) if (Api.str(p, "productId").equals(productId)) return p.getAsJsonObject();
        throw new StubServer.ApiError(404, "组合不存在");
    }

    /** Cash plus the positions at the close of daysAgo days before the current session (-1 or 0: now). */
    private double net(JsonObject p, int daysAgo) {
        double net = Api.num(p, "cash").doubleValue();
        for (JsonElement e : p.getAsJsonArray("positions")) {
            Quotes.Stock st = Quotes.stock(api, Api.str(e, "stockCode"));
            double px = daysAgo <= 0 ? st.last() : st.history[Math.max(0, st.history.length - daysAgo)];
            net += Api.num(e, "volumn").doubleValue() * px;
        }
        return net;
    }

    private List<JsonObject> mine(StubServer.Call c) {
        return alerts.computeIfAbsent(Api.str(paying(c), "loginName"), k -> new ArrayList<>());
    }

    private JsonObject category(int id) {
        for (JsonElement k : content("traceCategories")) if (Api.num(k, "traceCategoryId").intValue() == id) return k.getAsJsonObject();
        throw new StubServer.ApiError(404, "预警类别不存在");
    }

    /** The alerts, each with triggerFlag 1 when the live quote meets it (gtLtFlag 0: at or above, 1: at or below). */
    private JsonArray traceList(StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject a : mine(c)) {
            JsonObject k = category(Api.num(a, "traceCategoryId").intValue());
            Quotes.Stock st = Quotes.stock(api, Api.str(a, "stockCode"));
            double now = Double.parseDouble(st.field(Api.str(k, "traceColumn")).isEmpty() ? "0" : st.field(Api.str(k, "traceColumn")));
            double v = Api.num(a, "value").doubleValue();
            boolean met = Api.num(k, "gtLtFlag").intValue() == 0 ? now >= v : now <= v;
            out.add(Api.obj("traceId", String.valueOf(Api.num(a, "traceId")), "stockCode", st.code, "categoryName", Api.str(k, "categoryName"),
                    "value", String.valueOf(a.get("value").getAsString()), "categoryUnit", Api.str(k, "categoryUnit"), "triggerFlag", met ? "1" : "0"));
        }
        return out;
    }

    /** A one-page PDF with a line of text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            at[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) b.append(String.format("%010d 00000 n \n", a));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
