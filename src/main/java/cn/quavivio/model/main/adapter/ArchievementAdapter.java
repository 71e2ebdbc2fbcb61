/*
 * Binds each achievement record to one row of a list, filling four text views in the row layout:
 * the maximum increase as a percentage, the stock code and name, the relative recommend time, and
 * the title.
 */
package cn.quavivio.model.main.adapter;

import cn.quavivio.R;
import cn.quavivio.bean.niuke.HomeNiukeBean;
import cn.quavivio.util.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ArchievementAdapter extends BaseQuickAdapter<HomeNiukeBean.DataBean.ArchievementsBean, BaseViewHolder> {
    public ArchievementAdapter(List<HomeNiukeBean.DataBean.ArchievementsBean> data) {
        super(R.layout.layout_rv_niukezhanji, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeNiukeBean.DataBean.ArchievementsBean item) {
        bindArchievement(helper, item);

    }

    protected void bindArchievement(BaseViewHolder item, HomeNiukeBean.DataBean.ArchievementsBean archievementsBean) {
        // The value is shown exactly as returned, with only a percent sign added; no rounding or
        // scaling happens here.
        item.setText(R.id.zhanji_shouji, archievementsBean.getMaxIncrease() + "%");
        item.setText(R.id.zhanji_name, archievementsBean.getStockCode() + "  " + archievementsBean.getStockName());
        item.setText(R.id.zhanji_shijian, DateUtils.formatRelativeTime(archievementsBean.getRecommendDate()) + " 荐股");
        item.setText(R.id.zhanji_miaoshu, archievementsBean.getTitle());
    }


}
