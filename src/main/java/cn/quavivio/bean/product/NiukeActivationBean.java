/*
 * Holds the activation state of products as a list in data.activations, each with a product id,
 * name, group name, an int activeFlag and an int startDate.
 */
package cn.quavivio.bean.product;

import java.util.List;

/**
 * 产品激活状态
 */
public class NiukeActivationBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ActivationsBean> activations;

        public List<ActivationsBean> getActivations() {
            return activations;
        }

        /**
         * productId and activeFlag are ints, the same types ProductControlBean uses for its fields
         * of those names, so values copy across without conversion.
         */
        public static class ActivationsBean {

            private int productId;
            private String productName;
            private String groupName;
            private int activeFlag;
            private int startDate;

            public int getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getGroupName() {
                return groupName;
            }

            public int getActiveFlag() {
                return activeFlag;
            }

            public int getStartDate() {
                return startDate;
            }
        }
    }
}
