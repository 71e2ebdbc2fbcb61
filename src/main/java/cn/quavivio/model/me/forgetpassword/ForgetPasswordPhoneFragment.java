/*
 * Collects a phone number as the first step of password recovery. submitPhone checks the text,
 * then checkRegistered asks the server whether the number is registered. For a registered number,
 * sendVerifyCode requests an SMS code; when the server answers code 0, it replaces this fragment
 * in fl_forget_password with ForgetPasswordVerifyFragment, passing the number under "mobileNum".
 * An unregistered number opens a dialog instead. loadingView is shown while a request runs and
 * hidden when it returns, and isDestroyed keeps some asynchronous results from touching a fragment
 * that is gone.
 */
package cn.quavivio.model.me.forgetpassword;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.live.ResponseBean;
import cn.quavivio.bean.me.user.RegistrationBean;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.ContactUtils;
import cn.quavivio.util.PhoneUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.c.d;
import com.lzy.okgo.i.b_2;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 忘记密码第一步：输入手机号
 */

public class ForgetPasswordPhoneFragment extends BaseFragment {

    /**
     * The number is read from this view again at each request and when building the next step's
     * arguments, so editing it between calls changes what is sent.
     */
    private EditText phoneEdit;
    private Button nextButton;
    /**
     * Kept as a field so the click lambdas can dismiss it; each showRegisterDialog call replaces
     * it with a new Dialog.
     */
    private Dialog loadingDialog;
    /**
     * Set in onDestroy and checked by network callbacks before they show the dialog, hide the
     * spinner on failure or commit a fragment transaction.
     */
    private boolean isDestroyed = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    protected void initData(Bundle bundle) {
        // setupRefresh must run before bindListeners, which attaches the listener to
        // nextButton and needs that view already found.
        setContentLayout(R.layout.fragment_forget_password_one, bundle);
        // Cleared on each initData so a later set-up of the same instance does not keep results
        // suppressed.
        isDestroyed = false;
        setupRefresh();
        bindListeners();
    }

    private void bindListeners() {
        nextButton.setOnClickListener(v -> submitPhone());
    }

    private void setupRefresh() {
        phoneEdit = (EditText) findView(R.id.et_phone);
        nextButton = (Button) findView(R.id.btn_phone_next);
    }

    /**
     * Empty text is checked first, then PhoneUtils.isPhoneNumber, and only text passing both
     * reaches the server; for example "123" is non-empty but fails the format check and shows the
     * correct-number toast.
     */
    private void submitPhone() {
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastUtils.showShort("请输入手机号");
        } else if (!PhoneUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            ToastUtils.showShort("请输入正确的手机号");
        } else {
            checkRegistered();
        }
    }

    private void checkRegistered() {
            // The number is appended directly to ApiUrls.registration, so "13800000000" produces
            // that prefix followed by those digits.
            com.lzy.okgo.a_2.b(ApiUrls.registration + phoneEdit.getText().toString())
                    .a(new d() {

                        @Override
                        public void a(String body, Call call, Response response) {
                            loadingView.setVisibility(View.GONE);
                            // If the body does not parse or has no data, nothing else happens
                            // beyond hiding the spinner.
                            RegistrationBean registrationBean = JsonUtils.fromJson(body, RegistrationBean.class);
                            if (registrationBean != null && registrationBean.getData() != null) {
                                // A registered number goes straight on to the SMS request without
                                // another tap.
                                if (registrationBean.getData().isRegisted()) {//已注册
                                    sendVerifyCode();
                                } else {
                                    if (!isDestroyed)
                                        showRegisterDialog();//未注册
                                }
                            }
                        }

                        @Override
                        public void a(Call call, Response response, Exception e) {
                            super.a(call, response, e);
                            // Returns before touching loadingView, so a failure after destruction
                            // changes no views.
                            if (isDestroyed) return;
                            loadingView.setVisibility(View.GONE);
                            // A failure while the network is available is reported as a server
                            // connection error; otherwise a network-problem toast is shown.
                            if (NetworkUtils.isAvailable()) {
                                ToastUtils.showShort(getString(R.string.connect_server_error));
                            }else {
                                ToastUtils.showShort("网络异常");
                            }
                        }

                        @Override
                        public void a(b_2 request) {
                            super.a(request);
                            // This override receives the outgoing request object and makes the
                            // spinner visible, so each request starts with loadingView shown.
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    });
    }

    private void sendVerifyCode() {
        ((com.lzy.okgo.i.d) com.lzy.okgo.a_2.b(ApiUrls.sms)
                .a("mobileNum", phoneEdit.getText().toString(), new boolean[0]))
                .a(new d() {

                    @Override
                    public void a(String body, Call call, Response response) {
                        loadingView.setVisibility(View.GONE);
                        ResponseBean bean = JsonUtils.fromJson(body, ResponseBean.class);
                        if (bean != null) {
                            // Result codes: 10 shows a send-failed toast, 10016 asks the user to
                            // retry after a minute, 0 moves to the next step, and any other code
                            // shows the server's message.
                            if (bean.getCode() == 10) {
                                ToastUtils.showShort("验证码发送失败");
                            } else if (bean.getCode() == 10016) {
                                ToastUtils.showShort("您的操作过于频繁 ，请1分钟后重试");
                            } else if (bean.getCode() == 0) {
                                // Checked in this branch because it commits a fragment transaction
                                // through getActivity.
                                if (isDestroyed) return;
                                ForgetPasswordVerifyFragment verifyFragment = new ForgetPasswordVerifyFragment();
                                Bundle bundle = new Bundle();
                                // The verify step reads this key in readArguments, so the names
                                // must match.
                                bundle.putString("mobileNum", phoneEdit.getText().toString());
                                verifyFragment.setArguments(bundle);
                                // addToBackStack lets Back return to this phone entry screen.
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.fl_forget_password, verifyFragment)
                                        .addToBackStack(null)
                                        .commit();
                            } else {
                                ToastUtils.showShort(bean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        super.a(call, response, e);
                        loadingView.setVisibility(View.GONE);
                        if (NetworkUtils.isAvailable()) {
                            ToastUtils.showShort(getString(R.string.connect_server_error));
                        }else {
                            ToastUtils.showShort("网络异常");
                        }
                    }

                    @Override
                    public void a(b_2 request) {
                        super.a(request);
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showRegisterDialog() {
        // Inflated against a throwaway LinearLayout with attach set to false, so the root's layout
        // params are resolved without adding it to any parent.
        LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_forget_password, new LinearLayout(activity), false);

        loadingDialog = new Dialog(activity, R.style.MyDialog);
        // The dialog is shown first and its window then gets the layout, only when the window is
        // non-null.
        loadingDialog.show();
        if (loadingDialog.getWindow() != null) loadingDialog.getWindow().setContentView(view);//设置弹出框加载的布局

        ImageView qqPic = view.findViewById(R.id.iv_forget_password);
        qqPic.setOnClickListener(v -> {
            ContactUtils.startQQChat(activity);
            // Dismisses the dialog after the ContactUtils call, so returning to the app leaves the
            // phone screen uncovered.
            loadingDialog.dismiss();
        });
        ImageView closeIcon = view.findViewById(R.id.iv_forget_password_close);
        closeIcon.setOnClickListener(v -> loadingDialog.dismiss());
    }
}
