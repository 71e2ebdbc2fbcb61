/*
 * Shows one news category as a paged article list and attaches live stock quotes to the articles.
 * On the first lazy load it sets up the handler and the views, then starts a refresh. Each refresh
 * first requests recommended items, then page 1 of the category timeline. Page 1 puts the
 * recommendations at the top and inserts placeholder items at fixed positions. Load-more
 * increments page and appends results until loadedCount reaches the server's totalCount. After
 * each page, quotes for the stock codes in the new articles are fetched in the background, and
 * while the page is shown a timer re-fetches quotes for the last resting viewport every five
 * seconds.
 */
package cn.quavivio.model.info.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talrolor.base.LazyFragment;
import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.info.ArticlesAndVideosBean;
import cn.quavivio.bean.info.HomeInfoColumnsBean;
import cn.quavivio.bean.stock.RealStockBean;
import cn.quavivio.model.info.activity.ConsultDetailActivity;
import cn.quavivio.model.info.article.InfoArticleAdapter;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.model.stock.StockApi;
import cn.quavivio.model.stock.StockTasks;
import cn.quavivio.model.stock.StockTasks.UpdateTask;
import cn.quavivio.util.CsvUtils;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.widget.recycler.BGARefreshLayout;
import cn.quavivio.widget.recycler.RefreshViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lzy.okgo.i.c;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscription;

/**
 * Implements the refresh-layout delegate methods a and b and the adapter's load-more callback, and
 * both feed the same page-based request chain below.
 */
public class InfoBaseFragment extends LazyFragment implements BGARefreshLayout.a_2, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Last timeline response, read in applyColumnData for totalCount and the page's articles.
     */
    private HomeInfoColumnsBean.DataBean columnData;

    @BindView(R.id.info_RV)
    RecyclerView mDataRv;
    @BindView(R.id.info_SRL)
    BGARefreshLayout mRefreshLayout;
    @BindView(R.id.tv_info_recommend_count)
    TextView mRecommendCountTv;

    /**
     * Created in initHandler on the main thread. Message 1 hides the recommend-count banner, and
     * the stock timer posts its ticks through this handler, so refreshStockQuotes runs on that
     * thread.
     */
    private Handler handler;
    /**
     * List given to the adapter. After page 1 it holds the recommendations, then the timeline
     * items, with placeholder items whose categoryNameEn is "wx" or "bigImg" mixed in.
     */
    private List<HomeInfoColumnsBean.DataBean.ArticlesBean> articles = new ArrayList<>();
    List<HomeInfoColumnsBean.DataBean.ArticlesBean> recommendedArticles = new ArrayList<>();
    /**
     * Server-reported total for the category, compared with loadedCount in onLoadMoreRequested to
     * decide whether another page exists.
     */
    private int totalCount;
    /**
     * Number of timeline articles loaded so far: adapter rows minus inserted placeholders and
     * recommendations.
     */
    private int loadedCount;
    private String category;
    /**
     * 1-based page number sent with the timeline request. The pull-refresh callback resets it to
     * 1, and only load-more increments it.
     */
    private int page = 1;
    InfoArticleAdapter adapter;
    /**
     * Set by the timer task's background step and read in its onUiThread step, so a tick that
     * fetched nothing skips the redraw.
     */
    private boolean stockUpdated;
    /**
     * The pull-refresh callback a reloads only when this is true. It becomes true after the first
     * auto refresh or a load-more request, and nothing here sets it back to false.
     */
    private boolean refreshPending = false;
    /**
     * Last quote response stored by fetchStockQuotes; the timer path uses its own local variable
     * instead.
     */
    private RealStockBean stockData;
    /**
     * Subscription of the quote timer; null or unsubscribed means no timer is running.
     */
    private Subscription stockTimer;
    /**
     * First and last visible adapter positions, updated when scrolling stops. The defaults 0 and 7
     * are used until the first scroll settles.
     */
    private int firstVisiblePos = 0;
    private int lastVisiblePos = 7;
    /**
     * Number of items in the last recommend response. It drives the banner and is subtracted when
     * computing loadedCount.
     */
    private int recommendCount;
    /**
     * Number of placeholder items inserted into page 1, also subtracted when computing
     * loadedCount.
     */
    private int insertedCount;

    /**
     * Factory method. The category argument is read again in onLazyLoad and on every onLazyShow.
     */
    public static InfoBaseFragment newInstance(String category) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        InfoBaseFragment fragment = new InfoBaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // 股票定时器自动刷新, 进入该Fragment时,做页面流量统计
    @Override
    protected void onLazyShow() {
        super.onLazyShow();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing or empty category becomes "", so the timeline URL built by string
            // concatenation never ends in "null".
            category = TextUtils.isEmpty(bundle.getString("category")) ? "" : bundle.getString("category");
            PageStats.trackPage(activity, PageStats.infoTypeName(category));  // 页面流量统计
        }

        // adapter is set only in initViews, so a visit before onLazyLoad neither redraws nor starts
        // the stock timer.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // 开启股票定时刷新
            startStockTimer();
        }
    }

    @Override
    protected void onLazyHide() {
        // The timer is stopped whenever the page is hidden and restarted in onLazyShow.
        super.onLazyHide();
        // 关闭股票定时刷新
        stopStockTimer();
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent. ButterKnife then fills the three @BindView fields, so those
        // views can be used only after this runs.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_info, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = TextUtils.isEmpty(bundle.getString("category")) ? "" : bundle.getString("category");
        }
        // Order matters here. The handler must exist before onRefreshDone sends the hide message,
        // and initViews must create the adapter before any response reaches applyColumnData.
        initHandler();
        initViews();
        autoRefresh();
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // A Handler built without a Looper uses the current thread's looper, here the main thread,
        // so handleMessage may touch the banner view.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // What 1 is the delayed hide that onRefreshDone sends 3000 ms after showing
                    // the banner.
                    case 1:
                        mRecommendCountTv.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    private void initViews() {
        mRefreshLayout.setRefreshViewHolder(new RefreshViewHolder(activity, false));
        mDataRv.setLayoutManager(new LinearLayoutManager(activity));
        mDataRv.setHasFixedSize(true);
        mRefreshLayout.setDelegate(this);
        // The adapter receives the articles list here, but it is attached to the RecyclerView only
        // in applyColumnData once page 1 arrives.
        adapter = new InfoArticleAdapter(articles);

        adapter.setOnLoadMoreListener(this, mDataRv);

        initListeners();
    }

    private void initListeners() {
        // A tap marks the article at that position as read and opens its detail screen. View type
        // 0 passes the extra "tjcj" argument, and type 3 opens nothing.
        mDataRv.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (articles == null) {
                    com.orhanobut.logger.e.b(TAG, "mMyArticlesBeen为空");
                } else {
                    articles.get(position).isReaded = true;
                    switch (adapter.getItemViewType(position)) {
                        case 0:
                            ConsultDetailActivity.launch(activity, articles.get(position).getArticleId(), articles.get(position).getTitle(), "tjcj");
                            break;
                        case 3:
                            break;
                        default:
                            ConsultDetailActivity.launch(activity, articles.get(position).getArticleId(), articles.get(position).getTitle());
                            break;
                    }
                }
            }
        });

        // Visible positions are sampled only when scrolling goes idle, so the quote timer works on
        // the last resting viewport.
        mDataRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        //获取可视的第一个view
                        firstVisiblePos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        lastVisiblePos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                }
            }
        });
    }

    private void autoRefresh() {
        // Posted to the refresh layout so the work runs on a later main-thread pass. Setting
        // refreshPending here lets later pull-refresh callbacks reload.
        mRefreshLayout.post(() -> {
            mRefreshLayout.a();
            refreshPending = true;
            requestRecommended();
        });
    }

    /**
     * First step of every reload: it fetches recommendations for category, and loadColumnPage is
     * called from onSuccess to load the current page of the timeline.
     */
    protected void requestRecommended() {
        c request = (c) com.lzy.okgo.a_2.a(ApiUrls.tgArticlesNVideosRecommend)
                .a("categoryNameEn", category);
        request.a(new LazyCallback<ArticlesAndVideosBean.DataBean>(ArticlesAndVideosBean.DataBean.class) {
            @Override
            protected void onSuccess(ArticlesAndVideosBean.DataBean bean) {
                // The list and count are cleared before the null/empty check, so a response without
                // items leaves no stale recommendations at the top of page 1 nor a stale message.
                recommendedArticles.clear();
                recommendCount = 0;
                if (bean != null && bean.getLists() != null) {
                    if (bean.getLists().size() > 0) {
                        collectRecommendedArticles(bean);
                    }
                }
                loadColumnPage();
            }

        });
    }

    /**
     * Converts each recommendation into the article bean type the list shows. Empty text fields
     * become "" and recommendTime is stamped with the current time. recommendCount is taken from
     * the list size before the loop.
     */
    private void collectRecommendedArticles(ArticlesAndVideosBean.DataBean bean) {
        recommendCount = bean.getLists().size();
        for (int i = 0; i < bean.getLists().size(); i++) {
            HomeInfoColumnsBean.DataBean.ArticlesBean articlesBean = new HomeInfoColumnsBean.DataBean.ArticlesBean();
            articlesBean.setArticleId(bean.getLists().get(i).getInfoId());
            articlesBean.setPublicTime(bean.getLists().get(i).getPublicTime());
            articlesBean.setRecommendFlag(bean.getLists().get(i).getRecommendFlag());
            articlesBean.setArticleImageUrl(TextUtils.isEmpty(bean.getLists().get(i).getCoverImageUrl()) ? "" : bean.getLists().get(i).getCoverImageUrl());
            articlesBean.setArticleMobileImageUrl(TextUtils.isEmpty(bean.getLists().get(i).getCoverMobileImageUrl()) ? "" : bean.getLists().get(i).getCoverMobileImageUrl());
            articlesBean.setCategoryName(TextUtils.isEmpty(bean.getLists().get(i).getCategoryName()) ? "" : bean.getLists().get(i).getCategoryName());
            articlesBean.setPresentation(TextUtils.isEmpty(bean.getLists().get(i).getPresentation()) ? "" : bean.getLists().get(i).getPresentation());
            articlesBean.setTitle(TextUtils.isEmpty(bean.getLists().get(i).getTitle()) ? "" : bean.getLists().get(i).getTitle());
            articlesBean.setRecommendTime(System.currentTimeMillis());
            articlesBean.setStocks(TextUtils.isEmpty(bean.getLists().get(i).getStocks()) ? "" : bean.getLists().get(i).getStocks());
            recommendedArticles.add(articlesBean);
        }
    }

    // 分页加载频道文章列表
    final void loadColumnPage() {
        // Requests up to 30 items of the current page from the category timeline, with top set to
        // true.
        c request = (c) com.lzy.okgo.a_2.a(ApiUrls.tgArticlesTimeline + category)
                .a("top", true)
                .a("page", "" + page)
                .a("limit", 30);
        request.a(new LazyCallback<HomeInfoColumnsBean.DataBean>(HomeInfoColumnsBean.DataBean.class) {
            @Override
            protected void onSuccess(HomeInfoColumnsBean.DataBean dataBean) {
                applyColumnData(dataBean);
            }

            @Override
            protected void onLoadFinish() {
                super.onLoadFinish();
                // onRefreshDone runs after every timeline request finishes, so the refresh header
                // is closed and load-more re-enabled.
                onRefreshDone();
            }

            @Override
            protected void onLoadError() {
                super.onLoadError();
                // Puts the adapter's load-more footer into its failed state.
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * Re-enables load-more. On page 1 with at least one recommendation, it also shows the count
     * banner for 3 seconds.
     */
    final void onRefreshDone() {
        mRefreshLayout.b();
        if (adapter != null) {
            adapter.setEnableLoadMore(true);
        }

        //-->显示推荐文章的条数--> 3秒自动隐藏
        if (page == 1 && recommendCount >= 1) {
            mRecommendCountTv.setText(" 成功为您推荐" + recommendCount + "条新内容");
            mRecommendCountTv.setVisibility(View.VISIBLE);
            //去掉定时器的所有消息
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendEmptyMessageDelayed(1, 3000);
        }

    }

    private void applyColumnData(HomeInfoColumnsBean.DataBean dataBean) {
        mRefreshLayout.b();
        columnData = dataBean;
        if (columnData != null) {
            totalCount = columnData.getTotalCount();
            List<HomeInfoColumnsBean.DataBean.ArticlesBean> moreData = columnData.getArticles();

            // Page 1 replaces the whole list. Later pages only append.
            if (page == 1) {
                // 清空第一页填充数据
                articles.clear();
                //-->如果推荐纯在,先添加到集合最前面
                if (recommendedArticles != null && recommendedArticles.size() > 0) {
                    articles.addAll(recommendedArticles);
                }

                articles.addAll(moreData);
                // The copy is a shallow snapshot taken before placeholders are inserted. The
                // background task iterates it, but the beans are shared, so stockList set on them
                // shows up in the adapter's rows.
                fetchStockQuotes(new ArrayList<>(articles));

                //-->每添加固定条目就响应对应的广告banner item
                ArrayList<HomeInfoColumnsBean.DataBean.ArticlesBean> advertList = new ArrayList<>();
                insertedCount = 0;
                // A placeholder goes before the item at combined index i: "wx" at 1, 5, 10, 15,
                // 20, 25 and "bigImg" at 3, 6, 9. Example: items A, B, C, D become A, wx, B, C,
                // bigImg, D, with insertedCount 2.
                for (int i = 0; i < articles.size(); i++) {
                    if (i == 1 || i == 5 || i == 10 || i == 15 || i == 20 || i == 25) {
                        HomeInfoColumnsBean.DataBean.ArticlesBean bean = new HomeInfoColumnsBean.DataBean.ArticlesBean();
                        bean.setCategoryNameEn("wx");
                        advertList.add(bean);
                        insertedCount++;
                    }
                    if (i == 3 || i == 6 || i == 9) {
                        HomeInfoColumnsBean.DataBean.ArticlesBean bean = new HomeInfoColumnsBean.DataBean.ArticlesBean();
                        bean.setCategoryNameEn("bigImg");
                        advertList.add(bean);
                        insertedCount++;
                    }
                    advertList.add(articles.get(i));
                }
                articles.clear();
                articles.addAll(advertList);
                // 新数据
                adapter.setNewData(articles);
                mDataRv.setAdapter(adapter);

                // Example: 3 recommendations plus 30 timeline items give 33 source items. Nine
                // placeholders are added (six "wx", three "bigImg"), so the adapter holds 42 rows
                // and loadedCount is 42 - 9 - 3 = 30.
                loadedCount = adapter.getData().size() - insertedCount - recommendCount;
            } else {
                // Later pages add no placeholders or recommendations, so insertedCount and
                // recommendCount from page 1 still make loadedCount correct. Quotes are fetched
                // only for the new items.
                adapter.addData(moreData);
                fetchStockQuotes(moreData);

                loadedCount = adapter.getData().size() - insertedCount - recommendCount;

                // 更新数据
                adapter.loadMoreComplete();
            }
        }
    }

    /**
     * 获取股票行情
     */
    private void fetchStockQuotes(List<HomeInfoColumnsBean.DataBean.ArticlesBean> articles) {
        // The background step collects the distinct codes from each article's comma-separated
        // stocks field. It fetches one token and one batch of quotes, then sets each article's
        // stockList from the snapshot, and onUiThread redraws.
        if (articles == null || articles.size() == 0) return;
        //得到股票代码
        //得到那些股票代码的股票 这次一次请求获取
        StockTasks.runThenUpdate(activity, new UpdateTask() {
            @Override
            public void doInBackground() {
                String stocks;
                // The HashSet drops duplicate codes, so a code named by several articles is
                // requested once. The joined string keeps a trailing comma, e.g. codes A and B
                // give "A,B," in set order.
                StringBuffer fetchAll = new StringBuffer("");
                Set<String> fetchSet = new HashSet<>();
                String[] strings;
                for (int i = 0; i < articles.size(); i++) {
                    stocks = articles.get(i).getStocks();
                    if (TextUtils.isEmpty(stocks)) continue;
                    strings = CsvUtils.splitToStrings(stocks);
                    for (int j = 0; j < strings.length; j++) {
                        fetchSet.add(strings[j]);
                    }
                }
                for (String temp : fetchSet) {
                    fetchAll.append(temp).append(",");
                }

                // With no codes at all, no token or quote request is made.
                if (fetchAll.toString().isEmpty()) {
                    LogWrapper.logErrorTagged("InfoStock,资讯基类Fragment", "没有股票需要刷新");
                    return;
                }

                String token = StockApi.fetchToken();
                stockData = StockApi.fetchRealStockBean(token, fetchAll.toString());
                //得到接口返回的数据,如果数据不对
                if (stockData == null || stockData.data == null || stockData.data.snapshot == null) {
                    LogWrapper.logErrorTagged("InfoStock,资讯基类Fragment", "恒生返回数据为空,请求所用股票为：" + fetchAll.toString());
                    return;
                }

                //找到
                ArrayList<String> list;
                for (int i = 0; i < articles.size(); i++) {
                    stocks = articles.get(i).getStocks();
                    if (TextUtils.isEmpty(stocks)) continue;
                    ArrayList<HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean> stockList = new ArrayList<>();
                    strings = CsvUtils.splitToStrings(stocks);
                    for (int j = 0; j < strings.length; j++) {
                        // Codes missing from the snapshot are skipped, so stockList holds only
                        // codes that came back. Entry index 2 becomes prod_name and index 3
                        // becomes px_change_rate.
                        list = stockData.data.snapshot.get(strings[j]);
                        if (list == null) continue;
                        HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean littleBean = new HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean();
                        littleBean.prod_name = list.get(2);
                        littleBean.prod_code = strings[j];
                        littleBean.px_change_rate = list.get(3);
                        stockList.add(littleBean);
                    }
                    //资讯id的股票状态
                    articles.get(i).stockList = stockList;
                }
            }

            @Override
            public void onUiThread() {
                if (articles != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Posted to mDataRv, so the check runs on a later main-thread pass. It ends paging once
     * loadedCount reaches totalCount: 30 of 30 ends, while 30 of 45 requests the next page.
     */
    @Override
    public void onLoadMoreRequested() {
        refreshPending = true;
        mRefreshLayout.b();
        mDataRv.post(() -> {
            if (loadedCount >= totalCount) {
                // 如果数组长度==总长度
                adapter.loadMoreEnd();
            } else {
                page++;
                loadColumnPage();
            }
        });
    }

    /**
     * Pull-refresh callback. Once refreshPending is true, it clears read marks and restarts from
     * page 1 with a new recommendation request.
     */
    @Override
    public void a(BGARefreshLayout refreshLayout) {
        mRefreshLayout.a();
        if (refreshPending) {
            if (adapter != null) {
                adapter.clearReadStates();
            }
            page = 1;
            requestRecommended();
        }
    }

    @Override
    public boolean b(BGARefreshLayout refreshLayout) {
        return false;
    }


    /**
     * Reloads recommendations and then the current page, without resetting page to 1.
     */
    @Override
    protected void loadData() {
        requestRecommended();
    }

    /**
     * 股票定时器自动刷新
     */
    private void refreshStockQuotes() {
        // Timer-driven version of fetchStockQuotes, limited to rows from firstVisiblePos up to,
        // but not including, lastVisiblePos.
        LogWrapper.logErrorTagged("InfoStock,资讯公共Fragment", "5秒刷新");
        //-->增加刷新显示位置可视的资讯
        if (articles == null || articles.size() == 0) {
            return;
        }
        // A shallow copy keeps indices fixed for the background loop even if the field list is
        // replaced meanwhile.
        final List<HomeInfoColumnsBean.DataBean.ArticlesBean> articles = new ArrayList<>(this.articles);
        //得到股票代码
        //得到那些股票代码的股票 这次一次请求获取
        StockTasks.runThenUpdate(activity, new UpdateTask() {
            @Override
            public void doInBackground() {
                // Set at the start and cleared on each early exit, so onUiThread redraws only
                // after quotes were applied.
                stockUpdated = true;                                         //标记股票刷新完成
                String stocks;
                StringBuffer fetchAll = new StringBuffer("");
                Set<String> fetchSet = new HashSet<>();
                String[] strings;
                int firstPos = firstVisiblePos;
                // The end is clamped to the list size. Example: 5 items with positions 0 and 7
                // visit indices 0 to 4.
                int lastPos = (lastVisiblePos > articles.size()) ? articles.size() : lastVisiblePos;
                for (int i = firstPos; i < lastPos; i++) {
                    stocks = articles.get(i).getStocks();
                    if (TextUtils.isEmpty(stocks)) continue;
                    strings = CsvUtils.splitToStrings(stocks);
                    for (int j = 0; j < strings.length; j++) {
                        fetchSet.add(strings[j]);
                    }
                }
                for (String temp : fetchSet) {
                    fetchAll.append(temp).append(",");
                }
                if (fetchAll.toString().isEmpty()) {
                    stockUpdated = false;
                    LogWrapper.logErrorTagged("InfoStock,资讯公共Fragment", "5秒刷新:没有股票需要刷新");
                    return;
                }

                String token = StockApi.fetchToken();
                RealStockBean stockData = StockApi.fetchRealStockBean(token, fetchAll.toString());
                //得到接口返回的数据,如果数据不对
                if (stockData == null || stockData.data == null || stockData.data.snapshot == null) {
                    stockUpdated = false;
                    LogWrapper.logErrorTagged("InfoStock,资讯基类Fragment", "恒生返回数据为空,请求所用股票为：" + fetchAll.toString());
                    return;
                }

                //找到
                ArrayList<String> list;
                for (int i = firstPos; i < lastPos; i++) {
                    stocks = articles.get(i).getStocks();
                    if (TextUtils.isEmpty(stocks)) continue;

                    ArrayList<HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean> stockList = new ArrayList<>();
                    strings = CsvUtils.splitToStrings(stocks);
                    for (int j = 0; j < strings.length; j++) {
                        list = stockData.data.snapshot.get(strings[j]);
                        if (list == null) continue;
                        HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean littleBean = new HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean();
                        littleBean.prod_name = list.get(2);
                        littleBean.prod_code = strings[j];
                        LogWrapper.logErrorTagged("InfoStock,资讯公共Fragment", articles.get(i).getTitle() + "==5秒刷新结果:" + list.get(2));
                        littleBean.px_change_rate = list.get(3);
                        stockList.add(littleBean);
                    }
                    //资讯id的股票状态
                    articles.get(i).stockList = stockList;
                }
            }

            @Override
            public void onUiThread() {
                if (articles != null && stockUpdated)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    public void startStockTimer() {
        // A new timer is made only when none exists or stockTimer.isUnsubscribed() is true, so repeated
        // onLazyShow calls don't stack timers. Its callback calls refreshStockQuotes.
        if (stockTimer == null || stockTimer.isUnsubscribed()) {
            // The first tick comes after 3 s, then one every 5 s, on the computation scheduler.
            // Each tick hops to the main thread through handler before reading the list.
            stockTimer = Observable.interval(3L, 5L, TimeUnit.SECONDS, rx.schedulers.Schedulers.computation())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            handler.post(() -> refreshStockQuotes());//股票定时器自动刷新
                        }
                    });
        }
    }

    /**
     * 资讯股票定时器停止刷新
     */
    public void stopStockTimer() {
        // There is nothing to stop when no timer exists or it is already unsubscribed.
        if (stockTimer == null || stockTimer.isUnsubscribed()) {
            return;
        }
        // The field is cleared after unsubscribe(), so the next startStockTimer builds a fresh timer.
        stockTimer.unsubscribe();
        stockTimer = null;
    }
}
