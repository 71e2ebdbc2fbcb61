/*
 * Exposes the openid, nickname and headimgurl strings from a response's data object, read through
 * getters only; data and each field are null until filled.
 */
package cn.quavivio.bean.live2;

/**
 * 微信授权换取的用户信息
 */
public class WxAuthenticationBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String openid;
        private String nickname;
        private String headimgurl;

        public String getOpenid() {
            return openid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
