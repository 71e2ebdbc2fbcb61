/*
 * Checks the paid content of product 11 and the course-video list against the test server. The
 * journal test follows a PDF from its first download to the cache file the viewer shows, then
 * reopens the screen and expects that cached file to be reused without a new download. The unpaid
 * test expects a refusal before any download, and the info test expects the article to open only
 * while signed in. The file a SuperFileView shows is read through reflection on its private field.
 */
package cn.quavivio.jobs;

import android.content.Intent;
import android.webkit.WebView;

import cn.quavivio.api.ApiUrls;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.product.activity.InfoWebViewActivity;
import cn.quavivio.model.product.activity.PdfActivity;
import cn.quavivio.model.product.activity.ProductInfoActivity;
import cn.quavivio.model.product.activity.ProductsVideoActivity;
import cn.quavivio.model.video.activity.VideoCourseDetailActivity;
import cn.quavivio.widget.SuperFileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The journal PDF, the selected info and the course videos of the products' prerogatives. */
@RunWith(RobolectricTestRunner.class)
public class ProductContentJobTest {

    private final Host host = new Host(false);

    /**
     * getDeclaredField throws NoSuchFieldException if the view no longer has a field named file,
     * so this helper depends on the view's internals.
     */
    private static File shownFile(SuperFileView view) throws Exception {
        Field f = SuperFileView.class.getDeclaredField("file");
        f.setAccessible(true);
        return (File) f.get(view);
    }

    /**
     * Returns false instead of throwing, so waitUntil simply polls again. With no view found yet,
     * the cast of null succeeds and Field.get on a null target throws NullPointerException, which
     * this catch turns into false.
     */
    private boolean showsAFile() {
        try {
            return shownFile((SuperFileView) host.find("super_file_view")) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void theJournalIsDownloadedShownAndThenTakenFromTheCache() throws Exception {
        ProductTests.signInABuyer(host, 11, 1980); // the journals and the selected info are paid content
        int since = Host.server().requests().size();
        host.start(new Intent(host.app(), PdfActivity.class).putExtra("journal", "journalWeekly"));
        assertTrue(host.log(), host.top() instanceof PdfActivity);
        // The first open must download the PDF itself; then the viewer must show weekly.pdf in the
        // cache directory, and its bytes must begin with the PDF header.
        assertTrue(host.waitUntil(10, () -> ProductTests.asked(since, "GET", "/files/journal-weekly.pdf")));
        assertTrue(host.waitUntil(10, this::showsAFile));
        File file = shownFile((SuperFileView) host.find("super_file_view"));
        assertEquals(new File(host.app().getCacheDir(), "weekly.pdf").getAbsolutePath(), file.getAbsolutePath());
        // ISO-8859-1 maps each byte to exactly one char, so binary content can be read into a
        // String without decoding errors before the prefix check.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));

        host.back();
        // Mark for the second open: the screen must still ask /v1/journal/weekly, but must show
        // the same cached path and not fetch the PDF again.
        int again = Host.server().requests().size();
        host.start(new Intent(host.app(), PdfActivity.class).putExtra("journal", "journalWeekly"));
        assertTrue(host.waitUntil(10, () -> ProductTests.asked(again, "GET", "/v1/journal/weekly")));
        assertTrue(host.waitUntil(10, this::showsAFile));
        assertEquals(file.getAbsolutePath(), shownFile((SuperFileView) host.find("super_file_view")).getAbsolutePath());
        assertFalse(ProductTests.asked(again, "GET", "/files/journal-weekly.pdf"));
    }

    @Test
    public void anUnpaidUserIsRefusedAJournal() throws Exception {
        String phone = ProductTests.newPhone();
        ProductTests.order(phone, 11, 1980);
        ProductTests.signIn(host, phone);
        int since = Host.server().requests().size();
        host.start(new Intent(host.app(), PdfActivity.class).putExtra("journal", "journalWeekly"));
        // The refusal is polled for in the log by its error code; the extra wait then gives a
        // download that was wrongly started time to appear before asserting that none happened.
        assertTrue(host.log(), host.waitUntil(10, () -> host.log().contains("错误代码：20009")));
        host.waitFor(1);
        assertFalse(ProductTests.asked(since, "GET", "/files/journal-weekly.pdf"));
    }

    @Test
    public void selectedInfoOpensItsArticleOnlyWhenSignedIn() throws Exception {
        // The session token is kept so the article URL can be checked for it as its query.
        String token = ProductTests.signInABuyer(host, 11, 1980);
        host.start(new Intent(host.app(), ProductInfoActivity.class));
        assertTrue(host.dump(), host.waitUntil(10, () -> host.find("图解财经：一张图看懂本周资金流向") != null));
        assertTrue(host.find("stock_container") == null); // no blank band under rows without stocks
        host.tap("图解财经：一张图看懂本周资金流向");
        assertTrue(host.log(), host.top() instanceof InfoWebViewActivity);
        String url = shadowOf((WebView) host.find("wb_consult_detail")).getLastLoadedUrl();
        // The article URL must begin with ApiUrls.tgChoiceInfoApp and end with this session's
        // token, as in ...?token=<token returned by signInABuyer>.
        assertTrue(url, url.startsWith(ApiUrls.tgChoiceInfoApp) && url.endsWith("?token=" + token));

        // signed out, the row answers with a toast
        host.back();
        // Only the isLogin flag is cleared; the stored token stays in place, so the toast and the
        // unchanged top screen come from the flag alone.
        ProductTests.login(host).edit().putBoolean("isLogin", false).commit();
        host.tap("图解财经：一张图看懂本周资金流向");
        assertTrue(host.log(), host.log().endsWith("toast: 资讯精选只能登陆后查看\n"));
        assertTrue(host.top() instanceof ProductInfoActivity);
    }

    @Test
    public void aCourseVideoOfTheCategoryOpensItsCourse() throws Exception {
        ProductTests.signIn(host);
        // With videoStyle tzxt, only that category's course is listed, the other course must be
        // absent, and the live badge text must be shown.
        host.start(new Intent(host.app(), ProductsVideoActivity.class).putExtra("videoStyle", "tzxt"));
        assertTrue(host.dump(), host.waitUntil(10, () -> host.find("高级课：趋势交易系统") != null));
        assertTrue(host.dump(), host.find("高级课：财报排雷") == null);
        assertTrue(host.dump(), host.find("直播中") != null);
        host.tap("高级课：趋势交易系统");
        assertTrue(host.log(), host.top() instanceof VideoCourseDetailActivity);
        // The tapped row passes its course id in the intent; 0 is the default when the extra is
        // missing, so a missing extra fails the comparison with 302.
        assertEquals(302, host.top().getIntent().getIntExtra("courseId", 0));
    }
}
