/*
 * Loads a market overview screen: a quote token is fetched first, and its success callback then
 * starts five ranking requests together, one for industry blocks and four for stock boards. Each
 * response is parsed into its own list and sets its own finished flag, and checkAllLoaded builds
 * the five expandable groups only when all five flags are set. The shared flags, together with
 * dataDispatched, make each round build the list at most once. Each lazy show and each pull-down
 * refresh clears the flags and starts a new round. Any failed or empty response ends the refresh
 * animation.
 */
package cn.quavivio.model.ziXuanGu.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.quavivio.R;
import cn.quavivio.api.ServerUrls;
import cn.talrolor.base.LazyFragment;
import cn.quavivio.bean.stock.HengshengToken;
import cn.quavivio.bean.stock.QuoteSortData;
import cn.quavivio.bean.stock.StockMarketAmplitudeBean;
import cn.quavivio.bean.stock.StockMarketBlockBean;
import cn.quavivio.bean.stock.StockMarketListBean;
import cn.quavivio.bean.stock.StockMarketSortFallBean;
import cn.quavivio.bean.stock.StockMarketSortRiseBean;
import cn.quavivio.bean.stock.StockMarketTurnoverRatioBean;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.model.main.viewholder.HomeFragTabIndexC;
import cn.quavivio.model.ziXuanGu.adapter.StockMarketAdapter;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.widget.recycler.BGARefreshLayout;
import cn.quavivio.widget.recycler.RefreshViewHolder;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能描述：股市里面的内容界面
 */
public class StockMarketFragment extends LazyFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Inflated in createContentView and read by findViews, so it must be set before onLazyLoad
     * runs.
     */
    private View rootView;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StockMarketAdapter adapter;
    /**
     * Created only once, on the first complete round in checkAllLoaded, so startHeader and
     * releaseHeader do nothing until then.
     */
    private HomeFragTabIndexC marketHeader;

    //热门行业、涨幅榜、跌幅榜、振幅榜、换手率榜
    private List<StockMarketBlockBean> blockList = new ArrayList<>();
    /**
     * Each of these board lists is cleared and refilled by its own parser every round, then copied
     * as sub-items into one group in buildListItems.
     */
    private List<StockMarketSortRiseBean> riseList = new ArrayList<>();
    private List<StockMarketSortFallBean> fallList = new ArrayList<>();
    private List<StockMarketAmplitudeBean> amplitudeList = new ArrayList<>();
    private List<StockMarketTurnoverRatioBean> turnoverList = new ArrayList<>();
    /**
     * Group rows, held in a field and rebuilt by buildListItems on every call.
     */
    private ArrayList<StockMarketListBean> listBeans = new ArrayList<>();
    /**
     * Backing list given to the adapter in findViews; it is cleared and refilled in place, never
     * replaced, so the adapter keeps showing it.
     */
    private ArrayList<MultiItemEntity> adapterItems = new ArrayList<>();

    /**
     * One flag per board, set by its parser after a sort map was read; checkAllLoaded acts only
     * when all five are true.
     */
    private boolean blockFinished;
    private boolean riseFinished;
    private boolean fallFinished;
    private boolean turnoverFinished;
    private boolean amplitudeFinished;
    /**
     * Limits checkAllLoaded to one build per round; resetFlags clears it together with the five
     * board flags.
     */
    private boolean dataDispatched;

    @Override
    protected View createContentView() {
        // Inflated with no parent view; the root is kept so findViews can look up the list and the
        // refresh layout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_stock_market, null);
        return rootView;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // findViews must run first, because bindListeners uses the refreshLayout and recyclerView
        // fields it assigns.
        findViews();
        bindListeners();
    }

    /**
     * 初始化配置
     */
    private void findViews() {
        recyclerView = rootView.findViewById(R.id.rv_stock_market);
        refreshLayout = rootView.findViewById(R.id.stock_market_bga_fresh);
        adapter = new StockMarketAdapter(adapterItems);
        recyclerView.setAdapter(adapter);
        // Three columns: a position whose view type is 1 takes one span, so three such cells share
        // a row, while any other view type takes all three spans.
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) != 1 ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 事件监听（下拉刷新，列表滚动到顶部时才允许下拉）
     */
    private void bindListeners() {
        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(activity, false));
        refreshLayout.setDelegate(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only when the list is at its top, so pull-down
                // refresh is enabled there and disabled while the list can still scroll up.
                if (!recyclerView.canScrollVertically(-1)) {
                    refreshLayout.setPullDownRefreshEnable(true);
                } else {
                    refreshLayout.setPullDownRefreshEnable(false);
                }
            }
        });
    }

    /**
     * 懒加载走这
     */
    @Override
    protected void onLazyShow() {
        super.onLazyShow();
        // Records each show under the label "Market".
        PageStats.trackPage(activity, "Market");
        // Flags are cleared before the requests go out, so a round completes only after all five
        // new responses are parsed.
        resetFlags();
        fetchQuotes();

        // On the first show marketHeader is still null and this does nothing; on later shows it
        // restarts the header's own refresh.
        startHeader();
    }

    /**
     * 获取网络数据（先请求token）
     */
    private void fetchQuotes() {
        // Every quote request needs the token, so all other requests are issued from the token
        // callback.
        fetchToken();
    }

    private void fetchToken() {
        OkGo.get(ServerUrls.getQuoteTokenUrl())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        // Only a parsed body with a non-empty token starts the industry request
                        // and the four stock boards; the five run concurrently, and each reports
                        // only through its own flag.
                        HengshengToken token = JsonUtils.fromJson(json, HengshengToken.class);
                        if (null != token) {
                            HengshengToken.DataBean data = token.getData();
                            if (null != data && !TextUtils.isEmpty(data.getHscloudToken())) {
                                String hscloudToken = data.getHscloudToken();
                                onPageVisible(hscloudToken);
                                requestSortData(hscloudToken, "sort_fall");
                                requestSortData(hscloudToken, "sort_rise");
                                requestSortData(hscloudToken, "amplitude");
                                requestSortData(hscloudToken, "turnover_ratio");
                                return;
                            }
                        }
                        // With no usable token no board request is made, so the only thing left to
                        // do is end the animation.
                        stopRefreshing();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        stopRefreshing();
                    }
                });
    }

    /**
     * 描述：获取排行榜的股市信息
     */
    private void requestSortData(String token, final String type) {
        GetRequest request = OkGo.get(ServerUrls.getQuoteBaseUrl() + "sort");
        // All four stock boards share these market codes, the token and a row count of four; only
        // the fields, the sort column and the direction depend on type.
        request.params("en_hq_type_code", "SS.ESA,SZ.ESA");
        request.params("access_token", token);
        request.params("data_count", 4);
        // Rise and fall both sort on px_change_rate: rise uses 1 (largest value first) and fall
        // uses 0 (smallest value first), so each takes the opposite end of the same ranking.
        if (TextUtils.equals(type, "sort_rise")) {
            request.params("fields", "px_change_rate,last_px,prod_name");
            request.params("sort_field_name", "px_change_rate");
            request.params("sort_type", 1);   //排序类型：0-从小到大，1-从大到小
        } else if (TextUtils.equals(type, "sort_fall")) {
            request.params("fields", "px_change_rate,last_px,prod_name");
            request.params("sort_field_name", "px_change_rate");
            request.params("sort_type", 0);   //排序类型：0-从小到大，1-从大到小
        } else if (TextUtils.equals(type, "amplitude")) {
            request.params("fields", "amplitude,last_px,prod_name");
            request.params("sort_field_name", "amplitude");
            request.params("sort_type", 1);   //排序类型：0-从小到大，1-从大到小
        } else if (TextUtils.equals(type, "turnover_ratio")) {
            request.params("fields", "turnover_ratio,last_px,prod_name");
            request.params("sort_field_name", "turnover_ratio");
            request.params("sort_type", 1);   //排序类型：0-从小到大，1-从大到小
        } else {
            // An unknown type returns here without a request, so its board flag would never be
            // set; the four types passed from fetchToken each match a branch above.
            return;
        }
        request.tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String json, Call request, Response s) {
                        // An empty body or a missing data.sort ends the animation and leaves this
                        // board's flag false, so the round cannot finish until the next reset.
                        if (!TextUtils.isEmpty(json)) {
                            QuoteSortData bean = new Gson().fromJson(json, QuoteSortData.class);
                            if (null != bean && null != bean.data && null != bean.data.sort) {
                                Map<String, ArrayList<String>> map = bean.data.sort;
                                // type is final and captured by the callback, so each response
                                // goes to the parser for its own board.
                                dispatchSortResult(type, map);
                                return;
                            }
                        }
                        stopRefreshing();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        stopRefreshing();
                    }
                });
    }

    /**
     * 描述：分发排行榜的网络结果
     */
    private void dispatchSortResult(String type, Map<String, ArrayList<String>> map) {
        if (TextUtils.equals(type, "sort_rise")) {
            parseRiseSort(map);
        } else if (TextUtils.equals(type, "sort_fall")) {
            parseFallSort(map);
        } else if (TextUtils.equals(type, "amplitude")) {
            parseAmplitudeSort(map);
        } else if (TextUtils.equals(type, "turnover_ratio")) {
            parseTurnoverSort(map);
        }
    }

    /**
     * 描述：获取热门行业排行
     */
    private void onPageVisible(String token) {
        // Industry ranking: a different market code, six rows, sorted by change rate from largest
        // to smallest, with rise_first_grp among the requested fields.
        OkGo.get(ServerUrls.getQuoteBaseUrl() + "sort")
                .tag(this)
                .params("en_hq_type_code", "XBHS.HY")
                .params("fields", "px_change_rate,prod_name,rise_first_grp")
                .params("sort_field_name", "px_change_rate")
                .params("sort_type", 1)   //排序类型：0-从小到大，1-从大到小
                .params("data_count", 6)
                .params("access_token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String t, Call call, Response response) {
                        // onPageInvisible sets blockFinished only when it finds a sort map; if the
                        // flag is still false afterwards, the body was empty or unusable and the
                        // animation is stopped here.
                        onPageInvisible(t);
                        if (!blockFinished) {
                            stopRefreshing();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        stopRefreshing();
                    }
                });
    }


    /**
     * 描述：检查页面所需要的数据，是否都已经加载完毕
     */
    private synchronized void checkAllLoaded() {
        // Synchronized so that checking the flags and setting dataDispatched happen as one step
        // for all five parsers that call it.
        System.out.println("allNetDataFinish开始");
        // Example: if four boards are parsed and the amplitude request failed, amplitudeFinished
        // stays false and nothing is built; whichever parser finishes last triggers the build.
        if (blockFinished && riseFinished && fallFinished && turnoverFinished && amplitudeFinished && !dataDispatched) {
            // The refresh animation is stopped here once all data has arrived. If the token request
            // or any one of the five board requests fails or returns nothing, stopRefreshing()
            // stops it instead.
            refreshLayout.endRefreshing();  //表示所有页面的数据都加载完了，停止掉刷新动画
            System.out.println("allNetDataFinish进行中");
            // Set before building, so any later call in the same round skips the rebuild.
            dataDispatched = true;
            if (adapterItems.size() > 0) {
                // Cleared so that a refresh replaces the groups instead of appending a second set
                // after the first.
                adapterItems.clear();
            }
            adapterItems.addAll(buildListItems());
            if (null == marketHeader) {
                marketHeader = new HomeFragTabIndexC(getContext());
                // The header is added on the first complete round only; startHeader right after
                // onShow starts its refresh immediately.
                adapter.addHeaderView(marketHeader.view);
                marketHeader.onShow();
                startHeader();
            }
            adapter.notifyDataSetChanged();
            // Back to front, so that expanding a group does not shift the positions of the ones
            // still to expand. Adapter positions count header views, so each group index is
            // shifted by the header count.
            for (int i = adapterItems.size() - 1; i >= 0; i--) {
                // Example: with one header and five groups, this expands adapter positions 5, 4,
                // 3, 2 and 1, in that order.
                adapter.expand(adapter.getHeaderLayoutCount() + i, false, false);
            }
        }
        System.out.println("allNetDataFinish结束");
    }

    /**
     * 描述：创建并且获得列表
     */
    private ArrayList<MultiItemEntity> buildListItems() {
        //新建数组之前，先清空数组，避免重复添加
        if (listBeans.size() > 0) {
            listBeans.clear();
        }
        // Fixed group order of industry, rise, fall, turnover and amplitude; the switch cases
        // below rely on these indexes.
        listBeans.add(new StockMarketListBean("热门行业", ""));
        listBeans.add(new StockMarketListBean("涨幅榜", "涨跌幅"));
        listBeans.add(new StockMarketListBean("跌幅榜", "涨跌幅"));
        listBeans.add(new StockMarketListBean("换手率榜", "换手率"));
        listBeans.add(new StockMarketListBean("振幅榜", "振幅"));
        // A new list on each call, holding the same group objects that listBeans holds.
        ArrayList<MultiItemEntity> durArray = new ArrayList<>();
        for (int i = 0; i < listBeans.size(); i++) {
            StockMarketListBean bean = listBeans.get(i);
            switch (i) {
                case 0:
                    // An empty board list leaves its group with no children, but the group row is
                    // still added.
                    for (int j = 0; j < blockList.size(); j++) {
                        bean.addSubItem(blockList.get(j));
                    }
                    break;
                case 1:
                    for (int j = 0; j < riseList.size(); j++) {
                        bean.addSubItem(riseList.get(j));
                    }
                    break;
                case 2:
                    for (int j = 0; j < fallList.size(); j++) {
                        bean.addSubItem(fallList.get(j));
                    }
                    break;
                case 3:
                    for (int j = 0; j < turnoverList.size(); j++) {
                        bean.addSubItem(turnoverList.get(j));
                    }
                    break;
                case 4:
                    for (int j = 0; j < amplitudeList.size(); j++) {
                        bean.addSubItem(amplitudeList.get(j));
                    }
                    break;
            }
            durArray.add(listBeans.get(i));
        }
        return durArray;
    }

    /**
     * 描述：解析热门行业数据
     */
    private void onPageInvisible(String json) {
        // An empty body returns with blockList and blockFinished left as they were.
        if (!TextUtils.isEmpty(json)) {
            if (blockList.size() > 0) {
                blockList.clear();
            }
            QuoteSortData bean = new Gson().fromJson(json, QuoteSortData.class);
            if (null != bean && null != bean.data) {
                QuoteSortData.Data data = bean.data;
                if (null != data.sort) {
                    Map<String, ArrayList<String>> map = data.sort;
                    for (Map.Entry<String, ArrayList<String>> mapBean : map.entrySet()) {
                        // The "fields" entry is skipped; every other entry becomes one industry
                        // row.
                        if (!TextUtils.equals("fields", mapBean.getKey())) {
                            StockMarketBlockBean bodyBean = new StockMarketBlockBean();
                            // Value index 0 becomes the block name and index 2 the block range,
                            // with empty strings stored as "".
                            bodyBean.setBlockName(TextUtils.isEmpty(mapBean.getValue().get(0)) ? "" : mapBean.getValue().get(0));
                            bodyBean.setBlockRange(TextUtils.isEmpty(mapBean.getValue().get(2)) ? "" : mapBean.getValue().get(2));
                            // Index 1 is a comma-separated string that needs at least four parts:
                            // for "a,b,c,d", the stock name is b, the price c and the range d, and
                            // part a is unused. A value with three parts or fewer drops the whole
                            // row.
                            String value = mapBean.getValue().get(1);
                            if (!TextUtils.isEmpty(value)) {
                                String[] split = value.split(",");
                                if (split.length > 3) {
                                    bodyBean.setStockName(split[1]);
                                    bodyBean.setStockPrice(split[2]);
                                    bodyBean.setStockRange(split[3]);
                                    System.out.println(bodyBean.toString());
                                    blockList.add(bodyBean);
                                }
                            }
                        }
                    }
                    // Set even if every row was dropped, so an empty industry group still lets the
                    // round complete.
                    blockFinished = true;
                    checkAllLoaded();
                }
            }
        }
    }

    /**
     * 描述：解析涨幅榜
     */
    private void parseRiseSort(Map<String, ArrayList<String>> map) {
        if (riseList.size() > 0) {
            // Cleared so that each round's board holds only that round's rows.
            riseList.clear();
        }
        StockMarketSortRiseBean sortBean;

        for (Map.Entry<String, ArrayList<String>> mapBean : map.entrySet()) {
            // Every entry except "fields" is one stock keyed by its code; values are read by
            // position: 0 price, 1 name, 2 change rate.
            if (!TextUtils.equals("fields", mapBean.getKey())) {
                sortBean = new StockMarketSortRiseBean();
                sortBean.setStockPrice(mapBean.getValue().get(0));
                sortBean.setStockName(mapBean.getValue().get(1));
                sortBean.setStockRange(mapBean.getValue().get(2));
                sortBean.setStockCode(mapBean.getKey());
                riseList.add(sortBean);
            }
        }
        // Set after the loop; a map holding only the "fields" entry gives an empty board that
        // still counts as loaded.
        riseFinished = true;
        checkAllLoaded();
    }

    /**
     * 描述：解析跌幅榜
     */
    private void parseFallSort(Map<String, ArrayList<String>> map) {
        if (fallList.size() > 0) {
            fallList.clear();
        }
        StockMarketSortFallBean sortBean;

        for (Map.Entry<String, ArrayList<String>> mapBean : map.entrySet()) {
            // Same positional mapping as the rise board: 0 price, 1 name, 2 change rate, with the
            // key as the code.
            if (!TextUtils.equals("fields", mapBean.getKey())) {
                sortBean = new StockMarketSortFallBean();
                sortBean.setStockPrice(mapBean.getValue().get(0));
                sortBean.setStockName(mapBean.getValue().get(1));
                sortBean.setStockRange(mapBean.getValue().get(2));
                sortBean.setStockCode(mapBean.getKey());
                fallList.add(sortBean);
            }
        }
        fallFinished = true;
        checkAllLoaded();
    }

    /**
     * 描述：解析换手率榜
     */
    private void parseTurnoverSort(Map<String, ArrayList<String>> map) {
        if (turnoverList.size() > 0) {
            turnoverList.clear();
        }
        StockMarketTurnoverRatioBean bean;

        for (Map.Entry<String, ArrayList<String>> mapBean : map.entrySet()) {
            // Same mapping as the rise board, except that position 2 is stored as the turnover
            // ratio.
            if (!TextUtils.equals("fields", mapBean.getKey())) {
                bean = new StockMarketTurnoverRatioBean();
                bean.setStockPrice(mapBean.getValue().get(0));
                bean.setStockName(mapBean.getValue().get(1));
                bean.setTurnoverRatio(mapBean.getValue().get(2));
                bean.setStockCode(mapBean.getKey());
                turnoverList.add(bean);
            }
        }
        turnoverFinished = true;
        checkAllLoaded();
    }

    /**
     * 描述：解析振幅榜
     */
    private void parseAmplitudeSort(Map<String, ArrayList<String>> map) {
        if (amplitudeList.size() > 0) {
            amplitudeList.clear();
        }
        StockMarketAmplitudeBean bean;

        for (Map.Entry<String, ArrayList<String>> mapBean : map.entrySet()) {
            if (!TextUtils.equals("fields", mapBean.getKey())) {
                bean = new StockMarketAmplitudeBean();
                // Positions differ from the other three boards: 2 is the name, 1 the amplitude, 0
                // the price.
                bean.setStockName(mapBean.getValue().get(2));
                bean.setAmplitude(mapBean.getValue().get(1));
                bean.setStockPrice(mapBean.getValue().get(0));
                bean.setStockCode(mapBean.getKey());
                amplitudeList.add(bean);
            }
        }
        amplitudeFinished = true;
        checkAllLoaded();
    }


    /**
     * Called at the start of every round, on show and on pull-down, before any request is sent.
     */
    private void resetFlags() {
        blockFinished = false;
        riseFinished = false;
        fallFinished = false;
        turnoverFinished = false;
        amplitudeFinished = false;
        dataDispatched = false;
    }

    /**
     * 描述：先停止再重新开始头部的刷新
     */
    private void startHeader() {
        if (null != marketHeader) {
            // Stopping first means a refresh that is already running is ended before a new one
            // starts.
            marketHeader.stopRefresh();
            marketHeader.startRefresh();
        }
    }

    /**
     * 描述：停止头部的刷新
     */
    private void releaseHeader() {
        if (null != marketHeader) {
            marketHeader.stopRefresh();
        }
    }

    /**
     * 描述：请求失败或无数据时停止刷新动画
     */
    private void stopRefreshing() {
        // refreshLayout is assigned only in findViews; every failure path in the request callbacks
        // comes through here.
        if (null != refreshLayout) {
            refreshLayout.endRefreshing();
        }
    }

    /**
     * 懒隐藏时调用
     */
    @Override
    protected void onLazyHide() {
        super.onLazyHide();
        // Stops the header's refresh while the page is hidden; onLazyShow restarts it on the next
        // show.
        releaseHeader();
    }

    /**
     * 懒加载不填数据
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected boolean isLoadNeeded() {
        // Returns false; this page's data is fetched from onLazyShow and pull-down refresh, and
        // loadData above is empty.
        return false;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Same round as onLazyShow, without the page tracking or the header restart.
        resetFlags();
        fetchQuotes();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false on every call, and no further data is requested.
        return false;
    }
}
