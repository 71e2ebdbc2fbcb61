/*
 * Settings screen offering cache clearing, a version check with APK download, and logout. The
 * logout row appears only when the "login" preferences say the user is signed in. Logging out
 * clears the stored login state and opens LoginActivity. A version check shows a progress dialog
 * and requests upgrade data. onDataLoaded compares the server's version number with the installed
 * version code and offers an update when the server's is higher. An accepted update goes through
 * the permission step first, then downloadApk, which drives a progress dialog and installs the
 * finished file.
 */
package cn.quavivio.model.me.activity.my;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import b.a.a.b_2;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.api.StoragePaths;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.me.UpGradeBean;
import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.receiver.PushManager;
import cn.quavivio.third.http.AppVersionUtils;
import cn.quavivio.util.ApkInstaller;
import cn.quavivio.util.BadgeUtils;
import cn.quavivio.util.CacheUtils;
import cn.quavivio.util.DialogUtils;
import cn.quavivio.widget.videoFloatView.FloatVideoController;
import cn.quavivio.widget.videoFloatView.FloatVideoState;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.List;

import okhttp3.Response;

public class SettingActivity extends BaseActivity implements b_2.a_2 {

	private RelativeLayout exitLoginLayout;
	private SPUtils spUtils;
	/**
	 * Set in onDestroy; onDataLoaded checks it so that a version response arriving after the
	 * screen has closed shows no update or latest-version dialog.
	 */
	private boolean exited = false;
	private TextView cacheSizeText;
	private Switch pushSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		exited = false;
		initView();
		initListeners();
	}

	private void initView() {
		spUtils = SPUtils.getInstance("login");
		boolean isLogin = spUtils.getBoolean("isLogin");
		exitLoginLayout = findViewById(R.id.rl_setting_exit_login);
		pushSwitch = findViewById(R.id.switch_setting_push);
		// The logout row is shown only when the isLogin flag is true.
		if (isLogin) {
			exitLoginLayout.setVisibility(View.VISIBLE);
		} else {
			exitLoginLayout.setVisibility(View.GONE);
		}
	}

	private void initListeners() {
		RelativeLayout cacheContainer = findViewById(R.id.rl_setting_clean_cache);
		cacheContainer.setOnClickListener(view -> clearCache());

		cacheSizeText = cacheContainer.findViewById(R.id.tv_setting_cache_size);
		//计算缓存大小
		CacheUtils.showCacheSize(this, cacheSizeText);

		((RelativeLayout) findViewById(R.id.rl_setting_checkUp)).setOnClickListener(view -> checkUpdate());
		// Logout clears the isLogin flag, the stored token and the expiry in the "login"
		// preferences, the same store other screens read accessTokenVip from.
		exitLoginLayout.setOnClickListener(view -> {
			//清除别名
			PushManager.getInstance().setAlias("AA");
			//退出登录，更新登录标志位
			spUtils.put("isLogin", false);
			//清除token和过期时间
			spUtils.put("accessTokenVip", "");
			spUtils.put("expireDate", "");
			//更新浮窗状态
			if (FloatVideoState.showing) {
				FloatVideoController.getInstance(this).setFloatEnabled(true);
			}
			//删除头像
			BadgeUtils.deleteHeadImage();
			//跳转至登录页面
            Intent toLogin = new Intent(this, LoginActivity.class);
            // Tells LoginActivity, through the isNeedBack extra, that it is opened with isNeedBack
            // set to false.
            toLogin.putExtra("isNeedBack", false);
            startActivity(toLogin);

			// Closes the settings screen so it is not left behind the login page.
			finish();
		});
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		// Only the positive button clears the cache; the size label is passed along with the call.
		new android.support.v7.app.AlertDialog.Builder(this).setMessage("清除缓存")
				.setNegativeButton("取消", null).setPositiveButton("确定", (dialogInterface, i) -> CacheUtils.clearAllCache(this, cacheSizeText)).show();
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		startCheckUpdate();
	}

	/**
	 * 显示提示框
	 */
	private ProgressDialog updateCheckDialog;

	/**
	 * 请求网络开始检查软件更新
	 */
	private void startCheckUpdate() {
		// The progress dialog is created once and reused on later checks; both branches show it
		// and then send the request.
		if (updateCheckDialog != null) {
			updateCheckDialog.show();
			requestUpgrade();
		} else {
			updateCheckDialog = DialogUtils.createProgressDialog(this, "正在获取新版本信息...");
			updateCheckDialog.show();
			requestUpgrade();
		}
	}

	private void dismissCheckDialog() {
		if (updateCheckDialog != null) {
			updateCheckDialog.dismiss();
		}
	}

	/**
	 * 检查更新
	 */
	public void requestUpgrade() {
		((com.lzy.okgo.i.c) com.lzy.okgo.a_2.a(ApiUrls.upgradeAndroidSale)
				.a(3000L))
				.a(new RequestCallback(UpGradeBean.DataBean.class));

	}

	/**
	 * Holds the last version response; showUpdateDialog and downloadApk read it, so a download
	 * happens only after a successful check.
	 */
	private UpGradeBean.DataBean upgradeInfo;

	/**
	 * 检查更新结果处理
	 *
	 * @param t 返回的数据
	 * @param <T> 返回数据类型
	 */
	@Override
	protected <T> void onDataLoaded(T t) {
		// Dismissed first, whatever the response holds.
		dismissCheckDialog();
		upgradeInfo = (UpGradeBean.DataBean) t;
		if (upgradeInfo != null) {
			// Example: an installed version code of 41 against a server value of 42 offers the
			// update; 42 or higher shows the latest-version message.
			if (AppVersionUtils.getVersionCode(this, this.getPackageName()) < upgradeInfo.getIterationVer()) {
				if (!exited) {
					showUpdateDialog();
				}
			} else {
				if (!exited) {
					showLatestVersion();
				}
			}
		} else {
			DialogUtils.createMessageBuilder(this, "暂时无法获取版本信息，请稍后重试").show();
		}
	}

	private void showLatestVersion() {
		DialogUtils.createMessageBuilder(this, "已经是新版本了").show();
	}

	public void showUpdateDialog() {
		android.support.v7.app.AlertDialog.Builder upgradeDialog = new android.support.v7.app.AlertDialog.Builder(this);
		upgradeDialog.setTitle("检测到新版本!");
		upgradeDialog.setMessage(upgradeInfo.getUpgradeSummary());
		upgradeDialog.setNegativeButton("取消", null);
		upgradeDialog.setPositiveButton("马上更新", (dialogInterface, i) -> startDownload());
		upgradeDialog.show();
	}

	/**
	 * 有写入权限时下载新版本，否则申请权限
	 */
	public void startDownload() {
		String[] permissions = new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE};

		if (b_2.a(this, permissions)) {
			showDownloadDialog();
			downloadApk();
		} else {
			// Request code 100 is the value the a override below checks before starting the
			// download.
			b_2.a(this, "下载应用需要文件写入权限哦~",
					100, permissions);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the results on together with this activity, which implements b_2.a_2 through the
		// a and b overrides below.
		b_2.a(requestCode, permissions, grantResults, this);
	}

	@Override
	public void a(int requestCode, List<String> list) {
		// Only request code 100 starts the download, after first showing the progress dialog it
		// needs.
		if (100 == requestCode) {
			showDownloadDialog();
			downloadApk();
		}
	}

	@Override
	public void b(int requestCode, List<String> list) {
		ToastUtils.showShort("取消更新");
	}

	/**
	 * 下载应用
	 */
	private void downloadApk() {
		// Needs an enabled SD card and an existing or creatable download directory. Either failure
		// dismisses downloadDialog, so showDownloadDialog must have run first, as both callers do.
		if (SDCardUtils.isSDCardEnable()) {
			if (FileUtils.createOrExistsDir(StoragePaths.downloadDir)) {
				((com.lzy.okgo.i.c) com.lzy.okgo.a_2.a(upgradeInfo.getPackageUrl()).a(this))
						.a(new com.lzy.okgo.c.c(StoragePaths.downloadDir, "Example.apk") {
							@Override
							public void a(File file, okhttp3.Call call, Response response) {
								// Installs the saved file, then closes this screen.
								ApkInstaller.install(SettingActivity.this, file);
								finish();
							}

							@Override
							public void a(long currentSize, long totalSize, float progress, long networkSpeed) {
								super.a(currentSize, totalSize, progress, networkSpeed);
								// The float progress is scaled by 100 for the dialog, so 0.375
								// becomes 37 after the int cast.
								downloadDialog.setProgress((int) (progress * 100));
							}

							@Override
							public void a(okhttp3.Call call, Response response, Exception e) {
								super.a(call, response, e);
								// On failure the non-cancelable progress dialog is dismissed so
								// the screen is usable again.
								downloadDialog.dismiss();
							}
						});
			} else {
				downloadDialog.dismiss();
			}
		} else {
			downloadDialog.dismiss();
		}
	}

	/**
	 * 下载应用进度框
	 */
	private ProgressDialog downloadDialog;

	/**
	 * 显示下载 的dialog
	 */
	private void showDownloadDialog() {
		// A fresh dialog is built for every download, starting at 0 progress; it cannot be
		// cancelled, so only the download callbacks or the failure branches close it.
		downloadDialog = new ProgressDialog(this);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setTitle("示例更新");
		downloadDialog.setIcon(R.mipmap.ic_launcher);
		downloadDialog.setProgress(0);
		downloadDialog.setIndeterminate(false);
		downloadDialog.setCancelable(false);
		downloadDialog.show();
	}

	@Override
	protected void initViews() {
		setToolbarBackground(R.color.mainColor);
	}

	@Override
	protected void onRightClick() {
		finish();
	}

	@Override
	protected void onLeftClick() {
	}

	@Override
	protected void onRequestFailed() {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		titleText.setText("设置");
		rightLayout.setOnClickListener(this);
	}

	@Override
	protected void onRequestStart() {

	}

	@Override
	protected void onRequestError() {
		// On a request error the check dialog is closed, the content stays visible, and the error
		// layout stays hidden. The toast differs by whether the network is available.
		dismissCheckDialog();
		contentFrame.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		if (NetworkUtils.isAvailable()) {
			ToastUtils.showShort(getString(R.string.connect_server_error));
		} else {
			ToastUtils.showShort("网络异常");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the screen as gone so later version responses show no dialogs.
		exited = true;
	}

}
