/*
 * Lists the banners of one category in pages of 30. Pull-to-refresh restarts at page 1, and the
 * adapter's load-more asks for the next page. onCreate binds the views, reads the category, wires
 * up the list and posts the first load. Every request goes through loadBanners: onBannersLoaded
 * merges successful data, and the page number is wound back on error. The page and noMoreData
 * fields are shared by the refresh, load-more and response paths, and tapping a banner's container
 * hands it to BannerNavigator.
 */
package cn.quavivio.model.info.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.talrolor.base.JsonCallback;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.model.info.article.TopBannerAdapter;
import cn.quavivio.model.main.floating.BannerNavigator;
import cn.quavivio.widget.recycler.BGARefreshLayout;
import cn.quavivio.widget.recycler.RefreshViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.e;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InfoBannerColumnActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.info_RV)
    RecyclerView mDataRv;

    @BindView(R.id.info_SRL)
    BGARefreshLayout mRefreshLayout;

    private TopBannerAdapter bannerAdapter;

    /**
     * Handed to the adapter on each first-page load and refilled in place; item clicks read the
     * adapter's data instead.
     */
    private List<SplashAdBean.DataBean.BannersBean> banners = new ArrayList<>();

    /**
     * 1-based page number: raised by load-more, reset by pull-to-refresh, and lowered again after
     * a failed request.
     */
    private int page = 1;
    /**
     * Gate for onBGARefreshLayoutBeginRefreshing; autoRefresh sets it before the first load, so
     * later pull-downs reload.
     */
    private boolean isRefreshing = false;

    /**
     * Set once a page comes back with fewer than 30 banners, and cleared on pull-to-refresh.
     */
    private boolean noMoreData = false;
    // 专栏
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_info);
        // Binding has to come before bindClickListeners, which uses the bound list and refresh
        // layout.
        ButterKnife.bind(this);

        // A missing or empty extra becomes "", so the request URL is the bare banner path.
        category = TextUtils.isEmpty(getIntent().getStringExtra("category")) ? "" : getIntent().getStringExtra("category");
        bindClickListeners();
        // The first load is posted to the layout, so it runs on the UI thread after onCreate
        // returns.
        autoRefresh();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleText.setText("战法");
    }

    public static void launch(Context context, String category) {
        Intent intent = new Intent(context, InfoBannerColumnActivity.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    private void bindClickListeners() {
        mRefreshLayout.setRefreshViewHolder(new RefreshViewHolder(context, false));
        mDataRv.setLayoutManager(new LinearLayoutManager(context));
        mDataRv.setHasFixedSize(true);
        mRefreshLayout.setDelegate(this);


        bannerAdapter = new TopBannerAdapter(banners);
        // The adapter is not set on the list here; onBannersLoaded attaches it when the first page
        // arrives.
        bannerAdapter.setOnLoadMoreListener(this, mDataRv);

        initItemClick();
    }

    @Override
    protected void initViews() {

    }

    private void initItemClick() {
        mDataRv.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (banners == null) {
                    e.b(TAG, "mMyArticlesBeen为空");
                    return;
                }
                switch (view.getId()) {
                    case R.id.item_container: {
                        // The clicked item is taken from the adapter's data at that position, so
                        // it matches what the adapter shows.
                        SplashAdBean.DataBean.BannersBean bannersBean = (SplashAdBean.DataBean.BannersBean) adapter.getData().get(position);
                        if (bannersBean != null) {
                            BannerNavigator.openBanner(context, bannersBean);
                        }
                        break;
                    }
                    default:
                        break;
                }

            }
        });
    }

    private void autoRefresh() {
        mRefreshLayout.post(() -> {
            mRefreshLayout.a();
            isRefreshing = true;
            loadBanners();
        });
    }

    private void loadBanners() {
        String url = ApiUrls.tgBanners + category;
        // Requests the current page with limit 30; that 30 must match the threshold in
        // onBannersLoaded.
        OkGo.a(url)
                .params("page", "" + page)
                .params("limit", 30)
                .execute(new JsonCallback<SplashAdBean.DataBean>(SplashAdBean.DataBean.class) {
                    @Override
                    public void onSuccess(SplashAdBean.DataBean dataBean, Call call, Response response) {
                        onBannersLoaded(dataBean);
                    }

                    @Override
                    public void onAfter(SplashAdBean.DataBean dataBean, Exception e) {
                        super.onAfter(dataBean, e);
                        // Runs after both success and failure, so load-more is re-enabled on the
                        // adapter on every outcome.
                        onLoadFailed();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Winds the page back so the next load-more asks for the same page again;
                        // page 1 is never lowered. For example, a failed page 3 leaves page at 2,
                        // and the next load-more raises it to 3 again.
                        if (page > 1) {
                            page -= 1;
                        }
                        bannerAdapter.loadMoreFail();
                    }
                });
    }

    private void onLoadFailed() {
        mRefreshLayout.b();
        if (bannerAdapter != null) {
            bannerAdapter.setEnableLoadMore(true);
        }
    }

    private void onBannersLoaded(SplashAdBean.DataBean dataBean) {
        mRefreshLayout.b();
        if (dataBean != null) {
            List<SplashAdBean.DataBean.BannersBean> tempBanners = dataBean.getBanners();
            // A short page means the server has no more: 30 banners leaves paging open, while 12
            // sets noMoreData so the next load-more ends instead of requesting.
            if (tempBanners.size() < 30) {
                noMoreData = true;
            }
            // Page 1 replaces the list and attaches the adapter, while later pages append and
            // complete the load-more state.
            if (page == 1) {
                banners.clear();
                banners.addAll(tempBanners);
                bannerAdapter.setNewData(banners);
                mDataRv.setAdapter(bannerAdapter);
            } else {
                bannerAdapter.addData(tempBanners);
                bannerAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        isRefreshing = true;
        mRefreshLayout.b();
        // The decision runs in a post to the list: with noMoreData set, the adapter is told the
        // list has ended; otherwise the next page is requested.
        mDataRv.post(() -> {
            if (noMoreData) {
                bannerAdapter.loadMoreEnd();
            } else {
                page += 1;
                loadBanners();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        mRefreshLayout.a();
        // Resets paging before reloading page 1, so a refresh after reaching the end allows
        // load-more again.
        if (isRefreshing) {
            noMoreData = false;
            page = 1;
            loadBanners();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false declines the layout's own load-more, so paging is driven by the adapter
        // through onLoadMoreRequested.
        return false;
    }

    @Override
    protected <T> void onDataLoaded(T data) {

    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onRequestStart() {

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
}
