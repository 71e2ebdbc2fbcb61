/*
 * Read-only model of a video detail reply. The data object holds one video's id, title and three
 * playback URL strings, plus a list of other videos. Each listed video has only an id, a title,
 * categoryNameEn and a cover URL, with no playback URLs.
 */
package cn.quavivio.bean.video;

import java.util.List;

/**
 * 视频详情及同栏目的视频
 */
public class VideoDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int videoinfoId;
        private String title;
        /**
         * Three separate URL strings for one video, so a caller must pick one and handle any that
         * are null.
         */
        private String hlsMobileUrl;
        private String hlsHdUrl;
        private String mp4SdUrl;
        /**
         * Null unless set. getVideos returns this same list rather than a copy, so changes by a
         * caller show through here.
         */
        private List<VideosBean> videos;

        public int getVideoinfoId() {
            return videoinfoId;
        }

        public String getTitle() {
            return title;
        }

        public String getHlsMobileUrl() {
            return hlsMobileUrl;
        }

        public String getHlsHdUrl() {
            return hlsHdUrl;
        }

        public String getMp4SdUrl() {
            return mp4SdUrl;
        }

        public List<VideosBean> getVideos() {
            return videos;
        }

        public static class VideosBean {

            private int videoinfoId;
            private String title;
            private String categoryNameEn;
            private String coverMobileImageUrl;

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
        }
    }
}
