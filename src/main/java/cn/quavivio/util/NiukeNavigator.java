package cn.quavivio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.quavivio.api.ApiUrls;
import cn.quavivio.model.main.activity.WebViewActivity;
import cn.quavivio.model.product.activity.NiuGuClassBuyActivity;
import cn.quavivio.model.product.activity.UNLoginActivity;
import cn.quavivio.model.product.activity.ZhangGuActivity;

/**
 * Opens the product screens from the home cards. Every id is a product id: an activated product
 * opens its recommendation list (NiuGuClassBuyActivity), an activated portfolio its portfolio page
 * (ZhangGuActivity), one the user has not activated opens the not-bought page (UNLoginActivity), as
 * BannerNavigator does for a portfolio link.
 */
public class NiukeNavigator {

    /** A product from its card's prompt, shown to a user who has not bought it. */
    public static void openProduct(Context context, int productId, String groupName) {
        openInactiveProduct(context, productId, groupName);
    }

    public static void openActivatedProduct(Context context, int productId, String groupName) {
        NiuGuClassBuyActivity.start(context, productId, groupName);
    }

    /** Not signed in, or the product is not activated. */
    public static void openInactiveProduct(Context context, int productId, String groupName) {
        Intent intent = new Intent(context, UNLoginActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("GroupName", groupName);
        start(context, intent);
    }

    /** The product's introduction page. */
    public static void openProductIntro(Context context, int productId, String groupName) {
        WebViewActivity.start(context, groupName, ApiUrls.tgProductApp + productId, false);
    }

    public static void openBoughtNiuren(Context context, int productId, String groupName) {
        Intent intent = new Intent(context, ZhangGuActivity.class);
        intent.putExtra("productId", productId);
        start(context, intent);
    }

    public static void openBoughtClassroom(Context context, int productId, String groupName) {
        NiuGuClassBuyActivity.start(context, productId, groupName);
    }

    /** The system's stock recommendations of an activated product. */
    public static void openSystemRecommend(Context context, int productId, String groupName) {
        openActivatedProduct(context, productId, groupName);
    }

    public static void openFollowPortfolio(Context context, int productId, String groupName) {
        openBoughtNiuren(context, productId, groupName);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
