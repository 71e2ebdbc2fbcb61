/*
 * Carries account and QR fields as strings; only userImage may be null.
 */
package cn.quavivio.bean.entity

data class Qrdata(
    val wechatAccount: String,
    val userNameE: String,
    val qrcodeUrl: String,
    val userImage: String?
) {
}
