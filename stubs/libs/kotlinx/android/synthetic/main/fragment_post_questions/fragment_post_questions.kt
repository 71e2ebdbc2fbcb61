// Stand-in for Kotlin Android Extensions' synthetic view properties (kotlinx.android.synthetic, whose
// compiler plugin no served Kotlin has) for layout fragment_post_questions: each used view, found by its id.
package kotlinx.android.synthetic.main.fragment_post_questions

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import cn.quavivio.widget.recycler.BGARefreshLayout
import cn.quavivio.R

val Fragment.post_questions_bga: BGARefreshLayout get() = view!!.findViewById<BGARefreshLayout>(R.id.post_questions_bga)!!

val Fragment.post_questions_questions_rv: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.post_questions_questions_rv)!!
