/*
 * Holds one flat row of a position breakdown, pairing a stock's name, code and position with its
 * block, that block's position and an int color; every field has a setter, so client code fills it
 * field by field and the strings stay null until set.
 */
package cn.quavivio.bean.product;

/**
 * 持仓明细的一行
 */
public class ChiCangItemBean {

    private String block;
    private String blockPosition;
    private int color;
    private String position;
    private String code;
    private String stock;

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

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
