package cn.quavivio.model.live.chatfragment.comment;

/**
 * A fragment that may consume the back key before its activity does.
 */
public interface OnBackPressListener {
    /**
     * @return true when the back press was consumed
     */
    boolean onBackPressed();
}
