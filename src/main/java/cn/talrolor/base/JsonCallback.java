/*
 * Parses a response body as JSON with code, message and data fields and converts it for the
 * caller. A code of 0, or no code at all, is success: the result is the message when the target
 * class is String; otherwise Gson converts the data field to the target class or type. Code 30000
 * posts a logout task, and any other code posts a toast and throws.
 */
package cn.talrolor.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.quavivio.model.me.activity.login.LoginActivity;
import cn.quavivio.receiver.PushManager;
import cn.quavivio.util.BadgeUtils;
import cn.quavivio.util.ToastUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回数据 原始 的 Callback
 */
public abstract class JsonCallback<T> extends com.lzy.okgo.c.a_2<T> {

    private Class<T> targetClass;
    private Type targetType;
    private Context context;

    public JsonCallback(Class<T> targetClass) {
        this.targetClass = targetClass;
    }

    public JsonCallback(Type targetType) {
        this.targetType = targetType;
    }

    /**
     * @param targetType 数据的类型
     * @param context    上下文
     */
    public JsonCallback(Type targetType, Context context) {
        this.targetType = targetType;
        this.context = context;
    }

    @Override
    public T a(Response response) throws IOException, JSONException {
        com.orhanobut.logger.e.a("TAG", "子线程");
        T result = null;
        String body = response.body().string();
        if (TextUtils.isEmpty(body)) return result;
        JSONObject array = new JSONObject(body);
        // A missing data field becomes an empty string, which Gson turns into a null result.
        int code = array.optInt("code", 0);
        String message = array.optString("message", "");
        String odds = array.optString("data", "");
        if (code == 0) {
            // targetClass is checked before targetType; the Type constructors leave targetClass
            // null, so only the Class constructor can return message.
            if (targetClass == String.class) {
                result = (T) message;
            } else if (targetClass != null) {
                result = new Gson().fromJson(odds, targetClass);
            } else if (targetType != null) {
                result = new Gson().fromJson(odds, targetType);
            }
        } else if (code == 30000) {
            // 登录失效: 清除登录信息并跳转到登录页
            com.lzy.okgo.a_2.a().c().post(() -> {
                // The result stays null for this code; the posted task does its work only when
                // context is set, which only the two-argument constructor does.
                if (context != null) {
                    SPUtils spCookie = SPUtils.getInstance("login");
                    spCookie.put("isLogin", false);
                    spCookie.put("accessTokenVip", "");
                    spCookie.put("expireDate", "");
                    PushManager.getInstance().setAlias("AA");
                    BadgeUtils.deleteHeadImage();
                    com.lzy.okgo.a_2.a().c().post(() -> com.blankj.utilcode.util.ToastUtils.showShort("用户登录失效，请重新登录"));
                    Intent loginInent = new Intent(com.lzy.okgo.a_2.b(), LoginActivity.class);
                    loginInent.putExtra("isNeedBack", false);
                    context.startActivity(loginInent);
                }
            });
        } else {
            com.lzy.okgo.a_2.a().c().post(() ->
                    ToastUtils.showToast(com.lzy.okgo.a_2.b(), "错误代码：" + code + "，错误信息：" + message));
            // For code 500 and message busy, both the toast and the exception read
            // 错误代码：500，错误信息：busy, and no result is returned.
            throw new IllegalStateException("错误代码：" + code + "，错误信息：" + message);
        }
        return result;
    }

}
