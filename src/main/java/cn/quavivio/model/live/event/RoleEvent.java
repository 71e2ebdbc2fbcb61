package cn.quavivio.model.live.event;

/**
 * The chat mode of the viewer (6 may always speak) and whether the current schedule is restricted.
 */
public class RoleEvent {
    private int userRole;
    private boolean hasPermission;

    public RoleEvent(int userRole, boolean hasPermission) {
        this.userRole = userRole;
        this.hasPermission = hasPermission;
    }

    public int getUserRole() {
        return userRole;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }
}
