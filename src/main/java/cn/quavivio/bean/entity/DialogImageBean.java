/*
 * Wraps a response holding one image url, read as getData().getUrl(); either level may be null.
 */
package cn.quavivio.bean.entity;

/**
 * 首页弹窗图片
 */
public class DialogImageBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
