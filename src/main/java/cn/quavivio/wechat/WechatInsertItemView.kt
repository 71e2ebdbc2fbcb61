/*
 * Builds the WeChat card and fills it once WechatAccountCache delivers the account through a
 * listener. The view is returned without waiting for that callback. Until it runs, the ID text is
 * whatever the layout defines and the card has no click handler.
 */
package cn.quavivio.wechat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.talrolor.base.BaseContentView
import cn.talrolor.base.MyApplication
import cn.quavivio.R
import cn.quavivio.bean.entity.Qrdata
import cn.quavivio.model.main.floating.WechatAccountCache
import cn.quavivio.model.main.floating.WechatDialog
import cn.quavivio.util.ViewUtils
import com.bumptech.glide.Glide

/**
 * @Feature: 微信方块
 */
class WechatInsertItemView(ctx: Context) : BaseContentView(ctx) {

    override fun createView(context: Context): View {
        // Inflating with a null parent means the root's layout_ attributes in the XML are not
        // applied.
        val layout = LayoutInflater.from(context).inflate(R.layout.wechat_insert_item3, null)
        val wechatId = layout.findViewById(R.id.wechat_id) as TextView
        val logo = layout.findViewById(R.id.wx_img_logo) as ImageView

        WechatAccountCache.loadWechatAccount(object : WechatAccountCache.WechatAccountRepository.WechatAccountListener() {
            override fun onWechatAccountLoaded(qrdata: Qrdata) {
                // Glide is tied to the application context, so the load is not bound to any
                // Activity lifecycle.
                Glide.with(MyApplication.getInstance())
                        .load(ViewUtils.fixUrlScheme(qrdata!!.userImage))
                        .error(R.mipmap.wechat_insert_item_logo)
                        .crossFade(1000)
                        .into(logo)

                wechatId.text = "微信号：" + qrdata!!.wechatAccount

                //点击事件
                layout.setOnClickListener { WechatDialog.showWechatDialog(context, qrdata.wechatAccount) }
            }
        })

        return layout
    }

}
