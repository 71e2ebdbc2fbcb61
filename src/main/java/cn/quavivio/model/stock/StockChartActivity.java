/*
 * Shows one stock's chart screen: a header of quote fields, an intraday minute chart or a K-line
 * chart chosen from a select bar, a tick panel, an embedded web page and a button that adds the
 * stock to or removes it from the watchlist. Loaders call StockApi and store results in shared
 * fields (session, realData, trendData, tickData, klineData), and each loader's UI step pushes
 * those results into the views. Each loader is guarded by boolean flags, so a call made while the
 * previous request is still running is logged and dropped. An RxJava interval started in onResume
 * and cancelled in onPause reloads minute data every five seconds. onCreate must run findViews
 * before setListeners, because the listeners use the views that findViews looks up.
 */
package cn.quavivio.model.stock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.api.WatchlistUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.stock.KlineData;
import cn.quavivio.bean.stock.RealData;
import cn.quavivio.bean.stock.StockWatchListBean;
import cn.quavivio.bean.stock.TickData;
import cn.quavivio.bean.stock.TrendData;
import cn.quavivio.model.ziXuanGu.db.LogoutRecordDbHelper;
import cn.quavivio.third.http.DensityUtil;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.DateUtil;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.util.LoginUtils;
import cn.quavivio.widget.stockChart.ChartHeadView;
import cn.quavivio.widget.stockChart.GrpTickView;
import cn.quavivio.widget.stockChart.KlineIndicatorSelectBar;
import cn.quavivio.widget.stockChart.KlineView2;
import cn.quavivio.widget.stockChart.MinuteView;
import cn.quavivio.widget.stockChart.MoreParamView;
import cn.quavivio.widget.stockChart.SelectBar;

import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.c.d;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;

public class StockChartActivity extends BaseActivity {

    private ChartHeadView headView;
    private ScrollView scrollView;

    private String stockCode;
    private String stockName;
    private FrameLayout chartContent;
    private View klineContainer;
    private SelectBar selectBar;
    private KlineIndicatorSelectBar indicatorSelectBar;
    private View minuteContainer;
    private MinuteView minuteView;
    private KlineView2 klineView;
    /**
     * Last select-bar position. A position p above 0 stands for K-line period p + 5, and the
     * landscape screen is opened with selectedIndex + 6 - 1, so position 2 opens period 7.
     */
    private int selectedIndex;
    private View dayChangeView;
    private TextView previousDayView;
    private TextView nextDayView;
    private TextView dayTimeView;
    private GrpTickView grpTickView;
    private ImageView moreParamArrow;
    private PopupWindow moreParamPopup;
    private MoreParamView moreParamView;
    private View moreParamPopupView;

    /**
     * Polling handle. It is null until the first onResume and is unsubscribed in onPause, so
     * polling runs only while the screen is in the foreground.
     */
    private Subscription pollingSubscription;
    /**
     * Taken from the "focus" extra, defaulting to true; it decides whether the watchlist button is
     * visible.
     */
    private boolean focusEnabled;
    /**
     * Taken from the "largeScale" extra, defaulting to false; when true, the tick panel is hidden
     * and tick data is never fetched.
     */
    private boolean largeScale;
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Preferences named "login". The watchlist code reads the "isLogin" flag and the
     * "accessTokenVip" token from it.
     */
    private com.blankj.utilcode.util.SPUtils loginCache;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_chart);
        loginCache = com.blankj.utilcode.util.SPUtils.getInstance("login");
        minuteView = findViewById(R.id.minute_view);
        stockCode = getIntent().getStringExtra("code");
        stockName = getIntent().getStringExtra("name");
        focusEnabled = getIntent().getBooleanExtra("focus", true);
        largeScale = getIntent().getBooleanExtra("largeScale", false);
        // An empty or missing code falls back to a fixed default code and name, so the title, the
        // page URL and the loaders always get a code.
        if (TextUtils.isEmpty(stockCode)) {
            stockCode = "002305.SZ";
            stockName = "南国置业";
        }
        setTitleText(stockName + "  " + stockCode);
        // Runs before findViews. It only touches the attention button and the login cache, not the
        // views that findViews looks up.
        loadWatchlistState();
        findViews();
        setUpWebView();
        // Must come after findViews, since it attaches listeners to the bars, the K-line view and
        // the day buttons found there.
        setListeners();
    }

    private void setUpWebView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView = findViewById(R.id.tx_webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        // Exposes this activity to page script as the object App. Only methods annotated with
        // JavascriptInterface, which here means resize, can be called from the page.
        webView.addJavascriptInterface(this, "App");

        webSettings = webView.getSettings();
        //启用javascript支持
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        //设置缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        //触摸反馈
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(true);
        //窗口打开
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        //默认编码
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setHapticFeedbackEnabled(false);
        webView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                loadingView.setVisibility(View.GONE);
                // The parameter shadows the field, so the outer field is named explicitly. The
                // injected script sends the page body's CSS height back through App.resize, so the
                // view can be sized to show the whole page inside the scroll view.
                StockChartActivity.this.webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                loadingView.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, s, bitmap);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        // The page URL is the base stock H5 URL with the stock code appended directly.
        webView.loadUrl(ApiUrls.stockH5Url + stockCode);
    }

    @JavascriptInterface
    public void resize(final float height) {
        // Bridge calls from page script arrive off the main thread, so the layout change is posted
        // with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams p = webView.getLayoutParams();
                // CSS height is scaled by screen density: a body height of 800 at density 2.75
                // gives 2200 pixels. The width is forced to the full screen width in pixels.
                p.height = (int) (height * getResources().getDisplayMetrics().density);
                p.width = getResources().getDisplayMetrics().widthPixels;
                webView.setLayoutParams(p);
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    public void onBackPressed() {
        // The back key shares the right-button logic instead of finishing directly.
        onRightClick();
    }

    @Override
    protected void onRightClick() {
        // If the content is scrolled past the web view's top, a press scrolls back to that top and
        // the screen stays open. Only a press at or above that point finishes the activity.
        // Example: with the web view top at 900 and scrollY at 1500, the first press scrolls to
        // 900, and a second press then finishes.
        if (scrollView.getScrollY() > getWebViewTop()) {
            LogWrapper.logErrorTagged("stock", "ScrollY = " + getWebViewTop());
            scrollView.smoothScrollTo(0, getWebViewTop());
        } else {
            finish();
        }
    }

    @Override
    protected <T> void onDataLoaded(T as) {
    }

    @Override
    protected void onRequestFailed() {
    }

    @Override
    protected void onRequestStart() {
    }

    @Override
    protected void onRequestError() {
    }

    /**
     * 打开个股k线详情页
     *
     * @param context   上下文
     * @param stockName 股票名
     * @param stockCode 股票代码
     */
    public static void start(Context context, String stockName, String stockCode) {
        // Opens with the watchlist button shown and with the normal, not large-screen, layout.
        start(context, stockName, stockCode, true, false);
    }

    public static void start(Context context, String stockName, String stockCode, boolean hasAttetion, boolean bigScreen) {
        // The two flags become the "focus" and "largeScale" extras that onCreate reads back.
        Intent intent = new Intent(context, StockChartActivity.class);
        intent.putExtra("name", stockName);
        intent.putExtra("code", stockCode);
        intent.putExtra("focus", hasAttetion);
        intent.putExtra("largeScale", bigScreen);
        context.startActivity(intent);
    }

    /**
     * True means no request is in flight. trendLoaded is shared by loadMinuteData and
     * loadTrendData, so a pending dated-trend request makes a minute poll skip, and the reverse.
     */
    private boolean trendLoaded = true;
    private boolean realLoaded = true;

    /**
     * Latest fetch results, written by the loaders' background steps and read in their UI steps.
     * Each new fetch overwrites them, and a null result leaves the views unchanged.
     */
    private KlineData klineData;
    /**
     * Passed as the limit on every K-line request.
     */
    private String klineLimit = "180";
    private RealData realData;
    private TrendData trendData;
    private TickData tickData;
    /**
     * Token from StockApi.fetchToken. Most loaders fetch a new one on every call, while
     * loadTrendData reuses it unless it is empty.
     */
    private String session;

    /**
     * Each flag is false while its request runs and is set back to true in that request's UI step.
     */
    private boolean realIdle = true;
    private boolean tickIdle = true;
    private boolean klineIdle = true;

    private void loadRealData(final String stockCode) {
        if (!realIdle) {
            LogWrapper.logWithContext(this, "getReal: 上次请求未结束，结束本次请求");
            return;
        }
        // The flag is cleared before the task starts, so a second call during the fetch returns
        // early. onUiThread sets it back even when the token or data is missing, so a failure does
        // not block later calls.
        realIdle = false;
        StockApi.runThenUpdate(this, new StockTasks.UpdateTask() {
            @Override
            public void doInBackground() {
                session = StockApi.fetchToken();
                // With an empty token the fetch is skipped, and realData keeps its previous value,
                // which the UI step still pushes to the views.
                if (!TextUtils.isEmpty(session)) {
                    realData = StockApi.fetchRealData(session, stockCode);
                }
            }

            @Override
            public void onUiThread() {
                realIdle = true;
                if (realData != null && moreParamView != null)
                    moreParamView.setParamData(realData);
                if (realData != null && headView != null)
                    headView.setHeadData(realData);
            }
        });
    }


    private void loadMinuteData(final String stockCode) {
        // Any request from the previous round that is still pending makes this poll tick return
        // without fetching anything.
        if (!realLoaded || !tickIdle || !trendLoaded) {
            LogWrapper.logWithContext(this, "getTrendAndTickAndReal1: 上次请求未结束，结束本次请求");
            return;
        }

        StockApi.runInBackground(new StockTasks.Task() {
            @Override
            public void execute() {
                // The outer task fetches the token before marking any request as running. An empty
                // token leaves all flags untouched, so the next poll simply tries again.
                session = StockApi.fetchToken();
                if (TextUtils.isEmpty(session)) {
                    return;
                }
                realLoaded = trendLoaded = false;
                // tickIdle becomes false only when ticks will actually be fetched. In large-screen
                // mode it stays true, because the tick request below is skipped and nothing would
                // set the flag back.
                tickIdle = largeScale;
                StockApi.runThenUpdate(StockChartActivity.this, new StockTasks.UpdateTask() {
                    @Override
                    public void doInBackground() {
                        realData = StockApi.fetchRealData(session, stockCode);
                    }

                    @Override
                    public void onUiThread() {
                        // realLoaded is restored first, so later polls are not blocked even when
                        // realData is null.
                        realLoaded = true;
                        if (realData != null && minuteView != null)
                            minuteView.setPreclosePx(realData);
                        if (realData != null && klineView != null)
                            klineView.setNewestPreclose((String) realData.getData().getSnapshot().getProd_code().get(8));
                        // The tick panel's grp data is set only outside large-screen mode, which
                        // is when that panel is visible.
                        if (realData != null && grpTickView != null && !largeScale)
                            grpTickView.setGrpData(realData);
                        if (realData != null && headView != null)
                            headView.setHeadData(realData);
                        if (realData != null && moreParamView != null)
                            moreParamView.setParamData(realData);
                    }
                });

                StockApi.runThenUpdate(StockChartActivity.this, new StockTasks.UpdateTask() {
                    @Override
                    public void doInBackground() {
                        // Today's trend feeds the minute chart, whereas loadTrendData fetches a
                        // trend for a given date for the K-line view.
                        trendData = StockApi.fetchTodayTrend(session, stockCode);
                    }

                    @Override
                    public void onUiThread() {
                        trendLoaded = true;
                        if (trendData != null && minuteView != null)
                            minuteView.setTrendData(trendData);
                    }
                });

                // Tick data is only requested when not in large-screen mode, matching the tick
                // view being hidden in that mode in findViews.
                if (!largeScale)
                    StockApi.runThenUpdate(StockChartActivity.this, new StockTasks.UpdateTask() {
                        @Override
                        public void doInBackground() {
                            tickData = StockApi.fetchTicks(session, stockCode);
                        }

                        @Override
                        public void onUiThread() {
                            tickIdle = true;
                            if (tickData != null && grpTickView != null)
                                grpTickView.setTickData(tickData);
                        }
                    });
            }
        });

    }

    /**
     * Serves trend requests that the K-line view raises through onTrendRequest. Because it shares
     * trendLoaded with loadMinuteData, it is dropped while a minute round's trend request is
     * pending.
     */
    private void loadTrendData(final String date) {
        if (!trendLoaded) {
            LogWrapper.logWithContext(this, "getTrend: 上次请求未结束，结束本次请求");
            return;
        }
        trendLoaded = false;
        StockApi.runThenUpdate(this, new StockTasks.UpdateTask() {
            @Override
            public void doInBackground() {
                // Reuses the last token and fetches a new one only when none is held. Unlike the
                // other loaders, it fetches the trend even if the new token is still empty.
                if (TextUtils.isEmpty(session))
                    session = StockApi.fetchToken();
                trendData = StockApi.fetchTrend(session, stockCode, date);
            }

            @Override
            public void onUiThread() {
                trendLoaded = true;
                if (trendData != null && klineView != null)
                    klineView.setTrendData(trendData);
            }
        });
    }

    /**
     * date is empty for a fresh load from the select bar and is supplied by the K-line view when
     * it asks for more data. refresh is passed unchanged to updateKlineData, and period is sent as
     * its decimal string, so 6 becomes "6".
     */
    private void loadKlineData(final String date, final String stockCode, final int period, final String limit, final boolean refresh) {
        if (!klineIdle) {
            LogWrapper.logWithContext(this, "getKline: 上次请求未结束，结束本次请求");
            return;
        }
        klineIdle = false;
        StockApi.runThenUpdate(this, new StockTasks.UpdateTask() {
            @Override
            public void doInBackground() {
                session = StockApi.fetchToken();
                // An empty token skips the fetch, and the UI step then re-applies any previous
                // klineData.
                if (!TextUtils.isEmpty(session))
                    klineData = StockApi.fetchKline(date, session, stockCode, String.valueOf(period), limit);
            }

            @Override
            public void onUiThread() {
                klineIdle = true;
                if (klineData != null && klineView != null)
                    klineView.updateKlineData(date, period, klineData, refresh);
            }
        });
    }

    private void findViews() {
        scrollView = ((ScrollView) findViewById(R.id.scrollview));
        selectBar = ((SelectBar) findViewById(R.id.select_bar));
        indicatorSelectBar = findViewById(R.id.indicator_select_bar);
        minuteContainer = findViewById(R.id.minute);
        chartContent = findViewById(R.id.chart_content);
        klineContainer = findViewById(R.id.kline);
        klineView = findViewById(R.id.kline_view);
        dayChangeView = findViewById(R.id.day_change);
        previousDayView = findViewById(R.id.previous_day);
        nextDayView = findViewById(R.id.next_day);
        dayTimeView = findViewById(R.id.day_time);

        grpTickView = findViewById(R.id.grp_tick_view);

        headView = findViewById(R.id.head_view);

        moreParamArrow = findViewById(R.id.more_param_arrow);
        // Watchlist button visibility follows the "focus" extra. The tick panel is hidden in
        // large-screen mode, matching loadMinuteData, which skips ticks in that mode.
        stockAttentionText.setVisibility(focusEnabled ? View.VISIBLE : View.GONE);
        grpTickView.setVisibility(largeScale ? View.GONE : View.VISIBLE);
    }

    // 每5秒轮询一次分时数据
    private void bindClickListeners() {
        // interval(0, 5, SECONDS) emits at once and then every five seconds. Each emission calls
        // loadMinuteData whichever tab is selected, and the handle is kept so onPause can cancel
        // it.
        pollingSubscription = Observable.interval(0, 5, TimeUnit.SECONDS)
                .subscribe(new rx.functions.Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        loadMinuteData(stockCode);
                    }
                });
    }

    private void showMoreParamPopup() {
        // The popup, its content view and the param view are built once and reused. All three are
        // rebuilt if any one of them is null.
        if (moreParamView == null || moreParamPopup == null || moreParamPopupView == null) {
            moreParamPopupView = LayoutInflater.from(this).inflate(R.layout.layout_more_param_popup, null);
            moreParamView = moreParamPopupView.findViewById(R.id.more_param);
            moreParamPopup = new PopupWindow(moreParamPopupView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set so that the outside-touch setting can dismiss the
            // popup.
            moreParamPopup.setBackgroundDrawable(new ColorDrawable());
            moreParamPopup.setTouchable(true);
            moreParamPopup.setOutsideTouchable(true);
        }
        // Fresh quote data is requested each time the popup opens. If a request is already
        // running, this call is dropped and the panel shows what loadRealData last delivered.
        loadRealData(stockCode);
        moreParamArrow.setImageResource(R.mipmap._stock_pankou2_red);
        moreParamPopup.showAsDropDown(headView);
        // Set on every show, replacing the previous listener; it restores the closed-arrow icon
        // when the popup goes away.
        moreParamPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreParamArrow.setImageResource(R.mipmap._stock_pankou1_red);
            }
        });
    }

    private void setListeners() {
        selectBar.setOnSelectChanged(new SelectBar.OnSelectChangedListener() {
            @Override
            public void onSelect(int position) {
                selectedIndex = position;
                ViewGroup.LayoutParams params = chartContent.getLayoutParams();
                // Position 0 is the minute chart at 250dp. Any other position is a K-line period
                // at 350dp.
                if (position == 0) {
                    params.height = DensityUtil.dp2px(StockChartActivity.this, 250);
                    loadMinuteData(stockCode);
                    minuteContainer.setVisibility(View.VISIBLE);
                    klineContainer.setVisibility(View.GONE);
                    dayChangeView.setVisibility(View.GONE);
                } else {
                    // Position p maps to period p + 5, so position 1 gives 6 and position 3 gives
                    // 8. The period is saved to ChartSettings before the fresh load, which uses an
                    // empty date and refresh set to true.
                    ChartSettings.getInstance().setPeriod(position + 6 - 1);
                    params.height = DensityUtil.dp2px(StockChartActivity.this, 350);
                    loadKlineData("", stockCode, position + 6 - 1, klineLimit, true);
                    minuteContainer.setVisibility(View.GONE);
                    klineContainer.setVisibility(View.VISIBLE);
                    // The day-stepping row is shown only while the K-line indicator is "历史分时".
                    if (TextUtils.equals(ChartSettings.getInstance().getIndicatorName(), "历史分时"))
                        dayChangeView.setVisibility(View.VISIBLE);
                    else
                        dayChangeView.setVisibility(View.GONE);
                    // Shows the one-time guide dialog on the first switch to any K-line period.
                    showFirstInDialog();
                }
                // Both branches change the height, so the params are applied once after the
                // branch.
                chartContent.setLayoutParams(params);
            }
        });

        indicatorSelectBar.setOnSelectChangedListener(new KlineIndicatorSelectBar.OnIndicatorSelectListener() {
            @Override
            public void onSelect(int index) {
                // The chosen index is not used; the current indicator name in ChartSettings
                // decides instead. Any other indicator just hides the day row and redraws the
                // K-line view.
                if (TextUtils.equals("历史分时", ChartSettings.getInstance().getIndicatorName())) {
                    dayChangeView.setVisibility(View.VISIBLE);
                    klineView.requestTrend();
                } else {
                    dayChangeView.setVisibility(View.GONE);
                    klineView.invalidate();
                }
            }
        });

        moreParamArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreParamPopup();
            }
        });

        // minuteView is looked up in onCreate, so it is checked here. A tap opens the landscape
        // screen for the same stock.
        if (minuteView != null)
            minuteView.setOnClickListener(new MinuteView.OnMinuteClickListener() {
                @Override
                public void onClick() {
                    StockChartLandscapeActivity.start(StockChartActivity.this, stockName, stockCode);
                }
            });

        klineView.setOnRequestTrendListener(new KlineView2.TrendRequestListener() {
            @Override
            public void onTrendRequest(String date) {
                // The dated trend fetched here reaches the view through klineView.setTrendData in
                // loadTrendData's UI step.
                loadTrendData(date);
            }
        });
        klineView.setKlineViewClickListener(new KlineView2.KlineClickListener() {
            @Override
            public void onClick() {
                // The period is rebuilt from selectedIndex with the same + 5 offset the select bar
                // uses.
                StockChartLandscapeActivity.startWithPeriod(StockChartActivity.this, stockName, stockCode, selectedIndex + 6 - 1);
            }
        });

        klineView.setOnRequestMoreDataListener(new KlineView2.MoreDataListener() {
            @Override
            public void onRequestMore(String date,int period,boolean refresh) {
                // Reverses the offset, so period 7 gives index 2, and a later tap opens landscape
                // at the period the view last requested.
                selectedIndex = period - 6 + 1;
                loadKlineData(date,stockCode, period, klineLimit, refresh);
            }
        });

        klineView.setOnTrendDateListener(new KlineView2.TrendDateListener() {
            @Override
            public void onTrendDate(String stamp) {
                // The day label shows the stamp reported by the view, formatted by DateUtil.
                dayTimeView.setText(DateUtil.formatDate(stamp));
            }
        });

        klineView.setMainBottomHeightListener(new KlineView2.MainBottomHeightListener() {
            @Override
            public void onHeightChanged(final float height) {
                // Adds a layout listener that keeps setting the indicator bar's top margin to the
                // reported height. It removes itself once the margin already equals that height in
                // whole pixels, which only happens on API 16 and above, where
                // removeOnGlobalLayoutListener exists.
                indicatorSelectBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorSelectBar.getLayoutParams();
                        if (layoutParams.topMargin == (int) height && Build.VERSION.SDK_INT >= 16) {
                            indicatorSelectBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // The cast requires the bar's parent to be a RelativeLayout. The float
                        // height is truncated, so 120.7 becomes a 120-pixel margin.
                        layoutParams.topMargin = (int) height;
                        indicatorSelectBar.setLayoutParams(layoutParams);
                    }
                });
            }
        });

        stockAttentionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the button's current label, which
                // updateAttentionButton keeps in step with the watchlist state.
                if (TextUtils.equals(stockAttentionText.getText().toString(), "加自选")) {
                    addToWatchlist(stockCode);
                } else
                    removeFromWatchlist(stockCode);
            }
        });

        previousDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                klineView.stepRight();
            }
        });

        nextDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                klineView.stepLeft();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts polling only if none is running, so a resume without a matching pause does not
        // create a second interval.
        if (pollingSubscription == null || pollingSubscription.isUnsubscribed())
            bindClickListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the polling while the screen is not in the foreground; onResume starts a new
        // subscription.
        if (pollingSubscription != null && !pollingSubscription.isUnsubscribed())
            pollingSubscription.unsubscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view. The guide dialog is dismissed only if it is still showing.
        if (webView != null)
            webView.destroy();
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
    }

    private void updateAttentionButton(String text) {
        // Any text other than "加自选" gives the "已自选" state, so callers pass one of those two
        // labels. Both states use white text and differ only in label and background.
        if (TextUtils.equals(text, "加自选")) {
            stockAttentionText.setText("加自选");
            stockAttentionText.setTextColor(ContextCompat.getColor(context, R.color.white));
            stockAttentionText.setBackgroundResource(R.drawable.bg_stock_attention_red);
        } else {
            stockAttentionText.setText("已自选");
            stockAttentionText.setTextColor(ContextCompat.getColor(context, R.color.white));
            stockAttentionText.setBackgroundResource(R.drawable.bg_stock_attention_gray);
        }
    }

    //未登录情况下，删除商品记录
    private void removeFromWatchlist(String code) {
        // A logged-out user's watchlist is kept in a local database, so removal takes effect at
        // once. A logged-in user's removal goes through a request carrying the access token from
        // the login cache.
        if (!loginCache.getBoolean("isLogin")) {
            LogoutRecordDbHelper.getInstance(context).removeRecord(code);
            updateAttentionButton("加自选");
        } else {
            //已登录，删除自选股记录
            loadingView.setVisibility(View.VISIBLE);
            String accessToken = loginCache.getString("accessTokenVip");
            ((com.lzy.okgo.i.d) com.lzy.okgo.a_2.b(WatchlistUrls.watchlistDelUrl).a("accessToken", accessToken)
                    .a("stockCode", code, new boolean[0]))
                    .a(new d() {
                        @Override
                        public void a(String s, Call call, Response response) {
                            LoginUtils.handleTokenExpired(context, s);
                            loadingView.setVisibility(View.GONE);
                            updateAttentionButton("加自选");
                        }

                        @Override
                        public void a(Call call, Response response, Exception e) {
                            super.a(call, response, e);
                            loadingView.setVisibility(View.GONE);
                            ToastUtils.showShort("删除自选股失败，请稍后重试");
                        }
                    });
        }
    }

    //未登录情况下，添加商品记录
    private void addToWatchlist(String code) {
        if (!loginCache.getBoolean("isLogin")) {
            // Local records are added with an empty first argument and the stock code.
            LogoutRecordDbHelper.getInstance(context).addRecord("", code);
            updateAttentionButton("已自选");
        } else {
            //已登录，新增自选股商品
            loadingView.setVisibility(View.VISIBLE);
            String accessToken = loginCache.getString("accessTokenVip");
            ((com.lzy.okgo.i.d) com.lzy.okgo.a_2.b(WatchlistUrls.watchlistAddUrl).a("accessToken", accessToken)
                    .a("stockCode", code, new boolean[0]))
                    .a(new d() {
                        @Override
                        public void a(String s, Call call, Response response) {
                            loadingView.setVisibility(View.GONE);
                            LoginUtils.handleTokenExpired(context, s);
                            updateAttentionButton("已自选");
                        }

                        @Override
                        public void a(Call call, Response response, Exception e) {
                            super.a(call, response, e);
                            loadingView.setVisibility(View.GONE);
                            ToastUtils.showShort("添加自选股失败，请稍后重试");
                        }
                    });
        }
    }

    // 请求自选列表
    // 将数据与当前商品比对，标记添加按钮显示情况
    private void loadWatchlistState() {
        // The button starts in the add state and is switched only when a matching code is found,
        // so a failed or empty lookup leaves "加自选".
        updateAttentionButton("加自选");
        //没登录，读取未登录状态下关注的自选股，与当前商品比对，标记添加按钮显示情况
        if (!loginCache.getBoolean("isLogin")) {
            if (checkWatchlist(LogoutRecordDbHelper.getInstance(context).loadRecords())) {
            }
        } else {
            //已登录，则发送请求
            String accessToken = loginCache.getString("accessTokenVip");
            ((com.lzy.okgo.i.c) com.lzy.okgo.a_2.a(WatchlistUrls.watchlistUrl).a("accessToken", accessToken))
                    .a(new d() {
                        @Override
                        public void a(String s, Call call, Response response) {
                            // An empty response string is ignored. Otherwise it is parsed into
                            // StockWatchListBean and compared with the current code.
                            if (!TextUtils.isEmpty(s)) {
                                StockWatchListBean stockWatchListBean = JsonUtils.fromJson(s, StockWatchListBean.class);
                                checkWatchlist(stockWatchListBean);
                            }
                        }
                    });
        }
    }

    // 解析自选列表数据
    // 将数据与当前商品比对，标记添加按钮显示情况
    private boolean checkWatchlist(StockWatchListBean stockWatchListBean) {
        // Every entry is compared, and any match with stockCode sets the "已自选" state. For example,
        // a list with codes A and B, checked for stock B, marks it added and returns false. True
        // comes back only when the bean, its data or its list is null; a list with no match
        // returns false and leaves the button alone.
        boolean needUpdate = false;
        if (stockWatchListBean != null && stockWatchListBean.getData() != null
                && stockWatchListBean.getData().getWatchlists() != null) {
            for (int i = 0; i < stockWatchListBean.getData().getWatchlists().size(); i++) {
                if (TextUtils.equals(stockWatchListBean.getData().getWatchlists().get(i).getStockCode(), stockCode)) {
                    updateAttentionButton("已自选");
                }
            }
        } else
            needUpdate = true;
        return needUpdate;
    }

    private int getWebViewTop() {
        // Top of the web view within its parent, used as the scroll target in onRightClick.
        return webView.getTop();
    }

    /**
     * Preferences named "setting", holding the first-visit flag for the guide dialog.
     */
    private com.blankj.utilcode.util.SPUtils settingCache;
    /**
     * Kept so that onDestroy can dismiss the guide if it is still open.
     */
    private Dialog guideDialog;

    private void showFirstInDialog() {
        settingCache = com.blankj.utilcode.util.SPUtils.getInstance("setting");
        // The flag defaults to true, so the first call shows the dialog. It is cleared before the
        // dialog is shown, so the guide appears at most once, even if the screen closes before it
        // is dismissed.
        if (!settingCache.getBoolean("is_first_in_stock_chart", true)) return;
        settingCache.put("is_first_in_stock_chart", false);
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        guideDialog = dialog;
        LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_zhi_biao_warning, null);
        //为布局添加点击监听器
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击关闭对话框
             */
            @Override
            public void onClick(View v) {
                // A tap anywhere on the guide layout closes it.
                dialog.dismiss();
            }
        });
        if (dialog.getWindow() != null) {
            if (Build.VERSION.SDK_INT <= 19)
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.getWindow().setContentView(dialogLayout);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Width and height are set to the full screen size in pixels, so the guide covers the
            // whole screen.
            lp.width = getResources().getDisplayMetrics().widthPixels
                    * 1;
            lp.height = getResources().getDisplayMetrics().heightPixels
                    * 1;
            dialog.getWindow().setAttributes(lp);
        }
        dialog.show();
    }


}
