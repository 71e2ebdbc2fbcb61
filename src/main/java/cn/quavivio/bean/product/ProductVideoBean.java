/*
 * Read-only model of a course video reply. The data object holds a list of schedules, and each
 * schedule has a course id, a title, start and end times, a cover image URL and a nested object
 * with one playback URL string.
 */
package cn.quavivio.bean.product;

import java.util.List;

/**
 * 产品课程视频
 */
public class ProductVideoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null unless set. getCourseSchedules returns this same list, so any change a caller makes
         * to it shows through here.
         */
        private List<CourseSchedulesBean> courseSchedules;

        public List<CourseSchedulesBean> getCourseSchedules() {
            return courseSchedules;
        }

        public static class CourseSchedulesBean {

            private int courseId;
            private String title;
            private long startTime;
            private long endTime;
            private String coverMobileImageUrl;
            /**
             * Null unless set. The playback URL sits one level below the schedule, so reaching it
             * needs two null checks.
             */
            private VideoUrlsBean videoUrls;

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

            public String getCoverMobileImageUrl() {
                return coverMobileImageUrl;
            }

            public VideoUrlsBean getVideoUrls() {
                return videoUrls;
            }

            public static class VideoUrlsBean {

                private String hlsMobileUrl;

                public String getHlsMobileUrl() {
                    return hlsMobileUrl;
                }
            }
        }
    }
}
