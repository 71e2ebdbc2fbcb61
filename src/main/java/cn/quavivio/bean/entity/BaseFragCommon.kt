/*
 * Holds mutable fragment counters, fragment lists and a last-fragment reference in one singleton
 * object, so every caller shares the same state; nothing here synchronizes access.
 */
package cn.quavivio.bean.entity

import cn.talrolor.base.BaseFragment
import cn.talrolor.base.BaseFragment2

object BaseFragCommon {

    /** 上一个显示的Frag数量  */
    var lastFragCount: Int = 0
    /** 上一个暂停的Frag集合 */
    var lastPauseFragList: ArrayList<BaseFragment> = ArrayList()

    /** 上一个隐藏Frag的集合  */
    var lastHiddenFragList: ArrayList<BaseFragment> = ArrayList()

    /** 上一个显示Frag的集合  */
    var lastDisplayedFragList: ArrayList<BaseFragment> = ArrayList()

    var lastPauseFragTotalCount: Int = 0
    var lastHiddenFragTotalCount: Int = 0
    var lastDisplayedFragTotalCount: Int = 0
    /**
     * Stays null until some caller assigns a fragment.
     */
    var lastFrag: BaseFragment2? = null
}
