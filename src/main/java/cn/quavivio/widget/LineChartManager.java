/*
 * Builds and refreshes a two-series line chart with category labels on the x axis and percent
 * labels on the right y axis. getInstance keeps one manager but overwrites the static chart,
 * categories and entry lists on every call. setup reads those statics, so getInstance must run
 * before setup. setup configures the axes, loads data through updateData, animates and redraws;
 * updateData can also be called alone to put new entries into the existing sets.
 */
package cn.quavivio.widget;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 折线图管理器
 */
public class LineChartManager {

    /**
     * Static, so every manager and the anonymous x-axis formatter see the chart and lists from the
     * latest getInstance call.
     */
    private static LineChart chart;
    private static ArrayList<String> categories;
    private static ArrayList<Entry> entries1, entries2;

    private static LineChartManager instance = null;

    /**
     * Assigns the static field through this, which replaces the chart for all holders.
     */
    public LineChartManager(LineChart chart) {
        this.chart = chart;
    }

    public static LineChartManager getInstance(LineChart chart, ArrayList<String> categories, ArrayList<Entry> entries1, ArrayList<Entry> entries2) {
        if (instance == null) {
            instance = new LineChartManager(chart);
        }
        LineChartManager.chart = chart;
        LineChartManager.categories = categories;
        LineChartManager.entries1 = entries1;
        LineChartManager.entries2 = entries2;
        return instance;
    }

    public void setup() {
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setDescription(null);

        XAxis xAxis = chart.getXAxis();
        xAxis.a(false);
        xAxis.a(XAxis.XAxisPosition.BOTTOM);
        xAxis.b(false);
        xAxis.d(true);
        xAxis.a(4, true);
        xAxis.c(5f);
        xAxis.a(new com.github.mikephil.charting.c.d() {
            @Override
            public String a(float value, AxisBase axis) {
                // The axis setting is recomputed on each label call from the current number of
                // categories: 3 categories give 3, and 10 give 4.
                if(categories.size() <= 4) {
                    axis.a(categories.size(), true);
                } else {
                    axis.a(4, true);
                }
                // The value is truncated to an index, so 2.7 shows categories.get(2); a negative
                // value, or one at or past the size, shows an empty label.
                return (value < 0 || value >= categories.size()) ? "" : categories.get((int) value);
            }
        });

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.b(false);
        rightAxis.a(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.e(20f);
        rightAxis.d(20f);
        rightAxis.a(new PercentFormatter());

        chart.getAxisLeft().c(false);

        // Uses the static lists set by getInstance, not arguments passed to setup.
        updateData(entries1, entries2);
        chart.a(1000);
        chart.invalidate();

        Legend legend = chart.getLegend();
        legend.a(Legend.LegendVerticalAlignment.TOP);
        legend.a(Legend.LegendHorizontalAlignment.RIGHT);
        legend.a(Legend.LegendOrientation.HORIZONTAL);
        legend.a(Legend.LegendForm.LINE);
        legend.a();
    }

    public void updateData(ArrayList<Entry> entries1, ArrayList<Entry> entries2) {

        // When data already exists, the sets at index 0 and 1 are reused and given the new lists,
        // so this path needs the two-set data that the else branch builds.
        if (chart.getData() != null && ((LineData) chart.getData()).d() > 0) {

            LineDataSet set1 = (LineDataSet) ((LineData) chart.getData()).a(0);
            LineDataSet set2 = (LineDataSet) ((LineData) chart.getData()).a(1);
            set1.b(entries1);
            set2.b(entries2);
            ((LineData) chart.getData()).b();
            chart.h();

        } else {

            LineDataSet set1, set2;

            // The second constructor argument is the series label shown in the legend; both sets
            // get the same settings except for red versus blue.
            set1 = new LineDataSet(entries1, "组合");
            set2 = new LineDataSet(entries2, "沪深300");

            set1.b(Color.RED);
            set1.c(Color.RED);
            set1.e(1.0f);
            set1.D();
            set1.b(false);
            set1.a(false);
            set1.a(9f);
            set1.c(1f);
            set1.b(15f);

            set2.b(Color.BLUE);
            set2.c(Color.BLUE);
            set2.e(1.0f);
            set2.D();
            set2.b(false);
            set2.a(false);
            set2.a(9f);
            set2.c(1f);
            set2.b(15f);

            LineData data = new LineData(set1, set2);
            chart.setData(data);
        }
    }

    /**
     * 折线图Y轴显示百分比的设置
     */
    public class PercentFormatter implements com.github.mikephil.charting.c.d {
        protected DecimalFormat integerFormat = new DecimalFormat("##");
        private DecimalFormat oneDecimalFormat = new DecimalFormat("#.#");
        private DecimalFormat twoDecimalFormat = new DecimalFormat("#.##");

        /**
         * Every branch formats with at most one decimal and appends "%": 12.34 gives "12.3%", and
         * -3 gives "-3%".
         */
        @Override
        public String a(float value, AxisBase axis) {
            if (value > 1) {
                return oneDecimalFormat.format(value) + "%";
            } else if (value < -1) {
                return oneDecimalFormat.format(value) + "%";
            } else if (value < 0.1 && value > -0.1) {
                return oneDecimalFormat.format(value) + "%";
            } else {
                return oneDecimalFormat.format(value) + "%";
            }
        }
    }
}
