/*
 * Stores one WeChat account record (account, name, QR code address and image) in the "wx"
 * SharedPreferences file and fetches it from the server when needed. loadWechatAccount reads the
 * stored record when the account key holds a value, and otherwise fetches it. fetchWechatAccount
 * and refreshWechatAccount both append the device's Android ID and MAC address to the request URL.
 * Both store the reply only when account, name and QR code address are all present. Only
 * fetchWechatAccount then calls the listener; refreshWechatAccount just updates storage for a
 * later readWechatAccount.
 */
package cn.quavivio.model.main.floating

import cn.quavivio.api.ServerUrls
import cn.talrolor.base.JsonResponseConverter
import cn.quavivio.bean.entity.Qrdata
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.lzy.okgo.OkGo
import okhttp3.Call
import okhttp3.Response

/**
 * Cached WeChat account.
 */
class WechatAccountCache {

    companion object WechatAccountRepository {

        @JvmField val repository = this

        /** Uses the stored account if there is one, otherwise fetches it. */
        fun loadWechatAccount(listener: WechatAccountListener) {
            // The literal string "null" is the default for a missing key, so an account stored as
            // exactly that text also leads to a fetch.
            if (SPUtils.getInstance("wx").getString("wechatAccount", "null") == "null") {
                fetchWechatAccount(listener)
            } else {
                listener.onWechatAccountLoaded(readWechatAccount())
            }
        }

        fun fetchWechatAccount(listener: WechatAccountListener) {
            // The Android ID and MAC address are joined to the base URL and to each other with no
            // separator.
            val url = ServerUrls.getWxQrCodeUrl() + DeviceUtils.getAndroidID() + DeviceUtils.getMacAddress()
            OkGo.a(url).a(object : JsonResponseConverter<Qrdata>(Qrdata::class.java) {

                override fun onSuccess(qrdata: Qrdata?, call: Call?, response: Response?) {
                    val wechatAccount = qrdata?.wechatAccount
                    val userNameE = qrdata?.userNameE
                    val qrcodeUrl = qrdata?.qrcodeUrl
                    val userImage = qrdata?.userImage
                    // If any of these three values is missing, nothing is stored and the listener
                    // is never called; userImage alone may be absent.
                    if (wechatAccount != null && userNameE != null && qrcodeUrl != null) {
                        SPUtils.getInstance("wx").put("wechatAccount", wechatAccount)
                        SPUtils.getInstance("wx").put("userNameE", userNameE)
                        SPUtils.getInstance("wx").put("qrcodeUrl", qrcodeUrl)
                        // A missing image is stored as an empty string, so all four keys exist
                        // after every successful save.
                        SPUtils.getInstance("wx").put("userImage", userImage ?: "")
                        listener.onWechatAccountLoaded(Qrdata(wechatAccount, userNameE, qrcodeUrl, userImage))
                    }
                }
            })
        }

        /** Fetches the account and only updates the stored values. */
        fun refreshWechatAccount() {
            val url = ServerUrls.getWxQrCodeUrl() + DeviceUtils.getAndroidID() + DeviceUtils.getMacAddress()
            OkGo.a(url).a(object : JsonResponseConverter<Qrdata>(Qrdata::class.java) {

                override fun onSuccess(qrdata: Qrdata?, call: Call?, response: Response?) {
                    val wechatAccount = qrdata?.wechatAccount
                    val userNameE = qrdata?.userNameE
                    val qrcodeUrl = qrdata?.qrcodeUrl
                    val userImage = qrdata?.userImage
                    // Same rule as in fetchWechatAccount: the record is stored only when all three
                    // required values are present, and no one is notified.
                    if (wechatAccount != null && userNameE != null && qrcodeUrl != null) {
                        SPUtils.getInstance("wx").put("wechatAccount", wechatAccount)
                        SPUtils.getInstance("wx").put("userNameE", userNameE)
                        SPUtils.getInstance("wx").put("qrcodeUrl", qrcodeUrl)
                        SPUtils.getInstance("wx").put("userImage", userImage ?: "")
                    }
                }
            })
        }

        /**
         * Reads all four keys without checking that an account was ever saved. Call it after
         * loadWechatAccount found a stored account or after a fetch stored one.
         */
        fun readWechatAccount(): Qrdata {
            val wechatAccount = SPUtils.getInstance("wx").getString("wechatAccount")
            val userNameE = SPUtils.getInstance("wx").getString("userNameE")
            val qrcodeUrl = SPUtils.getInstance("wx").getString("qrcodeUrl")
            val userImage = SPUtils.getInstance("wx").getString("userImage")
            return Qrdata(wechatAccount, userNameE, qrcodeUrl, userImage)
        }

        abstract class WechatAccountListener {
            abstract fun onWechatAccountLoaded(qrdata: Qrdata)
        }
    }
}
