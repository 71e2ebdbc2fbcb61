/*
 * Shows the signed-in user's product orders as a paged list with pull-to-refresh and load-more,
 * and sends taps to order details, invoicing or a continue-pay check. onCreate checks network and
 * login before loadOrders asks for page 1. Order pages and expiration checks both come back
 * through onDataLoaded, which branches on the result's type. pageIndex, loadedCount and totalCount
 * are shared by onDataLoaded, onLoadMoreRequested and onRequestError to decide whether another
 * page exists and to roll back a failed one. selectedOrder is set on a child click and read only
 * when the expiration result arrives.
 */
package cn.quavivio.model.me.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.me.order.OrderBean;
import cn.quavivio.bean.niuke.ContuniyProductBean;
import cn.quavivio.model.me.adapter.OrderListAdapter;
import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.util.ContactUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.i.c;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private int pageIndex = 1; //当前页,默认从1开始
    /**
     * Set only from a non-empty first page and compared with loadedCount to stop load-more; being
     * static, it is shared by every instance of this activity.
     */
    private static int totalCount; //总条数,默认从0开始
    private int loadedCount = 0; //已加载了多少条数据
    /**
     * Written from the expiration response in onDataLoaded and read by showExpireDialog to fill
     * the days text.
     */
    private int expirationLeft; //过期天数

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView emptyView;


    //适配器和正文内容
    private OrderListAdapter adapter;
    /**
     * Handed to the adapter at creation, but onDataLoaded reassigns it to each response's list, so
     * after paging it holds the latest page rather than everything shown.
     */
    private List<OrderBean.DataBean.OrdersBean> orders = new ArrayList<>();

    private SPUtils sp;
    /**
     * Kept between the child click and the asynchronous expiration response, which builds the
     * dialog or pay intent from it.
     */
    private OrderBean.DataBean.OrdersBean selectedOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_order);

        sp = SPUtils.getInstance("login");

        concatServerText.setVisibility(View.VISIBLE);

        // findViews creates refreshLayout, recyclerView and the adapter, which the load path and
        // the listeners depend on, so it runs before them.
        findViews();

        bindClickListeners();

        initListeners();

    }

    private void findViews() {
        refreshLayout = findViewById(R.id.srl_course_order);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));

        recyclerView = findViewById(R.id.rlv_course_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        emptyView = findViewById(R.id.course_order_none);
        // The adapter is not attached to recyclerView here; showOrders attaches it when the first
        // non-empty page arrives.
        adapter = new OrderListAdapter(R.layout.item_me_order, orders);
    }

    private void bindClickListeners() {

        boolean isNetConnected = NetworkUtils.isAvailable();
        final boolean isLogin = sp.getBoolean("isLogin");

        // Offline shows the error layout and sends no request; online but signed out opens
        // LoginActivity with isNeedBack and loads nothing.
        if (!isNetConnected) {

            errorLayout.setVisibility(View.VISIBLE);

        } else {
            if (!isLogin) {

                Intent backIntent = new Intent(ProductOrderActivity.this, LoginActivity.class);
                backIntent.putExtra("isNeedBack", true);
                startActivity(backIntent);

            } else {
                // Page 1 matches pageIndex's starting value, so onDataLoaded treats this response
                // as a first page.
                loadOrders(1);
            }
        }
    }

    private void initListeners() {

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Reads the activity's adapter field rather than the callback's adapter parameter.
                List<OrderBean.DataBean.OrdersBean> data = ProductOrderActivity.this.adapter.getData();
                Intent intent = new Intent(ProductOrderActivity.this, OrderDetailsActivity.class);

                if (data != null) {
                    OrderBean.DataBean.OrdersBean ordersBean = data.get(position);
                    int productId = ordersBean.getProductId();
                    intent.putExtra("productId", productId);
                    long orderNo = ordersBean.getOrderNo();
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("GroupName", ordersBean.getGroupName());
                    startActivity(intent);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                List<OrderBean.DataBean.OrdersBean> data = ProductOrderActivity.this.adapter.getData();
                if (data != null) {
                    // Remembered for the asynchronous pay check, whose result is handled in
                    // onDataLoaded.
                    selectedOrder = data.get(position);

                    switch (view.getId()) {
                        case R.id.iv_my_order_pay://继续支付
                            int productId = selectedOrder.getProductId();

                            checkContinuePay(productId);
                            break;

                        case R.id.tv_apply_invoice://申请开票
                            Intent intent = new Intent(ProductOrderActivity.this, InvoiceActivity.class);
                            intent.putExtra("ordersBean", selectedOrder);
                            intent.putExtra("mOrderNo", selectedOrder.getOrderNo());
                            startActivity(intent);

                            break;
                    }
                }
            }
        });

        concatServerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUtils.callServiceLine(ProductOrderActivity.this);
            }
        });
    }

    /**
     * The page is not stored here; callers keep pageIndex in step with what they request.
     */
    public void loadOrders(int page) {
        String token = sp.getString("accessTokenVip");

        // ApiUrls.ordersMe already carries a query string, since parameters are appended with
        // "&". For example, page 3 gives "&limit=10&page=3".
        c stringCall = (c) com.lzy.okgo.a_2.a(ApiUrls.ordersMe + "&limit=10&page=" + page)
                .a("accessToken", token);
        // OrderBean.DataBean.class is the type onDataLoaded matches to treat the result as an
        // order page.
        stringCall.a(new RequestCallback(OrderBean.DataBean.class, context));

    }

    @Override
    protected <T> void onDataLoaded(T t) {
        if (t instanceof OrderBean.DataBean) {
            OrderBean.DataBean orderData = (OrderBean.DataBean) t;
            orders = orderData.getOrders();
            // A page-1 response replaces the list through showOrders; any later page is appended
            // to the adapter.
            if (pageIndex == 1) {
                // An empty first page hides the list and shows emptyView, and totalCount keeps its
                // previous value.
                if (orders.size() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    totalCount = orderData.getTotalCount();
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    showOrders(orders);
                }
            } else {
                adapter.addData(orders);
                // Counts every item in the adapter, so two full pages of 10 give 20.
                loadedCount = adapter.getData().size();
                adapter.loadMoreComplete();
                // Re-enables the pull-to-refresh that onLoadMoreRequested turned off.
                refreshLayout.setEnabled(true);
            }
        }

        if (t instanceof ContuniyProductBean.DataBean) {
            ContuniyProductBean.DataBean productBean = (ContuniyProductBean.DataBean) t;
            expirationLeft = productBean.getExpirationLeft();
            // Any positive number of days opens the renewal dialog; zero or less goes straight to
            // ProductPayActivity as a continued payment for selectedOrder.
            if (expirationLeft > 0) {
                //过期天数大于0天,弹出提示框
                showExpireDialog();

            } else {//否则进入支付页面
                Intent mIntent = new Intent(ProductOrderActivity.this, ProductPayActivity.class);
                mIntent.putExtra("ordersBean", selectedOrder);
                mIntent.putExtra("isContinuePay", true);
                startActivity(mIntent);
            }

        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Disabled refresh also tells onRequestError that the failing request was a load-more.
        refreshLayout.setEnabled(false);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // With totalCount 25, loadedCount 20 requests the next page, while loadedCount 25
                // ends paging.
                if (loadedCount >= totalCount) {
                    adapter.loadMoreEnd();
                    refreshLayout.setEnabled(true);
                } else {
                    boolean isNetConnected = NetworkUtils.isAvailable();
                    if (isNetConnected) {
                        // Advanced before the request; onRequestError steps it back if the request
                        // errors.
                        pageIndex++;
                        loadOrders(pageIndex);
                    } else {
                        adapter.loadMoreFail();
                        refreshLayout.setEnabled(true);
                    }
                }
                // When a page is requested, refresh stays off until the page arrives or fails.
            }
        });
    }

    private void showOrders(List<OrderBean.DataBean.OrdersBean> ordersBeans) {

        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载

        adapter.setNewData(ordersBeans);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshing(false);

        // Seeds the count that onLoadMoreRequested compares with totalCount.
        loadedCount = adapter.getData().size();

        adapter.setEnableLoadMore(true);//这里的作用是滑动到底时，可以上拉加载
    }

    private void checkContinuePay(int productId) {
        String token = sp.getString("accessTokenVip");

        // The product id is appended directly to the expiration URL.
        c stringCall = (c) com.lzy.okgo.a_2.a(ApiUrls.userExpiration + productId)
                .a("accessToken", token);
        stringCall.a(new RequestCallback(ContuniyProductBean.DataBean.class, context));

    }

    private void showExpireDialog() {
        // Inflating against a throwaway LinearLayout with attachToRoot false gives the root layout
        // params without attaching it anywhere.
        RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.xu_ding_product, new LinearLayout(context), false);

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        // The dialog cannot be cancelled by back or outside taps, so the close icon is the only
        // way out.
        dialog.setCancelable(false);
        dialog.show();
        // The content view is set after show and only when the window exists.
        if (dialog.getWindow() != null)
            dialog.getWindow().setContentView(inflate);

        ImageView mCloseDialog = inflate.findViewById(R.id.iv_close_dialog);
        TextView curTimeTv = inflate.findViewById(R.id.tv_now_time);
        TextView canSaveDateTv = inflate.findViewById(R.id.tv_daoqi_day);
        canSaveDateTv.setText(expirationLeft + "");

        // Shows the current date as year and month only.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        curTimeTv.setText(TimeUtils.millis2String(TimeUtils.getNowMills(), sdf));

        mCloseDialog.setOnClickListener(v -> dialog.dismiss());
    }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        pageIndex = 1;
        loadOrders(pageIndex);
    }

    @Override
    protected void onLeftClick() {
        concatServerText.setVisibility(View.GONE);
        finish();
    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleText.setText("我的订单");

        commendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dial("4000000000");
            }
        });


        leftIcon.setOnClickListener(this);

        loadingView.setVisibility(View.GONE);

        showLoading = false;
    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onRequestError() {
        contentFrame.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // Disabled refresh means a load-more was pending, so the page index is rolled back, for
        // example from 3 to 2, and the next load-more retries page 3.
        if (!refreshLayout.isEnabled()) {
            pageIndex--;
            adapter.loadMoreFail();
            refreshLayout.setEnabled(true);
        }
    }

    @Override
    protected void onRightClick() {

    }
}
