/*
 * Exposes only an int code; no message or data is kept.
 */
package cn.quavivio.bean.me;

/**
 * 修改密码的结果
 */
public class ChangePasswordBean {

    private int code;

    public int getCode() {
        return code;
    }
}
