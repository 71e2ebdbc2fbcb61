/*
 * Robolectric tests of the analyst detail screen, each driven through one Host. A test signs in a
 * buyer and starts the screen with a GoToActBean that names the product and the guest. It then
 * polls the host's view dump for texts that come from the server. One test first removes a
 * product's viewpoints from the server data, and another opens the current advisor with no
 * activity at hand.
 */
package cn.quavivio.jobs;

import cn.quavivio.bean.product.GoToActBean;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.main.viewholder.adapter.AdvisorHolder;
import cn.quavivio.model.product.activity.AnalystDetailActivity;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Iterator;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The analyst page: the viewpoint timeline by day, the analyst's card and phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AnalystJobTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own Host.
     */
    private final Host host = new Host(false);

    @Test
    public void theTimelineGroupsTodayAndYesterdayAndThePhoneIsDialled() throws Exception {
        ProductTests.signInABuyer(host, 11, 1980);
        GoToActBean bean = new GoToActBean();
        bean.setProductId(11);
        bean.setGuestId(1);
        AnalystDetailActivity.start(host.app(), bean);
        host.settle();
        assertTrue(host.log(), host.top() instanceof AnalystDetailActivity);
        // The page fills from server answers after it starts, so the test polls, with a limit of
        // 10, until all three texts show.
        assertTrue(host.dump(), host.waitUntil(10, () -> host.find("王老师") != null
                && host.find("今日操作建议") != null && host.find("昨日复盘") != null));
        String screen = host.dump();
        assertTrue(screen, screen.contains("tv_time_day: 今天"));
        assertTrue(screen, screen.contains("tv_time_day: 昨天 "));
        assertTrue(screen, screen.contains("证券执业编号：A0010612010001"));

        host.tap("tv_contact_tell");
        assertTrue(host.log(), host.log().contains("tel:400-000-0001"));
    }

    @Test
    public void theAnalystsCardShowsWhenTheTimelineIsEmpty() throws Exception {
        ProductTests.signInABuyer(host, 12, 3980);
        // product 12 without viewpoints (only this class's server holds the change)
        Iterator<JsonElement> vp = Host.server().data("prerogatives").getAsJsonObject().getAsJsonArray("viewpoints").iterator();
        while (vp.hasNext()) if (vp.next().getAsJsonObject().get("productId").getAsInt() == 12) vp.remove();
        // The viewpoints must be gone before the screen starts, because it asks for them when it
        // opens.
        GoToActBean bean = new GoToActBean();
        bean.setProductId(12);
        bean.setGuestId(1);
        AnalystDetailActivity.start(host.app(), bean);
        host.settle();
        assertTrue(host.dump(), host.waitUntil(10, () -> host.find("王老师") != null));
    }

    @Test
    public void theCurrentAdvisorOpensFromTheApplicationContext() {
        // This is a static call with no activity argument, and the analyst screen must still end
        // up on top.
        AdvisorHolder.openCurrentAdvisor();
        host.settle();
        assertNotNull(host.log(), host.top());
        assertTrue(host.log(), host.top() instanceof AnalystDetailActivity);
    }
}
