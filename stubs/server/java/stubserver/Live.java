// Stand-in for the API's live part (part of stubs/server, see StubServer): VIP status (from paid
// orders), viewer counts from heartbeats, chat messages per channel with increasing ids, the
// teacher Q&A (post, mine, hot, counts), the guests, the WeChat authorisation answer and the
// service QQ list.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Live {

    static final int MAX_MESSAGE = 280, CHAT_PAGE = 20;

    private final Api api;
    private final List<JsonObject> chat = new ArrayList<>();
    private int msgSeq = 0, questionSeq = 100;
    /** Per channel: when each viewer's token last reported. */
    private final Map<String, Map<String, Long>> viewers = new HashMap<>();

    Live(Api api) {
        this.api = api;
        JsonObject live = api.load("live").getAsJsonObject();
        for (JsonElement m : live.getAsJsonArray("chat"))
            chat.add(Api.obj("channel", Api.str(live, "channelId"), "msgid", ++msgSeq, "body", Api.str(m, "body"), "comMeg", false,
                    "user", m.getAsJsonObject().get("user")));
    }

    void routes(StubServer s) {
        // VIP: the signed-in user has a paid product; groupId lists those products.
        s.route("GET", "/v1/live/vip", c -> {
            JsonObject u = api.user(c);
            StringBuilder ids = new StringBuilder();
            for (JsonElement a : api.activations(u))
                if (Api.num(a, "activeFlag").intValue() == 1) ids.append(ids.length() == 0 ? "" : ",").append(Api.num(a, "productId"));
            return Api.obj("vip", ids.length() > 0, "groupId", ids.toString());
        });
        // The viewer-count heartbeat: viewers seen in the last minute, by level.
        s.route("GET", "/v1/live/counts", c -> {
            Map<String, Long> seen = viewers.computeIfAbsent(c.p("liveChannelId", ""), k -> new HashMap<>());
            seen.put(c.token() + "|" + c.p("level", "guest"), Api.now());
            seen.values().removeIf(t -> Api.now() - t > 60);
            JsonObject byLevel = new JsonObject();
            for (String key : seen.keySet()) {
                String level = key.substring(key.indexOf('|') + 1);
                byLevel.addProperty(level, (byLevel.has(level) ? byLevel.get(level).getAsInt() : 0) + 1);
            }
            return Api.obj("count", seen.size(), "levels", byLevel);
        });
        s.route("GET", "/v1/live/chatMessages", c -> {
            chatUser(c);
            String channel = c.p("liveChannelId", "");
            int after = c.i("msgid", -1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : chat)
                if (Api.str(m, "channel").equals(channel) && Api.num(m, "msgid").intValue() > after) out.add(m);
            JsonArray page = new JsonArray();
            for (JsonObject m : after < 0 ? out.subList(Math.max(0, out.size() - CHAT_PAGE), out.size()) : out) {
                JsonObject o = m.deepCopy();
                o.remove("channel");
                page.add(o);
            }
            return Api.obj("messages", page);
        });
        s.route("POST", "/v1/live/chatMessages", c -> {
            JsonObject user = chatUser(c);
            String body = c.p("message", "").trim();
            if (body.isEmpty()) throw new StubServer.ApiError(20001, "消息不能为空");
            if (body.codePointCount(0, body.length()) > MAX_MESSAGE) throw new StubServer.ApiError(20002, "消息过长");
            chat.add(Api.obj("channel", c.p("liveChannelId", ""), "msgid", ++msgSeq, "body", body, "comMeg", false, "user", user));
            return null;
        });
        // Questions: mine by WeChat openid, posted ones wait for a teacher's answer.
        s.route("GET", "/v1/questions", c -> {
            List<JsonElement> mine = new ArrayList<>();
            for (JsonElement q : api.arr("questions")) if (Api.str(q, "openid").equals(c.p("openid", "-"))) mine.add(q);
            mine.sort(Comparator.comparingLong((JsonElement q) -> Api.num(q, "questionPublicTime").longValue()).reversed());
            return Api.paged("qnas", mine, c);
        });
        s.route("POST", "/v1/questions", c -> {
            String content = c.p("questionContent", "").trim();
            if (c.p("openid", "").isEmpty()) throw new StubServer.ApiError(20004, "提问需要微信授权");
            if (content.isEmpty()) throw new StubServer.ApiError(20001, "问题不能为空");
            JsonObject wx = wechatUser(c.p("openid"));
            api.arr("questions").add(Api.obj("questionId", ++questionSeq, "questionContent", content, "questionPublicTime", Api.now(),
                    "stockCode", c.p("stockCode", ""), "stockName", c.p("stockName", ""), "openid", c.p("openid"),
                    "headimgurl", Api.str(wx, "headimgurl"), "answerId", 0, "answerContent", "", "answerPublicTime", 0,
                    "guestName", "", "role", 0, "profileImg", ""));
            return null;
        });
        s.route("GET", "/v1/questions/count", c -> {
            long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            int todayCount = 0;
            for (JsonElement q : api.arr("questions")) if (Api.num(q, "questionPublicTime").longValue() >= today) todayCount++;
            return Api.obj("todayCount", todayCount, "totalCount", api.arr("questions").size());
        });
        // The WeChat authorisation answer for a code from the WeChat SDK.
        s.route("POST", "/v1/authentication/app", c -> {
            if (c.p("code", "").isEmpty()) throw new StubServer.ApiError(10003, "授权失败");
            return wechatUser("wx-" + Integer.toHexString(c.p("code").hashCode()));
        });
        s.route("GET", "/v1/guests/(\\d+)", c -> {
            for (JsonElement g : api.arr("guests")) if (Api.num(g, "guestId").intValue() == Integer.parseInt(c.g(1))) return g;
            throw new StubServer.ApiError(404, "嘉宾不存在");
        });
        s.route("GET", "/v1/(?:service|live)/qq", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement q : api.load("home").getAsJsonObject().getAsJsonArray("serviceQq")) out.add(Api.obj("qqCode", q));
            return Api.obj("list", out);
        });
    }

    /** The chatting user: signed in, or a visitor; code 20003 for an unknown token. */
    private JsonObject chatUser(StubServer.Call c) {
        String t = c.token();
        String name = api.tokens.get(t);
        if (name != null) {
            JsonObject u = api.users.get(name);
            return Api.obj("uid", Api.num(u, "uid"), "screenName", Api.str(u, "screenName"), "level", Api.num(u, "level"), "role", 0);
        }
        if (t != null && api.visitors.containsKey(t)) return Api.obj("uid", 0, "screenName", api.visitors.get(t), "level", 0, "role", 0);
        throw new StubServer.ApiError(20003, "登录已失效");
    }

    private static JsonObject wechatUser(String openid) {
        return Api.obj("openid", openid, "nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)),
                "headimgurl", "http://{host}/img/wx_" + openid.replaceAll("\\W", "") + ".png");
    }
}
