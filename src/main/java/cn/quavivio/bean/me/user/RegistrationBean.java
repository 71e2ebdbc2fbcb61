/*
 * Reports whether a phone number is already registered through data.registed, which reads false
 * when never filled.
 */
package cn.quavivio.bean.me.user;

/**
 * 手机号是否已注册
 */
public class RegistrationBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean registed;

        public boolean isRegisted() {
            return registed;
        }
    }
}
