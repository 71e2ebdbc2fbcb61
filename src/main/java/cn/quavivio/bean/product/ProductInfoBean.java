/*
 * Read-only model of an article reply. A data object holds a list of articles, and each article
 * has an int id, a title, a long publish time and a mobile image URL.
 */
package cn.quavivio.bean.product;

import java.util.List;

/**
 * 产品资讯精选
 */
public class ProductInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stays null unless set, and getChoiceinfo returns this same list rather than a copy.
         */
        private List<ChoiceinfoBean> choiceinfo;

        public List<ChoiceinfoBean> getChoiceinfo() {
            return choiceinfo;
        }

        public static class ChoiceinfoBean {

            private int articleId;
            private String title;
            /**
             * Stored as a long, so values beyond the int range fit without overflow.
             */
            private long publicTime;
            private String articleMobileImageUrl;

            public int getArticleId() {
                return articleId;
            }

            public String getTitle() {
                return title;
            }

            public long getPublicTime() {
                return publicTime;
            }

            public String getArticleMobileImageUrl() {
                return articleMobileImageUrl;
            }
        }
    }
}
