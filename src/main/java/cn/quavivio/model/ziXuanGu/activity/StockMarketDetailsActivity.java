/*
 * Shows one market ranking, chosen by the name in the launching intent (rise, fall, amplitude or
 * turnover), and asks for up to 50 quotes. Loading takes two requests: requestToken parses a
 * token, and only then starts requestSortList with it. The sortRequested flag decides which
 * callback hides the loading view. One fill method per ranking turns the sort reply's map into
 * StockMarketDetailsBean rows, refilling the shared stockList in place for the adapter.
 * Pull-to-refresh runs the same chain again and is allowed only while the scroll view sits at the
 * top. Tapping a row opens that stock's chart.
 */
package cn.quavivio.model.ziXuanGu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ServerUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.stock.HengshengToken;
import cn.quavivio.bean.stock.QuoteSortData;
import cn.quavivio.bean.stock.StockMarketDetailsBean;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.model.ziXuanGu.adapter.StockMarketDetailAdapter;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.widget.MyScrollview;
import cn.quavivio.widget.recycler.BGARefreshLayout;
import cn.quavivio.widget.recycler.RefreshViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.i.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述：自选股：行情榜单具体详细
 */

public class StockMarketDetailsActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TextView listStyleText;
    private MyScrollview scrollView;
    private BGARefreshLayout refreshLayout;//下拉刷新
    private RecyclerView recyclerView;
    private StockMarketDetailAdapter adapter;
    /**
     * Shared with the adapter. The fill methods clear and refill this same list, so
     * notifyDataSetChanged is enough to redraw it.
     */
    private List<StockMarketDetailsBean> stockList = new ArrayList<>();

    /**
     * text becomes both the title and the key that picks the ranking; only the four names checked
     * in requestSortList produce rows.
     */
    public static void start(Context context, String text) {
        Intent intent = new Intent(context, StockMarketDetailsActivity.class);
        intent.putExtra("listName", text);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_market_details);
        // findViews must run first, because the listeners and the load started in
        // bindClickListeners use the adapter, refresh layout and text views it looks up.
        findViews();
        bindListeners();
        bindClickListeners();
    }

    private void findViews() {
        recyclerView = findViewById(R.id.rv_stock_market_details);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new StockMarketDetailAdapter(stockList);
        recyclerView.setAdapter(adapter);
        scrollView = findViewById(R.id.scroll_view_stock_market_details);
        listStyleText = findViewById(R.id.stock_market_list_style);
        refreshLayout = findViewById(R.id.stock_market_details_bga_rl);
    }

    private void bindListeners() {
        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(context, false));//设置刷新样式
        refreshLayout.setDelegate(this);//设置代理
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Pull-down is enabled only within one pixel of the top. For example, scrollY 0 or
                // 1 enables it and 2 disables it.
                if (scrollY <= 1) {//滚动到顶部
                    refreshLayout.setPullDownRefreshEnable(true);
                } else {//没滚动到顶部
                    refreshLayout.setPullDownRefreshEnable(false);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row comes from the adapter's data, which is stockList.
                StockMarketDetailsBean item = (StockMarketDetailsBean) adapter.getData().get(position);
                StockChartActivity.start(context, item.getStockName(), item.getStockCode());
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    /**
     * Despite its name, this loads data: it reads the list name, sets the headings and starts the
     * token request. Pull-to-refresh also calls it.
     */
    private void bindClickListeners() {
        String listName = getIntent().getStringExtra("listName");
        if (!TextUtils.isEmpty(listName)) {
            titleText.setText(listName);
            // The header drops the last character; for example, "涨幅榜" becomes "涨幅".
            listStyleText.setText(listName.substring(0, listName.length() - 1));
            requestToken(listName);
        }
    }

    //请求token
    private void requestToken(final String listName) {
        loadingView.setVisibility(View.VISIBLE);
        OkGo.a(ServerUrls.getQuoteTokenUrl())
                .a(new StringCallback() {
                    // Set once a sort request has been started, so this callback's onAfter leaves
                    // the loading view to that request's callbacks.
                    private boolean sortRequested;

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        HengshengToken hengshengToken = JsonUtils.fromJson(s, HengshengToken.class);
                        // If the reply has no token object or no data, sortRequested stays false
                        // and onAfter hides the loading view here.
                        if (hengshengToken != null) {
                            HengshengToken.DataBean data = hengshengToken.getData();
                            if (data != null) {
                                String hengshengTokenStr = data.getHscloudToken();//token
                                sortRequested = true;
                                requestSortList(hengshengTokenStr, listName);
                            }
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        if (!sortRequested) {
                            loadingView.setVisibility(View.GONE);
                            refreshLayout.b();
                        }
                    }
                });
    }

    //请求排序后的股票数据
    private void requestSortList(String token, final String listName) {
        c request = OkGo.a(ServerUrls.getQuoteBaseUrl() + "sort");
        // Every ranking gets the same type code, token and count of 50. The name then picks fields
        // and sort field, with sort_type 1 for rise, amplitude and turnover and 0 for fall.
        request.a("en_hq_type_code", "SS.ESA,SZ.ESA", new boolean[0]);// 请求A股的参数
        //token
        request.a("access_token", token, new boolean[0]);
        //获取前50条数据
        request.a("data_count", 50, new boolean[0]);
        if (TextUtils.equals(listName, "涨幅榜")) {
            request.a("fields", "px_change_rate,last_px,prod_name", new boolean[0]);
            request.a("sort_field_name", "px_change_rate", new boolean[0]);
            request.a("sort_type", 1, new boolean[0]);
        } else if (TextUtils.equals(listName, "跌幅榜")) {
            request.a("fields", "px_change_rate,last_px,prod_name", new boolean[0]);
            request.a("sort_field_name", "px_change_rate", new boolean[0]);
            request.a("sort_type", 0, new boolean[0]);
        } else if (TextUtils.equals(listName, "振幅榜")) {
            request.a("fields", "amplitude,last_px,prod_name", new boolean[0]);
            request.a("sort_field_name", "amplitude", new boolean[0]);
            request.a("sort_type", 1, new boolean[0]);
        } else if (TextUtils.equals(listName, "换手率榜")) {
            request.a("fields", "turnover_ratio,last_px,prod_name", new boolean[0]);
            request.a("sort_field_name", "turnover_ratio", new boolean[0]);
            request.a("sort_type", 1, new boolean[0]);
        } else {
            // An unrecognised name returns before any callback is attached to the sort request.
            return;
        }
        request.a(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The loading view is hidden only on success; an empty body leaves the current
                // rows in place.
                loadingView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();//解析map
                    QuoteSortData quoteSortData = gson.fromJson(s, QuoteSortData.class);
                    // The sort map is keyed by stock code and also holds a "fields" entry, which
                    // every fill method skips.
                    Map<String, ArrayList<String>> map = quoteSortData.data.sort;
                    dispatchSortResult(listName, map);
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                refreshLayout.b();
            }
        });
    }

    //处理返回的数据
    private void dispatchSortResult(String listName, Map<String, ArrayList<String>> map) {
        // Repeats the name checks from requestSortList, so each ranking is parsed with the index
        // layout of its own fill method.
        if (TextUtils.equals(listName, "涨幅榜")) {
            fillRiseList(map);
        } else if (TextUtils.equals(listName, "跌幅榜")) {
            fillFallList(map);
        } else if (TextUtils.equals(listName, "振幅榜")) {
            fillAmplitudeList(map);
        } else if (TextUtils.equals(listName, "换手率榜")) {
            fillTurnoverList(map);
        }
    }

    //涨幅榜
    private void fillRiseList(Map<String, ArrayList<String>> map) {
        // Clearing before refilling stops rows from an earlier load or refresh from piling up.
        if (stockList.size() > 0) {
            stockList.clear();
        }
        // Each entry other than "fields" becomes one row, read by index. For example, key "600000"
        // with ["10.5","name","2.3"] gives price 10.5, name "name" and range 2.3. Rows follow the
        // map's iteration order.
        for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
            if (!TextUtils.equals("fields", entry.getKey())) {
                StockMarketDetailsBean bean = new StockMarketDetailsBean();
                bean.setListName("涨幅");//设置榜单名称,用于条目的显示
                bean.setStockPrice(entry.getValue().get(0));
                bean.setStockName(entry.getValue().get(1));
                bean.setStockRange(entry.getValue().get(2));
                bean.setStockCode(entry.getKey());
                stockList.add(bean);
            }
        }
        refreshAdapter();
    }

    //跌幅榜
    private void fillFallList(Map<String, ArrayList<String>> map) {
        if (stockList.size() > 0) {
            stockList.clear();
        }
        // Same index layout as the rise list; only the label differs.
        for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
            if (!TextUtils.equals("fields", entry.getKey())) {
                StockMarketDetailsBean bean = new StockMarketDetailsBean();
                bean.setListName("跌幅");//设置榜单名称,用于条目的显示
                bean.setStockPrice(entry.getValue().get(0));
                bean.setStockName(entry.getValue().get(1));
                bean.setStockRange(entry.getValue().get(2));
                bean.setStockCode(entry.getKey());
                stockList.add(bean);
            }
        }
        refreshAdapter();
    }

    //换手率榜
    private void fillTurnoverList(Map<String, ArrayList<String>> map) {
        if (stockList.size() > 0) {
            stockList.clear();
        }
        // Same layout as the rise list, except the third value goes to the turnover ratio instead
        // of the range.
        for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
            if (!TextUtils.equals("fields", entry.getKey())) {
                StockMarketDetailsBean bean = new StockMarketDetailsBean();
                bean.setListName("换手率");//设置榜单名称,用于条目的显示
                bean.setStockPrice(entry.getValue().get(0));
                bean.setStockName(entry.getValue().get(1));
                bean.setTurnoverRatio(entry.getValue().get(2));
                bean.setStockCode(entry.getKey());
                stockList.add(bean);
            }
        }
        refreshAdapter();
    }

    //振幅榜
    private void fillAmplitudeList(Map<String, ArrayList<String>> map) {
        if (stockList.size() > 0) {
            stockList.clear();
        }
        // Uses a different index layout from the other lists: index 0 is the price, 1 the
        // amplitude and 2 the name.
        for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
            if (!TextUtils.equals("fields", entry.getKey())) {
                StockMarketDetailsBean bean = new StockMarketDetailsBean();
                bean.setListName("振幅");//设置榜单名称,用于条目的显示
                bean.setStockName(entry.getValue().get(2));
                bean.setAmplitude(entry.getValue().get(1));
                bean.setStockPrice(entry.getValue().get(0));
                bean.setStockCode(entry.getKey());
                stockList.add(bean);
            }
        }
        refreshAdapter();
    }

    /**
     * A full refresh is used because every row was rebuilt.
     */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onLeftClick() {

    }

    /**
     * The title bar's right-hand action closes this screen.
     */
    @Override
    protected void onRightClick() {
        finish();
    }

    @Override
    protected <T> void onDataLoaded(T response) {

    }

    @Override
    protected void onRequestError() {

    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onRequestStart() {

    }

    /**下拉刷新*/
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh runs the whole token-then-sort chain again for the same intent name.
        bindClickListeners();
    }

    /**上拉加载*/
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns down load-more; the ranking is a single page of at most 50 rows.
        return false;
    }
}
