/*
 * Robolectric tests of the stock diagnosis screen against the server's data. They cover the banner
 * and total, the hot list and its second page, signing in through WeChat, the code dialog, posting
 * a question, and the hours when the question box opens. localHour moves the default time zone so
 * that the local clock reads a chosen hour. tearDown undoes that, destroys the started activities
 * and drops the questions a test added. Any test that appends to the server's questions must count
 * them in extraQuestions.
 */
package cn.quavivio.jobs;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.TimeZone;

import cn.quavivio.R;
import cn.quavivio.bean.live2.Qna;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.live2.carousel.DiagnoseStockAdapter;
import cn.quavivio.model.live2.ui.DiagnoseStockActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Teacher diagnosis (issue 16, job 6): counts, banner, hot and my questions, posting, the code dialog. */
@RunWith(RobolectricTestRunner.class)
public class DiagnoseJobTest {

    private Host host;
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Counts the rows a test appended to the server's questions; tearDown removes that many from
     * the end.
     */
    private int extraQuestions;

    @Before
    public void setUp() {
        host = new Host(false);
        Host.server();
    }

    @After
    public void tearDown() {
        // Destroys the activities newest first; one that has already finished throws, and is
        // passed over.
        for (int i = host.stack.size() - 1; i >= 0; i--) {
            try {
                host.stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        // Puts back the zone saved when the test was made, since localHour changes the default for
        // the whole JVM.
        TimeZone.setDefault(zone);
        JsonArray questions = Host.server().data("questions").getAsJsonArray();
        for (; extraQuestions > 0; extraQuestions--) {
            questions.remove(questions.size() - 1);
        }
    }

    /** Sets the clock's zone so that it is hour:00 locally now; true when that day is a weekday. */
    static boolean localHour(int hour) {
        long day = 24 * 60;
        long now = System.currentTimeMillis() / 60_000;
        // whole minutes within 12 hours: a zone that java.time (and so the stand-in server) takes too
        long offset = Math.floorMod(hour * 60 - now % day + day / 2, day) - day / 2;
        // The offset brings local minutes to hour*60 and lies in [-720, 720). For example, at
        // 23:00 UTC (1380) with hour 10, 600-1380+720 is -60. floorMod gives 1380, less 720 is
        // 660, so the zone is UTC+11:00 and the local time is 10:00 the next day.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) offset * 60)));
        // Calendar.getInstance uses the new default zone, so the weekday is the local one.
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY;
    }

    private DiagnoseStockActivity open() {
        host.start(new Intent(host.app(), DiagnoseStockActivity.class));
        host.waitFor(2);
        return (DiagnoseStockActivity) host.top();
    }

    private static DiagnoseStockAdapter list(DiagnoseStockActivity a) {
        return (DiagnoseStockAdapter) ((RecyclerView) a.findViewById(R.id.diagnose_stock_questions_rv)).getAdapter();
    }

    private static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        // Down and up are dispatched to the view itself, 20 ms apart, so its touch handling runs
        // as it would on a real tap.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void pageShowsBannerCountsAndTheHotListWithLoadMore() {
        // 25 more answered questions: the hot list has two pages of 20
        JsonArray questions = Host.server().data("questions").getAsJsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 25; i++) {
            // Each copy keeps the first question's other fields; only the id, the text and the
            // answer time change.
            JsonObject q = questions.get(0).getAsJsonObject().deepCopy();
            q.addProperty("questionId", 9000 + i);
            q.addProperty("questionContent", "热门问题" + i);
            // Answer times fall by one second per row, making 热门问题0 the newest, which is why it is
            // expected first.
            q.addProperty("answerPublicTime", now - 60 - i);
            questions.add(q);
            extraQuestions++;
        }
        DiagnoseStockActivity a = open();

        assertTrue(((FrameLayout) a.findViewById(R.id.diagnose_stock_banner)).getChildCount() > 0);
        int total = questions.size();
        // The total is the question count times 101.4, cut to a whole number: 3 questions give
        // 304.2, shown as 304.
        assertEquals(String.valueOf((long) (total * 101.4)), ((TextView) a.findViewById(R.id.diagnose_stock_total_diagnose)).getText().toString());

        host.tap("iv_hot_diagnose");
        host.waitFor(1);
        assertEquals(20, list(a).getData().size());
        assertEquals("热门问题0", list(a).getData().get(0).getQuestionContent());

        RecyclerView rv = (RecyclerView) a.findViewById(R.id.diagnose_stock_questions_rv);
        // Requests before this index are ignored, so only the load caused by the scroll counts.
        int since = Host.server().requests().size();
        rv.scrollToPosition(list(a).getItemCount() - 1);
        host.waitFor(1.5);
        int answered = 0;
        for (JsonElement q : questions) {
            if (!q.getAsJsonObject().get("answerContent").getAsString().isEmpty()) {
                answered++;
            }
        }
        // After the second page, the list holds every question whose answer is not empty.
        assertEquals(answered, list(a).getData().size());
        assertTrue(ProductTests.asked(since, "GET", "/v1/questions/hot?page=2"));
    }

    @Test
    public void askingSignsInThroughWeChatThenPostsAndListsMyQuestionAboutAStock() {
        // Sets the local time to 11:00. On a weekend, the test checks only the sign-in and the
        // closed box.
        boolean weekday = localHour(11);
        int since = Host.server().requests().size();
        DiagnoseStockActivity a = open();
        // no openid yet: WeChat signs the user in and calls the app's WXEntryActivity back with a code
        assertTrue(host.log(), host.log().contains("activity: WXEntryActivity"));
        assertTrue(ProductTests.asked(since, "POST", "/v1/authentication/app"));
        assertTrue(ProductTests.asked(since, "GET", "/v1/questions?openid=wx-"));
        if (!weekday) {
            // weekends keep the box closed all day
            assertEquals(View.GONE, a.findViewById(R.id.diagnose_stock_content_et).getVisibility());
            return;
        }

        // the diagnosis code dialog guards the box until the right code is given
        touch(a.findViewById(R.id.diagnose_stock_content_et));
        host.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(((View) host.find("dialog_zhen_gu_et").getParent()).getBackground());
        // A wrong code leaves the dialog open and shows a toast; 591888 closes it.
        host.type("dialog_zhen_gu_et", "123");
        host.tap("dialog_zhen_gu_btn");
        assertEquals("请输入正确的诊股码，如无诊股码请加投顾微信领取！", ShadowToast.getTextOfLatestToast());
        host.type("dialog_zhen_gu_et", "591888");
        host.tap("dialog_zhen_gu_btn");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A post with no text is refused with a toast.
        host.tap("diagnose_stock_post_iv");
        assertEquals("提问内容不能为空!", ShadowToast.getTextOfLatestToast());

        host.type("diagnose_stock_stock_et", "600036");
        // Typing a code brings up a suggestion, and tapping it picks the stock with its suffix.
        assertTrue(host.waitUntil(5, () -> host.find("600036.SS") != null));
        host.tap("600036.SS");
        // The index is taken after the stock is picked, so the check below finds the post itself.
        since = Host.server().requests().size();
        host.type("diagnose_stock_content_et", "h16的问题：明天怎么操作？");
        host.tap("diagnose_stock_post_iv");
        // the list is asked again; its new first row is drawn on a later frame
        assertTrue(host.log(), host.waitUntil(5, () -> host.dump()
                .contains("tv_diagnose_stock_questions_content: h16的问题：明天怎么操作？")));
        assertTrue(ProductTests.asked(since, "POST", "/v1/questions"));
        // The post adds a row to the server's questions, so tearDown must remove it.
        extraQuestions++;
        Qna first = list(a).getData().get(0);
        assertEquals("h16的问题：明天怎么操作？", first.getQuestionContent());
        assertEquals("600036.SS", first.getStockCode());
        // unanswered: its row shows no answer (nor one left from a hot row it was drawn in before)
        assertFalse(host.dump(), host.dump().contains("tv_diagnose_stock_answer"));
        // The question box is cleared once the post succeeds.
        assertEquals("", ((TextView) a.findViewById(R.id.diagnose_stock_content_et)).getText().toString());
    }

    @Test
    public void questionBoxOpensOnlyInTradingHours() {
        boolean weekday = localHour(10);
        DiagnoseStockActivity a = open();
        // At 10:00 the box shows on weekdays; on weekends the text view shows in its place.
        assertEquals(weekday ? View.VISIBLE : View.GONE, a.findViewById(R.id.diagnose_stock_content_et).getVisibility());
        assertEquals(weekday ? View.GONE : View.VISIBLE, a.findViewById(R.id.diagnose_stock_content_tv).getVisibility());

        // At 16:00 the box is hidden on any day, and the gray post icon is shown.
        localHour(16);
        a = open();
        assertEquals(View.GONE, a.findViewById(R.id.diagnose_stock_content_et).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.diagnose_stock_post_gray_iv).getVisibility());
    }

    @Test
    public void theStockKeyboardOnceClosedGivesTheListItsRoomBack() {
        com.blankj.utilcode.util.SPUtils.getInstance("setting").put("is_first_edit_right_zhen_gu_ma", false);
        DiagnoseStockActivity a = open();
        View list = a.findViewById(R.id.diagnose_stock_questions_rv);
        // The list's height before the keyboard opens, compared again after it closes.
        int height = list.getHeight();
        touch(a.findViewById(R.id.diagnose_stock_stock_et));
        host.waitFor(0.3);
        assertTrue(a.findViewById(R.id.keyboard_view).isShown());
        // the back key closes the keyboard and leaves the page open
        host.back();
        assertTrue(host.top() == a && !a.findViewById(R.id.keyboard_view).isShown());
        assertEquals(height, list.getHeight());
    }
}
