/*
 * Carries two image urls under data, one promote and one popup, both getter-only and null until
 * filled.
 */
package cn.quavivio.bean.info;

/**
 * 资讯详情的推广图
 */
public class InfoDetailsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String promoteImgUrl;
        private String popupImgUrl;

        public String getPromoteImgUrl() {
            return promoteImgUrl;
        }

        public String getPopupImgUrl() {
            return popupImgUrl;
        }
    }
}
