package cn.quavivio.model.live.event;

/**
 * A chat message typed in the emotion bar, for LiveActivity to send.
 */
public class SendMessageEvent {
    public String message;

    public SendMessageEvent(String message) {
        this.message = message;
    }
}
