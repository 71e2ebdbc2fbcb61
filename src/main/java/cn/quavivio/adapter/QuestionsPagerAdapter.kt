/*
 * Supplies the three question tabs to a ViewPager: real-time at 0, posted at 1, hot at 2.
 */
package cn.quavivio.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import cn.quavivio.fragment.realtime.RealTimeQuestionsFragment
import cn.quavivio.model.live2.ui.HotQuestionsFragment
import cn.quavivio.model.live2.ui.PostQuestionsFragment

class QuestionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return 3
    }

    /**
     * Any position other than 0 or 1 falls to else and yields the hot-questions fragment.
     */
    override fun getItem(position: Int): Fragment? {
        when(position){
            0-> return RealTimeQuestionsFragment()
            1-> return PostQuestionsFragment()
            else -> return HotQuestionsFragment()
        }
    }
}
