package cn.quavivio.model.live.event;

import cn.quavivio.bean.live.HomeLiveListBean;

/**
 * The live schedule list LiveActivity has loaded, for itself and its schedule and guest pages.
 */
public class SchedulesEvent {
    public HomeLiveListBean.DataBean response;

    public SchedulesEvent(HomeLiveListBean.DataBean response) {
        this.response = response;
    }
}
