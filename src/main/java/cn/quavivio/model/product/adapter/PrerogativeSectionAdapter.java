/*
 * Renders a sectioned grid of PrerogativeSection entries. Header entries go through convertHead
 * and content entries through convert, and each is cast before it is passed on. Headers show an
 * icon only when the section carries the hasTeQuan flag, and items show a title, an icon and an
 * optional "new" marker.
 */
package cn.quavivio.model.product.adapter;

import cn.quavivio.R;
import cn.quavivio.bean.product.PrerogativeBean;
import cn.quavivio.bean.product.PrerogativeSection;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public class PrerogativeSectionAdapter extends BaseSectionQuickAdapter {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        convertItem(baseViewHolder, (PrerogativeSection) o);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        convertHeader(helper, (PrerogativeSection) item);
    }

    public PrerogativeSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    protected void convertHeader(BaseViewHolder baseViewHolder, PrerogativeSection section) {
        if (section.isHasTeQuan()) {
            // The else branch clears the icon so a recycled header does not keep the previous
            // section's icon.
            baseViewHolder.setImageResource(R.id.iv_header_icon, R.mipmap.caifutequan);
        } else {
            baseViewHolder.setImageDrawable(R.id.iv_header_icon, null);
        }
        baseViewHolder.setText(R.id.tv_header, section.header);
    }

    protected void convertItem(BaseViewHolder helper, PrerogativeSection item) {
        // Content entries carry their bean in t, and getViewId is used directly as the drawable
        // resource id.
        final PrerogativeBean prer = item.t;
        helper.setText(R.id.tv_section_content, prer.getTitle())
                .setImageResource(R.id.iv_section_icon, prer.getViewId());
        // The marker is set in both directions because holders are reused between items.
        if (prer.isShowNew()) {
            helper.setVisible(R.id.iv_new, true);
        } else {
            helper.setVisible(R.id.iv_new, false);
        }
    }
}
