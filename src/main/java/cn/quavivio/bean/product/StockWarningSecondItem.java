/*
 * Models a second row kind in the same multi-type list as StockWarningFirstItem and reports item
 * type 1. It keeps every trace value as text and adds an isShowDel switch that both constructors
 * let callers set.
 */
package cn.quavivio.bean.product;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 第二个Item
 */

public class StockWarningSecondItem  implements MultiItemEntity {
    public String traceId;
    public String categoryName;
    public String value;
    public String triggerFlag;
    public String categoryUnit;
    /**
     * false when the no-argument constructor is used; it is read with isShowDel and set with
     * setShowDel.
     */
    public boolean isShowDel;

    public String getTriggerFlag() {
        return triggerFlag;
    }

    public void setTriggerFlag(String triggerFlag) {
        this.triggerFlag = triggerFlag;
    }


    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCategoryUnit() {
        return categoryUnit;
    }

    public void setCategoryUnit(String categoryUnit) {
        this.categoryUnit = categoryUnit;
    }

    public boolean isShowDel() {
        return isShowDel;
    }

    public void setShowDel(boolean showDel) {
        isShowDel = showDel;
    }

    public StockWarningSecondItem() {
    }

    /**
     * categoryUnit comes before triggerFlag in the arguments, unlike the field order, so callers
     * must pass them in this sequence.
     */
    public StockWarningSecondItem(String traceId, String categoryName, String value, String categoryUnit, String triggerFlag,boolean isShowDel) {
        this.traceId = traceId;
        this.categoryName = categoryName;
        this.value = value;
        this.categoryUnit = categoryUnit;
        this.isShowDel=isShowDel;
        this.triggerFlag=triggerFlag;

    }
    @Override
    public int getItemType() {
        // Differs from the 0 of StockWarningFirstItem, so the adapter can pick a separate layout
        // for this row.
        return 1;
    }
}
