/*
 * Shows a web page in a Tencent X5 WebView, with the floating ad window on top. onCreate wires the
 * back arrow and fetches the ad banner. It then asks WechatAccountCache for a Qrdata, and only its
 * callback configures and loads the WebView through loadUrl2. The page URL is the fixed base URL,
 * with the WeChat account appended by UrlUtils when one is present. While the page loads, the load
 * state shows loading, and it switches to success at full progress or when the page finishes.
 */
package cn.quavivio.model.live2.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import cn.quavivio.R
import cn.talrolor.base.BaseActivityKotlin
import cn.talrolor.base.MyApplication
import cn.talrolor.base.LoadingPageKotlin
import cn.quavivio.bean.entity.Qrdata
import cn.quavivio.model.main.floating.FloatingAdWindow
import cn.quavivio.model.main.floating.UrlUtils
import cn.quavivio.model.main.floating.WechatAccountCache
import cn.quavivio.util.ContactUtils
import com.blankj.utilcode.util.LogUtils
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_realtime_questions.*

class RealTimeQuestionsActivity : BaseActivityKotlin() {

    companion object {
        /**
         * NEW_TASK allows starting from a non-activity context; CLEAR_TOP finishes any activities
         * above an existing instance and brings it to the front.
         */
        fun start(ctx: Context) {
            val intent = Intent(ctx, RealTimeQuestionsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or  Intent.FLAG_ACTIVITY_CLEAR_TOP
            ctx.startActivity(intent)
        }
    }

    override fun createContentView(): View = LayoutInflater.from(this).inflate(R.layout.activity_realtime_questions, null)

    private val adWindow by lazy { FloatingAdWindow.create(this) }
    private fun createRootView() = adWindow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv_title?.text = ""
        left_back_arrow.setOnClickListener {
            finish()
        }
        createRootView()?.fetchBanner()
        // The WebView is configured and loaded only inside this callback, so the page stays empty
        // until the listener delivers a Qrdata.
        WechatAccountCache.loadWechatAccount(object : WechatAccountCache.WechatAccountRepository.WechatAccountListener() {
            override fun onWechatAccountLoaded(qrdata: Qrdata) {
                loadUrl2(qrdata.wechatAccount)
            }
        })
    }

    override fun onDestroy() {
        createRootView()?.hide()
        super.onDestroy()
    }

    private fun loadUrl2(wechatAccount: String?) {
        val setting = real_time_questions_web_activity.settings
        // JavaScript and DOM storage are enabled so the page's scripts and local storage work.
        setting.javaScriptEnabled = true
        setting.domStorageEnabled = true
        setting.setLightTouchEnabled(true)
        setting.setSupportZoom(true)
        setting.javaScriptCanOpenWindowsAutomatically = true
        setting.defaultTextEncodingName = "UTF-8"
        setting.cacheMode = WebSettings.LOAD_DEFAULT
        real_time_questions_web_activity.isHapticFeedbackEnabled = false
        real_time_questions_web_activity.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from loading the URL itself; returning false lets
            // http and https links load in place.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // Non-http(s) schemes are handed to an external app
                if (!url!!.startsWith("http:") && !url.startsWith("https:")) {
                    if (url.startsWith("weixin")) {
                        ContactUtils.isWeChatInstalled(MyApplication.getInstance())
                    }
                    // If no installed app handles the scheme, startActivity throws; the exception
                    // is caught and printed so the current page stays usable.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                setLoadState(LoadingPageKotlin.successState)
                super.onPageFinished(view, url)
            }
        }
        real_time_questions_web_activity.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // For example, progress 40 shows the loading state and 100 shows success;
                // onPageFinished also sets success.
                if (newProgress == 100) {
                    setLoadState(LoadingPageKotlin.successState)
                } else {
                    setLoadState(LoadingPageKotlin.loadingState)
                }

            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }

        val BASE_PAGE_URL: String = "https://wx.example/explainStock?type=jp&ad=true"
        var realUrl: String = BASE_PAGE_URL
        // A null or empty account leaves the base URL unchanged; otherwise UrlUtils.appendWxParam
        // adds the account to it.
        if (!TextUtils.isEmpty(wechatAccount)) {
            realUrl  = UrlUtils.appendWxParam(BASE_PAGE_URL, wechatAccount)
        }
        LogUtils.d("url $realUrl")
        real_time_questions_web_activity.loadUrl(realUrl)
    }
}
