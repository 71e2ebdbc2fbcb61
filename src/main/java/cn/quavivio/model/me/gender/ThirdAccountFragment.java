/*
 * Edits the user's WeChat and QQ account fields. initData finds the views, fills both fields from
 * the "mUserBean" intent extra and binds the two clear icons and the title-bar Save button. Save
 * finishes the activity when there is no bean or both fields are unchanged; otherwise it sends
 * both values together with the stored access token. onDataLoaded stores the returned bean, starts
 * MyInfoActivity with it when non-null, and finishes in either case.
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

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.a_2;
import com.lzy.okgo.i.d;

public class ThirdAccountFragment extends BaseFragment {
    private TextView tvCommend;
    private EditText tvThirdAccountWeixin;
    private EditText tvThirdAccountQq;
    private SPUtils loginCache;
    private UserBean.DataBean mUserBean;
    private ImageView ivThirdAccountWeixin;
    private ImageView ivThirdAccountQq;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentLayout(R.layout.fragment_my_info_third_account, savedInstanceState);
        loginCache = SPUtils.getInstance("login");
        findViews();
        setupRefresh();
        bindListeners();
    }

    private void findViews() {
        tvThirdAccountWeixin = findView(R.id.tv_third_account_weixin);
        tvThirdAccountQq = findView(R.id.tv_third_account_qq);
        ivThirdAccountWeixin = findView(R.id.iv_third_account_weixin);
        ivThirdAccountQq = findView(R.id.iv_third_account_qq);
        // The Save button lives in the activity's window, not this layout, and is labelled "保存"
        // (Save).
        tvCommend = getActivity().getWindow().findViewById(R.id.tv_commend);
        tvCommend.setVisibility(View.VISIBLE);
        tvCommend.setText("保存");
    }

    private void setupRefresh() {
        mUserBean = getActivity().getIntent().getParcelableExtra("mUserBean");

        if (mUserBean != null) {
            tvThirdAccountWeixin.setText(mUserBean.getWechat());
            // Cursor goes after the prefilled text; the QQ field below gets the same treatment.
            tvThirdAccountWeixin.setSelection(tvThirdAccountWeixin.getText().length());
            tvThirdAccountQq.setText(mUserBean.getQq());
            tvThirdAccountQq.setSelection(tvThirdAccountQq.getText().length());
        }
    }

    private void bindListeners() {
        // Each clear icon empties only its own field; nothing is sent until Save.
        ivThirdAccountWeixin.setOnClickListener(v -> {
            tvThirdAccountWeixin.setText("");
        });
        ivThirdAccountQq.setOnClickListener(v -> {
            tvThirdAccountQq.setText("");
        });
        tvCommend.setOnClickListener(v -> {
            // 修改后上传
            if (mUserBean == null) {
                getActivity().finish();
            } else if (tvThirdAccountWeixin.getText().toString().equals(mUserBean.getWechat()) &&
                    tvThirdAccountQq.getText().toString().equals(mUserBean.getQq())) {
                getActivity().finish();

            } else if (NetworkUtils.isAvailable()) {
                submitAccounts();
            } else {
                Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Sends the QQ and WeChat texts as they are, empty values included; with no stored token
     * nothing is sent.
     */
    private void submitAccounts() {
        String token = loginCache.getString("accessTokenVip");
        if(TextUtils.isEmpty(token)) return;
        d postRequest = a_2.b(ApiUrls.userProfileMe)
                .a("accessToken", token, new boolean[0])
                .a("qq", tvThirdAccountQq.getText().toString(), new boolean[0])
                .a("wechat", tvThirdAccountWeixin.getText().toString(), new boolean[0]);

        postRequest.a(new FragmentCallback(UserBean.DataBean.class, activity));

    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected <T> void onDataLoaded(T data) {
        // The response replaces mUserBean, so later comparisons in the Save listener would use the
        // server's values.
        mUserBean = (UserBean.DataBean) data;
        if (mUserBean != null) {
            Intent intent = new Intent(activity, MyInfoActivity.class);
            intent.putExtra("mUserBean", mUserBean);
            startActivity(intent);
        }
        // Finishes even when the response bean is null, unlike the other edit screens.
        getActivity().finish();
    }


    @Override
    protected void onAfterError() {

    }

    @Override
    protected void onBeforeRequest() {

    }

    @Override
    protected void onRequestError() {

    }
}
