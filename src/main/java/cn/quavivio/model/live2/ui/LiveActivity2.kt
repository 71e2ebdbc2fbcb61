/*
 * Shows a pager of three fragment pages under a clickable tab strip, with a floating ad window on
 * top. onCreate builds the pieces in a fixed order: the pager and its adapter first, then the
 * title list, then the tab navigator that reads that list, then the binding between tabs and
 * pager, and only then the starting page. The ad window is created lazily on first use, fetches
 * its banner at the end of onCreate and is hidden in onDestroy. A back press is offered to
 * CommentUtils before the activity handles it.
 */
package cn.quavivio.model.live2.ui

import android.content.Context
import android.graphics.PixelFormat
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import cn.quavivio.R
import cn.talrolor.base.BaseActivityKotlin
import cn.talrolor.base.LoadingPageKotlin
import cn.quavivio.model.live.chatfragment.comment.CommentUtils
import cn.quavivio.model.main.floating.FloatingAdWindow
import cn.quavivio.adapter.QuestionsPagerAdapter
import cn.quavivio.widget.StockMarketPagerTitleView
import kotlinx.android.synthetic.main.activity_live.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class LiveActivity2 : BaseActivityKotlin() {
    override fun createContentView(): View = LayoutInflater.from(baseContext).inflate(R.layout.activity_live, null)

    /**
     * Lazy, so the instance created when onCreate fetches the banner is the same one that
     * onDestroy hides.
     */
    private val adWindow by lazy { FloatingAdWindow.create(this) }
    private fun createPresenter() = adWindow

    private val titles = arrayOf("", "", "")
    private val titleList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLoadState(LoadingPageKotlin.successState)
        window.setFormat(PixelFormat.TRANSLUCENT)
        initTitleBar()
        // Pages within three positions of the current one stay alive, so with three pages none is
        // destroyed while swiping.
        live_frag_vp!!.offscreenPageLimit = 3
        live_frag_vp.adapter = QuestionsPagerAdapter(supportFragmentManager)
        // Must run before initMagicIndicator, because the navigator's getCount reads
        // titleList.size; an empty list would produce no tabs.
        initTitles()
        initMagicIndicator()
        // Set after ViewPagerHelper.bind, so the tab strip picks up the starting page as well.
        live_frag_vp.currentItem = readStartIndexValue()
        createPresenter()?.fetchBanner()
    }

    override fun onDestroy() {
        createPresenter()?.hide()
        super.onDestroy()
    }

    private fun initTitleBar() {
        tv_title?.text = ""
        left_back_arrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                finish()
            }
        })
    }

    private fun initTitles() {
        // Clearing first keeps the list at exactly titles.size entries if this is called again.
        titleList.clear()
        for (i in titles.indices) {
            titleList.add(titles[i])
        }
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the tab views evenly across the strip's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.isSkimOver = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val sr = StockMarketPagerTitleView(this@LiveActivity2)
                sr.text = titleList[index]
                sr.setNormalColor(ContextCompat.getColor(context, R.color.black))
                sr.setSelectedColor(ContextCompat.getColor(context, R.color.red_fe))
                sr.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // false switches the page without a scroll animation.
                        live_frag_vp?.setCurrentItem(index, false)
                    }
                })
                return sr
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // No indicator is drawn under the tabs; the selected tab shows only through its
                // title colour.
                return null
            }
        }
        live_frag_magic_indicator?.navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the tab strip so the highlighted
        // title follows swipes.
        ViewPagerHelper.bind(live_frag_magic_indicator, live_frag_vp)
    }

    companion object {
        // Page selected when the activity opens
        private var startIndex: Int = 0

        private fun readStartIndexValue(): Int {
            return startIndex
        }
    }

    override fun onBackPressed() {
        // A true result means CommentUtils consumed the press, so the activity is not closed.
        if (CommentUtils.handleBackPressed(this))
            return
        super.onBackPressed()
    }
}
