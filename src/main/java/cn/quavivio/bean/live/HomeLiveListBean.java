/*
 * Models a live schedule response: data holds a list of LiveSchedulesBean and a nowTime, and each
 * schedule carries a title, guest details, a cover image, a level, start and end times, a
 * countdown, an on-air flag, an auth list string and three stream urls. Most fields are
 * getter-only, while nowTime, status and day are public and writable, and the list itself can be
 * replaced through setLiveSchedules.
 */
package cn.quavivio.bean.live;

import java.util.List;

/**
 * 直播节目单
 */
public class HomeLiveListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<LiveSchedulesBean> liveSchedules;
        /**
         * Public int field with no getter, unlike the private nowTime in LiveChannelIdBean; read
         * and write it directly.
         */
        public int nowTime;

        public List<LiveSchedulesBean> getLiveSchedules() {
            return liveSchedules;
        }

        public void setLiveSchedules(List<LiveSchedulesBean> liveSchedules) {
            this.liveSchedules = liveSchedules;
        }

        public static class LiveSchedulesBean {

            private String title;
            private String guestName;
            private int guestId;
            private String profileImg;
            private String coverMobileImageUrl;
            private int level;
            /**
             * startTime, endTime and countDown are ints, so they hold at most 2,147,483,647, while
             * other beans keep times as long.
             */
            private int startTime;
            private int endTime;
            private int countDown;
            private boolean onAir;
            private String authList;
            /**
             * Three separate url strings; nothing in this class chooses between them.
             */
            private String qcFlvUrl;
            private String qcHlsUrl;
            private String qcRtmpUrl;
            /**
             * Public and writable with no getters; nothing here sets them, so they start at 0 for
             * other code to fill.
             */
            public int status;
            public int day;

            public String getTitle() {
                return title;
            }

            public String getGuestName() {
                return guestName;
            }

            public int getGuestId() {
                return guestId;
            }

            public String getProfileImg() {
                return profileImg;
            }

            public String getCoverMobileImageUrl() {
                return coverMobileImageUrl;
            }

            public int getLevel() {
                return level;
            }

            public int getStartTime() {
                return startTime;
            }

            public int getEndTime() {
                return endTime;
            }

            public int getCountDown() {
                return countDown;
            }

            public boolean isOnAir() {
                return onAir;
            }

            public String getAuthList() {
                return authList;
            }

            public String getQcFlvUrl() {
                return qcFlvUrl;
            }

            public String getQcHlsUrl() {
                return qcHlsUrl;
            }

            public String getQcRtmpUrl() {
                return qcRtmpUrl;
            }
        }
    }
}
