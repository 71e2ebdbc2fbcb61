/*
 * Shows one column's article timeline in pages of 30, requested with top=true, with
 * pull-to-refresh and adapter-driven load-more. A refresh rebuilds the list from any cached
 * articles followed by page 1. Load-more stops once the adapter's item count reaches the total
 * count from the last response. Every response ends in onLoadError, which on page 1 may show a
 * recommendation count that a Handler hides three seconds later. Tapping an article marks it read
 * and opens ConsultDetailActivity, with the item's view type choosing the detail page family.
 */
package cn.quavivio.model.info.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.talrolor.base.JsonCallback;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.info.HomeInfoColumnsBean;
import cn.quavivio.model.info.article.InfoArticleAdapter;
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

public class InfoColumnActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.info_RV)
    RecyclerView mDataRv;

    @BindView(R.id.info_SRL)
    BGARefreshLayout mRefreshLayout;

    @BindView(R.id.tv_info_recommend_count)
    TextView mRecommendCountTv;

    /**
     * Shown in the refresh text only when it is at least 1.
     */
    private int recommendCount;

    private List<HomeInfoColumnsBean.DataBean.ArticlesBean> articles = new ArrayList<>();

    private HomeInfoColumnsBean.DataBean columnData;
    private InfoArticleAdapter articleAdapter;

    /**
     * Placed in front of page 1 on every refresh when it is non-empty.
     */
    private List<HomeInfoColumnsBean.DataBean.ArticlesBean> cachedArticles = new ArrayList<>();

    /**
     * Hides the recommendation text on message 1; it is created in bindClickListeners, before any
     * load can finish.
     */
    private Handler messageHandler;

    /**
     * 1-based page number: raised by load-more, reset by pull-to-refresh, and lowered after a
     * failed request.
     */
    private int page = 1;
    private boolean isRefreshing = false;
    // 滚动第一个
    private int firstVisible = 0;
    // 滚动最后一个
    private int lastVisible = 7;
    // 专栏
    private String category;
    // 标题
    private String title;

    /**
     * loadedCount is the adapter's item count after the last response, cached articles included,
     * and totalCount is the server total from that response; comparing the two ends load-more.
     */
    private int loadedCount, totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_info);
        ButterKnife.bind(this);
        // Missing or empty extras become "", so the URL is the bare timeline path and the title is
        // blank.
        category = TextUtils.isEmpty(getIntent().getStringExtra("category")) ? "" : getIntent().getStringExtra("category");
        title = TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "" : getIntent().getStringExtra("title");
        titleText.setText(title);
        if (articleAdapter != null) {
            articleAdapter.notifyDataSetChanged();
        }
        // The order matters: the handler is created before the first load is posted.
        bindClickListeners();
        initRecycler();
        autoRefresh();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // do nothing
    }

    public static void launch(Context context, String category, String title) {
        Intent intent = new Intent(context, InfoColumnActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    private void bindClickListeners() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    mRecommendCountTv.setVisibility(View.GONE);
                }
            }
        };
    }

    private void initRecycler() {
        mRefreshLayout.setRefreshViewHolder(new RefreshViewHolder(context, false));
        mDataRv.setLayoutManager(new LinearLayoutManager(context));
        mDataRv.setHasFixedSize(true);
        mRefreshLayout.setDelegate(this);

        articleAdapter = new InfoArticleAdapter(articles);
        articleAdapter.setOnLoadMoreListener(this, mDataRv);

        initListeners2();
    }

    private void initListeners2() {
        mDataRv.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (articles == null) {
                    e.b(TAG, "mMyArticlesBeen为空");
                    return;
                }
                // The entry is flagged as read before the detail opens.
                articles.get(position).isReaded = true;
                // View type 0 opens the detail with type name "tjcj", which selects that page
                // family, and type 3 opens nothing. Every other type uses the short launch, whose
                // "none" type name gives the information page.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        ConsultDetailActivity.launch(context
                                , articles.get(position).getArticleId()
                                , articles.get(position).getTitle()
                                , "tjcj");
                        break;
                    case 3:
                        break;
                    default:
                        ConsultDetailActivity.launch(context
                                , articles.get(position).getArticleId()
                                , articles.get(position).getTitle());
                        break;
                }

            }
        });
        // 滑动监听
        mDataRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Positions are recorded only once scrolling has stopped, not on every scroll
                // step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停止滑动的状态

                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {//判断是否是线性布局
                        //获取可视的第一个view
                        firstVisible = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                        //获取可视的最后一个view
                        lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    }
                }
            }

        });
    }

    private void autoRefresh() {
        mRefreshLayout.post(() -> {
            mRefreshLayout.a();
            isRefreshing = true;
            loadArticles();
        });
    }

    private void loadArticles() {
        String url = ApiUrls.tgArticlesTimeline + category;
        // Asks for the current page with limit 30 and top=true.
        OkGo.a(url)
                .params("page", "" + page)
                .params("limit", 30)
                .params("top", true)
                .execute(new JsonCallback<HomeInfoColumnsBean.DataBean>(HomeInfoColumnsBean.DataBean.class) {
                    @Override
                    public void onSuccess(HomeInfoColumnsBean.DataBean dataBean, Call call, Response response) {
                        onColumnLoaded(dataBean);
                    }

                    @Override
                    public void onAfter(HomeInfoColumnsBean.DataBean data, Exception e) {
                        super.onAfter(data, e);
                        // Runs after both success and failure, so re-enabling load-more and the
                        // recommendation text happen on every outcome.
                        onLoadError();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Winds the page back so the next load-more retries the same page. For
                        // example, a failed page 3 leaves page at 2, and the next load-more raises
                        // it to 3 again.
                        if (page > 1) {
                            page -= 1;
                        }
                        articleAdapter.loadMoreFail();
                    }
                });
    }

    private void onLoadError() {
        mRefreshLayout.b();
        if (articleAdapter != null) {
            articleAdapter.setEnableLoadMore(true);
        }
        // Only a page-1 load may show the recommendation count.
        if (page == 1) {
            // 下拉刷新才有这个
            if (recommendCount >= 1) {
                mRecommendCountTv.setText(" 成功为您推荐" + recommendCount + "条新内容");
                mRecommendCountTv.setVisibility(View.VISIBLE);

                // Any pending hide is dropped first, so repeated refreshes restart the 3-second
                // timer: refreshes finishing at 0 s and 2 s hide the text at 5 s.
                if (messageHandler.hasMessages(1)) {
                    messageHandler.removeMessages(1);
                }
                messageHandler.sendEmptyMessageDelayed(1, 3000);
            }
        }

    }

    private void onColumnLoaded(HomeInfoColumnsBean.DataBean data) {
        mRefreshLayout.b();
        columnData = data;
        // A null body leaves the list and the counts as they were.
        if (columnData == null) {
            return;
        }
        totalCount = columnData.getTotalCount();
        List<HomeInfoColumnsBean.DataBean.ArticlesBean> tempArticles = columnData.getArticles();
        // 下拉刷新才有这个
        if (page == 1) {
            // The list is rebuilt as the cached articles followed by page 1, and the adapter is
            // attached to the list here.
            articles.clear();

            if (cachedArticles != null && cachedArticles.size() > 0) {
                articles.addAll(cachedArticles);
            }
            articles.addAll(tempArticles);
            articleAdapter.setNewData(articles);
            mDataRv.setAdapter(articleAdapter);
            // Counting the adapter's data means cached articles also count toward loadedCount.
            loadedCount = articleAdapter.getData().size();

        } else {    //加载更多
            articleAdapter.addData(tempArticles);
            loadedCount = articleAdapter.getData().size();
            articleAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        isRefreshing = true;
        mRefreshLayout.b();
        mDataRv.post(() -> {
            // Stops once the adapter holds at least the server total. With a total of 75 and no
            // cached articles, the pages end at 30, 60 and 75 items, so the fourth load-more calls
            // loadMoreEnd instead of requesting.
            if (loadedCount >= totalCount) {
                articleAdapter.loadMoreEnd();
            } else {
                page += 1;
                loadArticles();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        mRefreshLayout.a();
        // autoRefresh sets isRefreshing before the first load, so later pull-downs reload from
        // page 1, and loadedCount and totalCount are recomputed from that response.
        if (isRefreshing) {
            if (articleAdapter != null) {
                articleAdapter.clearReadStates();
            }
            page = 1;
            loadArticles();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false declines the layout's own load-more, so paging goes through
        // onLoadMoreRequested from the adapter.
        return false;
    }

    @Override
    protected void initViews() {
        // do nothing
    }

    @Override
    protected <T> void onDataLoaded(T data) {
        // do nothing
    }

    @Override
    protected void onRequestFailed() {
        // do nothing
    }

    @Override
    protected void onRequestStart() {
        // do nothing
    }

    @Override
    protected void onRequestError() {
        // do nothing
    }

    @Override
    protected void onLeftClick() {
        // do nothing
    }

    @Override
    protected void onRightClick() {
        finish();
    }
}
