/*
 * Lists the videos of one column in a single-column list, with pull-to-refresh and load-more
 * paging. startRefresh and onLoadMoreRequested set isRefreshing and call requestPage, which picks
 * the page and asks for the column's timeline; onDataLoaded then replaces or appends to videoList
 * according to the same flag. The adapter is created on the first non-empty reply and reused after
 * that; tapping an item opens the practice play page for that video.
 */
package cn.quavivio.model.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.video.VideoColumnsBean;
import cn.quavivio.model.video.adapter.KnowledgeColumnAdapter;
import cn.quavivio.widget.recycler.BGARefreshLayout;
import cn.quavivio.widget.recycler.RefreshViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频栏目列表页面
 */
public class VideoColumnActivity extends BaseActivity implements BGARefreshLayout.RefreshDelegate, BaseQuickAdapter.RequestLoadMoreListener {
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private KnowledgeColumnAdapter adapter;
    private List<VideoColumnsBean.DataBean.VideosBean> videoList;
    private VideoColumnsBean.DataBean columnData;

    //分页控制变量
    private int page = 0;
    /**
     * Shared by requestPage, onDataLoaded and onRequestError to tell a refresh from a load-more.
     */
    private boolean isRefreshing = true;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_knowledge_column);
        bindClickListeners();
        startRefresh();
    }

    /**
     * A refresh always asks for page 1; a load-more asks for the next page, so after page 2 it
     * asks for 3. The column comes from the "info_video_callname" extra.
     */
    private void requestPage() {
        if (isRefreshing) {
            page = 1;
        } else {
            page++;
        }
        // 通过栏目名称获取视频列表
        com.lzy.okgo.i.c request = (com.lzy.okgo.i.c) OkGo.a(ApiUrls.tgVideosTimeline+getIntent().getStringExtra("info_video_callname"))
                .a("page", page+"");
        request.a(new RequestCallback(VideoColumnsBean.DataBean.class));
    }

    private void startRefresh() {
        // Load-more is switched off during a refresh so both cannot run at once; onRequestFailed
        // switches it back on.
        if (adapter != null) {
            adapter.setEnableLoadMore(false);
        }
        isRefreshing = true;
        requestPage();
    }

    private void bindClickListeners() {
        showLoading = false;
        recyclerView = findViewById(R.id.video_column_RV);
        refreshLayout = findViewById(R.id.video_column_bga_rl);
        // One column, so the grid manager lays items out as a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(this, false));
        refreshLayout.setDelegate(this);
        // The adapter is given this same list later, so clear and addAll here change what it
        // shows.
        videoList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
        String title = getIntent().getStringExtra("columns_name");
        setTitleText(TextUtils.isEmpty(title) ? "栏目名称" : title);
    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightClick() {
        finish();
    }

    @Override
    protected <T> void onDataLoaded(T content) {
        // A null reply or a total of zero counts as no data, and anything else replaces the list
        // on refresh or is appended after load-more.
        columnData = (VideoColumnsBean.DataBean) content;
        if (columnData != null && columnData.getTotalNumber() != 0) {
            if (isRefreshing) {
                videoList.clear();
            } else {
                adapter.loadMoreComplete();
            }
            videoList.addAll(columnData.getVideos());

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                // Built only once, on the first reply with data; later replies just notify it.
                adapter = new KnowledgeColumnAdapter(videoList);
                adapter.setOnLoadMoreListener(this, recyclerView);
                recyclerView.setAdapter(adapter);
                recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(VideoColumnActivity.this.context,CoursePracticePlayActivity.class);
                        // Passes the id and category the practice page uses to load its detail.
                        intent.putExtra("video_detail_id",videoList.get(position).getVideoinfoId());
                        intent.putExtra("info_video_callname",videoList.get(position).getCategoryNameEn());
                        VideoColumnActivity.this.context.startActivity(intent);
                    }
                });
            }
        } else {
            // Undoes the step taken in requestPage: an empty page 3 sets page back to 2, and an
            // empty refresh leaves 0 so the next load-more asks for 1. After an empty load-more
            // the footer shows the end of the list.
            page--;
            if (!isRefreshing)
                adapter.loadMoreEnd();
        }
    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestFailed() {
        // Stops the pull animation and lets load-more run again.
        refreshLayout.endRefreshing();
        if (adapter != null) {
            adapter.setEnableLoadMore(true);
        }
    }

    @Override
    protected void onRequestError() {
        // A failed load-more steps page back, so a retry asks for the same page. A failed refresh
        // leaves the footer and page as they are.
        if (!isRefreshing) {
            page--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Called by the adapter's footer; it is the only path that sets the flag to false.
        isRefreshing = false;
        requestPage();
    }

    @Override
    public void onBeginRefreshing(BGARefreshLayout refreshLayout) {
        startRefresh();
    }

    @Override
    public boolean onBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Paging runs through the adapter's onLoadMoreRequested, and this layout hook only returns
        // false.
        return false;
    }
}
