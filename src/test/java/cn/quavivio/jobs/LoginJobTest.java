/*
 * Drives sign-in, token expiry and logout through the real activities under Robolectric. Each test
 * checks three things: the "login" SPUtils preferences, the StubServer request log and which
 * activity is on top. setUp writes a signed-out state before every test, so a session stored by
 * one test cannot make isLogin true in the next. The static helpers signIn, signOut, waitUntil and
 * count are shared with other job tests. signIn types into the login screen and blocks until
 * isLogin turns true, and count tallies recorded requests by method and path.
 */
package cn.quavivio.jobs;

import android.content.Intent;

import cn.quavivio.launcher.Host;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.model.me.activity.my.MyActivity;
import cn.quavivio.model.me.activity.my.SettingActivity;
import cn.quavivio.util.LoginUtils;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign-in, session expiry and logout, through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private Host host;

    @Before
    public void setUp() {
        // Called only for its effect before the Host is built; the returned server is not kept,
        // since count fetches it again on every call.
        Host.server();
        host = new Host(false);
        // Without this reset, a session stored by an earlier test would leave isLogin already true
        // and the sign-in checks would pass without any sign-in.
        signOut();
    }

    /** The "login" preferences back to signed out. */
    static void signOut() {
        SPUtils sp = SPUtils.getInstance("login");
        sp.put("isLogin", false);
        sp.put("accessTokenVip", "");
        sp.put("loginAccount", "");
    }

    /**
     * Signs in through the login screen (any password: the stand-in signs in a registered login
     * name) and waits until the session is stored. Reusable by other job tests.
     */
    public static void signIn(Host host, String phone) {
        host.start(new Intent(host.app(), LoginActivity.class).putExtra("isNeedBack", true));
        host.type("et_login_phone", phone);
        host.type("et_login_password", "secret");
        host.tap("btn_login");
        // Polls isLogin for up to 10 seconds; if the flag never turns true, waitUntil fails the
        // test with the host log as the message.
        waitUntil(host, () -> SPUtils.getInstance("login").getBoolean("isLogin"), 10);
        // the main screen opens with its promotion dialog (once its promotion arrives): closed, as a person would
        if (host.waitUntil(3, () -> host.find("first_in_app_dialog_close") != null)) {
            host.tap("first_in_app_dialog_close");
        }
    }

    /**
     * Asserts that done becomes true within the given seconds, with host.log() as the failure
     * message, then lets 0.2 s more pass before returning to the caller.
     */
    static void waitUntil(Host host, BooleanSupplier done, double seconds) {
        assertTrue(host.log(), host.waitUntil(seconds, done));
        host.waitFor(0.2);
    }

    /**
     * Counts every recorded request whose method and path both match exactly; the query string is
     * ignored. Tests compare against a count taken before acting rather than against an absolute
     * number.
     */
    static int count(String method, String path) {
        int n = 0;
        for (StubServer.Req r : Host.server().requests()) {
            if (r.method.equals(method) && r.path.equals(path)) n++;
        }
        return n;
    }

    @Test
    public void signInStoresTheSessionAndOpensTheMainScreen() {
        int before = count("POST", "/v1/authentication");
        signIn(host, "13900139000");

        SPUtils sp = SPUtils.getInstance("login");
        assertTrue(sp.getBoolean("isLogin"));
        assertEquals("13900139000", sp.getString("loginAccount"));
        assertTrue(sp.getString("accessTokenVip").startsWith("vip-"));
        assertEquals(3, sp.getInt("level"));
        // Exactly one authentication POST must be added by one sign-in.
        assertEquals(before + 1, count("POST", "/v1/authentication"));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void checksStopAtTheFirstFaultAndAnUnknownNameIsRefused() {
        int before = count("POST", "/v1/authentication");
        host.start(new Intent(host.app(), LoginActivity.class));
        // Three taps in turn: both fields empty, then a ten-digit phone, then a valid phone with
        // no password. The log must hold the three toasts in that order, each tap stopping at its
        // first failing check.
        host.tap("btn_login");
        host.type("et_login_phone", "1380013800");
        host.tap("btn_login");
        host.type("et_login_phone", "13800138000");
        host.tap("btn_login");
        String log = host.log();
        assertTrue(log, log.contains("toast: 手机号不能为空\ntoast: 请输入正确的手机号\ntoast: 密码不能为空"));
        // None of the three rejected taps may reach the server.
        assertEquals(before, count("POST", "/v1/authentication"));

        // A well-formed number the server refuses: it answers with code 10002, shown as a toast,
        // and the user stays signed out on the login screen.
        host.type("et_login_phone", "13700137000");
        host.type("et_login_password", "secret");
        host.tap("btn_login");
        waitUntil(host, () -> host.log().contains("10002"), 5);
        assertTrue(host.log(), host.log().contains("toast: 错误代码：10002"));
        assertFalse(SPUtils.getInstance("login").getBoolean("isLogin"));
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void anExpiredTokenClearsTheSessionAndOpensSignIn() {
        SPUtils sp = SPUtils.getInstance("login");
        // A stored session whose token the server answers as expired; opening the me screen
        // triggers the request that returns that answer.
        sp.put("isLogin", true);
        sp.put("accessTokenVip", "vip-expired");
        host.start(new Intent(host.app(), MyActivity.class));
        waitUntil(host, () -> host.top() instanceof LoginActivity, 8);

        assertTrue(host.log(), host.top() instanceof LoginActivity);
        assertFalse(sp.getBoolean("isLogin"));
        assertEquals("", sp.getString("accessTokenVip"));
        assertTrue(host.log(), host.log().contains("toast: 用户登录失效，请重新登录"));
    }

    @Test
    public void onlyCode30000ResetsTheSession() {
        SPUtils sp = SPUtils.getInstance("login");
        sp.put("isLogin", true);
        sp.put("accessTokenVip", "vip-kept");
        host.start(new Intent(host.app(), SettingActivity.class));

        // Any code other than 30000 leaves the session and the top screen unchanged; code 10 is
        // the example used.
        LoginUtils.handleTokenExpired(host.top(), "{\"code\":10,\"message\":\"x\"}");
        host.settle();
        assertTrue(sp.getBoolean("isLogin"));
        assertTrue(host.top() instanceof SettingActivity);

        // Code 30000 clears isLogin and the token and puts the login screen on top.
        LoginUtils.handleTokenExpired(host.top(), "{\"code\":30000,\"message\":\"登录失效\"}");
        host.settle();
        assertFalse(sp.getBoolean("isLogin"));
        assertEquals("", sp.getString("accessTokenVip"));
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void logoutInSettingsClearsTheSessionAndOpensSignIn() {
        SPUtils sp = SPUtils.getInstance("login");
        sp.put("isLogin", true);
        sp.put("accessTokenVip", "vip-x");
        host.start(new Intent(host.app(), SettingActivity.class));
        // The logout row acts at once: nothing is confirmed before the preferences are read.
        host.tap("rl_setting_exit_login");

        assertFalse(sp.getBoolean("isLogin"));
        assertEquals("", sp.getString("accessTokenVip"));
        assertTrue(host.log(), host.top() instanceof LoginActivity);
    }
}
