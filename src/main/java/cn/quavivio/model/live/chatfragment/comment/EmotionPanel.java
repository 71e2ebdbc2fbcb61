/*
 * Builder-style helper: with creates it from an activity, the setters wire the views and their
 * listeners, and build closes the keyboard at the start. The listeners that setEditText and
 * setSendButton install read emotionPager when they run, so it must be set before the first touch
 * or click. Each swap sits between lockAnchor and unlockAnchor. The anchor is pinned to its
 * measured pixel height with zero weight, and its saved height and weight come back 200 ms later.
 */
package cn.quavivio.model.live.chatfragment.comment;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Switches between the soft keyboard and the emotion pager: the emotion button toggles them,
 * touching the edit text brings the keyboard back. While they swap, the anchor (the content
 * above) keeps its height, so the content does not jump.
 */
public class EmotionPanel {

    private final InputMethodManager inputManager;
    private View emotionPager;
    private View anchor;
    private EditText editText;
    /**
     * These hold the anchor's layout values from before the first lock. anchorLocked stops a
     * second lock inside the 200 ms window from saving the already pinned values over them.
     */
    private int anchorHeight;
    private float anchorWeight;
    private boolean anchorLocked;

    private EmotionPanel(Activity activity) {
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionPanel with(Activity activity) {
        return new EmotionPanel(activity);
    }

    public EmotionPanel setEmotionPager(View emotionPager) {
        this.emotionPager = emotionPager;
        return this;
    }

    public EmotionPanel setAnchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public EmotionPanel setEditText(EditText editText) {
        this.editText = editText;
        editText.requestFocus();
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release of a touch while the pager is showing swaps back to the
                // keyboard. Returning false lets the edit text still handle the touch itself, for
                // example to place the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP && emotionPager.isShown()) {
                    lockAnchor();
                    hideEmotionPager(true);
                    unlockAnchor();
                }
                return false;
            }
        });
        return this;
    }

    public EmotionPanel setSendButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking before the change keeps the anchor at its current height while the pager
                // and the keyboard trade places.
                lockAnchor();
                if (emotionPager.isShown()) {
                    hideEmotionPager(true);
                } else {
                    showEmotionPager();
                }
                unlockAnchor();
            }
        });
        return this;
    }

    public EmotionPanel build() {
        hideSoftInput();
        return this;
    }

    private void showEmotionPager() {
        hideSoftInput();
        emotionPager.setVisibility(View.VISIBLE);
    }

    private void hideEmotionPager(boolean showSoftInput) {
        emotionPager.setVisibility(View.GONE);
        // With false only the pager is hidden. With true the edit text takes focus first, because
        // showSoftInput asks for the keyboard for that view.
        if (showSoftInput && editText != null) {
            editText.requestFocus();
            inputManager.showSoftInput(editText, 0);
        }
    }

    private void hideSoftInput() {
        if (editText != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void lockAnchor() {
        if (anchor != null && anchor.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) anchor.getLayoutParams();
            if (!anchorLocked) {
                anchorHeight = params.height;
                anchorWeight = params.weight;
                anchorLocked = true;
            }
            // Pinning happens on every call but saving only on the first. For example, an anchor
            // with height 0 and weight 1 that measures 900 px becomes height 900 and weight 0, and
            // later returns to 0 and 1.
            params.height = anchor.getHeight();
            params.weight = 0f;
            anchor.setLayoutParams(params);
        }
    }

    private void unlockAnchor() {
        if (anchor != null && anchor.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            // Released once the keyboard has had time to open or close.
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) anchor.getLayoutParams();
                    // Restores the values saved by the first lock and clears anchorLocked, so the
                    // next lock saves afresh.
                    params.height = anchorHeight;
                    params.weight = anchorWeight;
                    anchorLocked = false;
                    anchor.setLayoutParams(params);
                }
            }, 200L);
        }
    }
}
