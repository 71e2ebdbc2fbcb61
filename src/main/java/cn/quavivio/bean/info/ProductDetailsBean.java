/*
 * Models a product detail response whose DataBean implements Android's Parcelable, so one
 * product's id, group name, prices, duration and buy flag can be put in an Intent or Bundle and
 * rebuilt on the other side. writeToParcel and the Parcel constructor must handle the same six
 * fields in the same order, and CREATOR is what the platform calls to rebuild them.
 */
package cn.quavivio.bean.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 产品详情
 */
public class ProductDetailsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {

        private int productId;
        private String groupName;
        private int price;
        private int originalPrice;
        private int duration;
        private int buyFlag;

        public int getProductId() {
            return productId;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getPrice() {
            return price;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }

        public int getDuration() {
            return duration;
        }

        public int getBuyFlag() {
            return buyFlag;
        }

        /**
         * Public no-argument constructor beside the Parcel one, so a DataBean can also be created
         * empty.
         */
        public DataBean() {
        }

        /**
         * Reads the six values in exactly the order writeToParcel wrote them; a swapped or added
         * read would shift every later value, so both lists must change together.
         */
        protected DataBean(Parcel in) {
            productId = in.readInt();
            groupName = in.readString();
            price = in.readInt();
            originalPrice = in.readInt();
            duration = in.readInt();
            buyFlag = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(productId);
            dest.writeString(groupName);
            dest.writeInt(price);
            dest.writeInt(originalPrice);
            dest.writeInt(duration);
            dest.writeInt(buyFlag);
        }

        @Override
        public int describeContents() {
            // 0 because the bean holds no file descriptors.
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
