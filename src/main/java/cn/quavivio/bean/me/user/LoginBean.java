/*
 * Holds a login response: a status code and message beside a DataBean with the access token,
 * screen name, level and uid.
 */
package cn.quavivio.bean.me.user;

/**
 * 登录结果
 */
public class LoginBean {

    /**
     * code and message sit beside data rather than inside it, so they can be read even when data
     * stayed null.
     */
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String accessToken;
        private String screenName;
        private int level;
        private int uid;

        public String getAccessToken() {
            return accessToken;
        }

        public String getScreenName() {
            return screenName;
        }

        public int getLevel() {
            return level;
        }

        public int getUid() {
            return uid;
        }
    }
}
