/*
 * Read-only model of a paged opinion reply. The data object holds a total count and one list of
 * entries. Each entry has a display name, an avatar image URL, text content and a long publish
 * time.
 */
package cn.quavivio.bean.product;

import java.util.List;

/**
 * 老师观点
 */
public class TeacherOpinionBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stored separately from lists, so it need not equal lists.size().
         */
        private int totalCount;
        private List<ListsBean> lists;

        public int getTotalCount() {
            return totalCount;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {

            private String screenName;
            private String profileImgMobile;
            private String content;
            private long publicTime;

            public String getScreenName() {
                return screenName;
            }

            public String getProfileImgMobile() {
                return profileImgMobile;
            }

            public String getContent() {
                return content;
            }

            public long getPublicTime() {
                return publicTime;
            }
        }
    }
}
