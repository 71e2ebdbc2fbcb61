/*
 * Reads OkGo responses shaped as a JSON object with code, message and data. On code 0 it returns
 * data as a raw string or parsed by Gson into the target class. On any other code it shows a toast
 * on the main thread with the code and message, then throws so the request fails.
 */
package cn.talrolor.base

import cn.quavivio.util.ToastUtils
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import okhttp3.Response
import org.json.JSONObject

/**
 * 功能：对服务器返回的json进行统一转换，便于获取具体的data的实体类
 */

abstract class JsonResponseConverter<T>(clazz: Class<T>) : com.lzy.okgo.c.a_2<T>() {

    private val targetClass: Class<T> = clazz

    override fun a(response: Response?): T {
        val s : String? = response?.body()?.string()
        // A body that is not a JSON object makes this constructor throw, which also fails the
        // request.
        val jsonObject = JSONObject(s)
        // A missing code counts as 0 and is treated as success.
        val code = jsonObject.optInt("code", 0)
        val message = jsonObject.optString("message")
        // optString gives the text of data; for an object value that text is JSON, which Gson then
        // parses.
        val data = jsonObject.optString("data")

        when (code) {
            // Example: for String targets, data "abc" is returned as "abc" without parsing.
            0 -> return if (targetClass == String::class.java) data as T else Gson().fromJson(data, targetClass)
            else -> {
                // 在主线程弹出错误提示
                OkGo.getInstance().delivery.post {
                    ToastUtils.showToast(MyApplication.getInstance(), "错误代码：$code， 错误信息：$message")
                }
                val errorMsg = "错误代码：$code， 错误信息：$message"
                throw IllegalStateException(errorMsg)
            }
        }
    }
}
