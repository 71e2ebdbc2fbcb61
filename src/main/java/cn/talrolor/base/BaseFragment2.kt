/*
 * Turns fragment lifecycle events from add or replace, hide and show, and ViewPager paging into
 * onFirstShow, onVisible and onInvisible callbacks. getFragData is read in onActivityCreated to
 * set the switching mode and flags. Each visibility change records the fragment in
 * BaseFragCommon.lastFrag. As in the activity base, content is wrapped in a LoadingPageKotlin that
 * setLoadState drives.
 */
package cn.talrolor.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.quavivio.bean.entity.BaseFragCommon
import cn.quavivio.bean.entity.BaseFragData
import cn.quavivio.util.LogWrapper

abstract class BaseFragment2 : Fragment() {

    private var loadingPage: LoadingPageKotlin? = null
    private var fragClass: Class<*>? = null
    private var switchType: SwitchType? = null
    /**
     * Blocks setUserVisibleHint dispatches until onActivityCreated has run. A ViewPager can call
     * the hint before the view exists.
     */
    private var isFirstVisible = true
    private var hideOnPause = false
    private var loadingOnVisible = false

    /**
     * Tracks whether the last dispatch was visible, so onPause sends onInvisible only to a
     * fragment that is showing.
     */
    private var isShown = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The components are taken in order: class, switch type, hideOnPause, then
        // loadingOnVisible.
        val (fragClass, switchType, hideOnPause, loadingOnVisible) = getFragData()
        this.hideOnPause = hideOnPause
        this.loadingOnVisible = loadingOnVisible
        this.fragClass = fragClass
        this.switchType = switchType

        LogWrapper.logErrorTagged("baseF", fragClass.name + ", onActivityCreated")

        // The flag is never set back to true, so onFirstShow runs once per instance even if the
        // view is recreated.
        if (isFirstVisible) {
            onFirstShow()
            isFirstVisible = false
            BaseFragCommon.lastFrag = this
        }

        // Add and replace fragments become visible at once. A ViewPager page does so only if it is
        // the current page; an off-screen page waits for setUserVisibleHint(true).
        if (switchType != SwitchType.SWITCH_TYPE_VIEWPAGER || userVisibleHint) {
            dispatchVisible()
        }
    }

    override fun onResume() {
        super.onResume()
        LogWrapper.logErrorTagged("baseF", fragClass?.name + ", onResume")
    }

    override fun onPause() {
        super.onPause()
        LogWrapper.logErrorTagged("baseF", fragClass?.name + ", onPause")
        // Only fragments that enable hideOnPause get onInvisible here, and only while they are
        // shown, so a hidden fragment is not made invisible twice.
        if (hideOnPause && isShown) {
            dispatchInvisible()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogWrapper.logErrorTagged("baseF", "${fragClass?.name}, hidden = $hidden")
        if (hidden) {
            dispatchInvisible()
        } else {
            dispatchVisible()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        LogWrapper.logErrorTagged("baseF", "isFirstVisible = $isFirstVisible, ${fragClass?.name}, isVisibleToUser = $isVisibleToUser")
        // Changes to the hint before onActivityCreated are ignored; that method reads the current
        // hint itself.
        if (!isFirstVisible) {
            if (isVisibleToUser) {
                dispatchVisible()
            } else {
                dispatchInvisible()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The frame is built once per instance, so a later onCreateView returns the same view. The
        // fragment must be attached here, because context!! is required.
        if (loadingPage == null) {
            loadingPage = object : LoadingPageKotlin(context!!) {
                override fun onRetry() {
                    this@BaseFragment2.onRetry()
                }

                override fun createSuccessView2(): View {
                    return createContentView()
                }
            }
        }
        return loadingPage
    }

    open fun onRetry() {

    }

    abstract fun getFragData(): BaseFragData

    private fun dispatchVisible() {
        onVisible()
        isShown = true
        BaseFragCommon.lastFrag = this

        // With loadingOnVisible false, every visible dispatch shows the success view at once. With
        // it true, the subclass must call setLoadState itself.
        if (!loadingOnVisible) {
            setLoadState(LoadingPageKotlin.successState)
        }
    }

    open fun onFirstShow() {

    }


    abstract fun onVisible()

    private fun dispatchInvisible() {
        onInvisible()
        isShown = false
        // lastFrag is updated on hiding as well, so it holds the fragment whose visibility changed
        // last, not the one on screen.
        BaseFragCommon.lastFrag = this
    }

    open fun onInvisible() {

    }

    fun setLoadState(state: Int) {
        // Before onCreateView the frame is null and nothing changes.
        loadingPage?.mState = state
        loadingPage?.updateViewVisibility()
    }

    abstract fun createContentView(): View

    enum class SwitchType {
        SWITCH_TYPE_ADD, SWITCH_TYPE_REPLACE, SWITCH_TYPE_VIEWPAGER
    }
}
