/*
 * Holds one entry as a title, an int view id and a show-new flag; the constructor sets all three
 * once, and the class has no setters.
 */
package cn.quavivio.bean.product;

/**
 * 特权项
 */
public class PrerogativeBean {

    private String title;
    private int viewId;
    private boolean showNew;

    public String getTitle() {
        return title;
    }

    public int getViewId() {
        return viewId;
    }

    public boolean isShowNew() {
        return showNew;
    }

    public PrerogativeBean(String title, int viewId, boolean showNew) {
        this.title = title;
        this.viewId = viewId;
        this.showNew = showNew;
    }
}
