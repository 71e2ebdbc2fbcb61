// Stand-in for DanmakuFlameMaster's DanmakuFactory (not served by any registry): makes a bullet
// comment of a type (1 scrolling right to left, 4 fixed bottom, 5 fixed top, ...) with the
// default duration.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.b.a.c;
import master.flame.danmaku.b.a.f;

public class DanmakuFactory {
    public static final long DEFAULT_DURATION = 3800;

    public c a(int type) {
        c danmaku = new c(type);
        danmaku.p = new f(DEFAULT_DURATION);
        return danmaku;
    }

    public c a(int type, master.flame.danmaku.b.a.a.c context) {
        return a(type);
    }
}
