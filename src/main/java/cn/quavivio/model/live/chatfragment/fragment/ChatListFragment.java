/*
 * Receives chat message batches over EventBus while the fragment is resumed, merges each batch
 * into one displayed list and shows it in a RecyclerView scrolled to the newest entry. The login
 * screen name is read again on every event, so each incoming message can be flagged as another
 * user's before it is merged. showMessages creates the adapter once over the messages list object
 * and afterwards only notifies it, so mergeMessages must change that list in place and never
 * reassign it.
 */
package cn.quavivio.model.live.chatfragment.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import cn.quavivio.R;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.live.LiveGetChatBean;
import cn.quavivio.model.live.adapter.ChatMsgAdapter;
import cn.quavivio.model.live.event.MessagesEvent;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 聊天消息列表，对应R.layout.live_course_directory
 */
public class ChatListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ChatMsgAdapter chatAdapter;

    private List<LiveGetChatBean.DataBean.MessagesBean> messages;
    /**
     * Scratch copy that mergeMessages uses to rebuild the displayed list; it keeps no state
     * between calls.
     */
    private List<LiveGetChatBean.DataBean.MessagesBean> localMessages;

    private String userName;  //用于标记讨论消息是否是自己的，显示在聊天界面的左边还是右边;
    private SPUtils spUtils; //用于获取登录信息

    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        // Resizes the window for the keyboard and keeps the keyboard hidden when the screen opens.
        activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentLayout(R.layout.live_course_directory, savedInstanceState);
        showErrorOnFail = false;

        spUtils = SPUtils.getInstance("login");
        messages = new ArrayList<>();
        localMessages = new ArrayList<>();
        setupRefresh();
    }

    private void setupRefresh() {
        recyclerView = (RecyclerView) findView(R.id.lv_chat_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ChatItemDecoration());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so batches posted while paused never reach this fragment;
        // onPause undoes it.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(MessagesEvent event) {
        // Re-read on each event, so a change of login applies from the next batch.
        userName = spUtils.getString("screenName");
        showMessages(event.messages);
    }

    private void showMessages(List<LiveGetChatBean.DataBean.MessagesBean> messages) {
        // A null or empty batch leaves both the list and the adapter untouched.
        if (messages == null || messages.size() == 0)
            return;

        mergeMessages(messages);
        if (chatAdapter == null) {
            chatAdapter = new ChatMsgAdapter(activity, this.messages);
            recyclerView.setAdapter(chatAdapter);
        }
        chatAdapter.notifyDataSetChanged();
        // The list is non-empty at this point, so the last index is at least 0.
        recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * 把新消息合并到已显示的消息列表
     */
    private void mergeMessages(List<LiveGetChatBean.DataBean.MessagesBean> messages) {
        //根据UserName用于标记讨论消息是否是自己的，显示在聊天界面的左边还是右边
        for (LiveGetChatBean.DataBean.MessagesBean m : messages) {
            // Flags the message as someone else's (true) when its sender's screen name differs
            // from the login name.
            m.setComMeg(!m.getUser().getScreenName().equals(userName));
        }

        if (this.messages.size() == 0) {
            this.messages.addAll(messages);
        } else if (messages.size() == 15) {
            this.messages.clear();
            this.messages.addAll(messages);
        } else {
            // Appending works on a copy so local messages can be removed from the displayed list
            // while the copy is scanned.
            localMessages.clear();
            localMessages.addAll(this.messages);

            //新消息不是本地消息时，剔除之前插入的本地消息
            if (!messages.get(0).isLocal) {
                for (int i = 0; i < localMessages.size(); i++) {
                    if (localMessages.get(i).isLocal)
                        this.messages.remove(localMessages.get(i));
                }
                localMessages.clear();
                localMessages.addAll(this.messages);
            }

            for (int i = 0; i < messages.size(); i++) {
                // Each new message pushes out the oldest once 15 are held: 15 shown plus 3 new
                // drops the 3 oldest and keeps 15. If more were held, as after a first batch of
                // 20, each add drops one and the size stays 20.
                if (localMessages.size() >= 15)
                    localMessages.remove(0);
                localMessages.add(messages.get(i));
            }
            this.messages.clear();
            this.messages.addAll(localMessages);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private class ChatItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            // Every item gets 15dp above it and the last also 20dp below; with a single item,
            // position 0 matches first, so it gets no bottom space.
            if (chatAdapter.getItemCount() > 0) {
                if (pos == 0) {
                    outRect.top = SizeUtils.dp2px(15);
                } else if (chatAdapter.getItemCount() - 1 == pos) {
                    outRect.bottom = SizeUtils.dp2px(20);
                    outRect.top = SizeUtils.dp2px(15);
                } else {
                    outRect.top = SizeUtils.dp2px(15);
                }
            }
        }
    }
}
