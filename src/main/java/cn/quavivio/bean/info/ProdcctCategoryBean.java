/*
 * Models a response listing products under data.products, each with an id, group name, price,
 * duration, latest-recommend value and cover image url, all read through getters only.
 */
package cn.quavivio.bean.info;

import java.util.List;

/**
 * 产品分类
 */
public class ProdcctCategoryBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Never assigned in this class, so it stays null unless filled from a response; callers
         * should tell null from an empty list.
         */
        private List<ProductsBean> products;

        public List<ProductsBean> getProducts() {
            return products;
        }

        public static class ProductsBean {

            private int productId;
            private String groupName;
            /**
             * price and duration are ints, so whole numbers up to 2,147,483,647; latestRecommend
             * alone is a long.
             */
            private int price;
            private int duration;
            private long latestRecommend;
            private String coverImageUrl;

            public int getProductId() {
                return productId;
            }

            public String getGroupName() {
                return groupName;
            }

            public int getPrice() {
                return price;
            }

            public int getDuration() {
                return duration;
            }

            public long getLatestRecommend() {
                return latestRecommend;
            }

            public String getCoverImageUrl() {
                return coverImageUrl;
            }
        }
    }
}
