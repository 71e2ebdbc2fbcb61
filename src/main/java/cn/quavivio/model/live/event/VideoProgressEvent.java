package cn.quavivio.model.live.event;

/**
 * Posted by ZhenGuDialog once the code is accepted, with the values it was shown with.
 */
public class VideoProgressEvent {
    public int position;
    public boolean playing;

    public VideoProgressEvent(int position, boolean playing) {
        this.position = position;
        this.playing = playing;
    }
}
