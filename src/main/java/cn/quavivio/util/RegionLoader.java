/*
 * Reads a region tree from a JSON asset once, caches it, and answers each request by posting a
 * list of RegionBean to the given handler. loadCities looks the province code up among the
 * top-level nodes; loadDistricts searches every province's children for the city code.
 * getProvinces is synchronized, so concurrent loads share one parse.
 */
package cn.quavivio.util;

import android.content.Context;
import android.os.Handler;

import cn.quavivio.bean.me.order.RegionBean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Provinces, cities and districts from the app's asset regions.json (a tree of {id, name, children}).
 * Each list arrives at the handler as a message, what 1 provinces, 2 cities, 3 districts, obj an
 * ArrayList of RegionBean; it is queued, so it is handled after the caller's current work. An
 * unknown code gives an empty list.
 */
public class RegionLoader {
    public static final int PROVINCES = 1;
    public static final int CITIES = 2;
    public static final int DISTRICTS = 3;

    private static final String ASSET = "regions.json";

    private final Context context;
    private final Handler handler;
    private final Gson gson = new Gson();
    private JsonArray provinces;

    public RegionLoader(Context context, Handler handler) {
        // Keeps only the application context, which outlives any single screen that creates the
        // loader.
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public void loadProvinces() {
        send(PROVINCES, getProvinces());
    }

    public void loadCities(String provinceCode) {
        send(CITIES, childrenOf(getProvinces(), provinceCode));
    }

    public void loadDistricts(String cityCode) {
        // Starts empty, so an unknown city code, or a city with no children, sends an empty list.
        JsonArray districts = new JsonArray();
        for (JsonElement province : getProvinces()) {
            JsonArray found = childrenOf(children(province), cityCode);
            // With duplicate city ids, the first province whose match has children wins.
            if (found.size() > 0) {
                districts = found;
                break;
            }
        }
        send(DISTRICTS, districts);
    }

    private void send(int what, JsonArray nodes) {
        ArrayList<RegionBean> regions = new ArrayList<>();
        for (JsonElement node : nodes) {
            regions.add(gson.fromJson(node, RegionBean.class));
        }
        // obtainMessage sets this handler as the target, so sendToTarget queues the list on the
        // handler's thread.
        handler.obtainMessage(what, regions).sendToTarget();
    }

    private static JsonArray childrenOf(JsonArray nodes, String id) {
        for (JsonElement node : nodes) {
            JsonObject object = node.getAsJsonObject();
            // Ids are compared as strings, so a numeric id 110000 matches the code "110000"; a
            // null code matches nothing.
            if (object.has("id") && object.get("id").getAsString().equals(id)) {
                return children(node);
            }
        }
        return new JsonArray();
    }

    private static JsonArray children(JsonElement node) {
        JsonElement children = node.getAsJsonObject().get("children");
        // A leaf without children yields an empty array rather than null, so callers iterate it
        // directly.
        return children == null ? new JsonArray() : children.getAsJsonArray();
    }

    private synchronized JsonArray getProvinces() {
        if (provinces == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open(ASSET), "UTF-8")) {
                provinces = new JsonParser().parse(reader).getAsJsonArray();
            } catch (IOException e) {
                LogWrapper.logError("regions: " + e);
                provinces = new JsonArray();
            }
        }
        return provinces;
    }
}
