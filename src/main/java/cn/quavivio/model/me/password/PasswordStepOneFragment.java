/*
 * First step of changing the password: it shows the account stored under loginAccount and, when
 * the button is tapped, asks ApiUrls.sms to send a code to that number. The loading view is shown
 * in the a(b_2) handler and hidden in both other handlers. Result code 0 replaces this fragment in
 * fl_change_password with PasswordStepTwoFragment on the back stack. Codes 10, 10016 and any other
 * code only show toasts.
 */
package cn.quavivio.model.me.password;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.live.ResponseBean;
import cn.quavivio.third.http.JsonUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.c.d;
import com.lzy.okgo.i.b_2;

import okhttp3.Call;
import okhttp3.Response;

public class PasswordStepOneFragment extends BaseFragment {
    private String loginAccount;

    private Button changePasswordButton;
    private TextView phoneText;
    private SPUtils spUtils;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_password_step_one, savedInstanceState);
        // This must run before findViews, which reads loginAccount from this store.
        spUtils = SPUtils.getInstance("login");
        findViews();
        setupRefresh();
    }

    private void findViews() {
        // showLoading is a BaseFragment flag; loadingView itself is shown and hidden by hand in
        // the request handlers below.
        showLoading = true;
        loginAccount = spUtils.getString("loginAccount");
        phoneText = (TextView) findView(R.id.tv_setting_login_phone);
        phoneText.setText(loginAccount);
        changePasswordButton = (Button) findView(R.id.btn_setting_change_password);
    }

    private void setupRefresh() {
        // findViews has already assigned the button, so the listener can be attached here.
        changePasswordButton.setOnClickListener(view -> requestVerifyCode());
    }

    private void requestVerifyCode() {
        OkGo.b(ApiUrls.sms)
                .a("mobileNum", loginAccount)
                .a(new d() {
                    @Override
                    public void a(String s, Call call, Response response) {
                        // Hiding first means the loading view disappears whatever the code is,
                        // even when parsing gives null.
                        loadingView.setVisibility(View.GONE);
                        ResponseBean data = JsonUtils.fromJson(s, ResponseBean.class);
                        if (data != null) {
                            // 10 and 10016 are fixed codes with their own messages; 0 moves on,
                            // and anything else shows the server's message.
                            if (data.getCode() == 10) {
                                ToastUtils.showShort("验证码发送失败");
                            } else if (data.getCode() == 10016) {
                                ToastUtils.showShort("您的操作过于频繁 ，请1分钟后重试");
                            } else if (data.getCode() == 0) {
                                // addToBackStack lets Back return to this step from the code-entry
                                // step.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.fl_change_password, new PasswordStepTwoFragment())
                                        .addToBackStack(null)
                                        .commit();
                            } else {
                                ToastUtils.showShort(data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        // The base handler runs first, then loading is hidden the same way as in
                        // the response handler.
                        super.a(call, response, e);
                        loadingView.setVisibility(View.GONE);
                        // The NetworkUtils.isAvailable() result chooses between the server-error string and a generic
                        // network message.
                        if (NetworkUtils.isAvailable()) {
                            ToastUtils.showShort(getString(R.string.connect_server_error));
                        } else {
                            ToastUtils.showShort("网络异常");
                        }
                    }

                    @Override
                    public void a(b_2 request) {
                        super.a(request);
                        // The view is made visible before the request goes out; each handler above
                        // hides it again.
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });
    }
}
