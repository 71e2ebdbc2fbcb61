/*
 * Models one page of the user's orders: data holds a totalCount and a list of OrdersBean. Each
 * order carries a long orderNo, a product id, a group name, the order price and amount paid as
 * ints, a createdAt string, service start and end as longs and an invoice status, and implements
 * Parcelable so a single order can be passed between Android components. Its Parcel constructor
 * must read the nine fields with the same types and order that writeToParcel writes them.
 */
package cn.quavivio.bean.me.order;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 我的订单
 */
public class OrderBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Held apart from orders, so nothing here ties it to orders.size().
         */
        private int totalCount;
        private List<OrdersBean> orders;

        public int getTotalCount() {
            return totalCount;
        }

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public static class OrdersBean implements Parcelable {

            private long orderNo;
            private int productId;
            private String groupName;
            private int orderPrice;
            private int actuallyPaid;
            /**
             * createdAt is a String while the service dates are longs, so the two kinds of time
             * need different handling.
             */
            private String createdAt;
            private long serviceStartDate;
            private long serviceEndDate;
            private int invoiceStatus;

            public long getOrderNo() {
                return orderNo;
            }

            public int getProductId() {
                return productId;
            }

            public String getGroupName() {
                return groupName;
            }

            public int getOrderPrice() {
                return orderPrice;
            }

            public int getActuallyPaid() {
                return actuallyPaid;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public long getServiceStartDate() {
                return serviceStartDate;
            }

            public long getServiceEndDate() {
                return serviceEndDate;
            }

            public int getInvoiceStatus() {
                return invoiceStatus;
            }

            /**
             * No-argument constructor beside the Parcel one, so an order can also be created
             * empty.
             */
            public OrdersBean() {
            }

            /**
             * readLong and readInt must line up with writeLong and writeInt: reading orderNo with
             * readInt instead would consume only part of its value and shift every later field.
             */
            protected OrdersBean(Parcel in) {
                orderNo = in.readLong();
                productId = in.readInt();
                groupName = in.readString();
                orderPrice = in.readInt();
                actuallyPaid = in.readInt();
                createdAt = in.readString();
                serviceStartDate = in.readLong();
                serviceEndDate = in.readLong();
                invoiceStatus = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(orderNo);
                dest.writeInt(productId);
                dest.writeString(groupName);
                dest.writeInt(orderPrice);
                dest.writeInt(actuallyPaid);
                dest.writeString(createdAt);
                dest.writeLong(serviceStartDate);
                dest.writeLong(serviceEndDate);
                dest.writeInt(invoiceStatus);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<OrdersBean> CREATOR = new Creator<OrdersBean>() {
                @Override
                public OrdersBean createFromParcel(Parcel in) {
                    return new OrdersBean(in);
                }

                @Override
                public OrdersBean[] newArray(int size) {
                    return new OrdersBean[size];
                }
            };
        }
    }
}
