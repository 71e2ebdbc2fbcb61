/*
 * Text view that copies every non-empty text into a SpannableStringBuilder and runs it through
 * EmojiconHelper.applyEmojis before display. It passes an emoji size, alignment and x and y
 * offsets read from the Emojicon styleable, or defaults when no attributes are given. Changing the
 * emoji size sets the current text again so the helper runs at the new size.
 */
package cn.quavivio.model.live.chatfragment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.model.live.chatfragment.emoji.EmojiconHelper;

/**
 * Widget that shows emojicons in the TextView
 */
public class EmojiconTextView extends TextView {
	private int emojiSize;
	private int emojiAlignment;
	private int textSize;

	private int emojiOffsetX = 0;
	private int emojiOffsetY = -1;

	public EmojiconTextView(Context context) {
		super(context);
		readAttributes(null);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attrs) {
		textSize = (int) getTextSize();
		if (attrs == null) {
			emojiSize = (int) getTextSize();
		} else {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
			emojiSize = (int) a.getDimension(1, getTextSize());
			emojiAlignment = a.getInt(0, DynamicDrawableSpan.ALIGN_BASELINE);
			emojiOffsetX = a.getInteger(3, 0);
			emojiOffsetY = a.getInteger(2, -1);
			a.recycle();
		}
		// The super constructor can set text before these fields are assigned, so the text is set
		// once more to apply emojis with the real values.
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null or empty text goes to the superclass unchanged.
		if (!TextUtils.isEmpty(text)) {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			EmojiconHelper.applyEmojis(getContext(), builder, emojiSize, emojiAlignment, textSize, emojiOffsetX, emojiOffsetY);
			text = builder;
		}
		super.setText(text, type);
	}

	public void setEmojiconSize(int pixels) {
		emojiSize = pixels;
		// TextView.setText(CharSequence) routes to the overridden two-argument setText, so emojis
		// are reapplied at the new size.
		super.setText(getText());
	}
}
