/*
 * Fills the rows of a schedule dialog list through BaseQuickAdapter, which calls convert for each
 * bound row. convert casts the raw item and hands it to convertSchedule. That method sets the
 * title, the guest name, the formatted start and end times and a level icon.
 */
package cn.quavivio.model.live.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.quavivio.R;
import cn.quavivio.bean.live.HomeLiveListBean.DataBean.LiveSchedulesBean;
import cn.quavivio.util.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LiveScheduleDialogAdapter extends BaseQuickAdapter {

    public LiveScheduleDialogAdapter(List data) {
        super(R.layout.dialog_live_scdule_recyclerview, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The adapter is raw-typed, so every item in the list passed in must be a
        // LiveSchedulesBean or this cast throws.
        LiveSchedulesBean liveSchedulesBean = (LiveSchedulesBean) item;
        convertSchedule(helper, liveSchedulesBean);
    }

    protected void convertSchedule(BaseViewHolder helper, LiveSchedulesBean liveSchedulesBean) {
        String column = liveSchedulesBean.getTitle();
        ImageView imageView = helper.getView(R.id.dialog_live_schedule_img);
        // Hidden first so a recycled row drops any earlier icon; only levels 1 to 3 make it
        // visible again, so level 0 or 4 leaves it gone.
        imageView.setVisibility(View.GONE);
        switch (liveSchedulesBean.getLevel()) {
            case 1:
                imageView.setImageResource(R.mipmap._te_se_course);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageView.setImageResource(R.mipmap._vip_feature_icon);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 3:
                imageView.setImageResource(R.mipmap._zuanshi_android);
                imageView.setVisibility(View.VISIBLE);
                break;
        }

        helper.setText(R.id.dialog_live_schedule_column, column);
        helper.setText(R.id.dialog_live_schedule_teacher, liveSchedulesBean.getGuestName());
        helper.setText(R.id.dialog_live_schedule_start, DateUtils.formatTime(liveSchedulesBean.getStartTime()));
        helper.setText(R.id.dialog_live_schedule_end, DateUtils.formatTime(liveSchedulesBean.getEndTime()));
    }
}
