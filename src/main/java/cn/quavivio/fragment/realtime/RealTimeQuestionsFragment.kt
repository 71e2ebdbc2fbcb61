/*
 * Shows a question-and-answer web page inside the fragment's loading frame. On first show it waits
 * for a cached account from WechatAccountCache, then configures the web view and loads the page
 * URL, adding the account when one is present. The web view's progress callbacks move the loading
 * frame between loading and success. Links with non-http schemes are handed to the system as VIEW
 * intents, and each visible dispatch records a page statistic.
 */
package cn.quavivio.fragment.realtime

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import cn.talrolor.base.BaseFragment2
import cn.talrolor.base.MyApplication
import cn.talrolor.base.LoadingPageKotlin
import cn.quavivio.R
import cn.quavivio.bean.entity.BaseFragData
import cn.quavivio.bean.entity.Qrdata
import cn.quavivio.model.main.floating.PageStats
import cn.quavivio.model.main.floating.UrlUtils
import cn.quavivio.model.main.floating.WechatAccountCache
import cn.quavivio.util.ContactUtils
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.fragment_realtime_questions.*

/**
 * 功能：实时问答，加载问答网页
 */

class RealTimeQuestionsFragment : BaseFragment2() {

    // Called once from BaseFragment2.onActivityCreated. The web view is configured only after the
    // account callback runs, so until then the loading state stays on screen.
    public override fun onFirstShow() {
        super.onFirstShow()

        WechatAccountCache.repository.loadWechatAccount(object : WechatAccountCache.WechatAccountRepository.WechatAccountListener() {
            override fun onWechatAccountLoaded(qrdata: Qrdata) {
                // The account may be empty or null; loadPageWithAccount then falls back to the URL
                // without the account.
                loadPageWithAccount(qrdata.wechatAccount)
            }
        })
    }

    public override fun onVisible() {
        // Runs on every visible dispatch, such as a tab switch or a return from hidden, so the
        // statistic is recorded each time the page is shown.
        PageStats.trackPage(context, "TextBroadcast")
    }

    public override fun createContentView(): View {
        // Inflated with no parent; LoadingPageKotlin adds it as its success child underneath the
        // error and loading views.
        return LayoutInflater.from(context).inflate(R.layout.fragment_realtime_questions, null)
    }

    public override fun getFragData(): BaseFragData {
        // SWITCH_TYPE_VIEWPAGER makes BaseFragment2 dispatch visibility from the user-visible hint
        // instead of right after onActivityCreated.
        return BaseFragData(javaClass, BaseFragment2.SwitchType.SWITCH_TYPE_VIEWPAGER, true)
    }

    private fun loadPageWithAccount(account: String?) {
        val settings = real_time_questions_web.settings

        settings.setJavaScriptEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setBuiltInZoomControls(true)
        settings.setLightTouchEnabled(true)
        settings.setSupportZoom(true)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)

        settings.setDefaultTextEncodingName("UTF-8")
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        real_time_questions_web.setHapticFeedbackEnabled(false)

        // Routes only non-web links out of the web view; http and https pages stay inside it.
        real_time_questions_web.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Any scheme other than http or https, such as a weixin link, is sent to the
                // system. Returning true stops the web view from trying to load it itself.
                if (!url!!.startsWith("http:") && !url.startsWith("https:")) {
                    if (url.startsWith("weixin")) {
                        ContactUtils.isWeChatInstalled(MyApplication.getInstance())
                    }
                    try {
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing the component and selector keeps the intent implicit, so only
                        // activities that resolve this URI as BROWSABLE can receive it.
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                    } catch (e: Exception) {
                        // If no installed app handles the scheme, the exception is logged and true
                        // is still returned, so the page does not navigate.
                        e.printStackTrace()
                    }
                    return true
                }
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // 92：加载成功状态
                setLoadState(LoadingPageKotlin.successState)
                // Both this callback and progress 100 set the success state, so either one alone
                // reveals the page.
                super.onPageFinished(view, url)
            }
        })

        real_time_questions_web.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // 92：加载成功状态，93：加载中状态
                if (newProgress == 100) {
                    setLoadState(LoadingPageKotlin.successState)
                } else {
                    setLoadState(LoadingPageKotlin.loadingState)
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        })

        var education_url = "http://wx.service.example/explainStock?type=jp&ad=true"

        // Example: a null or empty account loads the base URL as is; otherwise
        // UrlUtils.appendWxParam returns the URL with the account added as a parameter.
        if (!TextUtils.isEmpty(account)) {
            education_url = UrlUtils.appendWxParam("http://wx.service.example/explainStock?type=jp&ad=true", account)
        }

        com.blankj.utilcode.util.LogUtils.d("url $education_url")
        real_time_questions_web.loadUrl(education_url)
    }
}
