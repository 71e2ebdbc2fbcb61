/*
 * Holds one sector row: a sector name and change plus one stock's name, price and change, all as
 * strings, reported to a multi-type list as item type 1.
 */
package cn.quavivio.bean.stock;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 板块
 */

public class StockMarketBlockBean implements MultiItemEntity {
    private String BlockName;
    private String BlockRange;
    private String StockName;
    private String StockPrice;
    private String StockRange;

    /**
     * Prints every field in quotes; a null field appears as the word null, so an unset name prints
     * BlockName='null'.
     */
    @Override
    public String toString() {
        return "StockMarketBlockBean{" +
                "BlockName='" + BlockName + '\'' +
                ", BlockRange='" + BlockRange + '\'' +
                ", StockName='" + StockName + '\'' +
                ", StockPrice='" + StockPrice + '\'' +
                ", StockRange='" + StockRange + '\'' +
                '}';
    }

    public String getBlockName() {
        return BlockName;
    }

    public void setBlockName(String blockName) {
        // Assigns without this because the lowercase parameter does not shadow the capitalized
        // field; giving both the same name would turn this into a self-assignment.
        BlockName = blockName;
    }

    public String getBlockRange() {
        return BlockRange;
    }

    public void setBlockRange(String blockRange) {
        BlockRange = blockRange;
    }

    public String getStockName() {
        return StockName;
    }

    public void setStockName(String stockName) {
        StockName = stockName;
    }

    public String getStockPrice() {
        return StockPrice;
    }

    public void setStockPrice(String stockPrice) {
        StockPrice = stockPrice;
    }

    public String getStockRange() {
        return StockRange;
    }

    public void setStockRange(String stockRange) {
        StockRange = stockRange;
    }

    /**
     * Among these beans only this class returns 1; list headers return 0 and stock rows return 2.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
