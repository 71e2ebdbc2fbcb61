/*
 * Draws an inline image centred on the middle of the text's ascent and descent rather than on its
 * baseline. getSize makes room for a tall image, and draw uses the same centre so the image lands
 * in that room.
 */
package cn.quavivio.third.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An ImageSpan drawn centred on the text line instead of on its baseline.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
        // A drawable with empty bounds would measure and draw at zero size, so it takes its
        // intrinsic size.
        if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int width = getDrawable().getBounds().width();
        int height = getDrawable().getBounds().height();
        if (fm != null) {
            // Grows the line just enough to hold the image around the text's centre.
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            // Ascent is negative: ascent -30 and descent 10 give centre -10, so a 40px image spans
            // -30 to 10.
            int centre = (textFm.descent + textFm.ascent) / 2;
            fm.ascent = Math.min(textFm.ascent, centre - height / 2);
            fm.descent = Math.max(textFm.descent, centre + height / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The top is the baseline plus the text centre minus half the image: y 100, ascent -30,
        // descent 10, height 40 gives 100 - 10 - 20 = 70.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
