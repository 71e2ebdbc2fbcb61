/*
 * Tests the video live room in Robolectric against the shared stub server. `moveShow` rewrites the
 * start and end times in the server's schedule data relative to the current clock, saving the
 * original times on its first call; `tearDown` destroys every activity and restores those times.
 * `setUp` clears the floating-window controller singleton through reflection so no test inherits
 * another's. A test enters the room either through the splash and the home grid (`openLiveRoom`)
 * or directly with a visitor token fetched from the server (`enterLiveRoom`). The `http` helper
 * talks to the server without the app, to get visitor tokens, read the chat and post as another
 * viewer.
 */
package cn.quavivio.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.quavivio.R;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.live.fragment.LiveActivity;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.model.main.activity.SplashActivity;
import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.widget.MyLiveVodPlayer;
import cn.quavivio.widget.videoFloatView.FloatVideoController;
import cn.quavivio.widget.videoFloatView.FloatVideoState;
import master.flame.danmaku.a.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video live room (issue 16, jobs 1 to 4): schedules, player overlays, chat, tabs. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobTest {

    private Host host;
    /**
     * Holds each show's original start and end, in schedule order; it is filled only on the first
     * `moveShow` call of a test.
     */
    private final List<long[]> savedTimes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new Host(false);
        Host.server();
        // the small window's controller is a singleton holding the Application of its first caller
        Field instance = FloatVideoController.class.getDeclaredField("instance");
        // The static field is cleared by reflection; a window left enabled from the previous test
        // is turned off first.
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((FloatVideoController) instance.get(null)).setFloatEnabled(false);
        }
        instance.set(null, null);
        // A static flag, reset so the small-window test starts from "not showing".
        FloatVideoState.showing = false;
    }

    @After
    public void tearDown() {
        // EventBus and the app's timers are static: close the activities so none outlives its test
        for (int i = host.stack.size() - 1; i >= 0; i--) {
            try {
                host.stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        JsonArray schedules = schedules();
        // Loops over the saved entries only, so nothing is written when no show was moved.
        for (int i = 0; i < savedTimes.size(); i++) {
            schedules.get(i).getAsJsonObject().addProperty("startTime", savedTimes.get(i)[0]);
            schedules.get(i).getAsJsonObject().addProperty("endTime", savedTimes.get(i)[1]);
        }
    }

    private static JsonArray schedules() {
        return Host.server().data("live").getAsJsonObject().getAsJsonArray("schedules");
    }

    /** Moves show i of the stand-in's schedule to [now+fromSec, now+toSec), the others (first time) days ahead. */
    private void moveShow(int i, long fromSec, long toSec) {
        JsonArray schedules = schedules();
        long now = System.currentTimeMillis() / 1000;
        // Only the first call saves the times and pushes all shows ahead; later calls just place
        // show i.
        if (savedTimes.isEmpty()) {
            for (int k = 0; k < schedules.size(); k++) {
                JsonObject e = schedules.get(k).getAsJsonObject();
                savedTimes.add(new long[]{e.get("startTime").getAsLong(), e.get("endTime").getAsLong()});
                // the shows that the test doesn't place are days ahead: no hour of the clock puts one on air
                e.addProperty("startTime", now + (k + 1) * 86400L);
                // For example, k = 0 runs from one day ahead for one hour, and k = 1 from two days
                // ahead.
                e.addProperty("endTime", now + (k + 1) * 86400L + 3600);
            }
        }
        JsonObject s = schedules.get(i).getAsJsonObject();
        // Times are in seconds relative to now, so -600 means ten minutes ago.
        s.addProperty("startTime", now + fromSec);
        s.addProperty("endTime", now + toSec);
    }

    /** From the splash to the main screen, then the home grid's 视频直播. */
    private LiveActivity openLiveRoom() {
        host.start(new Intent(host.app(), SplashActivity.class));
        // the main screen greets a first start with a dialog; close it, then wait for the grid
        boolean greeted = false;
        // At most 40 rounds of 0.25 s, ending once the dialog has been closed and the tile is
        // found; without a dialog the loop runs all 40 rounds before the tap.
        for (int i = 0; i < 40 && !(greeted && host.find("视频直播") != null); i++) {
            host.waitFor(0.25);
            if (host.find("first_in_app_dialog_close") != null) {
                greeted = host.tap("first_in_app_dialog_close");
            }
        }
        assertTrue(host.log() + host.dump(), host.tap("视频直播"));
        // Four seconds for the room to load its schedule and start playing.
        host.waitFor(4);
        assertTrue(String.valueOf(host.top()), host.top() instanceof LiveActivity);
        return (LiveActivity) host.top();
    }

    /** Straight into the live room as a visitor that the server knows (a token of its own). */
    private LiveActivity enterLiveRoom() throws Exception {
        // A token created by the server itself, so the room's requests are accepted; the screen
        // name is stored with it.
        JsonObject visitor = visitor();
        host.app().getSharedPreferences("login", 0).edit()
                .putString("accessTokenVisitor", visitor.get("accessToken").getAsString())
                .putString("screenName", visitor.get("screenName").getAsString()).commit();
        host.start(new Intent(host.app(), LiveActivity.class));
        host.waitFor(1.5);
        return (LiveActivity) host.top();
    }

    private TXLivePlayer player(LiveActivity a) {
        // The player is read from the view's field and can be null when nothing plays, which the
        // no-show test allows for.
        return ((MyLiveVodPlayer) a.findViewById(R.id.niuke_live_player)).player;
    }

    @Test
    public void onAirShowPlaysAndChatIsShown() throws Exception {
        moveShow(0, -600, 3600);
        // Show 0 is on air since ten minutes ago, and show 1 starts in 15 minutes, within the 30
        // that start the countdown.
        moveShow(1, 900, 4000);
        int since = Host.server().requests().size();
        LiveActivity a = openLiveRoom();

        assertTrue(ProductTests.asked(since, "GET", "/v1/live/schedules5"));
        assertNotNull(player(a));
        assertTrue(player(a).isPlaying());
        assertTrue(player(a).getPlayUrl(), player(a).getPlayUrl().endsWith("/live/51.flv"));
        assertEquals(View.GONE, a.findViewById(R.id.include_live_tips).getVisibility());
        // the next show starts within 30 minutes: the countdown runs
        assertEquals(View.VISIBLE, a.findViewById(R.id.live_vip_count_down).getVisibility());
        // the three tabs and the chat polled every 3 s
        String screen = host.dump();
        assertTrue(screen.contains("直播互动") && screen.contains("节目列表") && screen.contains("嘉宾介绍"));
        // Four seconds span at least one more 3-second poll after the first.
        host.waitFor(4);
        // each message once, though the poll has run more than once
        int onServer = new JsonParser().parse(http("GET", BASE + "live/chatMessages?liveChannelId=5&accessToken="
                + visitor().get("accessToken").getAsString(), null)).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("messages").size();
        RecyclerView chat = (RecyclerView) a.findViewById(R.id.lv_chat_list);
        assertEquals(onServer, chat.getAdapter().getItemCount());
        assertTrue(host.dump().contains("chat_msg_content"));
    }

    @Test
    public void noShowOnAirShowsTheTipsAndTheScheduleDialog() throws Exception {
        for (int i = 0; i < schedules().size(); i++) {
            // For example, i = 0 runs from 1 h to 1.5 h ahead and i = 1 from 3 h to 3.5 h ahead,
            // so no show is on air.
            moveShow(i, 3600 + i * 7200L, 5400 + i * 7200L);
        }
        LiveActivity a = enterLiveRoom();
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_live_tips).getVisibility());
        // Passes when the player is null or not playing.
        assertFalse(player(a) != null && player(a).isPlaying());

        host.tap("on_live_img");
        host.waitFor(0.5);
        String dialog = host.dump();
        // The dialog lists the schedule's show titles.
        assertTrue(dialog, dialog.contains("早盘直击") && dialog.contains("午后盘中解读"));
    }

    @Test
    public void chatSendsTypedMessageAndChecksTheRules() throws Exception {
        moveShow(0, -600, 3600);
        LiveActivity a = enterLiveRoom();
        // Requests are counted before any send, so `asked` only sees posts from this test.
        int posts = Host.server().requests().size();

        // Whitespace only counts as empty.
        host.type("bar_edit_text", "   ");
        host.tap("bar_btn_send");
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());

        StringBuilder tooLong = new StringBuilder();
        // 51 characters, one over the limit of 50.
        for (int i = 0; i < 51; i++) {
            tooLong.append('字');
        }
        host.type("bar_edit_text", tooLong.toString());
        host.tap("bar_btn_send");
        assertEquals("发言最多输入50个汉字！", ShadowToast.getTextOfLatestToast());
        // Neither refused message reached the server.
        assertFalse(ProductTests.asked(posts, "POST", "/v1/live/chatMessages"));

        // refused attempts start no interval: the message right after them is sent
        host.type("bar_edit_text", "看好[微笑]");
        host.tap("bar_btn_send");
        host.waitFor(4);
        assertTrue(ProductTests.asked(posts, "POST", "/v1/live/chatMessages"));
        // The input is cleared after a successful send.
        assertEquals("", ((TextView) a.findViewById(R.id.bar_edit_text)).getText().toString());
        assertTrue(host.dump(), host.dump().contains("看好"));

        host.type("bar_edit_text", "再看看");
        host.tap("bar_btn_send");
        // A second message within 5 s of the first is refused.
        assertEquals("发言间隔需为5秒", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmojiTappedInThePanelGoesIntoTheChatInput() throws Exception {
        moveShow(0, -600, 3600);
        LiveActivity a = enterLiveRoom();
        host.tap("emotion_button");
        // the panel open at its full height (the content above is held still for a moment first)
        assertTrue(host.waitUntil(3, () -> host.find("😊") != null && host.find("😊").getGlobalVisibleRect(new Rect())));
        assertTrue(host.log(), host.tap("😊"));
        assertEquals("😊", ((TextView) a.findViewById(R.id.bar_edit_text)).getText().toString());
        // the tab strip above its pages
        assertTrue(a.findViewById(R.id.tab_course_title).getBottom() <= a.findViewById(R.id.vp_course_content).getTop());
    }

    @Test
    public void scheduleTabHighlightsTheOnAirShowAndGuestTabShowsItsGuest() throws Exception {
        // Show 0 ended an hour ago and show 1 is on air, so only its row should be orange.
        moveShow(0, -7200, -3600);
        moveShow(1, -600, 3600);
        LiveActivity a = enterLiveRoom();

        host.tap("节目列表");
        host.waitFor(0.5);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_course_list);
        int orange = ContextCompat.getColor(a, R.color.orange_ff84);
        int onAirRows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_home_course_name);
            boolean highlighted = title.getCurrentTextColor() == orange;
            // For each visible row, the highlight must match whether it is the on-air show's
            // title.
            assertEquals(title.getText().toString(), "午后盘中解读".equals(title.getText().toString()), highlighted);
            if (highlighted) {
                onAirRows++;
            }
        }
        assertEquals(1, onAirRows);

        host.tap("嘉宾介绍");
        host.waitFor(0.5);
        WebView guest = (WebView) a.findViewById(R.id.guest_webview);
        // show 52's guest is guest 2
        assertTrue(shadowOf(guest).getLastLoadedUrl(), shadowOf(guest).getLastLoadedUrl().endsWith("guest_app/2"));
    }

    @Test
    public void leavingWithAShowOnAirShowsTheSmallWindowThatLeadsBackToTheMainScreen() throws Exception {
        moveShow(0, -600, 3600);
        openLiveRoom();
        // Leaving with a show on air is what brings up the small window.
        host.back();
        host.waitFor(3);
        assertTrue(host.log(), host.top() instanceof MainActivity);

        // no overlay permission yet: the app asks, the system screen grants it
        View grant = null;
        // Finds, among the shown dialogs, a showing one that holds the permission button.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.permission_goto_open) != null) {
                grant = d.findViewById(R.id.permission_goto_open);
            }
        }
        assertNotNull(host.log(), grant);
        grant.performClick();
        host.settle();
        host.waitFor(1);
        assertTrue(host.log(), FloatVideoState.showing);
        // the controller is a singleton that keeps its window in a field
        Field window = FloatVideoController.class.getDeclaredField("floatView");
        window.setAccessible(true);
        View small = (View) window.get(FloatVideoController.getInstance(host.app()));
        assertNotNull(small);

        long now = SystemClock.uptimeMillis();
        float x = small.getWidth() / 2f;
        float y = small.getHeight() / 2f;
        // A synthetic tap at the window's centre: down, then up 50 ms later, with the same down
        // time.
        small.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        small.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
        assertTrue(host.log(), host.top() instanceof MainActivity);
        // The log line shows the existing main screen was reordered to the front, not started
        // anew.
        assertTrue(host.log(), host.log().contains("MainActivity (brought to front)"));
    }

    @Test
    public void aShowWithAnAuthListShowsAGuestThePayOverlay() throws Exception {
        moveShow(0, -7200, -3600);
        moveShow(1, -3600, -1800);
        // Shows 0 and 1 have ended and show 2 is on air, so the overlay and hidden player belong
        // to show 2.
        moveShow(2, -600, 3600);
        LiveActivity a = enterLiveRoom();
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_gold_vip).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.niuke_live_player).getVisibility());
        assertFalse(player(a).isPlaying());
    }

    /** Another viewer says something, straight to the server (a visitor token of its own). */
    private static void anotherViewerSays(String text) throws Exception {
        String token = visitor().get("accessToken").getAsString();
        // The message is URL-encoded as UTF-8 in the form body; the token goes in the query.
        http("POST", BASE + "live/chatMessages?accessToken=" + token, "liveChannelId=5&message=" + URLEncoder.encode(text, "UTF-8"));
    }

    /**
     * Built from the `quavivio.host` system property, pointing straight at the stub server.
     */
    private static final String BASE = "http://" + System.getProperty("quavivio.host") + "/v1/";

    private static JsonObject visitor() throws Exception {
        // Each call POSTs an empty form, so every caller gets a token of its own.
        return new JsonParser().parse(http("POST", BASE + "authentication/token", "")).getAsJsonObject().getAsJsonObject("data");
    }

    private static String http(String method, String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // A null form sends no body; `setDoOutput` must come before the output stream is opened.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // The `\A` delimiter makes the whole stream a single token, and an empty body gives "". An
        // error status makes `getInputStream` throw `IOException`.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    @Test
    public void inLandscapeOthersMessagesComeAsDanmakuOnce() throws Exception {
        moveShow(0, -600, 3600);
        LiveActivity a = enterLiveRoom();
        host.turn(true);
        f danmaku = (f) a.findViewById(R.id.sv_danmaku);
        // The wait lets the first polls settle before the baseline item count is taken.
        host.waitFor(3.5);
        int before = danmaku.getItems().size();

        anotherViewerSays("横屏弹幕h16");
        // 6.5 s covers two or more 3-second polls after the post.
        host.waitFor(6.5);
        // the new message once, not again on every later poll
        assertEquals(before + 1, danmaku.getItems().size());
    }

    @Test
    public void chatAnsweringCode20003SignsOut() {
        moveShow(0, -600, 3600);
        // A token the server doesn't know; the chat's answer to it sends the room to the login
        // screen.
        host.app().getSharedPreferences("login", 0).edit().putString("accessTokenVisitor", "no-such-token").commit();
        host.start(new Intent(host.app(), LiveActivity.class));
        host.waitFor(4);
        assertTrue(host.log(), host.top() instanceof LoginActivity);
    }
}
