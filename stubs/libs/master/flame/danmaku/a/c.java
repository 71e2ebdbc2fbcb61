// Stand-in for DanmakuFlameMaster's DrawHandler under its obfuscated name (not served by any
// registry): only its Callback (a_2) is used: a() prepared, a(timer) clock update, a(danmaku) a
// comment shown, b() drawing finished.
package master.flame.danmaku.a;

public class c {
    public interface a_2 {
        void a();

        void a(master.flame.danmaku.b.a.e timer);

        void a(master.flame.danmaku.b.a.c danmaku);

        void b();
    }
}
