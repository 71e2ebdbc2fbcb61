/*
 * Runs the forgotten-password flow inside one fragment container: onCreate shows the phone-number
 * step, and both the hardware back key and the toolbar's right button go through goBack. goBack
 * pops the fragment back stack and resets the toolbar title, and it finishes the activity when the
 * stack is empty.
 */
package cn.quavivio.model.me.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.model.me.forgetpassword.ForgetPasswordPhoneFragment;

public class ForgetPasswordActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        showFirstStep();
    }

    private void showFirstStep() {
        // Uses replace without addToBackStack, so while this first step shows, the back stack
        // count is zero and goBack finishes the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_forget_password, new ForgetPasswordPhoneFragment()).commit();
    }

    private void goBack() {
        if (getSupportFragmentManager().getBackStackEntryCount()==0) {
            finish();
        }
        getSupportFragmentManager().popBackStack();
        titleText.setText("忘记密码");
    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBack();
            // Returning true keeps the default back handling from also running.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected <T> void onDataLoaded(T t) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleText.setText("忘记密码");
        rightLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    @Override
    protected void onRequestError() {

    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightClick() {
        goBack();
    }
}
