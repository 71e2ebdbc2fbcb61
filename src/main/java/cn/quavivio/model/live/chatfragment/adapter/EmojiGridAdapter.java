/*
 * Shows one page of emojis in a grid: positions 0 to size-1 hold the emojis, and one extra last
 * cell holds a delete glyph. getItem returns null for that last cell, and getView uses the null to
 * choose the glyph, so both methods must agree on which cell is last. Each cell is a square
 * TextView that is itemSize pixels on each side, with text at 60 percent of that size.
 */
package cn.quavivio.model.live.chatfragment.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavivio.model.live.chatfragment.comment.Emojicon;

import java.util.List;

/**
 * One page of the emoji grid: the page's emojis, then a delete key in the last cell.
 */
public class EmojiGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<Emojicon> emojis;
    private final int itemSize;

    public EmojiGridAdapter(Context context, List<Emojicon> emojis, int itemSize) {
        this.context = context;
        this.emojis = emojis;
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        // Adds one cell for the delete key, so an empty emoji list still produces one cell.
        return emojis.size() + 1;
    }

    /**
     * The delete key has no item (null).
     */
    @Override
    public Object getItem(int position) {
        // Any position at or past emojis.size() maps to the delete key.
        return position < emojis.size() ? emojis.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        // A recycled cell keeps its size and styling, so only newly created cells need them set
        // here.
        if (cell == null) {
            cell = new TextView(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            cell.setGravity(Gravity.CENTER);
            // The text size is in pixels, so itemSize 100 gives text 60 px tall.
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemSize * 0.6f);
        }
        Object item = getItem(position);
        cell.setText(item == null ? "⌫" : ((Emojicon) item).getEmoji());
        return cell;
    }
}
