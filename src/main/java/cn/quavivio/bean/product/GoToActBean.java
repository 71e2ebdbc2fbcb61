/*
 * Carries the ids, stock and video details needed to open the stock recommendation or adviser
 * detail screen, sent between Android components as a Parcelable. Callers fill it through setters,
 * and the receiver rebuilds it from the Parcel through CREATOR and the protected constructor.
 */
package cn.quavivio.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 跳转到荐股详情、投顾详情时携带的数据
 */
public class GoToActBean implements Parcelable {

    private int productId;
    private int recommendId;
    private int guestId;
    private String stockCode;
    private String stockName;
    private boolean hasVideo;
    private String videoTitle;
    private int videoUrlType;
    private String[] stockVideoUrls;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(int recommendId) {
        this.recommendId = recommendId;
    }

    public int getGuestId() {
        return guestId;
    }

    public void setGuestId(int guestId) {
        this.guestId = guestId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public int getVideoUrlType() {
        return videoUrlType;
    }

    public void setVideoUrlType(int videoUrlType) {
        this.videoUrlType = videoUrlType;
    }

    public String[] getStockVideoUrls() {
        return stockVideoUrls;
    }

    public void setStockVideoUrls(String[] stockVideoUrls) {
        this.stockVideoUrls = stockVideoUrls;
    }

    public GoToActBean() {
    }

    /**
     * Reads the nine fields in the order writeToParcel wrote them; a Parcel has no field names, so
     * an order change must be made in both methods, or every later field reads the wrong bytes.
     */
    protected GoToActBean(Parcel in) {
        productId = in.readInt();
        recommendId = in.readInt();
        guestId = in.readInt();
        stockCode = in.readString();
        stockName = in.readString();
        // The boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        hasVideo = in.readByte() != 0;
        videoTitle = in.readString();
        videoUrlType = in.readInt();
        // Reads the array stored by writeStringArray; it must stay the last read to match the last
        // write.
        stockVideoUrls = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeInt(recommendId);
        dest.writeInt(guestId);
        dest.writeString(stockCode);
        dest.writeString(stockName);
        dest.writeByte(hasVideo ? (byte) 1 : (byte) 0);
        dest.writeString(videoTitle);
        dest.writeInt(videoUrlType);
        dest.writeStringArray(stockVideoUrls);
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name when unparceling; newArray gives an array
     * of nulls of the requested size.
     */
    public static final Creator<GoToActBean> CREATOR = new Creator<GoToActBean>() {
        @Override
        public GoToActBean createFromParcel(Parcel in) {
            return new GoToActBean(in);
        }

        @Override
        public GoToActBean[] newArray(int size) {
            return new GoToActBean[size];
        }
    };
}
