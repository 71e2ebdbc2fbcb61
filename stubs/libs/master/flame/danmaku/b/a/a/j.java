// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer under its obfuscated name (not served by
// any registry): measures a bullet comment's text (a(c, TextPaint, boolean)) and draws its
// background, text stroke and text; subclasses override the parts they change.
package master.flame.danmaku.b.a.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.b.a.c;

public class j extends b_2 {
    /** Measures the comment: n = width, o = height (with padding l). */
    public void a(c danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (danmaku.j > 0) {
            paint.setTextSize(danmaku.j);
        }
        float width = 0;
        int lines = 0;
        if (danmaku.c != null && danmaku.c.length > 0) {
            for (String line : danmaku.c) {
                width = Math.max(width, paint.measureText(line == null ? "" : line));
            }
            lines = danmaku.c.length;
        } else if (danmaku.b != null) {
            width = paint.measureText(danmaku.b, 0, danmaku.b.length());
            lines = 1;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        danmaku.n = width + 2 * danmaku.l;
        danmaku.o = lines * (fm.descent - fm.ascent) + 2 * danmaku.l;
    }

    public void a(c danmaku, Canvas canvas, float left, float top) {
    }

    public void a(c danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }
}
