/*
 * Second step of password recovery: shows the number passed in the "mobileNum" argument, starts a
 * 60-second resend countdown, and lets the user resend the SMS code or go on. Going on does not
 * check the code with the server here. It passes the number, the typed code and an
 * isForgetPassword flag of true to PasswordStepThreeFragment, which replaces this one in
 * fl_forget_password. The inner VerifyCodeTimer owns the resend label's state: it keeps the label
 * unclickable while counting and re-enables it with another background when time runs out.
 */
package cn.quavivio.model.me.forgetpassword;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.live.ResponseBean;
import cn.quavivio.model.me.password.PasswordStepThreeFragment;
import cn.quavivio.third.http.JsonUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.c.d;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 忘记密码第二步：输入验证码
 */

public class ForgetPasswordVerifyFragment extends BaseFragment {

    private String mobileNum;
    private EditText codeEdit;
    private TextView resendText;
    private Button nextButton;
    /**
     * One timer instance is reused; each resend calls start again, restarting the full 60 seconds.
     */
    private VerifyCodeTimer countDownTimer;

    @Override
    protected void initData(Bundle bundle) {
        setContentLayout(R.layout.fragment_forget_password_two, bundle);
        // Must run before setupRefresh, which writes mobileNum into tv_phone.
        readArguments();
        setupRefresh();
        bindListeners();
    }

    private void readArguments() {
        mobileNum = getArguments().getString("mobileNum");
    }

    private void setupRefresh() {
        TextView phoneText = (TextView) findView(R.id.tv_phone);
        phoneText.setText(mobileNum);
        codeEdit = (EditText) findView(R.id.et_identity);
        resendText = (TextView) findView(R.id.tv_identity);
        nextButton = (Button) findView(R.id.btn_identity_next);

        // 60 * 1000 ms in total with 1000 ms ticks; it must be built after resendText is found
        // because its constructor sets that view's background.
        countDownTimer = new VerifyCodeTimer(60 * 1000, 1000);
        countDownTimer.start();
    }

    private void bindListeners() {
        nextButton.setOnClickListener(v -> goToResetPassword());
        resendText.setOnClickListener(v -> {
            // The request is sent and the countdown restarted at once, without waiting for the
            // server's reply.
            requestVerifyCode();
            resendText.setBackgroundResource(R.mipmap._xiugaimimayanzhengma1);
            countDownTimer.start();
        });
    }

    private void goToResetPassword() {
        // Only emptiness is checked, so any non-empty code is forwarded as "verifyCode".
        if (TextUtils.isEmpty(codeEdit.getText())) {
            ToastUtils.showShort("请输入验证码");
        } else {
            PasswordStepThreeFragment passwordFragment = new PasswordStepThreeFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isForgetPassword", true);
            bundle.putString("mobileNum", mobileNum);
            bundle.putString("verifyCode", codeEdit.getText().toString());
            passwordFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_forget_password, passwordFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void requestVerifyCode() {
        ((com.lzy.okgo.i.d) com.lzy.okgo.a_2.b(ApiUrls.sms)
                .a("mobileNum", mobileNum, new boolean[0]))
                .a(new d() {

                    @Override
                    public void a(String body, Call call, Response response) {
                        // Unlike the first step, code 0 and unknown codes produce no toast here,
                        // since the countdown already restarted when the label was tapped.
                        ResponseBean bean = JsonUtils.fromJson(body, ResponseBean.class);
                        if (bean != null) {
                            if (bean.getCode() == 10) {
                                ToastUtils.showShort("验证码发送失败");
                            } else if (bean.getCode() == 10016) {
                                ToastUtils.showShort("您的操作过于频繁 ，请1分钟后重试");
                            }
                        }
                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        super.a(call, response, e);
                        if (NetworkUtils.isAvailable()) {
                            ToastUtils.showShort(getString(R.string.connect_server_error));
                        }else {
                            ToastUtils.showShort("网络异常");
                        }
                    }
                });
    }


    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Runs in the constructor, so resendText must be non-null when the timer is created.
            resendText.setBackgroundResource(R.mipmap._xiugaimimayanzhengma1);
        }

        @Override
        public void onFinish() {
            resendText.setBackgroundResource(R.mipmap._xiugaimimayanzhengma2);
            resendText.setText("重新获取");
            // Clickable becomes true only here; onTick sets it false on every tick.
            resendText.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            resendText.setClickable(false);
            // Shows whole seconds left by integer division; for example, 45500 ms remaining
            // displays "(45s)".
            resendText.setText("重新获取" + "(" + millisUntilFinished / 1000 + "s)");
        }
    }
}
