/*
 * Shows one analyst's profile above a list of that analyst's posts. initData reads the saved login
 * name and token, takes the guest and product ids from the launching intent, builds the list with
 * a header and footer, and then starts two requests: one for the product's posts with a limit of
 * 20 and one for the guest profile. onDataLoaded tells the two results apart by bean type. It
 * fills the header from the profile, and it flags each post's position in its group before copying
 * the posts into the list the adapter holds. The header text views exist only after
 * bindClickListeners has run.
 */
package cn.quavivio.model.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.product.AnalyGustBean;
import cn.quavivio.bean.product.AnalysListBean;
import cn.quavivio.bean.product.GoToActBean;
import cn.quavivio.model.product.adapter.AnalysListAdapter;
import cn.quavivio.util.ContactUtils;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.widget.CircleImageView;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lzy.okgo.a_2;

import java.util.ArrayList;
import java.util.List;

public class AnalystDetailActivity extends BaseActivity {

    private RecyclerView contentList;
    /**
     * Backing list handed to the adapter once; it is refilled in place rather than replaced, so
     * the adapter keeps seeing the same instance.
     */
    private List<AnalysListBean.DataBean.VpBean> dataList = new ArrayList<>();
    private AnalysListAdapter adapter;
    private int productId;
    private CircleImageView avatarView;
    private TextView userNameText;
    private TextView nameText;
    private TextView introText;
    private TextView contentText;
    private TextView contactText;
    /**
     * Stays -1 when the intent carries no bean, and is still appended to the profile request URL
     * in that case.
     */
    private int guestId = -1;
    /**
     * Null until the profile response arrives; until then tapping the contact text does nothing.
     */
    private String telephone;
    private String screenName;
    private TextView tagText;

    private String accessToken;
    private View headerView;
    private View footerView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.analys_detail_activity);
        SPUtils sp = SPUtils.getInstance("login");
        screenName = sp.getString("screenName");
        accessToken = sp.getString("accessTokenVip");
        concatServerText.setVisibility(View.VISIBLE);

        // Without this extra productId stays 0 and guestId stays -1, and both requests still go
        // out with those ids.
        GoToActBean bean = getIntent().getParcelableExtra("投顾业务");
        if (bean != null) {
            guestId = bean.getGuestId();
            productId = bean.getProductId();
        }

        // Views and the adapter must exist before requestData, because the responses write into
        // the header views and the adapter's list.
        findViewsAndListeners();
        requestData();
    }

    public static void start(Context context, GoToActBean bean) {
        Intent intent = new Intent();
        intent.setClass(context, AnalystDetailActivity.class);
        intent.putExtra("投顾业务", bean);
        // Starting an activity from a non-Activity context without the new-task flag makes
        // startActivity throw.
        if (!(context instanceof android.app.Activity)) {
            // AdvisorHolder.openCurrentAdvisor starts it from the application context
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void findViewsAndListeners() {
        contentList = findViewById(R.id.rc_content_list);

        findViews();
        // Runs after findViews, which creates the headerView and adapter used here.
        bindClickListeners();

        concatServerText.setOnClickListener(v -> ContactUtils.callServiceLine(this));
    }

    private void findViews() {

        // Inflated against the list's parent only to get its layout params; attachToRoot is false
        // because the adapter adds these views as header and footer.
        headerView = getLayoutInflater().inflate(R.layout.analy_list_header, (ViewGroup) contentList.getParent(), false);
        footerView = getLayoutInflater().inflate(R.layout.analy_list_footer, (ViewGroup) contentList.getParent(), false);

        contentList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new AnalysListAdapter(dataList);

    }

    private void bindClickListeners() {
        //头部
        avatarView = headerView.findViewById(R.id.cv_fenxishi_tag);
        nameText = headerView.findViewById(R.id.tv_teacher_name);
        introText = headerView.findViewById(R.id.tv_teacher_intro);
        contentText = headerView.findViewById(R.id.tv_analy_content);
        userNameText = headerView.findViewById(R.id.tv_user_name);
        contactText = headerView.findViewById(R.id.tv_contact_tell);
        tagText = headerView.findViewById(R.id.tv_analy_tag);

        contactText.setOnClickListener(v -> {
            if (telephone != null) {
                PhoneUtils.dial(telephone);
            }
        });

        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);
        contentList.setAdapter(adapter);
    }

    private void requestData() {
        // The callback is built with AnalysListBean.DataBean, the type that onDataLoaded checks to
        // send posts to showAnalysList.
        a_2.a(ApiUrls.iaVp + productId)//
                .a("accessToken", accessToken)
                .a("limit", "20", new boolean[0])//
                .a(new RequestCallback(AnalysListBean.DataBean.class));

        // The profile callback uses AnalyGustBean.DataBean, which onDataLoaded sends to
        // showGuestInfo.
        a_2.a(ApiUrls.guests + guestId).a(new RequestCallback(AnalyGustBean.DataBean.class));
    }

    @Override
    protected void initViews() {
        setTitleText("我的专属分析师");
    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightClick() {
        finish();
    }

    @Override
    protected <T> void onDataLoaded(T data) {
        if (data instanceof AnalysListBean.DataBean) {
            AnalysListBean.DataBean dataBean = (AnalysListBean.DataBean) data;
            // A missing or empty post list only shows a toast and leaves the list already on
            // screen unchanged.
            if (dataBean != null && dataBean.getVp() != null && dataBean.getVp().size() > 0) {
                showAnalysList(dataBean);
            } else {
                ToastUtils.showShort("示例开小差了~~");
            }
        } else if (data instanceof AnalyGustBean.DataBean) {
            AnalyGustBean.DataBean dataBean = (AnalyGustBean.DataBean) data;
            if (dataBean != null) {
                showGuestInfo(dataBean);
            } else {
                ToastUtils.showShort("示例开小差了~~");
            }
        }
    }

    private void showGuestInfo(AnalyGustBean.DataBean dataBean) {
        Glide.with(context).load(ViewUtils.fixUrlScheme(dataBean.getProfileImg())).error(R.mipmap._touxianghuihuizheng).crossFade(1000).into(avatarView);
        nameText.setText(dataBean.getGuestName());
        introText.setText("证券执业编号：" + dataBean.getLicenseNo());
        contentText.setText(dataBean.getGuestSummary());
        tagText.setText(dataBean.getTarget());
        // Stored so the header's contact text can dial it later.
        telephone = dataBean.getTelphone();

        // The greeting is set only when a login name was saved.
        if (screenName != null) {
            userNameText.setText(screenName + "，你好");
        }
    }

    private void showAnalysList(AnalysListBean.DataBean dataBean) {
        List<AnalysListBean.DataBean.VpBean> list = dataBean.getVp();
        int other = 0;
        int last = 0;

        for (int i = 0; i < list.size(); i++) {
            AnalysListBean.DataBean.VpBean vpBean = list.get(i);
            vpBean.long2Date02(vpBean.getPublicTime());

            // Only index 0 is marked first; every later item is set to false.
            if (i == 0) {
                vpBean.setFirst(true);
            } else {
                vpBean.setFirst(false);
            }

            // only the first item of each group is flagged as the group's first
            if (vpBean.isYesterday()) {
                // last and other hold the index below which later items are no longer the first of
                // their group. The first matching item at index i sets the marker to i + 100, so
                // items i+1 through i+99 fail the check; for lists shorter than 100 items only the
                // first match is flagged. Example: items 1 and 2 are yesterday. At i=1, last is 0,
                // so item 1 is flagged and last becomes 101. At i=2, 101 > 2, so item 2 is not
                // flagged.
                if (last <= i) {
                    last = i + 100;
                    vpBean.setFirstYesterday(true);
                } else {
                    vpBean.setFirstYesterday(false);
                }
            }

            // Uses the same marker scheme, kept in its own variable so each of the two groups gets
            // its own first item.
            if (vpBean.isOther()) {
                if (other <= i) {
                    other = i + 100;
                    vpBean.setFirstOther(true);
                } else {
                    vpBean.setFirstOther(false);
                }
            }
        }

        if (dataList.size() > 0) {
            dataList.clear();
        }

        // Clearing and refilling keeps the list instance the adapter holds. Setting the adapter
        // again rebinds header, items and footer.
        dataList.addAll(list);
        contentList.setAdapter(adapter);
    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onRequestError() {

    }
}
