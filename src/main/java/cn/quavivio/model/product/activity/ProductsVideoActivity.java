/*
 * Lists the course videos of one category, passed as "videoStyle" ("dkx", "tzxt" or "tzyf"), which
 * also picks the title. bindClickListeners reads the category and the VIP token and requests the
 * course schedules. onDataLoaded keeps only courses that have an HLS mobile URL or whose end time
 * has not yet passed, and collects them in displayList for the adapter. A tap opens
 * VideoCourseDetailActivity with the tapped course id and the same token.
 */
package cn.quavivio.model.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.product.ProductVideoBean;
import cn.quavivio.model.product.adapter.ProductVideoAdapter;
import cn.quavivio.model.video.activity.VideoCourseDetailActivity;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.e;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 课程视频列表
 */

public class ProductsVideoActivity extends BaseActivity {

    private SPUtils loginCache;
    /**
     * The raw server list; it is null until a response arrives, so findViews builds the adapter
     * with null.
     */
    private List<ProductVideoBean.DataBean.CourseSchedulesBean> schedules;
    private RecyclerView recyclerView;
    private ProductVideoAdapter adapter;
    /**
     * Kept as a field because the click handler passes it on to the detail screen.
     */
    private String accessToken;
    private String category;
    /**
     * The filtered rows actually shown; the adapter and the click handler both index this list, so
     * each tap position matches its row.
     */
    private List<ProductVideoBean.DataBean.CourseSchedulesBean> displayList = new ArrayList<>();
    private ImageView noneImage;

    /**
     * 启动当前Activity
     *
     * @param videoStyle tzyf投资有方，tzxt投资学堂，dkx大咖秀
     */
    public static void start(Context activity, String videoStyle) {
        Intent intent = new Intent(activity, ProductsVideoActivity.class);
        intent.putExtra("videoStyle", videoStyle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_video);

        loginCache = SPUtils.getInstance("login");

        // findViews must run before bindListeners, because it looks up recyclerView, and
        // bindListeners attaches the click listener to that view.
        findViews();

        bindListeners();

        // Starts the schedule request. It comes after findViews because onDataLoaded uses the
        // views and the adapter created there.
        bindClickListeners();
    }

    private void bindListeners() {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ProductsVideoActivity.this.adapter == null) {
                    e.b(TAG, "mInfoPicFinance2Adapter为空");
                    return;
                } else {
                    //点击Item直接启动观看视频页
                    VideoCourseDetailActivity.start(context, displayList.get(position).getCourseId(), accessToken);
                }
            }
        });
    }

    private void findViews() {
        recyclerView = findViewById(R.id.rv_product_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);

        noneImage = findViewById(R.id.iv_product_video_none);

        // schedules is still null at this point; the real rows arrive through setNewData in
        // onDataLoaded.
        adapter = new ProductVideoAdapter(schedules);
    }

    private void bindClickListeners() {
        // The category must be read before setTitleByCategory, which compares it, and before the
        // request, which sends it.
        category = getIntent().getStringExtra("videoStyle");
        setTitleByCategory();
        accessToken = loginCache.getString("accessTokenVip");
        OkGo.a(ApiUrls.courseSchedules)
                .a("accessToken", accessToken)
                .a("category", category, new boolean[0])
                .a(new RequestCallback(ProductVideoBean.DataBean.class, context));
    }

    @Override
    protected <T> void onDataLoaded(T obj) {
        // End times are compared in seconds, so the milliseconds are divided by 1000: 5500 ms
        // becomes 5 s.
        long nowTimeStamps = System.currentTimeMillis() / 1000;
        ProductVideoBean.DataBean dataBean = (ProductVideoBean.DataBean) obj;
        if (dataBean != null) {
            schedules = dataBean.getCourseSchedules();
            // A null list and an empty list both show the empty image and leave the adapter
            // untouched.
            if (schedules == null) {
                noneImage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else if (schedules.size() == 0) {
                noneImage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noneImage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                //过滤，只显示有回放或尚未结束的课程
                for (int i = 0; i < schedules.size(); i++) {
                    // Example with now = 1200: a course with no HLS URL and end time 1000 is
                    // dropped, one with end time 1500 is kept, and one ending exactly at 1200 is
                    // kept. A course with an HLS URL is kept whatever its end time.
                    if (!TextUtils.isEmpty(schedules.get(i).getVideoUrls().getHlsMobileUrl())) {
                        displayList.add(schedules.get(i));
                    } else {
                        long endTimeStamps = schedules.get(i).getEndTime();
                        if (endTimeStamps >= nowTimeStamps) {
                            displayList.add(schedules.get(i));
                        }
                    }
                }
                // The adapter is attached here, and only once data exists.
                adapter.setNewData(displayList);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void setTitleByCategory() {
        // An unrecognized category leaves the title unchanged.
        if (TextUtils.equals("dkx", category)) {
            setTitleText("大咖秀");
        } else if (TextUtils.equals("tzxt", category)) {
            setTitleText("投资学堂");
        } else if (TextUtils.equals("tzyf", category)) {
            setTitleText("投资有方");
        }
    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightClick() {
        // The right toolbar action closes the list.
        finish();
    }

    /**
     * The start, error and failure hooks do nothing, so a failed request leaves the screen as the
     * layout defines it.
     */
    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestError() {

    }

    @Override
    protected void onRequestFailed() {
    }
}
