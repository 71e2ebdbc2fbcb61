/*
 * Fills one row per push notification for a BaseQuickAdapter list: convert hands each item to
 * bind, which writes the formatted push time, the title and the alert text into the row's three
 * text views.
 */
package cn.quavivio.model.me.adapter;

import cn.quavivio.R;
import cn.quavivio.bean.me.JpushMessagesBean;
import cn.quavivio.util.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<JpushMessagesBean.DataBean.NotificationsBean, BaseViewHolder> {
    public MessageListAdapter(int layoutResId, List<JpushMessagesBean.DataBean.NotificationsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, JpushMessagesBean.DataBean.NotificationsBean notificationsBean) {
        bind(baseViewHolder, notificationsBean);
    }

    protected void bind(BaseViewHolder baseViewHolder, JpushMessagesBean.DataBean.NotificationsBean notificationsBean) {
        // getPushAt is formatted as date and time by DateUtils; the title and alert are shown as
        // given.
        baseViewHolder.setText(R.id.message_date, DateUtils.formatDateTime(notificationsBean.getPushAt()));
        baseViewHolder.setText(R.id.message_title, notificationsBean.getTitle());
        baseViewHolder.setText(R.id.message_alert, notificationsBean.getAlert());
    }
}
