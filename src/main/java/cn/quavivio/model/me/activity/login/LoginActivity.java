/*
 * Signs a user in by phone number and password. onCreate finds the views, prefills the last
 * account from the "login" preferences and wires the buttons. The login button validates the
 * input, RSA-encrypts the password and sends the authentication request. On a non-null reply,
 * onDataLoaded stores the token and user fields in the same preferences, re-enables the floating
 * video if it was active, registers the push alias, sets isLogin and leaves the screen. Leaving by
 * the back key or the back arrow either opens a main tab or finishes, depending on the "live" and
 * "isNeedBack" intent extras.
 */
package cn.quavivio.model.me.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.me.user.LoginBean;
import cn.quavivio.model.main.activity.WebViewActivity;
import cn.quavivio.receiver.PushManager;
import cn.quavivio.third.channel.ChannelUtils;
import cn.quavivio.util.ContactUtils;
import cn.quavivio.util.LogWrapper;
import cn.quavivio.util.MainNavigator;
import cn.quavivio.util.PhoneUtils;
import cn.quavivio.util.RsaUtils;
import cn.quavivio.widget.videoFloatView.FloatVideoController;
import cn.quavivio.widget.videoFloatView.FloatVideoState;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.i.d;

import java.lang.reflect.Type;

public class LoginActivity extends BaseActivity {

    private RelativeLayout backArrow;
    private RelativeLayout forgetPasswordLayout;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private LinearLayout customServiceLayout;
    /**
     * Encrypted password from the latest login(); if encryption throws, the value from an earlier
     * attempt is sent, which is null on the first attempt.
     */
    private String password;
    private SPUtils preferences;
    private TextView agreementView;
    /**
     * Set by login() to "Android" plus the channel name, and sent as the version form field.
     */
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must be set before findViews, which reads the saved account from it. The views
        // found there must exist before bindListeners wires the listeners.
        preferences = SPUtils.getInstance("login");
        findViews();
        bindListeners();
        handleFloatVideo(this);
    }

    // 直播悬浮窗显示时，重新检查节目权限
    private static void handleFloatVideo(Context context) {
        if (FloatVideoState.showing) {
            LogWrapper.log("floatvideo_用户登录失效，检查节目权限");
            FloatVideoController.getInstance(context).setFloatEnabled(true);
        }
    }

    /**
     * Clears active before re-enabling, so repeated calls act only once until something sets
     * active again.
     */
    private static void resetFloatVideo(Context context) {
        if (FloatVideoState.active) {
            FloatVideoState.active = false;
            LogWrapper.log("floatvideo_用户登录失效，检查节目权限");
            FloatVideoController.getInstance(context).setFloatEnabled(true);
        }
    }

    private void findViews() {
        String loginAccount = preferences.getString("loginAccount");

        backArrow = findViewById(R.id.rl_back_arrow);
        forgetPasswordLayout = findViewById(R.id.rl_forget_password);
        phoneEdit = findViewById(R.id.et_login_phone);
        if (!TextUtils.isEmpty(loginAccount)) {
            phoneEdit.setText(loginAccount);
        }
        passwordEdit = findViewById(R.id.et_login_password);
        loginButton = findViewById(R.id.btn_login);
        customServiceLayout = findViewById(R.id.btn_custom_service);
        agreementView = findViewById(R.id.tv_agreement_login);

        SpannableString spannable = new SpannableString("点击登录即表示接受《服务协议》");
        // Characters 9 to 15 are exactly 《服务协议》, the last six of the 15-character text; the size
        // span below is 11 in dip units.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.bule_4b)), 9, 15, 33);
        spannable.setSpan(new AbsoluteSizeSpan(11, true), 9, 15, 33);
        agreementView.setText(spannable);
    }

    private void bindListeners() {
        backArrow.setOnClickListener(view -> exitLogin());
        forgetPasswordLayout.setOnClickListener(view -> startActivity(new Intent(this, ForgetPasswordActivity.class)));
        loginButton.setOnClickListener(view -> bindClickListeners());
        customServiceLayout.setOnClickListener(view -> ContactUtils.callServiceLine(this));
        agreementView.setOnClickListener(view -> WebViewActivity.start(LoginActivity.this, "登录协议", "http://m.app.example/agreement/login", true));
    }

    /**
     * Checks run in order and only the first failure is toasted: empty phone, then phone format,
     * then empty password; login runs only when all three pass.
     */
    private void bindClickListeners() {
        KeyboardUtils.hideSoftInput(this);
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!PhoneUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(passwordEdit.getText())) {
            Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            login();
        }
    }

    private void login() {
        try {
            password = RsaUtils.encryptString(passwordEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: an empty channel gives version "Android", and a channel "abc" gives
        // "Androidabc".
        String qudao = ChannelUtils.getChannel();
        if (TextUtils.isEmpty(qudao)) {
            version = "Android";
        } else {
            version = "Android" + qudao;
        }

        ((d) com.lzy.okgo.a_2.b(ApiUrls.authentication)
                .a("loginName", "" + phoneEdit.getText())
                .a("password", password)
                .a("device", 2)
                .a("version", version))
                .a(new BaseActivity.RequestCallback((Type) LoginBean.DataBean.class));
    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected <T> void onDataLoaded(T t) {
        LoginBean.DataBean dataBean = (LoginBean.DataBean) t;
        // A null body changes nothing and leaves the user on this screen.
        if (dataBean != null) {
            preferences.put("accessTokenVip", dataBean.getAccessToken());
            String phoneNum = "" + phoneEdit.getText();
            // Saved so that findViews prefills this number on the next visit.
            preferences.put("loginAccount", phoneNum);
            preferences.put("level", dataBean.getLevel());
            preferences.put("uid", dataBean.getUid());
            preferences.put("screenName", dataBean.getScreenName());
            resetFloatVideo(this);

            LogWrapper.logError("jpushUid_uid = " + dataBean.getUid() + ", RegistrationID = " + JPushInterface.getRegistrationID(this));
            PushManager.getInstance().setAlias(String.valueOf(dataBean.getUid()));

            // isLogin is written only after the token and user fields, just before leaving.
            preferences.put("isLogin", true);

            goAfterLogin();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    @Override
    protected void onRequestError() {
        // Keeps the form visible instead of the error layout, so the user can retry.
        errorLayout.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightClick() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is never called and false is returned for every key, so this method gives keys no
        // default handling; the back key goes only through exitLogin.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitLogin();
        }
        return false;
    }

    /*  登录之后
       *  从直播页进入的直接关闭，否则打开主界面的第3个tab
       * */
    private void goAfterLogin() {
        // Any launch whose live extra is not "live", including one with no extra at all, goes to
        // tab 3.
        if (!"live".equals(getIntent().getStringExtra("live"))) {
            MainNavigator.startMainActivity(this, 3);
        } else {
            finish();
        }
    }

    /**
     *  从直播页进入的打开主界面的第1个tab；
     *  isNeedBack 为 true 时直接关闭，否则打开主界面的第0个tab
     */
    private void exitLogin() {
        // Cleared on every exit route, so a later login's resetFloatVideo does nothing unless
        // active is set again.
        FloatVideoState.active = false;

        if ("live".equals(getIntent().getStringExtra("live"))) {
            MainNavigator.startMainActivity(this, 1);

        } else {
            // With no isNeedBack extra the default of true applies, so a plain launch just
            // finishes.
            if(getIntent().getBooleanExtra("isNeedBack", true)){
                finish();
            }else{
                MainNavigator.startMainActivity(this, 0);
            }
        }
    }
}
