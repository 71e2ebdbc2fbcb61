/*
 * Event telling listeners whether the edit label in the stock header should be hidden; the
 * no-argument form leaves hidden false.
 */
package cn.quavivio.model.ziXuanGu.event;

public class EditVisibilityEvent {

    boolean hidden;

    public EditVisibilityEvent() {
    }

    public EditVisibilityEvent(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean getHidden() {
        return hidden;
    }

}
