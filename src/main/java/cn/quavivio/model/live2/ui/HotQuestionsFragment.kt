/*
 * Shows a paged list of hot questions with their answers. The list grows by scrolling to the end
 * and is re-fetched every 30 seconds while the page is shown. onVisible and onResume start the
 * polling timer and onInvisible stops it. A pull-down refresh resets page to 1 and restarts
 * polling, and the timer's immediate first tick reloads page 1. Reaching the list end raises page
 * and calls fetchPage, which replaces qnaList for page 1 and appends later pages. All callbacks
 * share page, loadEnd and loadingMore, which are used to drop stale replies and end paging.
 */
package cn.quavivio.model.live2.ui

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.quavivio.R
import cn.talrolor.base.BaseFragment2
import cn.talrolor.base.JsonResponseConverter
import cn.quavivio.bean.entity.BaseFragData
import cn.quavivio.bean.live2.Data
import cn.quavivio.bean.live2.Qna
import cn.quavivio.api.ApiUrls
import cn.quavivio.adapter.HotQuestionsAdapter
import cn.quavivio.util.LogWrapper
import cn.quavivio.model.main.floating.PageStats
import cn.quavivio.widget.recycler.BGARefreshLayout
import cn.quavivio.widget.recycler.RefreshViewHolder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.lzy.okgo.OkGo

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_hot_questions.*

import okhttp3.Call
import okhttp3.Response

import rx.Observable
import rx.Subscription
import rx.functions.Action1

/**
 * Description: 热门问答Fragment
 */

class HotQuestionsFragment : BaseFragment2(), BGARefreshLayout.RefreshDelegate, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Set true once the page becomes visible or after a load-more request. onRefresh resets paging
     * and restarts polling only while it is true; otherwise a pull just closes the header and
     * leaves load-more disabled.
     */
    private var loadingMore: Boolean = false
    /**
     * Set when a page returns fewer than 20 items or a later page comes back empty; only onRefresh
     * clears it.
     */
    private var loadEnd: Boolean = false// 是否加载完成
    private var adapter: HotQuestionsAdapter? = null
    private var pollSubscription: Subscription? = null// 轮询定时器
    /**
     * Last page requested, starting at 1. Polling fetches only while it is 1, so after scrolling
     * to page 2 the timer ticks without requesting until a refresh sets it back.
     */
    private var page: Int = 1
    /**
     * Set to the adapter's data size after each successful load, e.g. 47 after pages of 20, 20 and
     * 7.
     */
    private var totalCount: Int? = 0// 已加载的条数
    /**
     * The list handed to the adapter; the click handlers index it by adapter position, and page 1
     * clears and refills it in place.
     */
    private val qnaList: ArrayList<Qna> = ArrayList<Qna>()

    override fun createContentView(): View {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_hot_questions, null)
    }

    override fun getFragData(): BaseFragData {
        return BaseFragData(this.javaClass, BaseFragment2.SwitchType.SWITCH_TYPE_VIEWPAGER, true)
    }

    override fun onFirstShow() {
        super.onFirstShow()
        hot_questions_frag_bga.setDelegate(this)
        hot_questions_frag_bga.setRefreshViewHolder(RefreshViewHolder(context, false))

        adapter = HotQuestionsAdapter(qnaList)
        hot_questions_frag_rv.layoutManager = LinearLayoutManager(context)
        hot_questions_frag_rv.adapter = adapter
        hot_questions_frag_rv.setHasFixedSize(true)// 固定长度
        adapter!!.setOnLoadMoreListener(this, hot_questions_frag_rv)
        setupItemClickListener()
    }

    override fun onRefresh(refreshLayout: BGARefreshLayout?) {
        // The header closes at once; the reload happens through the polling timer's immediate
        // tick, without waiting on a request.
        hot_questions_frag_bga.endRefreshing()
        adapter!!.setEnableLoadMore(false)

        if (loadingMore) {
            adapter!!.setEnableLoadMore(true)
            loadEnd = false
            page = 1
            stopPollingTimer()
            startPollingTimer()
        }
    }

    override fun onLoadMore(refreshLayout: BGARefreshLayout?): Boolean {
        // Returning false leaves the layout's own footer unused; paging is driven by the adapter's
        // onLoadMoreRequested instead.
        return false
    }

    override fun onLoadMoreRequested() {
        loadingMore = true
        hot_questions_frag_bga.endLoadingMore()
        // Queued on the RecyclerView rather than run inside the callback. With loadEnd set it only
        // shows the end footer; otherwise, e.g., page goes from 1 to 2 and the next 20 items are
        // requested.
        hot_questions_frag_rv.post {
            if (loadEnd) {
                adapter?.loadMoreEnd()
            } else {
                page++
                fetchPage()
            }
        }
    }

    /**
     * 点击回答或箭头时展开或收起回答
     */
    private fun setupItemClickListener() {
        hot_questions_frag_rv!!.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }

            // Tapping either the answer text or its arrow flips the item's isClick flag. Expanding
            // sets 100 max lines and collapsing sets 3, and the image on the arrow view is
            // swapped; the sibling view is found via getViewByPosition.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when {
                    view != null && view.id == R.id.hot_questions_frag_answer_tv -> {
                        if (qnaList[position].isClick) {// 点击过了
                            qnaList[position].isClick = false
                            (view as TextView).maxLines = 3
                            (adapter?.getViewByPosition(hot_questions_frag_rv, position, R.id.hot_questions_frag_answer_iv) as ImageView).setImageResource(R.mipmap._hot_questions_arrow_hide)
                        } else {
                            qnaList[position].isClick = true
                            (view as TextView).maxLines = 100
                            (adapter?.getViewByPosition(hot_questions_frag_rv, position, R.id.hot_questions_frag_answer_iv) as ImageView).setImageResource(R.mipmap._hot_questions_arrow_show)
                        }
                    }
                    view != null && view.id == R.id.hot_questions_frag_answer_iv -> {
                        if (qnaList[position].isClick) {
                            qnaList[position].isClick = false
                            (view as ImageView).setImageResource(R.mipmap._hot_questions_arrow_hide)
                            (adapter?.getViewByPosition(hot_questions_frag_rv, position, R.id.hot_questions_frag_answer_tv) as TextView).maxLines = 3
                        } else {
                            qnaList[position].isClick = true
                            (view as ImageView).setImageResource(R.mipmap._hot_questions_arrow_show)
                            (adapter?.getViewByPosition(hot_questions_frag_rv, position, R.id.hot_questions_frag_answer_tv) as TextView).maxLines = 100
                        }
                    }
                }
            }
        })
    }

    override fun onVisible() {
        PageStats.trackPage(context, "HotNote")
        endRefreshAndRestartPolling()
    }

    override fun onInvisible() {
        super.onInvisible()
        stopPollingTimer()
    }

    override fun onResume() {
        super.onResume()
        // Polling stops on pause; it starts again here while this page is the one shown.
        if (userVisibleHint) {
            startPollingTimer()
        }
    }

    /**
     * 结束刷新并重新开始轮询
     */
    private fun endRefreshAndRestartPolling() {
        // Setting loadingMore here lets a later pull-down take the reset path in onRefresh. Stop
        // then start is needed because startPollingTimer ignores calls while a subscription is
        // live; the new timer then fetches page 1 at once.
        hot_questions_frag_bga.post {
            hot_questions_frag_bga.endRefreshing()
            loadingMore = true
            stopPollingTimer()
            startPollingTimer()
        }
    }

    companion object {
        private val TAG = "HotQuestionsFragment"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 开启计时器
     */
    private fun startPollingTimer() {
        // 已有轮询在运行时不重复创建
        if (pollSubscription != null && !pollSubscription!!.isUnsubscribed) {
            LogWrapper.logTagged(TAG, "查询自选股已存在 不在创建")
            return
        }
        // Fires once immediately (0 ms delay), then every 30000 ms; it reloads the first page
        // only, since a later page would be appended again on every tick.
        pollSubscription = Observable.interval(0, 30000, TimeUnit.MILLISECONDS)
                .subscribe(object : Action1<Long> {
                    override fun call(aLong: Long?) {
                        if (page == 1) fetchPage()
                    }
                })
    }

    /**
     * 停止刷新热门问题
     */
    private fun stopPollingTimer() {
        LogWrapper.logTagged(TAG, "停止刷新热门问题")
        if (pollSubscription != null && !pollSubscription!!.isUnsubscribed) {
            pollSubscription!!.unsubscribe()
            // Nulled so the guard in startPollingTimer lets a fresh timer be created.
            pollSubscription = null
        }
    }

    /**
     * 获取热门问题列表
     */
    private fun fetchPage() {
        // Captures the page number so the reply can be matched to the request that made it.
        val requestPage = page
        OkGo.get(ApiUrls.questionsHot)
                .params("page", requestPage)
                .params("limit", 20)
                .execute(object : JsonResponseConverter<Data>(Data::class.java) {
                    override fun onSuccess(data: Data?, call: Call?, response: Response?) {
                        // Drops stale replies: if page 2 was requested and a refresh set page back
                        // to 1 before the reply came, those items are not appended.
                        if (requestPage != page) return
                        val qnas = data?.qnas
                        // A null or empty result leaves the list untouched; on a later page it
                        // ends load-more. onAfter still ends the loading indicator.
                        if (qnas != null && qnas.isNotEmpty()) {
                            // 设置是否允许加载
                            if (adapter != null) {
                                adapter!!.setEnableLoadMore(true)
                            }
                            // 判断当前页是否加载完成
                            if (qnas.size < 20) {
                                // A short page means there is no more data, e.g. page 3 returning
                                // 7 items; the next load-more request then only calls loadMoreEnd.
                                loadEnd = true
                            }
                            if (requestPage == 1) {
                                // Page 1 replaces the whole list, so each 30-second poll refreshes
                                // the content rather than duplicating it.
                                qnaList.clear()//清空列表
                                qnaList.addAll(qnas)
                                adapter?.notifyDataSetChanged()
                                totalCount = adapter?.data?.size
                            } else {// 追加数据
                                adapter?.addData(qnas)
                                totalCount = adapter?.data?.size
                                adapter?.loadMoreComplete()
                            }
                        } else if (requestPage > 1) {
                            loadEnd = true
                            adapter?.loadMoreEnd()
                        }
                    }

                    override fun onAfter(data: Data?, e: Exception?) {
                        super.onAfter(data, e)
                        hot_questions_frag_bga.endLoadingMore()
                        // When the current later page fails, page steps back so the next load-more
                        // asks for the same page again: page 3 fails, page returns to 2, and the
                        // next request is 3 again. A failed page 1 is requested again on the next
                        // poll tick while polling runs.
                        if (e != null && requestPage > 1 && requestPage == page) {
                            page--
                            adapter?.loadMoreFail()
                        }
                    }
                })
    }
}
