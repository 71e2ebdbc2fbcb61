/*
 * Draws a scrollable, zoomable candlestick chart with a main price pane and one sub pane below it.
 * The main pane shows moving-average or BOLL lines, and the sub pane shows volume, MACD, KDJ, RSI
 * or a historical minute line, chosen by the indicator name in ChartSettings. updateKlineData
 * stores the rows and recomputes full-length indicator lists that share the rows' indexes. Each
 * onDraw then sizes candle slots from the zoom, picks the rows that fit from the scroll offset,
 * copies the matching indicator values into the visible lists, and paints grid, candles, lines,
 * legends and the holding crosshair in that order. Scrolling or zooming near the oldest row asks
 * MoreDataListener for earlier rows, which a later updateKlineData prepends, while minute data is
 * requested through TrendRequestListener either by a delayed Handler message or directly from
 * stepLeft and stepRight. The tmpA to tmpD fields are scratch values that many methods overwrite,
 * so none of them carries meaning between calls.
 */
package cn.quavivio.widget.stockChart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import cn.quavivio.R;
import cn.quavivio.bean.stock.KlineData;
import cn.quavivio.bean.stock.TrendData;
import cn.quavivio.model.stock.ChartSettings;
import cn.quavivio.util.DateUtil;
import cn.quavivio.util.LogWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * K线自定义view
 */
public class KlineView2 extends ScrollAndScaleLayout {

    /**
     * Header fed by the selection: while holding it receives the selected visible row, otherwise
     * it is told to show its tabs; each use checks it for null first.
     */
    private LandscapeChartHeadView headView;
    private int viewHeight;
    private int viewWidth;

    /* draw */
    private int topPadding;
    private int bottomPadding;
    private int leftPadding;
    private int rightPadding;
    /**
     * Horizontal gap in pixels placed after each legend label before the next label starts.
     */
    private float text_space;
    /**
     * Vertical distance between the bottom of the main pane and the top of the sub pane,
     * legendHeight plus 18dp; the 18dp directly under the main pane holds the date labels and the
     * crosshair date box.
     */
    private int subChartGap;
    private int textColor, highlightTextColor, highlightColor;
    private int riseColor, fallColor, ma5Color, ma10Color, ma20Color, accentColor;
    private int fallBarWidth, riseBarWidth;
    /**
     * Width in pixels of one candle slot at the current zoom, set in updateCandleWidth; x
     * positions, the selected index, the scroll limit and the load-more threshold are all derived
     * from it.
     */
    private float candleStep;
    /**
     * Visible high minus visible low, set at the end of buildVisibleData and used as the divisor
     * in getPriceY; a screen where every visible price is equal makes it zero.
     */
    private float priceRange;
    private float mainGridRowHeight;
    private float subGridRowHeight;
    private float gridColumnWidth;
    private int visibleCounts[];

    private float mainChartHeight;
    private float subChartHeight;

    /**
     * Rows with an index below startIndexOffset - 1 are left out by collectVisibleRange when
     * shortDataMode is off; the value is recomputed only while there are fewer than 120 rows and
     * otherwise keeps its last value, which starts at 0.
     */
    private int startIndexOffset;
    /**
     * Number of whole candle slots that fit the drawable width at the current zoom; it starts at
     * the unzoomed show count and is recomputed in every frame.
     */
    private int visibleCount;
    private int gridColumns;
    private int mainGridRows;
    private int subGridRows;
    /**
     * Subtracted from subChartGap to find where the crosshair date box and the height reported in
     * onSizeChanged end, leaving this much space above the sub pane.
     */
    private int legendHeight;

    /* 十字交错条 */
    private String displayText;
    /**
     * Rectangle rebuilt for the crosshair price box and then again for the date box in each frame.
     */
    private RectF highlightRect;
    /* 股票指标 */
    private String indicatorLabel;
    /* 表示 当前所在指定的k线 */
    private int selectedIndex;

    /**
     * Paint for all text; each draw method sets its own size and colour first, because whatever
     * the previous caller set stays on it.
     */
    private TextPaint textPaint;
    /**
     * Paint shared by every line and shape, so colour, style and stroke width carry over between
     * methods: drawGrid sets 1 px each frame, drawCandles 1dp, drawTrendLines 1dp, and
     * drawSelectionMarker leaves 0.5dp with FILL style until the next frame.
     */
    private Paint paint3;

    /* k线数据（每条依次为日期、开、高、低、收、量） */
    private ArrayList<ArrayList<String>> klineData;
    /**
     * Rows currently on screen in ascending index order, holding the same row objects as
     * klineData; collectVisibleRange rebuilds it every frame.
     */
    private ArrayList<ArrayList<String>> visibleKlineData;
    /**
     * Parsed prices of each visible row as [open, close, high, low], an order different from the
     * raw rows, so index 1 here is the close.
     */
    private ArrayList<ArrayList<Float>> visibleCandles;

    /* 计算所有的5、10、20日均线 */
    private ArrayList<Float> ma5All;
    /**
     * The lists named ...All, and the MACD, KDJ and RSI lists below, have one entry per klineData
     * row at the same index; each compute method clears and refills its lists from row 0, and the
     * MA, RSI and BOLL lists hold -111 where a row lacks enough history.
     */
    private ArrayList<Float> ma10All;
    private ArrayList<Float> ma20All;
    private ArrayList<Float> volumeAll;
    private ArrayList<Float> volMa5All;
    private ArrayList<Float> volMa10All;
    /**
     * The visible lists hold the slice of the full lists for the rows on screen, index 0 being the
     * leftmost row; buildVisibleData refills them each frame, but the MACD, KDJ, RSI and BOLL ones
     * only while that indicator is selected.
     */
    private ArrayList<Float> visibleMa5;
    private ArrayList<Float> visibleMa10;
    private ArrayList<Float> visibleMa20;
    private ArrayList<Float> visibleVolume;
    private ArrayList<Float> visibleVolMa5;
    private ArrayList<Float> visibleVolMa10;
    private ArrayList<Float> spreadList;
    private ArrayList<Float> visibleChanges;
    /**
     * Running averages of the close with weights 2/13 and 2/27; diffList is their difference,
     * deaList an average of it with weight 2/10, and macdBarList twice the gap between those two.
     */
    private ArrayList<Float> ema12List;
    private ArrayList<Float> ema26List;
    private ArrayList<Float> diffList;
    private ArrayList<Float> deaList;
    private ArrayList<Float> macdBarList;
    private ArrayList<Float> visibleDiff;
    private ArrayList<Float> visibleDea;
    private ArrayList<Float> visibleMacd;
    private ArrayList<Float> rsvList;
    /**
     * K, D and J per row from computeKdj; K and D start at 50 on row 0.
     */
    private ArrayList<Float> kValues;
    private ArrayList<Float> dValues;
    private ArrayList<Float> jValues;
    private ArrayList<Float> visibleK;
    private ArrayList<Float> visibleD;
    private ArrayList<Float> visibleJ;
    private ArrayList<Float> rsi6All;
    private ArrayList<Float> rsi12All;
    private ArrayList<Float> rsi24All;
    /**
     * Close-to-close rises and falls per row, each row putting its move in one list and 0 in the
     * other; index 0 holds -111, and the RSI windows never reach it.
     */
    private ArrayList<Float> upMoves;
    private ArrayList<Float> downMoves;
    private ArrayList<Float> visibleRsi6;
    private ArrayList<Float> visibleRsi12;
    private ArrayList<Float> visibleRsi24;
    /**
     * Middle line and bands from computeBoll; the first 20 rows hold -111.
     */
    private ArrayList<Float> bollMidAll;
    private ArrayList<Float> bollUpperAll;
    private ArrayList<Float> bollLowerAll;
    private ArrayList<Float> visibleBollMid;
    private ArrayList<Float> visibleBollUpper;
    private ArrayList<Float> visibleBollLower;

    /* 当前屏幕可见数据在整体数据中的起始索引（0）和结束索引 */
    private int visibleStartIndex, visibleEndIndex, visibleItemCount;
    /* 当前屏幕可见数据中的最大值和最小值 */
    private float maxPrice, minPrice, firstVisibleClose;
    /**
     * Dates of the first and last visible rows parsed as floats, so collectVisibleRange needs the
     * date column to be numeric text.
     */
    private float startTime, endTime;
    /**
     * Total row count at the moment the last load-more request was sent.
     */
    private int requestAnchorSize;

    /**
     * Largest volume among the visible rows; getVolumeY scales the bars so this one reaches the
     * top of the sub pane.
     */
    private float maxVolume;
    /**
     * MACD value range over the visible rows; it is reset to 0 before collecting, so it always
     * contains zero and the bar baseline stays inside the pane.
     */
    private float subMaxValue, subMinValue;
    /**
     * KDJ value range over the visible rows, reset to 0 before collecting, so it always includes
     * zero.
     */
    private float kdjMax, kdjMin;
    private float rsiMax, rsiMin;
    /**
     * Scratch values used by most computing and drawing methods; none of them holds anything
     * between calls.
     */
    private float tmpA, tmpB, tmpC, tmpD;
    /**
     * Absolute klineData index of the row being collected in buildVisibleData; it starts at -1,
     * which makes getOldListEndIndex show the newest rows and makes computeMacd seed row 0 from
     * its close.
     */
    private int currentIndex;

    /**
     * Starting value of loadMoreThreshold: load-more needs at least this many rows in total, and a
     * batch with fewer rows switches on shortDataMode.
     */
    private final int initialDataLimit = 180;
    private final int reserveCount = 80;
    private final int landscapeShowCount = 100;
    private final int portraitShowCount = 60;
    /**
     * Read only once in init, from the configuration at construction; it fixes the unzoomed show
     * count and whether fling is enabled.
     */
    private boolean isLandscape;
    private boolean hasData;
    private boolean resetPending;
    /**
     * Set when a load-more request is sent and cleared by the next updateKlineData, so scrolling
     * sends at most one request at a time.
     */
    private boolean isRequesting;
    /**
     * True when the last batch received had fewer rows than loadMoreThreshold; it lets
     * collectVisibleRange show rows from index 0 and makes onScrollChanged stop scrolling at the
     * oldest row.
     */
    private boolean shortDataMode;
    /**
     * Step direction flags read by getSelectedIndex; stepLeft and stepRight each clear one of
     * them, and drawSelectionMarker sets both back to true once the step has been applied.
     */
    private boolean stepLeftFlag = true;
    private boolean stepRightFlag = true;
    /**
     * Date of the oldest row when the last load-more was sent; a batch that is not a first batch
     * is merged only when its viewDate equals this, and the value is emptied after the merge.
     */
    private String pendingRequestDate;
    /**
     * Minimum total row count before scrolling or zooming can request more rows.
     */
    private int loadMoreThreshold;
    /**
     * -1 until the first batch arrives; afterwards it is the mode passed with the latest batch,
     * sent back unchanged with each load-more request.
     */
    private int requestMode;

    // ----------------------trend
    private List<List<String>> trendData;// 历史数据
    /**
     * Pixels per minute slot of the minute line: the drawable width divided by 241, so slot 241
     * lands on the right padding edge.
     */
    private float trendXScale;
    /**
     * Price range of the loaded minute data and the close that its percentages are measured
     * against; newestPreclose is used instead when the minute day is the first kline row.
     */
    private float trendMax, trendMin, preClose, newestPreclose;
    /**
     * Date last sent to TrendRequestListener; drawTrendChart compares it with the date under the
     * finger to decide whether to ask again.
     */
    private String trendRequestDate;
    /**
     * Handler that turns message 222 into requestTrend, so many frames that each post it collapse
     * into a single request.
     */
    private Handler trendHandler;

    /**
     * Receives single taps on the chart, forwarded by onSingleTap.
     */
    public interface KlineClickListener {
        void onClick();
    }

    /**
     * Called by requestMoreData with the oldest loaded date and the stored requestMode; this class
     * passes false as the last argument in its only call.
     */
    public interface MoreDataListener {
        void onRequestMore(String currentData, int requestMode, boolean isBeginZore);
    }

    private MainBottomHeightListener mainBottomHeightListener;
    private TrendRequestListener trendRequestListener;
    private MoreDataListener moreDataListener;
    private KlineClickListener klineClickListener;
    private TrendDateListener trendDateListener;

    public void setKlineViewClickListener(KlineClickListener listener) {
        this.klineClickListener = listener;
    }

    /**
     * Each constructor runs init after the superclass constructor, so the paints, colours and
     * lists exist before any size or draw callback.
     */
    public KlineView2(Context context) {
        super(context);
        init();
    }

    public KlineView2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public KlineView2(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        // Lets onDraw run; the framework skips onDraw for views flagged as will-not-draw.
        setWillNotDraw(false);

        requestMode = -1;//defaultmode
        /* 初始化基本变量 */
        currentIndex = -1;
        this.requestAnchorSize = 0;
        gridColumns = 4;
        mainGridRows = 4;//主图有四行
        subGridRows = 2;//2行vol
        // All margins are in pixels from here on; topPadding also places legend text, 5 px above
        // the main pane and topPadding below the top of the sub pane.
        topPadding = dpToPx(15);
        bottomPadding = dpToPx(5);
        leftPadding = dpToPx(4);
        rightPadding = dpToPx(4);
        legendHeight = dpToPx(30);
        // The gap leaves 18dp under the main pane for the date labels and legendHeight above the
        // sub pane.
        subChartGap = legendHeight + dpToPx(18);
        text_space = dpToPx(10);
        shortDataMode = false;
        pendingRequestDate = "";

        textColor = Color.parseColor("#000000");
        highlightTextColor = Color.parseColor("#FFFFFF");
        highlightColor = ContextCompat.getColor(getContext(), R.color.bule_4b);

        ma5Color = Color.parseColor("#939393");
        ma10Color = Color.parseColor("#D1B02D");
        ma20Color = Color.parseColor("#FD63A0");
        accentColor = Color.parseColor("#62A991");

        fallColor = Color.parseColor("#008000");//跌
        riseColor = Color.parseColor("#FF0000");//涨

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);

        paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint3.setStrokeWidth(dpToPx(1));

        // updateCandleWidth replaces both widths with half the candle step at the start of every
        // onDraw, before anything is drawn with them.
        float scale = getResources().getDisplayMetrics().density;
        riseBarWidth = (int) (scale * dpToPx(1.2F));
        fallBarWidth = (int) (scale * dpToPx(1.3F));
        // Orientation is read only here, so the show count and the fling setting stay as they were
        // at construction.
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        loadMoreThreshold = initialDataLimit;
        // visibleCount holds the unzoomed count until the first updateCandleWidth.
        visibleCount = getShowCount();

        setHoldEnabled(true);
        setScaleEnabled(true);
        setAutoRestore(true);
        // Fling is enabled only in portrait.
        if (isLandscape) {
            setFlingEnabled(false); // 横屏时禁用
        } else {
            setFlingEnabled(true); // 竖屏时启用
        }
        // No left scroll limit until shortDataMode sets one in onScrollChanged.
        setScrollMinX(Integer.MIN_VALUE);

        // Creates trendHandler, which must exist before drawTrendChart posts to it.
        TrendHandler();
        // Every list starts empty; onDraw returns early until updateKlineData supplies rows.
        ma5All = new ArrayList<>();
        ma10All = new ArrayList<>();
        ma20All = new ArrayList<>();
        volMa10All = new ArrayList<>();
        volMa5All = new ArrayList<>();
        volumeAll = new ArrayList<>();
        visibleChanges = new ArrayList<>();
        visibleCandles = new ArrayList<>();
        visibleVolume = new ArrayList<>();
        visibleVolMa5 = new ArrayList<>();
        visibleVolMa10 = new ArrayList<>();
        visibleCounts = new int[3];
        visibleMa5 = new ArrayList<>();
        visibleMa10 = new ArrayList<>();
        visibleMa20 = new ArrayList<>();
        spreadList = new ArrayList<>();
        visibleKlineData = new ArrayList<>();
        ema12List = new ArrayList<>();
        ema26List = new ArrayList<>();
        diffList = new ArrayList<>();
        deaList = new ArrayList<>();
        macdBarList = new ArrayList<>();
        visibleDiff = new ArrayList<>();
        visibleDea = new ArrayList<>();
        visibleMacd = new ArrayList<>();
        rsvList = new ArrayList<>();
        kValues = new ArrayList<>();
        dValues = new ArrayList<>();
        jValues = new ArrayList<>();
        visibleK = new ArrayList<>();
        visibleD = new ArrayList<>();
        visibleJ = new ArrayList<>();
        rsi6All = new ArrayList<>();
        rsi12All = new ArrayList<>();
        rsi24All = new ArrayList<>();
        upMoves = new ArrayList<>();
        downMoves = new ArrayList<>();
        visibleRsi6 = new ArrayList<>();
        visibleRsi12 = new ArrayList<>();
        visibleRsi24 = new ArrayList<>();
        bollMidAll = new ArrayList<>();
        bollUpperAll = new ArrayList<>();
        bollLowerAll = new ArrayList<>();
        visibleBollMid = new ArrayList<>();
        visibleBollUpper = new ArrayList<>();
        visibleBollLower = new ArrayList<>();
    }

    /**
     * Splits the height between the panes: two thirds of what remains after paddings and gap go to
     * the main pane. For a 1920 px view at density 3, the paddings and gap take 45 + 144 + 15 px,
     * leaving 1716 px: about 1132.6 for the main pane (283.1 per grid row) and 583.4 for the sub
     * pane (291.7 per row).
     */
    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        this.viewHeight = newHeight;
        this.viewWidth = newWidth;

        /* 重新计算新的画板属性 */
        int paintH = viewHeight - topPadding - subChartGap - bottomPadding;
        int paintW = viewWidth - leftPadding - rightPadding;
        mainChartHeight = paintH * 0.66F;
        subChartHeight = paintH - mainChartHeight;
        mainGridRowHeight = mainChartHeight / (float) mainGridRows;
        subGridRowHeight = subChartHeight / (float) subGridRows;
        // Integer division truncates the column width to whole pixels before storing it, e.g. 1056
        // / 4 = 264.
        gridColumnWidth = paintW / gridColumns;

        if (null != mainBottomHeightListener) {
            // Reports the y of the lower edge of the date strip under the main pane, the same line
            // where the crosshair date box ends.
            mainBottomHeightListener.onHeightChanged(topPadding + mainChartHeight + subChartGap - legendHeight);
        }

        // Recalculated on every size change together with the pane heights.
        trendXScale = paintW / 241F;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn, not even the background, until rows exist.
        if (klineData == null || klineData.size() == 0) {
            return;
        }

        // Order matters: updateCandleWidth sets candleStep and visibleCount, which
        // buildVisibleData needs to pick rows, and every drawing call after it needs the visible
        // lists and price ranges that buildVisibleData fills.
        updateCandleWidth();

        /* 填充背景 */
        canvas.drawColor(-1);
        /* 获取当前屏幕可视的数据 */
        buildVisibleData();
        /* Draw grid 绘制网格 */
        drawGrid(canvas);
        /* 绘制主图 */
        drawMainChart(canvas);
        /* 绘制副图 */
        drawSubChart(canvas);
        /* 绘制十字叉 */
        drawSelectionMarker(canvas);
    }

    /**
     * With BOLL selected, the bands replace the moving averages in the main pane, and their values
     * also widen the price range during buildVisibleData.
     */
    private void drawMainChart(Canvas canvas) {
        /* 绘制k线 */
        drawCandles(canvas);

        /* 判断当前显示主图指标 */
        if ("BOLL".equals(ChartSettings.getInstance().getIndicatorName())) {
            /* 绘制BOLL线 */
            drawBollLines(canvas);
            /* 绘制Boll图图例 */
            drawBollLegend(canvas);
        } else {
            /* 绘制均线 */
            drawMaLines(canvas);
            /* 绘制图例 */
            drawMainLegend(canvas);
        }
    }

    /**
     * The sub pane follows the same indicator name as the main pane; BOLL shares the volume view,
     * and a name not listed leaves the sub pane with only its grid.
     */
    private void drawSubChart(Canvas canvas) {
        switch (ChartSettings.getInstance().getIndicatorName()) {
            case "历史分时":
                /* 绘制历史分时图 */
                drawTrendChart(canvas);
                break;
            case "VOL":
            case "BOLL"://Boll的副图为vol指标
                /* 绘制成交量图 */
                drawVolumeBars(canvas);
                /* 绘制成交量均线 */
                drawVolumeMa(canvas);
                /* 绘制vol图例 */
                drawVolumeLegend(canvas);
                break;
            case "MACD":
                /* 绘制MACD */
                drawMacdLines(canvas);
                /* 绘制图例 */
                drawMacdLegend(canvas);
                break;
            case "KDJ":
                /* 绘制KDJ */
                drawKdjLines(canvas);
                /* 绘制图例 */
                drawKdjLegend(canvas);
                break;
            case "RSI":
                /* 绘制RSI */
                drawRsiLines(canvas);
                /* 绘制图例 */
                drawRsiLegend(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the minute line and, when needed, asks for minute data through trendHandler with a 50
     * ms delay; removing any pending message first means many frames in a row produce one request.
     */
    private void drawTrendChart(Canvas canvas) {
        if (trendData != null && trendData.size() != 0) {
            // While a step is in progress the lines are drawn without checking the date; stepLeft
            // and stepRight call requestTrend themselves.
            if (ChartSettings.getInstance().getSelectedItem() != 0) {
                drawTrendLines(canvas);
                drawTrendPrices(canvas);
            } else {
                drawTrendLines(canvas);
                drawTrendPrices(canvas);
                String requestDate = getTrendRequestDate();// 当前日期与已请求的日期不同时重新请求
                if (!TextUtils.equals(requestDate, trendRequestDate)) {
                    // A request is made when the row under the finger, or the newest visible row,
                    // has a different date from the one last requested.
                    trendHandler.removeMessages(222);
                    trendHandler.sendEmptyMessageDelayed(222, 50);
                }
            }
        } else {
            /* 没有Trend数据就发出请求 */
            trendHandler.removeMessages(222);
            // With no minute data yet, every frame posts the request again until setTrendData
            // stores some.
            trendHandler.sendEmptyMessageDelayed(222, 50);
        }
    }

    /**
     * 绘制历史分时的文字(价格和百分比)
     */
    private void drawTrendPrices(Canvas canvas) {
        textPaint.setColor(ma10Color);
        textPaint.setTextSize(spToPx(12));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Line height is measured at 12sp while the labels are drawn at 10sp, so the upper labels
        // sit one 12sp line below the top of the sub pane.
        float textHeight = fontMetrics.descent - fontMetrics.ascent;

        textPaint.setTextSize(spToPx(10));
        // Colour follows the comparison with preClose: above gives riseColor, equal gives
        // textColor, below gives fallColor.
        if (trendMax > preClose) {
            textPaint.setColor(riseColor);
        } else if (trendMax == preClose) {
            textPaint.setColor(textColor);
        } else {
            textPaint.setColor(fallColor);
        }
        displayText = DateUtil.formatFloat(trendMax);
        canvas.drawText(displayText, leftPadding + getLastScrollX(), topPadding + textHeight + mainChartHeight + subChartGap, textPaint);

        // Percentage change from preClose, e.g. a trendMax of 10.5 over a preClose of 10.0 gives
        // 5.0.
        float percent = (trendMax - preClose) * 100 / preClose;
        displayText = DateUtil.formatFloat(percent) + "%";
        canvas.drawText(displayText, viewWidth - textPaint.measureText(displayText) - rightPadding + getLastScrollX(), textHeight + topPadding + mainChartHeight + subChartGap, textPaint);

        displayText = DateUtil.formatFloat(trendMin);
        if (trendMin > preClose) {
            textPaint.setColor(riseColor);
        } else if (trendMin == preClose) {
            textPaint.setColor(textColor);
        } else {
            textPaint.setColor(fallColor);
        }
        // The minimum labels use the bottom of the sub pane as their baseline.
        canvas.drawText(displayText, leftPadding + getLastScrollX(), topPadding + mainChartHeight + subChartGap + subChartHeight, textPaint);

        percent = (trendMin - preClose) * 100 / preClose;
        displayText = DateUtil.formatFloat(percent) + "%";
        canvas.drawText(displayText, viewWidth - textPaint.measureText(displayText) - rightPadding + getLastScrollX(), topPadding + mainChartHeight + subChartGap + subChartHeight, textPaint);
    }

    /**
     * 绘制历史分时折线
     */
    private void drawTrendLines(Canvas canvas) {
        // The log line reads row 0 of trendData, so this method needs at least one row;
        // drawTrendChart calls it only when the list is not empty.
        LogWrapper.logError("trend_max=" + trendMax + ", trend_min=" + trendMin
                + ", preclose=" + preClose + ", time=" + trendData.get(0).get(0));
        // Stroke width is set here as well, so the minute lines do not depend on what earlier
        // drawing left on paint3.
        paint3.setStrokeWidth(dpToPx(1));

        // 粉色trend线
        paint3.setColor(ma20Color);
        // Column 1 of consecutive minute rows is joined into one polyline, x from the row index
        // and y from the minute range; the second loop does the same for column 2.
        for (int i = 0; i < trendData.size() - 1; i++) {
            tmpA = Float.parseFloat(trendData.get(i).get(1));
            tmpB = Float.parseFloat(trendData.get(i + 1).get(1));
            canvas.drawLine(getTrendMinuteX(i), getTrendPriceY(tmpA),
                    getTrendMinuteX(i + 1), getTrendPriceY(tmpB), paint3);
        }

        // 黄色trend线
        paint3.setColor(ma10Color);
        for (int i = 0; i < trendData.size() - 1; i++) {
            tmpA = Float.parseFloat(trendData.get(i).get(2));
            tmpB = Float.parseFloat(trendData.get(i + 1).get(2));
            canvas.drawLine(getTrendMinuteX(i), getTrendPriceY(tmpA),
                    getTrendMinuteX(i + 1), getTrendPriceY(tmpB), paint3);
        }
    }

    /**
     * 绘制BOLL图例
     */
    private void drawBollLegend(Canvas canvas) {
        // The BOLL legend shows the newest visible values, not those of the selected row.
        textPaint.setTextSize(spToPx(13));
        float startX_Boll;
        // Calling getSelectedIndex also updates the ratio and mode kept in ChartSettings.
        selectedIndex = getSelectedIndex();

        /* 绘制boll */
        textPaint.setColor(ma5Color);
        startX_Boll = leftPadding + getLastScrollX();
        // The legend baseline is 5 px above the top of the main pane, inside topPadding.
        canvas.drawText("BOLL", startX_Boll, topPadding - 5, textPaint);

        /* 绘制mid */
        startX_Boll = startX_Boll + textPaint.measureText("BOLL") + text_space;
        // -111 is the no-value marker and is shown as "--".
        String MID = "MID:" + (visibleBollMid.get(visibleBollMid.size() - 1) == -111 ? "--" : DateUtil.formatFloat(visibleBollMid.get(visibleBollMid.size() - 1)));
        canvas.drawText(MID, startX_Boll, topPadding - 5, textPaint);

        /* 绘制up */
        startX_Boll = startX_Boll + textPaint.measureText(MID) + text_space;
        String UP = "UP:" + (visibleBollUpper.get(visibleBollUpper.size() - 1) == -111 ? "--" : DateUtil.formatFloat(visibleBollUpper.get(visibleBollUpper.size() - 1)));
        textPaint.setColor(ma10Color);
        canvas.drawText(UP, startX_Boll, topPadding - 5, textPaint);

        /* 绘制low */
        startX_Boll = startX_Boll + textPaint.measureText(UP) + text_space;
        String LOW = "LOW:" + (visibleBollLower.get(visibleBollLower.size() - 1) == -111 ? "--" : DateUtil.formatFloat(visibleBollLower.get(visibleBollLower.size() - 1)));
        textPaint.setColor(ma20Color);
        canvas.drawText(LOW, startX_Boll, topPadding - 5, textPaint);

        /* 绘制图例最大值,最小值,时间 */
        textPaint.setTextSize(spToPx(10));
        textPaint.setColor(textColor);
        // Price labels: the visible high at the top, the midpoint in the middle and the visible
        // low at the bottom of the main pane, then the first and last visible dates in the strip
        // below it, the last one right-aligned.
        canvas.drawText(DateUtil.formatFloat(maxPrice), leftPadding + getLastScrollX(), getTextHeight(textPaint) + topPadding, textPaint);
        canvas.drawText("" + DateUtil.formatFloat((maxPrice + minPrice) / 2), leftPadding + getLastScrollX(), mainChartHeight / 2.0F + topPadding, textPaint);
        canvas.drawText(DateUtil.formatFloat(minPrice), leftPadding + getLastScrollX(), mainChartHeight + topPadding, textPaint);
        canvas.drawText(DateUtil.formatDate(visibleKlineData.get(0).get(0)), leftPadding + getLastScrollX(), mainChartHeight + getTextHeight(textPaint) + 5 + topPadding, textPaint);
        String endDate = DateUtil.formatDate(visibleKlineData.get(visibleKlineData.size() - 1).get(0));
        canvas.drawText(endDate, viewWidth - textPaint.measureText(endDate) - rightPadding + getLastScrollX(),
                mainChartHeight + getTextHeight(textPaint) + 5 + topPadding, textPaint);
    }

    /**
     * 绘制BOLL折线
     */
    private void drawBollLines(Canvas canvas) {
        // Segment i joins row i to row i + 1, so the loop stops one short of the end.
        for (int i = 0; i < visibleBollMid.size() - 1; i++) {
            // A segment is skipped only when it starts on a -111 marker: a visible index never
            // exceeds its row index and markers sit only on rows below 20, so any marker has i of
            // 19 or less.
            if (!(i <= 19) || !(visibleBollLower.get(i) == -111)) {
                /* 绘制boll线 */
                paint3.setColor(ma5Color);
                canvas.drawLine(getCandleCenterX(i), getPriceY(visibleBollMid.get(i))
                        , getCandleCenterX(i + 1), getPriceY(visibleBollMid.get(i + 1)), paint3);

                /* 绘制UP线 */
                paint3.setColor(ma10Color);
                canvas.drawLine(getCandleCenterX(i), getPriceY(visibleBollUpper.get(i))
                        , getCandleCenterX(i + 1), getPriceY(visibleBollUpper.get(i + 1)), paint3);

                /* 绘制LOW线 */
                paint3.setColor(ma20Color);
                canvas.drawLine(getCandleCenterX(i), getPriceY(visibleBollLower.get(i))
                        , getCandleCenterX(i + 1), getPriceY(visibleBollLower.get(i + 1)), paint3);
            }
        }
    }

    /**
     * 绘制RSI图例
     */
    private void drawRsiLegend(Canvas canvas) {
        /* 绘制指标 */
        textPaint.setColor(textColor);
        // The title sits topPadding below the top of the sub pane; values for the selected row
        // follow it only while holding.
        indicatorLabel = "RSI(6,12,24)";
        canvas.drawText(indicatorLabel, leftPadding + getLastScrollX()
                , mainChartHeight + subChartGap + topPadding * 2, textPaint);

        if (isHolding()) {
            selectedIndex = getSelectedIndex();
            float startX;
            /* 绘制rsi-6 */
            textPaint.setColor(ma5Color);
            // The values start the title width plus text_space to the right of the scroll offset.
            startX = textPaint.measureText(indicatorLabel) + text_space + getLastScrollX();
            // "--" appears only for a marker near the start; any other value is formatted as it
            // is.
            indicatorLabel = "RSI6:" + ((selectedIndex < 6 && visibleRsi6.get(selectedIndex) == -111) ? "--" : DateUtil.formatFloat(visibleRsi6.get(selectedIndex)));
            canvas.drawText(indicatorLabel, startX, mainChartHeight + subChartGap + topPadding * 2, textPaint);

            /* 绘制rsi-12 */
            textPaint.setColor(ma10Color);
            startX = startX + textPaint.measureText(indicatorLabel) + text_space;
            indicatorLabel = "RSI12:" + ((selectedIndex < 12 && visibleRsi12.get(selectedIndex) == -111) ? "--" : DateUtil.formatFloat(visibleRsi12.get(selectedIndex)));
            canvas.drawText(indicatorLabel, startX, mainChartHeight + subChartGap + topPadding * 2, textPaint);

            /* 绘制rsi-24 */
            textPaint.setColor(ma20Color);
            startX = startX + textPaint.measureText(indicatorLabel) + text_space;
            indicatorLabel = "RSI24:" + ((selectedIndex < 24 && visibleRsi24.get(selectedIndex) == -111) ? "--" : DateUtil.formatFloat(visibleRsi24.get(selectedIndex)));
            canvas.drawText(indicatorLabel, startX, mainChartHeight + subChartGap + topPadding * 2, textPaint);
        }
    }

    /**
     * 绘制RSI折线
     */
    private void drawRsiLines(Canvas canvas) {
        /* 绘制rsi-6线 */
        paint3.setColor(ma5Color);
        for (int i = 0; i < visibleRsi6.size() - 1; i++) {
            // Same marker rule as the BOLL lines, with the threshold matching each period: markers
            // exist only on the first 6, 12 or 24 rows.
            if (!(i < 6) || !(visibleRsi6.get(i) == -111)) {
                // getRsiY maps 0 to the bottom and 100 to the top of the sub pane, so RSI uses a
                // fixed scale rather than the visible range.
                canvas.drawLine(getTrendPointX(i), getRsiY(visibleRsi6.get(i))
                        , getTrendPointX(i + 1), getRsiY(visibleRsi6.get(i + 1)), paint3);
            }
        }

        /* 绘制rsi-12线 */
        paint3.setColor(ma10Color);
        for (int i = 0; i < visibleRsi12.size() - 1; i++) {
            if (!(i < 12) || !(visibleRsi12.get(i) == -111)) {
                canvas.drawLine(getTrendPointX(i), getRsiY(visibleRsi12.get(i))
                        , getTrendPointX(i + 1), getRsiY(visibleRsi12.get(i + 1)), paint3);
            }
        }

        /* 绘制rsi-24线 */
        paint3.setColor(ma20Color);
        for (int i = 0; i < visibleRsi24.size() - 1; i++) {
            if (!(i < 24) || !(visibleRsi24.get(i) == -111)) {
                canvas.drawLine(getTrendPointX(i), getRsiY(visibleRsi24.get(i))
                        , getTrendPointX(i + 1), getRsiY(visibleRsi24.get(i + 1)), paint3);
            }
        }
    }

    /**
     * 绘制KDJ图例
     */
    private void drawKdjLegend(Canvas canvas) {
        /* 绘制指标 */
        textPaint.setColor(textColor);
        indicatorLabel = "KDJ(9,3,3)";
        canvas.drawText(indicatorLabel, leftPadding + getLastScrollX()
                , mainChartHeight + subChartGap + topPadding * 2, textPaint);

        // KDJ values have no marker, so every row shows numbers.
        if (isHolding()) {
            selectedIndex = getSelectedIndex();
            float startX;
            /* 绘制k */
            textPaint.setColor(ma5Color);
            startX = textPaint.measureText(indicatorLabel) + text_space + getLastScrollX();
            indicatorLabel = "K:" + DateUtil.formatFloat(visibleK.get(selectedIndex));
            canvas.drawText(indicatorLabel, startX, mainChartHeight + subChartGap + topPadding * 2, textPaint);

            /* 绘制d */
            textPaint.setColor(ma10Color);
            startX = startX + textPaint.measureText(indicatorLabel) + text_space;
            indicatorLabel = "D:" + DateUtil.formatFloat(visibleD.get(selectedIndex));
            canvas.drawText(indicatorLabel, startX, mainChartHeight + subChartGap + topPadding * 2, textPaint);

            /* 绘制j */
            textPaint.setColor(ma20Color);
            startX = startX + textPaint.measureText(indicatorLabel) + text_space;
            indicatorLabel = "J:" + DateUtil.formatFloat(visibleJ.get(selectedIndex));
            canvas.drawText(indicatorLabel, startX, mainChartHeight + subChartGap + topPadding * 2, textPaint);
        }
    }

    /**
     * 绘制KDJ折线
     */
    private void drawKdjLines(Canvas canvas) {
        /* 绘制k线线 */
        paint3.setColor(ma5Color);
        // The lines are scaled to the visible KDJ range collected in collectKdjItem, which
        // includes 0.
        for (int i = 0; i < visibleK.size() - 1; i++) {
            canvas.drawLine(getTrendPointX(i), getKdjY(visibleK.get(i))
                    , getTrendPointX(i + 1), getKdjY(visibleK.get(i + 1)), paint3);
        }

        /* 绘制D线 */
        paint3.setColor(ma10Color);
        for (int i = 0; i < visibleD.size() - 1; i++) {
            canvas.drawLine(getTrendPointX(i), getKdjY(visibleD.get(i))
                    , getTrendPointX(i + 1), getKdjY(visibleD.get(i + 1)), paint3);
        }

        /* 绘制J线 */
        paint3.setColor(ma20Color);
        for (int i = 0; i < visibleJ.size() - 1; i++) {
            canvas.drawLine(getTrendPointX(i), getKdjY(visibleJ.get(i))
                    , getTrendPointX(i + 1), getKdjY(visibleJ.get(i + 1)), paint3);
        }
    }

    /**
     * 绘制MACD图例
     */
    private void drawMacdLegend(Canvas canvas) {
        /* 绘制指标 */
        textPaint.setColor(textColor);
        indicatorLabel = "MACD(12,26,9)";
        canvas.drawText(indicatorLabel, leftPadding + getLastScrollX(),
                mainChartHeight + subChartGap + topPadding * 2, textPaint);

        if (isHolding()) {
            selectedIndex = getSelectedIndex();
            float startX;
            /* 绘制diff */
            textPaint.setColor(ma5Color);
            startX = textPaint.measureText(indicatorLabel) + text_space + getLastScrollX();
            indicatorLabel = "DIFF:" + DateUtil.formatFloat(visibleDiff.get(selectedIndex));
            canvas.drawText(indicatorLabel, startX, mainChartHeight + subChartGap + topPadding * 2, textPaint);

            /* 绘制dea */
            textPaint.setColor(ma10Color);
            startX = startX + textPaint.measureText(indicatorLabel) + text_space;
            indicatorLabel = "DEA:" + DateUtil.formatFloat(visibleDea.get(selectedIndex));
            canvas.drawText(indicatorLabel, startX, mainChartHeight + subChartGap + topPadding * 2, textPaint);

            /* 绘制macd */
            textPaint.setColor(ma20Color);
            startX = startX + textPaint.measureText(indicatorLabel) + text_space;
            indicatorLabel = "MACD:" + DateUtil.formatFloat(visibleMacd.get(selectedIndex));
            canvas.drawText(indicatorLabel, startX, mainChartHeight + subChartGap + topPadding * 2, textPaint);
        }
    }

    /**
     * 绘制MACD折线
     */
    private void drawMacdLines(Canvas canvas) {
        /* 绘制diff线 */
        paint3.setColor(ma5Color);
        // The DIFF and DEA lines share the MACD range with the bars.
        for (int i = 0; i < visibleDiff.size() - 1; i++) {
            canvas.drawLine(getTrendPointX(i), getMacdY(visibleDiff.get(i))
                    , getTrendPointX(i + 1), getMacdY(visibleDiff.get(i + 1)), paint3);
        }

        /* 绘制dea线 */
        paint3.setColor(ma10Color);
        for (int i = 0; i < visibleDea.size() - 1; i++) {
            canvas.drawLine(getTrendPointX(i), getMacdY(visibleDea.get(i))
                    , getTrendPointX(i + 1), getMacdY(visibleDea.get(i + 1)), paint3);
        }

        /* 绘制macd柱 */
        for (int i = 0; i < visibleMacd.size(); i++) {
            // Each bar is a vertical line from the zero level to the value, riseColor for zero or
            // above and fallColor below, drawn with the current paint3 stroke width.
            tmpD = visibleMacd.get(i);
            if (tmpD >= 0) {
                paint3.setColor(riseColor);
            } else {
                paint3.setColor(fallColor);
            }
            canvas.drawLine(getTrendPointX(i), getMacdY(0)
                    , getTrendPointX(i), getMacdY(visibleMacd.get(i)), paint3);
        }
    }

    /**
     * 根据缩放计算k线宽度和可见个数
     */
    private void updateCandleWidth() {
        // A pending reset restores zoom 1 and scroll 0 before measuring; resetPending stays set
        // until getOldListEndIndex clears it later in the same frame.
        if (resetPending) {
            setLastScaleX(1);
            scrollTo(0, 0);
        }

        // Example at 1056 px drawable width in portrait: 1056 / 60 = 17.6 px per slot at zoom 1,
        // and 35.2 px at zoom 2, where visibleCount becomes 1056 / 35.2 = 30.
        candleStep = (viewWidth - leftPadding - rightPadding) * 1.0F / getShowCount();
        candleStep = candleStep * getLastScaleX();

        visibleCount = (int) ((viewWidth - leftPadding - rightPadding) * 1.0F / candleStep);
        // The cast applies to candleStep before halving, so 17.6 gives 17 / 2 = 8 px on each side,
        // a body 16 px wide in a 17.6 px slot.
        riseBarWidth = (int) candleStep / 2;
        fallBarWidth = riseBarWidth;
    }

    @Override
    protected void onScrollChanged(int l, int l1, int l2, int l3) {
        super.onScrollChanged(l, l1, l2, l3);
        // Scroll callbacks that come before any rows are ignored.
        if (klineData == null || klineData.size() == 0) {
            return;
        }

        LogWrapper.logErrorTagged("kline", "l:" + l + ",getLastScrollX():" + getLastScrollX() + ",getScrollX():" + getScrollX() + ",MinScrollX:" + (-candleStep * (klineData.size() - visibleCount)));
        LogWrapper.logErrorTagged("kline", "isRequesting:" + isRequesting + ",limit" + (-candleStep * (klineData.size() - visibleCount)));
        LogWrapper.logErrorTagged("kline", "mAllowMaStartNot0:" + shortDataMode + ",MinScrollX:" + (-candleStep * (klineData.size() - visibleCount)));
        LogWrapper.logErrorTagged("kline", "mTotalList.size()-normalSize):" + (klineData.size() - visibleCount) + ",mTotalList.size():" + klineData.size() + ",normalSize" + visibleCount);

        if (shortDataMode) {
            // In short mode the left limit stops at the oldest row: with 100 rows, 60 visible and
            // 17.6 px slots it is -(17.6 × 40) = -704 px; with no more rows than slots it is 0.
            setScrollMinX(klineData.size() > visibleCount ? -(int) (candleStep * (klineData.size() - visibleCount)) : 0);
        }
        // Asks for older rows once the scroll passes (rows - 2 × visible) slots: with 180 rows and
        // 60 visible that is 60 slots or 1056 px, the point where fewer than a screenful of older
        // rows remain off screen. It needs at least loadMoreThreshold rows in total and no request
        // in flight.
        if (!isRequesting && klineData.size() >= loadMoreThreshold && Math.abs(getLastScrollX()) > candleStep * (klineData.size() - visibleCount * 2)) {
            requestMoreData();
        }
    }

    @Override
    protected void onScaleChanged(float scale, float pivot) {
        if (klineData == null || klineData.size() == 0) {
            return;
        }
        // Zooming runs the same load-more check, because a new candleStep changes both the
        // threshold in pixels and visibleCount.
        if (!isRequesting && klineData.size() >= loadMoreThreshold && Math.abs(getLastScrollX()) > candleStep * (klineData.size() - visibleCount * 2)) {
            requestMoreData();
        }
    }

    @Override
    public void onHoldEnd() {
    }

    @Override
    public void onSingleTap() {
        // Forwarded only when a listener is set.
        if (klineClickListener != null) {
            klineClickListener.onClick();
        }
    }

    private void drawSelectionMarker(Canvas canvas) {
        float x;
        float y;
        // When not holding, the header goes back to its tabs and no crosshair is drawn.
        if (!isHolding()) {
            resetHeadView();
        } else {
            selectedIndex = getSelectedIndex();
            /* 重置按步移动状态 */
            if (ChartSettings.getInstance().getSelectedItem() != 0) {
                // getSelectedIndex has just used a pending step, so both flags return to true and
                // the mode to 0; the next frame reads the finger position from getLastMoveX again.
                stepRightFlag = true;
                stepLeftFlag = true;
                ChartSettings.getInstance().setSelectedItem(0);
            }

            // The crosshair is centred on the selected slot, and its horizontal line sits at that
            // row's close.
            x = getTrendPointX(selectedIndex);
            y = getPriceY(visibleCandles.get(selectedIndex).get(1));
            paint3.setColor(textColor);
            paint3.setStrokeWidth(dpToPx(0.5F));

            /* 绘制 十字架 */
            canvas.drawLine(x, topPadding, x, viewHeight - bottomPadding, paint3);
            // The horizontal line spans only the visible width, while the vertical one runs from
            // topPadding down to the bottom padding through both panes.
            canvas.drawLine(getVisibleStartX(), y, getVisibleEndX(), y, paint3);

            /* y轴的显示 */
            displayText = " " + DateUtil.formatFloat(visibleCandles.get(selectedIndex).get(1)) + " ";
            textPaint.setColor(highlightTextColor);
            textPaint.setTextSize(spToPx(11));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // The price box is 16dp tall, centred on y, and starts at the left edge; when the
            // crosshair is in the left half of the screen it moves to the right edge instead.
            tmpA = leftPadding + getLastScrollX();
            tmpB = y - dpToPx(8);
            tmpC = leftPadding + getLastScrollX() + textPaint.measureText(displayText);
            tmpD = dpToPx(8) + y;
            if (x < viewWidth / 2 + getLastScrollX()) {
                tmpC = viewWidth - rightPadding + getLastScrollX();
                tmpA = tmpC - textPaint.measureText(displayText);
            }

            highlightRect = new RectF(tmpA, tmpB, tmpC, tmpD);
            // Baseline that centres the text vertically in the box: the box middle minus the
            // middle of the font's top and bottom extents.
            tmpB = (highlightRect.bottom + highlightRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            paint3.setColor(highlightColor);
            paint3.setStyle(Paint.Style.FILL);
            canvas.drawRect(highlightRect, paint3);
            canvas.drawText(displayText, tmpA, tmpB, textPaint);

            /* x轴的显示 */
            displayText = "  " + DateUtil.formatDate(visibleKlineData.get(selectedIndex).get(0)) + "  ";
            // The date box is centred on x in the strip below the main pane, then clamped so that
            // it stays between the two visible edges.
            tmpA = x - textPaint.measureText(displayText) / 2;
            tmpB = mainChartHeight + topPadding;
            tmpC = x + textPaint.measureText(displayText) / 2;
            tmpD = mainChartHeight + topPadding + subChartGap - legendHeight;
            if (tmpA < leftPadding + getLastScrollX()) {
                tmpA = leftPadding + getLastScrollX();
                tmpC = tmpA + textPaint.measureText(displayText);
            }
            if (tmpC > viewWidth - rightPadding + getLastScrollX()) {
                tmpC = viewWidth - rightPadding + getLastScrollX();
                tmpA = tmpC - textPaint.measureText(displayText);
            }
            highlightRect = new RectF(tmpA, tmpB, tmpC, tmpD);
            tmpB = (highlightRect.bottom + highlightRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawRect(highlightRect, paint3);
            canvas.drawText(displayText, tmpA, tmpB, textPaint);
            // After drawing, the header receives the selected row.
            updateSelection();
        }
    }

    /**
     * 获取当前屏幕可视的数据
     */
    private void buildVisibleData() {
        /* Clear */
        clearVisibleLists();
        /* 计算可视数据x起始,结束坐标 */
        collectVisibleRange();

        // Each visible row's absolute index is rebuilt from the end index: with visibleEndIndex
        // 179 and 60 rows, visible 0 maps to row 120 and visible 59 to row 179.
        for (int i = 0; i < visibleKlineData.size(); i++) {
            currentIndex = visibleEndIndex - visibleKlineData.size() + i + 1;

            ArrayList<String> data_all = klineData.get(currentIndex);
            ArrayList<Float> tags = new ArrayList<>();
            Float o = Float.parseFloat(data_all.get(1));  //开盘
            Float c = Float.parseFloat(data_all.get(4));  //收盘
            Float h = Float.parseFloat(data_all.get(2));  //最高
            Float l = Float.parseFloat(data_all.get(3));  //最低

            // Stored as open, close, high, low, the order in which drawCandles and
            // drawSelectionMarker read them.
            tags.add(o);
            tags.add(c);
            tags.add(h);
            tags.add(l);
            visibleCandles.add(tags);
            // The sign of close minus open chooses rising or falling style for both the candle and
            // its volume bar; zero counts as rising.
            visibleChanges.add(c - o);

            /* 更新最高最低股价 */
            updatePriceRange(h);
            // High and low widen the range seeded from the first visible row; -111 is ignored.
            updatePriceRange(l);

            /* 可视数据集合 */
            collectVisibleItem(i);
            /* 可视指标数据集合 */
            switch (ChartSettings.getInstance().getIndicatorName()) {
                // Only the selected indicator's visible lists are refilled; the others keep their
                // previous contents.
                case "BOLL":
                    collectBollItem(i);
                    break;
                case "MACD":
                    collectMacdItem(i);
                    break;
                case "KDJ":
                    collectKdjItem(i);
                    break;
                case "RSI":
                    collectRsiItem(i);
                    break;
                case "历史分时":
                case "VOL":
                default:
                    break;
            }
        }
        // Taken after the BOLL values have widened the range.
        priceRange = maxPrice - minPrice;
    }

    /**
     * 清除visibleList数据，准备接收新的数据
     */
    private void clearVisibleLists() {
        // Indicator visible lists are cleared by their collect methods at visible index 0, not
        // here.
        maxVolume = 0.0F;
        visibleChanges.clear();
        visibleCandles.clear();
        visibleVolume.clear();
        visibleVolMa5.clear();
        visibleVolMa10.clear();
        visibleCounts[0] = 0;
        visibleCounts[1] = 0;
        visibleCounts[2] = 0;
        visibleMa5.clear();
        visibleMa10.clear();
        visibleMa20.clear();
        spreadList.clear();
        visibleKlineData.clear();
    }

    /**
     * 计算可视数据x起始,结束坐标
     */
    private void collectVisibleRange() {
        // Below 120 rows the offset depends on the size: 40 or more gives 20, 20 to 39 gives 10,
        // 10 to 19 gives 5, and fewer gives 0; at 120 or more it keeps its last value.
        if (klineData.size() < 120) {
            if (klineData.size() >= 40) {
                startIndexOffset = 20;
            } else if (klineData.size() >= 20) {
                startIndexOffset = 10;
            } else if (klineData.size() >= 10) {
                startIndexOffset = 5;
            } else {
                startIndexOffset = 0;
            }
        }
        visibleStartIndex = getOldListStartIndex();
        visibleEndIndex = getOldListEndIndex();
        visibleItemCount = 0;

        int statisticsTimes = 0;
        // Walks back from the end index and takes at most visibleCount rows; statisticsTimes
        // counts every index visited, whether taken or skipped.
        for (int i = visibleEndIndex; i >= visibleStartIndex; i--) {
            if (statisticsTimes >= visibleCount) {
                break;
            }
            if (visibleKlineData.size() < visibleCount) {
                // In short mode any index from 0 is taken; otherwise rows below startIndexOffset -
                // 1 are left out, e.g. rows 0 to 18 when the offset is 20.
                if (shortDataMode ? (i >= 0) : i >= startIndexOffset - 1) {
                    ArrayList<String> dataAll = klineData.get(i);
                    visibleKlineData.add(dataAll);
                    visibleItemCount = visibleItemCount + 1;
                }
            }
            statisticsTimes++;
        }
        // Rows are collected newest first, then reversed into ascending order for drawing.
        Collections.reverse(visibleKlineData);

        // These reads need at least one collected row, since get(0) on an empty list throws.
        startTime = Float.parseFloat(visibleKlineData.get(0).get(0));
        endTime = Float.parseFloat(visibleKlineData.get(visibleKlineData.size() - 1).get(0));
        // maxPrice and minPrice start from the first visible row, so later updates only widen
        // them.
        maxPrice = Float.parseFloat(visibleKlineData.get(0).get(2));
        minPrice = Float.parseFloat(visibleKlineData.get(0).get(3));
        firstVisibleClose = Float.parseFloat(visibleKlineData.get(0).get(4));
    }

    /**
     * 获取可视个数
     */
    private int getShowCount() {
        // 100 slots in landscape and 60 in portrait, before zoom.
        return isLandscape ? landscapeShowCount : portraitShowCount;
    }

    /**
     * 获取可视数据起始条在全部数据中的下标
     */
    private int getOldListStartIndex() {
        // Lower bound of the collecting loop; the number of rows taken is limited by visibleCount
        // instead.
        return 0;
    }

    /**
     * 获取可视数据结束条在全部数据中的下标
     */
    private int getOldListEndIndex() {
        int result;
        float lastScrollX = getLastScrollX();
        // The newest row ends the screen when not scrolled left, before the first frame, or on a
        // reset; clearing resetPending here applies the reset to one frame, after
        // updateCandleWidth has read it.
        if ((lastScrollX >= 0) || currentIndex == -1 || resetPending) {
            resetPending = false;
            result = klineData.size() - 1;
        } else {
            // Scrolling left by whole slots moves the end back: 180 rows and -352 px at 17.6 px
            // per slot give 180 - 20 - 1 = 159. The cast truncates toward zero, so part of a slot
            // does not move it.
            result = klineData.size() + (int) (lastScrollX / candleStep) - 1;
            // With enough rows the end never goes below visibleCount - 1, keeping the screen full;
            // with no more rows than slots it stays on the newest row.
            if (result < visibleCount && klineData.size() >= visibleCount) {
                result = visibleCount - 1;
            } else if (klineData.size() <= visibleCount) {
                // Prepending rows does not move the screen, because the end index is counted back
                // from the total size.
                result = klineData.size() - 1;
            }
        }
        return result;
    }

    /**
     * 返回每个点的中心x坐标
     */
    private float getTrendPointX(float leftX) {
        // Same result as getCandleCenterX: slot 0 is centred at leftPadding + candleStep / 2, plus
        // the scroll offset.
        return leftPadding + candleStep * leftX + candleStep / 2F + getLastScrollX();
    }

    /**
     * 获取y轴vol数值
     */
    private float getVolumeY(float volume) {
        // Zero maps to the bottom of the sub pane and maxVolume to its top.
        return (1.0F - volume / maxVolume) * subChartHeight + subChartGap + mainChartHeight + topPadding;
    }

    /**
     * 更新MACD的最大最小值
     */
    private void updateMacdRange(float macd) {
        if (subMaxValue < macd) {
            subMaxValue = macd;
        }
        if (subMinValue > macd) {
            subMinValue = macd;
        }
    }

    /**
     * 获取macd的y轴坐标
     */
    private float getMacdY(float macd) {
        // Linear map of subMinValue to subMaxValue onto the sub pane, with the maximum at the top.
        return (1.0F - (macd - subMinValue) / (subMaxValue - subMinValue)) * subChartHeight
                + subChartGap + mainChartHeight + topPadding;
    }


    /**
     * 更新kdj的最大最小值
     */
    private void updateKdjRange(float k) {
        if (kdjMax < k) {
            kdjMax = k;
        }
        if (kdjMin > k) {
            kdjMin = k;
        }
    }

    /**
     * 更新可见股价的最大最小值，忽略无效值
     */
    private void updatePriceRange(float price) {
        // -111 values are skipped so that markers do not stretch the range.
        if (price != -111) {
            if (maxPrice < price) {
                maxPrice = price;
            }
            if (minPrice > price) {
                minPrice = price;
            }
        }
    }

    /**
     * 获取kdj的y轴坐标
     */
    private float getKdjY(float k) {
        // Same mapping as getMacdY, over the KDJ range.
        return (1 - (k - kdjMin) / (kdjMax - kdjMin)) * subChartHeight + subChartGap + mainChartHeight + topPadding;
    }

    /**
     * 获取Rsi的y轴坐标
     */
    private float getRsiY(float rsi) {
        // 50 lands in the middle: with a 583.4 px sub pane, 291.7 px below its top.
        return (1 - rsi / 100) * subChartHeight + subChartGap + mainChartHeight + topPadding;
    }

    /**
     * 获取分时的y轴坐标
     */
    private float getTrendPriceY(float price) {
        // trendMax maps to the top of the sub pane and trendMin to its bottom.
        return (1.0F - (price - trendMin) / (trendMax - trendMin)) * subChartHeight
                + subChartGap + mainChartHeight + topPadding;
    }

    /**
     * 获取分时的x轴坐标
     */
    private float getTrendMinuteX(float minute) {
        // Minute slot 0 sits at leftPadding, with no half-slot offset such as the candle centres
        // have.
        return leftPadding + trendXScale * minute + getLastScrollX();
    }

    /**
     * 通过价格获取主图的y坐标
     */
    private float getPriceY(float price) {
        // Example: low 10, high 12 and price 11 give half of a 1132.6 px main pane, 566.3 px below
        // topPadding.
        return ((1.0F - (price - minPrice) / priceRange) * mainChartHeight) + topPadding;
    }

    /**
     * 网格x坐标
     */
    private float getGridX(float x) {
        // No scroll offset here; drawGrid adds it.
        return leftPadding + gridColumnWidth * x;
    }

    /**
     * 可见区域左边界x坐标
     */
    private float getVisibleStartX() {
        // Left edge of the drawable area shifted by getLastScrollX(), as every drawn x is.
        return leftPadding + getLastScrollX();
    }

    /**
     * 可见区域右边界x坐标
     */
    private float getVisibleEndX() {
        // Right edge of the drawable area, shifted the same way.
        return viewWidth - rightPadding + getLastScrollX();
    }

    /**
     * 返回每个蜡烛的中心坐标
     */
    private float getCandleCenterX(float x) {
        return leftPadding + candleStep * x + candleStep / 2F + getLastScrollX();
    }

    /**
     * 绘制K线
     */
    private void drawCandles(Canvas canvas) {
        // Stroke width is set before the candles because drawGrid has just used 1 px.
        paint3.setStrokeWidth(this.dpToPx(1));
        float high, low, open, close;

        for (int i = 0; i < visibleKlineData.size(); i++) {
            high = getPriceY(visibleCandles.get(i).get(2));
            low = getPriceY(visibleCandles.get(i).get(3));
            close = getPriceY(visibleCandles.get(i).get(1));
            open = getPriceY(visibleCandles.get(i).get(0));

            // Rising or flat candles are hollow; screen y grows downward, so the close is the
            // upper edge of the body and the open the lower one.
            if (visibleChanges.get(i) >= 0) {
                paint3.setStyle(Paint.Style.STROKE);
                paint3.setColor(riseColor);

                // A body shorter than 1 px is stretched 1 px upward so that a flat candle still
                // shows.
                if (Math.abs(close - open) < 1) {
                    close = close - 1;
                }
                canvas.drawRect(getTrendPointX(i) - riseBarWidth, close, getTrendPointX(i) + riseBarWidth, open, paint3);
                // The wick is drawn in two parts, above and below the hollow body, so it does not
                // cross the body.
                if (high < close) {
                    canvas.drawLine(getTrendPointX(i), high, getTrendPointX(i), close, paint3);
                }
                if (low > open) {
                    canvas.drawLine(getTrendPointX(i), open, getTrendPointX(i), low, paint3);
                }
            } else {
                // Falling candles are filled, so one full-height wick is drawn first and the body
                // is painted over it.
                paint3.setStyle(Paint.Style.FILL);
                paint3.setColor(fallColor);

                // A flat falling body is stretched 1 px downward.
                if (Math.abs(close - open) < 1) {
                    open = open + 1;
                }
                canvas.drawLine(getTrendPointX(i), high, getTrendPointX(i), low, paint3);
                canvas.drawRect(getTrendPointX(i) - fallBarWidth, open, getTrendPointX(i) + fallBarWidth, close, paint3);
            }
        }
    }

    /**
     * 绘制均线
     */
    private void drawMaLines(Canvas canvas) {
        // The clip keeps the average lines inside the main pane: the averages include rows left of
        // the screen, so they can fall outside the visible high-low range; restore afterwards
        // removes the clip.
        canvas.save();
        canvas.clipRect(leftPadding + getLastScrollX(), topPadding, viewWidth - rightPadding + getLastScrollX(), mainChartHeight + topPadding);
        for (int i = 0; i < visibleMa5.size() - 1; i++) {
            // Nesting draws MA10 only where MA5 is drawn and MA20 only where MA10 is; since
            // shorter averages start earlier, this skips only segments that start on a marker.
            if (!(i <= 4) || !(visibleMa5.get(i) == -111)) {
                paint3.setColor(ma5Color);
                canvas.drawLine(getTrendPointX(i), getPriceY(visibleMa5.get(i)), getTrendPointX(i + 1), getPriceY(visibleMa5.get(i + 1)), paint3);

                if (!(i <= 9) || !(visibleMa10.get(i) == -111)) {
                    paint3.setColor(ma10Color);
                    canvas.drawLine(getTrendPointX(i), getPriceY(visibleMa10.get(i)), getTrendPointX(i + 1), getPriceY(visibleMa10.get(i + 1)), paint3);
                    if (!(i <= 19) || !(visibleMa20.get(i) == -111)) {
                        paint3.setColor(ma20Color);
                        canvas.drawLine(getTrendPointX(i), getPriceY(visibleMa20.get(i)), getTrendPointX(i + 1), getPriceY(visibleMa20.get(i + 1)), paint3);
                    }
                }
            }
        }
        canvas.restore();
    }

    /**
     * 绘制成交量
     */
    private void drawVolumeBars(Canvas canvas) {
        // Bars run from the volume down to the zero level at the bottom of the sub pane,
        // riseBarWidth or fallBarWidth on each side of the slot centre.
        for (int i = 0; i < visibleVolume.size(); i++) {
            if (visibleChanges.get(i) >= 0) {
                paint3.setStyle(Paint.Style.STROKE);
                paint3.setColor(riseColor);

                canvas.drawRect(getTrendPointX(i) - riseBarWidth, getVolumeY(visibleVolume.get(i)), getTrendPointX(i) + riseBarWidth, getVolumeY(0), paint3);
            } else {
                paint3.setStyle(Paint.Style.FILL);
                paint3.setColor(fallColor);
                canvas.drawRect((getTrendPointX(i) - fallBarWidth), getVolumeY(visibleVolume.get(i)), (getTrendPointX(i) + fallBarWidth), getVolumeY(0), paint3);
            }
        }
    }

    /**
     * 绘制成交量均线
     */
    private void drawVolumeMa(Canvas canvas) {
        // Same nested marker rule as the main averages, applied to the volume averages.
        for (int i = 0; i < visibleVolMa5.size() - 1; i++) {
            if (!(i <= 4) || !(visibleVolMa5.get(i) == -111)) {
                paint3.setColor(ma5Color);
                canvas.drawLine(getTrendPointX(i), getVolumeY(visibleVolMa5.get(i)), getTrendPointX(i + 1), getVolumeY(visibleVolMa5.get(i + 1)), paint3);

                if (!(i <= 9) || !(visibleVolMa10.get(i) == -111)) {
                    paint3.setColor(ma10Color);
                    canvas.drawLine(getTrendPointX(i), getVolumeY(visibleVolMa10.get(i)), getTrendPointX(i + 1), getVolumeY(visibleVolMa10.get(i + 1)), paint3);
                }
            }
        }
    }

    /**
     * 网格绘制
     */
    private void drawGrid(Canvas canvas) {
        // The grid draws rows + 1 horizontal lines per pane and columns + 1 vertical lines, all
        // shifted by getLastScrollX() like every other element.
        paint3.setColor(Color.parseColor("#D7D7D7"));
        // 1 px hairline, not dp.
        paint3.setStrokeWidth(1.0F);

        for (int i = 0; i <= mainGridRows; i++) {
            canvas.drawLine(leftPadding + getLastScrollX(), topPadding + mainGridRowHeight * i, viewWidth - rightPadding + getLastScrollX(), topPadding + mainGridRowHeight * i, paint3);
        }
        for (int i = 0; i <= subGridRows; i++) {
            canvas.drawLine(leftPadding + getLastScrollX(), mainChartHeight + subChartGap + (subGridRowHeight * i) + topPadding
                    , viewWidth - rightPadding + getLastScrollX(), mainChartHeight + subChartGap + (subGridRowHeight * i) + topPadding, paint3);
        }
        for (int i = 0; i <= gridColumns; i++) {
            canvas.drawLine(getGridX(i) + getLastScrollX(), topPadding, getGridX(i) + getLastScrollX(), mainChartHeight + topPadding, paint3);
            canvas.drawLine(getGridX(i) + getLastScrollX(), mainChartHeight + subChartGap + topPadding, getGridX(i) + getLastScrollX(), viewHeight - bottomPadding, paint3);
        }
    }

    /**
     * 主视图K线图例绘制
     */
    private void drawMainLegend(Canvas canvas) {
        float start;
        float margin = 0;
        String ma = "MA";
        textPaint.setTextSize(spToPx(13));
        // Each label starts after the previous one's width plus text_space; the values are the
        // newest visible averages, with "--" for a marker. Calling getSelectedIndex here also
        // updates the ChartSettings ratio and mode.
        selectedIndex = getSelectedIndex();
        if (visibleMa5.size() > 0) {
            textPaint.setColor(ma5Color);
            start = leftPadding + getLastScrollX();
            canvas.drawText(ma, start, topPadding - 5, textPaint);
            margin = start + textPaint.measureText(ma) + text_space;

            if (visibleMa5.get(visibleMa5.size() - 1) == -111) {
                ma = "5:--";
            } else {
                ma = "5:" + DateUtil.formatFloat(visibleMa5.get(visibleMa5.size() - 1));
            }
            canvas.drawText(ma, margin, topPadding - 5, textPaint);
        }
        if (visibleMa10.size() > 0) {
            start = margin;
            margin = start + textPaint.measureText(ma) + text_space;
            if (visibleMa10.get(visibleMa10.size() - 1) == -111) {
                ma = "10:--";
            } else {
                ma = "10:" + DateUtil.formatFloat(visibleMa10.get(visibleMa10.size() - 1));
            }
            textPaint.setColor(ma10Color);
            canvas.drawText(ma, margin, topPadding - 5, textPaint);
        }

        if (visibleMa20.size() > 0) {
            start = margin;
            margin = start + textPaint.measureText(ma) + text_space;
            if (visibleMa20.get(visibleMa20.size() - 1) == -111) {
                ma = "20:--";
            } else {
                ma = "20:" + DateUtil.formatFloat(visibleMa20.get(visibleMa20.size() - 1));
            }
            textPaint.setColor(ma20Color);
            canvas.drawText(ma, margin, topPadding - 5, textPaint);
        }

        /* 绘制图例最大值,最小值,时间 */
        textPaint.setTextSize(spToPx(10));
        textPaint.setColor(textColor);
        // Same price and date labels as in drawBollLegend.
        canvas.drawText(DateUtil.formatFloat(maxPrice), leftPadding + getLastScrollX(), getTextHeight(textPaint) + topPadding, textPaint);

        canvas.drawText("" + DateUtil.formatFloat((maxPrice + minPrice) / 2.0F), leftPadding + getLastScrollX(), mainChartHeight / 2.0F + topPadding, textPaint);

        canvas.drawText(DateUtil.formatFloat(minPrice), leftPadding + getLastScrollX(), mainChartHeight + topPadding, textPaint);

        canvas.drawText(DateUtil.formatDate(visibleKlineData.get(0).get(0)), leftPadding + getLastScrollX(), mainChartHeight + getTextHeight(textPaint) + 5 + topPadding, textPaint);

        String endDate = DateUtil.formatDate(visibleKlineData.get(visibleKlineData.size() - 1).get(0));
        canvas.drawText(endDate, viewWidth - textPaint.measureText(endDate) - rightPadding + getLastScrollX(), mainChartHeight + getTextHeight(textPaint) + 5 + topPadding, textPaint);
    }

    /**
     * 绘制vol图例
     */
    private void drawVolumeLegend(Canvas canvas) {
        // Shows the newest visible volume and its two averages; tmpD holds the running x of the
        // next label.
        textPaint.setColor(textColor);
        indicatorLabel = "成交量：" + DateUtil.formatVolume(visibleVolume.get(visibleVolume.size() - 1));
        canvas.drawText(indicatorLabel, leftPadding + getLastScrollX(), mainChartHeight + subChartGap + topPadding * 2, textPaint);

        if (visibleVolMa5.size() > 0) {
            textPaint.setColor(ma5Color);
            tmpD = textPaint.measureText(indicatorLabel) + text_space + getLastScrollX();
            indicatorLabel = "MA5:" + DateUtil.formatVolume(visibleVolMa5.get(visibleVolMa5.size() - 1));
            canvas.drawText(indicatorLabel, tmpD, mainChartHeight + subChartGap + topPadding * 2, textPaint);
        }
        if (visibleVolMa10.size() > 0) {
            textPaint.setColor(ma10Color);
            tmpD = tmpD + textPaint.measureText(indicatorLabel) + text_space;
            indicatorLabel = "MA10:" + DateUtil.formatVolume(visibleVolMa10.get(visibleVolMa10.size() - 1));
            canvas.drawText(indicatorLabel, tmpD, mainChartHeight + subChartGap + topPadding * 2, textPaint);
        }
    }

    /**
     * 填充k线数据
     */
    public void updateKlineData(String viewDate, int requestMode, KlineData data, boolean isBeginRequest) {
        // Cleared first, even for an empty batch, so a response without data does not block later
        // load-more requests.
        this.isRequesting = false;
        // A missing level anywhere in the response counts as no data; klineData keeps its previous
        // rows and they are drawn again.
        if (data == null || data.getData() == null || data.getData().getCandle() == null || data.getData().getCandle().getProd_code() == null || data.getData().getCandle().getProd_code().size() == 0) {
            hasData = false;
            invalidate();
        } else {
            hasData = true;
            ArrayList<ArrayList<String>> resultList = data.getData().getCandle().getProd_code();

            // Short mode follows the size of this batch, not the total number of rows held.
            if (resultList.size() < loadMoreThreshold) {
                shortDataMode = true;
            } else {
                shortDataMode = false;
            }
            // A first batch replaces all rows and sets resetPending, so the next frame returns to
            // zoom 1 and the newest rows.
            if (isBeginRequest) {
                resetPending = true;
                // The batch list itself becomes klineData, and later batches are inserted into it.
                klineData = resultList;
                /* 计算所有指标值 */
                computeMovingAverages();
                computeMacd();
                computeKdj();
                computeRsi();
                computeBoll();
                // Removes any short-mode scroll limit left from earlier data.
                setScrollMinX(Integer.MIN_VALUE);
            } else if (pendingRequestDate.equals(viewDate)) {
                // A load-more response is merged only when its date matches the pending request;
                // other responses are dropped, though they still set shortDataMode and
                // requestMode.
                resetPending = false;
                pendingRequestDate = "";
                // Older rows go in front, then every indicator is recomputed over the whole list.
                klineData.addAll(0, resultList);
                computeMovingAverages();
                computeMacd();
                computeKdj();
                computeRsi();
                computeBoll();
            }
            this.requestMode = requestMode;
            postInvalidate();
        }
    }

    /**
     * 计算BOLL
     */
    private void computeBoll() {
        // From row 20 on, the 20 closes ending at row i are summed; their mean gives the
        // deviation, the square root of the mean squared distance. The middle line is squareSum
        // over 19, and the bands are the middle plus and minus two deviations. With 20 closes of
        // 10 the deviation is 0 and all three lines are 10.
        for (int i = 0; i < klineData.size(); i++) {
            if (i == 0) {
                bollMidAll.clear();
                bollUpperAll.clear();
                bollLowerAll.clear();
                bollMidAll.add(-111F);
                bollUpperAll.add(-111F);
                bollLowerAll.add(-111F);
            } else {
                if (i < 20) {
                    bollMidAll.add(-111F);
                    bollUpperAll.add(-111F);
                    bollLowerAll.add(-111F);
                } else {
                    float sum = 0;
                    float squareSum = 0;
                    for (int j = i - 19; j <= i; j++) {
                        sum = sum + Float.parseFloat(klineData.get(j).get(4));
                        // After the loop squareSum equals the running sum as of j = i - 1, i.e.
                        // the 19 closes from i - 19 to i - 1.
                        if (j <= i - 1) {
                            squareSum = sum;
                        }
                    }
                    float average = sum / 20;
                    tmpA = 0;
                    for (int j = i - 19; j <= i; j++) {
                        float k = Float.parseFloat(klineData.get(j).get(4)) - average;
                        tmpA = (float) (tmpA + Math.pow(k, 2));
                    }
                    double fdPart2 = Math.sqrt(tmpA / 20);
                    float mid = squareSum / (20 - 1);
                    bollMidAll.add(mid);
                    bollUpperAll.add((float) (mid + 2 * fdPart2));
                    bollLowerAll.add((float) (mid - 2 * fdPart2));
                }
            }
        }
    }

    /**
     * 计算RSI
     */
    private void computeRsi() {
        // RSI(N) at row i uses the N moves ending at row i: 100 - 100 / (1 + sum of rises / sum of
        // falls), the divisions by N cancelling out. With rises of 3 and falls of 1 over 6 moves
        // the ratio is 3 and RSI6 is 75.
        for (int i = 0; i < klineData.size(); i++) {
            if (i == 0) {
                rsi6All.clear();
                rsi12All.clear();
                rsi24All.clear();
                upMoves.clear();
                downMoves.clear();
                rsi6All.add(-111F);
                rsi12All.add(-111F);
                rsi24All.add(-111F);
                upMoves.add(-111F);
                downMoves.add(-111F);
            } else {
                tmpA = Float.parseFloat(klineData.get(i).get(4));
                tmpB = Float.parseFloat(klineData.get(i - 1).get(4));
                // Move from the previous close; each row adds one entry to both lists: a rise to
                // upMoves, a fall as a positive amount to downMoves, and 0 to the other.
                tmpC = tmpA - tmpB;

                if (tmpC > 0) {
                    upMoves.add(tmpC);
                    downMoves.add(0F);
                } else if (tmpC == 0) {
                    upMoves.add(0F);
                    downMoves.add(0F);
                } else {
                    upMoves.add(0F);
                    downMoves.add(-tmpC);
                }
                // Rows before a full window is available hold -111.
                if (i < 6) {
                    rsi6All.add(-111F);
                } else {
                    tmpC = 0;
                    tmpD = 0;
                    // downMoves already has i + 1 entries here, so the window covers rows i - 5 to
                    // i and never includes the marker at index 0.
                    for (int j = downMoves.size() - 6; j < downMoves.size(); j++) {
                        tmpC = tmpC + upMoves.get(j);
                        tmpD = tmpD + downMoves.get(j);
                    }
                    // With no falls in the window the float ratio is infinite and RSI is 100; with
                    // no moves at all it is 0/0, giving NaN.
                    tmpB = (tmpC / 6) / (tmpD / 6);
                    tmpA = 100 - 100 / (tmpB + 1);
                    rsi6All.add(tmpA);
                }
                if (i < 12) {
                    rsi12All.add(-111F);
                } else {
                    tmpC = 0;
                    tmpD = 0;
                    for (int j = downMoves.size() - 12; j < downMoves.size(); j++) {
                        tmpC = tmpC + upMoves.get(j);
                        tmpD = tmpD + downMoves.get(j);
                    }
                    tmpB = (tmpC / 12) / (tmpD / 12);
                    tmpA = 100 - 100 / (tmpB + 1);
                    rsi12All.add(tmpA);
                }
                if (i < 24) {
                    rsi24All.add(-111F);
                } else {
                    tmpC = 0;
                    tmpD = 0;
                    for (int j = downMoves.size() - 24; j < downMoves.size(); j++) {
                        tmpC = tmpC + upMoves.get(j);
                        tmpD = tmpD + downMoves.get(j);
                    }
                    tmpB = (tmpC / 24) / (tmpD / 24);
                    tmpA = 100 - 100 / (tmpB + 1);
                    rsi24All.add(tmpA);
                }
            }
        }
    }

    /**
     * 计算KDJ
     */
    private void computeKdj() {
        ArrayList<String> todayData;
        // For each row, RSV is the close's position between the lowest low and the highest high of
        // rows max(0, i - 9) to i, as a percentage. K = (RSV + 2 × previous K) / 3, D = (K + 2 ×
        // previous D) / 3, J = 3K - 2D. RSV 80 after K and D of 50 gives K 60, D 53.3 and J 73.3.
        for (int i = 0; i < klineData.size(); i++) {
            todayData = klineData.get(i);
            tmpA = Float.parseFloat(todayData.get(4));
            float max = Float.parseFloat(todayData.get(2));
            float min = Float.parseFloat(todayData.get(3));

            if (i >= 1) {
                int startIndex = (i - 9 < 0) ? 0 : i - 9;
                for (int j = startIndex; j < i; j++) {
                    tmpB = Float.parseFloat(klineData.get(j).get(2));
                    tmpC = Float.parseFloat(klineData.get(j).get(3));
                    if (max < tmpB) {
                        max = tmpB;
                    }
                    if (min > tmpC) {
                        min = tmpC;
                    }
                }
            }
            // If the highest high equals the lowest low in the window this is 0/0 and gives NaN.
            tmpA = (tmpA - min) / (max - min) * 100;
            if (i == 0) {
                rsvList.clear();
                kValues.clear();
                dValues.clear();
                jValues.clear();
                // Row 0 does not use its RSV: K and D start at 50, so J is 50 too.
                tmpB = 50;
                kValues.add(tmpB);
                tmpC = 50;
                dValues.add(tmpC);
            } else {
                tmpB = (tmpA + kValues.get(i - 1) * 2) / 3;
                kValues.add(tmpB);
                tmpC = (tmpB + dValues.get(i - 1) * 2) / 3;
                dValues.add(tmpC);
            }
            tmpD = 3 * tmpB - 2 * tmpC;
            jValues.add(tmpD);
        }
    }

    /**
     * 计算MACD
     */
    private void computeMacd() {
        // EMA12 = (11 × previous + 2 × close) / 13, EMA26 = (25 × previous + 2 × close) / 27, DIFF
        // is their difference, DEA = (8 × previous + 2 × DIFF) / 10, and the bar is 2 × (DIFF -
        // DEA).
        for (int i = 0; i < klineData.size(); i++) {
            // tmpD holds the close until DEA overwrites it, so it is reloaded at the start of each
            // row.
            tmpD = Float.parseFloat(klineData.get(i).get(4));
            if (i == 0) {
                ema12List.clear();
                ema26List.clear();
                diffList.clear();
                deaList.clear();
                macdBarList.clear();
                // Row 0 starts from all zeros only when currentIndex is 0; otherwise, including
                // before the first draw when it is -1, row 0 is computed as if the previous
                // averages were 0. A first close of 13 gives EMA12 2, EMA26 0.963, DIFF 1.037, DEA
                // 0.207 and a bar of 1.66.
                if (currentIndex == 0) {
                    ema12List.add(0F);
                    ema26List.add(0F);
                    diffList.add(0F);
                    deaList.add(0F);
                    macdBarList.add(0F);
                } else {
                    tmpA = tmpD * 2 / 13;
                    ema12List.add(tmpA);
                    tmpB = tmpD * 2 / 27;
                    ema26List.add(tmpB);
                    tmpC = tmpA - tmpB;
                    diffList.add(tmpC);
                    tmpD = tmpC * 2 / 10;
                    deaList.add(tmpD);
                    macdBarList.add((tmpC - tmpD) * 2);
                }
            } else {
                tmpA = (ema12List.get(i - 1) * 11 + tmpD * 2) / 13;
                ema12List.add(tmpA);
                tmpB = (ema26List.get(i - 1) * 25 + tmpD * 2) / 27;
                ema26List.add(tmpB);
                tmpC = tmpA - tmpB;
                diffList.add(tmpC);
                tmpD = (deaList.get(i - 1) * 8 + tmpC * 2) / 10;
                deaList.add(tmpD);
                macdBarList.add((tmpC - tmpD) * 2);
            }
        }
    }

    /**
     * 收集可视数据
     */
    private void collectVisibleItem(int i) {
        // Visible index 0 starts the lists again; buildVisibleData passes the indexes in order
        // from 0.
        if (i == 0) {
            visibleMa5.clear();
            visibleMa10.clear();
            visibleMa20.clear();

            visibleVolume.clear();
            visibleVolMa5.clear();
            visibleVolMa10.clear();
        }

        /* 可视ma集合 */
        visibleMa5.add(ma5All.get(currentIndex));
        // Values are copied by the absolute row index that buildVisibleData set before this call.
        visibleMa10.add(ma10All.get(currentIndex));
        visibleMa20.add(ma20All.get(currentIndex));

        /* 可视成交量集合 */
        visibleVolMa5.add(volMa5All.get(currentIndex));
        visibleVolMa10.add(volMa10All.get(currentIndex));
        tmpA = volumeAll.get(currentIndex);
        visibleVolume.add(tmpA);
        // maxVolume was reset to 0 in clearVisibleLists, so it ends as the largest visible volume.
        if (maxVolume < tmpA) {
            maxVolume = tmpA;
        }
    }

    /**
     * 计算移动平均线，成交量
     */
    private void computeMovingAverages() {
        // MA(N) at row i averages the closes of rows i - N + 1 to i, and the first N - 1 rows hold
        // -111; volume gets 5- and 10-row averages the same way from column 5. Closes 1, 2, 3, 4,
        // 5 give an MA5 of 3 at row 4.
        for (int i = 0; i < klineData.size(); i++) {
            if (i == 0) {
                ma5All.clear();
                ma10All.clear();
                ma20All.clear();
                volumeAll.clear();
                volMa5All.clear();
                volMa10All.clear();
            }
            if (i < 4) {
                ma5All.add(-111F);
                volMa5All.add(-111F);
            } else {
                tmpA = 0;
                tmpB = 0;
                for (int j = i; j > i - 5; j--) {
                    tmpA = tmpA + Float.parseFloat(klineData.get(j).get(4));
                    tmpB = tmpB + Float.parseFloat(klineData.get(j).get(5));
                }
                ma5All.add(tmpA / 5);
                volMa5All.add(tmpB / 5);
            }
            if (i < 9) {
                ma10All.add(-111F);
                volMa10All.add(-111F);
            } else {
                tmpA = 0;
                tmpB = 0;
                for (int j = i; j > i - 10; j--) {
                    tmpA = tmpA + Float.parseFloat(klineData.get(j).get(4));
                    tmpB = tmpB + Float.parseFloat(klineData.get(j).get(5));
                }
                ma10All.add(tmpA / 10);
                volMa10All.add(tmpB / 10);
            }
            if (i < 19) {
                ma20All.add(-111F);
            } else {
                tmpA = 0;
                for (int j = i; j > i - 20; j--) {
                    tmpA = tmpA + Float.parseFloat(klineData.get(j).get(4));
                }
                ma20All.add(tmpA / 20);
            }

            // Raw volume for every row, with no marker.
            tmpA = Float.parseFloat(klineData.get(i).get(5));
            volumeAll.add(tmpA);
        }
    }

    /**
     * 收集可视MACD数据
     */
    private void collectMacdItem(int i) {
        if (i == 0) {
            visibleDiff.clear();
            visibleDea.clear();
            visibleMacd.clear();
            // The range starts at 0, so the zero level lies inside it.
            subMaxValue = 0.0F;
            subMinValue = 0.0F;
        }
        tmpC = diffList.get(currentIndex);
        updateMacdRange(tmpC);
        visibleDiff.add(tmpC);
        tmpD = deaList.get(currentIndex);
        updateMacdRange(tmpD);
        visibleDea.add(tmpD);
        tmpD = macdBarList.get(currentIndex);
        updateMacdRange(tmpD);
        visibleMacd.add(tmpD);
    }

    /**
     * 收集可视KDJ数据
     */
    private void collectKdjItem(int i) {
        if (i == 0) {
            visibleK.clear();
            visibleD.clear();
            visibleJ.clear();
            // The KDJ range also starts at 0.
            kdjMax = 0.0F;
            kdjMin = 0.0F;
        }
        tmpA = kValues.get(currentIndex);
        updateKdjRange(tmpA);
        visibleK.add(tmpA);
        tmpA = dValues.get(currentIndex);
        updateKdjRange(tmpA);
        visibleD.add(tmpA);
        tmpA = jValues.get(currentIndex);
        updateKdjRange(tmpA);
        visibleJ.add(tmpA);
    }

    /**
     * 收集可视RSI数据
     */
    private void collectRsiItem(int i) {
        if (i == 0) {
            visibleRsi6.clear();
            visibleRsi12.clear();
            visibleRsi24.clear();
            rsiMax = 0.0F;
            rsiMin = 0.0F;
        }
        // RSI values keep their markers; the legend and the lines filter them out.
        tmpA = rsi6All.get(currentIndex);
        visibleRsi6.add(tmpA);
        tmpA = rsi12All.get(currentIndex);
        visibleRsi12.add(tmpA);
        tmpA = rsi24All.get(currentIndex);
        visibleRsi24.add(tmpA);
    }

    /**
     * 收集可视BOLL数据
     */
    private void collectBollItem(int i) {
        if (i == 0) {
            visibleBollMid.clear();
            visibleBollUpper.clear();
            visibleBollLower.clear();
        }
        // BOLL values widen the main price range so that the bands fit; markers are ignored.
        tmpA = bollMidAll.get(currentIndex);
        updatePriceRange(tmpA);
        visibleBollMid.add(tmpA);
        tmpA = bollUpperAll.get(currentIndex);
        updatePriceRange(tmpA);
        visibleBollUpper.add(tmpA);
        tmpA = bollLowerAll.get(currentIndex);
        updatePriceRange(tmpA);
        visibleBollLower.add(tmpA);
    }

    /**
     * 获取当前选中的可视k线下标
     */
    private int getSelectedIndex() {
        // Returns the visible index under an x position and stores that x as the ratio in
        // ChartSettings. Mode 1 is a step just requested: the ratio moves one candleStep according
        // to the flags and the mode becomes 2. Mode 2 reuses the stored ratio, and any other mode
        // takes getLastMoveX. Calls later in the same frame therefore return the same index.
        float temp;
        switch (ChartSettings.getInstance().getSelectedItem()) {
            case 1:
                temp = ChartSettings.getInstance().getRatio();
                LogWrapper.logErrorTagged("ktrend", "MOVE_STEP_1, temp = " + temp);
                // A false stepRightFlag adds one candleStep and a false stepLeftFlag subtracts
                // one; stepRight and stepLeft each clear exactly one flag.
                temp = stepRightFlag ? temp : temp + candleStep;
                temp = stepLeftFlag ? temp : temp - candleStep;
                ChartSettings.getInstance().setRatio(temp);
                ChartSettings.getInstance().setSelectedItem(2);
                LogWrapper.logErrorTagged("ktrend", "MOVE_STEP_1, temp = " + temp);
                break;
            case 2:
                temp = ChartSettings.getInstance().getRatio();
                LogWrapper.logErrorTagged("ktrend", "MOVE_STEP_2, temp = " + temp);
                break;
            default:
                temp = getLastMoveX();
                ChartSettings.getInstance().setRatio(temp);
                LogWrapper.logErrorTagged("ktrend", "MOVE_STEP_0, temp = " + temp);
                break;
        }

        // Slot index, truncated toward zero: with leftPadding 12 and candleStep 17.6, x = 100
        // gives (100 - 12 - 8.8) / 17.6 = 4.5, so index 4.
        int i = (int) ((temp - leftPadding - candleStep / 2) / candleStep);
        LogWrapper.logErrorTagged("ktrend", "max = " + (visibleKlineData.size() - 1) + "===>>i = " + i);
        // An x outside the rows is clamped to the first or last visible row, and the stored ratio
        // is moved onto that row so that the next step starts from it.
        if (i < 0) {
            i = 0;
            ChartSettings.getInstance().setRatio(leftPadding + candleStep / 2);
        }
        if (i >= visibleKlineData.size()) {
            i = visibleKlineData.size() - 1;
            ChartSettings.getInstance().setRatio(leftPadding + (i + 1) * candleStep);
        }
        LogWrapper.logErrorTagged("ktrend", "max = " + (visibleKlineData.size() - 1) + "===>>i = " + i);
        return i;
    }

    /**
     * 获取手指所在（未按住时为最后一条）k线在全部数据中的下标
     */
    private int getFingerPointX() {
        // j is the absolute index of the leftmost visible row: an end index of 179 with 60 visible
        // rows gives 120, so holding on visible row 4 means row 124. This call also clears
        // resetPending, and getSelectedIndex updates the ChartSettings ratio.
        int j = getOldListEndIndex() - (visibleKlineData.size() - 1);
        int i;
        if (isHolding()) {
            i = j + getSelectedIndex();// 当前手指点下点
        } else {
            // Without a finger, the newest visible row is used.
            i = j + visibleKlineData.size() - 1;
        }
        if (i < 0) {
            i = 0;
        }
        // Clamped to a valid row index.
        return i >= klineData.size() ? klineData.size() - 1 : i;
    }

    public void setTrendData(TrendData trendData) {
        // Minute data with one row or fewer shows a toast and leaves any earlier minute data in
        // place, so drawTrendChart keeps asking.
        if (trendData.getData().getTrend().getProd_code().size() <= 1) {
            Toast.makeText(getContext(), "暂时没有历史分时数据", Toast.LENGTH_LONG).show();
        } else {
            // prepareTrend reads klineData, so kline rows must be loaded first.
            this.trendData = trendData.getData().getTrend().getProd_code();
            prepareTrend();
            invalidate();
        }
    }

    public void setNewestPreclose(String preclose) {
        // Must be set before setTrendData when the minute day is the first kline row; parseFloat
        // throws on null or non-numeric text.
        newestPreclose = Float.parseFloat(preclose);
    }

    private void prepareTrend() {
        // The first minute row's time is converted to the kline date form and looked up among the
        // kline rows.
        String date = DateUtil.toKlineDate(trendData.get(0).get(0));
        if (date != null) {
            for (int i = 0; i < klineData.size(); i++) {
                if (TextUtils.equals(klineData.get(i).get(0), date)) {
                    if (trendDateListener != null) {
                        trendDateListener.onTrendDate(date);
                    }
                    // preClose is the close of the kline row before the minute day, or
                    // newestPreclose when that day is row 0.
                    if (i - 1 >= 0) {
                        preClose = Float.parseFloat(klineData.get(i - 1).get(4));
                    } else {
                        preClose = newestPreclose;
                    }
                    break;
                } else {
                    // Each non-matching row sets preClose to 0, so it stays 0 when no row matches;
                    // when the date converts to null, the previous preClose is kept.
                    preClose = 0;
                }
            }
        }

        // The range is seeded from column 1 of row 0, and later rows widen it with columns 1 and
        // 2, ignoring zeros.
        trendMax = trendMin = Float.parseFloat(trendData.get(0).get(1));
        LogWrapper.logError("trend_max=" + trendMax + ", trend_min=" + trendMin + ", preclose=" + preClose);

        for (int i = 1; i < trendData.size(); i++) {
            float today_max = Float.parseFloat(trendData.get(i).get(1));
            float today_min = Float.parseFloat(trendData.get(i).get(2));
            expandTrendRange(today_max);
            expandTrendRange(today_min);
        }
        LogWrapper.logError("trend_max=" + trendMax + ", trend_min=" + trendMin
                + ", preclose=" + preClose + ", date=" + trendData.get(0).get(0));
    }

    /**
     * 分时，更新当前最大最小值，忽略为0的价格
     */
    private void expandTrendRange(float todayPrice) {
        if (todayPrice != 0) {
            if (trendMax < todayPrice) {
                trendMax = todayPrice;
            }
            if (trendMin > todayPrice) {
                trendMin = todayPrice;
            }
        }
    }

    private void TrendHandler() {
        // The no-argument Handler binds to the Looper of the thread running the constructor, since
        // init calls this method.
        trendHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 222 is the only message handled, and it calls requestTrend.
                    case 222: {
                        requestTrend();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    public void requestTrend() {
        if (trendRequestListener != null) {
            // The date is recorded only when a listener exists, so without one drawTrendChart
            // keeps seeing a changed date and keeps posting.
            trendRequestDate = getTrendRequestDate();
            trendRequestListener.onTrendRequest(trendRequestDate);
        }
    }

    private String getTrendRequestDate() {
        // Date column of the row under the finger, or of the newest visible row when not holding.
        int realXPoint = getFingerPointX();
        String getDate = klineData.get(realXPoint).get(0);
        return getDate;
    }

    public void stepRight() {
        // stepRight clears stepLeftFlag, so getSelectedIndex subtracts one candleStep from the
        // ratio in mode 1.
        stepLeftFlag = false;
        stepRightFlag = true;
        // Mode 1 tells getSelectedIndex to apply the step on the next draw.
        ChartSettings.getInstance().setSelectedItem(1);
        if (!isHolding()) {
            // When not yet holding, the starting x is one slot beyond the visible rows; after the
            // one-slot step getSelectedIndex lands on the last visible row.
            setFakeMoveX(visibleKlineData != null ? leftPadding + (visibleKlineData.size() + 1) * candleStep : viewWidth - candleStep);
            ChartSettings.getInstance().setRatio(visibleKlineData != null ? leftPadding + (visibleKlineData.size() + 1) * candleStep : viewWidth - candleStep);
        } else {
            // While holding, the fake move starts one slot left of the stored ratio.
            setFakeMoveX(ChartSettings.getInstance().getRatio() - candleStep);
        }
        // startHolding is followed by requestTrend, which asks for the minute data at once,
        // without the Handler delay.
        startHolding();
        requestTrend();
    }

    public void stepLeft() {
        stepRightFlag = false;
        stepLeftFlag = true;
        ChartSettings.getInstance().setSelectedItem(1);
        // After getSelectedIndex adds the step, x reaches viewWidth: slot 60 for 1080 px, 12 px
        // padding and 17.6 px slots, clamped to 59 when 60 rows are visible.
        if (!isHolding()) {
            setFakeMoveX(viewWidth - candleStep);
            ChartSettings.getInstance().setRatio(viewWidth - candleStep);
        } else {
            // While holding, the fake move starts one slot right of the stored ratio.
            setFakeMoveX(ChartSettings.getInstance().getRatio() + candleStep);
        }
        startHolding();
        requestTrend();
    }

    /**
     * Receives the kline date whose minute data is wanted.
     */
    public interface TrendRequestListener {
        void onTrendRequest(String date);
    }

    public void setOnRequestTrendListener(TrendRequestListener trendRequestListener) {
        this.trendRequestListener = trendRequestListener;
    }

    /**
     * 滑动接近最早的数据时请求更多数据
     */
    private void requestMoreData() {
        if (moreDataListener != null) {
            // isRequesting is set only when a listener exists.
            isRequesting = true;
            requestAnchorSize = klineData.size();
            // The oldest loaded date identifies the request; updateKlineData merges the reply only
            // when its viewDate equals it.
            pendingRequestDate = klineData.get(0).get(0);
            moreDataListener.onRequestMore(pendingRequestDate, requestMode, false);
        }
    }

    public void setOnRequestMoreDataListener(MoreDataListener listener) {
        this.moreDataListener = listener;
    }

    /**
     * Told the kline date that matched the minute data in prepareTrend.
     */
    public interface TrendDateListener {
        void onTrendDate(String date);
    }

    public void setOnTrendDateListener(TrendDateListener trendDateListener) {
        this.trendDateListener = trendDateListener;
    }

    private void updateSelection() {
        updateHeadView();
        onSelectionEnd();
    }

    private void updateHeadView() {
        if (headView != null) {
            // Uses the selectedIndex set earlier in the same frame.
            headView.showKline(visibleKlineData.get(selectedIndex));
        }
    }

    private void resetHeadView() {
        if (headView != null) {
            headView.showTabs();
        }
    }

    private void onSelectionEnd() {

    }

    /**
     * Receives the y in pixels computed in onSizeChanged.
     */
    public interface MainBottomHeightListener {
        void onHeightChanged(float mainBottomHeight);
    }

    public void setMainBottomHeightListener(MainBottomHeightListener mainBottomHeightListener) {
        this.mainBottomHeightListener = mainBottomHeightListener;
    }

    /**
     * drawText时候的字体高度.
     */
    private float getTextHeight(TextPaint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Offset from the baseline used by the legends: for ascent -28, descent 7, top -31 and
        // bottom 8 it gives (7 + 28 - 8 + 31) / 2 = 29 px.
        return (fontMetrics.descent - fontMetrics.ascent - fontMetrics.bottom - fontMetrics.top) / 2;
    }

    /**
     * Converts DIPs to pixels.
     */
    private int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 1.3dp at density 3 is 3.9 + 0.5,
        // giving 4.
        return (int) (dp * scale + 0.5F);
    }

    /**
     * Converts SPs to pixels.
     */
    private int spToPx(float sp) {
        // Uses scaledDensity, so the user's font size setting scales the text.
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5F);
    }
}
