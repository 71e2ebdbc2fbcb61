/*
 * Shows one stock's warning categories in a list, with a live quote header above and a finish
 * button below, and submits the thresholds the user types in. Each resume reads the intent extras
 * and loads the categories. When they arrive, their distinct trace columns drive a five-second
 * poll: each tick fetches a quote token and then the realtime quote into quoteMap. quoteMap feeds
 * both the header views and validate, which the adapter calls for each edited row. The finish
 * button turns the filled rows into a JSON post, and onDestroy stops the poll.
 */
package cn.quavivio.model.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.api.ServerUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.product.StockWarningDetailsBean;
import cn.quavivio.bean.product.StockWarningGetBean;
import cn.quavivio.bean.product.StockWarningPostBean;
import cn.quavivio.bean.stock.HengshengToken;
import cn.quavivio.model.product.adapter.StockWarningCategoryAdapter;
import cn.quavivio.model.stock.StockDataParser;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.DialogUtils;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.util.LoginUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.i.c;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;

/**
 * 股票详细预警
 */

public class StockWarningDetailsActivity extends BaseActivity implements StockWarningCategoryAdapter.InputValidator {

    /**
     * Used only as the tag for the LogWrapper messages in startRefresh and stopRefresh.
     */
    private static String TAG = "StockWarningDetailsActivity";

    /**
     * 适配器
     */
    private StockWarningCategoryAdapter warningAdapter;

    /**
     *  底部布局（含完成按钮）
     */
    private View footerView;
    /**
     *  顶部布局（股票信息）
     */
    private View headerView;

    /**
     * 股票名字
     */
    private String stockName;

    private TextView stockNameView;
    /**
     * 股票代码
     */
    private String stockCode;

    private TextView stockCodeView;

    private TextView newPriceView;

    private TextView priceRangeView;


    private TextView searchStockView;

    private Button finishButton;

    /**
     * This is the list handed to the adapter's constructor. loadTraceCats clears and refills it in
     * place and then calls notifyDataSetChanged, and validate indexes it by the row position it is
     * given.
     */
    private List<StockWarningDetailsBean.DataBean.TraceCatsBean> traceCatList = new ArrayList<>();


    /**
     * Rebuilt from scratch on every finish click and then serialized as the post body.
     */
    private List<StockWarningPostBean.TracelistsBean> traceListList = new ArrayList<>();


    private SPUtils spUtils;

    /**
     * Non-null while a poll is running. startRefresh checks it so a second poll is not started,
     * and stopRefresh unsubscribes it and clears it.
     */
    private rx.Subscription stockSubscription;
    /**
     * Set in onDestroy so that the submit callback, which can arrive after the screen is gone,
     * does not show a dialog on a destroyed activity.
     */
    private boolean isDestroyed;
    /**
     * Null until the first quote arrives, then replaced on every successful quote response.
     */
    private Map<String, String> quoteMap;

    /**
     * The extra keys "StockName" and "StockCode" must match the ones readIntentExtras reads.
     */
    public static void start(Context context, String stockName, String stockCode) {
        Intent starter = new Intent(context, StockWarningDetailsActivity.class);
        starter.putExtra("StockName", stockName);
        starter.putExtra("StockCode", stockCode);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
        titleText.setText("我的预警");
        rightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty because loading starts in onResume through readIntentExtras, not here.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_warning_details);
        // The "login" preference store supplies the accessTokenVip value that loadTraceCats and
        // submitWarnings send.
        spUtils = SPUtils.getInstance("login");
        isDestroyed = false;
        // This must run before bindClickListeners. addHeaderAndFooter creates finishButton and
        // searchStockView, and the listeners would be set on null views without it.
        findViews();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads the categories. An existing
        // poll is kept rather than duplicated, because startRefresh reuses a running subscription.
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        // Stops the interval so no further token or quote requests are issued after the activity
        // is destroyed.
        stopRefresh();
    }


    /**
     * 重置各种配置
     */
    private void findViews() {

        //预警类型列表
        RecyclerView rvWarningCategory = (RecyclerView) findViewById(R.id
                .rv_stock_warning_details);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Lays the rows out anchored to the bottom of the RecyclerView.
        manager.setStackFromEnd(true);
        rvWarningCategory.setLayoutManager(manager);
        warningAdapter = new StockWarningCategoryAdapter(traceCatList);
        // Registers this activity as the adapter's InputValidator, which is how validate gets
        // called for edited rows.
        warningAdapter.setValidator(this);
        rvWarningCategory.setAdapter(warningAdapter);

        // Must come after the adapter is created, because the header and footer are added to
        // warningAdapter.
        addHeaderAndFooter();

    }

    private void addHeaderAndFooter() {

        // The null checks mean a repeat call neither inflates the views again nor adds them to the
        // adapter a second time.
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.layout_warning_details_bottom, null, false);
            finishButton = footerView.findViewById(R.id.btn_stock_warning_details_finish);
            warningAdapter.addFooterView(footerView);
        }
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.layout_warning_details_top, null, false);

            searchStockView = headerView.findViewById(R.id.tv_search_stock);
            stockNameView = headerView.findViewById(R.id.tv_warning_stock_name);
            stockCodeView = headerView.findViewById(R.id.tv_warning_stock_code);

            newPriceView = headerView.findViewById(R.id.tv_warning_new_price);
            priceRangeView = headerView.findViewById(R.id.tv_warning_range);
            warningAdapter.addHeaderView(headerView);

        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        searchStockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockWarningSearchActivity.start(context);
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that repeated taps do not carry over items from an earlier
                // attempt.
                if (traceListList != null && traceListList.size() > 0) {
                    traceListList.clear();
                }

                List<StockWarningDetailsBean.DataBean.TraceCatsBean> data = warningAdapter.getData();

                for (int i = 0; i < data.size(); i++) {

                    // If any single row is flagged as an error, the whole submission is cancelled
                    // before any request is made.
                    if (data.get(i).isShowerrMessage()) {
                        ToastUtils.showShort( "请重新输入预警数据");
                        return;
                    }

                    // Rows left blank are skipped, so the user may fill in only some categories.
                    if (!TextUtils.isEmpty(data.get(i).getEditTextMessage())) {

                        try {
                            double price = Double.parseDouble(data.get(i).getEditTextMessage());

                            // A "lower than" percentage is sent as a negative value: typing 5 for
                            // a fall of 5% posts -5.0.
                            if (data.get(i).getGtLtFlag() == 1 && TextUtils.equals(data.get(i).getCategoryUnit(), "%")) {
                                price = - price ;
                            }

                            // A "lower than" price in yuan of zero is rejected, and the whole
                            // submission stops.
                            if (data.get(i).getGtLtFlag() == 1 && TextUtils.equals(data.get(i).getCategoryUnit(), "元") && price==0.0){
                                ToastUtils.showShort( "输入股价要在合理范围" );
                                return;
                            }
                            StockWarningPostBean.TracelistsBean tracelistsBean = new StockWarningPostBean.TracelistsBean();
                            tracelistsBean.setStockCode(stockCode);
                            tracelistsBean.setValue(price);
                            tracelistsBean.setTraceCategoryId(data.get(i).getTraceCategoryId());
                            traceListList.add(tracelistsBean);
                        } catch (Exception e) {
                            // Text that does not parse, such as "1.2.3", drops only that row; the
                            // loop moves on to the next one.
                            continue;
                        }

                    }
                }
                // Reached when every row was blank or unparsable.
                if (traceListList.size() == 0) {
                    ToastUtils.showShort( "请至少填写一个预警信息");
                    return;
                }
                StockWarningPostBean stockWarningPostBean = new StockWarningPostBean();
                stockWarningPostBean.setTracelists(traceListList);
                String param = JsonUtils.toJson(stockWarningPostBean);

                submitWarnings(param);

            }
        });

        // The toolbar's left icon reloads the categories, while onLeftClick itself does nothing.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTraceCats();
            }
        });

    }

    /**
     * Intentionally empty; the left icon's behaviour comes from the listener set in
     * bindClickListeners.
     */
    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightClick() {
        finish();
    }

    /**
     * 读取Intent传递进来的数据
     */
    private void readIntentExtras() {
        String tempStockName = getIntent().getStringExtra("StockName");
        String tempStockCode = getIntent().getStringExtra("StockCode");

        // Missing or empty extras become "", so the header text and the quote request never
        // receive null.
        stockName = TextUtils.isEmpty(tempStockName) ? "" : tempStockName;
        stockCode = TextUtils.isEmpty(tempStockCode) ? "" : tempStockCode;
        loadTraceCats();
    }

    /**
     * 获取预警列表
     */
    private void loadTraceCats() {
        // This onSuccess does not hide the spinner. It is hidden only when a quote arrives or when
        // a request fails, so it stays visible while no poll is started.
        loadingView.setVisibility(View.VISIBLE);

        String accessToken = spUtils.getString("accessTokenVip");
        ((c) OkGo.a(ApiUrls.stockTraceCategory)
                .a("accessToken", accessToken))
                .a(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        errorLayout.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(s)) {

                            // The raw response is passed to the token-expiry check before it is
                            // parsed.
                            LoginUtils.handleTokenExpired(context, s);

                            StockWarningDetailsBean stockWarningDetailsBean = JsonUtils.fromJson(s,
                                    StockWarningDetailsBean.class);
                            // If the response, its data or its category list is null, the current
                            // rows are kept and no poll is started.
                            if (stockWarningDetailsBean != null && stockWarningDetailsBean.getData() != null && stockWarningDetailsBean.getData().getTraceCats() != null) {
                                if (traceCatList.size() > 0) {
                                    traceCatList.clear();
                                }
                                traceCatList.addAll(stockWarningDetailsBean.getData().getTraceCats());
                                warningAdapter.notifyDataSetChanged();

                                // Joins the distinct columns with commas: the columns last_px,
                                // px_change_rate, last_px give "last_px,px_change_rate". The
                                // duplicate test is a substring check on the joined string, so a
                                // column whose name appears inside one already added is also left
                                // out.
                                String traceColumn = "";
                                for (int i = 0; i < traceCatList.size(); i++) {
                                    if (i == 0) {
                                        traceColumn = traceCatList.get(i).getTraceColumn();
                                    } else if (!traceColumn.contains(traceCatList.get(i).getTraceColumn())) {
                                        traceColumn = traceColumn + "," + traceCatList.get(i).getTraceColumn();
                                    }
                                }

                                // With no columns there is nothing to request, so no poll is
                                // started.
                                if(!TextUtils.isEmpty(traceColumn)){
                                    startRefresh(traceColumn);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * The fields string is captured by the lambda, so every tick of this subscription asks for the
     * same columns.
     */
    private void startRefresh(final String fields){
        // A new polling subscription is created only when there is none or isUnsubscribed() returns true.
        // Otherwise the running one continues with the fields it was first given, even if a reload
        // produced a different column list.
        if (stockSubscription == null || stockSubscription.isUnsubscribed()) {

            // interval(0, 5000 ms) fires its first tick at once and then every five seconds, and
            // each tick makes two requests: the token first, then the quote.
            stockSubscription = rx.Observable.interval(0, 5000, TimeUnit.MILLISECONDS)
                    .subscribe(tick -> {
                        // 5s循环轮询行情信息
                        fetchToken(fields);
                    });

        } else {
            LogWrapper.logTagged(TAG, "查询预警股票已存在 不在创建");
        }
    }
    private void stopRefresh(){
        LogWrapper.logTagged(TAG, "mStockSubscribe停止刷新预警股票");
        // The guard makes a repeat call harmless. Setting the field to null lets a later
        // startRefresh create a fresh poll.
        if (stockSubscription != null && !stockSubscription.isUnsubscribed()) {
            stockSubscription.unsubscribe();
            stockSubscription = null;
        }
    }

    /**
     * 获取恒生云Token
     */
    private void fetchToken(String fields) {
        ((c) OkGo.a(ServerUrls.getQuoteTokenUrl())
                .a(this))
                .a(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        errorLayout.setVisibility(View.GONE);
                        // The quote is requested only when a non-empty token comes back. Otherwise
                        // this tick does nothing and the next tick tries again.
                        HengshengToken hengshengToken = JsonUtils.fromJson(s, HengshengToken.class);
                        if (hengshengToken != null) {
                            HengshengToken.DataBean data = hengshengToken.getData();
                            if (data != null && !TextUtils.isEmpty(data.getHscloudToken())) {

                                String token = data.getHscloudToken();

                                // Reads the stockCode field at tick time rather than a copy taken
                                // when the poll started.
                                fetchRealtimeQuote(stockCode, token, fields);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response,
                                              Exception e) {
                        super.onError(call, response, e);
                        // The poll keeps running after an error. A later successful tick hides the
                        // error layout again.
                        errorLayout.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }

                });
    }

    /**
     * 获取实时行情
     */
    private void fetchRealtimeQuote(final String code, String token, String fields) {
        // The quote request carries the token, the stock code and the comma-joined field list.
        c postRequest = (c) OkGo.a(ServerUrls.getQuoteBaseUrl() + "real")
                .a("access_token", token, new boolean[0])
                .a("en_prod_code", code, new boolean[0])
                .a("fields", fields, new boolean[0]);

        postRequest.a(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                loadingView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                // The parsed map is assigned before the null check. A null result therefore clears
                // quoteMap, and validate returns false until a later tick brings a map.
                quoteMap = StockDataParser.parseFieldMap(s, code);
                if (quoteMap != null) {
                    bindQuoteViews();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                errorLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 填充行情视图
     */
    private void bindQuoteViews() {

        // The name and code come from the intent extras but are written to the header only when a
        // quote arrives.
        stockNameView.setText(stockName);
        stockCodeView.setText(stockCode);

        // An empty or missing last_px leaves the price blank.
        newPriceView.setText(TextUtils.isEmpty(quoteMap.get("last_px")) ? "" : quoteMap.get("last_px"));
        if (!TextUtils.isEmpty(quoteMap.get("px_change_rate"))) {
            // The sign of the change rate picks the colour. "-1.25" is shown green as "-1.25%",
            // unchanged.
            if (quoteMap.get("px_change_rate").startsWith("-")) {

                //跌

                newPriceView.setTextColor(ContextCompat.getColor(context, R.color.green));
                priceRangeView.setTextColor(ContextCompat.getColor(context, R.color.green));
                priceRangeView.setText(TextUtils.isEmpty(quoteMap.get("px_change_rate")) ? ""
                        : quoteMap.get("px_change_rate") + "%");

            }else{
                // A value that parses to zero, such as "0.00", is shown black. Any other value,
                // such as "1.5", is shown red as "+1.5%".
                if(Double.parseDouble(quoteMap.get("px_change_rate")) == 0){
                    //不升不降
                    newPriceView.setTextColor(ContextCompat.getColor(context, R.color.black));
                    priceRangeView.setTextColor(ContextCompat.getColor(context, R.color.black));
                    priceRangeView.setText(TextUtils.isEmpty(quoteMap.get("px_change_rate")) ? ""
                            : quoteMap.get("px_change_rate") + "%");

                }else{
                    //涨

                    newPriceView.setTextColor(ContextCompat.getColor(context, R.color.red_ff));
                    priceRangeView.setTextColor(ContextCompat.getColor(context, R.color.red_ff));
                    priceRangeView.setText(TextUtils.isEmpty(quoteMap.get("px_change_rate")) ? ""
                            : "+" + quoteMap.get("px_change_rate") + "%");

                }

            }
        }
        
    }


    @Override
    public boolean validate(Editable editable, int position) {
        // The position is used directly as an index into traceCatList.
        StockWarningDetailsBean.DataBean.TraceCatsBean traceCatsBean = traceCatList.get(position);
        if (traceCatsBean != null) {
            // The trimmed text is stored on the bean before any check, so the finish button sees
            // the entry even when this method returns false.
            traceCatsBean.setEditTextMessage(editable.toString().trim());
            // A row with an empty trace column skips all checks and falls through to the final
            // false.
            if (!TextUtils.isEmpty(traceCatsBean.getTraceColumn())) {
                try {
                    int gtLtFlag = traceCatsBean.getGtLtFlag();
                    String categoryUnit = traceCatsBean.getCategoryUnit();

                    //有买涨买跌的预警（带实时行情的，有点多五档不处理）
                    if(TextUtils.equals("bid_grp",traceCatsBean.getTraceColumn()) || TextUtils.equals("offer_grp",traceCatsBean.getTraceColumn())){
                        // The two order-book columns are never validated against a quote and
                        // always return false.
                        return  false;
                    }

                    // A null quoteMap, a missing key or non-numeric text throws here; the catch
                    // below turns that into false.
                    double originalStockPrice = Double.parseDouble(quoteMap.get(traceCatsBean.getTraceColumn()));
                    double enterStockPrice = Double.parseDouble(editable.toString());
                    // Price "greater than": with a current value of 10.00, entering 9 returns true
                    // and entering 11 returns false.
                    if (gtLtFlag == 0 && TextUtils.equals(categoryUnit, "元")) {
                        //大于
                       return  enterStockPrice <= originalStockPrice;
                    } else if (gtLtFlag == 1 && TextUtils.equals(categoryUnit, "元")) {
                        //小于
                       return  enterStockPrice >= originalStockPrice;
                    } else if (gtLtFlag == 0 && TextUtils.equals(categoryUnit, "%")) {
                        //大于
                        if(originalStockPrice > 0){
                            // Percentage "greater than" compares only when the current change is
                            // positive: at 2.5, entering 2 gives true and entering 3 gives false.
                            return enterStockPrice <= originalStockPrice;
                        }else{
                            // When the current change is zero or negative, this case always
                            // returns false.
                            return false;
                        }

                    } else if (gtLtFlag == 1 && TextUtils.equals(categoryUnit, "%")) {
                        //小于
                        if(originalStockPrice > 0){
                            // Percentage "lower than" is rejected while the stock is currently up.
                            return false;
                        }else{
                            // The entry is compared with the size of the current fall: at -3.2,
                            // entering 3 gives true and entering 4 gives false.
                            return enterStockPrice <= Math.abs(originalStockPrice);
                        }
                    }

                } catch (Exception e) {
                    return false;
                }


                // Reached only when the flag and unit match none of the four cases above; any
                // non-empty text then passes.
                if (TextUtils.isEmpty(editable.toString())){
                    return  false;
                }else{
                    return true;
                }
            }



        }

       // Returned for a null row or a row without a trace column.
       return  false;
    }

    private void submitWarnings(String param) {

        loadingView.setVisibility(View.VISIBLE);

        // Uses the same stored token as loadTraceCats.
        String accessToken = spUtils.getString("accessTokenVip");

        String submitUrl = ApiUrls.stockTrace;
        ((com.lzy.okgo.i.d) OkGo.b(submitUrl).a(
                "accessToken", accessToken).a(param))
                .a(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        loadingView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(s)) {
                            LoginUtils.handleTokenExpired(context, s);
                            StockWarningGetBean stockWarningGetBean = JsonUtils.fromJson(s,
                                    StockWarningGetBean.class);
                            if (stockWarningGetBean != null) {

                                // For these two response codes a limit dialog is shown and the
                                // user stays on the screen to edit.
                                if(stockWarningGetBean.getCode() == 20302){
                                    //最多可以添加10支股票
                                    if(!isDestroyed) {
                                        DialogUtils.createMessageBuilder(StockWarningDetailsActivity.this, "最多可以添加10支股票").show();
                                    }
                                }else if(stockWarningGetBean.getCode() == 20303){
                                    //每支股票最多可以添加10个预警
                                    if(!isDestroyed) {
                                        DialogUtils.createMessageBuilder(StockWarningDetailsActivity.this, "每支股票最多可以添加10个预警").show();
                                    }
                                }else{
                                    //产生新预警，跳转到查询页面，finish此页面
                                    if (stockWarningGetBean.getData() != null && stockWarningGetBean.getData().getTracelists() != null) {
                                        // Any other code leaves the screen only if the response
                                        // has data with a tracelists list. Otherwise nothing
                                        // further happens, and the spinner has already been
                                        // hidden.
                                        StockWarningActivity.start(context);
                                        finish();
                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On failure the entered rows stay in place, so the user can tap finish
                        // again.
                        ToastUtils.showShort("添加预警信息失败，请稍后重试");
                        loadingView.setVisibility(View.GONE);

                    }
                });


    }

    /**
     * The base-class request hooks are left empty because this screen sets its loading and error
     * views directly in each request callback.
     */
    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestError() {

    }

    @Override
    protected <T> void onDataLoaded(T data) {

    }

    @Override
    protected void onRequestFailed() {

    }
}
