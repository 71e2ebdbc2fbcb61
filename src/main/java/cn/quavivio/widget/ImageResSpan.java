package cn.quavivio.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import cn.quavivio.third.widget.CenteredImageSpan;

/**
 * Shows a drawable resource in text, scaled to the height of the text it stands in and centred
 * on the line (e.g. the badge in front of a chat message).
 */
public class ImageResSpan extends CenteredImageSpan {

    public ImageResSpan(Context context, int resId) {
        super(ContextCompat.getDrawable(context, resId));
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
        int height = textFm.descent - textFm.ascent;
        int intrinsicHeight = Math.max(1, drawable.getIntrinsicHeight());
        int width = Math.max(1, drawable.getIntrinsicWidth()) * height / intrinsicHeight;
        drawable.setBounds(0, 0, width, height);
        return super.getSize(paint, text, start, end, fm);
    }
}
