/*
 * Builds a scrollable page of three stacked section views, a column header, a new-articles panel
 * and a banner, inside a pull-to-refresh layout. The first lazy load wires the refresh layout,
 * creates and adds the sections, limits pull-down to the scroll top and posts a refresh. Pull-down
 * and loadData both go through requestRefresh to loadSections, so every reload takes the same
 * path. Each time the page is shown it logs a page view and re-notifies the section adapters
 * without fetching.
 */
package cn.quavivio.model.info.fragment;

import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.quavivio.R;
import cn.talrolor.base.LazyFragment;
import cn.quavivio.model.info.home.InfoBannerView;
import cn.quavivio.model.info.home.InfoColumnHeaderView;
import cn.quavivio.model.info.home.InfoNewArticlesView;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.widget.MyScrollview;
import cn.quavivio.widget.recycler.BGARefreshLayout;
import cn.quavivio.widget.recycler.RefreshViewHolder;

public class InfoGMXYFragment extends LazyFragment implements BGARefreshLayout.a_2 {

    @BindView(R.id.info_SRL)
    BGARefreshLayout mRefreshLayout;
    private LinearLayout containerLayout;

    private MyScrollview scrollView;

    private InfoColumnHeaderView headerView;
    private InfoNewArticlesView panelView;
    private InfoBannerView footerView;

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_info_gmxy, null);
        containerLayout = view.findViewById(R.id.info_gmxy_fragment_ll);
        scrollView = view.findViewById(R.id.info_gmxy_fragment_src);
        // Binding injects mRefreshLayout, which onLazyLoad uses right away, so the view must be
        // created and bound before the lazy load.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        mRefreshLayout.setRefreshViewHolder(new RefreshViewHolder(activity, false));
        mRefreshLayout.setDelegate(this);
        initSubViews();
        setScrollListener();
        requestRefresh();
    }

    private void setScrollListener() {
        // 监听ScrollView的滑动事件
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // 当ScrollView不在顶部时，禁用下拉刷新功能
            if (scrollY <= 1) {
                mRefreshLayout.setPullDownRefreshEnable(true);
            } else {
                mRefreshLayout.setPullDownRefreshEnable(false);
            }
        });
    }

    /**
     * 初始化 滚动内容Layout
     */
    private void initSubViews() {
        headerView = new InfoColumnHeaderView(activity);
        panelView = new InfoNewArticlesView(activity);
        footerView = new InfoBannerView(activity);
        // header
        View headerViewCreateView = headerView.createView();

        // panel
        View panelViewCreateView = panelView.createView();

        // footer
        View footerViewCreateView = footerView.createView();
        // Adding order sets the vertical order on screen: header, panel, footer.
        containerLayout.addView(headerViewCreateView);
        containerLayout.addView(panelViewCreateView);
        containerLayout.addView(footerViewCreateView);
    }

    private void requestRefresh() {
        // Posting defers loadSections to the refresh layout's message queue, so it runs after the
        // current call returns and the newly added sections are attached.
        mRefreshLayout.post(() -> loadSections());
    }

    /**
     * 刷新各个子模块
     */
    private void loadSections() {
        // Only the panel and footer load data here; the header is only created. The panel also
        // receives this fragment.
        panelView.loadData(mRefreshLayout, this);
        footerView.loadData(mRefreshLayout);
    }

    @Override
    protected void onLazyShow() {
        super.onLazyShow();
        PageStats.trackPage(activity, "InformationSchool");
        pauseSections();
    }

    private void pauseSections() {
        // This runs on every show and only refreshes the two adapters, with no new request.
        panelView.refreshAdapter();
        footerView.refreshAdapter();
    }

    @Override
    protected void loadData() {
        requestRefresh();
    }

    // region BGARefreshLayout 刷新的回调
    @Override
    public void a(BGARefreshLayout bgaRefreshLayout) {
        // A pull-down reloads through the same path as the first load.
        requestRefresh();
    }

    @Override
    public boolean b(BGARefreshLayout bgaRefreshLayout) {
        return false;
    }
    // endregion
}
