/*
 * Edits the user's nickname (screen name). initData finds the views, fills the field from the
 * "mUserBean" intent extra and binds the clear icon and the title-bar Save button. Save finishes
 * the activity when there is no bean or the text is unchanged, rejects an empty nickname, and
 * otherwise posts the URL-encoded value as a form body with the stored access token. onDataLoaded
 * starts MyInfoActivity with the returned bean and finishes; onRequestError keeps the form visible
 * and explains the failure.
 */
package cn.quavivio.model.me.gender;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.me.user.UserBean;
import cn.quavivio.model.me.activity.my.MyInfoActivity;
import cn.quavivio.util.ByteLimitWatcher;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.a_2;
import com.lzy.okgo.i.d;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

public class ScreenNameEditFragment extends BaseFragment {
    private EditText tvScreenName;
    private SPUtils loginCache;
    private TextView tvCommnend;
    private UserBean.DataBean mUserBean;
    private ImageView ivScreenName;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_my_info_screen_name, savedInstanceState);
        loginCache = SPUtils.getInstance("login");
        // findViews must find the views before setupRefresh fills them and bindListeners
        // binds listeners. The watcher is attached before the nickname is prefilled.
        findViews();
        setupRefresh();
        bindListeners();
    }

    private void findViews() {
        tvScreenName = findView(R.id.tv_screen_name);
        ivScreenName = findView(R.id.iv_screen_name);
        // Attached with the limit 20 and a "too many characters" message.
        ByteLimitWatcher byteLimitWatcher = new ByteLimitWatcher(activity, tvScreenName, 20, "字数超出限制了！");
        tvScreenName.addTextChangedListener(byteLimitWatcher);
        // The Save button belongs to the activity's window, so it is looked up there and labelled
        // "保存" (Save).
        tvCommnend = getActivity().getWindow().findViewById(R.id.tv_commend);
        tvCommnend.setVisibility(View.VISIBLE);
        tvCommnend.setText("保存");
    }

    private void setupRefresh() {
        mUserBean = getActivity().getIntent().getParcelableExtra("mUserBean");
        if (mUserBean != null) {
            tvScreenName.setText(mUserBean.getScreenName());
            // Puts the cursor after the prefilled text so typing continues at the end.
            tvScreenName.setSelection(tvScreenName.getText().length());
        }
    }

    private void bindListeners() {
        ivScreenName.setOnClickListener(v -> {
            tvScreenName.setText("");
        });
        tvCommnend.setOnClickListener(v -> {
            // 修改后上传
            if (mUserBean == null) {
                getActivity().finish();
            } else if (tvScreenName.getText().toString().equals(mUserBean.getScreenName())) {
                getActivity().finish();

            } else if (TextUtils.isEmpty(tvScreenName.getText())) {
                ToastUtils.showShort("昵称不能为空");
            } else if (NetworkUtils.isAvailable()) {
                submitScreenName();
            } else {
                Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
            }

        });

    }


    /**
     * Produces a body like "screenName=a+b%26c&" for "a b&c": the value is UTF-8 URL-encoded and
     * followed by a trailing '&'.
     */
    private void submitScreenName() {
        String token = loginCache.getString("accessTokenVip");
        Map<String, String> map = new HashMap<>();
        map.put("screenName", tvScreenName.getText().toString());
        StringBuffer mBuffer = new StringBuffer();
        for (String params : map.keySet()) {
            String value = map.get(params);
            // values go into a form body, so reserved characters must be escaped
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mBuffer.append(params + "=" + value + "&");
        }
        // With no stored token the method returns before any request is made.
        if(TextUtils.isEmpty(token)) return;
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
        d postRequest = a_2.b(ApiUrls.userProfileMe)
                .a("accessToken", token)
                .a(mBuffer.toString(), mediaType);

        postRequest.a(new FragmentCallback(UserBean.DataBean.class, activity));

    }

    @Override
    protected <T> void onDataLoaded(T data) {
        UserBean.DataBean upMu = (UserBean.DataBean) data;
        // A null result leaves the user on this screen.
        if (upMu != null) {
            Intent intent = new Intent(activity, MyInfoActivity.class);
            intent.putExtra("mUserBean", upMu);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected void onAfterError() {

    }

    @Override
    protected void onBeforeRequest() {

    }

    @Override
    protected void onRequestError() {
        // Shows the content and hides the error layout, then picks the toast by current network
        // availability.
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        if (NetworkUtils.isAvailable()) {
            ToastUtils.showShort(getString(R.string.connect_server_error));
        } else {
            ToastUtils.showShort("网络异常");
        }
    }
}
