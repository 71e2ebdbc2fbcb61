package cn.quavivio.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉刷新/上拉加载更多 container around one content view (a list or a scroll view, the child
 * given in the layout). Pulling the content down from its top shows the header of the
 * RefreshViewHolder; releasing it far enough starts a refresh, which the delegate is told of and
 * which lasts until endRefreshing(). With the holder's loading more enabled, pushing the content
 * up at its end asks the delegate to load more, until endLoadingMore().
 */
public class BGARefreshLayout extends LinearLayout {

    /** The finger moves this many times farther than the header. */
    private static final float PULL_RATIO = 1.8f;

    private RefreshViewHolder viewHolder;
    private View headerView;
    private int headerHeight;
    private View footerView;
    private BGARefreshLayoutDelegate delegate;
    private boolean pullDownRefreshEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    private final int touchSlop;
    private float downY;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshViewHolder(RefreshViewHolder refreshViewHolder) {
        viewHolder = refreshViewHolder;
        if (headerView != null) removeView(headerView);
        if (footerView != null) removeView(footerView);
        headerView = viewHolder.getRefreshHeaderView();
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setHeaderTop(-headerHeight);
        footerView = viewHolder.getLoadMoreFooterView();
        if (footerView != null) {
            footerView.setVisibility(GONE);
            addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setPullDownRefreshEnable(boolean pullDownRefreshEnable) {
        this.pullDownRefreshEnable = pullDownRefreshEnable;
    }

    /** Shows the header as refreshing and tells the delegate, unless a refresh is already on. */
    public void beginRefreshing() {
        if (refreshing || viewHolder == null) return;
        refreshing = true;
        setHeaderTop(0);
        viewHolder.changeToRefreshing();
        if (delegate != null) delegate.onBGARefreshLayoutBeginRefreshing(this);
    }

    /** Same as beginRefreshing(). */
    public void a() {
        beginRefreshing();
    }

    /** Ends the refresh and hides the header again. */
    public void endRefreshing() {
        if (viewHolder == null) return;
        refreshing = false;
        setHeaderTop(-headerHeight);
        viewHolder.changeToIdle();
    }

    /** Same as endRefreshing(). */
    public void b() {
        endRefreshing();
    }

    public void endLoadingMore() {
        loadingMore = false;
        if (footerView != null) footerView.setVisibility(GONE);
    }

    private void beginLoadingMore() {
        if (loadingMore || refreshing || footerView == null || delegate == null) return;
        if (delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            loadingMore = true;
            footerView.setVisibility(VISIBLE);
        }
    }

    private void setHeaderTop(int top) {
        headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    private boolean canPullDown() {
        return pullDownRefreshEnable && isEnabled() && viewHolder != null && !refreshing && !loadingMore;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canPullDown() && !contentCanScroll(-1)) {
                    return true;
                }
                if (dy < -touchSlop && !contentCanScroll(1)) {
                    beginLoadingMore();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerView == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPullDown();
            case MotionEvent.ACTION_MOVE:
                if (!canPullDown()) break;
                int top = Math.max(-headerHeight, (int) ((ev.getY() - downY) / PULL_RATIO) - headerHeight);
                setHeaderTop(top);
                if (top >= 0) viewHolder.changeToReleaseRefresh();
                else viewHolder.changeToPullDown();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!canPullDown()) break;
                if (headerView.getPaddingTop() >= 0) {
                    beginRefreshing();
                } else {
                    setHeaderTop(-headerHeight);
                    viewHolder.changeToIdle();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Whether the content (or a scrolling view inside it) can still scroll in the direction. */
    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView && canScroll(child, direction)) return true;
        }
        return false;
    }

    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    /**
     * Told when a refresh begins and when more should load (return true if loading started; the
     * layout then shows its footer until endLoadingMore). Pages implement it under one of three
     * names (BGARefreshLayoutDelegate, RefreshDelegate, a_2) and override one method of each
     * chain below; the layout calls the first of each chain, which hands on down to the one
     * overridden.
     */
    public interface BGARefreshLayoutDelegate {

        default void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
            a(refreshLayout);
        }

        default void a(BGARefreshLayout refreshLayout) {
            onBeginRefreshing(refreshLayout);
        }

        default void onBeginRefreshing(BGARefreshLayout refreshLayout) {
            onRefresh(refreshLayout);
        }

        default void onRefresh(BGARefreshLayout refreshLayout) {
        }

        default boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
            return b(refreshLayout);
        }

        default boolean b(BGARefreshLayout refreshLayout) {
            return onBeginLoadingMore(refreshLayout);
        }

        default boolean onBeginLoadingMore(BGARefreshLayout refreshLayout) {
            return onLoadMore(refreshLayout);
        }

        default boolean onLoadMore(BGARefreshLayout refreshLayout) {
            return shouldHandleLoadMore(refreshLayout);
        }

        default boolean shouldHandleLoadMore(BGARefreshLayout refreshLayout) {
            return false;
        }
    }

    /** The delegate under the name some pages use. */
    public interface RefreshDelegate extends BGARefreshLayoutDelegate {
    }

    /** The delegate under the name some pages use. */
    public interface a_2 extends BGARefreshLayoutDelegate {
    }
}
