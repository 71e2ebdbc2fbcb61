/*
 * Turns product catalogue data and a user's activation list into five fixed group slots, then uses
 * those slots to pick and fill the product-page views, the privilege lists and the coupon prompts.
 * buildControlBeans has to run first: it resets the list to five beans in a fixed order (index 0
 * to 4). applyActivations, dispatchActiveBeans, buildHolders and the createGroupNHolder factories
 * then read those beans by index or by group name. applyActivations returns a ProductActiveResult
 * that feeds buildPrerogativeSections, buildActivatedPrerogatives, openPrerogative,
 * showCouponDialogIfNeeded and reportActivation. Persistent flags live in SPUtils stores: "login"
 * for the coupon-banner flag, "setting" for the one-time warning dialog, and a caller-supplied
 * cache for per-account coupon state.
 */
package cn.quavivio.model.product.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseContentView;
import cn.quavivio.bean.info.ProdcctCategoryBean;
import cn.quavivio.bean.niuke.ProductControlBean;
import cn.quavivio.bean.product.HzAuthlistBean;
import cn.quavivio.bean.product.NiukeActivationBean;
import cn.quavivio.bean.product.PrerogativeBean;
import cn.quavivio.bean.product.PrerogativeSection;
import cn.quavivio.bean.product.ProductActiveResult;
import cn.quavivio.model.live.fragment.LiveActivity;
import cn.quavivio.model.main.activity.WebViewActivity;
import cn.quavivio.model.main.viewholder.adapter.AdjustmentViewHolder;
import cn.quavivio.model.main.viewholder.adapter.AdvisorHolder;
import cn.quavivio.model.main.viewholder.adapter.ProductLoginHolder;
import cn.quavivio.model.main.viewholder.adapter.ShortTermRecommendHolder;
import cn.quavivio.model.main.viewholder.adapter.StockRecommendHolder;
import cn.quavivio.model.main.viewholder.adapter.StockRecommendViewHolder;
import cn.quavivio.model.product.ProductSectionView;
import cn.quavivio.model.product.activity.PdfActivity;
import cn.quavivio.model.product.activity.ProductInfoActivity;
import cn.quavivio.model.product.activity.ProductsVideoActivity;
import cn.quavivio.model.product.activity.StockWarningActivity;
import cn.quavivio.model.product.recommend.BannerCarousel;
import cn.quavivio.third.http.DensityUtils;
import cn.quavivio.util.DateUtils;
import cn.quavivio.util.NiukeNavigator;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A stateless holder of static helpers. Every group lookup relies on the slot order 0 to 4 set up
 * by buildControlBeans, so changing that order means updating every controls.get(n) below.
 */
public class ProductViewHelper {

    /**
     * 根据默认数据构建组件
     */
    public static List<ProductControlBean> buildControlBeans(List<ProdcctCategoryBean.DataBean.ProductsBean> adData, List<ProductControlBean> controls) {
        // Reuses the caller's list when one is given, so other references to it see the rebuilt
        // contents. A null argument yields a fresh list, which the caller must keep from the
        // return value.
        if (controls == null) {
            controls = new ArrayList<>();
        } else {
            controls.clear();
        }
        // 创建默认的数据Bean
        for (int i = 0; i < 5; i++) {
            ProductControlBean controlBean = new ProductControlBean();
            controlBean.activeFlag = -1;
            switch (i) {
                case 0:
                    controlBean.groupName = "短线掘金";
                    break;
                case 1:
                    controlBean.groupName = "股海擒牛";
                    break;
                case 2:
                    controlBean.groupName = "牛股课堂";
                    break;
                case 3:
                    controlBean.groupName = "牛人掌股";
                    break;
                case 4:
                    controlBean.groupName = "投顾业务";
                    break;
            }
            controls.add(controlBean);
        }
        // 向默认数据bean中填充产品数据
        for (int i = 0; i < adData.size(); i++) {
            ProdcctCategoryBean.DataBean.ProductsBean appRecommendListBean = adData.get(i);
            ProductControlBean controlBean;
            switch (appRecommendListBean.getGroupName()) {
                case "短线掘金":
                    controlBean = controls.get(0);
                    controlBean.productId = appRecommendListBean.getProductId();
                    // The price is scaled down by 100 before being turned into text, and the
                    // duration gets the day suffix; both are stored as display-ready strings.
                    controlBean.productPrice = appRecommendListBean.getPrice() / 100 + "";
                    controlBean.productPeriod = appRecommendListBean.getDuration() + "天";
                    // Only slots 0 and 1 get a formatted last-recommendation time.
                    controlBean.lastRecommendAt = DateUtils.formatDateTime(appRecommendListBean.getLatestRecommend());
                    controlBean.productImg = appRecommendListBean.getCoverImageUrl();
                    break;
                case "股海擒牛":
                    controlBean = controls.get(1);
                    controlBean.productId = appRecommendListBean.getProductId();
                    controlBean.productPrice = appRecommendListBean.getPrice() / 100 + "";
                    controlBean.productPeriod = appRecommendListBean.getDuration() + "天";
                    controlBean.lastRecommendAt = DateUtils.formatDateTime(appRecommendListBean.getLatestRecommend());
                    controlBean.productImg = appRecommendListBean.getCoverImageUrl();
                    break;
                case "牛股课堂":
                    controlBean = controls.get(2);
                    controlBean.productId = appRecommendListBean.getProductId();
                    controlBean.productPrice = appRecommendListBean.getPrice() / 100 + "";
                    controlBean.productPeriod = appRecommendListBean.getDuration() + "天";
                    // Slots 2 to 4 are marked visible as soon as a product exists for them,
                    // without waiting for any activation.
                    controlBean.displayFlag = true;
                    controlBean.productImg = appRecommendListBean.getCoverImageUrl();
                    break;
                case "牛人掌股":
                    controlBean = controls.get(3);
                    controlBean.productId = appRecommendListBean.getProductId();
                    controlBean.productPrice = appRecommendListBean.getPrice() / 100 + "";
                    controlBean.productPeriod = appRecommendListBean.getDuration() + "天";
                    controlBean.displayFlag = true;
                    controlBean.productImg = appRecommendListBean.getCoverImageUrl();
                    break;
                case "投顾业务":
                    controlBean = controls.get(4);
                    controlBean.productId = appRecommendListBean.getProductId();
                    controlBean.productPrice = appRecommendListBean.getPrice() / 100 + "";
                    controlBean.productPeriod = appRecommendListBean.getDuration() + "天";
                    controlBean.displayFlag = true;
                    controlBean.productImg = appRecommendListBean.getCoverImageUrl();
                    break;
            }

        }

        return controls;
    }


    /**
     * 向推荐组里添加相应的数据
     */
    public static ProductActiveResult applyActivations(List<ProductControlBean> controls, List<NiukeActivationBean.DataBean.ActivationsBean> activations, String token) {
        // Records whether any activation in the list has activeFlag 1; the fallback after the loop
        // depends on it.
        boolean currentProductActive = false;
        int size = activations.size();
        ProductActiveResult activeResult = new ProductActiveResult();

        // Requires controls to hold at least five beans in buildControlBeans order. When several
        // activations are active, the result fields are overwritten each time, so the last active
        // one in list order is the one reported.
        for (int i = 0; i < size; i++) {
            NiukeActivationBean.DataBean.ActivationsBean appActivationsBean = activations.get(i);
            boolean isActive = false;
            if (appActivationsBean.getActiveFlag() == 1) {
                currentProductActive = true;
                activeResult.isProductActivated = true;
                activeResult.activatedId = appActivationsBean.getProductId();
                activeResult.activatedGroupName = appActivationsBean.getGroupName();
                activeResult.startDate = appActivationsBean.getStartDate();
                isActive = true;
            }
            ProductControlBean productControlBean;
            // The group name is trimmed before matching here. Unknown names skip every slot
            // update, but an active one has still filled the result above.
            switch (appActivationsBean.getGroupName().trim()) {
                case "短线掘金":
                    productControlBean = controls.get(0);
                    // A slot that already holds activeFlag 1 is frozen. Once an active activation
                    // lands in a group, later entries for that group cannot overwrite it; for
                    // example, entries [active, inactive] for slot 0 leave the slot active.
                    if (productControlBean.activeFlag != 1) {
                        productControlBean.productName = appActivationsBean.getProductName();
                        productControlBean.activationsId = appActivationsBean.getProductId();
                        productControlBean.activeFlag = appActivationsBean.getActiveFlag();
                        productControlBean.token = token;
                        // For slots 0 and 1, visibility follows the activation's own state, so an
                        // inactive entry hides the slot unless the fallback below applies.
                        productControlBean.displayFlag = isActive;
                    }
                    break;
                case "股海擒牛":
                    productControlBean = controls.get(1);
                    if (productControlBean.activeFlag != 1) {
                        productControlBean.productName = appActivationsBean.getProductName();
                        productControlBean.activationsId = appActivationsBean.getProductId();
                        productControlBean.activeFlag = appActivationsBean.getActiveFlag();
                        productControlBean.token = token;
                        productControlBean.displayFlag = isActive;
                    }
                    break;
                case "牛股课堂":
                    productControlBean = controls.get(2);
                    if (productControlBean.activeFlag != 1) {
                        productControlBean.title = appActivationsBean.getProductName();
                        productControlBean.productName = appActivationsBean.getProductName();
                        productControlBean.activationsId = appActivationsBean.getProductId();
                        productControlBean.activeFlag = appActivationsBean.getActiveFlag();
                        productControlBean.token = token;
                        // Slots 2 to 4 become visible for any matching activation, active or not,
                        // and also copy the product name into title.
                        productControlBean.displayFlag = true;
                    }
                    break;
                case "牛人掌股":
                    productControlBean = controls.get(3);
                    if (productControlBean.activeFlag != 1) {
                        productControlBean.title = appActivationsBean.getProductName();
                        productControlBean.productName = appActivationsBean.getProductName();
                        productControlBean.activationsId = appActivationsBean.getProductId();
                        productControlBean.activeFlag = appActivationsBean.getActiveFlag();
                        productControlBean.token = token;
                        productControlBean.displayFlag = true;
                    }
                    break;
                case "投顾业务":
                    productControlBean = controls.get(4);
                    if (productControlBean.activeFlag != 1) {
                        productControlBean.title = appActivationsBean.getProductName();
                        productControlBean.productName = appActivationsBean.getProductName();
                        productControlBean.activationsId = appActivationsBean.getProductId();
                        productControlBean.activeFlag = appActivationsBean.getActiveFlag();
                        productControlBean.token = token;
                        productControlBean.displayFlag = true;
                    }
                    break;
            }
        }
        // With no active activation at all, slots 0 to 2 are forced visible with activeFlag 0,
        // which replaces the -1 default. Slots 3 and 4 keep whatever the loop set.
        if (!currentProductActive) {
            for (int i = 0; i < 3; i++) {
                controls.get(i).displayFlag = true;
                controls.get(i).activeFlag = 0;
            }
        }
        return activeResult;
    }

    /**
     * 用新数据重新填充列表
     */
    public static <T> List<T> refillList(List<T> list, List<T> source) {
        // Both branches copy source into list, and a null source simply leaves the list empty. The
        // non-null branch keeps the caller's instance, so existing references see the new
        // contents.
        if (list == null) {
            list = new ArrayList<>();
            if (source != null) {
                list.addAll(source);
            }
        } else {
            list.clear();
            if (source != null) {
                list.addAll(source);
            }
        }
        return list;
    }

    /**
     * 找到各个组件,并向已激活的组件分发数据
     */
    public static void dispatchActiveBeans(List<BaseContentView> holders, List<ProductControlBean> controls) {
        // Without slots there is nothing to dispatch, so the holder scan is skipped entirely.
        if (controls == null || controls.size() == 0) {
            return;
        }
        ShortTermRecommendHolder shortTermRecommendHolder = null;
        StockRecommendHolder stockRecommendHolder = null;
        AdjustmentViewHolder adjustmentViewHolder = null;
        AdvisorHolder advisorHolder = null;

        // Picks up at most one holder per type. If several holders share a type, the last one in
        // the list wins.
        for (int i = 0; i < holders.size(); i++) {
            BaseContentView holder = holders.get(i);
            if (holder instanceof ShortTermRecommendHolder) {
                shortTermRecommendHolder = (ShortTermRecommendHolder) holder;
            }
            if (holder instanceof StockRecommendHolder) {
                stockRecommendHolder = (StockRecommendHolder) holder;
            }
            if (holder instanceof AdjustmentViewHolder) {
                adjustmentViewHolder = (AdjustmentViewHolder) holder;
            }
            if (holder instanceof AdvisorHolder) {
                advisorHolder = (AdvisorHolder) holder;
            }
        }
        for (int i = 0; i < controls.size(); i++) {
            ProductControlBean controlBean = controls.get(i);
            // Only slots that are both visible and active (activeFlag 1) are pushed. The fallback
            // in applyActivations sets activeFlag 0, so slots it forced visible are skipped here.
            if (!controlBean.displayFlag || controlBean.activeFlag != 1) {
                continue;
            }
            // Slot 2's group has no case, so this method never dispatches its data. A group whose
            // holder is absent is skipped without error.
            switch (controlBean.groupName) {
                case "短线掘金":
                    if (shortTermRecommendHolder == null) {
                        break;
                    }
                    shortTermRecommendHolder.onData(controlBean);
                    break;
                case "股海擒牛":
                    if (stockRecommendHolder == null) {
                        break;
                    }
                    stockRecommendHolder.onData(controlBean);
                    break;
                case "牛人掌股":
                    if (adjustmentViewHolder == null) {
                        break;
                    }
                    adjustmentViewHolder.onData(controlBean);
                    break;
                case "投顾业务":
                    if (advisorHolder == null) {
                        break;
                    }
                    advisorHolder.onData(controlBean);
                    break;
            }

        }
    }

    /**
     * 构建各个view的视图
     * 0 : 短线
     * 1 : 股海
     * 2 : 牛股
     * 3 : 牛人
     * 4 : 投顾
     */
    public static List<BaseContentView> buildHolders(Context context, ViewGroup container, List<ProductControlBean> controls) {
        // isShowYouHui is reset to false on every build, and only the slot-0 branch below sets it
        // back to true. The stored flag therefore describes the most recent layout.
        SPUtils loginCache = SPUtils.getInstance("login");
        loginCache.put("isShowYouHui", false);

        ArrayList<BaseContentView> holders = new ArrayList<>();
        // 没有产品数据
        if (controls == null) {
            // Without product data, the short-term and stock views are appended in that order.
            ShortTermRecommendHolder shortTermRecommendHolder = createGroup0Holder(context, container, controls);
            StockRecommendHolder stockRecommendHolder = createGroup1Holder(context, container, controls);
            holders.add(shortTermRecommendHolder);
            holders.add(stockRecommendHolder);
        } else {
            // 投顾
            if (controls.get(4).activeFlag == 1) {
                AdvisorHolder holder2 = createGroup4Holder(context, container, controls);
                holders.add(holder2);
            } else if (controls.get(3).activeFlag == 1) {// 牛人
                AdjustmentViewHolder adjustmentHolder = createGroup3Holder(context, container, controls); // 牛人掌股
                holders.add(adjustmentHolder);
            } else if (controls.get(2).activeFlag == 1) {// 牛股
                StockRecommendViewHolder stockRecommendViewHolder = createGroup2Holder(context, container, controls);// 牛股课堂
                holders.add(stockRecommendViewHolder);
            } else if (controls.get(1).activeFlag == 1) {// 股海
                StockRecommendHolder holder = createGroup1Holder(context, container, controls); // 股海
                AdjustmentViewHolder productViewHolder = createGroup3Holder(context, container, controls);// 牛人掌股
                holders.add(holder);
                holders.add(productViewHolder);
            } else if (controls.get(0).activeFlag == 1) {// 短线
                // This is the only branch that turns the coupon flag on, tying it to the layout
                // for an active slot 0.
                loginCache.put("isShowYouHui", true);
                ShortTermRecommendHolder shortTermRecommendHolder = createGroup0Holder(context, container, controls); // 短线
                AdjustmentViewHolder productViewHolder = createGroup3Holder(context, container, controls);
                holders.add(shortTermRecommendHolder);
                holders.add(productViewHolder);
            } else {// 什么都没有购买
                ShortTermRecommendHolder shortTermRecommendHolder = createGroup0Holder(context, container, controls); // 短线
                StockRecommendHolder holder = createGroup1Holder(context, container, controls); // 股海
                AdjustmentViewHolder productViewHolder = createGroup3Holder(context, container, controls);
                holders.add(shortTermRecommendHolder);
                holders.add(holder);
                holders.add(productViewHolder);
            }
        }
        return holders;
    }

    /**
     * Builds the slot-1 view, attaches it to the container at once, and fills it from
     * controls.get(1). Because every factory appends its view when called, the call order in
     * buildHolders is the order the views appear in the container.
     */
    public static StockRecommendHolder createGroup1Holder(Context context, ViewGroup container, List<ProductControlBean> controls) {
        StockRecommendHolder holder = new StockRecommendHolder(context);
        container.addView(holder.view);
        holder.onData(controls.get(1));
        return holder;
    }

    /**
     * Attaches a ProductLoginHolder view without binding any data; the caller gets the holder back
     * to drive it.
     */
    public static ProductLoginHolder addEmptyHolder(Context context, ViewGroup container) {
        ProductLoginHolder productEmptyHolder = new ProductLoginHolder(context);
        container.addView(productEmptyHolder.view);
        return productEmptyHolder;
    }

    /**
     * Same pattern as createGroup1Holder, for slot 0.
     */
    public static ShortTermRecommendHolder createGroup0Holder(Context context, ViewGroup container, List<ProductControlBean> controls) {
        ShortTermRecommendHolder holder = new ShortTermRecommendHolder(context);
        container.addView(holder.view);
        holder.onData(controls.get(0));
        return holder;
    }

    /**
     * Same pattern, for slot 3. buildHolders calls it in four of its branches.
     */
    public static AdjustmentViewHolder createGroup3Holder(Context context, ViewGroup container, List<ProductControlBean> controls) {
        AdjustmentViewHolder adjustmentHolder = new AdjustmentViewHolder(context);
        container.addView(adjustmentHolder.view);
        adjustmentHolder.onData(controls.get(3));
        return adjustmentHolder;
    }

    /**
     * Same pattern, for slot 2. It uses StockRecommendViewHolder, a different class from the
     * slot-1 StockRecommendHolder.
     */
    public static StockRecommendViewHolder createGroup2Holder(Context context, ViewGroup container, List<ProductControlBean> controls) {
        StockRecommendViewHolder stockRecommendViewHolder = new StockRecommendViewHolder(context);
        container.addView(stockRecommendViewHolder.view);
        stockRecommendViewHolder.onData(controls.get(2));
        return stockRecommendViewHolder;
    }

    /**
     * Same pattern, for slot 4.
     */
    public static AdvisorHolder createGroup4Holder(Context context, ViewGroup container, List<ProductControlBean> controls) {
        AdvisorHolder holder2 = new AdvisorHolder(context);
        container.addView(holder2.view);
        holder2.onData(controls.get(4));
        return holder2;
    }

    /**
     * Appends a BannerCarousel view with no data bound and returns it.
     */
    public static BannerCarousel addBlankHolder(Context context, ViewGroup container) {
        BannerCarousel bannerCarousel = new BannerCarousel(context);
        container.addView(bannerCarousel.view);
        return bannerCarousel;
    }

    /**
     * Appends a full-width divider 10 dp tall, converted to pixels with DensityUtils, in the
     * gary_ef colour.
     */
    public static View addSeparatorView(Context context, ViewGroup container) {
        View view = new View(context);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.gary_ef));
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 10.0F)));
        container.addView(view);
        return view;
    }

    /**
     * 计算两个列表是否发生了变化
     */
    public static <T> boolean isListChanged(List<T> list1, List<T> list2) {
        // Starts as changed, so one null list against a non-null one counts as a change in either
        // order.
        boolean areTheyChanged = true;

        // Two null lists count as unchanged.
        if (list1 == null) {
            if (list2 == null) {
                areTheyChanged = false;
            }
        } else {
            if (list2 != null) {
                // A size mismatch decides the answer early. Equal sizes fall back to List.equals,
                // which compares elements pairwise in order: [a, b] against [b, a] is changed,
                // while two distinct lists both holding [a, b] are not.
                if (list2.size() != list1.size()) {
                    areTheyChanged = true;
                } else {
                    boolean flag = list1.equals(list2);
                    areTheyChanged = !flag;
                }
            }
        }

        return areTheyChanged;
    }

    /**
     * Appends a ProductSectionView and returns it for later binding.
     */
    public static ProductSectionView addProductHolder(Context context, ViewGroup container) {
        ProductSectionView productSectionView = new ProductSectionView(context);
        container.addView(productSectionView.view);
        return productSectionView;
    }

    /**
     * 构建特权列表
     *
     * @param activeBeans 特权数据
     * @param result      是否已经激活某种产品的状态
     */
    public static List<PrerogativeSection> buildPrerogativeSections(Context context, List<HzAuthlistBean.DataBean> activeBeans, ProductActiveResult result) {
        // Requires result to be non-null. The header section is added once: here when a product is
        // activated, otherwise below only when authorisation entries exist.
        List<PrerogativeSection> sections = new ArrayList<>();
        if (result.isProductActivated) {
            sections.add(new PrerogativeSection(true, "你已获得的示例公司特权", true));
            // Each activated group adds three fixed entries. Slot 2's group has no case, so an
            // activated slot 2 yields only the header at this point.
            switch (result.activatedGroupName) {
                case "短线掘金":
                case "股海擒牛":
                    sections.add(new PrerogativeSection(new PrerogativeBean("系统荐股", R.mipmap.xitongjiangu, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("资讯精选", R.mipmap.zixunjingxuan, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("高级投资顾问", R.mipmap.gaojitouziguwen, false)));
                    break;
                case "牛人掌股":
                    sections.add(new PrerogativeSection(new PrerogativeBean("跟投组合", R.mipmap.gentouzuhe, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("金牌财富管家", R.mipmap.jinpailicaiguanjia, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("资讯精选", R.mipmap.zixunjingxuan, false)));
                    break;
                case "投顾业务":
                    sections.add(new PrerogativeSection(new PrerogativeBean("专属分析师", R.mipmap.zhuanshufenxishi, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("金牌财富管家", R.mipmap.jinpailicaiguanjia, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("资讯精选", R.mipmap.zixunjingxuan, false)));
                    break;
            }
        }

        // Authorisation entries are added in list order after the group entries. Two in-service
        // entries with the same authType produce the same entry twice.
        if (activeBeans != null && activeBeans.size() != 0) {
            if (!result.isProductActivated) {
                sections.add(new PrerogativeSection(true, "你已获得的示例公司特权", true));
            }
            for (int i = 0; i < activeBeans.size(); i++) {
                HzAuthlistBean.DataBean dataBean = activeBeans.get(i);
                // Entries that are out of service are skipped, and so is any authType outside 0 to
                // 6.
                if (!dataBean.isInService()) {
                    continue;
                }

                switch (dataBean.getAuthType()) {
                    case 0:
                        sections.add(new PrerogativeSection(new PrerogativeBean("VIP直播", R.mipmap.vipzhibo, false)));
                        break;
                    case 1:
                        sections.add(new PrerogativeSection(new PrerogativeBean("投资周刊", R.mipmap.zixunzhoukan, false)));
                        break;
                    case 2:
                        sections.add(new PrerogativeSection(new PrerogativeBean("投资月刊", R.mipmap.touziyuekan, false)));
                        break;
                    case 3:
                        sections.add(new PrerogativeSection(new PrerogativeBean("投资有方", R.mipmap.jiaoyixinlike, false)));
                        break;
                    case 4:
                        sections.add(new PrerogativeSection(new PrerogativeBean("投资学堂", R.mipmap.touzixuetang, false)));
                        break;
                    case 5:
                        sections.add(new PrerogativeSection(new PrerogativeBean("大咖秀", R.mipmap.mingxingjiangtang, false)));
                        break;
                    case 6:
                        // The helper entry is the only one built with true as its last argument.
                        sections.add(new PrerogativeSection(new PrerogativeBean("盯盘助手", R.mipmap._dingpanzhushou, true)));
                        break;
                }
            }
        }
        return sections;
    }


    /**
     * 构建特权列表
     *
     * @param activatedResult 是否已经激活某种产品的状态
     */
    public static List<PrerogativeSection> buildActivatedPrerogatives(Context context, ProductActiveResult activatedResult) {
        // Returns null, not an empty list, when nothing is activated, so callers must check for
        // null.
        List<PrerogativeSection> sections = null;
        if (activatedResult.isProductActivated) {
            sections = new ArrayList<>();
            sections.add(new PrerogativeSection(true, "你已获得的示例公司特权", true));
            // Unlike buildPrerogativeSections, this list ignores authorisations: each activated
            // group gets a fixed full set. An activated slot 2 gets only the header.
            switch (activatedResult.activatedGroupName) {
                case "短线掘金":
                case "股海擒牛":
                    sections.add(new PrerogativeSection(new PrerogativeBean("系统荐股", R.mipmap.xitongjiangu, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("VIP直播", R.mipmap.vipzhibo, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("投资月刊", R.mipmap.touziyuekan, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("资讯精选", R.mipmap.zixunjingxuan, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("高级投资顾问", R.mipmap.gaojitouziguwen, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("盯盘助手", R.mipmap._dingpanzhushou, true)));
                    break;
                case "牛人掌股":
                    sections.add(new PrerogativeSection(new PrerogativeBean("跟投组合", R.mipmap.gentouzuhe, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("投资月刊", R.mipmap.touziyuekan, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("投资周刊", R.mipmap.zixunzhoukan, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("资讯精选", R.mipmap.zixunjingxuan, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("投资有方", R.mipmap.jiaoyixinlike, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("投资学堂", R.mipmap.touzixuetang, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("大咖秀", R.mipmap.mingxingjiangtang, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("金牌财富管家", R.mipmap.jinpailicaiguanjia, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("盯盘助手", R.mipmap._dingpanzhushou, true)));
                    break;
                case "投顾业务":
                    sections.add(new PrerogativeSection(new PrerogativeBean("专属分析师", R.mipmap.zhuanshufenxishi, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("投资月刊", R.mipmap.touziyuekan, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("投资周刊", R.mipmap.zixunzhoukan, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("资讯精选", R.mipmap.zixunjingxuan, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("投资有方", R.mipmap.jiaoyixinlike, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("投资学堂", R.mipmap.touzixuetang, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("大咖秀", R.mipmap.mingxingjiangtang, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("金牌财富管家", R.mipmap.jinpailicaiguanjia, false)));
                    sections.add(new PrerogativeSection(new PrerogativeBean("盯盘助手", R.mipmap._dingpanzhushou, true)));
                    break;
            }
        }
        return sections;
    }

    public static void openPrerogative(String title, Context context, ProductActiveResult activedResult) {
        // Dispatches on the label text, so a title must equal the string used when its section was
        // built; an unknown title does nothing. Each branch opens its screen before reporting the
        // click.
        switch (title) {
            case "系统荐股":
                NiukeNavigator.openSystemRecommend(context, activedResult.activatedId, activedResult.activatedGroupName);
                ProductStatReporter.reportStockClick();
                break;

            case "VIP直播":
                LiveActivity.start(context);
                ProductStatReporter.reportLiveClick();
                break;

            case "投资月刊":
                PdfActivity.start(context, "journalMonthly");
                ProductStatReporter.reportMonthClick();
                break;

            case "资讯精选":
                ProductInfoActivity.start(context);
                ProductStatReporter.reportInformationClick();
                break;

            // The stock-warning entry and the dedicated-analyst entry open their screens without
            // reporting a click.
            case "盯盘助手":
                StockWarningActivity.start(context);
                break;

            case "跟投组合":
                NiukeNavigator.openFollowPortfolio(context, activedResult.activatedId, activedResult.activatedGroupName);
                ProductStatReporter.reportVoteClick();
                break;

            case "投资周刊":
                PdfActivity.start(context, "journalWeekly");
                ProductStatReporter.reportWeekClick();
                break;

            case "投资有方":
                ProductsVideoActivity.start(context, "tzyf");
                ProductStatReporter.reportInvestmentClick();
                break;

            case "投资学堂":
                ProductsVideoActivity.start(context, "tzxt");
                ProductStatReporter.reportClassClick();
                break;

            case "大咖秀":
                ProductsVideoActivity.start(context, "dkx");
                ProductStatReporter.reportStarClick();

                break;

            case "金牌财富管家":
                WebViewActivity.start(context, "金牌财富管家", ApiUrls.tgJpgjApp, true);
                ProductStatReporter.reportGoldClick();
                break;

            // Reports through the same method as the preceding entry, so clicks on both entries
            // are counted together.
            case "高级投资顾问":
                WebViewActivity.start(context, "高级投资顾问", ApiUrls.tgGjtgApp, true);
                ProductStatReporter.reportGoldClick();
                break;

            case "专属分析师":
                AdvisorHolder.openCurrentAdvisor();
                break;
        }
    }

    /**
     * The banner is attached before its listener is set. The token is captured when the banner is
     * created, so a later token change needs a new banner. The target URL is tgYhjApp with the
     * token appended as the accessToken query parameter.
     */
    public static void addCouponBanner(FragmentActivity activity, LinearLayout layout, String token) {
        View view = LayoutInflater.from(activity).inflate(R.layout.banner_you_hui_quan, null);
        layout.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductStatReporter.reportSaleBannerClick();
                WebViewActivity.start(activity, "我的专属优惠券", ApiUrls.tgYhjApp + "?accessToken=" + token, true);
            }
        });
    }

    public static void showCouponDialogIfNeeded(FragmentActivity activity, SPUtils productCache, ProductActiveResult activeResult) {
        // Only an activation in the slot-0 group is considered. A null result or any other group
        // returns without touching the cache.
        if (activeResult == null) {
            return;
        }
        if (!TextUtils.equals("短线掘金", activeResult.activatedGroupName)) {
            return;
        }
        // 开始时间超过三天后标记该账号
        String loginAccount = productCache.getString("loginAccount");
        int beginTime = activeResult.startDate;
        long serverTime = System.currentTimeMillis() / 1000;
        if ((serverTime - beginTime) > 60 * 60 * 72) {
            productCache.put(loginAccount, true);
        }

        // Both flags are keyed by the stored login account. The plain key means the three-day mark
        // has been reached; the suffixed key means the user has already tapped the dialog.
        boolean couponDialog = productCache.getBoolean(loginAccount, false);
        boolean clickYouHuiQuanDialog = productCache.getBoolean(loginAccount + "isClickYouHuiQuanDialog", false);

        // The dialog appears only when the mark is set and the user has not yet tapped it. Closing
        // it with the icon does not set the tapped flag, so it can appear again on a later call.
        if (!couponDialog) {
            return;
        }

        if (clickYouHuiQuanDialog) {
            return;
        }

        createCouponDialog(activity, productCache);
    }

    private static Dialog createCouponDialog(final Context context, final SPUtils productCache) {
        // Inflates against a throwaway LinearLayout without attaching to it, so the root's layout
        // parameters are resolved.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_you_hui_quan, new LinearLayout(context), false);

        final Dialog dialog = new Dialog(context, R.style.MyDialog);

        // The dialog is shown before its window receives the content view. The window check keeps
        // a null window from throwing.
        dialog.show();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setContentView(rootView);
        }

        RelativeLayout rlDialogRoot = rootView.findViewById(R.id.rl_dialog_root);
        // Tapping the body records the click under the current login account, which stops
        // showCouponDialogIfNeeded from showing the dialog again. It then opens the coupon page
        // with a token read from the cache at tap time.
        rlDialogRoot.setOnClickListener(v -> {
            ProductStatReporter.reportSaleWindowClick();
            productCache.put(productCache.getString("loginAccount") + "isClickYouHuiQuanDialog", true);
            String token = productCache.getString("accessTokenVip");
            WebViewActivity.start(context, "我的专属优惠券", ApiUrls.tgYhjApp + "?accessToken=" + token, true);
            dialog.dismiss();
        });

        ImageView ivYouHuiQuanClose = rootView.findViewById(R.id.iv_you_hui_quan_close);
        // The close icon only reports the click and dismisses; it leaves the tapped flag unset.
        ivYouHuiQuanClose.setOnClickListener(v -> {
            ProductStatReporter.reportSaleCloseClick();
            dialog.dismiss();
        });

        return dialog;
    }

    public static void reportActivation(ProductActiveResult activeResult) {
        // Sets the reporter's page and group types only for the slot-0 and slot-3 groups; any
        // other group leaves the reporter as it was. Requires activeResult to be non-null.
        if (TextUtils.equals(activeResult.activatedGroupName, "短线掘金")) {
            ProductStatReporter.getInstance().setPageType(2).setGroupType(1);
        } else if (TextUtils.equals(activeResult.activatedGroupName, "牛人掌股")) {
            ProductStatReporter.getInstance().setPageType(2).setGroupType(2);
        }
    }

    public static void showDingPanWarning(Context context) {
        // The first-run flag is cleared before the dialog is built. The warning therefore appears
        // at most once while the setting store keeps that flag, even if showing it later fails.
        SPUtils settingCache = SPUtils.getInstance("setting");

        final boolean firstIn = settingCache.getBoolean("is_first_in_ding_pan", true);
        if (!firstIn) {
            return;
        }

        settingCache.put("is_first_in_ding_pan", false);
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_ding_pan_warning, null);
        // Tapping anywhere on the content dismisses the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (dialog.getWindow() != null) {

            // On API level 19 and below, the window is given the system-alert type before its
            // content is set.
            if (Build.VERSION.SDK_INT <= 19) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.getWindow().setContentView(rootView);
            // The window is sized to the full display width and height in pixels, taken from the
            // context's display metrics.
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
            attributes.width = widthPixels;
            attributes.height = heightPixels;
            dialog.getWindow().setAttributes(attributes);
        }
        dialog.show();
    }
}
