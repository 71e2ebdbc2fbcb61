/*
 * Robolectric tests of the article screen and the investor school fragment, each on a new Host
 * backed by the server's data. The article test starts ConsultDetailActivity with the extras it
 * reads, then checks the loaded URL, the footer and how links are handled. The school tests host
 * the fragment in a bare FragmentActivity and tap through to the column and banner lists. They
 * find requests by text in the server's request log. The refresh test edits the server's data and
 * puts it back in a finally block.
 */
package cn.quavivio.jobs;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.info.activity.ConsultDetailActivity;
import cn.quavivio.model.info.activity.InfoBannerColumnActivity;
import cn.quavivio.model.info.activity.InfoColumnActivity;
import cn.quavivio.model.info.fragment.InfoGMXYFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The article page, the column lists and the investor school page. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobTest {

    /**
     * Matches against each request's toString, so a fragment such as GET /img/promote102.png is
     * found whatever else the request line holds.
     */
    private static boolean requested(String pathAndQuery) {
        for (StubServer.Req r : Host.server().requests()) if (r.toString().contains(pathAndQuery)) return true;
        return false;
    }

    /**
     * Fills the four extras that ConsultDetailActivity reads: id, title, type name and type.
     */
    private static Intent article(Host host, int id, String title, String typeName, int type) {
        return new Intent(host.app(), ConsultDetailActivity.class).putExtra("info_detail_id", id)
                .putExtra("info_detail_title", title).putExtra("info_detail_type_name", typeName)
                .putExtra("info_detail_type", type);
    }

    @Test
    public void articleLoadsItsPageWithTheWechatParameterPromoAndFooter() {
        Host.server();
        Host host = new Host(false);
        host.start(article(host, 102, "图解财经：一张图看懂本周资金流向", "tjcj", 0));
        host.waitFor(2);
        WebView web = host.top().findViewById(R.id.wb_consult_detail);
        String wechat = ((TextView) host.find("wechat_id")).getText().toString();
        assertTrue(wechat, wechat.startsWith("微信号：niuke_kefu0"));
        // The footer's prefix 微信号： is four characters long, so substring(4) keeps only the
        // account, which the URL must carry after ?wx=.
        assertEquals(ApiUrls.tgInfoTjcjApp + "102?wx=" + wechat.substring(4), web.getUrl());
        assertTrue(host.dump().contains("图解财经：一张图看懂本周资金流向"));
        assertTrue(requested("GET /img/promote102.png"));
        // the page takes the screen's height, the WeChat footer under it its own
        assertTrue(web.getHeight() > host.screen().getHeight() / 2);
        assertTrue(host.onScreen("wechat_content_user_image"));

        // a link of another scheme goes to the system; the web view does not load it
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/chat"));
        // Lets the VIEW intent be started and written to the log before the log is checked.
        host.settle();
        assertTrue(host.log(), host.log().contains("android.intent.action.VIEW weixin://dl/chat"));
        // A plain http link returns false, so the web view loads that page itself.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/a"));
    }

    @Test
    public void investorSchoolShowsColumnsNewestArticlesAndStrategiesAndOpensTheirLists() {
        Host.server();
        Host host = new Host(false);
        FragmentActivity activity = (FragmentActivity) host.start(new Intent(host.app(), FragmentActivity.class));
        // commitNow attaches the fragment at once, so its views exist and its loads start before
        // the wait.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InfoGMXYFragment()).commitNow();
        host.waitFor(2);
        String dump = host.dump();
        assertTrue(dump, dump.contains("短线策略：缩量回调后的低吸机会"));
        assertTrue(dump, dump.contains("新手入门：如何看懂分时图"));
        assertTrue(dump, dump.contains("涨幅榜"));
        // the three column images side by side
        assertEquals(host.find("info_gmxy_fragment_top_1").getTop(), host.find("info_gmxy_fragment_top_3").getTop());

        // a column image: the column's list, paged from page 1
        host.tap("info_gmxy_fragment_top_1");
        host.waitFor(1.5);
        assertTrue(host.log(), host.top() instanceof InfoColumnActivity);
        // The column list asks for page 1, with 30 rows and top=true.
        assertTrue(requested("GET /v1/articles/timeline/saleappnewcomer?page=1&limit=30&top=true"));
        assertTrue(host.dump().contains("新手入门：如何看懂分时图"));
        host.tap("新手入门：如何看懂分时图");
        assertTrue(host.log(), host.top() instanceof ConsultDetailActivity);
        assertEquals(112, host.top().getIntent().getIntExtra("info_detail_id", 0));
        // Two backs are needed: the first goes from the article to the column list, the second
        // back to the school.
        host.back();
        host.back();

        // the strategies' "more": their banner list; a banner opens its article
        host.tap("info_gmxy_zf_more");
        host.waitFor(1.5);
        assertTrue(host.log(), host.top() instanceof InfoBannerColumnActivity);
        host.tap("涨幅榜");
        assertTrue(host.log(), host.top() instanceof ConsultDetailActivity);
        assertEquals(104, host.top().getIntent().getIntExtra("info_detail_id", 0));
    }

    @Test
    public void aRefreshThatBringsNoNewestArticlesNorStrategiesEmptiesBothLists() {
        // The changes below are undone in the finally block, so later tests see the server's data
        // as it was.
        JsonArray articles = Host.server().data("articles").getAsJsonArray();
        JsonObject banners = Host.server().data("banners").getAsJsonObject();
        JsonArray schoolArticles = new JsonArray();
        JsonElement strategies = banners.get("saleappzf");
        Host host = new Host(false);
        FragmentActivity activity = (FragmentActivity) host.start(new Intent(host.app(), FragmentActivity.class));
        InfoGMXYFragment school = new InfoGMXYFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, school).commitNow();
        host.waitFor(2);
        assertTrue(host.dump().contains("短线策略：缩量回调后的低吸机会"));
        assertTrue(host.dump().contains("涨幅榜"));
        try {
            // Walks backwards so that remove(i) shifts only rows already visited, and keeps each
            // removed school article so it can be put back.
            for (int i = articles.size() - 1; i >= 0; i--)
                if (articles.get(i).toString().contains("\"categoryNameEn\":\"gmxy\"")) schoolArticles.add(articles.remove(i));
            // An empty array takes the strategies' place; their old value was saved above.
            banners.add("saleappzf", new JsonArray());
            school.a(null);
            host.waitFor(2);
            String dump = host.dump();
            assertFalse(dump, dump.contains("短线策略：缩量回调后的低吸机会"));
            assertFalse(dump, dump.contains("涨幅榜"));
        } finally {
            // addAll appends, so the school articles return at the end of the array, not at their
            // old places.
            articles.addAll(schoolArticles);
            banners.add("saleappzf", strategies);
        }
    }
}
