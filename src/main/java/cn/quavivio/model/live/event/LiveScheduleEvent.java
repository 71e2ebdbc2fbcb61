package cn.quavivio.model.live.event;

import cn.quavivio.bean.live.HomeLiveListBean;

/**
 * Posted by LiveNetService. type: 0 all schedules, 1 current schedule and auth, 3 current
 * schedule, 4 all schedules and auth, 5 no schedule list, 6 no current schedule. position is the
 * on-air index, -1 for none.
 */
public class LiveScheduleEvent {
    public int type;
    public int position;
    public HomeLiveListBean.DataBean data;
    public int auth;
    public HomeLiveListBean.DataBean.LiveSchedulesBean schedule;
}
