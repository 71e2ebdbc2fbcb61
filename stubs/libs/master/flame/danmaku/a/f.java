// Stand-in for DanmakuFlameMaster's DanmakuView under its obfuscated name (not served by any
// registry). A renderer, so a plain stand-in: it keeps the bullet comments added, its play clock
// (started a(), paused b(), resumed c()) and whether comments are shown (d() show, e() hide, as the
// view's visibility); it draws nothing.
package master.flame.danmaku.a;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.b.a.l;

public class f extends View {
    public interface a_2 {
        void a(master.flame.danmaku.b.a.c danmaku);

        void a(l danmakus);
    }

    private final List<master.flame.danmaku.b.a.c> items = new ArrayList<>();
    private c.a_2 callback;
    private a_2 clickListener;
    private master.flame.danmaku.b.a.a.c context;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long baseTime;
    private long pausedAt;
    private boolean showFps;
    private boolean drawingCache;

    public f(Context context) {
        super(context);
    }

    public f(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getView() {
        return this;
    }

    public void setCallback(c.a_2 callback) {
        this.callback = callback;
    }

    public void setOnDanmakuClickListener(a_2 listener) {
        clickListener = listener;
    }

    /** Prepares with the parser's comments and the context; the callback hears it is prepared. */
    public void a(master.flame.danmaku.b.b.a_2 parser, master.flame.danmaku.b.a.a.c context) {
        this.context = context;
        l parsed = parser == null ? null : parser.b();
        if (parsed instanceof master.flame.danmaku.b.a.a.e) {
            items.addAll(((master.flame.danmaku.b.a.a.e) parsed).items);
        }
        prepared = true;
        if (callback != null) {
            callback.a();
        }
    }

    public void b(boolean show) {
        showFps = show;
    }

    public void a(boolean enable) {
        drawingCache = enable;
    }

    /** Starts the play clock. */
    public void a() {
        started = true;
        paused = false;
        baseTime = SystemClock.uptimeMillis();
    }

    /** Pauses the clock. */
    public void b() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    /** Resumes the clock. */
    public void c() {
        if (started && paused) {
            baseTime += SystemClock.uptimeMillis() - pausedAt;
            paused = false;
        }
    }

    /** Shows the comments. */
    public void d() {
        setVisibility(View.VISIBLE);
    }

    /** Hides the comments. */
    public void e() {
        setVisibility(View.INVISIBLE);
    }

    /** Current position of the play clock, ms. */
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - baseTime;
    }

    public void a(master.flame.danmaku.b.a.c danmaku) {
        items.add(danmaku);
        if (context != null && context.cacheStufferProxy != null) {
            context.cacheStufferProxy.a(danmaku, false);
        }
        invalidate();
    }

    /** The comments added so far. */
    public List<master.flame.danmaku.b.a.c> getItems() {
        return items;
    }

    public boolean isPrepared() {
        return prepared;
    }
}
