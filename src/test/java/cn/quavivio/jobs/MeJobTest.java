/*
 * Covers MyActivity and the screens it opens, each test starting signed out through
 * LoginJobTest.signOut. LoginJobTest's count and waitUntil are reused to wait on requests and
 * preferences. Tests that add rows to the server's notifications or courses data, or change its
 * upgrade entry, undo the change in finally, so that data returns to its earlier size and values.
 * text fails with the screen dump when an id is not shown, and otherwise returns that view's text.
 */
package cn.quavivio.jobs;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.info.activity.ConsultDetailActivity;
import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.model.me.activity.my.AboutUsH5Activity;
import cn.quavivio.model.me.activity.my.MyActivity;
import cn.quavivio.model.me.activity.my.MyMessageActivity;
import cn.quavivio.model.me.activity.my.MySeniorCourseActivity;
import cn.quavivio.model.me.activity.my.SettingActivity;
import cn.quavivio.model.video.activity.LivePlaybackActivity;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;

import stubserver.StubServer;

import static cn.quavivio.jobs.LoginJobTest.count;
import static cn.quavivio.jobs.LoginJobTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me screen and the pages it opens: messages, settings, about, my senior courses. */
@RunWith(RobolectricTestRunner.class)
public class MeJobTest {

    private Host host;

    @Before
    public void setUp() {
        Host.server();
        host = new Host(false);
        LoginJobTest.signOut();
    }

    /**
     * A view that exists but is not a TextView throws ClassCastException instead of failing the
     * assertion.
     */
    private String text(String id) {
        View v = host.find(id);
        assertNotNull(id + " not shown\n" + host.dump(), v);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void meShowsTheVisitorThenTheSignedInProfile() {
        host.start(new Intent(host.app(), MyActivity.class));
        // As a visitor, the screen first stores a visitor token, and the wait is for its visitor-
        // prefix.
        waitUntil(host, () -> SPUtils.getInstance("login").getString("accessTokenVisitor").startsWith("visitor-"), 5);
        assertEquals("登录", text("tv_me_info_or_login"));
        assertTrue(text("tv_me_screen_name").startsWith("游客"));
        host.tap("rl_concat_server");
        // The contact row hands a tel: URI to the system, which shows up in the log.
        assertTrue(host.log(), host.log().contains("tel:4001234567"));
        host.tap("tv_me_info_or_login");
        assertTrue(host.top() instanceof LoginActivity);

        LoginJobTest.signIn(host, "13900139000");
        // Profile request count before reopening, so the wait can spot the new profile fetch made
        // as a signed-in user.
        int profiles = count("GET", "/v1/user/profile/me");
        host.start(new Intent(host.app(), MyActivity.class));
        waitUntil(host, () -> count("GET", "/v1/user/profile/me") > profiles, 5);
        waitUntil(host, () -> host.find("价值投资者") != null, 5);
        assertEquals("详细资料", text("tv_me_info_or_login"));
        assertEquals("价值投资者", text("tv_me_screen_name"));
        assertNotNull(host.find("iv_me_vip"));

        host.tap("rl_me_about_us");
        assertTrue(host.top() instanceof AboutUsH5Activity);
        // The about page's commend text must end with 版.
        assertTrue(text("tv_commend"), text("tv_commend").endsWith("版"));
    }

    @Test
    public void messagesComeInPagesOfTenAndARowOpensItsTarget() {
        JsonArray notifications = Host.server().data("notifications").getAsJsonArray();
        int before = notifications.size();
        long now = System.currentTimeMillis() / 1000;
        // Adds nine notifications pushed 30 days (2592000 s) before now, minus i seconds, so each
        // added row is one second older than the previous. The first page must hold exactly 10
        // rows and the second must bring the total to before + 9.
        for (int i = 1; i <= 9; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("id", 900 + i);
            n.addProperty("title", "测试消息" + i);
            n.addProperty("alert", "内容" + i);
            n.addProperty("pushAt", now - 86400 * 30 - i);
            n.addProperty("targetType", "url");
            n.addProperty("url", "http://127.0.0.1/m" + i);
            notifications.add(n);
        }
        try {
            host.start(new Intent(host.app(), MyMessageActivity.class));
            RecyclerView list = (RecyclerView) host.find("rlv_me_message");
            waitUntil(host, () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10, 5);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            assertEquals(10, adapter.getData().size());

            ((BaseQuickAdapter.RequestLoadMoreListener) host.top()).onLoadMoreRequested();
            waitUntil(host, () -> adapter.getData().size() > 10, 5);
            assertEquals(before + 9, adapter.getData().size());
            assertTrue(lastQuery().contains("page=2"));

            // 盘前必读 is a row from the server's own notifications, and its target opens
            // ConsultDetailActivity.
            host.tap("盘前必读");
            host.waitFor(0.3);
            assertTrue(host.log(), host.top() instanceof ConsultDetailActivity);
        } finally {
            while (notifications.size() > before) notifications.remove(notifications.size() - 1);
        }
    }

    /**
     * Returns the query of the last /v1/notification/lng request in the log, or "" if there is
     * none.
     */
    private static String lastQuery() {
        String q = "";
        for (StubServer.Req r : Host.server().requests()) {
            if (r.path.equals("/v1/notification/lng")) q = r.query;
        }
        return q;
    }

    @Test
    public void settingsCheckForUpdatesAndClearTheCache() {
        host.start(new Intent(host.app(), SettingActivity.class));
        assertTrue(text("tv_setting_cache_size").length() > 0);
        assertNotNull(host.find("清除缓存"));
        assertEquals("消息推送", text("switch_setting_push"));
        // Signed out, so the logout row is absent.
        assertEquals(null, host.find("rl_setting_exit_login"));
        int checks = count("GET", "/v1/upgrade/android/salelng");
        host.tap("rl_setting_checkUp");
        // After the tap, a 0.5 s wait gives a duplicate upgrade request time to appear; exactly
        // one must have been made.
        waitUntil(host, () -> count("GET", "/v1/upgrade/android/salelng") > checks, 5);
        host.waitFor(0.5);
        assertEquals(checks + 1, count("GET", "/v1/upgrade/android/salelng"));
        host.back();

        // a newer version whose package is gone: the failed download takes its dialog down
        JsonObject upgrade = Host.server().data("upgrade").getAsJsonObject();
        String url = upgrade.get("packageUrl").getAsString();
        upgrade.addProperty("iterationVer", 2);
        upgrade.addProperty("packageUrl", "http://{host}/download/old/app-release.apk");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            host.tap("rl_setting_checkUp");
            waitUntil(host, () -> host.find("马上更新") != null, 5);
            host.tap("马上更新");
            // Waits until the download of the missing package has been requested before checking
            // that its dialog is down.
            waitUntil(host, () -> count("GET", "/download/old/app-release.apk") > 0, 5);
            host.waitFor(0.5);
            assertFalse(host.log(), ShadowDialog.getLatestDialog().isShowing());
        } finally {
            upgrade.addProperty("iterationVer", 1);
            upgrade.addProperty("packageUrl", url);
        }

        // After the confirm, the cache size text must read 0 B within 3 seconds.
        host.tap("rl_setting_clean_cache");
        host.tap("确定");
        TextView size = host.top().findViewById(R.id.tv_setting_cache_size);
        waitUntil(host, () -> "0 B".contentEquals(size.getText()), 3);
        assertEquals("0 B", size.getText().toString());

        // the title bar's close mark lies in the container that closes the screen
        host.tap("返回");
        assertTrue(host.log(), !(host.top() instanceof SettingActivity));
    }

    @Test
    public void seniorCoursesOfTheChosenMonthOpenTheReplay() {
        LocalDate today = LocalDate.now();
        int month = today.getMonthValue();
        // Epoch seconds at midnight on the first of the current month in the local zone, so the
        // added course falls in the month the page shows.
        long start = today.withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        JsonArray courses = Host.server().data("courses").getAsJsonArray();
        JsonObject k = new JsonObject();
        k.addProperty("courseId", 399);
        k.addProperty("title", "高级课：测试复盘");
        k.addProperty("teacherName", "赵老师");
        k.addProperty("level", 1);
        k.addProperty("startTime", start);
        k.addProperty("endTime", start + 60);
        courses.add(k);
        try {
            LoginJobTest.signIn(host, "13800138000");
            host.start(new Intent(host.app(), MySeniorCourseActivity.class));
            waitUntil(host, () -> host.find("高级课：测试复盘") != null, 5);
            assertEquals(today.getYear() + "年" + month + "月", text("rlv_senior_course_right_title"));
            assertTrue(host.log(), host.find("高级课：测试复盘") != null);
            host.tap("高级课：测试复盘");
            assertTrue(host.log(), host.top() instanceof LivePlaybackActivity);
            // The replay opens with playback type 3 and a URL containing course/399, the courseId
            // set above.
            assertEquals(3, host.top().getIntent().getIntExtra("播放类型", 0));
            assertTrue(host.top().getIntent().getStringExtra("url_url").contains("course/399"));
        } finally {
            // Removes the single course added before the try.
            courses.remove(courses.size() - 1);
        }
    }
}
