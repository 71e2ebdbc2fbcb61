package cn.quavivio.jobs;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import cn.quavivio.R;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The news tab (main tab 3): five sub-pages under the title strip, and jumps to a sub-page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabJobTest {

    @Test
    public void newsTabShowsItsFiveSubPagesAndJumpsToOne() {
        Host.server();
        Host host = new Host(false);
        MainActivity main = (MainActivity) host.start(new Intent(host.app(), MainActivity.class));
        host.waitFor(2);
        if (host.find("first_in_app_dialog_close") != null) host.tap("first_in_app_dialog_close");
        host.tap("tab_four");
        host.waitFor(2.5);
        String dump = host.dump();
        for (String title : new String[]{"题材", "沪深", "视频", "图文", "股民学院"}) {
            assertTrue(title + "\n" + dump, dump.contains(title));
        }
        // the first sub-page (股市要闻) filled from the server
        assertTrue(dump, dump.contains("股市要闻：监管层发布新规，规范程序化交易"));
        ViewPager pager = main.findViewById(R.id.vp_total_info);
        assertTrue(host.box("total_info_magic_indicator").bottom <= host.box("vp_total_info").top);
        assertEquals(0, pager.getCurrentItem());

        // a jump from the home feed ("more" of the investor school) to tab 3, page 4
        main.jumpToPage(3, 4);
        host.waitFor(1);
        assertEquals(4, pager.getCurrentItem());
        host.tap("视频");
        assertEquals(2, pager.getCurrentItem());
    }
}
