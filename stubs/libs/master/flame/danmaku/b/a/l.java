// Stand-in for DanmakuFlameMaster's IDanmakus under its obfuscated name (not served by any
// registry): a collection of bullet comments; a() = size.
package master.flame.danmaku.b.a;

public interface l {
    int a();
}
