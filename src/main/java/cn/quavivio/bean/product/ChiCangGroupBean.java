/*
 * Holds positions grouped three levels deep: a total position, a list of block groups, and in each
 * block group its stocks. Every class here is Serializable and has setters, so client code can
 * build the tree and pass it whole through Java serialization.
 */
package cn.quavivio.bean.product;

import java.io.Serializable;
import java.util.List;

/**
 * 持仓按板块分组
 */
public class ChiCangGroupBean implements Serializable {

    private String totalPosition;
    /**
     * Declared as List, which is not itself Serializable, so the list stored here must be a
     * Serializable implementation such as ArrayList or serializing the tree fails.
     */
    private List<BlockGroup> blockGroup;

    public String getTotalPosition() {
        return totalPosition;
    }

    public void setTotalPosition(String totalPosition) {
        this.totalPosition = totalPosition;
    }

    public List<BlockGroup> getBlockGroup() {
        return blockGroup;
    }

    public void setBlockGroup(List<BlockGroup> blockGroup) {
        this.blockGroup = blockGroup;
    }

    /**
     * Nested types must implement Serializable too, since serialization walks every object
     * reachable from the root and fails on the first one that does not.
     */
    public static class BlockGroup implements Serializable {

        private String block;
        private String blockPosition;
        private List<StockGroup> stockGroup;

        public String getBlock() {
            return block;
        }

        public void setBlock(String block) {
            this.block = block;
        }

        public String getBlockPosition() {
            return blockPosition;
        }

        public void setBlockPosition(String blockPosition) {
            this.blockPosition = blockPosition;
        }

        public List<StockGroup> getStockGroup() {
            return stockGroup;
        }

        public void setStockGroup(List<StockGroup> stockGroup) {
            this.stockGroup = stockGroup;
        }

        public static class StockGroup implements Serializable {

            private String stockName;
            private String stockCode;
            private String stockPosition;
            private String block;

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

            public String getStockPosition() {
                return stockPosition;
            }

            public void setStockPosition(String stockPosition) {
                this.stockPosition = stockPosition;
            }

            public void setBlock(String block) {
                this.block = block;
            }

            /**
             * The no-argument constructor leaves all four fields null, to be filled through
             * setters.
             */
            public StockGroup() {
            }

            /**
             * Sets all four fields in one step, in the order name, code, position, block.
             */
            public StockGroup(String stockName, String stockCode, String stockPosition, String block) {
                this.stockName = stockName;
                this.stockCode = stockCode;
                this.stockPosition = stockPosition;
                this.block = block;
            }
        }
    }
}
