package cn.quavivio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 头部波浪背景: two sine waves across the bottom of the header, one behind the other and half a
 * wave apart. HeaderWaveController sets their colours and moves them.
 */
public class HeaderWaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int frontColor;
    private int behindColor;
    /** Horizontal shift of the waves, as a fraction of one wave length (0..1). */
    private float shift;

    public HeaderWaveView(Context context) {
        super(context);
    }

    public HeaderWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setWaveColors(int frontColor, int behindColor) {
        this.frontColor = frontColor;
        this.behindColor = behindColor;
        invalidate();
    }

    void setShift(float shift) {
        this.shift = shift;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWave(canvas, behindColor, shift + 0.5f);
        drawWave(canvas, frontColor, shift);
    }

    private void drawWave(Canvas canvas, int color, float phase) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) return;
        // One wave per view width; the crest line sits at two thirds of the height.
        float amplitude = height / 8f;
        float level = height * 2f / 3f;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * (x / (double) width + phase);
            path.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        path.lineTo(width, height);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
