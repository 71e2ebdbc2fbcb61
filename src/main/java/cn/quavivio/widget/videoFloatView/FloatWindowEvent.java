/*
 * EventBus message; the controller posts it with false when the window is tapped.
 */
package cn.quavivio.widget.videoFloatView;

public class FloatWindowEvent {

    public boolean enabled;

    public FloatWindowEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
