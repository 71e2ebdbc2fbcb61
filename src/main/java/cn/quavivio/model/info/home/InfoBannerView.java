/*
 * Builds and fills a block that shows up to four banners in a vertical list, with a link to the
 * full banner column. createView inflates the layout, attaches an adapter backed by the banners
 * list and wires the click handlers. loadData then requests banners, refills that same list and
 * tells the adapter to redraw. createView must run before loadData, because the adapter that the
 * callback notifies is only created there. Tapping an item marks it read and opens it through
 * BannerNavigator.
 */
package cn.quavivio.model.info.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.quavivio.R;
import cn.talrolor.base.JsonCallback;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.model.info.activity.InfoBannerColumnActivity;
import cn.quavivio.model.info.article.TopBannerAdapter;
import cn.quavivio.model.main.floating.BannerNavigator;
import cn.quavivio.widget.recycler.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.orhanobut.logger.e;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InfoBannerView {

    Context context;

    /**
     * Handed to the adapter in createView; loadData clears and refills this same instance rather
     * than replacing it, then notifies the adapter.
     */
    private List<SplashAdBean.DataBean.BannersBean> banners = new ArrayList<>();
    private TopBannerAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout moreLayout;

    public InfoBannerView(Context context) {
        this.context = context;
    }

    public View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_info_gmxy_zf_view, null);
        adapter = new TopBannerAdapter(banners);
        recyclerView = view.findViewById(R.id.info_gmxy_zf_rv);
        moreLayout = view.findViewById(R.id.info_gmxy_zf_more);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // 禁止父布局拦截触摸事件
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        bindListeners();
        return view;
    }

    private void bindListeners() {
        // Child-click handler: any child click marks the banner at that position read, but only a
        // click on item_container navigates.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (banners == null) {
                    e.b(TAG, "mSaleappGMXYZFBeanList为空");
                    return;
                }
                banners.get(position).isReaded = true;
                if (view.getId() == R.id.item_container) {
                    // The banner to open is read from the adapter's data at the clicked position,
                    // not from banners.
                    SplashAdBean.DataBean.BannersBean bannersBean = (SplashAdBean.DataBean
                            .BannersBean) adapter.getData().get(position);
                    if (bannersBean != null) {
                        BannerNavigator.openBanner(context, bannersBean);
                    }
                }
            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full banner column with the key saleappzf.
                InfoBannerColumnActivity.launch(context, "saleappzf");
            }
        });
    }

    public void loadData(final BGARefreshLayout mRefreshLayout) {
        // a() is called on the refresh layout before the request is sent, and b() is called from
        // the callback overload that takes data and an exception.
        mRefreshLayout.a();
        com.lzy.okgo.a_2.a(ApiUrls.tgBannersSaleZf).a
                (new JsonCallback<SplashAdBean.DataBean>(SplashAdBean.DataBean.class) {
                    @Override
                    public void a(SplashAdBean.DataBean data, Call call, Response response) {
                        // Clearing first means a response with null or empty banners leaves the
                        // list empty instead of keeping stale items.
                        banners.clear();
                        if (data != null && data.getBanners() != null &&
                                data.getBanners().size() > 0) {
                            // Keeps at most four banners: seven returned gives items 0 to 3, while
                            // three returned keeps all three.
                            if (data.getBanners().size() > 4) {
                                for (int i = 0; i < 4; i++) {
                                    banners.add(data.getBanners().get(i));
                                }
                            } else {
                                banners.addAll(data.getBanners());
                            }
                        }
                        // Notifies even when nothing was added, so an emptied list is redrawn too.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void a(SplashAdBean.DataBean data, Exception e) {
                        super.a(data, e);
                        mRefreshLayout.b();
                    }
                });
    }

    /**
     * Redraws the current banners, for example after isReaded flags change; does nothing if
     * createView has not run yet.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
