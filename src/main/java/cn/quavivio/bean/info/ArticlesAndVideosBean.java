/*
 * Models a response that nests a list of recommended entries under data.lists, each exposing an
 * id, a title, a publication time, a recommend flag, two cover image urls, a category, a
 * presentation string and a stocks string. Every field is private with a getter only, so nothing
 * in these classes assigns them and each stays at its default (null or 0) unless filled by
 * reflection; callers must check getData() and getLists() for null.
 */
package cn.quavivio.bean.info;

import java.util.List;

/**
 * 资讯推荐 (recommended articles and videos at the head of a column)
 */
public class ArticlesAndVideosBean {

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

            private int infoId;
            private String title;
            private long publicTime;
            private int recommendFlag;
            private String coverImageUrl;
            private String coverMobileImageUrl;
            private String categoryName;
            private String presentation;
            /**
             * Kept as one raw string; nothing here splits it into separate stocks.
             */
            private String stocks;

            public int getInfoId() {
                return infoId;
            }

            public String getTitle() {
                return title;
            }

            public long getPublicTime() {
                return publicTime;
            }

            public int getRecommendFlag() {
                return recommendFlag;
            }

            public String getCoverImageUrl() {
                return coverImageUrl;
            }

            public String getCoverMobileImageUrl() {
                return coverMobileImageUrl;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getPresentation() {
                return presentation;
            }

            public String getStocks() {
                return stocks;
            }
        }
    }
}
