/*
 * Renders live chat messages as one styled line each in a RecyclerView. onCreateViewHolder and
 * onBindViewHolder forward to createChatHolder and bindChatHolder. The holder builds a spannable
 * line from an optional badge, the padded sender name and the message body, colouring them by the
 * sender's role, uid and level. The adapter keeps the list it is given, so the item count and
 * binding follow whatever that list holds when the view asks.
 */
package cn.quavivio.model.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.live.LiveGetChatBean;
import cn.quavivio.util.BadgeUtils;
import cn.quavivio.widget.ImageResSpan;

import java.util.List;

public class ChatMsgAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LiveGetChatBean.DataBean.MessagesBean> messages;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createChatHolder returns a ChatMsgViewHolder for every view type.
        bindChatHolder((ChatMsgViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChatHolder(parent, viewType);
    }

    public ChatMsgAdapter(Context context, List<LiveGetChatBean.DataBean.MessagesBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    public ChatMsgViewHolder createChatHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout params on the XML root are applied.
        return new ChatMsgViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_chat_msg2, parent, false));
    }

    public void bindChatHolder(ChatMsgViewHolder holder, int position) {
        holder.bindMessage(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class ChatMsgViewHolder extends RecyclerView.ViewHolder {
        private final TextView contentText;

        public ChatMsgViewHolder(View view) {
            super(view);
            contentText = view.findViewById(R.id.chat_msg_content);

        }

        /**
         * Builds badge, then name, then body, in one of three cases. Role 1 gets the fixed icon, a
         * black name and an orange body. Any other role with uid 0 or below gets no badge, a blue
         * name and a black body. Otherwise the badge comes from the user's level, with a blue name
         * and a red body.
         */
        public void bindMessage(LiveGetChatBean.DataBean.MessagesBean messagesBean) {
            SpannableStringBuilder liveMsgText = new SpannableStringBuilder();
            // Spaces on both sides keep the name apart from the badge before it and the body after
            // it.
            SpannableStringBuilder nickAccount = new SpannableStringBuilder(" " + messagesBean.getUser().getScreenName() + " ");
            SpannableStringBuilder contentAccount = new SpannableStringBuilder(messagesBean.getBody());
            if (messagesBean.getUser().getRole() == 1) {
                // A single placeholder character gives the image span something to cover; the span
                // is set on index 0 to 1, so liveMsgText must still be empty before this append.
                liveMsgText.append("0");
                liveMsgText.setSpan(new ImageResSpan(context, R.mipmap._xiao_mi_shu), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                nickAccount.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, nickAccount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentAccount.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_ff6a)), 0, contentAccount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                if (messagesBean.getUser().getUid() <= 0) {
                    nickAccount.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bule_78)), 0, nickAccount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentAccount.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, contentAccount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    liveMsgText.append("0");
                    liveMsgText.setSpan(new ImageResSpan(context, BadgeUtils.getBadgeResource(messagesBean.getUser().getLevel())), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    nickAccount.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bule_78)), 0, nickAccount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentAccount.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_ff)), 0, contentAccount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // Appending a Spanned copies its spans along, so the colours set on nickAccount and
            // contentAccount carry over at their new offsets.
            liveMsgText.append(nickAccount);
            liveMsgText.append(contentAccount);
            contentText.setText(liveMsgText);
        }
    }
}
