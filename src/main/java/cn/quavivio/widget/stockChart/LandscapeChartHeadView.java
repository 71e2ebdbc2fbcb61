/*
 * Draws the header of a landscape stock chart. The top row shows the name, the change, the total
 * volume, the time and a close icon. Below it, displayMode selects one row: four chart-type tabs,
 * a minute-quote row, or a K-line row. showTabs, showQuote and showKline switch the mode and store
 * the values that the matching draw method paints, while showHeader fills the top row. The draw
 * methods share the scratch fields text, textX, textY, measuredWidth and gapWidth. Touch handling
 * relies on state left by drawing: tabRects from drawTabs and closeIcon from drawHeader.
 */
package cn.quavivio.widget.stockChart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import cn.quavivio.R;
import cn.quavivio.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class LandscapeChartHeadView extends RelativeLayout {

    /**
     * 头部显示模式
     **/
    private static final class DisplayMode {
        /**
         * Only one lower row is drawn at a time, because each row's draw method returns early
         * unless displayMode equals its constant.
         */
        static final int MODE_TABS = 100;
        static final int MODE_MINUTE = 101;
        static final int MODE_KLINE = 102;
    }

    /**
     * Distance a finger may move after DOWN and still count as a tap rather than a drag.
     */
    private int touchSlop;
    private int viewHeight;
    private int viewWidth;
    private TextPaint textPaint;
    private Paint paint;
    private int upColor;
    private int textColor;
    private int downColor;
    /**
     * Scratch values shared by the draw methods, which set them in sequence; each row method sets
     * its own starting values before reading them.
     */
    private String text;
    private float textX;
    private float textY;
    private int leftPadding, rightPadding;
    private int topPadding, bottomPadding;
    /**
     * 测量的一段文字的宽度
     **/
    private float measuredWidth;
    /**
     * 首个label的宽度加间距
     **/
    private float gapWidth;
    /**
     * 涨幅label的宽度加间距
     **/
    private float trailingWidth;
    /**
     * Decoded again on each drawHeader and stays null until the first draw, so taps on the close
     * icon are ignored before then.
     */
    private Bitmap closeIcon;
    private int spacing;
    private int backgroundColor;
    private int lineColor;

    /**
     * 显示走势指标的label
     **/
    private String[] tabLabels;

    /**
     * Per-tab text and underline positions, rebuilt on every draw in tab mode from the current
     * width.
     */
    private Float[] tabTextX;
    private Float[] underlineStartX;
    private Float[] underlineEndX;

    /**
     * 被按下的用于选择角标
     **/
    private int pressedTab;
    /**
     * 已经选中的角标
     **/
    private int selectedTab;
    private RectF[] tabRects;
    private float tabWidth;
    /**
     * Half the measured width of the first and second tab labels, plus that full width scaled by
     * 0.7, used to place text and underlines around each tab's centre.
     */
    private float halfLabelWidth;
    private float halfSecondLabelWidth;
    private float scaledLabelWidth;
    private float scaledSecondLabelWidth;

    private String titleText;
    private String subtitleText;
    private String totalVolumeText;
    private String headerTimeText;
    private String timeText;
    private String latestPrice;
    /**
     * Shared by the quote and K-line rows; set by whichever of showQuote or showKline ran last.
     */
    private boolean isUp;
    private String changeText;
    private String volumeText;
    private String averagePriceText;

    /**
     * Previous close passed to showQuote, used as the base for the up/down colour and the change
     * text.
     */
    private float priceBase;
    private float open;
    private float high, low, close;

    /**
     * Starts in tab mode, set in init.
     */
    private int displayMode;

    /**
     * DOWN and latest MOVE coordinates, used to detect a drag and to test the close icon.
     */
    float touchDownX, touchDownY, touchX, touchY;
    private OnTabSelectListener onTabSelectListener;

    /**
     * Set once the finger travels beyond touchSlop; it cancels the close-icon tap but not tab
     * selection.
     */
    boolean isMoved;
    /**
     * 标题是否上涨
     **/
    private boolean isPositive;
    private OnChaClickListener onChaClickListener;

    public LandscapeChartHeadView(Context context) {
        super(context);
        init();
    }

    public LandscapeChartHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LandscapeChartHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        upColor = Color.parseColor("#ED3331");

        textColor = Color.parseColor("#333333");
        downColor = Color.parseColor("#008000");

        backgroundColor = Color.parseColor("#ffffff");
        lineColor = Color.parseColor("#EEEEEE");
        leftPadding = dpToPx(10);
        rightPadding = dpToPx(10);
        topPadding = dpToPx(10);
        bottomPadding = dpToPx(10);
        spacing = dpToPx(20);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        tabLabels = new String[]{"分时", "日K", "周K", "月K"};
        // Defaults to the first tab, so an UP arriving before any tab was hit is tested against
        // tab 0.
        pressedTab = 0;
        displayMode = DisplayMode.MODE_TABS;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewHeight = h;
        this.viewWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background is filled first and the bottom line is drawn last, so the line sits on
        // top. Between them only the row matching displayMode paints anything.
        canvas.drawColor(backgroundColor);

        //画顶部统一样式，标题，成交量等
        drawHeader(canvas);

        //画顶部按钮，分时、日K等
        drawTabs(canvas);

        //画分时K线首行，报价、涨跌等
        drawQuoteRow(canvas);

        //画所点击的K线数据
        drawKlineRow(canvas);

        //画底线
        drawUnderline(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // tabRects is built only by drawTabs in tab mode, so this loop is skipped until one
                // tab-mode draw. A miss keeps the previously pressed tab.
                for (int i = 0; tabRects != null && i < tabRects.length; i++) {
                    if (tabRects[i].contains(event.getX(), event.getY())) {
                        pressedTab = i;
                    }
                }
                // DOWN coordinates are kept because the close-icon test on UP uses where the press
                // started.
                touchDownX = event.getX();
                touchDownY = event.getY();
                isMoved = false;

                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                // A move counts as a drag when either axis passes the slop: with a slop of 24px,
                // moving 30px sideways sets isMoved.
                if (Math.abs(touchDownX - touchX) > touchSlop || Math.abs(touchDownY - touchY) > touchSlop) {
                    isMoved = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:

                // Tested against the DOWN point rather than the UP point, and skipped after a
                // drag.
                if (!isMoved && closeIcon != null) {
                    // Spans from the icon's left edge to the view's right edge, and from the top
                    // down to the icon's bottom edge.
                    RectF crossRect = new RectF(viewWidth - closeIcon.getWidth() - rightPadding, 0, viewWidth, topPadding + closeIcon.getHeight());
                    if (crossRect.contains(touchDownX, touchDownY)) {
                        fireChaClick();
                    }
                }

                // Uses the tab pressed on DOWN, so the finger must lift inside that same tab.
                // Tabs are only selectable while they are shown.
                if (displayMode == DisplayMode.MODE_TABS && tabRects != null
                        && tabRects[pressedTab].contains(event.getX(), event.getY())) {
                    // Recorded so the next draw highlights this tab; the listener is told the
                    // selection came from a tap.
                    selectedTab = pressedTab;
                    invalidate();

                    if (onTabSelectListener != null) {
                        onTabSelectListener.onTabSelect(pressedTab, true);
                    }
                }
                break;
        }

        return true;
    }

    private void drawUnderline(Canvas canvas) {
        paint.setColor(lineColor);
        paint.setStrokeWidth(dpToPx(1));
        // The line is placed 1dp above the bottom edge so its stroke stays inside the view.
        canvas.drawLine(0, viewHeight - dpToPx(1), viewWidth, viewHeight - dpToPx(1), paint);
    }

    /**
     * 画所点击的K线数据
     *
     * @param canvas
     */
    private void drawKlineRow(Canvas canvas) {

        // Draws column labels high, open, low, change at leftPadding + 80dp and then every 120dp,
        // followed by the time and values on the same baseline.
        if (displayMode != DisplayMode.MODE_KLINE) {

            return;
        }

        text = "高";
        textPaint.setColor(textColor);
        textPaint.setTextSize(spToPx(12));
        textX = leftPadding + dpToPx(80);
        textY = viewHeight / 2 + textHeight(textPaint);
        measuredWidth = textPaint.measureText(text);
        // Width of the first label plus 5dp; values are shifted right by this amount so each one
        // sits just after its label.
        gapWidth = measuredWidth + dpToPx(5);
        canvas.drawText(text, textX, textY, textPaint);

        text = "开";
        textX += dpToPx(120);
        canvas.drawText(text, textX, textY, textPaint);

        text = "低";
        textX += dpToPx(120);
        canvas.drawText(text, textX, textY, textPaint);

        text = "收";
        textX += dpToPx(120);
        canvas.drawText(text, textX, textY, textPaint);

        text = "涨幅";
        textX += dpToPx(120);
        measuredWidth = textPaint.measureText(text);
        // Same measure for the wider change label, used to push the last value past it.
        trailingWidth = measuredWidth + dpToPx(5);
        canvas.drawText(text, textX, textY, textPaint);

        text = timeText == null ? "--:--" : timeText;
        // Restarts at the left edge for the time; each value that follows then lands at its
        // label's x plus gapWidth.
        textX = leftPadding;
        canvas.drawText(text, textX, textY, textPaint);

        // Floats are turned into text by string concatenation, with no fixed number of decimals.
        text = high + "";
        textPaint.setColor(isUp ? upColor : downColor);
        textX += dpToPx(80) + gapWidth;
        canvas.drawText(text, textX, textY, textPaint);

        text = open + "";
        textPaint.setColor(isUp ? upColor : downColor);
        textX += dpToPx(120);
        canvas.drawText(text, textX, textY, textPaint);

        text = low + "";
        // The low value is always drawn in the neutral colour; the other values follow isUp.
        textPaint.setColor(textColor);
        textX += dpToPx(120);
        canvas.drawText(text, textX, textY, textPaint);

        text = close + "";
        textPaint.setColor(isUp ? upColor : downColor);
        textX += dpToPx(120);
        canvas.drawText(text, textX, textY, textPaint);

        text = changeText == null ? "--:--" : changeText;
        textPaint.setColor(isUp ? upColor : downColor);
        // Undoes the first label's offset and applies the change label's own: with gapWidth =
        // w(high) + 5dp and trailingWidth = w(change) + 5dp, the net shift is w(change) - w(high)
        // beyond the 120dp step.
        textX += dpToPx(120) - gapWidth + trailingWidth;
        canvas.drawText(text, textX, textY, textPaint);
    }

    /**
     * 画分时K线首行，报价、涨跌等
     */
    private void drawQuoteRow(Canvas canvas) {
        // Same layout as the K-line row with 160dp steps: labels for price, change, volume and
        // average price, then the time and values.
        if (displayMode != DisplayMode.MODE_MINUTE) {
            return;
        }

        text = "价格";
        textPaint.setColor(textColor);
        textPaint.setTextSize(spToPx(12));
        textX = leftPadding + dpToPx(80);
        textY = viewHeight / 2 + textHeight(textPaint);
        measuredWidth = textPaint.measureText(text);
        // Every value in this row uses the width of the price label as its offset, whichever label
        // it follows.
        gapWidth = measuredWidth + dpToPx(5);
        canvas.drawText(text, textX, textY, textPaint);

        text = "涨跌";
        textX += dpToPx(160);
        canvas.drawText(text, textX, textY, textPaint);

        text = "成交";
        textX += dpToPx(160);
        canvas.drawText(text, textX, textY, textPaint);

        text = "均价";
        textX += dpToPx(160);
        canvas.drawText(text, textX, textY, textPaint);

        text = timeText == null ? "--:--" : timeText;
        textX = leftPadding;
        canvas.drawText(text, textX, textY, textPaint);

        text = latestPrice == null ? "--" : latestPrice;
        textPaint.setColor(isUp ? upColor : downColor);
        // Each value sits at leftPadding + 80dp + gapWidth plus the step, which is just after its
        // label.
        textX += dpToPx(80) + gapWidth;
        canvas.drawText(text, textX, textY, textPaint);

        text = changeText == null ? "--" : changeText;
        textPaint.setColor(isUp ? upColor : downColor);
        textX += dpToPx(160);
        canvas.drawText(text, textX, textY, textPaint);

        text = volumeText == null ? "--" : volumeText;
        textPaint.setColor(textColor);
        textX += dpToPx(160);
        canvas.drawText(text, textX, textY, textPaint);

        text = averagePriceText == null ? "--" : averagePriceText;
        textPaint.setColor(isUp ? upColor : downColor);
        textX += dpToPx(160);
        canvas.drawText(text, textX, textY, textPaint);
    }

    private void drawTabs(Canvas canvas) {
        //显示Tab行
        if (displayMode != DisplayMode.MODE_TABS) {
            return;
        }


        //每个Tab横向所占宽度
        tabWidth = (viewWidth - leftPadding - rightPadding) * 1.0f / tabLabels.length;

        // Only the first two labels are measured; tabs two to four reuse the second label's width.
        // The text size is whatever drawHeader left set, 15sp, because drawHeader runs first.
        halfLabelWidth = textPaint.measureText(tabLabels[0]) / 2f;
        halfSecondLabelWidth = textPaint.measureText(tabLabels[1]) / 2f;

        // The underline reaches 0.7 of the full label width to each side of the tab centre: a 40px
        // label gets a line from centre - 28 to centre + 28.
        scaledLabelWidth = halfLabelWidth * 2 * 0.7f;
        scaledSecondLabelWidth = halfSecondLabelWidth * 2 * 0.7f;

        tabTextX = new Float[]{
                leftPadding + tabWidth / 2f - halfLabelWidth,
                leftPadding + tabWidth + tabWidth / 2f - halfSecondLabelWidth,
                leftPadding + tabWidth * 2 + tabWidth / 2f - halfSecondLabelWidth,
                leftPadding + tabWidth * 3 + tabWidth / 2f - halfSecondLabelWidth
        };
        //下划线开始的x坐标
        underlineStartX = new Float[]{
                leftPadding + tabWidth / 2f - scaledLabelWidth,
                leftPadding + tabWidth + tabWidth / 2f - scaledSecondLabelWidth,
                leftPadding + tabWidth * 2 + tabWidth / 2f - scaledSecondLabelWidth,
                leftPadding + tabWidth * 3 + tabWidth / 2f - scaledSecondLabelWidth
        };
        //下划线结束的x坐标
        underlineEndX = new Float[]{
                leftPadding + tabWidth / 2f + scaledLabelWidth,
                leftPadding + tabWidth + tabWidth / 2f + scaledSecondLabelWidth,
                leftPadding + tabWidth * 2 + tabWidth / 2f + scaledSecondLabelWidth,
                leftPadding + tabWidth * 3 + tabWidth / 2f + scaledSecondLabelWidth
        };

        //按钮所占位置
        tabRects = new RectF[]{
                new RectF(leftPadding, getSelectBarRectTop(), leftPadding + tabWidth, viewHeight),
                new RectF(leftPadding + tabWidth, getSelectBarRectTop(), leftPadding + tabWidth * 2, viewHeight),
                new RectF(leftPadding + tabWidth * 2, getSelectBarRectTop(), leftPadding + tabWidth * 3, viewHeight),
                new RectF(leftPadding + tabWidth * 3, getSelectBarRectTop(), leftPadding + tabWidth * 4, viewHeight)
        };

        RectF firstRect = new RectF(tabTextX[0], 0, tabTextX[0] + halfLabelWidth * 2, viewHeight);

        for (int i = 0; i < tabLabels.length; i++) {
            // The highlight follows selectedTab, which is set by setSelectedItem or a tap, not by
            // pressedTab.
            if (i == selectedTab) {
                //走势指标
                textPaint.setColor(upColor);
                // Text baseline is 25dp above the bottom; the 3dp underline for the selected tab
                // runs 13dp above the bottom.
                canvas.drawText(tabLabels[i], tabTextX[i], viewHeight - dpToPx(25), textPaint);

                //下划线
                paint.setColor(upColor);
                paint.setStrokeWidth(dpToPx(3));
                canvas.drawLine(underlineStartX[i], viewHeight - dpToPx(13), underlineEndX[i], viewHeight - dpToPx(13), paint);

            } else {
                textPaint.setColor(textColor);
                canvas.drawText(tabLabels[i], tabTextX[i], viewHeight - dpToPx(25), textPaint);
            }

        }
    }

    private float getSelectBarRectTop() {
        // Tab hit areas cover only the lower half of the view, so taps on the header row never
        // select a tab. Integer division: a height of 101 gives 50.
        return viewHeight / 2;
    }

    /**
     * 画顶部统一样式，标题，成交量等
     */
    private void drawHeader(Canvas canvas) {
        // ==========标题==========
        text = titleText == null ? "----" : titleText;
        // Sets the 15sp size that the rest of the header and the tab row both use; the quote and
        // K-line rows switch to 12sp themselves.
        textPaint.setColor(textColor);
        textPaint.setTextSize(spToPx(15));
        textX = leftPadding;
        // Baseline sits topPadding below the top, plus textHeight; the title, volume and time
        // texts all share it.
        textY = textHeight(textPaint) + topPadding;
        canvas.drawText(text, textX, textY, textPaint);

        // ==========涨跌值==========
        measuredWidth = textPaint.measureText(text);
        text = subtitleText == null ? "----" : subtitleText;
        textPaint.setColor(isPositive ? upColor : downColor);
        // The change text starts 20dp after the end of the title, measured with the title still in
        // text.
        textX = textX + measuredWidth + dpToPx(20);
        canvas.drawText(text, textX, textY, textPaint);

        // ==========成交量==========
        text = "成交  " + (totalVolumeText == null ? "--" : totalVolumeText) + "手";
        textPaint.setColor(textColor);
        measuredWidth = textPaint.measureText(text);
        // The volume text is centred across the full view width, ignoring padding.
        textX = (viewWidth - measuredWidth) / 2;
        canvas.drawText(text, textX, textY, textPaint);

        closeIcon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap._cha);
        // The icon is drawn in the top-right corner inside the right and top padding; onTouchEvent
        // builds its hit box from the same values.
        canvas.drawBitmap(closeIcon, viewWidth - closeIcon.getWidth() - rightPadding, topPadding, paint);

        // ==========时间==========
        text = "时间  " + (headerTimeText == null ? "--:--" : headerTimeText);
        measuredWidth = textPaint.measureText(text);
        // The time text is right-aligned so it ends 20dp left of the close icon.
        textX = viewWidth - closeIcon.getWidth() - measuredWidth - dpToPx(20) - rightPadding;
        canvas.drawText(text, textX, textY, textPaint);
    }

    private int dpToPx(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int spToPx(float spValue) {
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    private float textHeight(TextPaint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Example: ascent -30, descent 8, top -32, bottom 9 gives (8 + 30 - 9 + 32) / 2 = 30.5.
        return (fontMetrics.descent - fontMetrics.ascent - fontMetrics.bottom - fontMetrics.top) / 2.0f;
    }

    private void fireChaClick() {
        if (onChaClickListener != null) {
            onChaClickListener.onClick();
        }
    }

    public void setOnChaClick(OnChaClickListener onChaClickListener) {
        this.onChaClickListener = onChaClickListener;
    }

    /**
     * quoteData is read by position: 0 time, 1 latest price, 2 average price. The latest price
     * must parse as a float, or Float.parseFloat throws NumberFormatException.
     */
    public void showQuote(List<String> quoteData, float lastClose, float openCurrent) {
        displayMode = DisplayMode.MODE_MINUTE;

        this.priceBase = lastClose;
        latestPrice = quoteData.get(1);
        averagePriceText = quoteData.get(2);

        timeText = DateUtil.formatTime(quoteData.get(0));
        // A price equal to the previous close counts as up and is drawn in the up colour.
        isUp = Float.parseFloat(latestPrice) - priceBase >= 0;
        changeText = DateUtil.formatChange(Float.parseFloat(latestPrice), priceBase);

        // openCurrent is shown as the volume figure, with the lot unit appended.
        volumeText = DateUtil.formatVolume(openCurrent) + "手";

        invalidate();
    }

    public void showHeader(String stockName, String stockChange, String totalVolume, String stockChangeTime, boolean isPositive) {
        this.isPositive = isPositive;
        titleText = stockName;
        subtitleText = stockChange;
        // Both values are formatted once here, so later draws only paint the stored strings.
        totalVolumeText = DateUtil.formatTotalVolume(totalVolume);
        headerTimeText = DateUtil.formatTime(stockChangeTime);

        invalidate();
    }

    public void showTabs() {
        displayMode = DisplayMode.MODE_TABS;
        invalidate();
    }

    /**
     * kline_data is read by position: date, open, high, low, close. Every price entry must parse
     * as a float.
     */
    public void showKline(ArrayList<String> kline_data) {
        displayMode = DisplayMode.MODE_KLINE;
        timeText = DateUtil.formatDate(kline_data.get(0));
        open = Float.parseFloat(kline_data.get(1));
        high = Float.parseFloat(kline_data.get(2));
        low = Float.parseFloat(kline_data.get(3));
        close = Float.parseFloat(kline_data.get(4));
        
        // Direction and change are measured against this bar's open, not the previous close that
        // showQuote uses.
        isUp = close >= open;
        changeText = DateUtil.formatChange(close, open);

        invalidate();
    }

    public void setSelectedItem(int selectedTab) {
        // No invalidate here, so the new highlight appears on the next draw.
        this.selectedTab = selectedTab;
    }

    public void setOnSelectChanged(OnTabSelectListener onTabSelectListener) {
        // A null listener is ignored, so once set it cannot be cleared through this method.
        if (onTabSelectListener != null) {
            this.onTabSelectListener = onTabSelectListener;
        }
    }

    public interface OnTabSelectListener {
        /**
         * This class always passes true for fromUserClick.
         */
        void onTabSelect(int tabIndex, boolean fromUserClick);
    }

    public interface OnChaClickListener {
        void onClick();
    }
}
