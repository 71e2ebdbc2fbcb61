/*
 * Shows a product's position changes ten per page as a timeline, with pull-to-refresh and
 * load-more; tapping a row opens that stock's chart. initData finds the views, attaches the row
 * listener, then requests page 1. requestPage sends the given page when the user is logged in.
 * onDataLoaded replaces the list when the field page is 1 and appends otherwise, so
 * onLoadMoreRequested advances page before requesting, and onRefresh and onResume reset it to 1.
 * Load-more stops once loadedCount reaches totalCount.
 */
package cn.quavivio.model.product.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.product.TiaoCangBean;
import cn.quavivio.model.product.adapter.TiaoCangTimelineAdapter;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.util.CodeFormatter;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;

import java.util.List;

public class TiaoCangFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Each instance of this fragment holds its own value. The last non-empty first page sets it.
     */
    private int totalCount;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private SPUtils spUtils;
    /**
     * The page that the next response belongs to. requestPage has a parameter of the same name
     * that shadows this field.
     */
    private int page = 1;

    /**
     * Number of rows the adapter holds; it is compared with totalCount to end load-more.
     */
    private int loadedCount = 0;
    private TiaoCangTimelineAdapter adapter;
    /**
     * Still null when findViews creates the adapter; after that it holds the last page received.
     */
    private List<TiaoCangBean.DataBean.TpBean> tpList;
    private int productId;
    private ImageView noneImage;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_all_tiao_cang, savedInstanceState);
        spUtils = SPUtils.getInstance("login");
        // The order matters: initListener needs recyclerView, and the logged-out path of
        // requestPage needs swipeRefresh and adapter, all of which findViews sets.
        findViews();
        initListener();
        setupRefresh();
    }

    // =========================================================调仓、持仓=========================================================
    private void setupRefresh() {
        // Set to -1 when the intent has no "productId" extra.
        productId = getActivity().getIntent().getIntExtra("productId", -1);
        requestPage(1);
    }

    private void findViews() {
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.srl_tiao_cang);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        recyclerView = (RecyclerView) findView(R.id.rv_tiao_cang);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        noneImage = (ImageView) findView(R.id.tiao_cang_none);
        adapter = new TiaoCangTimelineAdapter(R.layout.item_tiao_cang, tpList);
    }

    private void initListener() {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the adapter's current data, so position maps to the row as shown,
                // including rows from appended pages.
                TiaoCangBean.DataBean.TpBean positionsBean = (TiaoCangBean.DataBean.TpBean) adapter.getData().get(position);
                CodeFormatter.formatCode(positionsBean.getStockCode());
                StockChartActivity.start(activity, positionsBean.getStockName(), CodeFormatter.formatCode(positionsBean.getStockCode()));
            }
        });
    }

    private void requestPage(int page) {
        boolean isLogin = spUtils.getBoolean("isLogin");
        String accessTokenVip = spUtils.getString("accessTokenVip");
        if (isLogin) {
            OkGo.<TiaoCangBean.DataBean>
                    a(ApiUrls.portfoliosTp + productId)
                    .headers("accessToken", accessTokenVip)
                    .params("limit", 10)
                    .params("page", page)
                    .a(new FragmentCallback(TiaoCangBean.DataBean.class, activity));
        } else {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(true);
            // Only a load-more (page above 1) steps back. this.page-- undoes the increment, so a
            // failed page 4 leaves page at 3 and the next load-more asks for page 4 again. The
            // decrement acts on the field, which equals the parameter on the load-more path.
            if (page > 1) {
                this.page--;
                adapter.loadMoreFail();
            }
        }
    }

    @Override
    protected <T> void onDataLoaded(T data) {
        super.onDataLoaded(data);
        TiaoCangBean.DataBean body = (TiaoCangBean.DataBean) data;

        if (body != null && body.getTp() != null) {
            this.tpList = body.getTp();

            // The field page, set before the request went out, decides between replacing and
            // appending.
            if (page == 1) {
                // On an empty first page the list is hidden and noneImage is shown; totalCount
                // keeps its earlier value.
                if (tpList.size() == 0) {
                    swipeRefresh.setVisibility(View.GONE);
                    noneImage.setVisibility(View.VISIBLE);
                } else {
                    totalCount = body.getTotalCount();
                    swipeRefresh.setVisibility(View.VISIBLE);
                    noneImage.setVisibility(View.GONE);
                    showList(tpList);
                }
            } else {
                // Appended rows raise loadedCount, and loadMoreComplete lets the adapter ask for
                // the next page.
                adapter.addData(tpList);
                loadedCount = adapter.getData().size();
                adapter.loadMoreComplete();
                swipeRefresh.setEnabled(true);
            }
        }
    }

    /**
     * Load-more is off while the data and adapter are replaced, then turned back on. loadedCount
     * restarts at the size of the first page.
     */
    private void showList(List<TiaoCangBean.DataBean.TpBean> result) {
        adapter.setEnableLoadMore(false);
        adapter.setNewData(result);
        adapter.setOnLoadMoreListener(TiaoCangFragment.this);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);
        loadedCount = adapter.getData().size();
        adapter.setEnableLoadMore(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is off until the end is reached, the check fails, or the requested page has
        // arrived or failed (onAfterError).
        swipeRefresh.setEnabled(false);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Example: with totalCount 25 and loadedCount 20, page 3 is requested. After its 5
                // rows arrive, loadedCount is 25 and the next call reaches loadMoreEnd.
                if (loadedCount >= totalCount) {
                    adapter.loadMoreEnd();
                    swipeRefresh.setEnabled(true);
                } else {
                    // When NetworkUtils.isAvailable() is false, page is not advanced and the adapter shows a failed
                    // load-more, so a retry asks for the same page.
                    if (NetworkUtils.isAvailable()) {
                        page++;
                        requestPage(page);
                    } else {
                        adapter.loadMoreFail();
                        swipeRefresh.setEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    protected void onAfterError() {
        // Runs after every page request, so refresh comes back once the page has arrived or failed.
        swipeRefresh.setEnabled(true);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes showList replace the rows instead of appending to them.
        page = 1;
        requestPage(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 and replaces the whole list.
        page = 1;
        requestPage(page);
    }
}
