/*
 * Read-only model of a channel reply with two levels. The data object lists categories, each with
 * a name, a categoryNameEn value and its own list of videos. Each video repeats categoryNameEn
 * beside its id, title and cover URL.
 */
package cn.quavivio.bean.video;

import java.util.List;

/**
 * 视频频道的栏目列表
 */
public class VideoFragBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {

            private String categoryName;
            private String categoryNameEn;
            /**
             * Each category owns its own videos list, which is null unless set, so check it before
             * iterating.
             */
            private List<VideosBean> videos;

            public String getCategoryName() {
                return categoryName;
            }

            public String getCategoryNameEn() {
                return categoryNameEn;
            }

            public List<VideosBean> getVideos() {
                return videos;
            }

            public static class VideosBean {

                private int videoinfoId;
                private String title;
                /**
                 * Repeated on every video, so a single video carries its category value without
                 * needing its parent category.
                 */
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
}
