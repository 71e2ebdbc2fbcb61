/*
 * Exposes a vip flag and a group id string from the response's data; vip defaults to false and
 * groupId to null until filled.
 */
package cn.quavivio.bean.live;

/**
 * 直播会员状态
 */
public class QueryVipStatusBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean vip;
        private String groupId;

        public boolean isVip() {
            return vip;
        }

        public String getGroupId() {
            return groupId;
        }
    }
}
