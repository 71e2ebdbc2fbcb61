package cn.quavivio.third.http;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

/**
 * Whether the user holds a signed-in session: the login flag and a member token in SP "login".
 */
public class AccessChecker {

    public static boolean hasAccess(Context context) {
        SPUtils loginPrefs = SPUtils.getInstance("login");
        return loginPrefs.getBoolean("isLogin", false) && !TextUtils.isEmpty(loginPrefs.getString("accessTokenVip"));
    }
}
