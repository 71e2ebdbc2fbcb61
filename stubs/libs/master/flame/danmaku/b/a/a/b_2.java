// Stand-in for DanmakuFlameMaster's BaseCacheStuffer under its obfuscated name (not served by any
// registry): the drawer of bullet comments, with its Proxy (a_2) told before drawing and on release.
package master.flame.danmaku.b.a.a;

public abstract class b_2 {
    public abstract static class a_2 {
        public abstract void a(master.flame.danmaku.b.a.c danmaku, boolean fromWorkerThread);

        public abstract void a(master.flame.danmaku.b.a.c danmaku);
    }
}
