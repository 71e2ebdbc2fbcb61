// Stand-in for DanmakuFlameMaster's DanmakuContext under its obfuscated name (not served by any
// registry): the display settings (kept, chainable) and the factory t that makes bullet comments.
package master.flame.danmaku.b.a.a;

import java.util.Map;

import master.flame.danmaku.danmaku.model.android.DanmakuFactory;

public class c {
    public final DanmakuFactory t = new DanmakuFactory();

    public int style;
    public float[] styleValues;
    public boolean duplicateMerging;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public b_2 cacheStuffer;
    public b_2.a_2 cacheStufferProxy;
    public Map<Integer, Integer> maximumLines;
    public Map<Integer, Boolean> preventOverlapping;

    public static c a() {
        return new c();
    }

    /** Danmaku style (e.g. stroke) with its values. */
    public c a(int style, float... values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    /** Merging of duplicate comments. */
    public c a(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    public c b(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public c a(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public c a(b_2 stuffer, b_2.a_2 proxy) {
        cacheStuffer = stuffer;
        cacheStufferProxy = proxy;
        return this;
    }

    /** Maximum lines per comment type. */
    public c a(Map<Integer, Integer> maxLinesPair) {
        maximumLines = maxLinesPair;
        return this;
    }

    /** Overlapping prevented per comment type. */
    public c b(Map<Integer, Boolean> preventPairs) {
        preventOverlapping = preventPairs;
        return this;
    }
}
