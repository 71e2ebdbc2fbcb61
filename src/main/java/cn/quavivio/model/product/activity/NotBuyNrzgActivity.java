/*
 * Shows the page for a product the user has not bought and lets them start a purchase. onCreate
 * binds views with ButterKnife, installs the scroll listener and fetches the product category
 * list. The entry whose group name equals groupName() supplies productId, which drives both the
 * WebView URL and the product detail request. The buy button reads the stored detail to choose
 * between a retry toast, CantBuyDialog and ProductPayActivity. Scrolling shows a cover title once
 * the user scrolls past the top image, and slides the bottom bar away while scrolling down.
 */
package cn.quavivio.model.product.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.JsonCallback;
import cn.quavivio.bean.info.ProdcctCategoryBean;
import cn.quavivio.bean.info.ProductDetailsBean;
import cn.quavivio.model.me.activity.order.ProductPayActivity;
import cn.quavivio.third.http.StatusBarUtil;
import cn.quavivio.util.CantBuyDialog;
import cn.quavivio.util.ContactUtils;
import cn.quavivio.util.ToastUtils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.lzy.okgo.a_2;
import com.orhanobut.logger.e;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 未购买的产品打开页
 */
public class NotBuyNrzgActivity extends Activity {

    /**
     * Set in onCreate; the callbacks and buyProduct use it for toasts and the dialog.
     */
    private Context context;

    /**
     * Stays 0 until a category entry matches groupName(). The page URL and the detail request both
     * use it, so both start only after a match.
     */
    private int productId;
    /**
     * Null until the detail response arrives with data; buyProduct checks for that.
     */
    private ProductDetailsBean.DataBean productDetail;
    /**
     * 底部 Bar 是否可见
     */
    private boolean bottomBarVisible = true;
    /**
     * 覆盖的标题是否可见
     */
    private boolean titleVisible = false;
    /**
     * 产品详情 Html
     */
    @BindView(R.id.niu_ren_not_buy_wv)
    WebView mNiuRenNotBuyWv;
    @BindView(R.id.niu_ren_top_img)
    ImageView mNiuRenTopImg;
    @BindView(R.id.niuren_nsv)
    NestedScrollView mNiurenNsv;
    @BindView(R.id.btn_goto_buy)
    RelativeLayout mBtnGotoBuy;
    @BindView(R.id.ll_niu_ren_bottom)
    LinearLayout mLlNiuRenBottom;
    @BindView(R.id.fake_title)
    View mFakeTitle;
    @BindView(R.id.spin_kit)
    SpinKitView mSpinKit;
    @BindView(R.id.niu_ren_contact_qq)
    RelativeLayout mNiuRenContactQq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(NotBuyNrzgActivity.this);
        setContentView(R.layout.activity_notbuy_nrzg);
        // Binding must come before setupScrollListener, which uses the bound scroll view, image,
        // title and bottom bar.
        ButterKnife.bind(this);
        context = this;

        //初始化滑动事件
        setupScrollListener();
        loadCategory();
    }

    /**
     * 加载产品分类信息
     */
    private void loadCategory() {
        a_2.a(ApiUrls.products)
                .a(new JsonCallback<ProdcctCategoryBean.DataBean>(ProdcctCategoryBean.DataBean.class) {

                    @Override
                    public void a(ProdcctCategoryBean.DataBean dataBean, Call call, Response response) {
                        // With no products nothing is loaded: productId stays 0 and the WebView
                        // gets no URL.
                        if (dataBean == null || dataBean.getProducts() == null || dataBean.getProducts().size() == 0) {
                            e.b("", new Object[0]);
                        } else {
                            for (int i = 0; i < dataBean.getProducts().size(); i++) {
                                ProdcctCategoryBean.DataBean.ProductsBean categoryBean = dataBean.getProducts().get(i);
                                // This is an exact, case-sensitive match. The loop does not stop
                                // at a match, so each matching entry sets productId and starts
                                // both loads.
                                if (categoryBean.getGroupName().equals(groupName())) {
                                    productId = categoryBean.getProductId();
                                    //初始化网页
                                    setupWebView();
                                    loadProductDetail();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The product group whose page this is.
     */
    protected String groupName() {
        // Subclasses override this to choose which category entry drives the page; loadCategory
        // compares it with equals.
        return "";
    }

    private void loadProductDetail() {
        // The detail URL is ApiUrls.products followed by the id; for example, id 7 gives products
        // then "7".
        a_2.a(ApiUrls.products + "" + productId)
                .a(new JsonCallback<ProductDetailsBean.DataBean>(ProductDetailsBean.DataBean.class) {
                    @Override
                    public void a(ProductDetailsBean.DataBean dataBean, Call call, Response response) {
                        // A null result leaves productDetail null, so a later buy tap shows the
                        // retry toast.
                        if (dataBean == null) {
                            ToastUtils.showToast(context, "产品信息请求出错");
                        } else
                            productDetail = dataBean;
                    }

                });
    }


    /**
     * 设置滑动监听器
     */
    private void setupScrollListener() {

        /**
         * 滑动联动监听
         */
        mNiurenNsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                e.b("niuren").b("scrollY = " + scrollY
                        + ", mNiuRenTopImg.getHeight() = " + mNiuRenTopImg.getHeight()
                        + ", mNiurenNsv.getHeight()" + mNiurenNsv.getHeight()
                        + ", mNiurenNsv.getY()" + mNiurenNsv.getY(), new Object[0]);
                // Measured against the top image height. For a 600 px image, scrollY 601 shows the
                // cover title, 599 hides it, and exactly 600 changes nothing. The flag limits each
                // change to one call per crossing.
                if (titleVisible && scrollY < mNiuRenTopImg.getHeight()) {
                    mFakeTitle.setVisibility(View.GONE);
                    titleVisible = false;
                } else if (!titleVisible && scrollY > mNiuRenTopImg.getHeight()) {
                    mFakeTitle.setVisibility(View.VISIBLE);
                    titleVisible = true;
                }

                // The sign of the delta gives the direction: scrolling down slides the bar down by
                // its own height, and scrolling up returns it to 0. The flag stops the animation
                // restarting on every scroll event.
                if (scrollY - oldScrollY > 0 && bottomBarVisible) {
                    bottomBarVisible = false;
                    mLlNiuRenBottom.animate().translationY(mLlNiuRenBottom.getHeight());
                } else if (scrollY - oldScrollY < 0 && !bottomBarVisible) {
                    bottomBarVisible = true;
                    mLlNiuRenBottom.animate().translationY(0);
                }
            }
        });
    }

    /**
     * 设置网页
     */
    private void setupWebView() {
        WebSettings webSettings = mNiuRenNotBuyWv.getSettings();

        webSettings.setJavaScriptEnabled(true);              //支持JavaScript
        webSettings.setBuiltInZoomControls(true);            //启用webkit内置的缩放功能
        webSettings.setDisplayZoomControls(false);           //不显示缩放控件
        webSettings.setLightTouchEnabled(true);              //webkit做点击标记
        webSettings.setSupportZoom(true);                    //是否支持放大缩小
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");    //设置编码

        /**
         * 加载网页的模式
         */
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // MIXED_CONTENT_ALWAYS_ALLOW exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mNiuRenNotBuyWv.setHapticFeedbackEnabled(false);    //关闭长按时的震动反馈

        mNiuRenNotBuyWv.setWebViewClient(new WebViewClient() {

            /**
             * 点击网页里面的链接时仍在当前的webview里跳转，不跳到浏览器那边
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView this load has been handled here.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading a page whose certificate check fails.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner is hidden only from here, once a page finishes loading.
                mSpinKit.setVisibility(View.GONE);
            }
        });

        mNiuRenNotBuyWv.setWebChromeClient(new WebChromeClient());

        // The page URL is ApiUrls.tgProductApp with productId appended; this runs only after
        // loadCategory finds a match.
        mNiuRenNotBuyWv.loadUrl(ApiUrls.tgProductApp + productId);
    }

    /**
     * The ViewBinding class attaches listeners for these three ids that forward here.
     */
    @OnClick({R.id.iv_back, R.id.btn_goto_buy,R.id.niu_ren_contact_qq})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_goto_buy:
                buyProduct();
                break;
            case R.id.niu_ren_contact_qq:
                ContactUtils.startQQChat(this);
                break;
        }
    }

    /**
     * 立即购买产品的点击事件
     */
    private void buyProduct() {
        e.b("" + productId, new Object[0]);
        // The detail can still be missing if the tap comes before its response, or if the response
        // came back null.
        if (productDetail == null) {
            ToastUtils.showToast(context, "产品信息暂未获取到，请稍后重试");
        } else {
            // Only a buyFlag of 1 allows payment; any other value shows CantBuyDialog.
            if (productDetail.getBuyFlag() != 1) {
                // 不可购买时弹出提示
                CantBuyDialog.create(context).show();
            } else {
                Intent intent = new Intent(this, ProductPayActivity.class);
                // The whole detail bean is passed to ProductPayActivity under the key
                // "mProductBean".
                intent.putExtra("mProductBean", productDetail);
                startActivity(intent);
            }
        }

    }

}
