// Stand-in for Kotlin Android Extensions' synthetic view properties (kotlinx.android.synthetic, whose
// compiler plugin no served Kotlin has) for layout activity_realtime_questions: each used view, found by its id.
package kotlinx.android.synthetic.main.activity_realtime_questions

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.tencent.smtt.sdk.WebView
import cn.quavivio.R

val Activity.left_back_arrow: ImageView get() = findViewById<ImageView>(R.id.left_back_arrow)!!

val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!

val Activity.real_time_questions_web_activity: WebView get() = findViewById<WebView>(R.id.real_time_questions_web_activity)!!
