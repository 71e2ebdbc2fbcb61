/*
 * Shows the user's avatar large, taking the profile from the mUserBean extra. With a profile,
 * Glide loads its mobile image URL after ViewUtils.fixUrlScheme and falls back to the default
 * avatar on error. Without one, the default avatar drawable itself is loaded through Glide with
 * the same cross-fade. The toolbar shows a fixed title and its right action closes the screen.
 */
package cn.quavivio.model.me.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.me.user.UserBean;
import cn.quavivio.util.ViewUtils;

import com.bumptech.glide.Glide;

/**
 * @Description: 我的头像 大图
 */
public class MyHeadImageBigActivity extends BaseActivity {

    private ImageView headImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_head_image_big);
        findViews();
        showContent();
    }

    private void findViews() {
        headImageView = findViewById(R.id.iv_head_big);
    }

    private void showContent() {
        Intent intent = getIntent();
        // The extra is read once, from onCreate, so the image is not refreshed while the screen
        // stays open.
        UserBean.DataBean userBean = intent.getParcelableExtra("mUserBean");

        if (userBean != null) {

            Glide.with(MyApplication.getInstance())
                    .load(ViewUtils.fixUrlScheme(userBean.getProfileImgMobile()))
                    .error(R.mipmap._touxiangdengluhuizheng)
                    .crossFade(1000)
                    .into(headImageView);
        } else {
            Glide.with(MyApplication.getInstance())
                    .load(Integer.valueOf(R.mipmap._touxiangdengluhuizheng))
                    .crossFade(1000)
                    .into(headImageView);
        }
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
        titleText.setText("我的头像");

        rightLayout.setOnClickListener(this);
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
