/*
 * Draws a row of small round page-indicator dots and moves the highlight between them. Call
 * createDots first: it builds the dot views, keeps them in a list, adds them to this horizontal
 * layout and selects the first dot. updateSelection then swaps backgrounds by index in that list,
 * so each index must be below the count last passed to createDots.
 */
package cn.quavivio.model.live.chatfragment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.quavivio.R;
import cn.quavivio.third.http.DensityUtil;

import java.util.ArrayList;

public class EmojiIndicatorView extends LinearLayout{

    private ArrayList<View> dots;
    private Context context;
    /* 默认小圆点的size dp */
    private int dotSizeDp = 6;
    /* 默认小圆点间距size dp */
    private int dotSpacingDp = 15;
    /* 默认小圆点的size px */
    private int dotSizePx;
    /* 默认小圆点的间距size px */
    private int dotSpacingPx ;
    public EmojiIndicatorView(Context context) {
        this(context, null);
    }
    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public EmojiIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Pixel sizes are fixed once, here, from the screen density at construction; changing the
        // dp fields afterwards does not affect any dot.
        dotSizePx = DensityUtil.dpToPx(context, dotSizeDp);
        dotSpacingPx = DensityUtil.dpToPx(context, dotSpacingDp);
    }
    /**
     * Any earlier dots are discarded, so calling this again with a new page count resets the row;
     * a count of zero leaves it empty.
     */
    public void createDots(int count) {
        dots = new ArrayList<>();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LayoutParams lp = new LayoutParams(dotSizePx, dotSizePx);
            if (i != 0) {
                lp.leftMargin = dotSpacingPx;
            }
            dot.setLayoutParams(lp);
            if (i == 0) {
                dot.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
            } else {
                dot.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
            }
            dots.add(dot);
            addView(dot);
        }
    }

    public void updateSelection(int oldPosition, int position) {
        int newPosition = position;
        // A negative index on either side, or no change of page, makes both indices 0.
        if (oldPosition < 0 || newPosition < 0 || newPosition == oldPosition) {
            oldPosition = 0;
            newPosition = 0;
        }
        View oldDot = dots.get(oldPosition);
        View newDot = dots.get(newPosition);
        newDot.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
        oldDot.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
    }
}
