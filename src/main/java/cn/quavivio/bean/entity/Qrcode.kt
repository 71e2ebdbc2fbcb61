/*
 * Pairs an integer code and message with a non-null Qrdata payload.
 */
package cn.quavivio.bean.entity

data class Qrcode(
    val code: Int,
    val `data`: Qrdata,
    val message: String
) {
}
