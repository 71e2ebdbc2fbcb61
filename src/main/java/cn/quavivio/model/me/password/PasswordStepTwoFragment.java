/*
 * Second step: it shows the stored account, starts a 60-second resend countdown, and collects the
 * verification code sent in step one. Tapping next passes the number and the typed code to
 * PasswordStepThreeFragment in fl_change_password, with no isForgetPassword flag. The resend text
 * asks ApiUrls.sms for another code and restarts the countdown. ResendTimer keeps that text
 * unclickable while counting and enables it at the end. onDestroy cancels the timer.
 */
package cn.quavivio.model.me.password;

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
import cn.quavivio.third.http.JsonUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.c.d;

import okhttp3.Call;
import okhttp3.Response;

public class PasswordStepTwoFragment extends BaseFragment {
    private String loginAccount;
    private EditText identityEdit;
    private Button nextButton;
    private TextView resendText;
    private TextView phoneText;
    private SPUtils spUtils;
    private ResendTimer resendTimer;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_password_step_two, savedInstanceState);
        spUtils = SPUtils.getInstance("login");
        // Read before setupRefresh, which displays it; requestVerifyCode also sends it.
        loginAccount = spUtils.getString("loginAccount");
        setupRefresh();
        // Listeners are bound after setupRefresh, because it assigns the views they attach to.
        bindListeners();
    }

    private void requestVerifyCode() {
        OkGo.b(ApiUrls.sms)
                .a("mobileNum", loginAccount)
                .a(new d() {
                    @Override
                    public void a(String s, Call call, Response response) {
                        // Only codes 10 and 10016 give feedback; code 0 and other codes are silent
                        // because the countdown has already restarted.
                        ResponseBean data = JsonUtils.fromJson(s, ResponseBean.class);
                        if (data != null) {
                            if (data.getCode() == 10) {
                                ToastUtils.showShort("验证码发送失败");
                            } else if (data.getCode() == 10016) {
                                ToastUtils.showShort("您的操作过于频繁 ，请1分钟后重试");
                            }
                        }
                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        super.a(call, response, e);
                        // NetworkUtils.isAvailable decides between the server-error string and the
                        // network message, as in step one.
                        if (NetworkUtils.isAvailable()) {
                            ToastUtils.showShort(getString(R.string.connect_server_error));
                        } else {
                            ToastUtils.showShort("网络异常");
                        }
                    }
                });
    }

    private void setupRefresh() {
        phoneText = (TextView) findView(R.id.tv_setting_login_phone);
        phoneText.setText(loginAccount);
        identityEdit = (EditText) findView(R.id.et_setting_identity);
        resendText = (TextView) findView(R.id.tv_get_identity_again);
        nextButton = (Button) findView(R.id.btn_password_next);
        // 60,000 ms in 1,000 ms ticks; this has to come after resendText is assigned, because the
        // ResendTimer constructor sets its background.
        resendTimer = new ResendTimer(60 * 1000, 1000);
        resendTimer.start();
    }

    private void bindListeners() {
        nextButton.setOnClickListener(view -> goToChangePassword());
        resendText.setOnClickListener(view -> {
            requestVerifyCode();
            // onFinish swapped the background, and start() does not rerun the constructor, so the
            // counting background is restored here.
            resendText.setBackgroundResource(R.mipmap._xiugaimimayanzhengma1);
            // The countdown starts again from 60 s.
            resendTimer.start();
        });
    }

    private void goToChangePassword() {
        // Only emptiness is checked here; the code itself is judged by passwordReset in step
        // three.
        if (TextUtils.isEmpty(identityEdit.getText())) {
            ToastUtils.showShort("请输入验证码");
        } else {
            PasswordStepThreeFragment passwordStepThreeFragment = new PasswordStepThreeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mobileNum", loginAccount);
            bundle.putString("verifyCode", identityEdit.getText().toString());
            passwordStepThreeFragment.setArguments(bundle);

            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_change_password, passwordStepThreeFragment)
                    .addToBackStack(null)
                    .commit();
        }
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
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from touching resendText after the fragment is
        // destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The inner class drives resendText of the enclosing fragment on each tick and at the end.
     */
    class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            resendText.setBackgroundResource(R.mipmap._xiugaimimayanzhengma1);
        }

        @Override
        public void onFinish() {
            resendText.setBackgroundResource(R.mipmap._xiugaimimayanzhengma2);
            resendText.setText("重新获取");
            // The resend text becomes clickable again only once the full 60 s have run out.
            resendText.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45,300 ms left shows "(45s)".
            resendText.setClickable(false);
            resendText.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
        }
    }
}
