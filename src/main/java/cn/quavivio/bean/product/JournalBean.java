/*
 * Holds the download URL of an investment weekly or monthly in data.downloadUrl.
 */
package cn.quavivio.bean.product;

/**
 * 投资周刊、月刊
 */
public class JournalBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
