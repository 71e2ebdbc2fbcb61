// Stand-in for DanmakuFlameMaster's BaseDanmaku under its obfuscated name (not served by any
// registry): one bullet comment, with the public fields the app sets: a time (ms on the view's
// clock), b text, c text lines, e text colour, h shadow colour, j text size, k border colour,
// l padding, m priority, n/o measured width/height, p duration, u live, y a flag for the drawer.
package master.flame.danmaku.b.a;

public class c {
    public final int type;
    public long a;
    public CharSequence b;
    public String[] c;
    public int e;
    public int h;
    public float j;
    public int k;
    public int l;
    public int m;
    public float n;
    public float o;
    public f p;
    public boolean u;
    public boolean y;

    public c(int type) {
        this.type = type;
    }
}
