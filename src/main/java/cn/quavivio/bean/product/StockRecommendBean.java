/*
 * Holds a response made of an integer code, a message and a nested data block that lists
 * recommendation entries, and lets the whole tree travel through an Android Parcel. Each of the
 * three classes writes its fields in a fixed order in writeToParcel. Each reads them back in that
 * same order in its protected Parcel constructor, which its static CREATOR calls. The outer object
 * hands its DataBean to writeParcelable, and DataBean writes its RecommendsBean list with
 * writeTypedList, so parcelling the top object walks all three levels. Setters store the given
 * references directly, with no checks or copies.
 */
package cn.quavivio.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StockRecommendBean implements Parcelable {
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested, so it can be built and parcelled without an outer StockRecommendBean
     * instance.
     */
    public static class DataBean implements Parcelable {

        /**
         * totalNumber and totalCount are separate ints, and nothing here keeps either equal to
         * recommends.size().
         */
        private int totalNumber;
        private int totalCount;
        private List<RecommendsBean> recommends;

        @Override
        public String toString() {
            // The list is printed through List.toString, which calls each RecommendsBean.toString,
            // so one call renders every nested entry; a null list prints as null.
            return "DataBean{" +
                    "totalNumber=" + totalNumber +
                    ", totalCount=" + totalCount +
                    ", recommends=" + recommends +
                    '}';
        }

        public int getTotalNumber() {
            return totalNumber;
        }

        public void setTotalNumber(int totalNumber) {
            this.totalNumber = totalNumber;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<RecommendsBean> getRecommends() {
            // Returns the stored list itself, so a caller's changes to it show up in this bean and
            // in what it later writes to a Parcel.
            return recommends;
        }

        public void setRecommends(List<RecommendsBean> recommends) {
            this.recommends = recommends;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the wire format: totalNumber, totalCount, then the list. The Parcel
            // constructor must read in the same sequence, or values land in the wrong fields.
            dest.writeInt(this.totalNumber);
            dest.writeInt(this.totalCount);
            // writeTypedList writes the size and then each element through
            // RecommendsBean.writeToParcel; a null list is written as size -1 and reads back as
            // null.
            dest.writeTypedList(this.recommends);
        }

        public DataBean() {
        }

        /**
         * Protected, so outside code builds from a Parcel through CREATOR rather than calling this
         * directly.
         */
        protected DataBean(Parcel in) {
            this.totalNumber = in.readInt();
            this.totalCount = in.readInt();
            // createTypedArrayList needs RecommendsBean.CREATOR to rebuild each element, and it
            // always yields an ArrayList, whatever List type was written.
            this.recommends = in.createTypedArrayList(RecommendsBean.CREATOR);
        }

        /**
         * Parcel looks up this public static field by name when a DataBean is read through
         * readParcelable. Renaming it or making it non-static breaks reading.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Gives Parcel a typed array of the requested length whose slots all start as
                // null.
                return new DataBean[size];
            }
        };

        /**
         * One recommendation entry. Prices and space are kept as text, while recommendId,
         * releasedAt and productId are ints.
         */
        public static class RecommendsBean implements Parcelable {

            private int recommendId;
            private String groupName;
            private String title;
            private String stockCode;
            private String content;
            private int releasedAt;
            private int productId;
            private String stockName;
            private String buyPrice;
            private String space;
            private String targetPrice;
            private String stopPrice;
            private String fileId;
            private String mp4SdUrl;
            private String hlsHdUrl;
            private String hlsMobileUrl;

            @Override
            public String toString() {
                return "RecommendsBean{" +
                        "recommendId=" + recommendId +
                        ", groupName='" + groupName + '\'' +
                        ", title='" + title + '\'' +
                        ", stockCode='" + stockCode + '\'' +
                        ", content='" + content + '\'' +
                        ", releasedAt=" + releasedAt +
                        ", productId=" + productId +
                        ", stockName='" + stockName + '\'' +
                        ", buyPrice='" + buyPrice + '\'' +
                        ", space='" + space + '\'' +
                        ", targetPrice='" + targetPrice + '\'' +
                        ", stopPrice='" + stopPrice + '\'' +
                        ", fileId='" + fileId + '\'' +
                        ", mp4SdUrl='" + mp4SdUrl + '\'' +
                        ", hlsHdUrl='" + hlsHdUrl + '\'' +
                        ", hlsMobileUrl='" + hlsMobileUrl + '\'' +
                        '}';
            }

            public int getRecommendId() {
                return recommendId;
            }

            public void setRecommendId(int recommendId) {
                this.recommendId = recommendId;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getStockCode() {
                return stockCode;
            }

            public void setStockCode(String stockCode) {
                this.stockCode = stockCode;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getReleasedAt() {
                return releasedAt;
            }

            public void setReleasedAt(int releasedAt) {
                this.releasedAt = releasedAt;
            }

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public String getStockName() {
                return stockName;
            }

            public void setStockName(String stockName) {
                this.stockName = stockName;
            }

            public String getBuyPrice() {
                return buyPrice;
            }

            public void setBuyPrice(String buyPrice) {
                this.buyPrice = buyPrice;
            }

            public String getSpace() {
                return space;
            }

            public void setSpace(String space) {
                this.space = space;
            }

            public String getTargetPrice() {
                return targetPrice;
            }

            public void setTargetPrice(String targetPrice) {
                this.targetPrice = targetPrice;
            }

            public String getStopPrice() {
                return stopPrice;
            }

            public void setStopPrice(String stopPrice) {
                this.stopPrice = stopPrice;
            }

            public String getFileId() {
                return fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public String getMp4SdUrl() {
                return mp4SdUrl;
            }

            public void setMp4SdUrl(String mp4SdUrl) {
                this.mp4SdUrl = mp4SdUrl;
            }

            public String getHlsHdUrl() {
                return hlsHdUrl;
            }

            public void setHlsHdUrl(String hlsHdUrl) {
                this.hlsHdUrl = hlsHdUrl;
            }

            public String getHlsMobileUrl() {
                return hlsMobileUrl;
            }

            public void setHlsMobileUrl(String hlsMobileUrl) {
                this.hlsMobileUrl = hlsMobileUrl;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Sixteen values in a fixed order, with ints at positions 1, 6 and 7 and strings
                // everywhere else. A new field must be added at the same position here and in the
                // Parcel constructor.
                dest.writeInt(this.recommendId);
                // writeString accepts null and readString returns null for it, so unset text
                // fields come back as null.
                dest.writeString(this.groupName);
                dest.writeString(this.title);
                dest.writeString(this.stockCode);
                dest.writeString(this.content);
                dest.writeInt(this.releasedAt);
                dest.writeInt(this.productId);
                dest.writeString(this.stockName);
                dest.writeString(this.buyPrice);
                dest.writeString(this.space);
                dest.writeString(this.targetPrice);
                dest.writeString(this.stopPrice);
                dest.writeString(this.fileId);
                dest.writeString(this.mp4SdUrl);
                dest.writeString(this.hlsHdUrl);
                dest.writeString(this.hlsMobileUrl);
            }

            public RecommendsBean() {
            }

            protected RecommendsBean(Parcel in) {
                // Mirrors writeToParcel step by step. Swapping two readString calls silently
                // exchanges two values, and mixing up an int and a string shifts every field after
                // it.
                this.recommendId = in.readInt();
                this.groupName = in.readString();
                this.title = in.readString();
                this.stockCode = in.readString();
                this.content = in.readString();
                this.releasedAt = in.readInt();
                this.productId = in.readInt();
                this.stockName = in.readString();
                this.buyPrice = in.readString();
                this.space = in.readString();
                this.targetPrice = in.readString();
                this.stopPrice = in.readString();
                this.fileId = in.readString();
                this.mp4SdUrl = in.readString();
                this.hlsHdUrl = in.readString();
                this.hlsMobileUrl = in.readString();
            }

            /**
             * Handed to createTypedArrayList in DataBean's Parcel constructor to rebuild each list
             * element.
             */
            public static final Creator<RecommendsBean> CREATOR = new Creator<RecommendsBean>() {
                @Override
                public RecommendsBean createFromParcel(Parcel source) {
                    return new RecommendsBean(source);
                }

                @Override
                public RecommendsBean[] newArray(int size) {
                    return new RecommendsBean[size];
                }
            };
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes code, then data, then message, and the Parcel constructor reads them in that same
        // order.
        dest.writeInt(this.code);
        // writeParcelable records DataBean's class name before its fields and passes flags on to
        // DataBean.writeToParcel. A null data is written as a null marker and reads back as null.
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.message);
    }

    public StockRecommendBean() {
    }

    protected StockRecommendBean(Parcel in) {
        this.code = in.readInt();
        // The class loader resolves the class name written by writeParcelable into DataBean and
        // its CREATOR, so it must be able to see DataBean.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
        this.message = in.readString();
    }

    /**
     * Used when a StockRecommendBean is read back from a Parcel; newArray returns null-filled
     * arrays of the requested size.
     */
    public static final Creator<StockRecommendBean> CREATOR = new Creator<StockRecommendBean>() {
        @Override
        public StockRecommendBean createFromParcel(Parcel source) {
            return new StockRecommendBean(source);
        }

        @Override
        public StockRecommendBean[] newArray(int size) {
            return new StockRecommendBean[size];
        }
    };
}
