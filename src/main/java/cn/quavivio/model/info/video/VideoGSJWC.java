/*
 * Shows one video category as a content block: a title, a two-column grid of its entries and a
 * tappable header that opens the category's own listing. createView inflates the layout and binds
 * the annotated fields. onData then stores the category and fills the grid and the title. The
 * click handler reads that stored category, so onData must have run before the header is tapped.
 */
package cn.quavivio.model.info.video;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.quavivio.R;
import cn.talrolor.base.BaseContentView;
import cn.quavivio.bean.video.VideoFragBean;
import cn.quavivio.model.info.article.SeniorCourseAdapter;
import cn.quavivio.model.video.activity.VideoColumnActivity;

public class VideoGSJWC extends BaseContentView {
    @BindView(R.id.item_knowledge_column_ef)
    View topView;
    @BindView(R.id.video_title_text)
    TextView mVideoTitleText;
    @BindView(R.id.video_column_ll)
    LinearLayout mVideoColumnLl;
    @BindView(R.id.item_video_recycler)
    RecyclerView mVideoRecyclerView;

    /**
     * Set only in onData; the header click reads both category names from it.
     */
    private VideoFragBean.DataBean.ListsBean column;

    public VideoGSJWC(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        // Inflated without a parent; ButterKnife.bind must follow so the annotated fields resolve
        // against this tree.
        View view = View.inflate(this.context, R.layout.item_home_video_column, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.video_column_ll)
    public void onClick() {
        Intent intent = new Intent(context, VideoColumnActivity.class);
        intent.putExtra("columns_name", column.getCategoryName());
        intent.putExtra("info_video_callname", column.getCategoryNameEn());
        context.startActivity(intent);
    }

    @Override
    public <T> void onData(T t) {
        // Unchecked cast: passing any other type throws ClassCastException here.
        this.column = (VideoFragBean.DataBean.ListsBean) t;
        mVideoRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        mVideoRecyclerView.setAdapter(new SeniorCourseAdapter(context, column));
        mVideoTitleText.setText(column.getCategoryName());
    }
}
