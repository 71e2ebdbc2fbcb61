/*
 * Walks a Spannable code point by code point and covers each one that EmojiFactory.isEmoji accepts
 * with an EmojiSpan, which measures and draws it at its own text size and offsets. Old EmojiSpans
 * are removed first, and when size and offsets would change nothing, no span is added. EmojiSpan
 * widens the line's font metrics to the larger size so the emoji is not clipped, and it draws the
 * text itself rather than a drawable.
 */
package cn.quavivio.model.live.chatfragment.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ReplacementSpan;

import cn.quavivio.model.live.chatfragment.comment.EmojiFactory;

/**
 * Draws each emoji of the app's emoji set at the emoji size instead of the text size, aligned to
 * the bottom or the baseline (DynamicDrawableSpan's constants) and moved by the given offsets (px).
 */
public class EmojiconHelper {

    public static void applyEmojis(Context context, Spannable text, int emojiSize, int emojiAlignment, int textSize) {
        applyEmojis(context, text, emojiSize, emojiAlignment, textSize, 0, 0);
    }

    /**
     * Spans set by an earlier call are replaced, so the text may be re-applied after each change.
     */
    public static void applyEmojis(Context context, Spannable text, int emojiSize, int emojiAlignment, int textSize,
                                   int offsetX, int offsetY) {
        for (EmojiSpan old : text.getSpans(0, text.length(), EmojiSpan.class)) {
            text.removeSpan(old);
        }
        // Emojis at the text size need no span.
        if (emojiSize == textSize && offsetX == 0 && offsetY == 0) {
            return;
        }
        int i = 0;
        while (i < text.length()) {
            // codePointAt joins a surrogate pair into one code point, and charCount returns 2 for
            // it, so an emoji that takes two chars gets one span over both.
            int codePoint = Character.codePointAt(text, i);
            int length = Character.charCount(codePoint);
            if (EmojiFactory.isEmoji(codePoint)) {
                text.setSpan(new EmojiSpan(emojiSize, emojiAlignment, offsetX, offsetY), i, i + length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += length;
        }
    }

    static class EmojiSpan extends ReplacementSpan {
        private final int size;
        private final int alignment;
        private final int offsetX;
        private final int offsetY;

        EmojiSpan(int size, int alignment, int offsetX, int offsetY) {
            this.size = size;
            this.alignment = alignment;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        private Paint sized(Paint paint) {
            Paint p = new Paint(paint);
            p.setTextSize(size);
            return p;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint p = sized(paint);
            if (fm != null) {
                Paint.FontMetricsInt m = p.getFontMetricsInt();
                // Ascent and top are negative, so min keeps the taller one: a text ascent of -30
                // and an emoji ascent of -40 give -40.
                fm.ascent = Math.min(fm.ascent, m.ascent);
                fm.top = Math.min(fm.top, m.top);
                fm.descent = Math.max(fm.descent, m.descent);
                fm.bottom = Math.max(fm.bottom, m.bottom);
            }
            // Only a positive offsetX widens the span; a negative one moves the drawing left
            // without shrinking the reserved width.
            return Math.round(p.measureText(text, start, end)) + Math.max(offsetX, 0);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            Paint p = sized(paint);
            // With ALIGN_BOTTOM the baseline sits one descent above the line's bottom, so the
            // emoji's lowest point rests there; any other alignment uses the line's own baseline
            // y.
            float baseline = alignment == DynamicDrawableSpan.ALIGN_BOTTOM ? bottom - p.descent() : y;
            canvas.drawText(text, start, end, x + offsetX, baseline + offsetY, p);
        }
    }
}
