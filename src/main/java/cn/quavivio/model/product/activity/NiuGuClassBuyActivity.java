/*
 * Shows the recommended-stock list for one product, with a header that reports the latest live
 * course session. onCreate reads the stored token and the productId/GroupName extras, then builds
 * the RecyclerView, adapter and header views. It then makes two requests: the recommendation list
 * fills recommendList, and the latest schedule decides which of three header layouts is visible.
 * Tapping a row copies that row's stock and video fields into a GoToActBean for
 * StockDetailActivity. Tapping the current-live layout opens the course whose id the schedule
 * response stored in courseId. The adapter, header views and recommendList all exist before any
 * response handler runs, and the handlers rely on that.
 */
package cn.quavivio.model.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.product.GoToActBean;
import cn.quavivio.bean.product.ProductLiveBean;
import cn.quavivio.bean.product.StockRecommendBean;
import cn.quavivio.model.product.adapter.StockRecommendAdapter;
import cn.quavivio.model.video.activity.VideoCourseDetailActivity;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.third.http.StatusBarUtil;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.LoginUtils;
import cn.quavivio.util.ToastUtils;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.a_2;
import com.lzy.okgo.c.d;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 牛股课产品打开页
 */
public class NiuGuClassBuyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "login" preferences in onCreate; it is sent with both requests and passed on
     * when a live course is opened.
     */
    private String vipAccessToken;
    /**
     * Comes from the launch intent and is -1 when the extra is missing; it is appended directly to
     * the recommendation URL.
     */
    private int productId;
    private String groupName;
    private View headView;
    private TextView toolbarText;
    private TextView barText;
    private ImageView backButton;
    private ImageView shareButton;
    /**
     * currentLiveLayout, stopLiveLayout and notLiveLayout are alternatives in the header; the
     * live-data handlers set one visible and the other two gone.
     */
    private FrameLayout currentLiveLayout;
    private TextView liveTimeText;
    private TextView liveTitleText;
    private FrameLayout stopLiveLayout;
    private TextView preLiveTimeText;
    private TextView liveYearMonthText;
    private FrameLayout notLiveLayout;
    /**
     * Set only while a session is live now and read when currentLiveLayout is tapped; otherwise it
     * keeps its default of 0.
     */
    private int courseId;
    /**
     * Holds the list from the last parsed response; its items are copied into recommendList.
     */
    private List<StockRecommendBean.DataBean.RecommendsBean> recommends;
    /**
     * The list handed to the adapter and indexed by the row click handler, so it is refilled in
     * place rather than replaced.
     */
    private List<StockRecommendBean.DataBean.RecommendsBean> recommendList = new ArrayList<>();
    private RecyclerView recyclerView;
    private StockRecommendAdapter adapter;
    /**
     * Inflated alongside the header; handed to the adapter when the response has no data or a
     * total of zero.
     */
    private View emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niugu_classbuy_layout);
        StatusBarUtil.setTranslucentStatus(this);
        vipAccessToken = SPUtils.getInstance("login").getString("accessTokenVip");
        Intent intent = getIntent();
        productId = intent.getIntExtra("productId", -1);
        groupName = intent.getStringExtra("GroupName");

        // Order matters: views and adapter must exist before requestData's handlers touch them,
        // and the click listener reads the recommendList those handlers fill.
        initViews();
        requestData();
        initListeners();
    }

    /**
     * The extra keys used here must match the ones onCreate reads, "productId" and "GroupName".
     */
    public static void start(Context context, int productId, String groupName) {
        Intent intent = new Intent(context, NiuGuClassBuyActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("GroupName", groupName);
        context.startActivity(intent);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rlv_buy_product);
        // initRecyclerView must run first because it inflates headView and creates the adapter
        // that initHeaderViews searches and adds the header to.
        initRecyclerView();
        initHeaderViews();
    }

    private void initListeners() {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoToActBean goToActBean = new GoToActBean();
                // position indexes recommendList directly.
                StockRecommendBean.DataBean.RecommendsBean recommendsBean = recommendList.get(position);
                // A row counts as having video if any one of the three URLs is non-empty; only
                // when all three are empty is hasVideo false and no URLs are set.
                if (TextUtils.isEmpty(recommendsBean.getHlsHdUrl())
                        && TextUtils.isEmpty(recommendsBean.getMp4SdUrl())
                        && TextUtils.isEmpty(recommendsBean.getHlsMobileUrl())) {
                    goToActBean.setHasVideo(false);
                } else {
                    goToActBean.setVideoUrlType(2);
                    goToActBean.setVideoTitle(recommendsBean.getTitle());
                    // URL order is mobile HLS, HD HLS, then MP4 SD; an empty entry can remain when
                    // only some URLs exist.
                    goToActBean.setStockVideoUrls(new String[]{recommendsBean.getHlsMobileUrl(), recommendsBean.getHlsHdUrl(), recommendsBean.getMp4SdUrl()});
                    goToActBean.setHasVideo(true);
                }
                // Product, recommendation and stock fields are copied whether or not the row has
                // video.
                goToActBean.setProductId(recommendsBean.getProductId());
                goToActBean.setRecommendId(recommendsBean.getRecommendId());
                goToActBean.setStockCode(recommendsBean.getStockCode());
                goToActBean.setStockName(recommendsBean.getStockName());
                StockDetailActivity.start(NiuGuClassBuyActivity.this, goToActBean);
            }
        });
    }

    private void requestData() {
        // The URL is ApiUrls.recommendsList with productId appended; for example, id 42 gives
        // recommendsList followed by "42".
        a_2.a(ApiUrls.recommendsList + productId)
                .a("accessToken", vipAccessToken)
                .a("page", "1", new boolean[0])
                .a(new d() {
                    @Override
                    public void a(String s, Call call, Response response) {
                        // The raw body goes to LoginUtils.handleTokenExpired before it is parsed
                        // for the list.
                        LoginUtils.handleTokenExpired(NiuGuClassBuyActivity.this, s);
                        handleRecommendData(s);
                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        super.a(call, response, e);
                        // Only a toast is shown here. The adapter is attached only in
                        // handleRecommendData, so after this path the RecyclerView has neither
                        // header nor list.
                        ToastUtils.showToast(NiuGuClassBuyActivity.this, "星辰开小差了~~~");
                    }
                });

        // The latest course schedule; its body decides which live layout the header shows.
        a_2.a(ApiUrls.courseSchedulesLatest)
                .a("accessToken", vipAccessToken)
                .a("category", "", new boolean[0])
                .a(new d() {
                    @Override
                    public void a(String s, Call call, Response response) {
                        LoginUtils.handleTokenExpired(NiuGuClassBuyActivity.this, s);
                        handleLiveData(s);
                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        // Nothing in the UI changes on this path, so the three live layouts keep
                        // their initial visibility.
                        super.a(call, response, e);
                    }
                });
    }

    private void handleLiveData(String s) {
        // A session is used only when data exists and getQcFlvUrl, getQcHlsUrl and getQcRtmpUrl
        // are all non-empty; anything else shows notLiveLayout.
        ProductLiveBean.DataBean dataBean = JsonUtils.fromJson(s, ProductLiveBean.class).getData();
        if (dataBean != null && dataBean.getLiveUrls() != null && !TextUtils.isEmpty(dataBean.getLiveUrls().getQcFlvUrl()) &&
                !TextUtils.isEmpty(dataBean.getLiveUrls().getQcHlsUrl()) &&
                !TextUtils.isEmpty(dataBean.getLiveUrls().getQcRtmpUrl())) {
            showLiveState(dataBean);
        } else {
            currentLiveLayout.setVisibility(View.GONE);
            stopLiveLayout.setVisibility(View.GONE);
            notLiveLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showLiveState(ProductLiveBean.DataBean dataBean) {
        // Date and times are formatted up front so either branch below can use them.
        String date = DateUtils.formatDate(dataBean.getStartTime());
        String formatStartTime = DateUtils.formatTime(dataBean.getStartTime());
        String formatEndTime = DateUtils.formatTime(dataBean.getEndTime());
        // Seconds, to match the values compared with getStartTime and getEndTime; for example,
        // 1,700,000,000,000 ms becomes 1,700,000,000, which fits in an int.
        int currentTimeMillis = (int) (System.currentTimeMillis() / 1000);
        // Before the start or after the end, the stopped layout shows the date and the start-end
        // range.
        if (currentTimeMillis > dataBean.getEndTime() || currentTimeMillis < dataBean.getStartTime()) {
            currentLiveLayout.setVisibility(View.GONE);
            stopLiveLayout.setVisibility(View.VISIBLE);
            notLiveLayout.setVisibility(View.GONE);
            liveYearMonthText.setText(date);
            preLiveTimeText.setText(formatStartTime + "-" + formatEndTime);
        }
        // Strictly inside the window, the live layout shows and courseId is stored for the tap
        // handler. A time exactly equal to the start or the end passes neither test and leaves
        // visibility as it was.
        if (currentTimeMillis > dataBean.getStartTime() && currentTimeMillis < dataBean.getEndTime()) {
            currentLiveLayout.setVisibility(View.VISIBLE);
            stopLiveLayout.setVisibility(View.GONE);
            notLiveLayout.setVisibility(View.GONE);
            liveTimeText.setText(formatStartTime + "-" + formatEndTime);
            liveTitleText.setText(dataBean.getTitle());
            courseId = dataBean.getCourseId();
        }
    }


    private void handleRecommendData(String s) {
        StockRecommendBean.DataBean dataBean = JsonUtils.fromJson(s, StockRecommendBean.class).getData();
        // No data or a total of zero shows emptyView; setHeaderAndEmpty(true) keeps the header
        // above it.
        if (dataBean == null || dataBean.getTotalNumber() == 0) {
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);
        } else {
            recommends = dataBean.getRecommends();
            if (recommendList.size() > 0) {
                recommendList.clear();
            }
            recommendList.addAll(recommends);
            // Setting the adapter here, after the data is in, is what first attaches header and
            // list to the RecyclerView.
            recyclerView.setAdapter(adapter);
        }

    }

    private void initRecyclerView() {
        // Both views get layout params from the RecyclerView's parent but are not attached
        // (false); the adapter attaches them later.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
        headView = getLayoutInflater().inflate(R.layout.classroom_head_view, (ViewGroup) recyclerView.getParent(), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StockRecommendAdapter(recommendList);
        // Keeps the header shown when the empty view is displayed.
        adapter.setHeaderAndEmpty(true);
    }

    private void initHeaderViews() {
        toolbarText = headView.findViewById(R.id.tv_toolbar);
        barText = headView.findViewById(R.id.tv_bar);
        backButton = headView.findViewById(R.id.iv_back);
        shareButton = headView.findViewById(R.id.iv_share);
        // The share button is hidden, and its id reaches the default case in onClick.
        shareButton.setVisibility(View.GONE);
        currentLiveLayout = headView.findViewById(R.id.ic_current_live);
        liveTimeText = headView.findViewById(R.id.tv_zhibo_time);
        liveTitleText = headView.findViewById(R.id.tv_zhibo_title);
        stopLiveLayout = headView.findViewById(R.id.ic_stop_live);
        preLiveTimeText = headView.findViewById(R.id.tv_zhibo_time_pre);
        liveYearMonthText = headView.findViewById(R.id.tv_zhibo_year_mouth);
        notLiveLayout = headView.findViewById(R.id.ic_not_live);

        // Below API 19 there is no translucent status bar, so barText is shown in place of
        // toolbarText.
        if (Build.VERSION.SDK_INT < 19) {
            toolbarText.setVisibility(View.GONE);
            barText.setVisibility(View.VISIBLE);
        } else {
            toolbarText.setVisibility(View.VISIBLE);
            barText.setVisibility(View.GONE);
            StatusBarUtil.setTranslucentStatus(this);
        }
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        currentLiveLayout.setOnClickListener(this);
        // The header is added once, after its child views are looked up and before any response
        // arrives.
        adapter.addHeaderView(headView);
    }

    @Override
    public void onClick(View view) {
        // Only the live layout and the back button act; any other id, such as share, does nothing.
        switch (view.getId()) {
            case R.id.ic_current_live:
                // courseId is set only when this layout was made visible, so this opens the
                // session that showLiveState found.
                VideoCourseDetailActivity.start(this, courseId, vipAccessToken, true);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
