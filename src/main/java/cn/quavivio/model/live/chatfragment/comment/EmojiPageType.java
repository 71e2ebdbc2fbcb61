package cn.quavivio.model.live.chatfragment.comment;

/**
 * The pages the emotion bar can show.
 */
public enum EmojiPageType {
    EMOJI
}
