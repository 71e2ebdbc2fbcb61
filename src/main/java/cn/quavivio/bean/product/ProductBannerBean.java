/*
 * Models a banner reply as nested read-only objects: the root holds a data object, and that object
 * holds a list of banners. Each banner has a title, an image URL, a link URL and an int target
 * type and id. Banners use value equality, so two banners with the same five fields compare equal,
 * and List.equals on banner lists compares them by content.
 */
package cn.quavivio.bean.product;

import java.util.List;
import java.util.Objects;

/**
 * 我的产品页轮播图
 */
public class ProductBannerBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BannersBean> banners;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public static class BannersBean {

            private String title;
            private String bannerImgUrl;
            private String linkUrl;
            private int targetType;
            private int targetId;

            public String getTitle() {
                return title;
            }

            public String getBannerImgUrl() {
                return bannerImgUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public int getTargetType() {
                return targetType;
            }

            public int getTargetId() {
                return targetId;
            }

            @Override
            public boolean equals(Object o) {
                // The same instance is equal to itself without checking any fields.
                if (this == o) return true;
                // Uses getClass rather than instanceof, so an instance of a subclass never equals
                // a plain BannersBean.
                if (o == null || getClass() != o.getClass()) return false;
                BannersBean that = (BannersBean) o;
                // Objects.equals counts two null strings as equal, so a banner with no link still
                // matches another banner with no link.
                return Objects.equals(title, that.title)
                        && Objects.equals(bannerImgUrl, that.bannerImgUrl)
                        && Objects.equals(linkUrl, that.linkUrl)
                        && targetType == that.targetType
                        && targetId == that.targetId;
            }

            @Override
            public int hashCode() {
                // Hashes the same five fields that equals compares, so equal banners always get
                // equal hash codes.
                return Objects.hash(title, bannerImgUrl, linkUrl, targetType, targetId);
            }
        }
    }
}
