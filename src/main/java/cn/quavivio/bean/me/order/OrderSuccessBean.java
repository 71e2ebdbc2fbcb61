/*
 * Holds the order looked up after payment: a wrapper whose only content is a DataBean, which can
 * travel through a Parcel between Android components. Neither class has setters or a filling
 * constructor, so only a reflective reader or a Parcel fills the private fields, and data stays
 * null when the source has none.
 */
package cn.quavivio.bean.me.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付后查询到的订单
 */
public class OrderSuccessBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {

        private long orderNo;
        private String groupName;
        private int orderStatus;
        private int actuallyPaid;
        private long serviceStartDate;
        private long serviceEndDate;

        public long getOrderNo() {
            return orderNo;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public int getActuallyPaid() {
            return actuallyPaid;
        }

        public long getServiceStartDate() {
            return serviceStartDate;
        }

        public long getServiceEndDate() {
            return serviceEndDate;
        }

        public DataBean() {
        }

        /**
         * Reads the six fields in exactly the order writeToParcel wrote them: long, String, int,
         * int, long, long. A Parcel carries no field names, so changing the order on one side only
         * shifts every later value into the wrong field.
         */
        protected DataBean(Parcel in) {
            orderNo = in.readLong();
            groupName = in.readString();
            orderStatus = in.readInt();
            actuallyPaid = in.readInt();
            serviceStartDate = in.readLong();
            serviceEndDate = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(orderNo);
            dest.writeString(groupName);
            dest.writeInt(orderStatus);
            dest.writeInt(actuallyPaid);
            dest.writeLong(serviceStartDate);
            dest.writeLong(serviceEndDate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this public static CREATOR field by name to rebuild a DataBean from a
         * Parcel; newArray only allocates an array of nulls of the requested size.
         */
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
