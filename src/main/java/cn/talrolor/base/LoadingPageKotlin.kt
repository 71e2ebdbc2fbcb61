/*
 * A FrameLayout that stacks three children, the subclass's success view, the error view and the
 * loading view, with the loading view drawn on top. mState together with updateViewVisibility
 * decides which children show. All views are built in init, so createSuccessView2 runs while the
 * superclass is still being constructed, before the subclass's own property initializers run. The
 * state codes are mutable companion values: 91 for error, 92 for success and 93 for loading.
 */
package cn.talrolor.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.quavivio.R

/**
 * 功能：控制不同加载状态的FrameLayout，控制显示和隐藏
 */

abstract class LoadingPageKotlin(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var loadingView: View? = null
    private var errorView: View? = null
    private var successView: View? = null
    /**
     * Assigning this alone does not redraw; callers follow it with updateViewVisibility.
     */
    open var mState: Int = StateConstants.loadingState

    init {
        mState = StateConstants.loadingState
        setupViews(context)
    }

    private fun setupViews(context: Context) {
        if (errorView == null) {
            errorView = LayoutInflater.from(context).inflate(R.layout.page_error_view, null)
            // The error view starts hidden; only the error state shows it.
            errorView!!.visibility = GONE

            // Tapping the reload image only calls onRetry; any state change is left to the
            // subclass.
            errorView!!.findViewById<ImageView>(R.id.reload_error_img).setOnClickListener {
                onRetry()
            }
        }

        if (successView == null) {
            // A null success view is rejected at once, so every frame has a success child.
            successView = createSuccessView2()
        }
        if (successView == null) {
            throw IllegalArgumentException("the createSuccessView() can not return null")
        }

        this@LoadingPageKotlin.addView(successView)
        this@LoadingPageKotlin.addView(errorView)

        if (loadingView == null) {
            loadingView = LayoutInflater.from(context).inflate(R.layout.page_loading_view, null)
        }

        // Added last, so the loading view draws over the success and error views.
        this@LoadingPageKotlin.addView(loadingView)

        updateViewVisibility()
    }

    fun updateViewVisibility() {
        val mState = this.mState
        // Any value other than the three codes leaves all visibilities unchanged.
        if (mState == StateConstants.errorState) {
            successView!!.setVisibility(View.GONE)
            loadingView!!.setVisibility(View.GONE)
            errorView!!.setVisibility(View.VISIBLE)

        } else if (mState == StateConstants.successState) {
            errorView!!.setVisibility(View.GONE)
            loadingView!!.setVisibility(View.GONE)
            successView!!.setVisibility(View.VISIBLE)

        } else if (mState == StateConstants.loadingState) {
            // The other views are not hidden here. After init, the success view is visible under
            // the loading view until a success or error state hides the loading view.
            loadingView!!.setVisibility(View.VISIBLE)
        }
    }

    /** 点击错误页面的重新加载按钮时调用 */
    protected abstract fun onRetry()
    /** 加载网络成功后的页面， 返回null，会抛异常 */
    protected abstract fun createSuccessView2():View?

    companion object StateConstants {
        // These are var, so reassigning one changes the code that every comparison above uses.
        var errorState = 91
        var successState = 92
        var loadingState = 93
    }
}
