// Stand-in for the API's content part (part of stubs/server, see StubServer): articles by
// category with recommendations and timelines, article details, videos by category with their
// details and related videos, and courses whose state (not started, live, replay) follows the clock.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Content {

    private final Api api;

    Content(Api api) {
        this.api = api;
    }

    void routes(StubServer s) {
        // Recommended items of a category (article and video).
        s.route("GET", "/v1/articlesnvideos/recommend/?", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : items(null, c.p("categoryNameEn", ""))) {
                if (!a.has("recommend")) continue;
                out.add(Api.obj("infoId", Api.num(a, "id"), "title", Api.str(a, "title"), "publicTime", Api.num(a, "publicTime"),
                        "recommendFlag", 1, "coverImageUrl", Api.str(a, "coverMobileImageUrl"),
                        "coverMobileImageUrl", Api.str(a, "coverMobileImageUrl"), "categoryName", Api.str(a, "categoryName"),
                        "presentation", Api.str(a, "presentation"), "stocks", Api.str(a, "stocks")));
            }
            return Api.obj("lists", out);
        });
        // Article timelines of a category or column: the top ones first when top=true, newest first.
        s.route("GET", "/v1/articles/(?:timeline|list)/(\\w+(?:/\\w+)?)", c -> {
            String cat = c.g(1).replace("/assemblage", "");
            List<JsonObject> list = items("article", cat.equals("nogroup") ? null : cat);
            boolean top = "true".equals(c.p("top"));
            list.sort(Comparator.comparingInt((JsonObject a) -> top && a.has("top") ? 0 : 1)
                    .thenComparing(Comparator.comparingLong((JsonObject a) -> Api.num(a, "publicTime").longValue()).reversed()));
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject a : list)
                rows.add(Api.obj("articleId", Api.num(a, "id"), "title", Api.str(a, "title"), "publicTime", Api.num(a, "publicTime"),
                        "topFlag", a.has("top") ? 1 : 0, "recommendFlag", a.has("recommend") ? 1 : 0,
                        "articleImageUrl", Api.str(a, "coverMobileImageUrl"), "articleMobileImageUrl", Api.str(a, "coverMobileImageUrl"),
                        "categoryName", Api.str(a, "categoryName"), "categoryNameEn", Api.str(a, "categoryNameEn"),
                        "presentation", Api.str(a, "presentation"), "stocks", Api.str(a, "stocks")));
            JsonObject page = Api.paged("articles", rows, c);
            page.add("totalCount", page.remove("totalNumber"));
            return page;
        });
        s.route("GET", "/v1/articles/(\\d+)", c -> {
            JsonObject a = byId("article", Integer.parseInt(c.g(1)));
            return Api.obj("id", Api.num(a, "id"), "title", Api.str(a, "title"), "promoteImgUrl", "http://{host}/img/promote" + c.g(1) + ".png",
                    "popupImgUrl", "http://{host}/img/popup" + c.g(1) + ".png");
        });
        // The video page: each video category with its newest four videos.
        s.route("GET", "/v1/videos/timeline/?", c -> {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject v : newest(items("video", null))) {
                JsonObject g = groups.get(Api.str(v, "categoryNameEn"));
                if (g == null) {
                    g = Api.obj("categoryName", Api.str(v, "categoryName"), "categoryNameEn", Api.str(v, "categoryNameEn"), "videos", new JsonArray());
                    groups.put(Api.str(v, "categoryNameEn"), g);
                }
                if (g.getAsJsonArray("videos").size() < 4) g.getAsJsonArray("videos").add(video(v));
            }
            return Api.obj("lists", new ArrayList<>(groups.values()));
        });
        // A video column (or the nogroup / column timelines), paged.
        s.route("GET", "/v1/videos/timeline/(\\w+)", c -> {
            String cat = c.g(1).equals("nogroup") ? null : c.g(1);
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject v : newest(items("video", cat))) rows.add(video(v));
            JsonObject page = Api.paged("videos", rows, c);
            // a page past the end counts none (the column list ends its paging on a total of 0)
            if (page.getAsJsonArray("videos").size() == 0) page.addProperty("totalNumber", 0);
            return page;
        });
        // A video with its play addresses and the related videos of its category.
        s.route("GET", "/v1/videos/(\\d+)", c -> {
            JsonObject v = byId("video", Integer.parseInt(c.g(1)));
            JsonArray related = new JsonArray();
            for (JsonObject o : newest(items("video", Api.str(v, "categoryNameEn"))))
                if (Api.num(o, "id").intValue() != Api.num(v, "id").intValue() && related.size() < c.i("limit", 4)) related.add(video(o));
            JsonObject out = video(v);
            for (Map.Entry<String, JsonElement> e : urls("vod/" + c.g(1)).entrySet()) out.add(e.getKey(), e.getValue());
            out.add("videos", related);
            return out;
        });
        s.route("GET", "/v1/course/(-?\\d+)", c -> {
            api.user(c);
            return course(courseById(Integer.parseInt(c.g(1))));
        });
        // Course schedules of a category (tzyf, tzxt, dkx), or all.
        s.route("GET", "/v1/course/schedules", c -> {
            JsonArray out = new JsonArray();
            String category = c.p("category", "");
            for (JsonElement e : api.arr("courses"))
                if (category.isEmpty() || category.equals(Api.str(e, "category"))) out.add(course(e.getAsJsonObject()));
            return Api.obj("courseSchedules", out);
        });
        // The signed-in user's senior courses of a month (datetime yyyyMM), up to the user's level.
        s.route("GET", "/v1/user/mycourses", c -> {
            JsonObject u = api.user(c);
            String month = c.p("datetime", new SimpleDateFormat("yyyyMM").format(new Date()));
            JsonArray out = new JsonArray();
            for (JsonElement e : api.arr("courses")) {
                JsonObject k = e.getAsJsonObject();
                if (Api.num(k, "level").intValue() > Api.num(u, "level").intValue()) continue;
                if (!new SimpleDateFormat("yyyyMM").format(new Date(Api.num(k, "startTime").longValue() * 1000)).equals(month)) continue;
                JsonObject row = course(k);
                for (Map.Entry<String, JsonElement> en : row.remove("videoUrls").getAsJsonObject().entrySet()) row.add(en.getKey(), en.getValue());
                row.add("qcFlvUrl", row.remove("liveUrls").getAsJsonObject().get("qcFlvUrl"));
                out.add(row);
            }
            return Api.obj("courses", out);
        });
    }

    /** Articles or videos (type null: both) of a category or column (null: all). */
    private List<JsonObject> items(String type, String category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : api.arr("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (type != null && !type.equals(Api.str(a, "type"))) continue;
            if (category != null && !category.isEmpty() && !category.equals(Api.str(a, "categoryNameEn"))
                    && !(a.has("columns") && a.getAsJsonArray("columns").toString().contains("\"" + category + "\""))) continue;
            out.add(a);
        }
        return out;
    }

    private static List<JsonObject> newest(List<JsonObject> list) {
        list.sort(Comparator.comparingLong((JsonObject a) -> Api.num(a, "publicTime").longValue()).reversed());
        return list;
    }

    private JsonObject byId(String type, int id) {
        for (JsonObject a : items(type, null)) if (Api.num(a, "id").intValue() == id) return a;
        throw new StubServer.ApiError(404, "内容不存在");
    }

    private JsonObject courseById(int id) {
        for (JsonElement e : api.arr("courses")) if (Api.num(e, "courseId").intValue() == id) return e.getAsJsonObject();
        throw new StubServer.ApiError(404, "课程不存在");
    }

    private static JsonObject video(JsonObject v) {
        return Api.obj("videoinfoId", Api.num(v, "id"), "title", Api.str(v, "title"), "categoryNameEn", Api.str(v, "categoryNameEn"),
                "coverMobileImageUrl", Api.str(v, "coverMobileImageUrl"), "releasedAt", Api.num(v, "publicTime"));
    }

    private static JsonObject urls(String path) {
        return Api.obj("hlsMobileUrl", "http://{host}/" + path + "/mobile.m3u8", "hlsHdUrl", "http://{host}/" + path + "/hd.m3u8",
                "mp4SdUrl", "http://{host}/" + path + "/sd.mp4");
    }

    /** A course with its replay and live addresses; its state follows from the times and the clock. */
    private static JsonObject course(JsonObject k) {
        JsonObject o = k.deepCopy();
        o.add("videoUrls", urls("course/" + Api.num(k, "courseId")));
        o.add("liveUrls", Api.obj("qcFlvUrl", "http://{host}/live/course" + Api.num(k, "courseId") + ".flv"));
        return o;
    }
}
