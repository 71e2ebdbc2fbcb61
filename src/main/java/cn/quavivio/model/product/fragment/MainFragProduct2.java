/*
 * Builds the user's product screen from two chained StockTasks.BooleanTask runs whose execute and
 * onResult halves share state through fields. loadProducts fetches product categories and turns
 * them into control beans; on success it reads the "login" preferences and either shows a default
 * layout for a logged-out user or, with the stored VIP token, calls loadActivationData. That
 * second task fetches activations, applies them to the controls and, depending on whether a
 * product is activated, gathers prerogative sections plus banners or the auth list, comparing each
 * new list with a cached copy. Its onResult clears and rebuilds the container only when something
 * changed or no holders exist yet; otherwise it rebinds the existing holders.
 */
package cn.quavivio.model.product.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseContentView;
import cn.talrolor.base.LazyFragment;
import cn.quavivio.bean.info.ProdcctCategoryBean;
import cn.quavivio.bean.niuke.ProductControlBean;
import cn.quavivio.bean.product.HzAuthlistBean;
import cn.quavivio.bean.product.NiukeActivationBean;
import cn.quavivio.bean.product.PrerogativeSection;
import cn.quavivio.bean.product.ProductActiveResult;
import cn.quavivio.bean.product.ProductBannerBean;
import cn.quavivio.model.main.activity.WebViewActivity;
import cn.quavivio.model.main.viewholder.adapter.ShortTermRecommendHolder;
import cn.quavivio.model.product.ProductSectionView;
import cn.quavivio.model.product.api.ProductApi;
import cn.quavivio.model.product.api.ProductStatReporter;
import cn.quavivio.model.product.api.ProductViewHelper;
import cn.quavivio.model.product.recommend.BannerCarousel;
import cn.quavivio.model.stock.StockTasks;
import cn.quavivio.util.ContactUtils;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.SPUtils;

import java.util.List;

/**
 * 针对已购买产品为用户提供视图，提供各产品线权益。
 */
public class MainFragProduct2 extends LazyFragment {

    /**
     * Set from the bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.product_container)
    LinearLayout mLcontainer;
    @BindView(R.id.iv_concat_server)
    TextView mIvConcatServer;
    @BindView(R.id.tv_you_hui)
    TextView mTvYouHui;

    private View rootView;

    @Override
    protected boolean isLoadNeeded() {
        return true;
    }

    @Override
    protected void loadData() {
        // Sets page state 93 before the first load; later outcomes set 91 on failure and 92 on
        // success.
        setPageState(93);
        loadProducts();
    }

    @Override
    protected View createContentView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_product2, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void onLazyShow() {
        StatService.onPageStart(activity, "MyProduct");
        // Switches the shared ProductStatReporter page type to 2, so reports from any screen use
        // the second event names until something sets it back.
        ProductStatReporter.getInstance().setPageType(2);

        // Reloads on every show, so returning to the page refreshes activation and layout;
        // unchanged data only rebinds.
        loadProducts();
    }

    /**
     * Written in execute and read in onResult; controlList is also read and updated by
     * loadActivationData.
     */
    private List<ProdcctCategoryBean.DataBean.ProductsBean> productCategories;
    private List<ProductControlBean> controlList;

    private SPUtils loginPrefs;
    private boolean loggedIn;
    private String accessToken;

    private void loadProducts() {
        ProductApi.runBooleanThenUpdate(getActivity(), new StockTasks.BooleanTask() {
            @Override
            public boolean execute() {
                productCategories = ProductApi.getProductCategories();
                if (productCategories != null && productCategories.size() > 0) {
                    // The previous controlList is handed in and replaced by what buildControlBeans
                    // returns.
                    controlList = ProductViewHelper.buildControlBeans(productCategories, controlList);
                    // Success needs both a non-empty category list and a non-empty control list;
                    // otherwise the page ends in state 91.
                    if (controlList != null && controlList.size() > 0)
                        return true;
                }
                return false;
            }

            @Override
            public void onResult(boolean state) {
                if (!state) {
                    setPageState(91);
                } else {
                    loginPrefs = SPUtils.getInstance("login");
                    loggedIn = loginPrefs.getBoolean("isLogin");
                    // A logged-out user sees the default layout built from controlList and never
                    // triggers the activation request.
                    if (!loggedIn) {
                        showDefaultLayout();
                        setPageState(92);
                    } else {
                        // The token stored under accessTokenVip is reused by the later requests in
                        // this fragment and by the coupon page URL.
                        accessToken = loginPrefs.getString("accessTokenVip");
                        loadActivationData();
                    }
                }
            }
        });
    }

    /**
     * Each cached list pairs with a changed flag: execute compares the fresh list to the cached
     * copy, then refills the cache, so the next load compares against this one.
     */
    private List<ProductControlBean> cachedControls;
    private boolean controlsChanged = false;

    private List<ProductBannerBean.DataBean.BannersBean> banners;
    private List<ProductBannerBean.DataBean.BannersBean> cachedBanners;
    private boolean bannersChanged = false;

    private List<HzAuthlistBean.DataBean> authList;
    private List<HzAuthlistBean.DataBean> cachedAuthList;
    private boolean authChanged = false;
    private ProductActiveResult activeResult;

    private List<PrerogativeSection> prerogatives;
    private ProductSectionView prerogativeHolder;
    private List<BaseContentView> viewHolders;

    private void loadActivationData() {
        ProductApi.runBooleanThenUpdate(activity, new StockTasks.BooleanTask() {
            @Override
            public boolean execute() {
                List<NiukeActivationBean.DataBean.ActivationsBean> baseActivations =
                        ProductApi.getActivations2(accessToken);
                // A null list means the request or parsing failed and leads to state 91; an empty
                // list still counts as success.
                if (baseActivations != null) {
                    activeResult = ProductViewHelper.applyActivations(controlList,
                            baseActivations, accessToken);
                    ProductViewHelper.reportActivation(activeResult);
                    // Activated users get prerogatives built from the activation result plus
                    // banners; others get sections built from the auth list.
                    if (activeResult.isProductActivated) {
                        prerogatives = ProductViewHelper.buildActivatedPrerogatives(activity,
                                activeResult);

                        banners = ProductApi.getBanners2();
                        bannersChanged = ProductViewHelper.isListChanged(cachedBanners, banners);
                        cachedBanners = ProductViewHelper.refillList(cachedBanners, banners);
                    } else {
                        authList = ProductApi.getAuthList(accessToken);
                        prerogatives = ProductViewHelper.buildPrerogativeSections(activity,
                                authList, activeResult);

                        authChanged = ProductViewHelper.isListChanged(cachedAuthList, authList);
                        cachedAuthList = ProductViewHelper.refillList(cachedAuthList, authList);
                        // No banners are shown in this branch, so they never count as a change
                        // here.
                        bannersChanged = false;
                    }

                    // Controls are compared and cached on both branches, after the activations
                    // were applied to them.
                    controlsChanged = ProductViewHelper.isListChanged(cachedControls, controlList);
                    cachedControls = ProductViewHelper.refillList(cachedControls, controlList);
                    return true;
                }
                return false;
            }

            @Override
            public void onResult(boolean state) {
                if (!state) {
                    setPageState(91);
                } else {
                    // viewHolders is null on the first load and after showDefaultLayout, which
                    // forces a full rebuild even with no flag set.
                    if (authChanged || bannersChanged || controlsChanged
                            || viewHolders == null) {
                        // show views (bannerHolder,viewHolders)
                        mLcontainer.removeAllViews();
                        // Activated layout order: prerogative sections if any, banner carousel,
                        // separator, then the showDingPanWarning call, followed by the control
                        // holders.
                        if (activeResult.isProductActivated) {
                            if (prerogatives != null
                                    && prerogatives.size() > 0) {
                                prerogativeHolder = ProductViewHelper.addProductHolder(activity, mLcontainer);
                                prerogativeHolder.showSections(prerogatives, activeResult);
                            }

                            bannerHolder = ProductViewHelper.addBlankHolder(activity, mLcontainer);
                            bannerHolder.onData(banners);
                            ProductViewHelper.addSeparatorView(activity, mLcontainer);
                            ProductViewHelper.showDingPanWarning(activity);
                        } else if (authList != null && authList.size() > 0) {
                            // Ends true as soon as one auth entry is in service; the sections are
                            // shown only then.
                            boolean inService = false;
                            for (int i = 0; i < authList.size(); i++) {
                                inService = authList.get(i).isInService();
                                if (inService) break;
                            }
                            if (inService) {
                                prerogativeHolder = ProductViewHelper.addProductHolder(activity, mLcontainer);
                                prerogativeHolder.showSections(prerogatives, activeResult);
                                ProductViewHelper.addSeparatorView(activity, mLcontainer);
                            }
                        }

                        // Control holders are added on every rebuild, after whatever was placed
                        // above them.
                        viewHolders = ProductViewHelper.buildHolders(activity, mLcontainer, controlList);
                        // An extra separator follows the holders only when the activated group is
                        // "投顾业务".
                        if (activeResult.isProductActivated && TextUtils.equals(activeResult.activatedGroupName, "投顾业务")) {
                            ProductViewHelper.addSeparatorView(activity, mLcontainer);
                        }
                        // The coupon banner and the tv_you_hui entry appear only for the "短线掘金"
                        // group; every other group hides the entry.
                        if (TextUtils.equals("短线掘金", activeResult.activatedGroupName)) {
                            ProductViewHelper.addCouponBanner(activity, mLcontainer, accessToken);
                            mTvYouHui.setVisibility(View.VISIBLE);
                        } else {
                            mTvYouHui.setVisibility(View.GONE);
                        }
                    } else {
                        // rebind data without building holders
                        ProductViewHelper.dispatchActiveBeans(viewHolders, controlList);
                    }
                    // Runs after both the rebuild and the rebind path.
                    ProductViewHelper.showCouponDialogIfNeeded(activity, loginPrefs, activeResult);
                    setPageState(92);
                }
            }
        });
    }

    private BannerCarousel bannerHolder;

    /**
     * Clearing viewHolders here means the next logged-in load rebuilds the container instead of
     * rebinding.
     */
    private void showDefaultLayout() {
        mTvYouHui.setVisibility(View.GONE);
        mLcontainer.removeAllViews();
        pauseViewHolders();
        viewHolders = null;
        ProductViewHelper.createGroup0Holder(activity, mLcontainer, controlList);
        ProductViewHelper.createGroup1Holder(activity, mLcontainer, controlList);
        ProductViewHelper.addEmptyHolder(activity, mLcontainer);
    }

    /**
     * Stops the banner's auto scroll and the polling of ShortTermRecommendHolder instances; other
     * holder types are not touched.
     */
    private void pauseViewHolders() {
        if (bannerHolder != null)
            bannerHolder.stopAutoScroll(); // banner holder
        if (viewHolders != null && viewHolders.size() > 0) {
            for (int i = 0; i < viewHolders.size(); i++) {
                BaseContentView contentView = viewHolders.get(i);
                if (contentView instanceof ShortTermRecommendHolder) {
                    ((ShortTermRecommendHolder) contentView).stopPolling();
                }
            }
        }
    }

    /**
     * Pairs with onLazyShow: ends the MyProduct page timing and pauses scrolling and polling while
     * hidden.
     */
    @Override
    protected void onLazyHide() {
        StatService.onPageEnd(activity, "MyProduct");
        pauseViewHolders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.iv_concat_server, R.id.tv_you_hui})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_concat_server:
                ContactUtils.callServiceLine(activity);
                break;
            case R.id.tv_you_hui:
                // 优惠券
                ProductStatReporter.reportSaleClick();

                // The token goes in the query string of the coupon page URL; the click is reported
                // before the page opens.
                WebViewActivity.start(activity, "我的专属优惠券",
                        ApiUrls.tgYhjApp + "?accessToken=" + accessToken, true);
                break;
            default:
                break;
        }
    }

}
