package cn.quavivio.jobs;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import cn.quavivio.R;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.main.floating.FloatingAdWindow;
import cn.quavivio.model.main.floating.PushMessagesManager;
import cn.quavivio.model.live2.ui.LiveActivity2;
import cn.quavivio.model.live2.ui.RealTimeQuestionsActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Text live (issue 16, job 5) and the live Q&A tabs (job 7), each with its floating ad. */
@RunWith(RobolectricTestRunner.class)
public class TextLiveJobTest {

    /** The floating ad's view: the screen keeps its window in a lazy property. */
    private static View adView(Object screen) throws Exception {
        Field lazy = screen.getClass().getDeclaredField("adWindow$delegate");
        lazy.setAccessible(true);
        FloatingAdWindow ad = (FloatingAdWindow) ((kotlin.Lazy<?>) lazy.get(screen)).getValue();
        Field view = FloatingAdWindow.class.getDeclaredField("floatView");
        view.setAccessible(true);
        return (View) view.get(ad);
    }

    @Test
    public void textLivePageCarriesTheWeChatAccountAndItsAdLeavesWithIt() throws Exception {
        Host host = new Host(false);
        Host.server();
        RealTimeQuestionsActivity a = (RealTimeQuestionsActivity) host.start(new Intent(host.app(), RealTimeQuestionsActivity.class));
        host.waitFor(2);

        WebView page = (WebView) a.findViewById(R.id.real_time_questions_web_activity);
        String url = page.getUrl();
        assertTrue(url, url != null && url.startsWith("https://wx.example/explainStock?type=jp&ad=true") && url.contains("niuke_kefu0"));
        View ad = adView(a);
        assertNotNull(ad);
        assertTrue(ad.isAttachedToWindow());

        host.tap("left_back_arrow");
        assertFalse(ad.isAttachedToWindow());
    }

    @Test
    public void liveQaTabsShowTheHotQuestions() throws Exception {
        Host host = new Host(false);
        Host.server();
        // a singleton: drop the listener that an earlier test's main screen left in it
        Field push = PushMessagesManager.class.getDeclaredField("instance");
        push.setAccessible(true);
        if (push.get(null) != null) {
            ((PushMessagesManager) push.get(null)).stopTimer();
        }
        push.set(null, null);
        LiveActivity2 a = (LiveActivity2) host.start(new Intent(host.app(), LiveActivity2.class));
        host.waitFor(1);
        ((ViewPager) a.findViewById(R.id.live_frag_vp)).setCurrentItem(2, false);
        host.waitFor(1.5);
        RecyclerView hot = (RecyclerView) a.findViewById(R.id.hot_questions_frag_rv);
        assertTrue(hot.getAdapter() != null && hot.getAdapter().getItemCount() >= 2);
        assertTrue(host.dump(), host.dump().contains("银行板块估值偏低"));

        View ad = adView(a);
        host.back();
        assertFalse(ad != null && ad.isAttachedToWindow());
    }
}
