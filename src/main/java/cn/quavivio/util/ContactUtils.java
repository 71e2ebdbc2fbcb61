/*
 * Helps the user reach customer service. Two checks scan installed packages for the QQ and WeChat
 * package names and show their own toast when the app is missing, so callers only need to branch
 * on the boolean. startQQChat opens a QQ chat with a service account picked at random from JSON
 * cached under "serviceQQ" in the "login" preferences. callServiceLine passes a fixed number to
 * the library's dial helper.
 */
package cn.quavivio.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.quavivio.bean.live.ServiceQQBean;
import cn.quavivio.third.http.JsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;
import java.util.Random;

public class ContactUtils {

    private static SPUtils loginSp;

    // 判断用户本地是否安装聊天软件
    public static boolean isQQInstalled(Context context) {

        PackageManager pm = context.getPackageManager();

        // Flag 0 asks only for basic package info. The loop stops at the first exact package-name
        // match.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName
                        .equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        ToastUtils.showShort(" 未安装手Q或安装的版本不支持");
        return false;
    }

    public static boolean isWeChatInstalled(Context context) {
        PackageManager pm = context.getPackageManager();

        List<PackageInfo> pinfo = pm.getInstalledPackages(0);

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName
                        .equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        ToastUtils.showShort(" 未安装微信或安装的版本不支持");
        return false;
    }

    //调起手机qq聊天聊天
    public static void startQQChat(Context context) {
        //随机挑选一个qq进行聊天
        loginSp = SPUtils.getInstance("login");
        ServiceQQBean qqBean = JsonUtils.fromJson(loginSp.getString("serviceQQ"), ServiceQQBean.class);
        if (qqBean != null && qqBean.getData() != null) {
            List<ServiceQQBean.DataBean.ListBean> list = qqBean.getData().getList();
            // With no cached accounts the method returns at once, with no chat and no toast.
            if (list == null || list.isEmpty()) {
                return;
            }
            // nextInt(size) yields an index from 0 to size-1, so each listed account is equally
            // likely.
            String qq = list.get(new Random().nextInt(list.size())).getQqCode();
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
            // The install check runs after the pick. When QQ is missing, the only result is the
            // check's toast.
            if (ContactUtils.isQQInstalled(context)) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }

    public static void callServiceLine(Context context) {
        // 打电话
        com.blankj.utilcode.util.PhoneUtils.dial("4001234567");
    }
}
