/*
 * Shows a list of year and month entries, styles the selected one and publishes taps. bindHolder
 * restyles every row from its DateBean's isOnClick flag and shows the year label only on the first
 * row of each run of equal years. It also posts a VideoIndex holding the tapped position on the
 * default EventBus.
 */
package cn.quavivio.model.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivio.R;
import cn.quavivio.bean.me.DateBean;
import cn.quavivio.model.video.index.VideoIndex;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MonthAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The list is held as given, not copied; rows read it by position on each bind, so changes to
     * it need a notify call to appear.
     */
    private List<DateBean> dates;

    public MonthAdapter(Context context, List<DateBean> dates) {
        this.context = context;
        this.dates = dates;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MonthAdapter.MonthViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    public MonthViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's layout_ attributes are not applied against
        // the RecyclerView.
        View view = View.inflate(context, R.layout.item_senior_course_month, null);

        return new MonthViewHolder(view);
    }

    public void bindHolder(MonthAdapter.MonthViewHolder holder, int position) {
        DateBean dateBean = dates.get(position);
        holder.yearView.setText(dateBean.getYear() + "");
        holder.monthView.setText(dateBean.getMonth() + "");
        // Both branches set every size, colour and visibility, because recycled holders keep
        // whatever the previous row set.
        if (dateBean.isOnClick) {
            holder.monthView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            holder.yueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            holder.yearView.setTextColor(Color.parseColor("#4b8ccb"));
            holder.monthView.setTextColor(Color.parseColor("#4b8ccb"));
            holder.yueView.setTextColor(Color.parseColor("#4b8ccb"));
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.monthView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.yueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.yearView.setTextColor(Color.parseColor("#858585"));
            holder.monthView.setTextColor(Color.parseColor("#858585"));
            holder.yueView.setTextColor(Color.parseColor("#858585"));
            holder.imageView.setVisibility(View.GONE);
        }

        // Compares with the previous list item, so years must be grouped: for 2019-11, 2019-12,
        // 2020-1 the year shows only on rows 0 and 2.
        if (position != 0 && dates.get(position).getYear() == dates.get(position - 1).getYear()) {
            holder.yearView.setVisibility(View.GONE);
        } else {
            holder.yearView.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind and captures that bind's position, which is the index
        // sent in the event.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new VideoIndex(position));
            }
        });
    }

    /**
     * Holds the four views that bindHolder restyles.
     */
    class MonthViewHolder extends RecyclerView.ViewHolder {

        private final TextView yearView;
        private final TextView monthView;
        private final ImageView imageView;
        private final TextView yueView;

        public MonthViewHolder(View view) {
            super(view);
            yearView = view.findViewById(R.id.tv_senior_course_year);
            monthView = view.findViewById(R.id.tv_senior_course_month);
            yueView = view.findViewById(R.id.tv_senior_course_yue);
            imageView = view.findViewById(R.id.tv_senior_course_img);
        }
    }
}
