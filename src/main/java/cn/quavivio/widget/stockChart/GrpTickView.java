/*
 * Shows a five-level order book and a recent-trades list in one vertical layout. Two tab texts
 * switch which of the two tables is visible. Both tables are built once in the constructor as
 * fixed rows of three TextViews, and setGrpData and setTickData only rewrite those cells.
 * setGrpData reads offer_grp, bid_grp and preclose_px through ChartHeadView.fieldsOf and stores
 * the previous close. setTickData then colours tick prices with that value, so until setGrpData
 * has run, tick prices stay TEXT_COLOR.
 */
package cn.quavivio.widget.stockChart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavivio.bean.stock.RealData;
import cn.quavivio.bean.stock.TickData;
import cn.quavivio.util.DateUtil;

import java.util.List;
import java.util.Map;

/**
 * 五档/明细: under two tabs, the five ask levels (卖5 to 卖1) over the five bid levels (买1 to
 * 买5) from the real data's offer_grp and bid_grp, and the latest ticks (time, price, volume).
 * A level group is text of "price,volume,orders" triples, nearest level first.
 */
public class GrpTickView extends LinearLayout {

    /**
     * LEVELS sets the rows per side and TICKS the rows in the tick table; both tables have a fixed
     * number of rows.
     */
    private static final int LEVELS = 5;
    private static final int TICKS = 10;

    private final TextView grpTab;
    private final TextView tickTab;
    private final LinearLayout grpTable;
    private final LinearLayout tickTable;
    /** Per row: label or time, price, volume. */
    private final TextView[][] grpRows = new TextView[LEVELS * 2][];
    /**
     * grpRows indices 0..4 are 卖5..卖1 and 5..9 are 买1..买5; tickRows index 0 is the oldest tick
     * shown.
     */
    private final TextView[][] tickRows = new TextView[TICKS][];
    /**
     * Set by setGrpData and read by showLevel and setTickData; while it is 0, colorOf returns
     * TEXT_COLOR.
     */
    private float preclose;

    public GrpTickView(Context context) {
        this(context, null);
    }

    public GrpTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout tabs = new LinearLayout(context);
        grpTab = tab(context, "五档");
        tickTab = tab(context, "明细");
        tabs.addView(grpTab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(tickTab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tabs);

        grpTable = new LinearLayout(context);
        grpTable.setOrientation(VERTICAL);
        for (int i = 0; i < LEVELS * 2; i++) {
            // Asks from the fifth down to the first, then bids from the first to the fifth.
            String label = i < LEVELS ? "卖" + (LEVELS - i) : "买" + (i - LEVELS + 1);
            grpRows[i] = row(grpTable, label);
        }
        addView(grpTable);

        tickTable = new LinearLayout(context);
        tickTable.setOrientation(VERTICAL);
        for (int i = 0; i < TICKS; i++) {
            tickRows[i] = row(tickTable, "");
        }
        addView(tickTable);

        // One listener serves both tabs: a click on grpTab shows the order book, and a click on
        // any other view (tickTab) shows the ticks.
        OnClickListener tabListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGrp(v == grpTab);
            }
        };
        grpTab.setOnClickListener(tabListener);
        tickTab.setOnClickListener(tabListener);
        // Starts on the order-book tab, so the tick table begins GONE.
        showGrp(true);
    }

    /**
     * Exactly one table is visible, and the visible table's tab is highlighted in UP_COLOR.
     */
    private void showGrp(boolean grp) {
        grpTable.setVisibility(grp ? VISIBLE : GONE);
        tickTable.setVisibility(grp ? GONE : VISIBLE);
        grpTab.setTextColor(grp ? ChartHeadView.UP_COLOR : ChartHeadView.TEXT_COLOR);
        tickTab.setTextColor(grp ? ChartHeadView.TEXT_COLOR : ChartHeadView.UP_COLOR);
    }

    public void setGrpData(RealData realData) {
        Map<String, String> values = ChartHeadView.fieldsOf(realData);
        preclose = ChartHeadView.parse(values.get("preclose_px"));
        // A missing group gives an empty array, so every level of that side shows "--".
        String[] offers = split(values.get("offer_grp"));
        String[] bids = split(values.get("bid_grp"));
        // Level 0 is the nearest price. Offers fill from grpRows[4] (卖1) up to grpRows[0] (卖5),
        // and bids fill from grpRows[5] (买1) down to grpRows[9] (买5); level 2 writes grpRows[2]
        // and grpRows[7].
        for (int level = 0; level < LEVELS; level++) {
            showLevel(grpRows[LEVELS - 1 - level], offers, level);
            showLevel(grpRows[LEVELS + level], bids, level);
        }
    }

    public void setTickData(TickData tickData) {
        // Returns without touching the rows when the bean or its tick is missing, so the previous
        // ticks stay shown.
        if (tickData == null || tickData.getData() == null || tickData.getData().getTick() == null) return;
        List<String> fields = tickData.getData().getTick().getFields();
        List<List<String>> ticks = tickData.getData().getTick().getProd_code();
        if (fields == null || ticks == null) return;
        // Columns are found by name; a name that is absent gives -1, which item turns into null
        // for every tick.
        int time = fields.indexOf("business_time");
        int price = fields.indexOf("hq_px");
        int amount = fields.indexOf("business_amount");
        // The latest ticks, oldest first.
        int first = Math.max(0, ticks.size() - TICKS);
        for (int i = 0; i < TICKS; i++) {
            List<String> tick = first + i < ticks.size() ? ticks.get(first + i) : null;
            TextView[] row = tickRows[i];
            String stamp = tick == null ? null : item(tick, time);
            // A tick time may carry seconds (yyyyMMddHHmmss); the row shows hours and minutes.
            if (stamp != null && stamp.length() == 14) stamp = stamp.substring(0, 12);
            row[0].setText(stamp == null ? "" : DateUtil.formatTime(stamp));
            float px = tick == null ? 0 : ChartHeadView.parse(item(tick, price));
            row[1].setText(tick == null ? "" : DateUtil.formatFloat(px));
            // A missing price parses to 0, which colorOf shows in TEXT_COLOR.
            row[1].setTextColor(ChartHeadView.colorOf(px, preclose));
            row[2].setText(tick == null ? "" : DateUtil.formatTotalVolume(item(tick, amount)));
        }
    }

    /**
     * Each level takes three entries of the split group: price at 3n and volume at 3n+1, while the
     * order count at 3n+2 is not shown. For "10.50,200,3,10.49,500,7", level 1 gives 10.49 and
     * 500.
     */
    private void showLevel(TextView[] row, String[] group, int level) {
        int at = level * 3;
        float price = at < group.length ? ChartHeadView.parse(group[at]) : 0;
        // A price of 0 (missing or unparsable) means no level, and both price and volume then show
        // "--".
        row[1].setText(price == 0 ? "--" : DateUtil.formatFloat(price));
        row[1].setTextColor(ChartHeadView.colorOf(price, preclose));
        // split(",") leaves spaces next to commas in place, hence the trim; a group that ends
        // right after the price also gives "--".
        row[2].setText(price == 0 || at + 1 >= group.length ? "--" : DateUtil.formatTotalVolume(group[at + 1].trim()));
    }

    private static String[] split(String group) {
        return group == null ? new String[0] : group.split(",");
    }

    private static String item(List<String> tick, int index) {
        // Covers both the -1 returned by indexOf and tick rows shorter than the header.
        return index >= 0 && index < tick.size() ? tick.get(index) : null;
    }

    private static TextView tab(Context context, String text) {
        TextView tab = ChartHeadView.cell(context, 13, ChartHeadView.TEXT_COLOR);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        int padding = ChartHeadView.dp(context, 4);
        tab.setPadding(0, padding, 0, padding);
        return tab;
    }

    /**
     * Builds three equal-weight cells: label or time on the left, price and volume right-aligned,
     * returned as row[0..2] in that order.
     */
    private static TextView[] row(LinearLayout table, String label) {
        Context context = table.getContext();
        LinearLayout row = new LinearLayout(context);
        TextView[] cells = new TextView[3];
        for (int i = 0; i < 3; i++) {
            cells[i] = ChartHeadView.cell(context, 10, ChartHeadView.TEXT_COLOR);
            cells[i].setGravity(i == 0 ? Gravity.START : Gravity.END);
            row.addView(cells[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        cells[0].setText(label);
        table.addView(row);
        return cells;
    }
}
