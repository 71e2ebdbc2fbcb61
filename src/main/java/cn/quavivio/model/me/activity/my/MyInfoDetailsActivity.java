/*
 * Shows one profile-editing fragment chosen by the info extra, with the title set to match. Codes
 * 1 to 5 select avatar, nickname, third-party account, name and gender. Only the avatar fragment
 * gets arguments, the profile image URL from the mUserBean extra. The fragment replaces the
 * container without a back stack entry, and the right toolbar action closes the screen.
 */
package cn.quavivio.model.me.activity.my;

import android.content.Intent;
import android.os.Bundle;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.me.user.UserBean;
import cn.quavivio.model.me.gender.GenderFragment;
import cn.quavivio.model.me.gender.HeadPortraitFragment;
import cn.quavivio.model.me.gender.NameEditFragment;
import cn.quavivio.model.me.gender.ScreenNameEditFragment;
import cn.quavivio.model.me.gender.ThirdAccountFragment;

/**
 * @Description: 我的资料详情
 */
public class MyInfoDetailsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_details);


        showDetailFragment();

    }

    private void showDetailFragment() {
        Intent intent = getIntent();
        UserBean.DataBean userBean = intent.getParcelableExtra("mUserBean");

        int info = intent.getIntExtra("info", 0);
        // A missing or unknown code, including the default 0, places no fragment and leaves the
        // title unset.
        switch (info) {

            /*** 我的头像 ***/
            case 1:

                HeadPortraitFragment headPortraitFragment = new HeadPortraitFragment();
                Bundle bundle = new Bundle();
                // Without a bean the avatar fragment still receives an empty Bundle rather than
                // null arguments.
                if (userBean != null) {
                    bundle.putString("profileImgMobile", userBean.getProfileImgMobile());
                }
                headPortraitFragment.setArguments(bundle);
                showFragment(headPortraitFragment, "我的头像");
                break;

            /*** 昵称 ***/
            case 2:

                showFragment(new ScreenNameEditFragment(), "昵称");
                break;

            /*** 第三方账号  ***/
            case 3:

                showFragment(new ThirdAccountFragment(), "第三方账号");
                break;

            /*** 姓名 ***/
            case 4:

                showFragment(new NameEditFragment(), "姓名");
                break;

            /*** 性别 ***/
            case 5:

                showFragment(new GenderFragment(), "性别");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void showFragment(BaseFragment baseFragment, String info) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_my_info_details, baseFragment)
                .commit();

        // The title is set right after commit, which runs asynchronously, so it can appear before
        // the fragment is attached.
        titleText.setText(info);
    }

    @Override
    protected <T> void onDataLoaded(T data) {

    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestError() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    @Override
    protected void onLeftClick() {

    }

    @Override
    protected void onRightClick() {
        finish();
    }
}
