/*
 * Hosts the change-password flow as fragments in one container and chooses the entry step from the
 * launching intent. A forgot-password launch that carries both a mobile number and a verification
 * code jumps to step three, with those values as arguments. Any other launch starts at step one.
 * The hardware back key and the toolbar's right action both go through goBack, which pops the
 * fragment back stack and resets the title.
 */
package cn.quavivio.model.me.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.model.me.password.PasswordStepOneFragment;
import cn.quavivio.model.me.password.PasswordStepThreeFragment;

/**
 * @Description: 修改登录密码
 */
public class ChangePasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        showFirstStep();
    }

    private void showFirstStep() {
        showLoading = true;
        Intent intent = getIntent();
        final boolean isForgetPassword = intent.getBooleanExtra("isForgetPassword", false);
        final String mobileNum = intent.getStringExtra("mobileNum");
        final String verifyCode = intent.getStringExtra("verifyCode");

        // With isForgetPassword set but either the mobile number or the code empty or absent, no
        // fragment is placed and the container stays empty.
        if (isForgetPassword) {
            if (!TextUtils.isEmpty(mobileNum) && !TextUtils.isEmpty(verifyCode)) {
                PasswordStepThreeFragment psTF = new PasswordStepThreeFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isForgetPassword", true);
                bundle.putString("mobileNum", mobileNum);
                bundle.putString("verifyCode", verifyCode);
                psTF.setArguments(bundle);

                // Step three is not on the back stack, so back from it finishes the activity.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_change_password, psTF).commit();
            }
        } else {
            PasswordStepOneFragment psOF = new PasswordStepOneFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_change_password, psOF).commit();
        }


    }

    /**
     * With an empty back stack this finishes the activity; popBackStack and the title reset then
     * run in either case, so after a pop the title returns to 修改登录密码.
     */
    private void goBack() {

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }

        getSupportFragmentManager().popBackStack();
        titleText.setText("修改登录密码");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here keeps the default back handling from running, so fragment
        // pops follow goBack's rules.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected <T> void onDataLoaded(T data) {

    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestError() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleText.setText("修改登录密码");

        rightLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightClick() {
        goBack();
    }
}
