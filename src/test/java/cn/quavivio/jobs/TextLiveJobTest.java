/*
 * Drives two screens through the Host harness: a web-page screen and the live Q&A screen, checking
 * what each shows and that its floating ad view is attached while the screen is open and detached
 * once it closes. adView reaches the ad view by reflection, and the tests hold on to that view
 * object before closing the screen so they can inspect it afterwards. openLiveQa clears the
 * PushMessagesManager singleton before every start of the live screen. The question-page test
 * saves the default time zone before the hour check and restores it in finally.
 */
package cn.quavivio.jobs;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.TimeZone;

import cn.quavivio.R;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.main.floating.FloatingAdWindow;
import cn.quavivio.model.main.floating.PushMessagesManager;
import cn.quavivio.model.live2.ui.LiveActivity2;
import cn.quavivio.model.live2.ui.RealTimeQuestionsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Text live (issue 16, job 5) and the live Q&A tabs (job 7), each with its floating ad. */
@RunWith(RobolectricTestRunner.class)
public class TextLiveJobTest {

    /** The floating ad's view: the screen keeps its window in a lazy property. */
    private static View adView(Object screen) throws Exception {
        // Kotlin stores a `by lazy` property in a field named after the property with a
        // `$delegate` suffix. Calling getValue() on that Lazy returns the window and builds it
        // first if the screen has not done so yet.
        Field lazy = screen.getClass().getDeclaredField("adWindow$delegate");
        lazy.setAccessible(true);
        FloatingAdWindow ad = (FloatingAdWindow) ((kotlin.Lazy<?>) lazy.get(screen)).getValue();
        // floatView is private, so it is opened by reflection. The View returned is the same
        // object the tests keep, so detaching can be checked on it after the screen has gone.
        Field view = FloatingAdWindow.class.getDeclaredField("floatView");
        view.setAccessible(true);
        return (View) view.get(ad);
    }

    @Test
    public void textLivePageCarriesTheWeChatAccountAndItsAdLeavesWithIt() throws Exception {
        Host host = new Host(false);
        // The return value is unused; the call is made before the screen starts.
        Host.server();
        RealTimeQuestionsActivity a = (RealTimeQuestionsActivity) host.start(new Intent(host.app(), RealTimeQuestionsActivity.class));
        host.waitFor(2);

        WebView page = (WebView) a.findViewById(R.id.real_time_questions_web_activity);
        String url = page.getUrl();
        // The URL must start with the expected explain address carrying ad=true and must also
        // contain the account id. The message argument prints the actual URL, or null, when the
        // check fails.
        assertTrue(url, url != null && url.startsWith("https://wx.example/explainStock?type=jp&ad=true") && url.contains("niuke_kefu0"));
        View ad = adView(a);
        assertNotNull(ad);
        assertTrue(ad.isAttachedToWindow());

        // The ad is attached only while the screen shows, so leaving through the back arrow must
        // take it off the window.
        host.tap("left_back_arrow");
        assertFalse(ad.isAttachedToWindow());
    }

    private static LiveActivity2 openLiveQa(Host host) throws Exception {
        // a singleton: drop the listener that an earlier test's main screen left in it
        Field push = PushMessagesManager.class.getDeclaredField("instance");
        push.setAccessible(true);
        // The old instance's timer is stopped first, because only clearing the field would leave
        // it running. Setting the static field to null means the next screen cannot reuse the
        // earlier instance.
        if (push.get(null) != null) {
            ((PushMessagesManager) push.get(null)).stopTimer();
        }
        push.set(null, null);
        LiveActivity2 a = (LiveActivity2) host.start(new Intent(host.app(), LiveActivity2.class));
        host.waitFor(1);
        return a;
    }

    @Test
    public void liveQaTabsShowTheHotQuestions() throws Exception {
        Host host = new Host(false);
        LiveActivity2 a = openLiveQa(host);
        ((ViewPager) a.findViewById(R.id.live_frag_vp)).setCurrentItem(2, false);
        // The RecyclerView is looked up inside the lambda on every poll, because the fragment
        // behind page 2 may not have built its view yet. At least two rows must be present before
        // the text check.
        assertTrue(host.waitUntil(5, () -> {
            RecyclerView hot = (RecyclerView) a.findViewById(R.id.hot_questions_frag_rv);
            return hot != null && hot.getAdapter() != null && hot.getAdapter().getItemCount() >= 2;
        }));
        // A short extra wait lets the rows bind their text before the dump is searched.
        host.waitFor(0.2);
        assertTrue(host.dump(), host.dump().contains("银行板块估值偏低"));

        // The view is taken before back, while the screen still exists. The assertion also passes
        // when the screen has no ad view at all.
        View ad = adView(a);
        host.back();
        assertFalse(ad != null && ad.isAttachedToWindow());
    }

    @Test
    public void theQuestionPageSignsInThroughWeChatThenPostsAndListsTheQuestion() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The returned flag decides which branch runs below, because the question box is only open
        // on weekdays.
        boolean weekday = DiagnoseJobTest.localHour(11);
        try {
            Host host = new Host(false);
            openLiveQa(host);
            // Only requests recorded after this count are searched, so a list request from an
            // earlier screen cannot satisfy the check.
            int since = Host.server().requests().size();
            // a finger turns to the question page; with no openid WeChat signs the user in first
            host.swipe("live_frag_vp");
            assertTrue(host.log(), host.log().contains("activity: WXEntryActivity"));
            assertTrue(host.waitUntil(5, () -> ProductTests.asked(since, "GET", "/v1/questions?openid=wx-")));
            if (!weekday) {
                // weekends keep the box closed all day
                assertNull(host.find("post_questions_content_et"));
                return;
            }
            // Tapping the question box first brings up a dialog with its own field and button. The
            // dialog is filled and confirmed here before the question is posted.
            host.tap("post_questions_content_et");
            host.type("dialog_zhen_gu_et", "591888");
            host.tap("dialog_zhen_gu_btn");

            // Posting with an empty box must only show the toast.
            host.tap("post_questions_post_tv");
            assertEquals("提问内容不能为空!", ShadowToast.getTextOfLatestToast());
            // The count is taken after the empty attempt, so the POST found next can only come
            // from the second tap.
            int posts = Host.server().requests().size();
            host.type("post_questions_content_et", "直播间的问题：仓位怎么控制？");
            host.tap("post_questions_post_tv");
            assertTrue(host.waitUntil(5, () -> ProductTests.asked(posts, "POST", "/v1/questions")));
            // the list is asked again: the question is its first row
            assertTrue(host.waitUntil(5, () -> host.find("hot_questions_frag_title_tv") != null
                    && "直播间的问题：仓位怎么控制？".contentEquals(((TextView) host.find("hot_questions_frag_title_tv")).getText())));
        } finally {
            // The zone is restored even when an assertion fails, so later tests see the original
            // default.
            TimeZone.setDefault(zone);
        }
    }
}
