/*
 * Configures a donut pie chart with a styled center caption and its entries sorted largest first.
 * getInstance reuses or creates a manager, sets its chart and overwrites the static caption and
 * entry list. setup then applies the chart settings, builds the data through updateData and starts
 * the animation. setup clears instance when it is this manager, so the next getInstance call
 * creates a new one.
 */
package cn.quavivio.widget;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import cn.quavivio.util.CodeTable;

import com.github.mikephil.charting.c.g;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 饼状图管理器
 */
public class PieChartManager {

    /**
     * Static state: getInstance overwrites text and entries for every holder of the
     * instance. The chart is held per instance.
     */
    PieChart chart;
    public static ArrayList<PieEntry> entries;
    public static String centerText;

    public static PieChartManager instance = null;

    public PieChartManager(PieChart chart) {
        this.chart = chart;
    }

    /**
     * The statics are written through the instance reference, so they change for all callers.
     */
    public static PieChartManager getInstance(PieChart chart, String centerText, ArrayList<PieEntry> entries) {
        if (instance == null)
            instance = new PieChartManager(chart);
        instance.chart = chart;
        instance.centerText = centerText;
        instance.entries = entries;
        return instance;
    }

    public void setup() {
        chart.setHoleRadius(60f);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(-90);
        chart.setRotationEnabled(false);
        chart.setDrawEntryLabels(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setDescription(null);
        chart.setCenterText(buildCenterText());

        updateData();
        chart.a(1400, com.github.mikephil.charting.a.b_2.b_3.EaseInOutQuad);
        // After this, each getInstance and setup pair uses its own manager, while the static
        // entries and text remain.
        if (instance == this)
            instance = null;
    }

    private SpannableString buildCenterText() {
        // The heading "当前仓位" is four characters long and the newline sits at index 4, so the value
        // starts at index 5. Example: centerText "35" gives length 8, with spans 0–4 at 0.8, 5–7
        // at 1.5 and 7–8 (the "%") at 1. A null centerText is concatenated as "null".
        SpannableString s = new SpannableString("当前仓位\n"+centerText+"%");
        s.setSpan(new RelativeSizeSpan(0.8f), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.5f), 5, s.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1f), s.length() - 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    private void updateData() {
        // Sorts the caller's list in place, because entries holds the reference passed to
        // getInstance.
        Collections.sort(entries, new EntryComparator());
        PieDataSet set = new PieDataSet(entries, "");
        set.a(CodeTable.createCodeList());
        PieData data = new PieData(set);
        data.a(false);
        data.a(new g());
        data.a(11f);
        data.b(Color.WHITE);
        chart.setData(data);
        chart.a(null);
        chart.getLegend().c(false);
        chart.invalidate();
    }

    /**
     * 排序
     */
    public class EntryComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByValue((PieEntry) o1, (PieEntry) o2);
        }

        /**
         * Orders by a() descending: returning -1 when p1's a() is larger puts larger entries
         * first, and ties keep their order because Collections.sort is stable.
         */
        public int compareByValue(PieEntry p1, PieEntry p2) {
            if (p1.a() > p2.a()) {
                return -1;
            } else if (p1.a() < p2.a()) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
