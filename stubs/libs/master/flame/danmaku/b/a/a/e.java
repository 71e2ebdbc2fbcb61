// Stand-in for DanmakuFlameMaster's Danmakus under its obfuscated name (not served by any
// registry): a list of bullet comments.
package master.flame.danmaku.b.a.a;

import java.util.ArrayList;
import java.util.List;

public class e implements master.flame.danmaku.b.a.l {
    public final List<master.flame.danmaku.b.a.c> items = new ArrayList<>();

    @Override
    public int a() {
        return items.size();
    }
}
