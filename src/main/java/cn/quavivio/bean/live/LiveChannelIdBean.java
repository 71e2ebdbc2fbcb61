/*
 * Models a response holding a nowTime and a list of channels, each exposing only an int channelId;
 * every field is read through getters, and an unfilled list is null.
 */
package cn.quavivio.bean.live;

import java.util.List;

/**
 * 直播频道
 */
public class LiveChannelIdBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int nowTime;
        private List<ChannelsBean> channels;

        public int getNowTime() {
            return nowTime;
        }

        public List<ChannelsBean> getChannels() {
            return channels;
        }

        public static class ChannelsBean {

            private int channelId;

            public int getChannelId() {
                return channelId;
            }
        }
    }
}
