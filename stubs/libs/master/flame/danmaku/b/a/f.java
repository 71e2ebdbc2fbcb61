// Stand-in for DanmakuFlameMaster's Duration under its obfuscated name (not served by any registry):
// how long a bullet comment stays on screen, in ms.
package master.flame.danmaku.b.a;

public class f {
    public long a;

    public f(long value) {
        this.a = value;
    }
}
