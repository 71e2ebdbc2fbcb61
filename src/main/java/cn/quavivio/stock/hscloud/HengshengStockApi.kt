/*
 * Makes blocking OkGo execute() calls to the quote service, so every function here must run off
 * the main thread. The two token fetchers differ only in which screen they mark as failed: the
 * token is returned on an HTTP 200, and any other outcome posts the error state to the main thread
 * and returns an empty string. searchStocks asks for up to 8 matches in the SZ and SS markets and
 * returns null when nothing is parsed.
 */
package cn.quavivio.stock.hscloud

import cn.talrolor.base.BaseActivityKotlin
import cn.talrolor.base.BaseFragment2
import cn.talrolor.base.LoadingPageKotlin
import cn.quavivio.api.ServerUrls
import cn.quavivio.bean.stock.HengshengToken
import cn.quavivio.bean.stock.StockSearchBean
import cn.quavivio.third.http.JsonUtils
import com.lzy.okgo.OkGo
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 功能：恒生的股票API接口
 */

object HengshengStockApi {

    fun fetchTokenForFragment(fragment: BaseFragment2): String? {
        try {
            val response = OkGo.a(ServerUrls.getQuoteTokenUrl()).execute()
            // A 200 response returns whatever token it parses, even null, and leaves the load
            // state alone. Only a non-200 response or an exception reaches the error path below.
            if (response.isSuccessful && response.code() == 200) {
                val json = response.body()?.string()
                val token = JsonUtils.fromJson(json!!, HengshengToken::class.java)
                return token?.data?.hscloudToken
            }
            response.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The work here is already off the main thread, so uiThread posts the error state back to
        // the main thread, where the view may be changed.
        doAsync {
            uiThread {
                // 91：加载错误状态
                fragment.setLoadState(LoadingPageKotlin.errorState)
            }
        }
        // Callers receive an empty string rather than null on failure, so they must check for
        // emptiness to tell failure apart.
        return ""
    }

    fun fetchTokenForActivity(activity: BaseActivityKotlin): String? {
        try {
            val response = OkGo.a(ServerUrls.getQuoteTokenUrl()).execute()
            if (response.isSuccessful && response.code() == 200) {
                val json = response.body()?.string()
                val token = JsonUtils.fromJson(json!!, HengshengToken::class.java)
                return token?.data?.hscloudToken
            }
            response.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Same main-thread hop as in fetchTokenForFragment, but the error state is applied to the
        // activity's loading frame.
        doAsync {
            uiThread {
                // 91：加载错误状态
                activity.setLoadState(LoadingPageKotlin.errorState)
            }
        }
        return ""
    }

    fun searchStocks(HSToken: String, searchString: String): List<StockSearchBean.DataBean>? {
        try {
            // The query is limited to the SZ and SS markets and to 8 results, and it is authorised
            // by the token from one of the fetch functions above.
            val response = OkGo.a(ServerUrls.getQuoteBaseUrl() + "wizard")
                    .params("prod_code", searchString)
                    .params("en_finance_mic", "SZ,SS")
                    .params("access_token", HSToken)
                    .params("data_count", 8)
                    .execute()
            if (response.isSuccessful && response.code() == 200) {
                val json = response.body()?.string()
                val bean = JsonUtils.fromJson(json!!, StockSearchBean::class.java)
                // The result is null when the body has no data, so callers must treat null as no
                // results.
                return if (bean?.data == null) null else bean.data
            }
            response.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A failed request, a non-200 status or a parse exception all end here with null, the same
        // as an empty result.
        return null
    }
}
