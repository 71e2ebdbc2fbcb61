/*
 * Holds the expiration figure of a renewable product in data.expirationLeft, an int that reads 0
 * when never filled.
 */
package cn.quavivio.bean.niuke;

/**
 * 续费产品的到期信息
 */
public class ContuniyProductBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int expirationLeft;

        public int getExpirationLeft() {
            return expirationLeft;
        }
    }
}
