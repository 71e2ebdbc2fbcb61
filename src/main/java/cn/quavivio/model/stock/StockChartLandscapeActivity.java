/*
 * Shows a stock's charts in landscape: a head view with tabs, a minute layout with trend and
 * quote/tick panels, and a k-line view. Tab 0 shows the minute layout, which a 5-second interval
 * refreshes while the activity is resumed. Any other tab index i loads candles for period i + 5,
 * and the k-line view can ask for more candles by date. Loads run on StockTasks threads and hand
 * results to the views on the UI thread. Idle flags are cleared before a request and set again in
 * its UI callback, so a new request is skipped while the previous one is unfinished.
 */
package cn.quavivio.model.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.quavivio.R;
import cn.quavivio.bean.stock.KlineData;
import cn.quavivio.bean.stock.RealData;
import cn.quavivio.bean.stock.TickData;
import cn.quavivio.bean.stock.TrendData;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.widget.stockChart.GrpTickView;
import cn.quavivio.widget.stockChart.KlineView;
import cn.quavivio.widget.stockChart.LandscapeChartHeadView;
import cn.quavivio.widget.stockChart.MinuteView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 股票详情横屏页面
 */
public class StockChartLandscapeActivity extends Activity {

    /**
     * Period of tab 1. A tab index i above 0 maps to period i + 5, so period 8 is tab 3 and tab 3
     * is period 8.
     */
    private final int PERIOD_KLINE_1DAY = 6;

    private String stockCode;
    private String stockName;

    private Subscription refreshSubscription;
    private String token;

    private MinuteView minuteView;
    private GrpTickView grpTickView;
    private LandscapeChartHeadView headView;
    private View minuteLayout;
    private KlineView klineView;

    private TickData tickData;
    private RealData realData;
    private TrendData trendData;
    private KlineData klineData;

    /**
     * klineIdle guards loadKline, and the grp, tick and trend flags together guard
     * loadRealtimeData. Each is set back to true in its matching UI-thread callback.
     */
    private boolean klineIdle = true;
    private boolean grpIdle = true;
    private boolean tickIdle = true;
    private boolean trendIdle = true;
    private boolean realIdle = true;
    private String dataCount;
    private boolean loadingMore;
    private String pendingDate;
    private int selectedIndex;
    private int period;
    private boolean forceReload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stock_chart_landscape);

        stockCode = getIntent().getStringExtra("code");
        stockName = getIntent().getStringExtra("name");
        // A missing period extra gives 0, which opens the minute tab.
        period = getIntent().getIntExtra("period", 0);

        if (TextUtils.isEmpty(stockCode)) {
            stockCode = "002305.SZ";
            stockName = "南国置业";
        }

        bindViews();
        applySelectedPeriod();

    }

    private void applySelectedPeriod() {
        // Set here, before any tab can be clicked, because every later k-line load passes this
        // count of 180.
        dataCount = "180";

        // Example: period 8 gives 8 - 6 + 1 = 3, and period 0 gives tab 0.
        selectedIndex = period == 0 ? 0 : period - PERIOD_KLINE_1DAY + 1;
        headView.setSelectedItem(selectedIndex);

        // The minute tab loads nothing here because the refresh interval started in onResume fires
        // immediately.
        if (selectedIndex == 0) {
            minuteLayout.setVisibility(View.VISIBLE);
            klineView.setVisibility(View.GONE);
        } else {
            loadKlineLatest(stockCode, period, dataCount, true);
            minuteLayout.setVisibility(View.GONE);
            klineView.setVisibility(View.VISIBLE);
        }
    }

    public static void start(Context context, String name, String code) {
        startWithPeriod(context, name, code, 0);
    }

    public static void startWithPeriod(Context context, String name, String code, int period) {
        Intent intent = new Intent();
        intent.setClass(context, StockChartLandscapeActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("name", name);
        intent.putExtra("period", period);
        context.startActivity(intent);
    }

    private void bindViews() {
        minuteView = findViewById(R.id.minute_view);
        grpTickView = findViewById(R.id.grp_tick_view);
        headView = findViewById(R.id.landscape_head_view);

        minuteLayout = findViewById(R.id.minute_layout);
        klineView = findViewById(R.id.kline_view);

        minuteView.setHeadView(headView);
        klineView.setHeadView(headView);

        headView.setOnChaClick(new LandscapeChartHeadView.OnChaClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        headView.setOnSelectChanged(new LandscapeChartHeadView.OnTabSelectListener() {
            @Override
            public void onTabSelect(int index, boolean force) {
                selectedIndex = index;
                forceReload = force;
                // PERIOD_KLINE_1DAY - PERIOD_KLINE_1DAY is 0, so this is the minute tab. It loads
                // realtime data at once rather than waiting for the next refresh tick.
                if (index == PERIOD_KLINE_1DAY - PERIOD_KLINE_1DAY) {
                    loadRealtimeData(stockCode);
                    minuteLayout.setVisibility(View.VISIBLE);
                    klineView.setVisibility(View.GONE);
                } else {
                    // Example: tab 2 loads period 2 + 6 - 1 = 7, with the count set in
                    // applySelectedPeriod.
                    loadKlineLatest(stockCode, index + PERIOD_KLINE_1DAY - 1, dataCount, force);
                    minuteLayout.setVisibility(View.GONE);
                    klineView.setVisibility(View.VISIBLE);
                }
            }
        });

        klineView.setOnRequestMoreDataListener(new KlineView.OnRequestMoreDataListener() {
            @Override
            public void onRequestMore(String date, int period, boolean force) {
                // Inverse of the tab mapping, keeping selectedIndex in step with the period the
                // view asks for. The date is passed on, so this load sends it instead of omitting
                // it.
                selectedIndex = period - PERIOD_KLINE_1DAY + 1;
                loadingMore = true;
                pendingDate = date;
                forceReload = force;
                loadKline(date, stockCode, period, dataCount, force);
            }
        });

    }

    /**
     * Returns early while any of the three previous requests is unfinished. Otherwise it fetches a
     * token on a background thread, then starts the quote, trend and tick fetches on three
     * separate threads.
     */
    private void loadRealtimeData(final String code) {
        if (!grpIdle || !tickIdle || !trendIdle) {
            LogWrapper.logWithContext(this, "getTrendAndTickAndReal1: 上次请求未结束，结束本次请求");
            return;
        }
        // All three flags are cleared on the calling thread before the background work starts, so
        // a second call that arrives right away is refused.
        grpIdle = trendIdle = tickIdle = false;
        StockApi.runInBackground(new StockTasks.Task() {
            @Override
            public void execute() {
                // A new token is fetched on every refresh and stored in the shared field.
                token = StockApi.fetchToken();

                if (!TextUtils.isEmpty(token)) {
                    StockApi.runThenUpdate(StockChartLandscapeActivity.this, new StockTasks.UpdateTask() {

                        @Override
                        public void doInBackground() {
                            realData = StockApi.fetchRealData(token, code);
                        }

                        @Override
                        public void onUiThread() {
                            // Reset before the null checks, so a failed fetch still lets the next
                            // refresh run.
                            grpIdle = true;
                            if (null != realData && null != grpTickView) {
                                grpTickView.setGrpData(realData);
                            }
                            if (null != realData && null != minuteView) {
                                minuteView.setPreclosePx(realData);
                            }
                        }
                    });

                    StockApi.runThenUpdate(StockChartLandscapeActivity.this, new StockTasks.UpdateTask() {

                        @Override
                        public void doInBackground() {
                            trendData = StockApi.fetchTodayTrend(token, code);
                        }

                        @Override
                        public void onUiThread() {
                            trendIdle = true;
                            if (null != trendData && null != minuteView) {
                                minuteView.setTrendData(stockName, trendData);
                            }
                        }
                    });

                    StockApi.runThenUpdate(StockChartLandscapeActivity.this, new StockTasks.UpdateTask() {
                        @Override
                        public void doInBackground() {
                            tickData = StockApi.fetchTicks(token, code);
                        }

                        @Override
                        public void onUiThread() {
                            tickIdle = true;
                            if (null != tickData && null != grpTickView) {
                                grpTickView.setTickData(tickData);
                            }
                        }
                    });
                } else {
                    // Without a token none of the three fetches start, so the flags are restored
                    // here; otherwise every later refresh would be refused.
                    grpIdle = trendIdle = tickIdle = true;
                }
            }

        });
    }

    private void loadKline(final String date,
                           final String prodCode,
                           final int candlePeriod,
                           final String count,
                           final boolean force) {
        if (!klineIdle) {
            LogWrapper.logWithContext(this, "getKline: 上次请求未结束，结束本次请求");
            return;
        }
        klineIdle = false;

        StockApi.runThenUpdate(StockChartLandscapeActivity.this, new StockTasks.UpdateTask() {
            // Holds this request's own result, so the view receives what this call fetched even if
            // a later load replaces the shared klineData field.
            private KlineData loaded;

            @Override
            public void doInBackground() {
                // Fetches its own token instead of reading the token field written by the realtime
                // refresh.
                String klineToken = StockApi.fetchToken();
                if (!TextUtils.isEmpty(klineToken)) {
                    loaded = klineData = StockApi.fetchKline(date, klineToken, prodCode, String.valueOf(candlePeriod), count);
                }
            }

            @Override
            public void onUiThread() {
                klineIdle = true;
                if (klineView != null) {
                    // loaded stays null when the token is empty or the fetch fails, and that null
                    // is still passed to setData.
                    klineView.setData(date, candlePeriod, loaded, force);
                }
            }
        });
    }

    private void loadKlineLatest(final String code, final int candlePeriod, final String dataCount, final boolean force) {
        // An empty date is left out of the request by StockApi.fetchKline.
        loadKline("", code, candlePeriod, dataCount, force);
    }

    private void scheduleRefresh() {
        // Fires at once and then every 5 seconds, off the main thread, calling loadRealtimeData
        // whichever tab is showing. Ticks that arrive while a refresh is unfinished are dropped by
        // its idle check.
        refreshSubscription = Observable.interval(0L, 5L, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        loadRealtimeData(stockCode);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new interval starts only when none is running, so returning to the activity does not
        // stack two of them.
        if (refreshSubscription == null || refreshSubscription.isUnsubscribed()) {
            scheduleRefresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the activity is not in the foreground; onResume starts a fresh
        // interval.
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
    }

}
