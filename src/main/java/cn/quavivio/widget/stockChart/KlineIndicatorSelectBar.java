/*
 * Draws one row of indicator labels on a grey strip and lets a tap choose one. On every draw it
 * reads the shared ChartSettings singleton. The history-minute flag picks either the five-label or
 * the four-label set, together with its hit rectangles. The stored indicator index picks which
 * label is painted in the selected colour. computeLayout spaces the labels with equal gaps and
 * fills the rectangles that onTouchEvent tests; a tap that lands on a label writes its index back
 * to ChartSettings, redraws and calls the listener.
 */
package cn.quavivio.widget.stockChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.quavivio.model.stock.ChartSettings;

/**
 * K线指标切换View
 */
public class KlineIndicatorSelectBar extends RelativeLayout {

    private int viewWidth;
    private int viewHeight;

    /**
     * Sum of the measured widths of the current labels, rebuilt on every layout pass and used to
     * work out the gap between labels.
     */
    private float totalTextWidth;
    /**
     * 每个子项之间的间距
     */
    private int itemGap;

    /**
     * 选中项当前下标
     */
    private int selectedPosition = -1;

    /**
     * 暂时选中项的下标
     */
    private int pendingPosition = -1;

    private TextPaint textPaint;
    private Paint paint;
    private Paint.FontMetrics fontMetrics;

    /**
     * Points at either historyRects or indicatorRects, whichever computeLayout chose for the
     * current label set; each entry spans one label's text width and the full view height.
     */
    private RectF[] hitRects;
    private String[] labels;
    private String[] historyLabels;
    private String[] indicatorLabels;
    /**
     * Sized six so they can hold either label set; only textY[0] is filled, and every label uses
     * it as a shared baseline.
     */
    private Float[] textX, textY;
    private Float[] textWidths;

    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;

    private OnIndicatorSelectListener onSelectChangedListener;

    /**
     * historyRects has six entries for five history labels, so its last rectangle is never set and
     * stays empty, and an empty RectF contains no point.
     */
    private RectF[] historyRects;
    private RectF[] indicatorRects;

    /**
     * 文字颜色
     */
    private int textColor;

    /**
     * 选中颜色
     */
    private int selectedColor;

    /**
     * Label index captured on ACTION_DOWN, kept apart from selectedPosition, which mirrors the
     * value stored in ChartSettings.
     */
    private int selectedIndex;

    public KlineIndicatorSelectBar(Context context) {
        super(context);
        init();
    }

    public KlineIndicatorSelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KlineIndicatorSelectBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);

        leftMargin = dpToPx(0);
        rightMargin = dpToPx(0);
        topMargin = dpToPx(0);
        bottomMargin = dpToPx(0);

        historyLabels = new String[]{"历史分时", "VOL", "MACD", "KDJ", "BOLL"};
        indicatorLabels = new String[]{"VOL", "MACD", "KDJ", "BOLL"};

        textWidths = new Float[6];
        textX = new Float[6];
        textY = new Float[6];

        historyRects = new RectF[]{new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF()};
        indicatorRects = new RectF[]{new RectF(), new RectF(), new RectF(), new RectF(), new RectF()};

        textColor = Color.parseColor("#333333");
        selectedColor = Color.parseColor("#EF3331");

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Text size is set only here; computeLayout measures with this size on every draw.
        textPaint.setTextSize(spToPx(14));

        selectedIndex = 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //计算绘制相关参数
        computeLayout();

        canvas.drawColor(Color.parseColor("#F3F3F3"));

        //绘制标签，如历史分时,VOL等
        drawLabels(canvas);
    }

    /**
     * 绘制标签，如历史分时,VOL等
     *
     * @param canvas
     */
    private void drawLabels(Canvas canvas) {
        for (int i = 0; i < labels.length; i++) {
            if (selectedPosition == i) {
                textPaint.setColor(selectedColor);
            } else {
                textPaint.setColor(textColor);
            }

            canvas.drawText(labels[i], textX[i], textY[0], textPaint);
        }
    }

    /**
     * 计算绘制相关参数
     */
    private void computeLayout() {

        // The label set is chosen again on each draw, so a change to ChartSettings shows up on the
        // next invalidate.
        if (ChartSettings.getInstance().isHistoryMinute()) {
            labels = historyLabels;
            hitRects = historyRects;
        } else {
            labels = indicatorLabels;
            hitRects = indicatorRects;
        }



        // If the stored index matches no label, the drawLabels loop finds no match and every label
        // is drawn in the normal colour.
        selectedPosition = ChartSettings.getInstance().getIndicatorIndex();

        totalTextWidth = 0.0f;
        for (int i = 0; i < labels.length; i++) {
            textWidths[i] = textPaint.measureText(labels[i]);
            totalTextWidth += textWidths[i];
        }
        fontMetrics = textPaint.getFontMetrics();

        // Centres the text vertically, since top is negative and bottom positive relative to the
        // baseline: with height 100, top -40 and bottom 10 the baseline is (100 + 40 - 10) / 2 =
        // 65.
        textY[0] = (0 + viewHeight - fontMetrics.top - fontMetrics.bottom) / 2;

        /** 整个Bar的除开水平内边距后的宽度 **/
        int totalWidth = viewWidth - leftMargin - rightMargin;

        /** 每个子项之间的间距 **/
        itemGap = (int) ((totalWidth - totalTextWidth) / (labels.length + 1));

        // The free width is cut into labels.length + 1 equal gaps, so there is one gap before the
        // first label, one between each pair and one after the last. Example: width 500 with four
        // labels totalling 200 gives a gap of (int) (300 / 5) = 60, so x = 60, then 60 + w0 + 60,
        // and so on.
        for (int i = 0; i < labels.length; i++) {

            textX[i] = itemGap + (i > 0 ? textX[i - 1] + textWidths[i - 1] : leftMargin);

            // Hit areas cover only the text, so a tap in a gap between labels selects nothing.
            hitRects[i].set(textX[i], 0, textX[i] + (i < labels.length ? textWidths[i] : 0), viewHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // hitRects is set only in computeLayout, so touches depend on at least one prior draw.
            // A miss clears selectedIndex to -1.
            case MotionEvent.ACTION_DOWN:
                selectedIndex = -1;
                for (int i = 0; i < hitRects.length; i++) {
                    if (hitRects[i].contains(event.getX(), event.getY())) {
                        selectedIndex = i;
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                // The finger must lift inside the same label it pressed; a drag onto another label
                // does nothing.
                if (selectedIndex >= 0 && selectedIndex < hitRects.length
                        && hitRects[selectedIndex].contains(event.getX(),
                        event.getY())) {
                    //更新指标选择索引
                    ChartSettings.getInstance().setIndicatorIndex(selectedIndex);

                    // Redrawing makes computeLayout read the new index back from ChartSettings, so
                    // the tapped label is highlighted.
                    invalidate();

                    if (onSelectChangedListener != null) {
                        onSelectChangedListener.onSelect(selectedIndex);
                    }
                }
                break;
        }
        // Consumes every event, so the matching ACTION_UP is delivered after a DOWN.
        return true;
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
    }

    public void setOnSelectChangedListener(OnIndicatorSelectListener listener) {
        this.onSelectChangedListener = listener;
    }

    private int dpToPx(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.75, 10dp gives (int) (27.5 + 0.5) = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    private int spToPx(float spValue) {
        // Same rounding, but uses scaledDensity so the user's font scale is applied.
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * The position is an index into whichever label set was on screen when the tap happened.
     */
    public interface OnIndicatorSelectListener {
        void onSelect(int position);
    }
}
