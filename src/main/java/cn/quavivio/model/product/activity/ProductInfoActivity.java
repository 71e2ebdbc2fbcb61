/*
 * Loads the first page of curated articles (page 1, limit 10) with the stored VIP access token and
 * shows them in a RecyclerView. onDataLoaded swaps between the empty image and the list, then
 * fills the adapter. With exactly 10 or more items a footer view is added; with fewer the footer
 * is removed. More than 10 items are cut to the first 10 through displayList. Tapping a row opens
 * InfoWebViewActivity with that row's article id.
 */
package cn.quavivio.model.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.product.ProductInfoBean;
import cn.quavivio.model.product.adapter.InfoTopImageAdapter;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.e;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 资讯精选
 */

public class ProductInfoActivity extends BaseActivity {

    private SPUtils loginCache;
    private RecyclerView recyclerView;
    private InfoTopImageAdapter adapter;
    /**
     * Starts empty and is handed to the adapter; onDataLoaded replaces the reference with the
     * server list, which the click handler then indexes.
     */
    private List<ProductInfoBean.DataBean.ChoiceinfoBean> choiceList = new ArrayList<>();
    /**
     * Used only when the server returns more than 10 items, to hold the first 10.
     */
    private List<ProductInfoBean.DataBean.ChoiceinfoBean> displayList = new ArrayList<>();
    private View footerView;
    private ImageView noneImage;

    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, ProductInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);

        loginCache = SPUtils.getInstance("login");

        findViews();

        bindListeners();

        bindClickListeners();
    }

    private void findViews() {
        recyclerView = findViewById(R.id.rv_product_info);
        noneImage = findViewById(R.id.iv_product_info_none);
        //给recyclerView添加FooterView
        footerView = getLayoutInflater().inflate(R.layout.item_product_info_footer, (ViewGroup) recyclerView.getParent(), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        // The adapter starts with the empty choiceList and is attached to recyclerView only in
        // onDataLoaded.
        adapter = new InfoTopImageAdapter(choiceList);
    }

    private void bindListeners() {
        //资讯精选点击事件
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ProductInfoActivity.this.adapter == null) {
                    e.b(TAG, "mInfoPicFinance2Adapter为空");
                    return;
                } else {
                    // Indexing choiceList matches the tapped row, because the rows shown are
                    // either choiceList itself or its first 10 items in the same order.
                    InfoWebViewActivity.start(ProductInfoActivity.this, choiceList.get(position).getArticleId());
                }
            }
        });
    }

    private void bindClickListeners() {
        String accessToken = loginCache.getString("accessTokenVip");
        // limit and page are fixed, so only the first page of 10 is requested.
        OkGo.a(ApiUrls.choiceInfoTimeline)
                .a("accessToken", accessToken)
                .a("limit", 10, new boolean[0])
                .a("page", 1, new boolean[0])
                .a(new RequestCallback(ProductInfoBean.DataBean.class, this));
    }

    @Override
    protected <T> void onDataLoaded(T obj) {
        ProductInfoBean.DataBean mDataBean = (ProductInfoBean.DataBean) obj;
        if (mDataBean != null) {
            choiceList = mDataBean.getChoiceinfo();
            // A null list shows the empty image and stops here. An empty list also shows the empty
            // image but still reaches the adapter, without a footer.
            if (choiceList == null) {
                noneImage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                if (choiceList.size() == 0) {
                    noneImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noneImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // Tracing the footer rule: 10 items gives a footer with all 10 shown; 15 items
                // copies the first 10 into displayList, adds a footer and returns early; 7 items
                // shows all 7 with no footer.
                if (choiceList.size() == 10) {
                    adapter.removeAllFooterView();
                    adapter.addFooterView(footerView);
                } else if (choiceList.size() > 10) {
                    for (int i = 0; i < 10; i++) {
                        displayList.add(choiceList.get(i));
                    }
                    adapter.removeAllFooterView();
                    adapter.addFooterView(footerView);
                    adapter.setNewData(displayList);
                    recyclerView.setAdapter(adapter);
                    // Returning skips the setNewData(choiceList) below, which would otherwise show
                    // all the items.
                    return;
                } else {
                    adapter.removeAllFooterView();
                }
                adapter.setNewData(choiceList);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleText.setText("资讯精选");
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
