package cn.quavivio.model.live.event;

/**
 * The chat mode of the viewer (6 may always speak) and whether the current schedule is restricted.
 */
public class RoleEvent {
    private int userRole;
    private boolean restricted;

    public RoleEvent(int userRole, boolean restricted) {
        this.userRole = userRole;
        this.restricted = restricted;
    }

    public int getUserRole() {
        return userRole;
    }

    public boolean isRestricted() {
        return restricted;
    }
}
