package cn.quavivio.model.live.event;

import cn.quavivio.bean.live.LiveGetChatBean;

import java.util.List;

/**
 * The chat messages LiveActivity has to show, for ChatListFragment.
 */
public class MessagesEvent {
    public List<LiveGetChatBean.DataBean.MessagesBean> messages;

    public MessagesEvent(List<LiveGetChatBean.DataBean.MessagesBean> messages) {
        this.messages = messages;
    }
}
