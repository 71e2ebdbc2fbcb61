/*
 * Shows the logged-in user's profile rows from a UserBean passed as the mUserBean extra: avatar,
 * nickname, masked login account, name and gender. bindUserInfo fills the views from onCreate and
 * again from onNewIntent, so a reused instance shows the newer bean. Each row opens
 * MyInfoDetailsActivity with a numeric code naming the row, plus the current bean. The toolbar's
 * right action closes the screen.
 */
package cn.quavivio.model.me.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.me.user.UserBean;
import cn.quavivio.util.ViewUtils;
import cn.quavivio.widget.CircleImageView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * @Description: 我的资料
 */
public class MyInfoActivity extends BaseActivity {


    private SPUtils spUtil;

    /*** 我的头像 ***/
    private RelativeLayout headLayout;
    private CircleImageView headImage;

    /*** 昵称 ***/
    private RelativeLayout screenNameLayout;
    private TextView screenNameText;

    /*** 第三方账号  ***/
    private RelativeLayout thirdAccountLayout;
    private TextView accountText;

    /*** 姓名 ***/
    private RelativeLayout nameLayout;
    private TextView nameText;

    /*** 性别 ***/
    private RelativeLayout genderLayout;
    private TextView genderText;

    /*** 信息 ***/
    private UserBean.DataBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);


        spUtil = SPUtils.getInstance("login");


        findViews();

        Intent intent = getIntent();
        bindUserInfo(intent);
        bindListeners();
    }

    /**
     * Covers launches that reach an existing instance, rebinding from the new intent instead of
     * the one from onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bindUserInfo(intent);
    }

    private void findViews() {

        genderText = findViewById(R.id.tv_info_gender);
        accountText = findViewById(R.id.tv_info_account);
        nameText = findViewById(R.id.tv_info_name);

        headImage = findViewById(R.id.civ_info_head);
        screenNameText = findViewById(R.id.tv_info_screen_name);

        headLayout = findViewById(R.id.rl_info_head);
        screenNameLayout = findViewById(R.id.rl_info_screen_name);
        thirdAccountLayout = findViewById(R.id.rl_info_third_account);
        nameLayout = findViewById(R.id.rl_info_name);
        genderLayout = findViewById(R.id.rl_info_gender);

    }

    private void bindUserInfo(Intent intent) {

        // Each call overwrites userBean, so an intent without the extra leaves it null; the views
        // then keep their previous text and openDetails sends no bean.
        userBean = intent.getParcelableExtra("mUserBean");
        if (userBean != null) {

            String loginUser = userBean.getLoginUser();
            // Masks the middle of the login: keeps characters 0–2 and from 7 on, e.g.
            // "12345678901" becomes "123****8901". Values with fewer than 7 characters, or null,
            // are shown unmasked.
            if (loginUser != null && loginUser.length() >= 7) {
                loginUser = loginUser.substring(0, 3) + "****" + loginUser.substring(7, loginUser.length());
            }

            accountText.setText(loginUser);
            screenNameText.setText(userBean.getScreenName());
            nameText.setText(userBean.getName());

            // Same Glide setup as the personal-center header: application-bound load, full disk
            // caching and the default avatar on error.
            Glide.with(MyApplication.getInstance())
                    .load(ViewUtils.fixUrlScheme(userBean.getProfileImgMobile()))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap._touxiangdengluhuizheng)
                    .crossFade(1000)
                    .into(headImage);

            // Only the exact string female shows 女; any other value, including null or a different
            // letter case, shows 男.
            if ("female".equals(userBean.getGender())) {
                genderText.setText("女");
            } else {
                genderText.setText("男");
            }
        }
    }

    private void bindListeners() {

        /*** 我的头像 ***/
        headLayout.setOnClickListener(v -> openDetails(1));

        /*** 昵称 ***/
        screenNameLayout.setOnClickListener(v -> openDetails(2));

        /*** 第三方账号  ***/
        thirdAccountLayout.setOnClickListener(v -> openDetails(3));

        /*** 姓名 ***/
        nameLayout.setOnClickListener(v -> openDetails(4));

        /*** 性别 ***/
        genderLayout.setOnClickListener(v -> openDetails(5));
    }

    /**
     * info is 1 avatar, 2 nickname, 3 third-party account, 4 name, 5 gender;
     * MyInfoDetailsActivity's switch uses the same codes, and the bean is attached only when one
     * is loaded.
     */
    private void openDetails(int info) {
        Intent intent = new Intent(MyInfoActivity.this, MyInfoDetailsActivity.class);
        intent.putExtra("info", info);
        if (userBean != null) {
            intent.putExtra("mUserBean", userBean);
        }
        startActivity(intent);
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

        titleText.setText("我的资料");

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
