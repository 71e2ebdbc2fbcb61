/*
 * Read-only model of a video column reply. The data object holds a total number and a list of
 * videos. Each video has an int id, a title, a categoryNameEn string, a cover image URL and a long
 * release time.
 */
package cn.quavivio.bean.video;

import java.util.List;

/**
 * 视频栏目
 */
public class VideoColumnsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stored separately from videos, so it need not equal videos.size().
         */
        private int totalNumber;
        private List<VideosBean> videos;

        public int getTotalNumber() {
            return totalNumber;
        }

        public List<VideosBean> getVideos() {
            return videos;
        }

        public static class VideosBean {

            private int videoinfoId;
            private String title;
            private String categoryNameEn;
            private String coverMobileImageUrl;
            /**
             * Stored as a long, so values beyond the int range fit without overflow.
             */
            private long releasedAt;

            public int getVideoinfoId() {
                return videoinfoId;
            }

            public String getTitle() {
                return title;
            }

            public String getCategoryNameEn() {
                return categoryNameEn;
            }

            public String getCoverMobileImageUrl() {
                return coverMobileImageUrl;
            }

            public long getReleasedAt() {
                return releasedAt;
            }
        }
    }
}
