/*
 * Shows the live schedule list posted as SchedulesEvent while the fragment is resumed, then
 * scrolls so that the on-air entry sits at the top. Each event replaces the list, builds a new
 * layout manager and adapter, and calls scrollToOnAir. When the target is not yet on screen,
 * scrollToOnAir jumps to it and sets pendingScroll; its scroll listener then pins the item's top
 * to the list's top once and clears the flag.
 */
package cn.quavivio.model.live.chatfragment.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.quavivio.R;
import cn.talrolor.base.BaseFragment;
import cn.quavivio.bean.live.HomeLiveListBean;
import cn.quavivio.model.live.adapter.LiveScheduleAdapter;
import cn.quavivio.model.live.event.SchedulesEvent;

import com.orhanobut.logger.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveScheduleFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LiveScheduleAdapter adapter;
    private List<HomeLiveListBean.DataBean.LiveSchedulesBean> schedules;
    private boolean pendingScroll;
    /**
     * Index that scrollToOnAir and its listener both use for the target item.
     */
    private int onAirIndex;
    private RecyclerView.OnScrollListener onAirScrollListener;

    public static LiveScheduleFragment newInstance() {
        return new LiveScheduleFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentLayout(R.layout.home_course_directory, savedInstanceState);
        showErrorOnFail = false;
        setupRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(SchedulesEvent event) {
        Logger.d(getClass().getName() + ", live, 收到来自HomeFragLive的节目列表了");
        schedules = event.response.getLiveSchedules();
        showContent();
    }

    private void setupRefresh() {
        recyclerView = (RecyclerView) findView(R.id.rv_course_list);
        showLoading = false;
    }

    private void showContent() {
        //节目表处理
        onAirIndex = 0;
        // The loop has no break, so the last on-air entry wins; if none is on air, index 0 is
        // used.
        for (int i = 0; i < schedules.size(); i++){
            if(schedules.get(i).isOnAir()){
                onAirIndex = i;
            }
        }

        //RecyclerView初始化
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveScheduleAdapter(activity, schedules);
        recyclerView.setAdapter(adapter);

        //滑动到直播中
        scrollToOnAir(onAirIndex);

        adapter.notifyDataSetChanged();
    }

    private void scrollToOnAir(int position) {
        // Called right after a new layout manager is attached and before any layout pass, so it
        // has no children yet and both positions are NO_POSITION (-1); any index of 0 or more then
        // takes the last branch.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            // Child views are indexed from the first visible item. For example, with the first
            // visible item at 3 and the target at 5, child 2 with a top of 240 px gives
            // scrollBy(0, 240), which moves it to the top.
            View child = recyclerView.getChildAt(position - firstItem);
            int top = child.getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
            //标记滚动后需要把该item置顶
            pendingScroll = true;
        }
        // The listener from the previous call is replaced, so only one is attached.
        if (onAirScrollListener != null) {
            recyclerView.removeOnScrollListener(onAirScrollListener);
        }
        onAirScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollToPosition only brings the item into view; this pass then moves it up by
                // its top offset so it sits at the top.
                if(pendingScroll){
                    pendingScroll = false;
                    int n = onAirIndex - layoutManager.findFirstVisibleItemPosition();
                    // Guards the child index, which falls out of range when the target is not
                    // among the laid-out children.
                    if (0 <= n && n < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(n).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Does the same adjustment with a smooth scroll once scrolling stops; both
                // callbacks clear pendingScroll first, so only one of them acts per jump.
                if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScroll = false;
                    int n = onAirIndex - layoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(n).getTop();
                        recyclerView.smoothScrollBy(0, top);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(onAirScrollListener);
    }

}
