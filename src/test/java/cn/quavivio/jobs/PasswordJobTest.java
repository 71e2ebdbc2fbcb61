/*
 * Walks the forgot-password and change-password flows screen by screen against the shared test
 * server. setUp signs out first, so each test starts from the same state whatever ran before it in
 * the JVM. Server effects are checked by counting requests with LoginJobTest.count before and
 * after a step. Toasts are read from host.log, where each appears as a "toast: " line.
 */
package cn.quavivio.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.model.me.activity.login.ForgetPasswordActivity;
import cn.quavivio.model.me.activity.my.ChangePasswordActivity;
import cn.quavivio.model.me.activity.my.MyActivity;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static cn.quavivio.jobs.LoginJobTest.count;
import static cn.quavivio.jobs.LoginJobTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Forgot password and change password, step by step against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest {

    private Host host;

    @Before
    public void setUp() {
        Host.server();
        host = new Host(false);
        LoginJobTest.signOut();
    }

    /** Waits until a step's view is shown (fragment steps are put in place a moment after the tap). */
    private void shown(String id) {
        waitUntil(host, () -> host.find(id) != null, 3);
    }

    /**
     * find returns null for a view that is not there, so text throws if the step is not shown yet.
     */
    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void forgotPasswordResetsItAndSignsInAgain() {
        String phone = "13800138000";
        host.start(new Intent(host.app(), ForgetPasswordActivity.class));
        host.tap("btn_phone_next");
        assertTrue(host.log(), host.log().contains("toast: 请输入手机号"));

        // an unregistered number: the QQ dialog, and no code is sent
        int sms = count("POST", "/v1/sms");
        host.type("et_phone", "13700137001");
        host.tap("btn_phone_next");
        waitUntil(host, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5);
        Dialog qq = ShadowDialog.getLatestDialog();
        assertNotNull(qq.findViewById(R.id.iv_forget_password));
        // The SMS count, taken before the tap, is unchanged after the dialog, so no code was
        // requested for the unregistered number.
        assertEquals(sms, count("POST", "/v1/sms"));
        qq.findViewById(R.id.iv_forget_password_close).performClick();
        host.settle();

        host.type("et_phone", phone);
        host.tap("btn_phone_next");
        waitUntil(host, () -> host.find("et_identity") != null, 5);
        assertEquals(phone, text("tv_phone"));
        // Once a code is sent, the button counts down as 重新获取(Ns). Any number of seconds matches,
        // since the count keeps falling while the test runs.
        assertTrue(text("tv_identity"), text("tv_identity").matches("重新获取\\(\\d+s\\)"));
        String code = Host.server().lastSmsCode(phone);

        // a wrong code is refused at the reset
        host.type("et_identity", code.equals("111111") ? "222222" : "111111");
        // The typed code is made to differ from the issued one (222222 if that is 111111), yet the
        // tap still moves on to the password step: the refusal comes only with the reset request
        // after the new password is entered.
        host.tap("btn_identity_next");
        shown("et_new_password_one");
        host.type("et_new_password_one", "newpass");
        host.type("et_new_password_two", "newpass");
        host.tap("btn_password_next");
        waitUntil(host, () -> host.log().contains("验证码不正确"), 5);
        assertTrue(host.log() + host.dump(), host.log().contains("toast: 验证码不正确，请重新获取验证码"));

        // the back key (this screen handles it in onKeyDown): one step back
        host.back();
        // Back goes one step, to the code field, and keeps the screen open; compare
        // backFromTheForgotPasswordStepLeavesTheScreen.
        shown("et_identity");
        host.type("et_identity", code);
        host.tap("btn_identity_next");
        shown("et_new_password_one");
        host.type("et_new_password_one", "newpass");
        host.type("et_new_password_two", "newpass");
        host.tap("btn_password_next");
        waitUntil(host, () -> host.find("btn_back_main") != null, 5);
        assertEquals("修改密码成功", ((TextView) host.top().getWindow().findViewById(R.id.tv_title)).getText().toString());

        host.tap("btn_back_main");
        // After the last step, the back-to-main button leaves the buyer signed in: the login
        // preferences hold isLogin and the phone as loginAccount, and the main screen is on top.
        waitUntil(host, () -> SPUtils.getInstance("login").getBoolean("isLogin"), 5);
        assertTrue(SPUtils.getInstance("login").getBoolean("isLogin"));
        assertEquals(phone, SPUtils.getInstance("login").getString("loginAccount"));
        assertTrue(host.log(), host.top() instanceof MainActivity);
    }

    @Test
    public void newPasswordChecksRunInOrder() {
        // Opening the screen directly with the forgot-password extras skips the phone and code
        // steps.
        host.start(new Intent(host.app(), ChangePasswordActivity.class)
                .putExtra("isForgetPassword", true).putExtra("mobileNum", "13800138000").putExtra("verifyCode", "1"));
        int resets = count("POST", "/v1/password/reset");
        host.tap("btn_password_next");
        host.type("et_new_password_one", "ab");
        host.tap("btn_password_next");
        host.type("et_new_password_two", "ab");
        host.tap("btn_password_next");
        host.type("et_new_password_one", "abcdefghijklmnopq");
        host.tap("btn_password_next");
        host.type("et_new_password_one", "abc");
        host.tap("btn_password_next");
        // Each tap hits only the first failing check, giving five toasts in this order: nothing
        // typed, no confirmation, "ab" too short at 2 characters, 17 characters too long, then
        // "abc" not matching "ab". The last shows that a 3-character password passes the length
        // checks.
        assertTrue(host.log(), host.log().contains("toast: 请输入密码\ntoast: 请确认密码\ntoast: 输入密码过短，请保证在3个字符以上\n"
                + "toast: 输入密码过长，请保证在16个字符以下\ntoast: 两次输入的密码不一致"));
        // No tap reached the server, so the reset count is unchanged.
        assertEquals(resets, count("POST", "/v1/password/reset"));
    }

    @Test
    public void backFromTheForgotPasswordStepLeavesTheScreen() {
        host.start(new Intent(host.app(), ChangePasswordActivity.class)
                .putExtra("isForgetPassword", true).putExtra("mobileNum", "13800138000").putExtra("verifyCode", "1"));
        // With these extras, the back key leaves the screen instead of stepping back as it does
        // inside the forgot flow.
        assertTrue(host.top() instanceof ChangePasswordActivity);
        host.back();
        assertFalse(host.log(), host.top() instanceof ChangePasswordActivity);
    }

    @Test
    public void changePasswordFromTheMeScreenSendsTheCodeToTheStoredAccount() {
        // signed out: the row asks to sign in first
        host.start(new Intent(host.app(), MyActivity.class));
        // Signed out, the row opens a dialog holding ll_login and does not open
        // ChangePasswordActivity.
        host.tap("rl_setting_password");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_login));
        assertFalse(host.top() instanceof ChangePasswordActivity);
        ShadowDialog.getLatestDialog().dismiss();

        String phone = "13900139000";
        LoginJobTest.signIn(host, phone);
        host.start(new Intent(host.app(), MyActivity.class));
        host.waitFor(0.5);
        host.tap("rl_setting_password");
        assertTrue(host.log(), host.top() instanceof ChangePasswordActivity);
        // The screen shows the signed-in account, and the code then goes to it: the test types the
        // code the server issued for that same phone.
        assertEquals(phone, text("tv_setting_login_phone"));
        host.tap("btn_setting_change_password");
        waitUntil(host, () -> host.find("et_setting_identity") != null, 5);
        shown("et_setting_identity");
        host.type("et_setting_identity", Host.server().lastSmsCode(phone));
        host.tap("btn_password_next");
        shown("et_new_password_one");
        host.type("et_new_password_one", "changed1");
        host.type("et_new_password_two", "changed1");
        // Counted just before the last tap, so exactly one reset request must come from that tap.
        int resets = count("POST", "/v1/password/reset");
        host.tap("btn_password_next");
        waitUntil(host, () -> host.find("btn_back_main") != null, 5);
        assertEquals(host.log() + host.dump(), resets + 1, count("POST", "/v1/password/reset"));
        host.tap("btn_back_main");
        assertTrue(host.log(), host.top() instanceof MainActivity);
    }
}
