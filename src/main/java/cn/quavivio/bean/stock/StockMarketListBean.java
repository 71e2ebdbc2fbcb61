/*
 * Top-level row of an expandable list holding a list name and type name; extending
 * AbstractExpandableItem lets child rows be attached to it and shown or hidden.
 */
package cn.quavivio.bean.stock;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 可展开的榜单列表项
 */

public class StockMarketListBean extends AbstractExpandableItem implements MultiItemEntity{
    private String ListName;
    private String ListTypeName;

    /**
     * Leaves both names null until the setters run.
     */
    public StockMarketListBean(){}

    public StockMarketListBean(String listName, String listTypeName) {
        ListName = listName;
        ListTypeName = listTypeName;
    }
    public String getListName() {
        return ListName;
    }

    public void setListName(String listName) {
        ListName = listName;
    }

    public String getListTypeName() {
        return ListTypeName;
    }

    public void setListTypeName(String listTypeName) {
        ListTypeName = listTypeName;
    }


    /**
     * Type 0 keeps this header apart from type 1 sector rows and type 2 stock rows.
     */
    @Override
    public int getItemType() {
        return 0;
    }


    /**
     * Level 0 puts this row at the top of the expanding hierarchy.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
