/*
 * Extends the library's SectionEntity with the top-level StockWarningItemBean, so each instance is
 * either a header carrying the given text or a plain entry.
 */
package cn.quavivio.bean.product;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * 自选震荡预警实体类
 */

public class StockWarningSelfBean extends SectionEntity<cn.quavivio.bean.product.StockWarningItemBean> {

    public String stockName;
    public String stockCode;
    public String stockLastPx;
    public String stockRange;
    public String stockPxChange;

    /**
     * Inside this class the simple name means the nested StockWarningItemBean below, not the
     * top-level class.
     */
    public List<StockWarningItemBean> StockList;

    public StockWarningSelfBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Non-static, so creating one needs an enclosing StockWarningSelfBean instance.
     */
    public class StockWarningItemBean {
        public boolean isShwoDel;
        public String traceId;
        public String categoryName;
        public String value;
        public String categoryUnit;
    }
}
