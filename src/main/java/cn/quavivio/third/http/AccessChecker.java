package cn.quavivio.third.http;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.l;

/**
 * Whether the user holds a signed-in session: the login flag and a member token in SP "login".
 */
public class AccessChecker {

    public static boolean hasAccess(Context context) {
        l loginPrefs = l.a("login");
        return loginPrefs.b("isLogin", false) && !TextUtils.isEmpty(loginPrefs.b("accessTokenVip"));
    }
}
