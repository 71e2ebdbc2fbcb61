package cn.quavivio.model.live.event;

/**
 * A command for LiveNetService: 0 query now, 1 start polling, 2 stop polling.
 */
public class ScheduleCommandEvent {
    public int command;

    public ScheduleCommandEvent(int command) {
        this.command = command;
    }
}
