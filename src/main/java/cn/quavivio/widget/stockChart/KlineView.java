/*
 * Draws a candlestick chart with 5-, 10- and 20-row price averages above a volume bar chart with
 * 5- and 10-row volume averages. Each source row is a list of strings holding time, open, high,
 * low, close and volume at positions 0 to 5. Each onDraw first sizes the columns from the show
 * count and the parent layout's scale. It then picks the window of rows that ends at the scroll
 * position and rebuilds every per-window list, and only after that draws grid, candles, averages,
 * volumes, labels and crosshair, all of which read those lists. Scrolling or scaling near the
 * oldest rows asks a listener for more rows, and setData prepends the reply only when its key
 * matches the one sent.
 */
package cn.quavivio.widget.stockChart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;

import cn.quavivio.R;
import cn.quavivio.bean.stock.KlineData;
import cn.quavivio.util.DateUtil;
import cn.quavivio.util.LogWrapper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * K线图,包含均线和成交量
 */
public class KlineView extends ScrollAndScaleLayout {

    //默认显示的数据数目
    private final int landscapeShowCount = 100;
    private final int portraitShowCount = 60;

    private boolean landscape;//是否横屏
    private int visibleCount;//当前显示的数据数目
    private int selectedIndex;//十字光标线所在的数据索引

    /**
     * Width and height in pixels, stored by onSizeChanged; both stay 0 until the first size pass.
     */
    private int width, height;
    /**
     * Despite the names, columnSpace is the spacing of the horizontal grid lines (a quarter of the
     * price area height) and rowSpace is the spacing of the vertical ones (a quarter of the plot
     * width).
     */
    private float columnSpace, rowSpace;
    private float maxVolume;//成交量最大值
    private float volumeHeight;//成交量区域高度
    private TextPaint textPaint;
    private Paint paint2;
    /**
     * Height of the price area: 66% of the height left after top padding, label gap and bottom
     * padding.
     */
    private float maxYHeight;
    /**
     * List size a list must reach before scrolling or scaling may ask for older rows; setData also
     * compares each batch with it to decide whether averages may start at row 0.
     */
    private int dataThreshold;
    private final int landscapeDataThreshold = 180;//横屏时的数据阈值
    private final int portraitDataThreshold = 80;//竖屏时的数据阈值

    private float maxPrice;
    private float minPrice;
    private int column_count;
    private int row_count;

    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;

    private float priceRange;
    private int ma5Color;
    private int ma10Color;
    private int textColor;
    /**
     * Height of the gap between the price area and the volume area, where the time labels and the
     * crosshair time tag sit.
     */
    private int labelDiff;

    /**
     * Close minus open for each visible row; zero or more draws a hollow rising candle and bar,
     * less draws a filled falling one.
     */
    private ArrayList<Float> openCloseDiffs;
    /**
     * Four floats per visible row in the order open, close, high, low, unlike the source rows,
     * which hold open, high, low, close.
     */
    private ArrayList<ArrayList<Float>> ohlcList;
    private ArrayList<Float> volumes;
    private ArrayList<Float> volumeMa5s;
    private ArrayList<Float> volumeMa10s;
    /**
     * Visible column where the MA5, MA10 and MA20 lines start; filled only while startOffsetKliine
     * is set, and reset to 0 on each draw.
     */
    private int[] maStartX;

    private ArrayList<Float> ma5List;
    private ArrayList<Float> ma10List;
    private float lastTime;
    private float firstTime;
    private float baseClose;
    private ArrayList<Float> ma20List;
    private int ma20Color;
    private OnKlineClickListener clickListener;
    private ArrayList<Float> reserveList;
    /**
     * Rows currently on screen, in time order: a contiguous slice of mList ending at endIndex, so
     * index i here matches index i in ohlcList, volumes and openCloseDiffs.
     */
    private ArrayList<ArrayList<String>> visibleData;
    private LandscapeChartHeadView view;

    private int dataType; //数据类别(日k周k等)
    private OnRequestMoreDataListener loadListener;
    private RectF rect;
    private int tealColor;
    /**
     * Rows from a load are inserted at the front, so index 0 is the oldest row and the last index
     * is the newest.
     */
    private ArrayList<ArrayList<String>> mList;//K线图整体数据
    private int xiDiffBGcolor;
    private int xiDiffColor;
    /**
     * One more than the lowest mList index a window may reach when averages may not start at row
     * 0; cancelRestore sets it on every draw.
     */
    private int delta;
    /**
     * Set when a reset load had no rows; onDraw then draws nothing.
     */
    private boolean mShowEmptyView;
    private int startIndex;
    private int endIndex;
    /**
     * mList index of the row last handled in flingOrSettle; getOldListEndIndex reads its starting
     * value of -1 as "start at the newest row".
     */
    private int currentIndex;
    private float columnWidth;
    /**
     * Half the candle body width in pixels, derived from columnWidth on each draw.
     */
    private int raiseWidth;
    private int fallWidth;
    /**
     * Time string of the oldest row at the moment older data was requested; setData prepends a
     * non-reset batch only when its key equals this value, then clears it.
     */
    private String lastKey;
    /**
     * True from a request until the next setData call, so only one load runs at a time.
     */
    private boolean isRequesting;
    private String xiDiffStr;
    /**
     * Set by a reset load; on the next draw the scale returns to 1, the scroll to 0, and the
     * newest rows are shown.
     */
    private boolean reset;
    private float labelSpacing; //标签间距

    private int requestedSize = 0;

    public KlineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public KlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KlineView(Context context) {
        super(context);
        init();
    }

    /**
     * Sets fixed sizes, colours and paints, and picks the show count and load threshold from the
     * orientation. It also enables holding, scaling and auto restore, allows fling only in
     * portrait, and leaves the left scroll limit open until data arrives.
     */
    private void init() {
        dataType = -1;
        currentIndex = -1;
        setWillNotDraw(false);
        requestedSize = 0;
        row_count = 4; //横向网格数量
        column_count = 4; //纵向网格数量
        paddingTop = dpToPx(15); //顶部留白位置
        paddingBottom = dpToPx(5); //底部留白位置
        paddingLeft = dpToPx(4); //左侧留白位置
        paddingRight = dpToPx(4); //右侧留白位置
        labelDiff = dpToPx(18);
        labelSpacing = dpToPx(10);
        startOffsetKliine = false;//是否从0开始画均线
        lastKey = "";
        textColor = Color.parseColor("#000000");//文本颜色
        xiDiffColor = Color.parseColor("#FFFFFF");//十字光标提示文字颜色
        xiDiffBGcolor = ContextCompat.getColor(getContext(), R.color.bule_4b);
        ma5Color = Color.parseColor("#939393");//ma5颜色
        ma10Color = Color.parseColor("#D1B02D");//ma10颜色
        ma20Color = Color.parseColor("#FD63A0");//ma20颜色
        tealColor = Color.parseColor("#62A991");
        fallColor = Color.parseColor("#008000");//跌色
        raiseColor = Color.parseColor("#FF0000");//涨色
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setStrokeWidth(dpToPx(1));
        float densityScale = getResources().getDisplayMetrics().density;
        // handleTapUp replaces these widths on every draw before any candle is drawn; dpToPx
        // already applies density, so here density is applied twice.
        raiseWidth = (int) (dpToPx(1.2f) * densityScale);
        fallWidth = (int) (densityScale * dpToPx(1.3f));
        // Orientation is read only here, so the show count and threshold keep the values from
        // construction.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        dataThreshold = landscape ? landscapeDataThreshold : portraitDataThreshold;
        visibleCount = getShowCount();
        setHoldEnabled(true);
        setScaleEnabled(true);
        setAutoRestore(true);
        setFlingEnabled(!landscape);
        setScrollMinX(Integer.MIN_VALUE);
        openCloseDiffs = new ArrayList<>();
        ohlcList = new ArrayList<>();
        volumes = new ArrayList<>();
        volumeMa5s = new ArrayList<>();
        volumeMa10s = new ArrayList<>();
        maStartX = new int[3];
        ma5List = new ArrayList<>();
        ma10List = new ArrayList<>();
        ma20List = new ArrayList<>();
        reserveList = new ArrayList<>();
        visibleData = new ArrayList<>();
    }

    /**
     * Splits the height left after top padding, label gap and bottom padding into a 66% price area
     * and a 33% volume area. At density 2 with h = 400: 400 - 30 - 36 - 10 = 324, giving
     * maxYHeight 213.84, volumeHeight 106.92 and columnSpace 53.46. width2 / row_count is integer
     * division, so a plot width of 710 gives rowSpace 177.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;

        int height2 = height - paddingTop - labelDiff - paddingBottom;
        int width2 = width - paddingLeft - paddingRight;
        maxYHeight = height2 * 0.66f;
        volumeHeight = height2 * 0.33f;
        columnSpace = maxYHeight / column_count;
        rowSpace = width2 / row_count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn, not even the background, while there are no rows or the empty flag is
        // set.
        if (mList == null || mList.size() == 0 || mShowEmptyView) {
            return;
        }

        // handleTapUp must run first because cancelRestore needs columnWidth and visibleCount.
        // flingOrSettle must run before every draw call because the draw calls read the lists and
        // the price range it rebuilds.
        handleTapUp();
        canvas.drawColor(Color.WHITE);

        flingOrSettle();

        drawGrid(canvas);
        drawCandles(canvas);
        drawMa(canvas);
        drawVolume(canvas);
        drawMa2(canvas);
        doLabelText(canvas);
        drawXYaxis(canvas);
    }

    /**
     * Derives the column width from the plot width, the orientation's show count and the last
     * scale, then counts the whole columns that fit. Example: plot width 600, 60 per screen and
     * scale 2 give columnWidth 20 and visibleCount 30. The candle half-width is the truncated
     * column width halved (20 gives 10), so each body fills its column.
     */
    private void handleTapUp() {
        // reset is left set here; getOldListEndIndex clears it later in the same draw, after using
        // it to jump to the newest row.
        if (reset) {
            //重新设置数据后,图形复位
            setLastScaleX(1f);
            scrollTo(0, 0);
        }
        columnWidth = (1.0f * (width - paddingLeft - paddingRight)) / getShowCount();
        columnWidth *= getLastScaleX();
        visibleCount = (int) (((1.0f * (width - paddingLeft - paddingRight)) / columnWidth));
        raiseWidth = (int) columnWidth / 2;
        fallWidth = raiseWidth;
    }

    /**
     * Logs the scroll state. When averages may start at row 0, it limits left scroll to the width
     * of the rows not on screen, or to 0 if all rows fit; 200 rows, 60 visible and columnWidth 10
     * give a limit of -1400.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mList == null || mList.size() == 0) {
            return;
        }
        LogWrapper.logErrorTagged("kline", "l:" + l + ",getLastScrollX():" + getLastScrollX() + ",getScrollX():" + getScrollX() + ",MinScrollX:" + -(columnWidth * (mList.size() - visibleCount)));
        LogWrapper.logErrorTagged("kline", "isRequesting:" + isRequesting + ",limit" + -columnWidth * (mList.size() - visibleCount));
        LogWrapper.logErrorTagged("kline", "mAllowMaStartNot0:" + startOffsetKliine + ",MinScrollX:" + -(columnWidth * (mList.size() - visibleCount)));
        LogWrapper.logErrorTagged("kline", "mList.size()-normalSize):" + (mList.size() - visibleCount) + ",mList.size():" + mList.size() + ",normalSize" + visibleCount);

        if (startOffsetKliine) {
            boolean b = mList.size() > visibleCount;
            setScrollMinX(b ? -(int) (columnWidth * (mList.size() - visibleCount)) : 0);
        }
        // Asks for older rows once the scroll distance exceeds the width of all rows minus two
        // screens, that is, when fewer than two screens of older rows remain. With 200 rows, 60
        // visible and columnWidth 10 this triggers past 800 pixels; lists below dataThreshold
        // never trigger it.
        if (!isRequesting &&
                mList.size() >= dataThreshold &&
                (Math.abs(getLastScrollX()) > (columnWidth * (mList.size() - visibleCount * 2)))) {
            //接近最早的数据时加载更多
            scheduleHold();
        }
    }

    /**
     * Runs the same near-oldest test after a scale change, because zooming changes columnWidth and
     * visibleCount without any scroll.
     */
    @Override
    protected void onScaleChanged(float scale, float scaleEnd) {
        if (!isRequesting && mList != null && mList.size() >= dataThreshold &&
                (Math.abs(getLastScrollX()) > (columnWidth * (mList.size() - visibleCount * 2)))) {
            scheduleHold();
        }
    }

    @Override
    public void onSingleTap() {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }


    /**
     * When not holding, shows the tabs in the head view. While holding, draws a crosshair through
     * the centre of the column under getLastMoveX() at that row's close, plus a close-price tag at
     * one side edge and a time tag under the column, then hands the selected row to the head view.
     */
    private void drawXYaxis(Canvas canvas) {
        if (!isHolding()) {
            hideHeadView();
        } else {
            selectedIndex = xToIndex(getLastMoveX());


            float xiDiffX = indexToX(selectedIndex);
            // Entry 1 of an ohlcList row is the close.
            float xiDiffY = priceToY(ohlcList.get(selectedIndex).get(1));
            /** 画十字光标纵线 */
            paint2.setColor(textColor);
            paint2.setStrokeWidth(dpToPx(0.5f));
            canvas.drawLine(xiDiffX, paddingTop, xiDiffX, height - paddingBottom, paint2);

            // 画十字光标横线
            canvas.drawLine(getVisibleStartX(), xiDiffY,
                    getVisibleEndX(), xiDiffY, paint2);


            /** 价格提示 */
            xiDiffStr =
                    " " + DateUtil.formatPrice(ohlcList.get(selectedIndex).get(1)) + " ";

            textPaint.setColor(xiDiffColor);
            textPaint.setTextSize(spToPx(11));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

            float left, top, right, bottom;
            // The price tag starts at the left edge of the visible plot.
            left = getLastScrollX() + paddingLeft;
            top = (xiDiffY - dpToPx(8));
            right = left + textPaint.measureText(xiDiffStr);
            bottom = (xiDiffY + dpToPx(8));

            // When the column centre is less than one tag width from the left edge, the tag would
            // reach the vertical line, so it moves to the right edge.
            if (left > xiDiffX - textPaint.measureText(xiDiffStr)) {
                right = getLastScrollX() + width - paddingRight;
                left = right - textPaint.measureText(xiDiffStr);
            }
            // The tag box is 16 dp tall, centred on the horizontal line.
            rect = new RectF(left,//left
                    top,//top
                    right,//right
                    bottom);//bottom
            // Baseline that centres the text vertically in the box: the box centre minus half the
            // sum of the font's top and bottom metrics.
            top = (rect.bottom + rect.top
                    - fontMetrics.bottom
                    - fontMetrics.top) / 2;

            paint2.setColor(xiDiffBGcolor);

            paint2.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, paint2);

            canvas.drawText(xiDiffStr,
                    left,
                    top,
                    textPaint
            );

            /** 时间提示 */
            xiDiffStr = "  " +
                    DateUtil.formatTime(visibleData.get(selectedIndex).get(0)) + "  ";

            // The time tag is centred on the vertical line inside the label gap, then shifted so
            // it does not cross the left or right edge of the visible plot.
            left = (xiDiffX - textPaint.measureText(xiDiffStr) / 2);
            top = maxYHeight + paddingTop;
            right = (xiDiffX + textPaint.measureText(xiDiffStr) / 2);
            bottom = maxYHeight + paddingTop + labelDiff;

            if (left < getLastScrollX() + paddingLeft) {
                left = getLastScrollX() + paddingLeft;
                right = left + textPaint.measureText(xiDiffStr);
            }
            if (right > getLastScrollX() + width - paddingRight) {
                right = getLastScrollX() + width - paddingRight;
                left = right - textPaint.measureText(xiDiffStr);
            }

            rect = new RectF(left,//left
                    top,//top
                    right,//right
                    bottom);//bottom
            top = (rect.bottom + rect.top
                    - fontMetrics.bottom
                    - fontMetrics.top) / 2;

            // paint2 still holds the tag background colour and fill style set for the price tag.
            canvas.drawRect(rect, paint2);
            canvas.drawText(xiDiffStr,
                    left,
                    top,
                    textPaint);
            // Passes the selected visible row to the head view, if one is set.
            recycleVelocityTracker();
        }
    }

    //计算可见数据的K线、均线和成交量
    private void flingOrSettle() {
        // Clears all per-window lists and maxima before cancelRestore refills visibleData, so
        // nothing carries over between draws.
        scrollByDelta();
        cancelRestore();
        for (int index = 0; index < visibleData.size(); index++) {
            // Maps the visible index to an mList index; endIndex 199 with 60 visible rows gives
            // 140 for index 0 and 199 for index 59.
            currentIndex = (int) (endIndex - visibleData.size() + index + 1);

            ArrayList<String> tempList = mList.get(currentIndex);
            ArrayList<Float> lineData1 = new ArrayList<>();
            Float open = Float.parseFloat(tempList.get(1));
            Float close = Float.parseFloat(tempList.get(4));
            Float high = Float.parseFloat(tempList.get(2));//2 K线极大值
            Float low = Float.parseFloat(tempList.get(3));//3 K线极小值
            lineData1.add(open);
            lineData1.add(close);
            lineData1.add(high);
            lineData1.add(low);
            ohlcList.add(lineData1);
            openCloseDiffs.add(close - open);
            //k线图最大值和最小值
            updateMaxPrice(high);
            updateMinPrice(low);

            // Records the visible columns of rows 4, 9 and 19, the first rows with a full MA5,
            // MA10 and MA20 window. If the window starts past those rows, the entries stay 0 and
            // each list starts at column 0.
            if (startOffsetKliine) {
                /** 均线起点所在的索引 */
                if (currentIndex == 4)
                    maStartX[0] = index;
                if (currentIndex == 9)
                    maStartX[1] = index;
                if (currentIndex == 19)
                    maStartX[2] = index;
            }

            // Averages read rows before the window from mList, so they are exact at the left edge.
            // A row gets an average only when it has enough earlier rows, so these lists can be
            // shorter than visibleData; volume averages sum position 5.
            if (currentIndex >= 4) {
                //ma5
                Float float5 = 0f;
                Float float6 = 0f;
                for (int i = currentIndex; i > currentIndex - 5; i--) {
                    float5 += Float.parseFloat(mList.get(i).get(4));
                    float6 += Float.parseFloat(mList.get(i).get(5));
                }
                ma5List.add(float5 / 5);

                volumeMa5s.add(float6 / 5);
            }
            if (currentIndex >= 9) {
                //ma10
                Float float10 = 0f;
                Float float11 = 0f;
                for (int i = currentIndex; i > currentIndex - 10; i--) {
                    float10 += Float.parseFloat(mList.get(i).get(4));
                    float11 += Float.parseFloat(mList.get(i).get(5));
                }
                ma10List.add(float10 / 10);

                volumeMa10s.add(float11 / 10);
            }
            if (currentIndex >= 19) {
                //ma20
                Float f = 0f;
                for (int i = currentIndex; i > currentIndex - 20; i--) {
                    f += Float.parseFloat(mList.get(i).get(4));
                }
                ma20List.add(f / 20);
            }
            // visibleData at index holds the same row as mList at currentIndex.
            Float float1 = Float.parseFloat(visibleData.get(index).get(5));//成交量
            volumes.add(float1);
            //成交量最大值
            if (maxVolume < float1) {
                maxVolume = float1;
            }
        }

        // The price range covers only visible highs and lows; average values are not included.
        priceRange = maxPrice - minPrice;
    }

    /**
     * Resets maxVolume and the average start columns, and empties every list built per draw.
     */
    private void scrollByDelta() {
        maxVolume = 0;
        openCloseDiffs.clear();
        ohlcList.clear();
        volumes.clear();
        volumeMa5s.clear();
        volumeMa10s.clear();
        maStartX[0] = 0;
        maStartX[1] = 0;
        maStartX[2] = 0;

        ma5List.clear();

        ma10List.clear();

        ma20List.clear();

        reserveList.clear();
        visibleData.clear();
    }

    /**
     * Sets delta, then walks back from endIndex collecting at most visibleCount rows. It stops at
     * startIndex and, unless averages may start at row 0, below row delta - 1. With 40 or more
     * rows delta is 20, so the lowest row allowed is 19 and every collected row has MA5, MA10 and
     * MA20 values aligned from column 0.
     */
    private void cancelRestore() {
        // delta is set from the row count on every draw. With 60 per screen: 40 or more rows
        // give 20, 25 give 10, 12 give 5, fewer than 10 give 0.
        if (mList.size() < portraitShowCount * 2) {
            if (mList.size() >= portraitShowCount * 2 / 3) {
                delta = portraitShowCount / 3;
            } else if (mList.size() >= portraitShowCount / 3) {
                delta = portraitShowCount / 6;
            } else if (mList.size() >= portraitShowCount / 6) {
                delta = portraitShowCount / 12;
            } else {
                delta = 0;
            }
        } else {
            delta = portraitShowCount / 3;
        }

        // startIndex is always 0.
        startIndex = getOldListStartIndex();
        endIndex = getOldListEndIndex();

        int i = 0;
        // 不从0画均线时,跳过不足以计算均线的数据
        for (int index = endIndex; index >= startIndex
                && visibleData.size() < visibleCount
                && index >= (startOffsetKliine ? 0 : delta - 1); index--) {
            visibleData.add(mList.get((index)));
            i++;
        }
        // Rows were collected newest first, so they are reversed into time order; the price range
        // is then seeded from the first row so that updateMaxPrice and updateMinPrice only widen
        // it.
        Collections.reverse(visibleData);
        firstTime = Float.parseFloat(visibleData.get(0).get(0));
        lastTime = Float.parseFloat(visibleData.get(visibleData.size() - 1).get(0));
        maxPrice = Float.parseFloat(visibleData.get(0).get(2));//2 K线极大值
        minPrice = Float.parseFloat(visibleData.get(0).get(3));//3 K线极小值
        baseClose = Float.parseFloat(visibleData.get(0).get(4));
    }

    /**
     * 100 columns per screen in landscape and 60 in portrait, at scale 1.
     */
    private int getShowCount() {
        return landscape ? landscapeShowCount : portraitShowCount;
    }

    private int getOldListStartIndex() {
        return 0;
    }

    /**
     * Picks the newest row when the view is not scrolled left, on the first draw, or after a
     * reset. Otherwise it counts whole columns scrolled back from the newest row: 200 rows,
     * columnWidth 10 and scroll -155 give (int) -15.5 = -15 and index 184. Because the position
     * counts from the list's end, rows prepended by a load leave the same rows in view.
     */
    private int getOldListEndIndex() {
        int index;
        if (getLastScrollX() >= 0
                || currentIndex == -1 || reset) {
            reset = false;
            index = mList.size() - 1;
        } else {
            int virtualEndX = (int) (getLastScrollX() / columnWidth);
            index = (mList.size()) + virtualEndX - 1;
            // If the end would leave less than a full screen, it is raised to visibleCount - 1; a
            // list no longer than a screen always ends at its last row.
            if (index < visibleCount && mList.size() >= visibleCount) {
                index = visibleCount - 1;
            } else if (mList.size() <= visibleCount) {
                index = mList.size() - 1;
            }
        }
        return index;
    }

    /**
     * Widens the visible maximum; cancelRestore seeds it from the first visible high.
     */
    private void updateMaxPrice(float maxPrice) {
        if (this.maxPrice < maxPrice) {
            this.maxPrice = maxPrice;
        }
    }

    /**
     * Widens the visible minimum downward; cancelRestore seeds it from the first visible low.
     */
    private void updateMinPrice(float tmpMinPrice) {
        if (minPrice > tmpMinPrice) {
            this.minPrice = tmpMinPrice;
        }
    }

    private int xToIndex(float x) {
        // Truncating picks the column whose span holds x, whose centre is the nearest; the result
        // is clamped to the visible rows.
        int index = (int) ((x - paddingLeft) / columnWidth);
        if (index < 0) index = 0;
        int size = visibleData.size();
        return index >= size ? size - 1 : index;
    }

    private float getVisibleStartX() {
        return paddingLeft + getLastScrollX();
    }

    private float getVisibleEndX() {
        return width - paddingRight + getLastScrollX();
    }

    //数据索引对应的x坐标(列中心)
    private float indexToX(float index) {
        // Column centre plus the scroll offset: padding 8, columnWidth 10, index 3 and scroll -100
        // give 8 + 30 + 5 - 100 = -57.
        return paddingLeft + columnWidth * index + columnWidth / 2f + getLastScrollX();
    }

    //成交量对应的y坐标
    private float volumeToY(float floatValue) {
        // Zero volume maps to the bottom of the volume area and maxVolume to its top, which sits
        // labelDiff below the price area.
        return labelDiff + maxYHeight + (1 - floatValue / maxVolume) * volumeHeight + paddingTop;
    }

    //价格对应的y坐标
    private float priceToY(float floatValue) {
        // maxPrice maps to paddingTop and minPrice to the bottom of the price area; with minPrice
        // 10 and maxPrice 20, a price of 15 lands halfway down.
        return (1 - (floatValue - minPrice) / priceRange) * maxYHeight + paddingTop;
    }

    /**
     * x of vertical grid line number row, before the scroll offset is added.
     */
    private float gridLineX(float row) {
        return paddingLeft + rowSpace * row;
    }


    //网格
    private void drawGrid(Canvas canvas) {
        // Draws five horizontal lines across the price area, three across the volume area, and
        // five vertical lines through both. volumeHeight is twice columnSpace, so i from 0 to 2
        // gives the top, middle and bottom of the volume area.
        paint2.setColor(Color.parseColor("#D7D7D7"));
        paint2.setStrokeWidth(1);

        // K线区横线
        for (int i = 0; i <= column_count; i++) {
            canvas.drawLine(
                    paddingLeft + getLastScrollX(),
                    paddingTop + columnSpace * i,
                    width - paddingRight + getLastScrollX(),
                    paddingTop + columnSpace * i,
                    paint2);
        }
        // 成交量区横线
        for (int i = 0; i <= 2; i++) {
            canvas.drawLine(
                    paddingLeft + getLastScrollX(),
                    paddingTop + (columnSpace * i + maxYHeight + labelDiff),
                    width - paddingRight + getLastScrollX(),
                    paddingTop + (columnSpace * i + maxYHeight + labelDiff), paint2);
        }

        // 绘制竖线
        for (int i = 0; i <= row_count; i++) {
            canvas.drawLine(
                    gridLineX(i) + getLastScrollX(),
                    paddingTop,
                    gridLineX(i) + getLastScrollX(),
                    maxYHeight + paddingTop,
                    paint2);

            canvas.drawLine(
                    gridLineX(i) + getLastScrollX(),
                    paddingTop + (maxYHeight + labelDiff),
                    gridLineX(i) + getLastScrollX(),
                    paddingTop + (maxYHeight + volumeHeight + labelDiff),
                    paint2);
        }
    }

    /**
     * Rounds to the nearest pixel, as dpToPx does: 15 units at a factor of 2.75 give 41.25 + 0.5,
     * truncated to 41.
     */
    private int spToPx(float sp) {
        return (int) (getContext().getResources().getDisplayMetrics().scaledDensity * sp + 0.5f);
    }

    private int dpToPx(float dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private int fallColor;
    private int raiseColor;

    //根据有效数据画列
    private void drawCandles(Canvas canvas) {
        // Rising rows (close at or above open) draw a hollow body in the raise colour, with wicks
        // only outside the body so no line crosses it. Falling rows draw the full high-to-low wick
        // first, then a filled body in the fall colour over it.
        paint2.setStrokeWidth(dpToPx(1));
        for (int i = 0; i < visibleData.size(); i++) {
            float maxY = priceToY(ohlcList.get(i).get(2));//2 K线极大值
            float minY = priceToY(ohlcList.get(i).get(3));//3 K线极小值
            float closeY = priceToY(ohlcList.get(i).get(1));//1 K线收盘价
            float openY = priceToY(ohlcList.get(i).get(0));//0 K线开盘价
            if (openCloseDiffs.get(i) >= 0) {//涨
                //蜡烛图
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setColor(raiseColor);//中空
                // A rising body under 1 px tall has its top moved up 1 px so a flat candle still
                // shows.
                float clip = 1;
                closeY = Math.abs(closeY - openY) < clip ? closeY - clip : closeY;
                //画框
                float raiseDistX = indexToX(i) - raiseWidth;
                canvas.drawRect(raiseDistX,
                        closeY,
                        indexToX(i) + raiseWidth,
                        openY,
                        paint2);
                //影线
                if (maxY < closeY)
                    canvas.drawLine(indexToX(i), maxY, indexToX(i),
                            closeY,
                            paint2);
                if (minY > openY)
                    canvas.drawLine(indexToX(i), openY, indexToX(i),
                            minY,
                            paint2);
            } else {//跌
                paint2.setStyle(Paint.Style.FILL);
                paint2.setColor(fallColor);//实色
                float clip = 1;
                // A falling body under 1 px tall has openY pushed down 1 px.
                openY = Math.abs(closeY - openY) < clip ? openY + clip : openY;
                //影线
                canvas.drawLine(indexToX(i), maxY,
                        indexToX(i), minY, paint2);
                //画框
                float fallDistX = indexToX(i) - fallWidth;
                canvas.drawRect(fallDistX,
                        openY,
                        indexToX(i) + fallWidth,
                        closeY,
                        paint2);
            }
        }
    }

    /**
     * Set by setData when a batch has fewer rows than dataThreshold; averages then start at the
     * first row with enough history, and left scroll is bounded.
     */
    private boolean startOffsetKliine = false;
    //画均线
    private void drawMa(Canvas canvas) {
        // Clips to the price area, because averages include rows before the window and can fall
        // outside the visible high-low range. With startOffsetKliine each line starts at its
        // maStartX column, otherwise at column 0; segment i joins points i and i + 1, so a single
        // value draws nothing.
        canvas.save();
        canvas.clipRect(paddingLeft + getLastScrollX(),//left
                paddingTop, //top
                width - paddingRight + getLastScrollX(),//right
                maxYHeight + paddingTop);//bottom
        for (int i = 0; i < ma5List.size() - 1; i++) {
            paint2.setColor(ma5Color);
            canvas.drawLine(
                    indexToX(startOffsetKliine ? maStartX[0] + i : i),
                    priceToY(ma5List.get(i)),
                    indexToX(startOffsetKliine ?
                            i + 1 + maStartX[0] : i + 1),
                    priceToY(ma5List.get(i + 1)),
                    paint2);
        }
        for (int i = 0; i < ma10List.size() - 1; i++) {
            paint2.setColor(ma10Color);
            canvas.drawLine(indexToX(startOffsetKliine ? maStartX[1] + i : i),
                    priceToY(ma10List.get(i)),
                    indexToX(startOffsetKliine ? i + 1 + maStartX[1] : i + 1),
                    priceToY(ma10List.get(i + 1)),
                    paint2);
        }
        for (int i = 0; i < ma20List.size() - 1; i++) {
            paint2.setColor(ma20Color);
            canvas.drawLine(indexToX(startOffsetKliine ? maStartX[2] + i : i),
                    priceToY(ma20List.get(i)),
                    indexToX(startOffsetKliine ? i + 1 + maStartX[2] : i + 1),
                    priceToY(ma20List.get(i + 1)),
                    paint2);
        }
        canvas.restore();
    }

    //画量线
    private void drawVolume(Canvas canvas) {
        // Each volume bar runs from volumeToY(0) up to the row's volume, hollow in the raise
        // colour for rising rows and filled in the fall colour for falling ones, matching the
        // candles.
        for (int i = 0; i < volumes.size(); i++) {
            if (openCloseDiffs.get(i) >= 0) {
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setColor(raiseColor);//中空
                float raiseDistX = indexToX(i) - raiseWidth;
                canvas.drawRect(raiseDistX,
                        volumeToY(volumes.get(i)),
                        indexToX(i) + raiseWidth,
                        volumeToY(0),
                        paint2);
            } else {//下跌
                paint2.setStyle(Paint.Style.FILL);
                paint2.setColor(fallColor);//实色
                float fallDistX = indexToX(i) - fallWidth;
                canvas.drawRect(fallDistX,
                        volumeToY(volumes.get(i)),
                        indexToX(i) + fallWidth,
                        volumeToY(0),
                        paint2);
            }
        }
    }

    /**
     * Clips to the volume area, whose scale comes only from the highest visible volume, so the
     * averages can rise above it.
     */
    private void drawMa2(Canvas canvas) {
        canvas.save();
        canvas.clipRect(paddingLeft + getLastScrollX(),
                (paddingTop + maxYHeight + labelDiff),
                width - paddingRight + getLastScrollX(),
                height - paddingBottom);

        for (int i = 0; i < volumeMa5s.size() - 1; i++) {
            paint2.setColor(ma5Color);
            canvas.drawLine(
                    indexToX(startOffsetKliine ? maStartX[0] + i : i),
                    volumeToY(volumeMa5s.get(i)),
                    indexToX(startOffsetKliine ? i + 1 + maStartX[0] : i + 1),
                    volumeToY(volumeMa5s.get(i + 1)),
                    paint2);
        }
        for (int i = 0; i < volumeMa10s.size() - 1; i++) {
            paint2.setColor(ma10Color);
            canvas.drawLine(indexToX(startOffsetKliine ?
                            maStartX[1] + i : i),
                    volumeToY(volumeMa10s.get(i)),
                    indexToX(startOffsetKliine ? i + 1 + maStartX[1] : i + 1),
                    volumeToY(volumeMa10s.get(i + 1)),
                    paint2);
        }
        canvas.restore();
    }

    //文字
    private void doLabelText(Canvas canvas) {
        // Draws the latest visible average values across the top, labels for the visible high,
        // midpoint and low, the first and last visible times in the label gap, and the rightmost
        // volume with its averages.
        textPaint.setTextSize(spToPx(13));
        String str = "";
        float offsetLabelX = 0;

        if (ma5List.size() > 0) {
            str = "MA5" + ":" + DateUtil.formatPrice(ma5List.get(ma5List.size() - 1));
            textPaint.setColor(ma5Color);
            canvas.drawText(str, paddingLeft + getLastScrollX(), paddingTop - 5, textPaint);
        }
        // Each average label starts after the previous label's measured width plus labelSpacing;
        // the values are the last list entries, that is, the rightmost visible column.
        if (ma10List.size() > 0) {
            offsetLabelX = getLastScrollX() + (textPaint.measureText(str) + labelSpacing);
            str = "10" + ":" + DateUtil.formatPrice(ma10List.get(ma10List.size() - 1));
            textPaint.setColor(ma10Color);
            canvas.drawText(str, offsetLabelX, paddingTop - 5, textPaint);
        }
        if (ma20List.size() > 0) {
            float offsetLabel = textPaint.measureText(str) + labelSpacing + offsetLabelX;
            str = "20" + ":" + DateUtil.formatPrice(ma20List.get(ma20List.size() - 1));
            textPaint.setColor(ma20Color);
            canvas.drawText(str, offsetLabel, paddingTop - 5, textPaint);
        }

        /** 价格标签 */
        textPaint.setTextSize(spToPx(10));
        // The high label is dropped by the text offset so it sits inside the top edge; the low
        // label's baseline is the bottom of the price area.
        textPaint.setColor(textColor);
        //maxPrice
        canvas.drawText(DateUtil.formatPrice(maxPrice),
                paddingLeft + getLastScrollX(),
                getTextOffset(textPaint) + paddingTop,
                textPaint);

        canvas.drawText("" + DateUtil.formatPrice((maxPrice + minPrice) / 2),
                paddingLeft + getLastScrollX(),
                maxYHeight / 2 + paddingTop,
                textPaint);

        canvas.drawText(DateUtil.formatPrice(minPrice),//minPrice
                paddingLeft + getLastScrollX(),
                maxYHeight + paddingTop,
                textPaint);


        /** 时间标签 */
        canvas.drawText(
                DateUtil.formatTime(visibleData.get(0).get(0)),
                paddingLeft + getLastScrollX(),
                maxYHeight + getTextOffset(textPaint) + 5 + paddingTop,
                textPaint);
        // The last time label is right-aligned by subtracting its measured width from the right
        // edge.
        str = DateUtil.formatTime(visibleData.get(visibleData.size() - 1).get(0));
        float temp = textPaint.measureText(str);
        canvas.drawText(
                str,
                width - temp - paddingRight + getLastScrollX(),
                maxYHeight + getTextOffset(textPaint) + 5 + paddingTop,
                textPaint);

        /** 成交量显示 */
        textPaint.setColor(textColor);
        // Shows the volume of the rightmost visible row, followed by its MA5 and MA10, each placed
        // after the previous label's width plus labelSpacing.
        str = "成交量：" +
                DateUtil.formatVolume(volumes.get(volumes.size() - 1));
        canvas.drawText(str,
                paddingLeft + getLastScrollX(),
                maxYHeight + labelDiff + paddingTop * 2,
                textPaint);

        if (volumeMa5s.size() > 0) {
            textPaint.setColor(ma5Color);
            temp = getLastScrollX() + (textPaint.measureText(str) + labelSpacing);
            str = "MA5" + ":" + DateUtil.formatVolume(volumeMa5s.get(volumeMa5s.size() - 1));
            canvas.drawText(str, temp,
                    maxYHeight + labelDiff + paddingTop * 2, textPaint);
        }
        if (volumeMa10s.size() > 0) {
            textPaint.setColor(ma10Color);
            offsetLabelX = textPaint.measureText(str) + labelSpacing + temp;
            canvas.drawText("MA10" + ":" + DateUtil.formatVolume(volumeMa10s.get(volumeMa10s.size() - 1)),
                    offsetLabelX, maxYHeight + labelDiff + paddingTop * 2, textPaint);
        }
    }

    public void setKlineViewClickListener(OnKlineClickListener listener) {
        clickListener = listener;
    }

    /**
     * Clears the request flag first. A missing or empty batch shows the empty state only on a
     * reset load; otherwise the current rows stay on screen. A reset replaces the rows and reopens
     * the left scroll limit. A non-reset batch is prepended only when dataKey equals lastKey, and
     * lastKey is then cleared so a second reply with that key is ignored.
     */
    public void setData(String dataKey, int dataType, KlineData klineData, boolean reset) {
        isRequesting = false;
        if (klineData == null || klineData.getData() == null ||
                klineData.getData().getCandle() == null ||
                klineData.getData().getCandle().getProd_code() == null ||
                klineData.getData().getCandle().getProd_code().size() == 0) {
            if (reset) mShowEmptyView = true;
            invalidate();
            return;
        } else {
            mShowEmptyView = false;
        }
        // startOffsetKliine follows this batch's size, not the size of the merged list.
        ArrayList<ArrayList<String>> tempList = klineData.getData().getCandle().getProd_code();

        /** 是否允许从0画均线 */
        if (tempList.size() < dataThreshold)
            startOffsetKliine = true;
        else
            startOffsetKliine = false;

        if (reset) {

            this.reset = true;
            mList = tempList;
            setScrollMinX(Integer.MIN_VALUE);
        } else {// add data
            //找到这批数据combine的位置,dataKey
            if (lastKey.equals(dataKey)) {
                //加载完成,重置状态
                this.reset = false;
                lastKey = "";
                // Older rows go in front; since the scroll position counts from the newest row,
                // the screen keeps showing the same rows.
                mList.addAll(0, tempList);
            }
        }
        this.dataType = dataType;
        postInvalidate();
    }


    /**
     * Requests rows older than the first row, keyed by its time string, and blocks further
     * requests until setData is called. Without a listener nothing is marked, so the test repeats
     * on each scroll.
     */
    private void scheduleHold() {
        if (loadListener != null) {
            isRequesting = true;
            requestedSize = mList.size();
            lastKey = mList.get(0).get(0);
            loadListener.onRequestMore(lastKey, dataType, false);
        }
    }

    public void setOnRequestMoreDataListener(OnRequestMoreDataListener listener) {
        loadListener = listener;
    }

    public void setHeadView(LandscapeChartHeadView view) {
        this.view = view;
    }

    private void recycleVelocityTracker() {
        showHeadView();
        reserved();
    }

    private void showHeadView() {
        if (view != null) view.showKline(visibleData.get(selectedIndex));
    }

    private void hideHeadView() {
        if (view != null) view.showTabs();
    }

    private void reserved() {

    }

    /**
     * Offset from a top edge to the baseline: with ascent -10, descent 3, top -11 and bottom 3, it
     * gives (13 + 8) / 2 = 10.5, close to the ascent.
     */
    private float getTextOffset(TextPaint textPaint) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float y = (metrics.descent - metrics.ascent - metrics.bottom - metrics.top) / 2;
        return y;
    }


    //回调接口
    public interface OnRequestMoreDataListener {
        /**
         * Receives the oldest row's time string and the current data type; this view always passes
         * false for reset and expects the reply through setData with the same key.
         */
        void onRequestMore(String prodCode, int dataType, boolean reset);
    }

    //点击回调
    public interface OnKlineClickListener {
        /**
         * Called from onSingleTap.
         */
        void onClick();
    }

}
