/*
 * Models one page of a column's article list: data carries a totalCount and the articles, and each
 * ArticlesBean is a MultiItemEntity, so the adapter library picks a row layout from getItemType().
 * An article's own fields come from the response or its setters, while nothing in the class sets
 * the public isReaded and stockList fields. Each LittleBean in stockList turns its raw
 * px_change_rate text into a display string and a direction through one shared parser.
 */
package cn.quavivio.bean.info;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 资讯频道文章列表
 */
public class HomeInfoColumnsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Held apart from articles, so nothing here ties it to articles.size().
         */
        private int totalCount;
        private List<ArticlesBean> articles;

        public int getTotalCount() {
            return totalCount;
        }

        public List<ArticlesBean> getArticles() {
            return articles;
        }

        public static class ArticlesBean implements MultiItemEntity {

            private int articleId;
            private String title;
            private long publicTime;
            private int topFlag;
            private int recommendFlag;
            private long recommendTime;
            private String articleImageUrl;
            private String articleMobileImageUrl;
            private String categoryName;
            private String categoryNameEn;
            private String presentation;
            private String stocks;
            /**
             * Public, with no getter; nothing in this class sets it, so it stays false until other
             * code does.
             */
            public boolean isReaded;
            /**
             * Stays null until other code assigns it, so readers must check for null before
             * iterating.
             */
            public ArrayList<LittleBean> stockList;

            public int getArticleId() {
                return articleId;
            }

            /**
             * Setters on most fields let code build an ArticlesBean with the default constructor,
             * not only from a response; topFlag has no setter, so a built row keeps topFlag 0.
             */
            public void setArticleId(int articleId) {
                this.articleId = articleId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public long getPublicTime() {
                return publicTime;
            }

            public void setPublicTime(long publicTime) {
                this.publicTime = publicTime;
            }

            public int getTopFlag() {
                return topFlag;
            }

            public int getRecommendFlag() {
                return recommendFlag;
            }

            public void setRecommendFlag(int recommendFlag) {
                this.recommendFlag = recommendFlag;
            }

            public long getRecommendTime() {
                return recommendTime;
            }

            public void setRecommendTime(long recommendTime) {
                this.recommendTime = recommendTime;
            }

            public void setArticleImageUrl(String articleImageUrl) {
                this.articleImageUrl = articleImageUrl;
            }

            public String getArticleMobileImageUrl() {
                return articleMobileImageUrl;
            }

            public void setArticleMobileImageUrl(String articleMobileImageUrl) {
                this.articleMobileImageUrl = articleMobileImageUrl;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public void setCategoryNameEn(String categoryNameEn) {
                this.categoryNameEn = categoryNameEn;
            }

            public String getPresentation() {
                return presentation;
            }

            public void setPresentation(String presentation) {
                this.presentation = presentation;
            }

            public String getStocks() {
                return stocks;
            }

            public void setStocks(String stocks) {
                this.stocks = stocks;
            }

            /**
             * Rows the feed inserts carry only categoryNameEn: "wx" (WeChat account row) and "bigImg"
             * (banner row). Articles take their layout from the category and from whether they have a
             * mobile image.
             */
            @Override
            public int getItemType() {
                // The four category checks run before the image check, so a "wx" row yields 5 even
                // when it has a mobile image; equals is called on the literal, so a null
                // categoryNameEn just falls through.
                if ("wx".equals(categoryNameEn)) return 5;
                if ("bigImg".equals(categoryNameEn)) return 9;
                if ("tjcj".equals(categoryNameEn)) return 0;
                if ("cjkx".equals(categoryNameEn)) return 3;
                // Fallback for every other category, including null: a null or empty
                // articleMobileImageUrl gives 2, and any non-empty one gives 1.
                return articleMobileImageUrl == null || articleMobileImageUrl.isEmpty() ? 2 : 1;
            }

            public static class LittleBean {

                public String prod_name;
                public String prod_code;
                public String px_change_rate;

                /** The change rate with two decimals, a leading "+" when up, and a "%" sign. */
                public String getChangeRate() {
                    // For "1.234" this gives "+1.23%", for "-0.5" "-0.50%", and for null or "abc"
                    // "0.00%"; the sign test uses the unrounded rate, so "0.001" becomes "+0.00%".
                    // Locale.US keeps the decimal point a dot on every device locale.
                    double rate = rate();
                    return (rate > 0 ? "+" : "") + String.format(Locale.US, "%.2f", rate) + "%";
                }

                /** -1 when down, 0 when flat or unknown, 1 when up. */
                public int getChange() {
                    // Math.signum returns -1.0, 0.0 or 1.0 and the cast keeps that value; "-2.5"
                    // gives -1.
                    return (int) Math.signum(rate());
                }

                /**
                 * Shared parser for both getters: Double.parseDouble throws NullPointerException
                 * on a null field and NumberFormatException on text that is not a number, and both
                 * map to 0, so neither getter throws for these inputs.
                 */
                private double rate() {
                    try {
                        return Double.parseDouble(px_change_rate);
                    } catch (NullPointerException | NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
    }
}
