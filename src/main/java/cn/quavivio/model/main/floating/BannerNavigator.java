/*
 * Turns a banner or a link descriptor into navigation. bindClick and the carousel both route
 * banner taps into openBanner, which prefers a web link and otherwise dispatches on a numeric
 * target type. openLink dispatches on a string link type instead. Most branches build an Intent
 * and start an activity from the supplied context; two banner titles post EventBus events instead,
 * and the portfolio branch checks the stored login state before openPortfolio's callback chooses
 * between the product screen and the activation screen.
 */
package cn.quavivio.model.main.floating;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.JsonCallback;
import cn.quavivio.bean.product.NiukeActivationBean;
import cn.quavivio.bean.splash.SplashAdBean;
import cn.quavivio.model.info.activity.ConsultDetailActivity;
import cn.quavivio.model.live.fragment.LiveActivity;
import cn.quavivio.model.live2.ui.DiagnoseStockActivity;
import cn.quavivio.model.live2.ui.RealTimeQuestionsActivity;
import cn.quavivio.model.main.activity.WebViewActivity;
import cn.quavivio.model.main.event.EmptyHolder;
import cn.quavivio.model.main.event.EmptyMarker;
import cn.quavivio.model.product.activity.StockDetailActivity;
import cn.quavivio.model.product.activity.UNLoginActivity;
import cn.quavivio.model.product.activity.ZhangGuActivity;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.model.video.activity.CoursePracticePlayActivity;
import cn.quavivio.model.video.activity.VideoCourseDetailActivity;
import cn.quavivio.util.MainNavigator;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Response;

public class BannerNavigator {
    /**
     * Opens the banner with the clicked view's own context, so the caller needs no Context of its
     * own.
     */
    public static void bindClick(View bannerView, final SplashAdBean.DataBean.BannersBean banner) {

        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBanner(v.getContext(), banner);
            }
        });
    }


    /**
     * targetId is used only by cases 1, 2, 4 and 5, and title must be non-null whenever targetType
     * is 0 because equals is called on it.
     */
    public static void openBanner(Context context, SplashAdBean.DataBean.BannersBean item) {
        int targetType = item.getTargetType();
        int targetId = item.getTargetId();
        String title = item.getTitle();
        String linkUrl = item.getLinkUrl();
        Logger.d("banner,targetType = " + targetType, new Object[0]);
        Logger.d("banner,mTitle = " + title, new Object[0]);

        // A non-empty link URL wins over every target type, so a banner with both a URL and
        // targetType 2 opens the web page, not the video.
        if (!TextUtils.isEmpty(linkUrl)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", linkUrl);
            intent.putExtra("useMyTitle", true);
            context.startActivity(intent);
            return;
        }


        switch (targetType) {
            // Type 0 launches no activity; it only posts an event for the two exactly matched
            // titles, and any other title does nothing.
            case 0:
                if (title.equals("短线掘金")) {
                    EventBus.getDefault().post(new EmptyHolder());
                }
                if (title.equals("股海擒牛")) {
                    EventBus.getDefault().post(new EmptyMarker());
                }
                break;
            case 1:
                ConsultDetailActivity.launch(context, targetId, title, "none", 0);
                break;
            case 2:
                Intent playIntent = new Intent(context, CoursePracticePlayActivity.class);
                playIntent.putExtra("video_detail_id", targetId);
                context.startActivity(playIntent);
                break;
            case 3:
                RealTimeQuestionsActivity.Companion.start(context);
                break;
            case 4:
                VideoCourseDetailActivity.startIfLoggedIn(context, targetId);
                break;
            case 5:
                Intent consultIntent = new Intent(context, ConsultDetailActivity.class);
                consultIntent.putExtra("info_detail_id", targetId);
                consultIntent.putExtra("info_detail_title", title);
                consultIntent.putExtra("info_detail_type_name", "tjcj");
                context.startActivity(consultIntent);
                break;
            // Unknown target types, such as 6 or -1, are ignored.
            default:
                break;
        }

    }

    /**
     * linkType chooses the screen and linkObj carries its argument; url and title are used only
     * when linkType is empty, and a non-empty but unmatched linkType starts nothing. For the
     * information, video, recommend and logged-in portfolio branches linkObj must be a decimal
     * integer, since Integer.parseInt throws NumberFormatException for anything else, including
     * null.
     */
    public static void openLink(Context context, String title, String linkType, String linkObj, String url) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(linkType)) {
            switch (linkType) {
                case "tgViewpoint":
                case "product":
                    MainNavigator.startMainActivity(context, 3);
                    break;
                case "information":
                    intent.setClass(context, ConsultDetailActivity.class);
                    intent.putExtra("info_detail_id", Integer.parseInt(linkObj));
                    // These flags let the activity start from a non-activity context and, if it is
                    // already in the task, bring it forward after clearing the activities above
                    // it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case "video":
                    intent.setClass(context, CoursePracticePlayActivity.class);
                    intent.putExtra("video_detail_id", Integer.parseInt(linkObj));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case "realtimelive":
                    RealTimeQuestionsActivity.Companion.start(context);
                    break;
                case
                        "realtimepost":
                    DiagnoseStockActivity.Companion.start(context);
                    break;
                case "live":
                    LiveActivity.start(context);
                    break;
                case "recommend":
                    intent.setClass(context, StockDetailActivity.class);
                    intent.putExtra("targetId", Integer.parseInt(linkObj));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case "stockdetail":
                    // linkObj holds "name,code"
                    if (!TextUtils.isEmpty(linkObj) && linkObj.contains(",")) {
                        // The -1 limit keeps trailing empty parts, so "Foo,600000" gives name Foo
                        // and code 600000, while "Foo," still yields two parts with an empty code;
                        // text after a second comma is dropped.
                        String[] linkObjs = linkObj.split(",", -1);
                        intent.setClass(context, StockChartActivity.class);
                        intent.putExtra("name", linkObjs[0]);
                        intent.putExtra("code", linkObjs[1]);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                case "portfolio":
                    // Login state and the VIP access token come from the preferences file named
                    // login; a missing flag counts as logged out and sends the user to main tab 0.
                    SPUtils mSp = SPUtils.getInstance("login");
                    boolean isLogin = mSp.getBoolean("isLogin", false);
                    String accessToken = mSp.getString("accessTokenVip");
                    if (isLogin) {
                        openPortfolio(accessToken, context, Integer.parseInt(linkObj), linkType);
                    } else {
                        MainNavigator.startMainActivity(context, 0);
                    }
                    break;
            }
        } else {
            Intent intent2 = new Intent(context, WebViewActivity.class);
            intent2.putExtra("title", title);
            intent2.putExtra("url", url);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        }
    }

    /**
     * Hands the activation URL, the access token and the callback below to OkGo; every navigation
     * decision is made inside the callback.
     */
    private static void openPortfolio(String accessToken, final Context context, final int productId, final String linkType) {
        OkGo.a(ApiUrls.userActivation).a("accessToken", accessToken)
                .a(new JsonCallback<NiukeActivationBean.DataBean>(NiukeActivationBean.DataBean.class) {
                    @Override
                    public void a(NiukeActivationBean.DataBean dataBean, Exception e) {
                        super.a(dataBean, e);
                        String groupName = "";
                        // A null bean, a null activation list or an empty one all count as no
                        // activation and fall back to main tab 0.
                        if (dataBean == null || dataBean.getActivations() == null || dataBean.getActivations().size() <= 0) {
                            MainNavigator.startMainActivity(context, 0);
                            return;
                        }
                        // Open the product page when it is activated, otherwise the activation page
                        for (int i = 0; i < dataBean.getActivations().size(); i++) {
                            // groupName is overwritten on every pass, so without an activated
                            // match the activation screen gets the last entry's group name; for
                            // example, entries (product 3, inactive, group A) and (product 7,
                            // active, group B) with productId 3 give UNLoginActivity with
                            // GroupName B.
                            groupName = dataBean.getActivations().get(i).getGroupName();
                            if (dataBean.getActivations().get(i).getProductId() == productId){
                                // A match needs both the same product id and activeFlag 1; a
                                // matching but inactive entry keeps the loop going.
                                if (dataBean.getActivations().get(i).getActiveFlag() == 1) {
                                    Intent intent = new Intent(context, ZhangGuActivity.class);
                                    intent.putExtra("productId", productId);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    return;
                                }
                            }
                        }
                        Intent intent = new Intent(context, UNLoginActivity.class);
                        intent.putExtra("productId", productId);
                        intent.putExtra("GroupName", groupName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    @Override
                    public void a(NiukeActivationBean.DataBean body, Call call, Response response) {

                    }
                });
    }
}
