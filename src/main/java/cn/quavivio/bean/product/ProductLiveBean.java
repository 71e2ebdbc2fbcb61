/*
 * Read-only model of a live broadcast reply. One data object holds a course id, a title, start and
 * end times as longs, and a nested object with three stream URL strings.
 */
package cn.quavivio.bean.product;

/**
 * 产品直播
 */
public class ProductLiveBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int courseId;
        private String title;
        /**
         * Start and end are separate longs, so any check against the current time must use the
         * same unit as these values.
         */
        private long startTime;
        private long endTime;
        /**
         * Null unless set, so check it before reading any URL from it.
         */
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

        public LiveUrlsBean getLiveUrls() {
            return liveUrls;
        }

        public static class LiveUrlsBean {

            private String qcFlvUrl;
            private String qcHlsUrl;
            private String qcRtmpUrl;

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
