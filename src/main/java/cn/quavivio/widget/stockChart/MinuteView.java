/*
 * Draws a one-day intraday chart on a Canvas: a price area with price and average lines, a row of
 * time labels, and a volume bar area, with x fixed to 241 minute slots. setPreclosePx and
 * setTrendData feed preclose and trendRows. Each calls computeRange to set the symmetric price
 * scale and then invalidates. onSizeChanged lays out the areas that minuteX and priceY map into.
 * Touches go through a GestureDetector: a long press sets holding and selects the nearest minute,
 * moves update it, and lifting clears it. An attached LandscapeChartHeadView receives the selected
 * quote; without one, the crosshair writes its own label.
 */
package cn.quavivio.widget.stockChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.quavivio.bean.stock.RealData;
import cn.quavivio.bean.stock.TrendData;
import cn.quavivio.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时图: the day's price line and average-price line over 241 minutes (09:30 to 15:00), scaled
 * symmetrically around the previous close, with the minute volumes below. Trend rows are time,
 * last price, average price, volume (0..3). A long press shows a crosshair on the minute under
 * the finger (and its quote in the landscape head view); a tap reports a click.
 */
public class MinuteView extends View {

    /**
     * Slots run from minute 0 to 240; minuteX divides the width into 240 steps, so slot 120 is the
     * middle.
     */
    private static final int MINUTES = 241;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor = Color.parseColor("#333333");
    private final int lineColor = Color.parseColor("#EEEEEE");
    private final int priceColor = Color.parseColor("#4B8CCB");
    private final int averageColor = Color.parseColor("#D1B02D");
    private final int upColor = Color.parseColor("#ED3331");
    private final int downColor = Color.parseColor("#008000");
    private final GestureDetector gestureDetector;

    /**
     * Each row is read by column through value, where a missing column counts as 0.
     */
    private List<List<String>> trendRows = new ArrayList<>();
    /**
     * 0 means unknown: setPreclosePx only writes a non-zero value, and setTrendData only fills it
     * while it is still 0.
     */
    private float preclose;
    /**
     * Set by computeRange: the price bounds are base plus and minus the largest deviation, and
     * maxVolume is the largest minute volume.
     */
    private float maxPrice, minPrice, maxVolume;
    /**
     * Pixel bounds set in onSizeChanged; they stay zero until the first layout.
     */
    private float chartLeft, chartRight, priceTop, priceBottom, volumeTop, volumeBottom;
    /**
     * holding is true from a long press until UP or CANCEL; selectedIndex is the clamped trend row
     * that the crosshair draws.
     */
    private boolean holding;
    private int selectedIndex;
    private LandscapeChartHeadView headView;
    private OnMinuteClickListener onMinuteClickListener;

    public MinuteView(Context context) {
        this(context, null);
    }

    public MinuteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinuteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(spToPx(10));
        paint.setStrokeWidth(dpToPx(1));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector keep following the gesture, so taps
                // and long presses get reported.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onMinuteClickListener != null) onMinuteClickListener.onClick();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The parent is told not to intercept, so a scrolling container does not take the
                // following moves while the crosshair follows the finger.
                holding = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                selectAt(e.getX());
            }
        });
    }

    /** Takes the previous close (preclose_px) from the real-time quote. */
    public void setPreclosePx(RealData realData) {
        float value = ChartHeadView.parse(ChartHeadView.fieldsOf(realData).get("preclose_px"));
        // A missing or unparsable preclose_px gives 0 and is ignored, keeping any value already
        // taken from the trend.
        if (value != 0) {
            preclose = value;
            computeRange();
            invalidate();
        }
    }

    public void setTrendData(TrendData trendData) {
        if (trendData == null || trendData.getData() == null || trendData.getData().getTrend() == null
                || trendData.getData().getTrend().getProd_code() == null) {
            return;
        }
        TrendData.DataBean.TrendBean trend = trendData.getData().getTrend();
        // The new list replaces the old one. An empty list makes computeRange return early,
        // leaving the old bounds, and onDraw then draws only the grid.
        trendRows = trend.getProd_code();
        // Without a quote yet, the previous close comes with the trend.
        if (preclose == 0 && trend.getPreclose_px() != null) {
            preclose = (float) trend.getPreclose_px().getProd_code();
        }
        computeRange();
        invalidate();
    }

    /** As setTrendData(TrendData), and shows the stock's latest price in the head view's title. */
    public void setTrendData(String stockName, TrendData trendData) {
        setTrendData(trendData);
        // The last row gives the time and price, and column 3 of every row is totalled for the
        // volume; an unchanged price counts as up.
        if (headView == null || trendRows.isEmpty()) return;
        List<String> last = trendRows.get(trendRows.size() - 1);
        float price = value(last, 1);
        long totalVolume = 0;
        for (List<String> row : trendRows) {
            // Each minute volume is truncated to a long before adding, so 120.7 and 80.9 sum to
            // 200.
            totalVolume += (long) value(row, 3);
        }
        headView.showHeader(stockName, DateUtil.formatFloat(price) + "  " + DateUtil.formatChange(price, preclose),
                String.valueOf(totalVolume), last.get(0), price >= preclose);
    }

    public void setHeadView(LandscapeChartHeadView headView) {
        this.headView = headView;
    }

    public void setOnClickListener(OnMinuteClickListener onMinuteClickListener) {
        this.onMinuteClickListener = onMinuteClickListener;
    }

    private void computeRange() {
        if (trendRows.isEmpty()) return;
        // Without a previous close, the first row's price is the centre. Prices and non-zero
        // averages both widen the range: base 10.00 with prices 10.30 and 9.80 gives maxDiff 0.30
        // and a range of 9.70 to 10.30.
        float base = preclose != 0 ? preclose : value(trendRows.get(0), 1);
        // The range is symmetric around the previous close, so it sits on the middle line.
        float maxDiff = 0;
        maxVolume = 0;
        for (List<String> row : trendRows) {
            maxDiff = Math.max(maxDiff, Math.abs(value(row, 1) - base));
            if (value(row, 2) != 0) maxDiff = Math.max(maxDiff, Math.abs(value(row, 2) - base));
            maxVolume = Math.max(maxVolume, value(row, 3));
        }
        // A flat day would make maxPrice equal minPrice, so the range is spread by 1% of base
        // (10.00 gives 9.90 to 10.10), or by 1 when base is 0.
        if (maxDiff == 0) maxDiff = base != 0 ? base * 0.01f : 1;
        maxPrice = base + maxDiff;
        minPrice = base - maxDiff;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Price area on top (two thirds), a row for the time labels, volumes below.
        chartLeft = dpToPx(2);
        chartRight = w - dpToPx(2);
        priceTop = dpToPx(2);
        float labelHeight = dpToPx(16);
        // At density 2 with h = 300px: priceTop is 4, labelHeight 32 and usable 260, so prices
        // take 4..186, labels follow, and volumes take 218..296.
        float usable = h - priceTop - labelHeight - dpToPx(2);
        priceBottom = priceTop + usable * 0.7f;
        volumeTop = priceBottom + labelHeight;
        volumeBottom = h - dpToPx(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        drawGrid(canvas);
        // The grid and time labels are drawn even without data; lines, price labels and the
        // crosshair need rows and a computed range.
        if (trendRows.isEmpty()) return;
        drawVolumes(canvas);
        drawLine(canvas, 1, priceColor);
        drawLine(canvas, 2, averageColor);
        drawPriceLabels(canvas);
        if (holding) drawCrosshair(canvas);
    }

    private void drawGrid(Canvas canvas) {
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(chartLeft, priceTop, chartRight, priceBottom, paint);
        canvas.drawRect(chartLeft, volumeTop, chartRight, volumeBottom, paint);
        float middle = (priceTop + priceBottom) / 2;
        canvas.drawLine(chartLeft, middle, chartRight, middle, paint);
        // Inner lines fall at minutes 60, 120 and 180 only; the frame covers minutes 0 and 240.
        for (int minute = 60; minute < MINUTES; minute += 60) {
            canvas.drawLine(minuteX(minute), priceTop, minuteX(minute), priceBottom, paint);
            canvas.drawLine(minuteX(minute), volumeTop, minuteX(minute), volumeBottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColor);
        float y = priceBottom + textHeight();
        canvas.drawText("09:30", chartLeft, y, textPaint);
        String noon = "11:30/13:00";
        // Minute 120 is 120 minutes after 09:30, where the morning ends, so the noon label is
        // centred on it.
        canvas.drawText(noon, minuteX(120) - textPaint.measureText(noon) / 2, y, textPaint);
        canvas.drawText("15:00", chartRight - textPaint.measureText("15:00"), y, textPaint);
    }

    private void drawLine(Canvas canvas, int column, int color) {
        paint.setColor(color);
        int count = Math.min(trendRows.size(), MINUTES);
        for (int i = 0; i < count - 1; i++) {
            float a = value(trendRows.get(i), column);
            float b = value(trendRows.get(i + 1), column);
            // A 0 at either end means no value for that minute, so the segment is skipped and
            // leaves a gap, e.g. until the average column first has a value.
            if (a == 0 || b == 0) continue;
            canvas.drawLine(minuteX(i), priceY(a), minuteX(i + 1), priceY(b), paint);
        }
    }

    private void drawVolumes(Canvas canvas) {
        if (maxVolume <= 0) return;
        int count = Math.min(trendRows.size(), MINUTES);
        // Each bar is coloured by its price against the previous minute's price, and the first bar
        // against preclose; an equal price counts as up.
        float previous = preclose;
        for (int i = 0; i < count; i++) {
            float price = value(trendRows.get(i), 1);
            paint.setColor(price >= previous ? upColor : downColor);
            // Bar height is proportional to the volume over maxVolume, so half the maximum reaches
            // halfway up the volume area.
            float top = volumeBottom - (volumeBottom - volumeTop) * value(trendRows.get(i), 3) / maxVolume;
            canvas.drawLine(minuteX(i), volumeBottom, minuteX(i), top, paint);
            previous = price;
        }
    }

    private void drawPriceLabels(Canvas canvas) {
        // base is the centre that computeRange used, so the top and bottom labels show equal and
        // opposite rates, such as +3.00% and -3.00%.
        float base = (maxPrice + minPrice) / 2;
        float height = textHeight();
        drawLabelPair(canvas, maxPrice, base, priceTop + height, upColor);
        drawLabelPair(canvas, base, base, (priceTop + priceBottom) / 2 + height / 2, textColor);
        drawLabelPair(canvas, minPrice, base, priceBottom - dpToPx(2), downColor);
    }

    /**
     * The price goes at the left edge and its rate against base at the right, right-aligned by
     * measuring the text.
     */
    private void drawLabelPair(Canvas canvas, float price, float base, float y, int color) {
        textPaint.setColor(color);
        canvas.drawText(DateUtil.formatFloat(price), chartLeft + dpToPx(2), y, textPaint);
        String rate = base == 0 ? "--" : DateUtil.formatFloat((price - base) * 100 / base) + "%";
        canvas.drawText(rate, chartRight - dpToPx(2) - textPaint.measureText(rate), y, textPaint);
    }

    private void drawCrosshair(Canvas canvas) {
        List<String> row = trendRows.get(selectedIndex);
        // The vertical line spans both areas at the selected minute, and the horizontal one
        // crosses at its price; the thinner stroke is restored to 1dp afterwards.
        float x = minuteX(selectedIndex);
        float y = priceY(value(row, 1));
        paint.setColor(textColor);
        paint.setStrokeWidth(dpToPx(0.5f));
        canvas.drawLine(x, priceTop, x, volumeBottom, paint);
        canvas.drawLine(chartLeft, y, chartRight, y, paint);
        paint.setStrokeWidth(dpToPx(1));
        // Without a landscape head view, the minute's time and price are written at the top.
        if (headView == null) {
            String text = DateUtil.formatTime(row.get(0)) + "  " + DateUtil.formatFloat(value(row, 1));
            textPaint.setColor(textColor);
            canvas.drawText(text, Math.min(x, chartRight - textPaint.measureText(text)), priceTop + textHeight() * 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the detector first, so a long press can set holding before the
        // switch below runs; always returning true keeps the event stream coming.
        gestureDetector.onTouchEvent(event);
        if (holding) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    selectAt(event.getX());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    holding = false;
                    if (headView != null) headView.showTabs();
                    invalidate();
                    break;
            }
        }
        return true;
    }

    private void selectAt(float x) {
        if (trendRows.isEmpty()) {
            holding = false;
            return;
        }
        // x is mapped to the nearest of the 241 slots and then clamped to the last row: halfway
        // across gives 120, but with only 90 rows the crosshair stops at 89.
        int index = Math.round((x - chartLeft) / (chartRight - chartLeft) * (MINUTES - 1));
        selectedIndex = Math.max(0, Math.min(Math.min(trendRows.size(), MINUTES) - 1, index));
        List<String> row = trendRows.get(selectedIndex);
        // The head view gets the row, previous close and volume; without one, drawCrosshair writes
        // the label itself.
        if (headView != null) headView.showQuote(row, preclose, value(row, 3));
        invalidate();
    }

    private float minuteX(int minute) {
        // Minute 0 lies at chartLeft and minute 240 at chartRight.
        return chartLeft + (chartRight - chartLeft) * minute / (MINUTES - 1);
    }

    private float priceY(float price) {
        // Avoids dividing by an empty range, as before any trend arrives, when both bounds are 0.
        if (maxPrice == minPrice) return (priceTop + priceBottom) / 2;
        // maxPrice maps to priceTop and minPrice to priceBottom: with a range of 9.70..10.30 over
        // 4..186, the price 10.00 lands at 95.
        return priceTop + (maxPrice - price) / (maxPrice - minPrice) * (priceBottom - priceTop);
    }

    private static float value(List<String> row, int index) {
        // A short row or unparsable text reads as 0, which drawLine treats as a missing point.
        return index < row.size() ? ChartHeadView.parse(row.get(index)) : 0;
    }

    private float textHeight() {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full line height from ascent to descent, used to place the labels.
        return fontMetrics.descent - fontMetrics.ascent;
    }

    private int dpToPx(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int spToPx(float spValue) {
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public interface OnMinuteClickListener {
        void onClick();
    }
}
