/*
 * Holds a visitor session, an access token and screen name inside data, with no setters, so only
 * deserialization fills them.
 */
package cn.quavivio.bean.me.user;

/**
 * 游客身份
 */
public class VisitorBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String accessToken;
        private String screenName;

        public String getAccessToken() {
            return accessToken;
        }

        public String getScreenName() {
            return screenName;
        }
    }
}
