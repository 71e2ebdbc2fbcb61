/*
 * Models one order's detail response, whose DataBean gathers the order, its payment, the service
 * period, the invoice and the delivery address in one flat set of fields. DataBean implements
 * Parcelable so a detail can be passed between Android components; writeToParcel and the Parcel
 * constructor both walk the same 21 fields in the same order with matching long, int and string
 * calls. All fields are getter-only, so outside a parcel nothing in the class assigns them.
 */
package cn.quavivio.bean.me.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单详情 (with the invoice it carries)
 */
public class OrderDetailsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {

        /**
         * orderNo, paidAt and the service dates are longs; prices are ints, as in OrderBean.
         */
        private long orderNo;
        private String groupName;
        private String coverMobileImageUrl;
        /**
         * orderPrice and actuallyPaid are kept separately; nothing here computes one from the
         * other.
         */
        private int orderPrice;
        private int actuallyPaid;
        private String paymentType;
        private long paidAt;
        private long serviceStartDate;
        private long serviceEndDate;
        /**
         * invoiceStatus and invoiceType are plain ints with no named constants in this class, so
         * their values are read as the response gives them.
         */
        private int invoiceStatus;
        private int invoiceType;
        /**
         * Invoice text fields, each a separate string that stays null when unset.
         */
        private String invoiceTitle;
        private String invoiceTaxpayerId;
        private String invoiceTaxpayerAdd;
        private String invoiceTaxpayerTel;
        private String invoiceBankDeposit;
        private String invoiceBankAccount;
        /**
         * Delivery fields consignee, mobileNum, pca and address, each a plain string.
         */
        private String consignee;
        private String mobileNum;
        private String pca;
        private String address;

        public long getOrderNo() {
            return orderNo;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getCoverMobileImageUrl() {
            return coverMobileImageUrl;
        }

        public int getOrderPrice() {
            return orderPrice;
        }

        public int getActuallyPaid() {
            return actuallyPaid;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public long getPaidAt() {
            return paidAt;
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

        public int getInvoiceType() {
            return invoiceType;
        }

        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public String getInvoiceTaxpayerId() {
            return invoiceTaxpayerId;
        }

        public String getInvoiceTaxpayerAdd() {
            return invoiceTaxpayerAdd;
        }

        public String getInvoiceTaxpayerTel() {
            return invoiceTaxpayerTel;
        }

        public String getInvoiceBankDeposit() {
            return invoiceBankDeposit;
        }

        public String getInvoiceBankAccount() {
            return invoiceBankAccount;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobileNum() {
            return mobileNum;
        }

        public String getPca() {
            return pca;
        }

        public String getAddress() {
            return address;
        }

        /**
         * Empty constructor beside the Parcel one, so a DataBean can exist before any data.
         */
        public DataBean() {
        }

        /**
         * Reads the 21 values in the order writeToParcel writes them, longs with readLong and ints
         * with readInt; moving, adding or dropping a field on one side only shifts every later
         * value.
         */
        protected DataBean(Parcel in) {
            orderNo = in.readLong();
            groupName = in.readString();
            coverMobileImageUrl = in.readString();
            orderPrice = in.readInt();
            actuallyPaid = in.readInt();
            paymentType = in.readString();
            paidAt = in.readLong();
            serviceStartDate = in.readLong();
            serviceEndDate = in.readLong();
            invoiceStatus = in.readInt();
            invoiceType = in.readInt();
            invoiceTitle = in.readString();
            invoiceTaxpayerId = in.readString();
            invoiceTaxpayerAdd = in.readString();
            invoiceTaxpayerTel = in.readString();
            invoiceBankDeposit = in.readString();
            invoiceBankAccount = in.readString();
            consignee = in.readString();
            mobileNum = in.readString();
            pca = in.readString();
            address = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order fixes the read order above; a new field must go in at the same
            // position in both.
            dest.writeLong(orderNo);
            dest.writeString(groupName);
            dest.writeString(coverMobileImageUrl);
            dest.writeInt(orderPrice);
            dest.writeInt(actuallyPaid);
            dest.writeString(paymentType);
            dest.writeLong(paidAt);
            dest.writeLong(serviceStartDate);
            dest.writeLong(serviceEndDate);
            dest.writeInt(invoiceStatus);
            dest.writeInt(invoiceType);
            dest.writeString(invoiceTitle);
            dest.writeString(invoiceTaxpayerId);
            dest.writeString(invoiceTaxpayerAdd);
            dest.writeString(invoiceTaxpayerTel);
            dest.writeString(invoiceBankDeposit);
            dest.writeString(invoiceBankAccount);
            dest.writeString(consignee);
            dest.writeString(mobileNum);
            dest.writeString(pca);
            dest.writeString(address);
        }

        @Override
        public int describeContents() {
            // 0 because the bean holds no file descriptors.
            return 0;
        }

        /**
         * The platform calls createFromParcel to rebuild one DataBean and newArray for arrays of
         * them.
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
