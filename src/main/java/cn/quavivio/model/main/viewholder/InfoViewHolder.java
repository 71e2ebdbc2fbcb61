/*
 * Shows the home-screen news list and keeps the stock quotes listed under each article up to date.
 * onData builds the rows and calls onShow, which installs a new adapter and resets the visible
 * window. onShow then calls loadStockSnapshot, which fills quotes for every row. While the timer
 * from startAutoRefresh runs, refreshStockPrices re-quotes only the rows between firstVisiblePos
 * and lastVisiblePos, which the scroll listener updates. Both loaders read a copy of infoList
 * taken under the instance lock and write the new stockList into the shared row objects. Each then
 * notifies the adapter from its UI step.
 */
package cn.quavivio.model.main.viewholder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.talrolor.base.BaseContentView;
import cn.quavivio.R;
import cn.quavivio.bean.info.HomeInfoColumnsBean;
import cn.quavivio.bean.niuke.HomeNiukeBean;
import cn.quavivio.bean.stock.RealStockBean;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.model.main.adapter.InfoListAdapter;
import cn.quavivio.model.main.event.IntPair;
import cn.quavivio.model.stock.StockApi;
import cn.quavivio.model.stock.StockTasks.UpdateTask;
import cn.quavivio.util.CsvUtils;
import cn.quavivio.util.LogWrapper;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * Tap handling for the "more" button lives in onClick, which is why the class implements
 * View.OnClickListener.
 */
public class InfoViewHolder extends BaseContentView implements View.OnClickListener {


    private List<HomeNiukeBean.DataBean.InformationBean> infoList;
    private InfoListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * firstVisiblePos is an inclusive start and lastVisiblePos an exclusive end for rows that are
     * refreshed. The default 0..7 covers the first seven rows before any scroll.
     */
    private int firstVisiblePos = 0;
    private int lastVisiblePos = 7;

    public InfoViewHolder(Context context) {
        super(context);

    }

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.fragment_home_niu_info, null);
        recyclerView = view.findViewById(R.id.recommend_info_recycler);

        setupListeners(view);
        return view;
    }

    private boolean hasScrolled;
    /**
     * Row count after onData has added the placeholder and footer rows. Both loaders stop their
     * row loops here.
     */
    private int itemCount;
    private List<HomeNiukeBean.DataBean.InformationBean> displayList;

    private void setupListeners(View view) {
        view.findViewById(R.id.recommend_news_more).setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {

                        firstVisiblePos = (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition());
                        // One is added so the bound is exclusive. Example: rows 2..6 visible gives
                        // firstVisiblePos 2 and lastVisiblePos 7.
                        lastVisiblePos = (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()) + 1;
                        LogWrapper.logErrorTagged("InfoStock", "findFirstCompletelyVisibleItemPosition=" + ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition());
                        LogWrapper.logErrorTagged("InfoStock", "findLastCompletelyVisibleItemPosition=" + ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition());
                        LogWrapper.logErrorTagged("InfoStock", "findFirstVisibleItemPosition=" + ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition());
                        LogWrapper.logErrorTagged("InfoStock", "findLastVisibleItemPosition=" + ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition());
                        hasScrolled = true;
                    }
                }
            }
        });
    }

    @Override
    public void onShow() {
        // A new adapter is built on every show. The window is reset to the field defaults because
        // the old scroll positions no longer match.
        adapter = new InfoListAdapter(context, infoList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        firstVisiblePos = 0;
        lastVisiblePos = 7;

        loadStockSnapshot();
    }

    @Override
    public <T> void onData(T data) {
        // infoList is assigned before the null check, so a null item clears it and the loaders
        // then return early.
        infoList = (List<HomeNiukeBean.DataBean.InformationBean>) data;
        if (data == null) {
            com.orhanobut.logger.e.b("资讯推荐为空", new Object[0]);
            return;
        }
        if (displayList == null) {
            displayList = new ArrayList<>();
        } else {
            displayList.clear();
        }
        // At most the first eight items are kept. A placeholder row is inserted before items 1 and
        // 5, and one footer row always ends the list. Example: ten items give item0, placeholder,
        // item1 to item4, placeholder, item5 to item7, footer, which is 11 rows. One item gives 2
        // rows, and an empty list gives only the footer.
        for (int i = 0; i < infoList.size() && i < 8; i++) {
            //在第1条和第5条前插入大图占位
            if (i == 1 || i == 5) {
                HomeNiukeBean.DataBean.InformationBean bean = new HomeNiukeBean.DataBean.InformationBean();
                bean.setCategoryNameEn("bigImg");
                displayList.add(bean);
            }
            displayList.add(infoList.get(i));
        }
        //显示底部布局，加入布局
        HomeNiukeBean.DataBean.InformationBean bean = new HomeNiukeBean.DataBean.InformationBean();
        bean.setCategoryNameEn("footer");
        displayList.add(bean);
        if (displayList != null && displayList.size() > 0) {
            // The list passed in is cleared and refilled in place under the same lock copyRows
            // takes. A concurrent refresh therefore copies either the old rows or the new rows,
            // never a half-filled list.
            synchronized (this) {
                infoList.clear();
                infoList.addAll(displayList);
            }
        }
        hasScrolled = false;
        // itemCount must be set before onShow, because loadStockSnapshot bounds its loop with it.
        itemCount = getItemCount();
        onShow();
    }

    public int getItemCount() {
        return infoList == null || infoList.size() == 0 ? 0 : infoList.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_news_more:
                // Records the analytics event, then posts IntPair(3, 0) on the default EventBus
                // for whichever subscriber handles it.
                StatService.onEvent(context, "HzInformation_231", "pass", 1);
                org.greenrobot.eventbus.EventBus.getDefault().post(new IntPair(3, 0));
                break;
            default:
                break;
        }
    }

    /**
     * Holds the periodic refresh subscription so that startAutoRefresh and stopAutoRefresh can
     * find it.
     */
    private Subscription refreshTimer;


    private void refreshStockPrices() {


        LogWrapper.logErrorTagged("InfoStock,首页资讯", "5秒刷新");
        if (infoList == null || infoList.size() == 0) {
            return;
        }

        // The cast requires the context to be a MainActivity, or ClassCastException is thrown
        // before any work starts.
        StockApi.runThenUpdate((MainActivity) context, new UpdateTask() {
            StringBuffer stringBuffer;
            HashSet<String> stockSet;
            /**
             * Rows whose stockList this refresh rebuilt. It is written in doInBackground and read
             * in onUiThread.
             */
            ArrayList<Integer> changedPositions;
            /**
             * Set to true at the start of this refresh. It is cleared when nothing is requested or
             * no snapshot comes back, and that suppresses the UI update.
             */
            boolean canRefresh = true;

            @Override
            public void doInBackground() {
                // These values are reset on each run, so state from an earlier tick is not reused.
                canRefresh = true;
                stringBuffer = new StringBuffer("");
                stockSet = new HashSet<>();
                List<HomeNiukeBean.DataBean.InformationBean> rows = copyRows();
                int FirstPosition = firstVisiblePos;

                // The end is the smallest of lastVisiblePos, itemCount and the copied row count.
                // Example: lastVisiblePos 12 with 11 rows gives 11.
                int lastPosition;
                if (lastVisiblePos > itemCount) {
                    lastPosition = itemCount;
                } else {
                    lastPosition = lastVisiblePos;
                }
                if (lastPosition > rows.size()) {
                    lastPosition = rows.size();
                }
                // Codes are collected in a HashSet, so a stock listed under several visible rows
                // is requested once. The request string is comma-joined with a trailing comma, for
                // example "A,B,", in no fixed order.
                for (int i = FirstPosition; i < lastPosition; i++) {
                    String names = rows.get(i).stocks;
                    if (!TextUtils.isEmpty(names)) {
                        String[] nameStrings = CsvUtils.splitToStrings(names);
                        for (int j = 0; j < nameStrings.length; j++) {
                            stockSet.add(nameStrings[j]);
                        }
                    }
                }
                for (String nameStrings : stockSet) { //只请求可见item的股票
                    stringBuffer.append(nameStrings).append(",");
                }

                if (stringBuffer.toString().isEmpty()) {
                    canRefresh = false;
                    LogWrapper.logErrorTagged("InfoStock,首页资讯", "5秒刷新:没有股票需要刷新");
                } else {
                    RealStockBean realStockBean = StockApi.fetchRealStockBean(StockApi.fetchToken(), stringBuffer.toString());
                    if (realStockBean != null && realStockBean.data != null) {
                        if (realStockBean.data.snapshot != null) {
                            LogWrapper.logErrorTagged("InfoStock,首页资讯", "恒生有返回数据,请求所用股票为：" + stringBuffer.toString());
                            if (changedPositions == null) {
                                changedPositions = new ArrayList<>();
                            } else {
                                changedPositions.clear();
                            }
                            // Each visible row with stock names gets a new stockList built only
                            // from codes present in the snapshot. A row whose codes are all
                            // missing gets an empty list. In each snapshot entry, index 2 supplies
                            // the name and index 3 the change rate.
                            for (int i = FirstPosition; i < lastPosition; i++) {
                                String names = rows.get(i).stocks;
                                if (!TextUtils.isEmpty(names)) {
                                    ArrayList<HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean> stockList = new ArrayList<>();
                                    String[] nameStrings = CsvUtils.splitToStrings(names);
                                    for (int j = 0; j < nameStrings.length; j++) {
                                        ArrayList<String> stockInfo = realStockBean.data.snapshot.get(nameStrings[j]);
                                        if (stockInfo != null) {
                                            HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean stockBean = new HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean();
                                            stockBean.prod_name = stockInfo.get(2);
                                            stockBean.prod_code = nameStrings[j];
                                            LogWrapper.logErrorTagged("InfoStock,首页资讯", rows.get(i).getTitle() + "==5秒刷新结果:" + stockInfo.get(2));
                                            stockBean.px_change_rate = stockInfo.get(3);
                                            stockList.add(stockBean);
                                        }
                                    }
                                    // rows is a copy of the list only. The row objects are shared
                                    // with infoList, so this write reaches the bound data
                                    // directly.
                                    rows.get(i).stockList = stockList;
                                    changedPositions.add(i);
                                }
                            }
                        } else {
                            canRefresh = false;
                            LogWrapper.logErrorTagged("InfoStock,首页资讯", "恒生返回数据为空,请求所用股票为：" + stringBuffer.toString());
                        }
                    } else {
                        canRefresh = false;
                        LogWrapper.logErrorTagged("InfoStock,首页资讯", "恒生返回数据为空,请求所用股票为：" + stringBuffer.toString());
                    }
                }
            }

            @Override
            public void onUiThread() {
                // The && order means changedPositions is read only when canRefresh is still true,
                // and this run has then created or cleared it.
                if (infoList != null && canRefresh && changedPositions.size() > 0) {
                    for (int i = 0; i < changedPositions.size(); i++) {
                        // Only rows that were rebuilt are redrawn, one notification for each
                        // position.
                        adapter.notifyItemChanged(changedPositions.get(i));
                    }
                }
            }
        });
    }

    /** The current rows, copied under the lock that onData refills them under. */
    private synchronized List<HomeNiukeBean.DataBean.InformationBean> copyRows() {
        List<HomeNiukeBean.DataBean.InformationBean> rows = new ArrayList<>();
        if (infoList != null) {
            rows.addAll(infoList);
        }
        return rows;
    }

    /**
     * Unlike the timed refresh, this quotes every row up to itemCount, not just the visible
     * window.
     */
    private void loadStockSnapshot() {
        if (infoList == null || infoList.size() == 0) {
            return;
        }

        StockApi.runThenUpdate((MainActivity) context, new UpdateTask() {
            StringBuffer stringBuffer;
            HashSet<String> stockSet;

            @Override
            public void doInBackground() {
                stringBuffer = new StringBuffer("");
                stockSet = new HashSet<>();
                List<HomeNiukeBean.DataBean.InformationBean> rows = copyRows();
                for (int i = 0; i < itemCount && i < rows.size(); i++) {
                    String names = rows.get(i).stocks;
                    if (!TextUtils.isEmpty(names)) {
                        String[] nameStrings = CsvUtils.splitToStrings(names);
                        for (int j = 0; j < nameStrings.length; j++) {
                            stockSet.add(nameStrings[j]);
                        }
                    }
                }
                for (String nameStrings : stockSet) {
                    stringBuffer.append(nameStrings).append(",");
                }

                if (stringBuffer.toString().isEmpty()) {
                    LogWrapper.logErrorTagged("InfoStock,首页资讯股票", "没有股票需要刷新");
                } else {
                    RealStockBean realStockBean = StockApi.fetchRealStockBean(StockApi.fetchToken(), stringBuffer.toString());
                    if (realStockBean != null && realStockBean.data != null ) {
                        if (realStockBean.data.snapshot!= null) {
                            // Same matching as the timed refresh: each row's stockList is rebuilt
                            // from the snapshot entries found, name from index 2 and change rate
                            // from index 3.
                            for (int i = 0; i < itemCount && i<=rows.size()-1; i++) {
                                String names = rows.get(i).stocks;
                                if (!TextUtils.isEmpty(names)) {
                                    ArrayList<HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean> stockList = new ArrayList<>();
                                    String[] nameStrings = CsvUtils.splitToStrings(names);
                                    for (int j = 0; j < nameStrings.length; j++) {
                                        ArrayList<String> stockInfo = realStockBean.data.snapshot.get(nameStrings[j]);
                                        if (stockInfo != null) {
                                            HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean stockBean = new HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean();
                                            stockBean.prod_name = (stockInfo.get(2));
                                            stockBean.prod_code = nameStrings[j];
                                            stockBean.px_change_rate = (stockInfo.get(3));
                                            stockList.add(stockBean);
                                        }
                                    }
                                    rows.get(i).stockList = stockList;
                                }
                            }
                        } else {
                            LogWrapper.logErrorTagged("InfoStock,图解财经Fragment", "恒生返回数据为空,请求所用股票为：" + stringBuffer.toString());
                        }
                    } else {
                        LogWrapper.logErrorTagged("InfoStock,图解财经Fragment", "恒生返回数据为空,请求所用股票为：" + stringBuffer.toString());
                    }
                }
            }

            @Override
            public void onUiThread() {
                if (infoList != null) {
                    // The whole list is redrawn whenever infoList is non-null, even if no quotes
                    // came back.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void startAutoRefresh() {
        // A new subscription is built only when none is held or isUnsubscribed() returns true. Repeated calls
        // otherwise keep the existing one.
        if (refreshTimer == null || refreshTimer.isUnsubscribed()) {
            // The first tick comes after 3 seconds and later ticks every 5 seconds. Each tick runs
            // on the computation scheduler and starts a new refreshStockPrices task there.
            refreshTimer = Observable.interval(3, 5, TimeUnit.SECONDS, rx.schedulers.Schedulers.computation())
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshStockPrices();
                        }
                    });
        }
    }

    public void stopAutoRefresh() {
        if (refreshTimer != null) {
            // The reference is kept when isUnsubscribed() is true. startAutoRefresh then replaces it.
            if (!refreshTimer.isUnsubscribed()) {
                refreshTimer.unsubscribe();
                refreshTimer = null;
            }
        }
    }
}
