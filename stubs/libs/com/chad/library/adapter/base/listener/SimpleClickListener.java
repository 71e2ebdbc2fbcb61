// Stand-in for BaseRecyclerViewAdapterHelper 2.x's SimpleClickListener (not served by any registry):
// a RecyclerView.OnItemTouchListener that finds the tapped row with a GestureDetector and reports a
// tap on one of the row's child-click views (BaseViewHolder.addOnClickListener) as a child click,
// else as an item click. Positions are data positions (header rows not counted). It never consumes
// the touch, so the row's own views still get it.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    public static String TAG = "SimpleClickListener";

    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv || gestureDetector == null) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return onTap(e);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean onTap(MotionEvent e) {
        if (!(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        View pressed = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (pressed == null) {
            return false;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(pressed);
        int position = holder.getAdapterPosition();
        int type = holder.getItemViewType();
        if (!(holder instanceof BaseViewHolder) || position == RecyclerView.NO_POSITION
                || type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.FOOTER_VIEW
                || type == BaseQuickAdapter.LOADING_VIEW || type == BaseQuickAdapter.EMPTY_VIEW) {
            return false;
        }
        position -= adapter.getHeaderLayoutCount();
        for (Integer id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View child = pressed.findViewById(id);
            if (child != null && child.isEnabled() && isUnder(child, e)) {
                onItemChildClick(adapter, child, position);
                return true;
            }
        }
        onItemClick(adapter, pressed, position);
        return true;
    }

    /** Whether the event (in the RecyclerView's coordinates) falls on the shown view. */
    private boolean isUnder(View view, MotionEvent e) {
        if (!view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        recyclerView.offsetDescendantRectToMyCoords(view, rect);
        return rect.contains((int) e.getX(), (int) e.getY());
    }
}
