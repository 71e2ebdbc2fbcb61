/*
 * Checks a server for a newer app version and, if one exists, shows an update dialog whose confirm
 * button calls MainActivity.requestStoragePermission. checkUpdate stores the parsed reply in
 * upgradeInfo, which both dialogs and downloadPackage read later, so they need a reply that
 * carries data first. downloadPackage fetches the package into StoragePaths.downloadDir, updates
 * progressDialog from its callbacks and passes the finished file to ApkInstaller.install.
 * initProgressDialog must have created progressDialog before a download starts.
 */
package cn.quavivio.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.api.StoragePaths;
import cn.quavivio.bean.me.UpGradeBean;
import cn.quavivio.model.main.activity.MainActivity;
import cn.quavivio.third.http.AppVersionUtils;
import cn.quavivio.third.http.JsonUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 版本更新类
 */

public class UpdateChecker {

	private MainActivity activity;
	private UpGradeBean upgradeInfo;
	private ProgressDialog progressDialog;

	public UpdateChecker(MainActivity activity) {
		this.activity = activity;
	}

	public void checkUpdate(){
		((com.lzy.okgo.i.c) com.lzy.okgo.a_2.a(ApiUrls.upgradeAndroidSale).a(2500L)).a(new com.lzy.okgo.c.d() {
			@Override
			public void a(String response, Call call, Response response2) {
				// A null result, or one without data, ends the check with no dialog.
				upgradeInfo = JsonUtils.fromJson(response, UpGradeBean.class);
				if (upgradeInfo != null && upgradeInfo.getData() != null) {
					// 获取当前版本号
					int currentVersionCode = AppVersionUtils.getVersionCode(activity, activity.getPackageName());
					// 当前版本号小于云端版本号，根据升级类型弹窗提示
					if (currentVersionCode < upgradeInfo.getData().getIterationVer() && upgradeInfo.getData().isFocusUpgrade()) {
						showForceUpdateDialog();
					} else if (currentVersionCode < upgradeInfo.getData().getIterationVer() && !upgradeInfo.getData().isFocusUpgrade()) {
						showUpdateDialog();
					}
				}
			}
		});
	}

	private void showUpdateDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_updata, new LinearLayout(activity), false);
		Dialog dialog = new Dialog(activity, R.style.MyDialog);
		if (dialog.getWindow() != null) {
			// On API level 19 and below, the dialog window is given the system alert type before
			// its content is set.
			if (Build.VERSION.SDK_INT <= 19) {
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
			dialog.getWindow().setContentView(layout);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView textView = layout.findViewById(R.id.tv_updata_content);
		// The text is replaced only when the server sent a summary; otherwise the layout's own
		// text stays.
		if(upgradeInfo.getData().getUpgradeSummary()!=null){              //服务器返回的升级日志字段
			textView.setText(upgradeInfo.getData().getUpgradeSummary());  //服务器返回的升级日志字段
		}
		ImageView cancel = layout.findViewById(R.id.iv_updata_cancle);
		// Cancelling only closes the dialog; no download or permission request follows.
		cancel.setOnClickListener(view -> dialog.dismiss());
		ImageView updata = layout.findViewById(R.id.iv_updata_updata);
		updata.setOnClickListener(view -> {
			dialog.dismiss();
			activity.requestStoragePermission();
		});
	}

	private void showForceUpdateDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_updata_must, new LinearLayout(activity), false);
		Dialog dialog = new Dialog(activity, R.style.MyDialog);
		if (dialog.getWindow() != null) {
			if (Build.VERSION.SDK_INT <= 19) {
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
			dialog.getWindow().setContentView(layout);
		}
		dialog.setCanceledOnTouchOutside(false);
		// Unlike the optional dialog, this one cannot be closed with the back key either, so the
		// update button is the only way to dismiss it.
		dialog.setCancelable(false);
		dialog.show();
		TextView textView = layout.findViewById(R.id.tv_updata_content);
		if(upgradeInfo.getData().getUpgradeSummary()!=null){              //服务器返回的升级日志字段
			textView.setText(upgradeInfo.getData().getUpgradeSummary());  //服务器返回的升级日志字段
		}

		ImageView updata = layout.findViewById(R.id.iv_updata_update);
		updata.setOnClickListener(view -> {
			dialog.dismiss();
			activity.requestStoragePermission();
		});
	}

	public void downloadPackage() {
		// Nothing is downloaded unless external storage is available and the download directory
		// exists or can be created; otherwise the progress dialog is closed.
		if (com.blankj.utilcode.util.SDCardUtils.isSDCardEnable() && com.blankj.utilcode.util.FileUtils.createOrExistsDir(StoragePaths.downloadDir)) {
			// 下载最新的apk，并自动安装
			if (!TextUtils.isEmpty(upgradeInfo.getData().getPackageUrl())) {
				((com.lzy.okgo.i.c) com.lzy.okgo.a_2.a(upgradeInfo.getData().getPackageUrl()).a(this))
						.a(new com.lzy.okgo.c.c(StoragePaths.downloadDir, "") {
					@Override
					public void a(File file, Call call, Response response) {
						progressDialog.dismiss();
						ApkInstaller.install(activity, file);
					}

					@Override
					public void a(long currentSize, long totalSize, float progress, long networkSpeed) {
						super.a(currentSize, totalSize, progress, networkSpeed);
						// Multiplies progress by 100 and truncates it, so a progress of 0.42 shows
						// as 42 against the dialog's default maximum of 100.
						progressDialog.setProgress((int) (progress * 100));
					}

					@Override
					public void a(Call call, Response response, Exception e) {
						super.a(call, response, e);
						// On failure the dialog is closed and nothing is installed.
						progressDialog.dismiss();
					}
				});
			} else {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		} else {
			progressDialog.dismiss();
		}
	}

	/**
	 * Shows a horizontal progress bar that cannot be cancelled. downloadPackage closes it on
	 * success, on failure, when the package address is empty and when storage is unavailable.
	 */
	public void initProgressDialog() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressDrawable(activity.getResources().getDrawable(R.drawable.load_msg_progress));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("");
		progressDialog.setIcon(R.mipmap.ic_launcher);
		progressDialog.setProgress(100);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

}
