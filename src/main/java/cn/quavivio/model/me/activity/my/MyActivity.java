/*
 * Drives the personal-center screen: the avatar header, menu rows, a coupon banner, share buttons
 * and two customer-service rows. onCreate looks up views, creating the wave header controller,
 * then binds click listeners. onResume starts the wave and, when online, branches on the isLogin
 * flag in the "login" preferences to fetch either the member profile or visitor info. onDataLoaded
 * tells the two responses apart by class, fills the header and writes names and the visitor token
 * back to the same preferences. Most row clicks log a Baidu statistics event before navigating;
 * some targets need login and show a dialog otherwise.
 */
package cn.quavivio.model.me.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.me.user.UserBean;
import cn.quavivio.bean.me.user.VisitorBean;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.util.BadgeUtils;
import cn.quavivio.util.ContactUtils;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.model.main.activity.WebViewActivity;
import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.model.me.activity.order.ProductOrderActivity;
import cn.quavivio.third.http.StatusBarUtil;
import cn.quavivio.widget.CircleImageView;
import cn.quavivio.widget.HeaderWaveController;
import cn.quavivio.widget.HeaderWaveView;
import cn.quavivio.widget.share.ShareHelper;
import cn.quavivio.widget.share.ShareManager;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.i.c;
import com.lzy.okgo.i.d;

/**
 * @Description: 我的
 */
public class MyActivity extends BaseActivity {

    /*** 头像部分 ***/
    private CircleImageView headImage;
    private TextView infoOrLoginText;
    private TextView screenNameText;
    private ImageView vipImage;

    /**
     * Null until a profile response arrives in onDataLoaded; it is passed along unchecked, so
     * MyInfoActivity can receive a null extra if opened before the load finishes.
     */
    private UserBean.DataBean userBean;
    private VisitorBean.DataBean visitorBean;

    /*** 我的订单 ***/
    private RelativeLayout orderLayout;
    /*** 消息中心 ***/
    private RelativeLayout messageLayout;
    /*** 设置 ***/
    private RelativeLayout settingLayout;
    /*** 关于我们 ***/
    private RelativeLayout aboutUsLayout;
    /*** 联系客服 ***/
    private RelativeLayout concatServerLayout;
    private RelativeLayout concatServerBottomLayout;
    /*** 更改密码 ***/
    private RelativeLayout passwordLayout;
    /*** 返回首页 ***/
    private RelativeLayout backLayout;

    private TextView shareWeiboText;
    private TextView shareQqText;
    private TextView shareWechatText;
    private TextView shareMomentText;

    /**
     * Shared "login" preferences: read for isLogin, isShowYouHui and both access tokens, and
     * written with screenName and the visitor token.
     */
    private SPUtils spUtil;
    /**
     * Reassigned on every showLoginDialog call; the dialog's button handlers dismiss whichever
     * dialog this field holds at click time.
     */
    private Dialog    loginDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my);



        StatusBarUtil.setStatusBarColor(this, R.color.bule_57);
        spUtil = SPUtils.getInstance("login");

        findViews();
        bindListeners();
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    /**
     * Created in initWaveView, reached through findViews in onCreate; onResume and onPause
     * dereference it, so that setup must run first.
     */
    private HeaderWaveController waveController;
    private LinearLayout        youHuiBanner;
    private View                logoView;

    private void findViews() {
        /*** 头像 姓名 vip ***/
        headImage = findViewById(R.id.civ_me_head);
        infoOrLoginText = findViewById(R.id.tv_me_info_or_login);
        screenNameText = findViewById(R.id.tv_me_screen_name);
        vipImage = findViewById(R.id.iv_me_vip);

        /*** 我的订单 ***/
        orderLayout = findViewById(R.id.rl_me_order);
        /*** 消息中心 ***/
        messageLayout = findViewById(R.id.rl_me_message);
        /*** 设置 ***/
        settingLayout = findViewById(R.id.rl_me_setting);
        /*** 关于我们 ***/
        aboutUsLayout = findViewById(R.id.rl_me_about_us);
        /*** 联系客服 ***/
        concatServerLayout = findViewById(R.id.rl_concat_server);
        concatServerBottomLayout = findViewById(R.id.rl_concat_server_bottom);
        /*** 更改密码 ***/
        passwordLayout = findViewById(R.id.rl_setting_password);
        /*** 返回首页 ***/
        backLayout = findViewById(R.id.rl_back_me);

        shareWeiboText = findViewById(R.id.tv_share_weibo);
        shareQqText = findViewById(R.id.tv_share_qq);
        shareWechatText = findViewById(R.id.tv_share_wechat);
        shareMomentText = findViewById(R.id.tv_share_moment);

        youHuiBanner = findViewById(R.id.banner_you_hui);

        logoView = findViewById(R.id.iv_hzcj_logo2);

        initWaveView();
    }

    private void bindListeners() {

        /*** 用户信息 ***/
        infoOrLoginText.setOnClickListener(v -> {

            /** 百度统计 */
            StatService.onEvent(MyActivity.this, "CenterInofrmation_231", "pass", 1);


            // bindClickListeners navigates rather than binding: to login for guests, to the
            // profile details otherwise.
            bindClickListeners();
        });

        headImage.setOnClickListener(v -> {

            /** 百度统计 */
            StatService.onEvent(MyActivity.this, "CenterHrad_231", "pass", 1);


            bindClickListeners();
        });

        /*** 我的订单 ***/
        orderLayout.setOnClickListener(v -> {

            /** 百度统计 */
            StatService.onEvent(MyActivity.this, "CenterOrder_231", "pass", 1);


            // hasContent is false, so no user bean is attached; guests get the login dialog
            // instead of the order page.
            openPageWithLoginCheck(ProductOrderActivity.class, false);
        });

        /*** 消息中心 ***/
        messageLayout.setOnClickListener(v -> {

            /** 百度统计 */
            StatService.onEvent(MyActivity.this, "CenterMessage_231", "pass", 1);


            // Messages, settings and about-us open with no login check.
            openPage(MyMessageActivity.class);
        });

        /*** 修改密码 ***/
        passwordLayout.setOnClickListener(v -> {

            /** 百度统计 */
            StatService.onEvent(MyActivity.this, "CenterKey_231", "pass", 1);


            openPageWithLoginCheck(ChangePasswordActivity.class, false);
        });

        /*** 设置 ***/
        settingLayout.setOnClickListener(v -> {

            /** 百度统计 */
            StatService.onEvent(MyActivity.this, "CenterSet_231", "pass", 1);


            openPage(SettingActivity.class);
        });

        /*** 关于我们 ***/
        aboutUsLayout.setOnClickListener(v -> {

            /** 百度统计 */
            StatService.onEvent(MyActivity.this, "CenterUs_231", "pass", 1);


            openPage(AboutUsH5Activity.class);
        });

        /*** 联系客服 ***/
        concatServerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both customer-service rows, top and bottom, call the same service-line helper
                // and log no statistics event.
                ContactUtils.callServiceLine(MyActivity.this);
            }

        });


        /*** 联系客服 ***/
        concatServerBottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContactUtils.callServiceLine(MyActivity.this);
            }

        });

        /*** "专属优惠卷" H5 ***/
        youHuiBanner.setOnClickListener(v -> {

            /** 百度统计 */
            StatService.onEvent(MyActivity.this, "CenterSale_231", "pass", 1);


            // The coupon page URL is ApiUrls.tgYhjApp plus an accessToken query parameter; a
            // stored token abc gives tgYhjApp + "?accessToken=abc".
            String tokenVip = spUtil.getString("accessTokenVip");
            WebViewActivity.start(context, "我的专属优惠券", ApiUrls.tgYhjApp + "?accessToken=" + tokenVip, true);
        });

        /************ 一键分享 ***************/

        // 新浪微博
        shareWeiboText.setOnClickListener(v -> ShareHelper.create(context).share(ShareManager.SharePlatform.SinaWeibo));

        // QQ
        shareQqText.setOnClickListener(v -> ShareHelper.create(context).share(ShareManager.SharePlatform.QQ));

        // 微信好友
        shareWechatText.setOnClickListener(v -> {
            // Both WeChat targets share only when WeChat is installed; otherwise the tap does
            // nothing here.
            if (ContactUtils.isWeChatInstalled(context)) {
                ShareHelper.create(context).share(ShareManager.SharePlatform.Wechat);
            }
        });

        // 微信朋友圈
        shareMomentText.setOnClickListener(v -> {
            if (ContactUtils.isWeChatInstalled(context)) {
                ShareHelper.create(context).share(ShareManager.SharePlatform.WechatMoments);
            }
        });

        backLayout.setOnClickListener(v -> finish());
    }

    /**
     * Guests go straight to LoginActivity, not the dialog, with isNeedBack set; logged-in users
     * open MyInfoActivity with the current userBean.
     */
    private void bindClickListeners() {
        if (!spUtil.getBoolean("isLogin")) {
            Intent intent = new Intent(MyActivity.this, LoginActivity.class);
            intent.putExtra("isNeedBack", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, MyInfoActivity.class);
            intent.putExtra("mUserBean", userBean);
            startActivity(intent);
        }
    }

    private void openPage(Class aClass) {
        Intent intent = new Intent(this, aClass);
        startActivity(intent);
    }

    /**
     * Starts aClass only when isLogin is true, attaching userBean as mUserBean when hasContent is
     * set; otherwise it shows the login dialog and opens nothing.
     */
    private void openPageWithLoginCheck(Class aClass, boolean hasContent) {
        if (!spUtil.getBoolean("isLogin")) {
            showLoginDialog();
        } else {
            Intent intent = new Intent(this, aClass);
            if (hasContent) {
                intent.putExtra("mUserBean", userBean);
            }
            startActivity(intent);
        }
    }

    private void showLoginDialog() {
        // Inflating against a throwaway LinearLayout with attachToRoot false lets the root's
        // layout params resolve without attaching it anywhere.
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_me_fragment, new LinearLayout(context), false);//获取布局View
        loginDialog = new Dialog(context, R.style.MyDialog);

        final Window window = loginDialog.getWindow();
        if (window != null) {
            // On API 19 and lower the window is given the system-alert type before its content is
            // set.
            if (Build.VERSION.SDK_INT <= 19) {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            window.setContentView(dialogView);
        }
        // Listeners are attached after show through dialogView, which is the dialog's content, so
        // they act on the visible dialog.
        loginDialog.show();

        // 联系小秘书
        LinearLayout contactSecretaryContainer = dialogView.findViewById(R.id.ll_contact_secretary);
        contactSecretaryContainer.setOnClickListener(v -> {
            ContactUtils.startQQChat(context);
            loginDialog.dismiss();
        });

        LinearLayout loginContainer = dialogView.findViewById(R.id.ll_login);
        loginContainer.setOnClickListener(v -> {
            loginDialog.dismiss();

            Intent intent = new Intent(MyActivity.this, LoginActivity.class);
            intent.putExtra("isNeedBack", true);
            startActivity(intent);
        });

        ImageView closeImg = dialogView.findViewById(R.id.iv_forget_password_close);
        closeImg.setOnClickListener(v -> {
            loginDialog.dismiss();
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        waveController.startWave();

        // Offline, a toast is shown, the error layout hidden and no request made, so the header
        // keeps whatever the previous resume put there; the wave has already started.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("请检查网络连接");
            errorLayout.setVisibility(View.GONE);
            return;
        }

        // Each resume repeats the fetch, so the header reflects the latest server profile after
        // returning from any child screen.
        if (spUtil.getBoolean("isLogin")) {
            infoOrLoginText.setText("详细资料");

            loadUserInfo();

            updateYouHuiVisibility();
        } else {
            // The guest branch resets the avatar, label, badge and banner, undoing a logged-in
            // state shown by an earlier resume.
            youHuiBanner.setVisibility(View.GONE);
            headImage.setImageResource(R.mipmap._touxianghuihuizheng);
            infoOrLoginText.setText("登录");
            vipImage.setVisibility(View.GONE);
            loadVisitorInfo();
        }

    }

    private void updateYouHuiVisibility() {
        // Banner visibility follows the isShowYouHui preference, read again on each resume.
        if (spUtil.getBoolean("isShowYouHui")) {
            youHuiBanner.setVisibility(View.VISIBLE);
        } else {
            youHuiBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the stored VIP token under accessToken to ApiUrls.userProfileMe; the UserBean.DataBean
     * class given to the callback matches the first branch of onDataLoaded.
     */
    private void loadUserInfo() {
        String tokenVip = spUtil.getString("accessTokenVip");
        c getDataRequest =
                com.lzy.okgo.a_2.<UserBean.DataBean>a(ApiUrls.userProfileMe)
                        .a(20000L)
                        .a("accessToken", tokenVip);
        getDataRequest.a(new RequestCallback(UserBean.DataBean.class, this));
    }

    /**
     * Sends the stored visitor token to ApiUrls.authenticationToken; the token in the response
     * then replaces the stored one in onDataLoaded.
     */
    private void loadVisitorInfo() {
        String tokenVisitor = spUtil.getString("accessTokenVisitor");
        d postString =
                com.lzy.okgo.a_2.<VisitorBean.DataBean>b(ApiUrls.authenticationToken)
                        .a(20000L)
                        .a("accessToken", tokenVisitor);
        postString.a(new RequestCallback(VisitorBean.DataBean.class, context));
    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestError() {
        // On error the content frame stays visible and the error layout hidden, so the only
        // feedback is the toast.
        contentFrame.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected <T> void onDataLoaded(T data) {
        if (data instanceof UserBean.DataBean) {
            userBean = (UserBean.DataBean) data;

            screenNameText.setText(userBean.getScreenName());
            vipImage.setVisibility(View.VISIBLE);
            // The badge image is chosen from the user's level by BadgeUtils; the vip image is
            // hidden again only by the guest branch of onResume.
            BadgeUtils.setBadgeImage(vipImage, userBean.getLevel());

            spUtil.put("screenName", userBean.getScreenName());
            // Glide is bound to the application instance, so the load is not cancelled with this
            // activity; a failed load shows the logged-in default avatar.
            Glide.with(MyApplication.getInstance())
                    .load(ViewUtils.fixUrlScheme(userBean.getProfileImgMobile()))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap._touxiangdengluhuizheng)
                    .crossFade(1000)
                    .into(headImage);
        }

        // Checked independently of the user branch; a visitor response refreshes the name and
        // stores its token and screen name, but leaves avatar and badge untouched.
        if (data instanceof VisitorBean.DataBean) {
            visitorBean = (VisitorBean.DataBean) data;

            screenNameText.setText(visitorBean.getScreenName());

            spUtil.put("accessTokenVisitor", visitorBean.getAccessToken());
            spUtil.put("screenName", visitorBean.getScreenName());
        }
    }

    private void initWaveView() {

        HeaderWaveView waveView = findViewById(R.id.hwv_me_bg);
        ImageView imageView = findViewById(R.id.iv_me_bg_none);
        waveController = new HeaderWaveController(waveView,
                Color.parseColor("#78B3EC"),
                Color.parseColor("#804b8ccb"),
                imageView);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with startWave in onResume so the animation runs only while the screen is in the
        // foreground.
        waveController.stopWave();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightClick() {

    }

}
