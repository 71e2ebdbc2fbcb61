/*
 * Lays out four equal-width text tabs in a row and tracks one selected index, starting at 0. A tap
 * runs select, which stores the index, recolours every tab and invalidates, then passes the
 * position to the listener if one is set. dispatchDraw paints the underline after the children, so
 * it lies over the bottom edge of the selected tab.
 */
package cn.quavivio.widget.stockChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分时/日K/周K/月K 切换栏: the tab at position 0 is the minute chart, positions 1 to 3 the
 * K-line periods. The selected tab is red and underlined; a tap selects a tab and reports its
 * position to the OnSelectChangedListener.
 */
public class SelectBar extends LinearLayout {

    /**
     * The order of the labels sets the positions reported to the listener: 0 is 分时 and 3 is 月K.
     */
    private static final String[] LABELS = {"分时", "日K", "周K", "月K"};

    private final int textColor = Color.parseColor("#333333");
    private final int selectedColor = Color.parseColor("#ED3331");
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedIndex;
    private OnSelectChangedListener onSelectChangedListener;

    public SelectBar(Context context) {
        this(context, null);
    }

    public SelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(selectedColor);
        for (int i = 0; i < LABELS.length; i++) {
            // Copied into a final local so each anonymous listener keeps its own position.
            final int position = i;
            TextView tab = new TextView(context);
            tab.setText(LABELS[i]);
            tab.setTextSize(14);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    private void select(int position) {
        selectedIndex = position;
        updateTabs();
        // Every tap is reported, including one on the tab already selected; the constructor's
        // updateTabs sets the initial look without notifying.
        if (onSelectChangedListener != null) {
            onSelectChangedListener.onSelect(position);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < LABELS.length; i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selectedIndex ? selectedColor : textColor);
        }
        // Redraws so that dispatchDraw moves the underline.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Child index equals tab position because the children are exactly the tabs added in the
        // constructor, in order.
        View tab = getChildAt(selectedIndex);
        float density = getResources().getDisplayMetrics().density;
        // Underline as wide as 1.4 labels, centred under the selected tab.
        float half = ((TextView) tab).getPaint().measureText(LABELS[selectedIndex]) * 0.7f;
        float centre = (tab.getLeft() + tab.getRight()) / 2f;
        // A label measuring 40px gives half = 28, so the bar is 56px wide and 3dp tall along the
        // bottom edge of the bar.
        canvas.drawRect(centre - half, getHeight() - 3 * density, centre + half, getHeight(), linePaint);
    }

    public void setOnSelectChanged(OnSelectChangedListener onSelectChangedListener) {
        this.onSelectChangedListener = onSelectChangedListener;
    }

    public interface OnSelectChangedListener {
        void onSelect(int position);
    }
}
