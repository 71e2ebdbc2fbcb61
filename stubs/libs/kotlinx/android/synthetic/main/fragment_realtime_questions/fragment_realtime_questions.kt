// Stand-in for Kotlin Android Extensions' synthetic view properties (kotlinx.android.synthetic, whose
// compiler plugin no served Kotlin has) for layout fragment_realtime_questions: each used view, found by its id.
package kotlinx.android.synthetic.main.fragment_realtime_questions

import android.support.v4.app.Fragment
import com.tencent.smtt.sdk.WebView
import cn.quavivio.R

val Fragment.real_time_questions_web: WebView get() = view!!.findViewById<WebView>(R.id.real_time_questions_web)!!
