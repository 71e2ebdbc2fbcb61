package cn.quavivio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d;

/**
 * The market tabs' title: besides the colours it draws a short line in the selected colour under
 * the selected title, as these navigators have no indicator of their own.
 */
public class StockMarketPagerTitleView extends MyPagerTitleView implements d {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean underlined;

    public StockMarketPagerTitleView(Context context) {
        super(context);
        setTextSize(15);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        underlined = true;
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        underlined = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!underlined) return;
        float density = getResources().getDisplayMetrics().density;
        float lineWidth = Math.min(getWidth(), getPaint().measureText(String.valueOf(getText())));
        linePaint.setColor(getSelectedColor());
        canvas.drawRect((getWidth() - lineWidth) / 2, getHeight() - 3 * density,
                (getWidth() + lineWidth) / 2, getHeight(), linePaint);
    }
}
