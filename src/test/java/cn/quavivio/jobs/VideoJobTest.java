/*
 * Exercises the video screens against the local server on a 360 by 1600 dp screen: the video
 * fragment and its column list, the play screen, course detail and playback. count tallies
 * recorded server requests whose text contains a given path and query, so tests compare the tally
 * before and after an action. statusAndPlay opens a course detail, starts its player and joins the
 * status text, player URL and web-view URL with " | ", so one assertion and its message cover all
 * three. Course detail needs a sign-in through LoginActivity first; the replay test also sets and
 * clears a system property around its run.
 */
package cn.quavivio.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.info.fragment.InfoVideoFragment;
import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.model.video.activity.CoursePracticePlayActivity;
import cn.quavivio.model.video.activity.LivePlaybackActivity;
import cn.quavivio.model.video.activity.VideoColumnActivity;
import cn.quavivio.model.video.activity.VideoCourseDetailActivity;
import cn.quavivio.widget.MyLiveVodPlayer;
import cn.quavivio.widget.MyLittePlayer;
import cn.quavivio.widget.share.ShareDialog;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The video page, video columns, video play, course detail (signed in) and playback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoJobTest {

    private static int count(String pathAndQuery) {
        int n = 0;
        // This is a plain substring test on each request's text, so the argument should be
        // specific enough to pick out one path and query.
        for (StubServer.Req r : Host.server().requests()) if (r.toString().contains(pathAndQuery)) n++;
        return n;
    }

    @Test
    public void videoPageShowsCategoriesAndACardHeaderOpensItsColumnPaged() {
        Host.server();
        Host host = new Host(false);
        FragmentActivity activity = (FragmentActivity) host.start(new Intent(host.app(), FragmentActivity.class));
        // The fragment is placed in a bare FragmentActivity. commitNow attaches it at once, so the
        // wait that follows covers its loading.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InfoVideoFragment()).commitNow();
        host.waitFor(2);
        String dump = host.dump();
        // Each expected text is checked on its own, with the whole dump in the failure message.
        for (String text : new String[]{"牛客视频", "实战课堂：均线战法入门", "盘后复盘：今日市场回顾", "K线形态：早晨之星", "微信号："})
            assertTrue(text + "\n" + dump, dump.contains(text));

        // The baseline is taken before opening the column. An equal count afterwards means the
        // column screen made no page-3 request.
        int page3 = count("/v1/videos/timeline/nksp?page=3");
        host.tap("video_column_ll");
        host.waitFor(2);
        assertTrue(host.log(), host.top() instanceof VideoColumnActivity);
        assertTrue(host.dump().contains("牛客视频"));
        assertTrue(count("/v1/videos/timeline/nksp?page=1") > 0);
        // page 2 is past the end: paging stops there
        assertEquals(page3, count("/v1/videos/timeline/nksp?page=3"));
        host.tap("盘后复盘：今日市场回顾");
        assertTrue(host.log(), host.top() instanceof CoursePracticePlayActivity);
        // The tapped entry must pass its id in the extra. A missing extra would read as the
        // default 0.
        assertEquals(202, host.top().getIntent().getIntExtra("video_detail_id", 0));
    }

    @Test
    public void videoPlayShowsTheVideoAndRelatedOnesSharesAndOpensARelatedVideo() {
        Host.server();
        Host host = new Host(false);
        host.start(new Intent(host.app(), CoursePracticePlayActivity.class).putExtra("video_detail_id", 201));
        host.waitFor(1.5);
        String dump = host.dump();
        assertTrue(dump, dump.contains("实战课堂：均线战法入门"));
        assertTrue(dump, dump.contains("盘后复盘：今日市场回顾"));
        // Tapping the cover starts playback.
        host.tap("vod_player_cover");
        MyLiveVodPlayer player = host.top().findViewById(R.id.my_live_vod_player);
        // the player takes the cover's place
        assertTrue(host.waitUntil(2, () -> host.find("vod_player_cover") == null
                && host.find("tx_live_player") != null && host.find("tx_live_player").getHeight() > 0));
        // The play URL must carry the id from the start intent, 201.
        assertTrue(player.player.getPlayUrl(), player.player.getPlayUrl().contains("/vod/201/"));

        // the player's share button, shown once its full-screen button has turned the screen to landscape and back
        host.tap("full_or_not");
        // The first tap turns the screen to landscape and the second turns it back; the share
        // button is tapped only after that.
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, host.top().getResources().getConfiguration().orientation);
        host.tap("full_or_not");
        // tap returns whether a target was found, and the dump explains a miss.
        assertTrue(host.dump(), host.tap("share"));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // The dialog is dismissed so the next tap reaches the screen beneath it.
        share.dismiss();

        host.tap("盘后复盘：今日市场回顾");
        host.waitFor(1.5);
        assertTrue(host.top() instanceof CoursePracticePlayActivity);
        assertEquals(202, host.top().getIntent().getIntExtra("video_detail_id", 0));
        // A stack of one means the related video replaced the play screen instead of opening on
        // top of it.
        assertEquals(1, host.stack.size());
        assertTrue(host.dump().contains("盘后复盘：今日市场回顾"));
    }

    /**
     * The result has the form "status | playUrl | webUrl". The status is empty when the status
     * view is absent.
     */
    private static String statusAndPlay(Host host, int courseId) {
        VideoCourseDetailActivity.startIfLoggedIn(host.top(), courseId);
        // settle runs pending work from the start call before the timed wait.
        host.settle();
        host.waitFor(1.5);
        assertTrue(host.log(), host.top() instanceof VideoCourseDetailActivity);
        String status = host.find("video_course_status") == null ? "" : ((android.widget.TextView) host.find("video_course_status")).getText().toString();
        host.tap("vod_player_cover");
        MyLittePlayer player = host.top().findViewById(R.id.my_live_vod_player);
        return status + " | " + player.livePlayer.getPlayUrl() + " | " + ((android.webkit.WebView) host.top().findViewById(R.id.video_webview)).getUrl();
    }

    @Test
    public void courseDetailFollowsTheClockWhenSignedIn() {
        Host.server();
        Host host = new Host(false);
        // With isLogin false, startIfLoggedIn must refuse and show the toast instead of opening
        // the detail.
        SPUtils.getInstance("login").put("isLogin", false);
        host.start(new Intent(host.app(), FragmentActivity.class));
        VideoCourseDetailActivity.startIfLoggedIn(host.top(), 302);
        host.settle();
        assertEquals("登录失效，请重新登录后再试", ShadowToast.getTextOfLatestToast());

        host.start(new Intent(host.app(), LoginActivity.class).putExtra("isNeedBack", true));
        host.type("et_login_phone", "13800138000");
        host.type("et_login_password", "secret");
        host.tap("btn_login");
        // Polls the stored login flag at most 50 times with 0.1 between checks, stopping as soon
        // as it turns true.
        for (int i = 0; i < 50 && !SPUtils.getInstance("login").getBoolean("isLogin"); i++) host.waitFor(0.1);
        host.waitFor(0.5);
        assertTrue(host.log(), SPUtils.getInstance("login").getBoolean("isLogin"));
        // the main screen opens with its service dialog: closed, as a person would
        if (host.find("first_in_app_dialog_close") != null) host.tap("first_in_app_dialog_close");

        // Course 302 is live: the status is followed by a local-server URL ending in the course's
        // flv path and by the web URL built from ApiUrls.tgLiveSmyApp plus the id.
        String live = statusAndPlay(host, 302);
        assertTrue(live, live.startsWith("正在直播 | http://127.0.0.1:") && live.contains("/live/course302.flv | " + ApiUrls.tgLiveSmyApp + "302"));
        host.back();
        // Course 301 is a replay: the player gets the course's sd.mp4 path.
        String replay = statusAndPlay(host, 301);
        assertTrue(replay, replay.startsWith("回看 | ") && replay.contains("/course/301/sd.mp4 | " + ApiUrls.tgLiveSmyApp + "301"));
        host.back();
        // Course 303 has not started. Only its status word and web URL are checked, along with the
        // toast shown in place of playback.
        String coming = statusAndPlay(host, 303);
        assertTrue(coming, coming.contains(" 直播 | ") && coming.endsWith(ApiUrls.tgLiveSmyApp + "303"));
        assertEquals("直播暂未开始，请耐心等待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplayThatEndsShowsItsCoverAgain() {
        Host.server();
        Host host = new Host(false);
        LoginJobTest.signIn(host, "13800138000");
        // the stand-in player ends a replay after this many seconds
        System.setProperty("txliveplayer.vod.seconds", "2");
        // The property is cleared in finally, so later tests get the player's normal length even
        // if this one fails.
        try {
            statusAndPlay(host, 301);
            assertEquals(View.VISIBLE, host.top().findViewById(R.id.my_live_vod_player).getVisibility());
            // 3.5 is longer than the 2 set above, so the replay has ended by now.
            host.waitFor(3.5);
            assertEquals(View.VISIBLE, host.top().findViewById(R.id.player_cover).getVisibility());
            assertEquals(View.GONE, host.top().findViewById(R.id.my_live_vod_player).getVisibility());
        } finally {
            System.clearProperty("txliveplayer.vod.seconds");
        }
    }

    @Test
    public void playbackPlaysTheAddressItIsGiven() {
        Host.server();
        Host host = new Host(false);
        // The address uses the local server's port, so the player is given a URL that resolves in
        // the test.
        String url = "http://127.0.0.1:" + Host.server().port() + "/course/301/hd.m3u8";
        // The URL and the play type 3 are passed under the extra keys the playback screen reads.
        host.start(new Intent(host.app(), LivePlaybackActivity.class).putExtra("url_url", url).putExtra("播放类型", 3));
        host.waitFor(0.5);
        MyLittePlayer player = host.top().findViewById(R.id.playback_player);
        assertEquals(url, player.livePlayer.getPlayUrl());
        // The player must have started playing the given address by itself, with no tap.
        assertTrue(player.livePlayer.isPlaying());
    }
}
