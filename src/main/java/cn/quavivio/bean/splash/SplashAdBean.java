/*
 * Read-only model of an ad reply: a data object with a total number and a list of banners. Each
 * banner has a title, a banner image URL, a popup image URL, a link, an int target type and id, a
 * closeAfter count and three video URL strings. The public field isReaded is the only value here
 * that callers can change.
 */
package cn.quavivio.bean.splash;

import java.util.List;

/**
 * 广告位与轮播图 (splash ad, banners, text ads and the floating ad share this reply)
 */
public class SplashAdBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stored separately from banners, so it need not equal banners.size().
         */
        private int totalNumber;
        private List<BannersBean> banners;

        public int getTotalNumber() {
            return totalNumber;
        }

        public List<BannersBean> getBanners() {
            return banners;
        }

        public static class BannersBean {

            private String title;
            private String bannerImgUrl;
            private String popupImageUrl;
            private String linkUrl;
            private int targetType;
            private int targetId;
            private int closeAfter;
            private String mp4SdUrl;
            private String hlsHdUrl;
            private String hlsMobileUrl;
            /**
             * Public and not final, so a caller can set it directly; it starts as false on every
             * new object.
             */
            public boolean isReaded;

            public String getTitle() {
                return title;
            }

            public String getBannerImgUrl() {
                return bannerImgUrl;
            }

            public String getPopupImageUrl() {
                return popupImageUrl;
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

            public int getCloseAfter() {
                return closeAfter;
            }

            public String getMp4SdUrl() {
                return mp4SdUrl;
            }

            public String getHlsHdUrl() {
                return hlsHdUrl;
            }

            public String getHlsMobileUrl() {
                return hlsMobileUrl;
            }
        }
    }
}
