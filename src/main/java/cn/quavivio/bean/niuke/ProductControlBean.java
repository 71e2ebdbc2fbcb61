/*
 * Holds one home page product card built on the client, with every field public and mutable, and
 * defines value equality over all twelve fields. equals and hashCode use the same field set, so
 * two equal cards always hash alike, which lets hash-based collections and list comparisons treat
 * cards with the same content as one.
 */
package cn.quavivio.bean.niuke;

import java.util.Objects;

/**
 * 首页产品卡片的数据 (built on the client from the products and the activations)
 */
public class ProductControlBean {

    public String groupName;
    public String title;
    public String productName;
    public int productId;
    public int activationsId;
    public int activeFlag;
    public boolean displayFlag;
    public String productPrice;
    public String productPeriod;
    public String lastRecommendAt;
    public String productImg;
    public String token;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals a ProductControlBean, even
        // with the same field values.
        if (o == null || getClass() != o.getClass()) return false;
        ProductControlBean that = (ProductControlBean) o;
        return Objects.equals(groupName, that.groupName)
                && Objects.equals(title, that.title)
                && Objects.equals(productName, that.productName)
                && productId == that.productId
                && activationsId == that.activationsId
                && activeFlag == that.activeFlag
                && displayFlag == that.displayFlag
                && Objects.equals(productPrice, that.productPrice)
                && Objects.equals(productPeriod, that.productPeriod)
                && Objects.equals(lastRecommendAt, that.lastRecommendAt)
                && Objects.equals(productImg, that.productImg)
                && Objects.equals(token, that.token);
    }

    @Override
    public int hashCode() {
        // Because the fields are public, changing one after a card is stored in a hash-based set
        // or map changes its hash, so it must be removed and re-added around the change.
        return Objects.hash(groupName, title, productName, productId, activationsId, activeFlag, displayFlag, productPrice, productPeriod, lastRecommendAt, productImg, token);
    }
}
