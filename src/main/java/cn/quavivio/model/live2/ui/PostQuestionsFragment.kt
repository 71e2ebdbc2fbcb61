/*
 * Runs a question-posting page: a header with stock and question inputs sits above a paged list of
 * the user's questions and answers, both shown in one adapter. Each time the page becomes visible
 * it starts a 30-second poll that switches the header between editable and greyed states by
 * weekday and time of day, and begins a pull refresh. The refresh checks for a stored WeChat
 * openid and, if there is none, sends a WeChat authorization request; the result comes back
 * through EventBus and is exchanged for an openid, nickname and avatar, all saved in SPUtils. With
 * an openid, loadQuestions fetches 20 items per page, and the page counter, noMoreData flag and
 * adapter load-more state are kept in step across refresh, load-more and posting. Typing in the
 * stock field runs a background search whose results fill the stock list only while the query
 * still matches the field; picking a result sets the stock code and name sent with the question.
 */
package cn.quavivio.model.live2.ui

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
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.quavivio.R
import cn.quavivio.api.ApiUrls
import cn.talrolor.base.BaseFragment2
import cn.talrolor.base.JsonResponseConverter
import cn.talrolor.base.LoadingPageKotlin
import cn.talrolor.base.MyApplication
import cn.quavivio.bean.entity.BaseFragData
import cn.quavivio.bean.live2.Data
import cn.quavivio.bean.live2.Qna
import cn.quavivio.bean.live2.WxAuthenticationBean
import cn.quavivio.bean.stock.StockSearchBean
import cn.quavivio.stock.hscloud.HengshengStockApi
import cn.quavivio.adapter.HotQuestionsAdapter
import cn.quavivio.adapter.StockSearchAdapter
import cn.quavivio.model.live.chatfragment.comment.CommentUtils
import cn.quavivio.model.live.chatfragment.comment.OnBackPressListener
import cn.quavivio.model.live2.data.StringHolder
import cn.quavivio.model.live2.diagnosis.ZhenGuDialog
import cn.quavivio.model.main.floating.PageStats
import cn.quavivio.util.LogWrapper
import cn.quavivio.widget.CircleImageView
import cn.quavivio.widget.CustomKeyboard
import cn.quavivio.widget.FoucsLinearLayoutManager
import cn.quavivio.widget.recycler.BGARefreshLayout
import cn.quavivio.widget.recycler.NormalRefreshViewHolder

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lzy.okgo.OkGo
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.openapi.WXAPIFactory

import java.net.URLEncoder
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_post_questions.*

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
import rx.functions.Action1

/**
 * Implements OnBackPressListener so a visible custom stock keyboard is closed first,
 * RefreshDelegate for the pull-to-refresh layout, and RequestLoadMoreListener for paging the
 * question list.
 */
class PostQuestionsFragment : BaseFragment2(), OnBackPressListener, BGARefreshLayout.RefreshDelegate, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Custom keyboard bound to the stock field, created once in initHeaderView; onBackPressed
     * dereferences it with !!, so initHeaderView must have run first.
     */
    private var keyboardHelper: CustomKeyboard? = null
    private var stockAdapter: StockSearchAdapter? = null
    /**
     * Subscription of the 30-second trading-hours poll; null or unsubscribed means no poll is
     * running, and startRefreshTimer checks this so it never starts a second one.
     */
    private var timer: Subscription? = null
    private var questionAdapter: HotQuestionsAdapter? = null
    /**
     * Set by onVisible so that the next refresh checks for a stored openid first; cleared after
     * one check, so later refreshes skip it.
     */
    private var loginPending = false
    /**
     * True once a page returns fewer than 20 items or none; load-more then ends the list instead
     * of asking for the next page. Reset on every refresh and after a post.
     */
    private var noMoreData = false
    /**
     * Set in onDestroy; on weekdays the timer callback checks it before changing the header views.
     */
    private var isDestroyed = false
    private var headerView: View? = null
    private var stockRecycler: RecyclerView? = null
    private var stockEdit: EditText? = null
    private var contentEdit: EditText? = null
    private var postButton: TextView? = null
    private var stockLabel: TextView? = null
    private var contentLabel: TextView? = null
    private var postGrayButton: TextView? = null
    private var deleteButton: ImageView? = null
    private var headImage: CircleImageView? = null
    private var nameText: TextView? = null
    /**
     * Backing list of stockAdapter; replaced by each search result that still matches the field,
     * and cleared when the field empties or a stock is picked.
     */
    private val stockResults = ArrayList<StockSearchBean.DataBean>()
    /**
     * Code and name of the picked stock; an empty code means the question is posted without a
     * stock.
     */
    private var stockCode: String? = ""
    private var stockName: String? = ""
    /**
     * 1-based page of the question list; load-more increments it and a failed later page rolls it
     * back.
     */
    private var page = 1
    private var loadedCount: Int? = 0
    /**
     * Backing list of questionAdapter; page 1 replaces its contents and later pages are appended.
     * Each item's isClick records whether its answer is expanded.
     */
    private val mQuestions = ArrayList<Qna>()

    companion object {
        private var TAG = "PostQuestionsFragment"
    }

    /**
     * Order matters: the adapter must exist before initHeaderView adds the header to it, and the
     * header views must exist before bindListeners attaches listeners to them.
     */
    override fun onFirstShow() {
        super.onFirstShow()

        initRecycler()

        initHeaderView()

        bindListeners()
    }

    /**
     * The refresh layout handles only the pull-down; paging goes through the adapter's load-more,
     * which calls onLoadMoreRequested.
     */
    private fun initRecycler() {
        questionAdapter = HotQuestionsAdapter(mQuestions)
        post_questions_bga.setDelegate(this)
        post_questions_bga.setRefreshViewHolder(NormalRefreshViewHolder(context, false))
        post_questions_questions_rv.layoutManager = FoucsLinearLayoutManager(context)
        post_questions_questions_rv.adapter = questionAdapter
        post_questions_questions_rv.setHasFixedSize(true)
        questionAdapter?.setOnLoadMoreListener(this, post_questions_questions_rv)
    }

    private fun initHeaderView() {
        // The guard keeps a second call from adding another header or replacing the views the
        // listeners are bound to.
        if (headerView == null) {
            // Inflated without a parent because the adapter attaches it as a header row, so the
            // inputs scroll together with the questions.
            headerView = LayoutInflater.from(context).inflate(R.layout.layout_post_question_head, null, false)
            questionAdapter?.addHeaderView(headerView)
            stockRecycler = headerView?.findViewById(R.id.post_questions_stock_rv) as RecyclerView
            stockEdit = headerView?.findViewById(R.id.post_questions_stock_et) as EditText
            contentEdit = headerView?.findViewById(R.id.post_questions_content_et) as EditText
            postButton = headerView?.findViewById(R.id.post_questions_post_tv) as TextView
            stockLabel = headerView?.findViewById(R.id.post_questions_stock_tv) as TextView
            contentLabel = headerView?.findViewById(R.id.post_questions_content_tv) as TextView
            postGrayButton = headerView?.findViewById(R.id.post_questions_post_gray_tv) as TextView
            nameText = headerView?.findViewById(R.id.post_questions_name_tv) as TextView
            deleteButton = headerView?.findViewById(R.id.post_questions_stock_delete_et_iv) as ImageView
            headImage = headerView?.findViewById(R.id.post_questions_head_civ) as CircleImageView

            // The stock field is handed to CustomKeyboard as its target; the stock field's touch
            // listener shows this keyboard in place of the system one.
            keyboardHelper = CustomKeyboard(activity, context, stockEdit)

            stockAdapter = StockSearchAdapter(stockResults)
            stockRecycler?.setLayoutManager(LinearLayoutManager(context))
            stockRecycler?.setAdapter(stockAdapter)
        }
    }

    /**
     * Runs each time the page becomes visible: tracks the page, makes sure the trading-hours poll
     * is running, shows the cached profile, and forces a refresh that first checks login through
     * loginPending.
     */
    override fun onVisible() {
        PageStats.trackPage(context, "Scrip")

        startRefreshTimer()

        loadUserInfo()

        // Must be set before beginRefreshing, because onBeginRefreshing reads the flag during that
        // refresh.
        loginPending = true
        post_questions_bga.beginRefreshing()
    }

    /**
     * On the first refresh after onVisible with no stored openid, it stops the spinner and sends
     * an authorization request instead of loading. Otherwise it resets paging to page 1 and
     * reloads. Example: openid empty and loginPending true leads to endRefreshing,
     * startWeChatLogin and return, and the list is loaded later by exchangeWxCode.
     */
    override fun onBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        post_questions_bga.beginRefreshing()

        // Turns load-more back on for the new pass through the list.
        questionAdapter?.setEnableLoadMore(true)

        if (loginPending) {
            noMoreData = false

            loginPending = false
            if (TextUtils.isEmpty(SPUtils.getInstance().getString("openid"))) {
                post_questions_bga.endRefreshing()
                startWeChatLogin()

                return
            }
        }

        // Shows the latest cached nickname and avatar, which exchangeWxCode may have saved since
        // the page appeared.
        loadUserInfo()

        noMoreData = false
        page = 1
        loadQuestions()
    }

    /**
     * Reads the profile saved by exchangeWxCode; empty values leave the current avatar and name
     * untouched.
     */
    private fun loadUserInfo() {
        val nickname = SPUtils.getInstance().getString("nickname")
        val headUrl = SPUtils.getInstance().getString("headimgurl")
        if (!TextUtils.isEmpty(headUrl)) {
            Glide.with(MyApplication.getInstance()).load(headUrl).error(R.mipmap._touxiangdengluhuizheng).into(headImage)
        }

        if (!TextUtils.isEmpty(nickname)) {
            nameText?.text = nickname
        }
    }

    /**
     * Sends a WeChat authorization request with scope snsapi_userinfo. The reply is not returned
     * here; it arrives later as a StringHolder event handled by onEventMainThread. If WeChat is
     * not installed, only a toast is shown.
     */
    private fun startWeChatLogin() {
        val api = WXAPIFactory.createWXAPI(MyApplication.getInstance(), "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")
        if (api != null && api.isWXAppInstalled) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "login_wx"
            api.sendReq(req)
        } else {
            ToastUtils.showShort("用户未安装微信")
        }
    }

    /**
     * EventBus subscriber registered in onCreate. A non-empty auth result is the code to exchange;
     * an empty one only stops the refresh spinner.
     */
    @Subscribe
    fun onEventMainThread(event: StringHolder) {
        if (!TextUtils.isEmpty(event.wxoAuthResult)) {
            exchangeWxCode(event.wxoAuthResult)
        } else {
            post_questions_bga.endRefreshing()
        }
    }

    /**
     * Posts the WeChat code to the authentication endpoint, caches the openid, nickname and avatar
     * URL in SPUtils, updates the header and then loads questions. The request is tagged with the
     * fragment so onDestroy can cancel it.
     */
    private fun exchangeWxCode(code: String) {
        setLoadState(LoadingPageKotlin.loadingState)

        OkGo.post(ApiUrls.authenticationApp)
                .tag(this)
                .params("code", code)
                .execute(object : JsonResponseConverter<WxAuthenticationBean.DataBean>(WxAuthenticationBean.DataBean::class.java) {
                    override fun onSuccess(bean: WxAuthenticationBean.DataBean?, call: Call?, response: Response?) {
                        if (bean != null) {
                            // Saving the openid first lets the following loadQuestions call, and
                            // later refreshes, pass the openid check.
                            SPUtils.getInstance().put("openid", bean.openid)
                            SPUtils.getInstance().put("nickname", bean.nickname)
                            SPUtils.getInstance().put("headimgurl", bean.headimgurl)

                            if (!TextUtils.isEmpty(bean.headimgurl)) {
                                Glide.with(MyApplication.getInstance()).load(bean.headimgurl).error(R.mipmap._touxiangdengluhuizheng).into(headImage)
                            }

                            if (!TextUtils.isEmpty(bean.nickname)) {
                                nameText?.text = bean.nickname
                            }
                        }

                        // Runs even when the bean is null; in that case loadQuestions relies on
                        // whatever openid is already stored.
                        loadQuestions()
                    }

                    // Runs after both success and failure; an exception switches the page to the
                    // error state, and onRetry later returns it to success.
                    override fun onAfter(bean: WxAuthenticationBean.DataBean?, e: Exception?) {
                        super.onAfter(bean, e)
                        post_questions_bga.endRefreshing()
                        setLoadState(if (e == null) LoadingPageKotlin.successState else LoadingPageKotlin.errorState)
                    }
                })
    }

    /**
     * Stops the poll so the header is not updated while the page is hidden.
     */
    override fun onInvisible() {
        super.onInvisible()

        stopRefreshTimer()
    }

    /**
     * userVisibleHint limits the restart to the case where this page is the one shown in the
     * pager; startRefreshTimer ignores the call if a poll is already running.
     */
    override fun onResume() {
        super.onResume()

        if (userVisibleHint) {
            startRefreshTimer()
        }
    }

    /**
     * Without an openid, the user gets a toast and an authorization request, and nothing is
     * posted. Otherwise it builds a form body by hand and posts it. Success resets paging and
     * reloads page 1 so the new question appears. The inputs are cleared and both keyboards hidden
     * whether the post succeeds or fails.
     */
    private fun submitQuestion(content: String) {
        val openid = SPUtils.getInstance().getString("openid")
        if (TextUtils.isEmpty(openid)) {
            ToastUtils.showShort("提问需要微信授权")
            startWeChatLogin()
        } else {
            val records = HashMap<String, String>()
            // The stock fields are sent only while stockCode is non-empty, that is after a result
            // was picked and before the stock field was next emptied.
            if (!TextUtils.isEmpty(stockCode) && stockCode != null && stockName != null) {
                records["stockCode"] = stockCode!!
                records["stockName"] = stockName!!
            }

            records["openid"] = openid
            records["questionContent"] = content

            // form body: values are URL-encoded so '&' or '=' in the text cannot add fields
            val sb = StringBuffer()
            // Example: content "a&b" with no stock gives openid=<id>&questionContent=a%26b& with
            // the keys in HashMap order; a trailing & follows the last pair.
            for (key in records.keys) {
                sb.append(key).append("=").append(URLEncoder.encode(records[key] ?: "", "UTF-8")).append("&")
            }

            // The charset in the content type matches the UTF-8 used by URLEncoder above.
            val mediaType = MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8")

            setLoadState(LoadingPageKotlin.loadingState)

            OkGo.post(ApiUrls.questions)
                    .tag(this)
                    .upString(sb.toString(), mediaType)
                    .execute(object : JsonResponseConverter<Data>(Data::class.java) {
                        override fun onSuccess(data: Data?, call: Call?, response: Response?) {
                            // A new post resets paging, so the reload replaces the list from page
                            // 1 and the new question can appear.
                            questionAdapter?.setEnableLoadMore(true)
                            noMoreData = false
                            page = 1
                            loadQuestions()
                        }

                        override fun onAfter(data: Data?, e: Exception?) {
                            super.onAfter(data, e)

                            // Clearing the stock field also fires afterTextChanged, which empties
                            // stockCode, stockName and the stock results.
                            contentEdit?.setText("")
                            stockEdit?.setText("")
                            keyboardHelper?.hide()
                            KeyboardUtils.hideSoftInput(activity)

                            setLoadState(if (e == null) LoadingPageKotlin.successState else LoadingPageKotlin.errorState)
                        }
                    })
        }
    }

    /**
     * Called by the adapter when the list is scrolled to its end. It stops any pull refresh and
     * defers the work to a later pass of the UI thread with post. If noMoreData is set, the footer
     * shows the end; otherwise page goes up by one (for example from 2 to 3) and that page is
     * fetched.
     */
    override fun onLoadMoreRequested() {
        post_questions_bga.endRefreshing()
        post_questions_questions_rv.post(
                object : Runnable {
                    override fun run() {
                        if (noMoreData) {
                            questionAdapter?.loadMoreEnd()
                        } else {
                            page += 1

                            loadQuestions()
                        }
                    }
                }
        )
    }

    /**
     * Fetches the current page of the user's questions, 20 per page, using the stored openid; with
     * no openid it stops the spinner and sends an authorization request. Page 1 replaces
     * mQuestions and later pages are appended. Example: 45 questions arrive as pages of 20, 20 and
     * 5, and the third page sets noMoreData.
     */
    private fun loadQuestions() {
        val openid = SPUtils.getInstance().getString("openid")
        if (TextUtils.isEmpty(openid)) {
            post_questions_bga.endRefreshing()

            startWeChatLogin()
        } else {
            setLoadState(LoadingPageKotlin.loadingState)

            OkGo.get(ApiUrls.questions)
                    .tag(this)
                    .params("openid", openid)
                    .params("page", page)
                    .params("limit", 20)
                    .execute(object : JsonResponseConverter<Data>(Data::class.java) {
                        override fun onSuccess(data: Data?, call: Call?, response: Response?) {
                            if (data != null && data.qnas != null && !data.qnas.isEmpty()) {
                                questionAdapter?.setEnableLoadMore(true)

                                // Only a short page marks the end. A last page of exactly 20
                                // leaves the list open, and the empty page that follows sets the
                                // flag in the else branch below.
                                if (data.qnas.size < 20) {
                                    noMoreData = true
                                }

                                if (page == 1) {
                                    // Page 1 replaces the contents of mQuestions, the list handed
                                    // to the adapter, and redraws every row.
                                    mQuestions.clear()
                                    mQuestions.addAll(data.qnas)
                                    questionAdapter?.notifyDataSetChanged()

                                    loadedCount = questionAdapter?.data?.size
                                    questionAdapter?.loadMoreComplete()
                                } else {
                                    // Later pages are appended through the adapter, so earlier
                                    // rows keep their positions and their expanded state.
                                    questionAdapter?.addData(data.qnas)

                                    loadedCount = questionAdapter?.data?.size
                                    questionAdapter?.loadMoreComplete()
                                }
                            } else {
                                noMoreData = true
                                questionAdapter?.loadMoreComplete()
                            }
                        }

                        // When a later page fails, the counter steps back (a failed page 3 returns
                        // to 2), so the next load-more asks for page 3 again. A failed page 1
                        // leaves the counter unchanged.
                        override fun onAfter(data: Data?, e: Exception?) {
                            super.onAfter(data, e)
                            if (e != null && page > 1) {
                                page -= 1
                                questionAdapter?.loadMoreFail()
                            }
                            post_questions_bga.endRefreshing()
                            setLoadState(if (e == null) LoadingPageKotlin.successState else LoadingPageKotlin.errorState)
                        }
                    })
        }
    }

    /**
     * Wires the header inputs and the list. Touching either input field or clicking either grey
     * label first checks the setting is_first_edit_right_zhen_gu_ma and shows ZhenGuDialog while
     * it is true. The touch listeners return false, so the fields still receive the touch and take
     * focus.
     */
    private fun bindListeners() {
        contentEdit?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    PageStats.trackPage(context, "ScripQuestion")
                    // The setting defaults to true when absent; while it is true, the dialog is
                    // shown instead of any keyboard.
                    if (SPUtils.getInstance("setting").getBoolean("is_first_edit_right_zhen_gu_ma", true)) {
                        KeyboardUtils.hideSoftInput(activity)
                        ZhenGuDialog.show(activity, "is_first_edit_right_zhen_gu_ma", 0, false)
                    } else {
                        // The question field uses the system keyboard, so the custom stock
                        // keyboard is hidden.
                        keyboardHelper?.hide()
                    }
                }
                return false
            }
        })

        stockEdit?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.getAction() == MotionEvent.ACTION_DOWN) {
                    PageStats.trackPage(context, "ScripStock")
                    if (SPUtils.getInstance("setting").getBoolean("is_first_edit_right_zhen_gu_ma", true)) {
                        KeyboardUtils.hideSoftInput(activity)
                        ZhenGuDialog.show(activity, "is_first_edit_right_zhen_gu_ma", 0, false)
                    } else {
                        // The stock field swaps the system keyboard for the custom one.
                        KeyboardUtils.hideSoftInput(activity)
                        keyboardHelper?.show()
                    }
                }
                return false
            }
        })

        stockLabel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PageStats.trackPage(context, "ScripStock")

                if (SPUtils.getInstance("setting").getBoolean("is_first_edit_right_zhen_gu_ma", true)) {
                    ZhenGuDialog.show(activity, "is_first_edit_right_zhen_gu_ma", 0, false)
                }
            }
        })

        contentLabel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PageStats.trackPage(context, "ScripQuestion")

                if (SPUtils.getInstance("setting").getBoolean("is_first_edit_right_zhen_gu_ma", true)) {
                    ZhenGuDialog.show(activity, "is_first_edit_right_zhen_gu_ma", 0, false)
                }
            }
        })

        deleteButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                stockEdit?.setText("")
            }
        })

        // Every change passes through afterTextChanged, including setText from picking a result or
        // from clearing the field after a post.
        stockEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Keeps the cursor at the end, including after setText replaces the whole text.
                stockEdit?.setSelection(s.length)

                if (TextUtils.isEmpty(s)) {
                    stockCode = ""
                    stockName = ""
                    stockResults.clear()
                    deleteButton?.visibility = View.GONE
                    stockAdapter?.notifyDataSetChanged()
                } else {
                    deleteButton?.visibility = View.VISIBLE

                    // Live search runs with isSearch false, so no toast appears when nothing
                    // matches.
                    searchStock(s.toString().trim(), false)
                }
            }
        })

        stockEdit?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // The keyboard's search action repeats the query with isSearch true, so an empty
                // result clears the list and shows a toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchStock(stockEdit?.text.toString().trim(), true)

                    KeyboardUtils.hideSoftInput(activity)
                    return true
                }
                return false
            }
        })

        // Touching the results list hides both keyboards so they do not cover it; returning false
        // lets the list still scroll and receive clicks.
        stockRecycler?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                keyboardHelper?.hide()
                KeyboardUtils.hideSoftInput(activity)
                return false
            }
        })

        // Picking a result writes "name code" into the field; that setText fires afterTextChanged
        // and a search for the new text before the code and name are stored and the list is
        // cleared.
        stockRecycler?.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean = adapter.data[position] as StockSearchBean.DataBean

                stockEdit?.setText(bean.prod_name + " " + bean.prod_code)
                stockCode = bean.prod_code
                stockName = bean.prod_name
                stockResults.clear()
                stockAdapter?.notifyDataSetChanged()
            }
        })

        postButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Trimming means input made only of whitespace counts as empty.
                val content = contentEdit?.text?.trim()
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort("提问内容不能为空!")
                } else {
                    submitQuestion(contentEdit?.text?.trim().toString())
                }
            }
        })

        // A tap on either the answer text or its arrow toggles the answer between 3 lines and up
        // to 100 lines, with isClick in mQuestions recording the state of that row.
        post_questions_questions_rv?.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

            }

            // Both branches flip isClick and update the sibling view found through
            // getViewByPosition, so the text and the arrow stay in step. Example: isClick false,
            // tap on the arrow, then isClick becomes true, the arrow shows its "show" icon and the
            // text allows up to 100 lines.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view != null && view.id == R.id.hot_questions_frag_answer_tv) {
                    if (mQuestions[position].isClick) {
                        mQuestions[position].isClick = false

                        (view as TextView).maxLines = 3

                        (adapter?.getViewByPosition(post_questions_questions_rv, position, R.id.hot_questions_frag_answer_iv)
                                as ImageView).setImageResource(R.mipmap._hot_questions_arrow_hide)
                    } else {
                        mQuestions[position].isClick = true

                        (view as TextView).maxLines = 100

                        (adapter?.getViewByPosition(post_questions_questions_rv, position, R.id.hot_questions_frag_answer_iv)
                                as ImageView).setImageResource(R.mipmap._hot_questions_arrow_show)
                    }
                } else if (view != null && view.id == R.id.hot_questions_frag_answer_iv) {
                    if (mQuestions[position].isClick) {
                        mQuestions[position].isClick = false

                        (view as ImageView).setImageResource(R.mipmap._hot_questions_arrow_hide)

                        (adapter?.getViewByPosition(post_questions_questions_rv, position, R.id.hot_questions_frag_answer_tv)
                                as TextView).maxLines = 3
                    } else {
                        mQuestions[position].isClick = true

                        (view as ImageView).setImageResource(R.mipmap._hot_questions_arrow_show)

                        (adapter?.getViewByPosition(post_questions_questions_rv, position, R.id.hot_questions_frag_answer_tv)
                                as TextView).maxLines = 100
                    }
                }
            }
        })
    }

    /**
     * Runs off the UI thread: fetches a token, searches stocks by the typed text, and passes any
     * non-null result to addStockResults. Without a token nothing happens. With isSearch true, a
     * null or empty result clears the list and shows a toast on the UI thread.
     */
    private fun searchStock(prodName: String, isSearch: Boolean) {
        doAsync {
            val result = HengshengStockApi.fetchTokenForFragment(this@PostQuestionsFragment)
            var dataArr: List<StockSearchBean.DataBean>? = null
            if (result != null) {
                dataArr = HengshengStockApi.searchStocks(result, prodName)
                if (dataArr != null) {
                    addStockResults(this, dataArr, prodName)
                }

                if (isSearch && (dataArr == null || dataArr.isEmpty())) {
                    uiThread {
                        stockResults.clear()
                        stockAdapter?.notifyDataSetChanged()
                        ToastUtils.showShort("您输入的股票不存在！")
                    }
                }
            }
        }
    }

    /**
     * Tags each result with the query it came from, then replaces the whole list and notifies the
     * adapter on the UI thread.
     */
    private fun addStockResults(ctx: AnkoAsyncContext<PostQuestionsFragment>, arr: List<StockSearchBean.DataBean>, searchString: String) {
        // Each bean is tagged with the query string, which the check on the UI thread below
        // compares against the field.
        val length = arr.size
        if (length != 0) {
            for (j in 0 until length) {
                arr[j].searchString = searchString
            }
        }

        ctx.uiThread {
            // Drops stale replies: while typing, an older query that finishes after a newer one no
            // longer matches the field and is ignored. Example: typing "60" and then "600", a late
            // reply for "60" is discarded.
            if (searchString != stockEdit?.text.toString().trim()) return@uiThread
            if (stockResults.size > 0) {
                stockResults.clear()
            }
            stockResults.addAll(arr)

            stockAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * After the base retry handling, this sets the success state without sending a request itself.
     */
    override fun onRetry() {
        super.onRetry()

        setLoadState(LoadingPageKotlin.successState)
    }

    override fun createContentView(): View {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_post_questions, null)
    }

    override fun getFragData(): BaseFragData {
        return BaseFragData(javaClass, BaseFragment2.SwitchType.SWITCH_TYPE_VIEWPAGER, true)
    }

    /**
     * Returning false leaves paging to the adapter's load-more rather than to the refresh layout.
     */
    override fun shouldHandleLoadMore(refreshLayout: BGARefreshLayout?): Boolean {
        return false
    }

    /**
     * While the custom keyboard is showing, back only hides it and the event is consumed;
     * otherwise CommentUtils.handleBack decides.
     */
    override fun onBackPressed(): Boolean {
        if (!keyboardHelper!!.isVisible()) {
            return CommentUtils.handleBack(this)
        } else {
            keyboardHelper?.hide()
        }

        return true
    }

    /**
     * Registers for the WeChat auth event; onDestroy unregisters it and cancels requests tagged
     * with this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        isDestroyed = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every OkGo request tagged with this fragment: the auth exchange, the question
        // posts and the question loads.
        OkGo.getInstance().cancelTag(this)
        EventBus.getDefault().unregister(this)

        isDestroyed = true
    }

    private fun checkTradingStatus() {
        applyTradingHours()
    }

    /**
     * interval(0, 30000 ms) fires immediately and then every 30 seconds, and each tick
     * re-evaluates trading hours.
     */
    private fun startRefreshTimer() {
        if (timer != null) {
            if (!timer!!.isUnsubscribed) {
                LogWrapper.logTagged(TAG, "查询热门问题最后时间已存在 不在创建")

                return
            }
        }
        // Observable.interval emits on RxJava's computation scheduler, which is why the two state
        // methods post their view changes to the UI thread.
        timer = Observable.interval(0L, 30000L, TimeUnit.MILLISECONDS)
                .subscribe(object : Action1<Long> {
                    override fun call(at: Long?) {
                        checkTradingStatus()
                    }
                })
    }

    /**
     * Unsubscribes and drops the subscription, so the next startRefreshTimer creates a new one.
     */
    private fun stopRefreshTimer() {
        LogWrapper.logTagged(TAG, "停止刷新热门问题最后时间")

        if (timer != null) {
            if (!timer!!.isUnsubscribed) {
                timer?.unsubscribe()
                timer = null
            }
        }
    }

    /**
     * Converts the current time to minutes since midnight and compares it with 540 and 960, that
     * is 09:00 to 16:00 inclusive. Example: 15:59 gives 959 and the header is open; 16:01 gives
     * 961 and 08:59 gives 539, both closed. Days with week index 1 or 7 always get the closed
     * state.
     */
    private fun applyTradingHours() {
        val day = TimeUtils.getWeekIndex(TimeUtils.getNowMills())
        if (day != 1 && day != 7) {
            val calendar = Calendar.getInstance()
            val time = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
            if (540 > time || 960 < time) {
                LogWrapper.logError("在范围外")

                if (!isDestroyed) {
                    showClosedState()
                }
            } else {
                LogWrapper.logError("在范围内")

                if (!isDestroyed) {
                    showOpenState()
                }
            }
        } else {
            showClosedState()
        }
    }

    /**
     * Hides the editable fields and the post button and shows the grey labels and grey button in
     * their place. The changes are posted with runOnUiThread because the caller runs on the
     * timer's thread.
     */
    private fun showClosedState() {
        activity!!.runOnUiThread(object : Runnable {
            override fun run() {
                stockEdit?.visibility = View.GONE
                contentEdit?.visibility = View.GONE
                postButton?.visibility = View.GONE

                stockLabel?.visibility = View.VISIBLE
                contentLabel?.visibility = View.VISIBLE
                postGrayButton?.visibility = View.VISIBLE
            }
        })
    }

    private fun showOpenState() {
        activity!!.runOnUiThread(object : Runnable {
            override fun run() {
                stockEdit?.visibility = View.VISIBLE
                contentEdit?.visibility = View.VISIBLE
                postButton?.visibility = View.VISIBLE

                stockLabel?.visibility = View.GONE
                contentLabel?.visibility = View.GONE
                postGrayButton?.visibility = View.GONE
            }
        })
    }

}
