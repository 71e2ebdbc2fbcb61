/*
 * Lists the user's stock price warnings grouped by stock, with live quotes refreshed every 10
 * seconds while the screen is in the foreground. Each onResume fetches the warning list with the
 * access token. groupTracesByCode then builds traceMap (stock code to its warnings) and the
 * comma-joined stockCodes, and restarts polling. Each poll tick fetches a quote token and then a
 * quote snapshot for stockCodes, and buildItems joins each snapshot row with traceMap into an
 * expandable stock item with warning children that replaces the adapter's list. Deleting one
 * warning, or all of a stock's warnings, posts the trace ids and reloads the list; onPause stops
 * polling.
 */
package cn.quavivio.model.product.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.api.ServerUrls;
import cn.quavivio.bean.product.StockWarningDelBean;
import cn.quavivio.bean.product.StockWarningFirstItem;
import cn.quavivio.bean.product.StockWarningGetBean;
import cn.quavivio.bean.product.StockWarningSecondItem;
import cn.quavivio.bean.stock.HengshengToken;
import cn.quavivio.bean.stock.RealStockBean;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.util.LoginUtils;
import cn.quavivio.model.main.activity.WebViewActivity;
import cn.quavivio.model.product.adapter.StockWarningMultiAdapter;
import cn.quavivio.third.http.JsonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.c.d;
import com.lzy.okgo.i.b_2;
import com.lzy.okgo.i.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;

// 我的预警
public class StockWarningActivity extends BaseActivity {

    private static String TAG = StockWarningActivity.class.getSimpleName();
    private com.blankj.utilcode.util.SPUtils loginCache;
    private StockWarningMultiAdapter warningAdapter;
    private View footerView;
    private LinearLayout emptyLayout;
    private RelativeLayout warningListLayout;
    private RelativeLayout addLayout;
    private Button addButton;
    private TextView whyTextView;
    /**
     * Rebuilt on each list load. buildItems reads it to attach warnings to quote rows, and drops
     * rows whose code is not a key.
     */
    private Map<String, List<StockWarningGetBean.DataBean.TracelistsBean>> traceMap = new HashMap<>();
    /**
     * Comma-joined keys of traceMap, for example "600000,000001", sent as en_prod_code; while it
     * is empty, poll ticks send nothing.
     */
    private String stockCodes;
    /**
     * True between onResume and onPause; polling starts only while this is set.
     */
    private boolean isScreenResumed;
    /**
     * Non-null and subscribed only between startRefresh and stopRefresh.
     */
    private Subscription refreshSubscription;
    /**
     * The adapter's data list; updateItems changes it in place and notifies the adapter instead of
     * replacing it.
     */
    private ArrayList<MultiItemEntity> itemList = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, StockWarningActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_warning);
        loginCache = com.blankj.utilcode.util.SPUtils.getInstance("login");
        // Creates the adapter that addFooter and initListeners use, so it must run before them.
        findViews();
        addFooter();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isScreenResumed = true;
        // Reloads the warning list on every resume; once the list is grouped, this also restarts
        // polling.
        bindClickListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before stopRefresh so that a list response arriving while paused does not start
        // polling again.
        isScreenResumed = false;
        stopRefresh();
    }

    private void findViews() {
        emptyLayout = findViewById(R.id.stock_warning_none);
        addLayout = findViewById(R.id.rl_stock_warning_add);
        addButton = findViewById(R.id.btn_stock_warning_add);
        whyTextView = findViewById(R.id.tv_why_is_stock_warning);
        // ANTI_ALIAS_FLAG is passed along with the underline because setFlags replaces all
        // existing paint flags.
        whyTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        warningListLayout = findViewById(R.id.stock_warning_have);
        RecyclerView recyclerView = findViewById(R.id.rv_stock_warning);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        warningAdapter = new StockWarningMultiAdapter(itemList);
        recyclerView.setAdapter(warningAdapter);
    }

    private void addFooter() {
        // The null check adds the footer only once, even if this is called again.
        if (footerView == null){
            footerView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_footer_stock_warning, null, false);
            warningAdapter.addFooterView(footerView);
        }
    }

    /**
     * Requests the warning list from ApiUrls.stockTrace with the cached token. It runs on resume,
     * from the left toolbar icon and after each delete, so the list and the polled codes follow
     * every change.
     */
    private void bindClickListeners() {
        String accessToken = loginCache.getString("accessTokenVip");
        c get = (c) com.lzy.okgo.a_2.a(ApiUrls.stockTrace).a("accessToken", accessToken);
        get.a(new d() {
            @Override
            public void a(b_2 info) {
                super.a(info);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void a(String data, Call call, Response response) {
                loadingView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                // An empty body only hides the loading and error views. A non-empty body first
                // goes to LoginUtils.handleTokenExpired. Then an empty trace list shows the empty
                // layout, and a non-empty one is grouped by stock.
                if (!TextUtils.isEmpty(data)) {
                    LoginUtils.handleTokenExpired(context, data);
                    StockWarningGetBean getBean = JsonUtils.fromJson(data, StockWarningGetBean.class);
                    if (getBean != null && getBean.getData() != null &&
                            getBean.getData().getTracelists() != null) {
                        if (getBean.getData().getTracelists().size() == 0) {
                            warningListLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            warningListLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            groupTracesByCode(getBean.getData().getTracelists());
                        }
                    }
                }
            }

            @Override
            public void a(Call call, Response response, Exception e) {
                super.a(call, response, e);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void a(String s, Exception e) {
                super.a(s, e);
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Groups warnings by stock code, keeping input order within each code. For example, [A:w1,
     * B:w2, A:w3] gives A→[w1, w3] and B→[w2]. It then rebuilds stockCodes, which also restarts
     * polling.
     */
    private void groupTracesByCode(List<StockWarningGetBean.DataBean.TracelistsBean> tracelistsBeans) {
        if (traceMap != null) {
            traceMap.clear();
        } else {
            traceMap = new HashMap<>();
        }
        for (StockWarningGetBean.DataBean.TracelistsBean tracelistsBean : tracelistsBeans) {
            List<StockWarningGetBean.DataBean.TracelistsBean> tracelistsBeanList =
                    traceMap.get(tracelistsBean.getStockCode());
            if (tracelistsBeanList == null) {
                tracelistsBeanList = new ArrayList<>();
                tracelistsBeanList.add(tracelistsBean);
                traceMap.put(tracelistsBean.getStockCode(), tracelistsBeanList);
            } else {
                tracelistsBeanList.add(tracelistsBean);
            }
        }
        if (traceMap.size() == 0) {
            warningListLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            warningListLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            buildStockCodes();
        }
    }

    /**
     * Map keys are unique, so each code appears once, in whatever order the HashMap iterates them;
     * keys 600000 and 000001 give "600000,000001" or the reverse.
     */
    private void buildStockCodes() {
        Set<String> keys = traceMap.keySet();
        stockCodes = "";
        for (String s : keys) {
            if (TextUtils.isEmpty(stockCodes)) {
                stockCodes = s;
            } else {
                if (!java.util.Arrays.asList(stockCodes.split(",")).contains(s)){
                    stockCodes += "," + s;
                }
            }
        }
        // Any running poll is stopped before a new one starts, so only one subscription polls the
        // latest codes, and only while the screen is resumed.
        stopRefresh();
        if (isScreenResumed) {
            startRefresh();
        }
    }

    private void fetchHsToken() {
        // An empty stockCodes skips the tick. Otherwise a quote token is fetched on every tick,
        // and only a non-empty hscloudToken leads to the quote request.
        if (!TextUtils.isEmpty(stockCodes)) {
            c get = (c) com.lzy.okgo.a_2.a(ServerUrls.getQuoteTokenUrl()).a(this);
            get.a(new d() {
                @Override
                public void a(String data, Call call, Response response) {
                    HengshengToken hengshengToken =
                            JsonUtils.fromJson(data, HengshengToken.class);
                    if (hengshengToken != null) {
                        HengshengToken.DataBean dataBean = hengshengToken.getData();
                        if (dataBean != null && !TextUtils.isEmpty(dataBean.getHscloudToken())) {
                            String token = dataBean.getHscloudToken();
                            fetchRealStock(token);
                        }
                    }
                }

                @Override
                public void a(Call call, Response response, Exception e) {
                    super.a(call, response, e);
                }
            });
        }
    }

    private void fetchRealStock(String token) {
        // Asks the "real" endpoint for all codes in stockCodes at once. buildItems reads each
        // snapshot row by fixed positions (2, 3, 4 and 6), so those positions must stay in step
        // with the columns the response returns.
        c get = (c) com.lzy.okgo.a_2.a(ServerUrls.getQuoteBaseUrl() + "real").a("en_prod_code", stockCodes, new boolean[0])
        .a("fields", "px_change_rate,px_change,last_px,prod_code,prod_name", new boolean[0])
        .a("access_token", token, new boolean[0]);
        get.a(new d() {
            @Override
            public void a(String data, Call call, Response response) {
                updateItems(data);
            }
        });
    }

    /**
     * Empty data leaves the current list on screen. Otherwise the list is replaced, the adapter is
     * notified, and each item is expanded.
     */
    private void updateItems(String data) {
        if (!TextUtils.isEmpty(data)) {
            if (itemList.size() > 0) {
                itemList.clear();
            }
            itemList.addAll(buildItems(data));
            warningAdapter.notifyDataSetChanged();
            for (int i = 0; i < itemList.size(); i++) {
                // Adapter positions count header views, so the header count is added to each
                // index.
                warningAdapter.expand(warningAdapter.getHeaderLayoutCount() + i, false, false);
            }
        }
    }

    /**
     * Parses the quote response with Gson and returns an empty list when data or snapshot is
     * missing. Every entry except the "fields" key becomes a StockWarningFirstItem built from the
     * code key and row positions 6, 4, 2 and 3. Its children are that code's warnings: the last
     * warning gets true as its final argument and earlier ones get false, so warnings [w1, w2]
     * become w1(false), w2(true).
     */
    private ArrayList<MultiItemEntity> buildItems(String data) {
        ArrayList<MultiItemEntity> list = new ArrayList<>();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        RealStockBean realStockBean = gson.fromJson(data, RealStockBean.class);
        if (realStockBean == null || realStockBean.data == null || realStockBean.data.snapshot == null) {
            return list;
        }
        Map<String, ArrayList<String>> ss = realStockBean.data.snapshot;
        java.util.Iterator<Map.Entry<String, ArrayList<String>>> it = ss.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ArrayList<String>> entry = it.next();
            if (!TextUtils.equals("fields", entry.getKey())) {
                StockWarningFirstItem firstItem = new StockWarningFirstItem(
                        entry.getValue().get(6),
                        entry.getKey(),
                        entry.getValue().get(4),
                        entry.getValue().get(2),
                        entry.getValue().get(3));
                // A code in the response that is no longer a key of traceMap is skipped.
                List<StockWarningGetBean.DataBean.TracelistsBean> tracelistsBeanList = traceMap.get(entry.getKey());
                // A quoted code with no warnings left in traceMap produces no item.
                if (tracelistsBeanList == null) {
                    continue;
                }
                for (int i = 0; i < tracelistsBeanList.size(); i++) {
                    StockWarningGetBean.DataBean.TracelistsBean tracelistsBean = tracelistsBeanList.get(i);
                    if (i == tracelistsBeanList.size() - 1) {
                        StockWarningSecondItem secondItem = new StockWarningSecondItem(
                                tracelistsBean.getTraceId(),
                                tracelistsBean.getCategoryName(),
                                tracelistsBean.getValue(),
                                tracelistsBean.getCategoryUnit(),
                                tracelistsBean.getTriggerFlag(),
                                true
                        );
                        firstItem.addSubItem(secondItem);
                    } else {
                        StockWarningSecondItem secondItem = new StockWarningSecondItem(
                                tracelistsBean.getTraceId(),
                                tracelistsBean.getCategoryName(),
                                tracelistsBean.getValue(),
                                tracelistsBean.getCategoryUnit(),
                                tracelistsBean.getTriggerFlag(),
                                false
                        );
                        firstItem.addSubItem(secondItem);
                    }
                }
                Log.e("splash","key:" + entry.getKey());
                Log.e("splash","value:" + entry.getValue());
                list.add(firstItem);
            }
        }
        return list;
    }

    /**
     * The add area, the add button and the toolbar warning text all open
     * StockWarningSearchActivity; the explanation text opens a help page in WebViewActivity.
     */
    private void initListeners() {
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockWarningSearchActivity.start(context);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockWarningSearchActivity.start(context);
            }
        });
        whyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(context, "股价预警","http://cdn.stockapp.example/html/ding_help/index.html",true);
            }
        });
        stockWarningText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockWarningSearchActivity.start(context);
            }
        });
        // The clicked item is read as a warning row. Deleting the whole stock collects the trace
        // ids of every child of its parent item, drops ids that parse to -1, and sends nothing if
        // none remain. Deleting a single warning sends its one id as parsed, even when that id is
        // -1.
        warningAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                StockWarningSecondItem item = (StockWarningSecondItem) adapter.getItem(position);
                if (item != null) {
                    ArrayList<Integer> traceIds = new ArrayList<>();
                    // 删除整个股票
                    switch (view.getId()) {
                        case R.id.btn_stock_warning_item_del_stock:
                            int firstPos = adapter.getParentPosition(item);
                            StockWarningFirstItem firstItem = (StockWarningFirstItem) adapter.getData().get(firstPos);
                            if (firstItem != null) {
                                List<StockWarningSecondItem> secondItems = firstItem.getSubItems();
                                if (secondItems != null) {
                                    for (int i = 0; i < secondItems.size(); i++) {
                                        Integer traceId = parseTraceId(secondItems.get(i).getTraceId());
                                        if (traceId != -1) {
                                            traceIds.add(traceId);
                                        }
                                    }
                                    if (traceIds.size() > 0) {
                                        deleteTraces(traceIds);
                                    }
                                }
                            }
                            break;

                        case R.id.tv_stock_warning_del:
                            Integer traceId = parseTraceId(item.getTraceId());
                            traceIds.add(traceId);
                            deleteTraces(traceIds);
                            break;

                    }
                }
            }
        });
        // The left toolbar icon reloads the list, while onRightClick closes the screen.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindClickListeners();
            }
        });
    }

    /**
     * Returns -1 when the value is null or not a decimal integer; for example "12" gives 12 and
     * "abc" gives -1.
     */
    private Integer parseTraceId(String traceId) {
        Integer id = -1;
        try {
            id = Integer.parseInt(traceId);
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Posts the ids as a JSON StockWarningDelBean with accessToken and reloads the list when the
     * response string arrives. If JsonUtils.toJson returns an empty string, nothing is sent.
     */
    private void deleteTraces(ArrayList<Integer> traceIds) {
        StockWarningDelBean delBean = new StockWarningDelBean();
        delBean.setTraceIds(traceIds);
        String json = JsonUtils.toJson(delBean);
        String accessToken = loginCache.getString("accessTokenVip");
        if (!TextUtils.isEmpty(json)) {
            com.lzy.okgo.i.d post =
                    (com.lzy.okgo.i.d) com.lzy.okgo.a_2.b(ApiUrls.stockTraceDel)
                            .a(json)
                            .a("accessToken", accessToken);
            post.a(new d() {
                @Override
                public void a(String s, Call call, Response response) {
                    bindClickListeners();
                }
            });
        }
    }

    @Override
    protected <T> void onDataLoaded(T data) {

    }

    @Override
    protected void initViews() {
        // Shows the toolbar's right layout and warning text; their clicks are bound in
        // initListeners.
        setToolbarBackground(R.color.mainColor);
        titleText.setText("我的预警");
        rightLayout.setVisibility(View.VISIBLE);
        stockWarningText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onRequestError() {

    }

    @Override
    protected void onLeftClick() {
    }

    @Override
    protected void onRightClick() {
        finish();
    }

    /**
     * interval(0, 10000 ms) fires at once and then every 10 seconds, calling fetchHsToken on each
     * tick. If a live subscription already exists, it is kept and only a log line is written.
     */
    private void startRefresh() {
        if (refreshSubscription == null || refreshSubscription.isUnsubscribed()) {
            refreshSubscription = Observable.interval(0L, 10000L, TimeUnit.MILLISECONDS).subscribe((rx.functions.Action1<Long>) aLong -> {
                fetchHsToken();
            });
        } else {
            LogWrapper.logTagged(TAG,"查询预警已存在 不在创建");
        }
    }

    /**
     * Unsubscribes and nulls the field so the next startRefresh creates a fresh interval; with no
     * active subscription it only logs.
     */
    private void stopRefresh() {
        LogWrapper.logTagged(TAG,"mStockWarningSubscribe停止刷新预警信息");
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }

}
