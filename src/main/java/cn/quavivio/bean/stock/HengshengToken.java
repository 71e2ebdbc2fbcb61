/*
 * Wraps one token string in a data object; both getters return null until set.
 */
package cn.quavivio.bean.stock;

/**
 * 行情令牌 (the token reply of /v1/hscloud/token)
 */
public class HengshengToken {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String hscloudToken;

        public String getHscloudToken() {
            return hscloudToken;
        }
    }
}
