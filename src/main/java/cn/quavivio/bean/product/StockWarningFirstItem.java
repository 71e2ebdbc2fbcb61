/*
 * Models a top-level row in a multi-type, expandable list from BaseRecyclerViewAdapterHelper. It
 * holds five text fields about a stock and reports level 0 and item type 0. Extending
 * AbstractExpandableItem lets child rows be attached beneath it and shown or hidden.
 * StockWarningSecondItem reports type 1, so getItemType tells the two row kinds apart.
 */
package cn.quavivio.bean.product;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 第一个StockWarningItem
 */

public class StockWarningFirstItem extends AbstractExpandableItem implements MultiItemEntity {

    /**
     * The fields are public and also have accessors, so code may set them either way.
     */
    public String stockName;

    public String stockCode;

    public String stockLastPx;

    public String stockRange;

    public String stockPxChange;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockLastPx() {
        return stockLastPx;
    }

    public void setStockLastPx(String stockLastPx) {
        this.stockLastPx = stockLastPx;
    }

    public String getStockRange() {
        return stockRange;
    }

    public void setStockRange(String stockRange) {
        this.stockRange = stockRange;
    }

    public String getStockPxChange() {
        return stockPxChange;
    }

    public void setStockPxChange(String stockPxChange) {
        this.stockPxChange = stockPxChange;
    }

    public StockWarningFirstItem() {
    }

    /**
     * Assigns the five texts in parameter order, with no checks, so null or empty values are kept
     * as given.
     */
    public StockWarningFirstItem(String stockName, String stockCode, String stockLastPx, String stockRange, String stockPxChange) {
        this.stockName = stockName;
        this.stockCode = stockCode;
        this.stockLastPx = stockLastPx;
        this.stockRange = stockRange;
        this.stockPxChange = stockPxChange;
    }

    @Override
    public int getLevel() {
        // Level 0 puts this row at the top of the expandable hierarchy.
        return 0;
    }

    @Override
    public int getItemType() {
        // The adapter chooses a layout by this type, so other row kinds in the same list need
        // different values.
        return 0;
    }
}
