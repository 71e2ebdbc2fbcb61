/*
 * Asks for the new password twice, checks it, then sends the account, the verification code and
 * the RSA-encrypted password to ApiUrls.passwordReset. Account, code and flow flag come from the
 * arguments set by the previous step. On result code 0 it opens PasswordDoneFragment with the
 * flag, plain password and number, in fl_forget_password or fl_change_password depending on the
 * flag. Any other code shows a wrong-code toast.
 */
package cn.quavivio.model.me.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.me.ChangePasswordBean;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.RsaUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.c.d;

import okhttp3.Call;
import okhttp3.Response;

public class PasswordStepThreeFragment extends BaseFragment {
    private String encryptedPassword;
    private String mobileNum;
    private String verifyCode;
    private boolean forgetPassword;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button nextButton;
    private SPUtils spUtils;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_password_step_three, savedInstanceState);
        spUtils = SPUtils.getInstance("login");
        findViews();
        setupRefresh();
        // The arguments are only used once the button is clicked, so reading them after the
        // listener is attached still works.
        readArguments();
    }

    private void findViews() {
        newPasswordEdit = (EditText) findView(R.id.et_new_password_one);
        confirmPasswordEdit = (EditText) findView(R.id.et_new_password_two);
        nextButton = (Button) findView(R.id.btn_password_next);
    }

    private void setupRefresh() {
        nextButton.setOnClickListener(view -> validateAndSubmit());
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        mobileNum = bundle.getString("mobileNum");
        verifyCode = bundle.getString("verifyCode");
        // PasswordStepTwoFragment does not put this key, so on that path the default false applies
        // and fl_change_password is used later.
        forgetPassword = bundle.getBoolean("isForgetPassword", false);
    }

    private void validateAndSubmit() {
        // Checks run in order and the first one that fails shows its toast and stops.
        if (TextUtils.isEmpty(newPasswordEdit.getText())) {
            ToastUtils.showShort("请输入密码");
        } else if (TextUtils.isEmpty(confirmPasswordEdit.getText())) {
            ToastUtils.showShort("请确认密码");
        } else if (newPasswordEdit.getText().toString().length() < 3) {
            ToastUtils.showShort("输入密码过短，请保证在3个字符以上");
        } else if (newPasswordEdit.getText().toString().length() > 16) {
            ToastUtils.showShort("输入密码过长，请保证在16个字符以下");
        } else if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            ToastUtils.showShort("两次输入的密码不一致");
        } else {
            changePassword();
        }
    }

    private void changePassword() {
        try {
            // The confirm text is encrypted; by the equality check it matches the first field.
            encryptedPassword = RsaUtils.encryptString(confirmPasswordEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkGo.b(ApiUrls.passwordReset)
                .a("mobileNum", mobileNum)
                .a("verifyCode", verifyCode)
                .a("password", encryptedPassword)
                .a(new d() {
                    @Override
                    public void a(String s, Call call, Response response) {
                        // The raw response string is handed to onChangePasswordResult for parsing
                        // and navigation.
                        onChangePasswordResult(s);
                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        super.a(call, response, e);
                        // Every failure here gives the same generic toast, after the base handler
                        // runs.
                        ToastUtils.showShort("密码修改失败，请稍后重试");
                    }
                });
    }

    private void onChangePasswordResult(String json) {
        ChangePasswordBean data = JsonUtils.fromJson(json, ChangePasswordBean.class);
        // A null parse result leaves the screen unchanged with no message.
        if (data != null) {
            if (data.getCode() == 0) {

                PasswordDoneFragment passwordDoneFragment = new PasswordDoneFragment();

                Bundle bundle = new Bundle();
                // These keys must match what PasswordDoneFragment.setupRefresh reads.
                bundle.putBoolean("isForgetPassword",forgetPassword);
                bundle.putString("Password", confirmPasswordEdit.getText().toString());
                bundle.putString("mMobileNum", mobileNum);
                passwordDoneFragment.setArguments(bundle);

                // The forgot-password flow hosts its steps in fl_forget_password and the change
                // flow in fl_change_password, so the replace has to target the container of the
                // current flow.
                if (forgetPassword) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fl_forget_password, passwordDoneFragment)
                            .addToBackStack(null)
                            .commit();
                } else {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fl_change_password, passwordDoneFragment)
                            .addToBackStack(null)
                            .commit();
                }

            } else {
                // Any non-zero code gets this verification-code message, whatever the server
                // reported.
                ToastUtils.showShort("验证码不正确，请重新获取验证码");
            }
        }
    }

    /**
     * These BaseFragment hooks do nothing here; the request reports through its own handlers
     * above.
     */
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
}
