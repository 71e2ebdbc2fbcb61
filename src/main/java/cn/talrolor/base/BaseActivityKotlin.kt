/*
 * Makes each subclass's content the success child of a LoadingPageKotlin set as the activity's
 * content view. Subclasses then switch between loading, error and success with setLoadState and
 * react to the error page's reload button through onRetry.
 */
package cn.talrolor.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

abstract class BaseActivityKotlin : AppCompatActivity() {

    private var loadingPage: LoadingPageKotlin? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The LoadingPageKotlin constructor calls createContentView at once, so a subclass's views
        // must not depend on fields set after super.onCreate.
        setContentView(createRootView())
    }

    private fun createRootView(): View? {
        if (loadingPage == null) {
            loadingPage = object : LoadingPageKotlin(baseContext) {
                override fun onRetry() {
                    this@BaseActivityKotlin.onRetry()
                }

                override fun createSuccessView2(): View? {
                    return createContentView()
                }
            }
        }
        return loadingPage
    }

    /**
     * Called when the reload image on the error page is tapped. The default does nothing.
     */
    open fun onRetry() {

    }

    fun setLoadState(state: Int) {
        // Before onCreate the frame is null, so the call has no effect. Setting mState alone does
        // not redraw, which is why updateViewVisibility follows.
        loadingPage?.mState = state
        loadingPage?.updateViewVisibility()
    }

    abstract fun createContentView(): View
}
