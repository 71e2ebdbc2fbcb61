package cn.quavivio.third.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavivio.R;

/**
 * 可折叠文本: shows its child TextView (id expandable_text) cut to a few lines; a tap on the text
 * expands or collapses it and tells the OnTextClickedListener. In lists, the collapsed state of
 * each row is kept in the SparseBooleanArray given to setText, keyed by position.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 3;

    private TextView textView;
    private boolean collapsed = true;
    private SparseBooleanArray collapsedStates;
    private int position;
    private OnTextClickedListener onTextClickedListener;

    public ExpandableTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = findViewById(R.id.expandable_text);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        if (collapsedStates != null) {
            collapsedStates.put(position, collapsed);
        }
        requestLayout();
        if (onTextClickedListener != null) {
            onTextClickedListener.onTextClicked();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the whole text first; only text longer than the limit is cut.
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (collapsed && textView.getLineCount() > MAX_COLLAPSED_LINES) {
            textView.setMaxLines(MAX_COLLAPSED_LINES);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        requestLayout();
    }

    public void setText(CharSequence text, SparseBooleanArray collapsedStates, int position) {
        this.collapsedStates = collapsedStates;
        this.position = position;
        collapsed = collapsedStates.get(position, true);
        setText(text);
    }

    public CharSequence getText() {
        return textView == null ? "" : textView.getText();
    }

    public void setOnClickedListener(OnTextClickedListener onTextClickedListener) {
        this.onTextClickedListener = onTextClickedListener;
    }

    public interface OnTextClickedListener {
        void onTextClicked();
    }
}
