/*
 * Holds the niuke home page response: data groups three lists, information articles, recommended
 * stocks and products, each left null unless the source supplies it, since nothing initializes
 * them. Most fields are private with getters only; InformationBean alone has public fields and a
 * setter, which other code can change after loading. The file also declares achievement and video
 * item types with the same read-only shape.
 */
package cn.quavivio.bean.niuke;

import cn.quavivio.bean.info.HomeInfoColumnsBean;
import java.util.ArrayList;
import java.util.List;

/**
 * 牛客首页
 */
public class HomeNiukeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<InformationBean> informations;
        private List<StocksBean> stocks;
        private List<ProductsBean> products;

        public List<InformationBean> getInformations() {
            return informations;
        }

        public List<StocksBean> getStocks() {
            return stocks;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        /**
         * One article card; its private fields come from the response, while the public stocks,
         * isReaded and stockList fields and setCategoryNameEn can be written by other code.
         */
        public static class InformationBean {

            private int infoId;
            private String type;
            private String title;
            private long publicTime;
            private String categoryName;
            private String categoryNameEn;
            private String coverMobileImageUrl;
            private String presentation;
            public String stocks;
            /**
             * Starts false for every item, since nothing in this class assigns it.
             */
            public boolean isReaded;
            /**
             * Typed with the element class nested in HomeInfoColumnsBean, so a change to that
             * class reaches every holder of this list; it starts null.
             */
            public ArrayList<HomeInfoColumnsBean.DataBean.ArticlesBean.LittleBean> stockList;

            public int getInfoId() {
                return infoId;
            }

            public String getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public long getPublicTime() {
                return publicTime;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getCategoryNameEn() {
                return categoryNameEn;
            }

            /**
             * The only setter in this class, letting callers replace the English category name
             * after the bean is filled.
             */
            public void setCategoryNameEn(String categoryNameEn) {
                this.categoryNameEn = categoryNameEn;
            }

            public String getCoverMobileImageUrl() {
                return coverMobileImageUrl;
            }

            public String getPresentation() {
                return presentation;
            }
        }

        /**
         * A recommended stock; increase is kept as a string exactly as received, so numeric use
         * needs parsing first.
         */
        public static class StocksBean {

            private String stockName;
            private String stockCode;
            private String increase;
            private long recommendDate;

            public String getStockName() {
                return stockName;
            }

            public String getStockCode() {
                return stockCode;
            }

            public String getIncrease() {
                return increase;
            }

            public long getRecommendDate() {
                return recommendDate;
            }
        }

        /**
         * An achievement record; maxIncrease, like StocksBean.increase, is a string rather than a
         * number.
         */
        public static class ArchievementsBean {

            private int archievementId;
            private String stockName;
            private String stockCode;
            private String title;
            private String maxIncrease;
            private long recommendDate;

            public String getStockName() {
                return stockName;
            }

            public String getStockCode() {
                return stockCode;
            }

            public String getTitle() {
                return title;
            }

            public int getArchievementId() {
                return archievementId;
            }

            public String getMaxIncrease() {
                return maxIncrease;
            }

            public long getRecommendDate() {
                return recommendDate;
            }
        }

        /**
         * A video card identified by videoinfoId with a title and a cover image URL.
         */
        public static class VideosBean {

            private int videoinfoId;
            private String title;
            private String coverMobileImageUrl;

            public int getVideoinfoId() {
                return videoinfoId;
            }

            public String getTitle() {
                return title;
            }

            public String getCoverMobileImageUrl() {
                return coverMobileImageUrl;
            }
        }

        /**
         * A product entry; price is held as text and duration as an int, with no unit stated in
         * this code.
         */
        public static class ProductsBean {

            private String productId;
            private String groupName;
            private String price;
            private int duration;
            private String latestRecommend;
            private String coverImageUrl;

            public String getProductId() {
                return productId;
            }

            public String getGroupName() {
                return groupName;
            }

            public String getPrice() {
                return price;
            }

            public int getDuration() {
                return duration;
            }

            public String getLatestRecommend() {
                return latestRecommend;
            }

            public String getCoverImageUrl() {
                return coverImageUrl;
            }
        }
    }
}
