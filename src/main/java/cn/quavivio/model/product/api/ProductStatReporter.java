/*
 * Sends Baidu mobstat click events whose IDs depend on two process-wide values, the page type and
 * the group type. Both are static fields: the singleton's setters write them and return the
 * singleton for chaining, while every report method is static and reads them, so the last setter
 * call from any screen decides the event ID for all later reports. Each event goes to
 * StatService.onEvent with the application context, label "pass" and count 1.
 */
package cn.quavivio.model.product.api;

import android.text.TextUtils;

import cn.talrolor.base.MyApplication;

import com.baidu.mobstat.StatService;

public class ProductStatReporter {

    private static ProductStatReporter instance;

    /**
     * Lazily creates the single reporter; the setters return it so calls can be chained, as in
     * getInstance().setPageType(2).
     */
    public static ProductStatReporter getInstance() {
        if (instance == null) {
            synchronized (ProductStatReporter.class) {
                if (instance == null)
                    instance = new ProductStatReporter();
            }
        }
        return instance;
    }

    /**
     * Defaults to 1; the product fragment sets it to 2 when shown. Methods branch on 1, and some
     * also on 2, to choose the event ID prefix.
     */
    private static int pageType = 1;
    /**
     * Defaults to 0, which neither group name maps to, so group-dependent reports fall to their
     * else branch until a group is set.
     */
    private static int groupType = 0;

    /**
     * Although called on an instance, this writes the shared static field, and returns
     * getInstance() rather than this; the two match when the caller began from getInstance().
     */
    public ProductStatReporter setPageType(int pageType) {
        this.pageType = pageType;
        return getInstance();
    }

    public ProductStatReporter setGroupType(int groupType) {
        this.groupType = groupType;
        return getInstance();
    }

    /**
     * Maps only the two known group names to 1 and 2; any other name, including null, leaves
     * groupType unchanged.
     */
    public ProductStatReporter setGroupByName(String groupName) {
        if (TextUtils.equals(groupName, "短线掘金")) {
            this.groupType = 1;
        } else if (TextUtils.equals(groupName, "牛人掌股")) {
            this.groupType = 2;
        }
        return getInstance();
    }

    /**
     * Only pageType 1 and 2 send an event; any other value sends nothing.
     */
    public static void reportDxjjClick() {
        if (pageType == 1)
            StatService.onEvent(MyApplication.getInstance(), "HzDxjj_231", "pass", 1);
        else if (pageType == 2)
            StatService.onEvent(MyApplication.getInstance(), "MyProductDxjj_231", "pass", 1);
    }

    public static void reportGhqnClick() {
        if (pageType == 1)
            StatService.onEvent(MyApplication.getInstance(), "HzGhqn_231", "pass", 1);
        else if (pageType == 2)
            StatService.onEvent(MyApplication.getInstance(), "MyProductGhqn_231", "pass", 1);
    }

    public static void reportBoughtDxjjClick() {
        if (pageType == 1)
            StatService.onEvent(MyApplication.getInstance(), "HzDxjjBougt_231", "pass", 1);
        else if (pageType == 2)
            StatService.onEvent(MyApplication.getInstance(), "DxjjBougtDxjj_231", "pass", 1);
    }

    /**
     * Unlike the methods above, any pageType other than 1 sends the second event.
     */
    public static void reportStockEntryClick() {
        if (pageType == 1)
            StatService.onEvent(MyApplication.getInstance(), "HzDxjjStock_231", "pass", 1);
        else
            StatService.onEvent(MyApplication.getInstance(), "DxjjBougtContent_231", "pass", 1);
    }

    public static void reportStockMarketClick() {
        if (pageType == 1)
            StatService.onEvent(MyApplication.getInstance(), "HzDxjjStockmarket_231", "pass", 1);
        else
            StatService.onEvent(MyApplication.getInstance(), "DxjjBougtMarket_231", "pass", 1);
    }

    public static void reportNrzgBuyClick() {
        if (pageType == 1)
            StatService.onEvent(MyApplication.getInstance(), "HzNrzgBuy_231", "pass", 1);
        else
            StatService.onEvent(MyApplication.getInstance(), "DxjjBougtNrzg_231", "pass", 1);
    }

    /**
     * Sent whatever the page or group type.
     */
    public static void reportSaleClick() {
        StatService.onEvent(MyApplication.getInstance(), "DxjjBougtSale_231", "pass", 1);
    }

    public static void reportStockClick() {
        StatService.onEvent(MyApplication.getInstance(), "DxjjBougtStock_231", "pass", 1);
    }

    public static void reportLiveClick() {
        StatService.onEvent(MyApplication.getInstance(), "DxjjBougtLive_231", "pass", 1);
    }

    /**
     * Only groupType 1 sends the first event; the default 0, 2 or any other value sends the
     * second.
     */
    public static void reportMonthClick() {
        if (groupType == 1) {
            StatService.onEvent(MyApplication.getInstance(), "DxjjBougtMouth_231", "pass", 1);
        } else {
            StatService.onEvent(MyApplication.getInstance(), "NrzgBoughtMouth_231", "pass", 1);
        }
    }

    public static void reportInformationClick() {
        if (groupType == 1) {
            StatService.onEvent(MyApplication.getInstance(), "DxjjBougtInformation_231", "pass", 1);
        } else {
            StatService.onEvent(MyApplication.getInstance(), "NrzgBoughtInformation_231", "pass", 1);
        }
    }

    public static void reportVoteClick() {
        StatService.onEvent(MyApplication.getInstance(), "NrzgBoughtVote_231", "pass", 1);
    }

    public static void reportWeekClick() {
        StatService.onEvent(MyApplication.getInstance(), "NrzgBoughtWeek_231", "pass", 1);
    }

    public static void reportInvestmentClick() {
        StatService.onEvent(MyApplication.getInstance(), "NrzgBoughtInvestment_231", "pass", 1);
    }

    public static void reportClassClick() {
        StatService.onEvent(MyApplication.getInstance(), "NrzgBoughtClass_231", "pass", 1);
    }

    public static void reportStarClick() {
        StatService.onEvent(MyApplication.getInstance(), "NrzgBoughtStar_231", "pass", 1);
    }

    public static void reportGoldClick() {
        StatService.onEvent(MyApplication.getInstance(), "NrzgBoughtGold_231", "pass", 1);
    }

    public static void reportSaleBannerClick() {
        StatService.onEvent(MyApplication.getInstance(), "DxjjBougtSaleBanner_231", "pass", 1);
    }

    public static void reportSaleWindowClick() {
        StatService.onEvent(MyApplication.getInstance(), "DxjjBougtSaleWindow_231", "pass", 1);
    }

    public static void reportSaleCloseClick() {
        StatService.onEvent(MyApplication.getInstance(), "DxjjBougtSaleClose_231", "pass", 1);
    }

    /**
     * Same rule as reportStockEntryClick: 1 picks the Hz event, any other value the NrzgBought
     * one.
     */
    public static void reportNrzgBoughtClick() {
        if (pageType == 1)
            StatService.onEvent(MyApplication.getInstance(), "HzNrzgBougt_231", "pass", 1);
        else
            StatService.onEvent(MyApplication.getInstance(), "NrzgBoughtNrzg_231", "pass", 1);
    }

    /**
     * The index is spliced into the event ID: index 3 on pageType 1 sends HzNrzgStockmarket3_231,
     * on any other type NrzgBoughtStock3_231.
     */
    public static void reportStockMarketItem(int index) {
        if (pageType == 1)
            StatService.onEvent(MyApplication.getInstance(), "HzNrzgStockmarket" + index + "_231",
                    "pass", 1);
        else
            StatService.onEvent(MyApplication.getInstance(), "NrzgBoughtStock" + index + "_231",
                    "pass", 1);
    }

    public static void reportDetailsEnterClick() {
        if (pageType == 1)
            StatService.onEvent(MyApplication.getInstance(), "HzNrzgDetails_231", "pass", 1);
        else
            StatService.onEvent(MyApplication.getInstance(), "NrzgBoughtEnter_231", "pass", 1);
    }

}
