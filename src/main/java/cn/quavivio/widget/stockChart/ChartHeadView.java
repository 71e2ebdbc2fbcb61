/*
 * Builds a stock quote header as a vertical layout: one row with the latest price, change and
 * change rate, then a three-column grid of labelled values made by addGrid from PARAMS.
 * setHeadData turns the RealData snapshot into a field-to-text map with fieldsOf. It formats each
 * value through show and colours prices with colorOf against preclose_px. The static helpers are
 * package-visible, so the other quote views share the same map, formatting, grid and colours. All
 * views are created once in the constructor, and later calls only rewrite their text and colours.
 */
package cn.quavivio.widget.stockChart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavivio.bean.stock.RealData;
import cn.quavivio.util.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个股行情头部: the latest price with its change and change rate, and below them open, high,
 * low, previous close, turnover and turnover ratio. Prices are red above the previous close and
 * green below it.
 */
public class ChartHeadView extends LinearLayout {

    /**
     * colorOf returns UP_COLOR for a price above the previous close and DOWN_COLOR for one below
     * it. TEXT_COLOR is for equal, zero or non-price values, and LABEL_COLOR is for the grid
     * labels.
     */
    static final int UP_COLOR = Color.parseColor("#ED3331");
    static final int DOWN_COLOR = Color.parseColor("#008000");
    static final int TEXT_COLOR = Color.parseColor("#333333");
    static final int LABEL_COLOR = Color.parseColor("#999999");

    /** Label, real-data field and kind of value: p price, % rate, v volume or amount, n number. */
    private static final String[][] PARAMS = {
            {"今开", "open_px", "p"}, {"最高", "high_px", "p"}, {"最低", "low_px", "p"},
            {"昨收", "preclose_px", "p"}, {"成交额", "business_balance", "v"}, {"换手率", "turnover_ratio", "%"}};

    /**
     * Created once in the constructor; setHeadData only changes their text and colour.
     */
    private final TextView priceText;
    private final TextView changeText;
    private final TextView rateText;
    /**
     * Value cells returned by addGrid, one per PARAMS row in the same order, so showParams can
     * index both arrays together.
     */
    private final TextView[] paramTexts;

    public ChartHeadView(Context context) {
        this(context, null);
    }

    public ChartHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dp(context, 10);
        // Bottom padding is half the others: at density 2 that is 20px on three sides and 10px
        // below.
        setPadding(padding, padding, padding, padding / 2);

        LinearLayout priceRow = new LinearLayout(context);
        // Aligns the smaller change and rate texts to the bottom of the taller price text.
        priceRow.setGravity(Gravity.BOTTOM);
        priceText = cell(context, 26, TEXT_COLOR);
        priceText.setTypeface(Typeface.DEFAULT_BOLD);
        changeText = cell(context, 14, TEXT_COLOR);
        rateText = cell(context, 14, TEXT_COLOR);
        priceRow.addView(priceText);
        priceRow.addView(changeText);
        priceRow.addView(rateText);
        addView(priceRow);

        // With three columns, the six PARAMS fill two rows: open, high, low, then previous close,
        // turnover, turnover ratio.
        paramTexts = addGrid(this, PARAMS, 3);
    }

    /**
     * A missing or unparsable last_px or preclose_px becomes 0, which colorOf shows in TEXT_COLOR.
     */
    public void setHeadData(RealData realData) {
        Map<String, String> values = fieldsOf(realData);
        float preclose = parse(values.get("preclose_px"));
        float last = parse(values.get("last_px"));
        int color = colorOf(last, preclose);
        priceText.setText(show(values, "last_px", "p"));
        priceText.setTextColor(color);
        String change = show(values, "px_change", "n");
        // The '+' is added only for a price above the previous close when the formatted text lacks
        // one, e.g. last 10.50 over preclose 10.00 with change 0.50 shows +0.50; falling values
        // keep their own sign.
        changeText.setText(last > preclose && !change.startsWith("+") ? "+" + change : change);
        changeText.setTextColor(color);
        String rate = show(values, "px_change_rate", "%");
        rateText.setText(last > preclose && !rate.startsWith("+") ? "+" + rate : rate);
        rateText.setTextColor(color);
        showParams(values, PARAMS, paramTexts);
    }

    // ---- shared by the quote views of this package ----

    /** The real-data snapshot as field name to value. */
    static Map<String, String> fieldsOf(RealData realData) {
        // The map stays empty when any level of the bean is null, so callers' get calls return
        // null, and show and parse turn that into "--" or 0.
        Map<String, String> values = new HashMap<>();
        if (realData == null || realData.getData() == null || realData.getData().getSnapshot() == null) {
            return values;
        }
        // fields holds the names and getProd_code the values at matching positions; pairs are
        // taken up to the shorter list, so 5 names and 4 values give 4 entries.
        List<String> fields = realData.getData().getSnapshot().getFields();
        List<String> row = realData.getData().getSnapshot().getProd_code();
        if (fields == null || row == null) return values;
        for (int i = 0; i < fields.size() && i < row.size(); i++) {
            values.put(fields.get(i), row.get(i));
        }
        return values;
    }

    /** Adds label/value cells, columns to a row, to the parent; returns the value views. */
    static TextView[] addGrid(LinearLayout parent, String[][] params, int columns) {
        // A new row starts at each index divisible by columns, and i starts at 0, so row is set
        // before the first item is added; 12 params in 3 columns give 4 rows.
        Context context = parent.getContext();
        TextView[] valueTexts = new TextView[params.length];
        LinearLayout row = null;
        for (int i = 0; i < params.length; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(context);
                row.setPadding(0, dp(context, 4), 0, 0);
                parent.addView(row);
            }
            LinearLayout item = new LinearLayout(context);
            item.addView(cell(context, 12, LABEL_COLOR));
            ((TextView) item.getChildAt(0)).setText(params[i][0]);
            // Values read "--" until showParams runs.
            valueTexts[i] = cell(context, 12, TEXT_COLOR);
            valueTexts[i].setText("--");
            item.addView(valueTexts[i]);
            // Zero width with weight 1 splits each row equally among the items it holds.
            row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return valueTexts;
    }

    /**
     * params and valueTexts must match in length and order, as addGrid returns them. Only "p"
     * kinds are coloured against preclose_px, e.g. a high of 10.80 over 10.50 gets UP_COLOR; other
     * kinds stay TEXT_COLOR.
     */
    static void showParams(Map<String, String> values, String[][] params, TextView[] valueTexts) {
        float preclose = parse(values.get("preclose_px"));
        for (int i = 0; i < params.length; i++) {
            valueTexts[i].setText(show(values, params[i][1], params[i][2]));
            valueTexts[i].setTextColor("p".equals(params[i][2])
                    ? colorOf(parse(values.get(params[i][1])), preclose) : TEXT_COLOR);
        }
    }

    /** The value of a field as shown: "--" when missing, else formatted by its kind. */
    static String show(Map<String, String> values, String field, String kind) {
        // Null or non-numeric text gives "--" before the kind is looked at. Every kind other than
        // "%" and "v", such as "p" and "n", goes through formatFloat.
        String value = values.get(field);
        float number;
        try {
            number = Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return "--";
        }
        switch (kind) {
            case "%":
                return DateUtil.formatFloat(number) + "%";
            case "v":
                return DateUtil.formatVolume(number);
            default:
                return DateUtil.formatFloat(number);
        }
    }

    /**
     * Missing or non-numeric text gives 0, which callers such as colorOf and GrpTickView.showLevel
     * treat as no data.
     */
    static float parse(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    static int colorOf(float price, float preclose) {
        // A 0 on either side means no data, so no up or down colour is used; with preclose 10.0, a
        // price of 10.2 gives UP_COLOR and 9.8 gives DOWN_COLOR.
        if (price == 0 || preclose == 0 || price == preclose) return TEXT_COLOR;
        return price > preclose ? UP_COLOR : DOWN_COLOR;
    }

    /**
     * The size is passed to setTextSize, which takes sp by default; the 6dp right padding
     * separates cells in a row.
     */
    static TextView cell(Context context, float textSize, int color) {
        TextView text = new TextView(context);
        text.setTextSize(textSize);
        text.setTextColor(color);
        text.setSingleLine();
        text.setPadding(0, 0, dp(context, 6), 0);
        return text;
    }

    static int dp(Context context, float value) {
        // Adding 0.5 before truncating rounds the result: 10dp at density 1.75 is 17.5, which
        // becomes 18.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
