/*
 * Pairs an int color with a name; the constructor fixes both, and they can only be read through
 * getters.
 */
package cn.quavivio.bean.product;

/**
 * 个股配置 (one row of the block legend)
 */
public class StockConfigureBean {

    private int color;
    private String name;

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public StockConfigureBean(int color, String name) {
        this.color = color;
        this.name = name;
    }
}
