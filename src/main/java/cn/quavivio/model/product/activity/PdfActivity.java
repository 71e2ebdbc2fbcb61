/*
 * Shows a weekly or monthly journal PDF, chosen by the "journal" launch extra. requestJournal sets
 * the title and calls the matching journal API with the stored VIP access token, and onDataLoaded
 * receives a JournalBean.DataBean. If the bean has a download URL and that URL equals the one last
 * recorded in the "download" preferences, and the cached file exists, the PDF opens from the cache
 * directory. Otherwise downloadPdf fetches it under a fixed file name, records the URL and then
 * shows it. A null bean or an empty URL shows the empty-state image instead.
 */
package cn.quavivio.model.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.product.JournalBean;
import cn.quavivio.widget.RoundProgressBar;
import cn.quavivio.widget.SuperFileView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.i.c;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 预览Pdf
 */
public class PdfActivity extends BaseActivity {

    private SuperFileView fileView;
    /**
     * Assigned in requestJournal from one of two API URLs, depending on the journal type.
     */
    private c request;
    /**
     * Fixed names, so every weekly download and every monthly download targets the same path in
     * getCacheDir().
     */
    private String weeklyFileName = "weekly.pdf";
    private String monthlyFileName = "monthly.pdf";
    private RoundProgressBar progressBar;
    /**
     * Read from the launch intent and compared against "journalWeekly" and "journalMonthly" in
     * requestJournal, onDataLoaded and the download callback.
     */
    private String journal;
    private SPUtils loginCache;
    /**
     * Maps "weeklyPdf" and "monthlyPdf" to the URL of the last file received for that type.
     */
    private SPUtils downloadCache;
    /**
     * haveLayout and noneImage are always toggled in opposite directions.
     */
    private RelativeLayout haveLayout;
    private ImageView noneImage;

    /**
     * 启动当前Activity
     *
     * @param journalType 投资周刊journalWeekly，投资月刊journalMonthly
     */
    public static void start(Context activity, String journalType) {
        // The type string is passed through unchanged; a value other than the two known ones
        // leaves the title unset.
        Intent intent = new Intent(activity, PdfActivity.class);
        intent.putExtra("journal", journalType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        // Both stores are fetched before requestJournal, which reads the token, and before
        // onDataLoaded, which reads the recorded URL.
        loginCache = SPUtils.getInstance("login");
        downloadCache = SPUtils.getInstance("download");

        findViews();

        // Must follow findViews, because the response handling uses noneImage, haveLayout,
        // fileView and progressBar.
        requestJournal();
    }

    private void findViews() {
        fileView = findViewById(R.id.super_file_view);
        progressBar = findViewById(R.id.pdf_pb);
        haveLayout = findViewById(R.id.rl_pdf_have);
        noneImage = findViewById(R.id.iv_pdf_none);
    }

    private void requestJournal() {
        journal = getIntent().getStringExtra("journal");
        // The token stored under "accessTokenVip" is sent as the accessToken parameter.
        String accessToken = loginCache.getString("accessTokenVip");
        if (TextUtils.equals("journalWeekly", journal)) {
            titleText.setText("投资周刊");
            request = OkGo.a(ApiUrls.journalWeekly);
        } else if (TextUtils.equals("journalMonthly", journal)) {
            titleText.setText("投资月刊");
            request = OkGo.a(ApiUrls.journalMonthly);
        }
        // The class passed here is the type that onDataLoaded casts its argument to.
        request.a("accessToken", accessToken).a(new RequestCallback(JournalBean.DataBean.class, this));
    }

    @Override
    protected <T> void onDataLoaded(T obj) {
        JournalBean.DataBean dataBean = (JournalBean.DataBean) obj;
        if (dataBean != null) {
            // An empty download URL means there is nothing to show, so the empty image replaces
            // the content layout.
            if (TextUtils.isEmpty(dataBean.getDownloadUrl())) {
                noneImage.setVisibility(View.VISIBLE);
                haveLayout.setVisibility(View.GONE);
            } else {
                noneImage.setVisibility(View.GONE);
                haveLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("journalWeekly", journal)) {
                    // cacheUrl is the URL recorded by the last weekly download, or "" if none was
                    // recorded.
                    String cacheUrl = TextUtils.isEmpty(downloadCache.getString("weeklyPdf")) ? "" : downloadCache.getString("weeklyPdf");
                    //当本地无缓存，缓存与网络不一致或者路径为空的情况下，走下载流程
                    if (TextUtils.equals(dataBean.getDownloadUrl(), cacheUrl) && FileUtils.isFileExists(getCacheDir().getAbsolutePath() + File.separator + weeklyFileName)) {
                        // Cache hit: the server URL equals the recorded one and weekly.pdf exists,
                        // so no download starts. For example, recorded URL A and server URL A with
                        // the file present reaches here; server URL B goes to a download.
                        showPdf(new File(getCacheDir().getAbsolutePath() + File.separator + weeklyFileName));
                    } else if (!(TextUtils.equals(dataBean.getDownloadUrl(), cacheUrl)) || (TextUtils.isEmpty(dataBean.getDownloadUrl()))) {
                        // A changed URL and a matching URL whose file is gone both lead to
                        // downloadPdf into weekly.pdf.
                        downloadPdf(dataBean.getDownloadUrl(), weeklyFileName);
                    } else {
                        downloadPdf(dataBean.getDownloadUrl(), weeklyFileName);
                    }
                } else if (TextUtils.equals("journalMonthly", journal)) {
                    String cacheUrl = TextUtils.isEmpty(downloadCache.getString("monthlyPdf")) ? "" : downloadCache.getString("monthlyPdf");
                    //当本地无缓存，缓存与网络不一致或者路径为空的情况下，走下载流程
                    if (TextUtils.equals(dataBean.getDownloadUrl(), cacheUrl) && FileUtils.isFileExists(getCacheDir().getAbsolutePath() + File.separator + monthlyFileName)) {
                        // Same rule as the weekly case, using the "monthlyPdf" key and
                        // monthly.pdf.
                        showPdf(new File(getCacheDir().getAbsolutePath() + File.separator + monthlyFileName));
                    } else if (!(TextUtils.equals(dataBean.getDownloadUrl(), cacheUrl)) || (TextUtils.isEmpty(dataBean.getDownloadUrl()))) {
                        downloadPdf(dataBean.getDownloadUrl(), monthlyFileName);
                    } else {
                        downloadPdf(dataBean.getDownloadUrl(), monthlyFileName);
                    }
                }
            }
        } else {
            // A null bean is treated the same as an empty URL.
            noneImage.setVisibility(View.VISIBLE);
            haveLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fileView != null) {
            fileView.b();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        rightLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightClick() {
        // The right toolbar action closes the viewer; the left action does nothing on this screen.
        finish();
    }

    /**
     * The start, error and failure hooks do nothing, so a failed journal request leaves both views
     * as the layout defines them.
     */
    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestError() {

    }

    @Override
    protected void onRequestFailed() {
    }

    private void downloadPdf(String url, String fileName) {
        // Shown before the request and hidden again in the File and Exception overrides below.
        progressBar.setVisibility(View.VISIBLE);
        // The callback is given the same cache directory and file name that onDataLoaded checks
        // for a cache hit.
        OkGo.a(url).a(this).a(new com.lzy.okgo.c.c(getCacheDir().getAbsolutePath(), fileName) {
            @Override
            public void a(File file, Call call, Response response) {
                // The URL is recorded only here, after a File arrives, so a download that never
                // delivers a file cannot match on the next visit.
                if (TextUtils.equals("journalWeekly", journal)) {
                    downloadCache.put("weeklyPdf", url);
                } else if (TextUtils.equals("journalMonthly", journal)) {
                    downloadCache.put("monthlyPdf", url);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                showPdf(file);
            }

            @Override
            public void a(Call call, Response response, Exception e) {
                // This path hides the progress bar but neither records the URL nor shows a file,
                // so the next visit downloads again.
                super.a(call, response, e);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void a(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.a(currentSize, totalSize, progress, networkSpeed);
                // progress is scaled by 100 and truncated by the cast: 0.375 gives 37.
                int mMaxProgress = (int) (progress * 100);
                if (progressBar != null) {
                    progressBar.setProgress(mMaxProgress);
                }
            }
        });
    }

    private void showPdf(File file) {
        fileView.a(file.getAbsoluteFile());
        fileView.a();
    }

}
