/*
 * Chat input bar made of an edit text, a send button, an emoji panel hosted in a pager, and a
 * cover layer over the input. Sending trims the text, enforces a 5-second gap and a 50-character
 * limit, then posts a SendMessageEvent and clears the field. While resumed it listens for
 * RoleEvent to set the hint and show or hide the cover, and a touch on the cover opens
 * ZhenGuDialog with the latest role values. The host must call setEditAnchor before the view is
 * created, because the panel anchors to that view and, when bind_to_edittext is false, emoji are
 * written into it instead of the bar's own field.
 */
package cn.quavivio.model.live.chatfragment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.quavivio.R;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.model.live.chatfragment.comment.EmojiClickHandler;
import cn.quavivio.model.live.chatfragment.comment.EmojiFactory;
import cn.quavivio.model.live.chatfragment.comment.EmojiPageType;
import cn.quavivio.model.live.chatfragment.comment.EmotionPanel;
import cn.quavivio.model.live.chatfragment.widget.EmojiconEditText;
import cn.quavivio.model.live.chatfragment.widget.NoHorizontalScrollerViewPager;
import cn.quavivio.model.live.event.RoleEvent;
import cn.quavivio.model.live.event.SendMessageEvent;
import cn.quavivio.model.ziXuanGu.adapter.StockFragmentPagerAdapter;
import cn.quavivio.model.live2.diagnosis.ZhenGuDialog;
import cn.quavivio.util.ToastUtils;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 表情输入栏，对应R.layout.fragment_main_emotion
 */
public class EmotionBarFragment extends BaseFragment {

    public Button sendButton;
    public NoHorizontalScrollerViewPager emotionPager; // 表情父容器
    public LinearLayout emotionContainer;
    private EmotionPanel emotionPanel;
    private View emotionButton; // 表情按钮
    private NoHorizontalScrollerViewPager chatPager; // 碎片容器
    private EmojiconEditText editText;
    private LinearLayout editBar;
    private View editAnchor;
    private FrameLayout coverLayout;
    private View rootView2;
    /**
     * Time of the last accepted send in milliseconds; it is 0 until the first send, so the first
     * send always passes the gap check.
     */
    private long lastSendTime;

    private boolean bindToEditText = true;
    private boolean hideEditBar = false;
    /**
     * This and userRole hold the values from the latest RoleEvent and are handed to the dialog.
     */
    private boolean scheduleRestricted;
    private int userRole;

    List<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and returned as is on later calls, so the setup below,
        // including adding the emoji page to fragments, runs once per instance.
        if (rootView2 != null) {
            return rootView2;
        }

        // 加载XML并绑定view
        final FragmentActivity activity = getActivity();
        activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView2 = inflater.inflate(R.layout.fragment_main_emotion, container, false);
        // Read before bindViews, which uses hideEditBar to choose what to show.
        hideEditBar = arguments.getBoolean("hide bar's editText and btn");
        bindToEditText = arguments.getBoolean("bind_to_edittext");
        bindViews(rootView2);

        emotionButton = rootView2.findViewById(R.id.emotion_button); //表情
        // The panel gets the emoji pager, the anchor, the target edit text, and the emoji button
        // through setSendButton.
        emotionPanel = EmotionPanel.with(activity)
                .setEmotionPager(rootView2.findViewById(R.id.vp_emotionview_layout))
                .setAnchor(editAnchor)
                .setEditText(bindToEditText ? (EditText) rootView2.findViewById(R.id.bar_edit_text) : (EditText) editAnchor)
                .setSendButton(emotionButton)
                .build();
        // The emoji pager starts hidden.
        emotionPager.setVisibility(View.GONE);
        bindListeners();

        setupRefresh();

        EmojiClickHandler handler = EmojiClickHandler.from(activity);
        // Emoji clicks go into the bar's edit text or, when not bound to it, into the anchor,
        // which must then be an EmojiconEditText for the cast to hold.
        if (bindToEditText) {
            handler.bindEditText(editText);
        } else {
            handler.bindEditText((EmojiconEditText) editAnchor); //绑定草稿编辑框
            emotionPanel.setEditText((EditText) editAnchor);
        }
        return rootView2;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    public void setEditAnchor(View editAnchor) {
        this.editAnchor = editAnchor;
    }

    /**
     * 根据Id对XML的对应View进行赋值-绑定
     */
    protected void bindViews(View rootView) {
        coverLayout = rootView.findViewById(R.id.edit_fl_cover);
        chatPager = rootView.findViewById(R.id.vp_emotionview_layout);
        editText = rootView.findViewById(R.id.bar_edit_text);
        emotionPager = rootView.findViewById(R.id.vp_emotionview_layout);
        emotionContainer = rootView.findViewById(R.id.include_emotion_view);
        sendButton = rootView.findViewById(R.id.bar_btn_send);
        editBar = rootView.findViewById(R.id.rl_editbar_bg);

        // With hideEditBar the text field and send button are hidden and the bar gets a plain
        // color background.
        if (hideEditBar) {
            editText.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            editBar.setBackgroundResource(R.color.bg_edittext_color);
        } else {
            editText.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            editBar.setBackgroundResource(R.drawable.shape_bg_reply_edittext);
        }
    }

    /**
     * 相关事件处理
     */
    protected void bindListeners() {
        // 发送按钮的相关操作
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a statistics event on every tap, even when the send is then rejected.
                StatService.onEvent(activity, "LiveSends_231", "pass", 1);
                sendMessage();
            }
        });
        coverLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        //点击弹出诊股框
                        ZhenGuDialog.show(activity, "is_first_edit_right_zhen_gu_ma_video", userRole, scheduleRestricted);
                        break;
                }
                // Returns false, so the touch is not consumed here and still reaches the view's
                // own handling.
                return false;
            }
        });
    }

    private void sendMessage() {
        long currentTime = TimeUtils.getNowMills();
        //发言间隔
        if (Math.abs(currentTime - lastSendTime) < 5 * 1000) {
            ToastUtils.showToast(activity, "发言间隔需为5秒");
            return;
        }
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(activity, "不能发送空消息");
            return;
        }

        // Length is counted in chars after trimming, so 50 is the longest text allowed.
        if (content.length() > 50) {
            ToastUtils.showToast(activity, "发言最多输入50个汉字！");
            return;
        }

        // Stamped only after every check passes, so a rejected empty or too-long text does not
        // restart the 5-second window.
        lastSendTime = currentTime;
        EventBus.getDefault().post(new SendMessageEvent(content));

        editText.setText(""); // 清空输入框
        // Closes the emoji pager after each send.
        emotionPager.setVisibility(View.GONE);
    }

    /**
     * 初始化表情页面
     */
    protected void setupRefresh() {
        setupEmotionPager();
    }

    private void setupEmotionPager() {
        // The single emoji page is added to fragments and served through the activity's fragment
        // manager.
        EmojiPageFragment emojiPage = (EmojiPageFragment) EmojiFactory.getInstance().createPage(EmojiPageType.EMOJI);
        fragments.add(emojiPage);

        StockFragmentPagerAdapter myAdapter = new StockFragmentPagerAdapter(getActivity().getSupportFragmentManager(), getActivity(), fragments);
        chatPager.setAdapter(myAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(RoleEvent event) {
        scheduleRestricted = event.isRestricted();
        userRole = event.getUserRole();

        // The flag in the "setting" preferences defaults to true, so until false is stored the
        // first-edit hint and cover are shown whatever the role.
        if(SPUtils.getInstance("setting").getBoolean("is_first_edit_right_zhen_gu_ma_video", true)){
            //第一次编辑弹框
            hideKeyboard();
            editText.setHint("领取诊股码，可以向老师提问诊股哟");
            coverLayout.setVisibility(View.VISIBLE);
        }else {
            // The cover blocks input only on a restricted schedule, for users whose role is not 6.
            if(scheduleRestricted && userRole != 6){
                editText.setHint("您暂时没有权限发言…");
                coverLayout.setVisibility(View.VISIBLE);
                hideKeyboard();
            }else{
                editText.setHint("我也说两句...");
                coverLayout.setVisibility(View.GONE);
            }
        }
    }

    private void hideKeyboard() {
        if (emotionPager != null && emotionPager.getVisibility() == View.VISIBLE)
            emotionPager.setVisibility(View.GONE);

        if (editText != null) {
            editText.clearFocus();// 不聚焦也无法隐藏键盘
            // Hides the keyboard twice: once through KeyboardUtils and once directly by the edit
            // text's window token, but only if the input method is active for that field.
            KeyboardUtils.hideSoftInput(getActivity());
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
            if (imm.isActive(editText)) {// 仅在输入法激活时隐藏
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }
}
