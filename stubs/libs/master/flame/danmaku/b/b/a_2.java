// Stand-in for DanmakuFlameMaster's BaseDanmakuParser under its obfuscated name (not served by any
// registry): a() parses the source into the first comments shown.
package master.flame.danmaku.b.b;

import master.flame.danmaku.b.a.l;

public abstract class a_2 {
    protected abstract l a();

    /** The parsed comments (parsing once). */
    public l b() {
        if (parsed == null) {
            parsed = a();
        }
        return parsed;
    }

    private l parsed;
}
