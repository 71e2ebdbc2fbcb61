/*
 * Exposes the upgrade data of a response: an int iterationVer, a focusUpgrade flag, a summary text
 * and a package url, all getter-only.
 */
package cn.quavivio.bean.me;

/**
 * 版本升级信息
 */
public class UpGradeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int iterationVer;
        /**
         * A boolean, so an unfilled value reads as false.
         */
        private boolean focusUpgrade;
        private String upgradeSummary;
        private String packageUrl;

        public int getIterationVer() {
            return iterationVer;
        }

        public boolean isFocusUpgrade() {
            return focusUpgrade;
        }

        public String getUpgradeSummary() {
            return upgradeSummary;
        }

        public String getPackageUrl() {
            return packageUrl;
        }
    }
}
