/*
 * Process-wide static flags; showing is true while the float window is attached.
 */
package cn.quavivio.widget.videoFloatView;

public class FloatVideoState {

    public static boolean showing;
    public static boolean active;
}
