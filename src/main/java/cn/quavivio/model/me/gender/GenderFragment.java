/*
 * Lets the user pick male or female for the profile passed in the activity intent as "mUserBean".
 * Tapping either row swaps the two check icons and calls saveGender. Choosing the gender already
 * stored finishes the activity, and with no network a toast is shown. Otherwise updateGender sends
 * the new value with the "accessTokenVip" from the "login" SPUtils store. onDataLoaded casts the
 * result to UserBean.DataBean, opens MyInfoActivity with it under the same extra name, and
 * finishes.
 */
package cn.quavivio.model.me.gender;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.me.user.UserBean;
import cn.quavivio.model.me.activity.my.MyInfoActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;

/**
 * 性别页面
 */

public class GenderFragment extends BaseFragment {

    /**
     * Starts as the intent's profile and is replaced by the server result in onDataLoaded.
     */
    private UserBean.DataBean userBean;
    private SPUtils loginCache;
    /**
     * Holds "male" or "female"; stays null until setupRefresh finds a profile or a row is tapped.
     */
    private String gender;
    private ImageView nanView;
    private ImageView nvView;

    @Override
    protected void initData(Bundle bundle) {
        setContentLayout(R.layout.fragment_my_info_gender, bundle);
        loginCache = SPUtils.getInstance("login");
        // findViewsAndListeners must run first because setupRefresh uses nanView and nvView.
        findViewsAndListeners();
        setupRefresh();
    }

    private void findViewsAndListeners() {
        RelativeLayout nan = (RelativeLayout) findView(R.id.rl_gender_nan);
        RelativeLayout nv = (RelativeLayout) findView(R.id.rl_gender_nv);

        //男
        nanView = (ImageView) findView(R.id.iv_gender_nan);
        nan.setOnClickListener(v -> {
            gender = "male";
            nanView.setImageResource(R.mipmap.icon_40x40xuanze_);
            nvView.setImageResource(R.mipmap.icon_40x40xuanze_h);
            saveGender();
        });
        //女
        nvView = (ImageView) findView(R.id.iv_gender_nv);
        nv.setOnClickListener(v -> {
            gender = "female";
            nanView.setImageResource(R.mipmap.icon_40x40xuanze_h);
            nvView.setImageResource(R.mipmap.icon_40x40xuanze_);
            saveGender();
        });
    }

    private void setupRefresh() {
        userBean = getActivity().getIntent().getParcelableExtra("mUserBean");
        if (userBean != null) {
            if ("female".equals(userBean.getGender())) {
                gender = "female";
                nanView.setImageResource(R.mipmap.icon_40x40xuanze_h);
                nvView.setImageResource(R.mipmap.icon_40x40xuanze_);
            } else {
                gender = "male";
                nanView.setImageResource(R.mipmap.icon_40x40xuanze_);
                nvView.setImageResource(R.mipmap.icon_40x40xuanze_h);
            }
        }
    }

    private void saveGender() {
        // Without a profile from the intent, a tap only changes the icons.
        if (userBean != null) {
            // For example, if the stored value is "female", tapping female again closes the screen
            // without a request.
            if (gender.equals(userBean.getGender())) {
                getActivity().finish();
            } else if (!NetworkUtils.isAvailable()) {
                Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                updateGender();
            }
        }
    }

    private void updateGender() {
        String accessTokenVip = loginCache.getString("accessTokenVip");
        // With no saved token no request is sent and the screen stays open.
        if (!TextUtils.isEmpty(accessTokenVip))
            ((com.lzy.okgo.i.d) com.lzy.okgo.a_2.b(ApiUrls.userProfileMe)
                    .a("accessToken", accessTokenVip, new boolean[0])
                    .a("gender", gender, new boolean[0]))
                    .a(new FragmentCallback(UserBean.DataBean.class, activity));
    }

    @Override
    protected void onRetry() {
    }

    @Override
    protected <T> void onDataLoaded(T result) {
        userBean = (UserBean.DataBean) result;
        if (userBean != null) {
            Intent intent = new Intent(activity, MyInfoActivity.class);
            intent.putExtra("mUserBean", userBean);
            startActivity(intent);
        }
        // Runs even when the result is null, so the screen closes either way.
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
