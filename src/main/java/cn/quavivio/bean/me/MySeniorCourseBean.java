/*
 * Models a response listing courses under data.courses, each with a title, a teacher name, start
 * and end times as longs and four playback url strings; every field is getter-only and null or 0
 * until filled.
 */
package cn.quavivio.bean.me;

import java.util.List;

/**
 * 我的高级课
 */
public class MySeniorCourseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CoursesBean> courses;

        public List<CoursesBean> getCourses() {
            return courses;
        }

        public static class CoursesBean {

            private String title;
            private String teacherName;
            private long startTime;
            private long endTime;
            /**
             * Four separate url strings with no setters; nothing in this class picks one or checks
             * that any is present, so callers must handle null for each.
             */
            private String qcFlvUrl;
            private String mp4SdUrl;
            private String hlsHdUrl;
            private String hlsMobileUrl;

            public String getTitle() {
                return title;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public long getStartTime() {
                return startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public String getQcFlvUrl() {
                return qcFlvUrl;
            }

            public String getMp4SdUrl() {
                return mp4SdUrl;
            }

            public String getHlsHdUrl() {
                return hlsHdUrl;
            }

            public String getHlsMobileUrl() {
                return hlsMobileUrl;
            }
        }
    }
}
