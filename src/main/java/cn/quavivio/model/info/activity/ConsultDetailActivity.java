/*
 * Shows one article in an X5 WebView (com.tencent.smtt), with a footer that promotes a WeChat
 * account. initData reads the id, title, type and type name from the extras that launch writes. It
 * then looks up the views and requests article data for the footer image. When that request
 * finishes, the footer is filled and the WeChat account is loaded. The WebView is configured and
 * the page loaded only inside that account callback, so the page URL can carry the account; the
 * url field built there is later read by the share button.
 */
package cn.quavivio.model.info.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseActivity;
import cn.talrolor.base.JsonCallback;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.entity.Qrdata;
import cn.quavivio.bean.info.InfoDetailsBean;
import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.model.main.floating.UrlUtils;
import cn.quavivio.model.main.floating.WechatAccountCache;
import cn.quavivio.model.main.floating.WechatDialog;
import cn.quavivio.third.http.TextWrapper;
import cn.quavivio.util.ContactUtils;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.widget.share.ShareDialogLauncher;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import okhttp3.Call;
import okhttp3.Response;

public class ConsultDetailActivity extends BaseActivity {

    private WebView webView;
    private WebSettings webSettings;
    /**
     * Set when the account loads; bindClickListeners appends it to the page URL when it is
     * non-empty.
     */
    private String wechatAccount;

    private TextView wechatIdTv;
    private View wechatContentRoot;
    private ImageView wechatContentBg;
    private ImageView wechatUserImage;

    private int infoId;
    /**
     * Page URL, built and loaded in bindClickListeners and then replaced by its TextWrapper.wrap
     * form, which is what the share button reads.
     */
    private String url;
    private String typeName;
    /**
     * -1 when the extra is absent or a shorter launch overload was used, in which case findViews
     * shows a fixed title instead of the passed one.
     */
    private int type;
    private String title;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.consult_detail_act);
        showLoading = false;
        // Missing extras give id 0 and type -1.
        infoId = getIntent().getIntExtra("info_detail_id", 0);
        title = getIntent().getStringExtra("info_detail_title");
        type = getIntent().getIntExtra("info_detail_type", -1);
        typeName = getIntent().getStringExtra("info_detail_type_name");

        // Must run before requestArticleFooter: its async callbacks use the footer views that
        // findViews looks up.
        findViews();
        requestArticleFooter();
    }

    /**
     * Defaults the type name to "none", which bindClickListeners maps to the general information
     * page, and the type to -1.
     */
    public static void launch(Context context, int consultId, String title) {
        launch(context, consultId, title, "none", -1);
    }

    public static void launch(Context context, int consultId, String title, String typeName) {
        launch(context, consultId, title, typeName, -1);
    }

    /**
     * Writes the extras under the same keys that initData reads back, so the two sets of keys must
     * stay in step.
     */
    public static void launch(Context context, int consultId, String title, String typeName, int type) {
        Intent intent = new Intent(context, ConsultDetailActivity.class);
        intent.putExtra("info_detail_id", consultId);
        intent.putExtra("info_detail_title", title);
        intent.putExtra("info_detail_type_name", typeName);
        intent.putExtra("info_detail_type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        rightImage.setVisibility(View.GONE);
        setToolbarBackground(R.color.mainColor);
    }

    private void findViews() {
        // -1 comes from the shorter launch overloads; those show a fixed title rather than the
        // caller's title.
        if (type == -1) {
            setTitleText("资讯详情页");
        } else {
            setTitleText(title);
        }
        webView = findViewById(R.id.wb_consult_detail);

        wechatIdTv = findViewById(R.id.wechat_id);
        wechatContentRoot = findViewById(R.id.wechat_content_root);
        wechatContentBg = findViewById(R.id.wechat_content_bg);
        wechatUserImage = findViewById(R.id.wechat_content_user_image);

        // Only attaches the share listener; the URL it shares is read from the field at click
        // time, not now.
        initBanner();
    }

    /**
     * Fetches article data by id only to decorate the footer: onSuccess ignores the body, and all
     * the work happens in onAfter, which also receives the data and copes with it being null.
     */
    private void requestArticleFooter() {
        String url = ApiUrls.tgArticles + infoId;
        OkGo.a(url)
                .execute(new JsonCallback<InfoDetailsBean.DataBean>(InfoDetailsBean.DataBean.class) {
                    @Override
                    public void onSuccess(InfoDetailsBean.DataBean dataBean, Call call, Response response) {
                        // do nothing
                    }

                    @Override
                    public void onAfter(InfoDetailsBean.DataBean dataBean, Exception e) {
                        super.onAfter(dataBean, e);
                        // A null bean or an empty promote URL falls back to the bundled footer
                        // image, and a URL that fails to load falls back to the same image through
                        // error().
                        if (dataBean != null && !TextUtils.isEmpty(dataBean.getPromoteImgUrl())) {
                            String imageUrl = ViewUtils.fixUrlScheme(dataBean.getPromoteImgUrl());
                            Glide.with(MyApplication.getInstance())
                                    .load(imageUrl)
                                    .error(R.mipmap.wechat_info_details_bottom)
                                    .into(wechatContentBg);
                        } else {
                            wechatContentBg.setImageResource(R.mipmap.wechat_info_details_bottom);
                        }

                        // The footer becomes visible whether or not article data arrived.
                        wechatContentRoot.setVisibility(View.VISIBLE);
                        // The page itself is loaded from this callback, so it waits for the
                        // account, which is also used in the footer text and the click handling.
                        WechatAccountCache.repository.loadWechatAccount(new WechatAccountCache.WechatAccountRepository.WechatAccountListener() {
                            @Override
                            public void onWechatAccountLoaded(Qrdata qrdata) {
                                wechatAccount = qrdata.getWechatAccount();
                                wechatIdTv.setText("微信号：" + qrdata.getWechatAccount());
                                Glide.with(MyApplication.getInstance())
                                        .load(ViewUtils.fixUrlScheme(qrdata.getUserImage()))
                                        .error(R.mipmap.wechat_info_details_bottom_user_image)
                                        .into(wechatUserImage);
                                // Must come after wechatAccount is set above, because
                                // bindClickListeners appends it to the page URL.
                                bindClickListeners();

                                wechatContentRoot.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PageStats.trackPage(context, "InformationDetailsTg：微信号：" + qrdata.getWechatAccount());
                                        // Shows the dialog with the popup image when the article
                                        // supplied one, and the plain account dialog otherwise.
                                        if (dataBean != null && !TextUtils.isEmpty(dataBean.getPopupImgUrl())) {
                                            WechatDialog.instance.showWechatDialogWithImage(ConsultDetailActivity.this, qrdata.getWechatAccount(), dataBean.getPopupImgUrl());
                                        } else {
                                            WechatDialog.instance.showWechatDialog(ConsultDetailActivity.this, qrdata.getWechatAccount());
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Configures the WebView (JavaScript, zoom without on-screen controls, UTF-8, default cache)
     * and installs navigation and back-key handling. It then picks the page URL from the type name
     * and loads it. Its only caller is the account callback in requestArticleFooter.
     */
    private void bindClickListeners() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setHapticFeedbackEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean result = false;
                // Schemes other than http/https are handed to the system with ACTION_VIEW, and
                // true is returned so the WebView does not try them itself. For example, a tel:
                // link goes to whatever app handles it, while an https link returns false and
                // loads in place.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {

                    if (url.startsWith("weixin")) {//url就是微信的连接
                        ContactUtils.isWeChatInstalled(ConsultDetailActivity.this);
                    }
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                loadingView.setVisibility(View.GONE);
                super.onPageFinished(webView, s);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // The loading view stays visible for any progress below 100.
                if (newProgress == 100) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }
        });
        webView.setOnKeyListener((view, keyCode, event) -> {

            // Only key-down is checked, so one back press steps once through web history. The
            // press is consumed (true) only when there is history; otherwise false lets the
            // activity handle back.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
            return false;
        });

        // The type name picks the page family: "zj" and "tjcj" have their own base URLs, and
        // anything else, including "none" and null, uses the information page. For example, "tjcj"
        // with infoId 42 gives ApiUrls.tgInfoTjcjApp + 42.
        if (typeName != null) {
            switch (typeName) {
                case "zj":
                    url = ApiUrls.tgArchievementApp + infoId;
                    break;
                case "tjcj":
                    url = ApiUrls.tgInfoTjcjApp + infoId;
                    break;
                default:
                    url = ApiUrls.tgInformationApp + infoId;
                    break;
            }
        } else {
            url = ApiUrls.tgInformationApp + infoId;
        }
        // The account is added only when it has loaded and is non-empty.
        if (!TextUtils.isEmpty(wechatAccount)) {
            url = UrlUtils.appendWxParam(url, wechatAccount);
        }
        LogUtils.d("url " + url);
        webView.loadUrl(url);

        // Runs after loadUrl, so the WebView gets the unwrapped URL and only later readers of the
        // field, such as the share button, see the wrapped one.
        url = TextWrapper.wrap(url);
    }

    private void initBanner() {
        // A null title falls back to a fixed text for both text arguments, and the link is the
        // current url field with ?banner=1 appended.
        rightImage.setOnClickListener(view -> ShareDialogLauncher
                .create(title == null ? "咨询详情" : title,
                        title == null ? "咨询详情" : title,
                        url + "?banner=1")
                .show(this)
        );
    }

    @Override
    protected <T> void onDataLoaded(T data) {
        // do nothing
    }

    @Override
    protected void onRequestFailed() {
        // do nothing
    }

    @Override
    protected void onRequestStart() {
        // do nothing
    }

    @Override
    protected void onRequestError() {
        // do nothing
    }

    @Override
    protected void onLeftClick() {
        // do nothing
    }

    @Override
    protected void onRightClick() {
        // Behaves as back: it steps back through web history first and finishes only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
    }

}
