/*
 * Shows advisor viewpoints for an activated product as a list with a greeting header and a footer,
 * and binds the footer and the header's contact text to the first advisor. onData creates the
 * list, header and footer in that order, each only once, and then requests the viewpoints. The
 * response is flagged, copied into the adapter's list, and followed by the click binding. A static
 * copy of the last binding lets openCurrentAdvisor open it without an instance.
 */
package cn.quavivio.model.main.viewholder.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseContentView;
import cn.talrolor.base.JsonCallback;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.niuke.ProductControlBean;
import cn.quavivio.bean.product.AnalyGustBean;
import cn.quavivio.bean.product.AnalysListBean;
import cn.quavivio.bean.product.GoToActBean;
import cn.quavivio.model.product.adapter.AnalysListAdapter;
import cn.quavivio.model.product.activity.AnalystDetailActivity;
import cn.quavivio.third.http.DensityUtil;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.widget.MyRecyclerView;

import com.lzy.okgo.i.c;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AdvisorHolder extends BaseContentView {

    private FrameLayout container;

    /**
     * Same instance the adapter holds; prepareAdvisors clears and refills it rather than
     * reassigning it, so notifyDataSetChanged sees the new data.
     */
    private List<AnalysListBean.DataBean.VpBean> advisors;
    private ProductControlBean productControl;
    private AnalysListAdapter adapter;
    private View headerView;
    private View footerView;
    private View dividerView;
    private GoToActBean gotoBean;
    /**
     * Latest binding made by any instance, null until the first one; read by openCurrentAdvisor.
     */
    private static GoToActBean sharedGoToBean;

    private AnalysListBean.DataBean.VpBean currentAdvisor;
    private MyRecyclerView recyclerView;
    private TextView userNameText;
    private TextView contactText;

    public AdvisorHolder(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.empty_container, null);

        return container;
    }

    /**
     * A null message only logs; anything else is cast to ProductControlBean. The order is needed:
     * addHeader and addFooter use the adapter from setupRecyclerView, and bindAdvisorClick uses
     * the footerView and contactText they create.
     */
    @Override
    public <T> void onData(T msg) {
        super.onData(msg);
        if (msg == null) {
            LogWrapper.logErrorWithContext(context, "投顾业务 数据为空");
        } else {
            productControl = (ProductControlBean) msg;
            setupRecyclerView();
            addHeader();
            addFooter();
            loadAdvisors();

        }
    }

    /**
     * Sends the access token and limit=3 for productControl.activationsId. A null body or a null
     * vp list leaves the rows and handlers unchanged.
     */
    private void loadAdvisors() {
        c request = com.lzy.okgo.a_2.a(ApiUrls.iaVp + productControl.activationsId)
                .a("accessToken", productControl.token)
                .a("limit", "3", new boolean[0]);
        request.a(new JsonCallback<AnalysListBean.DataBean>(AnalysListBean.DataBean.class) {
            @Override
            public void a(AnalysListBean.DataBean data, Call call, Response response) {
                if (data == null) {
                } else {
                    List<AnalysListBean.DataBean.VpBean> vps = data.getVp();
                    if (vps == null) {
                    } else {

                        prepareAdvisors(vps);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        bindAdvisorClick();

                    }
                }
            }
        });
    }

    private void bindAdvisorClick() {
        if (advisors == null || advisors.size() == 0) {
            LogWrapper.logError("投顾业务消息为空");
        } else {

            //尚未设置，或产品、投顾已变化时，重新设置点击事件
            if (currentAdvisor == null || gotoBean == null || gotoBean.getProductId() != productControl.activationsId || gotoBean.getGuestId() != currentAdvisor.getGuestId()) {
                // Listeners are cleared first so that, while the phone lookup below is pending,
                // the contact text cannot dial the previous advisor.
                footerView.setOnClickListener(null);
                contactText.setOnClickListener(null);
                currentAdvisor = advisors.get(0);


                gotoBean = new GoToActBean();
                gotoBean.setProductId(productControl.activationsId);
                gotoBean.setGuestId(currentAdvisor.getGuestId());
                sharedGoToBean = gotoBean;

                // Reads the gotoBean field at tap time, so it opens the latest binding.
                footerView.setOnClickListener(view -> {
                    AnalystDetailActivity.start(context, gotoBean);
                });

                // The dial listener is set only when the guest lookup returns a body; otherwise
                // the contact text stays without a listener.
                com.lzy.okgo.a_2.a(ApiUrls.guests + currentAdvisor.getGuestId())
                        .a(new JsonCallback<AnalyGustBean.DataBean>(AnalyGustBean.DataBean.class) {
                    @Override
                    public void a(AnalyGustBean.DataBean data, Call call, Response response) {
                        if (data == null) {
                            LogWrapper.logError("投顾业务 获取投顾电话失败");
                        } else {
                            contactText.setOnClickListener(view -> com.blankj.utilcode.util.PhoneUtils.dial(data.getTelphone()));
                        }
                    }
                });


            } else {
                LogWrapper.logError("投顾业务 点击事件不需要重复设置");
            }

        }
    }

    /**
     * Only index 0 gets first=true. The first bean that isYesterday and the first that isOther
     * each get their own first flag.
     */
    private void prepareAdvisors(List<AnalysListBean.DataBean.VpBean> vps) {
        int yesterdayFirstIndex = 0, otherFirstIndex = 0;
        for (int i = 0; i < vps.size(); i++) {
            AnalysListBean.DataBean.VpBean vpBean = vps.get(i);
            vpBean.long2Date02(vpBean.getPublicTime());
            if (i == 0) {
                vpBean.setFirst(true);
            } else {
                vpBean.setFirst(false);
            }
            if (vpBean.isYesterday()) {
                // After a match the marker jumps to i + 100, above every later index as long as
                // the list holds no more than i + 100 entries. Example: with yesterday beans at 1
                // and 2, 0 <= 1 flags index 1 and sets the marker to 101; 101 > 2 leaves index 2
                // unflagged.
                if (yesterdayFirstIndex <= i) {
                    yesterdayFirstIndex = i + 100;
                    vpBean.setFirstYesterday(true);
                } else {
                    vpBean.setFirstYesterday(false);
                }
            }

            if (vpBean.isOther()) {
                if (otherFirstIndex <= i) {
                    otherFirstIndex = i + 100;
                    vpBean.setFirstOther(true);
                } else {
                    vpBean.setFirstOther(false);
                }
            }


        }


        System.out.println(vps.toString());
        if (advisors.size() > 0) {
            advisors.clear();
        }
        advisors.addAll(vps);
    }

    private void setupRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(context);

            // Added before reading the layout params, because a new View has none until its parent
            // assigns defaults; -1 below is MATCH_PARENT.
            container.addView(recyclerView);

            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = -1;
            layoutParams.width = -1;
            recyclerView.setLayoutParams(layoutParams);


            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            advisors = new ArrayList<>();
            adapter = new AnalysListAdapter(advisors);

            recyclerView.setAdapter(adapter);

        }
    }

    /**
     * Needs the adapter from setupRecyclerView. Greets the user with screenName from the login
     * preferences and adds a 3 dp divider, then the header.
     */
    private void addHeader() {
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.item_header_fxs, null, false);
            userNameText = headerView.findViewById(R.id.tv_user_name);
            contactText = headerView.findViewById(R.id.tv_contact_tell);
            String name = com.blankj.utilcode.util.SPUtils.getInstance("login").getString("screenName");

            userNameText.setText(name + ", " + "您好");

            dividerView = new View(context);
            dividerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 3.0F)));
            dividerView.setBackgroundResource(R.color.gary_ef);


            adapter.addHeaderView(dividerView);
            adapter.addHeaderView(headerView);
        }
    }

    private void addFooter() {


        // Inflated and added once, so repeated onData calls do not stack footers.
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.item_footer_find_more, null, false);

            adapter.addFooterView(footerView);
        }

    }

    /**
     * sharedGoToBean is null if no instance has bound an advisor yet.
     */
    public static void openCurrentAdvisor() {
        AnalystDetailActivity.start(MyApplication.getInstance(), sharedGoToBean);
    }
}
