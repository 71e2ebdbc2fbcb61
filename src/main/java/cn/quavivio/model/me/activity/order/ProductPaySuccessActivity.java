/*
 * Shows the details of a paid order passed in the intent and lets the user save a screenshot of
 * the screen to the gallery. onCreate binds the views, fills them from the "orderSuccessBean"
 * extra, asks for storage permission on API 23 and above, and then wires the capture click.
 * getBitmapByView saves the decor view's drawing cache through MediaStore, resolves its file path
 * with getImagePath, broadcasts a media scan and records the outcome in screenshotSaved, which the
 * click handler reads to choose its toast. The request and toolbar hooks from the base class are
 * left empty.
 */
package cn.quavivio.model.me.activity.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavivio.R;
import cn.talrolor.base.BaseActivity;
import cn.quavivio.bean.me.order.OrderSuccessBean;
import cn.quavivio.util.DateUtils;

import java.io.File;

public class ProductPaySuccessActivity extends BaseActivity {

    private TextView productNameView;
    private TextView expDateView;
    private TextView timeView;
    private TextView orderNoView;
    private TextView statusView;
    private TextView priceView;
    private LinearLayout screenCaptureLayout;

    /**
     * A content URI from FileProvider on API 24 and above, a plain file URI below.
     */
    private Uri imageUri;
    private OrderSuccessBean.DataBean orderData;
    /**
     * Set only at the end of a save that ran through without an exception.
     */
    private boolean screenshotSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_pay_success);

        // initViews2 must run first because bindOrderData writes into the views it finds.
        initViews2();

        bindOrderData();

        requestStoragePermission();

        bindListeners();

    }

    /**
     * 6.0以上获取系统相册权限需要运行时配置
     */
    private void requestStoragePermission() {
        //判断Android版本
        if (Build.VERSION.SDK_INT >= 23) {

            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

            // The request covers the whole array and returns at the first permission not granted,
            // so at most one request is made per call.
            for (String mPermission : mPermissionList) {
                int mRequestCode = 101;
                //检查该权限是否已经获取
                int i = context.checkSelfPermission(mPermission);
                //权限是否已经授权 GRANTED---授权 DENIED---拒绝
                if (i != PackageManager.PERMISSION_GRANTED) {
                    //如果没有授予该权限，就去提示用户请求
                    requestPermissions(mPermissionList, mRequestCode);
                    return;
                }
            }

        } else {
            // Below API 23 permissions are granted at install, so nothing is requested.
            return;
        }
    }

    private void bindListeners() {

        screenCaptureLayout.setOnClickListener(v -> {
            getBitmapByView();
            // getBitmapByView records in screenshotSaved whether the image was stored.
            if (screenshotSaved) {
                Toast.makeText(this, "截屏成功，请至系统相册查看", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "截屏失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 获取当前屏幕截图对应的Bitmap
     */
    private void getBitmapByView() {
        // Reset first so that any early exit or exception leaves the flag false.
        screenshotSaved = false;
        Bitmap bt = null;
        View view = getWindow().getDecorView();
        // The decor view's drawing cache captures the whole window, toolbar included.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        bt = view.getDrawingCache();
        String fileName = null;//文件路径
        // Any exception from inserting, querying or building the URI is caught here and leaves
        // screenshotSaved false.
        try {
            if (bt != null) {
                String h = MediaStore.Images.Media.insertImage(getContentResolver(), bt, "", "");
                // The content URI returned by insertImage is turned into a file path through the
                // MediaStore DATA column.
                fileName = getImagePath(this, Uri.parse(h));
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                //7.0 要加上
                File file = new File(fileName);
                // On API 24 and above the file is exposed through the app's FileProvider
                // authority, with read permission granted on the intent.
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(this, "cn.quavivio.fileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    imageUri = Uri.fromFile(file);
                }
                intent.setData(imageUri);
                sendBroadcast(intent);
                screenshotSaved = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null URI or any result other than exactly one row, and throws
     * IllegalArgumentException if the query gives no cursor at all.
     */
    private String getImagePath(Context context, Uri uri) {
        String path = null;
        if (uri == null) {

            return null;
        }
        Cursor cursor = context.getContentResolver().query(uri,
                null, null, null, null);
        if (cursor == null)
            throw new IllegalArgumentException("Query on " + uri
                    + " returns null result.");
        // The finally block closes the cursor on every path, including the early return.
        try {
            if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
                return path;
            }
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

        } finally {
            cursor.close();
        }
        return path;
    }

    private void bindOrderData() {
        Intent intent = getIntent();
        // With no extra, orderData is null and the views keep their layout text.
        orderData = intent.getParcelableExtra("orderSuccessBean");

        if (orderData != null) {

            orderNoView.setText(orderData.getOrderNo() + "");
            productNameView.setText(orderData.getGroupName());
            timeView.setText(DateUtils.formatDateTime(orderData.getServiceStartDate()));

            String startDate = DateUtils.formatDate(orderData.getServiceStartDate());
            String endDate = DateUtils.formatDate(orderData.getServiceEndDate());
            expDateView.setText(startDate + "-" + endDate);
            priceView.setText((orderData.getActuallyPaid() / 100) + "元");
            titleText.setText(orderData.getGroupName());
            // Codes 0, 1 and 2 map to unpaid, paid and expired labels; any other code leaves the
            // status text unchanged.
            switch (orderData.getOrderStatus()) {
                case 0:
                    statusView.setText("未付款");
                    break;
                case 1:
                    statusView.setText("已付款");
                    break;
                case 2:
                    statusView.setText("已失效");
                    break;
            }
        }
    }

    private void initViews2() {
        productNameView = findViewById(R.id.tv_success_product_name);
        expDateView = findViewById(R.id.tv_success_product_exp_date);
        timeView = findViewById(R.id.tv_success_product_time);
        orderNoView = findViewById(R.id.tv_success_product_num);
        statusView = findViewById(R.id.tv_success_product_status);
        priceView = findViewById(R.id.tv_success_product_price);
        screenCaptureLayout = findViewById(R.id.ll_screen_capture);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleText.setText("支付成功");

        // The back icon is hidden, and onLeftClick does nothing.
        leftIcon.setVisibility(View.GONE);
    }

    @Override
    protected <T> void onDataLoaded(T t) {

    }

    @Override
    protected void initViews() {
        setToolbarBackground(R.color.mainColor);
    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onRequestError() {

    }

    @Override
    protected void onRequestFailed() {

    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected void onLeftClick() {

    }
}
