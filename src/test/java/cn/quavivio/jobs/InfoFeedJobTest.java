/*
 * Tests the category feed fragment in Robolectric against the shared stub server. `seed` puts 35
 * articles of this class's own category into the server's article list, and `open` hosts the
 * fragment in a bare `FragmentActivity` and waits for its first load. `rows` reads the adapter's
 * data list on each call. `count` counts recorded requests whose text contains a path and query,
 * so tests compare counts taken before and after an action rather than absolute numbers. The
 * paging test removes the recommend flags from the server data, so `seed` restores them on the
 * next test's call.
 */
package cn.quavivio.jobs;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.info.HomeInfoColumnsBean.DataBean.ArticlesBean;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.info.activity.ConsultDetailActivity;
import cn.quavivio.model.info.fragment.InfoBaseFragment;
import cn.quavivio.model.stock.StockChartActivity;
import cn.quavivio.widget.recycler.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The category feed (InfoBaseFragment): recommendations first, then the timeline with WeChat and
 * banner rows inserted, the recommendation message, quotes on the stock chips, paging, the read mark.
 * Its articles are this class's own category on the shared server.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoFeedJobTest {

    /**
     * A category name no other test uses, so this class's articles stay apart from everything else
     * on the shared server.
     */
    static final String CAT = "hsh17feed";

    /** 35 articles of CAT, the first two recommended, the first with a stock. */
    static void seed() {
        // The articles are changed in place in this array; the paging test relies on the same
        // in-place edits when it strips the recommend flags.
        JsonArray all = Host.server().data("articles").getAsJsonArray();
        boolean seeded = false;
        for (JsonElement e : all) {
            JsonObject a = e.getAsJsonObject();
            // On any call after the first, the articles already exist, and only the recommend flag
            // of ids 17001 and 17002 is put back, undoing the removal made by the paging test.
            if (CAT.equals(a.get("categoryNameEn").getAsString())) {
                seeded = true;
                if (a.get("id").getAsInt() <= 17002) a.addProperty("recommend", true);
            }
        }
        // Adding again would double the category to 70 articles and break every row count below.
        if (seeded) return;
        // Unix seconds; each article is one minute older than the one before it, so article 1 is
        // the newest and leads the timeline.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 1; i <= 35; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("id", 17000 + i);
            a.addProperty("type", "article");
            a.addProperty("title", "h17文章" + i);
            a.addProperty("publicTime", now - i * 60);
            a.addProperty("categoryName", "测试");
            a.addProperty("categoryNameEn", CAT);
            a.addProperty("coverMobileImageUrl", "");
            // Only article 1 carries a stock code; the empty string on the others is what the chip
            // test expects to show no chip.
            a.addProperty("stocks", i == 1 ? "600036.SS" : "");
            if (i <= 2) a.addProperty("recommend", true);
            all.add(a);
        }
    }

    private FragmentActivity activity;
    private InfoBaseFragment fragment;

    private Host open() {
        Host.server();
        // Seeded before the fragment exists, so its first request already sees the articles.
        seed();
        Host host = new Host(false);
        activity = (FragmentActivity) host.start(new Intent(host.app(), FragmentActivity.class));
        fragment = InfoBaseFragment.newInstance(CAT);
        // `commitNow` adds the fragment at once, so its views exist before the wait, and the wait
        // covers the first page load.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.waitFor(2.5);
        return host;
    }

    @SuppressWarnings("unchecked")
    private List<ArticlesBean> rows() {
        RecyclerView rv = activity.findViewById(R.id.info_RV);
        // Read again after each action rather than kept, so every check sees the adapter's current
        // data.
        return ((BaseQuickAdapter<ArticlesBean, ?>) rv.getAdapter()).getData();
    }

    private int count(String pathAndQuery) {
        int n = 0;
        // A substring match on each recorded request's text, so a path and query are counted
        // whatever parameters follow them.
        for (StubServer.Req r : Host.server().requests()) if (r.toString().contains(pathAndQuery)) n++;
        return n;
    }

    @Test
    public void feedShowsRecommendationsTimelineInsertsAndOpensAnArticleMarkedRead() {
        Host host = open();
        List<ArticlesBean> rows = rows();
        // 2 recommendations + 30 of the timeline, WeChat rows before merged 1, 5, 10, 15, 20, 25
        // and banner rows before 3, 6, 9
        assertEquals(41, rows.size());
        assertEquals("h17文章1", rows.get(0).getTitle());
        // Type 5 is the WeChat row that comes before the second merged article, recommendation 2.
        assertEquals(5, rows.get(1).getItemType());
        assertEquals("h17文章2", rows.get(2).getTitle());
        // Type 9 is a banner row; it sits after the timeline's copy of article 1, so the merged
        // order is rec 1, rec 2, article 1, then the banner.
        assertEquals(9, rows.get(4).getItemType());
        // The timeline repeats article 1 after the recommendations, so one article can appear in
        // two rows.
        assertEquals("h17文章1", rows.get(3).getTitle());
        TextView message = activity.findViewById(R.id.tv_info_recommend_count);
        assertEquals(View.VISIBLE, message.getVisibility());
        // The count in the message matches the two recommended articles.
        assertEquals("成功为您推荐2条新内容", message.getText().toString().trim());
        String dump = host.dump();
        // Both strings are looked for in the whole view dump, so they show the text is on screen
        // but not which row shows it.
        assertTrue(dump, dump.contains("东方银行"));
        assertTrue(dump, dump.contains("微信号："));

        host.tap("h17文章2");
        assertTrue(host.log(), host.top() instanceof ConsultDetailActivity);
        // 17002 is the seeded id of article 2 (17000 + 2), passed on in the detail intent.
        assertEquals(17002, host.top().getIntent().getIntExtra("info_detail_id", 0));
        host.back();
        // The short wait lets the feed update after returning, before the read flag and colour are
        // checked.
        host.waitFor(0.3);
        assertTrue(rows().get(2).isReaded);
        TextView title = (TextView) host.find("h17文章2");
        assertEquals(ContextCompat.getColor(activity, R.color.gary_c5), title.getCurrentTextColor());

        // a WeChat row, tapped on its text: the account's dialog
        host.tap("wechat_id");
        // The dialog and its account text are checked through the host's log.
        assertTrue(host.log(), host.log().contains("dialog: ") && host.log().contains("niuke_kefu0"));
    }

    @Test
    public void pagingEndsAtTheTotalAndARefreshWithoutRecommendationsShowsNoMessage() {
        Host host = open();
        // Counts taken before the action, so requests the first load already made don't matter.
        int page2 = count(CAT + "?top=true&page=2&"), page3 = count(CAT + "?top=true&page=3&");
        fragment.onLoadMoreRequested();
        host.waitFor(1.5);
        // Exactly one more page-2 request followed the load-more call.
        assertEquals(page2 + 1, count(CAT + "?top=true&page=2&"));
        // Page 2 holds the 5 articles left of 35 after the first 30, and no insert comes with
        // them: 41 + 5 = 46.
        assertEquals(46, rows().size());
        fragment.onLoadMoreRequested();
        host.waitFor(1);
        // With all 35 articles shown, a further load-more call asks for no page 3.
        assertEquals(page3, count(CAT + "?top=true&page=3&"));

        // The flags are removed on the server data itself, so the refresh finds no
        // recommendations.
        for (JsonElement e : Host.server().data("articles").getAsJsonArray())
            if (CAT.equals(e.getAsJsonObject().get("categoryNameEn").getAsString())) e.getAsJsonObject().remove("recommend");
        // The wait lets the message from the first load go away before the refresh is checked.
        host.waitFor(3.2);
        TextView message = activity.findViewById(R.id.tv_info_recommend_count);
        assertEquals(View.GONE, message.getVisibility());
        fragment.a((BGARefreshLayout) activity.findViewById(R.id.info_SRL));
        host.waitFor(1.5);
        // With no recommendations, the 30 timeline rows get the same 6 WeChat and 3 banner
        // inserts: 30 + 9 = 39.
        assertEquals(30 + 9, rows().size());
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void aStockChipOpensItsChartAndRowsWithoutStocksShowNoChips() {
        Host host = open();
        RecyclerView rv = activity.findViewById(R.id.info_RV);
        // down the list: rows are bound again in views that showed other articles
        for (int step = 0; step < 20; step++) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                int at = rv.getChildAdapterPosition(row);
                View chip = row.findViewById(R.id.text11);
                // Only rows whose article has no stock code are checked; rows with no chip view
                // are skipped.
                if (at >= 0 && chip != null && android.text.TextUtils.isEmpty(rows().get(at).getStocks())) {
                    assertFalse(rows().get(at).getTitle(), chip.isShown() && ((TextView) chip).length() > 0);
                }
            }
            rv.scrollBy(0, rv.getHeight() / 2);
            host.waitFor(0.1);
        }
        // Back at the top, article 1, the only one with a stock, has its chip on screen for the
        // tap.
        rv.scrollToPosition(0);
        host.waitFor(0.5);

        host.tap("text11");
        assertTrue(host.log(), host.top() instanceof StockChartActivity);
        // The chart receives the seeded code of article 1.
        assertEquals("600036.SS", host.top().getIntent().getStringExtra("code"));
    }
}
