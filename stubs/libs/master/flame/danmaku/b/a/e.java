// Stand-in for DanmakuFlameMaster's DanmakuTimer under its obfuscated name (not served by any
// registry): the view's play clock (a = current ms).
package master.flame.danmaku.b.a;

public class e {
    public long a;
}
