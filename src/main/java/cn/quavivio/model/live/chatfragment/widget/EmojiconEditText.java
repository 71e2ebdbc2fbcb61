/*
 * Edit field that passes its own live Editable text to EmojiconHelper.applyEmojis on every text
 * change and whenever the emoji size changes, along with the emoji size, alignment and text size.
 * When the field is inflated from XML, the emoji size and alignment come from the Emojicon
 * styleable; otherwise both sizes equal the current text size.
 */
package cn.quavivio.model.live.chatfragment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.quavivio.R;
import cn.quavivio.model.live.chatfragment.emoji.EmojiconHelper;

/**
 * Widget that shows emojicons in the EditText
 *
 */
public class EmojiconEditText extends EditText {
    private int emojiSize;
    private int emojiAlignment;
    private int textSize;
    
    public EmojiconEditText(Context context) {
        super(context);
        // Alignment stays at 0 here, which is DynamicDrawableSpan.ALIGN_BOTTOM, not the
        // ALIGN_BASELINE default used when attributes are read.
        emojiSize = (int) getTextSize();
        textSize = (int) getTextSize();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }
    
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        emojiSize = (int) a.getDimension(1, getTextSize());
        emojiAlignment = a.getInt(0, DynamicDrawableSpan.ALIGN_BASELINE);
        a.recycle();
        textSize = (int) getTextSize();
        // Setting the text again fires onTextChanged now that the sizes are known, so text given
        // in the layout is processed too.
        setText(getText());
    }

    @Override protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        refreshEmojis();
    }
    
    public void setEmojiconSize(int pixels) {
        emojiSize = pixels;
        refreshEmojis();
    }
    private void refreshEmojis() {
    	EmojiconHelper.applyEmojis(getContext(), getText(), emojiSize, emojiAlignment, textSize);
    }
}
