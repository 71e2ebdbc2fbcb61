/*
 * Models a batch of live chat messages under data.messages; each message has an id, a body, a
 * sender UserBean with uid, screen name, level and role, a comMeg flag and a public isLocal flag.
 * Setters on body, user, comMeg and most user fields let code build a message with the default
 * constructor as well as receive one from a response.
 */
package cn.quavivio.bean.live;

import java.util.List;

/**
 * 直播聊天消息
 */
public class LiveGetChatBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<MessagesBean> messages;

        public List<MessagesBean> getMessages() {
            return messages;
        }

        public static class MessagesBean {

            /**
             * msgid has no setter, so a message built in code keeps msgid 0.
             */
            private int msgid;
            private String body;
            private UserBean user;
            private boolean comMeg;
            /**
             * Public and writable; nothing here sets it, so it starts false.
             */
            public boolean isLocal;

            public int getMsgid() {
                return msgid;
            }

            public String getBody() {
                return body;
            }

            public void setBody(String body) {
                this.body = body;
            }

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            /**
             * comMeg can be set but has no getter in this class.
             */
            public void setComMeg(boolean comMeg) {
                this.comMeg = comMeg;
            }

            public static class UserBean {

                private int uid;
                private String screenName;
                private int level;
                /**
                 * role has a getter but no setter, so a UserBean built in code keeps role 0.
                 */
                private int role;

                public int getUid() {
                    return uid;
                }

                public void setUid(int uid) {
                    this.uid = uid;
                }

                public String getScreenName() {
                    return screenName;
                }

                public void setScreenName(String screenName) {
                    this.screenName = screenName;
                }

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public int getRole() {
                    return role;
                }
            }
        }
    }
}
