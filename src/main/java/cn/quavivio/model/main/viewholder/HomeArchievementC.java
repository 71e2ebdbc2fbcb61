/*
 * Shows a list of achievement items in a vertical RecyclerView and opens a detail screen when one
 * is tapped. createView inflates the layout and binds the RecyclerView field, and onData then
 * fills it. The first non-null onData builds the adapter and the click listener. Later calls
 * refill the same backing list and refresh the adapter. The click listener reads that same list,
 * so a row position always maps to the item shown at that position.
 */
package cn.quavivio.model.main.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talrolor.base.BaseContentView;
import cn.quavivio.R;
import cn.quavivio.bean.niuke.HomeNiukeBean;
import cn.quavivio.model.info.activity.ConsultDetailActivity;
import cn.quavivio.model.main.adapter.ArchievementAdapter;
import cn.quavivio.model.main.floating.PageStats;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeArchievementC extends BaseContentView {
    @BindView(R.id.niuke_zhanji_rv)
    RecyclerView mNiukeZhanjiRv;
    private ArrayList<HomeNiukeBean.DataBean.ArchievementsBean> archievementList;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, never replaced, so
     * the adapter and the click listener keep seeing the current items.
     */
    private List<HomeNiukeBean.DataBean.ArchievementsBean> archievementItems;
    private ArchievementAdapter archievementAdapter;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_archievement, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public <T> void onData(T data) {
        super.onData(data);
        // A null payload does nothing, so the list keeps whatever it showed last.
        if (data != null) {
            archievementList = (ArrayList<HomeNiukeBean.DataBean.ArchievementsBean>) data;
            // A non-null adapter means setup has already run, so only the contents change.
            if (archievementAdapter != null) {
                archievementItems.clear();
                archievementItems.addAll(archievementList);
                archievementAdapter.notifyDataSetChanged();
            } else {
                // First call: the layout manager, adapter and touch listener are attached once
                // here, so later calls cannot add a second click listener.
                archievementItems = new ArrayList<>();
                archievementItems.addAll(archievementList);
                mNiukeZhanjiRv.setLayoutManager(new LinearLayoutManager(context));
                archievementAdapter = new ArchievementAdapter(archievementItems);
                mNiukeZhanjiRv.setAdapter(archievementAdapter);
                mNiukeZhanjiRv.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Event and page names use a one-based index: tapping the first row
                        // (position 0) reports "HzRecord1_231" and a page name starting with
                        // "Gains1：".
                        StatService.onEvent(context, "HzRecord" + (position+1) + "_231", "pass", 1);
                        PageStats.trackPage(context,"Gains" + (position+1) + "："+archievementItems.get(position).getTitle());
                        ConsultDetailActivity.launch(context, archievementItems.get(position).getArchievementId(), "战绩详情", "zj", 0);
                    }
                });
            }
        }

    }

    protected HomeArchievementC() {
        super(null);
    }
}
