/*
 * Wraps either a section header or a PrerogativeBean so both can sit in one sectioned list. Only
 * header rows get a chosen hasTeQuan value.
 */
package cn.quavivio.bean.product;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 特权列表的一节: a header row or one PrerogativeBean
 */
public class PrerogativeSection extends SectionEntity<PrerogativeBean> {

    private boolean hasTeQuan;

    public boolean isHasTeQuan() {
        return hasTeQuan;
    }

    public PrerogativeSection(boolean isHeader, String header, boolean hasTeQuan) {
        super(isHeader, header);
        this.hasTeQuan = hasTeQuan;
    }

    public PrerogativeSection(PrerogativeBean bean) {
        // Item rows never set hasTeQuan, so it stays at the Java default of false.
        super(bean);
    }
}
