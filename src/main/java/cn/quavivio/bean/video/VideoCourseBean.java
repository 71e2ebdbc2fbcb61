/*
 * Read-only model of a course detail reply. One data object holds a course id, a title, start and
 * end times as longs, and two nested URL objects. The video object holds three playback URL
 * strings and the live object holds one.
 */
package cn.quavivio.bean.video;

/**
 * 课程详情
 */
public class VideoCourseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int courseId;
        private String title;
        private long startTime;
        private long endTime;
        /**
         * Each nested URL object is null unless set, so check both before choosing a URL to play.
         */
        private VideoUrlsBean videoUrls;
        private LiveUrlsBean liveUrls;

        public int getCourseId() {
            return courseId;
        }

        public String getTitle() {
            return title;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public VideoUrlsBean getVideoUrls() {
            return videoUrls;
        }

        public LiveUrlsBean getLiveUrls() {
            return liveUrls;
        }

        public static class VideoUrlsBean {

            private String hlsMobileUrl;
            private String hlsHdUrl;
            private String mp4SdUrl;

            public String getHlsMobileUrl() {
                return hlsMobileUrl;
            }

            public String getHlsHdUrl() {
                return hlsHdUrl;
            }

            public String getMp4SdUrl() {
                return mp4SdUrl;
            }
        }

        /**
         * Holds only qcFlvUrl, which is fewer URLs than the live model for a product broadcast
         * carries.
         */
        public static class LiveUrlsBean {

            private String qcFlvUrl;

            public String getQcFlvUrl() {
                return qcFlvUrl;
            }
        }
    }
}
