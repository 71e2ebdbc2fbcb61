/*
 * Shows a guest web page in a WebView and picks which page from the schedule list posted as
 * SchedulesEvent while the fragment is resumed. The first on-air schedule supplies a guest id
 * whose page is loaded; otherwise a default page is loaded. It extends the platform Fragment
 * directly and inflates its own layout in onCreateView.
 */
package cn.quavivio.model.live.chatfragment.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.live.HomeLiveListBean;
import cn.quavivio.model.live.event.SchedulesEvent;
import cn.quavivio.util.LogWrapper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 直播嘉宾网页
 */

public class GuestWebFragment extends Fragment {

    private View rootView;
    private WebView webView;
    /**
     * Holds -2 before any event; each event resets it to -1, meaning no guest was found.
     */
    private int guestId = -2;
    private int loadedGuestId = -1;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_guest, null);
        LogWrapper.logTagged("guest2", "我被创建了");
        initWebView();
        return rootView;
    }

    /**
     * 新建碎片
     */
    public static GuestWebFragment newInstance() {
        return new GuestWebFragment();
    }

    @Subscribe public void onEventMainThread(SchedulesEvent event) {
        LogWrapper.logTagged("guest",getClass().getName() + ", live, 收到来自HomeFragLive的节目列表了");
        guestId = -1;

        // A null response or an empty list skips the scan and leads to the default page.
        if (event.response != null
                && event.response.getLiveSchedules() != null
                && event.response.getLiveSchedules().size() != 0) {
            List<HomeLiveListBean.DataBean.LiveSchedulesBean> liveSchedules = event.response.getLiveSchedules();
            // Scans in order and stops at the first on-air entry or the first entry with status 3,
            // whichever comes first. For example, [status 3, on air] stops at index 0 and keeps
            // -1, while [not on air, on air with guest 7] loads the guest URL with 7 appended.
            for (int i = 0; i < liveSchedules.size(); i++) {
                HomeLiveListBean.DataBean.LiveSchedulesBean s = event.response.getLiveSchedules().get(i);
                if (s.isOnAir()) {
                    guestId = s.getGuestId();
                    break;
                } else if (s.status == 3) {
                    break;
                }
            }
        }

        // Rebuilds the WebView if it is missing; events arrive only after onResume, which follows
        // onCreateView, so rootView is set by then.
        if (webView == null)
            initWebView();

        if (guestId == -1) {
            webView.loadUrl(ApiUrls.tgJbtdApp);
            loadedGuestId = guestId;
        } else {
            webView.loadUrl(ApiUrls.tgGuestApp + guestId);
        }
    }

    /**
     * 直播间h5交互初始化
     */
    private void initWebView() {
        webView = rootView.findViewById(R.id.guest_webview);
        // The WebView cannot take focus, by key or by touch.
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 适配Android5.0（解决混合问题）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, HTTP resources on HTTPS pages are blocked by default; this setting
            // allows them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every followed link loads inside this same WebView, and returning true marks the
                // load as handled here.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override public void onResume() {
        super.onResume();
        LogWrapper.logTagged("guest", "onResume被调用");
        EventBus.getDefault().register(this);
    }

    @Override public void onPause() {
        super.onPause();
        LogWrapper.logTagged("guest", "onPause被调用");
        EventBus.getDefault().unregister(this);
    }
}
