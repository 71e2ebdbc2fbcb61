/*
 * Shows the user's stock watch list with live quotes, plus a footer of up to six recommended
 * stocks and a banner. Each time the page is shown, onLazyShow reloads the recommendations, the
 * banner and the watch list. The watch list comes from the server when the login preferences say
 * the user is logged in, and from a local database otherwise. A non-empty list is joined into a
 * comma-separated code string, and an RxJava interval then re-queries quotes every ten seconds: it
 * first fetches a quote token, then asks for plain or sorted quotes, which are parsed into
 * selfStocks and shown by the adapter. Tapping the sort label cycles unsorted, falling, rising and
 * back, restarting the poll in the new mode, and hiding the page stops polling.
 */
package cn.quavivio.model.ziXuanGu.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.api.ServerUrls;
import cn.quavivio.api.WatchlistUrls;
import cn.talrolor.base.LazyFragment;
import cn.talrolor.base.JsonCallback;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.bean.stock.HengshengToken;
import cn.quavivio.bean.stock.QuoteSortData;
import cn.quavivio.bean.stock.RealStockBean;
import cn.quavivio.bean.stock.SelfSelectStockBean;
import cn.quavivio.bean.stock.SelfStockRecommendBean;
import cn.quavivio.bean.stock.StockEditBean;
import cn.quavivio.bean.stock.StockWatchListBean;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.util.LoginUtils;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.model.ziXuanGu.adapter.BannerCarousel;
import cn.quavivio.model.ziXuanGu.adapter.RecommendAdapter;
import cn.quavivio.model.ziXuanGu.adapter.SelfSelectStockAdapter;
import cn.quavivio.model.ziXuanGu.activity.EditStockActivity;
import cn.quavivio.model.ziXuanGu.activity.StockSearchActivity;
import cn.quavivio.model.ziXuanGu.db.LogoutRecordDbHelper;
import cn.quavivio.model.ziXuanGu.event.EditVisibilityEvent;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.widget.StockDetailDialog;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Views are bound in onLazyLoad, so every method that touches sortIcon, the adapters or the footer
 * relies on that having run first.
 */
public class SelfSelectStockFragment2 extends LazyFragment {
    private static String TAG = "SelfSelectStockFragment";
    private View rootView;
    private SpinKitView loadingView;
    private ImageView sortIcon;
    private TextView scopeText;
    private RelativeLayout topLayout;
    /**
     * Mode of the running poll. onLazyShow resets it to empty so the next startPolling call cannot
     * match it and replaces the old subscription.
     */
    private String sortMode = "";
    /**
     * Rebuilt on each startEditStocks call from selfStockCopy, holding only each stock's code and
     * name.
     */
    private ArrayList<StockEditBean> editStocks = new ArrayList<>();
    /**
     * Guard that lets only one token-and-quote query run at a time; see queryWithMode.
     */
    private boolean queryIdle = true;
    private StockDetailDialog guideDialog;

    /**
     * Backing list of stockAdapter. It is cleared and refilled in place so the adapter keeps the
     * same list, and the adapter is then notified.
     */
    private ArrayList<SelfSelectStockBean> selfStocks = new ArrayList<>();
    private SelfSelectStockAdapter stockAdapter;

    /**
     * Snapshot of the last unsorted quote result. Sorted results never touch it, so the edit
     * screen gets the unsorted order.
     */
    private ArrayList<SelfSelectStockBean> selfStockCopy = new ArrayList<>();
    /**
     * Comma-joined codes such as AAA,BBB, sent as en_prod_code in each quote request and reset to
     * empty on each refreshWatchList.
     */
    private String stockCodes;
    /**
     * Quote token taken from the latest token response and passed as access_token to the quote
     * request that follows it.
     */
    private String accessToken;
    /**
     * Holds at most 100 entries, copied from the loaded list and then de-duplicated.
     */
    private ArrayList<StockWatchListBean.DataBean.WatchlistsBean> watchlists = new ArrayList<>();

    /******** footer ********/
    private View footerView;
    private LinearLayout footerTop; // 头
    private LinearLayout footerHint;
    private TextView addStockText; // 添加自选文字
    private BannerCarousel bannerAdapter;
    /**
     * Backing list of recommendAdapter, holding at most six entries.
     */
    private ArrayList<SelfStockRecommendBean.DataBean.RecommendsBean> recommends = new ArrayList<>();
    private FrameLayout bannerContainer;
    private RecommendAdapter recommendAdapter;

    private Subscription pollSubscription;
    /**
     * One of UN_SORT, SORT_DOWN or SORT_UP. toggleSortState advances it and updateWatchList resets
     * it to UN_SORT.
     */
    private int sortState;
    // 0 until the guide dialog has been shown once
    private int guideState = 0;
    /**
     * Sort cycle values used only by sortState. SORT_DOWN polls mode sort_down, which becomes
     * sort_type 1, and SORT_UP polls sort_up, which becomes sort_type 0.
     */
    private static final int UN_SORT = 0;
    private static final int SORT_DOWN = 1;
    private static final int SORT_UP = 2;

    // what 0 shows the loading spinner, any other value hides it
    private Handler handler = new Handler() {
        // The handler is built without a Looper argument, so its messages run on the thread that
        // created the fragment. Polling ticks from Observable.interval arrive on RxJava's
        // computation scheduler, so spinner changes are routed through here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                default:
                    loadingView.setVisibility(View.GONE);
                    break;
            }
        }
    };


    /**
     * loadData does nothing, and the page's requests start from onLazyShow instead.
     */
    @Override
    protected boolean isLoadNeeded() {
        return false;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected View createContentView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_self_select_stock, null);
        return rootView;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The footer must be built after initRecyclerViews because it is attached to stockAdapter.
        // Listeners come last because they bind to views from both.
        sortState = UN_SORT;
        initRecyclerViews();
        initFooter();
        bindListeners();
    }


    @Override
    protected void onLazyShow() {
        // Resetting sortMode and the icon drops any sort picked before the page was hidden.
        // queryIdle is reopened in case a query was still pending when polling stopped.
        super.onLazyShow();
        PageStats.trackPage(activity, "OptionalStock2");
        sortMode = "";
        sortIcon.setBackgroundResource(R.mipmap._zhangdiepaixu_red);
        queryIdle = true;
        // These three requests run independently. Only refreshWatchList leads to polling, through
        // showWatchList and updateWatchList.
        loadRecommends();
        refreshWatchList();
        loadBanner();
    }

    private void initRecyclerViews() {
        loadingView = rootView.findViewById(R.id.spin_kit);
        // The adapter holds selfStocks itself, so later code mutates that list rather than
        // replacing it.
        stockAdapter = new SelfSelectStockAdapter(R.layout.item_self_select_stock_have, selfStocks);
        RecyclerView rvStock = rootView.findViewById(R.id.rv_self_stock);
        rvStock.setLayoutManager(new LinearLayoutManager(activity));
        rvStock.setAdapter(stockAdapter);
        topLayout = rootView.findViewById(R.id.rl_self_stock_top);
        sortIcon = rootView.findViewById(R.id.iv_self_select_stock_scope);
        scopeText = rootView.findViewById(R.id.tv_self_select_stock_scope);
    }

    private void initFooter() {
        // The null check keeps the footer from being inflated and added to stockAdapter twice if
        // onLazyLoad runs again.
        if (footerView == null) {
            footerView = LayoutInflater.from(activity).inflate(R.layout.layout_self_select_stock_footer, null, false);
            footerHint = footerView.findViewById(R.id.layout_self_select_stock_footer_hint);
            footerTop = footerView.findViewById(R.id.layout_self_select_stock_footer_top);
            addStockText = footerView.findViewById(R.id.tv_self_stock_add);

            recommendAdapter = new RecommendAdapter(recommends);
            RecyclerView rvRecommend = footerView.findViewById(R.id.self_stock_footer_recommend_rv);
            // Three columns, so the six recommendations kept by loadRecommends fill two rows.
            rvRecommend.setLayoutManager(new GridLayoutManager(activity, 3));
            rvRecommend.setAdapter(recommendAdapter);
            bannerContainer = footerView.findViewById(R.id.self_stock_footer_banner_ad);
            stockAdapter.addFooterView(footerView);
        }
    }

    private void bindListeners() {
        addStockText.setOnClickListener(v -> {
            PageStats.trackPage(activity, "AddOptionalStock");
            StockSearchActivity.start(activity);
        });
        scopeText.setOnClickListener(v -> toggleSortState());
        // position indexes adapter.getData(), which is selfStocks, so the tapped row's name and
        // code open the chart.
        stockAdapter.setOnItemClickListener((adapter, view, position) -> {
            SelfSelectStockBean bean = (SelfSelectStockBean) adapter.getData().get(position);
            StockChartActivity.start(activity, bean.getStockName(), bean.getStockCode());
        });
        recommendAdapter.setOnItemClickListener((adapter, view, position) -> {
            SelfStockRecommendBean.DataBean.RecommendsBean bean = (SelfStockRecommendBean.DataBean.RecommendsBean) adapter.getData().get(position);
            // The recommended code is stored (at the server when logged in, else locally), and the
            // watch list is then reloaded so it appears in the table.
            SPUtils login = SPUtils.getInstance("login");
            if (login.getBoolean("isLogin")) {
                // The accessTokenVip preference is sent as the accessToken header. The watch list
                // is reloaded only from onSuccess, so a failed add leaves the table unchanged.
                com.lzy.okgo.OkGo.post(WatchlistUrls.watchlistAddUrl).headers("accessToken", login.getString("accessTokenVip"))
                        .params("stockCode", bean.getStockCode()).execute(new com.lzy.okgo.callback.StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                ToastUtils.showShort("添加自选股成功");
                                refreshWatchList();
                            }
                        });
                return;
            }
            // Logged out, the code goes into the local record table with an empty first argument.
            // This is the same table refreshWatchList reads when logged out.
            LogoutRecordDbHelper.getInstance(activity).addRecord("", bean.getStockCode());
            ToastUtils.showShort("添加自选股成功");
            refreshWatchList();
        });
    }

    private void loadBanner() {
        com.lzy.okgo.a_2.a(ApiUrls.tgBannersSaleZx).a(new JsonCallback<SplashAdBean.DataBean>(SplashAdBean.DataBean.class) {
            @Override
            public void a(SplashAdBean.DataBean dataBean, Call call, Response response) {
                // A null body, a null banner list or an empty one clears the container, so no
                // stale banner stays.
                if (dataBean == null || dataBean.getBanners() == null || dataBean.getBanners().size() <= 0) {
                    bannerContainer.removeAllViews();
                } else {
                    // A single BannerCarousel is created lazily and reused across shows.
                    if (bannerAdapter == null) {
                        bannerAdapter = new BannerCarousel(activity);
                    }
                    // Removing first matters because the reused carousel view is already a child
                    // here after an earlier load. Adding a view that still has a parent throws
                    // IllegalStateException.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(bannerAdapter.view);
                    bannerAdapter.onData(dataBean.getBanners());
                }
            }

            @Override
            public void a(Call call, Response response, Exception e) {
                // This override, which receives an Exception, also clears the container.
                bannerContainer.removeAllViews();
            }
        });
    }

    private void loadRecommends() {
        com.lzy.okgo.a_2.a(ApiUrls.stockRecommend).a(new JsonCallback<SelfStockRecommendBean.DataBean>(SelfStockRecommendBean.DataBean.class) {
            @Override
            public void a(SelfStockRecommendBean.DataBean dataBean, Call call, Response response) {
                // The list is emptied before any check, so a null body leaves the grid empty.
                if (recommends.size() != 0) recommends.clear();

                if (dataBean == null || dataBean.getRecommends() == null) {
                    recommendAdapter.notifyDataSetChanged();
                } else {
                    ArrayList<SelfStockRecommendBean.DataBean.RecommendsBean> beans = new ArrayList<>();
                    // Only the first six are kept; for example, nine recommendations keep indexes
                    // 0 to 5.
                    if (dataBean.getRecommends().size() > 6) {
                        for (int i = 0; i < 6; i++) {
                            beans.add(dataBean.getRecommends().get(i));
                        }
                    } else {
                        beans.addAll(dataBean.getRecommends());
                    }
                    recommends.addAll(beans);
                    recommendAdapter.notifyDataSetChanged();
                }
            }


        });
    }

    private void refreshWatchList() {
        // Cleared first so no old codes linger; updateWatchList rebuilds it.
        stockCodes = "";
        // Logged in, the list is the server's, where search, chart and edit add and remove stocks.
        SPUtils login = SPUtils.getInstance("login");
        if (!login.getBoolean("isLogin")) {
            // The local records come back already shaped as a StockWatchListBean, so both sources
            // go through showWatchList.
            showWatchList(LogoutRecordDbHelper.getInstance(activity).loadRecords());
            return;
        }
        com.lzy.okgo.OkGo.get(WatchlistUrls.watchlistUrl).headers("accessToken", login.getString("accessTokenVip"))
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The raw body goes to LoginUtils.handleTokenExpired before parsing. A
                        // body missing data or the watchlists list is ignored, leaving the current
                        // table and poll as they are.
                        LoginUtils.handleTokenExpired(activity, s);
                        StockWatchListBean bean = JsonUtils.fromJson(s, StockWatchListBean.class);
                        if (bean != null && bean.getData() != null && bean.getData().getWatchlists() != null) showWatchList(bean);
                    }
                });
    }

    private void showWatchList(StockWatchListBean loadRecords) {
        // The isHideEdit preference and EditVisibilityEvent publish whether the list is empty to
        // event bus subscribers, with true meaning empty.
        if (loadRecords.getData().getWatchlists().size() == 0) {
            SPUtils.getInstance().put("isHideEdit", true);
            org.greenrobot.eventbus.EventBus.getDefault().post(new EditVisibilityEvent(true));
            // Empty list: the table header and footer hint are hidden, footerTop is shown and the
            // rows are cleared. Polling is not started from this branch.
            setFooterVisibility(View.GONE, View.VISIBLE);
            if (selfStocks.size() != 0) selfStocks.clear();
            stockAdapter.notifyDataSetChanged();
        } else {
            SPUtils.getInstance().put("isHideEdit", false);
            org.greenrobot.eventbus.EventBus.getDefault().post(new EditVisibilityEvent(false));
            // Non-empty list: the header and hint are shown and footerTop is hidden. The first-use
            // guide is tried before polling starts.
            setFooterVisibility(View.VISIBLE, View.GONE);
            showGuideIfFirst();
            updateWatchList(loadRecords);
        }
    }

    private void updateWatchList(StockWatchListBean loaded) {
        if (watchlists.size() != 0) watchlists.clear();
        // Over 100 entries shows a toast and keeps the first 100, so 130 loaded keeps indexes 0 to
        // 99. De-duplication runs after the cut, so the result can hold fewer than 100.
        if (loaded.getData().getWatchlists().size() > 100) {
            ToastUtils.showShort("最多只能添加100支股票！");
            for (int i = 0; i < 100; i++) {
                watchlists.add(loaded.getData().getWatchlists().get(i));
            }
        } else {
            watchlists.addAll(loaded.getData().getWatchlists());
        }
        removeDuplicateWatchlists(watchlists);
        // Codes are joined with commas and the trailing comma is cut: AAA and BBB give AAA,BBB,
        // and then AAA,BBB. An empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < watchlists.size(); i++) {
            sb.append(watchlists.get(i).getStockCode()).append(",");
        }
        String temp = sb.toString();
        if (temp.endsWith(",")) {
            stockCodes = temp.substring(0, temp.length() - 1);
        } else {
            stockCodes = temp;
        }
        // A reload always returns to unsorted and forces a new poll, even if the mode already
        // matches.
        sortIcon.setBackgroundResource(R.mipmap._zhangdiepaixu_red);
        sortState = UN_SORT;
        startPolling("unsorted", true);
    }

    /**
     * Keeps the first occurrence of each element in its original order, so A, B, A becomes A, B.
     * Sameness is decided by the bean's equals and hashCode, and the list is changed in place.
     */
    public static void removeDuplicateWatchlists(List<StockWatchListBean.DataBean.WatchlistsBean> list) {
        Set<StockWatchListBean.DataBean.WatchlistsBean> set = new HashSet<>();
        List<StockWatchListBean.DataBean.WatchlistsBean> newList = new ArrayList<>();
        for (StockWatchListBean.DataBean.WatchlistsBean element : list) {
            if (set.add(element)) {
                newList.add(element);
            }
        }
        list.clear();
        list.addAll(newList);
    }

    private void queryWithMode(final String mode) {
        // Ticks can come faster than the token and quote round trip. While a query is in flight,
        // later ticks are dropped rather than queued. queryIdle only becomes true again in
        // onLazyShow, after a non-empty quote parse, in a token or quote error callback, or when
        // the token response carries no data.
        if (!queryIdle) {
            LogWrapper.logTagged(TAG, "上次自选股查询未结束，停止本次查询，等待上次请求结果返回");
            return;
        }
        queryIdle = false;
        showLoading(true);
        com.lzy.okgo.a_2.a(ServerUrls.getQuoteTokenUrl()).a(new com.lzy.okgo.c.d() {
            @Override
            public void a(String s, Call call, Response response) {
                // The token is stored in accessToken before the quote call reads it. The mode then
                // picks the request: unsorted asks for real quotes, sort_up sorts with type 0 and
                // sort_down with type 1.
                HengshengToken tokenBean = JsonUtils.fromJson(s, HengshengToken.class);
                if (tokenBean != null && tokenBean.getData() != null) {
                    accessToken = tokenBean.getData().getHscloudToken();
                    if (TextUtils.equals(mode, "unsorted")) {
                        fetchRealQuotes();
                    } else if (TextUtils.equals(mode, "sort_up")) {
                        fetchSortedQuotes(0);
                    } else if (TextUtils.equals(mode, "sort_down")) {
                        fetchSortedQuotes(1);
                    }
                } else {
                    // With no token data, the spinner is hidden and the guard reopened so the next
                    // tick retries.
                    showLoading(false);
                    queryIdle = true;
                }
            }

            @Override
            public void a(String s, Exception e) {
                // This override only hides the spinner; the one below reopens the guard.
                super.a(s, e);
                showLoading(false);
            }

            @Override
            public void a(Call call, Response response, Exception e) {
                super.a(call, response, e);
                queryIdle = true;
            }
        });
    }

    private void fetchRealQuotes() {
        showLoading(true);
        // Asks the real endpoint for the five listed fields of every code in stockCodes, using the
        // token just stored by queryWithMode.
        com.lzy.okgo.i.c req = (com.lzy.okgo.i.c) com.lzy.okgo.a_2.a(ServerUrls.getQuoteBaseUrl() + "real").a("en_prod_code", stockCodes).a("fields", "px_change_rate,px_change,last_px,prod_code,prod_name")
                .a("access_token", accessToken);
        req.a(new com.lzy.okgo.c.d() {
            @Override
            public void a(String s, Call call, Response response) {
                showLoading(false);
                parseRealQuotes(s);
            }

            @Override
            public void a(Call call, Response response, Exception e) {
                // On this path the table keeps its previous rows and is redrawn, and the guard
                // reopens for the next tick.
                super.a(call, response, e);
                showLoading(false);
                stockAdapter.notifyDataSetChanged();
                queryIdle = true;
            }
        });
    }

    private void fetchSortedQuotes(int sortType) {
        showLoading(true);
        // Same fields as fetchRealQuotes, plus sorting on px_change_rate. sortType 1 comes from
        // sort_down and 0 from sort_up.
        com.lzy.okgo.i.c req = (com.lzy.okgo.i.c) com.lzy.okgo.a_2.a(ServerUrls.getQuoteBaseUrl() + "sort").a("en_prod_code", stockCodes).a("fields", "px_change_rate,px_change,last_px,prod_code,prod_name")
                .a("sort_field_name", "px_change_rate").a("sort_type", sortType).a("access_token", accessToken);
        req.a(new com.lzy.okgo.c.d() {
            @Override
            public void a(String s, Call call, Response response) {
                showLoading(false);
                parseSortedQuotes(s);
            }

            @Override
            public void a(Call call, Response response, Exception e) {
                super.a(call, response, e);
                showLoading(false);
                stockAdapter.notifyDataSetChanged();
                queryIdle = true;
            }
        });
    }

    private void parseRealQuotes(String content) {
        // An empty body leaves the rows and the guard untouched.
        if (!TextUtils.isEmpty(content)) {
            if (selfStocks.size() != 0) {
                selfStocks.clear();
            }
            // snapshot maps each code to a list of values, plus a fields entry that is skipped.
            // From each list, index 4 is read as last price, 6 as name, 3 as change and 2 as
            // change rate.
            Map<?, ?> map = new Gson().fromJson(content, RealStockBean.class).data.snapshot;
            for (Map.Entry entry : map.entrySet()) {
                if (!TextUtils.equals("fields", (CharSequence) entry.getKey())) {
                    SelfSelectStockBean bean = new SelfSelectStockBean();
                    bean.setStockCode((String) entry.getKey());
                    bean.setStockLastPx((String) ((ArrayList) entry.getValue()).get(4));
                    bean.setStockName((String) ((ArrayList) entry.getValue()).get(6));
                    bean.setStockPxChange((String) ((ArrayList) entry.getValue()).get(3));
                    bean.setStockPxChangeRate((String) ((ArrayList) entry.getValue()).get(2));
                    Log.e("splash", "key:" + (String) entry.getKey());
                    Log.e("splash", "value:" + entry.getValue());
                    selfStocks.add(bean);
                }
            }
            // The copy is refreshed only here, so startEditStocks sees the latest unsorted rows.
            if (selfStockCopy.size() != 0) {
                selfStockCopy.clear();
            }
            selfStockCopy.addAll(selfStocks);
            stockAdapter.notifyDataSetChanged();
            // The guard reopens only after the rows are in place, letting the next tick start a
            // new query.
            queryIdle = true;
        }
    }

    private void parseSortedQuotes(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (selfStocks.size() != 0) {
                selfStocks.clear();
            }
            // The sort map is read at other positions: index 0 as last price, 1 as name, 2 as
            // change and 3 as change rate. Rows are added in the map's iteration order.
            Map<?, ?> map = new Gson().fromJson(content, QuoteSortData.class).data.sort;
            for (Map.Entry entry : map.entrySet()) {
                if (!TextUtils.equals("fields", (CharSequence) entry.getKey())) {
                    SelfSelectStockBean bean = new SelfSelectStockBean();
                    bean.setStockCode((String) entry.getKey());
                    bean.setStockLastPx((String) ((ArrayList) entry.getValue()).get(0));
                    bean.setStockName((String) ((ArrayList) entry.getValue()).get(1));
                    bean.setStockPxChange((String) ((ArrayList) entry.getValue()).get(2));
                    bean.setStockPxChangeRate((String) ((ArrayList) entry.getValue()).get(3));
                    Log.e("splash", "key:" + (String) entry.getKey());
                    Log.e("splash", "value:" + entry.getValue());
                    selfStocks.add(bean);
                }
            }
            stockAdapter.notifyDataSetChanged();
            queryIdle = true;
        }
    }

    /**
     * Each tap moves one step: unsorted to sort_down, then to sort_up, then back to unsorted.
     * startPolling is not forced here, so a mode that matches a live poll leaves that poll alone.
     */
    private void toggleSortState() {
        switch (sortState) {
            case UN_SORT:
                startPolling("sort_down", false);
                sortIcon.setBackgroundResource(R.mipmap._diefu_red);
                sortState = SORT_DOWN;
                break;
            case SORT_DOWN:
                startPolling("sort_up", false);
                sortIcon.setBackgroundResource(R.mipmap._zhangfu_red);
                sortState = SORT_UP;
                break;
            case SORT_UP:
                startPolling("unsorted", false);
                sortIcon.setBackgroundResource(R.mipmap._zhangdiepaixu_red);
                sortState = UN_SORT;
                break;
        }
    }

    /**
     * Public entry for the edit screen. If no unsorted rows have arrived yet, it opens with an
     * empty list.
     */
    public void startEditStocks() {
        if (editStocks.size() != 0) editStocks.clear();
        if (selfStockCopy != null && selfStockCopy.size() != 0) {
            for (int i = 0; i < selfStockCopy.size(); i++) {
                StockEditBean bean = new StockEditBean();
                bean.setStockCode(selfStockCopy.get(i).getStockCode());
                bean.setStockName(selfStockCopy.get(i).getStockName());
                editStocks.add(bean);
            }
        }
        EditStockActivity.start(activity, editStocks);
    }

    private void showGuideIfFirst() {
        // The guide is tried only when MainActivity reports page 1. The setting flag is written
        // false before the dialog is built, so later loads skip it.
        if (MainActivity.getCurrentPage() == 1) {
            SPUtils sp = SPUtils.getInstance("setting");
            if (sp.getBoolean("is_first_in_self_stock", true)) {
                sp.put("is_first_in_self_stock", false);
                guideDialog = new StockDetailDialog(activity);
                showGuide();
            }
        }
    }

    private void showGuide() {
        // Synchronized on the fragment. The dialog must not be showing and guideState must still
        // be 0; it then becomes 1, so the dialog shows at most once per fragment instance.
        synchronized (this) {
            if (guideDialog != null && !guideDialog.isShowing() && guideState == 0) {
                guideDialog.show();
                guideState = 1;
            }
        }
    }

    @Override
    protected void onLazyHide() {
        // Hiding the page stops polling, and onLazyShow starts it again through refreshWatchList.
        super.onLazyHide();
        stopPolling();
    }

    // Polls the quotes every 10 seconds in the given sort mode
    private void startPolling(String mode, boolean forceRefresh) {
        // Same mode, not forced and a live subscription: the existing poll is kept. Same mode with
        // a dead subscription falls through and subscribes again. A new mode or a forced call
        // records the mode and cancels the old poll first.
        if (TextUtils.equals(mode, sortMode) && !forceRefresh) {
            if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
                LogWrapper.logTagged(TAG, "查询自选股已存在 不在创建");
                return;
            }
        } else {
            this.sortMode = mode;
            stopPolling();
        }
        // An initial delay of 0 makes the first tick fire at once, then every 10000 ms. Each tick
        // calls queryWithMode, which drops ticks while a query is pending.
        pollSubscription = Observable.interval(0L, 10000L, TimeUnit.MILLISECONDS).subscribe((Action1<Long>) tick -> {
            queryWithMode(mode);
        });
    }

    private void stopPolling() {
        LogWrapper.logTagged(TAG, "mStockWatchListSubscribe停止刷新自选股");
        // Nulling the field after unsubscribing lets startPolling treat the poll as absent.
        if (pollSubscription != null && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
            pollSubscription = null;
        }
    }

    private void setFooterVisibility(int topVisibility, int footerVisibility) {
        // topVisibility drives both the table header and the footer hint, and footerVisibility
        // drives only footerTop, so callers pass opposite values.
        footerTop.setVisibility(footerVisibility);
        topLayout.setVisibility(topVisibility);
        footerHint.setVisibility(topVisibility);
    }

    private void showLoading(boolean visible) {
        if (visible) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(1);
        }
    }
}
