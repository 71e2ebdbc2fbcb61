// Stand-in for Kotlin Android Extensions' synthetic view properties (kotlinx.android.synthetic, whose
// compiler plugin no served Kotlin has) for layout activity_diagnose_stock: each used view, found by its id.
package kotlinx.android.synthetic.main.activity_diagnose_stock

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import cn.quavivio.widget.recycler.BGARefreshLayout
import cn.quavivio.R

val Activity.left_back_arrow: ImageView get() = findViewById<ImageView>(R.id.left_back_arrow)!!

val Activity.message: ImageView get() = findViewById<ImageView>(R.id.message)!!

val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!

val Activity.diagnose_stock_bga: BGARefreshLayout get() = findViewById<BGARefreshLayout>(R.id.diagnose_stock_bga)!!

val Activity.diagnose_stock_questions_rv: RecyclerView get() = findViewById<RecyclerView>(R.id.diagnose_stock_questions_rv)!!
