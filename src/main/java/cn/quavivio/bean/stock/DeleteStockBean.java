/*
 * Holds one int result code behind a getter; it is 0 until set.
 */
package cn.quavivio.bean.stock;

/**
 * 删除自选股
 */
public class DeleteStockBean {

    private int code;

    public int getCode() {
        return code;
    }
}
