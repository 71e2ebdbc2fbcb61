/*
 * Builds the home-page product area from a list of product records and the user's activations.
 * onData maps each record by group name into one of five fixed ProductControlBean slots, then
 * calls refresh. If the login preference is not set, refresh goes straight to the logged-out
 * layout; otherwise it reads the saved token and requests activations, whose callback marks slots
 * active and passes them on. updateContainer compares activation flags against cachedControls:
 * with no change it only re-feeds the holders already shown, otherwise it clears the container and
 * adds child holders chosen by the highest-priority active slot. productControls, cachedControls,
 * token and the holder fields are shared across these calls, so onData must run before a logged-in
 * refresh.
 */
package cn.quavivio.model.main.viewholder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.quavivio.R;
import cn.talrolor.base.BaseContentView;
import cn.talrolor.base.JsonCallback;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.niuke.HomeNiukeBean;
import cn.quavivio.bean.niuke.ProductControlBean;
import cn.quavivio.bean.product.NiukeActivationBean;
import cn.quavivio.model.product.api.ProductStatReporter;
import cn.quavivio.util.DateUtils;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.i.c;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomeProductHolder extends BaseContentView {

    private LinearLayout container;
    private View rootView;
    /**
     * Raw product records from the last onData call; each call replaces the list rather than
     * merging into it.
     */
    private ArrayList<HomeNiukeBean.DataBean.ProductsBean> products;
    /**
     * Five slots, one per product group, in fixed order: indexes 0 to 4 match the group names set
     * in onData's first loop. The slots are rebuilt from scratch on each onData, so activation
     * state from an earlier call is dropped.
     */
    private ArrayList<ProductControlBean> productControls;
    private SPUtils prefs;
    /**
     * Snapshot of the slots taken at the last full rebuild. hasChanged compares its activeFlag
     * values with productControls to choose between rebuilding the container and updating the
     * existing holders.
     */
    private ArrayList<ProductControlBean> cachedControls;

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.layout_product_home_container, null);
        container = rootView.findViewById(R.id.total_product_container);
        // The same named preference store that isLoggedIn reads and that updateContainer writes
        // the isShowYouHui flag into.
        prefs = SPUtils.getInstance("login");
        return rootView;
    }

    /**
     * Access token read in refresh and copied into each slot the activation callback fills, so
     * child holders can make their own requests with it.
     */
    private String token;
    /**
     * True once any activation in the latest response has activeFlag 1; it decides whether the
     * first three slots are forced visible.
     */
    private boolean hasActivation;
    /**
     * Flag that is reset for each activation entry and sets displayFlag for the first two slots.
     */
    private boolean hasActiveGroup;
    private AdvisorHolder advisoryHolder;
    private StockRecommendViewHolder courseHolder;
    private AdjustmentViewHolder expertHolder;
    private ShortTermRecommendHolder shortTermHolder;
    private StockRecommendHolder stockRecommendHolder;

    @Override
    public <T> void onData(T data) {
        super.onData(data);
        if (data != null) {
            // Unchecked cast: callers must pass a list of ProductsBean, and anything else fails
            // here with ClassCastException.
            products = (ArrayList<HomeNiukeBean.DataBean.ProductsBean>) data;
            if (productControls == null) {
                productControls = new ArrayList<>();
            } else {
                productControls.clear();
            }
            // Filled only once, with five placeholder beans whose activeFlag is -1. The first
            // hasChanged call therefore sees matching sizes and detects any slot whose flag has
            // moved away from -1.
            if (cachedControls == null) {
                cachedControls = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    ProductControlBean bean = new ProductControlBean();
                    bean.activeFlag = -1;
                    cachedControls.add(bean);
                }
            }
            //构造产品静态信息
            for (int i = 0; i < 5; i++) {
                ProductControlBean bean = new ProductControlBean();
                // -1 marks a slot that no activation has touched yet; the activation callback
                // overwrites it unless the flag is already 1.
                bean.activeFlag = -1;
                switch (i) {
                    case 0:
                        bean.groupName = "短线掘金";
                        break;
                    case 1:
                        bean.groupName = "股海擒牛";
                        break;
                    case 2:
                        bean.groupName = "牛股课堂";
                        break;
                    case 3:
                        bean.groupName = "牛人掌股";
                        break;
                    case 4:
                        bean.groupName = "投顾业务";
                        break;
                }
                productControls.add(bean);
            }
            //填充产品信息
            for (int i = 0; i < products.size(); i++) {
                HomeNiukeBean.DataBean.ProductsBean productsBean = products.get(i);
                ProductControlBean bean;
                switch (productsBean.getGroupName()) {
                    case "短线掘金":
                        bean = productControls.get(0);
                        bean.productId = Integer.parseInt(productsBean.getProductId());
                        // The price is integer-divided by 100, so a price string of 19900 becomes
                        // 199 and 19950 also becomes 199; the remainder is dropped.
                        bean.productPrice = "" + (Integer.parseInt(productsBean.getPrice()) / 100);
                        bean.productPeriod = productsBean.getDuration() + "天";
                        bean.lastRecommendAt = DateUtils.formatTimeString(productsBean.getLatestRecommend());
                        bean.productImg = productsBean.getCoverImageUrl();
                        break;
                    case "股海擒牛":
                        bean = productControls.get(1);
                        bean.productId = Integer.parseInt(productsBean.getProductId());
                        bean.productPrice = "" + (Integer.parseInt(productsBean.getPrice()) / 100);
                        bean.productPeriod = productsBean.getDuration() + "天";
                        bean.lastRecommendAt = DateUtils.formatTimeString(productsBean.getLatestRecommend());
                        bean.productImg = productsBean.getCoverImageUrl();
                        break;
                    case "牛股课堂":
                        bean = productControls.get(2);
                        bean.productId = Integer.parseInt(productsBean.getProductId());
                        bean.productPrice = "" + (Integer.parseInt(productsBean.getPrice()) / 100);
                        bean.productPeriod = productsBean.getDuration() + "天";
                        bean.displayFlag = true;//标志永远可见
                        bean.productImg = productsBean.getCoverImageUrl();
                        break;
                    case "牛人掌股":
                        bean = productControls.get(3);
                        bean.productId = Integer.parseInt(productsBean.getProductId());
                        bean.productPrice = "" + (Integer.parseInt(productsBean.getPrice()) / 100);
                        bean.productPeriod = productsBean.getDuration() + "天";
                        bean.displayFlag = true;//标志永远可见
                        bean.productImg = productsBean.getCoverImageUrl();
                        break;
                    case "投顾业务":
                        bean = productControls.get(4);
                        bean.productId = Integer.parseInt(productsBean.getProductId());
                        bean.productPrice = "" + (Integer.parseInt(productsBean.getPrice()) / 100);
                        bean.productPeriod = productsBean.getDuration() + "天";
                        bean.displayFlag = true;//标志永远可见
                        bean.productImg = productsBean.getCoverImageUrl();
                        break;
                }
            }
            //刷新视图
            refresh();
        }
    }

    /**
     * 加载已购买情况
     */
    private void loadActivations() {
        ((c) com.lzy.okgo.a_2.a(ApiUrls.userActivation)
                .a("accessToken", token))
                .a(new JsonCallback<NiukeActivationBean.DataBean>(NiukeActivationBean.DataBean.class) {
                    // Runs when the activations response has been parsed. A missing or empty list
                    // is treated like a logged-out user and sends null to updateContainer.
                    @Override
                    public void onSuccess(NiukeActivationBean.DataBean data, Call call, Response response) {
                        if (data == null || data.getActivations() == null || data.getActivations().size() == 0) {
                            updateContainer((ArrayList<ProductControlBean>) null);
                            return;
                        }
                        List<NiukeActivationBean.DataBean.ActivationsBean> activations = data.getActivations();
                        int length = activations.size();
                        // Reset before scanning, so a response with no active entry leaves it
                        // false.
                        hasActivation = false;
                        for (int j = 0; j < length; j++) {
                            hasActiveGroup = false;
                            NiukeActivationBean.DataBean.ActivationsBean activation = activations.get(j);
                            // Only activeFlag 1 counts as active. Each such entry is also reported
                            // to ProductStatReporter with page type 1 and its group name.
                            if (activation.getActiveFlag() == 1) {
                                hasActivation = true;
                                hasActiveGroup = true;
                                ProductStatReporter.getInstance()
                                        .setPageType(1)
                                        .setGroupByName(activation.getGroupName());
                            }
                            ProductControlBean bean;
                            // Group names are trimmed before matching, and an unmatched name
                            // changes no slot. A slot already at activeFlag 1 is left alone, so
                            // later entries cannot downgrade it. Example: entries for slot 0 with
                            // flags 0 then 1 end with flag 1, and entries with flags 1 then 0 also
                            // end with flag 1.
                            switch (activation.getGroupName().trim()) {
                                case "短线掘金":
                                    bean = productControls.get(0);//不覆盖已激活的状态
                                    if (bean.activeFlag != 1) {
                                        bean.productName = activation.getProductName();
                                        bean.activationsId = activation.getProductId();
                                        bean.activeFlag = activation.getActiveFlag();
                                        bean.token = token;
                                        // For the first two slots, visibility follows this entry's
                                        // own active state, so an inactive entry hides the slot.
                                        bean.displayFlag = hasActiveGroup;
                                    }
                                    break;
                                case "股海擒牛":
                                    bean = productControls.get(1);
                                    if (bean.activeFlag != 1) {
                                        bean.productName = activation.getProductName();
                                        bean.activationsId = activation.getProductId();
                                        bean.activeFlag = activation.getActiveFlag();
                                        bean.token = token;
                                        bean.displayFlag = hasActiveGroup;
                                    }
                                    break;
                                case "牛股课堂":
                                    bean = productControls.get(2);
                                    if (bean.activeFlag != 1) {
                                        // The last three slots also copy the product name into
                                        // title, and they are always marked visible.
                                        bean.title = activation.getProductName();
                                        bean.productName = activation.getProductName();
                                        bean.activationsId = activation.getProductId();
                                        bean.activeFlag = activation.getActiveFlag();
                                        bean.token = token;
                                        bean.displayFlag = true;
                                    }
                                    break;
                                case "牛人掌股":
                                    bean = productControls.get(3);
                                    if (bean.activeFlag != 1) {
                                        bean.title = activation.getProductName();
                                        bean.productName = activation.getProductName();
                                        bean.activationsId = activation.getProductId();
                                        bean.activeFlag = activation.getActiveFlag();
                                        bean.token = token;
                                        bean.displayFlag = true;
                                    }
                                    break;
                                case "投顾业务":
                                    bean = productControls.get(4);
                                    if (bean.activeFlag != 1) {
                                        bean.title = activation.getProductName();
                                        bean.productName = activation.getProductName();
                                        bean.activationsId = activation.getProductId();
                                        bean.activeFlag = activation.getActiveFlag();
                                        bean.token = token;
                                        bean.displayFlag = true;//该产品永远可见
                                    }
                                    break;
                            }
                        }
                        // When no entry is active, slots 0 to 2 are shown with activeFlag 0.
                        // Because cachedControls starts at -1, the first such load counts as a
                        // change and triggers a rebuild to the default layout.
                        if (!hasActivation) {
                            for (int k = 0; k < 3; k++) {
                                productControls.get(k).displayFlag = true;
                                productControls.get(k).activeFlag = 0;
                            }
                        }
                        updateContainer(productControls);
                    }
                });
    }

    /**
     * Public entry point that onData calls after rebuilding the slots. Each logged-in call
     * re-reads the token and issues a new activations request.
     */
    public void refresh() {
        if (!isLoggedIn()) {
            updateContainer((ArrayList<ProductControlBean>) null);
        } else {
            token = prefs.getString("accessTokenVip");
            loadActivations();
        }
    }

    /**
     * Chooses between an in-place update and a full rebuild. A rebuild copies the current slot
     * beans into cachedControls, empties the container, resets isShowYouHui to false and adds
     * holders in call order. Once onData has run, null controls count as a change and produce the
     * logged-out pair of short-term and stock-recommend holders.
     */
    private void updateContainer(ArrayList<ProductControlBean> controls) {
        boolean hasChanged = hasChanged(controls);
        if (!hasChanged) {
            notifyHolders(controls);
        } else {
            cachedControls.clear();
            cachedControls.addAll(productControls);
            container.removeAllViews();//清空重新加载
            prefs.put("isShowYouHui", false);
            if (controls == null) {
                showShortTerm();
                showStockRecommend();
                return;
            }
            // Slots are checked from 4 down to 0 and the first active one wins. For example, a
            // user with slots 4 and 0 both active sees only the advisory holder. Only the slot 0
            // branch sets isShowYouHui to true.
            if (controls != null && controls.get(4).activeFlag == 1) {//已购买投顾业务
                showAdvisory();
            } else if (controls != null && controls.get(3).activeFlag == 1) {//已购买牛人掌股
                showExpert();
            } else if (controls != null && controls.get(2).activeFlag == 1) {//已购买牛股课堂
                showCourse();
            } else if (controls != null && controls.get(1).activeFlag == 1) {//已购买股海擒牛
                showStockRecommend();
                showExpert();
            } else if (controls != null && controls.get(0).activeFlag == 1) {//已购买短线掘金
                prefs.put("isShowYouHui", true);
                showShortTerm();
                showExpert();
            } else {//默认显示短线掘金、股海擒牛、牛人掌股
                showShortTerm();
                showStockRecommend();
                showExpert();
            }
        }
    }

    /**
     * 只更新已经显示的控件信息,不再require新控件
     */
    private void notifyHolders(ArrayList<ProductControlBean> controls) {
        // Null reaches this method only while cachedControls does not exist yet, so there is
        // nothing to update.
        if (controls == null || controls.size() == 0) {
            return;
        }
        ProductControlBean bean;
        for (int i = 0; i < controls.size(); i++) {
            bean = controls.get(i);
            //bean.displayFlag标志本地是否有必要显示,
            if (!bean.displayFlag || bean.activeFlag != 1) {
                continue;
            }
            // A holder is updated only if an earlier rebuild created it. The course group is
            // matched but nothing is forwarded for it.
            switch (bean.groupName) {
                case "短线掘金":
                    //更新已显示的holder数据
                    if (shortTermHolder != null) {
                        shortTermHolder.onData(bean);
                    }
                    break;
                case "股海擒牛":
                    if (stockRecommendHolder != null) {
                        stockRecommendHolder.onData(bean);
                    }
                    break;
                case "牛股课堂":
                    break;
                case "牛人掌股":
                    if (expertHolder != null) {
                        expertHolder.onData(bean);
                    }
                    break;
                case "投顾业务":
                    if (advisoryHolder != null) {
                        advisoryHolder.onData(bean);
                    }
                    break;
            }
        }
    }

    /**
     * Returns true when a rebuild is needed. Before any cache exists, only non-null input counts
     * as a change. After that, null input or a size different from the cache always counts.
     * Otherwise the result is true as soon as any slot's activeFlag in productControls differs
     * from the cached flag at the same index.
     */
    private boolean hasChanged(ArrayList<ProductControlBean> controls) {
        boolean hasChanged = false;
        if (cachedControls == null) {
            hasChanged = controls != null;//当缓存的数据为空 新数据(不为空)
        } else {
            if (controls == null) {
                hasChanged = true;
            } else if (controls.size() != cachedControls.size()) {
                hasChanged = true;
            } else {
                for (int i = 0; i < cachedControls.size(); i++) {
                    //如果缓存的数据中有部分数据的 激活状态改变
                    if (cachedControls.get(i).activeFlag
                            != productControls.get(i).activeFlag) {
                        return true;
                    }
                }
            }
        }
        return hasChanged;
    }

    /**
     * Each show method creates a new holder, appends its view after any views added earlier in the
     * same rebuild and feeds it the matching slot from productControls. It does not use the
     * controls argument, and the new holder replaces the reference held in the field.
     */
    private void showStockRecommend() {
        stockRecommendHolder = new StockRecommendHolder(context);
        container.addView(stockRecommendHolder.view);
        stockRecommendHolder.onData(productControls.get(1));
    }

    /**
     * Slot 0 feeds the short-term holder; refreshShortTerm later reaches this instance.
     */
    private void showShortTerm() {
        shortTermHolder = new ShortTermRecommendHolder(context);
        container.addView(shortTermHolder.view);
        shortTermHolder.onData(productControls.get(0));
    }

    /**
     * Slot 3 feeds the expert holder, which three of the rebuild branches add after another
     * holder.
     */
    private void showExpert() {
        expertHolder = new AdjustmentViewHolder(context);
        container.addView(expertHolder.view);
        expertHolder.onData(productControls.get(3));
    }


    /**
     * The course slot, index 2, uses StockRecommendViewHolder, a different class from the
     * StockRecommendHolder used for slot 1.
     */
    private void showCourse() {
        courseHolder = new StockRecommendViewHolder(context);
        container.addView(courseHolder.view);
        courseHolder.onData(productControls.get(2));
    }

    /**
     * Slot 4 feeds the advisory holder; when it is active it is the only holder added.
     */
    private void showAdvisory() {
        advisoryHolder = new AdvisorHolder(context);
        container.addView(advisoryHolder.view);
        advisoryHolder.onData(productControls.get(4));
    }

    /**
     * 判断用户是否登录
     *
     * @return 是否登录
     */
    private boolean isLoggedIn() {
        // prefs is normally set in createView. This fallback covers a refresh that runs before the
        // view is created, and a missing key reads as logged out.
        if (prefs == null)
            prefs = SPUtils.getInstance("login");
        return prefs.getBoolean("isLogin", false);
    }

    /**
     * Calls stopPolling on the current short-term holder; before any rebuild has created one, it
     * does nothing.
     */
    public void refreshShortTerm() {
        if (shortTermHolder != null) {
            shortTermHolder.stopPolling();
        }
    }

    /**
     * Passes null to the base constructor; createView inflates its layout with the Context it
     * receives as an argument.
     */
    protected HomeProductHolder() {
        super(null);
    }
}
