/*
 * Clears the stored login in the "login" preferences: isLogin becomes false and accessTokenVip and
 * expireDate become empty. It then resets the JPush alias to "AA" and opens LoginActivity with
 * isNeedBack false. handleTokenExpired does this only when the response parses to code 30000, and
 * it also resets the PushManager alias and shows a toast. logout does it without any check.
 */
package cn.quavivio.util;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.quavivio.bean.live.ResponseBean;
import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.third.http.JsonUtils;
import cn.jpush.android.api.JPushInterface;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

public class LoginUtils {
    //处理token失效
    public static void handleTokenExpired(Context context, String response) {
        ResponseBean bean = JsonUtils.fromJson(response, ResponseBean.class);
        // A response that cannot be parsed gives a null bean. A null bean or any other code leaves
        // the login untouched.
        if (bean != null && bean.getCode() == 30000) {
            SPUtils sp = SPUtils.getInstance("login");
            sp.put("isLogin", false);
            sp.put("accessTokenVip", "");
            sp.put("expireDate", "");
            JPushInterface.setAlias(context, "AA", null);
            cn.quavivio.receiver.PushManager.getInstance().setAlias("AA");
            // Looper.prepare throws if the thread already has a looper, so it runs only on a
            // thread without one.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            ToastUtils.showLong("用户登录失效，请重新登录");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isNeedBack", false);
            context.startActivity(intent);
        }
    }

    public static void logout(Context context, String response) {
        SPUtils sp = SPUtils.getInstance("login");
        sp.put("isLogin", false);
        sp.put("accessTokenVip", "");
        sp.put("expireDate", "");
        JPushInterface.setAlias(context, "AA", null);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isNeedBack", false);
        context.startActivity(intent);
    }
}
