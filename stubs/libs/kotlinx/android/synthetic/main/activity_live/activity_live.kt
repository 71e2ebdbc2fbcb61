// Stand-in for Kotlin Android Extensions' synthetic view properties (kotlinx.android.synthetic, whose
// compiler plugin no served Kotlin has) for layout activity_live: each used view, found by its id.
package kotlinx.android.synthetic.main.activity_live

import android.app.Activity
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView
import net.lucode.hackware.magicindicator.MagicIndicator
import cn.quavivio.R

val Activity.left_back_arrow: ImageView get() = findViewById<ImageView>(R.id.left_back_arrow)!!

val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!

val Activity.live_frag_magic_indicator: MagicIndicator get() = findViewById<MagicIndicator>(R.id.live_frag_magic_indicator)!!

val Activity.live_frag_vp: ViewPager get() = findViewById<ViewPager>(R.id.live_frag_vp)!!
