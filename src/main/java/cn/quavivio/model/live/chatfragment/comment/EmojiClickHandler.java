/*
 * Gives each Context one shared handler, so every emoji grid on a screen can use the same
 * item-click listener and write into the EditText bound last through bindEditText. Tapping an
 * Emojicon replaces the current selection with its text. Tapping any other item sends a DEL key
 * down and up, so the edit text deletes backwards as if the key were pressed.
 */
package cn.quavivio.model.live.chatfragment.comment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One per activity: puts a tapped emoji into the edit text bound last, at the cursor. The last
 * cell of an emoji page (an item that is no Emojicon) deletes backwards.
 */
public class EmojiClickHandler {

    /**
     * Weak keys let a Context's entry go once nothing else refers to that Context; all access goes
     * through the synchronized from.
     */
    private static final Map<Context, EmojiClickHandler> handlers = new WeakHashMap<>();

    private WeakReference<EditText> editText;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Before any bindEditText, or once the bound view has been collected, taps do nothing.
            EditText editText = EmojiClickHandler.this.editText == null ? null : EmojiClickHandler.this.editText.get();
            if (editText == null) {
                return;
            }
            Object item = parent.getAdapter().getItem(position);
            if (item instanceof Emojicon) {
                // With no selection these getters return -1, hence the clamp to 0. The two ends
                // are then ordered, since a selection dragged backwards gives start 7 and end 3,
                // which still replaces the range 3 to 7.
                int start = Math.max(editText.getSelectionStart(), 0);
                int end = Math.max(editText.getSelectionEnd(), 0);
                editText.getText().replace(Math.min(start, end), Math.max(start, end), ((Emojicon) item).getEmoji());
            } else {
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }
    };

    public static synchronized EmojiClickHandler from(Context context) {
        EmojiClickHandler handler = handlers.get(context);
        if (handler == null) {
            handler = new EmojiClickHandler();
            handlers.put(context, handler);
        }
        return handler;
    }

    public void bindEditText(EditText editText) {
        this.editText = new WeakReference<>(editText);
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }
}
