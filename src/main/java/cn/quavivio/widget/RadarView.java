package cn.quavivio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 雷达图: one axis per title around a regular polygon web; the values (setData) mark a filled
 * polygon on the axes. The scale runs from 0 to 5, or to the largest value if that is higher.
 */
public class RadarView extends View {

    private static final int LAYERS = 5;

    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float[] data = new float[0];
    private String[] titles = new String[0];

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setStrokeWidth(density);
        webPaint.setColor(Color.parseColor("#CCCCCC"));
        valuePaint.setColor(Color.parseColor("#E83A3A"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(float[] data) {
        this.data = data == null ? new float[0] : data;
        invalidate();
    }

    public void setTitles(String[] titles) {
        this.titles = titles == null ? new String[0] : titles;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = Math.max(data.length, titles.length);
        if (count < 3) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Room around the web for the titles.
        float radius = Math.min(cx, cy) - textPaint.getTextSize() * 2;
        if (radius <= 0) return;

        for (int layer = 1; layer <= LAYERS; layer++) {
            polygon(cx, cy, radius * layer / LAYERS, count, null);
            canvas.drawPath(path, webPaint);
        }
        for (int i = 0; i < count; i++) {
            canvas.drawLine(cx, cy, x(cx, radius, i, count), y(cy, radius, i, count), webPaint);
        }

        float max = 5;
        for (float value : data) max = Math.max(max, value);
        polygon(cx, cy, radius / max, count, data);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAlpha(0x66);
        canvas.drawPath(path, valuePaint);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setAlpha(0xFF);
        canvas.drawPath(path, valuePaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float labelRadius = radius + textPaint.getTextSize();
        for (int i = 0; i < titles.length; i++) {
            if (titles[i] == null) continue;
            canvas.drawText(titles[i], x(cx, labelRadius, i, count),
                    y(cy, labelRadius, i, count) - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    /** A polygon of count corners; each corner's distance is unit times its value, or unit alone. */
    private void polygon(float cx, float cy, float unit, int count, float[] values) {
        path.reset();
        for (int i = 0; i < count; i++) {
            float r = values == null ? unit : unit * (i < values.length ? Math.max(0, values[i]) : 0);
            if (i == 0) path.moveTo(x(cx, r, i, count), y(cy, r, i, count));
            else path.lineTo(x(cx, r, i, count), y(cy, r, i, count));
        }
        path.close();
    }

    // The first axis points straight up; the others follow clockwise.
    private static float x(float cx, float r, int i, int count) {
        return (float) (cx + r * Math.sin(2 * Math.PI * i / count));
    }

    private static float y(float cy, float r, int i, int count) {
        return (float) (cy - r * Math.cos(2 * Math.PI * i / count));
    }
}
