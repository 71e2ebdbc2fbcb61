/*
 * Shows a stock-diagnosis Q&A screen: a header with a banner, diagnosis counters and a question
 * form, above a paged list that shows either the user's own questions or the hot questions. Lists
 * load 20 items per page through hot() or myQuestions(). Both send results into loadSuccess() and
 * share page, nextLoadMore, isClick and the adapter's diagnoseList; pull-to-refresh resets page to
 * 1 and load-more increments it. Posting or viewing your own questions needs a WeChat openid in
 * SPUtils; without one, loginWX() starts authorization, and a StringHolder event carrying a code
 * leads to code(), which stores the profile and reloads own questions. A 30-second Rx timer,
 * running between onResume and onStop, swaps the form between editable inputs and read-only
 * placeholders by local trading hours.
 */
package cn.quavivio.model.live2.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.quavivio.R
import cn.quavivio.api.ApiUrls
import cn.talrolor.base.BaseActivityKotlin
import cn.talrolor.base.JsonCallback
import cn.talrolor.base.JsonResponseConverter
import cn.talrolor.base.LoadingPageKotlin
import cn.talrolor.base.MyApplication
import cn.quavivio.bean.live2.Data
import cn.quavivio.bean.live2.DiagnoseStockCountBean
import cn.quavivio.bean.live2.Qna
import cn.quavivio.bean.live2.WxAuthenticationBean
import cn.quavivio.bean.splash.SplashAdBean
import cn.quavivio.bean.stock.StockSearchBean
import cn.quavivio.model.live2.carousel.DiagnoseStockAdapter
import cn.quavivio.model.live2.carousel.HomeCarouselView
import cn.quavivio.model.live2.data.StringHolder
import cn.quavivio.model.live2.diagnosis.ZhenGuDialog
import cn.quavivio.model.live2.push.PushMessagesManager
import cn.quavivio.model.main.floating.FloatingAdWindow
import cn.quavivio.model.main.floating.PageStats
import cn.quavivio.model.me.activity.my.MyMessageActivity
import cn.quavivio.stock.hscloud.HengshengStockApi
import cn.quavivio.adapter.StockSearchAdapter
import cn.quavivio.util.LogWrapper
import cn.quavivio.widget.CustomKeyboard
import cn.quavivio.widget.FoucsLinearLayoutManager
import cn.quavivio.widget.recycler.BGARefreshLayout
import cn.quavivio.widget.recycler.RefreshViewHolder

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lzy.okgo.OkGo
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.openapi.WXAPIFactory

import java.net.URLEncoder
import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_diagnose_stock.*

import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import rx.Observable
import rx.Subscription

class DiagnoseStockActivity : BaseActivityKotlin(), BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {
    /** 页面已销毁 */
    private var destroy = false
    /** 当前是否为热门提问列表 */
    private var isClick = false
    /** 我的问题第一页为空时，只切换一次到热门提问 */
    private var fakeApi = true
    /**
     * Header inflated once in initHeadView and added to diagnoseStockAdapter; every header view
     * field below is looked up from it, so they stay null until initHeadView runs.
     */
    private var headView: View? = null

    private var et_stock: EditText? = null
    private var flBanner: FrameLayout? = null
    private var homeCarouselView: HomeCarouselView? = null
    private var tvTotalDiagnose: TextView? = null
    private var tvTodayDiagnose: TextView? = null

    private var et_question: EditText? = null
    private var iv_add: ImageView? = null
    private var tv_stock: TextView? = null
    private var tv_question: TextView? = null
    private var iv_gray_add: ImageView? = null
    private var iv_delete_stock: ImageView? = null
    private var rv_stock: RecyclerView? = null
    private var iv_hot_diagnose: ImageView? = null
    private var iv_my_diagnose: ImageView? = null

    private var customKeyboard: CustomKeyboard? = null
    private var stockQueryAdapter: StockSearchAdapter? = null
    /**
     * Backing list shared with stockQueryAdapter; it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private val listStockQuery = ArrayList<StockSearchBean.DataBean>()
    /**
     * Set only when a search result is picked and cleared when the stock field becomes empty;
     * questions() sends it only when it is non-empty.
     */
    private var stockCode: String? = ""
    private var stockName: String? = ""

    private var mTimerSubscription: Subscription? = null
    /** 诊股部分listAdapter */
    private var diagnoseStockAdapter: DiagnoseStockAdapter? = null
    /**
     * 1-based page number sent to the list APIs; onAfter handlers step it back by one when a
     * load-more request fails.
     */
    private var page: Int = 1
    private var resume = false

    private var total: Int? = 0
    /**
     * Despite the name, true means there are no further pages: a page came back with fewer than 20
     * items or none, so the next load-more request ends instead of fetching.
     */
    private var nextLoadMore = false
    /**
     * Shared with diagnoseStockAdapter through its constructor, so clearing or filling it here
     * changes what the adapter shows.
     */
    private val diagnoseList = ArrayList<Qna>()

    companion object {
        private val TAG: String = "PostQuestionsFragment"

        fun start(ctx: Context) {
            val intent = Intent(ctx, DiagnoseStockActivity::class.java)
            // NEW_TASK lets a non-activity Context start the screen; CLEAR_TOP reuses an existing
            // instance in the task by finishing the activities above it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            ctx.startActivity(intent)
        }
    }

    private val adWindow by lazy { FloatingAdWindow.create(this) }
    private fun createTracker(): FloatingAdWindow? = adWindow

    override fun createContentView(): View {
        val view: View = LayoutInflater.from(this).inflate(R.layout.activity_diagnose_stock, null)
        return view
    }

    /**
     * Order matters: initViews creates the adapter that initHeadView adds the header to, and
     * initBanner and initOperation use the header views, so they must run after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        PageStats.trackPage(this, "Scrip")
        setLoadState(LoadingPageKotlin.successState)

        resetState()
        initViews()
        initHeadView()
        initBanner()
        initOperation()

        createTracker()?.fetchBanner()
        // beginRefreshing calls back into onBGARefreshLayoutBeginRefreshing, which loads the
        // counts, the banner and page 1 of the current list.
        diagnose_stock_bga.beginRefreshing()
    }

    /**
     * Puts the list on "my questions" with the one-time fallback to hot questions re-armed.
     */
    private fun resetState() {
        destroy = false
        fakeApi = true
        isClick = false
    }

    private fun initViews() {
        tv_title?.text = "名师诊股"
        message.visibility = View.VISIBLE

        diagnoseStockAdapter = DiagnoseStockAdapter(diagnoseList)
        diagnose_stock_bga.setDelegate(this)
        diagnose_stock_bga.setRefreshViewHolder(RefreshViewHolder(this, false))
        diagnose_stock_questions_rv.layoutManager = FoucsLinearLayoutManager(this)
        diagnose_stock_questions_rv.adapter = diagnoseStockAdapter
        diagnose_stock_questions_rv.setHasFixedSize(true)
        diagnoseStockAdapter?.setOnLoadMoreListener(this, diagnose_stock_questions_rv)
    }

    private fun initHeadView() {
        if (headView == null) {
            headView = LayoutInflater.from(this).inflate(R.layout.layout_diagnose_stock_head, null, false)
            // The header is the adapter's first row, so it scrolls with the question list.
            diagnoseStockAdapter?.addHeaderView(headView)
            flBanner = headView?.findViewById(R.id.diagnose_stock_banner) as FrameLayout
            tvTotalDiagnose = headView?.findViewById(R.id.diagnose_stock_total_diagnose) as TextView
            tvTodayDiagnose = headView?.findViewById(R.id.diagnose_stock_today_diagnose) as TextView
            rv_stock = headView?.findViewById(R.id.diagnose_stock_stock_rv) as RecyclerView
            et_stock = headView?.findViewById(R.id.diagnose_stock_stock_et) as EditText
            et_question = headView?.findViewById(R.id.diagnose_stock_content_et) as EditText
            iv_add = headView?.findViewById(R.id.diagnose_stock_post_iv) as ImageView
            tv_stock = headView?.findViewById(R.id.diagnose_stock_stock_tv) as TextView
            tv_question = headView?.findViewById(R.id.diagnose_stock_content_tv) as TextView
            iv_gray_add = headView?.findViewById(R.id.diagnose_stock_post_gray_iv) as ImageView
            iv_delete_stock = headView?.findViewById(R.id.diagnose_stock_stock_delete_et_iv) as ImageView
            iv_hot_diagnose = headView?.findViewById(R.id.iv_hot_diagnose) as ImageView
            iv_my_diagnose = headView?.findViewById(R.id.iv_my_diagnose) as ImageView

            // The custom keyboard is bound to et_stock, so stock codes are typed through it rather
            // than the system soft keyboard.
            customKeyboard = CustomKeyboard(this, this, et_stock)
            stockQueryAdapter = StockSearchAdapter(listStockQuery)
            rv_stock?.layoutManager = LinearLayoutManager(this)
            rv_stock?.adapter = stockQueryAdapter
        }
    }

    private fun initBanner() {
        // The listener stays registered and runs on every layout pass, keeping the banner at 34.4%
        // of its width; for example, a width of 1080 px gives (1080 * 0.344).toInt() = 371 px.
        flBanner?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                var layoutParams = flBanner?.getLayoutParams()
                layoutParams?.height = (flBanner!!.getWidth() * 0.344F).toInt()
                flBanner?.setLayoutParams(layoutParams)
            }
        })
        OkGo.get(ApiUrls.tgBannersSaleMszg)
                .execute(object : JsonCallback<SplashAdBean.DataBean>(SplashAdBean.DataBean::class.java) {
                    override fun onSuccess(data: SplashAdBean.DataBean?, call: Call, response: Response) {
                        var it: SplashAdBean.DataBean? = data
                        // A single HomeCarouselView is reused across refreshes; old children are
                        // removed before it is added again. No banners, or a failed request,
                        // leaves the container empty.
                        if (it != null && it.banners != null && it.banners.size > 0) {
                            if (homeCarouselView == null) {
                                homeCarouselView = HomeCarouselView(this@DiagnoseStockActivity)
                            }
                            flBanner?.removeAllViews()
                            flBanner?.addView(homeCarouselView?.view)
                            homeCarouselView?.onData(it.banners)
                        } else {
                            flBanner?.removeAllViews()
                        }
                    }
                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        flBanner?.removeAllViews()
                    }
                })
    }

    /**
     * The timer starts with zero delay, so the form's trading-hours state updates as soon as the
     * screen resumes.
     */
    override fun onResume() {
        super.onResume()
        startTimer()
        resume = true

        // Stopping before starting restarts polling instead of stacking a second poll on top of
        // one left running.
        PushMessagesManager.getInstance().stopPolling()
        PushMessagesManager.getInstance().startPolling()
        loadDiagnosisCount()
    }

    private fun loadDiagnosisCount() {
        OkGo.get(ApiUrls.questionsCount).execute(object : JsonResponseConverter<DiagnoseStockCountBean.DataBean>(DiagnoseStockCountBean.DataBean::class.java) {
            override fun onSuccess(response: DiagnoseStockCountBean.DataBean?, call: Call?, response2: Response?) {
                var it: DiagnoseStockCountBean.DataBean? = response
                if (it != null) {
                    // Both counts are multiplied by 101.4 and truncated before display; for
                    // example, todayCount 10 shows as 1014 and totalCount 3 as 304.
                    var tod = (it.todayCount * 101.4).toLong()
                    var today = tod
                    var to = (it.totalCount * 101.4).toLong()
                    var total = to
                    tvTodayDiagnose?.text = today.toString()
                    tvTotalDiagnose?.text = total.toString()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        createTracker()?.hide()
        // Cancels only requests tagged with this activity (the list loads, the code exchange and
        // question posting); the banner and counter requests carry no tag.
        OkGo.getInstance().cancelTag(this)
        EventBus.getDefault().unregister(this)
        // Checked by updateTradingState, which runs on the timer's thread, before it changes
        // views.
        destroy = true
    }

    override fun onStop() {
        super.onStop()
        stopTimer()
        PushMessagesManager.getInstance().stopPolling()
    }

    /**
     * Full refresh: re-enables load-more, clears the no-more-pages flag and restarts at page 1 on
     * whichever list isClick selects.
     */
    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        diagnose_stock_bga.beginRefreshing()
        loadDiagnosisCount()
        createTracker()?.fetchBanner()
        diagnoseStockAdapter?.setEnableLoadMore(true)
        nextLoadMore = false
        page = 1
        loadDiagnose()
    }

    /**
     * Returning false tells BGARefreshLayout not to run its own load-more; paging is handled by
     * the adapter through onLoadMoreRequested.
     */
    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout?): Boolean {
        return false
    }

    /**
     * 微信登录
     */
    private fun loginWX() {
        val api = WXAPIFactory.createWXAPI(MyApplication.getInstance(), "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")

        // Sends an OAuth request with scope snsapi_userinfo and state "login_wx"; if WeChat is not
        // installed, only a toast is shown.
        if (api != null && api.isWXAppInstalled()) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "login_wx"
            api.sendReq(req)
        } else {
            ToastUtils.showShort("用户未安装微信")
        }
    }

    //自定义EventBus监听,登录返回状态，有值就登录，没值就加载热门提问
    @Subscribe
    fun onEventMainThread(event: StringHolder) {
        // A non-empty wxoAuthResult is treated as an authorization code and exchanged in code();
        // any other event stops the refresh spinner and falls back to the hot list.
        if (!TextUtils.isEmpty(event.wxoAuthResult)) {
            code(event.wxoAuthResult)
        } else {
            diagnose_stock_bga.endRefreshing()
            hot()
        }
    }

    //用微信授权码换取用户信息
    private fun code(value: String) {
        // Saves openid, nickname and headimgurl, then loads own questions even when the response
        // body is null. onAfter runs after success or failure, so the spinner and loading state
        // are always cleared.
        setLoadState(LoadingPageKotlin.loadingState)
        OkGo.post(ApiUrls.authenticationApp)
                .tag(this)
                .params("code", value)
                .execute(object : JsonResponseConverter<WxAuthenticationBean.DataBean>(WxAuthenticationBean.DataBean::class.java) {
                    override fun onSuccess(response: WxAuthenticationBean.DataBean?, call: Call?, response2: Response?) {
                        var it: WxAuthenticationBean.DataBean? = response
                        if (it != null) {
                            SPUtils.getInstance().put("openid", it.openid)
                            SPUtils.getInstance().put("nickname", it.nickname)
                            SPUtils.getInstance().put("headimgurl", it.headimgurl)
                        }
                        myQuestions()
                    }

                    override fun onAfter(response: WxAuthenticationBean.DataBean?, e: Exception?) {
                        super.onAfter(response, e)
                        diagnose_stock_bga.endRefreshing()
                        setLoadState(LoadingPageKotlin.successState)
                    }
                })
    }

    //发送提问
    private fun questions(questionContent: String) {
        //先判断有没有微信openId，若没有直接跳过并引导授权
        var openId = SPUtils.getInstance().getString("openid")
        // Without an openid the question is not sent and the typed text stays in place; WeChat
        // authorization starts instead.
        if (TextUtils.isEmpty(openId)) {
            ToastUtils.showShort("提问需要微信授权")
            loginWX()
        } else {
            //发请求
            var postParams = HashMap<String, String>()

            // Stock fields are added only after a result was picked from the search list, so free
            // text typed into et_stock alone is never sent.
            if (!TextUtils.isEmpty(stockCode) && stockCode != null && stockName != null) {
                postParams.put("stockCode", stockCode!!)
                postParams.put("stockName", stockName!!)
            }
            postParams.put("openid", openId)
            postParams.put("questionContent", questionContent)

            val sb = StringBuffer()
            // Builds the form body by hand: each value is URL-encoded as UTF-8 and every pair ends
            // with '&'. For example, content "a b" gives "questionContent=a+b&". Pair order
            // follows HashMap iteration, not insertion.
            postParams.keys.forEach { sb.append(it + "=" + URLEncoder.encode(postParams[it], "UTF-8") + "&") }

            var postString = MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8")
            setLoadState(LoadingPageKotlin.loadingState)
            OkGo.post(ApiUrls.questions)
                    .tag(this)
                    .upString(sb.toString(), postString)
                    .execute(object : JsonResponseConverter<Data>(Data::class.java) {
                        // After a successful post the list switches to own questions from page 1,
                        // so the new question is shown.
                        override fun onSuccess(response: Data?, call: Call?, response2: Response?) {
                            if (diagnoseStockAdapter != null) {
                                diagnoseStockAdapter?.setEnableLoadMore(true)
                            }
                            page = 1
                            myQuestions()
                        }

                        override fun onAfter(response: Data?, e: Exception?) {
                            super.onAfter(response, e)
                            // Runs on success and on failure, so both inputs are cleared and both
                            // keyboards are hidden either way.
                            et_question?.setText("")
                            et_stock?.setText("")
                            if (customKeyboard != null) {
                                customKeyboard?.hide()
                            }
                            KeyboardUtils.hideSoftInput(this@DiagnoseStockActivity)
                            setLoadState(LoadingPageKotlin.successState)
                        }
                    })
        }
    }

    //加载诊股问题列表
    private fun loadDiagnose() {

        // Keeps refresh and load-more on the list that is currently shown.
        if (isClick) {
            hot()
        } else
            myQuestions()
    }
    //热门提问
    private fun hot() {
        // Setting isClick here makes later refreshes and load-more requests stay on the hot list.
        isClick = true
        updateIcon()
        setLoadState(LoadingPageKotlin.loadingState)
        OkGo.get(ApiUrls.questionsHot)
                .tag(this)
                .params("page", page)
                .params("limit", 20)
                .execute(object : JsonResponseConverter<Data>(Data::class.java) {
                    override fun onSuccess(response: Data?, call: Call?, response2: Response?) {
                        loadSuccess(response)
                    }

                    override fun onAfter(response: Data?, e: Exception?) {
                        super.onAfter(response, e)
                        diagnose_stock_bga.endRefreshing()
                        // A failed load-more steps page back, so the next scroll retries the same
                        // page; for example, a failure at page 3 returns page to 2, and the next
                        // request asks for 3 again. A failed page 1 leaves the list unchanged.
                        if (e != null && page > 1) {
                            page--
                            diagnoseStockAdapter?.loadMoreFail()
                        }
                        setLoadState(LoadingPageKotlin.successState)
                    }
                })
    }
    //加载我的问题
    private fun myQuestions() {
        val openId = SPUtils.getInstance().getString("openid")
        // No openid: stops the spinner and starts WeChat login without switching the tab or
        // touching isClick.
        if (TextUtils.isEmpty(openId)) {
            diagnose_stock_bga.endRefreshing()
            loginWX()
        } else {
            isClick = false
            updateIcon()
            setLoadState(LoadingPageKotlin.loadingState)
            OkGo.get(ApiUrls.questions)
                    .tag(this)
                    .params("openid", openId)
                    .params("page", page)
                    .params("limit", 20)
                    .execute(object : JsonResponseConverter<Data>(Data::class.java) {
                        override fun onSuccess(response: Data?, call: Call?, response2: Response?) {
                            // Only the first empty first-page answer switches to hot questions;
                            // fakeApi then stays false until resetState runs, so later empty
                            // results go through loadSuccess.
                            if (fakeApi && response != null && response.qnas != null && response.qnas.isEmpty()) {
                                fakeApi = false
                                hot()
                            } else loadSuccess(response)
                        }
                        override fun onAfter(response: Data?, e: Exception?) {
                            super.onAfter(response, e)
                            diagnose_stock_bga.endRefreshing()
                            if (e != null && page > 1) {
                                page--
                                diagnoseStockAdapter?.loadMoreFail()
                            }
                            setLoadState(LoadingPageKotlin.successState)
                        }
                    })
        }
    }
    //加载成功数据列表刷新处理
    private fun loadSuccess(response: Data?) {
        // Page 1 replaces the list; later pages append. A page with fewer than 20 items, for
        // example 13, sets nextLoadMore so the next load-more request ends the list.
        if (page == 1) {
            diagnoseList.clear()
        }
        var qnas = response?.qnas
        if (qnas != null && qnas.isNotEmpty()) {
            if (diagnoseStockAdapter != null) {
                diagnoseStockAdapter?.setEnableLoadMore(true)
            }
            if (qnas.size < 20) {
                nextLoadMore = true
            }
            if (page == 1) {
                diagnoseList.clear()
                diagnoseList.addAll(qnas)
                diagnoseStockAdapter?.notifyDataSetChanged()
                total = diagnoseStockAdapter?.data?.size
                diagnoseStockAdapter?.loadMoreComplete()//这里完成本次加载
            } else {
                diagnoseStockAdapter?.addData(qnas)
                total = diagnoseStockAdapter?.data?.size
                diagnoseStockAdapter?.loadMoreComplete()//这里完成本次加载
            }
        } else {
            // An empty or null page also marks the end of the list; on page 1 the list has already
            // been cleared, so the screen shows no rows.
            nextLoadMore = true
            diagnoseStockAdapter?.notifyDataSetChanged()
            diagnoseStockAdapter?.loadMoreComplete()//这里完成本次加载
        }
    }
    //底部加载更多数据
    override fun onLoadMoreRequested() {
        diagnose_stock_bga.endRefreshing()
        // Posted to the RecyclerView so the page change and adapter update run after the current
        // layout or scroll callback that triggered load-more.
        diagnose_stock_questions_rv.post({ ->
            if (nextLoadMore) {
                diagnoseStockAdapter?.loadMoreEnd()
            } else {
                page++
                loadDiagnose()
            }
        })
    }

    private fun initOperation() {

        left_back_arrow.setOnClickListener {
            KeyboardUtils.hideSoftInput(this@DiagnoseStockActivity)
            finish()
        }
        message.setOnClickListener {
            message.setImageResource(R.mipmap._message_none)
            PageStats.trackPage(this@DiagnoseStockActivity, "Message")
            startActivity(Intent(this@DiagnoseStockActivity, MyMessageActivity::class.java))
        }
        // Switches the message icon between its new and none images whenever the push manager
        // reports a change.
        PushMessagesManager.getInstance().setOnPushNewListener(object : PushMessagesManager.OnPushNewListener {
            override fun onPushNew(isNew: Boolean) {
                message.setImageResource(if (isNew) R.mipmap._message_new else R.mipmap._message_none)
            }
        })
        //输入问题处理
        et_question?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                PageStats.trackPage(this, "ScripQuestion")
                val spUtils = SPUtils.getInstance("setting")
                if (spUtils.getBoolean("is_first_edit_right_zhen_gu_ma", true)) {
                    KeyboardUtils.hideSoftInput(this)
                    ZhenGuDialog.show(this, "is_first_edit_right_zhen_gu_ma", 0, false)
                } else {
                    customKeyboard?.hide()
                }
            }
            false
        }
        //输入股票代码处理
        et_stock?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                PageStats.trackPage(this, "ScripStock")
                if (SPUtils.getInstance("setting").getBoolean("is_first_edit_right_zhen_gu_ma", true)) {
                    KeyboardUtils.hideSoftInput(this)
                    ZhenGuDialog.show(this, "is_first_edit_right_zhen_gu_ma", 0, false)
                } else {
                    // The system keyboard is hidden first so only the custom stock keyboard is
                    // shown.
                    KeyboardUtils.hideSoftInput(this)
                    customKeyboard?.show()
                }
            }
            false
        }
        // The read-only placeholders used outside trading hours show the same first-use dialog but
        // otherwise do nothing.
        tv_stock?.setOnClickListener {
            PageStats.trackPage(this@DiagnoseStockActivity, "ScripStock")
            val spUtils = SPUtils.getInstance("setting")
            if (spUtils.getBoolean("is_first_edit_right_zhen_gu_ma", true)) {
                ZhenGuDialog.show(this@DiagnoseStockActivity, "is_first_edit_right_zhen_gu_ma", 0, false)
            }
        }
        tv_question?.setOnClickListener {
            PageStats.trackPage(this@DiagnoseStockActivity, "ScripQuestion")
            val spUtils = SPUtils.getInstance("setting")
            if (spUtils.getBoolean("is_first_edit_right_zhen_gu_ma", true)) {
                ZhenGuDialog.show(this@DiagnoseStockActivity, "is_first_edit_right_zhen_gu_ma", 0, false)
            }
        }

        //清除股票代码
        iv_delete_stock?.setOnClickListener {
            et_stock?.setText("")
        }
        //股票代码编辑后的行为
        et_stock?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Keeps the cursor at the end. Clearing the text also forgets the picked stock and
            // empties the suggestions; any other text starts a silent search. Setting text from a
            // picked result also passes through here and starts a search for "name code".
            override fun afterTextChanged(s: Editable) {
                et_stock?.setSelection(s.length)
                if (TextUtils.isEmpty(s)) {
                    stockCode = ""
                    stockName = ""
                    listStockQuery.clear()
                    iv_delete_stock?.visibility = View.GONE
                    stockQueryAdapter?.notifyDataSetChanged()
                } else {
                    iv_delete_stock?.setVisibility(View.VISIBLE)
                    val queryStockInfo = s.toString().trim()
                    searchStockInfo(queryStockInfo, false)
                }
            }
        })
        //监听键盘右边搜索
        et_stock?.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The explicit search key is the only path that passes isShowMsg = true, so "stock
                // does not exist" is toasted only there, not on each keystroke.
                val queryStringStr = et_stock?.text.toString().trim()
                searchStockInfo(queryStringStr, true)
                KeyboardUtils.hideSoftInput(this@DiagnoseStockActivity)
                return@setOnEditorActionListener true
            }
            false
        }
        //任意点击股票代码放弃查找
        rv_stock?.setOnTouchListener { v, event ->
            customKeyboard?.hide()
            KeyboardUtils.hideSoftInput(this)
            false
        }
        rv_stock?.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val dataBean = adapter.data[position] as StockSearchBean.DataBean
                // Fills the field as "name code" and stores both parts for questions(), then
                // empties the suggestion list.
                et_stock?.setText(dataBean.prod_name + " " + dataBean.prod_code)
                stockCode = dataBean.prod_code
                stockName = dataBean.prod_name
                listStockQuery.clear()
                stockQueryAdapter?.notifyDataSetChanged()
            }
        })
        //发送问题
        iv_add?.setOnClickListener {
            val trim = et_question?.getText()?.trim()
            if (TextUtils.isEmpty(trim)) {
                ToastUtils.showShort("提问内容不能为空!")
            } else questions(trim.toString())
        }
        //我的问题
        iv_my_diagnose!!.setOnClickListener {
            // Switching tabs resets paging to page 1 and clears the no-more-pages flag before
            // loading.
            nextLoadMore = false
            page = 1
            myQuestions()
        }
        //热门提问
        iv_hot_diagnose!!.setOnClickListener {
            nextLoadMore = false
            page = 1
            hot()
        }
    }
    //搜索股票
    private fun searchStockInfo(queryStockInfo: String, isShowMsg: Boolean) {
        // The token and search calls run on a background thread; if no token is returned, nothing
        // is shown. A null result skips applySearchResults, and a null or empty result with
        // isShowMsg clears the list and shows a toast on the UI thread.
        doAsync {
            val holder = HengshengStockApi.fetchTokenForActivity(this@DiagnoseStockActivity)
            if (holder != null) {
                val it = HengshengStockApi.searchStocks(holder, queryStockInfo)
                if (it != null) applySearchResults(this, it, queryStockInfo)
                if (isShowMsg && it.isNullOrEmpty()) {
                    uiThread {
                        listStockQuery.clear()
                        stockQueryAdapter?.notifyDataSetChanged()
                        ToastUtils.showShort("您输入的股票不存在！")
                    }
                }
            }
        }
    }

    /**
     * 处理搜索返回结果
     */
    private fun applySearchResults(asyncContext: AnkoAsyncContext<DiagnoseStockActivity>, it: List<StockSearchBean.DataBean>, queryStringStr: String) {
        // Each result is tagged with the query that produced it before being handed to the UI
        // thread.
        val size = it.size
        if (size != 0)
            for (i in 0 until size) {
                it[i].searchString = queryStringStr
            }
        // Results are dropped if the field no longer holds the query that produced them, so a slow
        // earlier search cannot overwrite suggestions for newer text.
        asyncContext.uiThread { _ ->
            if (queryStringStr != et_stock?.text.toString().trim()) return@uiThread
            if (listStockQuery.size > 0) listStockQuery.clear()
            listStockQuery.addAll(it)
            stockQueryAdapter?.notifyDataSetChanged()
        }
    }


    override fun onRetry() {
        super.onRetry()
        setLoadState(LoadingPageKotlin.successState)
    }
    //更新tabLayout图标颜色
    private fun updateIcon() {
        if (isClick) {
            iv_hot_diagnose!!.setImageResource(R.mipmap.hot_diagnose_stock_red)
            iv_my_diagnose!!.setImageResource(R.mipmap.my_diagnose_stock_gray)
        } else {
            iv_hot_diagnose!!.setImageResource(R.mipmap.hot_diagnose_stock_gray)
            iv_my_diagnose!!.setImageResource(R.mipmap.my_diagnose_stock_red)
        }
    }

    //-----------计时刷新---------//
    private fun refreshHotTime() {
        updateTradingState()
    }

    /**
     * Observable.interval emits on a background scheduler, which is why updateTradingState's view
     * changes go through runOnUiThread. The guard keeps a second subscription from being created
     * while one is active.
     */
    private fun startTimer() {
        //每30秒刷新一次交易状态，已在运行时不重复创建
        if (mTimerSubscription != null && !mTimerSubscription!!.isUnsubscribed) {
            LogWrapper.logTagged(TAG, "查询热门问题最后时间已存在 不在创建")
            return
        }

        mTimerSubscription = Observable
                .interval(0, 30 * 1000L, TimeUnit.MILLISECONDS)
                .subscribe({ refreshHotTime() })
    }

    private fun stopTimer() {
        //停止定时刷新
        LogWrapper.logTagged(TAG, "停止刷新热门问题最后时间")
        if (mTimerSubscription != null) {
            if (!mTimerSubscription!!.isUnsubscribed) {
                mTimerSubscription?.unsubscribe()
                mTimerSubscription = null
            }
        }
    }

    //判断是否在交易时间
    private fun updateTradingState() {
        // getWeekIndex follows Calendar's numbering, where 1 is Sunday and 7 is Saturday, so both
        // weekend days show the closed form.
        val weekDay = TimeUtils.getWeekIndex(TimeUtils.getNowDate())
        if (weekDay == 1 || weekDay == 7) {
            //周末
            showOutOfHours()
        } else {
            val calendar = Calendar.getInstance()
            val hourOfDay = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            // Minutes since midnight in local time: 540 to 959 covers 09:00 through 15:59, for
            // example 14:30 gives 870, which is inside the range. On weekends the destroy check is
            // skipped.
            val count = minute + hourOfDay * 60
            if (540 <= count && 959 >= count) {
                LogWrapper.logError("在范围内")
                if (!destroy) {
                    showInHours()
                }
            } else {
                LogWrapper.logError("在范围外")
                if (!destroy) {
                    showOutOfHours()
                }
            }
        }
    }
    //-----------------------------//
    //按下键盘回退物理键

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back first closes the custom keyboard if it is showing, otherwise finishes; false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customKeyboard?.isVisible!!) {
                customKeyboard?.hide()
            } else finish()
        }
        return false
    }

    //不可交易时间
    private fun showOutOfHours() {
        // Outside trading hours the editable inputs and send button are replaced by the read-only
        // placeholders and the gray send icon. showInHours reverses the swap.
        runOnUiThread({ ->
            et_stock?.visibility = View.GONE
            et_question?.visibility = View.GONE
            iv_add?.visibility = View.GONE
            tv_stock?.visibility = View.VISIBLE
            tv_question?.visibility = View.VISIBLE
            iv_gray_add?.visibility = View.VISIBLE

        })
    }

    //可交易时间
    private fun showInHours() {
        runOnUiThread({ ->
            //可交易
            et_stock?.visibility = View.VISIBLE
            et_question?.visibility = View.VISIBLE
            iv_add?.visibility = View.VISIBLE
            tv_stock?.visibility = View.GONE
            tv_question?.visibility = View.GONE
            iv_gray_add?.visibility = View.GONE
        })
    }
}
