/*
 * An EditText that shows a clear icon as its right drawable only while it is focused and
 * non-empty, and empties itself when a touch ends over that icon. Each text or focus change runs
 * updateClearDrawable, which swaps the right slot and keeps the other three.
 */
package cn.quavivio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: while it has focus and text, a clear control shows at its right end; a tap
 * on it empties the field.
 */
public class DeletableEditText extends EditText {

    private Drawable clearDrawable;

    public DeletableEditText(Context context) {
        super(context);
        init();
    }

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeletableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A right drawable given in the layout is used as the clear control.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            // Without one, the platform's clear icon is used.
            clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is a square 1.2 times the text size: 20px text gives 24x24.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        updateClearDrawable();
    }

    private void updateClearDrawable() {
        // Text set while the superclass is still being constructed reaches onTextChanged before
        // init has set clearDrawable.
        if (clearDrawable == null) return;
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearDrawable();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right slot is filled only while the icon shows, so with it hidden a tap there edits
        // normally; the hit zone is the icon's width inside the right padding, e.g. width 300,
        // padding 10, icon 24 gives x at least 266.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
