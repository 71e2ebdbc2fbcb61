/*
 * Final screen of the password flow: it shows a success title, and the done button, the title bar
 * or the Back key all run one action. If the isForgetPassword argument is set, that action
 * encrypts the new password and sends it with the account and a version tag to
 * ApiUrls.authentication. On code 0 with data, it stores token, account, level and uid in the
 * "login" preferences before navigating. Otherwise it goes straight to the main screen. Navigation
 * restarts MainActivity, posts an IntPair event a moment later and finishes the host activity.
 */
package cn.quavivio.model.me.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.me.user.LoginBean;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.model.main.event.IntPair;
import cn.quavivio.receiver.PushManager;
import cn.quavivio.util.DeviceInfoUtils;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.RsaUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.c.d;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Response;

public class PasswordDoneFragment extends BaseFragment {

    private boolean forgetPassword;
    private String newPassword;
    private String mobileNum;
    private String encryptedPassword;
    private String appVersion;
    private SPUtils spUtils;
    private RelativeLayout rootLayout;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The "login" store is shared with the earlier steps, which read loginAccount from it;
        // submitLogin writes that key back along with the token and user fields.
        spUtils = SPUtils.getInstance("login");
        // The layout must be set before findViewsAndListeners looks up R.id.btn_back_main through
        // findView.
        setContentLayout(R.layout.fragment_password_step_four, savedInstanceState);
        setupRefresh();
        findViewsAndListeners();
    }

    private void setupRefresh() {
        Bundle bundle = getArguments();
        // These keys match the bundle built in PasswordStepThreeFragment.onChangePasswordResult; a
        // missing flag defaults to false, which means navigate without sending a login.
        forgetPassword = bundle.getBoolean("isForgetPassword", false);
        newPassword = bundle.getString("Password");
        mobileNum = bundle.getString("mMobileNum");
    }

    private void findViewsAndListeners() {
        // The title and rl_title are looked up in the host activity's window rather than this
        // fragment's view, so they must exist in the activity layout.
        TextView passwordTitle = (TextView) getActivity().getWindow().findViewById(R.id.tv_title);
        passwordTitle.setText("修改密码成功");

        rootLayout = (RelativeLayout) getActivity().getWindow().findViewById(R.id.rl_title);
        rootLayout.setOnClickListener(view -> onBackAction());
        Button passwordDoneBtn = (Button) findView(R.id.btn_back_main);
        passwordDoneBtn.setOnClickListener(view -> onBackAction());
    }

    private void submitLogin() {
        try {
            // The plain new password from the arguments goes through RsaUtils before it is put in
            // the request.
            encryptedPassword = RsaUtils.encryptString(newPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String clientVersion = DeviceInfoUtils.getVersion();
        // TextUtils.isEmpty covers both null and "", so a version of "1.2.3" gives "Android1.2.3"
        // and a missing one gives just "Android".
        if (TextUtils.isEmpty(clientVersion)) {
            appVersion = "Android";
        } else {
            appVersion = "Android" + clientVersion;
        }
        OkGo.b(ApiUrls.authentication)
                .a("loginName", mobileNum)
                .a("password", encryptedPassword)
                .a("device", 2)
                .a("version", appVersion)
                .a(new d() {
                    @Override
                    public void a(String s, Call call, Response response) {
                        // JsonUtils turns the response string into LoginBean; its code, data and
                        // message drive the branch below.
                        LoginBean loginBean = JsonUtils.fromJson(s, LoginBean.class);
                        // Values are stored and navigation happens only when the code is 0 and
                        // data is present. If the code is 0 but data is null, the user stays on
                        // this screen. Any other code passes the server message to ToastUtils.showShort and still
                        // navigates.
                        if (loginBean.getCode() == 0) {
                            if (loginBean.getData() != null) {
                                spUtils.put("accessTokenVip", loginBean.getData().getAccessToken());
                                spUtils.put("loginAccount", mobileNum);
                                spUtils.put("level", loginBean.getData().getLevel());
                                spUtils.put("uid", loginBean.getData().getUid());
                                // The numeric uid is turned into a string and used as the push
                                // alias.
                                PushManager.getInstance().setAlias(String.valueOf(loginBean.getData().getUid()));
                                // isLogin is written only after token, account, level and uid are
                                // stored.
                                spUtils.put("isLogin", true);
                                navigateToMain();
                            }
                        } else {
                            ToastUtils.showShort(loginBean.getMessage());
                            navigateToMain();
                        }
                    }
                });
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected <T> void onDataLoaded(T data) {

    }

    @Override
    protected void onBeforeRequest() {

    }

    @Override
    protected void onAfterError() {

    }

    @Override
    protected void onRequestError() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The key listener is attached in onResume, once the fragment's view exists; the null
        // check in setupBackKey skips it otherwise.
        setupBackKey();
    }

    private void setupBackKey() {
        if (getView() != null) {
            // The view has to be focusable in touch mode and hold focus, or its OnKeyListener
            // never receives the Back key.
            this.getView().setFocusableInTouchMode(true);
            this.getView().requestFocus();
            this.getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Both DOWN and UP of Back return true so the activity never handles Back
                        // itself; acting only on UP makes one press run onBackAction once.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            onBackAction();
                        }
                        return true;
                    }
                    // Other keys are left to normal handling.
                    return false;
                }
            });

        }
    }

    private void onBackAction() {
        // With the flag set, navigation waits for the submitLogin response; otherwise it happens
        // at once.
        if (forgetPassword) {
            submitLogin();
        } else {
            navigateToMain();
        }
    }

    private void navigateToMain() {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP with NEW_TASK brings an existing MainActivity to the front and clears the
        // activities above it in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Handler() binds to the calling thread's looper, so IntPair(0) is posted 50 ms later,
        // after startActivity and finish below have returned.
        new Handler().postDelayed(() -> EventBus.getDefault().post(new IntPair(0)), 50);
        // Finishing the host activity removes the password flow it holds.
        getActivity().finish();
    }
}
