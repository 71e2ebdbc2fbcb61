/*
 * Shows a product's opinion list ten entries per page, with pull-to-refresh and load-more at the
 * bottom. requestPage sends the given page number when the user is logged in. onDataLoaded uses
 * the field page to decide whether the response replaces the list (page 1) or is appended to it.
 * onLoadMoreRequested advances page before requesting, and onRefresh and onResume reset it to 1,
 * so page names the page being awaited. Comparing loadedCount with totalCount decides when
 * load-more ends.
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
import cn.quavivio.bean.product.TeacherOpinionBean;
import cn.quavivio.model.product.adapter.TeacherOpinionAdapter;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;

import java.util.List;

public class TeacherOpinionFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    /**
     * Each instance of this fragment keeps its own value. Only a non-empty first page
     * updates it.
     */
    private int totalCount;
    private SPUtils spUtils;
    /**
     * The page that the next response belongs to. requestPage has a parameter of the same name
     * that shadows this field.
     */
    private int page = 1;

    /**
     * Number of rows the adapter holds; showList resets it and each appended page raises it.
     */
    private int loadedCount = 0;
    private TeacherOpinionAdapter adapter;
    /**
     * Still null when findViews builds the adapter, so the adapter starts without data until
     * showList supplies some.
     */
    private List<TeacherOpinionBean.DataBean.ListsBean> opinionList;
    private int productId;
    private ImageView noneImage;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_teacher_all_opinion, savedInstanceState);
        spUtils = SPUtils.getInstance("login");
        // findViews must run first, because the logged-out branch of requestPage uses swipeRefresh
        // and adapter.
        findViews();
        setupRefresh();
    }

    private void setupRefresh() {
        productId = getActivity().getIntent().getIntExtra("productId", -1);
        requestPage(1);
    }

    private void requestPage(int page) {
        boolean isLogin = spUtils.getBoolean("isLogin");
        if (isLogin) {
            String accessTokenVip = spUtils.getString("accessTokenVip");
            OkGo.<TeacherOpinionBean.DataBean>
                    a(ApiUrls.portfoliosVp + productId)
                    .headers("accessToken", accessTokenVip)
                    .params("limit", 10)
                    .params("page", page)
                    .a(new FragmentCallback(TeacherOpinionBean.DataBean.class, activity));
        } else {
            // When logged out, stop the spinner. For a load-more, also step the field back one
            // page and show the failure: a failed request for page 3 leaves page at 2, so the next
            // load-more asks for page 3 again.
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(true);
            if (page > 1) {
                this.page = page - 1;
                adapter.loadMoreFail();
            }
        }
    }

    private void findViews() {
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.srl_teacher_opinion);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        recyclerView = (RecyclerView) findView(R.id.rv_all_teacher_opinion);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        noneImage = (ImageView) findView(R.id.teacher_opinion_none);
        adapter = new TeacherOpinionAdapter(R.layout.item_teacher_opinion, opinionList);
    }

    @Override
    protected <T> void onDataLoaded(T data) {
        super.onDataLoaded(data);

        TeacherOpinionBean.DataBean body = (TeacherOpinionBean.DataBean) data;

        if (body != null && body.getLists() != null) {
            this.opinionList = body.getLists();
            // The field page, not anything in the response, decides between replacing and
            // appending.
            if (page == 1) {
                // An empty first page swaps the list out for noneImage; a later non-empty first
                // page swaps them back.
                if (opinionList.size() == 0) {
                    swipeRefresh.setVisibility(View.GONE);
                    noneImage.setVisibility(View.VISIBLE);
                } else {
                    totalCount = body.getTotalCount();
                    swipeRefresh.setVisibility(View.VISIBLE);
                    noneImage.setVisibility(View.GONE);
                    showList(opinionList);
                }
            } else {
                adapter.addData(opinionList);
                loadedCount = adapter.getData().size();
                adapter.loadMoreComplete();
                swipeRefresh.setEnabled(true);
            }
        }
    }

    /**
     * Load-more is turned off while the data and adapter are swapped, then turned on again.
     * loadedCount becomes the size of the first page, for example 10.
     */
    private void showList(List<TeacherOpinionBean.DataBean.ListsBean> result) {
        adapter.setEnableLoadMore(false);
        adapter.setNewData(result);
        adapter.setOnLoadMoreListener(TeacherOpinionFragment.this);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);
        loadedCount = adapter.getData().size();
        adapter.setEnableLoadMore(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays off while the next page is being checked or is still pending.
        swipeRefresh.setEnabled(false);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Example: with totalCount 23 and loadedCount 20, page 3 is requested. After its
                // three rows arrive, loadedCount is 23 and the next call ends load-more.
                if (loadedCount >= totalCount) {
                    adapter.loadMoreEnd();
                    swipeRefresh.setEnabled(true);
                } else {
                    // When NetworkUtils.isAvailable() is false, page stays the same and the failure is shown, so a
                    // retry requests that same page.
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
        page = 1;
        requestPage(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page, which replaces the whole list and resets
        // loadedCount.
        page = 1;
        requestPage(page);
    }
}
