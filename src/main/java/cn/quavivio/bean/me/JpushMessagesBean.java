/*
 * Models a response listing notifications under data.notifications, each with a title, alert text,
 * push time, target type, target id and url, all read through getters only.
 */
package cn.quavivio.bean.me;

import java.util.List;

/**
 * 推送消息列表
 */
public class JpushMessagesBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<NotificationsBean> notifications;

        public List<NotificationsBean> getNotifications() {
            return notifications;
        }

        public static class NotificationsBean {

            private String title;
            private String alert;
            /**
             * pushAt is a long, unlike the int times in the live beans.
             */
            private long pushAt;
            private String targetType;
            /**
             * targetId is a String, so any id format passes through unchanged.
             */
            private String targetId;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getAlert() {
                return alert;
            }

            public long getPushAt() {
                return pushAt;
            }

            public String getTargetType() {
                return targetType;
            }

            public String getTargetId() {
                return targetId;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
