/*
 * Carries the parameters the server returns for starting a WeChat payment, read-only once filled
 * since the class has only getters.
 */
package cn.quavivio.bean.me.pay;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单参数
 */
public class WXPayBean {

    private long orderNo;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timestamp;
    /**
     * package is a reserved word in Java, so the field takes another name and this Gson annotation
     * maps the JSON key package onto it.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;

    public long getOrderNo() {
        return orderNo;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
