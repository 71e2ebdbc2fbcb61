/*
 * Wraps a reply whose data object declares no fields; only its presence is readable.
 */
package cn.quavivio.bean.live;

/**
 * 直播在线心跳的回复
 */
public class LiveCountsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
