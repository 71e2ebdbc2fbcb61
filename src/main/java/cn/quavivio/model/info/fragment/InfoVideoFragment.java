/*
 * Shows a list of video columns inside a pull-to-refresh scroll view, filled from the videos
 * timeline endpoint. Lazy load finds the views, wires the refresh layout and allows pull-down only
 * at the top. The first request goes out when the page is shown while no data has arrived.
 * Pull-down, loadData and that show each call loadVideoData. VideoDataCallback writes data, lists
 * and the column views back into this fragment's package-visible fields, so the two classes share
 * that state.
 */
package cn.quavivio.model.info.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.LazyFragment;
import cn.quavivio.bean.video.VideoFragBean;
import cn.quavivio.model.info.video.VideoGSJWC;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.widget.MyScrollview;
import cn.quavivio.widget.recycler.BGARefreshLayout;
import cn.quavivio.widget.recycler.RefreshViewHolder;

import com.baidu.mobstat.StatService;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

public class InfoVideoFragment extends LazyFragment implements BGARefreshLayout.a_2 {

    /**
     * Written by VideoDataCallback. columnItems holds one VideoGSJWC per entry of lists, in the
     * same order.
     */
    List<VideoFragBean.DataBean.ListsBean> lists;

    VideoFragBean.DataBean data;

    VideoGSJWC columnItem;

    LinearLayout columnsContainer;

    ArrayList<VideoGSJWC> columnItems;

    BGARefreshLayout refreshLayout;

    private View rootView;
    private MyScrollview scrollView;

    @Override
    protected View createContentView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_tab_video, null);
        return rootView;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        initViews();
        setScrollListener();
    }

    @Override
    protected void onLazyShow() {
        super.onLazyShow();
        PageStats.trackPage(activity, "InformationVideo");
        StatService.onEvent(getContext(), "HomepageVideo", "pass", 1);
        // data stays null until a request succeeds, so each show retries until one does. After
        // that, only pull-down or loadData reload.
        if (data == null) loadVideoData();
    }

    protected void initViews() {
        refreshLayout = rootView.findViewById(R.id.video_bga_rl);
        columnsContainer = rootView.findViewById(R.id.video_columns_container);
        scrollView = rootView.findViewById(R.id.msv);

        // The callback clears and refills this list and the container, so initViews must run
        // before any load completes.
        columnItems = new ArrayList<>();
    }

    public void setScrollListener() {
        // Besides the scroll listener, this sets the refresh header and delegate, which is what
        // routes a pull-down to a().
        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(getContext(), false));
        refreshLayout.setDelegate(this);

        // 监听ScrollView的滑动事件
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // 当ScrollView不在顶部时，禁用下拉刷新功能
            if (scrollY <= 1) {
                refreshLayout.setPullDownRefreshEnable(true);
            } else {
                refreshLayout.setPullDownRefreshEnable(false);
            }
        });
    }

    private void loadVideoData() {
        // Requests ApiUrls.tgVideosTimeline. Parsing into VideoFragBean.DataBean and updating the
        // views happen in VideoDataCallback.
        OkGo.a(ApiUrls.tgVideosTimeline).a(new VideoDataCallback(this, VideoFragBean.DataBean.class));
    }

    // region BGARefreshLayout 刷新的回调
    @Override
    public void a(BGARefreshLayout bgaRefreshLayout) {
        loadVideoData();
    }

    @Override
    public boolean b(BGARefreshLayout bgaRefreshLayout) {
        return false;
    }
    // endregion

    @Override
    protected void loadData() {
        loadVideoData();
    }

    @Override
    protected void onLazyHide() {
        super.onLazyHide();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
