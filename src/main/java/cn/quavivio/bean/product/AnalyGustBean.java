/*
 * Holds an adviser's profile, name, image, license number, summary, target and telephone, all
 * strings in data and read-only since only getters exist.
 */
package cn.quavivio.bean.product;

/**
 * 投顾信息
 */
public class AnalyGustBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every field stays null when the response omits it, as nothing gives them defaults.
     */
    public static class DataBean {

        private String guestName;
        private String profileImg;
        private String licenseNo;
        private String guestSummary;
        private String target;
        private String telphone;

        public String getGuestName() {
            return guestName;
        }

        public String getProfileImg() {
            return profileImg;
        }

        public String getLicenseNo() {
            return licenseNo;
        }

        public String getGuestSummary() {
            return guestSummary;
        }

        public String getTarget() {
            return target;
        }

        public String getTelphone() {
            return telphone;
        }
    }
}
