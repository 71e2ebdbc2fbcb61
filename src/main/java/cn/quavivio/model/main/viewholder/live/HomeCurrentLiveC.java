/*
 * Shows the home page's horizontal strip of today's live programs and keeps it in step with
 * schedule events from LiveNetService. register subscribes to EventBus, sets the subscribed flag
 * and asks the service for an immediate query. Each type-0 event then runs onSchedulesLoaded,
 * which works in fixed steps: findChangedIndexes compares the new list with the previous snapshot,
 * computeChanges rebuilds or replaces item views, applyChanges copies them into the container, and
 * the strip scrolls to the on-air item. previousSchedules, itemViews and changedIndexes persist
 * between events, so each load is compared against the last non-empty one. unregister stops the
 * handling.
 */
package cn.quavivio.model.main.viewholder.live;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talrolor.base.BaseContentView;
import cn.quavivio.R;
import cn.quavivio.bean.live.HomeLiveListBean;
import cn.quavivio.model.live.event.LiveScheduleEvent;
import cn.quavivio.model.main.event.IntPair;
import cn.quavivio.service.LiveNetService;
import cn.quavivio.util.LogWrapper;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeCurrentLiveC extends BaseContentView {

    @BindView(R.id.zhibo_today_time)
    TextView mZhiboTodayTime;
    @BindView(R.id.zhibo_hscrollview)
    HorizontalScrollView mZhiboHscrollview;
    @BindView(R.id.zhibo_schedule_content)
    LinearLayout mZhiboScheduleContent;
    @BindView(R.id.include__live_empty)
    LinearLayout mZhiboScheduleEmpty;
    @BindView(R.id.live_main_content)
    FrameLayout mLiveMainContent;

    /**
     * Index of the program on air, taken from the event; -1 means no scroll.
     */
    private int onAirPosition;

    /**
     * Checked by the event handler, so events that arrive after unregister are dropped even if the
     * bus still delivers them.
     */
    private boolean subscribed;
    /**
     * Snapshot of the last list that was drawn; null until the first non-empty load, which forces
     * a full rebuild.
     */
    private List<HomeLiveListBean.DataBean.LiveSchedulesBean> previousSchedules;
    private List<HomeLiveListBean.DataBean.LiveSchedulesBean> schedules;
    /**
     * Either the single sentinel -1 (rebuild everything) or the positions whose content differs;
     * it is reused and cleared on each load.
     */
    private ArrayList<Integer> changedIndexes;
    /**
     * Item views in the same order as the container's children, which updateChangedViews relies on
     * when it replaces views by index.
     */
    private ArrayList<View> itemViews;
    /**
     * 0 = full rebuild, 1 = nothing changed, 2 = some positions replaced; set by computeChanges
     * and read by applyChanges.
     */
    private int changeType;

    @Override
    public View createView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_current_live2, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Registration is skipped if this instance is already on the bus, so calling this twice does
     * not subscribe twice.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            LogWrapper.log("LiveNetService for 首页产品 注册eventbus");
        }

        subscribed = true;

        LogWrapper.log("LiveNetService for 首页产品 已注册，发出立即查询节目的通知");
        // The reply arrives later through onEventMainThread, not as a return value.
        LiveNetService.postScheduleEvent(0);
    }

    /**
     * 节目信息查询完毕
     *
     * @param data 节目列表
     */
    private void onSchedulesLoaded(HomeLiveListBean.DataBean data) {
        // An empty or missing list only shows the placeholder and leaves the snapshot and item
        // views untouched.
        if (data == null || data.getLiveSchedules() == null || data.getLiveSchedules().size() == 0) {
            updateVisibility(-1);
            return;
        }

        schedules = data.getLiveSchedules();
        // This order is required: computeChanges reads changedIndexes, and applyChanges reads the
        // changeType it sets.
        findChangedIndexes();
        computeChanges();
        applyChanges();
        updateVisibility(0);
    }

    private void computeChanges() {

        // Full rebuild: a new holder and view is created for every item, and the schedule
        // references are copied into a fresh list, so the snapshot is not the same list object as
        // schedules.
        if (changedIndexes.size() == 1 && changedIndexes.get(0) == -1) {
            itemViews = new ArrayList<>();
            previousSchedules = new ArrayList<>();

            for (int i = 0; i < schedules.size(); i++) {
                itemViews.add(LiveScheduleHolder.create(context).bind(schedules.get(i)));    // 创建View
            }

            changeType = 0;
            previousSchedules.addAll(schedules);

        } else if (changedIndexes.size() == 0) {
            changeType = 1;
        } else {
            // Each changed position is replaced in place, removed and then re-inserted at the same
            // index, so itemViews keeps its size and order.
            for (int i = 0; i < changedIndexes.size(); i++) {
                LogWrapper.logTagged("homelive", "mChanged.item:" + changedIndexes.get(i));
                itemViews.remove(changedIndexes.get(i).intValue());
                itemViews.add(changedIndexes.get(i), LiveScheduleHolder.create(context).bind(schedules.get(changedIndexes.get(i))));    // 创建View
            }

            changeType = 2;
            previousSchedules.clear();
            previousSchedules.addAll(schedules);
        }

    }

    private void applyChanges() {
        switch (changeType) {
            case 0:
                LogWrapper.logTagged("homelive", "全部添加");
                addAllViews();
                break;
            case 1:
                LogWrapper.logTagged("homelive", "不做任何修改");
                break;
            case 2:
                updateChangedViews();
                LogWrapper.logTagged("homelive", "部分修改");
                break;
        }

        // 滚到当前节目的位置
        scrollToOnAir();
    }

    /**
     * Example: with a 1080 px wide screen each item is 360 px. An on-air position of 3 scrolls to
     * (3 - 1) × 360 = 720, so one earlier item stays visible to the left. Positions 0 and 1 scroll
     * to the start.
     */
    private void scrollToOnAir() {
        LogWrapper.logTagged("homelive", "onAirPosition = " + onAirPosition);
        // 这里只控制滚动到现在的位置,onTheAir
        if (onAirPosition != -1) {
            // The delayed post runs after the current event handling has finished, so the views
            // added in applyChanges are in place before the scroll.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (onAirPosition > 1) {
                        mZhiboHscrollview.smoothScrollTo((onAirPosition - 1) * getItemWidth(), 0);
                    } else {
                        mZhiboHscrollview.smoothScrollTo(0, 0);
                    }
                }
            }, 50);
        }
    }

    private void updateChangedViews() {
        for (int i = 0; i < changedIndexes.size(); i++) {
            // Uses the same indexes as itemViews; this only holds because addAllViews added the
            // children in itemViews order.
            mZhiboScheduleContent.removeViewAt(changedIndexes.get(i));
            mZhiboScheduleContent.addView(itemViews.get(changedIndexes.get(i)), changedIndexes.get(i));
        }
    }

    private void addAllViews() {
        // Clears old children first, so a rebuild never leaves views from an earlier list behind.
        mZhiboScheduleContent.removeAllViews();
        for (int i = 0; i < itemViews.size(); i++) {
            mZhiboScheduleContent.addView(itemViews.get(i));
        }
    }

    /**
     * 判断已加载的列表和新加载的列表的item是否一致,如果不一致就记录不一致的position
     */
    private ArrayList<Integer> findChangedIndexes() {
        // Returns the same reused list instance that the field holds.
        if (changedIndexes == null) {
            changedIndexes = new ArrayList<>();
        } else {
            changedIndexes.clear();
        }

        //重新创建全部的条目
        if (previousSchedules == null) {
            changedIndexes.add(-1);
            return changedIndexes;
        }

        // 节目数量改变
        if (schedules.size() != previousSchedules.size()) {
            changedIndexes.add(-1);
            return changedIndexes;
        }

        for (int i = 0; i < schedules.size(); i++) {
            HomeLiveListBean.DataBean.LiveSchedulesBean lastItem = previousSchedules.get(i);
            HomeLiveListBean.DataBean.LiveSchedulesBean now = schedules.get(i);
            boolean changed = false;

            // A null title or cover in the previous item always counts as changed. A null guest
            // name counts as changed only when the new item has one.
            boolean titleChanged = (lastItem.getTitle() != null) ? (!lastItem.getTitle().equals(now.getTitle())) : true;
            boolean nameChanged = (lastItem.getGuestName() != null) ? (!lastItem.getGuestName().equals(now.getGuestName())) : (now.getGuestName() != null);
            boolean coverChanged = (lastItem.getCoverMobileImageUrl() != null) ? (!lastItem.getCoverMobileImageUrl().equals(now.getCoverMobileImageUrl())) : true;

            // Status, start and end times and level are compared with != as they are returned; the
            // text fields use the null rules above.
            if (lastItem.status != now.status || lastItem.getStartTime() != now.getStartTime() || lastItem.getEndTime() != now.getEndTime()
                    || titleChanged || nameChanged || coverChanged || lastItem.getLevel() != now.getLevel()) {
                changed = true;
            }

            if (changed) {
                LogWrapper.logTagged("homelive", "状态不一样的条目:" + i + ", last.status=" + lastItem.status + ", now.status=" + now.status);
                changedIndexes.add(i);
            }
        }

        return changedIndexes;
    }

    private int getItemWidth() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A third of the screen width, matching the card width that
        // LiveScheduleHolder.adjustLayout sets, so scroll offsets line up with cards.
        return dm.widthPixels / 3;
    }

    private void updateVisibility(int type) {
        // The caption is reset on every call, whatever the type.
        mZhiboTodayTime.setText("每开盘日9:00-20:30直播");
        // Only -1 (empty) and 0 (list) change visibility; any other value only sets the caption.
        if (type == -1) {
            mZhiboScheduleEmpty.setVisibility(View.VISIBLE);
            mZhiboHscrollview.setVisibility(View.GONE);
        }

        if (type == 0) {
            mZhiboScheduleEmpty.setVisibility(View.GONE);
            mZhiboHscrollview.setVisibility(View.VISIBLE);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            LogWrapper.log("LiveNetService for 首页产品 注销eventbus，不接收来自服务的节目查询");
        }
        subscribed = false;
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so the view changes below run on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveScheduleEvent evt) {
        if (!subscribed) {
            LogWrapper.log("LiveNetService 首页产品 不接收节目信息");
            return;
        }
        // Only type 0 (full list) and type 5 (no programs) change the view; the other types are
        // only logged.
        switch (evt.type) {
            case 0:
                LogWrapper.log("LiveNetService for 首页产品（已处理） 收到所有节目");
                onAirPosition = evt.position;
                onSchedulesLoaded(evt.data);
                break;

            case 1:
                LogWrapper.log("LiveNetService for 首页产品（不处理） 收到当前节目+权限 auth=" + evt.auth);
                break;
            case 3:
                LogWrapper.log("LiveNetService for 首页产品（不处理） 收到当前节目");
                break;
            case 4:
                LogWrapper.log("LiveNetService for 首页产品（不处理） 收到所有节目+权限 auth=" + evt.auth);
                break;
            case 5:
                LogWrapper.log("LiveNetService for 首页产品（已处理） 没有节目");
                onAirPosition = evt.position;
                updateVisibility(-1);
                break;
            case 6:
                LogWrapper.log("LiveNetService for 首页产品（不处理） 当前没有节目");
                break;
        }
    }

    @OnClick(R.id.include__live_empty)
    public void onViewClicked() {
        StatService.onEvent(context,"HzLiving_231","pass",1);
        // Posts the same event that tapping an on-air card posts in LiveScheduleHolder.
        EventBus.getDefault().post(new IntPair(1));
    }

    protected HomeCurrentLiveC() {
        // Passes null to the base constructor; the Context used by createView comes in as its
        // argument.
        super(null);
    }
}
