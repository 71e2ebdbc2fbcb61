/*
 * Lets the user view, replace and save their profile avatar. initData finds the views, then
 * setupRefresh shows the avatar URL from the launching intent's UserBean. Tapping the avatar or
 * the title-bar image opens a full-screen popup offering camera, gallery, save to album or cancel.
 * Camera results (request 1) and gallery results (request 2) go to the system crop activity
 * (request 3), and its 600x600 output file is uploaded with the stored access token. A successful
 * response sets upMu and isUpdate, after which both the title-bar action and the back key reopen
 * MyInfoActivity with the new bean instead of just finishing.
 */
package cn.quavivio.model.me.gender;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.quavivio.R;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.api.StoragePaths;
import cn.talrolor.base.BaseFragment;
import cn.talrolor.base.MyApplication;
import cn.quavivio.bean.me.user.UserBean;
import cn.quavivio.model.me.activity.my.MyInfoActivity;
import cn.quavivio.util.ViewUtils;

import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.a_2;
import com.lzy.okgo.i.d;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HeadPortraitFragment extends BaseFragment {
	private ImageView rightImage;
	private RelativeLayout mRlCommend;
	private PopupWindow popupWindow;
	private Button takePhotoButton;
	private Button pickPhotoButton;
	private Button savePhotoButton;
	private Button cancelButton;
	private SPUtils loginCache;
	private UserBean.DataBean mUserBean;
	private ImageView headImage;

	/**
	 * Becomes true only in onDataLoaded with a non-null bean; the exit paths in bindClickListeners
	 * and registerBackKey read it to decide whether to hand upMu to MyInfoActivity.
	 */
	private boolean isUpdate = false;
	private UserBean.DataBean upMu;
	private Uri photoUri;
	/**
	 * Camera output target; saveBitmap called with StoragePaths.imageDir and "head" writes to this
	 * same path, so saving the avatar to the album overwrites the last captured photo.
	 */
	private File file = new File(StoragePaths.imageDir, "head.jpg");
	/**
	 * Crop output; handleCropResult reads it through cropUri and then uploads the file at the same
	 * path.
	 */
	private File cuttedFile = new File(StoragePaths.imageDir, "faceImage_temp.jpg");
	private Uri iconUri;
	private Uri cropUri = Uri.fromFile(cuttedFile);

	@Override
	protected void initData(Bundle savedInstanceState) {
		loginCache = SPUtils.getInstance("login");

		setContentLayout(R.layout.fragment_my_info_head, savedInstanceState);
		// Only launches the permission dialog; initData carries on without waiting for the user's
		// answer.
		requestStoragePermission();
		// Makes sure the image directory exists before the camera or crop activity is asked to
		// write into it.
		com.blankj.utilcode.util.FileUtils.createOrExistsDir(StoragePaths.imageDir);
		// findViews assigns rightImage, mRlCommend, headImage and the popup buttons, so it must
		// run before bindClickListeners and setupRefresh use them.
		findViews();
		bindClickListeners();

		setupRefresh();
	}

	/**
	 * On API 23+ asks for WRITE_EXTERNAL_STORAGE with request code 101 if it is not yet granted;
	 * below 23 nothing happens. The loop returns at the first missing permission and requests the
	 * whole array at once.
	 */
	private void requestStoragePermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

			for (String permission : mPermissionList) {
				int mRequestCode = 101;
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					this.requestPermissions(mPermissionList, mRequestCode);
					return;
				}
			}
		}

	}


	private void setupRefresh() {
		// The bean comes in as the Parcelable extra "mUserBean" on the host activity's intent;
		// without it the avatar view keeps its layout image.
		mUserBean = getActivity().getIntent().getParcelableExtra("mUserBean");
		if (mUserBean != null) {
			// Loads through the application context; on failure the default avatar mipmap is
			// shown, otherwise the image fades in over 1000 ms.
			Glide.with(MyApplication.getInstance())
					.load(ViewUtils.fixUrlScheme(mUserBean.getProfileImgMobile()))
					.skipMemoryCache(false)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.mipmap._touxiangdengluhuizheng)
					.crossFade(1000)
					.into(headImage);
		}

	}


	private void findViews() {
		// rightImage and mRlCommend belong to the activity's window, not this fragment's layout,
		// so they are looked up through getActivity().getWindow().
		rightImage = getActivity().getWindow().findViewById(R.id.tv_right_image);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.mipmap._sangedian);
		rightImage.setBackgroundColor(Color.parseColor("#00000000"));
		mRlCommend = getActivity().getWindow().findViewById(R.id.rl_commend);

		// The new RelativeLayout only supplies layout params for inflation; attachToRoot is false,
		// so the view is not added to it.
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_select_pic, new RelativeLayout(getActivity()), false);
		// Full-screen and focusable, so the popup receives touches and key events while it is
		// shown.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		headImage = findView(R.id.iv_frag_info_head);
		headImage.setOnClickListener(v -> {
			// NO_GRAVITY with offset 0,0 places the popup at the top-left of the window holding
			// tv_frag_info_head_bottom.
			popupWindow.showAtLocation((View) findView(R.id.tv_frag_info_head_bottom), Gravity.NO_GRAVITY, 0, 0);
		});

		takePhotoButton = contentView.findViewById(R.id.btn_pop_take_photo);
		pickPhotoButton = contentView.findViewById(R.id.btn_pop_pick_photo);
		savePhotoButton = contentView.findViewById(R.id.btn_pop_save_photo);
		cancelButton = contentView.findViewById(R.id.btn_pop_cancel);

	}

	private void bindClickListeners() {
		rightImage.setOnClickListener(v -> {
			popupWindow.showAtLocation((View) findView(R.id.tv_frag_info_head_bottom), Gravity.NO_GRAVITY, 0, 0);
		});

		// Request code 1; onActivityResult maps codes 1, 2 and 3 to capture, pick and crop.
		takePhotoButton.setOnClickListener(v -> {
			popupWindow.dismiss();
			Intent intentCapturePic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (SDCardUtils.isSDCardEnable()) {
				intentCapturePic.putExtra("return-data", false);

				if (Build.VERSION.SDK_INT >= 24) {
					photoUri = FileProvider.getUriForFile(activity, "cn.quavivio.fileprovider", file);
					intentCapturePic.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					photoUri = Uri.fromFile(file);
				}
				intentCapturePic.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				intentCapturePic.putExtra("noFaceDetection", true);
			}
			startActivityForResult(intentCapturePic, 1);
		});
		pickPhotoButton.setOnClickListener(v -> {
			popupWindow.dismiss();
			// Request code 2; the picked image's Uri comes back as data.getData().
			Intent intentPickPic = new Intent(Intent.ACTION_PICK, null);
			intentPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentPickPic, 2);
		});
		savePhotoButton.setOnClickListener(v -> {
			// Saves the remote avatar image, not any local crop result.
			saveAvatarToAlbum();
			popupWindow.dismiss();
		});
		cancelButton.setOnClickListener(v -> {
			popupWindow.dismiss();
		});
		// Title-bar exit: after a successful upload MyInfoActivity is started with the updated
		// bean before finishing; otherwise the activity just finishes.
		mRlCommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isUpdate) {
					Intent intent = new Intent(activity, MyInfoActivity.class);
					intent.putExtra("mUserBean", upMu);
					startActivity(intent);
					getActivity().finish();
				} else {
					getActivity().finish();
				}
			}
		});

	}


	private void uploadAvatar(File imgFile) {
		String token = loginCache.getString("accessTokenVip");
		// With no stored token no request is made, so neither onDataLoaded nor onRequestError
		// runs.
		if (TextUtils.isEmpty(token)) return;

		d postRequest = a_2.b(ApiUrls.userProfileMe)
				.a("accessToken", token)
				.a("pic", imgFile);

		// Success arrives in onDataLoaded, failure in onRequestError.
		postRequest.a(new FragmentCallback(UserBean.DataBean.class, activity));
	}


	@Override
	protected <T> void onDataLoaded(T data) {
		// The cast relies on the callback having been built with UserBean.DataBean.class, as in
		// uploadAvatar.
		upMu = (UserBean.DataBean) data;
		if (upMu != null) {
			Glide.with(MyApplication.getInstance())
					.load(ViewUtils.fixUrlScheme(upMu.getProfileImgMobile()))
					.error(R.mipmap._touxiangdengluhuizheng)
					.crossFade(1000)
					.into(headImage);

			// Set once the load has started, so the exit paths pass upMu on even if the image
			// itself fails to load.
			isUpdate = true;
		}
	}

	private void saveAvatarToAlbum() {
		// Uses mUserBean from the launching intent; upMu from an upload in this screen is not
		// consulted.
		if (mUserBean != null) {
			Glide.with(MyApplication.getInstance())
					.load(ViewUtils.fixUrlScheme(mUserBean.getProfileImgMobile()))
					.asBitmap()
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
							requestStoragePermission();
							// saveBitmap returns null on any failure, and then no toast appears;
							// on success the toast says the photo was saved to the image
							// directory.
							if (saveBitmap(resource, StoragePaths.imageDir, "head") != null) {
								Toast.makeText(MyApplication.getInstance(), "照片保存已经到" + StoragePaths.imageDir, Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				// -1 is Activity.RESULT_OK; cancelled captures and picks skip cropping.
				if (resultCode != -1) break;
				// Same path as the file field the camera wrote to; the Uri is rebuilt with the
				// same API 24 rule as in the capture listener.
				File file1 = new File(StoragePaths.imageDir + "/head.jpg");
				if (Build.VERSION.SDK_INT >= 24) {
					iconUri = FileProvider.getUriForFile(activity, "cn.quavivio.fileprovider", file1);
				} else {
					iconUri = Uri.fromFile(file1);
				}
				cropImage(iconUri);
				break;
			case 2:
				if (resultCode != -1) break;
				// Gallery results are cropped straight from the picked content Uri.
				cropImage(data.getData());
				break;
			// The crop result code is not checked; a non-null data intent is enough to run
			// handleCropResult.
			case 3:
				if (data != null) {
					handleCropResult();
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the system crop activity for uri with a 1:1 aspect and 600x600 JPEG output written to
	 * cropUri. Because return-data is false the bitmap is not put in the result intent, so
	 * handleCropResult reads the file instead.
	 */
	public void cropImage(Uri uri) {

		if (uri == null) {
			Log.i("tag", "========The uri is not exist.");
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= 24)
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		//输出图片大小
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}

	/**
	 * Repeats the storage permission check; when it is not granted the request is launched and
	 * this crop result is dropped without an upload.
	 */
	private void handleCropResult() {
		if (Build.VERSION.SDK_INT >= 23) {
			String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

			for (String permission : mPermissionList) {
				int mRequestCode = 101;
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					this.requestPermissions(mPermissionList, mRequestCode);
					return;
				}
			}
		}
		Bitmap bitmap = null;
		try {
			// Decoding only confirms that the crop output exists and is a readable image; the
			// bitmap itself is never uploaded.
			try (InputStream in = getActivity().getContentResolver().openInputStream(cropUri)) {
				bitmap = BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			// Same file as cuttedFile, the crop output.
			File uploadFile = new File(StoragePaths.imageDir + "/faceImage_temp.jpg");
			uploadAvatar(uploadFile);
		}
	}

	/**
	 * Returns the saved file's path, or null if external storage is not mounted, bitmap is null,
	 * compress fails or an I/O error occurs. Example: path imageDir and fileName "head" give
	 * imageDir/head.jpg.
	 */
	public static String saveBitmap(Bitmap bitmap, String path, String fileName) {
		String savePath = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断是否可用
			File filePic;
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			filePic = new File(path, fileName + ".jpg");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(filePic);
				if (bitmap != null) {
					boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					if (isSuccess) {
						fos.flush();
						savePath = filePic.getPath();
					}
				}
			} catch (FileNotFoundException e) {
				savePath = null;
				// Removes the partly written file after a failure.
				filePic.delete();
				e.printStackTrace();
			} catch (IOException e) {
				savePath = null;
				filePic.delete();
				e.printStackTrace();
			} finally {
				// Closing in finally releases the stream on every path, including when compress
				// returned false.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return savePath;
	}

	/**
	 * The root view must be focusable and focused to get key events, so focus is requested before
	 * the listener is set; returning true consumes the back press.
	 */
	private void registerBackKey() {
	/* 注册返回键监听事件 */
		if (getView() != null) {
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();
			getView().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (isUpdate) {
							Intent intent = new Intent(activity, MyInfoActivity.class);
							intent.putExtra("mUserBean", upMu);
							startActivity(intent);
							getActivity().finish();
						} else {
							getActivity().finish();
						}
						return true;
					}
					return false;
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, when getView() is available, so the root view takes focus again
		// and keeps receiving the back key.
		registerBackKey();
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
		// Shows the content layout and hides the error layout, then shows a toast saying the
		// avatar upload failed and to try again later.
		contentLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		ToastUtils.showShort("头像上传失败，请稍后重试");

	}
}
