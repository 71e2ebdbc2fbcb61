/*
 * Runs the page where the user searches for stocks and adds them to or removes them from the
 * watchlist. On creation it loads the current watchlist into watchList, from the server when the
 * "login" preferences say the user is logged in and from a local database otherwise, then shows
 * recently viewed stocks. Typed text is searched by first fetching a quote token and then querying
 * the wizard endpoint, and an empty box brings back the recent list. searchResults backs the
 * adapter, and watchList marks which rows are already selected. Add and remove change watchList
 * and the row at once, and a failed server call puts them back.
 */
package cn.quavivio.model.ziXuanGu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ServerUrls;
import cn.quavivio.api.WatchlistUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.stock.HengshengToken;
import cn.quavivio.bean.stock.StockSearchBean;
import cn.quavivio.bean.stock.StockWatchListBean;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.model.ziXuanGu.adapter.StockSearchResultAdapter;
import cn.quavivio.model.ziXuanGu.db.LogoutRecordDbHelper;
import cn.quavivio.model.ziXuanGu.db.StockRecordDbHelper;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.LoginUtils;
import cn.quavivio.widget.CustomKeyboard;
import cn.quavivio.widget.DeletableEditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 自选股添加搜索页面
 */

public class StockSearchActivity extends BaseActivity {

    private ImageView backButton;
    private DeletableEditText searchInput;
    /**
     * Custom input keyboard tied to searchInput; shown on resume and on touching the box, hidden
     * by back press or by touching the list.
     */
    private CustomKeyboard inputHelper;
    private RecyclerView resultRecycler;
    private TextView clearRecordView;
    private StockSearchResultAdapter searchAdapter;
    private List<StockSearchBean.DataBean> searchResults = new ArrayList<>();    // 搜索结果或最近浏览的股票
    private List<StockWatchListBean.DataBean.WatchlistsBean> watchList = new ArrayList<>(); // 当前的自选股

    /**
     * Re-read from prefs before each add or remove, so a login change while the page is open picks
     * the right store.
     */
    private boolean isLoggedIn;
    /**
     * Preferences store named "login", read for the "isLogin" flag and the "accessTokenVip" header
     * value.
     */
    private SPUtils prefs;

    /**
     * Needs no extras; any Context able to start an activity works.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StockSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_search);
        // prefs must be set before bindClickListeners, which reads the login flag from it.
        prefs = SPUtils.getInstance("login");
        // findViews must run first: the listeners and the watchlist loaders use the views and the
        // adapter it creates.
        findViews();
        bindListeners();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard comes back after returning from the chart page as
        // well.
        inputHelper.show();
    }

    // 初始化控件
    private void findViews() {
        backButton = findViewById(R.id.search_back);
        searchInput = findViewById(R.id.et_search_stock);
        inputHelper = new CustomKeyboard(this, this, searchInput);
        clearRecordView = findViewById(R.id.tv_clear_record);
        resultRecycler = findViewById(R.id.rv_search_result);
        resultRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built on searchResults, which is later cleared and refilled in place
        // rather than reassigned; it is attached to the RecyclerView only in refreshHistory and
        // requestSearch.
        searchAdapter = new StockSearchResultAdapter(searchResults);
    }

    // 初始化监听事件
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(StockSearchActivity.this);
                finish();
            }
        });

        // searchView改变 重新搜索
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit triggers work: an empty box reloads the recent list, any other text
                // starts a silent search (no error toast).
                if (TextUtils.isEmpty(editable)) {
                    refreshHistory();
                } else {
                    searchStock(editable.toString().trim(), false);
                }
            }
        });

        // 监听进行搜索
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is handled; it searches with the error toast enabled
                // and returns true to consume the action.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String inputStr = searchInput.getText().toString().trim();
                    searchStock(inputStr, true);
                    KeyboardUtils.hideSoftInput(StockSearchActivity.this);
                    return true;
                }
                return false;
            }
        });

        // 点击输入框显示键盘
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                inputHelper.show();
                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });

        // 添加自选股列表点击事件
        resultRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.iv_stock_search_add:
                        // The row bean is taken from the adapter's own data at the clicked
                        // position, which is searchResults.
                        StockSearchBean.DataBean bean = (StockSearchBean.DataBean) baseQuickAdapter.getData().get(i);
                        if (null != bean) {
                            String s = bean.getProd_code();
                            // The add/remove decision rests on the icon, not on data: if the
                            // current drawable shares its constant state with the "add" icon, the
                            // stock is added, otherwise removed. The icon and the row's flag are
                            // swapped before the request runs; a failed request sets the flag back
                            // and rebinds the rows.
                            if (((ImageView) view).getDrawable().getCurrent().getConstantState()
                                    == ContextCompat.getDrawable(context, R.mipmap._zixuangutianjia).getConstantState()) {
                                // 添加至自选
                                ((ImageView) view).setImageResource(R.mipmap._zixuanguxuanzhong);
                                bean.setIsSelfStock(1L);
                                addToWatchList(s, bean);
                            } else {
                                // 取消自选
                                ((ImageView) view).setImageResource(R.mipmap._zixuangutianjia);
                                bean.setIsSelfStock(0L);
                                removeFromWatchList(s, bean);
                            }
                        }
                        break;
                }
            }
        });

        // 跳转K线图
        resultRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                StockSearchBean.DataBean bean = (StockSearchBean.DataBean) baseQuickAdapter.getData().get(i);
                // Opens the chart and stores the stock as recently viewed; the stored record
                // appears the next time refreshHistory runs.
                StockChartActivity.start(StockSearchActivity.this, bean.getProd_name(), bean.getProd_code());
                StockRecordDbHelper.getInstance(context).addRecord(bean.getProd_name(), bean.getProd_code());
            }
        });

        // 清除最近浏览
        clearRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the stored records, then refreshHistory loads an empty list, which also
                // clears the rows on screen.
                StockRecordDbHelper.getInstance(context).clear();
                refreshHistory();
                clearRecordView.setVisibility(View.GONE);
            }
        });

        // 输入框下方View点击事件
        resultRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false keeps normal list scrolling and clicks working after both
                // keyboards are hidden.
                inputHelper.hide();
                KeyboardUtils.hideSoftInput(StockSearchActivity.this);
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard; only a second press leaves the page.
        if (inputHelper.isVisible()) {
            inputHelper.hide();
        } else {
            super.onBackPressed();
        }
    }

    // 获取最新自选股数据
    private void bindClickListeners() {
        // The login flag picks the watchlist source; both loaders call refreshHistory once the
        // list is filled.
        isLoggedIn = prefs.getBoolean("isLogin");
        if (isLoggedIn) loadVipWatchList();
        else loadLocalWatchList();
    }

    // 登录 获取自选股数据
    private void loadVipWatchList() {
        // The stored VIP token goes in the accessToken header; the reply body is handed to
        // parseWatchList.
        String accessTokenVip = prefs.getString("accessTokenVip");
        OkGo.get(WatchlistUrls.watchlistUrl)
                .headers("accessToken", accessTokenVip)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        parseWatchList(s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    // 未登录 获取数据库自选股数据
    private void loadLocalWatchList() {
        StockWatchListBean bean = LogoutRecordDbHelper.getInstance(context).loadRecords();
        // With no watchlist data the method returns before refreshHistory, so the recent list is
        // not loaded from this path.
        if (bean.getData() == null || bean.getData().getWatchlists() == null) return;
        // Replaces rather than appends, so loading twice does not duplicate entries.
        if (watchList.size() != 0) watchList.clear();
        watchList.addAll(bean.getData().getWatchlists());
        refreshHistory();
    }

    // 自选股数据处理
    private void parseWatchList(String s) {
        if (!TextUtils.isEmpty(s)) {
            // Checked before parsing, so an expired-token reply is handled even when it holds no
            // watchlist.
            LoginUtils.handleTokenExpired(context, s);
            StockWatchListBean bean = JsonUtils.fromJson(s, StockWatchListBean.class);
            if (bean.getData() == null || bean.getData().getWatchlists() == null) return;
            if (watchList.size() != 0) watchList.clear();
            watchList.addAll(bean.getData().getWatchlists());
            refreshHistory();
        }
    }

    // 刷新页面 最近浏览
    private void refreshHistory() {
        // The list is reversed, so the last stored record is shown first; a null result leaves the
        // screen as it was.
        List<StockSearchBean.DataBean> list = StockRecordDbHelper.getInstance(context).loadRecords();
        if (list != null) {
            Collections.reverse(list);
            if (list.size() > 0) clearRecordView.setVisibility(View.VISIBLE);
            // 检测并修改 是否为自选
            if (list.size() != 0 && watchList.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    String s = list.get(i).getProd_code();
                    for (int j = 0; j < watchList.size(); j++) {
                        if (TextUtils.equals(s, watchList.get(j).getStockCode())) {
                            list.get(i).setIsSelfStock(1L);
                        }
                    }
                }
            }
            if (searchResults.size() > 0) searchResults.clear();
            searchResults.addAll(list);
            // Setting the adapter again rebinds every row from the refilled searchResults.
            resultRecycler.setAdapter(searchAdapter);
        }
    }

    /**
     * hasResult is passed on as showNoResultToast. The recent-list clear button is hidden since
     * the list now shows search results.
     */
    private void searchStock(final String keyword, final boolean hasResult) {
        clearRecordView.setVisibility(View.GONE);
        // Two requests in a row: this one fetches a quote token; only on success does the search
        // itself run, and a failure here ends the search with no message.
        OkGo.get(ServerUrls.getQuoteTokenUrl()).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                requestSearchWithToken(s, keyword, hasResult);
            }
        });
    }

    private void requestSearchWithToken(String str, final String keyword, final boolean showNoResultToast) {
        // A reply that fails to parse, or has no data, stops here and the search is not sent.
        HengshengToken hengshengToken = JsonUtils.fromJson(str, HengshengToken.class);
        if (hengshengToken != null) {
            HengshengToken.DataBean dataBean = hengshengToken.getData();
            if (dataBean != null) {
                String accessToken = dataBean.getHscloudToken();
                requestSearch(accessToken, keyword, showNoResultToast);
            }
        }
    }

    private void requestSearch(String hscloudToken, final String keyword, final boolean showNoResultToast) {
        // Asks for at most 8 matches on the SZ and SS markets for the keyword.
        OkGo.get(ServerUrls.getQuoteBaseUrl() + "wizard")
                .params("prod_code", keyword)
                .params("en_finance_mic", "SZ,SS")
                .params("access_token", hscloudToken)
                .params("data_count", 8)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Drops stale replies: if "600" was sent and the box now reads "6005", the reply
                // for "600" is ignored and only the latest keyword's results are shown.
                if (!TextUtils.equals(keyword, searchInput.getText().toString().trim())) return;
                if (!TextUtils.isEmpty(s)) {
                    StockSearchBean bean = JsonUtils.fromJson(s, StockSearchBean.class);
                    if (bean == null || bean.getData() == null) return;
                    // 检测并修改 是否为自选
                    if (bean.getData().size() != 0 && watchList.size() != 0) {
                        for (int i = 0; i < bean.getData().size(); i++) {
                            String code = bean.getData().get(i).getProd_code();
                            for (int j = 0; j < watchList.size(); j++) {
                                if (TextUtils.equals(code, watchList.get(j).getStockCode())) {
                                    bean.getData().get(i).setIsSelfStock(1L);
                                }
                            }
                        }
                    }
                    if (bean.getData().size() != 0) {
                        for (int i = 0; i < bean.getData().size(); i++) {
                            // Each row carries the keyword it matched, for use by the adapter.
                            bean.getData().get(i).setSearchString(keyword);
                        }
                    }
                    if (searchResults.size() > 0) searchResults.clear();
                    searchResults.addAll(bean.getData());
                    resultRecycler.setAdapter(searchAdapter);
                    // Reached when an empty keyword was searched, for example the search action on
                    // an empty box: the results just set are replaced by the recent list.
                    if (TextUtils.isEmpty(searchInput.getText().toString())) refreshHistory();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only the explicit search action clears the list and shows the "stock does not
                // exist" toast; typed searches fail silently and keep the old rows.
                if (showNoResultToast) {
                    searchResults.clear();
                    searchAdapter.notifyDataSetChanged();
                    ToastUtils.showShort("您输入的股票不存在！");
                }
            }
        });
    }

    // 移除自选股
    private void removeFromWatchList(String str, final StockSearchBean.DataBean bean) {
        // watchList.remove finds the entry through the bean's equals, using a new bean with only
        // the stock code set.
        final StockWatchListBean.DataBean.WatchlistsBean item = new StockWatchListBean.DataBean.WatchlistsBean();
        item.setStockCode(str);
        watchList.remove(item);
        isLoggedIn = prefs.getBoolean("isLogin");
        if (!isLoggedIn) {
            // Logged out, the change goes only to the local database and has no failure path.
            LogoutRecordDbHelper.getInstance(context).removeRecord(str);    // 数据库逻辑
        } else {
            String accessTokenVip = prefs.getString("accessTokenVip");
            OkGo.post(WatchlistUrls.watchlistDelUrl)
                    .headers("accessToken", accessTokenVip)
                    .params("stockCode", str)
                    .execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // The server reply is only checked for an expired token. The page's watchlist
                    // was updated before the request.
                    LoginUtils.handleTokenExpired(context, s);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // Undo on failure: the row is marked selected again, the entry is added back,
                    // and all rows are rebound so the icon returns to the selected state.
                    ToastUtils.showShort("删除自选股失败，请稍后重试");
                    bean.setIsSelfStock(1L);
                    watchList.add(item);
                    searchAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    // 添加自选股
    private void addToWatchList(String str, final StockSearchBean.DataBean bean) {
        final StockWatchListBean.DataBean.WatchlistsBean item = new StockWatchListBean.DataBean.WatchlistsBean();
        item.setStockCode(str);
        // The code is added to watchList before the outcome is known, so later searches mark it as
        // selected at once.
        watchList.add(item);
        isLoggedIn = prefs.getBoolean("isLogin");
        if (!isLoggedIn) {
            // The local record is stored with an empty name; only the stock code is kept.
            LogoutRecordDbHelper.getInstance(context).addRecord("", str);   // 数据库逻辑
        } else {
            String accessTokenVip = prefs.getString("accessTokenVip");
            OkGo.post(WatchlistUrls.watchlistAddUrl)
                    .headers("accessToken", accessTokenVip)
                    .params("stockCode", str)
                    .execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // As with removal, only an expired token is handled here.
                    LoginUtils.handleTokenExpired(context, s);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    ToastUtils.showShort("添加自选股失败，请稍后重试");
                    // Undo on failure: flag back to 0, the entry taken out of watchList, and rows
                    // rebound so the icon shows "add" again.
                    bean.setIsSelfStock(0L);
                    watchList.remove(item);
                    searchAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The BaseActivity request hooks below are left empty; every request on this page handles its
     * own result in its callbacks.
     */
    @Override
    protected void onRequestStart() {
    }

    @Override
    protected <T> void onDataLoaded(T t) {
    }

    @Override
    protected void onRequestFailed() {
    }

    @Override
    protected void onRequestError() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Hides the rootLayout inherited from BaseActivity.
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
    }

    /**
     * The left and right click hooks do nothing; back is handled by backButton and onBackPressed.
     */
    @Override
    protected void onLeftClick() {
    }

    @Override
    protected void onRightClick() {
    }
}
